/*
 * Maps tasks between TaskModel and the Task_Master table, and reads tasks together with their
 * customer, address, phone and email rows. insertTaskDetail and updateTaskMaster write the task
 * columns, with updates keyed by Task_ID. isTaskExist and isTaskWorkOrderIdExist look a task up,
 * and deleteTaskTablesUsingTaskId removes it. getTaskLists runs one LEFT JOIN across five tables,
 * builds a TaskModel with a Customer for each result row, and merges rows of the same task so each
 * task appears once with its phone numbers collected. Is_Active is written from a boolean and read
 * back as true for either "1" or "true".
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.Address;
import com.app.opal.models.Customer;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.TaskModel;
import com.app.opal.utils.Logger;

import java.util.ArrayList;

public class TaskDao extends AbstractDao {

	/**
	 * Both Customer_Address and Customer_PhoneNumbers have a Record_ID column. getTaskLists
	 * renames each copy with AS (alternate_address_id, Alternate_phone_id) so the joined cursor
	 * can tell the two apart by name.
	 */
	private static final String COLUMN_RECORD_ID = "Record_ID";

	private static final String COLUMN_TASK_ID = "Task_ID";
	private static final String COLUMN_CUSTOMER_ID = "Customer_ID";
	private static final String COLUMN_STARTDATE_TIME = "StartDateTime";
	private static final String COLUMN_ENDDATE_TIME = "EndDateTime";

	public static final String COLUMN_DESCRIPTION = "Description";
	public static final String COLUMN_LOCATION_ID = "LocationId";
	public static final String COLUMN_LASTWORKORDERID = "LastWorkorderId";
	private static final String COLUMN_IS_ACTIVE="Is_Active";
	private static final String COLUMN_API_STATUS="Api_Status";

	private static final String COLUMN_FIRSTNAME = "Customer_FirstName";
	private static final String COLUMN_LASTNAME = "Customer_LastName";
	private static final String COLUMN_COMPANY = "Company";

	private static final String COLUMN_ADDRESS1 = "Customer_Address1";
	private static final String COLUMN_ADDRESS2 = "Customer_Address2";
	private static final String COLUMN_CITY = "Customer_City";
	private static final String COLUMN_STATE = "Customer_StateAbr";
	private static final String COLUMN_ZIP = "Customer_ZipCode";
	private static final String COLUMN_ALTERNATE_ADDRESS_ID ="alternate_address_id";
	private static final String COLUMN_ADDRESSTYPE="Address_Type";
	
	private static final String COLUMN_PHONE_TYPE = "Phone_Type";
	private static final String COLUMN_AREA_CODE = "AreaCode";
	private static final String COLUMN_EXCHANGE = "Exchange";
	private static final String COLUMN_LAST_4 = "Last4";
	private static final String COLUMN_EXT_NUMBER = "ExtNumber";
	private static final String COLUMN_PHONETXT = "PhoneExt";
	
	private static final String COLUMN_EMAIL_ADDRESS="EmailAddress";
	private static final String COLUMN_EMAIL_TYPE="Email_Type";
	private static final String COLUMN_ALTERNATE_PHONE_ID = "Alternate_phone_id";
	private static final String COLUMN_ALTERNATE_CUSTOMER_ID = "Alternate_customer_id";
	
	public TaskDao(Context context) {
		mDBHelper = DbHelper.sharedDbHelper();
	}

	/**
	 * Inserts one Task_Master row without checking for an existing Task_ID. Customer_ID is put
	 * only when the model has a customer; otherwise the column is left out of the insert.
	 */
	public void insertTaskDetail(TaskModel model) {

		ContentValues taskValues = new ContentValues();
		taskValues.put(COLUMN_TASK_ID, model.getId());
		taskValues.put(COLUMN_STARTDATE_TIME, model.getStartDateTime());
		taskValues.put(COLUMN_ENDDATE_TIME, model.getEndDateTime());
		taskValues.put(COLUMN_DESCRIPTION, model.getDescription());
		taskValues.put(COLUMN_LASTWORKORDERID, model.getLastWorkorderId());
		taskValues.put(COLUMN_LOCATION_ID, model.getLocationId());
		taskValues.put(COLUMN_IS_ACTIVE, model.isActive());
		taskValues.put(COLUMN_API_STATUS, model.getApiStatus());
		if (model.getCustomer() != null) {
			taskValues.put(COLUMN_CUSTOMER_ID, model.getCustomer().getId());
		}
	
		insert("Task_Master", taskValues);

	}

	
	/**
	 * True when at least one Task_Master row has this Task_ID; a null cursor gives false.
	 */
	public boolean isTaskExist(String taskId) {
		boolean isTaskExist = false;
		String sql = "SELECT * FROM " + "Task_Master" + " where "
				+ COLUMN_TASK_ID + "=?";
		Cursor cursor = selectQuery(sql, new String[] { taskId });
		if (cursor != null) {
			isTaskExist = cursor.moveToFirst();
			cursor.close();
		}
		return isTaskExist;
	}

	
	/**
	 * Returns the task whose LastWorkorderId and Task_ID both match, or null. Only Task_Master
	 * columns are read, so the returned model has no customer set.
	 */
	public TaskModel isTaskWorkOrderIdExist(String strWorkOrdeId,String strTaskId) {
		TaskModel model=null;
		String sql = "SELECT * FROM " + "Task_Master" + " where "
				+ COLUMN_LASTWORKORDERID + "=?"+" AND "+ COLUMN_TASK_ID + "=?";
		Cursor cursor = selectQuery(sql, new String[] {strWorkOrdeId,strTaskId});
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				model=new TaskModel();
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_ID)));
				
				model.setDescription(cursor.getString(cursor
						.getColumnIndex(COLUMN_DESCRIPTION)));
				model.setStartDateTime(cursor.getString(cursor
						.getColumnIndex(COLUMN_STARTDATE_TIME)));
				model.setEndDateTime(cursor.getString(cursor
						.getColumnIndex(COLUMN_ENDDATE_TIME)));
				
				model.setLastWorkorderId(cursor.getString(cursor
						.getColumnIndex(COLUMN_LASTWORKORDERID)));
				
				model.setLocationId(cursor.getString(cursor
						.getColumnIndex(COLUMN_LOCATION_ID)));
				// Is_Active is stored as 1 or 0, so "1" reads as true, as does the text "true".
				String isActive = cursor.getString(cursor
						.getColumnIndex(COLUMN_IS_ACTIVE));
				model.setActive("1".equals(isActive) || Boolean.parseBoolean(isActive));
				model.setApiStatus(cursor.getString(cursor
						.getColumnIndex(COLUMN_API_STATUS)));
			}
			cursor.close();
		}
		return model;
	}
	
	/**
	 * Updates the row with the model's Task_ID. Customer_ID is overwritten only when the model has
	 * a customer, and Api_Status only when it is non-null and non-empty. For example, a model with
	 * apiStatus "" keeps the stored status while its dates, description and other columns are
	 * replaced. Returns the update count, which is 0 when the task id is not stored.
	 */
	public int updateTaskMaster(TaskModel model) {

		ContentValues values = new ContentValues();
		String whereClause = COLUMN_TASK_ID + "=?";
		values.put(COLUMN_TASK_ID, model.getId());
		if(model!=null && model.getCustomer()!=null)
		{
		values.put(COLUMN_CUSTOMER_ID, model.getCustomer().getId());
		}
		values.put(COLUMN_STARTDATE_TIME, model.getStartDateTime());
		values.put(COLUMN_ENDDATE_TIME, model.getEndDateTime());
		values.put(COLUMN_LASTWORKORDERID, model.getLastWorkorderId());
		values.put(COLUMN_LOCATION_ID, model.getLocationId());
		values.put(COLUMN_DESCRIPTION, model.getDescription());
		values.put(COLUMN_IS_ACTIVE, model.isActive());
		if(model.getApiStatus()!=null && !model.getApiStatus().equalsIgnoreCase("")){
			values.put(COLUMN_API_STATUS, model.getApiStatus());
		}
		String whereArgs[] = new String[1];
		whereArgs[0] = model.getId();

		int rowAffected = db.update("Task_Master", values, whereClause,
				whereArgs);

		return rowAffected;
	}

	/**
	 * Joins Task_Master to Customer_Master, then the customer to its addresses, phone numbers and
	 * emails, all with LEFT JOIN. A task without a customer or contact rows is still returned,
	 * with those columns null. Each task yields one row per combination of its matches, so a
	 * customer with 2 addresses, 3 phones and 1 email gives 6 rows. Rows are ordered by address
	 * type, then API status. Returns null only when selectQuery gives no cursor.
	 */
	public ArrayList<TaskModel> getTaskLists() {
		ArrayList<TaskModel> taskList = null;
		// Task_Master.Customer_ID is read through its alias, so the id comes from the task row
		// even when no Customer_Master row matches. The alias also keeps it apart from the
		// Customer_ID column in each joined table.
		String sql="SELECT  " + "Task_Master" + "." + COLUMN_TASK_ID + ","
				+ "Task_Master" + "." + COLUMN_LASTWORKORDERID + ","+"Task_Master" + "." + COLUMN_LOCATION_ID + ","+"Task_Master" + "." + COLUMN_IS_ACTIVE + ","+"Task_Master" + "." + COLUMN_API_STATUS + ", "
       			+ "Task_Master" + "." + COLUMN_CUSTOMER_ID+" "+"AS"+" "+ COLUMN_ALTERNATE_CUSTOMER_ID+" "+ ","
				+ "Task_Master" + "." + COLUMN_STARTDATE_TIME + ","
				+ "Task_Master" + "." + COLUMN_ENDDATE_TIME + ","
				+ "Task_Master" + "." + COLUMN_DESCRIPTION + ","
				+ "Customer_Master" + "." + COLUMN_FIRSTNAME + ","
				+ "Customer_Master" + "." + COLUMN_LASTNAME + ","
    			+ "Customer_Master" + "." + COLUMN_COMPANY + " ,"
    			+ "Customer_Address" + "." + COLUMN_RECORD_ID+" "+"AS"+" "+ COLUMN_ALTERNATE_ADDRESS_ID+ "," + "Customer_Address" + "." + COLUMN_ADDRESS1
    			+ "," + "Customer_Address" + "." + COLUMN_ADDRESS2 + ","
    			+ "Customer_Address" + "." + COLUMN_CITY + "," + "Customer_Address"+ "." + COLUMN_STATE
    			+ "," + "Customer_Address" + "." + COLUMN_ZIP+","+"Customer_Address"+"." + COLUMN_ADDRESSTYPE+", "
    			+ "Customer_PhoneNumbers" + "." + COLUMN_RECORD_ID+" "+"AS"+" "+ COLUMN_ALTERNATE_PHONE_ID+ ","
    			+ "Customer_PhoneNumbers" + "." + COLUMN_PHONE_TYPE+","+"Customer_PhoneNumbers" + "." + COLUMN_AREA_CODE
    			+ "," + "Customer_PhoneNumbers" +"." +COLUMN_EXCHANGE + ","
    			+ "Customer_PhoneNumbers" + "." + COLUMN_LAST_4 + ","+"Customer_PhoneNumbers" + "." +COLUMN_EXT_NUMBER
    			+ "," + "Customer_Emails" + "." + COLUMN_EMAIL_ADDRESS
    			
    			+ " FROM " + "Task_Master" +" LEFT JOIN "
				+ "Customer_Master"
				+ " ON "
				+ "Task_Master"
				+ "."
				+ COLUMN_CUSTOMER_ID
				+ "="
				+ "Customer_Master"
				+ "."
				+ COLUMN_CUSTOMER_ID
				+" LEFT JOIN " 
				+"Customer_Address"
				+" ON "
				+"Customer_Master"
				+"."
				+COLUMN_CUSTOMER_ID
				+"="
				+"Customer_Address"
				+"."
				+COLUMN_CUSTOMER_ID
				+" LEFT JOIN " 
				+"Customer_PhoneNumbers"
				+" ON "
				+"Customer_Master"
				+"."
				+COLUMN_CUSTOMER_ID
				+"="
				+"Customer_PhoneNumbers"
				+ "."
				+COLUMN_CUSTOMER_ID
				+" LEFT JOIN " 
				+"Customer_Emails"
				+" ON "
				+"Customer_Master"
				+"."
				+COLUMN_CUSTOMER_ID
				+"="
				+"Customer_Emails"
				+"."
				+COLUMN_CUSTOMER_ID
				+" ORDER BY "
				+"Customer_Address"
				+"."
				+COLUMN_ADDRESSTYPE
				+","
				+"Task_Master"
				+"."
				+COLUMN_API_STATUS;
		Cursor cursor = selectQuery(sql,
				null);
		if (cursor != null) {
			taskList = new ArrayList<TaskModel>();

			if (cursor.moveToFirst()) {
				do {
					Logger.debug("Cursor Column Count :"+cursor.getColumnCount());
					TaskModel model = new TaskModel();
					// getColumnIndex returns -1 for a column the cursor lacks, so the id is set
					// only when Task_ID is present.
					int columnIndex=cursor.getColumnIndex(COLUMN_TASK_ID);
					
					
					Logger.debug(" Column index :"+columnIndex);
					if(columnIndex>-1){
					model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_TASK_ID)));
					}
					model.setDescription(cursor.getString(cursor
							.getColumnIndex(COLUMN_DESCRIPTION)));
					model.setStartDateTime(cursor.getString(cursor
							.getColumnIndex(COLUMN_STARTDATE_TIME)));
					model.setEndDateTime(cursor.getString(cursor
							.getColumnIndex(COLUMN_ENDDATE_TIME)));
					
					model.setLastWorkorderId(cursor.getString(cursor
							.getColumnIndex(COLUMN_LASTWORKORDERID)));
					
					model.setLocationId(cursor.getString(cursor
							.getColumnIndex(COLUMN_LOCATION_ID)));
					String isActive = cursor.getString(cursor
							.getColumnIndex(COLUMN_IS_ACTIVE));
					model.setActive("1".equals(isActive) || Boolean.parseBoolean(isActive));
					model.setApiStatus(cursor.getString(cursor
							.getColumnIndex(COLUMN_API_STATUS)));
					// A Customer is built for every row. Its id comes from the task, while its
					// names stay null when the left join found no Customer_Master row.
					Customer customer = new Customer();
					String customerId = cursor.getString(cursor
							.getColumnIndex(COLUMN_ALTERNATE_CUSTOMER_ID));
					customer.setId(customerId);
					customer.setFirstName(cursor.getString(cursor
							.getColumnIndex(COLUMN_FIRSTNAME)));
					customer.setLastName(cursor.getString(cursor
							.getColumnIndex(COLUMN_LASTNAME)));
					customer.setCompany(cursor.getString(cursor
							.getColumnIndex(COLUMN_COMPANY)));
					// An Address is attached only when the join found one: a missing
					// Customer_Address row gives a null alias and no Address object. Address_Type
					// is selected for ordering but is not copied into the Address.
					String alternateAddress_id=cursor.getString(cursor.getColumnIndex(COLUMN_ALTERNATE_ADDRESS_ID));
					if(alternateAddress_id!=null && !alternateAddress_id.equalsIgnoreCase("")){
					Address address = new Address();
					address.setId(alternateAddress_id);
					address.setCity(cursor.getString(cursor
							.getColumnIndex(COLUMN_CITY)));
					address.setState(cursor.getString(cursor
							.getColumnIndex(COLUMN_STATE)));
					address.setZip(cursor.getString(cursor
							.getColumnIndex(COLUMN_ZIP)));
					address.setStreetAdd1(cursor.getString(cursor
							.getColumnIndex(COLUMN_ADDRESS1)));
					address.setStreetAdd2(cursor.getString(cursor
							.getColumnIndex(COLUMN_ADDRESS2)));
					
					customer.setSingleAddress(address);
					}
					// Set the same way as the address: only when a phone row joined. It becomes
					// the customer's single phone, is appended to the phone list, and is stamped
					// with the task's customer id.
					PhoneNumber phoneNumber=null;
					String alternatePhone_Id=cursor.getString(cursor.getColumnIndex(COLUMN_ALTERNATE_PHONE_ID));
					if(alternatePhone_Id!=null && !alternatePhone_Id.equalsIgnoreCase("")){
					 phoneNumber=new PhoneNumber();
					 phoneNumber.setId(alternatePhone_Id);
					 phoneNumber.setAreaCode(cursor.getString(cursor
							.getColumnIndex(COLUMN_AREA_CODE)));
					 phoneNumber.setExcahnge(cursor.getString(cursor
								.getColumnIndex(COLUMN_EXCHANGE)));
					 phoneNumber.setLast4(cursor.getString(cursor
								.getColumnIndex(COLUMN_LAST_4)));
					 phoneNumber.setExtNumber(cursor.getString(cursor
								.getColumnIndex(COLUMN_EXT_NUMBER)));
					 phoneNumber.setPhoneType(cursor.getString(cursor
									.getColumnIndex(COLUMN_PHONE_TYPE)));
					 phoneNumber.setCustomerId(customerId);
					 customer.setSinglePhoneNumber(phoneNumber);
					 customer.getPhoneNumbers().add(phoneNumber);
					}
					model.setCustomer(customer);
					// The joins repeat a task once per phone number; collect the extra numbers on the first entry
					if(taskList.contains(model) == false){
						taskList.add(model);
					}else{
						// contains and indexOf use TaskModel.equals to decide whether a row
						// repeats a task already listed. A repeated row adds only its phone: its
						// address is dropped, so the kept address comes from the task's first row
						// in Address_Type order. For example, rows (T, phone1) and (T, phone2)
						// give one T with both phones, and a second phone1 row is skipped by the
						// contains check.
						TaskModel modelTask = taskList.get(taskList.indexOf(model));
						if(phoneNumber != null && modelTask.getCustomer().getPhoneNumbers() != null
								&& modelTask.getCustomer().getPhoneNumbers().contains(phoneNumber) == false){
							modelTask.getCustomer().getPhoneNumbers().add(phoneNumber);
						}
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}
		return taskList;
	}
	/**
	 * Deletes the Task_Master rows with the model's Task_ID. Customer, address, phone and email
	 * rows are not touched here, and the deleted count is only logged.
	 */
	public void deleteTaskTablesUsingTaskId(TaskModel model) {
		String sql = COLUMN_TASK_ID + "=?";
		int rowaffected = db.delete("Task_Master", sql, new String[] { model
				.getId() });
		Logger.debug("Recorde deleted......."+rowaffected);
	}
}
