/*
 * Logs in through the real login screen and checks the schedule screen that follows. It checks the
 * employee name, the job and task rows, and the stored login. It also checks that a later user
 * sees none of an earlier user's rows, the error messages for bad input, that a server-side job
 * appears on refresh, and that clock in and clock out reach the server. `rows` turns the schedule
 * list into strings such as "wo 1001" or "task 801" so that membership can be asserted directly.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListAdapter;
import android.widget.ListView;
import com.app.opal.dao.LoginDao;
import com.app.opal.models.Schedule;
import com.app.opal.models.TaskModel;
import com.app.opal.models.User;
import com.app.opal.utils.Constants;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends JobTestBase {

    private static List<String> rows(ScheduleActivity home) {
        ListAdapter adapter = ((ListView) home.findViewById(R.id.lv_schedules)).getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object row = adapter.getItem(i);
            // Any item that is not a `Schedule` is cast to `TaskModel`, so any other type in the
            // adapter would throw.
            rows.add(row instanceof Schedule ? "wo " + ((Schedule) row).getWorkOrder().getId() : "task " + ((TaskModel) row).getId());
        }
        return rows;
    }

    @Test
    public void goodLoginShowsThatUsersJobsAndTasks() {
        ScheduleActivity home = logIn("jtech", "door123");
        assertEquals("Jane Tech", text(home, R.id.txt_employee_name));
        List<String> rows = rows(home);
        assertTrue(rows.toString(), rows.contains("wo 1001") && rows.contains("wo 1002") && rows.contains("task 801"));
        // Work order 1003 and task 802 belong to another user and must not appear.
        assertTrue(rows.toString(), !rows.contains("wo 1003") && !rows.contains("task 802"));
        LoginDao logins = new LoginDao(home);
        logins.openDb();
        User stored = logins.getLastLogin();
        logins.closeDB();
        assertEquals("jtech", stored.getUsername());
        // The stored password must not equal the typed one.
        assertNotEquals("door123", stored.getPassword());
    }

    @Test
    public void anotherUsersLoginShowsNoneOfThePreviousUsersRows() {
        ScheduleActivity home = logIn("mfixer", "spring456");
        // Opens 1003 as mfixer before logging out, so that the later checks can show none of that
        // session's rows or location carry over to jtech.
        openWorkOrder(home, "1003");
        home.findViewById(R.id.btn_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ScheduleActivity next = logIn("jtech", "door123");
        List<String> rows = rows(next);
        assertTrue(rows.toString(), rows.contains("wo 1001") && !rows.contains("wo 1003") && !rows.contains("task 802"));
        assertEquals("", text(next, R.id.txt_location_name));
    }

    @Test
    public void wrongPasswordOrEmptyFieldKeepsTheLoginScreenWithItsMessage() {
        LoginActivity login = launch();
        // An empty password gets its message straight away, with no wait for the server.
        submitLogin(login, "jtech", "");
        assertEquals(Constants.ENTER_PASSWORD_MESSAGE, latestAlertMessage());
        // Clears the earlier alert so that `latestAlertMessage` reports only the alert from the
        // next attempt.
        ShadowAlertDialog.reset();
        submitLogin(login, "jtech", "wrong-password");
        // The loader message is shown first, so the test waits until a different message replaces
        // it.
        waitFor("login refusal", () -> latestAlertMessage() != null
                && !latestAlertMessage().equals(Constants.LOGIN_LOADER_MESSAGE));
        assertEquals("Login Failed.", latestAlertMessage());
        // A failed login must not start any activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void refreshPicksUpAJobAddedOnTheServer() {
        ScheduleActivity home = logIn("jtech", "door123");
        // The returned id is the one the new row must show after refresh.
        String added = server.addWorkOrder("101", "303", "Spring repair", "17:00", "18:00");
        home.findViewById(R.id.btn_refresh).performClick();
        waitFor("the added job", () -> rows(home).contains("wo " + added));
    }

    @Test
    public void clockInThenOutReachesTheServer() {
        ScheduleActivity home = logIn("jtech", "door123");
        // The count is taken as a baseline because the seed may already hold transactions, so only
        // the two new ones are counted.
        int before = server.timeclockTransactions().size();
        home.findViewById(R.id.btn_check_in).performClick();
        waitFor("clock in", () -> server.timeclockTransactions().size() == before + 1);
        home.findViewById(R.id.btn_check_out).performClick();
        waitFor("clock out", () -> server.timeclockTransactions().size() == before + 2);
        // The second new transaction, at index before + 1, must be of type "Out".
        assertEquals("Out", server.timeclockTransactions().get(before + 1).type);
    }
}
