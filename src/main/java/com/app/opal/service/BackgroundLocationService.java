/*
 * Runs as a started service that, on creation, begins location tracking and periodic invoice queue
 * updates, requests the door gallery list, and listens for connectivity changes. Each time the
 * network reports connected, a worker thread resends work saved while offline: customer edits,
 * mobile status changes, failed uploads and failed schedule queue entries. A successful gallery
 * response inserts new image rows per location into the database, then checks each stored image
 * against files in the app's external pictures directory. Missing files are queued with the system
 * DownloadManager, and a polling thread per download writes the outcome back. The fields holding
 * the last started offline task let later connectivity events skip a module whose previous run is
 * still marked running.
 */
package com.app.opal.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.text.TextUtils;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.apicaller.HeaderData;
import com.app.opal.asynctasks.ApiCallAsyncTask;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.SetMobileStatusAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.UploaderOfflineDao;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerProfileOperation;
import com.app.opal.models.DoorGalleryModel;
import com.app.opal.models.DoorGalleryResponsemodel;
import com.app.opal.models.Email;
import com.app.opal.models.ImageDetailModel;
import com.app.opal.models.LocModel;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.ScheduleQueue;
import com.app.opal.models.SetMobileStatusOffline;
import com.app.opal.models.UploadOffline;
import com.app.opal.threads.ScheduleQueueThread;
import com.app.opal.threads.UpdateCustomerThread;
import com.app.opal.ui.ApplicationController;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.DoorGalleryXmlHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * This service manages the location helper instance used for obtaining location updates.
 */
public class BackgroundLocationService extends Service {

    /**
     * Created in onCreate; onDestroy stops its updates through endLocationTracking.
     */
    private LocationTracker locationTracker;
    private InvoiceQueueHandler invoiceQueueHandler;
    /**
     * Last customer-sync thread started; its isOfflineWorkRunning flag is read by
     * DoOfflineWorkTask to avoid starting a second one while the flag stays true.
     */
    private UpdateCustomerThread updateCustomerThread;
    /**
     * Last mobile-status task started; DoOfflineWorkTask skips a new run while its
     * isOfflineMobileStatusRunning flag is true.
     */
    private SetMobileStatusAsyncTask setMobileStatusAsyncTask;
    /**
     * Last upload-retry task started; unlike the other two, a new run is skipped by checking that
     * this task's AsyncTask status is not yet FINISHED.
     */
    private ApiCallAsyncTask apiCallAsyncTask;
    /**
     * App-specific external pictures directory, assigned at the start of onCreate; every gallery
     * file check and download path is resolved against it, so gallery work depends on onCreate
     * having run first.
     */
    private File storageDir;


    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the gallery request is sent, because that request's success callback
        // builds file paths from storageDir.
        storageDir = getExternalFilesDir(
                Environment.DIRECTORY_PICTURES);
        createAndStartLocationHelper();

        startQueueUpdates(); //invoice queue updates
        callGetDoorGalleryApi(); //get pagination status
        // The connectivity broadcast is sticky, so registering can deliver the current state at
        // once and start offline work right after creation when already connected.
        registerReceiver(mConnReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    /**
     * Runs on a DoOfflineWorkTask thread, so the database reads here stay off the main thread.
     */
    private void doOfflineCustomersWork() {
        Logger.debug("doOfflineCustomersWork>>>>>>>>");
        //update offline updated customers (last offline update )
        CustomerProfileOperation customerOperation = new CustomerProfileOperation(getApplicationContext());

        List<BasicCustomer> offlineUpdatedCustomersList = customerOperation.getOfflineUpdatedCustomersOpt();
        List<Address> offlineUpdatedAddressList = customerOperation.getOfflineUpdatedAddressOpt();
        List<Email> offlineUpdatedEmailList = customerOperation.getOfflineUpdatedEmailsOpt();
        List<PhoneNumber> offlineUpdatedPhonesList = customerOperation.getOfflineUpdatedPhonesOpt();
        // Tests for null only, so a module returning an empty list still starts the thread; the
        // thread is created only when at least one of the four lists is non-null.
        if ((null != offlineUpdatedCustomersList) || (null != offlineUpdatedAddressList) || (null != offlineUpdatedEmailList) || null != offlineUpdatedPhonesList) {
            updateCustomerThread = new UpdateCustomerThread(getApplicationContext(), customerOperation);
            // Flag set before start so a DoOfflineWorkTask triggered by another connectivity event
            // sees the work as running immediately.
            updateCustomerThread.isOfflineWorkRunning = true;
            updateCustomerThread.setOfflineUpdatedCustomersList(offlineUpdatedCustomersList);
            updateCustomerThread.setOfflineUpdatedAddressList(offlineUpdatedAddressList);
            updateCustomerThread.setOfflineUpdatedEmailList(offlineUpdatedEmailList);
            updateCustomerThread.setOfflineUpdatedPhonesList(offlineUpdatedPhonesList);
            updateCustomerThread.start();
        }

    }
    /**
     * Loads every saved offline mobile status and hands the batch to one task; nothing is started
     * when the list is null or empty.
     */
    private void doOfflineSetMobileStatusWork() {

        EmployeeDao dao = new EmployeeDao(getApplicationContext());
        dao.openDb();
        List<SetMobileStatusOffline> setMobileStatusOfflineList = dao.getOfflineMobileStatus(null);
        // The DAO is closed before the task runs, so the task works only from the list it was
        // given.
        dao.closeDB();
        if (null != setMobileStatusOfflineList && setMobileStatusOfflineList.size() > 0) {
            setMobileStatusAsyncTask = new SetMobileStatusAsyncTask(getApplicationContext(), setMobileStatusOfflineList);
            setMobileStatusAsyncTask.isOfflineMobileStatusRunning = true;
            AsyncTaskExecutor.getInstance().executeConcurrently(setMobileStatusAsyncTask, (Void[]) null);

        }

    }
    /**
     * Retries uploads stored with status "Failure".
     */
    private void doOfflinePhase2StatusWork() {

        UploaderOfflineDao uploaderOfflineDao = new UploaderOfflineDao(getApplicationContext());
        uploaderOfflineDao.openDb();
        // The cast requires the DAO to return an ArrayList; another List type would throw
        // ClassCastException here.
        ArrayList<UploadOffline> offlineUploaderList =(ArrayList<UploadOffline>) uploaderOfflineDao.getUploaderList("Failure");
        uploaderOfflineDao.closeDB();
        if (null != offlineUploaderList && offlineUploaderList.size() > 0) {
            apiCallAsyncTask = new ApiCallAsyncTask(getApplicationContext(), offlineUploaderList);
            AsyncTaskExecutor.getInstance().executeConcurrently(apiCallAsyncTask, (Void[]) null);

        }

    }

    /**
     * Entry point from a successful gallery response; the file check and downloads all go through
     * getPaginationStatus.
     */
    private void doGalleryImageDownloadTask() {
        //check images from file system
        getPaginationStatus();
    }
    /**
     * Order matters: verifyImagesOnFileSystem runs first and rewrites rows whose file is missing
     * to "Failure", so the failure query that follows also picks up those rows and getDbList
     * downloads them.
     */
    private void getPaginationStatus() {
        LoginDao loginDao = new LoginDao(getApplicationContext());
        loginDao.openDb();
        ArrayList<ImageDetailModel> imageListWithSuccess = loginDao.getGalleryImageListFromDB();
        verifyImagesOnFileSystem(imageListWithSuccess, loginDao);
        ArrayList<ImageDetailModel> imageListWithFail = loginDao.getGalleryImageListWithFailureFromDB("Failure");
        loginDao.closeDB();
        // Only logs entries that have failed before; it does not filter the list passed on to
        // getDbList.
        for (ImageDetailModel imageDetailModel : imageListWithFail ){
            if(imageDetailModel.getFailCount()>0) {
                Logger.debug("Image url :" + imageDetailModel.getImageUrl());
                Logger.debug("Image local path :" + imageDetailModel.getImageLocalPath());
                Logger.debug("Image fail count :" + imageDetailModel.getFailCount());
            }
        }
        if (imageListWithFail != null && imageListWithFail.size() > 0) {
            getDbList(imageListWithFail);
        }
    }
    /**
     * Static, so it works only with the DAO, context and directory it is given; each call enqueues
     * one download and starts one thread that polls until the download succeeds or fails.
     */
    public static void downloadFile(final DownloadManager mgr, final ImageDetailModel imageDetailModel, final LoginDao loginDao, final Context context, final File storageDir) {
        // The file name is the text after the last slash of the URL, e.g. an URL ending in
        // /doors/front.png gives front.png; a URL with no slash yields the whole string, and one
        // ending in a slash yields an empty name.
        final String fileName = imageDetailModel.getImageUrl().substring(imageDetailModel.getImageUrl().lastIndexOf("/") + 1, imageDetailModel.getImageUrl().length());
        // mkdir creates only the last directory level, not missing parents.
        storageDir.mkdir();
        final String absolutePath = new File(storageDir, fileName).getAbsoluteFile().toString();
        final Uri downloadUri = Uri.parse(imageDetailModel.getImageUrl());

        DownloadManager.Request request = new DownloadManager.Request(
                downloadUri);

        // Restrict the types of networks over which this download may proceed.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
                | DownloadManager.Request.NETWORK_MOBILE);
        // Set whether this download may proceed over a roaming connection.
        request.setAllowedOverRoaming(true);
        // Set whether this download may proceed over a metered connection.
        request.setAllowedOverMetered(true);
        // Set the title of this download, to be displayed in notifications (if enabled).
        request.setTitle(
                "Opal - Downloading " + imageDetailModel.getImageUrl());
        request.setVisibleInDownloadsUi(false);
        // Set the local destination for the downloaded file
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_PICTURES, fileName);
        // The returned id is the only link between this request and the polling loop below.
        final Long downloadId = mgr.enqueue(request);
        final String filePath = new File(storageDir, fileName).getAbsolutePath();
        // Constant true, so the loop ends only through one of the two break statements; pending,
        // running or paused downloads are queried again straight away.
        final boolean isDownloading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Poll the download status until it completes
                while(isDownloading){
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downloadId);
                    Cursor cursor = mgr.query(q);
                    cursor.moveToFirst();

                    // On success the row gets the local path and "Success"; the DAO is opened and
                    // closed around each update because every download thread gets its own
                    // LoginDao instance.
                    if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL){
                        imageDetailModel.setImageLocalPath(new File(storageDir.getAbsolutePath(),fileName).getAbsolutePath());
                        imageDetailModel.setDownloadStatus("Success");
                        loginDao.openDb();
                        loginDao.updateDoorGalleryPath(imageDetailModel);
                        loginDao.closeDB();
                        cursor.close();
                        break;
                    }else if(cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED){
                        // A failed download clears the path and stores "Failure", which makes the
                        // row a candidate again on the next gallery check.
                        imageDetailModel.setImageLocalPath("");
                        imageDetailModel.setDownloadStatus("Failure");
                        loginDao.openDb();
                        loginDao.updateDoorGalleryPath(imageDetailModel);
                        loginDao.closeDB();
                        cursor.close();
                        break;
                    }
                    // Reached only when the status is neither successful nor failed, so each
                    // polling pass releases its cursor before querying again.
                    cursor.close(); // to save from many cursor allocated error
                }


            }
        }).start();
    }
    /**
     * Rechecks each failed row against the file system: rows whose file now exists are marked
     * "Success" with their path, the rest are re-marked "Failure" and downloaded after the DAO is
     * closed.
     */
    private void getDbList(ArrayList<ImageDetailModel> imageListWithFail) {

        if (imageListWithFail != null && imageListWithFail.size() > 0) {

            LoginDao loginDao = new LoginDao(getApplicationContext());
            loginDao.openDb();

            // Same list object as the argument, not a copy, so the model updates below change the
            // caller's entries too.
            ArrayList<ImageDetailModel> imageList = imageListWithFail;
            ArrayList<ImageDetailModel> imageToDownloadlist = new ArrayList<>();
            ImageDetailModel imageDetailModel;

            int maxImgLimit = imageList.size();
            for (int i = 0; i < maxImgLimit; i++) {
                imageDetailModel = imageList.get(i);
                String fileName = imageDetailModel.getImageUrl().substring(imageDetailModel.getImageUrl().lastIndexOf("/") + 1, imageDetailModel.getImageUrl().length());
                File file = new File(storageDir, fileName);
                Logger.debug("file :"+file.getAbsolutePath());
                Logger.debug("fileName:"+fileName);
                // Since && binds tighter than ||, this reads as: name empty, or name only
                // whitespace, or file absent; e.g. a URL ending in "/ " gives a blank name and is
                // sent to download.
                if (TextUtils.isEmpty(fileName) || !TextUtils.isEmpty(fileName) && fileName.trim().isEmpty() || ! file.exists()) {
                    // download file
                    imageDetailModel.setImageLocalPath("");
                    imageDetailModel.setDownloadStatus("Failure");
                    loginDao.updateDoorGalleryPath(imageDetailModel);
                    Logger.debug("*************************************");
                    // index is a service-wide counter used only to number these log lines; it
                    // keeps growing across calls.
                    Logger.debug(++index + " Not Exists");
                    Logger.debug("*************************************");
                    imageToDownloadlist.add(imageDetailModel);

                } else {
                    //  update db in model
                    imageDetailModel.setImageLocalPath(file.getAbsolutePath());
                    imageDetailModel.setDownloadStatus("Success");
                    loginDao.updateDoorGalleryPath(imageDetailModel);
                    Logger.debug("============================");
                    Logger.debug(++index + " Exists update db");
                    Logger.debug("============================");

                }
            }

            //download all
            DownloadManager dm = (DownloadManager) ApplicationController.getInstance().getSystemService(DOWNLOAD_SERVICE);
            loginDao.closeDB();
            for (int j = 0; j < imageToDownloadlist.size(); j++) {
                imageDetailModel = imageToDownloadlist.get(j);
                // Rows without an item id are not downloaded, although they were already marked
                // "Failure" above.
                if (imageDetailModel == null || imageDetailModel.getItemId() == null || imageDetailModel.getImageUrl() == null) {
                    continue;
                }

                // A fresh LoginDao per download because each polling thread opens and closes its
                // own connection.
                downloadFile(dm, imageDetailModel, new LoginDao(getApplicationContext()), getApplicationContext(), storageDir);

            }

        }
    }
    /**
     * Applies the same empty-name and missing-file rule as getDbList to rows from the success
     * query, updating each row in place; it uses the caller's DAO, so the caller must open it
     * before and close it after.
     */
    public void verifyImagesOnFileSystem(ArrayList<ImageDetailModel> imageList, LoginDao loginDao) {

        if (imageList != null && imageList.size() > 0) {
            ImageDetailModel imageDetailModel;
            ArrayList<ImageDetailModel> imageToDownloadlist = new ArrayList<>();
            int maxImgLimit = imageList.size();
            for (int i = 0; i < maxImgLimit; i++) {
                imageDetailModel = imageList.get(i);
                String fileName = imageDetailModel.getImageUrl().substring(imageDetailModel.getImageUrl().lastIndexOf("/") + 1);
                File file = new File(storageDir.getAbsolutePath(), fileName);
                boolean isFileExists = file.exists();
                boolean isFile = file.isFile();
                boolean isReadable = storageDir.canRead();
                File[] files = storageDir.listFiles();
                boolean dirExists = storageDir.exists();
                if (TextUtils.isEmpty(fileName) || !TextUtils.isEmpty(fileName) && fileName.trim().isEmpty() || !isFileExists) {
                    // download file
                    imageDetailModel.setImageLocalPath("");
                    imageDetailModel.setDownloadStatus("Failure");
                    loginDao.updateDoorGalleryPath(imageDetailModel);
                    imageToDownloadlist.add(imageDetailModel);

                } else {
                    //  update db in model
                    imageDetailModel.setImageLocalPath(file.getAbsolutePath());
                    imageDetailModel.setDownloadStatus("Success");
                    loginDao.updateDoorGalleryPath(imageDetailModel);

                }
            }

        }
    }

    /**
     * Writes a bitmap as PNG under a folder at the root of external storage, creating the folder
     * when absent; PNG is lossless, so the quality value 100 has no effect.
     */
    private String writeBitmapOnSdcard(Bitmap image, String fileName) {
        String path = "";
        if (image != null) {
            FileOutputStream fos = null;

            String extr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/com.app.opal/.DoorGalleryImages";
            File mFolder = new File(extr);
            if (!mFolder.exists()) {
                mFolder.mkdirs();
            }

            File f = new File(mFolder, fileName);
            Logger.debug("Path============>" + f.getAbsolutePath());
            try {
                // The path is taken before the stream opens, so it is returned even if writing
                // then throws; only a null image yields the empty string.
                path = f.getAbsolutePath();
                fos = new FileOutputStream(f);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return path;
    }

    /**
     * The tracker gets the service itself as its context.
     */
    private void createAndStartLocationHelper() {
        locationTracker=new LocationTracker(this);
        locationTracker.connectLocationService();
    }
    /**
     * The handler is created with the service as its context and schedules its periodic invoice
     * queue updates at startup.
     */
    private void startQueueUpdates(){
        invoiceQueueHandler=new InvoiceQueueHandler(this);
        invoiceQueueHandler.setupPeriodicInvoiceQueueUpdates();
    }

    private void endLocationTracking(){
        if(locationTracker!=null){
            locationTracker.endLocationUpdates();
        }
    }

    /**
     * Undoes the two registrations made in onCreate: the connectivity receiver and the location
     * tracker.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mConnReceiver!=null){
            unregisterReceiver(mConnReceiver);
        }
        endLocationTracking();
    }

    /**
     * Returns the base Service result, so restart behaviour after the process is killed follows
     * the platform default for the app's target SDK.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    /**
     * Returning null means clients cannot bind; the service works only when started.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }



    int index = 0;

    /**
     * Each broadcast that reports a connected network starts a new DoOfflineWorkTask thread, so
     * several connect events can produce overlapping threads; only the running checks inside the
     * thread limit duplicate work.
     */
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            NetworkInfo networkInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            boolean isConnected = networkInfo.isConnected(); // Are we connected already?
            if (isConnected) {
                new DoOfflineWorkTask().start();

            }

        }
    };


    /**
     * Starts each module in a fixed order: customers, mobile status, uploads, then schedule queue.
     * The first three hand off to their own thread or task, so they run concurrently once started.
     * The schedule queue step has no running check and is attempted on every connect.
     */
    private class DoOfflineWorkTask extends Thread {
        @Override
        public void run() {
            super.run();
            //Sending offline data for all the module :Customer, ScheduleQueue, Set Mobile Status, Invoice


            if (updateCustomerThread != null && updateCustomerThread.isOfflineWorkRunning) {
                Logger.debug("updateCustomerThread != null");
            } else {
                Logger.debug("started offline customers work");
                doOfflineCustomersWork();
            }
            // The empty branch means a new mobile-status run is skipped while the previous task's
            // flag is still set.
            if ( (setMobileStatusAsyncTask!= null && setMobileStatusAsyncTask.isOfflineMobileStatusRunning)) {

            }else {
                doOfflineSetMobileStatusWork();
            }
            // This is skipped while the last ApiCallAsyncTask has not yet finished.
            if ( (apiCallAsyncTask!=null && apiCallAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
                Logger.debug("doOfflinePhase2StatusWork != null");

            }else {
                doOfflinePhase2StatusWork();
            }
            doOfflineScheduleQueueWork();

        }
    }
    /**
     * Resends every schedule queue entry stored as "Failure", one ScheduleQueueThread per entry,
     * each with four form parameters: employee id, mobile session id, the entry's last lookup and
     * its transaction id.
     */
    private void doOfflineScheduleQueueWork() {
        List<ScheduleQueue> scheduleQueueList = getScheduleQueueListFromDB();

        // Missing preferences yield empty strings, which are still sent as parameter values.
        String employee_id=AppPreferences.getAppPreferences(getApplicationContext()).getString("login_employee_id","");
        String mobile_session_id=AppPreferences.getAppPreferences(getApplicationContext()).getString("mobile_session_id","");
        if (scheduleQueueList != null && scheduleQueueList.size() > 0) {

            for (ScheduleQueue queue : scheduleQueueList) {

                // The constructor argument is only the initial capacity; the list grows to hold
                // all four parameters.
                List<NameValuePair> paramsList = new ArrayList<NameValuePair>(2);
                paramsList.add(new BasicNameValuePair("employee_id",employee_id));
                Logger.debug("EmployeeId======>" + employee_id);
                paramsList.add(new BasicNameValuePair("mobile_session_id",mobile_session_id));
                Logger.debug("mobile_session_id=======>" + mobile_session_id);
                paramsList.add(new BasicNameValuePair("last_lookup",queue.getLastLookUpTime()));
                Logger.debug("last_lookup=======>" + queue.getLastLookUpTime());
                paramsList.add(new BasicNameValuePair("transaction_id",queue.getTransactionId()));
                Logger.debug("TRANSACTION_ID=======>" + queue.getTransactionId());

                // The same ids are copied onto the queue entry, so the thread has them with the
                // entry it updates.
                queue.setEmployeeId(employee_id);
                queue.setMobileSessionId(mobile_session_id);
                //Set  request params
                AbstractApiModel model = ApiModelForRequest.getInstance().getScheduleApiCallModel(paramsList);
                //call api with saved schedule queue entry
                new ScheduleQueueThread(model, getApplicationContext(), queue).start();

            }
        }
    }
    private List<ScheduleQueue> getScheduleQueueListFromDB() {

        ScheduleDao dao = new ScheduleDao(getApplicationContext());
        dao.openDb();
        ArrayList<ScheduleQueue> modelList = dao.getScheduleQueueList("Failure");
        dao.closeDB();
        return modelList;
    }
    /**
     * Builds the gallery request body with three keys; last_lookup is the saved gallery lookup
     * time, or the default constant when none has been saved yet, which is the case on the first
     * request.
     */
    private String getDoorGalleryJson() {
        AppPreferences appPreferences = AppPreferences.getAppPreferences(getApplicationContext());
        JSONObject params = new JSONObject();

        try {
            //employee_id, mobile_session_id, last_lookup

            params.put("employee_id", appPreferences.getString("login_employee_id", ""));
            params.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            params.put("last_lookup", appPreferences.getLong("gallery_last_lookup_time", Constants.DEFAULT_VALUE_OF_LAST_LOOKUP_TIMESTAMP));

        } catch (Exception e) {
            e.printStackTrace();

        }
        Logger.debug("Door gallery====>" + params.toString());
        return params.toString();
    }

    /**
     * Sends the gallery request with a JSON content-type header on the shared concurrent executor;
     * the response is handled in GetDoorGalleryAsyncTask.onPostExecute and then passed to
     * DoorGalleryImageResultDelegate.
     */
    private void callGetDoorGalleryApi() {

        AbstractApiModel requestModel = ApiModelForRequest.getInstance().getDoorGalleryApiCallModel(getDoorGalleryJson());
        HeaderData contentTypeHeader = new HeaderData();
        contentTypeHeader.setHeaderKey("Content-Type");
        contentTypeHeader.setHeaderValue("application/json");
        List<HeaderData> headerdataList = new ArrayList<HeaderData>();
        headerdataList.add(contentTypeHeader);

        requestModel.setHeader(headerdataList);

        GetDoorGalleryAsyncTask getDoorGalleryAsyncTask = new GetDoorGalleryAsyncTask(requestModel, new DoorGalleryImageResultDelegate());
        AsyncTaskExecutor.getInstance().executeConcurrently(getDoorGalleryAsyncTask, (Void[]) null);
        DateUtils dateUtils = DateUtils.getInstance();
        // This timestamp is only logged; the time that gets saved is the one captured when the
        // task was constructed.
        Logger.debug("Door gallery Lookup:------" + (dateUtils.getCurrentTimestamp()));
    }
    private class GetDoorGalleryAsyncTask extends AsyncTask<Void, Void, DoorGalleryResponsemodel> {
        private APICall apiCall;
        private String errorMessage;
        private AbstractApiModel requestModel;
        ApiCallTaskDelegate delegate;
        /**
         * Captured when the task is constructed, before the request is sent.
         */
        private final long lookupTime = DateUtils.getInstance().getCurrentTimestamp();


        public GetDoorGalleryAsyncTask(AbstractApiModel requestModel, ApiCallTaskDelegate delegate) {
            this.apiCall = new APICall();
            this.requestModel = requestModel;
            this.delegate = delegate;
        }

        @Override
        protected DoorGalleryResponsemodel doInBackground(Void... paramVarArgs) {

            // The request body is JSON, but the response stream is parsed as XML; a null stream
            // leaves the result null, which sends onPostExecute down the error path.
            InputStream inputStream = apiCall.xmlFromUrlPostRequest(this.requestModel);

            DoorGalleryXmlHandler doorGalleryXmlHandler = new DoorGalleryXmlHandler();

            DoorGalleryResponsemodel doorGalleryResponsemodel = null;
            if (inputStream != null) {
                doorGalleryResponsemodel = doorGalleryXmlHandler.parse(inputStream);
            }

            return doorGalleryResponsemodel;
        }

        /**
         * Runs on the main thread. For each location it inserts all received images when the
         * database has none for that location; otherwise it inserts only images whose item id is
         * not stored yet, leaving existing rows untouched.
         */
        @Override
        protected void onPostExecute(DoorGalleryResponsemodel doorGalleryResponsemodel) {
            super.onPostExecute(doorGalleryResponsemodel);

            if (doorGalleryResponsemodel != null) {
                ArrayList<LocModel> locationModelsList = (ArrayList<LocModel>) doorGalleryResponsemodel.getLocationModelsList();
                ArrayList<ImageDetailModel> doorImagesList = new ArrayList<ImageDetailModel>();
                ArrayList<DoorGalleryModel> locationList = new ArrayList<DoorGalleryModel>();


                if (locationModelsList != null && locationModelsList.size() > 0) {
                    LoginDao loginDao = new LoginDao(BackgroundLocationService.this);
                    loginDao.openDb();
                    for (LocModel locModel : locationModelsList) {

                        DoorGalleryModel doorGalleryModel = locModel.getDoorGalleryModel();
                        String locationId = locModel.getLocationId();

                        ArrayList<ImageDetailModel> locationImageListFromDB = loginDao.getGalleryImageListFromDB(locModel.getLocationId());
                        //If old record of that location_id is not found  ,please insert all new location_id records
                        if (locationImageListFromDB == null || locationImageListFromDB.size() <= 0) {
                            doorImagesList = (ArrayList<ImageDetailModel>) doorGalleryModel.getLocationModelsList();
                            if (doorImagesList != null && doorImagesList.size() > 0) {
                                for (ImageDetailModel detailModel : doorImagesList) {
                                    loginDao.insertDoorGallery(detailModel, locationId);

                                }

                            }

                        } else {

                            // Example: stored ids A and B, received B and C; only C is inserted.
                            ArrayList<String> imageItemIds = new ArrayList<String>();

                            for (int i = 0; i < locationImageListFromDB.size(); i++) {

                                imageItemIds.add(locationImageListFromDB.get(i).getItemId());
                            }
                            doorImagesList = (ArrayList<ImageDetailModel>) doorGalleryModel.getLocationModelsList();
                            //check all received item ids with the stored(db) list. If its already there then don't update
                            //if new value is not there in the list then make an insertion
                            if (doorImagesList != null && doorImagesList.size() > 0) {
                                for (ImageDetailModel detailModel : doorImagesList) {
                                    if (imageItemIds.contains(detailModel.getItemId())) {


                                    } else {
                                        Logger.debug("not equal.....");
                                        loginDao.insertDoorGallery(detailModel, locationId);

                                    }


                                }
                            }


                        }

                    }
                    loginDao.closeDB();
                }
                // The lookup time taken when the request was created is saved only once a
                // response has been received.
                AppPreferences.getAppPreferences(getApplicationContext()).putLong("gallery_last_lookup_time", lookupTime);
                // Triggers the gallery file check and downloads from the main thread, since this
                // callback runs in onPostExecute.
                delegate.apiCallSuccess("Success");
            } else {
                // The error text comes from the APICall that made the request; the delegate's
                // error handler does nothing with it.
                errorMessage = apiCall.getErrorMessage();
                delegate.apiCallError(errorMessage);
            }

        }

    }

    /**
     * Receives the outcome of the one gallery request sent from onCreate.
     */
    private class DoorGalleryImageResultDelegate implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String result) {

            // The comparison ignores case; any other result string starts no file check or
            // download.
            if (result.equalsIgnoreCase("Success")) {
                doGalleryImageDownloadTask();
            }

        }

        /**
         * Errors are ignored, so the stored gallery rows and files stay as they were.
         */
        @Override
        public void apiCallError(String error) {

        }
    }
}
