package com.app.opal;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.models.Schedule;
import com.app.opal.ui.AbstractActivity;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import opalserver.OpalServer;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

/**
 * Runs the app as a user does: the back-end stand-in on loopback, the launcher, log in, then the
 * screens each one opens, built from the intents the app itself starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

    protected OpalServer server;

    @Before
    public void startServer() {
        // Port 0 takes any free port; the app finds the server through the base URL set next.
        server = OpalServer.start(0);
        // A static field, so each test points it at its own server.
        AbstractApiModel.SERVER_BASE_API_URL = server.baseUrl();
    }

    @After
    public void stopServer() throws InterruptedException {
        // The app's queued background calls end first, so that none is left waiting on a stopped
        // stand-in while the next test's calls queue behind it.
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time in order, so this one runs only after
        // every task queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        // After 30 s the server is stopped anyway.
        long end = System.currentTimeMillis() + 30000;
        while (drained.getCount() > 0 && System.currentTimeMillis() < end) {
            // Queued tasks may wait on work posted to the main thread, which runs only when the
            // test idles the looper.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        server.stop();
        // The stack is static and would carry this test's screens into the next.
        AbstractActivity.activitiesStack.clear();
    }

    /** Runs the main looper until the condition holds; the app's tasks work on their own threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            // Idling first lets posted results land before the check.
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before the deadline, so a condition that holds as time runs out still
            // passes.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, so the loop never runs past the deadline.
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the activity starts the given screen, then builds that screen from the intent. */
    protected static <T extends Activity> T follow(Activity from, Class<T> screen) {
        Intent[] next = new Intent[1];
        waitFor(screen.getSimpleName(), () -> {
            // Each call takes one started intent off the queue; intents for other screens, or with
            // no component, are dropped.
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                next[0] = intent;
            }
            return next[0] != null;
        });
        // setup() takes the screen through create, start and resume, with the intent and extras
        // the app sent.
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    protected static LoginActivity launch() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    protected static void submitLogin(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.edt_username)).setText(user);
        ((EditText) login.findViewById(R.id.edt_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    /** Logs in from the launcher and returns the home screen once its list is loaded. */
    protected ScheduleActivity logIn(String user, String password) {
        LoginActivity login = launch();
        submitLogin(login, user, password);
        ScheduleActivity home = follow(login, ScheduleActivity.class);
        // Both are needed: the lookup reaching the server and the list showing at least one row.
        waitFor("schedule lookup", () -> !server.scheduleLookups().isEmpty()
                && ((ListView) home.findViewById(R.id.lv_schedules)).getAdapter().getCount() > 0);
        return home;
    }

    /** Taps the home screen's row of that work order and returns the details screen it opens. */
    protected static ScheduleDetailsActivity openWorkOrder(ScheduleActivity home, String workOrderId) {
        ListView list = (ListView) home.findViewById(R.id.lv_schedules);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Rows that are not Schedule items are passed over.
            if (row instanceof Schedule
                    && workOrderId.equals(((Schedule) row).getWorkOrder().getId())) {
                // The row view is built fresh and the position doubles as its id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return follow(home, ScheduleDetailsActivity.class);
            }
        }
        throw new AssertionError("no row for work order " + workOrderId);
    }

    /** Logs in, opens the work order and starts the job: the customer profile it lands on. */
    protected CustomerProfileActivity startJob(String user, String password, String workOrderId) {
        ScheduleDetailsActivity details = openWorkOrder(logIn(user, password), workOrderId);
        details.findViewById(R.id.btn_start_job).performClick();
        return follow(details, CustomerProfileActivity.class);
    }

    /** Safety inspection of a new left door: estimates and designs are made per inspected door. */
    protected static void inspectLeftDoor(CustomerProfileActivity profile) {
        profile.findViewById(R.id.ibtn_safety_checklist).performClick();
        SafetyInspectionActivity inspection = follow(profile, SafetyInspectionActivity.class);
        inspection.findViewById(R.id.btn_new_door).performClick();
        Dialog door = ShadowDialog.getLatestDialog();
        door.findViewById(R.id.btn_left_door).performClick();
        ((EditText) door.findViewById(R.id.et_opener_type)).setText("Chain drive");
        door.findViewById(R.id.btn_inspect_door).performClick();
        follow(inspection, SafetyChecklistActivity.class).findViewById(R.id.btn_save_door).performClick();
    }

    /**
     * Robolectric's DownloadManager fetches nothing: plays the system's download service for the
     * requests the app enqueued (fetch, write to the request's destination, mark it successful).
     */
    protected static void completeDownloads(int count) throws IOException {
        ShadowDownloadManager downloads = shadowOf((DownloadManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        // Waits for exactly count requests; any other number times out.
        waitFor(count + " downloads enqueued", () -> downloads.getRequestCount() == count);
        // The request ids are read as 0 to count - 1.
        for (long id = 0; id < count; id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                // Writes the whole response to the destination, replacing any file there.
                Files.write(Paths.get(request.getDestination().getPath()), in.readAllBytes());
            }
            // Set only after the write, so the file exists by the time the status says done.
            request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        }
    }

    protected static String latestAlertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Null only when no alert dialog has been shown; a dialog with no message gives the text
        // "null".
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    protected static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
