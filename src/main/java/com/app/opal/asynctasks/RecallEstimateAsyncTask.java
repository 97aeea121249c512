/*
 * Posts a recall-estimate request and parses the XML reply into UnpaidInvoices, which
 * onPostExecute passes to the delegate after closing the progress dialog. A null stream skips the
 * parser, and the delegate then receives null.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallAsyncTaskDelegate;
import com.app.opal.models.UnpaidInvoices;
import com.app.opal.xmlhandlers.RecallEstimateResponseXmlHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class RecallEstimateAsyncTask extends AsyncTask<Void, Void, UnpaidInvoices> {
	private ApiCallAsyncTaskDelegate delegate;
	private AbstractApiModel requestModel;
	private APICall apiCall;
	private ProgressDialog progressDialog;
	private Activity activity;

	public RecallEstimateAsyncTask(ApiCallAsyncTaskDelegate delegate, Activity activity, AbstractApiModel requestModel) {
		this.delegate = delegate;
		this.requestModel = requestModel;
		apiCall = new APICall();
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Loading information, please wait...");
			progressDialog.show();
		}
	}

	@Override
	protected UnpaidInvoices doInBackground(Void... params) {
		// The handler is built before the stream check, but parse only runs when the request
		// returned a stream.
		InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
		RecallEstimateResponseXmlHandler recallEstimateResponseXmlHandler = new RecallEstimateResponseXmlHandler();
		if (inputStream != null) {
			UnpaidInvoices unpaidInvoices = recallEstimateResponseXmlHandler.parse(inputStream);
			return unpaidInvoices;
		}
		return null;
	}

	/**
	 * To get string from response's inputstream
	 */
	public String fromStream(InputStream in) throws IOException {
		// Lines are read with the platform default charset and appended without their line
		// terminators, so a multi-line body comes back as one line.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder out = new StringBuilder();
		String newLine = null;
		while ((newLine = reader.readLine()) != null) {
			out.append(newLine);
		}
		return out.toString();
	}

	@Override
	protected void onPostExecute(UnpaidInvoices unpaidInvoices) {
		super.onPostExecute(unpaidInvoices);
		try {
			// Dismiss is skipped once the activity is finishing, and exceptions from it are
			// printed so the delegate is still called.
			if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The delegate is called with null as well as with a parsed result, so it must handle
		// both.
		delegate.apiCallSuccess(unpaidInvoices);
	}

}
