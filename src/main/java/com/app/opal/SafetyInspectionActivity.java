/*
 * Runs the screen that starts safety inspections for one customer and work order. It fills the
 * employee header from stored preferences, and its buttons let the user start a new door, recall a
 * saved door, or delete one. A new or recalled SafetyAnswersHeader goes in a Bundle, with the
 * customer id, to SafetyChecklistActivity. Recall and delete share one dialog built by
 * showDoorsSpinner, and a type flag picks what its action button does. Dialog views live in
 * fields, so each listener works on the views of the dialog built most recently.
 */
package com.app.opal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.adapters.LoadDoorAdapter;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;

import java.util.List;

public class SafetyInspectionActivity extends AbstractActivity {

	private ImageView imgCameraIcon;
	private Context context;
	private TextView txtEmployeeName;
	private Button btnNewDoor, btnLoadDoor, btnDeleteDoor, btnExitChecklist,
			btnCancel, btnInspectDoor, btnLeftDoor, btnRightDoor,
			btnCenterDoor;
	private String strCustomerId;
	private String strWorkorderId;
	private Spinner spnDoors;
	private EditText etdoorName;
	private EditText etopenerType;
	private Activity activity;
	private Dialog newDoorDialog, loadDoorDialog;

	/**
	 * Mode flags passed to showDoorsSpinner. The two values must stay distinct because the recall
	 * button's handler branches on which one it was given.
	 */
	private int DELETE_DOOR_INSPECTION = 1;
	private int LOAD_DOOR_INSPECTION = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_safety_inspection);

		activitiesStack.push(this);
		// initUI must run before getBundleData. getBundleData writes to txtEmployeeName and passes
		// context, and both are assigned in initUI, so the reverse order would dereference null
		// fields.
		initUI();
		getBundleData();
	}

	private void getBundleData() {
		// The launching Intent must carry extras. getExtras() returns null when none were set, and
		// this line would then throw.
		strCustomerId = getIntent().getExtras().getString("customer_id");
		AppPreferences appPreferences = AppPreferences
				.getAppPreferences(SafetyInspectionActivity.this);
		// The work order id comes from app preferences rather than the Intent, and is null if it
		// was never stored. It scopes every door lookup and every new header below.
		strWorkorderId = appPreferences.getString("work_order_id", null);

		AppPreferences sharedPreferences = AppPreferences.getAppPreferences(SafetyInspectionActivity.this);
		String employeeName = sharedPreferences.getString("login_employee_name", "");
		// The header is set only for a non-empty stored name. Otherwise the text view keeps its
		// layout text.
		if(employeeName!=null && !employeeName.equals("")){

			// The location name is read from the database up to three times. When it is non-empty
			// it is shown on a second line, e.g. "NAME\nLOCATION".
			if(CommonUtils.getLocationNameFromDB(context)!=null &&
					!CommonUtils.getLocationNameFromDB(context).equalsIgnoreCase("")){
				txtEmployeeName.setText(employeeName + "\n" + CommonUtils.getLocationNameFromDB(context));
			}
			else {

				txtEmployeeName.setText("" + employeeName);
			}
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.sefety_inspection, menu);
		return true;
	}

	@Override
	public void initUI() {
		context = this;
		txtEmployeeName = (TextView) findViewById(R.id.txt_employee_name);
		btnNewDoor = (Button) findViewById(R.id.btn_new_door);
		btnNewDoor.setOnClickListener(new newDoorClickListener());

		btnLoadDoor = (Button) findViewById(R.id.btn_load_door);
		btnLoadDoor.setOnClickListener(new LoadDoorClickListener());

		btnDeleteDoor = (Button) findViewById(R.id.btn_delete_door);
		btnDeleteDoor.setOnClickListener(new DeleteDoorClickListener());

		btnExitChecklist = (Button) findViewById(R.id.btn_exit_checklist);
		btnExitChecklist.setOnClickListener(new ExitChecklistClickListener());
		
		imgCameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
		imgCameraIcon.setOnClickListener(new CameraIconOnClickListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public class newDoorClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Every tap builds a fresh dialog and rebinds the field views. The door-name buttons
			// and the inspect handler then act on this newest dialog.
			newDoorDialog = new Dialog(context);
			newDoorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			newDoorDialog.setContentView(R.layout.dialog_add_new_door);

			etdoorName = (EditText) newDoorDialog.findViewById(R.id.et_door_name);
			etopenerType = (EditText) newDoorDialog
					.findViewById(R.id.et_opener_type);

			btnLeftDoor = (Button) newDoorDialog.findViewById(R.id.btn_left_door);
			btnLeftDoor.setOnClickListener(new leftDoorButtonClickListener());
			btnRightDoor = (Button) newDoorDialog
					.findViewById(R.id.btn_right_door);
			btnRightDoor.setOnClickListener(new rightDoorButtonClickListener());
			btnCenterDoor = (Button) newDoorDialog
					.findViewById(R.id.btn_center_door);
			btnCenterDoor.setOnClickListener(new centerDoorButtonClickListener());
			btnInspectDoor = (Button) newDoorDialog
					.findViewById(R.id.btn_inspect_door);
			btnInspectDoor.setOnClickListener(new inspectDoorButtonClickListener());
			btnCancel = (Button) newDoorDialog.findViewById(R.id.btn_cancel);
			btnCancel.setOnClickListener(new cancelButtonClickListener());

			// A ColorDrawable of 0 is fully transparent, so only the layout's own background shows
			// behind the content.
			newDoorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			newDoorDialog.show();
		}
	}

	public class leftDoorButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// The preset names overwrite whatever is in the name field. The opener type still has
			// to be entered by hand.
			etdoorName.setText("LEFT DOOR (LO)");
		}

	}

	public class rightDoorButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			etdoorName.setText("RIGHT DOOR (LO)");
		}

	}

	public class centerDoorButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			etdoorName.setText("CENTER DOOR (LO)");
		}

	}

	public class inspectDoorButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Both inputs are uppercased before the check. There is no trim, so input made only of
			// spaces counts as non-empty.
			String doorName = etdoorName.getText().toString().toUpperCase();
			String openerType = etopenerType.getText().toString().toUpperCase();

			// The dialog is dismissed only when both fields have text. Otherwise an alert is shown
			// and the dialog stays open so the user can correct the entry.
			if (doorName.length() > 0 && openerType.length() > 0) {
				newDoorDialog.dismiss();

				SafetyAnswersHeader safetyAnswersHeader = new SafetyAnswersHeader();
				safetyAnswersHeader.setDoorName(doorName);
				safetyAnswersHeader.setOpenerType(openerType);
				safetyAnswersHeader.setWorkorderID(strWorkorderId);
				// Only headers created here are marked TYPE_DOOR_NEW. A recalled header is passed
				// on exactly as the DAO returned it.
				safetyAnswersHeader.setDoorType(Constants.TYPE_DOOR_NEW);
				Bundle bundle = new Bundle();
				bundle.putSerializable("safety_answers_header",
						safetyAnswersHeader);
				bundle.putString("customer_id", strCustomerId);
				UiUtils.getInstance().goToActivity(SafetyInspectionActivity.this,
						SafetyChecklistActivity.class, bundle);
			} else {
				AlertMessage
						.showAlert(
								SafetyInspectionActivity.this,
								"Alert",
								"You need to have a Door Name and Opener Type.",
								true);
			}
		}

	}

	public class cancelButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			newDoorDialog.dismiss();
		}

	}

	private class LoadDoorClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(
					SafetyInspectionActivity.this);
			// The database is opened just for this one query and closed right after it.
			safetyAnswersHeaderDao.openDb();
			List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
					.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
			safetyAnswersHeaderDao.closeDB();
			// A null or empty result shows an alert instead of opening a dialog with an empty
			// spinner. This guarantees the spinner has a selection later.
			if (null != safetyAnswersHeaders
					&& safetyAnswersHeaders.size() > 0) {
				showDoorsSpinner(safetyAnswersHeaders, LOAD_DOOR_INSPECTION);
			}else
				AlertMessage.showAlert(SafetyInspectionActivity.this, "Alert",
						"No doors to recall.", true);

		}

	}

	private class DeleteDoorClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(
					SafetyInspectionActivity.this);
			safetyAnswersHeaderDao.openDb();
			List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
					.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
			safetyAnswersHeaderDao.closeDB();

			if (null != safetyAnswersHeaders
					&& safetyAnswersHeaders.size() > 0) {
				showDoorsSpinner(safetyAnswersHeaders, DELETE_DOOR_INSPECTION);
			}else
				AlertMessage.showAlert(SafetyInspectionActivity.this, "Alert",
						"No doors to delete.", true);
		}

	}

	private void showDoorsSpinner(
			List<SafetyAnswersHeader> safetyAnswersHeaders, final int type) {
		// The dialog defaults to recall mode. Delete mode only swaps the header text and the
		// button background, so the same button and listener serve both modes.
		loadDoorDialog = new Dialog(SafetyInspectionActivity.this);
		loadDoorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadDoorDialog.setContentView(R.layout.load_door);
		loadDoorDialog.show();

		Typeface typeface = createTypeFace("DroidSans-Bold.ttf");
		TextView header = (TextView) loadDoorDialog.findViewById(R.id.recall_header);
		header.setTypeface(typeface);
		spnDoors = (Spinner) loadDoorDialog.findViewById(R.id.spn_door);
		Button btnRecall = (Button) loadDoorDialog.findViewById(R.id.btn_recall);
		if(type == DELETE_DOOR_INSPECTION) {
			header.setText(getResources().getString(R.string.delete_door_safety_inspection));
			btnRecall.setBackgroundResource(R.drawable.btn_delete_door_safety_inspection);
		}
		Button btnCancel = (Button) loadDoorDialog
				.findViewById(R.id.btn_load_door_cancel);

		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				loadDoorDialog.dismiss();
			}
		});

		btnRecall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is dismissed first, then the spinner selection is read. The spinner
				// still holds its adapter, so getSelectedItem returns one of the passed headers.
				loadDoorDialog.dismiss();
				if(type == LOAD_DOOR_INSPECTION) {
					SafetyAnswersHeader safetyAnswersHeader = (SafetyAnswersHeader) spnDoors
							.getSelectedItem();
					Logger.debug("safetyAnswersHeader>>>"
							+ safetyAnswersHeader.getDoorName());
					Logger.debug("safetyAnswersHeader>>>"
							+ safetyAnswersHeader.getOpenerType());
					Bundle bundle = new Bundle();
					bundle.putSerializable("safety_answers_header",
							safetyAnswersHeader);
					bundle.putString("customer_id", strCustomerId);
					UiUtils.getInstance().goToActivity(
							SafetyInspectionActivity.this,
							SafetyChecklistActivity.class, bundle);
				}
				else if(type == DELETE_DOOR_INSPECTION) {
					// The key for deletion is the selected header's own door name and work order
					// id, not strWorkorderId.
					SafetyAnswersHeader safetyAnswersHeader = (SafetyAnswersHeader) spnDoors
							.getSelectedItem();
					String doorName = safetyAnswersHeader.getDoorName();
					String workorderId = safetyAnswersHeader.getWorkorderID();
					// Deleting the record from Safety Answer Header, Safety Answer and Estimate table.
					SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(
							SafetyInspectionActivity.this);
					// Each of the three DAOs is opened and closed in turn. The estimate methods
					// take the work order id first, which is the reverse of the argument order in
					// the other two calls.
					safetyAnswersHeaderDao.openDb();
					safetyAnswersHeaderDao.deleteDoor(doorName, workorderId);
					safetyAnswersHeaderDao.closeDB();

					SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(SafetyInspectionActivity.this);
					safetyAnswersDao.openDb();
					safetyAnswersDao.deleteSafetyAnswers(doorName, workorderId);
					safetyAnswersDao.closeDB();

					EstimateDao estimateDao = new EstimateDao(SafetyInspectionActivity.this);
					estimateDao.openDb();
					estimateDao.deleteEstimateHeader(workorderId, doorName);
					estimateDao.deleteEstimateOffer(workorderId, doorName);
					estimateDao.closeDB();
				}
			}
		});

		// The adapter is given the header objects themselves, which is why getSelectedItem can be
		// cast back to SafetyAnswersHeader.
		LoadDoorAdapter loadDoorAdapter = new LoadDoorAdapter(
				SafetyInspectionActivity.this,
				android.R.layout.simple_spinner_item, safetyAnswersHeaders);
		spnDoors.setAdapter(loadDoorAdapter);
	}

	private class ExitChecklistClickListener implements OnClickListener {

		@Override
		public void onClick(View arg0) {
			// Leaves the screen directly, with none of the confirmation that the back key goes
			// through.
			finish();
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back-key presses are routed to the exit alert instead of the default finish.
		AlertMessage.showAlertForExit(this);
	}
	
	private class CameraIconOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Passes a PreActivity marker and the customer id to the snapshot screen. This screen
			// is then finished, so back from the snapshot screen does not return here.
			Intent intent=new Intent(activity,SnapshotScreenActivity.class);
			intent.putExtra("PreActivity", "SafetyInspectionActivity");
			intent.putExtra("CustomerID", strCustomerId);
			startActivity(intent);
			activity.finish();
		}
		
	}

}
