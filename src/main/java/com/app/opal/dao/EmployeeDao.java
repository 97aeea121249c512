/*
 * Persists employees and per-workorder mobile status records, two separate tables that share only
 * the inherited query and write helpers. Each table follows the same pattern: an existence check
 * on its key, an insert through a ?-parameterized INSERT statement passed to Query, and an update
 * through ContentValues keyed on that same id. A caller therefore picks insert or update from the
 * check's answer. The status table can also be read back whole and deleted per workorder.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.Employee;
import com.app.opal.models.SetMobileStatusOffline;

import java.util.ArrayList;
import java.util.List;

/**
 * A data access object (DAO) providing persistence to an Employee from our
 * database
 * 
 */
public class EmployeeDao extends AbstractDao {

	public static final String TABLE_EMPLOYEE = "Employee";
	private static final String COLUMN_EMPLOYEE_NAME = "Name";
	private static final String COLUMN_EMPLOYEE_ID = "Id";
	private static final String COLUMN_CUSTOMERUPDATE = "CustomerUpdate";
	private static final String COLUMN_OVERRIDEPRICING = "OverridePricing";

	/**
	 * A second table kept in this DAO. Its workorder column is spelled WorkOrder_ID, which differs
	 * from the WorkorderId column used for door measurements.
	 */
	public static final String TABLE_SET_MOBILE_STATUS = "Set_Mobile_Status";
	private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
	private static final String COLUMN_ISOFFLINE_MODE = "Is_Offline_Mode";
	private static final String COLUMN_STATUS = "Status";

	/**
	 * Public constructor, creates a EmployeeDao and fetches the shared Helper
	 */
	public EmployeeDao(Context context) {
		this.mDBHelper = DbHelper.sharedDbHelper();
	}

	public void insertEmployee(Employee employee) {
		// The Object array passed below must stay in the same order as this column list: Id, Name,
		// OverridePricing, CustomerUpdate. Swapping two entries stores each value under the wrong
		// column.
		String query = "INSERT INTO " + TABLE_EMPLOYEE + "("
				+ COLUMN_EMPLOYEE_ID + "," + COLUMN_EMPLOYEE_NAME + ","
				+ COLUMN_OVERRIDEPRICING + "," + COLUMN_CUSTOMERUPDATE
				+ ") VALUES(?,?,?,?)";
		Query(query, new Object[] { employee.getId(), employee.getName(),
				employee.isOverridePricing(), employee.isCustomerUpdate() });
	}

	public boolean isEmployeeExistis(final String employeeId) {
		boolean employeeExist = false;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_EMPLOYEE
				+ " WHERE " + COLUMN_EMPLOYEE_ID + "=?",
				new String[] { employeeId });
		if (cursor != null) {
			// True when at least one row has this Id; a null cursor or an empty result gives
			// false.
			employeeExist = cursor.moveToFirst();
			cursor.close();
		}
		
		return employeeExist;
	}

	/**
	 * Keyed on the employee's own Id, which is also written back with the same value, so the Id
	 * cannot change here. If no row has that Id, nothing is updated and nothing is inserted.
	 */
	public void updateEmployeeInfo(Employee employee) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_EMPLOYEE_NAME, employee.getName());
		contentValues.put(COLUMN_EMPLOYEE_ID, employee.getId());
		contentValues.put(COLUMN_OVERRIDEPRICING, employee.isOverridePricing());
		contentValues.put(COLUMN_CUSTOMERUPDATE, employee.isCustomerUpdate());
		String[] whereArgs = new String[] { employee.getId() };
		db.update(TABLE_EMPLOYEE, contentValues, COLUMN_EMPLOYEE_ID + "=?",
				whereArgs);
	}

	public void insertSetMobileStatus(String workorderId,
			Boolean isOfflineMode, String status) {
		// The three values below fill WorkOrder_ID, Is_Offline_Mode and Status in that order.
		String query = "INSERT INTO " + TABLE_SET_MOBILE_STATUS + "("
				+ COLUMN_WORKORDER_ID + "," + COLUMN_ISOFFLINE_MODE + ","
				+ COLUMN_STATUS + ") VALUES(?,?,?)";
		Query(query, new Object[] { workorderId, isOfflineMode, status });
	}

	/**
	 * Only Status and the offline flag change; the workorder id is the key and keeps its value. No
	 * row is created if none exists, so isMobileStatusPresentForWorkorder decides between this
	 * method and insertSetMobileStatus.
	 */
	public void updateSetMobileStatus(String workorderId,
			Boolean isOfflineMode, String status) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_STATUS, status);
		contentValues.put(COLUMN_ISOFFLINE_MODE, isOfflineMode);
		String[] whereArgs = new String[] { workorderId };
		db.update(TABLE_SET_MOBILE_STATUS, contentValues, COLUMN_WORKORDER_ID
				+ "=?", whereArgs);
	}

	public boolean isMobileStatusPresentForWorkorder(final String workorderId) {
		boolean workorderExist = false;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_SET_MOBILE_STATUS
				+ " WHERE " + COLUMN_WORKORDER_ID + "=?",
				new String[] { workorderId });
		if (cursor != null) {
			workorderExist = cursor.moveToFirst();
			cursor.close();
		}
		return workorderExist;
	}

	/**
	 * Reads every row of the status table with no WHERE clause. Returns null only when the cursor
	 * is null; otherwise it returns a list, which is empty when the table has no rows.
	 */
	public List<SetMobileStatusOffline> getOfflineMobileStatus(
			final String offlineMode) {
		List<SetMobileStatusOffline> listSetMobileStatus = null;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_SET_MOBILE_STATUS,
				null);
		if (cursor != null) {
			listSetMobileStatus = new ArrayList<SetMobileStatusOffline>();
			// A fresh cursor sits before the first row, so moveToNext alone visits each row,
			// starting with the first.
			while (cursor.moveToNext()) {
				SetMobileStatusOffline setMobileStatus = new SetMobileStatusOffline();
				// SQLite stores the flag as the integer 1 or 0, so "1" reads as true, as does the
				// text "true" in any case. Any other stored value, or null, gives false.
				String offlineValue = cursor.getString(cursor
						.getColumnIndex(COLUMN_ISOFFLINE_MODE));
				setMobileStatus.setOfflineChanged("1".equals(offlineValue)
						|| Boolean.valueOf(offlineValue));
				setMobileStatus.setStatus(cursor.getString(cursor
						.getColumnIndex(COLUMN_STATUS)));
				setMobileStatus.setWorkorderId(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				listSetMobileStatus.add(setMobileStatus);
			}
			cursor.close();
		}
		return listSetMobileStatus;
	}

	public int deleteMobileStatus(String workorderId) {
		// Removes every status row for the workorder and passes back the int from delete
		// unchanged.
		return delete(TABLE_SET_MOBILE_STATUS, COLUMN_WORKORDER_ID + "=?",
				new String[] { workorderId });
	}
}
