/*
 * Sends mobile work order statuses to the server as JSON in PUT requests on a worker thread. The
 * first constructor sends one status for the work order id stored in preferences and reports the
 * parsed reply to a delegate. The second replays a list of saved offline statuses, deleting each
 * one from EmployeeDao when the server does not answer "Failure". doInBackground chooses the path
 * by which field was set, and status wins when both are. Both paths build their body from the
 * employee id and session id kept in AppPreferences.
 */
package com.app.opal.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.models.SetMobileStatusOffline;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.util.List;

import org.json.JSONObject;

public class SetMobileStatusAsyncTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private ApiCallTaskDelegate delegate;
    private APICall apiCall;
    private String status;
    private List<SetMobileStatusOffline> setMobileStatusOfflinesList;
    /**
     * This class only clears the flag, in onPostExecute; nothing here sets it to true.
     */
    public boolean isOfflineMobileStatusRunning;

    /**
     * Online path: one status for the work order held in preferences, reported through the
     * delegate.
     */
    public SetMobileStatusAsyncTask(ApiCallTaskDelegate delegate, Context context, String status) {
        apiCall = new APICall();
        this.context = context;
        this.delegate = delegate;
        this.status = status;
    }

    /**
     * Offline path: delegate and status stay null, and that null status sends doInBackground to
     * the list instead.
     */
    public SetMobileStatusAsyncTask(Context applicationContext, List<SetMobileStatusOffline> setMobileStatusOfflinesList) {
        this.context = applicationContext;
        this.setMobileStatusOfflinesList = setMobileStatusOfflinesList;
        apiCall = new APICall();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (status != null) {
            doMobileStatusApiCall();
        } else if (setMobileStatusOfflinesList != null) {
            // Entries are sent one after another. Each call catches its own exceptions, so one
            // failed entry does not stop the rest.
            for (SetMobileStatusOffline setMobileStatusOffline : setMobileStatusOfflinesList) {
                doOfflineMobileStatusApiCall(setMobileStatusOffline);
            }
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        isOfflineMobileStatusRunning = false;
    }

    /**
     * Builds {"employee_id", "mobile_session_id", "mobile_workorder_status": {"active":"1",
     * "workorder_id", "status"}}. JSONObject.put with a null value removes the key, so a missing
     * preference leaves that key out instead of sending null.
     */
    private String createJsonForOfflineSetMobileStatus(SetMobileStatusOffline setMobileStatusOffline) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonWoStatus = new JSONObject();
        try {
            jsonObj.put("employee_id", appPreferences.getString("login_employee_id", null));
            jsonObj.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
            jsonWoStatus.put("active", "1");
            jsonWoStatus.put("workorder_id", setMobileStatusOffline.getWorkorderId());
            jsonWoStatus.put("status", setMobileStatusOffline.getStatus());
            jsonObj.put("mobile_workorder_status", jsonWoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObj.toString();
    }

    private String doOfflineMobileStatusApiCall(SetMobileStatusOffline setMobileStatusOffline) {
        InputStream inputStream;
        String apiMessage = "";

        String inputParams = createJsonForOfflineSetMobileStatus(setMobileStatusOffline);
        // the request JSON carries the session id, so only the work order is logged
        Logger.debug("doMobileStatusApiCall>>>>>>>>>>>>>>>" + setMobileStatusOffline.getWorkorderId());
        // The shared ApiModelForRequest instance wraps the JSON into a request model that is sent
        // as a PUT.
        ApiModelForRequest apiModelForRequest = ApiModelForRequest.getInstance();
        AbstractApiModel abstractApiModel = apiModelForRequest.getMobileStatusApiCallModel(inputParams);
        try {
            inputStream = apiCall.xmlFromUrlPutRequest(abstractApiModel);

            // With no stream, nothing is deleted and the stored offline entry stays.
            if (inputStream != null) {
                StatusHandler contentHandler = new StatusHandler();
                String response = contentHandler.parseResponse(inputStream);
                apiMessage = response;
                // Any reply other than "Failure", compared case-insensitively, counts as delivered
                // and removes the stored entry for that work order id.
                if (!response.equalsIgnoreCase("Failure")) {
                    EmployeeDao employeeDao = new EmployeeDao(context);
                    employeeDao.openDb();
                    employeeDao.deleteMobileStatus(setMobileStatusOffline.getWorkorderId());
                    employeeDao.closeDB();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return apiMessage;
    }

    /**
     * Runs on the worker thread, so the delegate calls below also run there rather than on the UI
     * thread.
     */
    private String doMobileStatusApiCall() {
        InputStream inputStream;
        String apiMessage = "";

        String inputParams = createJsonForSetMobileStatus();
        ApiModelForRequest apiModelForRequest = ApiModelForRequest.getInstance();
        AbstractApiModel abstractApiModel = apiModelForRequest.getMobileStatusApiCallModel(inputParams);
        // Exceptions are caught here as in the offline path, and then reported to the delegate as
        // a failure.
        String response = "Failure";
        try {
            inputStream = apiCall.xmlFromUrlPutRequest(abstractApiModel);

            if (inputStream != null) {
                StatusHandler contentHandler = new StatusHandler();
                response = contentHandler.parseResponse(inputStream);
                apiMessage = response;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null stream or an exception is reported as an error. The delegate is called from the
        // worker thread.
        if (!response.equalsIgnoreCase("Failure")) {
            // The delegate receives the parsed reply text itself, not a fixed success string.
            delegate.apiCallSuccess(response);
        } else {
            delegate.apiCallError(response);
        }
        return apiMessage;
    }

    /**
     * Takes the work order id from the "work_order_id" preference, so it must be saved before the
     * task runs. A missing value drops the key from the request.
     */
    private String createJsonForSetMobileStatus() {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(this.context);
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonWoStatus = new JSONObject();
        try {
            jsonObj.put("employee_id", appPreferences.getString("login_employee_id", null));
            jsonObj.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
            jsonWoStatus.put("active", "1");
            jsonWoStatus.put("workorder_id", appPreferences.getString("work_order_id", null));
            jsonWoStatus.put("status", this.status);
            jsonObj.put("mobile_workorder_status", jsonWoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // only the status part is logged, not the session id
        Logger.debug("SetMobileStatus Json:===========>" + jsonWoStatus.toString());
        return jsonObj.toString();
    }
}
