/*
 * Lets the user pick a date, start and end times and a description, then sends a new task to the
 * server or stores it for later upload when there is no network. The date picker's listener fills
 * currentDate, and the four spinner listeners fill the hour and minute strings. Save runs
 * checkFieldsValidation, then getFieldsData, then callApiOfAddNewTask, which builds the JSON from
 * the fields those two methods set. When the screen was opened with the "is_New_task" extra,
 * leaving it by cancel or a successful online save starts InvocieDetailActivity with the same
 * extras.
 */
package com.app.opal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.app.opal.utils.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewTaskActivity extends AbstractActivity {

    private Bundle bundle;
    /**
     * True only when the launching intent had extras with "is_New_task" set, so whenever it is
     * true, bundle is non-null and can be passed on with putExtras.
     */
    private boolean isFromInvoice = false;

    private Activity activity;
    private AppPreferences appPreferences;

    private TextView txtStartTime, txtEndTime, txtDate, txtDescription, txtDateValue;
    private ImageButton ibtnSave;
    private EditText etDescription;
    private Spinner spnStartTimeHour, spnEndTimeHour, spnStartTimeMinutes, spnEndTimeMinutes;

    private ArrayList<String> startTimeList, endTimeList, startTimeMinutesList, endTimeMinutesList;

    /**
     * currentDate holds the picked date as "yyyy-MM-dd", or null after a past date is picked;
     * mDate is copied from it before the JSON is built.
     */
    private String mDate, currentDate;
    /**
     * Times as "HH:mm:ss" strings and the typed description, all sent in the "task" JSON object.
     */
    private String currentStartTime, currentEndTime, Description;
    private String customerId;
    /**
     * Raw spinner item texts, set only by the selection listeners and parsed with
     * Integer.parseInt, so they must hold whole numbers when Save is pressed.
     */
    private String startHour, startMinute, endHour, endMinute;
    /**
     * Chosen times as milliseconds since midnight, used both for the end-after-start check and as
     * the value formatted into the time strings.
     */
    private long startTime, endTime;

    /**
     * Date fields shared by the click handler, onCreateDialog and the date listener; month is
     * 0-based as in Calendar and DatePicker.
     */
    private int year;
    private int month;
    private int day;
    private static final int DATE_DIALOG_ID = 1;


    /**
     * this is a Call back of DatePickerDialog on click
     */
    DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker arg0, int year, int month, int dayOfMonth) {
            // The fields are stored before dateValidation() because that method reads the instance
            // fields, not these parameters.
            AddNewTaskActivity.this.year = year;
            AddNewTaskActivity.this.month = month;
            day = dayOfMonth;

            if (dateValidation()) {
                // Zero-pads the month and the day, so the 5th of March gives
                // "2024-03-05".
                if ((month + 1) > 9) {
                    currentDate = AddNewTaskActivity.this.year + "-" + (AddNewTaskActivity.this.month + 1) + "-" + (day > 9 ? "" : "0") + day;
                } else {
                    currentDate = AddNewTaskActivity.this.year + "-"
                            + "0" + (AddNewTaskActivity.this.month + 1) + "-" + (day > 9 ? "" : "0") + day;
                }

                txtDateValue.setText(currentDate);
                mDate = currentDate;

            } else {
                // Clearing currentDate makes checkFieldsValidation fail on Save until a valid date
                // is picked.
                currentDate = null;
                txtDateValue.setText("");
                Toast.makeText(activity, "Please select present or future date.",
                        Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * called when AddNewTaskActivity on Create is called
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_new_task_screen);

        // initUI must run first because it builds the four lists that setSpinnerDataItemsList
        // turns into adapters.
        initUI();
        setSpinnerDataItemsList();
    }

    /**
     * initialize user interface
     */
    @Override
    public void initUI() {

        appPreferences = AppPreferences.getAppPreferences(getApplicationContext());

        ibtnSave = (ImageButton) findViewById(R.id.ibtn_save);
        ibtnSave.setOnClickListener(new SaveButtonOnClickListener());

        ImageButton ibtnCancel = (ImageButton) findViewById(R.id.ibtn_cancel);
        ibtnCancel.setOnClickListener(new CancelButtonOnClickListener());


        txtDateValue = (TextView) findViewById(R.id.et_date_calendar);
        txtDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The picker starts on today's date, since onCreateDialog reads year, month and
                // day when it builds the dialog.
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
                showDialog(DATE_DIALOG_ID);
            }
        });

        spnStartTimeHour = (Spinner) findViewById(R.id.spn_start_time_hours);
        spnStartTimeHour.setOnItemSelectedListener(new StartTimeHourSpinnerOnItemSelectListener());

        spnEndTimeHour = (Spinner) findViewById(R.id.spn_end_time_hours);
        spnEndTimeHour.setOnItemSelectedListener(new EndTimeHourSpinnerOnItemSelectListener());

        spnStartTimeMinutes = (Spinner) findViewById(R.id.spn_start_time_minutes);
        spnStartTimeMinutes.setOnItemSelectedListener(new StartTimeMinuteSpinnerOnItemSelectListener());

        spnEndTimeMinutes = (Spinner) findViewById(R.id.spn_end_time_minutes);
        spnEndTimeMinutes.setOnItemSelectedListener(new EndTimeMinuteSpinnerOnItemSelectListener());

        etDescription = (EditText) findViewById(R.id.et_description);

        txtDate = (TextView) findViewById(R.id.txt_task_date);
        txtStartTime = (TextView) findViewById(R.id.txt_task_start_time);
        txtEndTime = (TextView) findViewById(R.id.txt_task_end_time);
        txtDescription = (TextView) findViewById(R.id.txt_task_description);

        // Spinner items come from string array resources; their texts are later parsed as integer
        // hours and minutes.
        startTimeList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.startTimeHours)));
        endTimeList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.endTimeHours)));
        startTimeMinutesList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.startTimeMinutes)));
        endTimeMinutesList = new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.endTimeMinutes)));
        setFont();

        // Run last so customerId is settled once all views and lists exist.
        getBundleData();
    }

    private void setFont() {
        Typeface mTypeface = createTypeFace("DroidSans.ttf");

        txtDate.setTypeface(mTypeface);
        txtStartTime.setTypeface(mTypeface);
        txtEndTime.setTypeface(mTypeface);
        txtDescription.setTypeface(mTypeface);
        txtDateValue.setTypeface(mTypeface);
        etDescription.setTypeface(mTypeface);
    }

    /**
     * setting data items for spinner
     */
    private void setSpinnerDataItemsList() {
        // A spinner with an empty list gets no adapter, so its listener never fires and its hour
        // or minute string stays null.
        if (startTimeList.size() > 0) {
            MyAdapter dataAdapter = new MyAdapter(startTimeList, activity);
            spnStartTimeHour.setAdapter(dataAdapter);
        }

        if (endTimeList.size() > 0) {
            MyAdapter dataAdapter = new MyAdapter(endTimeList, activity);
            spnEndTimeHour.setAdapter(dataAdapter);
        }

        if (endTimeMinutesList.size() > 0) {
            MyAdapter dataAdapter = new MyAdapter(endTimeMinutesList, activity);
            spnEndTimeMinutes.setAdapter(dataAdapter);
        }

        if (startTimeMinutesList.size() > 0) {
            MyAdapter dataAdapter = new MyAdapter(startTimeMinutesList, activity);
            spnStartTimeMinutes.setAdapter(dataAdapter);
        }
    }

    /**
     * getting data if form invoice button add task button click
     */
    private void getBundleData() {
        bundle = getIntent().getExtras();

        if (bundle != null) {
            isFromInvoice = bundle.getBoolean("is_New_task");
            customerId = bundle.getString("customer_id");
        }

        // The extra wins when present and non-empty; otherwise the stored preference is used, and
        // an empty string results if neither is set.
        if (customerId == null || customerId.equals("")) {
            customerId = appPreferences.getString("customer_id", "");
        }

    }

    /**
     * geting input information data, returns true when end time is after start time
     */
    private boolean getFieldsData() {
        // Returns true only when end is strictly later than start; equal times count as invalid,
        // and only then are the time strings reformatted in UTC.
        boolean isValidTime = false;
        mDate = currentDate;
        Logger.debug("Date is :==========>0" + mDate);

        int startTimeMinutes = Integer.parseInt(startMinute);
        int endTimeMinutes = Integer.parseInt(endMinute);
        int startTimeHours = Integer.parseInt(startHour);
        int endTimeHours = Integer.parseInt(endHour);

        // The arithmetic is done in int and then widened to long, which fits because 23:59 is
        // 86,340,000 ms. For example, 9 and 30 give (32400 + 1800) * 1000 = 34,200,000 ms,
        // formatted as "09:30:00".
        startTime = (startTimeHours * 60 * 60 + startTimeMinutes * 60) * 1000;
        endTime = (endTimeHours * 60 * 60 + endTimeMinutes * 60) * 1000;


        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

        if (endTime > startTime) {
            // SimpleDateFormat treats the number as an instant since the epoch; formatted in UTC,
            // "HH:mm:ss" shows the chosen wall time whatever the device's time zone.
            currentStartTime = formatter.format(startTime);
            currentEndTime = formatter.format(endTime);

            isValidTime = true;
        } else {
            isValidTime = false;
        }

        // Read again here so the payload has the text as it is when Save passes both checks.
        Description = etDescription.getText().toString();
        return isValidTime;
    }

    /**
     * Returns false when the date or the description is empty. It also sets startTime, endTime and
     * both time strings, formatted in the device's default zone, and getFieldsData reformats the
     * strings in UTC when the times are valid.
     */
    private boolean checkFieldsValidation() {
        boolean isValidate = true;
        mDate = currentDate;
        Logger.debug("Date is :==========>0" + mDate);
        int startTimeMinutes = Integer.parseInt(startMinute);
        int endTimeMinutes = Integer.parseInt(endMinute);
        int startTimeHours = Integer.parseInt(startHour);
        int endTimeHours = Integer.parseInt(endHour);

        startTime = (startTimeHours * 60 * 60 + startTimeMinutes * 60) * 1000;
        endTime = (endTimeHours * 60 * 60 + endTimeMinutes * 60) * 1000;


        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");

        currentStartTime = formatter.format(startTime);
        currentEndTime = formatter.format(endTime);

        Description = etDescription.getText().toString();

        // Checks run in order and the first empty value decides the result; all of them lead to
        // the same "Please enter all fields value." alert.
        if (mDate == null || mDate.equals("")) {
            isValidate = false;
        } else if (currentStartTime == null || currentStartTime.equals("")) {
            isValidate = false;
        } else if (currentEndTime == null || currentEndTime.equals("")) {
            isValidate = false;
        } else if (Description.equals("")) {
            isValidate = false;
        }

        return isValidate;
    }


    /**
     * calling Api call model to add new Task, stored for later upload when offline
     */
    private void callApiOfAddNewTask() {
        // The JSON is built before the network check so the same request URL and body serve both
        // the online call and the offline record.
        AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getAddNewTaskApiCallModel(getJsonOfAddTask());

        // Online, the result arrives later in AddNewTaskAsyncTaskDelegateResult, and the screen
        // stays open until a success result.
        if (isNetworkAvailable(activity)) {
            ApiCallAsyncTask obj = new ApiCallAsyncTask(new AddNewTaskAsyncTaskDelegateResult(), activity, abstractApiModel, "Loading...");
            obj.execute();
        } else {
            // When the model is null, nothing is stored and the screen stays open without a
            // message.
            if (abstractApiModel != null) {
                UploadOffline uploadOffline = new UploadOffline();
                uploadOffline.setBaseServerUrl(abstractApiModel.getRequestUrl());
                uploadOffline.setJsonData(abstractApiModel.getPostJsonString());
                // The row is saved with status "Failure", the same value as an unsent upload, so
                // it is recorded as not yet sent to the server.
                uploadOffline.setUploadStatus("Failure");

                UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(activity);

                uploaderOfflineDao.openDb();
                uploaderOfflineDao.insertUploaderInfo(uploadOffline);
                uploaderOfflineDao.closeDB();

                Logger.debug("Offline AddTask==========>");

                // Offline, the screen finishes after the local insert and does not open
                // InvocieDetailActivity, even when isFromInvoice is true.
                Toast.makeText(activity,"Task added successfully.",Toast.LENGTH_SHORT).show();
                activity.finish();
            }

        }

    }

    /**
     * Handles the outcome of the add-task call; failures are only logged, so the user can edit the
     * form and press Save again.
     */
    private class AddNewTaskAsyncTaskDelegateResult implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String result) {

            // A null result or the text "Failed" in any letter case counts as failure; any other
            // string counts as success.
            if (result != null && !result.equalsIgnoreCase("Failed")) {
                Toast.makeText(activity, "Task added successfully.", Toast.LENGTH_SHORT).show();

                // Returning to the invoice detail passes back the original extras, so that screen
                // gets the same customer and invoice data it was opened with.
                if (isFromInvoice) {
                    Intent intent = new Intent(activity, InvocieDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                activity.finish();
                Logger.debug("Success----->" + result);
            } else {
                Logger.debug("Fail----->" + result);
            }
        }

        @Override
        public void apiCallError(String error) {
            Logger.debug("Error----->" + error);
        }
    }

    /**
     * Builds {"employee_id", "mobile_session_id", optional "transaction_id", "task": {date,
     * end_time, start_time, description, customer_id, active}} from the preferences and the fields
     * set during validation. If a JSONException is thrown, the object is returned with only the
     * keys added before the failure.
     */
    private String getJsonOfAddTask() {
        JSONObject jsonObject_main = new JSONObject();
        JSONObject jsonObject_inner = new JSONObject();

        try {
            jsonObject_main.put("employee_id", appPreferences.getString("login_employee_id", null));
            jsonObject_main.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));

            // transaction_id is added only when the stored value is non-empty.
            String transactionID = appPreferences.getString("transaction_id", "");
            if (transactionID != null && !transactionID.equalsIgnoreCase("")) {
                jsonObject_main.put("transaction_id", transactionID);
            }

            jsonObject_inner.put("date", mDate);
            jsonObject_inner.put("end_time", currentEndTime);
            jsonObject_inner.put("start_time", currentStartTime);
            jsonObject_inner.put("description", Description);
            jsonObject_inner.put("customer_id", customerId);
            // New tasks are always sent as active, with the string "1".
            jsonObject_inner.put("active", "1");

            jsonObject_main.put("task", jsonObject_inner);


            Logger.debug("New Task  json:.......... " + jsonObject_main.toString());


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject_main.toString();
    }

    /**
     * Method onCreateDialog
     * show Calendar in pop up
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // The dialog is built with whatever year, month and day hold at that moment, which the
        // date text's click handler sets to today.
        switch (id) {
            case DATE_DIALOG_ID:
                return new DatePickerDialog(this, myDateSetListener, year, month, day);
        }
        return null;
    }

    /**
     * Method date validation check this date is past date or Not
     * accepts only present or future Date
     */
    private boolean dateValidation() {
        // Compares the picked fields with today field by field instead of comparing instants, so
        // the time of day plays no part.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());

        int years = cal.get(Calendar.YEAR);
        int months = cal.get(Calendar.MONTH);
        int days = cal.get(Calendar.DAY_OF_MONTH);

        /* Date validation here for
         * if year > current year return true
          */
        if (year > years) {
            return true;
        }
        /* Date validation here for
         * if same year
         * month > current month return true
          */
        if (year == years) {
            // In the current year, a later month is accepted at once; for example, month index 5
            // against a current index of 2 returns true.
            if (month > months) {
                return true;
            }
        }
        /* Date validation here for
         * if same year && same month
         * date >= current date return true
          */
        return year == years && month == months && day >= days;

    }


    /**
     * On click on cancel Button
     */
    private class CancelButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            hideKeyboard(view);
            // bundle is non-null whenever isFromInvoice is true, so the extras passed on here are
            // the ones this screen was started with.
            if (isFromInvoice) {
                Intent intent = new Intent(activity, InvocieDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            finish();
        }
    }

    /**
     * On click on Save Button
     */

    private class SaveButtonOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            hideKeyboard(view);

            // checkFieldsValidation runs first and sets the values getFieldsData reads. Both parse
            // the spinner strings, so none of them may be null or non-numeric when Save is
            // pressed.
            if (checkFieldsValidation()) {
                if (getFieldsData()) {
                    callApiOfAddNewTask();
                } else {
                    Toast.makeText(activity, "please select end time greater than start time", Toast.LENGTH_SHORT).show();
                }
            } else {
                AlertMessage.showAlert(activity, "Error", "Please enter all fields value.", false);
            }
        }
    }

    /**
     * On select time get Spinner position on start time hour
     */
    private class StartTimeHourSpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            // Hides the keyboard through the save button's view, since the view passed to this
            // callback may be null.
            hideKeyboard(ibtnSave);
            // Stores the item's text, not its index, because the text is what getFieldsData parses
            // as the hour.
            startHour = adapterView.getItemAtPosition(i).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * On select time get Spinner position on end time hour
     */
    private class EndTimeHourSpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            hideKeyboard(ibtnSave);

            endHour = adapterView.getItemAtPosition(i).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * On select time get Spinner position on start time mints
     */
    private class StartTimeMinuteSpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            hideKeyboard(ibtnSave);

            startMinute = adapterView.getItemAtPosition(i).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

    /**
     * On select time get Spinner position on end time mints
     */
    private class EndTimeMinuteSpinnerOnItemSelectListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            hideKeyboard(ibtnSave);

            endMinute = adapterView.getItemAtPosition(i).toString();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }
}
