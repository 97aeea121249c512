/*
 * Logs in as a technician and walks three home-screen buttons, checking what each screen lists and
 * that leaving it leaves the home screen alone on AbstractActivity's stack. The rows helper reads
 * texts out of any adapter view, clock taps a time-clock button and waits for its answer, and
 * pickDate sets a date field through its picker dialog. Screens load their data in the background,
 * so checks poll with waitFor until the expected rows appear.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.app.opal.ui.AbstractActivity;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The home screen's pending uploads, inventory and time clock, reached by its buttons. */
public class HomeScreenJobsTest extends JobTestBase {

    /** The texts the list's rows show. */
    private static List<String> rows(AdapterView<?> list, int textId) {
        // A list with no adapter yet gives an empty list instead of failing.
        Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // Passing null as the recycled view makes the adapter build a new row for each
            // position.
            View row = adapter.getView(i, null, list);
            // With textId 0 the row itself is taken as the text view, as for spinner items.
            rows.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return rows;
    }

    private static void clock(ScheduleActivity home, int button) {
        home.findViewById(button).performClick();
        // The server's answer comes as an alert dialog; resetting afterwards clears it, so the
        // next clock call waits for its own alert instead of finding this one.
        waitFor("the clock answer", () -> latestAlertMessage() != null);
        ShadowAlertDialog.reset();
    }

    @Test
    public void clockInWhileTheServerIsDownWaitsInPendingThenSchedulesReturnsHome() {
        ScheduleActivity home = logIn("jtech", "door123");
        // The server is down before the check-in, so the check-in cannot be delivered and shows up
        // as pending.
        server.setAvailable(false);
        clock(home, R.id.btn_check_in);
        home.findViewById(R.id.btn_pending).performClick();
        PendingActivity pending = follow(home, PendingActivity.class);
        List<String> rows = rows(pending.findViewById(R.id.lv_pending_transactions), R.id.txt_pending_transaction);
        // Exactly one pending row is expected, and its text ends in the transaction's description.
        assertTrue(rows.toString(), rows.size() == 1 && rows.get(0).endsWith(" => Save Check In Status"));
        pending.findViewById(R.id.btn_schedules).performClick();
        assertTrue(pending.isFinishing());
        // The Schedules button finishes the pending screen and leaves only the home screen on the
        // app's activity stack.
        assertEquals(List.of(home), new ArrayList<>(AbstractActivity.activitiesStack));
    }

    @Test
    public void inventoryListsTheLocationsItemsAndShowsOnesDetails() {
        ScheduleActivity home = logIn("jtech", "door123");
        home.findViewById(R.id.btn_inventory).performClick();
        InventoryActivity inventory = follow(home, InventoryActivity.class);
        Spinner categories = inventory.findViewById(R.id.spn_coupon_list);
        Spinner items = inventory.findViewById(R.id.spn_coupon_list2);
        // Spinner rows are plain text views, hence text id 0; the item spinner starts with the
        // first category's doors.
        assertEquals(List.of("DOORS", "SPRINGS", "OPENERS", "OPTIONS", "WARRANTY", "LABOR"), rows(categories, 0));
        assertEquals(List.of("RAISED PANEL STEEL DOOR 16X7", "CARRIAGE HOUSE DOOR 16X7"), rows(items, 0));
        categories.setSelection(1);
        // Picking the springs category reloads the items in the background, so the test waits for
        // a spring before comparing the whole list.
        waitFor("the springs", () -> rows(items, 0).contains("EXTENSION SPRING PAIR"));
        assertEquals(List.of("TORSION SPRING PAIR", "EXTENSION SPRING PAIR"), rows(items, 0));
        items.setSelection(1);
        waitFor("the item chosen", () -> items.getSelectedItemPosition() == 1);
        // The display button shows the centre panel with the chosen item's details.
        inventory.findViewById(R.id.ibtn_display_item).performClick();
        assertEquals(View.VISIBLE, inventory.findViewById(R.id.rlt_layout_Center).getVisibility());
        assertEquals("EXTENSION SPRING PAIR", text(inventory, R.id.txt_Item_name_value));
        assertEquals("56", text(inventory, R.id.txt_Item_id_value));
        assertEquals("90.0", text(inventory, R.id.txt_unit_price_value));
        assertEquals("SPRINGS", text(inventory, R.id.txt_category_name_value));
        assertEquals("T", text(inventory, R.id.txt_taxable_value));
        assertEquals("2", text(inventory, R.id.txt_on_hand_value));
        // The Schedule button closes the inventory and returns to the home screen.
        inventory.findViewById(R.id.ibtn_Schedule).performClick();
        assertTrue(inventory.isFinishing());
        assertEquals(List.of(home), new ArrayList<>(AbstractActivity.activitiesStack));
    }

    private static void pickDate(TimeTransactionsActivity screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and DatePickerDialog both count months from 0, so the fields pass
        // straight through.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the click on through its handler
    }

    @Test
    public void showListsTheClockInsAndOutsOfTheDaysPickedWithTheirTotal() {
        ScheduleActivity home = logIn("jtech", "door123");
        // A check-in and a check-out a moment apart add today's pair to the seeded records.
        clock(home, R.id.btn_check_in);
        clock(home, R.id.btn_check_out);
        home.findViewById(R.id.btn_time_clock).performClick();
        TimeTransactionsActivity screen = follow(home, TimeTransactionsActivity.class);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(screen, R.id.txt_start_time_value, yesterday);
        // A range from yesterday to today takes in both the seeded shift and today's pair.
        pickDate(screen, R.id.txt_end_time_value, Calendar.getInstance());
        screen.findViewById(R.id.btn_show).performClick();
        ListView list = screen.findViewById(R.id.lv_clock_time);
        // Two rows are awaited, one per clock-in, before the total is read.
        waitFor("the transactions", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // yesterday's seeded 08:00 to 16:30 and today's in and out, moments apart
        assertEquals("8.50", text(screen, R.id.txt_total_hours_value));
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("MM/dd/yyyy");
        // Dates are compared in the list's MM/dd/yyyy form, yesterday's row first.
        assertEquals(List.of(day.format(yesterday.getTime()), day.format(new java.util.Date())),
                rows(list, R.id.txt_clockin_date));
        assertEquals("08:00 AM", rows(list, R.id.txt_time_in).get(0));
        assertEquals(" 04:30 PM", rows(list, R.id.txt_timeout).get(0));
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -10);
        // A single day ten days back has no clock records, so the list must drop to zero rows.
        pickDate(screen, R.id.txt_start_time_value, earlier);
        pickDate(screen, R.id.txt_end_time_value, earlier);
        screen.findViewById(R.id.btn_show).performClick();
        waitFor("a range with no transactions", () -> list.getAdapter().getCount() == 0);
        // Exit finishes the time-clock screen.
        screen.findViewById(R.id.btn_exit).performClick();
        assertTrue(screen.isFinishing());
    }
}
