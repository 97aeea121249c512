/*
 * Runs a server request off the UI thread in one of two modes, chosen by the constructor. The
 * first two constructors send a single POST built from a request model, parse its status and pass
 * it to the delegate, showing a blocking progress dialog when a non-empty message was given. The
 * third constructor takes stored offline uploads instead. doInBackground then posts each one and
 * deletes those the server accepted, and with no delegate set nothing is reported back.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.models.UploadOffline;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.util.ArrayList;

public class ApiCallAsyncTask extends AsyncTask<Void, Void, String> {

    private Activity activity;
    private ApiCallTaskDelegate delegate;
    private ProgressDialog progressDialog;
    private AbstractApiModel requestModel;
    private APICall apiCall = new APICall();
    private String message = "";

    private Context context;
    ArrayList<UploadOffline> uploaderList;

    public ApiCallAsyncTask(ApiCallTaskDelegate delegate, Activity activity, AbstractApiModel requestModel) {
        this.activity = activity;
        this.delegate = delegate;
        this.requestModel = requestModel;
    }

    public ApiCallAsyncTask(ApiCallTaskDelegate delegate, Activity activity, AbstractApiModel requestModel, String message) {
        this.activity = activity;
        this.delegate = delegate;
        this.requestModel = requestModel;
        this.message = message;
    }

    /**
     * Used for replaying offline uploads. Activity and delegate stay null, so no dialog is shown
     * and onPostExecute makes no callback.
     */
    public ApiCallAsyncTask(Context context, ArrayList<UploadOffline> uploaderList) {
        this.context = context;
        this.uploaderList = uploaderList;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is created only when an activity and a non-empty message exist, and shown
        // only if the activity is not finishing, to avoid showing a window for an activity that is
        // closing.
        if (activity != null && message != null && !message.equals("")) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("" + message);
            if (!activity.isFinishing()) {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        String status = "";

        // A non-empty upload list takes priority over requestModel, and in that mode the returned
        // status stays "". Without a response stream the single-request status is also "".
        if (uploaderList != null && uploaderList.size() > 0) {
            getdataList(uploaderList);
        } else {

            InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
            if (inputStream != null) {
                StatusHandler handler = new StatusHandler();
                status = handler.parseResponse(inputStream);
                Logger.debug("Response=======>" + status);
            }
        }

        return status;
    }

    @Override
    protected void onPostExecute(String status) {
        super.onPostExecute(status);

        try {
            // Dismissal is skipped when the activity is finishing. The catch keeps a dismiss error
            // from stopping the delegate call below.
            if (progressDialog != null && progressDialog.isShowing()) {
                if (activity != null && !activity.isFinishing()) {
                    progressDialog.dismiss();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Every outcome, including "" and failure statuses, goes to apiCallSuccess, so the caller
        // must inspect the string itself.
        if (delegate != null) {
            delegate.apiCallSuccess(status);
        }

    }


    /**
     * Each entry is posted to its own stored base URL, replacing the URL the model factory set. A
     * fresh DAO is opened and closed around each deletion.
     */
    private void getdataList(ArrayList<UploadOffline> uploaderList) {
        if (uploaderList != null && uploaderList.size() > 0) {
            for (UploadOffline uploader : uploaderList) {
                AbstractApiModel apiModel = ApiModelForRequest
                        .getInstance().getAddNewTaskApiCallModel(uploader.getJsonData());
                apiModel.setRequestUrl(uploader.getBaseServerUrl());
                InputStream inputStream = apiCall.xmlFromUrlPostRequest(apiModel);
                String status = "";
                if (inputStream != null) {
                    StatusHandler handler = new StatusHandler();
                    status = handler.parseResponse(inputStream);
                }

                // "Failed" or "Failure" (any case), or "" when no response stream came back, keeps
                // the stored entry. Any other status removes it.
                if (status.isEmpty() || status.equalsIgnoreCase("Failed")
                        || status.equalsIgnoreCase("Failure")) {
                    // keep the offline entry for a later upload
                } else {

                    if (uploader != null) {
                        UploaderOfflineDao uploaderDao = new UploaderOfflineDao(context);
                        uploaderDao.openDb();
                        uploaderDao.deleteUploader(uploader);
                        uploaderDao.closeDB();
                    }

                    Logger.debug("Success----->" + status);
                }
            }
        }
    }
}
