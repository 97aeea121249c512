/*
 * Keeps the device's local copy of scheduled jobs: work orders, their customers with addresses,
 * phone numbers, emails, notes and question answers, a status row per work order, and a queue of
 * schedule lookups. The insert methods write without checking for an existing row, so the matching
 * is...Exist method is what lets a caller choose between an insert and an update, such as
 * isWorkorderExist followed by insertWorkorderMaster or updateWorkorderMaster. Rows edited on the
 * device carry Offline_* flags, which the getOfflineUpdated* readers and
 * getOfflineWorkorderChangedData collect. getSchedulesListData rebuilds whole schedules from one
 * joined query. The delete methods clear either one work order and its customer, or whole tables.
 * All SQL goes through the base class's db handle and its selectQuery, Query and insert helpers.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Customer;
import com.app.opal.models.CustomerNote;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.QuestionFormat;
import com.app.opal.models.Schedule;
import com.app.opal.models.ScheduleQueue;
import com.app.opal.models.WorkOrder;
import com.app.opal.models.WorkorderStatus;
import com.app.opal.models.WorkorderTimeStatus;
import com.app.opal.models.WorkorderUpdateOffline;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDao extends AbstractDao {

    /**
     * These public table names can be used from other classes. Customer_Master, Customer_Address,
     * Customer_Notes_Questions and Schedule_Queue have no constant here and are written as
     * literals in the queries below.
     */
    public static final String TABLE_WORKORDER_MASTER = "WorkOrder_Master";
    public static final String TABLE_WORKORDER_QUESTIONS = "WorkOrder_Questions";
    public static final String TABLE_CQUESTIONS = "Customer_Questions";
    public static final String TABLE_WORKORDER_STATUS = "WorkOrder_Status";

    public static final String TABLE_CUSTOMER_PHONENUMBERS = "Customer_PhoneNumbers";
    public static final String TABLE_EMAILS = "Customer_Emails";

    /**
     * This is an alias, not a stored column. getSchedulesListData selects
     * Customer_Master.Customer_ID under this name, and the address and phone Record_ID columns
     * under Alternate_address_id and Alternate_phone_id. That lets the joined cursor tell apart
     * columns that share a name.
     */
    private static final String COLUMN_ALTERNATE_CUSTOMER_ID = "Alternate_customer_id";
    private static final String COLUMN_CUSTOMER_ID = "Customer_ID";
    private static final String COLUMN_FIRSTNAME = "Customer_FirstName";
    private static final String COLUMN_LASTNAME = "Customer_LastName";
    private static final String COLUMN_COMPANY = "Company";
    /**
     * On WorkOrder_Master, StatusId is a different column from Current_Status. The status update
     * methods change StatusId only. Current_Status is written only by insertWorkorderMaster, and
     * updateWorkorderMaster leaves it as stored.
     */
    private static final String COLUMN_STATUS_ID = "StatusId";
    private static final String COLUMN_QUESTION = "Question";
    private static final String COLUMN_ANSWER = "Answer";
    private static final String COLUMN_QUEUE_API_STATUS = "Queue_Api_Status";
    private static final String COLUMN_SERVER_BASE_URL = "Server_Base_Url";
    private static final String COLUMN_EMPLOYEE_ID = "Employee_ID";
    private static final String COLUMN_MOBILE_SESSION_ID = "MobileSession_ID";
    private static final String COLUMN_PHONETXT = "PhoneExt";

    //customer notes
    private static final String COLUMN_CUSTOMER_NOTE_ID = "Id";
    /**
     * These are the Customer_Notes_Questions columns. Id is the note's own id, and
     * updateCustomerNoteQuestions uses it together with Customer_ID to find the row.
     */
    private static final String COLUMN_NOTE = "Note";
    private static final String COLUMN_CREATED_AT = "CreatedAt";


    //Customer_Address
    private static final String COLUMN_ALTERNATE_ADDRESS_ID = "Alternate_address_id";
    private static final String COLUMN_ADDRESS1 = "Customer_Address1";
    private static final String COLUMN_ADDRESS2 = "Customer_Address2";
    private static final String COLUMN_CITY = "Customer_City";
    private static final String COLUMN_STATE = "Customer_StateAbr";
    private static final String COLUMN_ZIP = "Customer_ZipCode";
    private static final String COLUMN_ADDRESSTYPE = "Address_Type";
    /**
     * Record_ID is the row id column in Customer_Address, Customer_PhoneNumbers and
     * Customer_Emails alike, which is why the join in getSchedulesListData has to alias it.
     */
    private static final String COLUMN_RECORD_ID = "Record_ID";

    //Customer_PhoneNumbers
    private static final String COLUMN_ALTERNATE_PHONE_ID = "Alternate_phone_id";
    private static final String COLUMN_EXCHANGE = "Exchange";
    private static final String COLUMN_EXT_NUMBER = "ExtNumber";
    private static final String COLUMN_PHONE_TYPE = "Phone_Type";
    private static final String COLUMN_AREA_CODE = "AreaCode";
    private static final String COLUMN_LAST_4 = "Last4";

    //Customer_Emails
    private static final String COLUMN_EMAIL_TYPE = "Email_Type";
    private static final String COLUMN_EMAIL_ADDRESS = "EmailAddress";

    //WorkOrder_Master
    private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
    private static final String COLUMN_SCHEDULE_ID = "Schedule_ID";
    private static final String COLUMN_LOCATION_ID = "Location_ID";
    private static final String COLUMN_JOB_CATEGORY = "JobCategory";
    private static final String COLUMN_JOB_CATEGORY_ID = "JobCategoryId";
    private static final String COLUMN_STARTDATETIME = "StartDateTime";
    private static final String COLUMN_ENDDATETIME = "EndDateTime";
    private static final String COLUMN_CURRENTSTATUS = "Current_Status";
    private static final String COLUMN_STARTJOB_TIMESTAMP = "StartJob_TimeStamp";
    private static final String COLUMN_ENDJOB_TIMESTAMP = "EndJob_TimeStamp";
    private static final String COLUMN_ARRIVAL_TIMESTAMP = "Arrival_TimeStamp";
    private static final String COLUMN_DEPART_TIMESTAMP = "Depart_TimeStamp";
    private static final String COLUMN_CURRENT = "Current";

    //offline change flags
    private static final String COLUMN_IS_OFFLINE_CUSTOMER_CHANGED = "Offline_Customer_Changed";
    /**
     * Each of these flags marks rows changed on the device. The getOfflineUpdated* readers and
     * getOfflineWorkorderChangedData select the rows whose flag equals Constants.DB_BOOLEAN_TRUE,
     * and the models' isOfflineChanged values are written into them.
     */
    private static final String COLUMN_IS_OFFLINE_ADDRESS_CHANGED = "Offline_Address_Changed";
    private static final String COLUMN_IS_OFFLINE_PHONE_CHANGED = "Offline_Phone_changed";
    private static final String COLUMN_IS_OFFLINE_EMAIL_CHANGED = "Offline_Email_changed";
    private static final String COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED = "Offline_Workorder_Status_Changed";

    //WorkOrder_Status
    private static final String COLUMN_INVOICE_NO = "Invoice_No";
    private static final String COLUMN_EMAILED = "Emailed";
    private static final String COLUMN_SIGNATURES = "Signatures";
    /**
     * getInvoiceType compares this column with OPEN_INVOICES, ignoring case, and updateInvoiceType
     * sets it to OPEN_ESTIMATES.
     */
    private static final String COLUMN_INVOICE_TYPE = "InvoiceType";

    //Schedule_Queue
    private static final String COLUMN_LAST_LOOKUP_TIME = "Last_Lookup_Time";
    /**
     * Schedule_Queue columns. isScheduleExistinQueue and deleteOldScheduleQueueFromDB find a queue
     * row by the pair of Transaction_ID and Last_Lookup_Time. updateExistingScheduleQueue matches
     * on Last_Lookup_Time alone.
     */
    private static final String COLUMN_TRANSACTION_ID = "Transaction_ID";

    /**
     * The stored context is read only by getCurrentCustomerLocationId, which needs it to open
     * AppPreferences and read the selected work order id.
     */
    Context context;

    /**
     * The constructor takes the shared database helper from DbHelper instead of opening a new one,
     * and keeps the context for preference reads.
     */
    public ScheduleDao(Context context) {
        mDBHelper = DbHelper
                .sharedDbHelper();
        this.context = context;
    }

    /**
     * insertWorkorderMaster sets this field to the work order of the last schedule it stored. In
     * getSchedulesListData a local variable of the same name shadows it, and no shown method reads
     * it.
     */
    private WorkOrder workorder;

    /**
     * Adds one answer row for a work order question without looking for an existing one. For the
     * existing case, isWorkorderQuestionExist and updateWorkorderQuestions use the same key: work
     * order id plus question text.
     */
    public void insertWorkorderQuestions(QuestionFormat data) {
        String query = "INSERT INTO WorkOrder_Questions(WorkOrder_ID,Question,Answer) VALUES(?,?,?)";
        Object[] binds = new Object[]{data.getWorkOrderID(),
                data.getQuestion(),
                data.getAnswer()
        };

        Query(query, binds);
    }

    /**
     * Returns true when at least one WorkOrder_Questions row has this work order id and question
     * text. moveToFirst returns false on an empty cursor, and a null cursor also leaves the result
     * false.
     */
    public boolean isWorkorderQuestionExist(QuestionFormat data) {
        String query = "SELECT * FROM WorkOrder_Questions where WorkOrder_ID=? AND Question=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getWorkOrderID(), data.getQuestion()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Overwrites only the Answer of the rows that match the work order id and question text. It
     * returns the number of rows changed, so 0 means that question is not stored yet for the work
     * order.
     */
    public int updateWorkorderQuestions(QuestionFormat data) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ANSWER, data.getAnswer());

        String whereClause = COLUMN_WORKORDER_ID + "=?" + " AND " + COLUMN_QUESTION + "=?";
        String[] whereArgs = new String[]{data.getWorkOrderID(), data.getQuestion()};
        return db.update(TABLE_WORKORDER_QUESTIONS, cv, whereClause, whereArgs);
    }

    /**
     * Customer-level counterpart of insertWorkorderQuestions. It writes to Customer_Questions,
     * keyed by Customer_ID instead of WorkOrder_ID, and makes no duplicate check.
     */
    public void insertCustomerQuestions(QuestionFormat data) {
        String query = "INSERT INTO Customer_Questions(Customer_ID,Question,Answer) VALUES(?,?,?)";
        Object[] binds = new Object[]{data.getCustomerId(),
                data.getQuestion(),
                data.getAnswer()
        };

        Query(query, binds);
    }

    /**
     * Inserts a note through the base insert helper. Customer_ID is left out of the values when
     * the note has none, so the column gets the table's default. Note, Id and CreatedAt are always
     * put, even when null.
     */
    public void insertCustomerNotesQuestions(CustomerNote data) {
        String table = "Customer_Notes_Questions";

        ContentValues values = new ContentValues();
        if (data.getCustomerId() != null) {
            values.put(COLUMN_CUSTOMER_ID, data.getCustomerId());
        }

        values.put(COLUMN_NOTE, data.getNote());
        values.put(COLUMN_CUSTOMER_NOTE_ID, data.getId());
        values.put(COLUMN_CREATED_AT, data.getCreatedAt());
        insert(table, values);
    }

    /**
     * Matches by customer and note text, not by Id, so a note with the same text and a new Id
     * still counts as existing. updateCustomerNoteQuestions, by contrast, finds its row by
     * customer and Id.
     */
    public boolean isCustomerNoteQuestionsExist(CustomerNote data) {
        String query = "SELECT * FROM Customer_Notes_Questions where Customer_ID=? AND Note=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getCustomerId(), data.getNote()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }

        return isExist;
    }


    /**
     * Changes only the Note text of the row with this customer and Id. The count of affected rows
     * from update is not returned, so a caller cannot tell whether a row matched.
     */
    public void updateCustomerNoteQuestions(CustomerNote data) {
        ContentValues cv = new ContentValues();
        cv.put("Note", data.getNote());

        String whereClause = "Customer_ID" + "=?" + " AND " + "Id" + "=?";
        String[] whereArgs = new String[]{data.getCustomerId(), data.getId()};
        db.update("Customer_Notes_Questions", cv, whereClause, whereArgs);
    }


    /**
     * Returns every note of a customer in cursor order, reading columns by name. It never returns
     * null: when no row matches or the cursor is null, the list is empty.
     * deleteScheduleTablesUsingWorkorder also calls it to test for notes before deleting them.
     */
    public ArrayList<CustomerNote> getCustomerNotesQuestions(String customerId) {
        String query = "SELECT * FROM Customer_Notes_Questions where Customer_ID=?";
        ArrayList<CustomerNote> customerNotesQuestionList = new ArrayList<CustomerNote>();
        Cursor cursor = selectQuery(query, new String[]{customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    CustomerNote data = new CustomerNote();
                    data.setCustomerId(cursor.getString(cursor.getColumnIndex("Customer_ID")));
                    data.setNote(cursor.getString(cursor.getColumnIndex("Note")));
                    data.setId(cursor.getString(cursor.getColumnIndex("Id")));
                    data.setCreatedAt(cursor.getString(cursor.getColumnIndex("CreatedAt")));
                    customerNotesQuestionList.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return customerNotesQuestionList;
    }


    /**
     * The same existence test as isWorkorderQuestionExist, run on Customer_Questions with customer
     * id and question text.
     */
    public boolean isCustomerQuestionExist(QuestionFormat data) {
        String query = "SELECT * FROM Customer_Questions where Customer_ID=? AND Question=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getCustomerId(), data.getQuestion()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Sets the answer on the rows for this customer and question. It returns the count of rows
     * changed, which is 0 when that pair is not stored.
     */
    public int updateCustomerQuestions(QuestionFormat data) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_ANSWER, data.getAnswer());

        String whereClause = COLUMN_CUSTOMER_ID + "=?" + " AND " + COLUMN_QUESTION + "=?";
        return db.update(TABLE_CQUESTIONS, cv, whereClause, new String[]{data.getCustomerId(), data.getQuestion()});

    }

    /**
     * Stores one address, using the model's id as Record_ID and binding the offline flag from the
     * model. No duplicate check happens here: isAddressExist checks by Record_ID and
     * isAddressTypeExistForCustomer checks by type and customer.
     */
    public void insertAddress(Address data) {
        String query = "INSERT INTO Customer_Address(Record_ID,Customer_Address1,Customer_Address2,Customer_City,Customer_StateAbr,Customer_ZipCode,Address_Type,Customer_ID,Offline_Address_Changed) VALUES(?,?,?,?,?,?,?,?,?)";
        Object[] binds = new Object[]{data.getId(),
                data.getStreetAdd1(),
                data.getStreetAdd2(),
                data.getCity(),
                data.getState(),
                data.getZip(),
                data.getType(),
                data.getCustomerId(),
                data.isOfflineChanged()};
        Query(query, binds);
    }

    /**
     * Checks by Record_ID alone, without regard to customer or address type.
     */
    public boolean isAddressExist(Address data) {
        String query = "SELECT * FROM Customer_Address where Record_ID=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Stores one email row, taking the customer id from getCutomerId and putting the offline flag
     * last. isEmailExist is the separate duplicate check, by Record_ID.
     */
    public void insertEmail(Email data) {
        String query = "INSERT INTO Customer_Emails(Record_ID,Email_Type,EmailAddress,Customer_ID,Offline_Email_changed) VALUES(?,?,?,?,?)";
        Object[] binds = new Object[]{data.getId(),
                data.getEmailType(),
                data.getEmail_address(),
                data.getCutomerId(),
                data.isOfflineChanged()};
        Query(query, binds);
    }

    /**
     * Returns true when an email row with this Record_ID is stored. A null cursor counts as not
     * found.
     */
    public boolean isEmailExist(Email data) {
        String query = "SELECT * FROM Customer_Emails where Record_ID=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Writes one WorkOrder_Master row. It combines fields of the schedule (ids, planned dates,
     * status text, job timestamps, Current, Transaction_ID), fields of its work order (id,
     * location, job category, status id, offline flag) and the customer id. The schedule must
     * carry a work order, and that work order a customer, or the getters below throw a
     * NullPointerException.
     */
    public void insertWorkorderMaster(Schedule data) {
        Customer customer = new Customer();
        workorder = data.getWorkOrder();
        Logger.debug(" workorder.getId() to insert" + workorder.getId());
        customer = workorder.getCustomer();
        // There are 17 columns and 17 binds, and the bind array below must keep this exact column
        // order, because values are matched to columns by position.
        String query = "INSERT INTO WorkOrder_Master(WorkOrder_ID,Schedule_ID,Location_ID,Customer_ID,JobCategory,JobCategoryId,StartDateTime,EndDateTime,Current_Status,StartJob_TimeStamp,EndJob_TimeStamp,Arrival_TimeStamp,Depart_TimeStamp,Current,StatusId,Offline_Workorder_Status_Changed,Transaction_ID) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        Object[] binds = new Object[]{workorder.getId(),
                data.getId(),
                workorder.getLocationId(),
                customer.getId(),
                workorder.getJobCategory(),
                workorder.getJobCategoryId(),
                data.getStartDate(),
                data.getEndDate(),
                data.getCurrentStatus(),
                data.getStartjobTimestamp(),
                data.getEndjobTimestamp(),
                data.getArrivalTimestamp(),
                data.getDepartTimestamp(),
                data.getCurrent(),
                workorder.getStatusId(),
                workorder.isOfflineStatusChanged(),
                data.getTransactionId()};
        Query(query, binds);
    }

    /**
     * Rewrites the stored row found by WorkOrder_ID. Schedule_ID, Current_Status and
     * Transaction_ID are not touched and keep their stored values. JobCategoryId is overwritten
     * only when the new value is non-null and non-empty, so an update without it keeps the old id.
     * The other fields are written even when null. Returns the number of rows updated.
     */
    public int updateWorkorderMaster(Schedule data) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LOCATION_ID, data.getWorkOrder().getLocationId());
        cv.put(COLUMN_CUSTOMER_ID, data.getWorkOrder().getCustomer().getId());
        cv.put(COLUMN_JOB_CATEGORY, data.getWorkOrder().getJobCategory());
        if (data != null && data.getWorkOrder() != null && data.getWorkOrder().getJobCategoryId() != null && !data.getWorkOrder().getJobCategoryId().equals(""))
            cv.put(COLUMN_JOB_CATEGORY_ID, data.getWorkOrder().getJobCategoryId());
        cv.put(COLUMN_STARTDATETIME, data.getStartDate());
        cv.put(COLUMN_ENDDATETIME, data.getEndDate());
        cv.put(COLUMN_STARTJOB_TIMESTAMP, data.getStartjobTimestamp());
        cv.put(COLUMN_ENDJOB_TIMESTAMP, data.getEndjobTimestamp());
        cv.put(COLUMN_ARRIVAL_TIMESTAMP, data.getArrivalTimestamp());
        cv.put(COLUMN_DEPART_TIMESTAMP, data.getDepartTimestamp());
        cv.put(COLUMN_CURRENT, data.getCurrent());
        cv.put(COLUMN_STATUS_ID, data.getWorkOrder().getStatusId());
        cv.put(COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED, data.getWorkOrder().isOfflineStatusChanged());
        String whereClause = COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{data.getWorkOrder().getId()};
        return db.update(TABLE_WORKORDER_MASTER, cv, whereClause, whereArgs);
    }

    /**
     * Returns true when WorkOrder_Master holds a row with this id. insertWorkorderMaster relies on
     * that answer, since it does no check of its own.
     */
    public boolean isWorkorderExist(String woID) {
        String query = "SELECT * FROM WorkOrder_Master where WorkOrder_ID=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{woID});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Changes just the status id and the offline flag of one work order. Passing true marks the
     * row for getOfflineWorkorderChangedData; passing false clears that mark. Returns the count of
     * rows changed.
     */
    public int updateWorkorderMasterStatus(String workOrderID, String statusID, boolean isOfflineStatusChanged) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_STATUS_ID, statusID);
        cv.put(COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED, isOfflineStatusChanged);
        return db.update(TABLE_WORKORDER_MASTER, cv, COLUMN_WORKORDER_ID + "=?", new String[]{workOrderID});
    }

    /**
     * Returns the Customer_ID stored on the work order, or null when the work order is not stored.
     */
    public String getCustomerID(String woID) {
        String query = "SELECT Customer_ID FROM WorkOrder_Master where WorkOrder_ID=?";
        String customerID = null;
        Cursor cursor = selectQuery(query, new String[]{woID});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                customerID = cursor.getString(cursor.getColumnIndex("Customer_ID"));
            }
            cursor.close();
        }
        return customerID;
    }

    /**
     * Builds a WorkorderTimeStatus from the stored status id, planned start and end times, and
     * transaction id. The id is taken from the argument rather than the row. Returns null when no
     * row matches.
     */
    public WorkorderTimeStatus getWorkorderMasterStatusTime(String woID) {
        String query = "SELECT StatusId,StartDateTime,EndDateTime,Transaction_ID FROM WorkOrder_Master where WorkOrder_ID=?";

        Cursor cursor = selectQuery(query, new String[]{woID});
        WorkorderTimeStatus workorderStatus = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                workorderStatus = new WorkorderTimeStatus();
                workorderStatus.setId(woID);
                workorderStatus.setStatus(cursor.getString(cursor.getColumnIndex("StatusId")));
                workorderStatus.setJobStartTime(cursor.getString(cursor.getColumnIndex("StartDateTime")));
                workorderStatus.setJobEndTime(cursor.getString(cursor.getColumnIndex("EndDateTime")));
                workorderStatus.setTransactionId(cursor.getString(cursor.getColumnIndex("Transaction_ID")));
            }
            cursor.close();
        }
        return workorderStatus;
    }

    /**
     * Inserts the status row of a work order with invoice number, emailed value, signatures and
     * invoice type. isWorkorderStatusExist is the matching check by work order id.
     */
    public void insertWorkorderStatus(WorkorderStatus data) {
        String query = "INSERT INTO WorkOrder_Status(WorkOrder_ID,Invoice_No,Emailed,Signatures,InvoiceType) VALUES(?,?,?,?,?)";
        Object[] binds = new Object[]{data.getWorkorderId(),
                data.getInvoiceNo(),
                data.getEmailed(),
                data.getSignatures(), data.getInvoiceType()};

        Query(query, binds);
    }

    public boolean isWorkorderStatusExist(String workorderId) {
        String query = "SELECT * FROM WorkOrder_Status where WorkOrder_ID=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{workorderId});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Stores one phone row. The bind order follows the column list, so getExcahnge fills Exchange
     * and the offline flag comes last.
     */
    public void insertCustomerPhoneNumber(PhoneNumber data) {
        String query = "INSERT INTO Customer_PhoneNumbers(Record_ID,Phone_Type,AreaCode,Exchange,Last4,ExtNumber,Customer_ID,Offline_Phone_changed) VALUES(?,?,?,?,?,?,?,?)";
        Object[] binds = new Object[]{
                data.getId(),
                data.getPhoneType(),
                data.getAreaCode(),
                data.getExcahnge(),
                data.getLast4(),
                data.getExtNumber(),
                data.getCustomerId(),
                data.isOfflineChanged()
        };
        Query(query, binds);
    }

    public boolean isPhoneExist(PhoneNumber data) {
        String query = "SELECT * FROM Customer_PhoneNumbers where Record_ID=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{data.getId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Inserts the customer header row with its offline flag. isCustomerExist is the matching
     * check, and updateCustomerInfo is the update path.
     */
    public void insertCustomerInfo(Customer customer) {
        String query = "INSERT INTO Customer_Master(Customer_ID,Customer_LastName,Customer_FirstName,Company,Offline_Customer_Changed) VALUES(?,?,?,?,?)";
        Object[] binds = new Object[]{
                customer.getId(),
                customer.getLastName(),
                customer.getFirstName(),
                customer.getCompany(),
                customer.isOfflineChanged()

        };
        Query(query, binds);
    }

    /**
     * Updates the name, company and offline flag of the customer with this id and returns the
     * count of rows changed. The id itself is not rewritten.
     */
    public int updateCustomerInfo(Customer customer) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_LASTNAME, customer.getLastName());
        cv.put(COLUMN_FIRSTNAME, customer.getFirstName());
        cv.put(COLUMN_COMPANY, customer.getCompany());
        cv.put(COLUMN_IS_OFFLINE_CUSTOMER_CHANGED, customer.isOfflineChanged());
        return db.update("Customer_Master", cv, COLUMN_CUSTOMER_ID + "=?", new String[]{customer.getId()});
    }

    /**
     * Reads one customer by id into a BasicCustomer with id, names and company only; the offline
     * flag is not set. Returns null when the customer is not stored.
     */
    public BasicCustomer getUpdateCustomerInfo(String cId) {
        String query = "SELECT * FROM Customer_Master where Customer_ID=?";
        BasicCustomer bCustomer = null;
        Cursor cursor = selectQuery(query, new String[]{cId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                bCustomer = new BasicCustomer();
                bCustomer.setId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                bCustomer.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
                bCustomer.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
                bCustomer.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY)));
            }
            cursor.close();
        }
        return bCustomer;
    }


    /**
     * Returns every phone row of a customer, read by column name, so it does not depend on the
     * table's column order. Returns an empty list when there are none.
     */
    public ArrayList<PhoneNumber> getCustomerPhoneNumber(String customerId) {
        String query = "SELECT * FROM Customer_PhoneNumbers where Customer_ID=?";
        ArrayList<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
        Cursor cursor = selectQuery(query, new String[]{customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PhoneNumber data = new PhoneNumber();
                    data.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                    data.setPhoneType(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_TYPE)));
                    data.setAreaCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
                    data.setExcahnge(cursor.getString(cursor.getColumnIndex(COLUMN_EXCHANGE)));
                    data.setLast4(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_4)));
                    data.setExtNumber(cursor.getString(cursor.getColumnIndex(COLUMN_EXT_NUMBER)));
                    data.setCustomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                    phoneNumbers.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return phoneNumbers;
    }

    /**
     * Reads the fields by position 0 to 3, so it relies on WorkOrder_ID, Invoice_No, Emailed and
     * Signatures being the first four columns of WorkOrder_Status, in that order. InvoiceType is
     * not read. Returns null when there is no status row.
     */
    public WorkorderStatus getWorkorderStatus(String workorderId) {
        String query = "SELECT * FROM WorkOrder_Status where WorkOrder_ID=?";

        WorkorderStatus workorderStatus = null;
        Cursor cursor = selectQuery(query, new String[]{workorderId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                workorderStatus = new WorkorderStatus();
                workorderStatus.setWorkorderId(cursor.getString(0));
                workorderStatus.setInvoiceNo(cursor.getString(1));
                workorderStatus.setEmailed(cursor.getString(2));
                workorderStatus.setSignatures(cursor.getString(3));
            }
            cursor.close();
        }
        return workorderStatus;
    }

    /**
     * A partial update: each null argument leaves its column as stored. For example, passing only
     * a signatures string changes Signatures and leaves Invoice_No and Emailed as they were.
     */
    public void updateWorkorderStatus(String workorderId,
                                      String invoiceNo,
                                      String emailed,
                                      String signatures) {

        ContentValues values = new ContentValues();
        if (invoiceNo != null)
            values.put(COLUMN_INVOICE_NO, invoiceNo);
        if (emailed != null)
            values.put(COLUMN_EMAILED, emailed);
        if (signatures != null)
            values.put(COLUMN_SIGNATURES, signatures);

        db.update(TABLE_WORKORDER_STATUS, values, COLUMN_WORKORDER_ID + "=?", new String[]{workorderId});
    }

    /**
     * The same partial update, taken from a WorkorderStatus model and with InvoiceType added. Any
     * null field keeps its stored value, and the row is found by the model's work order id.
     */
    public void updateWorkorderStatus(WorkorderStatus workorderStatuss) {

        ContentValues values = new ContentValues();
        if (workorderStatuss.getInvoiceNo() != null)
            values.put(COLUMN_INVOICE_NO, workorderStatuss.getInvoiceNo());
        if (workorderStatuss.getEmailed() != null)
            values.put(COLUMN_EMAILED, workorderStatuss.getEmailed());
        if (workorderStatuss.getSignatures() != null)
            values.put(COLUMN_SIGNATURES, workorderStatuss.getSignatures());
        if (workorderStatuss.getInvoiceType() != null)
            values.put(COLUMN_INVOICE_TYPE, workorderStatuss.getInvoiceType());
        db.update(TABLE_WORKORDER_STATUS, values, COLUMN_WORKORDER_ID + "=?", new String[]{workorderStatuss.getWorkorderId()});
    }

    /**
     * Despite the name, this returns the invoice number, and only when the stored InvoiceType
     * equals OPEN_INVOICES ignoring case. For example, type open_invoices with number 1042 gives
     * "1042", while OPEN_ESTIMATES, a null type or a missing row gives null.
     */
    public String getInvoiceType(String workorder_ID) {
        String query = "SELECT * FROM WorkOrder_Status WHERE WorkOrder_ID=?";

        String invoiceType = null;
        Cursor cursor = selectQuery(query, new String[]{workorder_ID});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                if ("OPEN_INVOICES".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICE_TYPE)))) {
                    invoiceType = cursor.getString(cursor.getColumnIndex(COLUMN_INVOICE_NO));
                }
            }
            cursor.close();
        }
        return invoiceType;

    }


    /**
     * Sets the work order's InvoiceType to OPEN_ESTIMATES. After this, getInvoiceType returns null
     * for that work order.
     */
    public void updateInvoiceType(String workorderID) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_INVOICE_TYPE, "OPEN_ESTIMATES");
        db.update(TABLE_WORKORDER_STATUS, values, COLUMN_WORKORDER_ID + "=?", new String[]{workorderID});
    }

    /**
     * Rebuilds every stored schedule, with its work order, customer, first address, phone numbers
     * and status, from one query. The WHERE clause pairs Customer_Master rows with
     * WorkOrder_Master rows on Customer_ID. Addresses, emails, phones and status are then
     * left-joined, so each work order yields one row per combination. For example, 2 addresses, 3
     * phones and 1 email give 6 rows. Email columns are not selected, yet several emails still
     * multiply the rows.
     */
    public ArrayList<Schedule> getSchedulesListData() {

        // Only the first joined row seen for a schedule supplies its address. Ordering by
        // Address_Type therefore decides which address is kept: the one with the lowest type
        // value, the same one getSingleAddress returns.
        String query = "SELECT " +
                "Customer_Master." + COLUMN_CUSTOMER_ID + " AS " + COLUMN_ALTERNATE_CUSTOMER_ID + "," +
                "Customer_Master." + COLUMN_FIRSTNAME + "," +
                "Customer_Master." + COLUMN_LASTNAME + "," +
                "Customer_Master." + COLUMN_COMPANY + "," +
                "WorkOrder_Master." + COLUMN_SCHEDULE_ID + "," +
                "WorkOrder_Master." + COLUMN_STARTDATETIME + "," +
                "WorkOrder_Master." + COLUMN_TRANSACTION_ID + "," +
                "WorkOrder_Master." + COLUMN_ENDDATETIME + "," +
                "WorkOrder_Master." + COLUMN_CURRENTSTATUS + "," +
                "WorkOrder_Master." + COLUMN_STARTJOB_TIMESTAMP + "," +
                "WorkOrder_Master." + COLUMN_ENDJOB_TIMESTAMP + "," +
                "WorkOrder_Master." + COLUMN_ARRIVAL_TIMESTAMP + "," +
                "WorkOrder_Master." + COLUMN_DEPART_TIMESTAMP + "," +
                "WorkOrder_Master." + COLUMN_WORKORDER_ID + "," +
                "WorkOrder_Master." + COLUMN_LOCATION_ID + "," +
                "WorkOrder_Master." + COLUMN_STATUS_ID + "," +
                "WorkOrder_Master." + COLUMN_JOB_CATEGORY + "," +
                "WorkOrder_Master." + COLUMN_JOB_CATEGORY_ID + "," +
                "Customer_Address." + COLUMN_RECORD_ID + " AS " + COLUMN_ALTERNATE_ADDRESS_ID + "," +
                "Customer_Address." + COLUMN_ADDRESS1 + "," +
                "Customer_Address." + COLUMN_ADDRESS2 + "," +
                "Customer_Address." + COLUMN_CITY + "," +
                "Customer_Address." + COLUMN_STATE + "," +
                "Customer_Address." + COLUMN_ZIP + "," +
                "Customer_Address." + COLUMN_ADDRESSTYPE + "," +
                "Customer_PhoneNumbers." + COLUMN_RECORD_ID + " AS " + COLUMN_ALTERNATE_PHONE_ID + "," +
                "Customer_PhoneNumbers." + COLUMN_PHONE_TYPE + "," +
                "Customer_PhoneNumbers." + COLUMN_AREA_CODE + "," +
                "Customer_PhoneNumbers." + COLUMN_EXCHANGE + "," +
                "Customer_PhoneNumbers." + COLUMN_LAST_4 + "," +
                "Customer_PhoneNumbers." + COLUMN_EXT_NUMBER + "," +

                //WorkOrder_Status
                "WorkOrder_Status." + COLUMN_WORKORDER_ID + " AS Status_WorkOrder_ID" + "," +
                "WorkOrder_Status." + COLUMN_INVOICE_NO + "," +
                "WorkOrder_Status." + COLUMN_SIGNATURES + "," +
                "WorkOrder_Status." + COLUMN_EMAILED +

                " FROM " + "Customer_Master" + "," + TABLE_WORKORDER_MASTER +
                " LEFT JOIN " + "Customer_Address" +
                " ON " + "Customer_Master" + "." + COLUMN_CUSTOMER_ID + "=" + "Customer_Address" + "." + COLUMN_CUSTOMER_ID +
                " LEFT JOIN " + TABLE_EMAILS +
                " ON " + "Customer_Master" + "." + COLUMN_CUSTOMER_ID + "=" + TABLE_EMAILS + "." + COLUMN_CUSTOMER_ID +
                " LEFT JOIN " + TABLE_CUSTOMER_PHONENUMBERS +
                " ON " + "Customer_Master" + "." + COLUMN_CUSTOMER_ID + "=" + TABLE_CUSTOMER_PHONENUMBERS + "." + COLUMN_CUSTOMER_ID +
                " LEFT JOIN " + TABLE_WORKORDER_STATUS +
                " ON " + TABLE_WORKORDER_MASTER + "." + COLUMN_WORKORDER_ID + "=" + TABLE_WORKORDER_STATUS + "." + COLUMN_WORKORDER_ID +
                " WHERE " + "Customer_Master" + "." + COLUMN_CUSTOMER_ID + "=" + TABLE_WORKORDER_MASTER + "." + COLUMN_CUSTOMER_ID + " ORDER BY " +
                "Customer_Address" + "." + COLUMN_ADDRESSTYPE;
        Logger.debug("query>>>>>>>>>>" + query);

        // Stays null only if selectQuery returns null. Otherwise the method returns a list, which
        // may be empty.
        ArrayList<Schedule> schedules = null;
        Cursor cursor = selectQuery(query, null);
        if (cursor != null) {

            schedules = new ArrayList<Schedule>();

            if (cursor.moveToFirst()) {
                do {
                    // A new Schedule is built for every joined row. Whether it is a new one is
                    // decided further down by schedules.contains, so the result depends on how
                    // Schedule defines equality.
                    Schedule schedule = new Schedule();
                    schedule.setId(cursor.getString(cursor.getColumnIndex(COLUMN_SCHEDULE_ID)));
                    schedule.setStartDate(cursor.getString(cursor.getColumnIndex(COLUMN_STARTDATETIME)));
                    schedule.setEndDate(cursor.getString(cursor.getColumnIndex(COLUMN_ENDDATETIME)));
                    schedule.setCurrentStatus(cursor.getString(cursor.getColumnIndex(COLUMN_CURRENTSTATUS)));
                    schedule.setStartjobTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_STARTJOB_TIMESTAMP)));
                    schedule.setEndjobTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_ENDJOB_TIMESTAMP)));
                    schedule.setArrivalTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_ARRIVAL_TIMESTAMP)));
                    schedule.setDepartTimestamp(cursor.getString(cursor.getColumnIndex(COLUMN_DEPART_TIMESTAMP)));
                    schedule.setTransactionId(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));

                    WorkOrder workorder = new WorkOrder();
                    // WorkOrder_ID here is the WorkOrder_Master column; the WorkOrder_Status id is
                    // selected under its own alias, so a missing status row cannot hide it.
                    String strWorkorderId = cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID));
                    Logger.debug("strWorkorderId>>>>>>>>>>>>>" + strWorkorderId);
                    workorder.setId(strWorkorderId);
                    workorder.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                    workorder.setStatusId(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_ID)));
                    workorder.setJobCategory(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_CATEGORY)));
                    workorder.setJobCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_CATEGORY_ID)));


                    Customer customer = new Customer();
                    String customerId = cursor.getString(cursor.getColumnIndex(COLUMN_ALTERNATE_CUSTOMER_ID));
                    customer.setId(customerId);
                    customer.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
                    customer.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
                    customer.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY)));

                    // A null or empty alias means the left join found no address for this
                    // customer, so no Address is attached. Address_Type is selected but is not
                    // copied into the model here.
                    String addressId = cursor.getString(cursor.getColumnIndex(COLUMN_ALTERNATE_ADDRESS_ID));
                    if (addressId != null && !addressId.equalsIgnoreCase("")) {

                        Address address = new Address();
                        address.setId(addressId);
                        address.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                        address.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
                        address.setZip(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP)));
                        address.setStreetAdd1(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS1)));
                        address.setStreetAdd2(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS2)));

                        customer.setSingleAddress(address);
                    }
                    // phoneNumber stays null when the row has no phone, and in that case the
                    // duplicate branch below adds nothing.
                    PhoneNumber phoneNumber = null;
                    String phoneID = cursor.getString(cursor.getColumnIndex(COLUMN_ALTERNATE_PHONE_ID));
                    if (phoneID != null && !phoneID.equalsIgnoreCase("")) {
                        phoneNumber = new PhoneNumber();
                        phoneNumber.setId(phoneID);
                        phoneNumber.setAreaCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
                        phoneNumber.setExcahnge(cursor.getString(cursor.getColumnIndex(COLUMN_EXCHANGE)));
                        phoneNumber.setLast4(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_4)));
                        phoneNumber.setExtNumber(cursor.getString(cursor.getColumnIndex(COLUMN_EXT_NUMBER)));
                        phoneNumber.setPhoneType(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_TYPE)));
                        phoneNumber.setCustomerId(customerId);
                        // The first phone seen becomes the customer's single phone and also the
                        // first entry of its phone list.
                        customer.setSinglePhoneNumber(phoneNumber);

                        customer.getPhoneNumbers().add(phoneNumber);
                    }

                    WorkorderStatus status = new WorkorderStatus();

                    status.setWorkorderId(cursor.getString(cursor.getColumnIndex("Status_WorkOrder_ID")));
                    status.setInvoiceNo(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICE_NO)));
                    status.setSignatures(cursor.getString(cursor.getColumnIndex(COLUMN_SIGNATURES)));
                    status.setEmailed(cursor.getString(cursor.getColumnIndex(COLUMN_EMAILED)));

                    schedule.setStatus(status);

                    workorder.setCustomer(customer);
                    schedule.setWorkOrder(workorder);
                    // The first row for a schedule fixes its address and status. Each later row
                    // for the same schedule can add only a phone not already in the list, judged
                    // by PhoneNumber equality. In the 2-address by 3-phone case, each phone
                    // arrives twice, once per address, and is kept once.
                    if (!schedules.contains(schedule)) {
                        schedules.add(schedule);

                    } else {
                        // same schedule on another joined row: collect its extra phone numbers
                        Schedule scheduleToUpdate = schedules.get(schedules.indexOf(schedule));
                        if (phoneNumber != null) {
                            if (scheduleToUpdate.getWorkOrder().getCustomer().getPhoneNumbers() != null) {
                                if (!scheduleToUpdate.getWorkOrder().getCustomer().getPhoneNumbers().contains(phoneNumber)) {
                                    scheduleToUpdate.getWorkOrder().getCustomer().getPhoneNumbers().add(phoneNumber);
                                }
                            }

                        }
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return schedules;
    }

    /**
     * Reads by position 0 to 3, so it relies on Record_ID, Email_Type, EmailAddress and
     * Customer_ID being the table's first four columns, in that order. The offline flag is not
     * read. Returns an empty list when there are no rows.
     */
    public ArrayList<Email> getEmails(String customerId) {

        String query = "SELECT * FROM Customer_Emails where Customer_ID=?";
        ArrayList<Email> emailList = new ArrayList<Email>();
        Cursor cursor = selectQuery(query, new String[]{customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Email data = new Email();
                    data.setId(cursor.getString(0));
                    data.setEmailType(cursor.getString(1));
                    data.setEmail_address(cursor.getString(2));
                    data.setCutomerId(cursor.getString(3));
                    emailList.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return emailList;
    }

    /**
     * Returns the first email row of the customer, read by column name, or null. With several
     * emails there is no ORDER BY, so SQLite decides which row comes first.
     */
    public Email getSingleEmails(String customerId) {
        Email email = null;
        Logger.debug("customerId>>>>>>>>" + customerId);
        String query = "SELECT * FROM Customer_Emails where Customer_ID=?";

        Cursor cursor = selectQuery(query, new String[]{customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                email = new Email();
                email.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                email.setEmailType(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL_TYPE)));
                email.setEmail_address(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL_ADDRESS)));
                email.setCutomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));

            }
            cursor.close();
        }

        return email;
    }

    /**
     * Reads eight columns by position 0 to 7, so it relies on the Customer_Address column order
     * matching the setter order below: id, two street lines, city, state, zip, type, customer.
     * Returns an empty list when there are none.
     */
    public ArrayList<Address> getAddress(String cutomerId) {

        String query = "SELECT * FROM Customer_Address where Customer_ID=?";
        ArrayList<Address> addresses = new ArrayList<Address>();
        Cursor cursor = selectQuery(query, new String[]{cutomerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Address data = new Address();
                    data.setId(cursor.getString(0));
                    data.setStreetAdd1(cursor.getString(1));
                    data.setStreetAdd2(cursor.getString(2));
                    data.setCity(cursor.getString(3));
                    data.setState(cursor.getString(4));
                    data.setZip(cursor.getString(5));
                    data.setType(cursor.getString(6));
                    data.setCustomerId(cursor.getString(7));
                    addresses.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return addresses;
    }

    /**
     * Returns the customer's first address after ordering by Address_Type, by position like
     * getAddress. A customer whose addresses have different types gets the same address
     * getSchedulesListData picks. Returns null when there is none.
     */
    public Address getSingleAddress(String customerId) {
        Address address = null;

        String query = "SELECT * FROM Customer_Address where Customer_ID=? ORDER BY Address_Type";

        Cursor cursor = selectQuery(query, new String[]{customerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = new Address();
                address.setId(cursor.getString(0));
                address.setStreetAdd1(cursor.getString(1));
                address.setStreetAdd2(cursor.getString(2));
                address.setCity(cursor.getString(3));
                address.setState(cursor.getString(4));
                address.setZip(cursor.getString(5));
                address.setType(cursor.getString(6));
                address.setCustomerId(cursor.getString(7));

            }
            cursor.close();
        }

        return address;
    }

    /**
     * Finds the customer's address of one type, reading columns by name. Returns null when that
     * type is not stored; when several rows share the type, the first one returned is used.
     */
    public Address getSingleAddressTypeData(String customerId, String addressType) {

        String query = "SELECT * FROM Customer_Address where Address_Type=?" + " AND Customer_ID=?";

        Address address = null;

        Cursor cursor = selectQuery(query, new String[]{addressType, customerId});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                address = new Address();
                address.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                address.setStreetAdd1(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS1)));
                address.setStreetAdd2(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS2)));
                address.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                address.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
                address.setZip(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP)));
                address.setType(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSTYPE)));
                address.setCustomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));

            }
            cursor.close();
        }

        return address;
    }

    /**
     * Reads by position 0 to 2, so it relies on Customer_ID, Question and Answer being the first
     * three columns of Customer_Questions. Returns an empty list when there are none.
     */
    public ArrayList<QuestionFormat> getCustomerQuestions(String cutomerId) {
        String query = "SELECT * FROM Customer_Questions where Customer_ID=?";
        ArrayList<QuestionFormat> frmQuestions = new ArrayList<QuestionFormat>();
        Cursor cursor = selectQuery(query, new String[]{cutomerId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    QuestionFormat data = new QuestionFormat();
                    data.setCustomerId(cursor.getString(0));
                    data.setQuestion(cursor.getString(1));
                    data.setAnswer(cursor.getString(2));
                    frmQuestions.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return frmQuestions;
    }

    /**
     * The work order counterpart of getCustomerQuestions, with the same positional reads of id,
     * question and answer.
     */
    public ArrayList<QuestionFormat> getWorkorderQuestions(String workorderId) {

        String query = "SELECT * FROM WorkOrder_Questions where WorkOrder_ID=?";
        ArrayList<QuestionFormat> frmQuestions = new ArrayList<QuestionFormat>();
        Cursor cursor = selectQuery(query, new String[]{workorderId});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    QuestionFormat data = new QuestionFormat();
                    data.setWorkOrderID(cursor.getString(0));
                    data.setQuestion(cursor.getString(1));
                    data.setAnswer(cursor.getString(2));
                    frmQuestions.add(data);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return frmQuestions;
    }

    /**
     * Overload that takes a BasicCustomer. Unlike updateCustomerInfo(Customer), it also writes
     * Customer_ID, set to the same value it matches on, and it does not return the count.
     */
    public void updateCustomerInfo(BasicCustomer info) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_CUSTOMER_ID, info.getId());
        values.put(COLUMN_FIRSTNAME, info.getFirstName());
        values.put(COLUMN_LASTNAME, info.getLastName());
        values.put(COLUMN_COMPANY, info.getCompany());
        values.put(COLUMN_IS_OFFLINE_CUSTOMER_CHANGED, info.isOfflineChanged());

        db.update("Customer_Master", values, COLUMN_CUSTOMER_ID + "=?", new String[]{info.getId()});

    }

    /**
     * Also writes Record_ID from the email's id. When the customer has more than one email row,
     * every one of those rows ends up with the same id, type and address.
     */
    public int updateEmailByCustomerId(Email email) {//REQUIRES CUSTOMER ID,EMAIL ID IF AVAILABLE

        ContentValues values = new ContentValues();
        values.put(COLUMN_RECORD_ID, email.getId());
        values.put(COLUMN_EMAIL_TYPE, email.getEmailType());
        values.put(COLUMN_EMAIL_ADDRESS, email.getEmail_address());
        values.put(COLUMN_IS_OFFLINE_EMAIL_CHANGED, email.isOfflineChanged());
        int rowsAffected = db.update(TABLE_EMAILS, values, COLUMN_CUSTOMER_ID + "=?", new String[]{email.getCutomerId()});//updates every email row of this customer
        return rowsAffected;
    }

    /**
     * Updates the single row with this Record_ID. The customer id is neither matched nor changed.
     * Returns the count of rows changed.
     */
    public int updateEmailById(Email email) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_EMAIL_TYPE, email.getEmailType());
        values.put(COLUMN_EMAIL_ADDRESS, email.getEmail_address());
        values.put(COLUMN_IS_OFFLINE_EMAIL_CHANGED, email.isOfflineChanged());
        String whereClause = COLUMN_RECORD_ID + "=?";
        int rowsAffected = db.update(TABLE_EMAILS, values, whereClause, new String[]{email.getId()});
        return rowsAffected;
    }

    /**
     * Finds the row by Address_Type and customer, so a customer is treated as holding at most one
     * address per type. Record_ID is overwritten only when the model has an id, so a null id keeps
     * the stored one. Returns 0 when that type is not stored for the customer.
     */
    public int updateAddressByType(Address address) {
        ContentValues values = new ContentValues();

        if (address.getId() != null) {
            values.put(COLUMN_RECORD_ID, address.getId());
        }
        values.put(COLUMN_ADDRESS1, address.getStreetAdd1());
        values.put(COLUMN_ADDRESS2, address.getStreetAdd2());
        values.put(COLUMN_CITY, address.getCity());
        values.put(COLUMN_STATE, address.getState());
        values.put(COLUMN_ZIP, address.getZip());
        values.put(COLUMN_ADDRESSTYPE, address.getType());
        values.put(COLUMN_IS_OFFLINE_ADDRESS_CHANGED, address.isOfflineChanged());
        String whereClause = COLUMN_ADDRESSTYPE + "=?" + " AND " + COLUMN_CUSTOMER_ID + "=?";
        int rowsAffected = db.update("Customer_Address", values, whereClause, new String[]{address.getType(), address.getCustomerId()});
        Logger.debug("rowsAffected>>>>>>>>>>>>>" + rowsAffected);
        return rowsAffected;

    }

    /**
     * Updates by Record_ID alone. Besides the address lines, it can change the row's Address_Type
     * and offline flag.
     */
    public int updateAddressById(Address address) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ADDRESS1, address.getStreetAdd1());
        values.put(COLUMN_ADDRESS2, address.getStreetAdd2());
        values.put(COLUMN_CITY, address.getCity());
        values.put(COLUMN_STATE, address.getState());
        values.put(COLUMN_ZIP, address.getZip());
        values.put(COLUMN_ADDRESSTYPE, address.getType());
        values.put(COLUMN_IS_OFFLINE_ADDRESS_CHANGED, address.isOfflineChanged());
        String whereClause = COLUMN_RECORD_ID + "=?";
        int rowsAffected = db.update("Customer_Address", values, whereClause, new String[]{address.getId()});
        Logger.debug("rowsAffected>>>>>>>>>>>>>" + rowsAffected);
        return rowsAffected;

    }

    /**
     * Writes every phone field, including Record_ID and Customer_ID. When the row is matched by
     * type and customer because the id is null or empty, the stored Record_ID is overwritten with
     * that same null or empty value. The count of rows changed is not returned.
     */
    public void updatePhoneNumbers(PhoneNumber phone) {

        ContentValues values = new ContentValues();
        values.put(COLUMN_RECORD_ID, phone.getId());
        values.put(COLUMN_PHONE_TYPE, phone.getPhoneType());
        values.put(COLUMN_AREA_CODE, phone.getAreaCode());
        values.put(COLUMN_EXCHANGE, phone.getExcahnge());
        values.put(COLUMN_LAST_4, phone.getLast4());
        values.put(COLUMN_EXT_NUMBER, phone.getExtNumber());
        values.put(COLUMN_IS_OFFLINE_PHONE_CHANGED, phone.isOfflineChanged());
        values.put(COLUMN_CUSTOMER_ID, phone.getCustomerId());
        // match by record id when known, otherwise by phone type and customer
        String whereClause;
        String[] whereArgs;
        if (phone.getId() != null && !phone.getId().equalsIgnoreCase("")) {
            whereClause = COLUMN_RECORD_ID + "=?";
            whereArgs = new String[]{phone.getId()};
        } else {
            whereClause = COLUMN_PHONE_TYPE + "=?" + " AND " + COLUMN_CUSTOMER_ID + "=?";
            whereArgs = new String[]{phone.getPhoneType(), phone.getCustomerId()};

        }
        db.update(TABLE_CUSTOMER_PHONENUMBERS, values, whereClause, whereArgs);

    }

    /**
     * Collects the customers whose offline flag is set, and sets offlineChanged from the stored
     * flag. It returns null, not an empty list, when none are flagged. The loop can start with
     * moveToNext because a new cursor sits before its first row.
     */
    public List<BasicCustomer> getOfflineUpdatedCustomers() {
        List<BasicCustomer> customers = null;
        String query = "SELECT * FROM " + "Customer_Master" + " WHERE " + COLUMN_IS_OFFLINE_CUSTOMER_CHANGED + "=?";
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(Constants.DB_BOOLEAN_TRUE)});

        if (cursor != null && cursor.getCount() > 0) {
            customers = new ArrayList<BasicCustomer>();
            while (cursor.moveToNext()) {
                BasicCustomer customer = new BasicCustomer();
                customer.setId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                customer.setFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_FIRSTNAME)));
                customer.setLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LASTNAME)));
                customer.setCompany(cursor.getString(cursor.getColumnIndex(COLUMN_COMPANY)));
                int tempCustomerChanged = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE_CUSTOMER_CHANGED));
                if (tempCustomerChanged == Constants.DB_BOOLEAN_TRUE) {
                    customer.setOfflineChanged(true);
                }
                customers.add(customer);
            }
            cursor.close();
        }

        return customers;
    }


    /**
     * The address counterpart of getOfflineUpdatedCustomers. It reads every address column by name
     * and returns null when no address is flagged.
     */
    public List<Address> getOfflineUpdatedAddress() {
        List<Address> addresses = null;

        String query = "SELECT * FROM " + "Customer_Address" + " WHERE " + COLUMN_IS_OFFLINE_ADDRESS_CHANGED + "=?";
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(Constants.DB_BOOLEAN_TRUE)});

        if (cursor != null && cursor.getCount() > 0) {
            addresses = new ArrayList<Address>();
            while (cursor.moveToNext()) {
                Address address = new Address();
                address.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                address.setCustomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                address.setStreetAdd1(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS1)));
                address.setStreetAdd2(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESS2)));
                address.setState(cursor.getString(cursor.getColumnIndex(COLUMN_STATE)));
                address.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_CITY)));
                address.setZip(cursor.getString(cursor.getColumnIndex(COLUMN_ZIP)));
                address.setType(cursor.getString(cursor.getColumnIndex(COLUMN_ADDRESSTYPE)));

                int tempAddressChanged = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE_ADDRESS_CHANGED));
                if (tempAddressChanged == Constants.DB_BOOLEAN_TRUE) {
                    address.setOfflineChanged(true);
                }
                addresses.add(address);
            }
            cursor.close();
        }

        return addresses;

    }

    /**
     * Returns the flagged email rows, or null when there are none. Email_Type is not read, so each
     * returned email carries only id, customer, address and the flag.
     */
    public List<Email> getOfflineUpdatedEmails() {
        List<Email> emails = null;

        String query = "SELECT * FROM " + TABLE_EMAILS + " WHERE " + COLUMN_IS_OFFLINE_EMAIL_CHANGED + "=?";
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(Constants.DB_BOOLEAN_TRUE)});

        if (cursor != null && cursor.getCount() > 0) {
            emails = new ArrayList<Email>();
            while (cursor.moveToNext()) {
                Email email = new Email();
                email.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                email.setCutomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                email.setEmail_address(cursor.getString(cursor.getColumnIndex(COLUMN_EMAIL_ADDRESS)));
                int tempEmailChanged = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE_EMAIL_CHANGED));
                if (tempEmailChanged == Constants.DB_BOOLEAN_TRUE) {
                    email.setOfflineChanged(true);
                }
                emails.add(email);
            }
            cursor.close();
        }

        return emails;

    }

    /**
     * Returns the flagged phone rows with all their parts, read by name, or null when none are
     * flagged.
     */
    public List<PhoneNumber> getOfflineUpdatedPhones() {
        List<PhoneNumber> phones = null;

        String query = "SELECT * FROM " + TABLE_CUSTOMER_PHONENUMBERS + " WHERE " + COLUMN_IS_OFFLINE_PHONE_CHANGED + "=?";
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(Constants.DB_BOOLEAN_TRUE)});

        if (cursor != null && cursor.getCount() > 0) {
            phones = new ArrayList<PhoneNumber>();
            while (cursor.moveToNext()) {
                PhoneNumber phone = new PhoneNumber();
                phone.setId(cursor.getString(cursor.getColumnIndex(COLUMN_RECORD_ID)));
                phone.setCustomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                phone.setAreaCode(cursor.getString(cursor.getColumnIndex(COLUMN_AREA_CODE)));
                phone.setExcahnge(cursor.getString(cursor.getColumnIndex(COLUMN_EXCHANGE)));
                phone.setExtNumber(cursor.getString(cursor.getColumnIndex(COLUMN_EXT_NUMBER)));
                phone.setLast4(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_4)));
                phone.setPhoneType(cursor.getString(cursor.getColumnIndex(COLUMN_PHONE_TYPE)));


                int tempPhoneChanged = cursor.getInt(cursor.getColumnIndex(COLUMN_IS_OFFLINE_PHONE_CHANGED));
                if (tempPhoneChanged == Constants.DB_BOOLEAN_TRUE) {
                    phone.setOfflineChanged(true);
                }
                phones.add(phone);
            }
            cursor.close();
        }

        return phones;

    }

    /**
     * Returns true when a Customer_Master row has this id. insertCustomerInfo does no check of its
     * own and relies on this one.
     */
    public boolean isCustomerExist(String customerID) {

        String query = "SELECT * FROM " + "Customer_Master" + " WHERE " + COLUMN_CUSTOMER_ID + "=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{customerID});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;

    }

    /**
     * Returns true when the customer already has an address of this type. It uses the same key as
     * updateAddressByType.
     */
    public boolean isAddressTypeExistForCustomer(Address address) {
        String query = "SELECT * FROM " + "Customer_Address" + " WHERE " + COLUMN_ADDRESSTYPE + "=?"
                + " AND "
                + COLUMN_CUSTOMER_ID + "=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{address.getType(), address.getCustomerId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Returns true when the customer already has a phone of this type, the key that
     * updatePhoneNumbers falls back to when the phone has no id.
     */
    public boolean isPhoneTypeExistForCustomer(PhoneNumber phone) {
        String query = "SELECT * FROM " + TABLE_CUSTOMER_PHONENUMBERS + " WHERE " + COLUMN_PHONE_TYPE + "=?"
                + " AND "
                + COLUMN_CUSTOMER_ID + "=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{phone.getPhoneType(), phone.getCustomerId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Despite the name, this checks only the customer id: it returns true when the customer has
     * any email row, whatever its type. updateEmailByCustomerId matches the same way.
     */
    public boolean isEmailTypeExistForCustomer(Email email) {
        String query = "SELECT * FROM " + TABLE_EMAILS + " WHERE "

                + COLUMN_CUSTOMER_ID + "=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{email.getCutomerId()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;
    }

    /**
     * Deletes the work order's rows from WorkOrder_Master, WorkOrder_Questions and
     * WorkOrder_Status by work order id. It deletes customer, address, phone, note, email and
     * customer question rows by customer id, so they go even if another stored work order shares
     * that customer. The deletes run one after another, with no transaction in this method.
     */
    public void deleteScheduleTablesUsingWorkorder(String workorderId, String customerId) {
        String whereClause = null;
        String whereclause2 = null;
        String[] whereArgs = null;
        String[] whereArgs2 = null;

        whereClause = COLUMN_WORKORDER_ID + "=?";
        whereArgs = new String[]{workorderId};

        whereclause2 = COLUMN_CUSTOMER_ID + "=?";
        whereArgs2 = new String[]{customerId};
        db.delete(TABLE_WORKORDER_MASTER, whereClause, whereArgs);
        db.delete(TABLE_WORKORDER_QUESTIONS, whereClause, whereArgs);

        db.delete("Customer_Master", whereclause2, whereArgs2);
        db.delete("Customer_Address", whereclause2, whereArgs2);
        db.delete(TABLE_CUSTOMER_PHONENUMBERS, whereclause2, whereArgs2);


        // The note table is cleared for this customer only after getCustomerNotesQuestions finds
        // at least one note.
        ArrayList<CustomerNote> customerNoteQuestions = getCustomerNotesQuestions(customerId);
        if(customerNoteQuestions != null && customerNoteQuestions.size() > 0) {
            db.delete("Customer_Notes_Questions", whereclause2, whereArgs2);
        }
        db.delete(TABLE_EMAILS, whereclause2, whereArgs2);
        db.delete(TABLE_CQUESTIONS, whereclause2, whereArgs2);
        db.delete(TABLE_WORKORDER_STATUS, whereClause, whereArgs);
    }

    /**
     * Empties the work order, question, note, address, phone, email, status and Location_Master
     * tables. Customer_Master and Schedule_Queue are not among them. The logged count is the
     * number of note rows removed.
     */
    public void deleteScheduleTables() {

        db.delete(TABLE_WORKORDER_MASTER, null, null);
        db.delete(TABLE_WORKORDER_QUESTIONS, null, null);

        int rowsAffected = db.delete("Customer_Notes_Questions", null, null);
        db.delete("Customer_Address", null, null);
        db.delete(TABLE_CUSTOMER_PHONENUMBERS, null, null);
        db.delete(TABLE_EMAILS, null, null);
        db.delete(TABLE_CQUESTIONS, null, null);
        db.delete(TABLE_WORKORDER_STATUS, null, null);
        db.delete("Location_Master", null, null);
        Logger.debug("rowsAffected>>>>>>>>" + rowsAffected);
    }

    /**
     * Despite the name, this clears only the two safety answer tables.
     */
    public void deleteAllTables() {
        db.delete("WO_Safety_Answers_Header", null, null);
        db.delete("WO_Safety_Answers", null, null);

    }

    /**
     * Returns the work orders whose status was changed offline, limited to one work order when id
     * is non-null. Unlike the getOfflineUpdated* readers, it returns an empty list rather than
     * null when nothing matches, and null only when the cursor is null.
     */
    public List<WorkorderUpdateOffline> getOfflineWorkorderChangedData(String id) {
        List<WorkorderUpdateOffline> workorders = null;
        String query;
        String[] whereArgs;

        if (id != null) {
            query = "SELECT * FROM " + TABLE_WORKORDER_MASTER + " WHERE " + COLUMN_WORKORDER_ID + "=? AND " + COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED + "=?";
            whereArgs = new String[]{id, String.valueOf(Constants.DB_BOOLEAN_TRUE)};
        } else {
            query = "SELECT * FROM " + TABLE_WORKORDER_MASTER + " WHERE " + COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED + "=?";
            whereArgs = new String[]{String.valueOf(Constants.DB_BOOLEAN_TRUE)};
        }
        Cursor cursor = selectQuery(query, whereArgs);

        if (cursor != null) {

            workorders = new ArrayList<WorkorderUpdateOffline>();
            while (cursor.moveToNext()) {
                WorkorderUpdateOffline workorder = new WorkorderUpdateOffline();
                workorder.setStatuId(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_ID)));
                workorder.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));

                // The flag is stored as 1 or 0, so a stored 1 means the status was changed offline.
                workorder.setIsOffline(cursor.getInt(cursor.getColumnIndex(COLUMN_WORKORDER_STATUS_OFFLINE_CHANGED)) == Constants.DB_BOOLEAN_TRUE);

                workorders.add(workorder);
            }
            cursor.close();
        }

        return workorders;
    }

    /**
     * Reads the work order whose id is stored under the work_order_id preference, which defaults
     * to an empty string. Returns null when no stored work order has that id. Only location, job
     * category, category id and status id are filled; the work order id and customer are left
     * unset.
     */
    public WorkOrder getCurrentCustomerLocationId() {
        String query = "SELECT * FROM WorkOrder_Master WHERE " + COLUMN_WORKORDER_ID + "=?";
        WorkOrder workOrder = null;
        Cursor cursor = selectQuery(query, new String[]{AppPreferences.getAppPreferences(context).getString("work_order_id", "")});

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                workOrder = new WorkOrder();
                workOrder.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                workOrder.setJobCategory(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_CATEGORY)));
                workOrder.setJobCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_JOB_CATEGORY_ID)));
                workOrder.setStatusId(cursor.getString(cursor.getColumnIndex(COLUMN_STATUS_ID)));

            }
            cursor.close();
        }
        return workOrder;
    }

    /**
     * Adds a queue entry through the base insert helper and ignores a null argument. No duplicate
     * check happens here: isScheduleExistinQueue is the check, by transaction id and lookup time.
     */
    public void insertScheduleInfoInToQueue(ScheduleQueue scheduleInfoQueue) {
        if (scheduleInfoQueue != null) {
            ContentValues values = new ContentValues();
            values.put(COLUMN_TRANSACTION_ID, scheduleInfoQueue.getTransactionId());
            values.put(COLUMN_LAST_LOOKUP_TIME, scheduleInfoQueue.getLastLookUpTime());
            values.put(COLUMN_QUEUE_API_STATUS, scheduleInfoQueue.getQueueApiStatus());
            values.put(COLUMN_SERVER_BASE_URL, scheduleInfoQueue.getServerUrl());
            insert("Schedule_Queue", values);
        }
    }

    /**
     * Matches on Last_Lookup_Time alone and rewrites all four columns, Transaction_ID included.
     * Every queue row with that lookup time takes this entry's values, and the number of rows
     * updated is only logged.
     */
    public void updateExistingScheduleQueue(ScheduleQueue scheduleQueueData) {
        String whereClause;
        String[] whereArgs;

        ContentValues values = new ContentValues();
        values.put(COLUMN_LAST_LOOKUP_TIME, scheduleQueueData.getLastLookUpTime());
        values.put(COLUMN_SERVER_BASE_URL, scheduleQueueData.getServerUrl());
        values.put(COLUMN_QUEUE_API_STATUS, scheduleQueueData.getQueueApiStatus());
        values.put(COLUMN_TRANSACTION_ID, scheduleQueueData.getTransactionId());

        whereClause = COLUMN_LAST_LOOKUP_TIME + "=?";
        whereArgs = new String[]{scheduleQueueData.getLastLookUpTime()};
        int numOfRowsUpdated = db.update("Schedule_Queue", values, whereClause, whereArgs);
        Logger.debug("updateExistingScheduleQueue>>>>>>>>>>>>>" + numOfRowsUpdated);

    }

    /**
     * Returns true when a queue row has both this transaction id and this lookup time, the same
     * pair deleteOldScheduleQueueFromDB deletes by.
     */
    public boolean isScheduleExistinQueue(ScheduleQueue scheduleQueueData) {
        String query = "SELECT * FROM " + "Schedule_Queue" + " WHERE " + COLUMN_TRANSACTION_ID + "=?" + " AND " + COLUMN_LAST_LOOKUP_TIME + "=?";
        boolean isExist = false;
        Cursor cursor = selectQuery(query, new String[]{scheduleQueueData.getTransactionId(), scheduleQueueData.getLastLookUpTime()});
        if (cursor != null) {
            isExist = cursor.moveToFirst();
            cursor.close();
        }
        return isExist;

    }

    /**
     * Lists queue entries: all of them when the status is null or empty, otherwise only those with
     * that Queue_Api_Status. Returns null rather than an empty list when nothing matches.
     */
    public ArrayList<ScheduleQueue> getScheduleQueueList(String apiQueueStatus) {

        ArrayList<ScheduleQueue> jobQueueValues = null;

        Cursor cursor = null;
        String query;

        if (apiQueueStatus == null || apiQueueStatus.equals("")) {
            query = "SELECT * FROM " + "Schedule_Queue";
            cursor = selectQuery(query, null);
        } else {
            query = "SELECT * FROM " + "Schedule_Queue" + " WHERE " + COLUMN_QUEUE_API_STATUS + "=?";
            cursor = selectQuery(query, new String[]{apiQueueStatus});
        }

        if (cursor != null && cursor.getCount() > 0) {
            jobQueueValues = new ArrayList<ScheduleQueue>();
            while (cursor.moveToNext()) {
                ScheduleQueue scheduleQueueItems = new ScheduleQueue();

                scheduleQueueItems.setTransactionId(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));
                scheduleQueueItems.setLastLookUpTime(cursor.getString(cursor.getColumnIndex(COLUMN_LAST_LOOKUP_TIME)));
                scheduleQueueItems.setQueueApiStatus(cursor.getString(cursor.getColumnIndex(COLUMN_QUEUE_API_STATUS)));
                scheduleQueueItems.setServerUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));

                jobQueueValues.add(scheduleQueueItems);
            }

            if (cursor != null) {
                cursor.close();
            }
        }
        return jobQueueValues;

    }

    /**
     * Deletes the queue entry that matches both transaction id and lookup time. It does nothing
     * when the entry, or either of those two keys, is null.
     */
    public void deleteOldScheduleQueueFromDB(ScheduleQueue scheduleQueue) {
        String whereClause;
        String[] whereArgs;

        if (scheduleQueue != null && scheduleQueue.getTransactionId() != null && scheduleQueue.getLastLookUpTime() != null) {

            whereClause = COLUMN_TRANSACTION_ID + "=?" + " AND " + COLUMN_LAST_LOOKUP_TIME + "=?";
            whereArgs = new String[]{scheduleQueue.getTransactionId(), scheduleQueue.getLastLookUpTime()};
            db.delete("Schedule_Queue", whereClause, whereArgs);
        }

    }
}
