package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Steps of a job up to a saved estimate, shared by the tests of the estimate and of the later screens. */
public abstract class EstimateFlow extends JobTestBase {

    /**
     * As on a device: spinners select once, through the layout (not also straight from
     * setSelection), and the external storage is mounted.
     */
    @Before
    public void deviceLike() {
        // Must be set before a screen is built; with it setSelection alone does not fire the
        // listener, which is why pick runs the main looper after it.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void shadowSpinners() {
        // A system property outlives the test, so it is cleared to keep other test classes on
        // Robolectric's default spinners.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Starts the job and saves a safety inspection of the left door, as the estimate needs one. */
    protected CustomerProfileActivity inspectedJob(String workOrderId) {
        CustomerProfileActivity profile = startJob("jtech", "door123", workOrderId);
        inspectLeftDoor(profile);
        return profile;
    }

    protected static void pick(JobEstimateActivity estimate, int spinner, String name) {
        Spinner s = (Spinner) estimate.findViewById(spinner);
        // Matching ignores case, so "Springs" finds an entry shown as "SPRINGS"; the first match
        // wins.
        for (int i = 0; i < s.getAdapter().getCount(); i++) {
            if (name.equalsIgnoreCase(String.valueOf(s.getAdapter().getItem(i)))) {
                s.setSelection(i);
                // One pass of the main looper lets the layout deliver the selection before the
                // next spinner is read.
                waitFor(name, () -> true);
                return;
            }
        }
        // An absent entry fails the test at once rather than leaving the old selection in place.
        throw new AssertionError("no " + name);
    }

    protected static void add(JobEstimateActivity estimate, String category, String item) {
        // Category before item: the item is looked up in the details spinner as the category left
        // it.
        pick(estimate, R.id.spn_product_category, category);
        pick(estimate, R.id.spn_product_details, item);
    }

    /** The left door's estimate: Good a spring pair and the labor warranty, Best those and an opener; saved. */
    protected static JobEstimateActivity saveEstimate(CustomerProfileActivity profile) {
        profile.findViewById(R.id.ibtn_job_estimate).performClick();
        JobEstimateActivity estimate = follow(profile, JobEstimateActivity.class);
        pick(estimate, R.id.spn_fees_options, "LEFT DOOR (LO)");
        pick(estimate, R.id.spn_sales_tax, "Travis County");
        add(estimate, "Springs", "Torsion Spring Pair");
        add(estimate, "Warranty", "1 Year Labor Warranty");
        // Items added after this go to the Best tab; Best also keeps the two added before it,
        // three rows in all.
        estimate.findViewById(R.id.btn_best).performClick();
        add(estimate, "Openers", "Belt Drive Opener 1/2 HP");
        estimate.findViewById(R.id.btn_save).performClick();
        return estimate;
    }

    /** The customer review of a job whose left door is inspected and estimated. */
    protected CustomerReviewActivity review(String workOrderId) {
        CustomerProfileActivity profile = inspectedJob(workOrderId);
        saveEstimate(profile);
        profile.findViewById(R.id.ibtn_customer_review).performClick();
        return follow(profile, CustomerReviewActivity.class);
    }

    /** Draws a stroke on the pad of a signature dialog. */
    protected static void sign(Dialog dialog) {
        ViewGroup pad = (ViewGroup) dialog.findViewById(R.id.rltLayout_sign);
        // The drawing view is taken as the pad's last child.
        View view = pad.getChildAt(pad.getChildCount() - 1);
        // One stroke: down at (10,10), move to (60,40) at 10 ms, up at (90,20) at 20 ms, all with
        // down time 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 90, 20, 0));
    }

    /** From the review with nothing picked: estimate only, sign, and the email dialog it then shows. */
    protected EstimateOnlyButtonPopupActivity signEstimateOnly() {
        CustomerReviewActivity review = review("1001");
        review.findViewById(R.id.ibtn_workorder_agreement).performClick();
        assertEquals("Are you sure this is an Estimate only?", latestAlertMessage());
        // Confirming "estimate only" opens the popup screen and its signature dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EstimateOnlyButtonPopupActivity only = follow(review, EstimateOnlyButtonPopupActivity.class);
        Dialog signature = ShadowDialog.getLatestDialog();
        sign(signature);
        signature.findViewById(R.id.btn_cancel).performClick(); // "Done" once signed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the signature is saved
        // The email check dialog follows the saved signature, prefilled with the customer's
        // address.
        assertEquals("john.doe@example.com",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_email_verify)).getText().toString());
        return only;
    }
}
