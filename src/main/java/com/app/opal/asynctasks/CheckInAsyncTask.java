/*
 * Sends a check-in transaction of a given type for the logged-in employee and reports the result
 * to the delegate. When the request did not go through, it keeps a copy of the request for a later
 * upload. A progress dialog blocks the screen from onPreExecute until onPostExecute.
 * getJsonForCheckIn builds the body, doCheckInUser posts it and parses the reply, and
 * updateCheckinUploaderInDB stores the request when the reply is missing or not accepted.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.CheckInModel;
import com.app.opal.models.UploaderModel;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UUIDGenerator;
import com.app.opal.xmlhandlers.CheckInXmlHandler;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInAsyncTask extends AsyncTask<String, Void, CheckInModel> {

    private Activity activity;
    private ProgressDialog progressDialog;
    private APICall apiCall;
    private ApiCallTaskDelegate delegate;

    public CheckInAsyncTask(ApiCallTaskDelegate delegate, Activity activity) {
        this.delegate = delegate;
        apiCall = new APICall();
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected CheckInModel doInBackground(String... params) {
        // Only the first parameter is read, as the transaction type, so calling execute with no
        // arguments throws.
        return doCheckInUser(params[0]);
    }

    @Override
    protected void onPostExecute(CheckInModel result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
        // Only a "Success" status, in any case, counts as success. "user clocked in already" is
        // reported through apiCallError even though it is not queued, and a missing or unparseable
        // reply gives apiCallError(null).
        if (result != null && result.getStatus().equalsIgnoreCase("Success")) {
            delegate.apiCallSuccess(result.getStatus());
        } else {
            if (result != null) {
                delegate.apiCallError(result.getStatus());
            } else {
                delegate.apiCallError(null);
            }
        }
    }

    /**
     * The request is queued for later upload in three cases: no response stream, a reply that
     * parses to null, or a status other than "Success" or "user clocked in already" (any case).
     * The model is returned as parsed, or null when no stream came back.
     */
    private CheckInModel doCheckInUser(String transactionType) {
        CheckInModel checkInModel;
        InputStream is;
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getCheckInApiCallModel(getJsonForCheckIn(transactionType));
        is = apiCall.xmlFromUrlPostRequest(apiModel);
        checkInModel = null;

        if (is != null) {
            CheckInXmlHandler handler = new CheckInXmlHandler();
            checkInModel = handler.parse(is);
            if (checkInModel != null) {
                if (checkInModel.getStatus().equalsIgnoreCase("user clocked in already") ||
                        checkInModel.getStatus().equalsIgnoreCase("Success")) {
                } else {
                    updateCheckinUploaderInDB(apiModel);
                }
            } else {
                updateCheckinUploaderInDB(apiModel);
            }
        } else {
            updateCheckinUploaderInDB(apiModel);
        }

        return checkInModel;
    }

    /**
     * The timestamp is formatted in UTC, so a device at UTC+2 reading 14:00:00 sends 12:00:00, and
     * each call gets a fresh transaction id. Stored values default to null, and org.json's put
     * drops a key whose value is null. As a result, an absent employee id, session id, lat or lon
     * is left out of the body.
     */
    private String getJsonForCheckIn(final String transactionType) {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
            jsonObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

            Calendar c = Calendar.getInstance();
            String formattedDate = dateFormat.format(c.getTime());
            jsonObject.put("transaction_id", UUIDGenerator.generateUUID());
            jsonObject.putOpt("transaction_time", formattedDate);

            jsonObject.put("transaction_type", transactionType);
            jsonObject.put("lat", appPreferences.getString("lat", null));
            jsonObject.put("lon", appPreferences.getString("lon", null));
            Logger.debug("Check In request josn;=========>" + jsonObject.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Saves the exact JSON body and request URL under type "queue_checkin_status", so the stored
     * row holds the same transaction id and time as the failed attempt.
     */
    private void updateCheckinUploaderInDB(AbstractApiModel model) {
        UploaderDao dao = new UploaderDao(activity);
        dao.openDb();
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setUploaderType("queue_checkin_status");
        uploaderModel.setJsonParams(model.getPostJsonString());
        uploaderModel.setServerBaseUrl(model.getRequestUrl());
        dao.insertUploaderInfo(uploaderModel);
        dao.closeDB();
    }


    // end of CheckInAsyncTask
}
