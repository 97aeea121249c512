/*
 * Sends locally queued requests to the server, one workorder at a time, and deletes each queued
 * row only after the server's parsed reply counts as success. A Handler runs a runnable that
 * starts a new background thread for one pass and then reposts itself 15 minutes later. Within a
 * workorder the kinds go in a fixed order: safety inspections, signatures, checked, unchecked and
 * warranty estimates, email invoices, payments, workorder status and mobile status. The checked
 * estimate goes early so that its returned id can be written into the queued email-invoice and
 * payment rows before they are sent. A failed send marks the workorder pending so that it stays
 * queued. Check-in rows have no workorder and are sent after all workorders.
 */
package com.app.opal.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.SignatureDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.models.CheckInModel;
import com.app.opal.models.Email;
import com.app.opal.models.Pair;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.models.SaveEstimateModel;
import com.app.opal.models.SignatureModel;
import com.app.opal.models.UploaderModel;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.CheckInXmlHandler;
import com.app.opal.xmlhandlers.SaveEstimateHandler;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Periodically posts the queued safety inspection, signature, estimate,
 * email invoice, payment, status and check-in requests from the uploader
 * table to the server.
 */
public class InvoiceQueueHandler {

	/**
	 * Context reference to use at different places in this class
	 */
	private Context context;

	/**
	 * Reference of AppPreferences class used to set and get data into
	 * SharedPreference
	 */
	private AppPreferences appPreferences;

	/**
	 * Reference of StartInvoiceQueueUpdatesTask
	 */
	private StartInvoiceQueueUpdatesTask startInvoiceQueueUpdatesTask;
	/**
	 * Reference of Handler
	 */
	private Handler startInvoiceQueueUpdatesHandler;

	/**
	 * Wait time of 15 minutes (15 * 60 seconds * 1000 milliseconds)
	 */
	public final static int WAIT_BETWEEN_INVOICE_QUEUE_UPDATES = 15 * 60
			* 1000;

	/**
	 * Reference of APICall class
	 */
	private APICall apiCall;
	/**
	 * Last transaction_id read for a design photo upload
	 */
	private String transactionId;

	/**
	 * Default Constructor
	 * 
	 * @param context
	 *            reference of context to be used inside the class
	 */
	public InvoiceQueueHandler(Context context) {
		this.context = context;
		appPreferences = AppPreferences.getAppPreferences(context);
		// This field instance is the one the periodic runnable reposts and the one that
		// stopPeriodicInvoiceQueueUpdates removes.
		startInvoiceQueueUpdatesTask = new StartInvoiceQueueUpdatesTask();
		// A no-argument Handler binds to the Looper of the thread running this constructor, so the
		// object must be built on a thread that has a Looper, such as the main thread, or the
		// constructor throws.
		startInvoiceQueueUpdatesHandler = new Handler();
		apiCall = new APICall();
	}

	/**
	 * Thread that runs one pass over the upload queue.
	 */
	private class QueueHandlerThread extends Thread {

		@Override
		public void run() {
			super.run();
			try {
				// A JSONException thrown while queued JSON is rewritten ends this pass early. Rows
				// that were not yet deleted stay in the table for the next pass.
				startInvoiceQueueUpdates();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts a queue pass in the background and schedules the next one.
	 */
	private class StartInvoiceQueueUpdatesTask implements Runnable {

		@Override
		public void run() {
			// The network work runs on its own thread so that the Handler's thread is not blocked.
			// A new thread is started on every tick.
			new QueueHandlerThread().start();
			// This reposts the field instance rather than this. With 15 * 60 * 1000 = 900000 ms,
			// the next pass starts 15 minutes after this one was started, not after it finished.
			startInvoiceQueueUpdatesHandler.postDelayed(
					startInvoiceQueueUpdatesTask,
					WAIT_BETWEEN_INVOICE_QUEUE_UPDATES);
		}

	}

	/**
	 * Setup periodic invoice queue updates.
	 */
	public void setupPeriodicInvoiceQueueUpdates() {
		// This posts a new instance that runs at once. From the second tick on, the instance that
		// runs is the field instance, because run reposts startInvoiceQueueUpdatesTask.
		startInvoiceQueueUpdatesHandler.post(new StartInvoiceQueueUpdatesTask());
	}

	/**
	 * Stop periodic invoice queue updates.
	 */
	public void stopPeriodicInvoiceQueueUpdates() {
		if (startInvoiceQueueUpdatesHandler != null) {
			startInvoiceQueueUpdatesHandler
					.removeCallbacks(startInvoiceQueueUpdatesTask);
		}

	}

	/**
	 * This function will read from database and upload all the invoices,
	 * payments, email invoices to the server
	 * 
	 * @throws JSONException
	 *             exception while creating JSON
	 */
	public void startInvoiceQueueUpdates() throws JSONException {

		// One UploaderDao connection is opened here and used for the whole pass, across every
		// workorder and the check-in rows. It is closed only at the end of the method.
		UploaderDao uploaderDao = new UploaderDao(context);
		uploaderDao.openDb();
		// Each Pair carries the workorder id, the customer id and the estimate type, which the
		// steps below use to select and route rows.
		List<Pair> workorderList = uploaderDao.getQueuedWorkorders();

		// Upload all the queued jobs
		if (null != workorderList) {
			for (Pair pair : workorderList) {
				// pending becomes true when any send for this workorder fails. If it is still
				// false at the end, the workorder itself is removed from the queue.
				boolean pending = false;
				// checkedEstimateFailed blocks the checked email invoices and the payments for the
				// rest of this pass, because they depend on the id returned by the checked
				// estimate.
				boolean checkedEstimateFailed = false;

				// Every step below follows the same pattern. It fetches the rows of one queue kind
				// for this workorder and deletes a row only when its send succeeds. A failed row
				// stays in the table and is retried on the next pass.
				List<UploaderModel> uploaderModelList = uploaderDao
						.getUploaderList(pair.getWorkorderId(),
								"queue_add_safety_inspection");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if(!addSafetyInspection(uploaderModel)){
							pending = true;
						} else {
							uploaderDao.deleteUploader(uploaderModel);
						}
					}

				}

				uploaderModelList = uploaderDao
						.getUploaderList(pair.getWorkorderId(),
								"queue_update_safety_inspection");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						// For updates, success requires the parsed status to equal "Success". For
						// adds, any status other than "Failure" counts as success.
						if(!updateSafetyInspection(uploaderModel)){
							pending = true;
						} else {
							uploaderDao.deleteUploader(uploaderModel);
						}
					}

				}

				//upload Signature to server
				SignatureDao mSignatureDao = new SignatureDao(context);
				mSignatureDao.openDb();
				boolean uploadFail = false;
				List<SignatureModel> mSignatureList = mSignatureDao
						.getSignatureList(pair.getWorkorderId());
				// Signatures are read from a separate SignatureDao rather than from the uploader
				// table, and they are uploaded before any estimate.
				if(mSignatureList != null && mSignatureList.size()>0) {
					for(SignatureModel signatureModel : mSignatureList) {
						// Signature images are looked up by name in a fixed folder on external
						// storage. If the file is missing, the record is skipped without marking
						// the workorder pending.
						String spath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.app.opal/Sign/" + signatureModel.getName();
						File mFile = new File(spath);
						if (mFile.exists()) {
							// On success the signature record is deleted first and then the local
							// image file.
							if(uploadSignature(signatureModel, mFile.getAbsolutePath(), pair.getCustomerId())){
								mSignatureDao.deleteSignatureStatusInfo(signatureModel
										.getWorkorderId(), signatureModel.getName());
								deleteSignAfterUpload(signatureModel.getName());
							} else {
								uploadFail = true;
								pending = true;
							}
						}
					}
					// This runs when no signature with an existing file failed. It writes "YES"
					// into the workorder's fourth status field and passes null for the other three
					// fields.
					if(!uploadFail) {
						updateWorkorderStatus(pair.getWorkorderId(), null, null,
								"YES");
					}
				}
				mSignatureDao.closeDB();
				
				/*
				 * save_estimate_checked : Create estimate . this should be run first so that Invoice ID can be
				 * retrieved after creating estimate to pass on to others...
				 */
				uploaderModelList = uploaderDao.getUploaderList(pair.getWorkorderId(),
						"queue_save_estimate_checked");
				// The checked estimate runs before the other estimate kinds and before email
				// invoices and payments. Those rows need the id it returns.
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						SaveEstimateModel model = uploadCheckedEstimates(uploaderModel);
						// A null model means the server returned no response stream. Either case
						// leaves the row queued and blocks the checked email invoice and payment
						// steps below.
						if ((null == model)
								|| (model.getStatus()
										.equalsIgnoreCase("Failure"))) {
							pending = true;
							checkedEstimateFailed = true;
						} else {
							// On success the returned id is stored as the workorder's invoice id.
							// Design photos are then uploaded, and photos not addressed to a
							// customer are attached to this id.
							updateWorkorderStatus(pair.getWorkorderId(),
									model.getId(), null, null);
							doSaveDesignPhotoUpload(model.getId());
							Logger.debug("checkEstimateModel response"
									+ model.getStatus());

							// Upload corresponding email invoice call
							// with
							// this estimate id

							UploaderModel uploaderEmailModel = uploaderDao
									.getEmailInvoiceJsonParam(
											uploaderModel.getWorkorderId(),
											"queue_checked_email_invoice");
							if (null != uploaderEmailModel) {
								JSONObject jsonObject = new JSONObject(
										uploaderEmailModel.getJsonParams());
								// This sets or replaces the top-level "id" field. For example, a
								// returned id of 123 gives {"id":"123",...}, and the row is saved
								// so that the email step later in this pass reads the new JSON.
								jsonObject.put("id", model.getId());
								uploaderEmailModel.setJsonParams(jsonObject
										.toString());
								uploaderDao.updateUploader(uploaderEmailModel);
							}
							List<UploaderModel> uploaderPaymentModelList = uploaderDao
									.getUploaderList(
											pair.getWorkorderId(),
											"queue_payment");
							if (null != uploaderPaymentModelList) {
								for (UploaderModel uploaderPaymentModel : uploaderPaymentModelList) {
									JSONObject jsonObject = new JSONObject(
											uploaderPaymentModel
													.getJsonParams());
									// Each payment row must hold a "payment" object, or
									// getJSONObject throws a JSONException and the pass ends. The
									// id goes into payment.invoice_id, for example
									// {"payment":{...,"invoice_id":"123"}}.
									JSONObject paymentJSON = jsonObject
											.getJSONObject("payment");
									paymentJSON.put("invoice_id",
											model.getId());
									uploaderPaymentModel
											.setJsonParams(jsonObject
													.toString());
									uploaderDao
											.updateUploader(uploaderPaymentModel);
								}
							}

							// The estimate row is deleted only after its dependent rows were
							// rewritten and saved.
							uploaderDao.deleteUploader(uploaderModel);
						}
					}
				}

				/*
				 * save_estimate_unchecked : Create invoice
				 */
				uploaderModelList = uploaderDao.getUploaderList(pair.getWorkorderId(),
						"queue_save_estimate_unchecked");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						// The unchecked kind sends the same save-estimate request as the checked
						// kind. Only the follow-up work differs: payments are not rewritten here.
						SaveEstimateModel model = uploadCheckedEstimates(uploaderModel);
						if ((null == model)
								|| (model.getStatus()
										.equalsIgnoreCase("Failure"))) {
							pending = true;
						} else {
							// The invoice id is written to the workorder only when the workorder's
							// estimate type is TYPE_INVOICE_ESTIMATE_ONLY.
							if (pair.getEstimateType() == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
								updateWorkorderStatus(pair.getWorkorderId(),
										model.getId(), null, null);
							}
							Logger.debug("uncheckEstimateModel response"
									+ model.getStatus());
							// Upload corresponding email invoice call with
							// this invoice id
							UploaderModel uploaderEmailModel = uploaderDao
									.getEmailInvoiceJsonParam(
											uploaderModel.getWorkorderId(),
											"queue_unchecked_email_invoice");
							if (null != uploaderEmailModel) {
								JSONObject jsonObject = new JSONObject(
										uploaderEmailModel.getJsonParams());
								jsonObject.put("id", model.getId());
								uploaderEmailModel.setJsonParams(jsonObject
										.toString());
								uploaderDao.updateUploader(uploaderEmailModel);
							}
							uploaderDao.deleteUploader(uploaderModel);
						}
					}
				}

				/*
				 * save_estimate_warranty: Create an warranty invoice
				 */
				uploaderModelList = uploaderDao
						.getUploaderList(pair.getWorkorderId(),
								"queue_save_estimate_warranty");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {

						// A warranty estimate has no dependent rows, so its returned id is only
						// logged with its status and not stored.
						SaveEstimateModel model = uploadCheckedEstimates(uploaderModel);
						if ((null == model)
								|| (model.getStatus()
										.equalsIgnoreCase("Failure"))) {
							pending = true;
						} else {
							Logger.debug("warrantyEstimateModel response"
									+ model.getStatus());
							uploaderDao.deleteUploader(uploaderModel);
						}
					}
				}
				/*
				 * Upload checked email invoices, now carrying the created
				 * estimate id.
				 */
				uploaderModelList = uploaderDao
						.getUploaderList(
								pair.getWorkorderId(),
								"queue_checked_email_invoice");
				// When the checked estimate failed in this pass, these rows are left untouched.
				// pending is already true in that case, so the workorder stays queued.
				if (null != uploaderModelList && !checkedEstimateFailed) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if (!uploadEmailInvoice(uploaderModel,
								pair.getCustomerId())) {
							pending = true;
						} else {
							// After a successful checked email invoice, the workorder's email
							// status is set to the customer's address followed by "(Sent)".
							getUpdateEmailWorkorderStatus(
									pair.getWorkorderId(), pair.getCustomerId());
							uploaderDao.deleteUploader(uploaderModel);
						}
					}
				}

				

				/*
				 * Upload email invoice
				 */
				uploaderModelList = uploaderDao
						.getUploaderList(
								pair.getWorkorderId(),
								"queue_unchecked_email_invoice");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if (!uploadEmailInvoice(uploaderModel,
								pair.getCustomerId())) {
							pending = true;
						} else {
							// As with the unchecked estimate, the email status is recorded only
							// for the TYPE_INVOICE_ESTIMATE_ONLY estimate type.
							if (pair.getEstimateType() == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
								getUpdateEmailWorkorderStatus(
										pair.getWorkorderId(),
										pair.getCustomerId());
							}
							uploaderDao.deleteUploader(uploaderModel);
						}
					}
				}

				/*
				 * Upload Payment
				 */
				uploaderModelList = uploaderDao.getUploaderList(pair.getWorkorderId(),
						"queue_payment");
				// Payments use the same guard as checked email invoices, because their invoice_id
				// is filled in by the checked estimate step.
				if (null != uploaderModelList && !checkedEstimateFailed) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if (!uploadPayment(uploaderModel)) {
							pending = true;
						} else {
							uploaderDao.deleteUploader(uploaderModel);
						}

					}
				}

				
				
				/*
				 * Upload workorder status
				 */
				uploaderModelList = uploaderDao.getUploaderList(pair.getWorkorderId(),
						"queue_workorder_status");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if (!uploadWorkorderStatus(uploaderModel)) {
							pending = true;
						} else {
							uploaderDao.deleteUploader(uploaderModel);
						}

					}
				}

				
				/*
				 * Upload mobile status
				 */
				uploaderModelList = uploaderDao.getUploaderList(pair.getWorkorderId(),
						"queue_mobile_status");
				if (null != uploaderModelList) {
					for (UploaderModel uploaderModel : uploaderModelList) {
						if (!uploadMobileStatus(uploaderModel)) {
							pending = true;
						} else {
							uploaderDao.deleteUploader(uploaderModel);
						}

					}
				}

				// The workorder entry is removed only when every step for it succeeded. Otherwise
				// it is listed again on the next pass, together with its remaining rows.
				if (!pending) {
					uploaderDao.deleteWorkorder(pair.getWorkorderId());
				}

			}
		}
		/*
		 * Upload Checkin
		 */
		List<UploaderModel> uploaderModelListForCheckIn = uploaderDao
				.getUploaderList(null,
						"queue_checkin_status");
		if (null != uploaderModelListForCheckIn) {
			for (UploaderModel uploaderModel : uploaderModelListForCheckIn) {
				CheckInModel checkInModel = uploadCheckinStatus(uploaderModel);
				// Unlike the other kinds, a check-in row is deleted only when the parsed status
				// equals "Success". Any other result leaves the row queued.
				if ((null != checkInModel) && (checkInModel.getStatus().equalsIgnoreCase("Success"))) {
					uploaderDao.deleteUploader(uploaderModel);
				}
			}
		}
		// This is the single close for the connection opened at the start of the pass.
		uploaderDao.closeDB();

	}
	/**
	 * This writes only the email-status field of the workorder, using a ScheduleDao it opens and
	 * closes itself.
	 */
	private void getUpdateEmailWorkorderStatus(String workorderId,
			String customerId) {

		ScheduleDao scheduleDao = new ScheduleDao(context);
		scheduleDao.openDb();
		Email email = scheduleDao.getSingleEmails(customerId);
		// If no email is stored for the customer, the status is just "(Sent)". Otherwise the
		// address is put in front, giving "<address>(Sent)".
		String emailStatus = "(Sent)";
		if (email != null) {
			emailStatus = email.getEmail_address() + emailStatus;
		}

		scheduleDao.updateWorkorderStatus(workorderId, null, emailStatus, null);
		scheduleDao.closeDB();

	}

	/**
	 * The default URL is the server base plus the signature path. signatureImageUplaod replaces it
	 * when the signature record carries its own server URL.
	 */
	private boolean uploadSignature(SignatureModel signatureModel, String sPath, String customerId) {
		String strResponse = null;
		String url = AbstractApiModel.SERVER_BASE_API_URL
				+ AbstractApiModel.SAVE_SIGNATURE;
		// A file that cannot be decoded into a bitmap returns false, which the caller counts as a
		// failed upload.
		Bitmap imageBitmap  = BitmapFactory.decodeFile(sPath);
		if(imageBitmap != null) {
			strResponse = signatureImageUplaod(url, imageBitmap,
					signatureModel, customerId);
			// A null status means there was no response or an exception occurred. Any status other
			// than "Failure" counts as success.
			if ((null == strResponse)
					|| (strResponse.equalsIgnoreCase("Failure"))) {
				return false;
			} else
				return true;
		}
		return false;
	}

	private void deleteSignAfterUpload(String mImageName) {
		// This uses the same folder and name rule as the lookup in startInvoiceQueueUpdates, so
		// the file deleted is the one just uploaded.
		String spath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.app.opal/Sign/" + mImageName;
		File mFile = new File(spath);
		if (mFile.exists()) {
			mFile.delete();
		}
	}

	/**
	 * This sends the row's JSON as a POST. A row without JSON params returns false on every pass,
	 * so its workorder stays pending.
	 */
	private boolean addSafetyInspection(UploaderModel uploaderModel){
		if (null != uploaderModel.getJsonParams()) {
			AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getAddSafetyInspectionsApiCallModel(uploaderModel.getJsonParams());
			// A non-empty server URL stored on the row replaces the request URL built by
			// ApiModelForRequest. All the send methods below use this same override.
			if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
				Logger.debug("uploaderModel.getServerBaseUrl()========>" + uploaderModel.getServerBaseUrl());
				abstractApiModel.setRequestUrl(uploaderModel.getServerBaseUrl());
			}
			InputStream  inputStream =  apiCall.xmlFromUrlPostRequest(abstractApiModel);
			if (null != inputStream) {
				StatusHandler statusHandler = new StatusHandler();
				// StatusHandler reads the status from the XML reply. A null status or "Failure" is
				// a failure, and any other value counts as success.
				String status = statusHandler.parseResponse(inputStream);
				if ((null == status)
						|| (status
						.equalsIgnoreCase("Failure"))) {
					return false;
				}
				Logger.debug("addSafetyInspection response"
						+ status);
				return true;
			}
		}
		return false;
	}

	private boolean updateSafetyInspection(UploaderModel uploaderModel){
		if (null != uploaderModel.getJsonParams()) {
			// This has the same request flow as addSafetyInspection, but it uses the update
			// request model and a stricter success test.
			AbstractApiModel abstractApiModel = ApiModelForRequest.getInstance().getUpdateSafetyInspectionApiCallModel(uploaderModel.getJsonParams());
			if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
				Logger.debug("uploaderModel.getServerBaseUrl()========>" + uploaderModel.getServerBaseUrl());
				abstractApiModel.setRequestUrl(uploaderModel.getServerBaseUrl());
			}
			InputStream  inputStream =  apiCall.xmlFromUrlPostRequest(abstractApiModel);
			if (null != inputStream) {
				StatusHandler statusHandler = new StatusHandler();
				String status = statusHandler.parseResponse(inputStream);
				if (null == status
						|| !status
						.equalsIgnoreCase("Success")) {
					return false;
				}
				Logger.debug("updateSafetyInspection response"
						+ status);
				return true;
			}
		}
		return false;
	}

	/**
	 * @param uploaderModel
	 *            UploaderModel
	 * @return SaveEstimateModel
	 */

	private SaveEstimateModel uploadCheckedEstimates(
			UploaderModel uploaderModel) {

		// This sends the row's JSON as a PUT to the save-estimate request. It is used for the
		// checked, unchecked and warranty kinds alike.
		AbstractApiModel saveEstimateApiCallModel = ApiModelForRequest
				.getInstance().getSaveEstimateApiCallModel(
						uploaderModel.getJsonParams());

		if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("SaveEstimateModel ServerBaseUrl()========>"+uploaderModel.getServerBaseUrl());

			saveEstimateApiCallModel
			.setRequestUrl(uploaderModel.getServerBaseUrl());
		}
		Logger.debug("SaveEstimateModel json" + uploaderModel.getJsonParams());
		InputStream inputStream = apiCall
				.xmlFromUrlPutRequest(saveEstimateApiCallModel);

		if (null != inputStream) {
			SaveEstimateHandler saveEstimateHandler = new SaveEstimateHandler();
			// The caller reads both the status and the id from the parsed model. This returns null
			// only when no response stream came back.
			SaveEstimateModel saveEstimateModel = saveEstimateHandler
					.parse(inputStream);
			return saveEstimateModel;
		}
		return null;
	}

	/**
	 * Updates the stored status fields of a workorder.
	 * 
	 * @param workOrder_ID
	 *            workorder ID
	 * @param invoiceID
	 *            invoice ID
	 * @param emailStatus
	 *            email status
	 * @param midloginwantsNow
	 *            Custom variable to update data to table.
	 */
	private void updateWorkorderStatus(String workOrder_ID, String invoiceID,
			String emailStatus, String midloginwantsNow) {
		// Each call opens and closes its own ScheduleDao, separate from the UploaderDao connection
		// held during the pass.
		ScheduleDao scheduleDao = new ScheduleDao(context);
		scheduleDao.openDb();
		scheduleDao.updateWorkorderStatus(workOrder_ID, invoiceID, emailStatus,
				midloginwantsNow);
		scheduleDao.closeDB();
	}

	/**
	 * Email Invoice API
	 * 
	 * @param uploaderModel
	 *            UploaderModel
	 * @param customerId
	 *            customerId
	 * @return boolean
	 */

	private boolean uploadEmailInvoice(UploaderModel uploaderModel,
			String customerId) {

		// This sends the row's JSON, which may already carry the estimate id written earlier in
		// the pass, as a PUT to the email-invoice request.
		AbstractApiModel emailInvoiceApiCallModel = ApiModelForRequest
				.getInstance().getEmailInvoiceApiCallModel(
						uploaderModel.getJsonParams());

		if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			emailInvoiceApiCallModel
					.setRequestUrl(uploaderModel.getServerBaseUrl());
		}
		InputStream inputStream = apiCall
				.xmlFromUrlPutRequest(emailInvoiceApiCallModel);

		if (null != inputStream) {
			StatusHandler statusHandler = new StatusHandler();
			String status = statusHandler.parseResponse(inputStream);
			// A null status or "Failure" is a failure. Any other value counts as success.
			if ((null == status) || (status.equalsIgnoreCase("Failure"))) {
				return false;
			}
			Logger.debug("uploadEmailInvoice response" + status);
			return true;
		}
		return false;
	}

	/**
	 * Add Payment API
	 * 
	 * @param uploaderModel
	 *            UploaderModel
	 * @return boolean
	 */
	private boolean uploadPayment(UploaderModel uploaderModel) {

		// The payment JSON is sent as it is stored. For payments that follow a checked estimate,
		// payment.invoice_id was filled in earlier in the same pass.
		AbstractApiModel addPaymentApiCallModel = ApiModelForRequest
				.getInstance().getAddPaymentApiCallModel(
						uploaderModel.getJsonParams());
		if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("uploaderModel.getServerBaseUrl()========>"+uploaderModel.getServerBaseUrl());

			addPaymentApiCallModel
					.setRequestUrl(uploaderModel.getServerBaseUrl());
		}

		InputStream inputStream = apiCall
				.xmlFromUrlPutRequest(addPaymentApiCallModel);
		if (null != inputStream) {
			StatusHandler statusHandler = new StatusHandler();
			String status = statusHandler.parseResponse(inputStream);
			if ((null == status) || (status.equalsIgnoreCase("Failure"))) {
				return false;
			}
			Logger.debug("uploadPayment response" + status);
			return true;
		}
		return false;
	}

	/**
	 * Update Workorder Status API
	 * 
	 * @param uploaderModel
	 *            UploaderModel
	 * @return boolean
	 */
	private boolean uploadWorkorderStatus(UploaderModel uploaderModel) {

		// This sends the row's JSON as a PUT to the update-workorder request, with the same
		// success rule as the other status sends.
		AbstractApiModel updateWorkorderApiCallModel = ApiModelForRequest
				.getInstance().getUpdateWorkorderApiCallModel(
						uploaderModel.getJsonParams());
		if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("uploaderModel.getServerBaseUrl()========>"+uploaderModel.getServerBaseUrl());

			updateWorkorderApiCallModel
					.setRequestUrl(uploaderModel.getServerBaseUrl());
		}

		InputStream inputStream = apiCall
				.xmlFromUrlPutRequest(updateWorkorderApiCallModel);
		if (null != inputStream) {
			StatusHandler statusHandler = new StatusHandler();
			String status = statusHandler.parseResponse(inputStream);
			if (null == status
					|| status
							.equalsIgnoreCase("Failure")) {
				return false;
			}
			Logger.debug("uploadWorkorderStatus response" + status);
			return true;
		}
		return false;
	}

	/**
	 * Update Mobile Status API
	 * 
	 * @param uploaderModel
	 *            UploaderModel
	 * @return boolean
	 */
	private boolean uploadMobileStatus(UploaderModel uploaderModel) {

		// This sends the row's JSON as a PUT to the mobile-status request, with the same success
		// rule as the other status sends.
		AbstractApiModel mobileStatusApiCallModel = ApiModelForRequest
				.getInstance().getMobileStatusApiCallModel(
						uploaderModel.getJsonParams());
		if (null != uploaderModel.getServerBaseUrl() && !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("uploaderModel.getServerBaseUrl()========>"+uploaderModel.getServerBaseUrl());

			mobileStatusApiCallModel.setRequestUrl(uploaderModel
					.getServerBaseUrl());
		}

		InputStream inputStream = apiCall
				.xmlFromUrlPutRequest(mobileStatusApiCallModel);
		if (null != inputStream) {
			StatusHandler statusHandler = new StatusHandler();
			String status = statusHandler.parseResponse(inputStream);
			if (null == status
					|| status
							.equalsIgnoreCase("Failure")) {
				return false;
			}
			Logger.debug("uploadMobileStatus response" + status);
			return true;
		}
		return false;
	}
	/**
	 * Uploading signature image to server
	 * 
	 * @param url
	 *            server url
	 * @param imageBitmap
	 *            image bitmap
	 * @param signatureModel
	 *            signatureModel contains signature to be uploaded
	 *            to server
	 * @param customerId
	 *            customerId to be uploaded to server
	 * @return parsed response status
	 */
	private String signatureImageUplaod(final String url,
			final Bitmap imageBitmap, SignatureModel signatureModel,
			String customerId) {
		String strResponse = null;
		String api_url;

		// A non-empty server URL on the signature record replaces the URL passed in by
		// uploadSignature.
		if (null != signatureModel && null != signatureModel.getServerBaseUrl() && !signatureModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("uploaderModel.getServerBaseUrl()========>"+signatureModel.getServerBaseUrl());
			api_url = signatureModel.getServerBaseUrl();
		}else{
			api_url = url;
		}
		try {
			HttpClient client = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost post = new HttpPost(api_url);
			MultipartEntity multiPart = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The decoded bitmap is re-encoded as JPEG at quality 100, so the uploaded bytes
			// differ from the stored file's bytes.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte[] data = bao.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data,
					signatureModel.getName());
			// The image goes in the "datafile" part and carries the signature name as its file
			// name. The same name is also sent as the "signature_name" text part.
			multiPart.addPart("datafile", bab);
			multiPart
					.addPart("signature_name", new StringBody(signatureModel
							.getName()));

			String employeeId = appPreferences.getString("login_employee_id",
					"");

			String mobileSessionID = appPreferences.getString("mobile_session_id",
					"");
			// The session fields, the transaction id and the customer id are added only when both
			// the stored employee id and the stored session id are non-empty. Otherwise the post
			// carries only the image and its name.
			if ((employeeId != null) && (!employeeId.equals(""))
					&& (mobileSessionID != null)
					&& (!mobileSessionID.equals(""))) {
				multiPart.addPart("employee_id", new StringBody(employeeId));

				multiPart.addPart("mobile_session_id", new StringBody(
						mobileSessionID));

				// For signatures the transaction id is the signature's name, not the stored
				// "transaction_id" preference used for design photos.
				multiPart.addPart("transaction_id", new StringBody(
						signatureModel.getName()));
				if (null != customerId) {
					multiPart.addPart("id", new StringBody(customerId));
				}

			}
			post.setEntity(multiPart);
			// The reply is parsed by StatusHandler. Any exception is printed and leaves
			// strResponse null, which uploadSignature treats as a failure.
			HttpResponse response = client.execute(post, localContext);
			if (null != response) {
				InputStream inputStream = response.getEntity().getContent();
				StatusHandler statusHandler = new StatusHandler();
				strResponse = statusHandler.parseResponse(inputStream);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResponse;
	}

	/* uploading design photos */
	private void doSaveDesignPhotoUpload(String invoiceId) {
		// The URL is fixed to the server base plus the photo path, and no per-row server URL
		// override applies. Upload failures here do not mark the workorder pending.
		String url = AbstractApiModel.SERVER_BASE_API_URL
				+ AbstractApiModel.SAVE_PHOTO_URL;
		
		List<SaveDesignModel> entries = new ArrayList<SaveDesignModel>();
		SaveDesignDao mSaveDesignDao = new SaveDesignDao(context);
		mSaveDesignDao.openDb();
		// All rows returned by the DAO are loaded, and the connection is closed before any upload
		// starts.
		entries = mSaveDesignDao.getSavesDesignForWorkOrderId();
		mSaveDesignDao.closeDB();
		if (null != entries && entries.size() > 0) {
			// This is declared outside the loop. A "Customer" row with an empty workorder id keeps
			// the value from the previous row, or null for the first row.
			String customer_id = null;
			for (int i = 0; i < entries.size(); i++) {
				Logger.debug("*** entries.get(i).getAddressable_Type() *** "+entries.get(i).getAddressable_Type());
				Logger.debug("*** entries.get(i).getImage_Local_Path() *** "+entries.get(i).getImage_Local_Path());
				Logger.debug("*** entries.get(i).getImage_Name() *** "+entries.get(i).getImage_Name());
				Logger.debug("*** entries.get(i).getWorkOrder_ID() *** "+entries.get(i).getWorkOrder_ID());

				String workOrder_Id = entries.get(i).getWorkOrder_ID();
				// Rows of type "Customer" are addressed to the customer id looked up by workorder.
				// All other rows are addressed to the invoice id just returned by the checked
				// estimate.
				if (entries.get(i).getAddressable_Type()
						.equalsIgnoreCase("Customer")) {
					ScheduleDao dao = new ScheduleDao(context);
					dao.openDb();
					if (workOrder_Id != null
							&& !workOrder_Id.equalsIgnoreCase("")) {
						customer_id = dao.getCustomerID(entries.get(i)
								.getWorkOrder_ID());
					}
					dao.closeDB();
				} else {
					customer_id = invoiceId;
				}
				// A missing image file is only logged, and its row stays in the design table.
				File imgFile = new File(entries.get(i).getImage_Local_Path());

				if (imgFile.getAbsoluteFile().exists()) {
					Logger.debug("imgFile.getAbsoluteFile().exists() IF "
							+ imgFile.getAbsoluteFile().exists());
					String imageFilePath = imgFile.getAbsolutePath();
					Bitmap myBitmap = BitmapFactory.decodeFile(imageFilePath);
					if (null != myBitmap) {
						// The upload is named after the image with ".jpg" appended; the row is
						// deleted by its stored name after upload.
						String fileName = entries.get(i).getImage_Name()
								+ ".jpg";
						String strResponse = saveDesignImageUplaod(url,
								myBitmap, fileName, entries.get(i)
										.getAddressable_Type(), customer_id);
						Logger.debug("<====== Save Photo api response ======> "
								+ strResponse);

						// The design row is removed when the parsed status is present and is neither
						// "Failed" nor "Failure".
						if (strResponse != null
								&& !strResponse.equalsIgnoreCase("Failed")
								&& !strResponse.equalsIgnoreCase("Failure")) {
							// A new DAO is opened for each deletion because the first one was
							// closed before the loop.
							mSaveDesignDao = new SaveDesignDao(context);
							mSaveDesignDao.openDb();
							// The row is matched by its stored image name without ".jpg" and by
							// its workorder id.
							int deleted = mSaveDesignDao.deletePhotos(entries.get(i).getImage_Name(),workOrder_Id);
							Logger.debug("Rows deleted" + deleted);
							mSaveDesignDao.closeDB();
						}
					}
				} else {
					Logger.debug("imgFile.getAbsoluteFile().exists() ELSEs"
							+ imgFile.getAbsoluteFile().exists());
				}

			}
		}

	}

	/**
	 * This posts the photo as multipart to the given URL and returns the parsed status, or null
	 * when there is no response or any exception occurs.
	 */
	private String saveDesignImageUplaod(final String url,
			final Bitmap imageBitmap, String fileName, String addressable_type,
			String customer_id) {
		String strResponse = null;
		Logger.debug("<<<<<<<< url >>>>>>>>  In CompleteEstimateTask = " + url);
		Logger.debug("<<<<<<<< fileName >>>>>>>> In CompleteEstimateTask = "
				+ fileName);
		try {
			HttpClient client = new DefaultHttpClient();
			BasicHttpContext localContext = new BasicHttpContext();
			HttpPost post = new HttpPost(url);
			MultipartEntity multiPart = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			// The bitmap is re-encoded as JPEG at quality 100, the same as the signature upload.
			imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
			byte[] data = bao.toByteArray();
			ByteArrayBody bab = new ByteArrayBody(data, fileName);
			multiPart.addPart("datafile", bab);
			multiPart.addPart("name", new StringBody(fileName));

			AppPreferences mAppPreferences = AppPreferences
					.getAppPreferences(context);
			String employeeId = mAppPreferences.getString("login_employee_id",
					"");

			String mobileSessionID = mAppPreferences.getString(
					"mobile_session_id", "");
			if ((employeeId != null) && (!employeeId.equals(""))
					&& (mobileSessionID != null)
					&& (!mobileSessionID.equals(""))) {
				multiPart.addPart("employee_id", new StringBody(employeeId));

				multiPart.addPart("employee_id", new StringBody(employeeId));

				multiPart.addPart("mobile_session_id", new StringBody(
						mobileSessionID));
				// The transaction id comes from the "transaction_id" preference. It is kept in the
				// field and sent only when it is non-empty.
				transactionId = appPreferences.getString(
						"transaction_id", "");
				if(transactionId!=null && !transactionId.equalsIgnoreCase(""))
				multiPart.addPart("transaction_id", new StringBody(
						transactionId));
				Logger.debug("<<<<<<<< empID >>>>>>>> In CompleteEstimateTask = "
						+ employeeId);
				Logger.debug("<<<<<<<< transactionId >>>>>>>> In CompleteEstimateTask = "
						+ transactionId);
			}
			// A null addressable type throws here. The exception is caught below and the method
			// returns null.
			if (addressable_type.equalsIgnoreCase("Customer")) {
				Logger.debug("<<<<<<<< addressableType >>>>>>>> In CompleteEstimateTask = "
						+ addressable_type);
				Logger.debug("<<<<<<<< addressableId >>>>>>>>  In CompleteEstimateTask = "
						+ appPreferences.getString("customer_id", ""));
				multiPart.addPart("addressable_id", new StringBody(customer_id));
				multiPart.addPart("addressable_type", new StringBody("Customer"));
			} else {
				Logger.debug("<<<<<<<< addressableType >>>>>>>> In CompleteEstimateTask = "
						+ addressable_type);
				Logger.debug("<<<<<<<< addressableId >>>>>>>>  In CompleteEstimateTask = "
						+ customer_id);
				multiPart.addPart("addressable_id", new StringBody(customer_id));
				// Any type other than "Customer" is sent as "Invoice", with the id chosen by
				// doSaveDesignPhotoUpload.
				multiPart.addPart("addressable_type", new StringBody("Invoice"));
			}
			
			post.setEntity(multiPart);
			HttpResponse response = client.execute(post, localContext);
			if (null != response) {
				InputStream inputStream = response.getEntity().getContent();
				StatusHandler statusHandler = new StatusHandler();
				strResponse = statusHandler.parseResponse(inputStream);
				Logger.debug("<<<<<<<< strResponse >>>>>>>>  In CompleteEstimateTask  ==" + strResponse);
			}
		} catch (Exception e) {
			Logger.debug("Error----------" + e.getMessage());
		}

		return strResponse;
	}

	/**
	 * CheckIn API
	 * 
	 * @param uploaderModel
	 *            UploaderModel
	 * @return CheckInModel
	 */
	private CheckInModel uploadCheckinStatus(UploaderModel uploaderModel) {

		// This sends the row's JSON as a POST to the check-in request, with the row's server URL
		// override applied when it is present.
		AbstractApiModel checkInApiCallModel = ApiModelForRequest.getInstance().getCheckInApiCallModel(uploaderModel.getJsonParams());

		if (null != uploaderModel.getServerBaseUrl() &&  !uploaderModel.getServerBaseUrl().equalsIgnoreCase("")) {
			Logger.debug("uploaderModel.getServerBaseUrl()========>"+uploaderModel.getServerBaseUrl());

			checkInApiCallModel
			.setRequestUrl(uploaderModel.getServerBaseUrl());
		}

		InputStream inputStream = apiCall.xmlFromUrlPostRequest(checkInApiCallModel);
		if (null != inputStream) {
			CheckInXmlHandler checkInXmlHandler = new CheckInXmlHandler();
			// The caller deletes the row only when this model's status equals "Success". A null
			// return, meaning no response, leaves the row queued.
			CheckInModel checkInModel = checkInXmlHandler.parse(inputStream);
			return checkInModel;
		}
		return null;
	}

}
