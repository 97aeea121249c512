/*
 * Holds the app's shared constants: database table and column names, JSON and Intent-style keys,
 * status and type codes, on-screen messages, date patterns, file paths and location timing values.
 * Several concepts are stored twice, once as a display label (STR_...) and once as a code held in
 * a String (INT_...), and callers pair them by meaning. Nearly every member is a static final
 * compile-time constant. PATH_FOR_INVOICE and the interval values are computed once when the class
 * is initialized, and the captured/saved image fields at the end are mutable state shared by the
 * whole process.
 */
package com.app.opal.utils;

import android.net.Uri;
import android.os.Environment;

/**
 * Has only static fields and no methods, so it is used as Constants.NAME. Static final String and
 * primitive fields set from literals are compile-time constants that Java copies into each class
 * that uses them, so a changed value takes effect only in classes that are recompiled.
 */
public class Constants
{
	/**
	 * The code is held as a String, so it must be compared with equals("4"), not with ==, and not
	 * against the int 4.
	 */
	public static final String ID_QUESTION_TYPE_USER = "4";

	// Warranty Service Company Text
	public static final String NONE_WARRANTY_TEXT = "0";
	/**
	 * Upper-case label, so a case-sensitive match needs text in exactly this case.
	 */
	public static final String WARRANTY_SERVICE_COMPANY = "WARRANTY SERVICE COMPANY";

	/**
	 * Not a compile-time constant: Environment.getExternalStorageDirectory() runs once, during
	 * class initialization, and the File's text form is joined with the folder. For example, a
	 * root of /storage/emulated/0 gives "/storage/emulated/0/invoicedata". The value stays fixed
	 * for the life of the process.
	 */
	public static final String PATH_FOR_INVOICE = Environment.getExternalStorageDirectory() + "/invoicedata";

	// Credit Card Types
	public static final String VISA = "Visa";
	public static final String MASTER_CARD = "MasterCard";
	/**
	 * Private, so only code in this class can read it, unlike the public card labels around it.
	 */
	private static final String DINERS_CLUB = "Diners Club";
	public static final String AMERICAN_EXPRESS = "American Express";

	private static final String DEBIT_CARD = "Debit Card";
	private static final String VSA_DEBIT = "Vsa Debit";
	public static final String DISCOVER = "Discover";
	public static final String GIFT_CARD = "Gift Card";
	private static final String E_CHECK = "E-Check";
	public static final String OTHER = "Other";

	public static final String STRING_TYPE_CREATE_PDF = "1";

	/*
	 * Text Labels about Item Quantity Quantity_Table
	 */
	public static final String QUANTITY_TABLE = "Quantity";
	/**
	 * Column names for the table in QUANTITY_TABLE. SQL queries built from them must match the
	 * schema exactly.
	 */
	public static final String QUANTITY_UNITS = "units";
	public static final String QUANTITY_INVENTORY_COST = "inventory_cost";
	public static final String QUANTITY_RATE = "rate";
	public static final String QUANTITY_QUANTITY = "quantity";
	public static final String QUANTITY_ESTIMATE_GROUP = "estimate_group";
	public static final String QUANTITY_ITEM_ID = "item_id";
	public static final String QUANTITY_COST = "cost";
	public static final String QUANTITY_DESCRIPTION = "description";
	public static final String QUANTITY_STATUS = "status";
	public static final String QUANTITY_POSITION = "position";
	/**
	 * Quantity status codes are numeric text. Ordering them as strings puts "10" before "4", so
	 * parse them to int before comparing size. equals() is enough to test a single status.
	 */
	public static final String QUANTITY_STATUS_GOOD = "4";
	public static final String QUANTITY_STATUS_BETTER = "8";
	public static final String QUANTITY_STATUS_BEST = "10";

	/*
	 * Datatype if database;
	 */
	public static final String CUSTOMER = "customer";
	/**
	 * Data type tags. CUSTOMER has the same value as DB_CUSTOMER, so either name yields
	 * "customer".
	 */
	public static final String INVOICE = "invoice";
	public static final String WORKORDER = "workorder";

	/*
	 * Table names for the database
	 */

	public static final String AVAILABLEOPTIONS_TABLE = "AvailableOptions";
	/**
	 * Table names used to build SQL. A rename here must match the table as the database actually
	 * created it.
	 */
	public static final String ITEM_CATEGORTY_TABLE = "ItemCategory";
	public static final String ITEM_TABLE = "Item";
	public static final String PACKAGE_TABLE = "Package";
	public static final String SAVE_DESIGN_TABLE = "Save_Design";
	public static final String SCHEDULE_QUEUE_TABLE = "Schedule_Queue";
	public static final String TASK_MASTER_TABLE = "Task_Master";
	public static final String TABLE_CUSTOMER_MASTER = "Customer_Master";
	public static final String TABLE_CUSTOMER_ADDRESS = "Customer_Address";
	public static final String TABLE_CUSTOMER_PHONENUMBERS = "Customer_PhoneNumbers";
	public static final String TABLE_CUSTOMER_NOTES_QUESTIONS = "Customer_Notes_Questions";
	public static final String TABLE_EMAILS = "Customer_Emails";

	// Database object ids for foreground and background operations
	public static final int DB_OBJ_FOR_FOREGROUND_OPERATIONS = 11;
	/**
	 * Must stay different from DB_OBJ_FOR_FOREGROUND_OPERATIONS; if the two were equal, the ids
	 * could no longer tell the two kinds of operation apart.
	 */
	public static final int DB_OBJ_FOR_BACKGROUND_OPERATIONS = 12;

	// Type Of Warranty Types

	public static final String STR_GBB_TYPE_GOOD = "GOOD";
	/**
	 * Display labels that pair by meaning with the GBB_TYPE_ codes below.
	 */
	public static final String STR_GBB_TYPE_BETTER = "BETTER";
	public static final String STR_GBB_TYPE_BEST = "BEST";

	/**
	 * GOOD, BETTER and BEST have three separate encodings in this class: "1"/"2"/"3" here,
	 * "2"/"3"/"4" as INVOICE_TYPE_, and "4"/"8"/"10" as QUANTITY_STATUS_. GOOD is "1" here but "2"
	 * as an invoice type, so a code must not be moved from one field to another without
	 * translating it.
	 */
	public static final String GBB_TYPE_GOOD = "1";
	public static final String GBB_TYPE_BETTER = "2";
	public static final String GBB_TYPE_BEST = "3";

	public static final String STR_OPTION1 = "Option 1";
	public static final String STR_OPTION2 = "Option 2";
	public static final String STR_OPTION3 = "Option 3";

	/**
	 * Same value as QUANTITY_DESCRIPTION, so both name the same key.
	 */
	public static final String DESCRIPTION = "description";
	public static final String NOT_APPLICABLE = "N/A";

	/**
	 * Broadcast action string. A sender and a receiver's IntentFilter only match when both use
	 * exactly this text.
	 */
	public static final String NEW_JOB_BROADCAST = "com.app.opal.lookupupdate";

	public static final String ACTIVE = "active";
	
	public static final String ADDED_GBB_ITEMS_KEY = "added_gbb_items";
	public static final String ENABLE_LOCATION_SERVICE_MESSAGE = "Please enable location services to find your current location.";
	public static final String MAP_INSTALL_MESSAGE = "You need to install Map to use this feature.";

	/**
	 * Same values as INVOICE_TAXABLE and INVOICE_NON_TAXABLE, so a flag written with one pair
	 * reads back correctly with the other.
	 */
	public static final String TAXABLE = "T";
	public static final String NON_TAXABLE = "N";

	public static final String SERVICE_FEE_ONLY = "SERVICE FEE ONLY";
	public static final String REPAIRE_COST_OF = "Repair Cost";

	/**
	 * Column and key names. DB_CUSTOMER_FIRST_NAME and FIRST_NAME_KEY share the value
	 * "first_name", and DB_CURRENT_DOOR_NAME, DOOR_NAME and DOOR_NAME_KEY all equal "door_name".
	 */
	public static final String DB_CUSTOMER = "customer";
	public static final String DB_CUSTOMER_FIRST_NAME = "first_name";
	public static final String DB_CUSTOMER_LAST_NAME = "last_name";
	public static final String DB_ADDRESS = "address";
	public static final String DB_EMAIL = "email";
	public static final String DB_CURRENT_DOOR_NAME = "door_name";

	/**
	 * Booleans as text; compare with equals, since "true" and Boolean.TRUE are different objects.
	 */
	public static final String TRUE = "true";
	public static final String FALSE = "false";
	public static final String A = "Yes";

	public static final String ZIP_CODE = "zip_code";
	public static final String PASSWORD = "password";

	/**
	 * A long zero. Any positive millisecond timestamp compares as later than it, so the first
	 * lookup starts from the earliest time.
	 */
	public static final long DEFAULT_VALUE_OF_LAST_LOOKUP_TIMESTAMP = 0;

	public static final String TASK = "task";
	public static final String TASK_COMPLETED = "Task_Completed";
	public static final String DATE = "date";
	public static final String COMMENTS_KEY = "comments";
	public static final String NOTES = "notes";

	public static final String SAVING_MESSAGE = "Saving...";
	public static final String SAVE_ESTIMATE_LOADER_MESSAGE = "Saving estimate... ";
	public static final String LOADING_MESSAGE = "Loading information, please wait...";

	public static final String SALES_TAX_GROUP_ID = "sales_tax_group_id";

	public static final String SIGN_UPLOAD_YES = "Yes";
	public static final String SIGN_UPLOAD_NO = "No";

	public static final String ACCURACY_KEY = "accuracy";
	public static final String SPEED_KEY = "speed";

	public static final String BROADCAST_TIMESTAMP = "broadcast_timestamp";

	/**
	 * SimpleDateFormat pattern. kk is the hour from 1 to 24, so midnight prints as 24, not 00;
	 * 'GMT' is literal text and Z prints an offset such as +0000. Parsing needs input in exactly
	 * this shape, including the English day and month names.
	 */
	public static final String SCHEDULE_SCREEN_DATE_TIME_FORMAT = "EEE MMM dd yyyy kk:mm:ss 'GMT' Z";
	/**
	 * HH is the hour from 0 to 23. The quoted '@' prints as a plain @, so the output looks like
	 * that of INVOICE_DATE_FORMAT_MM_DD_YYYY.
	 */
	public static final String SIGN_WITH_DATE_TIME_FORMAT = "MM/dd/yyyy '@' HH:mm:ss";

	/**
	 * Day comes before month, unlike DATE_FORMAT_MM_DD_YYYY. "03/04/..." means 3 April here but 4
	 * March with that pattern.
	 */
	public static final String FOLLOWUP_DATE_TIME = "dd/MM/yyyy HH:mm:ss";

	// Questions Type_Question_Table

	public static final String QUESTION_TYPE_USER = "USER";
	/**
	 * Question type labels. ID_QUESTION_TYPE_USER holds a separate numeric code for the user type.
	 */
	public static final String QUESTION_TYPE_SYSTEM = "SYSTEM";

	// JSON Global Keys

	public static final String QUESTION_ID_KEY = "question_id";
	/**
	 * Same value as TRANSACTION_ID, so both name one JSON field.
	 */
	public static final String TRANSACTION_ID_KEY = "transaction_id";
	public static final String SCHEDULE_REQUEST_TRANSACTION_ID_KEY = "schedule_request_transaction_id";
	public static final String ANSWER_KEY = "answer";
	public static final String ANSWER_TEXT_KEY = "answer_text";
	/**
	 * Suffix that starts with an underscore, for joining onto another key.
	 */
	public static final String JSON_KEY = "_json";
	public static final String FIRST_NAME_KEY = "first_name";
	public static final String LAST_NAME_KEY = "last_name";
	public static final String EMPLOYEE_ID_KEY = "employee_id";
	public static final String CUSTOMER_OBJ_KEY = "customer_obj";
	public static final String CUSTOMER_ID_KEY = "customer_id";
	/**
	 * The value "work_order_id" differs from WORKORDER_ID ("workorder_id"), so the spelling must
	 * match the field being read or written.
	 */
	public static final String WORKORDER_KEY = "work_order_id";
	/**
	 * camelCase "statusID", unlike STATUS_ID and WORKORDER_STATUS_ID_KEY, which are both
	 * "status_id".
	 */
	public static final String STATUS_ID_KEY = "statusID";
	public static final String COMPANY_KEY = "company";
	public static final String STATUS_CHANGED_BY_ID_KEY = "status_changed_by_id";

	/**
	 * Short keys "lat" and "lon". Reading or writing "latitude" or "longitude" would not find
	 * these fields.
	 */
	public static final String LATITUDE_KEY = "lat";

	public static final String LONGITUDE_KEY = "lon";

	/*
	 * Service timings
	 */

	public static final String LAST_LOOKUP_TIME = "last_lookup_time";

	/*
	 * Status Status_table
	 */

	public static final String STATUS_ID = "status_id";
	public static final String STATUS = "status";

	/**
	 * Same value as FAILED_MESSAGE.
	 */
	public static final String STATUS_FAILED = "Failed";

	/**
	 * Work order status labels. IN TRANSIT and IN PROGRESS contain a space, so they do not match
	 * identifier-style text such as "INTRANSIT".
	 */
	public static final String STR_WORKORDER_DISPATCHED = "DISPATCHED";
	public static final String STR_WORKORDER_UNDISPATCHED = "UNDISPATCHED";
	public static final String STR_WORKORDER_INWAITING = "INWAITING";
	public static final String STR_WORKORDER_CANCELLED = "CANCELLED";
	public static final String STR_WORKORDER_COMPLETED = "COMPLETED";
	public static final String STR_WORKORDER_HELD = "HELD";
	public static final String STR_WORKORDER_INTRANSIT = "IN TRANSIT";
	public static final String STR_WORKORDER_ARRIVED = "ARRIVED";
	public static final String STR_WORKORDER_CONTACTED = "CONTACTED";
	public static final String STR_WORKORDER_INPROGRESS = "IN PROGRESS";

	public static final String EXTRA_ANGLE = "extra_angle";

	/**
	 * Same value as STATUS_ID; STATUS_CHANGED_BY_ID below equals STATUS_CHANGED_BY_ID_KEY.
	 */
	public static final String WORKORDER_STATUS_ID_KEY = "status_id";
	public static final String STATUS_CHANGED_BY_ID = "status_changed_by_id";

	/*
	 * Integer for work order status
	 */

	public static final String INT_WORKORDER_UNDISPATCHED = "0";
	/**
	 * Status codes as text. The numbering does not follow the order of the labels above: 6 is IN
	 * TRANSIT, 7 IN PROGRESS, 8 CONTACTED, 9 ARRIVED. A code must be mapped to its label by name,
	 * not by position.
	 */
	public static final String INT_WORKORDER_DISPATCHED = "1";
	public static final String INT_WORKORDER_INWAITING = "2";
	public static final String INT_WORKORDER_CANCELLED = "3";
	public static final String INT_WORKORDER_COMPLETED = "4";
	public static final String INT_WORKORDER_HELD = "5";
	public static final String INT_WORKORDER_INTRANSIT = "6";

	public static final String INT_WORKORDER_INPROGRESS = "7";
	public static final String INT_WORKORDER_CONTACTED = "8";
	public static final String INT_WORKORDER_ARRIVED = "9";
	/**
	 * Lies outside the 0–9 run and has no matching STR_WORKORDER_ label in this class.
	 */
	public static final String INT_WORKORDER_PRECONFIRMATION = "9999";

	// Work order update time keys
	public static final String WORKORDER_UPDATE_ARRIVE_AT = "arrived_at";
	/**
	 * Keys for the times recorded as a work order moves through arrival, job start, job end and
	 * departure.
	 */
	public static final String WORKORDER_UPDATE_DEPARTURE_AT = "departed_at";
	public static final String WORKORDER_UPDATE_JOB_START_TIME = "job_start_time";
	public static final String WORKORDER_UPDATE_JOB_END_TIME = "job_end_time";

	public static final String INVILD_EMAIL_MESSAGE = "Invalid email address.";
	public static final String EMPTY_EMAIL_MESSAGE = "Please enter email address.";

	public static final String USERNAME = "username";

	/**
	 * ID, REQUEST_HISTORY_ID, ID_KEY and PAYMENT_ID all hold "id", so they cannot be told apart at
	 * run time.
	 */
	public static final String ID = "id";
	public static final String REQUEST_HISTORY_ID = "id";

	/*
	 * Customer Table Customer_Table
	 */

	public static final String CUSTOMER_NOTE = "customer_note";
	public static final String LEAD_LEVEL = "lead_level";
	/**
	 * Address column names; street lines are numbered 1 and 2 with no separator in the stored
	 * name.
	 */
	public static final String STREET_ADDRESS_1 = "street_address1";
	public static final String STREET_ADDRESS_2 = "street_address2";
	public static final String CITY = "city";
	public static final String STATE = "state";
	public static final String ID_KEY = "id";
	public static final String AREA_CODE = "area_code";
	public static final String EXT_NUMBER = "ext_number";
	public static final String PHONE_NUMBER = "phone_number";
	public static final String PHONE_NUMBER_TYPE = "phone_number_type";
	public static final String EMAIL_ADDRESS = "email_address";
	public static final String DOOR_NAME = "door_name";
	public static final String LOCATION_ID = "location_id";

	/*
	 * New Window To create invoice
	 */

	public static final String CUSTOMER_HISTORY = "CUSTOMER HISTORY";
	/**
	 * Upper-case screen titles and prompts shown on the invoice creation flow.
	 */
	public static final String PICK_SALES_TAX = "PICK SALES TAX";
	public static final String PICK_SALES_TAX_OPTION_MESSAGE = "Please pick a Sales Tax Option.";
	public static final String DOOR_OPENER_TYPE = "DOOR OPENER TYPE";
	public static final String CHOOSE_PRODUCT = "CHOOSE PRODUCT CATEGORY";
	public static final String CHOOSE_ITEM = "CHOOSE ITEM";
	public static final String PACKAGES = "+PACKAGES";
	public static final String WORKORDER_LOCATION_NAME = "Location_Name";
	public static final String WORKORDER_JOBCATEGORY_ID = "JobcategoryId";
	public static final String WORKORDER_ID = "workorder_id";

	public static final String CUST_NOTES = "CUSTOMER NOTES";

	/**
	 * Keys for passing the chosen item and category and its list position; POSITION and
	 * QUANTITY_POSITION are both "position".
	 */
	public static final String SELECTED_ITEM = "selectedItem";
	public static final String SELECTED_CATEGORY_ITEM = "selectedCategoryItem";
	public static final String SELECTED_CATEGORY_ITEM_POSITION = "selectedCategoryItemPosition";
	public static final String POSITION = "position";
	public static final String AVAILABLE = "Available";
	public static final String NOTAVAILABLE = "NotAvailable";

	/**
	 * Keys for door and opener site conditions, one key per checked condition.
	 */
	public static final String REMOVE_TRIM = "remove_trim";
	public static final String HEADER_JAMB = "header_jamb";
	public static final String RIGHT_SIDE_JAMB = "right_side_jamb";
	public static final String LEFT_SIDE_JAMB = "left_side_jamb";
	public static final String STERN_WALL = "stern_wall";
	public static final String WALL_OBSTRUCTIONS = "wall_obstructions";
	public static final String CEILING_OBSTRUCTIONS = "ceiling_obstructions";
	public static final String HIGH_CEILINGS = "high_ceilings";
	public static final String RELOCATION = "relocation";
	public static final String POWER_AT_OPENER = "power_at_opener";
	public static final String EXISTING_OPENER = "existing_opener";
	public static final String NEW_OPENER = "new_opener";
	/**
	 * Door labels end in " (LO)", and comparisons must include that suffix.
	 */
	public static final String CENTER_DOOR = "CENTER DOOR (LO)";
	public static final String RIGHT_DOOR = "RIGHT DOOR (LO)";
	public static final String LEFT_DOOR = "LEFT DOOR (LO)";

	// Door measurement keys
	public static final String A_LEFT_SIDE = "a_left_side";
	/**
	 * Door measurement keys, prefixed a_, b_ and c_ for the left, right and width readings.
	 */
	public static final String B_RIGHT_SIDE = "b_right_side";
	public static final String C_WIDTH = "c_width";
	public static final String HEIGHT_5 = "height_5";
	public static final String HEIGHT_10 = "height_10";
	public static final String HEIGHT_OPENING = "height_opening";

	public static final String TIME_FRAME_FOR_DECISION = "time_frame_for_decision";
	public static final String RESULT = "Falied";
	/**
	 * Lies below MIN_VALUE, so no amount inside MIN_VALUE..MAX_VALUE can be mistaken for it. An ==
	 * test against it only succeeds for a value assigned from this same constant.
	 */
	public static final double INVALID_VALUE = -99999999.99;
	public static final String EXCHANGE = "exchange";
	public static final String FRAMING = "framing";
	/**
	 * Both cost keys are "repair_cost", so values stored under either name overwrite each other.
	 */
	public static final String TOTAL_REPAIR_COST = "repair_cost";
	public static final String REPAIR_COST = "repair_cost";

	/**
	 * Dialog titles and messages shown to the user.
	 */
	public static final String ALERT_TITLE = "Alert";
	public static final String ERROR_MESSAGE = "Error";
	public static final String UNEXPECTED_ERROR = "Unexpected Error.";
	public static final String SUCCESS_MESSAGE = "Success";
	public static final String FAILURE_MESSAGE = "Failure";
	public static final String NETWORK_ERROR_MESSAGE = "I was unable to connect to the internet. Please verify you have internet access before moving on.";
	public static final String EXIT_ALERT = "Exit";
	/**
	 * Embedded \n characters break the warning into lines inside the dialog.
	 */
	public static final String EXIT_MESSAGE = "***WARNING***\nIF YOU EXIT OPAL MOBILE BEFORE ALL OF THE DATA FROM YOUR LAST JOB IS UPLOADED, IT WILL BE LOST FOREVER!\n\nAre you sure you wish to exit OPAL Mobile?";
	public static final String LOGOUT_ALERT = "Logout";
	public static final String LOGOUT_MESSAGE = "Are you sure want to logout?";
	public static final String ERROR_MESSAGE_FIELDS = "Please enter all fields value.";
	public static final String LOGIN_LOADER_MESSAGE = "Verifying User Information...";
	public static final String ENTER_PASSWORD_MESSAGE = "Enter Username and Password.";
	public static final String NEW_JOB_MESSAGE = "You have a new job.";
	public static final String CUSTOMER_REVIEW_MESSAGE = "You must have completed a Safety inspection & Job estimate first.";
	public static final String CUSTOMER_REVIEW_JOB_ESTIMATE_MESSAGE = "You must do the safety checklist first.";
	public static final String ALERT_MESSAGE_FOR_JOB_ESTIMATE = "You must have completed a Safety Inspection & a Job Estimate First.";
	public static final String ALERT_ESTIMATE_ONLY_BUTTON = "Estimate Only";
	public static final String ALERT_ESTIMATE_ONLY_BUTTON__MESSAGE = "Are you sure this is an Estimate only?";
	public static final String CUSTOMER_REVIEW_NO_ESTIMATE = "No estimate on file for this door:";
	public static final String INVOICE_DETAIL_SCREEN = "InvoiceDetailScreen";

	/**
	 * Each pattern only parses text in its own field order. DATE_FORMAT_YYYY_MM_DD also includes
	 * the time of day.
	 */
	public static final String DATE_FORMAT_DD_MM_YYYY = "dd/MM/yyyy";
	public static final String DATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy";
	public static final String DATE_FORMAT_YYYY_MM_DD = "yyyy-MM-dd HH:mm:ss";
	/**
	 * In SimpleDateFormat the @ needs no quotes because it is not a letter, so this gives the same
	 * output as SIGN_WITH_DATE_TIME_FORMAT.
	 */
	public static final String INVOICE_DATE_FORMAT_MM_DD_YYYY = "MM/dd/yyyy @ HH:mm:ss";

	/**
	 * Screen name tags; WORKORDER_AGREEMENT_SCREEN carries the value as written, "Wokorder...".
	 */
	public static final String START_JOB_SCREEN = "StartJobScreen";
	public static final String SAVE_JOB_ESTIMATE_SCREEN = "SaveJobEstimateScreen";
	public static final String SAVE_DOOR_SCREEN = "SaveDoorScreen";
	public static final String WORKORDER_AGREEMENT_SCREEN = "WokorderAgreementScreen";

	public static final String LOCATION_ADDRESS_ID = "location_address_id";
	public static final String MACADDRESS = "macaddress";

	public static final String LAST_LOOKUP_KEY = "last_lookup";

	public static final String WORKORDER_LOCATION_ID = "workorder_location_id";

	/**
	 * Activity request codes must be zero or more to get a result back, and must differ from each
	 * other so the result handler can tell which request returned.
	 */
	public static final int LOCATION_SERVICE_REQUEST_CODE = 0;
	public static final int EDIT_CUSTOMER_REQUEST_CODE = 23;

	public static final String BUTTON_CANCEL = "Cancel";
	public static final String BUTTON_OK = "OK";
	public static final String BUTTON_DONE = "Done";

	public static final String BUTTON_YES = "Yes";
	public static final String BUTTON_NO = "No";

	/**
	 * Declared without final, so it is not inlined: every reader fetches the current value, and
	 * any assignment elsewhere changes it for all later readers.
	 */
	public static int VALID_PHONE_LENGTH = 14;

	public static final String DATAFILE = "datafile";

	public static final String INVOICE_ID = "invoice_id";
	public static final String INVOICE_STATUS = "invoice_status";
	/**
	 * Open and closed are codes "0"/"1", while IN_QUEUE is a text label, so a status field may
	 * hold either kind of value.
	 */
	public static final String INVOICE_STATUS_OPEN = "0";
	public static final String INVOICE_STATUS_CLOSED = "1";
	public static final String INVOICE_STATUS_IN_QUEUE = "IN QUEUE";

	// Work Order Imags
	public static final String DOOR_GALLERY_DIRECTORY_DB_PATH = "/com.app.opal/.DoorGalleryImages";
	/**
	 * Ends with "/", while DOOR_GALLERY_DIRECTORY_DB_PATH does not. A file name x.jpg joins as
	 * cache + "x.jpg" but as path + "/x.jpg". Both sit under APP_PATH_SD_CARD.
	 */
	public static final String DOOR_GALLERY_DIRECTORY_CACHE = "/com.app.opal/.DoorGalleryImages_cache/";

	public static final String GALLERY_LAST_LOOKUP_TIME = "gallery_last_lookup_time";
	/**
	 * Download state text; compared case-sensitively as "Pending".
	 */
	public static final String DOWNLOAD_PENDING = "Pending";

	public static final String NAME = "name";
	/**
	 * Session and login keys kept alongside the user name and password keys.
	 */
	public static final String MOBILE_SESSION_ID = "mobile_session_id";
	public static final String LOGIN_EMPLOYEE_ID = "login_employee_id";
	public static final String LOGIN_EMPLOYEE_NAME = "login_employee_name";

	public static final String VERSION = "version";

	public static final String LAST_4 = "last_4";

	public static final String EMAIL_STATUS_SENT = "Sent";
	/**
	 * Integers standing in for booleans. SQLite has no boolean type, so true is written as 1 and
	 * false as 0.
	 */
	public static final int DB_BOOLEAN_TRUE = 1;
	public static final int DB_BOOLEAN_FALSE = 0;
	/**
	 * Bounds for amounts, 999999.99 at most and -999999.99 at least.
	 */
	public static final double MAX_VALUE = 999999.99;
	public static final double MIN_VALUE = -999999.99;

	/**
	 * App folder name. The gallery paths above start with the same "/com.app.opal".
	 */
	public static final String APP_PATH_SD_CARD = "/com.app.opal";

	public static final String CHECK_CC_AUTH_NUMBER = "check_cc_auth_number";

	/**
	 * Each message names the initial field left blank on the agreement; SIGN2 covers a group in
	 * which one of #2, #3 or #4 must be initialled.
	 */
	public static final String SIGN1_MESSAGE = "Customer did not initial Question #1";
	public static final String SIGN2_MESSAGE = "Customer did not initial ONE of the following #2,#3 or #4";
	public static final String SIGN5_MESSAGE = "Customer did not initial Question #5";
	public static final String SIGN6_MESSAGE = "Customer did not initial Question #6";
	public static final String SIGN7_MESSAGE = "Customer did not initial Question #7";
	public static final String SIGN_ALERT_TITLE = "Missing Initials";
	public static final String BUTTON_ADD_MISSING_INITIALS = "Add the Missing Initials";
	public static final String BUTTON_SKIPI_INITIALS = "Skip the Initials";
	public static final String STRING_FOR_SIGN = "The work has been completed to my satisfaction.";

	public static final String BILL_TO_ID = "bill_to_id";

	public static final String INVOICE_DOWNLOAD_FOLDER = "Download";

	// Warranty Service Items

	public static final int GBB_CHECKED_ITEM = 0;
	/**
	 * Row kinds 0, 1 and 2 for lists of good/better/best items.
	 */
	public static final int GBB_UNCHECKED_ITEM = 1;
	public static final int GBB_WARRANTY_SERVICE_ITEM = 2;

	public static final String BUTTON_COMPLETE_JOB_WITHOUT_PAYMENT = "Complete Job without Payment";
	public static final String BUTTON_ADD_PAYMENT = "Add Payment";
	public static final String INVOICE_BALANCE_ALERT = "Invoice Not Paid In Full";
	/**
	 * Ends with a space so the amount can be appended: "...balance due of " + "25.00".
	 */
	public static final String INVOICE_BALANCE_DUE_MESSAGE = "This invoice still has a balance due of ";
	public static final String INVOICE_AMOUNT_MESSAGE = "Payment amount exceeding invoice amount.";
	public static final String INVOICE_STATUS_NO = "NO";
	public static final String INVOICE_STATUS_YES = "YES";

	public static final String MOBILE_WORKPRDER_STATUS = "mobile_workorder_status";
	public static final String TASK_ID_KEY = "task_id_key";

	public static final String SALES_LEAD_DATA = "sales_lead_data";
	public static final String REASON = "reason";
	public static final String RESOLUTION = "resolution";
	public static final String INVOICE_TYPE = "invoice_type";
	/**
	 * Invoice type codes "0" to "4": estimate, invoice, then GOOD, BETTER and BEST. This numbering
	 * is not the same as GBB_TYPE_.
	 */
	public static final String INVOICE_TYPE_ESTIMATE = "0";
	public static final String INVOICE_TYPE_INVOICE = "1";
	public static final String INVOICE_TYPE_GOOD = "2";
	public static final String INVOICE_TYPE_BETTER = "3";
	public static final String INVOICE_TYPE_BEST = "4";
	public static final String TRANSACTION_TIME = "transaction_time";

	public static final String PAYMENT_TYPE = "payment_type";
	/**
	 * Check-in direction values "In" and "Out".
	 */
	public static final String CHECK_IN = "In";
	public static final String CHECK_OUT = "Out";

	public static final String TRANSACTION_ID = "transaction_id";
	public static final String TRANSACTION_TYPE = "transaction_type";

	/**
	 * Payment type labels, alongside the card names above.
	 */
	public static final String CASH = "Cash";
	public static final String CHECK = "Check";
	public static final String SIGNATURE_NAME = "signature_name";
	/**
	 * Prefix with a trailing underscore, for example "signature_" + an id.
	 */
	public static final String SIGNATURE = "signature_";

	/**
	 * Keys that tell open estimates from open invoices.
	 */
	public static final String OPEN_ESTIMATES = "OPEN_ESTIMATES";
	public static final String OPEN_INVOICES = "OPEN_INVOICES";

	public static final String INVOICE_TAXABLE = "T";
	public static final String INVOICE_NON_TAXABLE = "N";

	public static final String SALES_TAX = "SALES TAX";
	/**
	 * Trailing space so a name can follow: "SUBTOTAL FOR " + name.
	 */
	public static final String SUBTOTAL_FOR = "SUBTOTAL FOR ";
	public static final String SUBTOTAL = "SUBTOTAL";

	/*
	 * Location update intervals
	 */

	private static final int MILLISECONDS_PER_SECOND = 1000;
	/**
	 * Seconds between location updates; the two intervals are currently equal.
	 */
	private static final int UPDATE_INTERVAL_IN_SECONDS = 30;
	private static final int FASTEST_INTERVAL_IN_SECONDS = 30;
	/**
	 * 1000 * 30 gives 30000 ms. The multiply is done in int and then widened to long, so a seconds
	 * value above 2147483 would overflow before widening.
	 */
	public static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	public static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

	// Installer Checklist Questions

	public static final String DOOR_NAME_KEY = "door_name";
	/**
	 * Safety checklist labels and answers. Answers are exactly "PASS", "FAIL" or "NA".
	 */
	public static final String SAFETY_QUESTION_OVERALL_TECH_COMMENTS = "OVERALL TECH COMMENTS";
	public static final String SAFETY_QUESTION_DOOR_NAME = "DOOR NAME";
	public static final String SAFETY_QUESTION_OPENER_NAME = "OPENER NAME";
	public static final String SAFETY_QUESTION_ANSWER_FAIL = "FAIL";
	public static final String SAFETY_QUESTION_ANSWER_PASS = "PASS";
	public static final String SAFETY_QUESTION_ANSWER_NA = "NA";
	public static final String WORK_ORDER_QUESTIONS = "WORK ORDER QUESTIONS";
	public static final String CUST_QUESTIONS = "CUSTOMER QUESTIONS";
	public static final String SAFETY_ANSWERS_HEADER_KEY = "safety_answers_header";
	public static final String SAFETY_INSPECTION_DOOR_NAME_BLANK = "You need to have a Door Name and Opener Type.";

	public static final String INVOICE_IMPORT = "Invoice has been imported";
	public static final String ESTIMATE_IMPORT = "Estimate has been imported";
	public static final String IMPORTING_INVENTORY_FOR_LOCATION = "Importing Inventory For Locations";

	/**
	 * HTTP header pair that marks a request body as JSON.
	 */
	public static final String CONTENT_TYPE_HEADER_KEY = "Content-Type";
	public static final String CONTENT_TYPE_HEADER_VALUE = "application/json";

	/*
	 * Start end date along with time
	 */

	public static final String START_DATE_KEY = "start_date";
	/**
	 * Date and time are kept under separate keys for both start and end.
	 */
	public static final String START_TIME = "start_time";
	public static final String END_DATE_KEY = "end_date";
	public static final String END_TIME = "end_time";

	// HTTP request methods

	public static final int GET_METHOD = 0;
	/**
	 * Int codes for HTTP methods, 0 to 3, in the order GET, POST, PUT, DELETE.
	 */
	public static final int POST_METHOD = 1;
	public static final int PUT_METHOD = 2;
	public static final int DELETE_METHOD = 3;

	/*
	 * Start and end dates
	 */

	public static final String START_LOOKUP_TIME = "start_lookup_time";

	/*
	 * Invoice and door types
	 */

	public static final int TYPE_INVOICE_ESTIMATE_ONLY = 1;
	/**
	 * TYPE_ int codes both start at 1, so 0 matches neither type.
	 */
	public static final int TYPE_INVOICE_WITH_ESTIMATE = 2;

	public static final int TYPE_DOOR_NEW = 1;
	public static final int TYPE_DOOOR_OLD = 2;

	// Safety Inspections

	public static final int TOTAL_TASKS_TO_COMPLETE = 5;
	/**
	 * An estimate-only job counts one task fewer, 4 instead of 5.
	 */
	public static final int TOTAL_ESTIMATE_ONLY_TASKS_TO_COMPLETE = 4;

	public static final String CURRENT_ADDRESS_TYPE = "currentaddresstype";
	public static final String IS_PHONE_CHANGED = "is_phone_changed";
	public static final String IS_ADDRESS_CHANGED = "is_address_changed";
	public static final String IS_CUSTOMER_CHANGED = "is_customer_changed";

	/**
	 * Same text as ALERT_TITLE.
	 */
	public static final String CUSTOMER_REVIEW_ALERT = "Alert";

	public static final String UPDATE_WORKORDER_STATUS = "Updating workorder status, please wait...";

	public static final String WORKORDER_DOOR_MEASUREMENT_FLAG = "door_measurement_flag";

	// Offline change keys
	public static final String OFFLINE_PHONE_CHANGED = "offline_phone_changed";
	/**
	 * Flags that note which customer data changed while offline.
	 */
	public static final String OFFLINE_CUSTOMER_CHANGED = "offline_customer_changed";
	public static final String OFFLINE_EMAIL_CHANGED = "offline_email_changed";
	public static final String OFFLINE_ADDRESS_CHANGED = "offline_address_changed";

	// Queue types
	public static final String TYPE_QUEUE_ADD_SAFETY_INSPECTION = "queue_add_safety_inspection";
	/**
	 * Each queue type string is distinct from the others, so one value names exactly one kind of
	 * queued job.
	 */
	public static final String TYPE_QUEUE_UPDATE_SAFETY_INSPECTION = "queue_update_safety_inspection";
	public static final String TYPE_QUEUE_CHECKED_EMAIL_INVOICE = "queue_checked_email_invoice";
	public static final String TYPE_QUEUE_UNCHECKED_EMAIL_INVOICE = "queue_unchecked_email_invoice";
	public static final String TYPE_QUEUE_CHECK_IN_STATUS = "queue_checkin_status";
	public static final String TYPE_QUEUE_MOBILE_STATUS = "queue_mobile_status";
	public static final String TYPE_QUEUE_WORKORDER_STATUS = "queue_workorder_status";
	public static final String TYPE_QUEUE_PAYMENT = "queue_payment";
	public static final String TYPE_QUEUE_SAVE_ESTIMATE_CHECKED = "queue_save_estimate_checked";
	public static final String TYPE_QUEUE_SAVE_ESTIMATE_UNCHECKED = "queue_save_estimate_unchecked";
	public static final String TYPE_QUEUE_SAVE_ESTIMATE_WARRANTY = "queue_save_estimate_warranty";
	public static final String TYPE_QUEUE_SIGN = "queue_sign";

	// Password Alert

	public static final String PASSWORD_ALERT_MESSAGE = "Passwords must have at least 5 characters.";

	// Fonts
	public static final String HELVETICA_NEUE_LT_STD_67_MEDIUM = "Helvetica-Neue-LT-Std-67-Medium-Condensed_22535.ttf";
	/**
	 * Font file names; the exact case and extension must match the file names.
	 */
	public static final String ARIAL = "arial.ttf";
	public static final String ARIALBOLD = "arialbd.ttf";
	public static final String FONT_DROID_SANS = "DroidSans.ttf";
	public static final String FONT_DROID_SANS_BOLD = "DroidSans-Bold.ttf";

	// Server environment labels
	public static final String LIVE_OPAL = "LIVE OPAL";
	public static final String TRAINING = "TRAINING";

	// Flurry Key

	public static final String FLURRY_APP_API_KEY = "YOUR_FLURRY_API_KEY";

	// String for sign confirmation if user doesnt  want the servoce to be done on the door.
	public static final String signConfirm = "I do not accept the technicians recommendations and do not wish to have my door serviced at this time. I understand that by not accepting this recommendations, I will not hold Northfield Garage Co. liable for any future damages or accidents that may result from not following the technicians recommendations. ";

	public static final String FOLLOWUP_HST = "HST";
	/**
	 * Same value as ACTIVE.
	 */
	public static final String FOLLOWUP_ACTIVE = "active";

	public static final String FOLLOWUP = "followup";
	/**
	 * Five date part keys that differ only in the number inside the parentheses.
	 */
	public static final String FOLLOWUP_DATE_1i = "followup_date(1i)";
	public static final String FOLLOWUP_DATE_2i = "followup_date(2i)";
	public static final String FOLLOWUP_DATE_3i = "followup_date(3i)";
	public static final String FOLLOWUP_DATE_4i = "followup_date(4i)";
	public static final String FOLLOWUP_DATE_5i = "followup_date(5i)";
	// This array will have all the messages, on selecting which one will be send as followUp to the server

	public static final String[] FOLLOWUPMSGS = {"Could not run credit card,please do it at the office.",
			"This customer just purchased a new door,please order.", "Customer was not at home,please reschedule.",
			"Please schedule a follow up visit.", "Please mail customer a copy of their invoice.",
			"Please order parts for this customer."};

	/**
	 * Time zone ID for TimeZone.getTimeZone("UTC").
	 */
	public static final String TIMEZONE_UTC = "UTC";

	public static final String FAILED_MESSAGE = "Failed";

	public static final String SENDING_FOLLOWUP_MESSAGE = "Sending followup, Please wait...";
	/**
	 * Result messages for the follow-up send shown after SENDING_FOLLOWUP_MESSAGE.
	 */
	public static final String FOLLOWUP_SUCEESS = "Followup send successfully";
	public static final String FOLLOWUP_FAILURE = "Followup sending failed";

	/**
	 * Address type labels. The codes below use a different order: HOME 0, BILLING 1, WORK 2, MISC
	 * 3, RENTAL 4.
	 */
	public static final String STR_TYPE_ADDRESS_HOME = "Home";

	public static final String STR_TYPE_ADDRESS_MISC = "Misc";
	public static final String STR_TYPE_ADDRESS_WORK = "Work";
	public static final String STR_TYPE_ADDRESS_BILLING = "Billing";
	public static final String STR_TYPE_ADDRESS_RENTAL = "Rental";

	public static final String INT_TYPE_ADDRESS_HOME = "0";
	public static final String INT_TYPE_ADDRESS_BILLING = "1";
	public static final String INT_TYPE_ADDRESS_WORK = "2";
	public static final String INT_TYPE_ADDRESS_MISC = "3";
	public static final String INT_TYPE_ADDRESS_RENTAL = "4";

	public static final String ADDRESS = "address";
	public static final String ADDRESS_TYPE = "address_type";
	public static final String CREATED_BY = "created_by";
	public static final String ADDRESSABLE_ID = "addressable_id";
	/**
	 * ADDRESSABLE_CUSTOMER and ADDRESSABLE_TYPE_CUSTOMER hold the same value, as do the two
	 * Invoice constants.
	 */
	public static final String ADDRESSABLE_CUSTOMER = "Customer";
	public static final String ADDRESSABLE_INVOICE = "Invoice";
	public static final String ADDRESSABLE_TYPE = "addressable_type";
	public static final String ADDRESSABLE_TYPE_CUSTOMER = "Customer";
	public static final String ADDRESSABLE_TYPE_INVOICE = "Invoice";
	public static final String ADDRESSABLE_TYPE_DOORMEASUREMENT = "DoorMeasurement";
	public static final String EMAIL = "email";
	/**
	 * Phone type labels. Codes 0 to 5 below follow this same order, PRIMARY through TENANT.
	 */
	public static final String STR_TYPE_PHONE_PRIMARY = "PRIMARY";
	public static final String STR_TYPE_PHONE_SECONDARY = "SECONDARY";
	public static final String STR_TYPE_PHONE_MOBILE = "MOBILE";
	public static final String STR_TYPE_PHONE_FAX = "FAX";
	public static final String STR_TYPE_PHONE_LANDLORD_OWNER = "LANDLORD/OWNER";
	public static final String STR_TYPE_PHONE_TENANT = "TENANT";
	public static final String INT_TYPE_PHONE_PRIMARY = "0";
	public static final String INT_TYPE_PHONE_SECONDARY = "1";
	public static final String INT_TYPE_PHONE_MOBILE = "2";
	public static final String INT_TYPE_PHONE_FAX = "3";
	public static final String INT_TYPE_PHONE_LANDLORD_OWNER = "4";
	public static final String INT_TYPE_PHONE_TENANT = "5";

	// Strings for Clearing

	public static final String GARAGE_CLEARED = "garage_cleared";
	public static final String FILE_NAME_INVOICE = "invoice.txt";
	/**
	 * Has a slash at both ends, so it can sit between a base path and a file name with no extra
	 * separator.
	 */
	public static final String SIGN_DIRECTORY = "/Sign/";
	public static final String DOOR_MEASUREMENT = "door_measurement";
	/**
	 * Shown when a later step is tried before the door measurement.
	 */
	public static final String DOOR_MEASUREMENT_REQUIRED_MESSAGE = "You must do the door measurement first.";

	public static final String NOTE = "note";
	public static final String CREATE_PDF = "create_pdf";
	
	// Payment keys

	public static final String PAYMENT = "payment";
	/**
	 * PAYMENT_ID is "id", shared with several other id keys.
	 */
	public static final String PAYMENT_DATE = "payment_date";
	public static final String PAYMENT_ID = "id";

	public static final String TIMESTAMP = "timestamp";

	// Captured and saved image locations
	public static Uri URI_CPTURED_IMAGE = null;
	/**
	 * Non-final statics that start as null and are shared by all code in the process. Readers must
	 * handle null before a value is set, and the values are lost when Android ends the process.
	 */
	public static Uri URI_SAVED_IMAGE = null;
	public static String STR_CPTURED_IMAGE = null;
	public static String STR_SAVED_IMAGE = null;

}
