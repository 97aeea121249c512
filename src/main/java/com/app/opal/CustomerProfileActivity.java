/*
 * Shows one customer's profile for a work order and acts as the hub for that job's other screens.
 * Name, phone, email and per-type address are read from the local database through ScheduleDao.
 * Customer history is synced from the server when online and then listed in a spinner. The safety
 * answers stored for strWorkorderId decide which action buttons show, and they gate job estimate
 * and customer review. Recall estimate and complete work fetch unpaid invoices into a dialog; the
 * chosen one is imported into estimate, payment and workorder status tables. After import, that
 * work order's safety inspection is fetched and stored.
 */
package com.app.opal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.adapters.HistoryAdapter;
import com.app.opal.adapters.MyAdapter;
import com.app.opal.adapters.RecallEstimateListAdapter;
import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallAsyncTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.apicaller.HeaderData;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.CustomerHistoryApiCallAsyncTask;
import com.app.opal.asynctasks.DownloadAsynchTask;
import com.app.opal.asynctasks.GetSafetyInspectionTask;
import com.app.opal.asynctasks.RecallEstimateAsyncTask;
import com.app.opal.dao.CustomerHistoryDao;
import com.app.opal.dao.DoorMeasurementDao;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.InventoryDao;
import com.app.opal.dao.InvoiceDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.PaymentMethodDao;
import com.app.opal.dao.QuestionDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.SalesTaxGroupDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.listeners.CustomerHistoryListener;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.listeners.OnGetSafetyInspectionListener;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerHistoryModel;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.InvoiceModel;
import com.app.opal.models.InvoicePaymentModel;
import com.app.opal.models.LinesModel;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.models.UnpaidInvoices;
import com.app.opal.models.UploadOffline;
import com.app.opal.models.WorkorderStatus;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UUIDGenerator;
import com.app.opal.utils.UiUtils;
import com.app.opal.xmlhandlers.StatusHandler;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the extras "work_order_id", "customer_id" and "customer" from its intent. The ids taken
 * from them feed every database query and request made by the inner listeners, delegates and tasks
 * below.
 */
public class CustomerProfileActivity extends AbstractActivity {

	private TextView txtAddressType;
	private TextView txtEmployeeName;
	private TextView txtContactName;
	private TextView txtCompany;
	private TextView txtAddress;
	private TextView txtStateCityZip;
	private TextView txtEmailAddress;
	private EditText etFirstName;
	private EditText etLastName;
	private EditText etCompany;
	private EditText etAddress;
	private EditText etAddress2;
	private EditText etCity;
	private EditText etState;
	private EditText etZip;
	private EditText etEmailAddress;
	private Typeface typefaceDroidSans;
	private ImageButton ibtnEditCustomer;
	private ImageButton ibtnSaftyCheckList;
	private ImageButton ibtnJobEstimate;
	private ImageButton ibtnRecallEstimate;
	private ImageButton ibtnCompleteWork;
	private Activity activity;
	private EditText etCommentMessage;
	private Spinner spnAddressType;
	private Spinner spnHistoryType;
	/**
	 * Starts as an empty BasicCustomer in getBundleData. It is then replaced by the "customer"
	 * extra, which leaves it null when that extra is absent. selectCustomerInfoFromDB replaces it
	 * again with the stored record, and performJobEstimate forwards whichever value is current.
	 */
	private BasicCustomer customer;
	/**
	 * Overwritten from the intent. It ends up null when the bundle has no "customer_id" and no
	 * customer with an id; each database load below is skipped in that case.
	 */
	private String customerId = "";
	/**
	 * The address last shown for the selected type, or null when that type has none.
	 * moveToCustomerReviewScreen forwards it only when non-null.
	 */
	private Address dbAddress;
	/**
	 * Set on each onResume by selectEmailFromDB. It is null when no email is stored, and then it
	 * is not passed to the review screen.
	 */
	private Email dbEmail;
	/**
	 * The stored customer record. Unlike customer, it stays null until a database read succeeds,
	 * so the review screen gets it only after a successful read.
	 */
	private BasicCustomer dbCustomer;
	/**
	 * The type id that CommonUtils.getAddressTypeIdByName derives from the address spinner text.
	 * It selects which of the customer's addresses selectAddressFromDBWithAddressType shows.
	 */
	private String currentAddressTypeId;
	/**
	 * Set by either delegate when invoices arrive. RecallEstimateListOnItemClickListener reads it
	 * to find the full invoice behind a tapped row, so a row is only meaningful against the latest
	 * fetch.
	 */
	private UnpaidInvoices currentUnpaidInvoice;
	/**
	 * The address spinner position, from 0 to 4. It is sent to EditCustomerActivity as "position",
	 * and onActivityResult compares the returned position with it.
	 */
	private int addressTypePosition;
	private LinearLayout lnLayoutEditPhone;
	/**
	 * Maps a phone id to the EditText showing that number. It is rebuilt in selectPhoneFromDB, and
	 * the placeholder row is stored under the key "0".
	 */
	private HashMap<String, EditText> phoneHashMap;
	/**
	 * A view id counter that is incremented before each use, so ids start at 1. Each phone row
	 * uses three ids: the row, the label and the field.
	 */
	private int idInc;
	/**
	 * The follow-up comment dialog. SendFollowupOnClickListener dismisses it only when the message
	 * is not blank.
	 */
	private Dialog dialog;
	private ScheduleDao scheduleDao;
	/**
	 * Kept so that a new history request cancels the one still in flight.
	 */
	private CustomerHistoryApiCallAsyncTask customerHistoryApiCallAsyncTask = null;
	/**
	 * The work order from the intent. Safety header lookups, estimate headers on resume and
	 * imported safety answers are keyed by it.
	 */
	private String strWorkorderId;
	private RecallEstimateListAdapter recallEstimateAdapter;
	/**
	 * The invoice or estimate picker. Its cancel button, the list click and the import alert all
	 * dismiss it.
	 */
	private Dialog recallEstimateDialog;
	private ListView lvEstimates;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initUI must run before getBundleData, because getBundleData reads the address spinner's
		// selection, and that needs the adapter set in initUI. checkDatabaseStatus comes after,
		// since it needs customerId and strWorkorderId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_profile);
		// Puts this screen on the shared activitiesStack, which the schedule button's
		// CommonUtils.manageActivityStack call works with.
		activitiesStack.push(this);
		initUI();
		getBundleData();
		checkDatabaseStatus();
		// Keeps the soft keyboard hidden when the screen opens, even though editable fields are
		// present.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

	}

	@Override
	public void initUI() {
		// scheduleDao is created here before any database read; getBundleData and onResume depend
		// on it.
		super.initUI();
		activity = this;
		scheduleDao = new ScheduleDao(activity);
		txtAddressType = (TextView) findViewById(R.id.txt_address);
		txtEmployeeName = (TextView) findViewById(R.id.txt_customer_name);
		txtContactName = (TextView) findViewById(R.id.txt_contact_name);
		txtCompany = (TextView) findViewById(R.id.txt_company);
		txtAddress = (TextView) findViewById(R.id.txt_address);
		txtStateCityZip = (TextView) findViewById(R.id.txt_city_state_zip);
		txtEmailAddress = (TextView) findViewById(R.id.txt_email_address);
		// The header shows the technician name and, on a second line, the location name when the
		// database has one. When no name is stored, the header is left untouched. The nested else
		// belongs to the inner location check.
		String technicianName = AppPreferences.getAppPreferences(activity).getString(
				"login_employee_name", "");
		if (technicianName != null && !technicianName.equals(""))
			if (CommonUtils.getLocationNameFromDB(getApplicationContext()) != null
					&& !CommonUtils.getLocationNameFromDB(getApplicationContext()).isEmpty())
				txtEmployeeName.setText(technicianName + "\n" + CommonUtils.getLocationNameFromDB(getApplicationContext()));
			else
				txtEmployeeName.setText("" + technicianName);

		etFirstName = (EditText) findViewById(R.id.et_contact_name);
		etLastName = (EditText) findViewById(R.id.et_contact_last_name);
		etCompany = (EditText) findViewById(R.id.et_company);
		etAddress = (EditText) findViewById(R.id.et_address);
		etAddress2 = (EditText) findViewById(R.id.et_address2);
		// The city field is bound to the view whose id names city, state and zip; state and zip
		// have their own fields below.
		etCity = (EditText) findViewById(R.id.et_city_state_zip);
		etState = (EditText) findViewById(R.id.et_state);
		etZip = (EditText) findViewById(R.id.et_zip);
		etEmailAddress = (EditText) findViewById(R.id.et_email_address);
		lnLayoutEditPhone = (LinearLayout) findViewById(R.id.ln_layout_edit_phone_numbers);
		spnAddressType = (Spinner) findViewById(R.id.spn_address_type);
		spnAddressType.setOnItemSelectedListener(new OnSpinnerItemSelectListener());
		spnHistoryType = (Spinner) findViewById(R.id.spn_dropdown_bottom);
		spnHistoryType.setOnItemSelectedListener(new OnHistorySpinnerItemSelectListener());
		ibtnEditCustomer = (ImageButton) findViewById(R.id.ibtn_edit_customer);
		ibtnEditCustomer.setOnClickListener(new EditCustomerButtonOnClickListener());
		ibtnSaftyCheckList = (ImageButton) findViewById(R.id.ibtn_safety_checklist);
		ibtnSaftyCheckList.setOnClickListener(new SafetyCheckListButtonOnClickListener());
		ibtnJobEstimate = (ImageButton) findViewById(R.id.ibtn_job_estimate);
		ibtnJobEstimate.setOnClickListener(new JobEstimateButtonOnClickListener());
		// Hidden until manageButtonsVisibilityStatus decides from the stored safety answers
		// whether a job estimate is allowed.
		ibtnJobEstimate.setVisibility(View.INVISIBLE);
		ImageView cameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
		cameraIcon.setOnClickListener(new CameraIconOnClickListener());
		ImageButton ibtnCustomerReview = (ImageButton) findViewById(R.id.ibtn_customer_review);
		ibtnCustomerReview.setOnClickListener(new CustomerReviewButtonOnClickListener());
		ImageButton ibtnFollowup = (ImageButton) findViewById(R.id.ibtn_followup);
		ibtnFollowup.setOnClickListener(new FollowUpButtonOnClickListener());
		ibtnRecallEstimate = (ImageButton) findViewById(R.id.ibtn_recall_estimate);
		ibtnRecallEstimate.setOnClickListener(new RecallEstimateButtonOnClickListener());
		ibtnCompleteWork = (ImageButton) findViewById(R.id.ibtn_complete_work);
		ibtnCompleteWork.setOnClickListener(new CompleteWorkButtonOnClickListener());
		ImageButton ibtnScheduleButton = (ImageButton) findViewById(R.id.ibtn_schedule);
		ibtnScheduleButton.setOnClickListener(new ScheduleButtonOnClickListener());

		ImageButton ibtndoorMeasurementButton = (ImageButton) findViewById(R.id.ibtn_door_measurement);
		ibtndoorMeasurementButton.setOnClickListener(new DoorMeasurementButtonOnClickListener());

		// The adapter must be in place before getBundleData reads getSelectedItem; without it
		// there would be no selection to read.
		setAddressTypeSpinner();
		setFont();
	}

	/**
	 * Applies the DroidSans asset font to every fixed label and edit field. The createTypeFace
	 * helper comes from the base activity.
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
		etLastName.setTypeface(typeface);
		etCompany.setTypeface(typeface);
		etAddress.setTypeface(typeface);
		etAddress2.setTypeface(typeface);
		etCity.setTypeface(typeface);
		etState.setTypeface(typeface);
		etZip.setTypeface(typeface);
		etEmailAddress.setTypeface(typeface);
	}

	/**
	 * Online, the history spinner is filled later, from the success callback of the server
	 * request. Offline, it is filled at once from cached rows. Button visibility is set right away
	 * in both cases.
	 */
	private void checkDatabaseStatus() {
		if (isNetworkAvailable(this)) {
			customerHistoryApiCall();
		} else {
			selectSpinnerCustomerHistory();
		}
		manageButtonsVisibilityStatus();
	}

	/**
	 * Returns true when at least one safety answers header is stored for strWorkorderId. In that
	 * case recall estimate is removed and job estimate shown; otherwise recall estimate is shown
	 * and job estimate removed. Complete work is made visible in both branches. The cancel button
	 * of the recall dialog uses the return value.
	 */
	private boolean manageButtonsVisibilityStatus() {
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(this);
		safetyAnswersHeaderDao.openDb();
		List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
				.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
		safetyAnswersHeaderDao.closeDB();
		if (safetyAnswersHeaders != null && safetyAnswersHeaders.size() > 0) {
			ibtnRecallEstimate.setVisibility(View.GONE);
			ibtnCompleteWork.setVisibility(View.VISIBLE);
			ibtnJobEstimate.setVisibility(View.VISIBLE);
			return true;
		} else {
			ibtnRecallEstimate.setVisibility(View.VISIBLE);
			ibtnCompleteWork.setVisibility(View.VISIBLE);
			ibtnJobEstimate.setVisibility(View.GONE);
		}
		return false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Analytics sessions are paired with the activity's start and stop.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		// The order matters. hideButtons applies the safety answers rule first, and
		// getEstimateHeaderList runs last, so its choice for the complete work button wins.
		super.onResume();
		hideButtons();
		selectEmailFromDB();
		getEstimateHeaderList(strWorkorderId);
	}

	/**
	 * Applies the same visibility rule as manageButtonsVisibilityStatus without returning a
	 * result. It is re-run on each resume, so a safety checklist finished on another screen takes
	 * effect here.
	 */
	private void hideButtons() {
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(this);
		safetyAnswersHeaderDao.openDb();
		List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
				.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
		safetyAnswersHeaderDao.closeDB();
		if (safetyAnswersHeaders != null && safetyAnswersHeaders.size() > 0) {
			ibtnRecallEstimate.setVisibility(View.GONE);
			ibtnCompleteWork.setVisibility(View.VISIBLE);
			ibtnJobEstimate.setVisibility(View.VISIBLE);
		} else {
			ibtnRecallEstimate.setVisibility(View.VISIBLE);
			ibtnCompleteWork.setVisibility(View.VISIBLE);
			ibtnJobEstimate.setVisibility(View.GONE);
		}

	}

	/**
	 * With no extras, customer stays an empty object and customerId stays "". A customer extra
	 * that carries an id wins over the plain "customer_id" extra.
	 */
	private void getBundleData() {
		customer = new BasicCustomer();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			strWorkorderId = bundle.getString("work_order_id");
			customerId = bundle.getString("customer_id");
			customer = (BasicCustomer) bundle.get("customer");
			if (customer != null && customer.getId() != null)
				customerId = customer.getId();
			Logger.debug("customerId = " + customerId);
			if (customerId != null) {
				// Uses the spinner's current selection, which on first load is whatever MyAdapter
				// presents first.
				currentAddressTypeId = CommonUtils.getAddressTypeIdByName(spnAddressType.getSelectedItem().toString());
				// Loads the customer, then the phone rows, then the address for the selected type.
				selectCustomerInfoFromDB();
				selectPhoneFromDB();
				selectAddressFromDBWithAddressType();
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code matches the edit-customer launch in EditCustomerButtonOnClickListener.
		if (requestCode == Constants.EDIT_CUSTOMER_REQUEST_CODE && data != null) {
			Bundle bundle = data.getExtras();
			if (resultCode == RESULT_OK) {
				boolean isCustomerChanged = bundle.getBoolean("is_customer_changed");
				boolean isAddressChanged = bundle.getBoolean("is_address_changed");
				boolean isPhoneChanged = bundle.getBoolean("is_phone_changed");
				Logger.debug("onActivityResult" + isPhoneChanged);
				if (isCustomerChanged)
					selectCustomerInfoFromDB();
				if (isAddressChanged)
					selectAddressFromDBWithAddressType();
				// Phones are updated in place rather than fully re-added, so unchanged rows keep
				// their views.
				if (isPhoneChanged)
					updatePhoneFromDBChanges();
			}

			// This check runs whatever the result code. When the edit screen returns a different
			// address type position, setSelection fires OnSpinnerItemSelectListener, which reloads
			// the address for that type.
			if (bundle != null) {
				int selectedCategoryPosition = bundle.getInt("selectedCategoryItemPosition");
				if (selectedCategoryPosition != addressTypePosition)
					spnAddressType.setSelection(selectedCategoryPosition);
			}

		}

	}

	/**
	 * Fills name and company from the stored customer. A null company becomes an empty field. Each
	 * load opens and closes the DAO around its own query.
	 */
	private void selectCustomerInfoFromDB() {
		scheduleDao.openDb();
		dbCustomer = scheduleDao.getUpdateCustomerInfo(customerId);
		if (dbCustomer != null) {
			etFirstName.setText("" + dbCustomer.getFirstName());
			etLastName.setText("" + dbCustomer.getLastName());
			etCompany.setText(dbCustomer.getCompany() != null ? dbCustomer.getCompany() : "");
			customer = dbCustomer;
		}

		scheduleDao.closeDB();
	}

	/**
	 * Runs on every resume. When no email is stored, the field keeps its previous text and dbEmail
	 * becomes null.
	 */
	private void selectEmailFromDB() {
		scheduleDao.openDb();
		if (customerId != null) {
			dbEmail = scheduleDao.getSingleEmails(customerId);
			if (dbEmail != null) {
				etEmailAddress.setText("" + dbEmail.getEmail_address());
			}
		}
		scheduleDao.closeDB();
	}

	/**
	 * Rebuilds phoneHashMap and appends rows to the phone layout without clearing it, so callers
	 * that need a fresh section must remove the views first. With no stored phones, a placeholder
	 * with id "0" and type "0" is added, giving one empty row.
	 */
	private void selectPhoneFromDB() {
		scheduleDao.openDb();
		if (customerId != null) {
			phoneHashMap = new HashMap<String, EditText>();
			List<PhoneNumber> phNumberLists = scheduleDao.getCustomerPhoneNumber(customerId);
			if (phNumberLists != null && !phNumberLists.isEmpty()) {
				for (PhoneNumber phoneNumber : phNumberLists) {
					addPhoneView(phoneNumber);
				}
			} else {
				PhoneNumber phoneNumber = new PhoneNumber();
				phoneNumber.setId("" + 0);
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
	 * Builds one row: a phone type label from CommonUtils.getPhoneTypeById and a read-only,
	 * length-limited number field.
	 */
	private void addPhoneView(PhoneNumber phoneNumber) {
		LinearLayout lnLayoutRow = new LinearLayout(this);
		lnLayoutRow.setId(++idInc);
		lnLayoutRow.setOrientation(LinearLayout.HORIZONTAL);

		TextView txtPhoneType = new TextView(this);
		txtPhoneType.setId(++idInc);
		Resources resource = getResources();
		int colorForTv = resource.getColor(R.color.customer_screen_textview_color);
		int colorForEt = resource.getColor(R.color.customer_screen_edittext_color);
		txtPhoneType.setTextColor(colorForTv);
		txtPhoneType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19f);
		txtPhoneType.setEms(4);

		txtPhoneType.setTypeface(typefaceDroidSans);
		txtPhoneType.setText(CommonUtils.getPhoneTypeById(phoneNumber.getPhoneType()));
		lnLayoutRow.addView(txtPhoneType);

		// The phone_width dimension is turned from pixels to dp, truncated, and turned back into
		// pixels. For example, 250 px at density 1.5 gives 166.67 dp, which truncates to 166 dp
		// and comes back as 249 px.
		float selectedEdtSize = getResources().getDimension(R.dimen.phone_width)
				/ getResources().getDisplayMetrics().density;
		selectedEdtSize = (int) selectedEdtSize;
		int edtWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, selectedEdtSize,
				getResources().getDisplayMetrics());

		EditText etPhoneNumber = new EditText(this);
		LinearLayout.LayoutParams lParamsEt = new LinearLayout.LayoutParams(edtWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The margin value is in raw pixels, not dp.
		lParamsEt.setMargins(20, 0, 0, 0);

		etPhoneNumber.setId(++idInc);
		// Disabled because numbers are edited in EditCustomerActivity; this screen only shows
		// them.
		etPhoneNumber.setEnabled(false);
		etPhoneNumber.setBackgroundResource(R.drawable.edit_text_bg);
		etPhoneNumber.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
		etPhoneNumber.setTextColor(colorForEt);
		etPhoneNumber.setTypeface(typefaceDroidSans);
		PhoneNumberFormattingTextWatcher watcher = new PhoneNumberFormattingTextWatcher();
		// Reformats whatever text is set into the field as a phone number.
		etPhoneNumber.addTextChangedListener(watcher);

		// The field is left empty only when area code, exchange and last four are all missing or
		// blank. For example, "808", "555" and "1234" become "(808) 555-1234".
		boolean isAreaCodePresent = phoneNumber.getAreaCode() != null
				&& !phoneNumber.getAreaCode().equalsIgnoreCase("");
		boolean isExchangePresent = phoneNumber.getExcahnge() != null
				&& !phoneNumber.getExcahnge().equalsIgnoreCase("");
		boolean isLastPart = phoneNumber.getLast4() != null && !phoneNumber.getLast4().equalsIgnoreCase("");
		etPhoneNumber.setText(!isAreaCodePresent && !isExchangePresent && !isLastPart ? null
				: "(" + phoneNumber.getAreaCode() + ") " + phoneNumber.getExcahnge() + "-" + phoneNumber.getLast4());
		etPhoneNumber.setSingleLine();
		// The field accepts at most Constants.VALID_PHONE_LENGTH characters.
		etPhoneNumber.setFilters(new InputFilter[] { new InputFilter.LengthFilter(Constants.VALID_PHONE_LENGTH) });
		lnLayoutRow.addView(etPhoneNumber, lParamsEt);
		// A second phone with the same id replaces the earlier map entry, while both rows stay in
		// the layout.
		phoneHashMap.put(phoneNumber.getId(), etPhoneNumber);
		LinearLayout.LayoutParams lnLayoutRowsParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Adds 10 px of space above each phone row.
		int topMargin = 10;
		lnLayoutRowsParams.setMargins(0, topMargin, 0, 0);
		lnLayoutEditPhone.addView(lnLayoutRow, lnLayoutRowsParams);
	}

	private void updatePhoneFromDBChanges() {
		scheduleDao.openDb();
		if (customerId != null) {
			// The placeholder row has no database record to match, so once a phone has been added
			// the whole section is rebuilt. Otherwise each stored phone updates its existing
			// field, and a phone whose ID has no field yet gets a new row.
			if (phoneHashMap.containsKey("" + 0)) {
				lnLayoutEditPhone.removeAllViews();
				selectPhoneFromDB();
			} else {
				// Each stored phone is written in the same "(area) exchange-last4" form that
				// addPhoneView uses.
				ArrayList<PhoneNumber> phNumberLists = scheduleDao
						.getCustomerPhoneNumber(customerId);
				if (phNumberLists != null && !phNumberLists.isEmpty()) {
					Logger.debug("phNumberLists size" + phNumberLists.size());
					for (PhoneNumber phoneNumber : phNumberLists) {
						Logger.debug("phone number after updating" + phoneNumber.getLast4());
						String phoneNum = "(" + phoneNumber.getAreaCode() + ") " + phoneNumber.getExcahnge() + "-"
								+ phoneNumber.getLast4();
						EditText etPhone = phoneHashMap.get(phoneNumber.getId());
						if (etPhone != null)
							etPhone.setText(phoneNum);
						else
							addPhoneView(phoneNumber);
					}
				}
			}

		}
		scheduleDao.closeDB();
	}

	/**
	 * Shows the customer's single address for currentAddressTypeId. When that type has none, all
	 * five fields are cleared so the previous type's address does not stay on screen.
	 */
	private void selectAddressFromDBWithAddressType() {
		scheduleDao.openDb();
		if (customerId != null) {
			dbAddress = scheduleDao.getSingleAddressTypeData(customerId, currentAddressTypeId);
			if (dbAddress != null) {
				etAddress.setText("" + dbAddress.getStreetAdd1());
				etAddress2.setText(dbAddress.getStreetAdd2() != null ? dbAddress.getStreetAdd2() : "");
				etCity.setText("" + dbAddress.getCity());
				etState.setText("" + dbAddress.getState());
				etZip.setText("" + dbAddress.getZip());
			} else {
				etAddress.setText("");
				etAddress2.setText("");
				etCity.setText("");
				etState.setText("");
				etZip.setText("");
			}
		}

		scheduleDao.closeDB();
	}

	/**
	 * Sends employee_id and mobile_session_id from preferences plus the customer id. It runs
	 * through AsyncTaskExecutor so it can overlap other tasks, and the result arrives in
	 * CustomerHistoryApiCallResult.
	 */
	private void customerHistoryApiCall() {
		if (customerHistoryApiCallAsyncTask != null) {
			customerHistoryApiCallAsyncTask.cancel(true);
			customerHistoryApiCallAsyncTask = null;
		}

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
		nameValuePair.add(new BasicNameValuePair("employee_id", AppPreferences.getAppPreferences(getApplicationContext())
				.getString("login_employee_id", "")));
		nameValuePair.add(new BasicNameValuePair("mobile_session_id", AppPreferences.getAppPreferences(
				getApplicationContext()).getString("mobile_session_id", "")));

		nameValuePair.add(new BasicNameValuePair("id", customerId));
		AbstractApiModel customerHistoryApiCallModel = ApiModelForRequest.getInstance()
				.getCustomerHistoryApiCallModel(nameValuePair);
		customerHistoryApiCallAsyncTask = new CustomerHistoryApiCallAsyncTask(new CustomerHistoryApiCallResult(), activity,
				customerHistoryApiCallModel, null, "Fetching customer history please wait...");

		AsyncTaskExecutor.getInstance().executeConcurrently(customerHistoryApiCallAsyncTask, (Void[]) null);
	}

	/**
	 * On success, cached history for the customer is replaced only when the server returned at
	 * least one work order; an empty or null list keeps the old cache. Each row is tagged with
	 * customerId before insert. Errors are ignored, so the spinner keeps whatever it had.
	 */
	private class CustomerHistoryApiCallResult implements CustomerHistoryListener {

		@Override
		public void onCustomerHistorySuccess(CustomerHistoryModel customerHistoryModel) {
			CustomerHistoryDao customerHistoryDao = new CustomerHistoryDao(activity);
			customerHistoryDao.openDb();
			ArrayList<CustomerHistoryWorkOrderModel> workOrderModels = new ArrayList<CustomerHistoryWorkOrderModel>();
			workOrderModels = customerHistoryModel.getWorkOrderLists();
			if (workOrderModels != null && workOrderModels.size() > 0) {
				customerHistoryDao.deleteCustomerHistory(customerId);
				for (CustomerHistoryWorkOrderModel customerHistoryWorkOrderModel : workOrderModels) {
					customerHistoryWorkOrderModel.setCustomerId(customerId);
					customerHistoryDao.insertCustomerHistory(customerHistoryWorkOrderModel);

				}
			}
			customerHistoryDao.closeDB();
			// Skips the spinner update when the screen is closing, because the result can arrive
			// after the user has left.
			if (!activity.isFinishing())
				selectSpinnerCustomerHistory();

		}

		@Override
		public void onCustomerHistoryError(String errorText) {

		}

	}

	/**
	 * Adds a "CUSTOMER HISTORY" entry at position 0 as a prompt, and the history listener ignores
	 * that entry. With no cached history, no adapter is set.
	 */
	private void selectSpinnerCustomerHistory() {
		CustomerHistoryDao customerHistoryDao = new CustomerHistoryDao(activity);
		customerHistoryDao.openDb();
		List<CustomerHistoryWorkOrderModel> workOrderModels = customerHistoryDao.getCustomerHistory(customerId);
		customerHistoryDao.closeDB();
		if (workOrderModels != null && workOrderModels.size() > 0) {
			CustomerHistoryWorkOrderModel dummyItem = new CustomerHistoryWorkOrderModel();
			dummyItem.setType("CUSTOMER HISTORY");
			workOrderModels.add(0, dummyItem);
			HistoryAdapter historyAdapter = new HistoryAdapter(CustomerProfileActivity.this,
					R.layout.item_spinner_row_layout, workOrderModels);
			historyAdapter.setDropDownViewResource(R.layout.item_spinner_row_layout);
			spnHistoryType.setAdapter(historyAdapter);
		}

	}

	/**
	 * Opens EditCustomerActivity for a result and passes the customer id and the address spinner
	 * position as a string. Nothing happens when customer is null.
	 */
	private class EditCustomerButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (customer != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("customer_id", customerId);
				bundle.putString("position", "" + addressTypePosition);
				Intent intent = new Intent(CustomerProfileActivity.this, EditCustomerActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, Constants.EDIT_CUSTOMER_REQUEST_CODE);
			}

		}
	}

	/**
	 * The selected name is lower-cased and trimmed before the type id lookup. The position is
	 * stored for the edit screen, and the matching address is reloaded.
	 */
	private class OnSpinnerItemSelectListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
			String selectedItem = arg0.getSelectedItem().toString().toLowerCase().trim();
			currentAddressTypeId = CommonUtils.getAddressTypeIdByName(selectedItem);
			addressTypePosition = position;
			selectAddressFromDBWithAddressType();
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * The prompt entry does nothing. For a history entry with a document URL, the PDF is opened
	 * from local storage when offline, but only if that file exists. When online, it is downloaded
	 * first.
	 */
	private class OnHistorySpinnerItemSelectListener implements OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			CustomerHistoryWorkOrderModel workOrderModel = (CustomerHistoryWorkOrderModel) spnHistoryType
					.getSelectedItem();
			if (!workOrderModel.getType().equalsIgnoreCase("CUSTOMER HISTORY")) {
				String urlToOpen = workOrderModel.getUrl();
				Logger.debug("urlToOpen>>>>>>>>>>>>>" + urlToOpen);
				// The file name runs from the last '/' up to the last '?', including the slash.
				// For example, ".../docs/a.pdf?t=1" gives "/a.pdf". Without a '?' after the last
				// '/', the name runs to the end of the URL.
				int start = urlToOpen.lastIndexOf('/');
				int end = urlToOpen.lastIndexOf('?');
				if (end < start)
					end = urlToOpen.length();
				// The file name keeps its leading slash when passed to CommonUtils.getPdfFile.
				String fileName = urlToOpen.substring(start, end);
				if (!isNetworkAvailable(CustomerProfileActivity.this)) {
					File pdfFile = CommonUtils.getPdfFile(CustomerProfileActivity.this, fileName);
					if (pdfFile.exists()) {
						CommonUtils.getInstance().openPdf(pdfFile.getAbsolutePath(), CustomerProfileActivity.this);
					}
				} else {
					DownloadAsynchTask downloadAsynchTask = new DownloadAsynchTask(CustomerProfileActivity.this);
					downloadAsynchTask.setDownloadCallback(new PdfDownloadCallback(), urlToOpen);
					downloadAsynchTask.execute();
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	/**
	 * Opens the PDF at the path the download reports. A failed download is ignored without a
	 * message.
	 */
	private class PdfDownloadCallback implements DownloadCallback {

		@Override
		public void onPdfDownloadSuccess(String pdfFilePath) {
			Logger.debug("path to open" + pdfFilePath);
			CommonUtils.getInstance().openPdf(pdfFilePath, CustomerProfileActivity.this);
		}

		@Override
		public void onPdfDownloadFailure() {

		}

	}

	/**
	 * The order of these five upper-cased names fixes positions 0 to 4. addressTypePosition and
	 * the position sent to the edit screen refer to these positions.
	 */
	private void setAddressTypeSpinner() {
		String addressTypeArray[] = { "Home".toUpperCase(), "Billing".toUpperCase(),
				"Work".toUpperCase(), "Misc".toUpperCase(), "Rental".toUpperCase() };
		MyAdapter adapter = new MyAdapter(Arrays.asList(addressTypeArray), this);
		spnAddressType.setAdapter(adapter);
	}

	/**
	 * Opens the follow-up dialog and keeps references in dialog and etCommentMessage. The send and
	 * quick-message listeners read these fields.
	 */
	private class FollowUpButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			dialog = new Dialog(CustomerProfileActivity.this);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.follow_up_comment);
			dialog.show();
			// The views are looked up on the dialog after setContentView, because they belong to
			// the dialog's layout and not to the activity.
			etCommentMessage = (EditText) dialog.findViewById(R.id.et_comment);
			Button btnSend = (Button) dialog.findViewById(R.id.btn_send);
			btnSend.setOnClickListener(new SendFollowupOnClickListener());
			Button btnFollowupMsg = (Button) dialog.findViewById(R.id.btn_follow_up_msg);
			btnFollowupMsg.setOnClickListener(new FollowupButtonClickListener());
			Button btnFollowupCancel = (Button) dialog.findViewById(R.id.btn_followup_cancel);
			btnFollowupCancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

		}
	}

	/**
	 * Opens a second dialog listing Constants.FOLLOWUPMSGS in the DroidSans font. Picking an entry
	 * appends it, after a space, to the comment and closes the list.
	 */
	private class FollowupButtonClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			final Dialog listDialog = new Dialog(CustomerProfileActivity.this);
			listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			listDialog.setContentView(R.layout.followup_message_options);
			listDialog.show();
			final Typeface fontTypeface = UiUtils.getInstance().createTypeFace(CustomerProfileActivity.this,
					"DroidSans.ttf");
			final ListView optionList = (ListView) listDialog.findViewById(R.id.lv_options);
			ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(CustomerProfileActivity.this,
					R.layout.item_lv_quick_notes_row, Constants.FOLLOWUPMSGS) {
				// The cast to TextView relies on item_lv_quick_notes_row being a single TextView,
				// as ArrayAdapter needs when no text field id is given.
				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					View view = super.getDropDownView(position, convertView, parent);
					((TextView) view).setTypeface(fontTypeface);
					return view;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					View view = super.getView(position, convertView, parent);
					((TextView) view).setTypeface(fontTypeface);
					return view;
				}
			};
			optionList.setAdapter(arrayAdapter);
			optionList.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String item = optionList.getItemAtPosition(position).toString();
					String getMessage = etCommentMessage.getText().toString();
					// For example, the comment "Call back" and the choice "Tomorrow" give "Call
					// back Tomorrow". An empty comment gives " Tomorrow", and the send check trims
					// that.
					getMessage = getMessage + " " + item;
					etCommentMessage.setText(getMessage);
					listDialog.dismiss();
				}
			});
			Button button = (Button) listDialog.findViewById(R.id.btn_cancel);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listDialog.dismiss();
				}
			});
		}
	}

	/**
	 * A message that is blank after trimming does nothing and leaves the dialog open. Online, the
	 * follow-up is posted by FollowupTask. Offline, the request URL and JSON are stored in the
	 * uploader table with status "Failure", and are dropped if no request model was built.
	 */
	private class SendFollowupOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String message = etCommentMessage.getText().toString().trim();
			if (message.length() > 0) {
				dialog.dismiss();
				String jsonString = getJsonForFlollowup();
				Logger.debug("jsonString for follow up" + jsonString);
				AbstractApiModel apiModel = ApiModelForRequest.getInstance().getFollowupMessageApiCallModel(
						jsonString, CustomerProfileActivity.this);
				if (isNetworkAvailable(CustomerProfileActivity.this))
					new FollowupTask(apiModel).execute();
				else {
					if (apiModel != null) {
						UploadOffline uploadOffline = new UploadOffline();
						uploadOffline.setBaseServerUrl(apiModel.getRequestUrl());
						uploadOffline.setJsonData(apiModel.getPostJsonString());
						uploadOffline.setUploadStatus("Failure");
						UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(activity);
						uploaderOfflineDao.openDb();
						uploaderOfflineDao.insertUploaderInfo(uploadOffline);
						uploaderOfflineDao.closeDB();
					}

				}
			}

		}

		/**
		 * Wraps the fields in a "followup" object. created_by and employee_id both carry the
		 * logged-in employee id, and the description is the untrimmed comment. On JSONException,
		 * whatever was added so far is returned.
		 */
		private String getJsonForFlollowup() {
			JSONObject jsonObject = new JSONObject();
			JSONObject jsonObject1 = new JSONObject();
			try {
				jsonObject1.put("active", 1);
				jsonObject1.put("description", etCommentMessage.getText().toString());
				jsonObject1.put("created_by",
						AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
				jsonObject1.put("customer_id", customer.getId());
				jsonObject1.put("employee_id",
						AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
				Calendar c = Calendar.getInstance(TimeZone.getTimeZone(Constants.FOLLOWUP_HST));
				c.setTimeInMillis(System.currentTimeMillis());
				// The date is sent as separate year/month/day/hour/minute fields, the wall time in
				// HST. Calendar months start at 0, hence the +1.
				jsonObject1.put("followup_date(1i)", "" + c.get(Calendar.YEAR));
				jsonObject1.put("followup_date(2i)", "" + (c.get(Calendar.MONTH) + 1));
				jsonObject1.put("followup_date(3i)", "" + c.get(Calendar.DAY_OF_MONTH));
				jsonObject1.put("followup_date(4i)", "" + c.get(Calendar.HOUR_OF_DAY));
				jsonObject1.put("followup_date(5i)", "" + c.get(Calendar.MINUTE));
				jsonObject.put("followup", jsonObject1);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return jsonObject.toString();
		}
	}

	/**
	 * Shows a progress dialog, posts the request off the main thread with APICall, and parses the
	 * reply with StatusHandler. A reply of "Failure" in any letter case shows a failure alert, and
	 * any other non-empty reply shows success. A null or empty result shows nothing.
	 */
	private class FollowupTask extends AsyncTask<Void, Void, String> {

		private ProgressDialog followupDialog;
		private APICall apiCall = new APICall();
		private AbstractApiModel requestModel;

		public FollowupTask(AbstractApiModel apiModel) {
			this.requestModel = apiModel;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (followupDialog != null && followupDialog.isShowing())
				followupDialog.dismiss();
			// The alert is skipped when the screen is closing, because AlertMessage needs a live
			// activity.
			if (!isFinishing() && result != null && !result.equals("")) {
				if (result.equalsIgnoreCase("Failure")) {
					AlertMessage.showAlert(activity, "Alert", "Followup sending failed", true);
				} else {
					AlertMessage.showAlert(activity, "Alert", "Followup send successfully", true);
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			followupDialog = new ProgressDialog(CustomerProfileActivity.this);
			followupDialog.setMessage("Sending followup, Please wait...");
			followupDialog.show();
		}

		@Override
		protected String doInBackground(Void... params) {
			// A null stream means no response, and the null result it returns suppresses both
			// alerts.
			InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
			if (inputStream != null) {
				StatusHandler statusHandler = new StatusHandler();
				return statusHandler.parseResponse(inputStream);
			}
			return null;
		}

	}

	private class JobEstimateButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			doJobEstimate();

		}
	}

	/**
	 * The job estimate is allowed only after at least one safety header exists for strWorkorderId.
	 * It is allowed at once when no "JobcategoryId" preference is stored. Otherwise LocationDao
	 * decides whether the stored location and category need a door measurement. If they do, a door
	 * measurement must exist for the work order saved in preferences.
	 */
	private void doJobEstimate() {

		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
		safetyAnswersHeaderDao.openDb();
		List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
				.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
		safetyAnswersHeaderDao.closeDB();
		if (safetyAnswersHeaders != null && safetyAnswersHeaders.size() > 0) {
			AppPreferences appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
			String strJobCategoriesId = appPreferences.getString("JobcategoryId", null);
			String strlocationId = appPreferences.getString("workorder_location_id", null);
			if (strJobCategoriesId == null) {
				performJobEstimate();
			} else {
				LocationDao locationDao = new LocationDao(CustomerProfileActivity.this);
				locationDao.openDb();
				boolean isDoorMeasurementRequired = locationDao.isRequiredDoorMeasurementJobCategoriesIdExist(
						strlocationId, strJobCategoriesId);
				locationDao.closeDB();
				if (isDoorMeasurementRequired) {
					// This check uses the "work_order_id" preference, not strWorkorderId from the
					// intent.
					String strWorkOrderId = appPreferences.getString("work_order_id", null);
					DoorMeasurementDao doorMeasurementDao = new DoorMeasurementDao(CustomerProfileActivity.this);
					doorMeasurementDao.openDb();
					boolean isDoorMeasurementExistForWorkorder = doorMeasurementDao
							.isDoorMeasurementExistForWorkorder(strWorkOrderId);
					doorMeasurementDao.closeDB();
					if (isDoorMeasurementExistForWorkorder) {
						performJobEstimate();
					} else {
						AlertMessage.showAlert(CustomerProfileActivity.this, "Alert",
								"You must do the door measurement first.", true);
					}
				} else {
					performJobEstimate();
				}
			}
		} else {
			AlertMessage.showAlert(activity, "Alert", "You must do the safety checklist first.", true);
		}

	}

	/**
	 * Passes the current customer object, which may be the refreshed database copy, to
	 * JobEstimateActivity. Nothing happens when it is null.
	 */
	private void performJobEstimate() {
		if (customer != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("customer", customer);
			goToActivity(activity, JobEstimateActivity.class, bundle);
		}
	}

	/**
	 * Opens the safety inspection screen with the customer id only.
	 */
	private class SafetyCheckListButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			bundle.putString("customer_id", customerId);
			goToActivity(activity, SafetyInspectionActivity.class, bundle);
		}
	}

	/**
	 * Requires stored safety answers for strWorkorderId. Then every door that has offers in a tier
	 * must have a warranty offer in that tier before the review screen opens.
	 */
	private class CustomerReviewButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
			safetyAnswersHeaderDao.openDb();
			List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
					.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
			safetyAnswersHeaderDao.closeDB();
			if (safetyAnswersHeaders != null && safetyAnswersHeaders.size() > 0) {
				HashMap<String, HashMap<String, List<EstimateOffer>>> hashmap = getEstimateHashmap();

				if (isWarrantyCheck(hashmap)) {
					moveToCustomerReviewScreen();
				} else {
					AlertMessage.showAlert(activity, "Alert", "Every doors require a warranty, please go to Job Estimate.",
							false);
				}

			} else {
				AlertMessage.showAlert(activity, "Alert", "You must have completed a Safety inspection & Job estimate first.",
						true);
			}
		}
	}

	/**
	 * Only the values that are present go into the bundle, so the review screen can receive any
	 * subset of work order, address, email and customer.
	 */
	private void moveToCustomerReviewScreen() {
		Bundle bundle = new Bundle();
		if (strWorkorderId != null)
			bundle.putString("work_order_id", strWorkorderId);
		if (dbAddress != null)
			bundle.putSerializable("address", dbAddress);
		if (dbEmail != null)
			bundle.putSerializable("email", dbEmail);
		if (dbCustomer != null) {
			Logger.debug("dbCustomer name" + dbCustomer.getFirstName());
			bundle.putSerializable("customer", dbCustomer);
		}

		goToActivity(activity, CustomerReviewActivity.class, bundle);
	}

	/**
	 * Returns false once a door has a non-empty tier list in which no offer name contains
	 * "WARRANTY". Empty tiers and a map with no doors give true. For example, tier "1" with
	 * "Spring" and "Lifetime warranty" passes, but tier "2" with only "Opener" gives false.
	 */
	private boolean isWarrantyCheck(HashMap<String, HashMap<String, List<EstimateOffer>>> hashmap) {
		boolean isWarrantyExist = true;

		for (Map.Entry<String, HashMap<String, List<EstimateOffer>>> recall_entry : hashmap.entrySet()) {
			HashMap<String, List<EstimateOffer>> valueList = recall_entry.getValue();
			for (Map.Entry<String, List<EstimateOffer>> hashmapForOfferEntry : valueList.entrySet()) {
				List<EstimateOffer> list = hashmapForOfferEntry.getValue();
				if (list != null && list.size() > 0) {
					isWarrantyExist = false;
					for (EstimateOffer estimateOffer : list) {
						if (checkWarrantyTextValidation(estimateOffer.getName())) {
							isWarrantyExist = true;
							break;
						}

					}

					// This break and the one below stop the tier loop and then the door loop as
					// soon as one tier fails, so no later tier can reset the flag to true.
					if (!isWarrantyExist)
						break;

				}
			}
			if (!isWarrantyExist)
				break;

		}
		return isWarrantyExist;
	}

	/**
	 * A case-insensitive substring test. Null or empty names give false. The loop returns on its
	 * first match, so it acts as a single check.
	 */
	private boolean checkWarrantyTextValidation(String offerName) {
		if (offerName != null && !offerName.equalsIgnoreCase("")) {
			offerName = offerName.toUpperCase();
			String warrantyStr = "Warranty".toUpperCase();
			int foundAt = 0;

			while ((foundAt = offerName.indexOf(warrantyStr, foundAt)) != -1) {
				System.out.println(offerName.substring(foundAt, foundAt + warrantyStr.length()) + "match found.");
				return true;
			}

			System.out.println("No match found.");

		}
		return false;
	}

	/**
	 * Builds door name to tier ("1" good, "2" better, "3" best) to offers for the work order in
	 * preferences. Tiers whose query returns null are left out. Two headers with the same door
	 * name keep only the later map. The result is null when the header query returns null.
	 */
	private HashMap<String, HashMap<String, List<EstimateOffer>>> getEstimateHashmap() {
		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		List<EstimateHeader> estimateHeaders = estimateDao.getEstimateHeaderList(AppPreferences
				.getAppPreferences(getApplicationContext()).getString("work_order_id", ""));
		// Estimate offers by door
		HashMap<String, HashMap<String, List<EstimateOffer>>> estimateOfferbyDoor = null;
		if (estimateHeaders != null) {
			estimateOfferbyDoor = new HashMap<String, HashMap<String, List<EstimateOffer>>>();
			for (EstimateHeader estimateHeader : estimateHeaders) {
				// The tier query is given only the door name and the tier number.
				ArrayList<EstimateOffer> gbbGood = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "1");
				ArrayList<EstimateOffer> gbbBetter = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "2");
				ArrayList<EstimateOffer> gbbBest = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "3");
				HashMap<String, List<EstimateOffer>> estimateOfferByGBB = new HashMap<String, List<EstimateOffer>>();
				if (gbbGood != null)
					estimateOfferByGBB.put("1", gbbGood);
				if (gbbBetter != null)
					estimateOfferByGBB.put("2", gbbBetter);
				if (gbbBest != null)
					estimateOfferByGBB.put("3", gbbBest);
				estimateOfferbyDoor.put(estimateHeader.getDoorName(), estimateOfferByGBB);
			}

		}
		estimateDao.closeDB();

		return estimateOfferbyDoor;

	}

	/**
	 * Works only when online; offline it shows an alert and sends nothing. It posts the employee,
	 * session and customer ids as JSON and fetches the customer's open estimates into a picker
	 * dialog through RecallEstimateDelegate.
	 */
	private class RecallEstimateButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (isNetworkAvailable(CustomerProfileActivity.this)) {
				ibtnCompleteWork.setVisibility(View.VISIBLE);
				String jsonString = getJsonString();
				AbstractApiModel apiModel = ApiModelForRequest.getInstance().getRecallEstimateApiCallModel(jsonString);
				ArrayList<HeaderData> headers = new ArrayList<HeaderData>();
				HeaderData headerData = new HeaderData();
				headerData.setHeaderKey("Content-Type");
				headerData.setHeaderValue("application/json");
				headers.add(headerData);
				// The JSON Content-Type header is attached before the task runs. The task runs on
				// the thread pool, so it can run alongside other tasks.
				apiModel.setHeader(headers);
				RecallEstimateDelegate recallEstimateDelegate = new RecallEstimateDelegate();
				new RecallEstimateAsyncTask(recallEstimateDelegate, CustomerProfileActivity.this, apiModel)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				String message = "I was unable to connect to the internet. Please verify you have internet access before moving on.";
				AlertMessage.showAlert(CustomerProfileActivity.this, "Alert", message, true);
			}

		}

		/**
		 * Sends employee_id and mobile_session_id from preferences plus the screen's customer id.
		 * On JSONException, what was built so far is returned.
		 */
		private String getJsonString() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("employee_id",
						AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
				jsonObject.put("mobile_session_id",
						AppPreferences.getAppPreferences(activity).getString("mobile_session_id", ""));
				jsonObject.put("customer_id", customerId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.debug("Recall estimate request for customer:" + customerId);
			return jsonObject.toString();
		}

	}

	/**
	 * Builds the same request shape as recall estimate, but from the complete-work model and with
	 * CompleteWorkDelegate. The open invoices come back in the same picker dialog.
	 */
	private class CompleteWorkButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			if (isNetworkAvailable(CustomerProfileActivity.this)) {
				ibtnCompleteWork.setVisibility(View.VISIBLE);
				String jsonString = getJsonString();
				AbstractApiModel apiModel = ApiModelForRequest.getInstance().getCompleteWorkApiCallModel(jsonString);
				ArrayList<HeaderData> headers = new ArrayList<HeaderData>();
				HeaderData headerData = new HeaderData();
				headerData.setHeaderKey("Content-Type");
				headerData.setHeaderValue("application/json");
				headers.add(headerData);
				apiModel.setHeader(headers);
				CompleteWorkDelegate completeWorkDelegate = new CompleteWorkDelegate();
				new RecallEstimateAsyncTask(completeWorkDelegate, CustomerProfileActivity.this, apiModel)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				String message = "I was unable to connect to the internet. Please verify you have internet access before moving on.";
				AlertMessage.showAlert(CustomerProfileActivity.this, "Alert", message, true);
			}

		}

		/**
		 * Sends the same three fields as the recall estimate body.
		 */
		private String getJsonString() {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("employee_id",
						AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
				jsonObject.put("mobile_session_id",
						AppPreferences.getAppPreferences(activity).getString("mobile_session_id", ""));
				jsonObject.put("customer_id", customerId);

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Logger.debug("complete work request for customer:" + customerId);
			return jsonObject.toString();
		}

	}

	/**
	 * Only the UnpaidInvoices callback does work; the other success callbacks and errors are
	 * ignored. Without invoices, the adapter is still replaced but no dialog opens.
	 */
	private class CompleteWorkDelegate implements ApiCallAsyncTaskDelegate {

		@Override
		public void apiCallSuccess(InputStream istr) {

		}

		@Override
		public void apiCallSuccess(Boolean result) {

		}

		@Override
		public void apiCallSuccess(UnpaidInvoices unpaidInvoices) {
			recallEstimateAdapter = new RecallEstimateListAdapter(activity);
			// For each invoice, a separator entry is added, followed by the first invoice whose id
			// matches by ==. At the latest that match is the invoice itself, so every invoice gets
			// an item entry. The picker opens as "OPEN_INVOICES".
			if (unpaidInvoices != null && unpaidInvoices.getInvoice() != null) {
				currentUnpaidInvoice = unpaidInvoices;
				for (final InvoiceModel item : unpaidInvoices.getInvoice()) {
					recallEstimateAdapter.addSeparatorItem(item);
					for (final InvoiceModel childItem : unpaidInvoices.getInvoice()) {
						if (item.getId() == childItem.getId()) {
							recallEstimateAdapter.addItem(childItem);
							break;
						}
					}
				}
				showDialog(recallEstimateAdapter, "OPEN_INVOICES");
			}

		}

		@Override
		public void apiCallError(String errorMessage) {

		}

	}

	/**
	 * Does the same work as CompleteWorkDelegate, but opens the picker as "OPEN_ESTIMATES". The
	 * type then decides the dialog title and the import steps.
	 */
	private class RecallEstimateDelegate implements ApiCallAsyncTaskDelegate {

		@Override
		public void apiCallSuccess(InputStream istr) {

		}

		@Override
		public void apiCallSuccess(Boolean result) {

		}

		@Override
		public void apiCallSuccess(UnpaidInvoices unpaidInvoices) {
			recallEstimateAdapter = new RecallEstimateListAdapter(activity);
			if (unpaidInvoices != null && unpaidInvoices.getInvoice() != null) {
				currentUnpaidInvoice = unpaidInvoices;
				for (final InvoiceModel item : unpaidInvoices.getInvoice()) {
					recallEstimateAdapter.addSeparatorItem(item);
					for (final InvoiceModel childItem : unpaidInvoices.getInvoice()) {
						if (item.getId() == childItem.getId()) {
							recallEstimateAdapter.addItem(childItem);
							break;
						}
					}
				}
				showDialog(recallEstimateAdapter, "OPEN_ESTIMATES");
			}

		}

		@Override
		public void apiCallError(String errorMessage) {

		}
	}

	/**
	 * The type string chooses the title. It is also passed to the row click listener and to the
	 * cancel button logic, so the same dialog can import either invoices or estimates.
	 */
	private void showDialog(RecallEstimateListAdapter recallEstimateAdapter, final String type) {
		recallEstimateDialog = new Dialog(activity);

		/** Setting dialogview */
		Window window = recallEstimateDialog.getWindow();

		// The no-title feature must be requested before setContentView; Android rejects it once
		// content has been added.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		recallEstimateDialog.setContentView(R.layout.dialog_recall_estimate);
		lvEstimates = (ListView) recallEstimateDialog.findViewById(R.id.lv_recall_estimate);
		lvEstimates.setOnItemClickListener(new RecallEstimateListOnItemClickListener(type));
		TextView txtRecallEstimate = (TextView) recallEstimateDialog.findViewById(R.id.txt_recall_estimate);
		if (type.equalsIgnoreCase("OPEN_INVOICES"))
			txtRecallEstimate.setText(activity.getResources().getString(R.string.recall_invoice_dialog_title));
		else
			txtRecallEstimate.setText(activity.getResources().getString(R.string.recall_dialog_title));
		Button btnCancel = (Button) recallEstimateDialog.findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel first re-applies the safety answers rule through
				// manageButtonsVisibilityStatus, and then sets complete work and job estimate for
				// the type. For invoices, the recall button keeps the state that rule gave it.
				if (recallEstimateDialog != null && recallEstimateDialog.isShowing()) {
					if (type.equalsIgnoreCase("OPEN_INVOICES")) {
						if (manageButtonsVisibilityStatus()) {
							ibtnCompleteWork.setVisibility(View.VISIBLE);
							ibtnJobEstimate.setVisibility(View.VISIBLE);
						} else {
							ibtnCompleteWork.setVisibility(View.VISIBLE);
							ibtnJobEstimate.setVisibility(View.GONE);
						}
					} else {
						if (manageButtonsVisibilityStatus()) {
							ibtnCompleteWork.setVisibility(View.VISIBLE);
							ibtnJobEstimate.setVisibility(View.VISIBLE);
							ibtnRecallEstimate.setVisibility(View.GONE);
						} else {
							ibtnCompleteWork.setVisibility(View.VISIBLE);
							ibtnJobEstimate.setVisibility(View.GONE);
						}
					}
					recallEstimateDialog.setCancelable(true);
					recallEstimateDialog.dismiss();
				}
			}
		});
		lvEstimates.setAdapter(recallEstimateAdapter);
		// The dialog is not shown when the screen is closing, since a dialog needs a live window.
		if (activity != null && !activity.isFinishing())
			recallEstimateDialog.show();

	}

	/**
	 * One listener is built per dialog. doorNameList is a field, so door names collected on
	 * earlier taps in the same dialog are kept and reused for the next import.
	 */
	public class RecallEstimateListOnItemClickListener implements AdapterView.OnItemClickListener {

		private String type;
		private List<String> doorNameList = new ArrayList<String>();
		private String workorderIdToFetch;

		public RecallEstimateListOnItemClickListener(String type) {
			this.type = type;
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {

			// Only single-item rows are selectable; separator rows are ignored.
			if (recallEstimateAdapter.getItemViewType(position) == RecallEstimateListAdapter.TYPE_ITEM) {// single item

				String invoiceId = recallEstimateAdapter.getItemList().get(position).getId();
				workorderIdToFetch = recallEstimateAdapter.getItemList().get(position).getWorkorderId();
				ArrayList<EstimateOffer> theInvoiceList = new ArrayList<EstimateOffer>();
				// Each invoice whose id and work order both match the tapped row, ignoring case,
				// is imported. Inventory names are filled from the database, doors are collected,
				// and a trimmed invoice copy is built. Headers are then written per door before
				// the offers.
				for (InvoiceModel invoice : currentUnpaidInvoice.getInvoice()) {
					if (invoice.getId().equalsIgnoreCase(invoiceId)
							&& invoice.getWorkorderId().equalsIgnoreCase(workorderIdToFetch)) {
						InventoryDao inventoryDao = new InventoryDao(CustomerProfileActivity.this);
						inventoryDao.openDb();
						for (EstimateOffer estimateOffer : invoice.getLine().getQuantity()) {
							estimateOffer.setInventoryNameFromDb(inventoryDao);
							theInvoiceList.add(estimateOffer);
							// A door name is added once, however many lines name it.
							if (!doorNameList.contains(estimateOffer.getDoorName()))
								doorNameList.add(estimateOffer.getDoorName());
						}
						inventoryDao.closeDB();

						InvoiceModel theInvoice = new InvoiceModel();
						LinesModel linesModel = new LinesModel();
						theInvoice.setBillToId(invoice.getBillToId());
						theInvoice.setDueDate(invoice.getDueDate());
						theInvoice.setId(invoice.getId());
						theInvoice.setInvoiceType(invoice.getInvoiceType());
						theInvoice.setLocationAddressId(invoice.getLocationAddressId());
						theInvoice.setSalesTaxGroupId(invoice.getSalesTaxGroupId());
						theInvoice.setWorkorderId(invoice.getWorkorderId());
						linesModel.setQuantity(theInvoiceList);
						theInvoice.setLine(linesModel);
						// Resolves the sales tax group once per invoice so that the headers and
						// the offer tax prices use the same rate.
						SalesTaxGroup saleTaxGroup = getSalesRateFromDB(theInvoice);
						setEstimateHeaderValues(doorNameList, saleTaxGroup, theInvoice.getId(), theInvoice.getInvoiceType(),
								type);
						setValuesOfEstimateOffer(theInvoice, saleTaxGroup);
						// Only an invoice import copies its payments and updates the workorder
						// status. An estimate import stops after the headers and offers.
						if (type.equalsIgnoreCase("OPEN_INVOICES")) {
							String workOrderId = AppPreferences.getAppPreferences(CustomerProfileActivity.this.activity)
									.getString("work_order_id", "");
							PaymentMethodDao paymentMethodDao = new PaymentMethodDao(CustomerProfileActivity.this.activity);
							paymentMethodDao.openDb();
							InvoiceDao invoiceDao = new InvoiceDao(CustomerProfileActivity.this.activity);
							invoiceDao.openDb();
							// Each payment becomes a card record. The method name comes from
							// PaymentMethodDao by payment type, and the record is linked to the
							// work order from preferences.
							if (invoice.getInvoicePaymentModelList().size() > 0) {
								Logger.debug("Existing payment list Size========> "
										+ invoice.getInvoicePaymentModelList().size());
								for (InvoicePaymentModel paymentModel : invoice.getInvoicePaymentModelList()) {
									PaymentCardModel paymentCardModel = new PaymentCardModel();
									paymentCardModel.setCardAmount(paymentModel.getAmount());
									paymentCardModel.setCardId(paymentModel.getPaymentType());
									paymentCardModel.setCardType(paymentMethodDao.getPaymentMethodName(paymentModel
											.getPaymentType()));
									paymentCardModel.setDateTime(paymentModel.getPaymentDate());
									paymentCardModel.setInvoiceId(invoice.getId());
									paymentCardModel.setPaymentId(paymentModel.getId());
									paymentCardModel.setPaymentRef(paymentModel.getAuthNumber());
									paymentCardModel.setWorkOrderId(workOrderId);
									invoiceDao.insertCardInfo(paymentCardModel);
								}
							} else {
								Logger.debug("Existing payment list is empty... ");
							}
							invoiceDao.closeDB();
							paymentMethodDao.closeDB();
							// Replaces the activity-wide scheduleDao with a new instance, and
							// later reads in this screen use it.
							scheduleDao = new ScheduleDao(CustomerProfileActivity.this.activity);
							scheduleDao.openDb();
							WorkorderStatus status = new WorkorderStatus();
							status.setWorkorderId(workOrderId);
							status.setInvoiceNo(invoice.getId());
							// The stored invoice type is the dialog type string, "OPEN_INVOICES",
							// and not the invoice's own type code.
							status.setInvoiceType(type);
							scheduleDao.updateWorkorderStatus(status);
							scheduleDao.closeDB();

						}

					}

				}
				if (recallEstimateDialog != null)
					recallEstimateDialog.dismiss();
				String message = "";
				if (type.equalsIgnoreCase("OPEN_INVOICES"))
					message = "Invoice has been imported";
				else
					message = "Estimate has been imported";
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Alert");
				// The alert cannot be cancelled, so the user must press OK. Only OK applies the
				// button changes and starts the safety inspection fetch.
				builder.setCancelable(false);
				builder.setMessage(message).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// After an invoice import, complete work and recall are hidden and
								// only job estimate stays. After an estimate import, only recall
								// is hidden.
								if (type.equalsIgnoreCase("OPEN_INVOICES")) {
									ibtnCompleteWork.setVisibility(View.GONE);
									ibtnRecallEstimate.setVisibility(View.GONE);
									ibtnJobEstimate.setVisibility(View.VISIBLE);
								} else {
									ibtnRecallEstimate.setVisibility(View.GONE);
									ibtnCompleteWork.setVisibility(View.VISIBLE);
									ibtnJobEstimate.setVisibility(View.VISIBLE);
								}
								recallEstimateDialog.dismiss();
								callGetSafetyInspection(workorderIdToFetch);

							}

						});
				AlertDialog theAlertDialog = builder.create();
				theAlertDialog.show();

			}
		}

	}

	/**
	 * Requests the safety inspection for the imported invoice's work order, which can differ from
	 * strWorkorderId. A missing preference is passed as null, and JSONObject.put then leaves that
	 * key out.
	 */
	private void callGetSafetyInspection(String strworkorderIdToFetch) {
		AppPreferences appPreferences = AppPreferences.getAppPreferences(CustomerProfileActivity.this);
		JSONObject jsonObject = new JSONObject();
		try {

			jsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
			jsonObject.put("mobile_session_id",
					appPreferences.getString("mobile_session_id", null));

			jsonObject.put("id", strworkorderIdToFetch);

		} catch (JSONException jsonException) {
			jsonException.printStackTrace();

		}
		AbstractApiModel requestModel = ApiModelForRequest.getInstance().getSafetyInspectionsApiCallModel(jsonObject);
		GetSafetyInspectionTask safetyInspectionTask = new GetSafetyInspectionTask(new GetSafetyInspectionListener(),
				CustomerProfileActivity.this, requestModel);
		safetyInspectionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Errors show an alert with the server message. An empty result map stores nothing.
	 */
	private class GetSafetyInspectionListener implements OnGetSafetyInspectionListener {
		@Override
		public void onGetSafetyInspectionError(String errorMessage) {
			AlertMessage.showAlert(CustomerProfileActivity.this, "Alert", errorMessage, true);

		}

		@Override
		public void onGetSafetyInspectionSuccess(
				HashMap<SafetyAnswersHeader, List<SafetyAnswers>> safetyQuestAnswerMap) {
			if (safetyQuestAnswerMap.size() > 0) {
				insertSafetyInspection(safetyQuestAnswerMap);
			}
		}
	}

	/**
	 * Replaces each door's safety header, and its answers when present, under strWorkorderId, even
	 * though they were fetched for another work order. Each header is marked TYPE_DOOOR_OLD. A
	 * door whose answer list is null keeps its old answers. The three DAOs are opened once around
	 * the loop.
	 */
	private void insertSafetyInspection(HashMap<SafetyAnswersHeader, List<SafetyAnswers>> map) {

		Iterator<Map.Entry<SafetyAnswersHeader, List<SafetyAnswers>>> it = map.entrySet().iterator();
		QuestionDao questionDao = new QuestionDao(getApplicationContext());
		questionDao.openDb();
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(getApplicationContext());
		safetyAnswersHeaderDao.openDb();
		SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(getApplicationContext());
		safetyAnswersDao.openDb();

		while (it.hasNext()) {
			Map.Entry<SafetyAnswersHeader, List<SafetyAnswers>> pair = it.next();
			SafetyAnswersHeader safetyAnswersHeader = pair.getKey();
			safetyAnswersHeader.setDoorType(Constants.TYPE_DOOOR_OLD);
			safetyAnswersHeader.setWorkorderID(strWorkorderId);
			List<SafetyAnswers> safetyAnswerstList = pair.getValue();

			// Deleting existing safety answers header for this work order and door
			int rowsAffected = safetyAnswersHeaderDao.deleteDoor(safetyAnswersHeader.getDoorName(),
					safetyAnswersHeader.getWorkorderID());
			Logger.debug("rowsAffected>>>>>>>" + rowsAffected);

			// Inserting back the safety answers header of this work order and door
			safetyAnswersHeaderDao.inserSafetyAnswersHeader(safetyAnswersHeader);

			if (safetyAnswerstList != null) {

				// Deleting existing safety answers for this work order and door
				int answersRowsAffected = safetyAnswersDao.deleteSafetyAnswers(safetyAnswersHeader.getDoorName(),
						safetyAnswersHeader.getWorkorderID());
				Logger.debug("answersRowsAffected>>>>>>>" + answersRowsAffected);

				// Inserting back the safety answers of this work order and door
				for (SafetyAnswers safetyAnswers : safetyAnswerstList) {
					// Question details are filled through QuestionDao before each answer is
					// stored.
					safetyAnswers.updateQuestions(questionDao);
					safetyAnswers.setWorkorderID(strWorkorderId);
					safetyAnswers.setDoorName(safetyAnswersHeader.getDoorName());
					safetyAnswersDao.insertSafetyAnswers(safetyAnswers);
				}
			}

		}
		questionDao.closeDB();
		safetyAnswersHeaderDao.closeDB();
		safetyAnswersDao.closeDB();
	}

	private class ScheduleButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Hands navigation to CommonUtils.manageActivityStack and does not open a screen
			// itself.
			CommonUtils.manageActivityStack();

		}
	}

	private class DoorMeasurementButtonOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Opens door measurement with the customer id only; that record is what doJobEstimate
			// later checks.
			Bundle bundle = new Bundle();
			bundle.putString("customer_id", customerId);
			goToActivity(activity, DoorMeasurementActivity.class, bundle);
		}
	}

	private class CameraIconOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Passes the customer and work order ids and a PreActivity marker to the snapshot
			// screen. This screen is then finished, so it is not under the snapshot screen on the
			// back stack.
			Bundle bundle = new Bundle();
			bundle.putString("customer_id", customerId);
			bundle.putString("work_order_id", strWorkorderId);
			Intent intent = new Intent(activity, SnapshotScreenActivity.class);
			intent.putExtra("PreActivity", "CustomerProfileActivity");
			intent.putExtras(bundle);
			startActivity(intent);
			activity.finish();
		}
	}

	/**
	 * Writes one header per door. Each has the estimate id "E" plus the work order from
	 * preferences (for example "1234" gives "E1234"), the invoice id and type, and the dialog
	 * type. The chosen tier is cleared to "".
	 */
	private void setEstimateHeaderValues(List<String> doorNameList, SalesTaxGroup salesTaxGroup, String invoiceId,
			String invoiceType, String type) {

		for (String doorName : doorNameList) {

			EstimateHeader estimateHeader = new EstimateHeader();
			estimateHeader.setEstimate_ID("E" + AppPreferences.getAppPreferences(activity)
					.getString("work_order_id", ""));
			estimateHeader.setWorkOrder_ID(AppPreferences.getAppPreferences(activity).getString(
					"work_order_id", ""));
			estimateHeader.setInvoiceId(invoiceId);
			estimateHeader.setInvoiceType(invoiceType);
			estimateHeader.setApiCallType(type);

			// Tax fields are set only when the group has an id and a rate. A rate that is not a
			// number makes Float.valueOf throw NumberFormatException.
			if (salesTaxGroup != null && salesTaxGroup.getId() != null && salesTaxGroup.getRate() != null) {
				estimateHeader.setSalesTax_ID(salesTaxGroup.getId());
				float rateOfSalesRate = Float.valueOf(salesTaxGroup.getRate());
				estimateHeader.setSalesTax_Rate(rateOfSalesRate);
				estimateHeader.setSalesTax_Name(salesTaxGroup.getName());
			}

			estimateHeader.setDoorName(doorName);
			estimateHeader.setGBBOptionPicked("");

			insertOrUpdateEstimateHeaderIntoDB(estimateHeader);
		}

	}

	/**
	 * Deletes only the given door's header, but every offer for the work order in preferences.
	 */
	private void deleteExistingEstimateOfferAndEstimateHeader(String doorName) {

		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		estimateDao.deleteEstimateHeader(AppPreferences.getAppPreferences(activity).getString("work_order_id", ""),
				doorName);
		estimateDao.deleteEstimateOffer(AppPreferences.getAppPreferences(activity).getString("work_order_id", ""));
		estimateDao.closeDB();

	}

	/**
	 * Each invoice line gets the location id and a UUID. Lines at positions "4", "8" and "10"
	 * become good, better or best offers, with a tax price, invoiced flag and estimate date. Each
	 * of those is updated when it already exists and inserted otherwise.
	 */
	private void setValuesOfEstimateOffer(InvoiceModel theInvoice, SalesTaxGroup salesTaxGroup) {
		Logger.debug("setValuesOfEstimateOffer>>>>>>>>>>>>>");
		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		HashMap<String, String> tempStrUUIDHashMap = new HashMap<String, String>();
		for (EstimateOffer estimateOffer : theInvoice.getLine().getQuantity()) {
			estimateOffer.setLocationID(AppPreferences.getAppPreferences(getApplicationContext()).getString(
					"workorder_location_id", ""));
			// Lines with the same inventory id share one UUID. For example, two lines for
			// inventory "55" get the UUID generated for the first one.
			String strUUID = tempStrUUIDHashMap.get(estimateOffer.getInventoryID());
			if (strUUID == null || strUUID.isEmpty()) {
				strUUID = UUIDGenerator.generateUUID();
				estimateOffer.setStrUUID(strUUID);
				tempStrUUIDHashMap.put(estimateOffer.getInventoryID(), strUUID);
			} else {
				estimateOffer.setStrUUID(strUUID);
			}

			// Offers at other positions are skipped before storing
			EstimateOffer valuesOfEstimateOffer = new EstimateOffer();

			// The preference is overwritten for every line, so it ends with the last line's
			// inventory id.
			AppPreferences.getAppPreferences(activity).putString("selectedItem", estimateOffer.getInventoryID());
			// The line position selects the good/better/best tier: position "4" becomes gBBType
			// "1", "8" becomes "2" and "10" becomes "3". A line at any other position leaves
			// valuesOfEstimateOffer as the new empty offer created above, and that empty offer
			// is skipped before the insert or update below.
			if (estimateOffer.getPosition().equalsIgnoreCase("4")) {
				estimateOffer.setSalesTax(estimateOffer.getSalesTax());
				estimateOffer.setgBBType("1");
				estimateOffer.setEstimateID("E"
						+ AppPreferences.getAppPreferences(activity).getString("work_order_id", ""));
				estimateOffer.setWorkOrderID(AppPreferences.getAppPreferences(activity).getString("work_order_id",
						""));

				// Tier 1 takes the screen's customerId, while tiers 2 and 3 read the "customer_id"
				// preference.
				estimateOffer.setCustomerID(customerId);
				// A sales tax flag of "1" marks the line taxable. Without a usable rate, the tax
				// price is 0.0.
				if (estimateOffer.getSalesTax().equalsIgnoreCase("1")) {
					estimateOffer.setTaxable(true);
					if (salesTaxGroup != null && salesTaxGroup.getRate() != null && !salesTaxGroup.getRate().equals("")) {
						float rate = Float.parseFloat(salesTaxGroup.getRate());
						double unitPrice = estimateOffer.getUnitPrice();
						// The rate is a percentage stored as text. For example, unit price 200.0
						// with Count 2 and rate "4.5" gives a tax price of 2 * 200.0 * 0.045 = 18.0.
						double taxPrice = unitPrice * estimateOffer.getQty() * (rate / 100);
						estimateOffer.setTaxPrice(taxPrice);
					} else {
						estimateOffer.setTaxPrice(0.0);
					}
				} else {
					estimateOffer.setTaxPrice(0.0);
				}
				// Invoice type "1" marks the offer as invoiced "YES"; any other type gives "NO".
				if (theInvoice.getInvoiceType().equalsIgnoreCase("1"))
					estimateOffer.setInvoiced("YES");
				else
					estimateOffer.setInvoiced("NO");
				// TechID is filled from the "workorder_location_id" preference.
				estimateOffer.setTechID(AppPreferences.getAppPreferences(activity).getString(
						"workorder_location_id", ""));
				valuesOfEstimateOffer = estimateOffer;
			}

			if (estimateOffer.getPosition().equalsIgnoreCase("8")) {
				estimateOffer.setSalesTax(estimateOffer.getSalesTax());
				estimateOffer.setgBBType("2");
				estimateOffer.setEstimateID("E"
						+ AppPreferences.getAppPreferences(activity).getString("work_order_id", ""));
				estimateOffer.setWorkOrderID(AppPreferences.getAppPreferences(activity).getString("work_order_id",
						""));
				estimateOffer.setCustomerID(AppPreferences.getAppPreferences(activity).getString("customer_id",
						""));
				// In tier 2, the taxable flag is set only when a usable rate exists. In tiers 1
				// and 3, a sales tax of "1" sets it whether or not a rate exists.
				if (estimateOffer.getSalesTax().equalsIgnoreCase("1")) {
					if (salesTaxGroup != null && salesTaxGroup.getRate() != null && !salesTaxGroup.getRate().equals("")) {
						float rate = Float.parseFloat(salesTaxGroup.getRate());
						estimateOffer.setTaxable(true);
						double unitPrice = estimateOffer.getUnitPrice();
						double taxPrice = unitPrice * estimateOffer.getQty() * (rate / 100);
						estimateOffer.setTaxPrice(taxPrice);
					} else {
						estimateOffer.setTaxPrice(0.0);
					}
				} else {
					estimateOffer.setTaxPrice(0.0);
				}
				if (theInvoice.getInvoiceType().equalsIgnoreCase("1"))
					estimateOffer.setInvoiced("YES");
				else
					estimateOffer.setInvoiced("NO");
				estimateOffer.setTechID(AppPreferences.getAppPreferences(activity).getString(
						"workorder_location_id", ""));
				valuesOfEstimateOffer = estimateOffer;
			}

			if (estimateOffer.getPosition().equalsIgnoreCase("10")) {
				estimateOffer.setSalesTax(estimateOffer.getSalesTax());
				estimateOffer.setgBBType("3");
				estimateOffer.setEstimateID("E"
						+ AppPreferences.getAppPreferences(activity).getString("work_order_id", ""));
				estimateOffer.setWorkOrderID(AppPreferences.getAppPreferences(activity).getString("work_order_id",
						""));
				estimateOffer.setCustomerID(AppPreferences.getAppPreferences(activity).getString("customer_id",
						""));
				if (estimateOffer.getSalesTax().equalsIgnoreCase("1")) {
					estimateOffer.setTaxable(true);
					// As in tiers 1 and 2, an empty rate string is rejected before
					// Float.parseFloat.
					if (salesTaxGroup != null && salesTaxGroup.getRate() != null && !salesTaxGroup.getRate().equals("")) {
						float rate = Float.parseFloat(salesTaxGroup.getRate());
						double taxPrice = estimateOffer.getUnitPrice() * estimateOffer.getQty() * (rate / 100);
						estimateOffer.setTaxPrice(taxPrice);
					} else {
						estimateOffer.setTaxPrice(0.0);
					}
				} else {
					estimateOffer.setTaxPrice(0.0);
				}
				if (theInvoice.getInvoiceType().equalsIgnoreCase("1"))
					estimateOffer.setInvoiced("YES");
				else
					estimateOffer.setInvoiced("NO");
				estimateOffer.setTechID(AppPreferences.getAppPreferences(activity).getString(
						"workorder_location_id", ""));
				valuesOfEstimateOffer = estimateOffer;
			}

			// This is a reference comparison. It matches only when one of the three position
			// branches assigned the line itself.
			if (valuesOfEstimateOffer != estimateOffer)
				continue;

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
			// The estimate date is written as day/month/year in the HST zone. It is set on
			// the offer being stored.
			valuesOfEstimateOffer.setEstimateDate(DateUtils.getInstance().currentDateWithTimezoneDateFormat(dateFormat,
					TimeZone.getTimeZone("HST")));

			// A matching stored offer is updated with the imported values; otherwise a new row is
			// inserted.
			if (estimateDao.isEstimateOfferExist(valuesOfEstimateOffer)) {
				// Estimate offer exist for particular door and workorder
				estimateDao.updateOpenInvoiceEstimateOffer(valuesOfEstimateOffer);
			} else {
				// Estimate offer does not exist so insert in DB
				estimateDao.insertEstimateOffer(valuesOfEstimateOffer);
			}

		}

		estimateDao.closeDB();
	}

	/**
	 * Returns null when the invoice has no tax group id, and then the offers get no tax. The id
	 * text is parsed with Integer.parseInt, so a non-numeric id throws NumberFormatException.
	 */
	private SalesTaxGroup getSalesRateFromDB(InvoiceModel item) {
		SalesTaxGroupDao salesTaxGroupDao = new SalesTaxGroupDao(activity);
		salesTaxGroupDao.openDb();
		SalesTaxGroup salesTaxGroup = null;
		if (item != null && item.getSalesTaxGroupId() != null && !item.getSalesTaxGroupId().equals(""))
			salesTaxGroup = salesTaxGroupDao.getSalesTaxGroup(Integer.parseInt("" + item.getSalesTaxGroupId()));

		salesTaxGroupDao.closeDB();
		return salesTaxGroup;
	}

	/**
	 * Headers are matched on invoice id plus door name, so re-importing the same invoice updates
	 * rows instead of adding duplicates.
	 */
	private void insertOrUpdateEstimateHeaderIntoDB(EstimateHeader estimateHeader) {

		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		boolean isExistForDoor = estimateDao.isOpenInvoiceIdExistForDoor(estimateHeader.getInvoiceId(),
				estimateHeader.getDoorName());
		if (isExistForDoor) {
			// Invoice exist for particular door and work order
			estimateDao.updateEstimateHeaderWithInvoiceId(estimateHeader);
		} else {
			// insert estimate header since is does not exist
			estimateDao.insertEstimateHeader(estimateHeader);
		}

		estimateDao.closeDB();
	}

	/**
	 * Scans the work order's headers in order. The first header with an invoice id decides the
	 * complete work button: shown for "SERVICE FEE ONLY", otherwise hidden. Headers before it
	 * without an invoice id set it visible. For example, a header without an invoice followed by a
	 * door header with invoice "77" ends with the button hidden.
	 */
	private void getEstimateHeaderList(String workOrderId) {
		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		ArrayList<EstimateHeader> estimateHeaderList = (ArrayList<EstimateHeader>) estimateDao
				.getEstimateHeaderList(workOrderId);
		if (estimateHeaderList != null && estimateHeaderList.size() > 0) {

			for (EstimateHeader estimateHeader : estimateHeaderList) {
				if (estimateHeader.getInvoiceId() != null && !estimateHeader.getInvoiceId().equals("")) {
					if (estimateHeader.getDoorName().equalsIgnoreCase("SERVICE FEE ONLY"))
						ibtnCompleteWork.setVisibility(View.VISIBLE);
					else
						ibtnCompleteWork.setVisibility(View.GONE);
					break;
				}
				ibtnCompleteWork.setVisibility(View.VISIBLE);
			}

		}
		estimateDao.closeDB();
	}

	/**
	 * Back shows the exit alert instead of simply closing the screen.
	 */
	@Override
	public void onBackPressed() {
		AlertMessage.showAlertForExit(this);
	}

}
