/*
 * Builds request descriptions for the app's server calls. Each public method creates a fresh
 * AbstractApiModel and sets its URL to SERVER_BASE_API_URL joined with one endpoint field read
 * from that model. It logs the URL and fills in the body before returning the model to the caller,
 * which does the sending. Bodies come in two kinds: form parameters passed as a NameValuePair
 * list, or a JSON string posted unchanged, in some builders with a single Content-Type
 * application/json header. The only shared state is the lazily created singleton, and no builder
 * calls another or needs any earlier call.
 */
package com.app.opal.apicaller;

import android.content.Context;

import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class ApiModelForRequest {

    /**
     * Holds the object handed out by getInstance; it stays null until the first call to that
     * method and is never reset afterwards.
     */
    private static ApiModelForRequest instance = null;

    /**
     * Protected rather than private, so code in this package or a subclass can still create
     * instances besides the one returned by getInstance.
     */
    protected ApiModelForRequest() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * class has no other fields, so each builder's result depends only on its arguments and, for
     * the follow-up builder, on stored preferences.
     */
    public static ApiModelForRequest getInstance() {

        if (instance == null) {
            instance = new ApiModelForRequest();
        }
        return instance;
    }


    /**
     * Login request: the fields arrive as a NameValuePair list whose reference is handed to
     * setNameValuePairsList as given, and no header list is set. Nothing here checks the list for
     * null or emptiness.
     */
    public AbstractApiModel getLoginApiCallModel(List<NameValuePair> nameValuePairList) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        // The base and endpoint are joined with no separator, so a base B and endpoint E give the
        // single string BE. Any slash between them must already be part of one of the two values.
        // The setter repeats the same concatenation, so the logged text matches the request URL.
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.LOG_IN_REQUEST_URL;
        Logger.debug("strUrl>>>>>>" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.LOG_IN_REQUEST_URL);
        abstractApiModel.setNameValuePairsList(nameValuePairList);
        return abstractApiModel;
    }


    /**
     * Schedule request built like the login one, except the already computed strUrl is passed
     * straight to the setter instead of being concatenated a second time.
     */
    public AbstractApiModel getScheduleApiCallModel(List<NameValuePair> nameValuePairList) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SCHEDULE_REQUEST_URL;
        Logger.debug("strUrl>>>>>>" + strUrl);

        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setNameValuePairsList(nameValuePairList);
        return abstractApiModel;
    }

    /**
     * Inventory request with form parameters; apart from the endpoint field it reads, it matches
     * the login and schedule builders.
     */
    public AbstractApiModel getInventoryApiCallModel(List<NameValuePair> nameValuePairList) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.INVENTORY_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.INVENTORY_REQUEST_URL);
        abstractApiModel.setNameValuePairsList(nameValuePairList);
        return abstractApiModel;
    }

    /**
     * Customer history request with form parameters and no header, built the same way as the
     * inventory request.
     */
    public AbstractApiModel getCustomerHistoryApiCallModel(List<NameValuePair> nameValuePairList) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.CUSTOMER_HISTRORY_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.CUSTOMER_HISTRORY_REQUEST_URL);
        abstractApiModel.setNameValuePairsList(nameValuePairList);
        return abstractApiModel;
    }

    /**
     * Fetches safety inspections with a JSON body instead of form parameters. The body is
     * serialized from jsonObj at build time, so later changes to that object do not reach the
     * returned model.
     */
    public AbstractApiModel getSafetyInspectionsApiCallModel(JSONObject jsonObj) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.GET_SAFETY_INSPECTION_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.GET_SAFETY_INSPECTION_URL);

        // One header entry declares the body as JSON. A new HeaderData and a new list are made on
        // each call, so no two models receive the same list object from this class.
        HeaderData headerData = new HeaderData();

        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        // Calling toString on a null jsonObj throws NullPointerException before any model is
        // returned. No parameter list is set, so the JSON text is the only body put on the model.
        abstractApiModel.setPostJsonString(jsonObj.toString());

        return abstractApiModel;
    }

    /**
     * Sends a location update whose coordinates come from jsonObj. It uses the same single JSON
     * header and build-time serialization as the safety inspection fetch above.
     */
    public AbstractApiModel getUpdateLocationApiCallModel(JSONObject jsonObj) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_GPS_COORDINATES_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_GPS_COORDINATES_URL);

        HeaderData headerData = new HeaderData();

        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        abstractApiModel.setPostJsonString(jsonObj.toString());

        return abstractApiModel;
    }

    /**
     * Adds a safety inspection from a string the caller has already serialized. The text is posted
     * unchanged, so whether it is well-formed JSON is decided entirely by the caller.
     */
    public AbstractApiModel getAddSafetyInspectionsApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_SAFETY_INSPECTION_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_SAFETY_INSPECTION_URL);

        HeaderData headerData = new HeaderData();

        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        abstractApiModel.setPostJsonString(json);

        return abstractApiModel;
    }

    /**
     * Updates a safety inspection with the JSON header and the caller's string as the body.
     */
    public AbstractApiModel getUpdateSafetyInspectionApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_SAFETY_INSPECTION_URL;
        Logger.debug("strUrl---------->" + strUrl);

        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_SAFETY_INSPECTION_URL);

        HeaderData headerData = new HeaderData();

        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        // toString on a String returns the same text, so the posted body equals json. A null
        // argument throws NullPointerException here, whereas the add variant passes null through
        // to the setter.
        abstractApiModel.setPostJsonString(json.toString());

        return abstractApiModel;
    }

    /**
     * Work order update posts the caller's JSON with no header list set. This is the shape shared
     * by the customer, contact, invoice, estimate, payment-add, status and gallery builders
     * further down.
     */
    public AbstractApiModel getUpdateWorkorderApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_WORKORDER_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Check-in request: the caller's JSON is posted with the single JSON content-type header,
     * built the same way as the other header-carrying builders.
     */
    public AbstractApiModel getCheckInApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.CHECK_IN_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");
        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);
        abstractApiModel.setHeader(headerDataList);

        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Follow-up message: along with the JSON body, it identifies the sender in the query string
     * using values saved in AppPreferences for the given context. It is the only builder here that
     * reads stored state.
     */
    public AbstractApiModel getFollowupMessageApiCallModel(String json, Context context) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        AppPreferences pref = AppPreferences.getAppPreferences(context);
        // Both lookups default to null when the key is missing. String concatenation then writes
        // the literal text null into the query, giving employee_id=null or mobile_session_id=null,
        // rather than throwing.
        String employeeId = pref.getString("login_employee_id", null);
        String mobileSessionId = pref.getString("mobile_session_id", null);
        // Values are appended as stored, after a literal question mark and joined by an ampersand.
        // For example, employee id 12 and session id abc produce the base, the endpoint, then
        // ?employee_id=12&mobile_session_id=abc.
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_MOBILE_FOLLOWUP + "?employee_id=" + employeeId + "&mobile_session_id=" + mobileSessionId;

        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");
        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);
        abstractApiModel.setHeader(headerDataList);

        // Unlike most builders, the header is attached before the URL here; the URL passed is the
        // one with the query string already appended.
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Customer record update: JSON posted without a header. The email, phone and address update
     * builders that follow differ only in the endpoint field they read.
     */
    public AbstractApiModel getUpdateCustomerApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_CUSTOMER_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_CUSTOMER_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Email update for a customer; same header-less JSON shape as the customer update, with its
     * own endpoint field.
     */
    public AbstractApiModel getUpdateEmailApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_EMAIL_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_EMAIL_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Phone update; same header-less JSON shape, reading the phone update endpoint field.
     */
    public AbstractApiModel getUpdatePhoneApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_PHONE_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_PHONE_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Address update; same header-less JSON shape, reading the address update endpoint field.
     */
    public AbstractApiModel getUpdateAddressApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_ADDRESS_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_ADDRESS_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Adding a phone mirrors the phone update but targets the add endpoint. The three add builders
     * below each take a JSON string and set no header.
     */
    public AbstractApiModel getAddPhoneApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_PHONE_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_PHONE_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Adds an address through the add-address endpoint field, posting the caller's JSON without a
     * header.
     */
    public AbstractApiModel getAddAddressApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_ADDRESS_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_ADDRESS_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Adds an email through the add-email endpoint field, posting the caller's JSON without a
     * header.
     */
    public AbstractApiModel getAddEmailApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_EMAIL_REQUEST_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_EMAIL_REQUEST_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Invoice email request; the JSON body is whatever the caller built, and no content-type
     * header is attached.
     */
    public AbstractApiModel getEmailInvoiceApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.EMAIL_INVOICE;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.EMAIL_INVOICE);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * The URL is built from the OPEN_ESTIMATES endpoint field, and the caller's JSON is posted
     * without a header.
     */
    public AbstractApiModel getRecallEstimateApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.OPEN_ESTIMATES;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.OPEN_ESTIMATES);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }


    /**
     * The URL is built from the OPEN_INVOICES endpoint field, and the caller's JSON is posted
     * without a header.
     */
    public AbstractApiModel getCompleteWorkApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.OPEN_INVOICES;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.OPEN_INVOICES);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Payment creation sets no header, while the payment update below does set the JSON content
     * type. Any code that builds one of these in place of the other gets a different header list,
     * not just a different endpoint.
     */
    public AbstractApiModel getAddPaymentApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_PAYMENT_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_PAYMENT_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Payment update: the JSON header list is attached before the URL and body are set. The URL is
     * concatenated again for the setter, giving the same text as the logged strUrl.
     */
    public AbstractApiModel getUpdatePaymentApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_PAYMENT_URL;
        Logger.debug("strUrl---------->" + strUrl);
        HeaderData headerData = new HeaderData();

        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_PAYMENT_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }
    
    /**
     * Saves an estimate by posting the caller's JSON to the save-estimate endpoint field, with no
     * header list.
     */
    public AbstractApiModel getSaveEstimateApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SAVE_ESTIMATE_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SAVE_ESTIMATE_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Invoice update: header-less JSON body sent to the update-invoices endpoint field.
     */
    public AbstractApiModel getUpdateInvoicesApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_INVOICES_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_INVOICES_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Mobile status change: header-less JSON body sent to the set-mobile-status endpoint field.
     */
    public AbstractApiModel getMobileStatusApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SET_MOBILE_STATUS_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SET_MOBILE_STATUS_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * Door gallery request: the caller's JSON goes to the door gallery endpoint field with no
     * header list set.
     */
    public AbstractApiModel getDoorGalleryApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.GET_DOOR_GALLERY_URL;
        Logger.debug("strUrl---------->" + strUrl);
        abstractApiModel.setRequestUrl(AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.GET_DOOR_GALLERY_URL);
        abstractApiModel.setPostJsonString(json);
        return abstractApiModel;
    }

    /**
     * New task request with the JSON header. After the body is set, it is read back through
     * getPostJsonString for the debug log, so the log shows what the model returns rather than the
     * raw argument.
     */
    public AbstractApiModel getAddNewTaskApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.ADD_TASK_URL;
        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }

    /*
	 * Add Customer Notes
	 */
    public AbstractApiModel getAddNotesApiCallModel(String json, Context context) {
        // Customer notes: the caller's JSON is posted with the JSON header to the save-notes
        // endpoint field. The context argument is accepted but no value is read from it here,
        // unlike the follow-up builder.
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SAVE_CUSTOMER_NOTES_URL;

        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        // The body is logged in full after being stored, so anything the caller places in the
        // notes JSON appears in debug output.
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }

    /*
    * Save Door Measurement
    *
    * */
    public AbstractApiModel getSaveDoorMeasurementApiCallModel(String json, Context context) {
        // Door measurements: same header-carrying JSON shape as the notes builder, reading the
        // save-door-measurement endpoint field.
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SAVE_DOOR_MEASUREMENT_URL;

        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }



    /*--------------Save Sales lead data------------------------------- */

    public AbstractApiModel getSaveSalesLeadDataApiCallModel(String json, Context context) {
        // Sales lead data: same header-carrying JSON shape, reading the save-sales-lead endpoint
        // field; the context argument is not read.
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.SAVE_SALES_LEAD_DATA_URL;

        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }

    /**
     * Task update, the counterpart of the new task builder. It uses the update-task endpoint field
     * with the same JSON header and read-back logging.
     */
    public AbstractApiModel updateTaskApiCallModel(String json) {
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.UPDATE_TASK_URL;
        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);
        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }

    /* time Clock transaction*/

    public AbstractApiModel getTimeClockApiCallModel(String json) {
        // Time clock transactions: the URL comes from the GET_TIMECLOCK_TRANSACTIONS field, but
        // the request is shaped like the other header-carrying builders, with a JSON body and the
        // JSON content type.
        AbstractApiModel abstractApiModel = new AbstractApiModel();
        String strUrl = AbstractApiModel.SERVER_BASE_API_URL + abstractApiModel.GET_TIMECLOCK_TRANSACTIONS;
        Logger.debug("strUrl---------->" + strUrl);

        HeaderData headerData = new HeaderData();
        headerData.setHeaderKey("Content-Type");
        headerData.setHeaderValue("application/json");

        List<HeaderData> headerDataList = new ArrayList<HeaderData>();
        headerDataList.add(headerData);

        abstractApiModel.setHeader(headerDataList);

        abstractApiModel.setRequestUrl(strUrl);
        abstractApiModel.setPostJsonString(json);
        // This is the last builder, and like the others it returns the model without sending
        // anything; the caller must pass it on to whatever performs the request.
        Logger.debug("abstractApiModel json-------------" + abstractApiModel.getPostJsonString());
        return abstractApiModel;
    }
}
