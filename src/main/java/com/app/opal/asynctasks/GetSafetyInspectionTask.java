/*
 * Fetches a safety inspection over a POST request and parses the XML reply into a map from each
 * answer header to its answers. onPreExecute shows a progress dialog. doInBackground runs the
 * request, reads local question ids from the database and drives a SAX parse. onPostExecute closes
 * the dialog and calls the listener. The three ids found locally are passed to
 * SafetyInspectionHandler. A null result, from a missing stream, a missing question list or a
 * failed parser setup, goes to the error callback with the APICall's error message.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.dao.QuestionDao;
import com.app.opal.listeners.OnGetSafetyInspectionListener;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.SafetyInspectionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class GetSafetyInspectionTask extends AsyncTask<Void, Void, HashMap<SafetyAnswersHeader, List<SafetyAnswers>>> {
	private OnGetSafetyInspectionListener listener;
	private ProgressDialog progressDialog;
	private APICall apiCall;
	private Activity activity;
	private AbstractApiModel requestModel;
	private String locationId;
	private AppPreferences appPreferences;

	public GetSafetyInspectionTask(OnGetSafetyInspectionListener listener, Activity activity,
			AbstractApiModel requestModel) {
		this.listener = listener;
		this.activity = activity;
		this.requestModel = requestModel;
		apiCall = new APICall();
		appPreferences = AppPreferences.getAppPreferences(this.activity);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (activity != null) {
			progressDialog = new ProgressDialog(activity);
			progressDialog.setMessage("Fetching safety inspection, Please wait...");
			progressDialog.show();
		}
	}

	@Override
	protected HashMap<SafetyAnswersHeader, List<SafetyAnswers>> doInBackground(Void... params) {
		// The network request runs first, before the parser or the database is touched; a null
		// stream still lets the local lookup run but skips the parse.
		InputStream inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
		SafetyInspectionHandler handler = null;
		try {
			// Get a SAXParser from the SAXParserFactory
			SAXParserFactory spf = SAXParserFactory.newInstance();
			// SafetyInspectionHandler matches on localName, which only a namespace-aware reader fills.
			spf.setNamespaceAware(true);
			SAXParser sp = spf.newSAXParser();

			// Get the XMLReader of the SAXParser we created
			XMLReader xr = sp.getXMLReader();
			// Resolve every external entity to empty content
			xr.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			QuestionDao dao = new QuestionDao(activity);
			dao.openDb();
			// Questions are looked up for the location id stored in preferences under
			// workorder_location_id, and an empty string is used when none is stored.
			locationId = appPreferences.getString("workorder_location_id", "");
			List<SafetyAnswers> userSafetyQuestionsAnswersList = dao.getUserSafetyQuestions("SYSTEM", locationId);
			dao.closeDB();
			String doorNameId = null;
			String openerTypeId = null;
			String techCommentsId = null;
			if (userSafetyQuestionsAnswersList != null) {
				// Matching is case-insensitive on the question text; if two questions share a text
				// the later one's id wins, and an id with no match stays null.
				for (SafetyAnswers safetyAnswersModel : userSafetyQuestionsAnswersList) {
					if (safetyAnswersModel.getQuestionText().equalsIgnoreCase("DOOR NAME")) {
						doorNameId = safetyAnswersModel.getId();
					} else if (safetyAnswersModel.getQuestionText().equalsIgnoreCase("OPENER NAME")) {
						openerTypeId = safetyAnswersModel.getId();
					} else if (safetyAnswersModel.getQuestionText().equalsIgnoreCase("OVERALL TECH COMMENTS")) {
						techCommentsId = safetyAnswersModel.getId();
					}
				}
				if (inputStream != null) {
					Logger.debug("doorNameId>>>>>>>>>>>" + doorNameId);
					Logger.debug("openerTypeId>>>>>>>>>>>" + openerTypeId);
					Logger.debug("techCommentsId>>>>>>>>>>>" + techCommentsId);
					// The handler is assigned before parsing starts, so if parse throws a
					// SAXException or IOException, whatever map it built so far is still returned
					// below.
					handler = new SafetyInspectionHandler(doorNameId, openerTypeId, techCommentsId);
					xr.setContentHandler(handler);
					// Parse the xml-data from our URL
					xr.parse(new InputSource(inputStream));
				}
			}
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A null return sends onPostExecute to the error callback.
		if (handler != null) {
			return handler.hashMap;
		} else {
			return null;
		}
	}

	@Override
	protected void onPostExecute(HashMap<SafetyAnswersHeader, List<SafetyAnswers>> hashMap) {
		super.onPostExecute(hashMap);

		try {
			// Dismissal is skipped when the dialog is gone or the activity is finishing, and any
			// exception from dismiss is only printed so the listener is still called.
			if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (hashMap != null) {
			listener.onGetSafetyInspectionSuccess(hashMap);
		}else{
			listener.onGetSafetyInspectionError(apiCall.getErrorMessage());
		}
	}
}
