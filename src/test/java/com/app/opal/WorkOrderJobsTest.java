/*
 * Carries a job from the customer review through the work-order agreement to the invoice, payments
 * and recap, checking what the test server received at each stage. startWork builds on
 * EstimateFlow's review: it picks the Best option, initials each box and starts work. initial
 * signs one box and lets the delayed image save run, and pay fills and applies the payment dialog.
 * The tests then read signature files on external storage, the server's work-order fields, status
 * entries and saved documents, and the printed invoice file. One test switches the default locale
 * to German and restores it in finally.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.app.opal.utils.Constants;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import opalserver.Model.Doc;
import opalserver.Model.Payment;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class WorkOrderJobsTest extends EstimateFlow {

    /** Taps an initial box, signs its dialog and presses Done; the image is saved a second later. */
    private static void initial(WorkOrderAgreementActivity agreement, int box) {
        // Tapping a box opens its signature dialog and btn_cancel is its Done button; idling the
        // main looper 1.1 seconds lets the save scheduled a second later run before the next box.
        agreement.findViewById(box).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        sign(dialog);
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Picks Best in the review, initials the agreement (#1, #2, #5-#7 and the location's #8) and starts work. */
    private WorkorderPreconfirmationActivity startWork() {
        CustomerReviewActivity review = review("1001");
        review.findViewById(R.id.img_best_checkmark).performClick();
        review.findViewById(R.id.ibtn_workorder_agreement).performClick();
        WorkOrderAgreementActivity agreement = follow(review, WorkOrderAgreementActivity.class);
        // The last box is looked up by the literal view id 11, which matches the signature_1001_11
        // file checked in the first test.
        for (int box : new int[]{R.id.txt_sign1, R.id.txt_sign2, R.id.txt_sign5, R.id.txt_sign6, R.id.txt_sign7, 11}) {
            initial(agreement, box);
        }
        agreement.findViewById(R.id.btn_start_work).performClick();
        return follow(agreement, WorkorderPreconfirmationActivity.class);
    }

    private static void pay(Dialog payment, int method, String amount, String ref) {
        // The method view picks the payment type; in the saved document img_3 ends up as type 2
        // with its reference and img_2 as type 1.
        payment.findViewById(method).performClick();
        ((EditText) payment.findViewById(R.id.et_visa_amount)).setText(amount);
        ((EditText) payment.findViewById(R.id.et_payment_ref)).setText(ref);
        payment.findViewById(R.id.btn_apply_payment).performClick();
    }

    @Test
    public void aSignedAgreementStoresTheSignatureAndUpdatesTheWorkOrder() {
        WorkorderPreconfirmationActivity confirmation = startWork();
        for (String n : new String[]{"1", "2", "5", "6", "7", "11"}) {
            // Each initial is saved as signature_1001_<box>.jpg under com.app.opal/Sign on
            // external storage and must not be empty.
            File file = new File(Environment.getExternalStorageDirectory(), "com.app.opal/Sign/signature_1001_" + n + ".jpg");
            assertTrue(file.getName(), file.length() > 0);
        }
        // Starting work moves work order 1001 to status 9 and sets its start time on the server.
        assertEquals("9", server.workOrderStatus("1001"));
        assertNotNull(server.workOrder("1001").jobStartTime);
        // The status entry arrives later, so it is polled for by the screen name in its JSON.
        waitFor("agreement status", () -> server.entries("mobile_status").stream()
                .anyMatch(e -> e.json.contains("WokorderAgreementScreen")));
        assertEquals(4, ((ListView) confirmation.findViewById(R.id.lv_selected_items)).getAdapter().getCount());
    }

    @Test
    public void completingTheRepairLaterUpdatesTheWorkOrderAndOpensTheInvoice() {
        WorkorderPreconfirmationActivity confirmation = startWork();
        // Completing later opens the invoice and sets the work order's end time.
        confirmation.findViewById(R.id.btn_complete_repair_later).performClick();
        InvocieDetailActivity invoice = follow(confirmation, InvocieDetailActivity.class);
        assertNotNull(server.workOrder("1001").jobEndTime);
        invoice.findViewById(R.id.ibtn_customer_signature).performClick();
        String agreed = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_sign_text)).getText().toString();
        // The customer signature dialog's agreement text must mention a later date and end with
        // the total, $550.99.
        assertTrue(agreed, agreed.contains("later date") && agreed.endsWith("$550.99."));
    }

    @Test
    public void anInvoiceWithTwoPaymentsCompletesAndTheServerHoldsBoth() throws Exception {
        WorkorderPreconfirmationActivity confirmation = startWork();
        confirmation.findViewById(R.id.btn_ok).performClick();
        InvocieDetailActivity invoice = follow(confirmation, InvocieDetailActivity.class);
        assertEquals(" $ 550.99", text(invoice, R.id.txt_invoice_total_value));
        invoice.findViewById(R.id.ibtn_enter_payment).performClick();
        Dialog payment = ShadowDialog.getLatestDialog();
        // A lone point parses as no amount, so the dialog just closes; it is reopened for the real
        // payments.
        pay(payment, R.id.img_3, ".", "CHK-1"); // a lone point is no amount: the dialog closes
        assertFalse(payment.isShowing());
        invoice.findViewById(R.id.ibtn_enter_payment).performClick();
        payment = ShadowDialog.getLatestDialog();
        // 600 exceeds the 550.99 total and is refused with an alert, while the same dialog stays
        // usable for the next tries.
        pay(payment, R.id.img_3, "600", "CHK-1");
        assertEquals("Payment amount exceeding invoice amount.", latestAlertMessage());
        // 100 by img_3 plus 450.99 by img_2 leaves 550.99 - 100 - 450.99 = 0.00 due; the second
        // payment has no reference.
        pay(payment, R.id.img_3, "100", "CHK-1");
        pay(payment, R.id.img_2, "450.99", "");
        assertEquals("0.00", text(invoice, R.id.txt_invoice_balance_due_value));
        invoice.findViewById(R.id.ibtn_print_invoice).performClick();
        // Print writes invoice.txt under Constants.PATH_FOR_INVOICE; it is read back with the
        // platform default charset.
        String printed = new String(Files.readAllBytes(Paths.get(Constants.PATH_FOR_INVOICE, "invoice.txt")));
        assertTrue(printed, printed.contains("Invoice Total $ 550.99") && printed.contains("Check   Ref# CHK-1    $ 100.0")
                && printed.contains("1 YEAR LIMITED WARRANTY ON PARTS AND LABOR"));
        // Add Task, cancelled, brings the invoice back with its payments: Save finds it paid in full.
        invoice.findViewById(R.id.btn_add_task).performClick();
        // Cancelling the task screen starts a fresh invoice activity, which must still know both
        // payments for Save to reveal Complete Job.
        AddNewTaskActivity task = follow(invoice, AddNewTaskActivity.class);
        task.findViewById(R.id.ibtn_cancel).performClick();
        InvocieDetailActivity paid = follow(task, InvocieDetailActivity.class);
        paid.findViewById(R.id.ibtn_save_invoice).performClick();
        // Complete Job becomes visible only after the save, so its visibility is polled.
        waitFor("invoice saved", () -> paid.findViewById(R.id.ibtn_complete_job).getVisibility() == View.VISIBLE);
        paid.findViewById(R.id.ibtn_complete_job).performClick();
        follow(paid, RecapScreenActivity.class);
        // The document saved for work order 1001 must carry both payments in the order applied,
        // with the first amount stored as 100.0.
        Doc saved = server.documents().stream().filter(d -> d.workorderId.equals("1001")).findFirst().get();
        List<String> payments = new ArrayList<>();
        for (Payment p : saved.payments) {
            payments.add(p.amount + " " + p.paymentType + " " + p.authNumber);
        }
        assertEquals("Invoice 1 emailed true", saved.kind + " " + saved.invoiceStatus + " emailed " + saved.emailed);
        // Each entry is amount, type and authorisation number, so the payment without a reference
        // ends in a trailing space.
        assertEquals(List.of("100.0 2 CHK-1", "450.99 1 "), payments);
    }

    @Test
    public void withADecimalCommaLocaleTheInvoiceStillReadsAndTakesDollarsAndCents() {
        // German formatting uses a decimal comma; the test checks the total still shows a point
        // and a point-typed amount is still accepted.
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            WorkorderPreconfirmationActivity confirmation = startWork();
            confirmation.findViewById(R.id.btn_ok).performClick();
            InvocieDetailActivity invoice = follow(confirmation, InvocieDetailActivity.class);
            assertEquals(" $ 550.99", text(invoice, R.id.txt_invoice_total_value));
            invoice.findViewById(R.id.ibtn_enter_payment).performClick();
            // Paying the whole 550.99, typed with a point, must clear the balance to 0.00 despite
            // the comma locale.
            pay(ShadowDialog.getLatestDialog(), R.id.img_3, "550.99", "CHK-1");
            assertEquals("0.00", text(invoice, R.id.txt_invoice_balance_due_value));
        } finally {
            Locale.setDefault(device);
        }
    }

    @Test
    public void aNoteAndALeadLevelReachTheServer() {
        // Estimate-only sign-off, then confirming the email address, leads to the recap screen.
        EstimateOnlyButtonPopupActivity only = signEstimateOnly();
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_email_address_is_correct).performClick();
        RecapScreenActivity recap = follow(only, RecapScreenActivity.class);
        recap.findViewById(R.id.btn_add_notes).performClick();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.et_comment)).setText("Wants a quote for a second door.");
        notes.findViewById(R.id.btn_send).performClick();
        // The note is posted to customer 301's notes on the server, so it is polled for by its
        // text.
        waitFor("note", () -> server.customer("301").notes.stream().anyMatch(n -> n.note.equals("Wants a quote for a second door.")));
        ((EditText) recap.findViewById(R.id.et_customer_reason)).setText("Comparing prices");
        // The decision time frame opens a dialog whose positive button accepts its preset value.
        recap.findViewById(R.id.et_decision_time_frame).performClick();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) recap.findViewById(R.id.spn_lead_level)).setSelection(3);
        waitFor("lead level", () -> true);
        recap.findViewById(R.id.btn_save).performClick();
        waitFor("sales lead", () -> !server.entries("sales_lead").isEmpty());
        String lead = server.entries("sales_lead").get(0).json;
        // Position 3 of the lead spinner is sent as lead_level 2, and the reason typed earlier
        // travels in the same sales-lead entry.
        assertTrue(lead, lead.contains("\"lead_level\":\"2\"") && lead.contains("Comparing prices"));
        // Saving the lead also closes the recap.
        waitFor("back to the schedule", recap::isFinishing);
    }
}
