/*
 * Robolectric tests that log in, create BackgroundLocationService and then drive it the way a
 * device would: they switch the shadowed active network, make the test server unreachable or
 * reachable, and feed location fixes. Work done off the main thread is awaited by polling with
 * waitFor until the server or the local tables show its result. The network helper must be called
 * with true after the server is reachable again, because its connectivity broadcast is what sets
 * the queued offline work going. Each read of the database goes through query, which opens and
 * closes its own DAO.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import com.app.opal.asynctasks.CompleteJobAsyncTask;
import com.app.opal.dao.AbstractDao;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.ImageDetailModel;
import com.app.opal.service.BackgroundLocationService;
import com.app.opal.service.InvoiceQueueHandler;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import java.io.File;
import java.time.Duration;
import java.util.function.Function;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The background service as ScheduleActivity starts it once logged in. */
public class BackgroundServiceTest extends JobTestBase {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Builds the service and runs only its onCreate; no start intent is delivered.
     */
    private static void startService() {
        Robolectric.buildService(BackgroundLocationService.class).create();
    }

    /** No network (null) or wifi; wifi also sends the broadcast the system sends when a network connects. */
    private static void network(boolean on) {
        // The CONNECTED state makes NetworkUtils.isNetworkAvailable return true once this info is
        // the active one.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // With null the active network info is null, so the app sees no network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? wifi : null);
        if (on) {
            // Only going online broadcasts, so receivers are woken just when connectivity returns
            // and never when it is lost.
            app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi));
        }
    }

    /**
     * Each call clicks the pending button again and counts the rows of a freshly opened list, so
     * it can be polled inside waitFor.
     */
    private static int pendingRows(ScheduleActivity home) {
        home.findViewById(R.id.btn_pending).performClick();
        return ((ListView) follow(home, PendingActivity.class).findViewById(R.id.lv_pending_transactions)).getAdapter().getCount();
    }

    /**
     * closeDB sits in finally, so the DAO is closed even when the read throws.
     */
    private static <D extends AbstractDao, T> T query(D dao, Function<D, T> read) {
        dao.openDb();
        try {
            return read.apply(dao);
        } finally {
            dao.closeDB();
        }
    }

    private static <T> T schedules(Function<ScheduleDao, T> read) {
        return query(new ScheduleDao(app()), read);
    }

    @Test
    public void gpsFixIsKeptAndSent() {
        logIn("jtech", "door123");
        startService();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2672);
        fix.setLongitude(-97.7431);
        // The fix goes through the shadowed LocationManager, so the service receives it as it
        // would from GPS.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor("gps point", () -> !server.gpsPoints().isEmpty());
        // The service stores the coordinates as text in preferences, so these are plain string
        // comparisons of the values set above.
        assertEquals("30.2672", AppPreferences.getAppPreferences(app()).getString("lat", ""));
        assertEquals("-97.7431", AppPreferences.getAppPreferences(app()).getString("lon", ""));
        assertEquals("-97.7431", server.gpsPoints().get(0).lon);
        assertEquals("101", server.gpsPoints().get(0).employeeId);
    }

    @Test
    public void completionMadeWhileTheServerIsDownIsSentByTheService() {
        ScheduleActivity home = logIn("jtech", "door123");
        startService();
        ScheduleDetailsActivity details = openWorkOrder(home, "1001");
        details.findViewById(R.id.btn_start_job).performClick();
        CustomerProfileActivity profile = follow(details, CustomerProfileActivity.class);
        waitFor("job started", () -> "7".equals(server.workOrderStatus("1001")));
        // The server goes down only after the job has started, so the completion and the note
        // below cannot reach it.
        server.setAvailable(false);
        // Complete Job of an estimate-only job, as CompleteEstimateTask starts it once the estimate is saved
        CompleteJobAsyncTask complete = new CompleteJobAsyncTask(profile, "1001", null, "Updating workorder status, please wait...");
        complete.setParameters(schedules(d -> d.getUpdateCustomerInfo("301")), false, null, false, "txn-bg-1", 1);
        complete.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        RecapScreenActivity recap = follow(profile, RecapScreenActivity.class);
        // With no network the note is kept locally as an offline upload instead of being sent.
        network(false); // a note added on the recap with no network is kept as an offline upload
        recap.findViewById(R.id.btn_add_notes).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).setText("Call back about the opener");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_send).performClick();
        assertTrue(pendingRows(home) > 0);
        // The offline upload is queued under the same work order that was completed.
        assertEquals("1001", query(new UploaderDao(app()), UploaderDao::getQueuedWorkorders).get(0).getWorkorderId());

        server.setAvailable(true);
        // The server is reachable before the broadcast, so the queued work sent on reconnect can
        // succeed.
        network(true);
        waitFor("offline note", () -> server.customer("301").notes.stream().anyMatch(n -> n.note.equals("Call back about the opener")));
        waitFor("offline mobile status", () -> server.entries("mobile_status").stream()
                .anyMatch(e -> e.json.contains(Constants.INVOICE_DETAIL_SCREEN)));
        // Advances the main looper by the invoice queue's wait, so its delayed update runs without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(InvoiceQueueHandler.WAIT_BETWEEN_INVOICE_QUEUE_UPDATES));
        waitFor("queued job end", () -> server.workOrder("1001").jobEndTime != null);
        waitFor("pending list empty", () -> pendingRows(home) == 0);
        // Once every queued upload has been sent, getQueuedWorkorders returns null rather than an
        // empty list.
        assertNull(query(new UploaderDao(app()), UploaderDao::getQueuedWorkorders));
    }

    @Test
    public void scheduleLookupThatFailedIsRetriedWhenTheConnectionComesBack() {
        ScheduleActivity home = logIn("jtech", "door123");
        // With the server down the refresh fails and the lookup is stored in the schedule queue
        // with status "Failure".
        server.setAvailable(false);
        home.findViewById(R.id.btn_refresh).performClick();
        waitFor("failed lookup queued", () -> schedules(d -> d.getScheduleQueueList("Failure")) != null);
        // The transaction id is kept so the retried lookup can be matched on the server.
        String transactionId = schedules(d -> d.getScheduleQueueList("Failure")).get(0).getTransactionId();
        server.setAvailable(true);
        // A work order added after the failure can only appear locally if the retried lookup
        // stored fresh results.
        String added = server.addWorkOrder("101", "303", "Spring repair", "17:00", "18:00");
        startService();
        network(true);
        // ScheduleQueueThread deletes the entry only after a successful lookup, so an empty
        // "Failure" list (null) means the retry went through.
        waitFor("queued lookup sent", () -> schedules(d -> d.getScheduleQueueList("Failure")) == null);
        assertTrue(server.scheduleLookups().stream().anyMatch(l -> transactionId.equals(l.transactionId)));
        assertTrue(schedules(d -> d.isWorkorderExist(added)));
    }

    @Test
    public void customerEditedWithoutNetworkIsSentWhenTheConnectionComesBack() {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        profile.findViewById(R.id.ibtn_edit_customer).performClick();
        EditCustomerActivity edit = follow(profile, EditCustomerActivity.class);
        // The network is cut after the edit screen opens, so the save below has to be kept
        // offline.
        network(false);
        ((EditText) edit.findViewById(R.id.et_contact_first_name_edit)).setText("Johnny");
        edit.findViewById(R.id.ibtn_save).performClick();
        assertTrue(edit.isFinishing());
        // The screen closes although the server still has the old name, which shows the edit was
        // only saved locally.
        assertEquals("John", server.customer("301").firstName);
        startService();
        network(true);
        waitFor("offline edit sent", () -> "Johnny".equals(server.customer("301").firstName));
        // The offline mark is cleared only for a record the server accepted, so null here means
        // the resend was accepted.
        waitFor("offline mark cleared", () -> schedules(ScheduleDao::getOfflineUpdatedCustomers) == null);
    }

    @Test
    public void doorGalleryIsFetchedAndItsImagesCachedForTheDesigner() throws Exception {
        logIn("jtech", "door123");
        startService();
        completeDownloads(7); // location 7's gallery images in the stand-in's seed
        for (String item : new String[]{"51", "52"}) {
            // Downloads run in the background, so each item is polled until its status is
            // "Success".
            waitFor("image " + item + " cached", () -> "Success".equals(query(new LoginDao(app()), d -> d.getDoorGalelryImage(item)).getDownloadStatus()));
            ImageDetailModel door = query(new LoginDao(app()), d -> d.getDoorGalelryImage(item));
            assertTrue(door.getImageUrl().endsWith("/gallery/7/" + item + ".png"));
            // A non-empty file at the stored local path shows the image was actually written.
            assertTrue(new File(door.getImageLocalPath()).length() > 0);
        }
    }
}
