/*
 * Keeps signature records in the Signature_Status table, one row per work order and signer name,
 * along with an employee id, a mobile session id and a server base URL. insertSignatureInfo adds a
 * row and deleteSignatureStatusInfo removes rows by work order and name. getSignatureList reads
 * the rows of one work order, while getPendingSignatureList reads the whole table. A row therefore
 * stays in the pending list until the delete removes it.
 */
package com.app.opal.dao;

import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.SignatureModel;

import java.util.ArrayList;

public class SignatureDao extends AbstractDao {
	
	public static final String TABLE_SIGNATURE_STATUS = "Signature_Status";
	
	
	private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
	private static final String COLUMN_NAME = "Name";
	private static final String COLUMN_EMPLOYEE_ID = "Employee_ID";
	private static final String COLUMN_MOBILE_SESSION_ID = "MobileSession_ID";
	private static final String COLUMN_SERVER_BASE_URL = "Server_Base_Url";
	
	
	
	public SignatureDao(Context context) {
		mDBHelper = DbHelper.sharedDbHelper();
	}
	/**
	 * The five values are bound to the placeholders in column-list order. There is no duplicate
	 * check, so a second insert for the same work order and name adds another row unless the
	 * schema prevents it.
	 */
	public void insertSignatureInfo(SignatureModel model){
		
		
		Query("INSERT INTO " + TABLE_SIGNATURE_STATUS + "(" + COLUMN_WORKORDER_ID 
				+ ","+COLUMN_NAME
				+ ","+COLUMN_EMPLOYEE_ID
				+ ","+COLUMN_MOBILE_SESSION_ID
				+ ","+COLUMN_SERVER_BASE_URL+")"
				+  " VALUES(?,?,?,?,?)",
				new Object[] { model.getWorkorderId(),model.getName(),model.getEmployeeId(),model.getMobileSessionId(),model.getServerBaseUrl()});
		
	}
	 
	/**
	 * Reads every row of one work order with a moveToFirst / do-while loop; when nothing matches,
	 * the returned list is empty rather than null.
	 */
	public ArrayList<SignatureModel> getSignatureList(String workOrderID)
	{
		
		
		ArrayList<SignatureModel> list = new ArrayList<SignatureModel>();
		
			
			String sql = "SELECT * FROM "+TABLE_SIGNATURE_STATUS+" WHERE "
							+ COLUMN_WORKORDER_ID + "=?";
			String[] selectionArgs = { workOrderID };
			Cursor cursor = selectQuery(sql, selectionArgs);

			if (cursor != null && cursor.moveToFirst()) {

				do {
					SignatureModel model = new SignatureModel();
					
					model.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
					model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					model.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
					model.setMobileSessionId(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_SESSION_ID)));
					model.setServerBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
					
					list.add(model);
				} while (cursor.moveToNext());
				
				

			}
			cursor.close();
		
		return list;
	}

	/**
	 * Returns every row in the table with no filter, mapped field by field in the same way as
	 * getSignatureList.
	 */
	public ArrayList<SignatureModel> getPendingSignatureList()
	{
		
		
		ArrayList<SignatureModel> list = new ArrayList<SignatureModel>();
		
			
			String sql = "SELECT * FROM "+TABLE_SIGNATURE_STATUS;
			
			Cursor cursor = selectQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {

				do {
					SignatureModel model = new SignatureModel();
					
					model.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
					model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					model.setEmployeeId(cursor.getString(cursor.getColumnIndex(COLUMN_EMPLOYEE_ID)));
					model.setMobileSessionId(cursor.getString(cursor.getColumnIndex(COLUMN_MOBILE_SESSION_ID)));
					model.setServerBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
					
					list.add(model);
				} while (cursor.moveToNext());
				
				

			}
			cursor.close();
		
		return list;
	}

	
	/**
	 * Removes only rows where both work order and name match, so other signers on the same work
	 * order stay. The deleted count is not passed back to the caller.
	 */
	public void deleteSignatureStatusInfo(String workorderID, String name) {

		String whereClause = COLUMN_WORKORDER_ID + "=?"+" AND "+COLUMN_NAME+"=?" ;
		
		String[] agrs= new String[]{workorderID,name};
		int rowAffected = db.delete(TABLE_SIGNATURE_STATUS,
				whereClause, agrs);

		
	}


}
