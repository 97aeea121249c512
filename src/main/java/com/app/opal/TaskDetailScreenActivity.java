/*
 * Shows one task, passed in the launching intent, together with its customer's contact details
 * from the local database, and lets the user complete the task, add a customer note, send a
 * follow-up, open past work orders as PDFs, or move on to the customer profile or new-task
 * screens. onCreate runs initUI, which binds views and listeners, resolves customerId and fills
 * the read-only fields in getBundleData, then loads customer history through checkDatabaseStatus.
 * The fields customerId, taskId, customer, dialog and etCommentMessage are shared between the
 * inner listener classes. When there is no network, update-task, note and follow-up requests are
 * stored through UploaderOfflineDao with status "Failure" instead of being sent.
 */
package com.app.opal;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.HistoryAdapter;
import com.app.opal.adapters.MyAdapter;
import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.ApiCallAsyncTask;
import com.app.opal.asynctasks.CustomerHistoryApiCallAsyncTask;
import com.app.opal.asynctasks.DownloadAsynchTask;
import com.app.opal.dao.CustomerHistoryDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.TaskDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.listeners.CustomerHistoryListener;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerHistoryModel;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.TaskModel;
import com.app.opal.models.UploadOffline;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UiUtils;
import com.app.opal.xmlhandlers.StatusHandler;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inner classes read the activity's fields directly, so they see whatever getBundleData and the
 * database loaders last stored. The screen is pushed onto the inherited activitiesStack as soon as
 * it is created.
 */
public class TaskDetailScreenActivity extends AbstractActivity {

	/**
	 * Set to this in initUI and used as the Context by the DAOs, toasts and async tasks in the
	 * inner classes.
	 */
	private Activity activity;
	private Typeface typefaceDroidSans;
	private TextView txtAddressType;
	private EditText etFirstName, etLastname, etCompany, etAddress,
			etAddress2, etCity, etState, etZip, etEmailAddress,
			etTaskDescription, etStartDate, etEndDate,etCustomerNotes, etResolution;
	/**
	 * Holds whichever follow-up or notes dialog was opened last. Each open replaces it, and the
	 * cancel and send listeners dismiss this field, not a local copy.
	 */
	private Dialog dialog;
	/**
	 * Points at the comment box of the dialog opened last. The quick-notes picker and both JSON
	 * builders read it, so they act on the most recent dialog.
	 */
	private EditText etCommentMessage;
	private ImageButton ibtnSchedule, ibtnFollowUp,iAddNotes,ibtnUpdateTask,iAddNewTask;
	private BasicCustomer dbCustomer;
	private AppPreferences appPreferences;
	private ScheduleDao scheduleDao;
	private Email dbEmail;
	private List<PhoneNumber> dbPhoneNumberList;
	private Address dbAddress;
	private Spinner spnAddressType,spnHistoryType;
	/**
	 * Maps a phone record id to the EditText showing it. The map is rebuilt on each
	 * selectPhoneFromDB call.
	 */
	private HashMap<String, EditText> phoneHashMap;
	/**
	 * Counter for generated view ids. addPhoneView takes three ids per row, so the first row uses
	 * 1, 2 and 3 and the second uses 4, 5 and 6.
	 */
	private int idInc;
	private LinearLayout lnLayoutEditPhone;
	/**
	 * Starts as the task's customer. It is replaced by the database record when
	 * selectCustomerInfoFromDB finds one, and that record is what the complete-sales and add-task
	 * screens receive.
	 */
	private BasicCustomer customer;
	private TextView txtEmployeeName, txtContactName,
			txtCompany,txtAddress,txtStateCityZip, txtEmailAddress;
	/**
	 * Empty until getBundleData runs. It keys every customer query, the history request and the
	 * note and follow-up payloads.
	 */
	private String customerId = "";
	private Button btnCompleteSales;
	private TextView txtSpnAddressType;
	private TaskModel taskModel;
	private String taskId  = "";
	/**
	 * Filled from preferences each time the update-task JSON is built.
	 */
	private String transactionId;
	/**
	 * Keeps the one running history request, so a new request can cancel the previous one first.
	 */
	private CustomerHistoryApiCallAsyncTask customerHistoryApiCallAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// appPreferences must be set before initUI, because getBundleData and checkDatabaseStatus
		// both read it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_detail_screen);
		activitiesStack.push(this);
		appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
		initUI();
	}

	/**
	 * Order matters here: every view is bound before getBundleData writes into it. The spinner
	 * adapter is set before data is loaded. Fields are made read-only after they are filled, and
	 * history loading starts last, once customerId is known.
	 */
	@Override
	public void initUI() {
		super.initUI();
		// Must run before scheduleDao is built, because the DAO is constructed with this
		// reference.
		activity = this;
		ibtnSchedule = (ImageButton) findViewById(R.id.ibtn_schedule);
		ibtnSchedule.setOnClickListener(new ScheduleButtonOnClickListener());
		ibtnFollowUp = (ImageButton) findViewById(R.id.ibtn_follow_up);
		ibtnFollowUp.setOnClickListener(new FollowUpButtonOnClickListener());
		iAddNotes = (ImageButton)findViewById(R.id.ibtn_customer_notes);
		iAddNewTask = (ImageButton)findViewById(R.id.ibtn_new_task);
		iAddNotes.setOnClickListener(new AddNotesButtonOnClickListener());
		iAddNewTask.setOnClickListener(new AddTaskButtonOnClickListener());
		ibtnUpdateTask = (ImageButton)findViewById(R.id.ibtn_complete_task);
		ibtnUpdateTask.setOnClickListener(new UpdateTaskOnClickListener());
		scheduleDao = new ScheduleDao(activity);
		txtAddressType = (TextView) findViewById(R.id.txt_address_edit);
		txtEmployeeName = (TextView) findViewById(R.id.txt_customer_name_edit);
		txtContactName = (TextView) findViewById(R.id.txt_contact_name_edit);
		txtCompany = (TextView) findViewById(R.id.txt_company_edit);
		txtAddress = (TextView) findViewById(R.id.txt_address_edit);
		txtStateCityZip = (TextView) findViewById(R.id.txt_city_state_zip_edit);
		txtEmailAddress = (TextView) findViewById(R.id.txt_email_address_edit);
		txtSpnAddressType = (TextView) findViewById(R.id.txt_spn_address_type);
	    etFirstName = (EditText) findViewById(R.id.et_contact_first_name_edit);
		etLastname = (EditText) findViewById(R.id.et_contact_last_name_edit);
		etCompany = (EditText) findViewById(R.id.et_company_edit);
		etAddress = (EditText) findViewById(R.id.et_address_edit);
		etAddress2 = (EditText) findViewById(R.id.et_address2_edit);
		etCity = (EditText) findViewById(R.id.et_city_edit);
		etState = (EditText) findViewById(R.id.et_state_edit);
		etZip = (EditText) findViewById(R.id.et_zip_edit);
		etEmailAddress = (EditText) findViewById(R.id.et_email_address_edit);
		etTaskDescription = (EditText) findViewById(R.id.et_task_description);
		etStartDate = (EditText) findViewById(R.id.et_date);
		etEndDate = (EditText) findViewById(R.id.et_time);
		etCustomerNotes = (EditText)findViewById(R.id.et_customer_notes);
		etResolution = (EditText)findViewById(R.id.et_resolution);
		lnLayoutEditPhone = (LinearLayout) findViewById(R.id.ln_layout_edit_phone_numbers);
		spnAddressType = (Spinner)findViewById(R.id.spn_address_type_edit);
		// The listener reloads the address from the database; it does not filter by the chosen
		// position.
		spnAddressType.setOnItemSelectedListener(new OnSpinnerItemSelectListener());
		spnHistoryType = (Spinner)findViewById(R.id.spn_dropdown_bottom);
		spnHistoryType.setOnItemSelectedListener(new OnHistorySpinnerItemSelectListener());
		btnCompleteSales = (Button)findViewById(R.id.btn_complete_sales);
		btnCompleteSales.setOnClickListener(new CompleteSalesOnClickListener());
		setAddressTypeSpinner();
		getBundleData();
		setFont();
		setDisableEditOption();
		checkDatabaseStatus();
	}

	/**
	 * Reads the TaskModel stored under "Task_item". If the intent has no extras, customerId stays
	 * "" and taskId stays "", so no customer rows are loaded and the update button does nothing.
	 */
	private void getBundleData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			taskModel = (TaskModel)bundle.getSerializable("Task_item");
			Logger.debug("getId===>" + taskModel.getId());
			Logger.debug("getDescription===>" + taskModel.getDescription());
			customer = taskModel.getCustomer();
			// A task with no customer, or with an empty id, falls back to the id kept in
			// preferences.
			customerId = customer != null ? customer.getId() : null;
			if (customerId == null || customerId.equals("")) {
				customerId = appPreferences.getString("customer_id", "");
			}
			// taskId is sent as "id" in the update request, and UpdateTaskOnClickListener requires
			// it to be non-empty.
			taskId = taskModel.getId();
			if (taskModel != null && taskModel.getDescription() != null) {
				etTaskDescription.setText(taskModel.getDescription() + "");
			}
			DateUtils dateUtils = DateUtils.getInstance();
			// Start and end times are lowercased before DateUtils parses them as UTC and formats
			// them for display.
			if (taskModel != null && taskModel.getStartDateTime() != null) {
				etStartDate.setText(dateUtils.dateFromUTCString(taskModel.getStartDateTime().toLowerCase()) + "");
			}
			if (taskModel != null && taskModel.getEndDateTime() != null) {
				etEndDate.setText(dateUtils.dateFromUTCString(taskModel.getEndDateTime().toLowerCase()) + "");
			}
			Logger.debug("customerId = " + customerId);
			// Customer, phones and address load here. The email is loaded in onResume instead, so
			// it is also refreshed when the user returns to this screen.
			if (customerId != null) {
				// Runs before the phone and address queries and may replace customer with the
				// stored record.
				selectCustomerInfoFromDB();
				selectPhoneFromDB();
				selectAddressFromDBWithAddressType();
			}
		}
	}

	/**
	 * Applies the DroidSans font from the inherited createTypeFace to the labels and fields
	 * listed. Fields not listed keep their layout font.
	 */
	private void setFont() {
		Typeface typeface = createTypeFace("DroidSans.ttf");
		txtAddressType.setTypeface(typeface);
		txtEmployeeName.setTypeface(typeface);
		txtContactName.setTypeface(typeface);
		txtCompany.setTypeface(typeface);
		txtAddress.setTypeface(typeface);
		txtStateCityZip.setTypeface(typeface);
		txtEmailAddress.setTypeface(typeface);
		etFirstName.setTypeface(typeface);
		etLastname.setTypeface(typeface);
		etCompany.setTypeface(typeface);
		etAddress.setTypeface(typeface);
		etAddress2.setTypeface(typeface);
		etCity.setTypeface(typeface);
		etState.setTypeface(typeface);
		etZip.setTypeface(typeface);
		etEmailAddress.setTypeface(typeface);
		etTaskDescription.setTypeface(typeface);
		etStartDate.setTypeface(typeface);
		etCustomerNotes.setTypeface(typeface);
		etEndDate.setTypeface(typeface);
		txtSpnAddressType.setTypeface(typeface);
	}

	/**
	 * All customer and task fields become display-only. etResolution is not disabled, because it
	 * is the one input used to complete the task.
	 */
	private void setDisableEditOption() {
		etFirstName.setEnabled(false);
		etLastname.setEnabled(false);
		etCompany.setEnabled(false);
		etAddress.setEnabled(false);
		etAddress2.setEnabled(false);
		etCity.setEnabled(false);
		etState.setEnabled(false);
		etZip.setEnabled(false);
		etEmailAddress.setEnabled(false);
		etTaskDescription.setEnabled(false);
		etStartDate.setEnabled(false);
		etEndDate.setEnabled(false);
		etCustomerNotes.setEnabled(false);
	}
	
	/**
	 * The label order gives each label its position as the type code used in
	 * selectAddressFromDBWithAddressType: Home is 0, Billing 1, Work 2, Misc 3 and Rental 4.
	 */
	private void setAddressTypeSpinner() {
		String[] keys = { "Home", "Billing", "Work", "Misc", "Rental" };
		List<String> addressTypes = Arrays.asList(keys);
		MyAdapter dataAdapter = new MyAdapter(addressTypes, activity);
		spnAddressType.setAdapter(dataAdapter);
	}

	/**
	 * Opens the schedule database, reads one address for customerId and fills the address fields,
	 * then closes the database. Both the spinner listener and getBundleData call it, so it must
	 * leave the database closed.
	 */
	private void selectAddressFromDBWithAddressType() {
		scheduleDao.openDb();
		if (customerId != null) {
			dbAddress = scheduleDao.getSingleAddress(customerId);
			if (dbAddress != null) {
				// Concatenating with "" turns a null street, city, state or zip into the text
				// "null". The second street line is checked explicitly and shows as empty instead.
				etAddress.setText(dbAddress.getStreetAdd1() + "");
				etAddress2.setText(dbAddress.getStreetAdd2() != null ? dbAddress.getStreetAdd2() : "");
				etCity.setText(dbAddress.getCity() + "");
				etState.setText(dbAddress.getState() + "");
				etZip.setText(dbAddress.getZip() + "");
				String addressType = dbAddress.getType();
				// Maps the stored type code to a label. For example "2" shows "Work". A code
				// outside 0 to 4 leaves the previous label in place.
				if (addressType.equalsIgnoreCase("0")) {
					txtSpnAddressType.setText("Home");
				} else if (addressType.equalsIgnoreCase("1")) {
					txtSpnAddressType.setText("Billing");
				} else if (addressType.equalsIgnoreCase("3")) {
					txtSpnAddressType.setText("Misc");
				} else if (addressType.equalsIgnoreCase("4")) {
					txtSpnAddressType.setText("Rental");
				} else if (addressType.equalsIgnoreCase("2")) {
					txtSpnAddressType.setText("Work");
				}
			} else {
				etAddress.setText("");
				etAddress2.setText("");
				etCity.setText("");
				etState.setText("");
				etZip.setText("");
				txtSpnAddressType.setText("");
			}
		}
		scheduleDao.closeDB();
	}

	@Override
	protected void onResume() {
		super.onResume();
		selectEmailFromDB();
	}

	/**
	 * On a database hit, the name and company fields are filled and customer is swapped for the
	 * stored record. On a miss, the task's own customer object is kept.
	 */
	private void selectCustomerInfoFromDB() {
		scheduleDao.openDb();
		dbCustomer = scheduleDao.getUpdateCustomerInfo(customerId);
		if (dbCustomer != null) {
			etFirstName.setText(dbCustomer.getFirstName() + "");
			etLastname.setText(dbCustomer.getLastName() + "");
			// A null company shows as empty. First and last names use concatenation instead, so a
			// null name shows as "null".
			etCompany.setText(dbCustomer.getCompany() != null ? dbCustomer.getCompany() : "");

			customer = dbCustomer;
		}
		scheduleDao.closeDB();
	}

	private void selectEmailFromDB() {
		scheduleDao.openDb();
		if (customerId != null) {
			dbEmail = scheduleDao.getSingleEmails(customerId);
			if (dbEmail != null) {
				etEmailAddress.setText(dbEmail.getEmail_address() + "");
			}
		}
		scheduleDao.closeDB();
	}

	/**
	 * Each call starts a new map and appends rows to lnLayoutEditPhone. The layout itself is not
	 * cleared first.
	 */
	private void selectPhoneFromDB() {
		scheduleDao.openDb();
		if (customerId != null) {
			phoneHashMap = new HashMap<String, EditText>();
			dbPhoneNumberList = scheduleDao.getCustomerPhoneNumber(customerId);
			if (dbPhoneNumberList != null && !dbPhoneNumberList.isEmpty()) {
				for (PhoneNumber phoneNumber : dbPhoneNumberList) {
					addPhoneView(phoneNumber);
				}
			} else {
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setId("0");
				phoneNumber.setAreaCode("");
				phoneNumber.setExcahnge("");
				phoneNumber.setExtNumber("");
				phoneNumber.setLast4("");
				phoneNumber.setCustomerId(customerId);
				phoneNumber.setPhoneType("0");
				addPhoneView(phoneNumber);
			}
		}
		scheduleDao.closeDB();
	}

	/**
	 * Builds one horizontal row: a label from CommonUtils.getPhoneTypeById and a disabled,
	 * single-line EditText. The row is appended to lnLayoutEditPhone and the EditText is recorded
	 * in phoneHashMap under the phone id.
	 */
	private void addPhoneView(PhoneNumber dbPhoneObj) {
		LinearLayout lnLayoutPhoneRows = new LinearLayout(this);
		lnLayoutPhoneRows.setId(++idInc);
		lnLayoutPhoneRows.setOrientation(LinearLayout.HORIZONTAL);

		TextView txtPhoneTypeIds = new TextView(this);
		txtPhoneTypeIds.setId(++idInc);
		Resources res = getResources();
		int txtViewColourCode = res
				.getColor(R.color.customer_screen_textview_color);
		int edtViewColourCode = res
				.getColor(R.color.customer_screen_edittext_color);

		txtPhoneTypeIds.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
		txtPhoneTypeIds.setTextColor(txtViewColourCode);
		txtPhoneTypeIds.setEms(4);
		txtPhoneTypeIds.setTypeface(typefaceDroidSans);
		String phoneType = CommonUtils
				.getPhoneTypeById(dbPhoneObj.getPhoneType());
		txtPhoneTypeIds.setText(phoneType);
		lnLayoutPhoneRows.addView(txtPhoneTypeIds);

		// 180 dp becomes pixels through the display density; on a density-2.0 screen the field is
		// 360 px wide.
		final int widthInDP = 180;
		int widthInPixels = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, widthInDP, getResources()
						.getDisplayMetrics());

		final EditText etPhoneNumber = new EditText(this);
		android.widget.LinearLayout.LayoutParams layParms = new LinearLayout.LayoutParams(
				widthInPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
		// setMargins takes raw pixels, so this 20 px gap, unlike the width, does not scale with
		// density.
		layParms.setMargins(20, 0, 0, 0);
		etPhoneNumber.setId(++idInc);
		etPhoneNumber.setEnabled(false);
		etPhoneNumber.setBackgroundResource(R.drawable.edit_text_bg);
		etPhoneNumber.setEms(5);
		etPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		etPhoneNumber.setTextColor(edtViewColourCode);
		etPhoneNumber.setTypeface(typefaceDroidSans);
		// The formatting watcher reformats the text as it changes. The field is disabled, so the
		// text mostly comes from setText below.
		etPhoneNumber.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

		boolean areaCode = false;
		boolean exchange = false;
		boolean last4numbers = false;

		if (dbPhoneObj.getAreaCode() != null) {
			if (!dbPhoneObj.getAreaCode().equalsIgnoreCase(""))
				areaCode = true;
		}
		if (dbPhoneObj.getExcahnge() != null) {
			if (!dbPhoneObj.getExcahnge().equalsIgnoreCase(""))
				exchange = true;
		}
		if (dbPhoneObj.getLast4() != null) {
			if (!dbPhoneObj.getLast4().equalsIgnoreCase(""))
				last4numbers = true;
		}
		// The text stays null only when area code, exchange and last four are all empty or null.
		// Otherwise the result looks like "(123) 456-7890". An empty area code with the other two
		// parts set gives "() 456-7890", and a null part is printed as "null".
		String concatPhNumStr = ((!areaCode && !exchange && !last4numbers) ? null
				: ("(" + dbPhoneObj.getAreaCode() + ") "
						+ dbPhoneObj.getExcahnge() + "-"
						+ dbPhoneObj.getLast4()));
		etPhoneNumber.setText(concatPhNumStr);
		etPhoneNumber.setSingleLine(true);
		// Limits the field to Constants.VALID_PHONE_LENGTH characters, counting the parentheses,
		// space and dash added above.
		etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				Constants.VALID_PHONE_LENGTH) });

		lnLayoutPhoneRows.addView(etPhoneNumber, layParms);
		// A second number with the same id replaces the earlier map entry, while both rows stay on
		// screen.
		phoneHashMap.put(dbPhoneObj.getId(), etPhoneNumber);

		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layParams.setMargins(0, 10, 0, 0);
		lnLayoutEditPhone.addView(lnLayoutPhoneRows, layParams);
	}
	
	/**
	 * Sends the update when the network is up, with UpdateTaskasyncTaskDeligateResult handling the
	 * reply. Offline, the same URL and JSON are queued and the task is marked completed locally.
	 * The screen then closes at once, just as it does after an online success.
	 */
	private void updaeTaskApiCallRequest() {
		ApiModelForRequest apiModel = ApiModelForRequest.getInstance();
		AbstractApiModel requestApiModel 
		= apiModel.updateTaskApiCallModel(getJsonOfUpdateTask());
		if (isNetworkAvailable(activity)) {
			ApiCallAsyncTask asyncTask = new ApiCallAsyncTask(
					new UpdateTaskasyncTaskDeligateResult(), activity,
					requestApiModel, "Loading...");
			asyncTask.execute();
		} else {
			// A null request model offline means nothing is queued, no toast is shown and the
			// screen stays open.
			if (requestApiModel != null) {
				UploadOffline uploadOffline = new UploadOffline();
				uploadOffline.setBaseServerUrl(requestApiModel.getRequestUrl());
				uploadOffline.setJsonData(requestApiModel.getPostJsonString());
				uploadOffline.setUploadStatus("Failure");
				UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(
						activity);
				uploaderOfflineDao.openDb();
				uploaderOfflineDao.insertUploaderInfo(uploadOffline);
				uploaderOfflineDao.closeDB();
				// The work order id used to mark the task comes from preferences, not from
				// taskModel.
				String workOrderId = AppPreferences.getAppPreferences(activity)
						.getString("work_order_id", "");
			updateTaskInvoiceStatus(workOrderId);
				Toast.makeText(activity,"Update task successfully.", Toast.LENGTH_SHORT).show();
				Logger.debug("Offline  UpdaeTask==========>");
			activity.finish();
			}
		}
	}
	
	/**
	 * Finds the local task by the given work order id and the preference "task_id_key". It writes
	 * the status "Task_Completed" only when the task exists and does not already hold that status,
	 * compared without case, so a repeat call leaves the row untouched.
	 */
	private void updateTaskInvoiceStatus(String workOrderId) {
		TaskDao taskDao = new TaskDao(activity);
		taskDao.openDb();
		TaskModel dbObj = taskDao.isTaskWorkOrderIdExist(workOrderId,
				(AppPreferences.getAppPreferences(activity).getString(
						"task_id_key", "")));
		if (dbObj != null) {
			if (dbObj.getApiStatus() == null
					|| !dbObj.getApiStatus().equalsIgnoreCase("Task_Completed")) {
				dbObj.setApiStatus("Task_Completed");
				taskDao.updateTaskMaster(dbObj);
			}
		}
		taskDao.closeDB();
	}
	
	/**
	 * Produces {"employee_id", "mobile_session_id", optional "transaction_id", "task":
	 * {"resolution", "active": "0"}, "id": taskId}. Here "active" is the string "0", while the
	 * note and follow-up payloads send the number 1.
	 */
	private String getJsonOfUpdateTask() {

		JSONObject updateTaskJson = new JSONObject();
		JSONObject updateTaskJsonChildObj = new JSONObject();

		try {

			// JSONObject.put with a null value removes the key. If no login employee id or session
			// id is stored, those keys are left out, not sent as null.
			updateTaskJson.put("employee_id",
					appPreferences.getString("login_employee_id", null));
			updateTaskJson.put("mobile_session_id",
					appPreferences.getString("mobile_session_id", null));

			transactionId = appPreferences.getString("transaction_id", "");
			// transaction_id is added only when preferences hold a non-empty value.
			if (transactionId != null && !transactionId.equalsIgnoreCase(""))
				updateTaskJson.put("transaction_id", transactionId);
			
		
			updateTaskJsonChildObj.put("resolution",
					etResolution.getText().toString());
			updateTaskJsonChildObj.put("active", "0");

			updateTaskJson.put("task", updateTaskJsonChildObj);
			// putOpt skips the key when taskId is null.
			updateTaskJson.putOpt("id", taskId);
			
			Logger.debug("updae Task  json:.......... " + updateTaskJson.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return updateTaskJson.toString();
	}
	
	/**
	 * Online, history is fetched and stored, and the spinner is filled afterwards from the
	 * database in CustomerHistoryApiCallResult. Offline, the spinner is filled from whatever is
	 * already stored.
	 */
	private void checkDatabaseStatus() {

		if (isNetworkAvailable(this)) {
			customerHistoryApiCall();
		} else {
			selectSpinnerCustomerHistory();
		}
	}
	
	/**
	 * Cancels any earlier history request, so only one reply can refill the table and the spinner.
	 */
	private void customerHistoryApiCall() {
		if (customerHistoryApiCallAsyncTask != null) {
			customerHistoryApiCallAsyncTask.cancel(true);
			customerHistoryApiCallAsyncTask = null;
		}
		// The 2 is only the initial capacity; the list grows to hold the four pairs added below.
		List<NameValuePair> requestData = new ArrayList<NameValuePair>(
				2);
		requestData.add(new BasicNameValuePair("employee_id", appPreferences
				.getString("login_employee_id", "")));
		requestData.add(new BasicNameValuePair("mobile_session_id",
				appPreferences.getString("mobile_session_id", "")));

		if (customerId != null && !customerId.equals("")) {
			requestData.add(new BasicNameValuePair("id", customerId));
		} else {
			// This local variable shadows the field. The preference value is sent as the id, but
			// the customerId field is not updated.
			String customerId = appPreferences.getString("customer_id", "");
			requestData.add(new BasicNameValuePair("id", customerId));
		}
		requestData.add(new BasicNameValuePair("transaction_id",
				appPreferences.getString("transaction_id", "")));

		AbstractApiModel requestApiModel = ApiModelForRequest.getInstance()
				.getCustomerHistoryApiCallModel(requestData);

		customerHistoryApiCallAsyncTask = new CustomerHistoryApiCallAsyncTask(
				new CustomerHistoryApiCallResult(), activity, requestApiModel,
				null, null);
		customerHistoryApiCallAsyncTask.execute();
	}
	
	/**
	 * Reads the stored history for customerId. An empty or missing list leaves the spinner's
	 * current adapter in place.
	 */
	private void selectSpinnerCustomerHistory() {
		
		CustomerHistoryDao dao = new CustomerHistoryDao(activity);
		dao.openDb();
		List<CustomerHistoryWorkOrderModel> dbList = dao.getCustomerHistory(customerId);
		dao.closeDB();
		
		if (dbList !=null && dbList.size()>0) {
			// header entry shown as the spinner's first item
			CustomerHistoryWorkOrderModel customerHistoryWorkOrderModel = new CustomerHistoryWorkOrderModel();
			customerHistoryWorkOrderModel.setType("CUSTOMER HISTORY");
			// Because the header sits at position 0, the spinner's first selection is the header,
			// and OnHistorySpinnerItemSelectListener ignores it, so no PDF opens on load.
			dbList.add(0, customerHistoryWorkOrderModel);
			HistoryAdapter adapter = new HistoryAdapter(this,R.layout.item_spinner_row_layout,dbList);
			adapter.setDropDownViewResource(R.layout.item_spinner_row_layout);
			spnHistoryType.setAdapter(adapter);
		}
	}

	/**
	 * Hides the keyboard and hands navigation to CommonUtils.manageActivityStack.
	 */
	private class ScheduleButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			CommonUtils.manageActivityStack();
		}
	}

	/**
	 * Opens the follow-up dialog and points etCommentMessage at its comment box. Its buttons send
	 * the follow-up, open the quick-message list, or close the dialog.
	 */
	private class FollowUpButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog = new Dialog(TaskDetailScreenActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.follow_up_comment);
			dialog.show();
			// This lookup only works after setContentView and show, because the view belongs to
			// the dialog's layout.
			etCommentMessage = (EditText) dialog.findViewById(R.id.et_comment);
			Button sendButton = (Button) dialog.findViewById(R.id.btn_send);
			sendButton
					.setOnClickListener(new SendFollowupOnClickListener());

			Button quickNotesButton = (Button) dialog
					.findViewById(R.id.btn_follow_up_msg);
			quickNotesButton
					.setOnClickListener(new FollowupButtonClickListener());

			Button cancelButton = (Button) dialog
					.findViewById(R.id.btn_followup_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard(v);
					dialog.dismiss();
				}
			});
		}
	}
	/**
	 * Opens the customer profile with the customer, its id and the task's last work order id. Each
	 * key is left out when its source is null.
	 */
	private class CompleteSalesOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			Bundle bundle = new Bundle();
			if (customer != null) {
				bundle.putSerializable("customer", customer);
				bundle.putString("customer_id", customer.getId());
			}
			if(taskModel !=null && taskModel.getLastWorkorderId() != null) {
				bundle.putString("work_order_id", taskModel.getLastWorkorderId());
			}
			goToActivity(activity, CustomerProfileActivity.class, bundle);
		}
	}

	/**
	 * Opens a second dialog over the follow-up dialog, listing Constants.FOLLOWUPMSGS. A tap
	 * appends the chosen text to the comment box after a space, so an empty box plus "Call back"
	 * becomes " Call back".
	 */
	private class FollowupButtonClickListener implements
			android.view.View.OnClickListener {

		@Override
		public void onClick(View v) {

			final Dialog listDialog = new Dialog(TaskDetailScreenActivity.this);
			listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			listDialog.setContentView(R.layout.followup_message_options);
			listDialog.show();
			final Typeface fontTypeface = UiUtils.getInstance().createTypeFace(
					TaskDetailScreenActivity.this, "DroidSans.ttf");
			final ListView optionList = (ListView) listDialog
					.findViewById(R.id.lv_options);
			// An ArrayAdapter given only a layout id needs that layout's root to be a TextView,
			// which is what lets the overrides below cast the row to TextView.
			optionList.setAdapter(new ArrayAdapter<String>(
					TaskDetailScreenActivity.this,
					R.layout.item_lv_quick_notes_row, Constants.FOLLOWUPMSGS) {
				@Override
				public View getView(int position, View convertView,
						ViewGroup parent) {
					View v = super.getView(position, convertView, parent);
					((TextView) v).setTypeface(fontTypeface);
					return v;
				}

				@Override
				public android.view.View getDropDownView(int position,
						android.view.View convertView,
						android.view.ViewGroup parent) {
					View v = super.getDropDownView(position, convertView,
							parent);
					((TextView) v).setTypeface(fontTypeface);
					return v;
				}
			});

			optionList
					.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View optionView, int position, long id) {
							String selectedOption = optionList
									.getItemAtPosition(position).toString();
							String currentdata = etCommentMessage.getText()
									.toString();
							selectedOption = currentdata + " "
									+ selectedOption;
							etCommentMessage.setText(selectedOption);
							listDialog.dismiss();
						}
					});
			Button cancelButton = (Button) listDialog
					.findViewById(R.id.btn_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listDialog.dismiss();
				}
			});

		}

	}
	
	/**
	 * Any selection reloads the stored address. The address query does not use the chosen
	 * position.
	 */
	private class OnSpinnerItemSelectListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView,
				View spinnerView, int position, long id) {
			hideKeyboard(txtCompany);
			selectAddressFromDBWithAddressType();
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/**
	 * The resolution must be non-empty; a text of spaces alone passes, unlike the trimmed checks
	 * for notes and follow-ups. A non-empty resolution with an empty taskId does nothing and shows
	 * no message.
	 */
	private class UpdateTaskOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			if(etResolution.getText().toString() != null && !etResolution.getText().toString().equals("")) {
				if (taskId != null && !taskId.equals("")) {
					updaeTaskApiCallRequest();
				} 
			} else {
				Toast.makeText(activity, "Please enter resolution fleld.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	/**
	 * Same dialog pattern as follow-up, but with the notes layout, and Send goes to
	 * SendButtonOnClickListener.
	 */
	private class AddNotesButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			dialog = new Dialog(TaskDetailScreenActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.add_notes_custom_popup);
			dialog.show();
			etCommentMessage = (EditText) dialog.findViewById(R.id.et_comment);
			Button sendButton = (Button) dialog.findViewById(R.id.btn_send);
			sendButton.setOnClickListener(new SendButtonOnClickListener());
			Button cancelButton = (Button) dialog
					.findViewById(R.id.btn_followup_cancel);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hideKeyboard(v);
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Any non-null reply other than "Failed", compared without case, counts as success: the local
	 * task is marked completed, a toast is shown and the screen closes. On a failed reply or
	 * apiCallError, the screen stays open and nothing is queued.
	 */
	private class UpdateTaskasyncTaskDeligateResult implements ApiCallTaskDelegate {
		@Override
		public void apiCallSuccess(String apiResult) {
			if (apiResult != null
					&& !apiResult.equalsIgnoreCase("Failed")) {
				String workOrderId = AppPreferences.getAppPreferences(activity).getString("work_order_id", "");
				updateTaskInvoiceStatus(workOrderId);
				Logger.debug("Success----->" + apiResult);
				Toast.makeText(activity,"Update task successfully.", Toast.LENGTH_SHORT).show();
				activity.finish();
			} else {
				Logger.debug("Fail----->" + apiResult);
			}
		}
		@Override
		public void apiCallError(String errorCode) {
		}
	}
	/**
	 * Same success rule as the update-task delegate, but only a toast follows. The screen and
	 * dialogs are left as they are.
	 */
	private class AddNotestTaskDelegateResult implements ApiCallTaskDelegate {
		@Override
		public void apiCallSuccess(String apiResult) {
			if (apiResult != null
					&& !apiResult.equalsIgnoreCase("Failed")) {
				Logger.debug("Success----->" + apiResult);
				Toast.makeText(activity, "Notes added successfully.", Toast.LENGTH_SHORT).show();
			} else {
				Logger.debug("Fail----->" + apiResult);
			}
		}
		@Override
		public void apiCallError(String errorCode) {
			Logger.debug("Error----->" + errorCode);
		}
	}

	/**
	 * The trimmed comment must be non-empty, so "   " is rejected with a toast and the dialog
	 * stays open. With network the note is sent; without it an alert is shown and nothing is
	 * stored.
	 */
	private class SendButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			if (etCommentMessage.getText().toString().trim().length() > 0) {
				dialog.dismiss();
				if (isNetworkAvailable(TaskDetailScreenActivity.this)) {
					apiCallForSaveCustomerNotes();
				} else {
					AlertMessage
							.showAlert(
									TaskDetailScreenActivity.this,
									"Alert",
									"I was unable to connect to the internet. Please verify you have internet access before moving on.",
									true);
				}
			} else {
				Toast.makeText(activity, "please enter the field value.", Toast.LENGTH_SHORT).show();
			}
		}
		/**
		 * Checks the network again before sending. If it is down at this point, the request is
		 * queued for upload and the same success toast is shown.
		 */
		private void apiCallForSaveCustomerNotes() {
			ApiModelForRequest apiModelForRequest = ApiModelForRequest
					.getInstance();
			AbstractApiModel apiModel = apiModelForRequest
					.getAddNotesApiCallModel(getJsonForAddNotes(),
							TaskDetailScreenActivity.this);

			if (isNetworkAvailable(activity)) {
				ApiCallAsyncTask asyncTask = new ApiCallAsyncTask(
						new AddNotestTaskDelegateResult(), activity, apiModel,
						"Loading...");
				asyncTask.execute();
			} else {
				if (apiModel != null) {
					UploadOffline uploadOffline = new UploadOffline();
					uploadOffline.setBaseServerUrl(apiModel.getRequestUrl());
					uploadOffline.setJsonData(apiModel.getPostJsonString());
					uploadOffline.setUploadStatus("Failure");
					UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(
							activity);
					uploaderOfflineDao.openDb();
					uploaderOfflineDao.insertUploaderInfo(uploadOffline);
					uploaderOfflineDao.closeDB();
					Toast.makeText(activity, "Notes added successfully.", Toast.LENGTH_SHORT).show();
					Logger.debug("Offline  addNotes==========>");
				}
			}
		}
		/**
		 * Produces {"employee_id", "mobile_session_id", "transaction_id", "customer_note":
		 * {"active": 1, "note", "created_by", "customer_id"}}. The customer id falls back to the
		 * "customer_id" preference when the field is empty.
		 */
		private String getJsonForAddNotes() {
			JSONObject notesJson = new JSONObject();
			try {
				notesJson.put("employee_id",
						appPreferences.getString("login_employee_id", ""));
				notesJson.put("mobile_session_id",
						appPreferences.getString("mobile_session_id", ""));
				notesJson.put("transaction_id",
						appPreferences.getString("transaction_id", ""));
				JSONObject notesChildJson = new JSONObject();
				notesChildJson.put("active", 1);

				notesChildJson.put("note",
						etCommentMessage.getText().toString());
				notesChildJson.put(
						"created_by",
						AppPreferences.getAppPreferences(activity).getString(
								"login_employee_id", ""));
				if (customerId != null && !customerId.equals("")) {
					// When customerId is present, it is the id resolved in getBundleData.
					notesChildJson.put("customer_id", customerId);
				} else {
					notesChildJson.put(
							"customer_id",
							AppPreferences.getAppPreferences(activity)
									.getString("customer_id", ""));
				}
				notesJson.put("customer_note", notesChildJson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.debug("Add notes Json :-------->" + notesJson.toString());
			return notesJson.toString();
		}
	}

	/**
	 * Posts the follow-up on a background thread through APICall and reads the status with
	 * StatusHandler. The progress dialog opens in onPreExecute and closes in onPostExecute on the
	 * UI thread.
	 */
	private class FollowupTask extends AsyncTask<Void, Void, String> {

		private AbstractApiModel requestModel;
		private APICall apiCall = new APICall();
		private ProgressDialog followupDialog;

		public FollowupTask(AbstractApiModel requestModel) {
			this.requestModel = requestModel;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissed before any alert, so the result alert is not hidden behind the progress
			// dialog.
			if (followupDialog != null && followupDialog.isShowing())
				followupDialog.dismiss();
			// No alert is shown once the activity is finishing, because a dialog needs a live
			// window.
			if (!isFinishing()) {
				// A null result, from no response stream, and "Failure", compared without case,
				// both count as failure. Any other text counts as success.
				if (result == null || result.equalsIgnoreCase("Failure")) {
					AlertMessage.showAlert(TaskDetailScreenActivity.this,
							"Alert", "Followup sending failed", true);
				} else {
					AlertMessage.showAlert(TaskDetailScreenActivity.this,
							"Alert", "Followup send successfully", true);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			followupDialog = new ProgressDialog(
					TaskDetailScreenActivity.this);
			followupDialog.setMessage("Sending followup, Please wait...");
			followupDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			InputStream apiResponseInputStream = apiCall
					.xmlFromUrlPostRequest(requestModel);
			String result = null;

			if (apiResponseInputStream != null) {
				StatusHandler statusHandler = new StatusHandler();
				result = statusHandler.parseResponse(apiResponseInputStream);

			}
			return result;
		}
	}

	/**
	 * With a non-empty trimmed comment, the dialog closes and the follow-up is sent or, offline,
	 * queued without any message. An empty comment does nothing and leaves the dialog open.
	 */
	private class SendFollowupOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			if (etCommentMessage.getText().toString().trim().length() > 0) {
				dialog.dismiss();

				ApiModelForRequest apiModel = ApiModelForRequest.getInstance();
				AbstractApiModel requestApiModel = apiModel
						.getFollowupMessageApiCallModel(getJsonForFlollowup(),
								TaskDetailScreenActivity.this);

				if (isNetworkAvailable(TaskDetailScreenActivity.this)) {
					// This builds the JSON a second time just for logging, so the logged timestamp
					// can differ from the one sent.
					Logger.debug("jsonString for follow up"
							+ getJsonForFlollowup());
					FollowupTask followupTask = new FollowupTask(requestApiModel);
					followupTask.execute();

				} else {

					if (requestApiModel != null) {
						UploadOffline uploadOffline = new UploadOffline();
						uploadOffline.setBaseServerUrl(requestApiModel
								.getRequestUrl());
						uploadOffline.setJsonData(requestApiModel
								.getPostJsonString());
						uploadOffline.setUploadStatus("Failure");
						UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(
								activity);
						uploaderOfflineDao.openDb();
						uploaderOfflineDao.insertUploaderInfo(uploadOffline);
						uploaderOfflineDao.closeDB();
					}
				}
			}
		}
		/**
		 * Produces {"followup": {"active": 1, "description", "created_by", "customer_id",
		 * "employee_id", and the date parts}}. Unlike the other requests, it has no session or
		 * transaction id at the top level.
		 */
		private String getJsonForFlollowup() {
			JSONObject followupJson = new JSONObject();
			JSONObject followupJsonChildObj = new JSONObject();
			try {

				followupJsonChildObj.put("active", 1);
				followupJsonChildObj.put("description", etCommentMessage
						.getText().toString());
				followupJsonChildObj
						.put("created_by", AppPreferences
								.getAppPreferences(activity).getString(
										"login_employee_id", ""));
				if (customerId != null && !customerId.equals("")) {
					followupJsonChildObj.put("customer_id", customerId);
				} else {
					followupJsonChildObj
							.put("customer_id", AppPreferences
									.getAppPreferences(activity).getString(
											"customer_id", ""));
				}
				followupJsonChildObj.put("employee_id", AppPreferences
						.getAppPreferences(activity).getString(
								"login_employee_id", ""));
				// The date fields below are the wall time in HST.
				Calendar cal = Calendar.getInstance(TimeZone.getTimeZone(Constants.FOLLOWUP_HST));
				// Sets the current instant explicitly, so the date parts below describe the time
				// the JSON was built.
				cal.setTimeInMillis(System.currentTimeMillis());

				followupJsonChildObj.put("followup_date(1i)",
						"" + cal.get(Calendar.YEAR));
				followupJsonChildObj.put("followup_date(2i)",
						"" + (cal.get(Calendar.MONTH) + 1));
				followupJsonChildObj.put("followup_date(3i)",
						"" + cal.get(Calendar.DAY_OF_MONTH));
				// The hour is Calendar.HOUR_OF_DAY, 0 to 23. The
				// "(1i)" to "(5i)" keys split the date into year, month, day, hour and minute. The
				// month is shifted by one because Calendar months start at 0: March is sent as
				// "3".
				followupJsonChildObj.put("followup_date(4i)",
						"" + cal.get(Calendar.HOUR_OF_DAY));
				followupJsonChildObj.put("followup_date(5i)",
						"" + cal.get(Calendar.MINUTE));

				followupJson.put("followup", followupJsonChildObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return followupJson.toString();
		}
	}
	/**
	 * Ignores the "CUSTOMER HISTORY" header. For a work order, it logs the URL to Crashlytics and
	 * derives a file name from it. It then opens the cached PDF when offline, or downloads the PDF
	 * when online.
	 */
	private class OnHistorySpinnerItemSelectListener implements
			AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View spinnerView, int positionFromSpinnerView, long id) {
			hideKeyboard(txtCompany);
			// Reads the item through getSelectedItem, not the position argument; both refer to the
			// same entry.
			CustomerHistoryWorkOrderModel obj = (CustomerHistoryWorkOrderModel) spnHistoryType
					.getSelectedItem();
			
			if(!obj.getType().equalsIgnoreCase("CUSTOMER HISTORY")){
			String urlToOpen = obj.getUrl();
			Crashlytics.log(urlToOpen);
			Crashlytics.setString("urlToOpen", urlToOpen);
			Logger.debug("urlToOpen>>>>>>>>>>>>>" + urlToOpen);
			// The PDF name runs from the last '/' (kept, so it starts with a slash) up to but not
			// including the last '?'. For ".../docs/wo12.pdf?sig=x" that gives "/wo12.pdf". A URL
			// with no '?' after the last '/' takes the name up to the end.
			String pdfName = urlToOpen.substring(urlToOpen.lastIndexOf('/'),
					urlToOpen.lastIndexOf('?') > urlToOpen.lastIndexOf('/')
							? urlToOpen.lastIndexOf('?') : urlToOpen.length());
			// Offline, only a PDF already cached under that name can be opened; otherwise the
			// selection does nothing.
			if (!isNetworkAvailable(activity)) {

				File cacheFile = CommonUtils.getPdfFile(activity, pdfName);
				boolean fileExists = cacheFile.exists();
				if (fileExists) {
					CommonUtils.getInstance().openPdf(
							cacheFile.getAbsolutePath(),
							TaskDetailScreenActivity.this);
				}

			} else {
				// The download task receives the full URL, and PdfDownloadCallback opens the saved
				// file.
				DownloadAsynchTask downloadTask = new DownloadAsynchTask(TaskDetailScreenActivity.this);
				downloadTask.setDownloadCallback(new PdfDownloadCallback(),
						urlToOpen);
				downloadTask.execute();
			}
		  }
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	/**
	 * Opens the downloaded file once the download reports success; onPdfDownloadFailure takes no
	 * action.
	 */
	private class PdfDownloadCallback implements DownloadCallback {
		@Override
		public void onPdfDownloadSuccess(String pdfPath) {
			Logger.debug("path to open" + pdfPath);
			CommonUtils.getInstance().openPdf(pdfPath,
					TaskDetailScreenActivity.this);
		}
		@Override
		public void onPdfDownloadFailure() {
		}
	}
	/**
	 * Opens the new-task screen, passing customer_id only when the current customer has an id.
	 */
	private class AddTaskButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			hideKeyboard(v);
			Bundle bundle = new Bundle();
			if (customer != null && customer.getId() != null) {
				bundle.putString("customer_id", customer.getId());
			}
			goToActivity(activity, AddNewTaskActivity.class, bundle);
		}
	}
	/**
	 * Replaces the stored history for customerId only when the server returns a non-empty list; a
	 * null or empty list keeps the old rows. Each row is tagged with customerId before insert.
	 * Then the spinner is rebuilt from the database unless the screen is closing.
	 */
	private class CustomerHistoryApiCallResult implements CustomerHistoryListener {
		@Override
		public void onCustomerHistorySuccess(
				CustomerHistoryModel customerHistoryModel) {
			CustomerHistoryDao dao = new CustomerHistoryDao(activity);
			dao.openDb();
			List<CustomerHistoryWorkOrderModel> dbList = new ArrayList<CustomerHistoryWorkOrderModel>();
			dbList = customerHistoryModel.getWorkOrderLists();
			if (dbList != null && dbList.size() > 0) {
				// Deleting first keeps the stored rows equal to the latest reply, instead of
				// adding duplicates on each visit.
				dao.deleteCustomerHistory(customerId);
				for (CustomerHistoryWorkOrderModel customerHistoryWorkOrderModel : dbList) {
					customerHistoryWorkOrderModel.setCustomerId(customerId);
					dao.insertCustomerHistory(customerHistoryWorkOrderModel);
				}
			}
			dao.closeDB();
			if (!isFinishing()) {
				selectSpinnerCustomerHistory();
			}
		}
		@Override
		public void onCustomerHistoryError(String errResponse) {
		}
	}
}
