/*
 * Robolectric tests of editing a customer from a started job's profile. A valid phone edit is sent
 * to the server, and the result of the edit screen is then handed back to the profile by hand so
 * that the profile shows the new number. An email address the validator rejects raises an alert
 * with its message, and the screen stays open while the server keeps the old address.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import org.junit.Test;

public class EditCustomerTest extends JobTestBase {

    private static EditText phoneField(Activity screen, int list) {
        // The number field is the second child of the first row in the phone list, on both the
        // edit screen and the profile.
        return (EditText) ((LinearLayout) ((LinearLayout) screen.findViewById(list)).getChildAt(0)).getChildAt(1);
    }

    /** Hands the edit screen's result back to the profile, as the system does when it finishes. */
    private static void returnResult(EditCustomerActivity edit, CustomerProfileActivity profile) {
        Intent request = new Intent(profile, EditCustomerActivity.class);
        // The edit screen's result code and intent reach the profile's result handler, as if the
        // edit screen had finished on a device.
        shadowOf(profile).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    @Test
    public void anEditedPhoneReachesTheServerAndShowsOnTheProfile() {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        profile.findViewById(R.id.ibtn_edit_customer).performClick();
        EditCustomerActivity edit = follow(profile, EditCustomerActivity.class);
        phoneField(edit, R.id.ln_layout_phone_numbers).setText("(512) 555-0199");
        edit.findViewById(R.id.ibtn_save).performClick();
        // Saving is asynchronous, so the test waits until the screen finishes.
        waitFor("the saved edit", edit::isFinishing);
        // The server record keeps only the last four digits, so those are what is compared.
        assertEquals("0199", server.customer("301").phones.get(0).last4);
        returnResult(edit, profile);
        assertEquals("(512) 555-0199", phoneField(profile, R.id.ln_layout_edit_phone_numbers).getText().toString());
    }

    @Test
    public void anInvalidEmailIsRefusedWithItsMessage() {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        profile.findViewById(R.id.ibtn_edit_customer).performClick();
        EditCustomerActivity edit = follow(profile, EditCustomerActivity.class);
        ((EditText) edit.findViewById(R.id.et_email_address_edit)).setText("john.doe@");
        edit.findViewById(R.id.ibtn_save).performClick();
        assertEquals("Invalid email address.", latestAlertMessage());
        assertFalse(edit.isFinishing());
        assertEquals("john.doe@example.com", server.customer("301").emails.get(0).emailAddress);
    }
}
