/*
 * Checks that two `PhoneNumber` objects with the same id are equal and collapse to one entry in a
 * `HashSet`. Two numbers with null ids are not equal to each other, although a list still finds
 * the very same instance. A number is never equal to null or to a plain string.
 */
package com.app.opal.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;

/** The schedule and task lists merge a customer's phones with contains, which rests on equals. */
public class PhoneNumberTest {

    private static PhoneNumber phone(String id) {
        PhoneNumber phone = new PhoneNumber();
        phone.setId(id);
        return phone;
    }

    @Test
    public void numbersAreEqualByIdAndAnUnsetIdOrOtherValueIsNeverEqual() {
        assertTrue(phone("501").equals(phone("501")));
        assertEquals(1, new HashSet<>(Arrays.asList(phone("501"), phone("501"))).size());
        PhoneNumber withoutId = phone(null);
        List<PhoneNumber> numbers = Arrays.asList(phone("501"), withoutId);
        assertFalse(numbers.contains(phone(null)));
        assertTrue(numbers.contains(withoutId));
        assertFalse(phone("501").equals(null));
        assertFalse(phone("501").equals("501"));
    }
}
