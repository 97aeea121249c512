package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.opal.RecapScreenActivity;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderDao;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Email;
import com.app.opal.models.Pair;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.util.concurrent.ExecutionException;

/**
 * Last step of a job, started by Complete Job on the invoice screen (estimate type 2) and by the
 * estimate-only flow (estimate type 1). It reports the job's mobile status, sends the job end for
 * an estimate-only job, and puts the work order in WO_Queue when any upload of the job failed, so
 * that InvoiceQueueHandler resends its queued uploads. It ends on the recap screen.
 */
public class CompleteJobAsyncTask extends AsyncTask<Void, Void, Void> {

    private Activity activity;
    private String workorderId;
    private String progressTitle;
    private String progressMessage;
    private ProgressDialog progressDialog;
    private BasicCustomer customer;
    private boolean isEmailButtonPressed;
    private String pdfUrl;
    private boolean isApiCallFail;
    private String transactionId;
    private int estimateType;

    /**
     * setParameters must be called before execute(): doInBackground reads customer and
     * estimateType with no null check.
     */
    public CompleteJobAsyncTask(Activity activity, String workorderId, String progressTitle, String progressMessage) {
        this.activity = activity;
        this.workorderId = workorderId;
        this.progressTitle = progressTitle;
        this.progressMessage = progressMessage;
    }

    /**
     * isApiCallFail tells whether any upload of the estimate or invoice step was queued. pdfUrl is
     * null unless the PDF is to be shown when the job ends.
     */
    public void setParameters(BasicCustomer customer, boolean isEmailButtonPressed, String pdfUrl, boolean isApiCallFail,
                              String transactionId, int estimateType) {
        this.customer = customer;
        this.isEmailButtonPressed = isEmailButtonPressed;
        this.pdfUrl = pdfUrl;
        this.isApiCallFail = isApiCallFail;
        this.transactionId = transactionId;
        this.estimateType = estimateType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // No message or a finishing activity means no dialog. The dialog cannot be cancelled, and
        // only finishJob dismisses it.
        if (activity != null && progressMessage != null && !progressMessage.equals("") && !activity.isFinishing()) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(progressMessage);
            if (progressTitle != null && !progressTitle.equals("")) {
                progressDialog.setTitle(progressTitle);
            }
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This is a local copy, so a failed job end adds to the failure flag without changing the
        // field.
        boolean isUploadFail = isApiCallFail;
        // The invoice flow sent the job end from WorkorderPreconfirmationActivity. The estimate-only
        // flow skips that screen, so its job end is sent here.
        if (estimateType == Constants.TYPE_INVOICE_ESTIMATE_ONLY && !sendJobEnd()) {
            isUploadFail = true;
        }
        // The mobile status is sent whether or not any upload failed.
        sendMobileStatus();
        // The job end can fail after UpdateWorkOrderAsyncTask has already queued the work order.
        // In that case the insert-or-update in queueWorkorder keeps it at one row.
        if (isUploadFail) {
            queueWorkorder();
        }
        Logger.debug("CompleteJobAsyncTask isUploadFail=" + isUploadFail);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The dialog stays up while the PDF downloads; finishJob closes it.
        if (pdfUrl != null) {
            // The download reports back on the UI thread. Success and failure both reach
            // finishJob, so the job always ends. A failed download only leaves out the PDF.
            DownloadAsynchTask downloadAsynchTask = new DownloadAsynchTask(activity);
            downloadAsynchTask.setDownloadCallback(new PdfDownloadCallback(), pdfUrl);
            downloadAsynchTask.execute();
        } else {
            finishJob(null);
        }
    }

    /**
     * Closes every screen but the schedule and opens the recap screen, which reads customer_id,
     * work_order_id and transaction_id from preferences. A downloaded PDF opens on top of it.
     */
    private void finishJob(String pdfFilePath) {
        try {
            // The dialog may already be gone, or its window detached, by the time the download
            // returns. dismiss() can throw then, hence the catch.
            if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The stack is trimmed before the recap screen starts, so the recap screen itself stays
        // open.
        CommonUtils.manageActivityStack();
        activity.startActivity(new Intent(activity, RecapScreenActivity.class));
        if (pdfFilePath != null) {
            CommonUtils.getInstance().openPdf(pdfFilePath, activity);
        }
    }

    /**
     * Runs UpdateWorkOrderAsyncTask with status "9999" and waits for it. That task also queues the
     * request and the work order when the update fails.
     */
    private boolean sendJobEnd() {
        UpdateWorkOrderAsyncTask updateWorkOrderAsyncTask = new UpdateWorkOrderAsyncTask(new UpdateWorkorderResult(), activity, false);
        String status = null;
        try {
            // get() blocks this worker thread until the update returns. The update must not wait
            // behind this task, or get() would never return.
            status = AsyncTaskExecutor.getInstance().executeConcurrently(updateWorkOrderAsyncTask,
                    workorderId, Constants.INT_WORKORDER_PRECONFIRMATION, customer.getId(), transactionId).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // A null status counts as not sent, and so does "Failure" in any letter case. A null
        // status comes from an interrupt, an execution error or no answer. Not sent makes
        // doInBackground queue the work order.
        return status != null && !status.equalsIgnoreCase("Failure");
    }

    /**
     * Sends the mobile status for the invoice screen through SetMobileStatusAsyncTask and waits for
     * it. When it is not accepted, the status is stored offline for BackgroundLocationService to
     * resend, as the other screens do.
     */
    private void sendMobileStatus() {
        // The door count is the number of safety answer headers. Email status is "Available" or
        // "NotAvailable", and the button flag goes as "true" or "false".
        String systemInfo = CommonUtils.getSysteminfoAndUserInfo(activity, customer.getFirstName(), Constants.INVOICE_DETAIL_SCREEN,
                String.valueOf(getDoorCountFromDB()), String.valueOf(CommonUtils.getSignatureCountFromSdcard(activity)),
                getEmailStatusFromDB(), String.valueOf(isEmailButtonPressed));
        MobileStatusResult mobileStatusResult = new MobileStatusResult();
        try {
            AsyncTaskExecutor.getInstance().executeConcurrently(new SetMobileStatusAsyncTask(mobileStatusResult, activity, systemInfo),
                    (Void[]) null).get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        // No callback at all means no response came back.
        if (!mobileStatusResult.isStatusSent) {
            // There is one stored mobile status row per work order: it is updated if present,
            // otherwise inserted.
            EmployeeDao employeeDao = new EmployeeDao(activity);
            employeeDao.openDb();
            if (employeeDao.isMobileStatusPresentForWorkorder(workorderId)) {
                employeeDao.updateSetMobileStatus(workorderId, true, systemInfo);
            } else {
                employeeDao.insertSetMobileStatus(workorderId, true, systemInfo);
            }
            employeeDao.closeDB();
        }
    }

    /**
     * One WO_Queue row is kept per work order. The estimate type is stored so that the queue
     * handler knows whether an unchecked estimate carries the invoice number.
     */
    private void queueWorkorder() {
        UploaderDao uploaderDao = new UploaderDao(activity);
        uploaderDao.openDb();
        Pair workorderPair = new Pair();
        workorderPair.setWorkorderId(workorderId);
        workorderPair.setCustomerId(customer.getId());
        workorderPair.setTransactionId(transactionId);
        workorderPair.setEstimateType(estimateType);
        if (!uploaderDao.isWorkorderQueued(workorderId)) {
            uploaderDao.insertWorkorderQueue(workorderPair);
        } else {
            uploaderDao.updateWorkorderQueue(workorderPair);
        }
        uploaderDao.closeDB();
    }

    /**
     * This counts every header row in the table; no work order or customer is passed.
     */
    private int getDoorCountFromDB() {
        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
        safetyAnswersHeaderDao.openDb();
        int count = safetyAnswersHeaderDao.getSafetyAnswersHeaderCount();
        safetyAnswersHeaderDao.closeDB();
        return count;
    }

    /**
     * Only a stored email with a non-empty address gives "Available". No row, a null address or ""
     * gives "NotAvailable".
     */
    private String getEmailStatusFromDB() {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        Email email = scheduleDao.getSingleEmails(customer.getId());
        scheduleDao.closeDB();
        if (email != null && email.getEmail_address() != null && !email.getEmail_address().equals("")) {
            return "Available";
        } else {
            return "NotAvailable";
        }
    }

    /**
     * Called on the worker thread of SetMobileStatusAsyncTask, before get() returns.
     */
    private class MobileStatusResult implements ApiCallTaskDelegate {
        /**
         * This is written on the worker thread of SetMobileStatusAsyncTask and read on this task's
         * thread after get().
         */
        private volatile boolean isStatusSent;

        @Override
        public void apiCallSuccess(String result) {
            isStatusSent = true;
        }

        @Override
        public void apiCallError(String errorMsg) {
            // isStatusSent stays false here, so sendMobileStatus stores the status offline.
            Logger.debug("Complete job mobile status failed: " + errorMsg);
        }
    }

    /**
     * This only logs. sendJobEnd judges the outcome from the status string returned by get().
     */
    private class UpdateWorkorderResult implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String result) {
            Logger.debug("Complete job workorder status: " + result);
        }

        @Override
        public void apiCallError(String errorMsg) {
            Logger.debug("Complete job workorder status failed: " + errorMsg);
        }
    }

    /**
     * Both outcomes end the job; a failure only leaves the PDF out.
     */
    private class PdfDownloadCallback implements DownloadCallback {

        @Override
        public void onPdfDownloadSuccess(String filePath) {
            finishJob(filePath);
        }

        @Override
        public void onPdfDownloadFailure() {
            finishJob(null);
        }
    }
}
