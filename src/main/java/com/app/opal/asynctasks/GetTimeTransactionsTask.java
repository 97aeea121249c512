/*
 * Posts a time-transactions request, parses the XML reply into an EmpModel and hands it to the
 * delegate as a JSON string. A progress dialog showing the caller's message stays up while the
 * request runs.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.models.EmpModel;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.TimeTransactionsXmlHandler;
import com.google.gson.Gson;

import java.io.InputStream;

public class GetTimeTransactionsTask extends AsyncTask<Void, Void, String> {

	private Activity activity;

	private ApiCallTaskDelegate delegate;

	private AbstractApiModel requestModel;

	private APICall apiCall = new APICall();

	private ProgressDialog progressDialog;

	private String message;

	public GetTimeTransactionsTask(ApiCallTaskDelegate taskDelegate, Activity activity,
			AbstractApiModel requestModel, String message) {
		this.activity = activity;
		this.delegate = taskDelegate;
		this.requestModel = requestModel;
		this.message = message;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// No dialog is created when the message is null or empty, and when one is shown the user
		// cannot cancel it.
		if (activity != null && message != null && !message.equals("")) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("" + message);
			if (!activity.isFinishing())
				progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(Void... params) {

		InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
		// Starts empty so that a null stream or a null parse result reaches the delegate as an
		// empty string rather than null.
		String responseData = "";
		if (inputStream != null) {
			TimeTransactionsXmlHandler entryHandler = new TimeTransactionsXmlHandler();
			EmpModel entryModel = entryHandler.parse(inputStream);  // parse XML data using network streams
			if (entryModel != null) {
				Gson gson = new Gson();
				responseData = gson.toJson(entryModel);    // Convert Java Object to JSON String  
			}
			Logger.debug("Response=======>" + responseData);
		}
		return responseData;

	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Dismiss errors are printed and swallowed so the delegate call below still runs.
			if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The delegate is called whether or not data came back, so it must treat an empty string
		// as no result.
		if (delegate != null)
			delegate.apiCallSuccess(result);  // notify callback function with responseData string
	}

}
