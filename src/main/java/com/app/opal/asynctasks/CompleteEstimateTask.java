/*
 * Finishes a workorder's estimate in the background and sends safety inspections, signature
 * images, up to three invoices, card payments and door measurements to the server. Any request
 * that cannot be sent goes into a local uploader table to be retried later. The constructor reads
 * the sales tax group, estimate headers, offers and (except for estimate-only jobs) payment cards
 * from the database. setParameters and setListener must be called before execute. doInBackground
 * runs its steps in a fixed order. Every queue path sets the shared isApiCallFail flag, and
 * onPostExecute prints the invoice and then starts CompleteJobAsyncTask or calls the listener.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.DoorMeasurementDao;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.InitialStatementDao;
import com.app.opal.dao.InvoiceDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.QuestionDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.SignatureDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.listeners.OnEstimateListener;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomDoorMeasurementAnswers;
import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.models.DoorMeasurement;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.InitialStatement;
import com.app.opal.models.LocationModel;
import com.app.opal.models.PaymentCardModel;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.models.SaveEstimateModel;
import com.app.opal.models.SignatureModel;
import com.app.opal.models.UploadOffline;
import com.app.opal.models.UploaderModel;
import com.app.opal.models.WorkorderStatus;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.utils.NetworkUtils;
import com.app.opal.utils.PrintInvoiceUtil;
import com.app.opal.xmlhandlers.SaveEstimateHandler;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as a one-shot AsyncTask with no progress or result values. All outcomes travel through
 * fields such as pdfUrl and isApiCallFail, which doInBackground fills and onPostExecute then reads
 * on the UI thread.
 */
public class CompleteEstimateTask extends AsyncTask<Void, Void, Void> {
    /**
     * Payment cards loaded in the constructor for every type except TYPE_INVOICE_ESTIMATE_ONLY.
     * The field stays null for that type, which is why doApplyPaymentWork checks for null and
     * printInvoice passes null for estimate-only jobs.
     */
    ArrayList<PaymentCardModel> dbCardList;
    /**
     * Safety answer headers, one per door of the current workorder, filled by
     * doSafetyQuestionsWork and read only inside that step.
     */
    List<SafetyAnswersHeader> workorderDoorsList;
    /**
     * Set to true by the signature, estimate, email, payment and safety-inspection queue helpers
     * and never reset here. onPostExecute hands it to CompleteJobAsyncTask so the completion step
     * knows some requests are still waiting in a queue.
     */
    public boolean isApiCallFail;
    private Activity activity;
    private APICall apiCall;
    private ProgressDialog progressDialog;
    /**
     * Request bodies for the three invoices built by createJsonObjectsForEstimates: lines of doors
     * with a picked GBB option, lines of doors without a pick, and lines of the WARRANTY SERVICE
     * COMPANY door. Each one stays null when it would have no lines, and a null body is neither
     * sent nor queued.
     */
    private JSONObject checkedJsonObject, uncheckedJsonObject, warrantyServiceJsonObject;
    /**
     * currentInvoiceStatus starts as "0" and is replaced by setParameters; it goes into every
     * invoice's invoice_status. invoiceId is assigned only by the payment JSON builders, which run
     * after the estimate step. pdfUrl comes from a successful save reply and is what the listener
     * or CompleteJobAsyncTask receives.
     */
    private String currentInvoiceStatus = "0", invoiceId = "", pdfUrl = "";
    private BasicCustomer basicCustomer;
    private Address address;
    private Email dbEmail;
    /**
     * Forwarded unchanged to CompleteJobAsyncTask for estimate-only jobs; no code in this class
     * branches on it.
     */
    private boolean isEmailButtonPressed;
    private OnEstimateListener estimateListener;
    private LocationModel locationModel;
    private SalesTaxGroup salesTaxGroup;
    private ArrayList<EstimateHeader> estimateHeaderList;
    private ArrayList<EstimateOffer> totalEstimateOfferList;
    private String strWorkorderId;
    private AppPreferences appPreferences;
    /**
     * Compared with Constants.TYPE_INVOICE_ESTIMATE_ONLY throughout. That type skips card loading
     * and payments and uploads photos with the unchecked invoice. It also records the unchecked
     * invoice's number and email status, and ends in CompleteJobAsyncTask instead of the listener.
     */
    private int estimateType;
    /**
     * When non-null, every invoice goes to the update-invoice API carrying this id, and line items
     * carry their existing ids. Payments whose card already has a payment id then use the
     * update-payment API.
     */
    private String openInvoiceId;
    /**
     * When false, onPostExecute clears pdfUrl for estimate-only jobs, and the unchecked invoice's
     * URL is never taken as pdfUrl.
     */
    private boolean isDownloadCheck;
    /**
     * Added as transaction_id to each payload when non-empty. saveDesignImageUplaod overwrites it
     * from the "transaction_id" preference, so any JSON built after a photo upload uses the stored
     * value.
     */
    private String transactionId;
    /**
     * Eight fixed signature names of the form signature_<work_order_id>_<n>.jpg for n from 1 to 8.
     * getFilecount counts which of them exist, and doSignUpload puts them ahead of the
     * per-statement names.
     */
    private String[] filename = {"signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_1" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_2" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_3" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_4" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_5" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_6" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_7" + ".jpg",
            "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_8" + ".jpg"};

    /**
     * Runs the database reads on the caller's thread before execute, so the background steps work
     * from a snapshot. The snapshot holds the tax group, the estimate headers, this workorder's
     * offers and, unless the type is estimate-only, the card list.
     */
    public CompleteEstimateTask(Activity activity, String strWorkorderId, int estimateType, String transactionId, String openInvoiceId) {
        this.activity = activity;
        this.strWorkorderId = strWorkorderId;
        this.estimateType = estimateType;
        apiCall = new APICall();
        appPreferences = AppPreferences.getAppPreferences(activity);
        this.transactionId = transactionId;
        this.openInvoiceId = openInvoiceId;
        getSalesTaxGroupInfo();
        getAllEstimateHeaderDetails();
        getAllEstimateDetails();
        // Estimate-only jobs never load cards, so dbCardList stays null and no payment is sent or
        // deleted for them in the background step.
        if (estimateType != Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
            getCardListFromDB();
        }
    }

    /**
     * Must be called before execute. createJsonObjectsForEstimates dereferences locationModel
     * without a null check, address and dbEmail are optional, and the other values feed the
     * invoice JSON and the completion task.
     */
    public void setParameters(BasicCustomer basicCustomer, Address address, Email dbEmail, LocationModel locationModel, String currentInvoiceStatus,
                              boolean isEmailButtonPressed) {
        this.basicCustomer = basicCustomer;
        this.address = address;
        this.dbEmail = dbEmail;
        this.locationModel = locationModel;
        this.currentInvoiceStatus = currentInvoiceStatus;
        this.isEmailButtonPressed = isEmailButtonPressed;
    }

    /**
     * Also decides whether the unchecked invoice's URL may replace the checked one in
     * doSaveEstimateWork, so set it before execute.
     */
    public void setDownloadCheck(boolean isDownloadCheck) {
        this.isDownloadCheck = isDownloadCheck;
    }

    /**
     * Required for every type except estimate-only, because onPostExecute calls onSuccess on it
     * without a null check.
     */
    public void setListener(OnEstimateListener estimateListener) {
        this.estimateListener = estimateListener;
    }

    /**
     * Shows a progress dialog that cannot be cancelled, and only while the activity is alive;
     * onPostExecute dismisses it under the same check.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (activity != null && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage("Saving estimate... ");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        // The order of these steps matters. The estimate step passes the new invoice number to
        // updateWorkorderStatus, and the payment JSON later reads the invoice number from the
        // workorder status row, so payments must follow the estimate save.
        doSafetyQuestionsWork();
        doSignUpload();
        doSaveEstimateWork();
        // Estimate-only jobs carry no card list, so the payment step is skipped for them.
        if (estimateType != Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
            doApplyPaymentWork();
        }
        // Door measurements go last. Online ones are sent through separate ApiCallAsyncTask
        // instances that this task does not wait for.
        saveDoorMeasurementForm();

        return null;
    }

    /**
     * Writes the invoice to storage through PrintInvoiceUtil, using the offers snapshot; the card
     * list is left out for estimate-only jobs. IO failures are only printed, so a missing printout
     * does not stop the completion flow.
     */
    private void printInvoice() {
        try {
            PrintInvoiceUtil printInvoiceUtil = new PrintInvoiceUtil(activity, strWorkorderId);
            if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
                printInvoiceUtil.setAllParameters(locationModel, basicCustomer, address, dbEmail, totalEstimateOfferList, null);
            } else {
                printInvoiceUtil.setAllParameters(locationModel, basicCustomer, address, dbEmail, totalEstimateOfferList, dbCardList);
            }
            printInvoiceUtil.saveInvoiceDataOnSdcard();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        try {
            // The dismissal is guarded by the activity state and wrapped in try/catch, so a
            // finished activity cannot abort the rest of onPostExecute.
            if (progressDialog != null && progressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before either branch, so the workorder's invoice type is updated whatever happened
        // during the uploads.
        updateInvoiceType();
        if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
            // Without the download option, CompleteJobAsyncTask gets a null URL instead of the
            // checked invoice's PDF.
            if (!isDownloadCheck) {
                pdfUrl = null;
            }
            printInvoice();
            // The follow-up task receives isApiCallFail and the transaction id so it can account
            // for queued requests. It runs on the thread-pool executor rather than the default
            // serial one.
            CompleteJobAsyncTask completeJobAsyncTask = new CompleteJobAsyncTask(activity, strWorkorderId, null, "Updating workorder status, please wait...");
            completeJobAsyncTask.setParameters(basicCustomer, isEmailButtonPressed, pdfUrl, isApiCallFail, transactionId,
                    estimateType);
            completeJobAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            // For other types the listener gets pdfUrl: the checked invoice's URL, or, with the
            // download option, the unchecked invoice's URL when that later save succeeded. It
            // stays "" when neither save succeeded.
            printInvoice();
            estimateListener.onSuccess(pdfUrl);
        }
        // The workorder's card rows are removed after both branches, whether the payments were
        // sent or queued; queued payments already hold their JSON in the uploader table.
        deleteCardListFromDB();
    }

    /**
     * Returns the names of all regular files in the Sign directory and stores in
     * CommonUtils.signCount how many of the eight fixed names are among them. Example: a directory
     * holding signature_W_1.jpg, signature_W_3.jpg and notes.txt returns three names and sets
     * signCount to 2.
     */
    private ArrayList<String> getFilecount() {
        ArrayList<String> countName = new ArrayList<String>();
        File rootPath = Environment.getExternalStorageDirectory().getAbsoluteFile();
        File dir = new File(rootPath, "/com.app.opal/Sign/");
        int countNumber = 0;
        // dir.list() is null when the directory is missing or unreadable; then an empty list is
        // returned and signCount becomes 0.
        if (dir.list() != null) {
            if (dir.list().length > 0) {
                int fileCount = dir.listFiles().length;
                if (fileCount > 0) {
                    for (File file : dir.listFiles()) {
                        if (file.isFile()) {
                            String Name = file.getName();
                            countName.add(Name);
                        }
                    }
                    // Only the eight fixed names are counted; per-statement signature files are
                    // returned but not counted.
                    for (int i = 0; i < filename.length; i++) {
                        if (countName.contains(filename[i])) {
                            countNumber += 1;
                            Logger.debug("count Name====>" + countNumber);
                        }
                    }
                }
            }
        }
        CommonUtils.signCount = countNumber;
        return countName;
    }

    /**
     * Reads initial statements for the location in the "workorder_location_id" preference. Each
     * statement with a non-empty id adds one more signature name in doSignUpload.
     */
    private ArrayList<InitialStatement> getInitialStatementsFromDB() {
        InitialStatementDao dao = new InitialStatementDao(activity);
        ArrayList<InitialStatement> list = new ArrayList<InitialStatement>();
        dao.openDb();
        list = dao.getInitialStatementsList(appPreferences.getString("workorder_location_id", ""));
        dao.closeDB();
        return list;
    }

    /**
     * Uploads each signature image found in the Sign directory. A candidate is sent or queued only
     * if getFilecount saw it on disk. Any queued file sets the workorder status to "IN QUEUE",
     * otherwise to "YES"; with an empty directory the status is not touched.
     */
    private void doSignUpload() {
        ArrayList<String> fileCount = new ArrayList<String>();
        fileCount = getFilecount();

        if (fileCount.size() > 0) {
            ArrayList<String> fileList = new ArrayList<String>();
            for (int i = 0; i < filename.length; i++) {
                fileList.add(filename[i]);
            }
            // Candidates after the fixed eight are signature_<work_order_id>_<statementId>.jpg,
            // one per statement. Example: statements 12 and 15 add two names, so the loop checks
            // ten names.
            ArrayList<InitialStatement> initialStatementList = getInitialStatementsFromDB();
            if (initialStatementList != null && initialStatementList.size() > 0) {
                for (InitialStatement initialStatement : initialStatementList) {
                    String statementId = initialStatement.getId();
                    if (statementId != null && !statementId.equals("")) {
                        String name = "signature_" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "") + "_" + statementId + ".jpg";
                        Logger.debug("File Name ==========>" + name);
                        fileList.add(name);
                    }
                }
            }
            boolean apiCallFail = false;
            for (int i = 0; i < fileList.size(); i++) {
                // Network availability is checked again for each file, so a connection lost midway
                // queues the remaining files without trying them.
                if (activity == null || !NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                    if (fileCount.contains(fileList.get(i))) {
                        String url = AbstractApiModel.SERVER_BASE_API_URL + AbstractApiModel.SAVE_SIGNATURE;
                        addSignatureApiCallFail(fileList.get(i), url);
                        apiCallFail = true;
                    }
                } else {
                    if (fileCount.contains(fileList.get(i))) {
                        if (uploadSigntures(fileList.get(i))) {
                            apiCallFail = true;
                        }
                    }
                }
            }
            // Every estimate-type branch writes the same value, so the status depends only on
            // whether some signature ended up queued.
            if (apiCallFail) {
                if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
                    updateWorkorderStatus(strWorkorderId, null, null, "IN QUEUE");
                } else if (estimateType == 3) {
                    updateWorkorderStatus(strWorkorderId, null, null, "IN QUEUE");
                } else {
                    updateWorkorderStatus(strWorkorderId, null, null, "IN QUEUE");
                }
            } else {
                if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
                    updateWorkorderStatus(strWorkorderId, null, null, "YES");
                } else if (estimateType == 3) {
                    updateWorkorderStatus(strWorkorderId, null, null, "YES");
                } else {
                    updateWorkorderStatus(strWorkorderId, null, null, "YES");
                }
            }
        }
    }

    /**
     * Returns true when the signature was queued for a retry, either because the image would not
     * decode or because the reply was null or "Failure". Returns false when the upload succeeded,
     * or when the file no longer exists, which queues nothing.
     */
    private boolean uploadSigntures(String fileName) {
        File imgFile;
        String url = AbstractApiModel.SERVER_BASE_API_URL + AbstractApiModel.SAVE_SIGNATURE;
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = rootPath + "/com.app.opal/Sign/" + fileName;
        imgFile = new File(rootPath);
        if (imgFile.exists()) {
            Bitmap image = null;
            image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            if (image != null) {
                String strResponse = signatureImageUplaod(url, image, fileName);
                if (strResponse != null && !strResponse.equalsIgnoreCase("Failure")) {
                    // The local file is deleted only after a reply other than "Failure", so a
                    // failed upload keeps the image for the queued retry.
                    deleteSignAfterUpload(fileName);
                    Logger.debug("signatureImageUplaod====>" + strResponse);
                } else {
                    addSignatureApiCallFail(fileName, url);
                    return true;
                }
            } else {
                addSignatureApiCallFail(fileName, url);
                return true;
            }
        }
        return false;
    }

    private void deleteSignAfterUpload(String fileName) {
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        rootPath = rootPath + "/com.app.opal/Sign/" + fileName;
        File imgFile1 = new File(rootPath);
        if (imgFile1.exists()) {
            imgFile1.delete();
        }
    }

    /**
     * Records the file name, workorder, endpoint and, when both are non-empty, the employee and
     * session ids in the signature table so the image can be resent. The file stays in the Sign
     * directory.
     */
    private void addSignatureApiCallFail(String fileName, String url) {
        SignatureDao dao = new SignatureDao(activity);
        dao.openDb();
        SignatureModel model = new SignatureModel();
        model.setName(fileName);
        model.setWorkorderId(strWorkorderId);
        model.setServerBaseUrl(url);
        String employeeId = AppPreferences.getAppPreferences(activity).getString("login_employee_id", "");
        String mobileSessionId = AppPreferences.getAppPreferences(activity).getString("mobile_session_id", "");
        if (employeeId != null && !employeeId.equals("") && mobileSessionId != null && !mobileSessionId.equals("")) {
            model.setEmployeeId(employeeId);
            model.setMobileSessionId(mobileSessionId);
        }
        dao.insertSignatureInfo(model);
        dao.closeDB();
        isApiCallFail = true;
    }

    /**
     * Posts the signature as a multipart form, with datafile holding the image bytes under the
     * given name and signature_name repeating that name. The reply status is parsed by
     * StatusHandler; any exception is logged and leaves the result null, which the caller treats
     * as a failure.
     */
    private String signatureImageUplaod(String url, Bitmap bitmap, String fileName) {
        String strResponse = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The bitmap is re-encoded as JPEG at quality 100, so the bytes sent are not the
            // stored file's bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] data = stream.toByteArray();
            ByteArrayBody contentPart = new ByteArrayBody(data, fileName);
            entity.addPart("datafile", contentPart);
            entity.addPart("signature_name", new StringBody(fileName));
            String empID = AppPreferences.getAppPreferences(activity).getString("login_employee_id", "");
            String mobileSessionID = AppPreferences.getAppPreferences(activity).getString("mobile_session_id", "");
            // Employee, session, transaction and customer id parts are added only when both the
            // employee id and the session id are non-empty.
            if (empID != null && !empID.equals("")) {
                if (mobileSessionID != null && !(mobileSessionID.equals(""))) {
                    entity.addPart("employee_id", new StringBody(empID));
                    entity.addPart("mobile_session_id", new StringBody(mobileSessionID));
                    if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                        entity.addPart("transaction_id", new StringBody(transactionId));
                    }
                    if (basicCustomer != null && (basicCustomer.getId() != null && !basicCustomer.getId().equals(""))) {
                        Logger.debug("Key -------->idValue------->" + basicCustomer.getId());
                        entity.addPart("id", new StringBody(basicCustomer.getId()));
                    }
                }
            }
            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            if (response != null) {
                HttpEntity resEntity = response.getEntity();
                InputStream inputStream = resEntity.getContent();
                StatusHandler handler = new StatusHandler();
                strResponse = handler.parseResponse(inputStream);
                if (strResponse != null && strResponse.equalsIgnoreCase("Failure")) {
                }
            }
        } catch (Exception e) {
            Logger.debug("Error----------" + e.getMessage());
        }
        return strResponse;
    }

    /**
     * Joins all lines of the stream with no separator and closes it. Example: lines "a" and "b"
     * yield "ab".
     */
    public static String convertStreamToString(InputStream is)
            throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        is.close();
        return sb.toString();
    }
    //---------------------------------------- Start Safety Question Work -----------------

    private void doSafetyQuestionsWork() {
        // The header DAO stays open for the whole step. Each door's answers come from
        // SafetyAnswersDao through getOfflineSafetyAnswers.
        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
        safetyAnswersHeaderDao.openDb();
        /* getting all doors for current workOrder */
        workorderDoorsList = safetyAnswersHeaderDao.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
        if (workorderDoorsList != null) {
            // Online, each door is sent directly. Doors whose type is neither TYPE_DOOR_NEW nor
            // TYPE_DOOOR_OLD are left untouched.
            if (activity != null && NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(activity);
                safetyAnswersDao.openDb();
                for (SafetyAnswersHeader doorObject : workorderDoorsList) {
                    // door type 1 needs a new inspection, door type 2 an update of the existing one
                    if (doorObject.getDoorType() == Constants.TYPE_DOOR_NEW) {
                        List<SafetyAnswers> answersList = doorObject.getOfflineSafetyAnswers(safetyAnswersDao);
                        if (answersList != null) {
                            addSafetyInspection(doorObject, answersList, Constants.TYPE_DOOR_NEW);
                        }
                    } else if (doorObject.getDoorType() == Constants.TYPE_DOOOR_OLD) {
                        List<SafetyAnswers> answersList = doorObject.getOfflineSafetyAnswers(safetyAnswersDao);
                        if (answersList != null) {
                            updateSafetyInspection(doorObject, answersList, Constants.TYPE_DOOOR_OLD);
                        }
                    }
                }
                safetyAnswersDao.closeDB();
            } else {
                // Offline, the same bodies are built and written straight to the uploader queue,
                // using the URL of the request model; no network call is made.
                if (workorderDoorsList.size() > 0) {
                    SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(activity);
                    safetyAnswersDao.openDb();
                    // offline: queue the inspection requests for later upload
                    for (SafetyAnswersHeader doorObject : workorderDoorsList) {
                        if (doorObject.getDoorType() == Constants.TYPE_DOOR_NEW) {
                            List<SafetyAnswers> answersList = doorObject.getOfflineSafetyAnswers(safetyAnswersDao);
                            if (answersList != null) {
                                // getJsonForAddSafetyInspection never returns null, so every new
                                // door with answers is queued.
                                JSONObject addSafetyInspectionJson = getJsonForAddSafetyInspection(doorObject, answersList);
                                if (addSafetyInspectionJson != null) {
                                    AbstractApiModel addInspectionApiCall = ApiModelForRequest.getInstance()
                                            .getAddSafetyInspectionsApiCallModel(addSafetyInspectionJson.toString());
                                    addOrUpdateSafetyInspectionApiCallFail(doorObject, answersList, Constants.TYPE_DOOR_NEW, addInspectionApiCall.getRequestUrl());
                                }
                            }
                        } else if (doorObject.getDoorType() == Constants.TYPE_DOOOR_OLD) {
                            List<SafetyAnswers> answersList = doorObject.getOfflineSafetyAnswers(safetyAnswersDao);
                            if (answersList != null) {
                                // The update body is null when no answer and no tech comment
                                // changed; then nothing is queued for that door.
                                JSONObject updateJsonForUpdateSafetyInspection = getJsonForUpdateSafetyInspection(doorObject, answersList);
                                Logger.debug("parameter for safety inspection" + updateJsonForUpdateSafetyInspection);
                                if (updateJsonForUpdateSafetyInspection != null) {
                                    AbstractApiModel apiCallModelofUpdateInspection = ApiModelForRequest.getInstance()
                                            .getUpdateSafetyInspectionApiCallModel(updateJsonForUpdateSafetyInspection.toString());
                                    addOrUpdateSafetyInspectionApiCallFail(doorObject, answersList, Constants.TYPE_DOOOR_OLD,
                                            apiCallModelofUpdateInspection.getRequestUrl());

                                }
                            }
                        }
                    }
                    safetyAnswersDao.closeDB();
                }
            }
        }
        safetyAnswersHeaderDao.closeDB();
    }

    //---------------------------------------- End Safety Question Work -----------------
    private SaveEstimateModel saveEstimate(AbstractApiModel apiCallModel, int invoiceType) {
        // Sends the invoice JSON as a PUT and parses the XML reply. The model is returned as
        // parsed, including a "Failure" status or null, and the caller decides whether to queue
        // it.
        Logger.debug("Save estimate parameters" + apiCallModel.getPostJsonString());
        InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiCallModel);
        SaveEstimateModel saveEstimateModel = null;
        if (inputStream != null) {
            SaveEstimateHandler saveEstimateHandler = new SaveEstimateHandler();
            saveEstimateModel = saveEstimateHandler.parse(inputStream);
            // getStatus() is dereferenced without a null check, so the handler must always set a
            // status on a returned model.
            if (saveEstimateModel != null && !saveEstimateModel.getStatus().equalsIgnoreCase("Failure")) {
                Logger.debug("saveEstimateModel:====" + saveEstimateModel.getStatus());
                Logger.debug("saveEstimateModel:====" + saveEstimateModel.getId());
                Logger.debug("saveEstimateModel:====" + saveEstimateModel.getUrl());
            }
        }
        // A failed save is queued once, by the caller's add*EstimateFail with its email invoice.
        return saveEstimateModel;
    }

    /**
     * Sets isApiCallFail and queues one uploader row for each non-null body. Type 0 queues the
     * checked body; any other type queues the unchecked and warranty bodies.
     */
    private void addSaveEstimateApiCallFail(int invoiceType, String url) {
        isApiCallFail = true;
        if (invoiceType == 0) {
            if (checkedJsonObject != null) {
                UploaderModel uploaderModel = new UploaderModel();
                uploaderModel.setWorkorderId(strWorkorderId);
                uploaderModel.setJsonParams(checkedJsonObject.toString());
                uploaderModel.setUploaderType("queue_save_estimate_checked");
                uploaderModel.setServerBaseUrl(url);
                uploaderJsonStringForDB(uploaderModel);
            }
        } else {
            if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY && invoiceType == 1) {

                if (uncheckedJsonObject != null) {

                    UploaderModel uploaderModel = new UploaderModel();
                    uploaderModel.setWorkorderId(strWorkorderId);
                    uploaderModel.setJsonParams(uncheckedJsonObject.toString());
                    uploaderModel.setUploaderType("queue_save_estimate_unchecked");
                    uploaderModel.setServerBaseUrl(url);
                    uploaderJsonStringForDB(uploaderModel);
                }
                if (warrantyServiceJsonObject != null) {
                    UploaderModel uploaderModel = new UploaderModel();
                    uploaderModel.setWorkorderId(strWorkorderId);
                    uploaderModel.setJsonParams(warrantyServiceJsonObject.toString());
                    uploaderModel.setUploaderType("queue_save_estimate_warranty");
                    uploaderModel.setServerBaseUrl(url);
                    uploaderJsonStringForDB(uploaderModel);
                }
            } else {
                if (uncheckedJsonObject != null) {
                    UploaderModel uploaderModel = new UploaderModel();
                    uploaderModel.setWorkorderId(strWorkorderId);
                    uploaderModel.setJsonParams(uncheckedJsonObject.toString());
                    uploaderModel.setUploaderType("queue_save_estimate_unchecked");
                    uploaderModel.setServerBaseUrl(url);
                    uploaderJsonStringForDB(uploaderModel);
                }
                if (warrantyServiceJsonObject != null) {
                    UploaderModel uploaderModel = new UploaderModel();
                    uploaderModel.setWorkorderId(strWorkorderId);
                    uploaderModel.setJsonParams(warrantyServiceJsonObject.toString());
                    uploaderModel.setUploaderType("queue_save_estimate_warranty");
                    uploaderModel.setServerBaseUrl(url);
                    uploaderJsonStringForDB(uploaderModel);
                }
            }
        }
    }

    /**
     * Each caller in this class fills one of the three value arguments and passes null for the
     * other two. Examples: the signature step sets the workorder status, the estimate step the
     * invoice number, the email step the email status.
     */
    private void updateWorkorderStatus(String strWorkorderId, String invoiceNo, String emailStatus, String workOrderStatus) {
        ScheduleDao myJobsScheduleDao = new ScheduleDao(activity);
        myJobsScheduleDao.openDb();
        myJobsScheduleDao.updateWorkorderStatus(strWorkorderId, invoiceNo, emailStatus, workOrderStatus);
        myJobsScheduleDao.closeDB();
    }

    //------------------------------------- queue failed estimate uploads ------------
    private void addCheckedEstimateFail(String url) {
        // Queues the checked body and an email request for it. checkedJsonObject is non-null here,
        // because doSaveEstimateWork calls this only inside its non-null check.
        isApiCallFail = true;
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(checkedJsonObject.toString());
        uploaderModel.setUploaderType("queue_save_estimate_checked");
        uploaderModel.setServerBaseUrl(url);
        uploaderJsonStringForDB(uploaderModel);

        /* Add Email Invoice Queue */
        AbstractApiModel emailApiCall = ApiModelForRequest.getInstance().getEmailInvoiceApiCallModel(getJsonOfEmailInvoiceApi(invoiceId));
        // The email body is built from the invoiceId field, which the payment builders only fill
        // later in doInBackground. The queued email therefore carries whatever that field holds at
        // this point.
        addEmailInvoiceApiCallFail(invoiceId, 0, emailApiCall.getRequestUrl());
    }

    /**
     * Works like the checked variant on the unchecked body, but with email type 1, so the email
     * row is tagged as the unchecked invoice email.
     */
    private void addUnCheckedEstimateFail(String url) {
        isApiCallFail = true;
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(uncheckedJsonObject.toString());
        uploaderModel.setUploaderType("queue_save_estimate_unchecked");
        uploaderModel.setServerBaseUrl(url);
        uploaderJsonStringForDB(uploaderModel);

        /* Add Email Invoice Queue */
        AbstractApiModel emailApiCall = ApiModelForRequest.getInstance().getEmailInvoiceApiCallModel(getJsonOfEmailInvoiceApi(invoiceId));
        addEmailInvoiceApiCallFail(invoiceId, 1, emailApiCall.getRequestUrl());
    }

    /**
     * Warranty invoices are queued without an email request; doSaveEstimateWork never emails them
     * either.
     */
    private void addWarrantyEstimateFail(String url) {
        isApiCallFail = true;
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(warrantyServiceJsonObject.toString());
        uploaderModel.setUploaderType("queue_save_estimate_warranty");
        uploaderModel.setServerBaseUrl(url);
        uploaderJsonStringForDB(uploaderModel);
    }

    /**
     * Uploads the workorder's saved design photos after an invoice save succeeded. On a null,
     * "Failed" or "Failure" reply the row and the file are kept. On success both are deleted, so a
     * later run sees only photos not yet uploaded.
     */
    private void doSavePhotoUploade(String workorderId, String invoiceId) {

        String strresponse = null;

        String url = AbstractApiModel.SERVER_BASE_API_URL + AbstractApiModel.SAVE_PHOTO_URL;
        String fileName;
        ArrayList<String> saveDesignList = new ArrayList<String>();
        SaveDesignDao saveDesignDao = new SaveDesignDao(activity);
        saveDesignDao.openDb();
        // The DAO is closed right after reading and reopened for each deletion, so it is never
        // held open during a network call.
        List<SaveDesignModel> entries = saveDesignDao.getSavesDesignForWorkOrderId(workorderId);
        saveDesignDao.closeDB();
        if (entries != null) {
            if (entries.size() > 0) {
                for (int i = 0; i < entries.size(); i++) {
                    Logger.debug("*** entries.get(i).getAddressable_Type() *** " + entries.get(i).getAddressable_Type());
                    Logger.debug("*** entries.get(i).getImage_Local_Path() *** " + entries.get(i).getImage_Local_Path());
                    Logger.debug("*** entries.get(i).getImage_Name() *** " + entries.get(i).getImage_Name());
                    Logger.debug("*** entries.get(i).getWorkOrder_ID() *** " + entries.get(i).getWorkOrder_ID());

                    String id;
                    // Photos of type "Customer" are attached to the workorder's customer id from
                    // ScheduleDao; all others to the invoice id just returned by the save.
                    if (entries.get(i).getAddressable_Type().equalsIgnoreCase("Customer")) {
                        ScheduleDao scheduleDao = new ScheduleDao(activity);
                        scheduleDao.openDb();
                        id = scheduleDao.getCustomerID(workorderId);
                        scheduleDao.closeDB();
                    } else {
                        id = invoiceId;
                    }
                    File imgFile;

                    imgFile = new File(entries.get(i).getImage_Local_Path());
                    // Rows whose image file is missing are only logged and stay in the table.
                    if (imgFile.getAbsoluteFile().exists()) {
                        Logger.debug("imgFile.getAbsoluteFile().exists() IF " + imgFile.getAbsoluteFile().exists());

                        Bitmap image;

                        image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                        if (image != null) {
                            fileName = entries.get(i).getImage_Name() + ".jpg";
                            strresponse = saveDesignImageUplaod(url, image, fileName, entries.get(i).getAddressable_Type(),
                                    id);
                            Logger.debug("<====== Save Photo api response ======> " + strresponse);

                            if (strresponse == null || strresponse.equalsIgnoreCase("Failed")
                                    || strresponse.equalsIgnoreCase("Failure")) {

                            } else {
                                saveDesignDao = new SaveDesignDao(activity);
                                saveDesignDao.openDb();
                                int deletedRws = saveDesignDao.deletePhotos(entries.get(i).getImage_Name(), workorderId);
                                Logger.debug("Rows deleted" + deletedRws);
                                saveDesignDao.closeDB();

                                String pathToDeleteImage = entries.get(i).getImage_Local_Path();
                                File imgFile1 = new File(pathToDeleteImage);
                                if (imgFile1.exists()) {
                                    imgFile1.delete();
                                }

                            }
                        }

                    } else {
                        Logger.debug("imgFile.getAbsoluteFile().exists() ELSEs" + imgFile.getAbsoluteFile().exists());
                    }
                }
            }
        }
    }

    /**
     * Builds the multipart photo upload with datafile, name, the employee and session ids when
     * both exist, addressable_id and addressable_type. The status text parsed by StatusHandler is
     * returned, or null after any exception.
     */
    private String saveDesignImageUplaod(String url, Bitmap bitmap, String fileName, String addressable_Type, String id1) {
        String strResponse = null;
        try {
            Logger.debug("<<<<<<<< url >>>>>>>>  In CompleteEstimateTask = " + url);
            Logger.debug("<<<<<<<< fileName >>>>>>>> In CompleteEstimateTask = " + fileName);

            HttpClient httpClient = new DefaultHttpClient();
            HttpContext localContext = new BasicHttpContext();
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] data = stream.toByteArray();
            ByteArrayBody contentPart = new ByteArrayBody(data, fileName);
            entity.addPart("datafile", contentPart);
            entity.addPart("name", new StringBody(fileName));

            String empID = AppPreferences.getAppPreferences(activity).getString("login_employee_id", "");
            String mobileSessionID = AppPreferences.getAppPreferences(activity).getString("mobile_session_id", "");
            if (empID != null && !empID.equals("")) {
                if (mobileSessionID != null && !(mobileSessionID.equals(""))) {
                    entity.addPart("employee_id", new StringBody(empID));
                    entity.addPart("employee_id", new StringBody(empID));
                    entity.addPart("mobile_session_id", new StringBody(mobileSessionID));
                    // Reads the transaction id from preferences into the task field. This replaces
                    // the constructor's value for the rest of the run, including later payment and
                    // door measurement JSON.
                    transactionId = appPreferences.getString("transaction_id", "");
                    if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                        entity.addPart("transaction_id", new StringBody(transactionId));
                    }
                    Logger.debug("<<<<<<<< empID >>>>>>>> In CompleteEstimateTask = " + empID);
                    Logger.debug("<<<<<<<< transactionId >>>>>>>> In CompleteEstimateTask = " + transactionId);
                }
            }
            // addressable_Type is dereferenced without a null check, so each SaveDesignModel
            // passed here must carry a type.
            if (addressable_Type.equalsIgnoreCase("Customer")) {
                Logger.debug("<<<<<<<< addressableType >>>>>>>> In CompleteEstimateTask = " + addressable_Type);
                Logger.debug("<<<<<<<< addressableId >>>>>>>>  In CompleteEstimateTask = "
                        + appPreferences.getString("customer_id", ""));

                entity.addPart("addressable_id", new StringBody(id1));
                entity.addPart("addressable_type", new StringBody("Customer"));
            } else {
                Logger.debug("<<<<<<<< addressableType >>>>>>>> In CompleteEstimateTask = " + addressable_Type);
                Logger.debug("<<<<<<<< addressableId >>>>>>>>  In CompleteEstimateTask = " + id1);

                entity.addPart("addressable_id", new StringBody(id1));
                // The type sent is "Customer", "DoorMeasurement" or, for any other stored type,
                // "Invoice". Example: a stored type "Estimate" is sent as "Invoice".
                if (addressable_Type.equalsIgnoreCase("DoorMeasurement")) {
                    entity.addPart("addressable_type", new StringBody("DoorMeasurement"));
                } else
                    entity.addPart("addressable_type", new StringBody("Invoice"));
            }
            entity.addPart("employee_id", new StringBody(empID));

            httpPost.setEntity(entity);
            HttpResponse response = httpClient.execute(httpPost, localContext);
            if (response != null) {
                HttpEntity resEntity = response.getEntity();
                InputStream inputStream = resEntity.getContent();
                StatusHandler handler = new StatusHandler();
                strResponse = handler.parseResponse(inputStream);
                Logger.debug("<<<<<<<< strResponse >>>>>>>>  In CompleteEstimateTask  ==" + strResponse);

            }
        } catch (Exception e) {
            Logger.debug("Error----------" + e.getMessage());
        }
        return strResponse;
    }

    /**
     * Reads the stream as ISO-8859-1 through an 8-character buffer and appends a newline after
     * every line, the last one included. Returns "" on any error. Example: lines x and y give
     * "x\ny\n".
     */
    public String getJsonStringFromInputstream(InputStream is) {
        String json;
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"),
                    8);
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            json = sb.toString();
            return json;
        } catch (Exception e) {
            Logger.debug("Buffer Error "
                    + "Error converting result " + e.toString());
            return "";
        }
    }
    //------------------------------------- ### Start Save Estimate API Calling ###------------

    private void doSaveEstimateWork() {
        // Each of the three bodies follows the same pattern: pick update or create from
        // openInvoiceId, send it when the network is up, and queue it when offline or on failure.
        // A save counts as successful when the parsed model is non-null and its status is not
        // "Failure".
        createJsonObjectsForEstimates();
        SaveEstimateModel checkedSaveEstimateModel = null, unCheckedSaveEstimateModel = null, warrantyServiceEstimateModel = null;
        if (checkedJsonObject != null) {

            AbstractApiModel apiCallModelofChecdkEstimate;
            //Update the existing invoice
            if (openInvoiceId != null) {
                apiCallModelofChecdkEstimate = ApiModelForRequest.getInstance().getUpdateInvoicesApiCallModel(
                        checkedJsonObject.toString());
            }
            //Creating new invoice
            else {
                apiCallModelofChecdkEstimate = ApiModelForRequest.getInstance().getSaveEstimateApiCallModel(
                        checkedJsonObject.toString());
            }
            // The activity null check comes first because NetworkUtils needs a context; a null
            // activity is handled as offline.
            if (activity != null && NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                checkedSaveEstimateModel = saveEstimate(apiCallModelofChecdkEstimate, 0);
                if (checkedSaveEstimateModel != null && !checkedSaveEstimateModel.getStatus().equalsIgnoreCase("Failure")) {

                    // A successful checked save sets pdfUrl and uploads the photos, but sends an
                    // email only when setParameters supplied a non-empty address.
                    pdfUrl = checkedSaveEstimateModel.getUrl();
                    doSavePhotoUploade(strWorkorderId, checkedSaveEstimateModel.getId());

                    if (dbEmail != null && dbEmail.getEmail_address() != null && !dbEmail.getEmail_address().equals("")) {
                        doEmailInvoiceWork(checkedSaveEstimateModel.getId(), 0);
                    }
                } else {
                    addCheckedEstimateFail(apiCallModelofChecdkEstimate.getRequestUrl());
                }

            } else {
                addCheckedEstimateFail(apiCallModelofChecdkEstimate.getRequestUrl());
            }
        }

        if (uncheckedJsonObject != null) {

            AbstractApiModel apiCallModelofUnCheckedEstimate;
            //Update the existing invoice
            if (openInvoiceId != null) {
                apiCallModelofUnCheckedEstimate = ApiModelForRequest.getInstance().getUpdateInvoicesApiCallModel(
                        uncheckedJsonObject.toString());
            }
            //Creating new invoice
            else {
                apiCallModelofUnCheckedEstimate = ApiModelForRequest.getInstance().getSaveEstimateApiCallModel(
                        uncheckedJsonObject.toString());
            }

            if (activity != null && NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                unCheckedSaveEstimateModel = saveEstimate(apiCallModelofUnCheckedEstimate, 1);
                if (unCheckedSaveEstimateModel != null && !unCheckedSaveEstimateModel.getStatus().equalsIgnoreCase("Failure")) {

                    // For other types, photos are uploaded only with the checked invoice, so they
                    // stay in the table when there is no checked body.
                    if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY) {
                        doSavePhotoUploade(strWorkorderId, unCheckedSaveEstimateModel.getId());

                    }
                    // With the download option, the unchecked invoice's URL replaces the checked
                    // one, because this block runs after the checked save.
                    if (isDownloadCheck) {
                        pdfUrl = unCheckedSaveEstimateModel.getUrl();
                    }
                    if (dbEmail != null && dbEmail.getEmail_address() != null && !dbEmail.getEmail_address().equals("")) {
                        doEmailInvoiceWork(unCheckedSaveEstimateModel.getId(), 1);
                    }
                } else {
                    addUnCheckedEstimateFail(apiCallModelofUnCheckedEstimate.getRequestUrl());
                }
            } else {
                addUnCheckedEstimateFail(apiCallModelofUnCheckedEstimate.getRequestUrl());
            }
        }

        // The warranty invoice gets no photo upload, PDF or email; only its failure is acted on.
        if (warrantyServiceJsonObject != null) {
            AbstractApiModel apiCallModelofWarrantyEstimate;
            //Update the existing invoice
            if (openInvoiceId != null) {
                apiCallModelofWarrantyEstimate = ApiModelForRequest.getInstance().getUpdateInvoicesApiCallModel(
                        warrantyServiceJsonObject.toString());

            }
            //Creating new invoice
            else {
                apiCallModelofWarrantyEstimate = ApiModelForRequest.getInstance().getSaveEstimateApiCallModel(
                        warrantyServiceJsonObject.toString());
            }

            if (activity != null && NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                warrantyServiceEstimateModel = saveEstimate(apiCallModelofWarrantyEstimate, 2);
                if (warrantyServiceEstimateModel == null || warrantyServiceEstimateModel.getStatus().equalsIgnoreCase("Failure")) {
                    addWarrantyEstimateFail(apiCallModelofWarrantyEstimate.getRequestUrl());
                }
            } else {
                if (warrantyServiceJsonObject != null) {
                    addWarrantyEstimateFail(apiCallModelofWarrantyEstimate.getRequestUrl());
                }
            }
        }


        // Picks the invoice number to record: the checked model's id when that call returned any
        // model, else the unchecked id for estimate-only jobs, else "IN QUEUE". Example: offline,
        // both models stay null and "IN QUEUE" is recorded. A returned model with status "Failure"
        // still supplies its id.
        String worrkStatus = "IN QUEUE";
        if (checkedSaveEstimateModel != null) {
            worrkStatus = checkedSaveEstimateModel.getId();
        } else if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY && unCheckedSaveEstimateModel != null) {
            worrkStatus = unCheckedSaveEstimateModel.getId();
        }
        updateWorkorderStatus(strWorkorderId, worrkStatus, null, null);
    }
    //------------------------------------- ### End Save Estimate API Calling ###------------

    //------------------------------------------- upload offline records json string -------
    private void uploaderJsonStringForDB(UploaderModel uploaderModel) {
        // Each call opens and closes its own UploaderDao, so each queued row is written on its
        // own.
        UploaderDao uploaderDao = new UploaderDao(activity);
        uploaderDao.openDb();
        uploaderDao.insertUploaderInfo(uploaderModel);
        uploaderDao.closeDB();
    }

    //------------------------------------------- create json object for save estimate -----
    private void createJsonObjectsForEstimates() {
        // Builds three invoice headers with the same bill-to, location, workorder, tax group and
        // status fields, then sorts each offer into one of three line arrays by its door's header.
        // locationModel and salesTaxGroup must be non-null. A JSONException stops the build at the
        // put that failed.
        try {
            JSONObject checkedInvoiceJson = new JSONObject();
            if (address != null) {
                if (address.getId() != null) {
                    checkedInvoiceJson.put("bill_to_id", address.getId());
                }
            }
            checkedInvoiceJson.put("location_address_id", locationModel.getLocationId());
            checkedInvoiceJson.put("workorder_id", strWorkorderId);
            checkedInvoiceJson.put("sales_tax_group_id", salesTaxGroup.getId());
            checkedInvoiceJson.put("invoice_status", currentInvoiceStatus);

            JSONObject uncheckedInvoiceJson = new JSONObject();
            if (address != null) {
                if (address.getId() != null) {
                    uncheckedInvoiceJson.put("bill_to_id", address.getId());
                }
            }
            uncheckedInvoiceJson.put("location_address_id", locationModel.getLocationId());
            uncheckedInvoiceJson.put("workorder_id", strWorkorderId);
            uncheckedInvoiceJson.put("sales_tax_group_id", salesTaxGroup.getId());
            uncheckedInvoiceJson.put("invoice_status", currentInvoiceStatus);

            JSONObject inVoiceWarrentyInvoiceJson = new JSONObject();
            if (address != null) {
                if (address.getId() != null) {
                    inVoiceWarrentyInvoiceJson.put("bill_to_id", address.getId());
                }
            }
            inVoiceWarrentyInvoiceJson.put("location_address_id", locationModel.getLocationId());
            inVoiceWarrentyInvoiceJson.put("workorder_id", strWorkorderId);
            inVoiceWarrentyInvoiceJson.put("sales_tax_group_id", salesTaxGroup.getId());
            inVoiceWarrentyInvoiceJson.put("invoice_status", currentInvoiceStatus);


            // invoiceType collects one digit per door that has a picked option and becomes the
            // checked invoice's invoice_type.
            String invoiceType = "";
            JSONArray checkedQuantityArray = new JSONArray();
            JSONArray uncheckedQuantityArray = new JSONArray();
            JSONArray invoiceWarrentyInvoiceJsonArray = new JSONArray();

            // Sorting uses the offers' natural ordering, which fixes the order of the lines and of
            // the digits in invoice_type.
            if (totalEstimateOfferList.size() > 0) {
                Collections.sort(totalEstimateOfferList);
            }
            ArrayList<String> collectionNames = new ArrayList<String>();

            for (EstimateOffer estimateOfferObject : totalEstimateOfferList) {
                JSONObject quantityAndRateObject = new JSONObject();
                quantityAndRateObject.put("item_id", estimateOfferObject.getInventoryID());
                quantityAndRateObject.put("description", estimateOfferObject.getDetails());
                quantityAndRateObject.put("quantity", estimateOfferObject.getQty());
                quantityAndRateObject.put("units", "0");
                quantityAndRateObject.put("rate", estimateOfferObject.getUnitPrice());
                quantityAndRateObject.put("position", estimateOfferObject.getPosition());
                quantityAndRateObject.put("estimate_group", estimateOfferObject.getDoorName());


                // Existing line ids are sent only when an open invoice is being updated; new
                // invoices never carry them.
                if (openInvoiceId != null) {
                    if (estimateOfferObject.getId() != null && !estimateOfferObject.getId().equals("")) {
                        quantityAndRateObject.put("id", estimateOfferObject.getId());
                    }
                }
                // Maps the offer's GBB type to a line status: "1" gives "4", "2" gives "8",
                // anything else gives "10". getgBBType must be non-null.
                quantityAndRateObject.put("status", estimateOfferObject.getgBBType().equals("1") ? "4" : estimateOfferObject.getgBBType().equals("2") ? "8" : "10");
                if (estimateHeaderList != null && !estimateHeaderList.isEmpty()) {
                    Collections.sort(estimateHeaderList);
                    for (int j = 0; j < estimateHeaderList.size(); j++) {
                        // Offers are matched to headers by trimmed door name, ignoring case. An
                        // offer whose door has no header ends up in no invoice, and an offer
                        // matched by several headers is added once per match.
                        if (estimateHeaderList.get(j).getDoorName().trim().equalsIgnoreCase(estimateOfferObject.getDoorName().trim())) {

                            // doors with a picked option go to the checked invoice
                            if (estimateHeaderList.get(j).getGBBOptionPicked() != null && !estimateHeaderList.get(j).getGBBOptionPicked().equals("")) {
                                if (estimateHeaderList.get(j).getDoorName().trim().equalsIgnoreCase(estimateOfferObject.getDoorName().trim())) {

                                    // collectionNames lets each door add a single invoice_type
                                    // digit, however many offers it has: pick "1" adds "2", "2"
                                    // adds "3", "3" adds "4". Example: door A picked 1 with two
                                    // offers sorted before door B picked 3 gives "24".
                                    if (!(collectionNames.contains(estimateOfferObject.getDoorName()))) {
                                        collectionNames.add(estimateOfferObject.getDoorName());

                                        if (estimateHeaderList.get(j).getGBBOptionPicked().equals("1")) {
                                            invoiceType += "2";
                                        } else if (estimateHeaderList.get(j).getGBBOptionPicked().equals("2")) {
                                            invoiceType += "3";
                                        } else if (estimateHeaderList.get(j).getGBBOptionPicked().equals("3")) {
                                            invoiceType += "4";
                                        }
                                    }
                                    checkedQuantityArray.put(quantityAndRateObject);
                                    checkedInvoiceJson.put("invoice_type", invoiceType);

                                }
                            } else {
                                // Doors without a pick go to the unchecked invoice, except the
                                // door named WARRANTY SERVICE COMPANY (case-insensitive), which
                                // gets its own invoice; both use invoice_type "0".
                                if (!estimateOfferObject.getDoorName().trim().equalsIgnoreCase("WARRANTY SERVICE COMPANY")) {
                                    uncheckedQuantityArray.put(quantityAndRateObject);
                                    uncheckedInvoiceJson.put("invoice_type", "0");

                                } else {
                                    invoiceWarrentyInvoiceJsonArray.put(quantityAndRateObject);
                                    inVoiceWarrentyInvoiceJson.put("invoice_type", "0");

                                }
                            }
                        }
                    }
                }


            }


            // A wrapper is created only for a non-empty array. It carries the open invoice id when
            // updating, plus the session ids, create_pdf "1", the header and the lines.
            if (checkedQuantityArray.length() > 0) {
                checkedJsonObject = new JSONObject();
                if (openInvoiceId != null) {
                    checkedJsonObject.put("id", openInvoiceId);
                }
                checkedJsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
                checkedJsonObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
                checkedJsonObject.put("invoice", checkedInvoiceJson);
                checkedJsonObject.put("create_pdf", "1");
                checkedJsonObject.put("quantity", checkedQuantityArray);
                if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                    checkedJsonObject.put("transaction_id", transactionId);
                }
            }
            if (uncheckedQuantityArray.length() > 0) {
                uncheckedJsonObject = new JSONObject();
                if (openInvoiceId != null) {
                    uncheckedJsonObject.put("id", openInvoiceId);
                }
                uncheckedJsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
                uncheckedJsonObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
                uncheckedJsonObject.put("invoice", uncheckedInvoiceJson);
                uncheckedJsonObject.put("create_pdf", "1");
                uncheckedJsonObject.put("quantity", uncheckedQuantityArray);
                if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                    uncheckedJsonObject.put("transaction_id", transactionId);
                }
            }

            if (invoiceWarrentyInvoiceJsonArray.length() > 0) {
                warrantyServiceJsonObject = new JSONObject();
                if (openInvoiceId != null) {
                    warrantyServiceJsonObject.put("id", openInvoiceId);
                }
                warrantyServiceJsonObject.put("employee_id", appPreferences.getString("login_employee_id", null));
                warrantyServiceJsonObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
                warrantyServiceJsonObject.put("invoice", inVoiceWarrentyInvoiceJson);
                warrantyServiceJsonObject.put("create_pdf", "1");
                warrantyServiceJsonObject.put("quantity", invoiceWarrentyInvoiceJsonArray);
                if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                    warrantyServiceJsonObject.put("transaction_id", transactionId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //------------------------------------------- ### START  retrieve Estimates table. ###  ----

    private void getSalesTaxGroupInfo() {
        // Tax group of this workorder; its id goes into every invoice header, so a null result
        // makes createJsonObjectsForEstimates throw.
        EstimateDao estimateDao = new EstimateDao(activity);
        estimateDao.openDb();
        salesTaxGroup = estimateDao.getSalesTaxGroupByWorkorder(strWorkorderId);
        estimateDao.closeDB();
    }

    /**
     * The DAO call takes no workorder argument; headers are matched to offers by door name in
     * createJsonObjectsForEstimates.
     */
    private void getAllEstimateHeaderDetails() {
        EstimateDao estimateDao = new EstimateDao(activity);
        estimateDao.openDb();
        estimateHeaderList = estimateDao.getAllEstimateHeaders();
        estimateDao.closeDB();
    }

    /**
     * Offers of this workorder. Besides the invoice lines, the first offer's estimate date becomes
     * every payment's payment_date.
     */
    private void getAllEstimateDetails() {
        EstimateDao estimateDao = new EstimateDao(activity);
        estimateDao.openDb();
        totalEstimateOfferList = estimateDao.getAllEstimateoffersByWorkorder(strWorkorderId);
        estimateDao.closeDB();
    }
    //------------------------------------------- END retrieve Estimates table. ---------------------


    private String getTechCommentsQuestionId() {
        // Looks up the "OVERALL TECH COMMENTS" question for the workorder's location; its id is
        // the question_id sent for changed tech comments.
        QuestionDao questionDao = new QuestionDao(activity);
        questionDao.openDb();
        String questionId = questionDao.getQuestionId("OVERALL TECH COMMENTS", appPreferences.getString("workorder_location_id", ""));
        questionDao.closeDB();
        return questionId;
    }

    //------------------------------------------------------ safety question answers work -------
    private JSONObject getJsonForUpdateSafetyInspection(SafetyAnswersHeader answersHeader, List<SafetyAnswers> answersList) {
        // Builds the update body from changed values only and returns null when nothing changed,
        // so callers skip both the request and the queue. Example: five answers with two flagged
        // and an unchanged header give a _json array of two entries.
        JSONObject updateInspectionJson = null;
        try {
            JSONObject answerJson;
            JSONObject questionJson;
            JSONArray inspectionQuestionJsonArray = new JSONArray();

            /* Only the changed answers are sent */
            for (int j = 0; j < answersList.size(); j++) {
                if (answersList.get(j).isValChanged()) {
                    SafetyAnswers safetyAnswers = answersList.get(j);
                    JSONObject answerJSon = new JSONObject();
                    answerJSon.put("answer", safetyAnswers.getQuestionAnswer());
                    answerJSon.put("comments", safetyAnswers.getQuestionComments());
                    JSONObject questionJSon = new JSONObject();
                    questionJSon.put("question_id", safetyAnswers.getId());
                    questionJSon.put("answer_text", answerJSon);
                    inspectionQuestionJsonArray.put(questionJSon);
                }
            }
            /* Tech comments from the header are sent only when they changed */
            if (answersHeader.isValChanged()) {
                answerJson = new JSONObject();
                answerJson.put("answer", answersHeader.getTechComments());
                answerJson.put("comments", "");
                questionJson = new JSONObject();
                questionJson.put("question_id", getTechCommentsQuestionId());
                questionJson.put("answer_text", answerJson);
                inspectionQuestionJsonArray.put(questionJson);
            }
            if (inspectionQuestionJsonArray.length() > 0) {
                updateInspectionJson = new JSONObject();
                updateInspectionJson.put("employee_id", appPreferences.getString("login_employee_id", null));
                updateInspectionJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
                // The id field carries the header's workorder id, and door_name names the door
                // whose inspection is updated.
                updateInspectionJson.put("id", answersHeader.getWorkorderID());
                updateInspectionJson.put("door_name", answersHeader.getDoorName());
                updateInspectionJson.put("_json", inspectionQuestionJsonArray);
                if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                    updateInspectionJson.put("transaction_id", transactionId);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return updateInspectionJson;
    }

    private JSONObject getJsonForAddSafetyInspection(SafetyAnswersHeader answersHeader, List<SafetyAnswers> answersList) {
        // Unlike the update body this never returns null and sends every answer. After the answers
        // comes one entry per SYSTEM question of the location.
        JSONObject inspectionJson = new JSONObject();
        try {
            inspectionJson.put("employee_id", appPreferences.getString("login_employee_id", null));
            inspectionJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));
            inspectionJson.put("id", answersHeader.getWorkorderID());
            if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                inspectionJson.put("transaction_id", transactionId);
            }
            JSONArray inspectionQuestionJsonArray = new JSONArray();
            for (int j = 0; j < answersList.size(); j++) {
                SafetyAnswers safetyAnswers = answersList.get(j);
                JSONObject answerJson = new JSONObject();
                answerJson.put("answer", safetyAnswers.getQuestionAnswer());
                answerJson.put("comments", safetyAnswers.getQuestionComments());
                JSONObject questionJson = new JSONObject();
                questionJson.put("question_id", safetyAnswers.getId());
                questionJson.put("answer_text", answerJson);
                inspectionQuestionJsonArray.put(questionJson);
            }
            /*
            system questions for door name, opener name and tech comments
            are read from the question table for the workorder location
             */
            QuestionDao questionDao = new QuestionDao(activity);
            questionDao.openDb();
            List<SafetyAnswers> safetyList = questionDao.getUserSafetyQuestions("SYSTEM",
                    appPreferences.getString("workorder_location_id",
                            ""));
            questionDao.closeDB();
            if (safetyList != null) {
                for (SafetyAnswers safetyAnswers : safetyList) {
                    JSONObject answerJsonObj = new JSONObject();
                    // DOOR NAME, OPENER NAME and OVERALL TECH COMMENTS are filled from the header;
                    // any other system question is sent with an empty answer_text object.
                    // getQuestionText must be non-null.
                    if (safetyAnswers.getQuestionText().equalsIgnoreCase("DOOR NAME")) {

                        answerJsonObj.put("answer", answersHeader.getDoorName());
                        answerJsonObj.put("comments", "");
                    } else if (safetyAnswers.getQuestionText().equalsIgnoreCase("OPENER NAME")) {

                        answerJsonObj.put("answer", answersHeader.getOpenerType());
                        answerJsonObj.put("comments", "");
                    } else if (safetyAnswers.getQuestionText().equalsIgnoreCase("OVERALL TECH COMMENTS")) {

                        answerJsonObj.put("answer", answersHeader.getTechComments());
                        answerJsonObj.put("comments", "");
                    }
                    JSONObject questions = new JSONObject();
                    questions.put("question_id", safetyAnswers.getId());
                    questions.put("answer_text", answerJsonObj);
                    inspectionQuestionJsonArray.put(questions);
                }
            }
            inspectionJson.put("_json", inspectionQuestionJsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return inspectionJson;
    }

    /**
     * Clears each changed flag before writing the row, so the stored answers no longer count as
     * changed and the next update body leaves them out.
     */
    private void updateSafetyAnswers(List<SafetyAnswers> answersList) {
        SafetyAnswersDao safetyAnswersDao = new SafetyAnswersDao(activity);
        safetyAnswersDao.openDb();
        for (SafetyAnswers safetyAnswers : answersList) {
            if (safetyAnswers.isValChanged()) {
                safetyAnswers.setValChanged(false);
                int rowsAffected = safetyAnswersDao.updateSafetyAnnswers(safetyAnswers);
                Logger.debug("rowsAffected>>>>>>>>>" + rowsAffected);
            }
        }
        safetyAnswersDao.closeDB();
    }

    /**
     * Creates the inspection online. On a "Success" reply the door becomes TYPE_DOOOR_OLD and the
     * answer flags are cleared, so a later run takes the update path. Any other reply, or a null
     * stream, queues the add body.
     */
    private void addSafetyInspection(SafetyAnswersHeader answersHeader, List<SafetyAnswers> answersList, int doorType) {
        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
        safetyAnswersHeaderDao.openDb();
        JSONObject addInspectionJson = getJsonForAddSafetyInspection(answersHeader, answersList);
        if (addInspectionJson != null) {
            AbstractApiModel apiCallModelofAddInspection = ApiModelForRequest.getInstance().
                    getAddSafetyInspectionsApiCallModel(addInspectionJson.toString());
            InputStream inputStream = apiCall.xmlFromUrlPostRequest(apiCallModelofAddInspection);
            if (inputStream != null) {
                StatusHandler handler = new StatusHandler();
                String status = handler.parseResponse(inputStream);
                if (status != null && status.equalsIgnoreCase("Success")) {
                    answersHeader.setDoorType(Constants.TYPE_DOOOR_OLD);
                    safetyAnswersHeaderDao.updateDoor(answersHeader);
                    updateSafetyAnswers(answersList);

                } else {
                    addOrUpdateSafetyInspectionApiCallFail(answersHeader, answersList, doorType,
                            apiCallModelofAddInspection.getRequestUrl());

                }
            } else {
                addOrUpdateSafetyInspectionApiCallFail(answersHeader, answersList, doorType,
                        apiCallModelofAddInspection.getRequestUrl());
            }
        }
        safetyAnswersHeaderDao.closeDB();
    }

    /**
     * Sends only changed values, and makes no request when nothing changed. A "Success" reply
     * clears the flags; anything else queues the update body.
     */
    private void updateSafetyInspection(SafetyAnswersHeader answersHeader, List<SafetyAnswers> answersList, int doorType) {
        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
        safetyAnswersHeaderDao.openDb();
        JSONObject updateJsonForUpdateSafetyInspection = getJsonForUpdateSafetyInspection(answersHeader, answersList);
        Logger.debug("parameter for safety inspection" + updateJsonForUpdateSafetyInspection);
        if (updateJsonForUpdateSafetyInspection != null) {
            AbstractApiModel apiCallModelofUpdateInspection = ApiModelForRequest.getInstance().getUpdateSafetyInspectionApiCallModel(updateJsonForUpdateSafetyInspection.toString());
            InputStream inputStream = apiCall.xmlFromUrlPostRequest(apiCallModelofUpdateInspection);
            if (inputStream != null) {
                StatusHandler handler = new StatusHandler();
                String status = handler.parseResponse(inputStream);
                if (status != null && status.equalsIgnoreCase("Success")) {
                    updateSafetyAnswers(answersList);
                } else {
                    addOrUpdateSafetyInspectionApiCallFail(answersHeader, answersList, doorType,
                            apiCallModelofUpdateInspection.getRequestUrl());
                }
            } else {
                addOrUpdateSafetyInspectionApiCallFail(answersHeader, answersList, doorType,
                        apiCallModelofUpdateInspection.getRequestUrl());
            }
        }
        safetyAnswersHeaderDao.closeDB();
    }
    // ---------------------------------- end question answers work -------

    private void addOrUpdateSafetyInspectionApiCallFail(SafetyAnswersHeader answersHeader, List<SafetyAnswers> answersList, int doorType,
                                                        String url) {
        // Rebuilds the body instead of reusing the one that failed, so for new doors the system
        // questions are read again.
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        if (doorType == Constants.TYPE_DOOR_NEW) {
            uploaderModel.setUploaderType("queue_add_safety_inspection");
            JSONObject addSafetyInspectionJson = getJsonForAddSafetyInspection(answersHeader, answersList);
            uploaderModel.setJsonParams(addSafetyInspectionJson.toString());
            uploaderModel.setServerBaseUrl(url);

            UploaderDao uploaderDao = new UploaderDao(activity);
            uploaderDao.openDb();
            uploaderDao.insertUploaderInfo(uploaderModel);
            uploaderDao.closeDB();
        } else {
            uploaderModel.setUploaderType("queue_update_safety_inspection");
            JSONObject updateJsonForUpdateSafetyInspection = getJsonForUpdateSafetyInspection(answersHeader, answersList);
            // Update rows are written only when there is something to update.
            if (updateJsonForUpdateSafetyInspection != null) {
                uploaderModel.setServerBaseUrl(url);
                uploaderModel.setJsonParams(updateJsonForUpdateSafetyInspection.toString());

                UploaderDao uploaderDao = new UploaderDao(activity);
                uploaderDao.openDb();
                uploaderDao.insertUploaderInfo(uploaderModel);
                uploaderDao.closeDB();
            }
        }
        isApiCallFail = true;
    }
    //------------------------------------ *** END *** safety questions work ------

    //---------------------------------- start emailInvoice api call ----------
    private void doEmailInvoiceWork(String invoiceId, int emailApiType) {
        // Sends the email request as a PUT for the saved invoice id. A reply other than null or
        // "Failure" sets the email status to "<address>(Sent)"; otherwise the request is queued
        // and the status stays "IN QUEUE".
        String emailStatus = "IN QUEUE";
        AbstractApiModel apiCall1 = ApiModelForRequest.getInstance().getEmailInvoiceApiCallModel(getJsonOfEmailInvoiceApi(invoiceId));
        InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiCall1);

        if (inputStream != null) {
            StatusHandler handler = new StatusHandler();
            String strResponse = handler.parseResponse(inputStream);
            if (strResponse != null && !strResponse.equalsIgnoreCase("Failure")) {
                Logger.debug("EmailInvoiceApiCallResult=========>" + strResponse);
                if (dbEmail != null && dbEmail.getEmail_address() != null && !dbEmail.getEmail_address().equals("")) {
                    emailStatus = dbEmail.getEmail_address() + "(Sent)";
                } else {
                    emailStatus = "(Sent)";
                }
            } else addEmailInvoiceApiCallFail(invoiceId, emailApiType, apiCall1.getRequestUrl());

        } else {
            addEmailInvoiceApiCallFail(invoiceId, emailApiType, apiCall1.getRequestUrl());
        }
        // The status is written for the checked invoice, and for the unchecked one only on
        // estimate-only jobs.
        if (emailApiType == 0) {
            updateWorkorderStatus(strWorkorderId, null, emailStatus, null);
        } else if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY && emailApiType == 1) {
            updateWorkorderStatus(strWorkorderId, null, emailStatus, null);
        }
    }

    /**
     * Type 0 tags the row as the checked invoice email and 1 as the unchecked one; the callers
     * here pass only these two values.
     */
    private void addEmailInvoiceApiCallFail(String invoiceId, int emailType, String url) {
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(getJsonOfEmailInvoiceApi(invoiceId));
        uploaderModel.setServerBaseUrl(url);

        if (emailType == 0) {
            uploaderModel.setUploaderType("queue_checked_email_invoice");
        } else if (emailType == 1) {
            uploaderModel.setUploaderType("queue_unchecked_email_invoice");
        }
        uploaderJsonStringForDB(uploaderModel);
        isApiCallFail = true;
    }

    /**
     * Carries the employee and session ids from preferences; id and transaction_id are added only
     * when non-empty.
     */
    private String getJsonOfEmailInvoiceApi(String invoiceId) {
        String jsonString;
        JSONObject mainJson = new JSONObject();
        try {
            mainJson.put("employee_id", appPreferences.getString("login_employee_id", null));
            mainJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", null));

            if (invoiceId != null && !invoiceId.equals("")) {
                mainJson.put("id", invoiceId);
            }
            if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                mainJson.put("transaction_id", transactionId);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonString = mainJson.toString();
        return jsonString;
    }

    //---------------------------------- end emailInvoice api call ----------

    /// ##### ----------- payment work ---------------------------------
    private void doApplyPaymentWork() {
        // Each stored card is sent when the network is up. Offline, every card is queued with the
        // add-payment body and endpoint, even one that already has a payment id.
        if (dbCardList != null) {
            if (dbCardList.size() > 0) {
                for (PaymentCardModel paymentCardModel : dbCardList) {
                    if (NetworkUtils.getInstance().isNetworkAvailable(activity)) {
                        addPaymentWtihCardList(paymentCardModel);
                    } else {
                        AbstractApiModel applyPaymentApiCall = ApiModelForRequest.getInstance().
                                getAddPaymentApiCallModel(addPaymentApiJson(paymentCardModel));
                        addPaymentApiCallFail(paymentCardModel, applyPaymentApiCall.getRequestUrl());
                    }
                }
            }
        }
    }

    private void getCardListFromDB() {
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        dbCardList = invoiceDao.getCardListFromDB();
        invoiceDao.closeDB();
    }

    private void deleteCardListFromDB() {
        InvoiceDao invoiceDao = new InvoiceDao(activity);
        invoiceDao.openDb();
        invoiceDao.deleteCardFromDB(strWorkorderId);
        invoiceDao.closeDB();
    }

    /**
     * Updates the payment (POST, with the payment id) only when an open invoice is being edited
     * and the card has a non-empty payment id; otherwise it adds one (PUT). A reply counts as
     * success unless it is null or "Failed". Failures are queued with the body that matches the
     * call made.
     */
    private void addPaymentWtihCardList(PaymentCardModel paymentCardModel) {
        AbstractApiModel applyPaymentApiCall;
        if (openInvoiceId != null && paymentCardModel.getPaymentId() != null && !paymentCardModel.getPaymentId().equals("")) {
            //Update Existing payment Api
            applyPaymentApiCall = ApiModelForRequest.getInstance().
                    getUpdatePaymentApiCallModel(updatePaymentApiJson(paymentCardModel));
        } else {
            applyPaymentApiCall = ApiModelForRequest.getInstance().
                    getAddPaymentApiCallModel(addPaymentApiJson(paymentCardModel));
        }
        InputStream inputStream;
        if (openInvoiceId != null && paymentCardModel.getPaymentId() != null && !paymentCardModel.getPaymentId().equals("")) {
            //Update Existing payment Api
            inputStream = apiCall.xmlFromUrlPostRequest(applyPaymentApiCall);
        } else {
            inputStream = apiCall.xmlFromUrlPutRequest(applyPaymentApiCall);
        }
        if (inputStream != null) {
            StatusHandler handler = new StatusHandler();
            String strRespnose = handler.parseResponse(inputStream);
            if (strRespnose != null && !strRespnose.equalsIgnoreCase("Failed")) {
                Logger.debug("ApplyPaymentApiCallResult ===========>" + strRespnose);
            } else {
                if (openInvoiceId != null && paymentCardModel.getPaymentId() != null && !paymentCardModel.getPaymentId().equals("")) {
                    updateExistingPaymentApiCallFail(paymentCardModel, applyPaymentApiCall.getRequestUrl());
                } else {
                    addPaymentApiCallFail(paymentCardModel, applyPaymentApiCall.getRequestUrl());
                }
            }
        } else {
            if (openInvoiceId != null && paymentCardModel.getPaymentId() != null && !paymentCardModel.getPaymentId().equals("")) {
                updateExistingPaymentApiCallFail(paymentCardModel, applyPaymentApiCall.getRequestUrl());
            } else {
                addPaymentApiCallFail(paymentCardModel, applyPaymentApiCall.getRequestUrl());
            }
        }
    }

    /**
     * Both payment queue helpers use the uploader type "queue_payment"; the stored JSON and URL
     * tell the add and update cases apart.
     */
    private void addPaymentApiCallFail(PaymentCardModel paymentCardModel, String url) {
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(addPaymentApiJson(paymentCardModel));
        uploaderModel.setUploaderType("queue_payment");
        uploaderModel.setServerBaseUrl(url);

        uploaderJsonStringForDB(uploaderModel);
        isApiCallFail = true;
    }

    private void updateExistingPaymentApiCallFail(PaymentCardModel paymentCardModel, String url) {
        UploaderModel uploaderModel = new UploaderModel();
        uploaderModel.setWorkorderId(strWorkorderId);
        uploaderModel.setJsonParams(updatePaymentApiJson(paymentCardModel));
        uploaderModel.setUploaderType("queue_payment");
        uploaderModel.setServerBaseUrl(url);
        uploaderJsonStringForDB(uploaderModel);
        isApiCallFail = true;
    }


    /**
     * Refreshes the invoiceId field from the workorder status row, then builds the add-payment
     * body; invoice_id is left out when no number is recorded.
     */
    private String addPaymentApiJson(PaymentCardModel paymentCardModel) {
        invoiceId = getInvoiceIdFromWorkOrderStatusDB();
        String jsonString;
        JSONObject mainJsonObject = new JSONObject();
        JSONObject invoiceJsonObject = new JSONObject();
        try {
            mainJsonObject.put("employee_id", AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
            mainJsonObject.put("mobile_session_id", AppPreferences.getAppPreferences(activity).getString("mobile_session_id", ""));
            if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                mainJsonObject.put("transaction_id", transactionId);
            }
            if (invoiceId != null && !invoiceId.equals("")) {
                invoiceJsonObject.put("invoice_id", invoiceId);
            }
            invoiceJsonObject.put("payment_type", paymentCardModel.getCardId());
            invoiceJsonObject.put("payment", paymentCardModel.getCardAmount());
            invoiceJsonObject.put("check_cc_auth_number", paymentCardModel.getPaymentRef());
            // totalEstimateOfferList must hold at least one offer, because the first offer's date
            // is read without a size check.
            invoiceJsonObject.put("payment_date", totalEstimateOfferList.get(0).getEstimateDate());
            mainJsonObject.put("payment", invoiceJsonObject);
            Logger.debug("ApplyPayment ===========>" + mainJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonString = mainJsonObject.toString();
        return jsonString;
    }

    /**
     * Same body as addPaymentApiJson, plus a top-level id holding the card's payment id when both
     * the open invoice id and the payment id are non-empty.
     */
    private String updatePaymentApiJson(PaymentCardModel paymentCardModel) {
        invoiceId = getInvoiceIdFromWorkOrderStatusDB();
        String jsonString;
        JSONObject mainJsonObject = new JSONObject();
        JSONObject invoiceJsonObject = new JSONObject();
        try {
            mainJsonObject.put("employee_id", AppPreferences.getAppPreferences(activity).getString("login_employee_id", ""));
            mainJsonObject.put("mobile_session_id", AppPreferences.getAppPreferences(activity).getString("mobile_session_id", ""));
            if (transactionId != null && !transactionId.equalsIgnoreCase("")) {
                mainJsonObject.put("transaction_id", transactionId);
            }
            if (openInvoiceId != null) {
                if (openInvoiceId != null && !openInvoiceId.equals("") && paymentCardModel.getPaymentId() != null && !paymentCardModel.getPaymentId().equals("")) {
                    mainJsonObject.put("id", paymentCardModel.getPaymentId());
                }
            }
            if (invoiceId != null && !invoiceId.equals("")) {
                invoiceJsonObject.put("invoice_id", invoiceId);
            }
            invoiceJsonObject.put("payment_type", paymentCardModel.getCardId());
            invoiceJsonObject.put("payment", paymentCardModel.getCardAmount());
            invoiceJsonObject.put("check_cc_auth_number", paymentCardModel.getPaymentRef());
            invoiceJsonObject.put("payment_date", totalEstimateOfferList.get(0).getEstimateDate());
            mainJsonObject.put("payment", invoiceJsonObject);
            Logger.debug("ApplyPayment ===========>" + mainJsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonString = mainJsonObject.toString();
        return jsonString;
    }

    /* getting invoiceId from WorkorderStatus Table*/
    private String getInvoiceIdFromWorkOrderStatusDB() {
        // Returns null when the workorder has no status row; the payment builders then leave
        // invoice_id out.
        WorkorderStatus workorderStatus;
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        workorderStatus = scheduleDao.getWorkorderStatus(strWorkorderId);
        scheduleDao.closeDB();
        if (workorderStatus != null) {
            return workorderStatus.getInvoiceNo();
        }
        return null;
    }

    /**
     * Called from onPostExecute, so this database write runs on the UI thread after all uploads.
     */
    private void updateInvoiceType() {
        ScheduleDao myJobsScheduleDao = new ScheduleDao(activity);
        myJobsScheduleDao.openDb();
        myJobsScheduleDao.updateInvoiceType(strWorkorderId);
        myJobsScheduleDao.closeDB();
    }

    /* -------- Save Door Measurement Questions -----------*/
    private void saveDoorMeasurementForm() {
        // Only measurements with both the A left side and the B right side set are sent; the
        // others stay in the table.
        ArrayList<DoorMeasurement> doorMeasurementList = null;
        DoorMeasurementDao doorMeasurementDao = new DoorMeasurementDao(activity);
        doorMeasurementDao.openDb();
        doorMeasurementList = doorMeasurementDao.getDoormeasurementList(strWorkorderId);
        doorMeasurementDao.closeDB();
        if (doorMeasurementList != null && doorMeasurementList.size() > 0) {
            for (DoorMeasurement doorMeasurement : doorMeasurementList) {
                if (doorMeasurement != null && doorMeasurement.getaLeftSide() != null && doorMeasurement.getbRightSide() != null) {
                    apiCallOfSaveDoorMeasurement(doorMeasurement);
                }
            }
        }
    }

    /**
     * Online, the request goes through a separate ApiCallAsyncTask, and its delegate deletes the
     * local rows and uploads photos after success. Offline, it is stored in UploaderOfflineDao
     * with status "Failure", and the local measurement is deleted at once, leaving the queued JSON
     * as the only copy.
     */
    private void apiCallOfSaveDoorMeasurement(DoorMeasurement doorMeasurement) {
        AbstractApiModel apiCall = ApiModelForRequest.getInstance().
                getSaveDoorMeasurementApiCallModel(createJsonForDoorMeasuement(doorMeasurement), activity);
        if (NetworkUtils.getInstance().isNetworkAvailable(activity)) {
            ApiCallAsyncTask saveDoorMeasurementTask = new ApiCallAsyncTask(new SaveDoorMeasurementDeligate(doorMeasurement), activity, apiCall, null);
            saveDoorMeasurementTask.execute();
        } else {
            if (apiCall != null) {
                UploadOffline uploadOffline = new UploadOffline();
                uploadOffline.setBaseServerUrl(apiCall.getRequestUrl());
                uploadOffline.setJsonData(apiCall.getPostJsonString());
                uploadOffline.setUploadStatus("Failure");
                UploaderOfflineDao uploaderOffline = new UploaderOfflineDao(activity);
                uploaderOffline.openDb();
                uploaderOffline.insertUploaderInfo(uploadOffline);
                uploaderOffline.closeDB();
                deleteOldDoorMeasurementFromDB(doorMeasurement);
                Logger.debug("Offline DoorMeasurement==========>");
            }
        }
    }

    /**
     * Deletes this door's answers for every custom question of the location, then the measurement
     * row itself; both DAOs stay open for the whole deletion.
     */
    private void deleteOldDoorMeasurementFromDB(DoorMeasurement doorMeasurement) {
        if (doorMeasurement != null) {
            if (doorMeasurement.getDoorName() != null) {
                DoorMeasurementDao doorMeasurementDao = new DoorMeasurementDao(activity);
                doorMeasurementDao.openDb();
                LocationDao locationDao = new LocationDao(activity);
                locationDao.openDb();
                ArrayList<CustomDoorMeasurementQuestion> customQuestionList = locationDao.getCustomDoorMeasurementList(appPreferences.getString("workorder_location_id", ""));
                if (customQuestionList != null && customQuestionList.size() > 0) {
                    for (int i = 0; i < customQuestionList.size(); i++) {
                        locationDao.deleteExistingCustomDoorMeasurementAnswersFromDB(doorMeasurement.getWorkorderId(), customQuestionList.get(i).getId(), doorMeasurement.getDoorName());
                    }
                }
                locationDao.closeDB();
                doorMeasurementDao.deleteExistingDoorMeasurementFromDB(doorMeasurement);
                doorMeasurementDao.closeDB();
            }
        }
    }

    /**
     * Puts the session ids and the stored "transaction_id" preference at the top level and the
     * measurement fields under door_measurement. When the location has custom questions, it adds
     * an answers array with one entry per question.
     */
    private String createJsonForDoorMeasuement(DoorMeasurement doorMeasurement) {
        JSONObject updateJson = new JSONObject();
        JSONObject doorMeasurementJson = new JSONObject();
        try {
            doorMeasurementJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            doorMeasurementJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            doorMeasurementJson.put("transaction_id", appPreferences.getString("transaction_id", ""));
            updateJson.put("workorder_id", doorMeasurement.getWorkorderId());
            updateJson.put("door_name", doorMeasurement.getDoorName());
            updateJson.put("left_side_jamb", doorMeasurement.getLeftSide());
            updateJson.put("right_side_jamb", doorMeasurement.getRightSide());
            updateJson.put("header_jamb", doorMeasurement.getHeader3());
            updateJson.put("stern_wall", doorMeasurement.getStemWall4());
            updateJson.put("height_opening", doorMeasurement.getHeight5());
            updateJson.put("height_5", doorMeasurement.getHeightBackDoor6());
            updateJson.put("height_10", doorMeasurement.getHeightBackDoor7());
            updateJson.put("notes", doorMeasurement.getNotes());
            updateJson.put("c_width", doorMeasurement.getcWidth());
            updateJson.put("a_left_side", doorMeasurement.getaLeftSide());
            updateJson.put("b_right_side", doorMeasurement.getbRightSide());


            updateJson.put("power_at_opener", doorMeasurement.getPowerAtOpener());
            updateJson.put("new_opener", doorMeasurement.getNewOpener());
            updateJson.put("extra_angle", doorMeasurement.getExtraAngle());
            updateJson.put("relocation", doorMeasurement.getRelocation());
            updateJson.put("existing_opener", doorMeasurement.getExistingOpener());
            updateJson.put("remove_trim", doorMeasurement.getRemoveTrim());
            updateJson.put("framing", doorMeasurement.getFraming());
            updateJson.put("high_ceilings", doorMeasurement.getHighCeiling());
            updateJson.put("garage_cleared", doorMeasurement.getGarageCleared());
            updateJson.put("ceiling_obstructions", doorMeasurement.getCellingObstruction9());
            updateJson.put("wall_obstructions", doorMeasurement.getWallObstruction8());
            doorMeasurementJson.putOpt("door_measurement", updateJson);


            LocationDao locationDao = new LocationDao(activity);
            locationDao.openDb();
            ArrayList<CustomDoorMeasurementQuestion> customQuestionList = locationDao.getCustomDoorMeasurementList(appPreferences.getString("workorder_location_id", ""));
            if (customQuestionList != null && customQuestionList.size() > 0) {
                JSONArray answersArray = new JSONArray();
                for (int i = 0; i < customQuestionList.size(); i++) {
                    JSONObject qJson = new JSONObject();
                    qJson.put("question_id", customQuestionList.get(i).getId());
                    qJson.put("addressable_type", "DoorMeasurement");
                    // answer_text is added only when a stored answer exists, so unanswered
                    // questions are still sent with their id and addressable type.
                    CustomDoorMeasurementAnswers customAnswers = locationDao.getCustomDoorMeasurementAnswers(customQuestionList.get(i).getId(), appPreferences.getString("work_order_id", ""), doorMeasurement.getDoorName());
                    if (customAnswers != null) {
                        if (customAnswers.getAnswerText() != null) {
                            qJson.put("answer_text", customAnswers.getAnswerText());
                        }
                    }
                    answersArray.put(qJson);
                }
                doorMeasurementJson.put("answers", answersArray);
            }
            locationDao.closeDB();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("MEssage:" + doorMeasurementJson.toString());
        return doorMeasurementJson.toString();
    }

    /**
     * Callback for the measurement request: any reply other than null or "Failed" counts as
     * success. A non-empty reply is taken as the measurement id for photo uploads, and the local
     * rows are deleted on either kind of success. Errors are only logged, and the rows are kept.
     */
    private class SaveDoorMeasurementDeligate implements ApiCallTaskDelegate {
        private DoorMeasurement doorMeasurement;

        public SaveDoorMeasurementDeligate(DoorMeasurement doorMeasurement) {
            this.doorMeasurement = doorMeasurement;
        }

        @Override
        public void apiCallSuccess(String data) {
            if (data != null && !data.equalsIgnoreCase("Failed")) {
                if (!data.equalsIgnoreCase("")) {
                    DoorMeasurementUpdloadImageTask uploadImageTask = new DoorMeasurementUpdloadImageTask(strWorkorderId, data, new ImageUploadDelegate());
                    uploadImageTask.execute();
                }
                deleteOldDoorMeasurementFromDB(doorMeasurement);
                Logger.debug("Success3333333333----->" + data);
            }

        }

        @Override
        public void apiCallError(String data) {
            Logger.debug("Error----->" + data);
        }
    }

    /**
     * Uploads the pictures that getSavesDesignForWorkOrderIdForTakePicture returns for this
     * workorder, each attached to the measurement id from the save reply. Returns the last reply,
     * or null when no image was sent.
     */
    private class DoorMeasurementUpdloadImageTask extends AsyncTask<Void, Void, String> {
        private String workId, mId;
        private ImageUploadDelegate delegate;

        public DoorMeasurementUpdloadImageTask(String workId, String mId, ImageUploadDelegate delegate) {
            this.workId = workId;
            this.mId = mId;
            this.delegate = delegate;
        }

        @Override
        protected String doInBackground(Void... params) {
            String strresponse = null;
            String addressable_id = mId;
            String url = AbstractApiModel.SERVER_BASE_API_URL + AbstractApiModel.SAVE_PHOTO_URL;
            String fileName;
            ArrayList<String> saveDesignList = new ArrayList<String>();
            SaveDesignDao saveDesignDao = new SaveDesignDao(activity);
            saveDesignDao.openDb();
            List<SaveDesignModel> entries = saveDesignDao.getSavesDesignForWorkOrderIdForTakePicture(workId);
            saveDesignDao.closeDB();

            if (entries != null) {
                if (entries.size() > 0) {
                    for (int i = 0; i < entries.size(); i++) {
                        Logger.debug("*** entries.get(i).getAddressable_Type() *** " + entries.get(i).getAddressable_Type());
                        Logger.debug("*** entries.get(i).getImage_Local_Path() *** " + entries.get(i).getImage_Local_Path());
                        Logger.debug("*** entries.get(i).getImage_Name() *** " + entries.get(i).getImage_Name());
                        Logger.debug("*** entries.get(i).getWorkOrder_ID() *** " + entries.get(i).getWorkOrder_ID());


                        File imgFile;

                        imgFile = new File(entries.get(i).getImage_Local_Path());
                        if (imgFile.getAbsoluteFile().exists()) {
                            Logger.debug("imgFile.getAbsoluteFile().exists() IF " + imgFile.getAbsoluteFile().exists());

                            Bitmap image;

                            image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                            if (image != null) {
                                fileName = entries.get(i).getImage_Name() + ".jpg";
                                strresponse = saveDesignImageUplaod(url, image, fileName, entries.get(i).getAddressable_Type(),
                                        addressable_id);
                                Logger.debug("<====== Save Photo api response ======> " + strresponse);

                                // A null, "Failed" or empty reply goes to the delegate as an error
                                // and keeps the row and file. Any other reply counts as success
                                // and deletes both.
                                if (strresponse == null || strresponse.equalsIgnoreCase("Failed") || strresponse.equals("")) {
                                    delegate.apiCallError(strresponse);
                                } else {
                                    delegate.apiCallSuccess(strresponse);
                                    saveDesignDao = new SaveDesignDao(activity);
                                    saveDesignDao.openDb();
                                    int deletedRws = saveDesignDao.deletePhotos(entries.get(i).getImage_Name(), workId);
                                    Logger.debug("Rows deleted" + deletedRws);
                                    saveDesignDao.closeDB();

                                    String pathToDeleteImage = entries.get(i).getImage_Local_Path();
                                    File imgFile1 = new File(pathToDeleteImage);
                                    if (imgFile1.exists()) {
                                        imgFile1.delete();
                                    }
                                }
                            }

                        } else {
                            Logger.debug("imgFile.getAbsoluteFile().exists() ELSEs" + imgFile.getAbsoluteFile().exists());
                        }
                    }
                }
            }
            return strresponse;
        }
    }

    /**
     * Both callbacks are empty, so the outcome of each image shows only in the row and file
     * deletions done by DoorMeasurementUpdloadImageTask.
     */
    private class ImageUploadDelegate implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String data) {

        }

        @Override
        public void apiCallError(String data) {

        }
    }
}
