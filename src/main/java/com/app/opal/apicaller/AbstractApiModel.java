package com.app.opal.apicaller;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * The Class AbstractApiModel will act like a base class which will store
 * request info with the help of member above and children of this class will
 * store data specific to requests like header, header value pairs json list
 * etc.
 */
public class AbstractApiModel {

	/** The request url. */
	private String requestUrl;
	/** The post Json String. */
	private String postJsonString;

	/**
	 * When null, no headers are added to the request.
	 */
	private List<HeaderData> header;

	/**
	 * Used only by POST as a URL-encoded form body. A JSON string set on the same model replaces
	 * it.
	 */
	private List<NameValuePair> nameValuePairsList;

	 /**
	  * Public and not final, so assigning it changes the base for every later request. The two
	  * constants below are the values available to assign.
	  */
	 public static String SERVER_BASE_API_URL =
	 "http://service-one.example/api";
	public static String SAVE_SIGNATURE = "/save_signature";
	public static String SAVE_PHOTO_URL = "/save_photo";
	public static final String PRODUCTION_SERVER_BASE_API_URL = "http://service-one.example/api";

	public static final String DEV_SERVER_BASE_API_URL = "http://xyz.service-one.example/api";

	public String LOG_IN_REQUEST_URL = "/mobile_login_v2";

	
	public String SCHEDULE_REQUEST_URL = "/get_schedules_new";
	// Inventory Request URL

	public String INVENTORY_REQUEST_URL = "/get_inventory";
	public String CUSTOMER_HISTRORY_REQUEST_URL = "/request_customer_history";

	public String UPDATE_WORKORDER_REQUEST_URL = "/update_workorder";
	/** SAFETY INSPECTION URL. */
	public String ADD_SAFETY_INSPECTION_URL = "/save_safety_inspection";
	public String UPDATE_SAFETY_INSPECTION_URL = "/update_safety_inspection";
	public String GET_SAFETY_INSPECTION_URL = "/get_safety_inspection";

	public String ADD_GPS_COORDINATES_URL = "/add_gps_coordinate";
	public String UPDATE_CUSTOMER_REQUEST_URL = "/update_customer";
	public String UPDATE_EMAIL_REQUEST_URL = "/update_email";
	public String UPDATE_PHONE_REQUEST_URL = "/update_phone";
	public String UPDATE_ADDRESS_REQUEST_URL = "/update_address";
	public String ADD_EMAIL_REQUEST_URL = "/add_email";
	public String ADD_ADDRESS_REQUEST_URL = "/add_address";
	public String ADD_PHONE_REQUEST_URL = "/add_phone";
	/**
	 * Ends with "?" so query parameters are appended directly.
	 */
	public String GEOCODE_ADDRESS_BASE_URL = "http://maps.googleapis.com/maps/api/geocode/json?";
	public String OPEN_ESTIMATES = "/open_estimates";
	public String ADD_MOBILE_FOLLOWUP = "/mobile_followup";
	public String EMAIL_INVOICE = "/email_invoice";
	public String ADD_PAYMENT_URL = "/add_payment";
	public String SAVE_ESTIMATE_URL = "/save_estimate";
	public String SET_MOBILE_STATUS_URL = "/set_mobile_status";
	public String OPEN_INVOICES = "/open_invoices";
	public String UPDATE_PAYMENT_URL = "/update_payment";
	public String UPDATE_INVOICES_URL = "/update_invoice";
	public String GET_DOOR_GALLERY_URL = "/get_door_gallery";
	public String SAVE_DOOR_MEASUREMENT_URL = "/save_door_measurement";
	public String ADD_TASK_URL = "/add_task";
	public String UPDATE_TASK_URL = "/update_task";
	public String SAVE_CUSTOMER_NOTES_URL = "/save_customer_notes";
	public String SAVE_SALES_LEAD_DATA_URL = "/save_sales_lead_data";
	public String CHECK_IN_URL = "/timeclock_transaction";
	public String GET_TIMECLOCK_TRANSACTIONS = "/get_time_transactions";
	

	/**
	 * Gets the request url.
	 * 
	 * @return the request url
	 */
	public String getRequestUrl() {
		return requestUrl;
	}

	/**
	 * Sets the request url.
	 * 
	 * @param requestUrl
	 *            the new request url
	 */
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}

	/**
	 * Gets the post Json String.
	 * 
	 * @return the post Json String
	 */

	public String getPostJsonString() {
		return postJsonString;
	}

	/**
	 * Sets the post Json String.
	 * 
	 * @param postJsonString
	 *            the new post Json String
	 */
	public void setPostJsonString(String postJsonString) {
		this.postJsonString = postJsonString;
	}

	public List<HeaderData> getHeader() {
		return header;
	}

	public void setHeader(List<HeaderData> header) {
		this.header = header;
	}

	public List<NameValuePair> getNameValuePairsList() {
		return nameValuePairsList;
	}

	public void setNameValuePairsList(List<NameValuePair> nameValuePairsList) {
		this.nameValuePairsList = nameValuePairsList;
	}

	public void createJson() {
	}
}
