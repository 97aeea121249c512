package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.Pair;
import com.app.opal.models.UploaderModel;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the asynctask class for update workorder on the server.
 */
public class UpdateWorkOrderAsyncTask extends AsyncTask<String, Void, String> {
    private APICall apiCall = new APICall();
    private ProgressDialog progressDialog;
    private Activity activity;
    private ApiCallTaskDelegate delegate;
    private boolean isProgressShown;

    public UpdateWorkOrderAsyncTask(ApiCallTaskDelegate delegate, Activity activity, boolean isProgressShown) {
        this.delegate = delegate;
        this.activity = activity;
        this.isProgressShown = isProgressShown;
    }

    /**
     * This method we are showing the progress dialog message.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isProgressShown) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Updating workorder status...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    /**
     * This method is the background work here so we implement our web-service api calls in this
     * method.
     *
     * @param params normal params that are passed with execute method of AsyncTask call.
     * @return String return the response of web-service in the callback method onPostExecute.
     */
    @Override
    protected String doInBackground(String... params) {
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
        // params must hold at least four values in this order: workorder id, status, customer id,
        // transaction id; fewer throws ArrayIndexOutOfBoundsException on the worker thread.
        return doUpdateWorkorderStatusWork(params[0], params[1], params[2], params[3]);
    }

    /**
     * This is the post execute method of AsyncTask and we receive the parsed models in this call
     * back method in the interested activities.
     *
     * @param result the return String from the doInBackground.
     */
    @Override
    protected void onPostExecute(String result) {
        // Dismissing after the activity is finishing would touch a window that is being torn down,
        // so that case is skipped.
        if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        // Null and "Failure" (any case) both go to apiCallError, matching the two cases that queue
        // the request for retry.
        if (result != null && !result.equalsIgnoreCase("Failure"))
            delegate.apiCallSuccess(result);
        else
            delegate.apiCallError(result);
    }

    /***
     * When AsyncTask is getting cancelled.
     */
    @Override
    protected void onCancelled() {
        // The field is cleared so onPostExecute never sees a dialog from a cancelled task.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onCancelled();
    }

    /**
     * This is the update work order network call.
     *
     * @param workorderId   the workorder id to update.
     * @param status        new status of the workorder.
     * @param customerId    the customer id.
     * @param transactionId the unique transaction id.
     * @return String // the string is for just tracing background api call request.
     */
    private String doUpdateWorkorderStatusWork(String workorderId, String status, String customerId, String transactionId) {

        // get the workorder update api call model as an abstract and here its instance is updateWorkorderApiCallModel
        AbstractApiModel updateWorkorderApiCallModel = ApiModelForRequest.getInstance()
                .getUpdateWorkorderApiCallModel(getJsonForWorkOrderUpdate(workorderId, status));

        // update the workorder on the server
        InputStream updateWorkorderApiCallRequest = apiCall.xmlFromUrlPutRequest(updateWorkorderApiCallModel);
        String strResponse = null;
        if (updateWorkorderApiCallRequest != null) {
            strResponse = new StatusHandler().parseResponse(updateWorkorderApiCallRequest);
            if (strResponse != null && !strResponse.equalsIgnoreCase("Failure")) {
                Logger.debug("updateWorkorderApiCallRequest=====>" + strResponse);
            } else {
                // A null or "Failure" parse result counts as a failed update, so the same request
                // is queued for a later retry.
                updateWorkorderUploaderInDB(workorderId, updateWorkorderApiCallModel, customerId, transactionId);
            }
        } else {
            // No response stream at all is treated like a failed update and queued the same way.
            updateWorkorderUploaderInDB(workorderId, updateWorkorderApiCallModel, customerId, transactionId);
        }
        // The local status is written whether or not the server accepted it, so the screen
        // reflects the change even while the request waits in the uploader queue.
        updateWorkorderStatusInDb(workorderId, status);
        // Returns null when no stream came back, which onPostExecute reports to the delegate as an
        // error.
        return strResponse;
    }

    /**
     * update the workorder status in the local db call
     *
     * @param workorderId the id of the workorder
     * @param status      new status of the workorder
     */
    private void updateWorkorderStatusInDb(String workorderId, String status) {
        ScheduleDao schedulesDAO = new ScheduleDao(activity);
        schedulesDAO.openDb();
        // The false flag is passed as is to the DAO.
        int rowsAffected = schedulesDAO.updateWorkorderMasterStatus(workorderId, status, false);
        Logger.debug("rowsAffected>>>>>>>>" + rowsAffected);
        // Each call opens and closes its own connection, so nothing is left open between tasks.
        schedulesDAO.closeDB();
    }

    /**
     * To update the uploader database if network call is failed to update the workorder
     *
     * @param workorderId                 the workorder id
     * @param updateWorkorderApiCallModel the update workorder api call model
     * @param customerId                  the customer id
     * @param transactionId               the unique transaction id
     */
    private void updateWorkorderUploaderInDB(String workorderId, AbstractApiModel updateWorkorderApiCallModel, String customerId, String transactionId) {
        final UploaderDao mUploaderDAO = new UploaderDao(activity);
        mUploaderDAO.openDb();
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(workorderId);
        uploaderModel.setUploaderType("queue_workorder_status");
        // The stored JSON and URL are the exact request that failed, so a retry resends the same
        // status and timestamps rather than rebuilding them.
        uploaderModel.setJsonParams(updateWorkorderApiCallModel.getPostJsonString());
        uploaderModel.setServerBaseUrl(updateWorkorderApiCallModel.getRequestUrl());
        mUploaderDAO.insertUploaderInfo(uploaderModel);

        Pair workorderPair = new Pair();
        workorderPair.setWorkorderId(workorderId);
        workorderPair.setTransactionId(transactionId);
        workorderPair.setCustomerId(customerId);
        // One queue row is kept per workorder: an existing row is updated with the latest customer
        // and transaction ids instead of adding a duplicate.
        if (!mUploaderDAO.isWorkorderQueued(workorderId)) {
            mUploaderDAO.insertWorkorderQueue(workorderPair);
        } else {
            mUploaderDAO.updateWorkorderQueue(workorderPair);
        }
        mUploaderDAO.closeDB();
    }

    /**
     * This is the method to fetch the json string with data required for workorder to update on the
     * server.
     *
     * @param work_order_id the workorder id to update
     * @param status        the new status of the workorder
     * @return String the json as string.
     */
    private String getJsonForWorkOrderUpdate(String work_order_id, String status) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(activity);
        JSONObject jsonObject = new JSONObject();
        JSONObject jObj = new JSONObject();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Timestamps are sent in UTC, e.g. 14:30 local at UTC+2 is sent as "12:30:00".
        df.setTimeZone(TimeZone.getTimeZone("UTC"));

        try {
            jsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
            jsonObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
            jsonObject.put("id", work_order_id);

            jObj.put("status_changed_by_id",
                    appPreferences.getString("login_employee_id", ""));

            String localDateAsString = df.format(Calendar.getInstance().getTime());
            // Status 7 stamps the arrival time; other statuses send no time field except the 9 and
            // 9999 cases below.
            if (status != null && status.equals("7"))
                jObj.putOpt("arrived_at", localDateAsString);
            if (status != null && status.equals("9"))
                jObj.putOpt("job_start_time", localDateAsString);

            // "9999" marks the end of the job, sent to the server as status 9 with an end time
            if (status.equalsIgnoreCase("9999")) {
                jObj.putOpt("job_end_time", localDateAsString);
                // The pseudo status "9999" never reaches the server; it becomes status 9 plus
                // job_end_time, while 9 alone carries job_start_time instead.
                jObj.put("status_id", "9");
            } else
                jObj.put("status_id", status);

            jsonObject.put("workorder", jObj);

            Logger.debug("Workorder request josn;=========>" + jsonObject.toString());

        } catch (
                JSONException e) {
            // On a JSON error the partly built object is still returned and sent.
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

}
