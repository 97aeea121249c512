/*
 * Shows the safety-question checklist for one door of a work order, lets the technician edit the
 * answers and a tech note, and saves both to the local database. onCreate runs initUI, then
 * getBundleData, which reads the SafetyAnswersHeader and customer id from the intent extras and
 * loads the customer. It then runs getSafetyQuestionsFromDb, which fills userSafetyAnswersList
 * from saved answers or from the question table and hands it to SafetyQuestionsAdapter. The same
 * list, together with strTechNotes set by the notes dialog, is what onClick writes back, following
 * the header's door type. After a save, a mobile-status string is sent by SetMobileStatusAsyncTask
 * when a network is available, or stored through EmployeeDao when it is not, and the screen
 * finishes.
 */
package com.app.opal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.opal.adapters.SafetyQuestionsAdapter;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.asynctasks.SetMobileStatusAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.QuestionDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.Question;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.WorkOrder;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so a single onClick can handle the save, notes and cancel buttons,
 * telling them apart by view identity.
 */
public class SafetyChecklistActivity extends AbstractActivity implements
		OnClickListener {

	/**
	 * Set in initUI and used as the Context for the DAOs and status helpers, so initUI must run
	 * before any of them.
	 */
	private Activity activity;

	private TextView txtDoorName, txtOpenerType;
	private ListView lvSafetyQuestions;
	private SafetyQuestionsAdapter safetyQuestionsAdapter;
	private Button btnSaveDoor, btnTechNotes, btnCancel;
	private EditText etNote;
	private Dialog techNotesDialog;
	private ImageView imgCameraIcon;
	private TextView txtEmployeeName;
	/**
	 * Door header taken from the intent; its door type chooses both the load path and the save
	 * path, and its door name and work order id select every answers query.
	 */
	private SafetyAnswersHeader answersHeader;
	/**
	 * Null until getSafetyQuestionsFromDb fills it; setSafetyListAdapter sets no adapter while it
	 * is still null.
	 */
	private List<SafetyAnswers> userSafetyAnswersList;
	private AppPreferences appPreferences;
	/**
	 * Read from preferences in initUI, with an empty-string default; getCurrentCustomerLocationId
	 * overwrites it.
	 */
	private String locationId;
	/**
	 * Working copy of the tech note: seeded from the header, replaced by Save in the notes dialog,
	 * and copied back to the header only when the door is saved.
	 */
	private String strTechNotes;
	private String strCustomerId;
	private BasicCustomer customer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safety_checklist);
		// Registers this screen on the activity stack kept by the base class.
		activitiesStack.push(this);
		initUI();
		// Must run after initUI, because it writes to the text views and uses the activity field,
		// and before getSafetyQuestionsFromDb, which reads answersHeader.
		getBundleData();
		getSafetyQuestionsFromDb();
	}

	@Override
	public void initUI() {
		super.initUI();
		activity = SafetyChecklistActivity.this;
		appPreferences = AppPreferences.getAppPreferences(SafetyChecklistActivity.this);
		locationId = appPreferences.getString("workorder_location_id", "");
		TextView txtHeader = (TextView) findViewById(R.id.txt_header);
		txtDoorName = (TextView) findViewById(R.id.txt_door_name);
		txtOpenerType = (TextView) findViewById(R.id.txt_opener_type);
		lvSafetyQuestions = (ListView) findViewById(R.id.lv_safety_questions);
		txtEmployeeName = (TextView) findViewById(R.id.txt_customer_name);

		Typeface typefaceRoman = createTypeFace("DroidSans.ttf");
		Typeface typefaceBold = createTypeFace("DroidSans-Bold.ttf");

		txtHeader.setTypeface(typefaceBold);
		txtDoorName.setTypeface(typefaceRoman);
		txtOpenerType.setTypeface(typefaceRoman);

		btnSaveDoor = (Button) findViewById(R.id.btn_save_door);
		btnSaveDoor.setOnClickListener(this);
		btnTechNotes = (Button) findViewById(R.id.btn_tech_notes);
		btnTechNotes.setOnClickListener(this);
		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(this);
		imgCameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
		imgCameraIcon
				.setOnClickListener(new CameraIconOnClickListener());
	}

	/**
	 * Method to get data from a bundle and set to textviews
	 */
	private void getBundleData() {
		String empName = AppPreferences.getAppPreferences(activity).getString("login_employee_name", "");
		// The location name goes on a second line only when it is non-empty; otherwise only the
		// employee name is shown. Nothing is set when there is no stored employee name.
		if (empName != null && !empName.equals("")) {
			if(CommonUtils.getLocationNameFromDB(activity)!=null && !CommonUtils.getLocationNameFromDB(activity).equalsIgnoreCase("")){
				txtEmployeeName.setText(empName + "\n" +CommonUtils.getLocationNameFromDB(activity));
			}else{
				txtEmployeeName.setText("" + empName);	
			}
		}
		// The launching intent has to carry these extras, because the header is used straight away
		// below.
		Bundle bundle = getIntent().getExtras();
		answersHeader = (SafetyAnswersHeader) bundle
				.getSerializable("safety_answers_header");
		strCustomerId = bundle.getString("customer_id");
		Resources res = getResources();
		String doorName = res.getString(R.string.door_name);
		String openerType = res.getString(R.string.opener_brand_type);
		txtDoorName.setText(doorName + " " + answersHeader.getDoorName());
		txtOpenerType.setText(openerType + ": " + answersHeader.getOpenerType());
		// Stores the customer in a field; the mobile-status methods check it for null before they
		// read its name or id.
		getCustomerNameFromDB(strCustomerId);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Asks ScheduleDao for the current work order and returns its location id, or null when the
	 * order or its id is missing or empty. It also overwrites the locationId field.
	 */
	private String getCurrentCustomerLocationId() {
		ScheduleDao scheduleDao = new ScheduleDao(activity);
		scheduleDao.openDb();
		WorkOrder workOrder = scheduleDao.getCurrentCustomerLocationId();
		scheduleDao.closeDB();

		if (workOrder != null && workOrder.getLocationId() != null
				&& !workOrder.getLocationId().equals("")) {
			locationId = workOrder.getLocationId();
		} else {
			locationId = null;
		}
		return locationId;
	}

	/**
	 * Method to get Safety Questions from database.
	 */
	private void getSafetyQuestionsFromDb() {
		// Starts from the note carried by the passed header, if it has one.
		if (answersHeader.getTechComments() != null) {
			strTechNotes = answersHeader.getTechComments();
		}
		// For a door marked new, a header may already be saved for the same door name and work
		// order, so the database is checked before building a fresh list.
		if (answersHeader.getDoorType() == Constants.TYPE_DOOR_NEW) {
			SafetyAnswersHeaderDao headerDao = new SafetyAnswersHeaderDao(
					SafetyChecklistActivity.this);
			headerDao.openDb();
			SafetyAnswersHeader tempHeader = headerDao
					.getSafetyAnswersHeaderByDoor(answersHeader.getDoorName(),
							answersHeader.getWorkorderID());
			headerDao.closeDB();
			// A saved header wins: its door type replaces the passed one, so the save path follows
			// the stored type, and the saved answers and note are loaded back.
			if (tempHeader != null) {
				answersHeader.setDoorType(tempHeader.getDoorType());
				if (tempHeader.getTechComments() != null) {
					strTechNotes = tempHeader.getTechComments();
					answersHeader.setTechComments(strTechNotes);
				}
				SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(
						SafetyChecklistActivity.this);
				safetyAnswersDao.openDb();
				userSafetyAnswersList = safetyAnswersDao
						.getUsersSafetyAnswers(answersHeader.getDoorName(),
								answersHeader.getWorkorderID());
				safetyAnswersDao.closeDB();
			} else {
				// No saved header, so a fresh answer list is built from the questions for the work
				// order's location. The preference default here is null, not the empty string used
				// in initUI.
				String _locationId = appPreferences.getString(
						"workorder_location_id", null);
				QuestionDao questionsDao = new QuestionDao(
						SafetyChecklistActivity.this);
				questionsDao.openDb();
				List<SafetyAnswers> safetyAnswerssList = questionsDao
						.getUserSafetyQuestions(null, _locationId);
				questionsDao.closeDB();
				// Creates the list only if no earlier call has filled it; otherwise new answers
				// are appended to the existing entries.
				if (userSafetyAnswersList == null) {
					userSafetyAnswersList = new ArrayList<SafetyAnswers>();
				}
				if (safetyAnswerssList != null && safetyAnswerssList.size() > 0) {
					for (SafetyAnswers safetyAnswer : safetyAnswerssList) {
						// Keeps only questions whose type is "USER", ignoring case, and stamps
						// each with this work order id and door name so the later insert ties it
						// to this door.
						if (safetyAnswer.getQuestionType().equalsIgnoreCase("USER")) {
							safetyAnswer.setWorkorderID(answersHeader
									.getWorkorderID());
							safetyAnswer.setDoorName(answersHeader.getDoorName());
							userSafetyAnswersList.add(safetyAnswer);
						}
					}
				}
			}
			setSafetyListAdapter();
		} else {
			SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(
					SafetyChecklistActivity.this);
			safetyAnswersDao.openDb();
			userSafetyAnswersList = safetyAnswersDao.getUsersSafetyAnswers(
					answersHeader.getDoorName(),
					answersHeader.getWorkorderID());
			safetyAnswersDao.closeDB();
			setSafetyListAdapter();
		}
	}

	/**
	 * Setting Safety list adapter.
	 */
	private void setSafetyListAdapter() {
		// Copies the allowCustomDescription flag from the user question table onto each answer
		// whose id equals a question id. Each question is compared with every answer, so 3
		// questions and 10 answers make 30 comparisons.
		if (userSafetyAnswersList != null) {
			QuestionDao questionDao = new QuestionDao(activity);
			questionDao.openDb();
			List<Question> userAddedQuestions = questionDao
					.getUserSafetyQuestions();
			questionDao.closeDB();
			if (userAddedQuestions != null && userAddedQuestions.size() > 0) {
				for (Question question : userAddedQuestions) {
					for (SafetyAnswers answers : userSafetyAnswersList) {
						if (question.getId().equals(answers.getId())) {
							answers.setAllowCustomDescription(question
									.getAllowCustomDescription());
						}
					}
				}
			}
			safetyQuestionsAdapter = new SafetyQuestionsAdapter(
					SafetyChecklistActivity.this, userSafetyAnswersList);
			lvSafetyQuestions.setAdapter(safetyQuestionsAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference against the fields set in initUI.
		if (v == btnSaveDoor) {
			// New door: the header is inserted if none is stored for this door and work order and
			// updated otherwise, then every stored answer is replaced by the current list.
			if (answersHeader.getDoorType() == Constants.TYPE_DOOR_NEW) {
				if (strTechNotes != null) {
					answersHeader.setTechComments(strTechNotes);
				}
				// Marks the header as changed before it is written.
				answersHeader.setValChanged(true);
				SafetyAnswersHeaderDao safetyHeaderDao = new SafetyAnswersHeaderDao(
						SafetyChecklistActivity.this);
				safetyHeaderDao.openDb();
				if (safetyHeaderDao.getSafetyAnswersHeaderByDoor(
						answersHeader.getDoorName(),
						answersHeader.getWorkorderID()) == null) {
					safetyHeaderDao.inserSafetyAnswersHeader(answersHeader);
				} else {
					safetyHeaderDao.updateDoor(answersHeader);
				}
				safetyHeaderDao.closeDB();
				SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(
						SafetyChecklistActivity.this);
				safetyAnswersDao.openDb();
				// Clears the earlier answers for this door and work order before the current list
				// is inserted, so repeated saves do not stack old rows under the new ones.
				safetyAnswersDao.deleteSafetyAnswers(
						answersHeader.getDoorName(),
						answersHeader.getWorkorderID());
				for (SafetyAnswers safetyAnswers : userSafetyAnswersList) {
					safetyAnswersDao.insertSafetyAnswers(safetyAnswers);
				}
				safetyAnswersDao.closeDB();
				setMobileStatusApiCallRequest();
				finish();
			} else if (answersHeader.getDoorType() == Constants.TYPE_DOOOR_OLD) {
				SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(
						SafetyChecklistActivity.this);
				safetyAnswersDao.openDb();
				for (SafetyAnswers safetyAnswers : userSafetyAnswersList) {
					if (safetyAnswers.isValChanged()) {
						int count = safetyAnswersDao.updateSafetyAnnswers(safetyAnswers);
						Logger.debug("rowsaffected" + count);
					}
				}
				safetyAnswersDao.closeDB();
				// The header is written only when the note changed. A stored note must differ from
				// the edited one ignoring case, so stored "ok" against edited "OK" writes nothing;
				// with no stored note, any non-empty edited note is written.
				if (answersHeader.getTechComments() != null) {
					if (strTechNotes != null
							&& !answersHeader.getTechComments()
									.equalsIgnoreCase(strTechNotes)) {
						answersHeader.setTechComments(strTechNotes);
						answersHeader.setValChanged(true);
						SafetyAnswersHeaderDao safetyHeaderDao = new SafetyAnswersHeaderDao(
								SafetyChecklistActivity.this);
						safetyHeaderDao.openDb();
						safetyHeaderDao.updateDoor(answersHeader);
						safetyHeaderDao.closeDB();
					}
				} else {
					if (strTechNotes != null
							&& !strTechNotes.equalsIgnoreCase("")) {
						answersHeader.setTechComments(strTechNotes);
						answersHeader.setValChanged(true);
						SafetyAnswersHeaderDao safetyHeaderDao = new SafetyAnswersHeaderDao(
								SafetyChecklistActivity.this);
						safetyHeaderDao.openDb();
						safetyHeaderDao.updateDoor(answersHeader);
						safetyHeaderDao.closeDB();
					}
				}
				// The status report is started before finish so it still uses this screen's
				// customer and header.
				setMobileStatusApiCallRequest();
				finish();
			}
		} else if (v == btnTechNotes) {
			showTechNotesDialog();
		} else if (v == btnCancel) {
			finish();
		}
	}

	/**
	 * A new dialog is built on every click. The current note is placed in the field with the
	 * cursor at its end.
	 */
	private void showTechNotesDialog() {
		techNotesDialog = new Dialog(SafetyChecklistActivity.this);
		techNotesDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		techNotesDialog.setContentView(R.layout.dialog_notes);
		techNotesDialog.show();

		etNote = (EditText) techNotesDialog.findViewById(R.id.et_note);
		if (strTechNotes != null) {
			etNote.setText(strTechNotes);
			etNote.setSelection(strTechNotes.length());
		}

		Button btnSaveNote = (Button) techNotesDialog
				.findViewById(R.id.btn_save_note);
		Button btnQuickNote = (Button) techNotesDialog
				.findViewById(R.id.btn_quick_note);
		Button btnCancelNote = (Button) techNotesDialog
				.findViewById(R.id.btn_cancel_note);

		btnSaveNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				techNotesDialog.dismiss();
				// Save only updates strTechNotes, upper-cased and trimmed, for example " a b "
				// becomes "A B". Nothing reaches the database until the door is saved, and Cancel
				// leaves strTechNotes as it was.
				strTechNotes = etNote.getText().toString().toUpperCase().trim();
			}
		});
		btnQuickNote.setOnClickListener(new QuickNoteClickListener());
		btnCancelNote.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				techNotesDialog.dismiss();
			}
		});
	}

	// Show Quick note options pop up
	private class QuickNoteClickListener implements OnClickListener {
		private Dialog dialog;

		@Override
		public void onClick(View v) {
			// Opens a second dialog listing the R.array.quick_notes strings. A pick is written
			// into etNote of the notes dialog, so that dialog must already be showing.
			dialog = new Dialog(SafetyChecklistActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.options_popup);
			ListView lvOptions = (ListView) dialog
					.findViewById(R.id.lv_options);

			String[] quickNotesArray = getResources().getStringArray(
					R.array.quick_notes);
			UiUtils uiUtils = UiUtils.getInstance();
			final Typeface fontTypeface = uiUtils.createTypeFace(
					SafetyChecklistActivity.this, "DroidSans.ttf");

			// Both overrides apply the DroidSans typeface to each row, which relies on the row
			// layout's root view being a TextView.
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					SafetyChecklistActivity.this,
					R.layout.item_lv_quick_notes_row, quickNotesArray) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					((TextView) view).setTypeface(fontTypeface);
					return view;
				}

				@Override
				public View getDropDownView(int position, View convertView,
						ViewGroup parent) {
					View view = super.getDropDownView(position, convertView,
							parent);
					((TextView) view).setTypeface(fontTypeface);
					return view;
				}
			};
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			lvOptions.setAdapter(adapter);
			dialog.show();

			Button btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			// Append the chosen quick note to the current note text
			lvOptions.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// With note text "A" and item "B" the field becomes "A B"; an empty note gives
					// " B". The text is upper-cased only later, when Save is pressed in the notes
					// dialog.
					String item = adapter.getItem(position).toString();
					String note = etNote.getText().toString() + " " + item;
					etNote.setText(note);
					etNote.setSelection(note.length());
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Loads the customer's info by id; the result may be null and is checked wherever it is used.
	 */
	private void getCustomerNameFromDB(String custId) {
		ScheduleDao scheduleDao = new ScheduleDao(activity);
		scheduleDao.openDb();
		customer = scheduleDao.getUpdateCustomerInfo(custId);
		scheduleDao.closeDB();
	}

	/**
	 * Returns "Available" when the customer has a non-empty email address and "NotAvailable" in
	 * every other case, including when no customer was loaded; the database is opened even then.
	 */
	private String getEmailStatusFromDB() {
		Email email = null;
		ScheduleDao scheduleDao = new ScheduleDao(activity);
		scheduleDao.openDb();
		if (customer != null && customer.getId() != null) {
			email = scheduleDao.getSingleEmails(customer.getId());
		}
		scheduleDao.closeDB();
		if (email != null && email.getEmail_address() != null
				&& !email.getEmail_address().equals("")) {
			return "Available";
		} else {
			return "NotAvailable";
		}
	}

	/**
	 * Online: builds the status string from the customer's first name (empty if unknown), the
	 * "SaveDoorScreen" label, the door count, the signature count and the email status, then runs
	 * it through SetMobileStatusAsyncTask, whose result is only logged.
	 */
	private void setMobileStatusApiCallRequest() {
		if (isNetworkAvailable(activity)) {
			String mFirstname = "";
			if (customer != null && customer.getFirstName() != null)
				mFirstname = customer.getFirstName();
			Logger.debug("first name" + mFirstname);
			String systemInfoAndUserInfoValue = "";
			Logger.debug("getDoorNameCountFromDB" + getDoorNameCountFromDB());
			Logger.debug("CommonUtils.getSignatureCountFromSdcard()"
					+ CommonUtils.getSignatureCountFromSdcard(activity));
			Logger.debug("getEmailStatusFromDB()" + getEmailStatusFromDB());
			systemInfoAndUserInfoValue = CommonUtils.getSysteminfoAndUserInfo(
					activity, mFirstname, "SaveDoorScreen", ""
							+ getDoorNameCountFromDB(), ""
							+ CommonUtils.getSignatureCountFromSdcard(activity),
					getEmailStatusFromDB(), "false");
			SetMobileStatusAsyncTask setMobileStatusAsyncTask = new SetMobileStatusAsyncTask(
					new SetMobileStatusApiCallResult(),
					activity, systemInfoAndUserInfoValue);
			setMobileStatusAsyncTask.execute();
		} else {
			updateOfflineSetMobileStatus();
		}
	}

	/**
	 * Offline: builds the same kind of string but with the "StartJobScreen" label, then updates
	 * the stored status for this work order if one exists and inserts it otherwise, with the flag
	 * set to true.
	 */
	private void updateOfflineSetMobileStatus() {
		EmployeeDao mEmployeeDao = new EmployeeDao(activity);
		mEmployeeDao.openDb();
		String mFirstname = "";
		if (customer != null && customer.getFirstName() != null)
			mFirstname = customer.getFirstName();
		String systemInfoAndUserInfoValue = "";
		systemInfoAndUserInfoValue = CommonUtils.getSysteminfoAndUserInfo(
				activity, mFirstname, "StartJobScreen", ""
						+ getDoorNameCountFromDB(), ""
						+ CommonUtils.getSignatureCountFromSdcard(activity),
				getEmailStatusFromDB(), "false");
		if(mEmployeeDao.isMobileStatusPresentForWorkorder(answersHeader.getWorkorderID())){
			mEmployeeDao.updateSetMobileStatus(answersHeader.getWorkorderID(),
					Boolean.parseBoolean("true"), systemInfoAndUserInfoValue);	
		}else{
			mEmployeeDao.insertSetMobileStatus(answersHeader.getWorkorderID(),
					Boolean.parseBoolean("true"), systemInfoAndUserInfoValue);
		}
		mEmployeeDao.closeDB();
	}

	/**
	 * @return count of saved workorder Doors
	 */
	private int getDoorNameCountFromDB() {
		// Counts headers through getSafetyAnswersHeaderCount, which takes no door or work order
		// argument.
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(
				getApplicationContext());
		safetyAnswersHeaderDao.openDb();
		int count = safetyAnswersHeaderDao.getSafetyAnswersHeaderCount();
		safetyAnswersHeaderDao.closeDB();
		return count;
	}

	/**
	 * Both callbacks only log, so a failed status call does not change the screen or the database.
	 */
	private class SetMobileStatusApiCallResult implements ApiCallTaskDelegate {

		@Override
		public void apiCallSuccess(String strResult) {
			Logger.debug("SetMobileStatusApiCallResult==========>" + strResult);
		}

		@Override
		public void apiCallError(String strErrorMessage) {
			Logger.debug("SetMobileStatusApiCallResult==========>"
					+ strErrorMessage);
		}
	}

	private class CameraIconOnClickListener implements OnClickListener {

		@Override
		public void onClick(View view) {
			// Passes the header, the customer id and a "PreActivity" marker to
			// SnapshotScreenActivity, then finishes this screen. Nothing from the list or the note
			// is saved first.
			Bundle bundle = new Bundle();
			bundle.putSerializable("safety_answers_header",
					answersHeader);
			Intent mIntent = new Intent(activity, SnapshotScreenActivity.class);
			mIntent.putExtra("PreActivity", "SafetyChecklistActivity");
			mIntent.putExtra("CustomerID", strCustomerId);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			activity.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Back shows the exit alert rather than closing the screen directly.
		AlertMessage.showAlertForExit(SafetyChecklistActivity.this);
	}
}
