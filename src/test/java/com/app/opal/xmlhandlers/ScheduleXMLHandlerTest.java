/*
 * Parses an in-memory two-schedule document with ScheduleXMLHandler. The first customer has an
 * address and a phone; the second has no Addresses or PhoneNumbers element. The test checks that
 * the second customer ends up with empty lists rather than the address and phone of the customer
 * parsed before it.
 */
package com.app.opal.xmlhandlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.opal.models.Customer;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScheduleXMLHandlerTest {

    @Test
    public void aCustomerWithoutAddressesOrPhonesGetsNoneOfTheCustomerBefore() {
        String xml = "<Opal><Schedules>"
                + "<Schedule><Id>1</Id><Workorder><Id>11</Id><Customer><Id>301</Id>"
                + "<Addresses><Address><Id>401</Id><StreetAddress1>12 Elm St</StreetAddress1></Address></Addresses>"
                + "<PhoneNumbers><PhoneNumber><Id>501</Id><Last4>0142</Last4><PhoneType>PRIMARY</PhoneType></PhoneNumber></PhoneNumbers>"
                + "</Customer></Workorder></Schedule>"
                + "<Schedule><Id>2</Id><Workorder><Id>12</Id><Customer><Id>302</Id></Customer></Workorder></Schedule>"
                + "</Schedules></Opal>";
        // get(1) relies on getSchedules keeping document order, so it is the schedule with Id 2
        // and customer 302.
        Customer second = new ScheduleXMLHandler().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                .getSchedules().get(1).getWorkOrder().getCustomer();
        assertEquals("302", second.getId());
        assertTrue(second.getAddresses().isEmpty());
        assertTrue(second.getPhoneNumbers().isEmpty());
    }
}
