/*
 * Stores initial statements in the InitialStatement table and reads them back by location. Insert
 * and update map the model's six fields to columns through ContentValues. The list read maps each
 * row back, turning the integer Status column into a boolean by comparing it with
 * Constants.DB_BOOLEAN_TRUE. The existence check matches on Id alone, while the update matches on
 * both Location_Id and Id.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.InitialStatement;
import com.app.opal.utils.Constants;

import java.util.ArrayList;

/**
 * A data access object (DAO) providing persistence to an InitialStatement from
 * our database
 * 
 */
public class InitialStatementDao extends AbstractDao {

	public static final String TABLE_INITIAL_STATEMENTS = "InitialStatement";
	private static final String COLUMN_ID = "Id";
	private static final String COLUMN_STATEMENT = "Statement";
	private static final String COLUMN_JOBCATEGORY_ID = "JobCategoryId";
	private static final String COLUMN_FORMREQUIREMENT_ID = "FormRequirementId";
	private static final String COLUMN_STATUS = "Status";
	private static final String COLUMN_LOCATION_ID = "Location_Id";

	/**
	 * Public constructor, creates an InitialStatementDao and fetches the shared Helper
	 */
	public InitialStatementDao(Context context) {
		this.mDBHelper = DbHelper.sharedDbHelper();
	}

	/**
	 * All six columns are written. No existence check is made here, so isInitialStatementIdExist
	 * is the way to avoid a second row with the same Id.
	 */
	public void insertInitialStatement(InitialStatement initialStatement) {

		ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_ID, initialStatement.getId());
		contentValues.put(COLUMN_STATEMENT, initialStatement.getStatement());
		contentValues.put(COLUMN_JOBCATEGORY_ID,
				initialStatement.getJobCategoryId());
		contentValues.put(COLUMN_FORMREQUIREMENT_ID,
				initialStatement.getFormRequirementId());
		contentValues.put(COLUMN_STATUS, initialStatement.getStatus());
		contentValues.put(COLUMN_LOCATION_ID, initialStatement.getLocationId());

		insert(TABLE_INITIAL_STATEMENTS, contentValues);
	}

	public ArrayList<InitialStatement> getInitialStatementsList(
			String jobCategoryId) {
		ArrayList<InitialStatement> initialStatementList = new ArrayList<InitialStatement>();
		InitialStatement initialstatement = null;
		// The argument is compared with the Location_Id column. Every row with that value is
		// returned in query order, and an empty list rather than null comes back when none match.
		Cursor cursor = selectQuery(
				"SELECT * FROM " + TABLE_INITIAL_STATEMENTS + " WHERE "
						+ " " + COLUMN_LOCATION_ID
						+ "=?",
				new String[] { jobCategoryId });

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					initialstatement = new InitialStatement();
					initialstatement.setId(cursor.getString(cursor
							.getColumnIndex(COLUMN_ID)));
					initialstatement.setStatement(cursor.getString(cursor
							.getColumnIndex(COLUMN_STATEMENT)));
					initialstatement.setJobCategoryId(cursor.getString(cursor
							.getColumnIndex(COLUMN_JOBCATEGORY_ID)));
					initialstatement
							.setFormRequirementId(cursor.getString(cursor
									.getColumnIndex(COLUMN_FORMREQUIREMENT_ID)));
					// Only a stored value equal to Constants.DB_BOOLEAN_TRUE sets the status true;
					// any other integer gives false.
					if (cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS)) == Constants.DB_BOOLEAN_TRUE)
						initialstatement.setStatus(true);
					else
						initialstatement.setStatus(false);
					initialstatement.setLocationId(cursor.getString(cursor
							.getColumnIndex(COLUMN_LOCATION_ID)));
					initialStatementList.add(initialstatement);
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
		return initialStatementList;
	}

	/**
	 * Checks on Id alone, across all locations, so it is true if the id exists under any
	 * Location_Id.
	 */
	public boolean isInitialStatementIdExist(final String initialStatementId) {
		boolean initialStatementIdExist = false;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_INITIAL_STATEMENTS
				+ " WHERE " + COLUMN_ID + "=?",
				new String[] { initialStatementId });
		if (cursor != null) {
			initialStatementIdExist = cursor.moveToFirst();
			cursor.close();
		}
		return initialStatementIdExist;
	}

	public void updateInitialStatementInfo(InitialStatement initialStatement) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_ID, initialStatement.getId());
		contentValues.put(COLUMN_STATEMENT, initialStatement.getStatement());
		contentValues.put(COLUMN_LOCATION_ID, initialStatement.getLocationId());
		contentValues.put(COLUMN_JOBCATEGORY_ID,
				initialStatement.getJobCategoryId());
		contentValues.put(COLUMN_FORMREQUIREMENT_ID,
				initialStatement.getFormRequirementId());
		contentValues.put(COLUMN_STATUS, initialStatement.getStatus());
		// The order matches the clause below: location id first, then id. getId() + "" turns the
		// id into a String, and a null id becomes the text "null".
		String[] whereArgs = new String[] { initialStatement.getLocationId(),
				initialStatement.getId() + "" };
		// Id and Location_Id are written back with the same values they are matched on, so neither
		// changes. When no row has that pair, nothing is updated and no row is inserted.
		db.update(TABLE_INITIAL_STATEMENTS, contentValues, COLUMN_LOCATION_ID
				+ "=?" + " AND " + COLUMN_ID + "=?", whereArgs);
	}
}
