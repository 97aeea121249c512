package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.listeners.CustomerHistoryListener;
import com.app.opal.models.CustomerHistoryModel;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.CustomerHistoryXmlHandler;

import java.io.InputStream;

/**
 * Posts a request_customer_history call and hands the parsed history to the listener on the UI
 * thread. The callers store the rows themselves, keyed by their own customer id.
 */
public class CustomerHistoryApiCallAsyncTask extends AsyncTask<Void, Void, CustomerHistoryModel> {

    private CustomerHistoryListener listener;
    private Activity activity;
    private AbstractApiModel requestModel;
    private ProgressDialog progressDialog;
    /**
     * This is kept as a field so that onPostExecute can read the error message of the request made
     * in doInBackground.
     */
    private APICall apiCall = new APICall();
    private String progressTitle;
    private String progressMessage;
    /**
     * It stays false with the five-argument constructor, so Back cannot close the dialog.
     */
    private boolean isCancelable;

    public CustomerHistoryApiCallAsyncTask(CustomerHistoryListener listener, Activity activity, AbstractApiModel requestModel,
                                           String progressTitle, String progressMessage) {
        this.listener = listener;
        this.activity = activity;
        this.requestModel = requestModel;
        this.progressTitle = progressTitle;
        this.progressMessage = progressMessage;
    }

    /**
     * Same as the five-argument constructor, but the progress dialog can be cancelled with Back
     * when isCancelable is true.
     */
    public CustomerHistoryApiCallAsyncTask(CustomerHistoryListener listener, Activity activity, AbstractApiModel requestModel,
                                           String progressTitle, String progressMessage, boolean isCancelable) {
        this(listener, activity, requestModel, progressTitle, progressMessage);
        this.isCancelable = isCancelable;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No message means no dialog, so a null message runs the request silently.
        if (activity != null && progressMessage != null && !progressMessage.equals("") && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(isCancelable);
            progressDialog.setMessage(progressMessage);
            if (progressTitle != null && !progressTitle.equals("")) {
                progressDialog.setTitle(progressTitle);
            }
            progressDialog.show();
        }
    }

    @Override
    protected CustomerHistoryModel doInBackground(Void... params) {
        CustomerHistoryModel customerHistoryModel = null;
        // A null stream means the request failed. The model then stays null and the listener gets
        // the error path.
        InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
        if (inputStream != null) {
            customerHistoryModel = new CustomerHistoryXmlHandler().parse(inputStream);
            Logger.debug("Customer history received");
        }
        return customerHistoryModel;
    }

    @Override
    protected void onPostExecute(CustomerHistoryModel customerHistoryModel) {
        super.onPostExecute(customerHistoryModel);
        // The dialog is dismissed before either listener call, for success and error alike.
        dismissDialog();
        // A model may still carry a null work order list; the listeners check for that.
        if (customerHistoryModel != null) {
            listener.onCustomerHistorySuccess(customerHistoryModel);
        } else {
            // The message comes from the same APICall that made the request.
            listener.onCustomerHistoryError(apiCall.getErrorMessage());
        }
    }

    @Override
    protected void onCancelled() {
        // A cancelled request is replaced by a newer one, so the listener is not called.
        dismissDialog();
        // onCancelled runs instead of onPostExecute, so the dialog must be closed here too.
        super.onCancelled();
    }

    private void dismissDialog() {
        try {
            // The activity can be null here, since onPreExecute may have shown no dialog.
            if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
