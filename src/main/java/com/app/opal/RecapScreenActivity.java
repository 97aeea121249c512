/*
 * Collects a sales-lead recap (decision date, customer reason and lead level) and sends it to the
 * server, and also lets the user add a customer note through a popup or open the new-task screen.
 * Both the save and the note follow one path: build JSON from stored preferences and form fields,
 * wrap it in an ApiModelForRequest model, then either run ApiCallAsyncTask when the network is up
 * or store the request URL and JSON through UploaderOfflineDao with status "Failure". The user
 * sees the same success toast whether the request was sent or queued. A saved lead, online or
 * queued, ends with CommonUtils.manageActivityStack; a note leaves the screen open.
 */
package com.app.opal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.MyAdapter;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.ApiCallAsyncTask;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.models.UploadOffline;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

public class RecapScreenActivity extends AbstractActivity {

	private Activity activity;
	private Dialog dialog;
	private Button btnAddNotes, btnAddTask, btnExit, btnSave;
	private EditText etCustomerReason;
	private TextView txtDecisionTimeFrame, txtDecisionTimeFrameValue,
			txtCustomerReason;
	private EditText etCommentMessage;
	private Spinner spnLeadLevel;
	private ArrayList<String> leadLevelList;
	/**
	 * leadLevel is -1 while the spinner shows its first entry, otherwise the spinner position
	 * minus one; year, month and day seed the date picker and then hold the last chosen date, with
	 * month zero-based as in Calendar.
	 */
	private int leadLevel = 0, day, month, year;
	private String strLeadLevel = "";
	private String customerId, transactionId, mDate;
	private AppPreferences appPreferences;

	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = RecapScreenActivity.this;
		setContentView(R.layout.activity_recap_screen);
		activitiesStack.push(this);
		initUI();
		appPreferences = AppPreferences.getAppPreferences(this
				.getApplicationContext());
		// Read after initUI, and used by the note JSON and the add-task bundle; an empty string
		// means no customer is stored.
		customerId = appPreferences.getString("customer_id", "");

	}

	@Override
	public void initUI() {
		super.initUI();
		btnAddNotes = (Button) findViewById(R.id.btn_add_notes);
		btnAddTask = (Button) findViewById(R.id.btn_add_task);
		btnExit = (Button) findViewById(R.id.btn_exit);
		btnSave = (Button) findViewById(R.id.btn_save);

		btnExit.setOnClickListener(new ExitButtonOnclickListener());
		btnAddNotes.setOnClickListener(new AddNotesButtonOnClickListener());
		btnAddTask.setOnClickListener(new AddTaskButtonOnClickListener());
		btnSave.setOnClickListener(new SaveButtonOnClickListener());

		etCustomerReason = (EditText) findViewById(R.id.et_customer_reason);
		txtDecisionTimeFrameValue = (TextView) findViewById(R.id.et_decision_time_frame);
		txtDecisionTimeFrameValue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Seeds the picker with today's date. Managed dialogs are built once per id, so
				// these values only affect the first showing; later showings reuse the same dialog
				// with the date last picked.
				final Calendar c = Calendar.getInstance();
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
				showDialog(DATE_DIALOG_ID);

			}
		});

		spnLeadLevel = (Spinner) findViewById(R.id.spn_lead_level);
		spnLeadLevel
				.setOnItemSelectedListener(new LeadLevelSpinnerOnItemSelectListener());

		txtCustomerReason = (TextView) findViewById(R.id.txt_customer_reason);
		txtDecisionTimeFrame = (TextView) findViewById(R.id.txt_decision_time_frame);

		// The first entry of this array acts as the "nothing chosen" placeholder in
		// LeadLevelSpinnerOnItemSelectListener.
		leadLevelList = new ArrayList<String>(Arrays.asList(activity
				.getResources().getStringArray(R.array.leadLevelValues)));
		setSpinnerAdapter();
		setFont();
	}

	private void setSpinnerAdapter() {
		MyAdapter mAdapter = new MyAdapter(leadLevelList, activity);
		spnLeadLevel.setAdapter(mAdapter);
	}

	private void setFont() {

		Typeface font = createTypeFace("DroidSans.ttf");
		etCustomerReason.setTypeface(font);
		txtDecisionTimeFrameValue.setTypeface(font);
		txtCustomerReason.setTypeface(font);
		txtDecisionTimeFrame.setTypeface(font);
	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	/**
	 * Checks the fields in order (date, reason, lead level) and returns false at the first missing
	 * one; leaving the spinner on its first entry sets leadLevel to -1, which fails the last
	 * check.
	 */
	private boolean checkFieldValidation() {
		if (txtDecisionTimeFrameValue.getText().toString() == null
				|| txtDecisionTimeFrameValue.getText().toString().equals("")) {
			return false;
		} else if (etCustomerReason.getText().toString() == null
				|| etCustomerReason.getText().toString().equals("")) {
			return false;
		} else if (strLeadLevel == null || strLeadLevel.equals("")
				|| leadLevel == -1) {
			return false;

		}

		return true;
	}

	private class AddNotesButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// A new dialog is built on every tap, replacing the dialog field and rebinding
			// etCommentMessage, which SendButtonOnClickListener then reads and dismisses.
			dialog = new Dialog(RecapScreenActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.add_notes_custom_popup);
			dialog.show();
			etCommentMessage = (EditText) dialog.findViewById(R.id.et_comment);
			Button btnSend = (Button) dialog.findViewById(R.id.btn_send);
			btnSend.setOnClickListener(new SendButtonOnClickListener());
			Button btnCancel = (Button) dialog
					.findViewById(R.id.btn_followup_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard(v);
					dialog.dismiss();

				}
			});

		}

	}

	private class LeadLevelSpinnerOnItemSelectListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			hideKeyboard(etCustomerReason);
			// Position 0 is the placeholder; for example position 3 stores that item's text and
			// leadLevel 2, which is the value later sent to the server.
			if (position == 0) {
				strLeadLevel = "";
				leadLevel = -1;
			} else {

				strLeadLevel = parent.getItemAtPosition(position).toString();
				leadLevel = position - 1;
			}
			Logger.debug("Selected Lead item............." + strLeadLevel);
			Logger.debug("Lead Level............." + leadLevel);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class AddTaskButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			Bundle bundle = new Bundle();
			// customer_id is only put when non-empty, so AddNewTaskActivity may receive an empty
			// bundle.
			if (customerId != null && !customerId.equals(""))
				bundle.putString("customer_id", customerId);

			goToActivity(activity, AddNewTaskActivity.class, bundle);
		}

	}

	private class ExitButtonOnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			// Leaves the screen without saving anything entered.
			activity.finish();
		}

	}

	private class SaveButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			if (checkFieldValidation()) {
				apiCallForSaveSalesLeadData();
			} else {
				AlertMessage.showAlert(activity, "Error",
						"Please enter all fields value.", false);
			}

		}

	}

	private class SendButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			// Trimming rejects a note of only spaces; the dialog closes before the request starts.
			if (etCommentMessage.getText().toString().trim().length() > 0) {
				dialog.dismiss();
				apiCallForSaveCustomerNotes();
			} else {
				Toast.makeText(activity, "please enter note.",
						Toast.LENGTH_SHORT).show();
			}

		}

		private void apiCallForSaveCustomerNotes() {

			// The JSON is built before the network check, so the same payload is either sent now
			// or queued.
			AbstractApiModel objApiModel = ApiModelForRequest.getInstance()
					.getAddNotesApiCallModel(getJsonForAddNotes(),
							RecapScreenActivity.this);

			if (isNetworkAvailable(activity)) {
				ApiCallAsyncTask objAsyncTask = new ApiCallAsyncTask(
						new AddNotestTaskDelegateResult(), activity,
						objApiModel, "Loading...");
				objAsyncTask.execute();
			} else {
				// Queued with status "Failure", the value PendingActivity lists as pending;
				// nothing is queued if the model is null.
				if (objApiModel != null) {
					// Queue the request for a later upload when offline
					UploadOffline uploadOffline = new UploadOffline();
					uploadOffline.setBaseServerUrl(objApiModel.getRequestUrl());
					uploadOffline.setJsonData(objApiModel.getPostJsonString());
					uploadOffline.setUploadStatus("Failure");
					UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(
							activity);
					uploaderOfflineDao.openDb();
					uploaderOfflineDao.insertUploaderInfo(uploadOffline);
					uploaderOfflineDao.closeDB();
					Toast.makeText(activity, "Notes added successfully.",
							Toast.LENGTH_SHORT).show();

					Logger.debug("Offline  " + "addNotes" + "==========>");
				}

			}

		}

		private String getJsonForAddNotes() {
			JSONObject json = new JSONObject();
			try {
				json.put("employee_id",
						appPreferences.getString("login_employee_id", ""));
				json.put("mobile_session_id",
						appPreferences.getString("mobile_session_id", ""));
				json.put("transaction_id",
						appPreferences.getString("transaction_id", ""));
				JSONObject jsonCustomerNote = new JSONObject();

				// created_by repeats the logged-in employee id that is also sent as employee_id.
				jsonCustomerNote.put("active", 1);
				jsonCustomerNote.put("note", etCommentMessage.getText()
						.toString());
				jsonCustomerNote.put("created_by", AppPreferences
						.getAppPreferences(activity).getString(
								"login_employee_id", ""));
				jsonCustomerNote.put("customer_id", customerId);
				json.put("customer_note", jsonCustomerNote);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Logger.debug("Add notes Json :-------->" + json.toString());
			return json.toString();
		}

		private class AddNotestTaskDelegateResult implements
				ApiCallTaskDelegate {

			@Override
			public void apiCallSuccess(String result) {
				// A null result or the text "Failed" in any case counts as failure and is only
				// logged, with no message to the user.
				if (result != null && !result.equalsIgnoreCase("Failed")) {
					Logger.debug("Success----->" + result);
					Toast.makeText(activity, "Notes added successfully.",
							Toast.LENGTH_SHORT).show();
				} else {
					Logger.debug("Fail----->" + result);
				}

			}

			@Override
			public void apiCallError(String result) {
				Logger.debug("Error----->" + result);

			}

		}
	}

	private void apiCallForSaveSalesLeadData() {

		AbstractApiModel objApiModel = ApiModelForRequest.getInstance()
				.getSaveSalesLeadDataApiCallModel(getJsonOfSaveSalesLeadData(),
						activity);

		if (isNetworkAvailable(activity)) {
			ApiCallAsyncTask objAsyncTask = new ApiCallAsyncTask(
					new SaveSalesLeadDataTaskasyncTaskDeligateResult(),
					activity, objApiModel, "Loading...");
			objAsyncTask.execute();
		} else {
			if (objApiModel != null) {
				// Queue the request for a later upload when offline
				UploadOffline uploadOffline = new UploadOffline();
				uploadOffline.setBaseServerUrl(objApiModel.getRequestUrl());
				uploadOffline.setJsonData(objApiModel.getPostJsonString());
				uploadOffline.setUploadStatus("Failure");
				UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(activity);
				uploaderOfflineDao.openDb();
				uploaderOfflineDao.insertUploaderInfo(uploadOffline);
				uploaderOfflineDao.closeDB();
				Toast.makeText(activity, "Saved successfully.", Toast.LENGTH_SHORT).show();
				
				Logger.debug("Offline  " + "SaveSalesLeadData" + "==========>");
				// Offline, navigation happens right away; online, it waits for
				// SaveSalesLeadDataTaskasyncTaskDeligateResult.apiCallSuccess.
				CommonUtils.manageActivityStack();
			}

		}

	}

	private String getJsonOfSaveSalesLeadData() {
		JSONObject json = new JSONObject();
		JSONObject jsonSalesLead = new JSONObject();
		try {
			json.put("employee_id",
					appPreferences.getString("login_employee_id", null));
			json.put("mobile_session_id",
					appPreferences.getString("mobile_session_id", null));
			json.put("transaction_id",
					appPreferences.getString("transaction_id", ""));

			jsonSalesLead.put("workorder_id",
					appPreferences.getString("work_order_id", ""));
			jsonSalesLead.put("reason", etCustomerReason.getText().toString());
			// Sent as text, for example "2" for spinner position 3.
			jsonSalesLead.put("lead_level", leadLevel+"");
			jsonSalesLead.put("time_frame_for_decision",
					txtDecisionTimeFrameValue.getText().toString());

			json.put("sales_lead_data", jsonSalesLead);

			Logger.debug("SaveSalesLeadLevelData  json:.......... "
					+ json.toString());
			return json.toString();

		} catch (JSONException e) {
			// Returns whatever was put before the exception, so the request may go out with
			// missing fields.
			e.printStackTrace();
			return json.toString();
		}

	}

	private class SaveSalesLeadDataTaskasyncTaskDeligateResult implements
			ApiCallTaskDelegate {

		@Override
		public void apiCallSuccess(String result) {
			if (result != null && !result.equalsIgnoreCase("Failed")) {
				Logger.debug("Success----->" + result);
				Toast.makeText(activity, "Saved successfully.",
						Toast.LENGTH_SHORT).show();
				// Navigation happens only on a successful reply; a failed reply leaves the user on
				// the form.
				CommonUtils.manageActivityStack();
			} else {
				Logger.debug("Fail----->" + result);
			}

		}

		@Override
		public void apiCallError(String result) {
			Logger.debug("Error----->" + result);

		}

	}

	/**
	 * Request code linking showDialog in initUI to the DatePickerDialog built in onCreateDialog.
	 */
	final static private int DATE_DIALOG_ID = 1;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:

			return new DatePickerDialog(this, myDateSetListener, year, month,
					day);
		}
		// Any other id gets no dialog.
		return null;
	}

	DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Kept as a field of the listener and overwritten on each pick.
		CharSequence dateSetString;
		@Override
		public void onDateSet(DatePicker view, int eyear,
				int emonth, int edayOfMonth) {
			
			year = eyear;
			month = emonth;
			day = edayOfMonth;
			
			

			// Only the month is zero-padded, and day stays unpadded: picker month 4 and day 7 give
			// year-05-7, while month 10 gives year-11-7.
			if(month + 1 >9)
				dateSetString =year+"-"+( month + 1) +"-"+day;
			else
				dateSetString =	year+"-0"+( month +  1) +"-"+day;
			txtDecisionTimeFrameValue.setText(dateSetString);
		}
	};

}
