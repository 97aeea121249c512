/*
 * Stores, reads and deletes customer history rows keyed by customer ID, using the open and close
 * counting of its base class. Every method works through the db handle, so openDb must run first.
 * The helper comes from the application-wide DbHelper.
 */
package com.app.opal.dao;

import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.utils.Logger;

import java.util.ArrayList;

public class CustomerHistoryDao extends AbstractDao {
	private static final String COLUMN_URL = "URL";
	private static final String COLUMN_TYPE = "Type";
	private static final String COLUMN_TITLE = "Title";
	private static final String COLUMN_CUSTOMER_ID = "Customer_ID";
	public static final String CUSTOMER_HISTORY_TABLE = "Customer_History";
	Context context;
	private ArrayList<CustomerHistoryWorkOrderModel> workorderLists;

	public CustomerHistoryDao(Context context) {
		mDBHelper = DbHelper.sharedDbHelper();
		this.context = context;
		workorderLists = new ArrayList<CustomerHistoryWorkOrderModel>();
	}

	public void insertCustomerHistory(
			CustomerHistoryWorkOrderModel customerHistory) {
		// Values bind by position to the listed columns, so the scheduled date lands in the Title
		// column.
		Object args[] = { customerHistory.getCustomerId(),
				customerHistory.getScheduledDate(), customerHistory.getUrl(),
				customerHistory.getType() };
		String sql = "INSERT INTO " + CUSTOMER_HISTORY_TABLE + "("
				+ COLUMN_CUSTOMER_ID + "," + COLUMN_TITLE + "," + COLUMN_URL
				+ "," + COLUMN_TYPE + ")" + " VALUES(?,?,?,?)";
		Query(sql, args);
	}

	public ArrayList<CustomerHistoryWorkOrderModel> getCustomerHistory(
			String customerId) {
		Cursor cursor = null;
		cursor = selectQuery("SELECT * FROM " + CUSTOMER_HISTORY_TABLE
				+ " WHERE " + COLUMN_CUSTOMER_ID + "=?",
				new String[] { customerId });
		ArrayList<CustomerHistoryWorkOrderModel> listDataModel = new ArrayList<CustomerHistoryWorkOrderModel>();
		// A failed query yields a null cursor, and an empty list is returned.
		if (cursor != null) {
			// Columns are read by position 0 to 3, so this relies on the table's column order
			// matching the insert order: customer ID, title, URL, type.
			if (cursor.moveToFirst()) {
				do {
					CustomerHistoryWorkOrderModel workOrder = new CustomerHistoryWorkOrderModel();
					workOrder.setCustomerId(cursor.getString(0));
					workOrder.setScheduledDate(cursor.getString(1));
					workOrder.setUrl(cursor.getString(2));
					workOrder.setType(cursor.getString(3));
					Logger.debug("Type:--->" + workOrder.getType());
					listDataModel.add(workOrder);

				} while (cursor.moveToNext());
			}

			cursor.close();
		}

		return listDataModel;

	}

	public int deleteCustomerHistory(String customerId) {
		int deletedcount = 0;
		// Unlike the base delete helper, an exception here is not caught and reaches the caller.
		deletedcount = db.delete(CUSTOMER_HISTORY_TABLE, COLUMN_CUSTOMER_ID
				+ "=?", new String[] { customerId });
		return deletedcount;
	}
}
