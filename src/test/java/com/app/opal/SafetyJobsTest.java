/*
 * Drives the safety part of a started job through its screens under Robolectric, then checks what
 * reached the local database. newLeftDoor starts a job, opens the safety inspection and adds a
 * left door. It keeps the profile and inspection screens in fields so a test can go on tapping
 * them after the checklist is saved. The tests tap rows, dialogs and buttons, then read results
 * back through the DAOs, with storedAnswers and answer turning stored answers into comparable
 * strings. The last test ties safety to measurement: the estimate stays refused until a door
 * measurement with its picture has been saved.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.app.opal.dao.DoorMeasurementDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import java.io.File;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Safety inspection, safety checklist and door measurement, from the customer profile of a started job. */
public class SafetyJobsTest extends JobTestBase {

    /**
     * Door name the add-door dialog gives a left door, as the first test asserts; answers,
     * measurements and pictures are all looked up under it.
     */
    private static final String LEFT = "LEFT DOOR (LO)";

    /**
     * Set by newLeftDoor so tests can keep tapping the profile and inspection screens after the
     * checklist has been saved.
     */
    private CustomerProfileActivity profile;
    private SafetyInspectionActivity inspection;

    /** Starts the job, opens the safety inspection and adds the left door: its checklist. */
    private SafetyChecklistActivity newLeftDoor(String workOrderId) {
        profile = startJob("jtech", "door123", workOrderId);
        profile.findViewById(R.id.ibtn_safety_checklist).performClick();
        inspection = follow(profile, SafetyInspectionActivity.class);
        inspection.findViewById(R.id.btn_new_door).performClick();
        // The new-door dialog is the latest one shown; the side is chosen and the opener type
        // filled before Inspect Door opens the checklist.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_left_door).performClick();
        ((EditText) dialog.findViewById(R.id.et_opener_type)).setText("Chain drive");
        dialog.findViewById(R.id.btn_inspect_door).performClick();
        return follow(inspection, SafetyChecklistActivity.class);
    }

    private static View row(ListView list, int i) {
        // getChildAt only reaches rows the ListView has already laid out, so it waits until child
        // i exists; i is a child index, which equals the adapter position only while the list is
        // scrolled to the top.
        waitFor("row " + i, () -> list.getChildCount() > i);
        return list.getChildAt(i);
    }

    private static String answer(List<SafetyAnswers> answers, int i) {
        // Joins id, answer and comments with single spaces, so an expected string such as 212 FAIL
        // Misaligned shows every stored field, and any extra space in the data shows up as a
        // doubled gap.
        SafetyAnswers a = answers.get(i);
        return a.getId() + " " + a.getQuestionAnswer() + " " + a.getQuestionComments();
    }

    private static List<SafetyAnswers> storedAnswers(String door, String workOrderId) {
        // Opens its own DAO and closes it before returning, so it can be polled repeatedly from
        // waitFor without leaving the database open.
        SafetyAnswersDao dao = new SafetyAnswersDao(null);
        dao.openDb();
        List<SafetyAnswers> answers = dao.getUsersSafetyAnswers(door, workOrderId);
        dao.closeDB();
        return answers;
    }

    @Test
    public void aNewDoorIsAddedAndListedForTheWorkOrder() {
        SafetyChecklistActivity checklist = newLeftDoor("1001");
        // Two checklist questions here, matching the two answers stored in the next test.
        assertEquals(2, ((ListView) checklist.findViewById(R.id.lv_safety_questions)).getAdapter().getCount());
        checklist.findViewById(R.id.btn_save_door).performClick();
        // Saving the door makes the inspection's Load Door dialog list exactly one header, for
        // this door and this work order.
        inspection.findViewById(R.id.btn_load_door).performClick();
        Spinner doors = (Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spn_door);
        assertEquals(1, doors.getAdapter().getCount());
        assertEquals(LEFT, ((SafetyAnswersHeader) doors.getSelectedItem()).getDoorName());
        assertEquals("1001", ((SafetyAnswersHeader) doors.getSelectedItem()).getWorkorderID());
    }

    @Test
    public void answersAreStoredForTheDoorAndAFailKeepsItsFailureMode() {
        SafetyChecklistActivity checklist = newLeftDoor("1001");
        ListView list = (ListView) checklist.findViewById(R.id.lv_safety_questions);
        row(list, 0).findViewById(R.id.btn_pass).performClick();
        // The note dialog is kept in a variable because Quick Note opens a second dialog, after
        // which getLatestDialog no longer returns the note.
        row(list, 0).findViewById(R.id.btn_note).performClick();
        Dialog note = ShadowDialog.getLatestDialog();
        // Picks the option at position 2 of the quick-note list; its text becomes the comment
        // stored for answer 211.
        note.findViewById(R.id.btn_quick_note).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options)).performItemClick(null, 2, 2);
        note.findViewById(R.id.btn_save_note).performClick();
        row(list, 1).findViewById(R.id.btn_fail).performClick();
        // Failing row 1 fills its failure-mode spinner later, hence the wait for an adapter with
        // three entries.
        Spinner modes = (Spinner) row(list, 1).findViewById(R.id.spn_failure_mode_options);
        waitFor("failure modes", () -> modes.getAdapter() != null && modes.getAdapter().getCount() == 3);
        // Position 1 is expected to write Misaligned into the row's answer model as its comment,
        // which the next wait confirms before saving.
        modes.setSelection(1);
        waitFor("failure mode picked", () -> "Misaligned".equals(((SafetyAnswers) list.getAdapter().getItem(1)).getQuestionComments()));
        checklist.findViewById(R.id.btn_save_door).performClick();

        // Rows come back in question order: 211 passed with the quick note as comment, 212 failed
        // with the chosen failure mode.
        List<SafetyAnswers> answers = storedAnswers(LEFT, "1001");
        assertEquals(2, answers.size());
        assertEquals("211 PASS  Cables are frayed.", answer(answers, 0));
        assertEquals("212 FAIL Misaligned", answer(answers, 1));
    }

    /** GetSafetyInspectionTask parses with SafetyInspectionHandler, which matches elements by localName. */
    @Test
    public void recallingAnEstimateBringsBackItsEarlierInspection() {
        profile = startJob("jtech", "door123", "1001");
        // The recall dialog and its list appear later, so both are waited for before the list is
        // read.
        profile.findViewById(R.id.ibtn_recall_estimate).performClick();
        waitFor("recall list", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_recall_estimate) != null);
        ListView estimates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_recall_estimate);
        estimates.performItemClick(null, 0, 0); // the estimate's selectable row (view type 0)
        // Confirming the recall brings back the estimate's earlier inspection, stored under the
        // door name DOOR 1 rather than LEFT.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("earlier inspection", () -> !storedAnswers("DOOR 1", "1001").isEmpty());
        assertEquals("212 FAIL Misaligned", answer(storedAnswers("DOOR 1", "1001"), 1));
    }

    /** Every field of the form, the location's custom questions included. */
    private static void fillEmptyFields(View view) {
        // Only empty EditTexts get 12, so values already present are kept; the same 12 is what the
        // measurement assertions below expect.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            ((EditText) view).setText("12");
        }
        // The loop condition repeats the instanceof check, so a view that is not a group runs zero
        // iterations and the cast is never reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            fillEmptyFields(((ViewGroup) view).getChildAt(i));
        }
    }

    @Test
    public void aSavedMeasurementWithItsPictureLiftsTheEstimateRefusal() {
        // A saved safety door alone does not unlock the estimate: the first tap still shows the
        // refusal.
        newLeftDoor("1002").findViewById(R.id.btn_save_door).performClick();
        profile.findViewById(R.id.ibtn_job_estimate).performClick();
        assertEquals("You must do the door measurement first.", latestAlertMessage());

        profile.findViewById(R.id.ibtn_door_measurement).performClick();
        DoorMeasurementActivity doors = follow(profile, DoorMeasurementActivity.class);
        ((ListView) doors.findViewById(R.id.lv_doors)).performItemClick(null, 0, 0);
        DoorMeasurementFormActivity form = follow(doors, DoorMeasurementFormActivity.class);
        form.findViewById(R.id.img_camera_icon).performClick();
        TakePictureScreenActivity camera = follow(form, TakePictureScreenActivity.class);
        SurfaceView surface = (SurfaceView) ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(0);
        // Robolectric's SurfaceView has no real surface, so the test calls surfaceCreated on each
        // registered callback itself before taking the picture.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        camera.findViewById(R.id.btn_take_picture).performClick();
        // Taking the picture starts a new form activity, so the form reference is replaced before
        // its fields are filled.
        form = follow(camera, DoorMeasurementFormActivity.class);
        fillEmptyFields(form.getWindow().getDecorView());
        form.findViewById(R.id.btn_save).performClick();

        // Each DAO is opened with the form as context and closed after reading; the custom answer
        // is read for question 32 of this work order and door.
        DoorMeasurementDao measurements = new DoorMeasurementDao(form);
        LocationDao location = new LocationDao(form);
        SaveDesignDao pictures = new SaveDesignDao(form);
        measurements.openDb();
        location.openDb();
        pictures.openDb();
        assertEquals("12", measurements.getSingleDoorMeasurementFromDB("1002", LEFT).getLeftSide());
        assertEquals("12", location.getCustomDoorMeasurementAnswers("32", "1002", LEFT).getAnswerText());
        String picture = pictures.getDoorImageExist("1002", LEFT, "DoorMeasurement").getImage_Local_Path();
        pictures.closeDB();
        location.closeDB();
        measurements.closeDB();
        assertTrue(picture, new File(picture).isFile()); // the shadow camera's JPEG is empty
        profile.findViewById(R.id.ibtn_job_estimate).performClick();
        // The second estimate tap now starts JobEstimateActivity instead of showing the refusal.
        assertEquals(JobEstimateActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
