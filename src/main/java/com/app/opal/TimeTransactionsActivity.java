/*
 * Lets the user choose a start and an end date with two date-picker dialogs, checks each against
 * today and against each other, then fetches that range's time transactions and lists them with a
 * total-hours figure. The date listeners write the startDate and endDate strings, and the Show
 * button reads them. The button builds a JSON request from those dates plus the session and
 * employee ids kept in preferences, and runs GetTimeTransactionsTask. The task reports back
 * through the inner delegate, which parses the response and binds a new list adapter. Clicking a
 * date label first seeds the picker fields with today, then opens the dialog by id through
 * onCreateDialog.
 */
package com.app.opal;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.TimeTransactionsAdapter;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.GetTimeTransactionsTask;
import com.app.opal.models.EmpModel;
import com.app.opal.models.TimeTransaction;
import com.app.opal.models.TimeTransactions;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeTransactionsActivity extends AbstractActivity {
    private ListView lvData = null;
    private Activity activity = null;
    private Button btnExit = null;
    private Button btnShow = null;
    private TimeTransactionsAdapter adapter = null;
    private AppPreferences appPreferences = null;
    private TextView txtStartTime = null;
    private TextView txtStartDateValue = null;
    private TextView txtEndTime = null;
    private TextView txtEndDateValue = null;
    private TextView txtTotalHours = null;
    private TextView txtTotalHoursValue = null;
    private GetTimeTransactionsTask getTimeTransactionsTask = null;
    private ArrayList<TimeTransaction> timeTransactionList = null;

    private String startDate = null;
    private String endDate = null;

    /**
     * Initial year, zero-based month (as Calendar and DatePicker use it) and day for the
     * start-date picker, later overwritten with the picked values.
     */
    private int year;
    private int month;
    private int day;

    /**
     * Same role as year, month and day, but for the end-date picker, so the two dialogs keep
     * separate state.
     */
    private int years;
    private int months;
    private int days;

    /**
     * Ids passed to showDialog and matched in onCreateDialog to choose which picker and listener
     * to build.
     */
    static final int START_DATE_DIALOG_ID = 888;
    static final int END_DATE_DIALOG_ID = 777;

    String path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = TimeTransactionsActivity.this;
        setContentView(R.layout.activity_time_transactions_screen);
        initUI();
    }

    @Override
    public void initUI() {
        super.initUI();
        appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
        lvData = (ListView) findViewById(R.id.lv_clock_time);
        txtStartTime = (TextView) findViewById(R.id.txt_start_time);
        txtStartDateValue = (TextView) findViewById(R.id.txt_start_time_value);
        txtEndTime = (TextView) findViewById(R.id.txt_end_time);
        txtEndDateValue = (TextView) findViewById(R.id.txt_end_time_value);
        txtTotalHours = (TextView) findViewById(R.id.txt_total_hours);
        txtTotalHoursValue = (TextView) findViewById(R.id.txt_total_hours_value);

        txtStartDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click show datepicker dialog
                final Calendar c = Calendar.getInstance();
                // These fields only matter when the managed dialog for this id is first created,
                // because Activity reuses a dialog it already built for the same id.
                year = c.get(Calendar.YEAR);
                month = c.get(Calendar.MONTH);
                day = c.get(Calendar.DAY_OF_MONTH);
                showDialog(START_DATE_DIALOG_ID);
            }
        });

        txtEndDateValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click show datepicker dialog
                final Calendar endCalender = Calendar.getInstance();
                years = endCalender.get(Calendar.YEAR);
                months = endCalender.get(Calendar.MONTH);
                days = endCalender.get(Calendar.DAY_OF_MONTH);
                showDialog(END_DATE_DIALOG_ID);
            }
        });
        btnExit = (Button) findViewById(R.id.btn_exit);
        btnShow = (Button) findViewById(R.id.btn_show);
        btnExit.setOnClickListener(new ExitButtonOnClickListener());
        btnShow.setOnClickListener(new ShowButtonOnClickListener());
        setFont();
    }

    private void setFont() {
        Typeface typeFace = createTypeFace("DroidSans.ttf");
        txtStartTime.setTypeface(typeFace);
        txtStartDateValue.setTypeface(typeFace);
        txtEndTime.setTypeface(typeFace);
        txtEndDateValue.setTypeface(typeFace);
        txtTotalHours.setTypeface(typeFace);
        txtTotalHoursValue.setTypeface(typeFace);
    }

    private class ExitButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            activity.finish();
        }
    }

    /**
     * Requests data only when both dates are set and start is not after end; otherwise it clears
     * any shown results and tells the user what is missing.
     */
    private class ShowButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (startDate != null && !startDate.isEmpty() && endDate != null && !endDate.isEmpty()) {
                // When this fails the end label is cleared, but the endDate field keeps its value.
                if (ValidateStartEndDate(startDate, endDate)) {
                    String time_clock_json = TimeTransactionsActivity.this.getTimeClockApiJson(startDate, endDate);
                    Logger.debug("Json request  : start " + startDate + ", end " + endDate);
                    // getTimeClockApiJson returns an empty string when building the JSON fails, so
                    // no request is sent in that case.
                    if (time_clock_json != null && !time_clock_json.isEmpty()) {
                        callApiOfGetTimeTransactions(time_clock_json);
                    }
                } else {
                    Toast.makeText(activity, "End Date cannot be greater than current date.", Toast.LENGTH_SHORT).show();
                    txtEndDateValue.setText("");
                    // The adapter exists only after a response was shown, so with no earlier
                    // result there is nothing to clear and the total stays as it is.
                    if (adapter != null) {
                        if (adapter.getCount() > 0) {
                            adapter.resetCount();
                            adapter.notifyDataSetChanged();
                        }
                        txtTotalHoursValue.setVisibility(View.INVISIBLE);
                        txtTotalHours.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (adapter != null) {
                    if (adapter.getCount() > 0) {
                        adapter.resetCount();
                        adapter.notifyDataSetChanged();
                    }
                    txtTotalHoursValue.setVisibility(View.INVISIBLE);
                    txtTotalHours.setVisibility(View.INVISIBLE);
                }
                // Both null gives one combined message; otherwise each missing date gets its own
                // toast, so two toasts can appear together.
                if (startDate == null && endDate == null) {
                    Toast.makeText(activity, "Please select the start and end date.", Toast.LENGTH_SHORT).show();
                } else {
                    if (startDate == null || startDate.isEmpty()) {
                        Toast.makeText(activity, "Please select the start date.", Toast.LENGTH_SHORT).show();
                    }
                    if (endDate == null || endDate.isEmpty()) {
                        Toast.makeText(activity, "Please select the end date.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Session and employee ids come from preferences with empty-string defaults, so a missing
     * login still yields a request with empty ids rather than an error.
     */
    private String getTimeClockApiJson(String startDate, String endDate) {
        String jsonString = "";
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            requestJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            // The listeners already build dashed dates, so this only changes a value that holds
            // slashes.
            endDate = endDate.replace("/", "-");
            startDate = startDate.replace("/", "-");
            requestJson.put("start_date", startDate);
            requestJson.put("end_date", endDate);
            jsonString = requestJson.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonString;
    }

    /**
     * The request model is built before the network check; with no network the method returns
     * silently and shows nothing.
     */
    private void callApiOfGetTimeTransactions(String json) {
        AbstractApiModel timeClockApiCallModel = null;
        timeClockApiCallModel = ApiModelForRequest.getInstance().getTimeClockApiCallModel(json);
        if (isNetworkAvailable(activity)) {
            // The task gets the delegate, the activity, the request model and a loading label; the
            // result comes back through apiCallSuccess or apiCallError.
            getTimeTransactionsTask = new GetTimeTransactionsTask(new getTimeTransactionsTaskDeligateResult()
                    , activity, timeClockApiCallModel, "Loading...");
            getTimeTransactionsTask.execute();
        }
    }

    /**
     * The response is parsed with Gson into EmpModel. Total hours must be numeric text, since
     * Double.parseDouble throws on null or other text. The list is sorted with the
     * TimeTransaction.timeIn comparator before it is shown. The list shows the response's
     * transactions: none when it holds none.
     */
    private void showGetTimeTransactionsDetailInfo(String response) {
        EmpModel empModel = new Gson().fromJson(response, EmpModel.class);
        timeTransactionList = new ArrayList<TimeTransaction>();
        if (empModel != null) {
            txtTotalHoursValue.setVisibility(View.VISIBLE);
            txtTotalHours.setVisibility(View.VISIBLE);
            txtTotalHoursValue.setText("" + CommonUtils.makeDecimalNumberFormat(Double.parseDouble(empModel.getTotalHours())));
            TimeTransactions timeTransactions = empModel.getTimeTransactions();
            // The sorted list replaces the empty one only when the response holds at least one
            // transaction.
            if (timeTransactions != null && timeTransactions.getTimeTransactionList().size() > 0) {
                timeTransactionList = timeTransactions.getTimeTransactionList();

                Collections.sort(timeTransactionList, TimeTransaction.timeIn);
            }
        } else {
            // With no parsable model, the list is empty and the total is hidden.
            txtTotalHoursValue.setVisibility(View.INVISIBLE);
            txtTotalHours.setVisibility(View.INVISIBLE);
        }
        // A fresh adapter is bound on every response, so resetCount in other paths acts on the
        // latest one.
        adapter = new TimeTransactionsAdapter(activity, timeTransactionList);
        lvData.setAdapter(adapter);
    }

    /**
     * Receives the GetTimeTransactionsTask result: a non-empty response is parsed and shown, and
     * an empty one clears the current list.
     */
    private class getTimeTransactionsTaskDeligateResult implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String response) {
            if (response != null && !response.isEmpty()) {
                Logger.debug("Success----->" + response);
                showGetTimeTransactionsDetailInfo(response);
            } else {
                Logger.debug("Fail----->" + response);
                // The zero total and the toast appear only if an adapter was bound before; on a
                // first empty response the screen is left unchanged.
                if (adapter != null) {
                    adapter.resetCount();
                    adapter.notifyDataSetChanged();
                    txtTotalHoursValue.setText("0");
                    Toast.makeText(activity, "No transactions found.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void apiCallError(final String erroString) {
            Logger.debug("Error----->" + erroString);
        }
    }

    /**
     * Stores the picked date, rejects a date after today, and otherwise builds a zero-padded
     * yyyy-MM-dd string for startDate.
     */
    DatePickerDialog.OnDateSetListener startDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;
            if (dateValidation(selectedYear, selectedMonth, selectedDay)) {
                // The picker month is zero-based, so month + 1 > 9 means October to December,
                // which need no leading zero. For example, month 2 and day 5 give "-03-05".
                if (month + 1 > 9) {
                    if (day < 10) {
                        startDate = year + "-" + (month + 1) + "-" + "0" + day;
                    } else {
                        startDate = year + "-" + (month + 1) + "-" + day;
                    }
                } else {
                    if (day < 10) {
                        startDate = year + "-" + "0" + (month + 1) + "-" + "0" + day;
                    } else {
                        startDate = year + "-" + "0" + (month + 1) + "-" + day;
                    }
                }
                Logger.debug("Current date:" + startDate);
                txtStartDateValue.setText(startDate);
            } else {
                Toast.makeText(activity, "Start Date cannot be greater than current date.", Toast.LENGTH_SHORT).show();
                txtStartDateValue.setText("");
                // Setting startDate to null makes the Show button report a missing start date.
                startDate = null;
            }
        }
    };

    /**
     * Works like the start listener but also requires the end not to be before startDate; when no
     * start is chosen yet, that check always passes.
     */
    DatePickerDialog.OnDateSetListener endDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
            years = selectedYear;
            months = selectedMonth;
            days = selectedDay;
            if (dateValidation(selectedYear, selectedMonth, selectedDay)) {
                if (months + 1 > 9) {
                    if (days < 10) {
                        endDate = years + "-" + (months + 1) + "-" + "0" + days;
                    } else {
                        endDate = years + "-" + (months + 1) + "-" + days;
                    }
                } else {
                    if (days < 10) {
                        endDate = years + "-" + "0" + (months + 1) + "-" + "0" + days;
                    } else {
                        endDate = years + "-" + "0" + (months + 1) + "-" + days;
                    }
                }
                Logger.debug("Current date:" + endDate);
                if (ValidateStartEndDate(startDate, endDate)) {
                    endDate = endDate.replace("/", "-");
                    txtEndDateValue.setText(endDate);
                } else {
                    Toast.makeText(activity, "End date should be greater than start date.", Toast.LENGTH_SHORT).show();
                    txtEndDateValue.setText("");
                    // A rejected end date is dropped entirely, so the user must pick it again.
                    endDate = null;
                }
            } else {
                Toast.makeText(activity, "End date should not be greater than current date.", Toast.LENGTH_SHORT).show();
                txtEndDateValue.setText("");
                endDate = null;
            }
        }
    };

    //For the time given to emp start date should be less than end date.
    private boolean ValidateStartEndDate(String start, String end) {
        long endTime = 0, startTime = 0;
        if (end != null && !end.isEmpty()) {
            end = end.replace("-", "/");
            Date to = new Date(end);
            endTime = to.getTime();
        }
        if (start != null && !start.isEmpty()) {
            start = start.replace("-", "/");
            Date from = new Date(start);
            startTime = from.getTime();
        }
        if (startTime <= endTime) {
            Logger.debug("startDate  :" + start);
            Logger.debug("endDate  :" + end);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case START_DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, startDateSetListener, year, month, day);
            case END_DATE_DIALOG_ID:
                // set date picker as current date
                return new DatePickerDialog(this, endDateSetListener, years, months, days);
        }
        // Any other id gets no dialog.
        return null;
    }

    // True if the selected date is not after today.
    private boolean dateValidation(int selectedYear, int selectedMonth, int selectedDay) {
        final Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (selectedYear < year) {
            return true;
        } else if (selectedYear == year && selectedMonth < month) {
            return true;
        } else if (selectedYear == year && selectedMonth == month && selectedDay <= day) {
            return true;
        } else {
            return false;
        }
    }
}
