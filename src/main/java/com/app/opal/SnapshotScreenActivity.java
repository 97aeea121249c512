/*
 * Camera screen that is opened from one of several form screens: onCreate reads that screen's
 * extras into fields, builds the buttons, then creates the Preview, to which accelerometer
 * readings are forwarded while the activity is resumed. The customer, work order and invoice
 * fields are held only so they can be passed on. Back and Exit send them to the screen named by
 * strPreviousActivity. After a capture, processCapturedImage writes a JPEG into the app's external
 * Pictures folder and opens SaveCaptureImageScreenActivity with the same fields. Zoom and focus
 * seekbars are driven through their listeners, so moving a bar is what changes the camera.
 */
package com.app.opal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.preview.MyApplicationInterface;
import com.app.opal.preview.Preview;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.utils.Transactor;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * This activity manages the device camera.
 * 
 */
public class SnapshotScreenActivity extends AbstractActivity{

	/**
	 * After either flash button is clicked, exactly one of btnCameraFlashOn and btnCameraStopFlash
	 * is visible, so the pair acts as a single toggle.
	 */
	private Button btnExit, btnSnapshot, btnCameraFlashOn, btnCameraStopFlash;
	private Activity activity;
	/**
	 * Records the last flash mode requested: true after "flash_on", false after "flash_off".
	 */
	private boolean flashFlag;
	/**
	 * App-specific external Pictures directory, created in initUI; every captured JPEG is written
	 * here.
	 */
	private File storageDir;
	/**
	 * strPreviousActivity decides which extras onCreate reads and which screen Back and Exit
	 * launch; it is compared case-insensitively against fixed screen names.
	 */
	public String strCustomerId, strWorkorderId, strPreviousActivity;
	/**
	 * Holds only a file name of the form "ic_<millis>.jpg", with no directory.
	 */
	public String path="";
	/**
	 * The image file most recently written; updateMediaGallery and the posted hand-off runnable
	 * both read it.
	 */
	File file=null;

	/**
	 * Caller state that is never changed here; it is passed back to the caller or forwarded to the
	 * save screen, and stays null when the caller did not send it.
	 */
	private SafetyAnswersHeader answersHeader;
	private BasicCustomer customer;
	private Address address;
	private Email dbEmail;
	public String existingInvoiceStatus;
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * mSensorAccelerometer stays null on devices that report no default accelerometer.
	 */
	private SensorManager mSensorManager = null;
	private Sensor mSensorAccelerometer = null;

	/**
	 * Both are created in initCameraSupport, after setContentView, so the preview container view
	 * already exists.
	 */
	private MyApplicationInterface applicationInterface = null;
	private Preview preview = null;
	private boolean supports_camera2 = false;

	/**
	 * Passes each accelerometer reading straight to the preview; it is only registered between
	 * onResume and onPause, by which time onCreate has built the preview.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			preview.onAccelerometerSensorChanged(event);
		}

		@
				Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};


	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		activity = this;
		storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		setContentView(R.layout.activity_snapshot_screen);
		Bundle extras = getIntent().getExtras();
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


		/*Get Intent Extras*/
		if (extras != null) {
			// Each caller sends different key names: the two safety screens send "CustomerID",
			// while the profile and door measurement screens send "customer_id" and
			// "work_order_id". A missing or unrecognised name leaves every field null.
			strPreviousActivity = getIntent().getExtras().getString("PreActivity");
			if(strPreviousActivity!=null){
				if(strPreviousActivity.equalsIgnoreCase("SafetyInspectionActivity")){
					strCustomerId = getIntent().getExtras().getString("CustomerID");
				}else if(strPreviousActivity.equalsIgnoreCase("SafetyChecklistActivity")){
					// The checklist also hands over its answers header, which is returned
					// unchanged on Back or Exit.
					answersHeader = (SafetyAnswersHeader) extras.getSerializable("safety_answers_header");
					strCustomerId = getIntent().getExtras().getString("CustomerID");
				}

				if(strPreviousActivity.equalsIgnoreCase("CustomerProfileActivity")){
					strWorkorderId = extras.getString("work_order_id");
					strCustomerId = extras.getString("customer_id");
				}

				if(strPreviousActivity.equalsIgnoreCase("DoorMeasurementFormActivity")){
					strWorkorderId = extras.getString("work_order_id");
					strCustomerId = extras.getString("customer_id");
				}
				// The invoice and preconfirmation screens send the same five extras; the job
				// estimate screen sends only the customer.
				if (strPreviousActivity.equalsIgnoreCase("InvocieDetailActivity")) {
					if (extras != null) {
						strWorkorderId = extras.getString("work_order_id");
						customer = (BasicCustomer) extras.getSerializable("customer");
						address = (Address) extras.getSerializable("address");
						dbEmail = (Email) extras.getSerializable("email");
						existingInvoiceStatus = extras.getString("invoice_status");
					}
				}
				if (strPreviousActivity.equalsIgnoreCase("JobEstimateActivity")) {
					if (extras != null) {
						customer = (BasicCustomer) extras.getSerializable("customer");
						Logger.debug("2 customer ==== " + customer);
					}
				}
				if (strPreviousActivity.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
					if (extras != null) {
						strWorkorderId = extras.getString("work_order_id");
						customer = (BasicCustomer) extras.getSerializable("customer");
						address = (Address) extras.getSerializable("address");
						dbEmail = (Email) extras.getSerializable("email");
						existingInvoiceStatus = extras.getString("invoice_status");
						Logger.debug("2 strWorkorderId ==== " + strWorkorderId);
						Logger.debug("2 customer ==== " + customer);
						Logger.debug("2 address ==== " + address);
						Logger.debug("2 existingInvoiceStatus ==== " + existingInvoiceStatus);
					}
				}
			}
		}
		// initUI must run first because it creates storageDir; initCameraSupport then attaches the
		// preview to the layout inflated above.
		this.initUI();
		this.initCameraSupport(savedInstanceState);
	}

	@Override
	public void initUI() {
		super.initUI();
		// mkdirs returns false when the folder already exists; the result is ignored, so repeat
		// launches are harmless.
		storageDir.mkdirs();

		btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(new ExitButtonOnClickListener());

		btnSnapshot = (Button) findViewById(R.id.btn_snapshot);
		btnSnapshot.setOnClickListener(new TakePhotoClickListener());

		btnCameraFlashOn = (Button) findViewById(R.id.btn_flash);
		btnCameraFlashOn.setOnClickListener(new FlashButtonListener());

		btnCameraStopFlash = (Button) findViewById(R.id.btn_flash_off);
		btnCameraStopFlash.setOnClickListener(new FlashOffButtonListener());
	}

	/**
	 * The application interface is built first because the Preview constructor takes it; the saved
	 * state is passed to both so they can restore.
	 */
	private void initCameraSupport(Bundle savedInstanceState) {
		this.applicationInterface = new MyApplicationInterface(this, savedInstanceState);
		this.initCamera2Support();
		this.mSensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		if (this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null) {
			this.mSensorAccelerometer = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		}

		this.preview = new Preview(this.applicationInterface, savedInstanceState, ((ViewGroup) this.findViewById(R.id.preview)));
	}

	/**
	 * Camera2 is switched off by a constant; supportsCamera2 reports this value.
	 */
	private void initCamera2Support() {
		// the Camera2 API is kept disabled
		this.supports_camera2 = false;
	}


	/*
	 * Sets up the zoom and focus seek bars for the current camera
	 */
	public void cameraSetup() {
		// Syncs both seekbars to the camera's current state. Listeners are detached while values
		// are set, so the initial setup does not send zoom or focus commands back to the camera.
		SeekBar zoomSeekBar = (SeekBar) this.findViewById(R.id.zoom_seek_bar);
		if (this.preview.supportsZoom()) {
			zoomSeekBar.setOnSeekBarChangeListener(null); // disable listener
			// before
			// changing
			// seekbar
			// properties,
			// to avoid
			// callback
			// to
			// onProgressChanged()
			zoomSeekBar.setMax(this.preview.getMaxZoom());
			// The zoom bar is inverted: progress = maxZoom - currentZoom. With max 10 and zoom 3
			// the bar shows 7, and dragging to 9 calls zoomTo(1).
			zoomSeekBar.setProgress(this.preview.getMaxZoom() - this.preview.getCameraController().getZoom());
			zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar arg0) {
				}

				@Override
				public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
					preview.zoomTo(preview.getMaxZoom() - progress);
				}
			});
		} else {
			// GONE removes the bar from the layout entirely when the camera has no zoom.
			zoomSeekBar.setVisibility(View.GONE);
		}

		SeekBar focusSeekBar = (SeekBar) this.findViewById(R.id.focus_seek_bar);
		// The focus bar spans 0 to the preview's minimum focus distance, placed on the non-linear
		// curve by setProgressSeekbarScaled.
		focusSeekBar.setOnSeekBarChangeListener(null); // disable listener
		// before changing seekbar
		// properties, to avoid callback
		// to onProgressChanged()
		setProgressSeekbarScaled(focusSeekBar, 0.0, this.preview.getMinimumFocusDistance(), this.preview.getCameraController().getFocusDistance());
		focusSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar arg0) {
				// no need to handle this, as we always get a final call to
				// onProgressChanged with the final value
			}

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
			}

			@Override
			public void onProgressChanged(SeekBar arg0, int progress, boolean fromUser) {
				// Progress 0..100 becomes a fraction, goes through the exponential curve, then is
				// multiplied by the minimum focus distance. Progress 50 gives 0.5, then (100^0.5 -
				// 1) / 99 ≈ 0.0909, which is about 0.91 when the minimum focus distance is 10.
				double frac = (double) progress / 100.0;

				double scaled_frac = seekbarScaling(frac);

				double real_dist = scaled_frac * preview.getMinimumFocusDistance();
				preview.setFocusDistance((float) real_dist);
			}
		});
		// Shown only when the focus value is "focus_mode_manual2"; INVISIBLE keeps the bar's space
		// in the layout, unlike the GONE used for zoom.
		focusSeekBar.setVisibility(this.preview.getCurrentFocusValue() != null && getPreview().getCurrentFocusValue().equals("focus_mode_manual2") ? View.VISIBLE : View.INVISIBLE); // visible only in manual focus mode


	}

	/**
	 * Normalises value into 0..1 over scale_min..scale_max and applies the inverse curve. It
	 * rounds by adding 0.5 before truncating, then clamps to 0..100. For 0.909 in 0..10: 0.0909,
	 * then 1 + 99 × 0.0909 = 10, log(10) / log(100) = 0.5, giving 50. A zero-width range yields
	 * NaN or infinity; the int cast turns these into 0 or Integer.MAX_VALUE, and the clamp keeps
	 * the result in range.
	 */
	private void setProgressSeekbarScaled(SeekBar seekBar, double scale_min, double scale_max, double value) {
		seekBar.setMax(100);
		int seek_value = (int) (0.5 + 100.0 * seekbarScalingInverse((value - scale_min) / (scale_max - scale_min)));
		if (seek_value < 0) seek_value = 0;
		else if (seek_value > 100) seek_value = 100;
		seekBar.setProgress(seek_value);
	}

	/**
	 * Exact inverse of seekbarScaling: log base 100 of (1 + 99s), mapping 0 to 0 and 1 to 1.
	 */
	private static double seekbarScalingInverse(double scaling) {
		return Math.log(1.0 + 99.0 * scaling) / Math.log(100.0);
	}

	/**
	 * Maps 0..1 onto 0..1 exponentially: 0 → 0, 0.5 → about 0.091, 1 → 1. The lower half of the
	 * bar therefore covers under a tenth of the range.
	 */
	private static double seekbarScaling(double frac) {
		// For various seekbars, we want to use non-linear scaling, so user has
		// more control at the lower end
		return (Math.pow(100.0, frac) - 1.0) / 99.0;
	}

	/**
	 * Lowering progress by one raises the zoom by one step, because the zoom bar is inverted.
	 */
	public void zoomIn() {
		changeSeekbar(R.id.zoom_seek_bar, -1);
	}

	public void zoomOut() {
		changeSeekbar(R.id.zoom_seek_bar, 1);
	}


	/**
	 * Moves the focus bar rather than the camera; the bar's listener converts the new position
	 * into a focus distance.
	 */
	void changeFocusDistance(int change) {
		changeSeekbar(R.id.focus_seek_bar, change);
	}


	public boolean supportsCamera2() {
		return this.supports_camera2;
	}


	/**
	 * Re-derives the inverted progress from the camera's current zoom so the bar matches a zoom
	 * changed by other means.
	 */
	public void setSeekbarZoom() {
		SeekBar zoomSeekBar = (SeekBar) findViewById(R.id.zoom_seek_bar);
		zoomSeekBar.setProgress(getPreview().getMaxZoom() - getPreview().getCameraController().getZoom());
	}

	public Preview getPreview() {
		return this.preview;
	}

	public MyApplicationInterface getApplicationInterface() {
		return this.applicationInterface;
	}


	/**
	 * Clamps the new position to 0..max and calls setProgress only when it differs, so the
	 * attached listener acts only on real moves. At progress 0 with change -1 the value stays 0
	 * and nothing is sent.
	 */
	public void changeSeekbar(int view_id, int change) {
		SeekBar seekBar = (SeekBar) findViewById(view_id);
		int old_value = seekBar.getProgress();
		int new_value = old_value + change;
		if (new_value < 0) {
			new_value = 0;
		} else if (new_value > seekBar.getMax()) {
			new_value = seekBar.getMax();
		}
		if (new_value != old_value) {
			seekBar.setProgress(new_value);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@
			Override
	protected void onResume() {
		super.onResume();
		// Readings arrive only while the activity is resumed; the preview resumes after the
		// listener is in place.
		this.mSensorManager.registerListener(this.accelerometerListener, this.mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		this.preview.onResume();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@
			Override
	protected void onPause() {
		super.onPause();
		// Unregistering before pausing the preview stops readings from reaching a paused camera.
		this.mSensorManager.unregisterListener(this.accelerometerListener);
		this.preview.onPause();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@
			Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The preview recomputes its display orientation before the framework handles the new
		// configuration.
		this.preview.setCameraDisplayOrientation();
		super.onConfigurationChanged(newConfig);
	}

	private void takePicture() {
		this.preview.takePicturePressed();
	}

	@Override
	public void onBackPressed() {
		// Starts a fresh instance of the calling screen with its original extras rather than
		// returning to an existing one. For the safety screens the id goes out as "customer_id",
		// although they sent "CustomerID". The activity finishes in every case, including when no
		// caller name was given.
		Intent intent = null;
		Bundle bundle = new Bundle();

		if(strPreviousActivity!=null){
			if(strPreviousActivity.equalsIgnoreCase("CustomerProfileActivity")){
				Bundle CustomerProfileBundle = new Bundle();
				Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = "+strCustomerId);
				CustomerProfileBundle.putString("customer_id", strCustomerId);
				CustomerProfileBundle.putString("work_order_id", strWorkorderId);
				intent = new Intent(activity, CustomerProfileActivity.class);
				intent.putExtras(CustomerProfileBundle);
			}else if(strPreviousActivity.equalsIgnoreCase("InvocieDetailActivity")){
				intent = new Intent(activity, InvocieDetailActivity.class);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status", existingInvoiceStatus);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("JobEstimateActivity")){
				Logger.debug("3 customer ==== "+customer);
				intent = new Intent(activity, JobEstimateActivity.class);
				bundle.putSerializable("customer", customer);
				intent.putExtras(bundle);
			}else if (strPreviousActivity.equalsIgnoreCase("SafetyChecklistActivity")) {
				bundle.putSerializable("safety_answers_header", answersHeader);
				bundle.putString("customer_id", strCustomerId);
				intent = new Intent(activity, SafetyChecklistActivity.class);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("SafetyInspectionActivity")){
				bundle.putString("customer_id", strCustomerId);
				intent = new Intent(activity, SafetyInspectionActivity.class);
				intent.putExtras(bundle);
			} else if (strPreviousActivity.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
				Logger.debug("3 strWorkorderId ==== " + strWorkorderId);
				Logger.debug("3 customer ==== " + customer);
				Logger.debug("3 address ==== " + address);
				Logger.debug("3 existingInvoiceStatus ==== " + existingInvoiceStatus);
				intent = new Intent(activity, WorkorderPreconfirmationActivity.class);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status", existingInvoiceStatus);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("DoorMeasurementFormActivity")){
				Bundle CustomerProfileBundle = new Bundle();
				Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = "+strCustomerId);
				CustomerProfileBundle.putString("customer_id", strCustomerId);
				CustomerProfileBundle.putString("work_order_id", strWorkorderId);
				intent = new Intent(activity, DoorMeasurementFormActivity.class);
				intent.putExtras(CustomerProfileBundle);
			}
			startActivity(intent);
		}

		activity.finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d("CAMERA","Destroy");
	}

	private void updateMediaGallery() {
		// Asks the media scanner to index the saved file so it shows up in gallery apps.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
	}


	/**
	 * Uses the same caller routing and extras as onBackPressed, then finishes this screen.
	 */
	private class ExitButtonOnClickListener implements View.OnClickListener {

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		public void onClick(View v) {

			Intent intent = null;

			Bundle bundle = new Bundle();

			if(strPreviousActivity.equalsIgnoreCase("CustomerProfileActivity")){
				Bundle CustomerProfileBundle = new Bundle();
				Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = "+strCustomerId);
				CustomerProfileBundle.putString("customer_id", strCustomerId);
				CustomerProfileBundle.putString("work_order_id", strWorkorderId);
				intent = new Intent(activity, CustomerProfileActivity.class);
				intent.putExtras(CustomerProfileBundle);
			}else if(strPreviousActivity.equalsIgnoreCase("InvocieDetailActivity")){
				intent = new Intent(activity, InvocieDetailActivity.class);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status", existingInvoiceStatus);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("JobEstimateActivity")){
				Logger.debug("4 customer ==== "+ customer);
				intent = new Intent(activity, JobEstimateActivity.class);
				bundle.putSerializable("customer", customer);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("SafetyChecklistActivity")){
				bundle.putSerializable("safety_answers_header", answersHeader);
				bundle.putString("customer_id", strCustomerId);
				intent = new Intent(activity, SafetyChecklistActivity.class);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("SafetyInspectionActivity")){
				bundle.putString("customer_id", strCustomerId);
				intent = new Intent(activity, SafetyInspectionActivity.class);
				intent.putExtras(bundle);
			} else if (strPreviousActivity.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
				intent = new Intent(activity, WorkorderPreconfirmationActivity.class);
				Logger.debug("4 strWorkorderId ==== " + strWorkorderId);
				Logger.debug("4 customer ==== " + customer);
				Logger.debug("4 address ==== " + address);
				Logger.debug("4 existingInvoiceStatus ==== " + existingInvoiceStatus);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status", existingInvoiceStatus);
				intent.putExtras(bundle);
			}else if(strPreviousActivity.equalsIgnoreCase("DoorMeasurementFormActivity")){
				Bundle CustomerProfileBundle = new Bundle();
				Logger.debug("SaveToCustomerButtonOnClickListener strCustomerId = "+strCustomerId);
				CustomerProfileBundle.putString("customer_id", strCustomerId);
				CustomerProfileBundle.putString("work_order_id", strWorkorderId);
				intent = new Intent(activity, DoorMeasurementFormActivity.class);
				intent.putExtras(CustomerProfileBundle);
			}
			startActivity(intent);
			activity.finish();
		}
	}

	private class TakePhotoClickListener implements View.OnClickListener {

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		public void onClick(View v) {
			// Capture is handed to the preview; this screen only saves and forwards the image once
			// processCapturedImage receives the bytes.
			takePicture();
			btnSnapshot.setEnabled(true);
		}
	}

	private class FlashButtonListener implements View.OnClickListener {

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		public void onClick(View imagebutton) {

			// Clicking the button shown while flash is on requests "flash_off" and swaps in the
			// off button; FlashOffButtonListener does the reverse.
			flashFlag = false;

			preview.setFlash("flash_off");

			btnCameraStopFlash.setVisibility(View.VISIBLE);
			btnCameraFlashOn.setVisibility(View.GONE);
		}
	}

	private class FlashOffButtonListener implements View.OnClickListener {

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		public void onClick(View imagebutton) {

			flashFlag = true;

			preview.setFlash("flash_on");

			btnCameraStopFlash.setVisibility(View.GONE);
			btnCameraFlashOn.setVisibility(View.VISIBLE);
		}
	}

	public void processCapturedImage(final byte[] _data) {

			// Decodes the full image, then decodes again with inJustDecodeBounds, which reads only
			// the dimensions. It then copies the bitmap at those dimensions through a matrix
			// rotated by 0 degrees, and copies it once more at full size.
			Bitmap bitmap = BitmapFactory.decodeByteArray(_data, 0, _data.length);

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;

			BitmapFactory.decodeByteArray(_data, 0, _data.length, options);

			Matrix matrix = new Matrix();
			matrix.postRotate(0);

			int height, width;
			width = options.outWidth;
			height = options.outHeight;
			Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

			Log.d("mx",bitmap.toString() + "BitmapSize = " + bitmap.getWidth() + "," + bitmap.getHeight());
			Log.d("mx",bitmap.toString() + "scaledBitmap = " + scaledBitmap.getWidth() + "," + scaledBitmap.getHeight());

			Bitmap croppedBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());


			// The file name is built from the current clock in milliseconds inside storageDir.
			file = new File(storageDir,"ic_" + System.currentTimeMillis() + ".jpg");
			path="ic_" + System.currentTimeMillis() + ".jpg";

			Log.d("mx",bitmap.toString() + "croppedBitmap = " + croppedBitmap.getWidth() + "," + croppedBitmap.getHeight());

			FileOutputStream outStream;

			// Saved at JPEG quality 100. Write failures are only printed, and the method still
			// goes on to the hand-off.
			try {
				outStream = new FileOutputStream(file);
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				updateMediaGallery();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}

			// The bitmap is left in the shared Transactor object as well as on disk.
			Transactor.get().capturedImage = croppedBitmap;

			// Open the save screen with the captured image
			Handler handler = new Handler();
			// A Handler made without arguments posts to the calling thread's Looper, so the screen
			// switch runs after this method returns.
			handler.post(new Runnable() {

				@Override
				public void run() {
					// The image URI and path are published through static Constants fields, not
					// intent extras.
					Constants.URI_CPTURED_IMAGE = Uri.fromFile(file);
					Constants.STR_CPTURED_IMAGE = file.getPath();
					Logger.debug("@@@@ strPreviousActivity = " + strPreviousActivity);
					Logger.debug("@@@@ strCustomerId = " + strCustomerId);
					// All caller fields are packed whatever the caller was, and unset ones go in
					// as null. "customer" and "work_order_id" are each put twice with the same
					// value, so the second put changes nothing.
					Bundle bundle = new Bundle();
					bundle.putSerializable("safety_answers_header", answersHeader);
					bundle.putString("customer_id", strCustomerId);
					bundle.putString("work_order_id", strWorkorderId);
					Logger.debug("5 customer ==== " + customer);
					bundle.putSerializable("customer", customer);
					bundle.putSerializable("customer", customer);
					bundle.putSerializable("email", dbEmail);
					bundle.putSerializable("address", address);
					bundle.putString("work_order_id", strWorkorderId);
					bundle.putString("invoice_status", existingInvoiceStatus);
					Intent intent = new Intent(activity, SaveCaptureImageScreenActivity.class);
					intent.setType("/*image");
					intent.putExtra("Activity", "SnapShotScreen");
					intent.putExtra("CustomerID", strCustomerId);
					// The original caller's name travels under "PreviousActivity", a different key
					// from the "PreActivity" this screen reads.
					intent.putExtra("PreviousActivity", strPreviousActivity);
					intent.putExtras(bundle);
					startActivity(intent);
					// Finishing removes the camera screen from the back stack, so leaving the save
					// screen does not come back here.
					activity.finish();
				}
			});
		}
	}
