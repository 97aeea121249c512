package com.app.opal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.app.opal.dao.SaveDesignDao;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.preview.Preview;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes one picture of the current door for the door measurement form. The JPEG is saved as a
 * file, recorded in Save_Design as the work order's "DoorMeasurement" image for that door, and
 * the form is opened again with it.
 */
public class TakePictureScreenActivity extends AbstractActivity implements Preview.ApplicationInterface {

	private static final String ADDRESSABLE_TYPE_DOOR_MEASUREMENT = "DoorMeasurement";

	private Activity activity;
	private AppPreferences appPreferences;
	private Button btnTakePicture, btnExit;
	private String strCustomerId, strWorkorderId, strCurrentDoor;
	private File storageDir;

	private Preview preview = null;
	private SensorManager mSensorManager = null;
	private Sensor mSensorAccelerometer = null;

	/**
	 * Registered only in onResume, after onCreate has made preview, so preview is never null here.
	 */
	private SensorEventListener accelerometerListener = new SensorEventListener() {
		public void onSensorChanged(SensorEvent event) {
			preview.onAccelerometerSensorChanged(event);
		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		setContentView(R.layout.activity_take_picture);
		appPreferences = AppPreferences.getAppPreferences(getApplicationContext());

		// The form and CompleteEstimateTask look the image up by the work order in preferences.
		strWorkorderId = appPreferences.getString("work_order_id", "");
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strCustomerId = extras.getString("customer_id");
			strCurrentDoor = extras.getString("current_door");
		}
		Logger.debug("TakePictureScreen strWorkorderId = " + strWorkorderId + ", strCurrentDoor = " + strCurrentDoor);

		initUI();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Created last, after the layout is set and the sensor is looked up.
		preview = new Preview(this, savedInstanceState, (ViewGroup) findViewById(R.id.preview));
	}

	@Override
	public void initUI() {
		super.initUI();
		storageDir.mkdirs();

		btnTakePicture = (Button) findViewById(R.id.btn_take_picture);
		btnTakePicture.setOnClickListener(new TakePictureClickListener());

		btnExit = (Button) findViewById(R.id.btn_exit);
		btnExit.setOnClickListener(new ExitButtonOnClickListener());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A device without an accelerometer gets no listener; the preview runs without it.
		if (mSensorAccelerometer != null) {
			mSensorManager.registerListener(accelerometerListener, mSensorAccelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		}
		preview.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mSensorManager.unregisterListener(accelerometerListener);
		preview.onPause();
	}

	@Override
	public void onBackPressed() {
		// Back acts like Exit: the form reopens with no new picture.
		returnToForm(null);
	}

	/**
	 * This screen has no zoom or focus controls, so there is nothing to set up.
	 */
	@Override
	public void cameraSetup() {
	}

	/**
	 * Writes the JPEG as it came from the camera, records it for this work order and door, and
	 * goes back to the form. If the file cannot be written the screen stays, so the picture can
	 * be taken again.
	 */
	@Override
	public void onPictureTaken(byte[] data) {
		// The name carries no extension; only the local path ends in ".jpg".
		String imageName = "door_" + System.currentTimeMillis();
		File file = new File(storageDir, imageName + ".jpg");
		try {
			FileOutputStream outStream = new FileOutputStream(file);
			outStream.write(data);
			outStream.flush();
			outStream.close();
		} catch (IOException e) {
			Logger.debug("TakePictureScreen could not save " + file.getAbsolutePath() + ": " + e.getMessage());
			// Nothing is recorded and the screen stays open.
			return;
		}

		SaveDesignModel saveDesign = new SaveDesignModel();
		saveDesign.setWorkOrder_ID(strWorkorderId);
		saveDesign.setAddressable_Type(ADDRESSABLE_TYPE_DOOR_MEASUREMENT);
		saveDesign.setDoorName(strCurrentDoor);
		saveDesign.setImage_Name(imageName);
		saveDesign.setImage_Local_Path(file.getAbsolutePath());
		String transactionId = appPreferences.getString("transaction_id", "");
		// The transaction id is set only when the preference is non-empty.
		if (transactionId != null && !transactionId.equals("")) {
			saveDesign.setTransactionId(transactionId);
		}

		// One image per work order, door and type: a new picture replaces the row of the last one.
		SaveDesignDao saveDesignDao = new SaveDesignDao(activity);
		saveDesignDao.openDb();
		// The row is found by work order, door name and type, matching what is set above.
		if (saveDesignDao.isDoorImageExist(strWorkorderId, strCurrentDoor, ADDRESSABLE_TYPE_DOOR_MEASUREMENT)) {
			saveDesignDao.updateSaveDesignInfo(saveDesign);
		} else {
			saveDesignDao.insertSavedImageCustomerOrInvoice(saveDesign);
		}
		saveDesignDao.closeDB();

		returnToForm(file.getAbsolutePath());
	}

	/**
	 * The form finished itself before opening this screen, so it is started again for the same
	 * door; savedImage is the new picture's path, or null when none was taken.
	 */
	private void returnToForm(String savedImage) {
		Bundle bundle = new Bundle();
		bundle.putString("customer_id", strCustomerId);
		// The form gets the work order id in the bundle as well as from preferences.
		bundle.putString("work_order_id", strWorkorderId);
		bundle.putString("current_door", strCurrentDoor);
		if (savedImage != null) {
			bundle.putString("saved_image", savedImage);
		}
		Intent intent = new Intent(activity, DoorMeasurementFormActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
		// Finished so the camera screen is not left under the reopened form.
		activity.finish();
	}

	private class TakePictureClickListener implements View.OnClickListener {

		public void onClick(View v) {
			preview.takePicturePressed();
		}
	}

	private class ExitButtonOnClickListener implements View.OnClickListener {

		public void onClick(View v) {
			returnToForm(null);
		}
	}
}
