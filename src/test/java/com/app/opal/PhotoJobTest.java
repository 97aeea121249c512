/*
 * Drives the camera from a started job's customer profile through the save-photo and door-designer
 * screens, then checks what reaches the server and the local design table. openCamera fires the
 * preview surface's callbacks, takePhoto snaps and follows to the save screen, and saveToCustomer
 * names the photo and returns to the profile. syncGallery runs BackgroundLocationService's gallery
 * download while the test completes the downloads, and the designer tests call it first so the
 * door lists have images. In the upload tests the photo leaves with an estimate: online through
 * the agreement flow, or offline through a queued estimate sent by InvoiceQueueHandler.
 */
package com.app.opal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import androidx.test.platform.app.InstrumentationRegistry;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.Pair;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.models.UploaderModel;
import com.app.opal.service.BackgroundLocationService;
import com.app.opal.service.InvoiceQueueHandler;
import com.cropper.CropImageView;
import com.cropper.cropwindow.edge.Edge;
import java.time.Duration;
import opalserver.Model.Upload;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

/** Photos from the camera icon of a started job: take one, save it for the customer, design a door on it. */
public class PhotoJobTest extends JobTestBase {

    /** The camera the customer profile opens, its preview surface ready. */
    private static SnapshotScreenActivity openCamera(CustomerProfileActivity profile) {
        profile.findViewById(R.id.img_camera_icon).performClick();
        SnapshotScreenActivity camera = follow(profile, SnapshotScreenActivity.class);
        // The preview's first child is the surface view, and its fake holder keeps the callbacks
        // the camera registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) ((ViewGroup) camera.findViewById(R.id.preview)).getChildAt(0)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // Each callback gets surfaceCreated from the test, as a real surface coming up would
            // deliver it, so the camera starts its preview.
            callback.surfaceCreated(holder);
        }
        return camera;
    }

    private static SaveCaptureImageScreenActivity takePhoto(CustomerProfileActivity profile) {
        SnapshotScreenActivity camera = openCamera(profile);
        camera.findViewById(R.id.btn_snapshot).performClick();
        return follow(camera, SaveCaptureImageScreenActivity.class);
    }

    private static CustomerProfileActivity saveToCustomer(SaveCaptureImageScreenActivity save, String name) {
        ((EditText) save.findViewById(R.id.et_image_name)).setText(name);
        // Saving to the customer returns to the profile, which the helper builds from the started
        // intent.
        save.findViewById(R.id.btn_save_to_customer).performClick();
        return follow(save, CustomerProfileActivity.class);
    }

    /** The gallery sync of the service the home screen starts; the test plays the system's download manager. */
    private static void syncGallery() throws Exception {
        // Creating the service starts its gallery sync, which enqueues the downloads through
        // DownloadManager.
        Robolectric.buildService(BackgroundLocationService.class).create();
        completeDownloads(7); // location 7's gallery images in the stand-in's seed
        LoginDao gallery = new LoginDao(null);
        waitFor("gallery paths", () -> {
            gallery.openDb();
            // The sync counts as done once no gallery row is listed with status "Failure"; the DAO
            // is opened and closed on each poll.
            boolean done = gallery.getGalleryImageListWithFailureFromDB("Failure").isEmpty();
            gallery.closeDB();
            return done;
        });
    }

    /** Door, colour, window, handle and hinge: the first of each list. */
    private static void designDoor(DoorDesignerScreenActivity designer) {
        for (int spinner : new int[] {R.id.spn_door, R.id.spn_color, R.id.spn_windows, R.id.spn_handles, R.id.spn_hinges}) {
            ((Spinner) designer.findViewById(spinner)).setSelection(1);
            // Idling after each pick lets the spinner's selection listener run before the next
            // spinner changes.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theCameraSwitchesItsFlashAndExitsBackToTheProfile() {
        SnapshotScreenActivity camera = openCamera(startJob("jtech", "door123", "1001"));
        // Each flash tap shows the other flash button, so two taps bring back the first one.
        camera.findViewById(R.id.btn_flash_off).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_flash).getVisibility());
        camera.findViewById(R.id.btn_flash).performClick();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.btn_flash_off).getVisibility());
        camera.findViewById(R.id.btn_snapshot).performClick();
        SaveCaptureImageScreenActivity save = follow(camera, SaveCaptureImageScreenActivity.class);
        // Exit on the save screen goes back to a new camera screen, and exit there goes back to
        // the profile.
        save.findViewById(R.id.btn_exit).performClick();
        SnapshotScreenActivity again = follow(save, SnapshotScreenActivity.class);
        again.findViewById(R.id.btn_exit).performClick();
        CustomerProfileActivity profile = follow(again, CustomerProfileActivity.class);
        // The profile is reopened with the job's work order 1001 and its customer 301.
        assertEquals("1001 301", profile.getIntent().getStringExtra("work_order_id") + " " + profile.getIntent().getStringExtra("customer_id"));
    }

    /** Photos go up once an estimate is saved: here an estimate only, completed from the customer review. */
    @Test
    public void aPhotoSavedForTheCustomerReachesTheServerWithTheEstimate() {
        CustomerProfileActivity profile = saveToCustomer(takePhoto(startJob("jtech", "door123", "1001")), "front door");
        Spinner history = (Spinner) profile.findViewById(R.id.spn_dropdown_bottom);
        // The history spinner fills in the background, and more than one row means the customer's
        // records arrived.
        waitFor("customer history", () -> history.getAdapter() != null && history.getAdapter().getCount() > 1);
        profile.findViewById(R.id.ibtn_recall_estimate).performClick();
        waitFor("open estimates", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.lv_recall_estimate) != null);
        ListView estimates = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_recall_estimate);
        // Row 0 is used when its view type is 0; otherwise the first estimate is taken to be at
        // row 1.
        int row = estimates.getAdapter().getItemViewType(0) == 0 ? 0 : 1;
        estimates.performItemClick(null, row, row);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        inspectLeftDoor(profile);
        profile.findViewById(R.id.ibtn_customer_review).performClick();
        CustomerReviewActivity review = follow(profile, CustomerReviewActivity.class);
        review.findViewById(R.id.ibtn_workorder_agreement).performClick();
        // The agreement alert's positive choice leads to the estimate-only popup instead of the
        // agreement.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        EstimateOnlyButtonPopupActivity only = follow(review, EstimateOnlyButtonPopupActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        // After Cancel, the latest dialog is the email confirmation, whose button sends the
        // estimate.
        ShadowDialog.getLatestDialog().findViewById(R.id.ibtn_email_address_is_correct).performClick();

        follow(only, RecapScreenActivity.class);
        Upload photo = server.photos().get(0);
        // The upload takes the entered name plus ".jpg" and is attached to customer 301.
        assertEquals("front door.jpg Customer 301", photo.name + " " + photo.addressableType + " " + photo.addressableId);
    }

    @Test
    public void aDoorDesignedFromTheGalleryIsSavedForTheInspectedDoorsTier() throws Exception {
        ScheduleActivity home = logIn("jtech", "door123");
        // The gallery is synced before the job opens, so the designer's lists can show downloaded
        // images.
        syncGallery();
        ScheduleDetailsActivity details = openWorkOrder(home, "1001");
        details.findViewById(R.id.btn_start_job).performClick();
        CustomerProfileActivity profile = follow(details, CustomerProfileActivity.class);
        // The inspected left door gives the Doors menu a tier to save the design under.
        inspectLeftDoor(profile);
        SaveCaptureImageScreenActivity save = takePhoto(profile);
        save.findViewById(R.id.btn_door_designer).performClick();
        DoorDesignerScreenActivity designer = follow(save, DoorDesignerScreenActivity.class);
        // Clearing old alerts lets the assertNull below see only alerts raised while designing.
        ShadowAlertDialog.reset();
        designDoor(designer);
        designer.findViewById(R.id.btn_add_door).performClick();
        // Half a second of looper time runs the delayed work that starts the second designer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        DoorDesignerScreenActivity second = follow(designer, DoorDesignerScreenActivity.class);
        designDoor(second);
        assertNull(latestAlertMessage());
        // Doors: the inspected door's Good tier takes the picked items and saves the design.
        second.findViewById(R.id.btn_doors).performClick();
        // The Doors button shows a popup whose content is the expandable list of doors and their
        // tiers.
        ExpandableListView doors = (ExpandableListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        doors.expandGroup(0);
        // With group 0 expanded, flat position 1 is that group's first child, which saves as tier
        // "1".
        doors.performItemClick(null, 1, 1);
        // One second of looper time lets the save run before the save screen is followed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        saveToCustomer(follow(second, SaveCaptureImageScreenActivity.class), "new door");

        SaveDesignDao designs = new SaveDesignDao(null);
        designs.openDb();
        SaveDesignModel saved = designs.getSavesDesignForCustomerReview("1001", "LEFT DOOR (LO)").get(0);
        designs.closeDB();
        // The saved row pairs tier "1" with the local path of the second designer's image URI.
        assertEquals("1 " + second.getIntent().getData().getPath(), saved.getGbbType() + " " + saved.getImage_Local_Path());
        Bitmap design = BitmapFactory.decodeFile(saved.getImage_Local_Path());
        // The test camera's photo is black: the gallery images lie over it.
        assertNotEquals(Color.BLACK, design.getPixel(design.getWidth() / 2, design.getHeight() / 2));
    }

    /**
     * The cropper rules the designer rests on: car 2 gives two door rectangles, the picked gallery
     * images lie in them, and its saved state keeps the rectangles through a re-layout.
     */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void theDesignerPlacesTwoDoorsAndKeepsThemThroughItsSavedState() throws Exception {
        CustomerProfileActivity profile = startJob("jtech", "door123", "1001");
        syncGallery();
        SaveCaptureImageScreenActivity save = takePhoto(profile);
        save.findViewById(R.id.btn_door_designer).performClick();
        DoorDesignerScreenActivity designer = follow(save, DoorDesignerScreenActivity.class);
        designer.findViewById(R.id.btn_car2).performClick();
        designDoor(designer);
        CropImageView crop = (CropImageView) designer.findViewById(R.id.crop_img_view);
        // x and y mark the centre of the crop window, whose edge coordinates are static on Edge.
        int x = (int) ((Edge.LEFT.getCoordinate() + Edge.RIGHT.getCoordinate()) / 2);
        int y = (int) ((Edge.TOP.getCoordinate() + Edge.BOTTOM.getCoordinate()) / 2);
        Bitmap drawn = crop.getDrawingCache();
        // Two pixels left of the left edge lies outside the window and samples the background.
        int gap = drawn.getPixel((int) Edge.LEFT.getCoordinate() - 2, y);
        assertNotEquals(gap, drawn.getPixel(x, y));
        // x mirrored across the view (width − x) lies right of the right edge, inside the second
        // door.
        assertTrue(crop.getWidth() - x > Edge.RIGHT.getCoordinate());
        assertNotEquals(gap, drawn.getPixel(crop.getWidth() - x, y));

        float right = Edge.RIGHT.getCoordinate();
        // State is saved first; then the view is measured and laid out 100 px larger each way, and
        // the right edge must not move.
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(designer, new Bundle());
        crop.measure(View.MeasureSpec.makeMeasureSpec(crop.getWidth() + 100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(crop.getHeight() + 100, View.MeasureSpec.EXACTLY));
        crop.layout(0, 0, crop.getWidth() + 100, crop.getHeight() + 100);
        assertEquals(right, Edge.RIGHT.getCoordinate(), 0f);
    }

    /** Offline, the estimate waits in the queue; its pass sends the estimate, then the photo, and drops the photo's row. */
    @Test
    public void theQueueSendsTheCustomerPhotoAfterAQueuedEstimateAndDropsItsRow() throws Exception {
        // The photo is saved for the customer before any estimate is queued.
        CustomerProfileActivity profile = saveToCustomer(takePhoto(startJob("jtech", "door123", "1001")), "front door");
        UploaderDao queue = new UploaderDao(null);
        queue.openDb();
        Pair job = new Pair();
        job.setWorkorderId("1001");
        // The work order is queued first, then an estimate upload with its JSON body.
        queue.insertWorkorderQueue(job);
        UploaderModel estimate = new UploaderModel();
        estimate.setWorkorderId("1001");
        estimate.setUploaderType("queue_save_estimate_checked");
        // The body carries the session id from the app's preferences, or an empty string if none
        // is stored.
        estimate.setJsonParams("{\"employee_id\": \"101\", \"mobile_session_id\": \"" + com.app.opal.utils.AppPreferences
                .getAppPreferences(profile).getString("mobile_session_id", "") + "\", \"invoice\": {\"workorder_id\": \"1001\","
                + " \"invoice_type\": \"2\"}, \"quantity\": [{\"item_id\": \"55\", \"quantity\": 1, \"rate\": \"120.00\"}]}");
        queue.insertUploaderInfo(estimate);
        queue.closeDB();

        new InvoiceQueueHandler(profile).startInvoiceQueueUpdates();
        // These checks follow the queue pass directly, with no polling.
        assertEquals(1, server.photos().size());
        assertEquals("Customer 301", server.photos().get(0).addressableType + " " + server.photos().get(0).addressableId);
        SaveDesignDao designs = new SaveDesignDao(null);
        designs.openDb();
        // After the send, the photo's design row for the work order is gone.
        assertTrue(designs.getSavesDesignForWorkOrderId("1001").isEmpty());
        designs.closeDB();
    }
}
