/*
 * Checks task handling end to end: a task opened from the home schedule list is either completed
 * or used to add a new task. The result is read both from the test server's task list and from the
 * reloaded home list. taskRow finds a task's adapter position and openTask taps it.
 * pickTodayNineToTen fills the date and hours on the add-task screen, and refresh waits for the
 * list to be rebuilt. One test switches the default time zone to Hawaii to check that times go to
 * the server in UTC and come back on the same wall clock.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.app.opal.models.TaskModel;
import com.app.opal.utils.Constants;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import opalserver.Model.Task;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class TaskJobsTest extends JobTestBase {

    /** The home list's row position of that task, or -1. */
    private static int taskRow(ScheduleActivity home, String taskId) {
        // The schedule adapter holds items other than TaskModel, so only TaskModel rows are
        // compared by id; -1 means the task is not listed.
        ListView list = (ListView) home.findViewById(R.id.lv_schedules);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof TaskModel && taskId.equals(((TaskModel) row).getId())) {
                return i;
            }
        }
        return -1;
    }

    private static TaskDetailScreenActivity openTask(ScheduleActivity home, String taskId) {
        ListView list = (ListView) home.findViewById(R.id.lv_schedules);
        int i = taskRow(home, taskId);
        // performItemClick needs a row view, so one is built from the adapter; the position
        // doubles as the item id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return follow(home, TaskDetailScreenActivity.class);
    }

    /** Today in the date picker, 09:00 to 10:00. */
    private static void pickTodayNineToTen(AddNewTaskActivity screen) {
        // Accepting the date picker as it opens keeps its preselected date; the hour spinners are
        // then set by position, 9 and 10, which the Hawaii test turns into 19:00 and 20:00 UTC.
        screen.findViewById(R.id.et_date_calendar).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ((Spinner) screen.findViewById(R.id.spn_start_time_hours)).setSelection(9);
        ((Spinner) screen.findViewById(R.id.spn_end_time_hours)).setSelection(10);
        // Idling the main looper lets the spinners' selection listeners run before the caller
        // saves the form.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Task serverTask(String id) {
        // First task on the test server with that id, or null when none matches.
        return server.tasks().stream().filter(t -> t.id.equals(id)).findFirst().orElse(null);
    }

    /** Taps Refresh and waits until the list is reloaded. */
    private static void refresh(ScheduleActivity home) {
        ListView list = (ListView) home.findViewById(R.id.lv_schedules);
        // The old adapter is kept so the wait ends only once Refresh has installed a different
        // adapter instance.
        Object before = list.getAdapter();
        home.findViewById(R.id.btn_refresh).performClick();
        waitFor("the reloaded list", () -> list.getAdapter() != before);
    }

    @Test
    public void resolvedTaskReachesTheServerAndIsShownCompletedOnTheHomeList() {
        ScheduleActivity home = logIn("jtech", "door123");
        TaskDetailScreenActivity details = openTask(home, "801");
        ((EditText) details.findViewById(R.id.et_resolution)).setText("Warranty confirmed");
        details.findViewById(R.id.ibtn_complete_task).performClick();
        // The detail screen finishing marks the end of the update, after which the server task
        // holds the resolution and is inactive.
        waitFor("the task update", details::isFinishing);
        assertEquals("Warranty confirmed", serverTask("801").resolution);
        assertFalse(serverTask("801").active);
        refresh(home);
        ListView list = (ListView) home.findViewById(R.id.lv_schedules);
        int row = taskRow(home, "801");
        // After the reload the row reports TASK_COMPLETED and its view is drawn on the task_bg
        // colour.
        assertEquals(Constants.TASK_COMPLETED, ((TaskModel) list.getAdapter().getItem(row)).getApiStatus());
        View view = list.getAdapter().getView(row, null, list);
        assertEquals(home.getResources().getColor(R.color.task_bg), ((ColorDrawable) view.getBackground()).getColor());
    }

    @Test
    public void newTaskIsRefusedWithoutADescriptionThenShowsOnTheServerAndTheHomeList() {
        ScheduleActivity home = logIn("jtech", "door123");
        TaskDetailScreenActivity details = openTask(home, "801");
        details.findViewById(R.id.ibtn_new_task).performClick();
        AddNewTaskActivity screen = follow(details, AddNewTaskActivity.class);
        pickTodayNineToTen(screen);
        int before = server.tasks().size();
        // Saving without a description is refused with an alert; the count taken just before,
        // compared after the second save, shows the refused save sent nothing.
        screen.findViewById(R.id.ibtn_save).performClick();
        assertEquals("Please enter all fields value.", latestAlertMessage());
        ((EditText) screen.findViewById(R.id.et_description)).setText("Quote a new opener");
        screen.findViewById(R.id.ibtn_save).performClick();
        waitFor("the saved task", screen::isFinishing);
        assertEquals(before + 1, server.tasks().size());
        // The new task is appended at the old size's index and is expected to carry customer 301.
        Task added = server.tasks().get(before);
        assertEquals("301", added.customerId);
        assertEquals("Quote a new opener", added.description);
        refresh(home);
        assertTrue(taskRow(home, added.id) >= 0);
    }

    /** Off UTC (the app's own zone is Hawaii): times keep their wall clock both ways. */
    @Test
    public void taskTimesKeepTheirWallClockInHawaii() throws Exception {
        // The current default zone is saved under the name utc and restored in finally, so the
        // Hawaii setting does not leak into later tests.
        TimeZone utc = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Pacific/Honolulu"));
        try {
            ScheduleActivity home = logIn("jtech", "door123");
            SimpleDateFormat serverFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            TaskDetailScreenActivity details = openTask(home, "801");
            // The server's start time is parsed as UTC and rendered by Date.toString in the
            // default zone, so the details field must show that instant in Hawaii time.
            assertEquals(String.valueOf(serverFormat.parse(serverTask("801").startDateTime)), text(details, R.id.et_date));
            details.findViewById(R.id.ibtn_new_task).performClick();
            AddNewTaskActivity screen = follow(details, AddNewTaskActivity.class);
            pickTodayNineToTen(screen);
            ((EditText) screen.findViewById(R.id.et_description)).setText("Check the opener rail");
            int before = server.tasks().size();
            screen.findViewById(R.id.ibtn_save).performClick();
            // The wait is on the task count rather than on the screen finishing; the new entry
            // sits at index before.
            waitFor("the saved task", () -> server.tasks().size() > before);
            // 09:00 and 10:00 in Hawaii (UTC-10)
            assertTrue(server.tasks().get(before).startDateTime, server.tasks().get(before).startDateTime.endsWith(" 19:00:00"));
            assertTrue(server.tasks().get(before).endDateTime, server.tasks().get(before).endDateTime.endsWith(" 20:00:00"));
        } finally {
            TimeZone.setDefault(utc);
        }
    }
}
