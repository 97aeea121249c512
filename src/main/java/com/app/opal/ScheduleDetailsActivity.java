/*
 * Shows one scheduled work order: customer questions, work order questions and customer notes in a
 * sectioned list, the customer's name, company, address and phones, and a map marker for the
 * customer's location. onCreate inflates the layout, initUI binds the views and asks for the map
 * asynchronously, then getBundleData reads the customer and work order id from the intent extras,
 * loads rows through ScheduleDao, fills the adapter and starts SetMarkers to geocode the address
 * off the UI thread. onMapReady only stores the map, and the marker is drawn when the geocoding
 * finishes, and only if the map is already stored by then. Start Job either opens the customer
 * profile at once when the stored status is "7", or sends an update with status "7" whose success
 * and error both open the profile. In both cases it also records the mobile status, on the server
 * when the network is available and in the local DB otherwise.
 */
package com.app.opal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.MyCustomAdapter;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.SetMobileStatusAsyncTask;
import com.app.opal.asynctasks.UpdateWorkOrderAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.models.Customer;
import com.app.opal.models.CustomerNote;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.QuestionFormat;
import com.app.opal.models.WorkorderTimeStatus;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Logger;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * <b>ScheduleDetailsActivity</b> is a class which holds information of
 * customer's work order questions, questions, customer address details and
 * customer note.
 */
public class ScheduleDetailsActivity extends AbstractActivity implements OnMapReadyCallback {
    /**
     * Same instance as this, set in initUI; used as the context for DAOs, the geocoder and the API
     * tasks.
     */
    private Activity activity;
    private TextView txtCompanyName, txtAddress1, txtAddress2, txtPhoneType, txtPhoneNo, txtCustomerName, txtWorkorderNo;
    private ImageView imgMap;
    private ListView lvQAnswer;
    /**
     * A placeholder until getBundleData replaces it with the intent extras, which may be null.
     */
    private Bundle bundle = null;
    private MyCustomAdapter mAdapter;
    /**
     * Stays empty until getBundleData copies it from the customer; it is passed to the customer
     * profile screen and to the work order update.
     */
    private String customerId = "";
    private Customer customer;
    /**
     * Read from the extra "work_order_id"; it keys every query and request made for this screen.
     */
    private String workorderId;
    /**
     * Kept so that a new start-job click can cancel the previous status request before starting
     * another.
     */
    private SetMobileStatusAsyncTask setMobileStatusAsyncTask;
    /**
     * Loaded in getBundleData only when extras exist; its status picks the start-job path and its
     * transaction id goes into the update request.
     */
    private WorkorderTimeStatus workorderTimeStatus;
    /**
     * Kept so that a repeated click cancels the earlier update before starting a new one.
     */
    private UpdateWorkOrderAsyncTask updateWorkorderApiCallAsyncTask;
    /**
     * Null until onMapReady runs; SetMarkers checks it before adding a marker.
     */
    private GoogleMap googleMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout, view binding and data loading share one try block, so an exception shows its
        // message as a toast and leaves the screen partly filled.
        try {
            setContentView(R.layout.activity_schedule_details);
            // Registers this screen on the activity stack held by AbstractActivity.
            activitiesStack.push(this);
            initUI();
            // Must follow initUI, because it writes into the text views and the list view that
            // initUI binds.
            getBundleData();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Initializing all UI element and declaring all listeners.
     */
    @Override
    public void initUI() {
        super.initUI();
        activity = this;
        bundle = new Bundle();
        lvQAnswer = (ListView) findViewById(R.id.lv_question_answers);
        ((Button) findViewById(R.id.btn_start_job)).setOnClickListener(new StartJobButtonOnClickListener());
        ((Button) findViewById(R.id.btn_navigator)).setOnClickListener(new NavigatorButtonOnClickListener());
        ((Button) findViewById(R.id.btn_close)).setOnClickListener(new CloseButtonOnClickListener());
        txtWorkorderNo = (TextView) findViewById(R.id.txt_workorder_no);
        TextView txtCustInfoTitle = (TextView) findViewById(R.id.txt_customer_info_title);
        txtCustomerName = (TextView) findViewById(R.id.txt_customer_name);
        txtCompanyName = (TextView) findViewById(R.id.txt_company_name);
        txtAddress1 = (TextView) findViewById(R.id.txt_address_1);
        txtAddress2 = (TextView) findViewById(R.id.txt_address_2);
        txtPhoneType = (TextView) findViewById(R.id.txt_phone_type);
        txtPhoneNo = (TextView) findViewById(R.id.txt_phone_no);
        // The map arrives later through onMapReady; the call needs the map fragment to be present
        // in this layout.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);

        // One typeface goes to all eight text views; the title is a local because its text is
        // never changed later.
        Typeface typeface = createTypeFace("DroidSans.ttf");
        txtWorkorderNo.setTypeface(typeface);
        txtCustInfoTitle.setTypeface(typeface);
        txtCustomerName.setTypeface(typeface);
        txtCompanyName.setTypeface(typeface);
        txtAddress1.setTypeface(typeface);
        txtAddress2.setTypeface(typeface);
        txtPhoneType.setTypeface(typeface);
        txtPhoneNo.setTypeface(typeface);
    }

    /**
     * Reads the data passed in the intent and populates the list and the
     * customer details with it.
     */
    private void getBundleData() {
        // When there are no extras, the block is skipped, the list gets a null adapter, and
        // SetMarkers still runs.
        bundle = getIntent().getExtras();
        if (bundle != null) {
            customer = new Customer();
            customer = (Customer) bundle.getSerializable("customer_obj");
            mAdapter = new MyCustomAdapter(activity);
            workorderId = bundle.getString("work_order_id");
            customerId = customer.getId();
            ScheduleDao mScheduleDao = new ScheduleDao(this);
            // One DB session serves all four reads and is closed before the list is built.
            mScheduleDao.openDb();
            ArrayList<QuestionFormat> customerQuestions = mScheduleDao.getCustomerQuestions(customer.getId());
            ArrayList<QuestionFormat> workorderQuestions = mScheduleDao.getWorkorderQuestions(workorderId);
            ArrayList<CustomerNote> customerNotesQuestions = mScheduleDao.getCustomerNotesQuestions(customer.getId());
            workorderTimeStatus = mScheduleDao.getWorkorderMasterStatusTime(workorderId);
            Logger.debug("statusId========>" + workorderTimeStatus.getStatus());
            mScheduleDao.closeDB();

            // Rows are added in order: a separator, then its items. Customer questions are always
            // shown as question, space, answer, even when the answer is empty.
            mAdapter.addSeparatorItem("CUSTOMER QUESTIONS");
            for (QuestionFormat obj : customerQuestions) {
                String sQuesAns = obj.getQuestion() + " " + obj.getAnswer();
                mAdapter.addItem(sQuesAns);
            }
            mAdapter.addSeparatorItem("WORK ORDER QUESTIONS");
            for (QuestionFormat obj : workorderQuestions) {
                // A work order question shows "question: answer" only when the answer is
                // non-empty, otherwise the question alone; e.g. question "Gate code" with answer
                // "1234" gives "Gate code: 1234".
                if (obj.getAnswer() != null && !obj.getAnswer().equalsIgnoreCase("")) {
                    String sQuesAns = obj.getQuestion() + ": " + obj.getAnswer();
                    mAdapter.addItem(sQuesAns);
                } else {
                    mAdapter.addItem(obj.getQuestion());
                }
            }
            // The notes header is added even when there are no notes; null or empty notes are
            // skipped.
            mAdapter.addSeparatorItem("CUSTOMER NOTES");
            if (customerNotesQuestions != null && customerNotesQuestions.size() > 0) {
                for (CustomerNote obj : customerNotesQuestions) {
                    if (obj.getNote() != null && !obj.getNote().equalsIgnoreCase("")) {
                        String sQuesAns = obj.getNote();
                        mAdapter.addItem(sQuesAns);
                    }
                }
            }
            // Workorder is set.
            txtWorkorderNo.setText(String.format("Workorder #%s", workorderId));
            txtCustomerName.setText(String.format("%s %s", customer.getFirstName(), customer.getLastName()));
            // When the company is null or empty, the view keeps its layout text.
            if (customer.getCompany() != null && !customer.getCompany().equalsIgnoreCase("")) {
                txtCompanyName.setText(customer.getCompany());
            }
            getSingleAddress();
            // Each phone with area code, exchange and last four all non-null adds one type line
            // and one number line, so the two views line up row by row. For example, area "555",
            // exchange "123" and last four "4567" add "(555) 123-4567\n". Phones missing a part
            // are skipped.
            if (customer.getPhoneNumbers() != null) {
                ArrayList<PhoneNumber> phoneNos = customer.getPhoneNumbers();
                if (phoneNos != null) {
                    String phoneType = "";
                    String phoneNo = "";
                    for (PhoneNumber phoneNumber : phoneNos) {
                        if (phoneNumber != null && phoneNumber.getAreaCode() != null && phoneNumber.getExcahnge() != null
                                && phoneNumber.getLast4() != null) {
                            String strPhoneType = CommonUtils.getPhoneTypeById(phoneNumber.getPhoneType());
                            phoneType = phoneType + strPhoneType + "\n";
                            String strPhoneNo = "(" + phoneNumber.getAreaCode() + ") " + phoneNumber.getExcahnge() + "-" + phoneNumber.getLast4();
                            phoneNo = phoneNo + strPhoneNo + "\n";
                        }
                    }
                    txtPhoneType.setText(phoneType);
                    txtPhoneNo.setText(phoneNo);
                }
            }
        }
        // Runs whether or not extras were present; without extras mAdapter is still null here.
        lvQAnswer.setAdapter(mAdapter);
        // Geocoding runs concurrently; if the map is not ready when it ends, no marker is added
        // and nothing retries.
        SetMarkers setMarkers = new SetMarkers();
        AsyncTaskExecutor.getInstance().executeConcurrently(setMarkers, (Void[]) null);
    }

    /**
     * <b>getSingleAddress</b> is responsible for fetching address and set it to
     * UI elements.
     */
    private void getSingleAddress() {
        // Returns early and leaves both address views with their layout text.
        if (customer == null || customer.getSingleAddress() == null)
            return;
        // Line one holds the street, plus the second street on a new line when that is non-empty.
        // Line two joins city, state and zip with spaces; e.g. "Austin", "TX", "78701" give
        // "Austin TX 78701", and with no city it starts with a space: " TX 78701".
        StringBuilder address1 = new StringBuilder();
        StringBuilder address2 = new StringBuilder();
        if (customer.getSingleAddress().getStreetAdd1() != null && !customer.getSingleAddress().getStreetAdd1().equalsIgnoreCase("")) {
            address1.append(customer.getSingleAddress().getStreetAdd1());
        }
        if (customer.getSingleAddress().getStreetAdd2() != null && !customer.getSingleAddress().getStreetAdd2().equalsIgnoreCase("")) {
            address1.append("\n");
            address1.append(customer.getSingleAddress().getStreetAdd2());
        }
        txtAddress1.setText(address1.toString());

        if (customer.getSingleAddress().getCity() != null && !customer.getSingleAddress().getCity().equalsIgnoreCase("")) {
            address2.append(customer.getSingleAddress().getCity());
        }
        if (customer.getSingleAddress().getState() != null && !customer.getSingleAddress().getState().equalsIgnoreCase("")) {
            address2.append(" ");
            address2.append(customer.getSingleAddress().getState());
        }
        if (customer.getSingleAddress().getZip() != null && !customer.getSingleAddress().getZip().equalsIgnoreCase("")) {
            address2.append(" ");
            address2.append(customer.getSingleAddress().getZip());
        }
        txtAddress2.setText(address2.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session that onStop ends.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Geocodes the customer from state and zip alone; street and city are not used in the query.
     */
    private class SetMarkers extends AsyncTask<Void, Void, LatLng> {
        private LatLng latLng;

        @Override
        protected LatLng doInBackground(Void... params) {
            try {
                boolean bLocationAvail = false;
                String strAddressForMap = "";

                // Both state and zip must be non-empty; otherwise nothing is appended and the
                // query stays empty.
                if (customer.getSingleAddress().getState() != null && !customer.getSingleAddress().getState().equalsIgnoreCase("")
                        && customer.getSingleAddress().getZip() != null && !customer.getSingleAddress().getZip().equalsIgnoreCase("")) {
                    bLocationAvail = true;
                }

                if (bLocationAvail) {
                    if (customer.getSingleAddress().getState() != null) {
                        // The query starts with a space, e.g. " TX 78701".
                        strAddressForMap = strAddressForMap + " " + customer.getSingleAddress().getState();
                    }
                    if (customer.getSingleAddress().getZip() != null) {
                        strAddressForMap = strAddressForMap + " " + customer.getSingleAddress().getZip();
                    }
                } else {
                    Toast.makeText(activity, "Location not available", Toast.LENGTH_LONG).show();
                }
                Logger.debug("addressToCheck>>>>>>>" + strAddressForMap);
                Geocoder selected_place_geocoder = new Geocoder(activity, Locale.getDefault());
                // Asks for up to four matches and uses only the first. Any exception is caught, so
                // latLng stays null and no marker is drawn.
                List<Address> address = selected_place_geocoder.getFromLocationName(strAddressForMap, 4);
                if (address.size() > 0) {
                    Address location = address.get(0);
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return latLng;
        }

        @Override
        protected void onPostExecute(LatLng latLng) {
            // Titles the marker with the customer's full name and zooms the camera to level 15.
            if (googleMap != null && latLng != null) {
                googleMap.addMarker(new MarkerOptions().position(latLng).title(customer.getFirstName() + " " + customer.getLastName()));
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
            }
            super.onPostExecute(latLng);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stored for SetMarkers.onPostExecute; no marker is placed here.
        this.googleMap = googleMap;
    }

    /**
     * This method will be called if network is not available
     */
    private void updateOfflineSetMobileStatus() {
        // Builds the same info string as the online path, then updates the row for this work order
        // if one exists, or inserts it, with the flag set to true.
        EmployeeDao mEmployeeDao = new EmployeeDao(activity);
        mEmployeeDao.openDb();
        // The helper calls open and close their own DAOs while the employee DAO is still open.
        String strApiInfoSysInfo = CommonUtils.getSysteminfoAndUserInfo(activity, customer.getFirstName(), "StartJobScreen",
                getDoorNameCountFromDB() + "", CommonUtils.getSignatureCountFromSdcard(activity) + "", getEmailStatusFromDB(), "false");
        if (mEmployeeDao.isMobileStatusPresentForWorkorder(workorderId)) {
            mEmployeeDao.updateSetMobileStatus(workorderId, true, strApiInfoSysInfo);
        } else {
            mEmployeeDao.insertSetMobileStatus(workorderId, true, strApiInfoSysInfo);
        }
        mEmployeeDao.closeDB();
    }

    /**
     * It returns safety answer count from DB.
     */
    private int getDoorNameCountFromDB() {
        // Counts the rows in the safety answers header table; the caller sends the count as text.
        SafetyAnswersHeaderDao mSafetyAnswersDao = new SafetyAnswersHeaderDao(getApplicationContext());
        mSafetyAnswersDao.openDb();
        int iCount = mSafetyAnswersDao.getSafetyAnswersHeaderCount();
        mSafetyAnswersDao.closeDB();
        return iCount;
    }

    /**
     * private class <b>StartJobButtonOnClickListener</b> handles the onClick
     * event of Start job button.
     */
    private class StartJobButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The status is compared case-insensitively with "7", the same code the update sends,
            // so a work order already at that status skips the server update.
            String status = workorderTimeStatus.getStatus();
            if (status != null && status.equalsIgnoreCase("7")) {
                goToCustomerProfile();
            } else {
                callUpdateWorkorderTask();
            }
            // Runs after either branch above; the network check only decides between the server
            // and the local DB.
            if (isNetworkAvailable(activity)) {
                setMobileStatusApiCallRequest();
            } else {
                updateOfflineSetMobileStatus();
            }
        }
    }


    private void goToCustomerProfile() {
        // A local bundle that hides the field, holding only the customer id and the work order id.
        Bundle bundle = new Bundle();
        bundle.putString("customer_id", customerId);
        bundle.putString("work_order_id", workorderId);
        goToActivity(this, CustomerProfileActivity.class, bundle);
    }

    /**
     * private class <b>NavigatorButtonOnClickListener</b> handles the onClick
     * event of Navigator button.
     */
    private class NavigatorButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The query is the first street line, then ", zip"; e.g. "12 Main St, 78701". With no
            // street it starts with ", ".
            String mRequest = "";
            if (customer == null || customer.getSingleAddress() == null)
                return;
            if (customer.getSingleAddress().getStreetAdd1() != null && !customer.getSingleAddress().getStreetAdd1().equalsIgnoreCase("")) {
                mRequest = mRequest + customer.getSingleAddress().getStreetAdd1();
            }
            if (customer.getSingleAddress().getZip() != null && !customer.getSingleAddress().getZip().equalsIgnoreCase("")) {
                mRequest = mRequest + ", " + customer.getSingleAddress().getZip();
            }
            try {
                // Needs an installed app that handles google.navigation URIs; if none exists, an
                // alert asks the user to install Map.
                Intent mapIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + mRequest));
                startActivity(mapIntent);
            } catch (ActivityNotFoundException anfe) {
                anfe.printStackTrace();
                AlertMessage.showAlert(ScheduleDetailsActivity.this, "Alert", "You need to install Map to use this feature.", true);
            }
        }
    }

    /**
     * <b>getEmailStatusFromDB</b> returns "Available" if the customer has an
     * email address stored in the DB, otherwise "NotAvailable".
     */
    private String getEmailStatusFromDB() {
        String sEmailStatus;
        // Looks up one email for the customer; a null result or an empty address gives
        // "NotAvailable".
        ScheduleDao mSchdeduleDao = new ScheduleDao(activity);
        mSchdeduleDao.openDb();
        Email mEmail = mSchdeduleDao.getSingleEmails(customer.getId());
        mSchdeduleDao.closeDB();
        if (mEmail != null && mEmail.getEmail_address() != null && !mEmail.getEmail_address().equals("")) {
            sEmailStatus = "Available";
        } else {
            sEmailStatus = "NotAvailable";
        }
        return sEmailStatus;
    }

    /**
     * Sends the mobile status of the start job screen to the server.
     */
    private void setMobileStatusApiCallRequest() {
        // Sends the first name, the screen name, the safety-answer count, the signature count, the
        // email status and "false".
        String strApiInfoSysInfo = CommonUtils.getSysteminfoAndUserInfo(activity, customer.getFirstName(), "StartJobScreen", getDoorNameCountFromDB() + "",
                CommonUtils.getSignatureCountFromSdcard(activity) + "", getEmailStatusFromDB(), "false");
        // Cancels any request still running so that only the latest one reports back.
        if (setMobileStatusAsyncTask != null) {
            setMobileStatusAsyncTask.cancel(true);
            setMobileStatusAsyncTask = null;
        }
        setMobileStatusAsyncTask = new SetMobileStatusAsyncTask(new SetMobileStatusApiCallResult(), activity, strApiInfoSysInfo);
        AsyncTaskExecutor.getInstance().executeConcurrently(setMobileStatusAsyncTask, (Void[]) null);
    }

    private void callUpdateWorkorderTask() {
        if (updateWorkorderApiCallAsyncTask != null) {
            updateWorkorderApiCallAsyncTask.cancel(true);
            updateWorkorderApiCallAsyncTask = null;
        }
        updateWorkorderApiCallAsyncTask = new UpdateWorkOrderAsyncTask(new UpdateWorkorderApiCallResult(), this, true);
        // Parameters in order: work order id, status "7", customer id and the stored transaction
        // id.
        AsyncTaskExecutor.getInstance().executeConcurrently(updateWorkorderApiCallAsyncTask, workorderId, "7", customerId, workorderTimeStatus.getTransactionId());
    }

    /**
     * Both outcomes open the customer profile, so a failed update does not stop the job from
     * starting.
     */
    private class UpdateWorkorderApiCallResult implements ApiCallTaskDelegate {
        @Override
        public void apiCallError(String error) {
            if (error != null)
                Logger.debug("UpdateWorkorderApiCallResult ===========>" + error);
            goToCustomerProfile();
        }

        @Override
        public void apiCallSuccess(String result) {
            goToCustomerProfile();
        }
    }

    @Override
    public void onBackPressed() {
        // Back shows an exit prompt instead of simply closing this screen.
        AlertMessage.showAlertForExit(this);
    }

    private class CloseButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Closing hands the whole activity stack over to CommonUtils.
            CommonUtils.manageActivityStack();
        }

    }

    /*********************************************************************
     * Private class to handle the result received from the server for API.
     ********************************************************************/
    private class SetMobileStatusApiCallResult implements ApiCallTaskDelegate {
        /**
         * The server's reply is only logged; the UI does not change on either outcome.
         */
        @Override
        public void apiCallSuccess(String result) {
            Logger.debug("SetMobileStatusApiCallResult==========>" + result);
        }

        @Override
        public void apiCallError(String error) {
            Logger.debug("SetMobileStatusApiCallResult==========>" + error);
        }
    }
}
