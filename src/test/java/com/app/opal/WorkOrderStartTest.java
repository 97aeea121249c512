/*
 * Opens work order 1001 from the schedule, checks its header and customer name, and starts the
 * job, which must open the customer profile, move the work order to status 7 on the test server
 * and post a mobile status for it.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class WorkOrderStartTest extends JobTestBase {

    @Test
    public void startJobUpdatesTheWorkOrderAndOpensTheProfile() {
        ScheduleDetailsActivity details = openWorkOrder(logIn("jtech", "door123"), "1001");
        assertEquals("Workorder #1001", text(details, R.id.txt_workorder_no));
        assertEquals("JOHN DOE", text(details, R.id.txt_customer_name));
        details.findViewById(R.id.btn_start_job).performClick();
        CustomerProfileActivity profile = follow(details, CustomerProfileActivity.class);
        assertEquals("JOHN", text(profile, R.id.et_contact_name));
        assertEquals("7", server.workOrderStatus("1001"));
        // The mobile status is sent later, so it is polled for by work order id.
        waitFor("the mobile status", () -> server.entries("mobile_status").stream()
                .anyMatch(e -> e.json.contains("\"workorder_id\":\"1001\"")));
    }
}
