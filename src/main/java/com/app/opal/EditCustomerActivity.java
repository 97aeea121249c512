/*
 * Shows an editable form for one customer's name, company, one address per address type, email and
 * phone numbers, loaded from the local database, and saves only the fields that differ from what
 * was loaded. onCreate builds the views, then getBundleData reads the customer id and address-type
 * position from the launching intent and fills each section; the loaded db* fields are kept so the
 * get*info methods can compare input against them when Save is pressed. With a network, changed
 * models go to UpdateCustomerInfoAsynchTask; without one, they are written through
 * CustomerProfileOperation, per-section booleans are set in preferences, and the activity returns
 * change flags to its caller. Phone rows are built in code and tracked in phoneHashMap by phone
 * id, and the customer-history spinner opens a work-order PDF, from a cached file when offline or
 * after a download otherwise.
 */
package com.app.opal;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.HistoryAdapter;
import com.app.opal.adapters.MyAdapter;
import com.app.opal.asynctasks.DownloadAsynchTask;
import com.app.opal.asynctasks.UpdateCustomerInfoAsynchTask;
import com.app.opal.dao.CustomerHistoryDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.models.CustomerProfileOperation;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.utils.validator.EmailValidationRule;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class EditCustomerActivity extends AbstractActivity {
	private EditText etFirstName;
    private EditText etLastname;
    private EditText etCompany;

    private EditText etAddress;
    private EditText etAddress2;
    private EditText etCity;
    private EditText etState;
    private EditText etZip;

    private EditText etEmailAddress;

    private ImageButton ibtnCancel;
    private ImageButton ibtnSave;

    private Spinner spnAddressType;
    private Spinner spnHistoryType;

    private String customerId;
    private String currentAddressTypeId;

    /**
     * Maps each phone record id to the EditText built for it by addPhoneView; getPhoneNumberInfo
     * reads the input back through these ids, and the blank placeholder row is stored under key
     * "0". It is created in selectPhoneFromDB only when customerId is non-null, so it stays null
     * for a form opened without a customer id.
     */
    private HashMap<String, EditText> phoneHashMap;
    /**
     * Pre-incremented for every view addPhoneView creates, so the first id handed out is 1 and
     * each phone row uses three consecutive ids (row, label, field).
     */
    private int idInc; //created for dynamic id assignment in Phone UI controls

    private Typeface typefaceDroidSans;

    /**
     * Customer row as loaded; null when none was found, in which case getcustomerinfoModel treats
     * any valid name input as a new record rather than comparing.
     */
    private BasicCustomer dbCustomer;
    /**
     * Address for the currently selected type only; selectAddressFromDBWithAddressType replaces it
     * on every type change, so Save compares against whichever type is on screen.
     */
    private Address dbAddress;
    /**
     * Email as loaded; null when the customer has none, which makes getEmailInfo build a model
     * without an id.
     */
    private Email dbEmail;
    /**
     * Phones loaded for the customer; when null or empty the form shows one blank row and
     * getPhoneNumberInfo takes its insert branch instead of comparing.
     */
    private List<PhoneNumber> dbPhoneNumberList;
    /**
     * Positions of the area code, exchange and last four within the pieces getPhoneNumberObject
     * gets by splitting the formatted field text.
     */
    private int PHONE_AREA_CODE_INDEX = 0;
    private int PHONE_EXCHANGE_CODE_INDEX = 1;
    private int PHONE_LAST_4_INDEX = 2;

    /**
     * Alias of this activity, assigned first in initUI and used as the Context for the DAO,
     * preferences and alerts.
     */
    private Activity activity;
    private LinearLayout lnLayoutPhoneNumbers;
    private ScheduleDao scheduleDao;

    private TextView txtAddressType;
    private TextView txtEmployeeName;

    private TextView txtContactName;
    private TextView txtCompany;

    private TextView txtAddress;
    private TextView txtStateCityZip;

    private TextView txtEmailAddress;
    /**
     * Index into the address-type spinner taken from the "position" extra; still 0 when initUI
     * first applies it, because getBundleData runs afterwards and selects it again.
     */
    private int currentPos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_customer_profile);
        activitiesStack.push(EditCustomerActivity.this);

        initUI();// InitUi
        getBundleData();
        selectSpinnerCustomerHistory();

    }

    @Override
    public void initUI() {
        super.initUI();
        activity = this;
        scheduleDao = new ScheduleDao(activity);
        //LabelUI
        txtAddressType = (TextView) findViewById(R.id.txt_address_edit);
        txtEmployeeName = (TextView) findViewById(R.id.txt_customer_name_edit);
        txtContactName = (TextView) findViewById(R.id.txt_contact_name_edit);
        txtCompany = (TextView) findViewById(R.id.txt_company_edit);
        txtAddress = (TextView) findViewById(R.id.txt_address_edit);
        txtStateCityZip = (TextView) findViewById(R.id.txt_city_state_zip_edit);
        txtEmailAddress = (TextView) findViewById(R.id.txt_email_address_edit);

        // The header shows the logged-in employee name, with the location name from the database
        // on a second line when that is non-empty; with no stored name the header keeps the text
        // from the layout.
        String name = AppPreferences.getAppPreferences(activity).getString("login_employee_name", "");
        if (name != null && !name.equals("")) {
            if (CommonUtils.getLocationNameFromDB(activity) != null && !CommonUtils.getLocationNameFromDB(activity).equalsIgnoreCase("")) {
                txtEmployeeName.setText(name + "\n" + CommonUtils.getLocationNameFromDB(activity));
            } else {
                txtEmployeeName.setText("" + name);
            }
        }

        //EditText


        etFirstName = (EditText) findViewById(R.id.et_contact_first_name_edit);
        etLastname = (EditText) findViewById(R.id.et_contact_last_name_edit);
        etCompany = (EditText) findViewById(R.id.et_company_edit);

        etAddress = (EditText) findViewById(R.id.et_address_edit);
        etAddress2 = (EditText) findViewById(R.id.et_address2_edit);
        etCity = (EditText) findViewById(R.id.et_city_edit);
        etState = (EditText) findViewById(R.id.et_state_edit);
        etZip = (EditText) findViewById(R.id.et_zip_edit);

        etEmailAddress = (EditText) findViewById(R.id.et_email_address_edit);

        lnLayoutPhoneNumbers = (LinearLayout) findViewById(R.id.ln_layout_phone_numbers);

        //initiate spinner 
        spnAddressType = (Spinner) findViewById(R.id.spn_address_type_edit);
        // The listener is attached before the adapter is set, so the spinner's selection callback
        // also fires once the initial selection is laid out and reloads the address section for
        // it.
        spnAddressType.setOnItemSelectedListener(new OnSpinnerItemSelectListener());

        spnHistoryType = (Spinner) findViewById(R.id.spn_dropdown_bottom_edit);
        spnHistoryType.setOnItemSelectedListener(new OnHistorySpinnerItemSelectListener());
        //initiate button

        ibtnCancel = (ImageButton) findViewById(R.id.ibtn_cancel);
        ibtnCancel.setOnClickListener(new CancelButtonOnClickListener());

        ibtnSave = (ImageButton) findViewById(R.id.ibtn_save);
        ibtnSave.setOnClickListener(new SaveButtonOnClickListener());

        // Upper-case labels for the address-type spinner; their order defines the positions
        // exchanged with the caller as "position" and "selectedCategoryItemPosition", and
        // CommonUtils.getAddressTypeIdByName maps a label to its type id.
        String[] addressTypeArray = {
                "Home".toUpperCase(),
                "Billing".toUpperCase(),
                "Work".toUpperCase(),
                "Misc".toUpperCase(),
                "Rental".toUpperCase()
        };

        //set SpinnerData
        MyAdapter categoryAdapter = new MyAdapter(Arrays.asList(addressTypeArray), activity);
        spnAddressType.setAdapter(categoryAdapter);
        // currentPos is still its default here; getBundleData applies the position from the
        // intent.
        spnAddressType.setSelection(currentPos);
        setFont();
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {

        super.onStop();

    }


    @Override
    protected void onResume() {

        super.onResume();

    }


    /**
     * set font to all textview and editText views
     */
    private void setFont() {
        // Phone rows are created later and are not covered here; addPhoneView sets their typeface
        // itself from typefaceDroidSans.
        Typeface typeFace = createTypeFace("DroidSans.ttf");

        txtAddressType.setTypeface(typeFace);
        txtEmployeeName.setTypeface(typeFace);
        txtContactName.setTypeface(typeFace);
        txtCompany.setTypeface(typeFace);
        txtAddress.setTypeface(typeFace);
        txtStateCityZip.setTypeface(typeFace);
        txtEmailAddress.setTypeface(typeFace);

        etFirstName.setTypeface(typeFace);
        etLastname.setTypeface(typeFace);
        etCompany.setTypeface(typeFace);
        etAddress.setTypeface(typeFace);
        etAddress2.setTypeface(typeFace);
        etCity.setTypeface(typeFace);
        etState.setTypeface(typeFace);
        etZip.setTypeface(typeFace);
        etEmailAddress.setTypeface(typeFace);


    }
    /**
     * Loads work-order history for customerId and, only when at least one entry exists, inserts a
     * "CUSTOMER HISTORY" entry at index 0 so the spinner starts on a header rather than a
     * document; the history listener skips that entry by its type. With no history the spinner
     * gets no adapter.
     */
    private void selectSpinnerCustomerHistory() {
        CustomerHistoryDao dao = new CustomerHistoryDao(getApplicationContext());
        // The database is opened just for this query and closed before the list is used, as every
        // loader in this class does.
        dao.openDb();
        List<CustomerHistoryWorkOrderModel> list = dao.getCustomerHistory(customerId);
        dao.closeDB();


        if (list != null && list.size() > 0) {
            CustomerHistoryWorkOrderModel model = new CustomerHistoryWorkOrderModel();
            model.setType("CUSTOMER HISTORY");
            list.add(0, model);

            HistoryAdapter adapter = new HistoryAdapter(this, R.layout.item_spinner_row_layout, list);
            adapter.setDropDownViewResource(R.layout.item_spinner_row_layout);

            spnHistoryType.setAdapter(adapter);
        }
    }

    /**
     * Reads the "customer_id" and "position" extras; the position arrives as a String and is
     * parsed, so a missing or non-numeric value throws NumberFormatException. The address-type id
     * is derived from the selected label before the address query so the matching type is loaded.
     */
    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        customerId = bundle.getString("customer_id");
        currentPos = Integer.parseInt(bundle.getString("position"));
        spnAddressType.setSelection(currentPos);
        currentAddressTypeId = CommonUtils.getAddressTypeIdByName(spnAddressType.getSelectedItem().toString());

        // Without a customer id nothing is loaded, phoneHashMap stays null and no phone row is
        // added.
        if (customerId != null) {
            selectCustomerInfoFromDB();
            selectEmailFromDB();
            selectPhoneFromDB();
            selectAddressFromDBWithAddressType();
        }
    }

    /**
     * Fills the name and company fields; concatenating with "" turns a null first or last name
     * into the text "null", while a null company becomes an empty field.
     */
    private void selectCustomerInfoFromDB() {
        scheduleDao.openDb();
        dbCustomer = scheduleDao.getUpdateCustomerInfo(customerId);
        if (dbCustomer != null) {
            etFirstName.setText("" + dbCustomer.getFirstName());
            etLastname.setText("" + dbCustomer.getLastName());
            etCompany.setText(dbCustomer.getCompany() != null ? dbCustomer.getCompany() : "");
        }
        scheduleDao.closeDB();
    }

    /**
     * Loads a single email for the customer; like the names, a null address would be shown as the
     * text "null" because of the concatenation.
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
     * Builds one row per stored phone; when none are stored it adds a single placeholder with id
     * "0" and empty parts, which getPhoneNumberInfo later looks up by that key to insert a new
     * number.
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
                addPhoneView(phoneNumber);
            }
        }
        scheduleDao.closeDB();
    }

    /**
     * Adds one horizontal row to lnLayoutPhoneNumbers with a label naming the phone type and a
     * phone field; the field is registered in phoneHashMap under the phone's id so Save can read
     * it back. Two phones with the same id would leave only the later field in the map.
     */
    private void addPhoneView(PhoneNumber phoneNumber) {
        //create a linear layout
        LinearLayout linearLayout = new LinearLayout(EditCustomerActivity.this);
        linearLayout.setId(++idInc);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        Resources resources = getResources();
        int color = resources.getColor(R.color.customer_screen_textview_color);
        int editTextColor = resources.getColor(R.color.customer_screen_edittext_color);

        //create a label(textview)
        TextView textView = new TextView(EditCustomerActivity.this);
        textView.setId(++idInc);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19.0f);
        textView.setTextColor(color);
        textView.setEms(4);
        textView.setTypeface(typefaceDroidSans);
        textView.setText(CommonUtils.getPhoneTypeById(phoneNumber.getPhoneType()));

        linearLayout.addView(textView);


        // Converts the phone_width dimension from pixels to dp, truncating, and back to pixels, so
        // the width is rounded down to a whole dp; for example 301 px at density 2.0 gives 150 dp
        // and then 300 px.
        int heightInPx = (int) (getResources().getDimension(R.dimen.phone_width) / getResources().getDisplayMetrics().density);
        heightInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightInPx, getResources().getDisplayMetrics());

        EditText editText = new EditText(EditCustomerActivity.this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                heightInPx,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins here are raw pixels, not dp.
        params.setMargins(20, 0, 0, 0);
        editText.setId(++idInc);
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        editText.setBackgroundResource(R.drawable.address_field);
        editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        editText.setTextColor(editTextColor);
        editText.setTypeface(typefaceDroidSans);
        // The watcher reformats digits as the user types, and the length filter caps input at
        // Constants.VALID_PHONE_LENGTH characters, the same length getPhoneNumberInfo requires.
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        // Prefills in the form the split in getPhoneNumberObject expects: area "555", exchange
        // "123" and last four "4567" give "(555) 123-4567"; the placeholder row shows "() -".
        editText.setText("(" + phoneNumber.getAreaCode() + ") " + phoneNumber.getExcahnge() + "-" + phoneNumber.getLast4());
        editText.setSingleLine(true);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Constants.VALID_PHONE_LENGTH)});

        linearLayout.addView(editText, params);
        phoneHashMap.put(phoneNumber.getId(), editText);

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.setMargins(0, 10, 0, 0);
        //add linear layout to main linear
        lnLayoutPhoneNumbers.addView(linearLayout, params2);
    }

    /**
     * Loads the address matching currentAddressTypeId and replaces dbAddress, so switching types
     * discards unsaved edits in the address fields and resets the baseline for Save. When the type
     * has no address the fields are cleared and dbAddress becomes null, so Save inserts an address
     * for that type.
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

    private void openPdf(String pdfLocalPath) {
        Logger.debug("pdfLocalPath>>>>>>>>>>>>>>>>" + pdfLocalPath);
        File file = new File(pdfLocalPath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 0);
    }

    /**
     * Returns a model to save, or null when nothing needs saving. First and last name must both be
     * non-empty after trimming, otherwise null is returned whatever else changed. With a loaded
     * customer each field is compared case-insensitively and a field whose stored value is null
     * never counts, so "smith" to "Smith" is not an update; with no loaded customer any valid
     * input yields a model.
     */
    private BasicCustomer getcustomerinfoModel() {
        String firstName = etFirstName.getText().toString().trim();
        String lastName = etLastname.getText().toString().trim();
        String company = etCompany.getText().toString().trim();
        BasicCustomer model = null;
        if (firstName.length() > 0 && lastName.length() > 0) {//User input contain value

            if (dbCustomer != null) {
                String dbFirstName = dbCustomer.getFirstName();
                String dbLastName = dbCustomer.getLastName();
                String dbCompany = dbCustomer.getCompany();
                boolean isUpdate = false;
                if (dbFirstName != null) {//DB value is not null
                    isUpdate |= !firstName.equalsIgnoreCase(dbFirstName);
                }
                if (dbLastName != null) {
                    isUpdate |= !lastName.equalsIgnoreCase(dbLastName);
                }
                if (dbCompany != null) {
                    isUpdate |= !company.equalsIgnoreCase(dbCompany);
                }
                if (isUpdate) {
                    model = new BasicCustomer();

                    model.setFirstName(firstName);
                    model.setLastName(lastName);
                    model.setCompany(company);
                    model.setId(customerId);
                }
            } else {
                model = new BasicCustomer();
                model.setFirstName(firstName);
                model.setLastName(lastName);
                model.setCompany(company);
                model.setId(customerId);
            }
        }
        return model;
    }

    /**
     * Street 1, city, state and zip must all be non-empty after trimming, street 2 may be empty;
     * otherwise null is returned. With a loaded address, a case-insensitive difference in any
     * field whose stored value is non-null yields a model that keeps the stored type and id. With
     * none loaded, the new model takes its type id from the spinner label and has no id, which the
     * offline save turns into an update by type or an insert.
     */
    private Address getAddressinfo() {
        String addressStreet1 = etAddress.getText().toString().trim();
        String addressStreet2 = etAddress2.getText().toString().trim();
        String addressCity = etCity.getText().toString().trim();
        String addressState = etState.getText().toString().trim();
        String addressZip = etZip.getText().toString().trim();
        boolean isValid1 = addressStreet1.length() > 0;
        boolean isValid2 = addressCity.length() > 0;
        boolean isValid3 = addressState.length() > 0;
        boolean isValid4 = addressZip.length() > 0;
        Address model = null;
        if (isValid1 && isValid2 && isValid3 && isValid4) {
            if (dbAddress != null) {

                String dbStreet1 = dbAddress.getStreetAdd1();
                String dbStreet2 = dbAddress.getStreetAdd2();
                String dbCity = dbAddress.getCity();
                String dbState = dbAddress.getState();
                String dbZip = dbAddress.getZip();
                boolean isAddressUpdate = false;
                if (dbStreet1 != null) {
                    isAddressUpdate |= !addressStreet1.equalsIgnoreCase(dbStreet1);
                }
                if (dbStreet2 != null) {
                    isAddressUpdate |= !addressStreet2.equalsIgnoreCase(dbStreet2);
                }
                if (dbCity != null) {
                    isAddressUpdate |= !addressCity.equalsIgnoreCase(dbCity);
                }
                if (dbState != null) {
                    isAddressUpdate |= !addressState.equalsIgnoreCase(dbState);
                }
                if (dbZip != null) {
                    isAddressUpdate |= !addressZip.equalsIgnoreCase(dbZip);
                }

                if (isAddressUpdate) {
                    model = new Address();
                    model.setStreetAdd1(addressStreet1);
                    model.setStreetAdd2(addressStreet2);
                    model.setCity(addressCity);
                    model.setState(addressState);
                    model.setZip(addressZip);
                    model.setType(dbAddress.getType());
                    if (dbAddress.getId() != null) {
                        model.setId(dbAddress.getId());
                    }
                    model.setCustomerId(customerId);
                }

            } else {
                model = new Address();
                model.setStreetAdd1(addressStreet1);
                model.setStreetAdd2(addressStreet2);
                model.setCity(addressCity);
                model.setState(addressState);
                model.setZip(addressZip);
                model.setType(CommonUtils.getAddressTypeIdByName(spnAddressType.getSelectedItem().toString()));
                model.setCustomerId(customerId);
            }
        }


        return model;
    }

    /**
     * The text is taken untrimmed, and an empty field always yields null, so clearing the email
     * never counts as a change. With a loaded email whose address is non-null, only a
     * case-insensitive difference yields a model carrying the stored id; a loaded email with a
     * null address yields null; with no loaded email any text yields a new model without an id.
     */
    private Email getEmailInfo() {
        String emailAddress = etEmailAddress.getText().toString();
        Email model = null;
        if (emailAddress.length() > 0) {
            if (dbEmail != null) {
                String dbEmailAddress = dbEmail.getEmail_address();
                if (dbEmailAddress != null) {
                    //DB value is not null
                    //check whether the address needs to update
                    boolean needToUpdate = !emailAddress.equalsIgnoreCase(dbEmailAddress);
                    if (needToUpdate) {
                        model = new Email();
                        model.setEmail_address(emailAddress);
                        model.setId(dbEmail.getId());
                        model.setCutomerId(customerId);
                    }
                }
            }
            //If db value is null then insert is needed
            else {
                model = new Email();
                model.setEmail_address(emailAddress);
                model.setCutomerId(customerId);
            }
        }

        return model;
    }

    /**
     * Returns changed or new phone numbers, or null when none qualify. For stored phones, each
     * field is read back through phoneHashMap by the phone's id; a field of the wrong length or
     * whose parts do not total ten digits shows a toast and that phone is skipped, while a valid
     * one that differs in any part is added. With no stored phones, only the placeholder row is
     * considered.
     */
    private List<PhoneNumber> getPhoneNumberInfo() {
        List<PhoneNumber> list = null;
        if (dbPhoneNumberList != null && dbPhoneNumberList.size() > 0) {
            //Only update database
            for (PhoneNumber phone : dbPhoneNumberList) {
                EditText phoneNumber = phoneHashMap.get(phone.getId());
                String inputNumber = phoneNumber.getText().toString().trim();
                if (inputNumber.length() != Constants.VALID_PHONE_LENGTH) {
                    Toast.makeText(getApplicationContext(), "Phone number is invalid.", Toast.LENGTH_SHORT).show();
                    continue;
                }
                // A field that splits into fewer than three pieces leaves the later parts null,
                // which the null checks below treat as invalid.
                PhoneNumber model = getPhoneNumberObject(inputNumber);
                if (model.getAreaCode() != null &&
                        model.getExcahnge() != null &&
                        model.getLast4() != null) {
                    // area code, exchange and last four must add up to ten digits
                    boolean isValid1 = model.getAreaCode().length() + model.getExcahnge().length() + model.getLast4().length() == 10;
                    if (!isValid1) {
                        Toast.makeText(getApplicationContext(), "Phone number is invalid.", Toast.LENGTH_SHORT).show();
                        continue;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Phone number is invalid.", Toast.LENGTH_SHORT).show();
                    continue;
                }
                boolean isDidDiffer = !model.getAreaCode().equalsIgnoreCase(phone.getAreaCode());
                boolean isExchangeDiffer = !model.getExcahnge().equalsIgnoreCase(phone.getExcahnge());
                boolean isLast4Differ = !model.getLast4().equalsIgnoreCase(phone.getLast4());

                if (isDidDiffer || isExchangeDiffer || isLast4Differ) {
                    if (list == null) {
                        list = new ArrayList<PhoneNumber>();
                    }

                    // Type, extension and id come from the stored record because the field edits
                    // only the digits; the id ties the model to the existing row.
                    model.setPhoneType(phone.getPhoneType());
                    model.setCustomerId(phone.getCustomerId());
                    model.setExtNumber(phone.getExtNumber());
                    model.setId(phone.getId());
                    model.setCustomerId(customerId);
                    list.add(model);
                }
            }
        } else {
            //Only insert database
            if (phoneHashMap != null) {
                // In this branch the only row is the placeholder that selectPhoneFromDB added
                // under key "0"; a valid number there becomes a new phone of type "0".
                EditText phoneField = phoneHashMap.get("0");

                String phoneNumber = phoneField.getText().toString().trim();
                if (phoneNumber.length() == Constants.VALID_PHONE_LENGTH) {
                    PhoneNumber model = getPhoneNumberObject(phoneNumber);
                    model.setPhoneType("0");
                    list = new ArrayList<PhoneNumber>();
                    model.setCustomerId(customerId);
                    list.add(model);
                } else {
                    Toast.makeText(getApplicationContext(), "Phone number is invalid.", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return list;
    }

    /**
     * Splits on single spaces and hyphens and assigns the first three pieces, stripping
     * parentheses from the first: "(555) 123-4567" yields "555", "123" and "4567". Pieces past the
     * third are ignored, missing ones leave their field null, and two separators in a row produce
     * an empty piece that shifts the later parts.
     */
    private PhoneNumber getPhoneNumberObject(String phoneNumber) {
        PhoneNumber model = new PhoneNumber();
        String[] phoneArray = phoneNumber.split(" |\\-");

        for (int i = 0; i < phoneArray.length; i++) {
            String number = phoneArray[i];
            if (i == PHONE_AREA_CODE_INDEX) {
                model.setAreaCode(number.replaceAll("[()]", ""));
            } else if (i == PHONE_EXCHANGE_CODE_INDEX) {
                model.setExcahnge(number);
            } else if (i == PHONE_LAST_4_INDEX) {
                model.setLast4(number);
            }
        }
        return model;
    }

    @Override
    public void onBackPressed() {
        AlertMessage.showAlertForExit(this);

    }

    /**
     * On each address-type change, maps the selected label, lower-cased, to a type id and reloads
     * the address fields and dbAddress for that type.
     */
    private class OnSpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
            String selectedItem = parent.getSelectedItem().toString().toLowerCase().trim();
            currentAddressTypeId = CommonUtils.getAddressTypeIdByName(selectedItem);

            selectAddressFromDBWithAddressType();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Skips the "CUSTOMER HISTORY" header entry, which is also the initial selection. For a work
     * order it opens a cached PDF named from the URL when offline, or downloads the URL through
     * DownloadAsynchTask and opens the result in PdfDownloadCallback when online.
     */
    private class OnHistorySpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent,
                                   View view, int position, long id) {
            CustomerHistoryWorkOrderModel selectedItem = (CustomerHistoryWorkOrderModel) spnHistoryType.getSelectedItem();
            if (!selectedItem.getType().equalsIgnoreCase("CUSTOMER HISTORY")) {
                String urlToOpen = selectedItem.getUrl();
                Logger.debug("urlToOpen>>>>>>>>>>>>>" + urlToOpen);
                // Takes the text from the last '/' (kept) up to the last '?' (dropped), or to the
                // end when there is no '?'. For
                // example, "host/docs/wo.pdf?sig=x" gives "/wo.pdf". This name is used to find a
                // cached copy of the file.
                int queryIndex = urlToOpen.lastIndexOf('?');
                String pdfNameBuffer = urlToOpen.substring(urlToOpen.lastIndexOf('/'), queryIndex >= 0 ? queryIndex : urlToOpen.length());
                // Offline with no cached copy, the selection opens nothing and shows no message.
                if (!isNetworkAvailable(EditCustomerActivity.this)) {
                    File pdfFile = CommonUtils.getPdfFile(activity, pdfNameBuffer);
                    if (pdfFile.exists()) {
                        CommonUtils.getInstance().openPdf(pdfFile.getAbsolutePath(), EditCustomerActivity.this);
                    }
                } else {
                    DownloadAsynchTask task = new DownloadAsynchTask(EditCustomerActivity.this);
                    task.setDownloadCallback(new PdfDownloadCallback(), urlToOpen);
                    task.execute();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Opens the downloaded file by its local path; a failed download is ignored without feedback.
     */
    private class PdfDownloadCallback implements DownloadCallback {
        @Override
        public void onPdfDownloadSuccess(String pdfPath) {
            Logger.debug("path to open" + pdfPath);
            CommonUtils.getInstance().openPdf(pdfPath, EditCustomerActivity.this);
        }

        @Override
        public void onPdfDownloadFailure() {
        }
    }

    /**
     * All four get*info methods run before the network check, so invalid phone input shows its
     * toasts in both paths. Online, a non-null email is validated first: an invalid one shows an
     * alert and sends nothing, a valid or absent one sends every model, with null meaning that
     * section is unchanged.
     */
    private class SaveButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            hideKeyboard(v);
            EmailValidationRule emailValidationRule = new EmailValidationRule(activity);
            BasicCustomer basicCustomersModel = getcustomerinfoModel();
            Address addressModel = getAddressinfo();
            Email emailModel = getEmailInfo();
            List<PhoneNumber> phoneList = getPhoneNumberInfo();
            if (isNetworkAvailable(EditCustomerActivity.this)) {

                // When no section changed, the click does nothing and the activity stays open.
                if (basicCustomersModel != null || addressModel != null || emailModel != null || phoneList != null) {

                    UpdateCustomerInfoAsynchTask task =
                            new UpdateCustomerInfoAsynchTask(EditCustomerActivity.this, spnAddressType.getSelectedItemPosition());

                    if (emailModel != null && emailModel.getEmail_address() != null) {
                        if (emailValidationRule.isValidEmail(emailModel.getEmail_address())) {
                            task.setCustomerParameters(basicCustomersModel);
                            task.setCustomerAddressParameters(addressModel);
                            task.setCustomerEmailsParameters(emailModel);
                            task.setPhoneNumbersoParameters(phoneList);
                            task.execute();

                        } else {
                            AlertMessage.showAlert(activity, "Alert", "Invalid email address.", true);
                        }

                    } else {
                        task.setCustomerParameters(basicCustomersModel);
                        task.setCustomerAddressParameters(addressModel);
                        task.setCustomerEmailsParameters(emailModel);
                        task.setPhoneNumbersoParameters(phoneList);
                        task.execute();
                    }
                }
            } else {
                //No internet
                boolean isCustomerDetailChanged = false;
                boolean isAddressChanged = false;
                boolean isPhoneChanged = false;
                AppPreferences appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
                CustomerProfileOperation operation = new CustomerProfileOperation(EditCustomerActivity.this);

                if (basicCustomersModel != null) {
                    isCustomerDetailChanged = true;
                    basicCustomersModel.setOfflineChanged(true);
                    appPreferences.putBoolean("offline_customer_changed", true);
                    operation.updateCustomerInfoOpt(basicCustomersModel);
                }
                if (addressModel != null) {
                    isAddressChanged = true;
                    addressModel.setOfflineChanged(true);
                    appPreferences.putBoolean("offline_address_changed", true);
                    // An address with a stored id updates that row; one without an id updates the
                    // stored address of the same type when one exists and is inserted otherwise.
                    if (addressModel.getId() != null && !addressModel.getId().equalsIgnoreCase("")) {
                        operation.updateAddressByIdOpt(addressModel);
                    } else {
                        boolean isAddTypeExist = operation.isAddressTypeExistOpt(addressModel);
                        if (isAddTypeExist) {
                            operation.updateAddressByTypeOpt(addressModel);

                        } else {
                            operation.insertAddressOpt(addressModel);
                        }
                    }
                }
                if (phoneList != null) {
                    isPhoneChanged = true;
                    appPreferences.putBoolean("offline_phone_changed", true);
                    operation.updatePhoneNumbersOpt(phoneList);
                }
                // The email is validated after the other sections have been written; an invalid
                // one shows an alert and keeps the activity open, while a valid one is saved and
                // the result returned.
                if (emailModel != null) {
                    if (emailValidationRule.isValidEmail(emailModel.getEmail_address())) {
                        emailModel.setOfflineChanged(true);
                        appPreferences.putBoolean("offline_email_changed", true);

                        // Same choice as for the address: update by id when present, else update
                        // the customer's existing email if one exists, else insert.
                        if (emailModel.getId() != null && !emailModel.getId().equalsIgnoreCase("")) {
                            operation.updateEmailsByIdOpt(emailModel);


                        } else {
                            boolean isEmailExist = operation.isEmailTypeExistOpt(emailModel);
                            if (isEmailExist) {
                                operation.updateEmailByCustomerIdOpt(emailModel);


                            } else {
                                operation.insertEmailAddressOpt(emailModel);
                            }
                        }
                        // The result carries a flag per changed section plus the address-type
                        // position; there is no email flag.
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("is_customer_changed", isCustomerDetailChanged);
                        returnIntent.putExtra("is_address_changed", isAddressChanged);
                        returnIntent.putExtra("is_phone_changed", isPhoneChanged);
                        returnIntent.putExtra("selectedCategoryItemPosition", spnAddressType.getSelectedItemPosition());
                        activity.setResult(RESULT_OK, returnIntent);
                        activity.finish();
                    } else {
                        AlertMessage.showAlert(activity, "Alert", "Invalid email address.", true);
                    }
                } else {
                    // With no email change the result is returned at once, with the same extras as
                    // above.
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("is_customer_changed", isCustomerDetailChanged);
                    returnIntent.putExtra("is_address_changed", isAddressChanged);
                    returnIntent.putExtra("is_phone_changed", isPhoneChanged);
                    returnIntent.putExtra("selectedCategoryItemPosition", spnAddressType.getSelectedItemPosition());
                    activity.setResult(RESULT_OK, returnIntent);
                    activity.finish();
                }

            }
        }
    }

    /**
     * Cancel also returns RESULT_OK, carrying only the selected address-type position and no
     * change flags.
     */
    private class CancelButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("selectedCategoryItemPosition", spnAddressType.getSelectedItemPosition());
            setResult(RESULT_OK, returnIntent);
            finish();

        }
    }
}
