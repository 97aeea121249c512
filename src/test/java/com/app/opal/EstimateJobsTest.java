/*
 * Drives the estimate screens of work order 1001's inspected left door and checks what they store
 * and send, using helpers of EstimateFlow together with the local database DAOs. The first test
 * saves Good and Best tiers and reads their rows back. The second picks a tier on the customer
 * review and follows it into the agreement. The last two sign an estimate only, once with the
 * server up and once with it down, when the upload queue holds the calls until InvoiceQueueHandler
 * runs. Each DAO is opened before its reads and closed after them.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import androidx.test.platform.app.InstrumentationRegistry;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.SignatureDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.UploaderModel;
import com.app.opal.service.InvoiceQueueHandler;
import java.util.ArrayList;
import java.util.List;
import opalserver.Model.Doc;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class EstimateJobsTest extends EstimateFlow {

    /**
     * Formats each left-door offer of one tier code as "name qty x unit = ext tax tax", so a whole
     * tier compares as one list of strings; the tests read code "1" as Good and "3" as Best.
     */
    private static List<String> offers(EstimateDao dao, String gbb) {
        List<String> rows = new ArrayList<>();
        for (EstimateOffer o : dao.getEstimateDependOnGBB("LEFT DOOR (LO)", gbb)) {
            rows.add(o.getName() + " " + o.getQty() + " x " + o.getUnitPrice() + " = " + o.getExtPrice() + " tax " + o.getTaxPrice());
        }
        return rows;
    }

    @Test
    public void goodAndBestItemsAreStoredWithTheirTotalsAndTax() {
        CustomerProfileActivity profile = inspectedJob("1001");
        JobEstimateActivity estimate = saveEstimate(profile);
        // The three labels are joined with spaces, and the figures follow 8.25% tax on a 509.00
        // subtotal: 509 × 0.0825 = 41.9925, shown as 41.99, and 509 + 41.99 = 550.99.
        assertEquals("SUBTOTAL$ 509.00 SALES TAX$ 41.99 $ 550.99", text(estimate, R.id.txt_subtotal) + " "
                + text(estimate, R.id.txt_sales_tax) + " " + text(estimate, R.id.txt_total_cost));
        // Saving ends the estimate screen, so the database below is read afterwards through its
        // context.
        assertTrue(estimate.isFinishing());
        EstimateDao dao = new EstimateDao(estimate);
        dao.openDb();
        List<String> good = offers(dao, "1"), best = offers(dao, "3");
        EstimateHeader header = dao.getEstimateHeader("LEFT DOOR (LO)", "1001");
        dao.closeDB();
        // Good's tax is figured per line: 120 × 0.0825 = 9.9, and the zero-priced warranty carries
        // no tax.
        assertEquals(List.of("TORSION SPRING PAIR 1 x 120.0 = 120.0 tax 9.9", "1 YEAR LABOR WARRANTY 1 x 0.0 = 0.0 tax 0.0"), good);
        assertEquals(3, best.size());
        // The third Best row keeps its line tax unrounded, 389 × 0.0825 = 32.0925, and only the
        // displayed totals show cents.
        assertEquals("BELT DRIVE OPENER 1/2 HP 1 x 389.0 = 389.0 tax 32.0925", best.get(2));
        // The header holds the tax id and the 8.25 rate that the line taxes above match.
        assertEquals("3 8.25", header.getSalesTax_ID() + " " + header.getSalesTax_Rate());
        // The status is posted in the background, so the test polls the server's mobile_status
        // entries instead of asserting at once.
        waitFor("estimate saved status", () -> server.entries("mobile_status").stream()
                .anyMatch(e -> e.json.contains("SaveJobEstimateScreen")));

        // Clear Tab empties the Best tab and its totals; the next item is all its total.
        profile.findViewById(R.id.ibtn_job_estimate).performClick();
        // The profile's button starts a fresh estimate screen, and the test builds it from that
        // intent.
        JobEstimateActivity again = follow(profile, JobEstimateActivity.class);
        pick(again, R.id.spn_fees_options, "LEFT DOOR (LO)");
        again.findViewById(R.id.btn_best).performClick();
        again.findViewById(R.id.btn_clear_tab).performClick();
        assertEquals("SUBTOTAL $ 0.00 $ 0.00", text(again, R.id.txt_subtotal) + " " + text(again, R.id.txt_total_cost));
        add(again, "Openers", "Belt Drive Opener 1/2 HP");
        // 389 + 32.0925 = 421.0925, shown as 421.09, so the one item added after clearing makes up
        // the tab's whole total.
        assertEquals("SUBTOTAL$ 389.00 $ 421.09", text(again, R.id.txt_subtotal) + " " + text(again, R.id.txt_total_cost));
    }

    @Test
    public void theChosenOptionIsTheOneCarriedToTheAgreement() {
        CustomerReviewActivity review = review("1001");
        // The review shows each tier's pre-tax sum: 120.00 for the spring pair and 509.00 for
        // Best's three items.
        assertEquals("$ 120.00 $ 509.00", text(review, R.id.txt_better_total) + " " + text(review, R.id.txt_best_total));
        assertEquals("2 POINT SAFETY CHECKLIST", text(review, R.id.txt_center_header));
        review.findViewById(R.id.img_good_checkmark).performClick();
        // Picking Good makes the repair cost include tax: 120 + 9.90 = 129.90.
        assertEquals("Repair Cost $ 129.90", text(review, R.id.txt_repair_cost));
        review.findViewById(R.id.img_best_checkmark).performClick();
        assertEquals("Repair Cost $ 550.99", text(review, R.id.txt_repair_cost));
        // Back on the review after another screen: the picked option still stands.
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        // Pausing and resuming through Instrumentation runs the activity's own onPause and
        // onResume, as leaving the screen and coming back would.
        host.callActivityOnPause(review);
        host.callActivityOnResume(review);
        assertEquals("Repair Cost $ 550.99", text(review, R.id.txt_repair_cost));
        review.findViewById(R.id.ibtn_workorder_agreement).performClick();
        WorkOrderAgreementActivity agreement = follow(review, WorkOrderAgreementActivity.class);
        // The statement text is passed as the message, so a mismatch shows the full sentence.
        assertTrue(text(agreement, R.id.txt_statement2), text(agreement, R.id.txt_statement2).endsWith("$550.99 including any applicable sales tax."));
        EstimateDao dao = new EstimateDao(review);
        dao.openDb();
        // The offers marked "YES" are the selected ones; after the Best checkmark they must be
        // exactly Best's three rows.
        List<EstimateOffer> picked = dao.getAllEstimateOffersSelectionStatus("YES");
        dao.closeDB();
        assertEquals(3, picked.size());
        assertTrue(picked.stream().allMatch(o -> o.getgBBType().equals("3")));
    }

    @Test
    public void aSignedEstimateOnlyReachesTheServerAndTheRecapOpens() {
        EstimateOnlyButtonPopupActivity only = signEstimateOnly();
        // Confirming the email address in the latest dialog sends the signed estimate and opens
        // the recap.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_email_address_is_correct).performClick();
        follow(only, RecapScreenActivity.class);
        // get() throws if no document for 1001 arrived, which fails the test at this point.
        Doc estimate = server.documents().stream().filter(d -> d.workorderId.equals("1001")).findFirst().get();
        // Kind, line count and emailed flag are joined into one string, so a mismatch shows all
        // three.
        assertEquals("Estimate 7 emailed " + true, estimate.kind + " " + estimate.lines.size() + " emailed " + estimate.emailed);
        assertEquals("signature_1001_4.jpg", server.signatures().get(0).name);
        assertTrue(server.safetyInspections().stream().anyMatch(i -> i.workorderId.equals("1001")));
        // The work order on the server must also carry an end time after the send.
        assertTrue(server.workOrder("1001").jobEndTime != null);
    }

    @Test
    public void anEstimateOnlySentWhileTheServerIsDownIsQueuedAndSentOnce() throws Exception {
        EstimateOnlyButtonPopupActivity only = signEstimateOnly();
        // The server goes down after signing but before the send, so the send's calls cannot reach
        // it.
        server.setAvailable(false);
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_email_address_is_correct).performClick();
        follow(only, RecapScreenActivity.class);
        UploaderDao uploader = new UploaderDao(only);
        uploader.openDb();
        List<String> queued = new ArrayList<>();
        for (UploaderModel m : uploader.getUploaderPendingList()) {
            queued.add(m.getUploaderType());
        }
        // Besides its listed uploads, the work order itself must be flagged as queued.
        boolean workOrderQueued = uploader.isWorkorderQueued("1001");
        uploader.closeDB();
        SignatureDao signatures = new SignatureDao(only);
        signatures.openDb();
        String signature = signatures.getSignatureList("1001").get(0).getName();
        signatures.closeDB();
        // containsAll tolerates other queued types, and the message lists everything queued when
        // the check fails.
        assertTrue(queued.toString(), workOrderQueued && queued.containsAll(List.of("queue_add_safety_inspection",
                "queue_save_estimate_unchecked", "queue_unchecked_email_invoice", "queue_workorder_status")));
        // The signature stays in the local database under the same name the online run uploads.
        assertEquals("signature_1001_4.jpg", signature);
        assertTrue(server.documents().stream().noneMatch(d -> d.workorderId.equals("1001")));
        server.setAvailable(true);
        // With the server back, one queue pass sends the queued calls; the counts below allow a
        // single document and a single signature, so nothing is sent twice.
        new InvoiceQueueHandler(only).startInvoiceQueueUpdates();
        assertEquals(1, server.documents().stream().filter(d -> d.workorderId.equals("1001")).count());
        assertEquals(1, server.signatures().size());
    }
}
