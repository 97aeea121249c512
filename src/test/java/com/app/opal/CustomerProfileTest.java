/*
 * Drives the customer profile screen in Robolectric and checks what reaches the seeded `server` or
 * the local database. One test sends a follow-up and checks its hour field against the Hawaii
 * clock. The other tests edit seeded estimate 9001 first and then recall it through
 * `recallEstimate9001`. They check that a tax group id of 99 gives no tax on any line, and that
 * two doors are priced and taxed. One test also opens an estimate's PDF from the history list and
 * then reaches the job estimate screen.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.InvoiceModel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import opalserver.Model.Doc;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class CustomerProfileTest extends JobTestBase {

    /**
     * Gives the hour of day (0 to 23) in the HST zone, unpadded, so 9 o'clock is "9" and not "09".
     */
    private static String hawaiiHour() {
        return String.valueOf(Calendar.getInstance(TimeZone.getTimeZone("HST")).get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void aFollowUpGoesOutWithTheWallTimeInHawaii() {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        profile.findViewById(R.id.ibtn_followup).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_comment)).setText("Call back about the opener.");
        // The hour is read both before and after the send, so the test still passes if the hour
        // changes while the follow-up goes out.
        String before = hawaiiHour();
        dialog.findViewById(R.id.btn_send).performClick();
        // Polls until the server has logged a follow-up, because `performClick` returning does not
        // mean the request has arrived.
        waitFor("the follow-up", () -> !server.entries("followup").isEmpty());
        String sent = server.entries("followup").get(0).json;
        // The JSON must hold the comment text and a `followup_date(4i)` value that equals one of
        // the two sampled Hawaii hours.
        assertTrue(sent, sent.contains("Call back about the opener.") && (sent.contains("\"followup_date(4i)\":\"" + before + "\"")
                || sent.contains("\"followup_date(4i)\":\"" + hawaiiHour() + "\"")));
    }

    /**
     * Finds the seeded document with id 9001, or fails with an `AssertionError`. Tests set fields
     * on the returned `Doc` before a recall and expect the import to reflect them.
     */
    private Doc estimate9001() {
        for (Doc doc : server.documents()) {
            if (doc.id.equals("9001")) {
                return doc;
            }
        }
        throw new AssertionError("estimate 9001 in the seed");
    }

    /** Imports estimate 9001 from the recall list and returns the work order's stored offers. */
    private static List<EstimateOffer> recallEstimate9001(CustomerProfileActivity profile) {
        profile.findViewById(R.id.ibtn_recall_estimate).performClick();
        // Waits until the latest dialog contains the recall list, since a null dialog or a dialog
        // without that list would make the lookups below fail.
        waitFor("open estimates", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_recall_estimate) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView estimates = (ListView) dialog.findViewById(R.id.lv_recall_estimate);
        int row = -1;
        for (int i = 0; i < estimates.getAdapter().getCount(); i++) {
            // Only rows of view type 0 are cast to `InvoiceModel`. When several rows match, the
            // last one is kept.
            if (estimates.getAdapter().getItemViewType(i) == 0
                    && "9001".equals(((InvoiceModel) estimates.getAdapter().getItem(i)).getId())) {
                row = i;
            }
        }
        assertTrue("estimate 9001 listed", row >= 0);
        // Builds that row's view and clicks it, passing the row index as both the position and the
        // id.
        estimates.performItemClick(estimates.getAdapter().getView(row, null, estimates), row, row);
        assertEquals("Estimate has been imported", latestAlertMessage());
        // The offers are read straight from the local database for work order 1001, and the DAO is
        // opened only around the query.
        EstimateDao dao = new EstimateDao(profile);
        dao.openDb();
        List<EstimateOffer> offers = dao.getAllEstimateoffersByWorkorder("1001");
        dao.closeDB();
        return offers;
    }

    @Test
    public void aRecalledTaxableLineWithoutItsTaxGroupHereCarriesNoTax() {
        // Gives the estimate tax group id 99 before the recall. Every imported line must then have
        // a tax of 0, with its inventory id as the failure message.
        estimate9001().salesTaxGroupId = "99";
        List<EstimateOffer> offers = recallEstimate9001(startJob("jtech", "door123", "1001"));
        for (EstimateOffer offer : offers) {
            assertEquals(offer.getInventoryID(), 0.0, offer.getTaxPrice(), 0.001);
        }
    }

    @Test
    public void theCustomersHistoryShowsAndAnOpenEstimateCanBeRecalled() {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        Spinner history = (Spinner) profile.findViewById(R.id.spn_dropdown_bottom);
        // The search below starts at row 1, so at least two rows are needed before there is
        // anything to find.
        waitFor("customer history", () -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
        int estimateRow = -1;
        for (int i = 1; i < history.getAdapter().getCount(); i++) {
            if (((CustomerHistoryWorkOrderModel) history.getAdapter().getItem(i)).getUrl().contains("/estimate_9001.pdf")) {
                estimateRow = i;
            }
        }
        assertTrue("estimate 9001 in the history", estimateRow > 0);
        // Selecting the estimate row must start an activity whose intent type is
        // `application/pdf`.
        history.setSelection(estimateRow);
        waitFor("the estimate's pdf", () -> {
            Intent viewer = shadowOf(profile).getNextStartedActivity();
            return viewer != null && "application/pdf".equals(viewer.getType());
        });

        // Sets the first line to a quantity of 2, which gives the doubled door price checked
        // below.
        estimate9001().lines.get(0).quantity = 2;
        List<EstimateOffer> offers = recallEstimate9001(profile);
        List<String> items = new ArrayList<>();
        for (EstimateOffer offer : offers) {
            // Each offer is keyed as "inventory id, space, door name", so both item 51 and item 71
            // must come back on DOOR 1.
            items.add(offer.getInventoryID() + " " + offer.getDoorName());
        }
        assertTrue(items.toString(), items.contains("51 DOOR 1") && items.contains("71 DOOR 1"));
        // Two doors at 1250.00 in Travis County (8.25%).
        EstimateOffer doors = offers.get(items.indexOf("51 DOOR 1"));
        assertEquals(2500.0, doors.getExtPrice(), 0.001);
        // The tax is 2500.00 × 0.0825 = 206.25.
        assertEquals(206.25, doors.getTaxPrice(), 0.001);

        // OK brings the recalled work order's safety inspection, so the job estimate may follow.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SafetyAnswersHeaderDao headers = new SafetyAnswersHeaderDao(profile);
        // Polls the safety answer headers for work order 1001, opening and closing the DAO on each
        // check.
        waitFor("the recalled inspection", () -> {
            headers.openDb();
            boolean stored = !headers.getSafetyAnswersHeaderByWorkorder("1001").isEmpty();
            headers.closeDB();
            return stored;
        });
        profile.findViewById(R.id.ibtn_job_estimate).performClick();
        // Once the inspection is stored, the job estimate button starts `JobEstimateActivity`.
        assertEquals(JobEstimateActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
