/*
 * Keeps one header row per door of a work order in WO_Safety_Answers_Header, holding door name,
 * door type, opener type, tech comments and a changed flag. The single-door read, both update
 * methods and the two-argument delete match on door name plus work order id. The list read and the
 * no-argument delete match on work order id alone. Inserts bind through the inherited Query, and
 * reads map cursor rows into SafetyAnswersHeader through selectQuery. The stored Context is used
 * only by deleteDoor() to fetch the current work order id from AppPreferences.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;

import java.util.ArrayList;
import java.util.List;

public class SafetyAnswersHeaderDao extends AbstractDao {
    /**
     * Needed only by the no-argument deleteDoor to read the work order id preference.
     */
    private Context context;

    // Column names
    private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
    private static final String COLUMN_DOOR_TYPE = "DoorType";
    private static final String COLUMN_DOOR_NAME = "DoorName";
    private static final String COLUMN_OPENER_TYPE = "OpenerType";
    private static final String COLUMN_TECH_COMMENTS = "TechComments";
    private static final String COLUMN_IS_VALUE_CHANGED = "Is_Value_Changed";


    public static final String TABLE_SAFETY_ANSWERS_HEADER = "WO_Safety_Answers_Header";

    public SafetyAnswersHeaderDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
        this.context = context;
    }

    //======================Insert Safety Answers Header to DB========================

    /**
     * Insert User Answers Header for DoorModel.java in DB
     *
     * @param safetyAnswers
     */
    public void inserSafetyAnswersHeader(SafetyAnswersHeader safetyAnswers) {
        // Door type comes after tech comments in this column list, and the values array below
        // follows that same order because binding is by position.
        String insertSQL = "INSERT INTO " + TABLE_SAFETY_ANSWERS_HEADER + "("
                + COLUMN_WORKORDER_ID + "," + COLUMN_DOOR_NAME + ","
                + COLUMN_OPENER_TYPE + "," + COLUMN_TECH_COMMENTS + ","
                + COLUMN_DOOR_TYPE + "," + COLUMN_IS_VALUE_CHANGED + ")"
                + " VALUES(?,?,?,?,?,?)";
        // The changed flag is passed as a boolean here, and reads later compare the stored integer
        // with Constants.DB_BOOLEAN_TRUE.
        Object[] mSafetyAnswersArray = {safetyAnswers.getWorkorderID(),
                safetyAnswers.getDoorName(), safetyAnswers.getOpenerType(),
                safetyAnswers.getTechComments(), safetyAnswers.getDoorType(),
                safetyAnswers.isValChanged()
        };
        Query(insertSQL, mSafetyAnswersArray);
    }

    //======================Get Safety Answers Header from DB========================

    /**
     * Get preloaded User Answers based on workorderId for DoorModel.java from DB
     *
     * @param strWorkorderId
     * @return list of headers, or null if the query failed
     */
    public List<SafetyAnswersHeader> getSafetyAnswersHeaderByWorkorder(String strWorkorderId) {
        Cursor cursor;
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_ANSWERS_HEADER
                + " WHERE " + COLUMN_WORKORDER_ID + "=?";
        String[] strings = new String[]{strWorkorderId};
        // Stays null only when selectQuery returns no cursor; a work order with no headers gives
        // an empty list.
        List<SafetyAnswersHeader> safetyAnswersList = null;
        cursor = selectQuery(selectQuery, strings);
        if (cursor != null) {
            safetyAnswersList = new ArrayList<>();
            while (cursor.moveToNext()) {
                SafetyAnswersHeader safetyAnswers = new SafetyAnswersHeader();
                safetyAnswers.setWorkorderID(cursor.getString(cursor
                        .getColumnIndex(COLUMN_WORKORDER_ID)));
                safetyAnswers.setDoorName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_DOOR_NAME)));
                safetyAnswers.setOpenerType(cursor.getString(cursor
                        .getColumnIndex(COLUMN_OPENER_TYPE)));
                safetyAnswers.setTechComments(cursor.getString(cursor
                        .getColumnIndex(COLUMN_TECH_COMMENTS)));
                // Door type is read as an int, unlike the text columns around it.
                safetyAnswers.setDoorType(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_DOOR_TYPE)));
                // setValChanged(true) is called only when the stored value equals
                // Constants.DB_BOOLEAN_TRUE; otherwise it is not called, and the model keeps the
                // value it was created with.
                if (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_IS_VALUE_CHANGED)) == Constants.DB_BOOLEAN_TRUE) {
                    safetyAnswers.setValChanged(true);
                }
                safetyAnswersList.add(safetyAnswers);
            }
            cursor.close();
        }
        return safetyAnswersList;
    }

    /**
     * Get count of records in Safety Answers table
     */

    public int getSafetyAnswersHeaderCount() {
        int mCount = 0;
        Cursor cursor;
        // Counts by fetching every row and reading the cursor's row count, and returns 0 when no
        // cursor comes back.
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_ANSWERS_HEADER;
        cursor = selectQuery(selectQuery, null);
        if (cursor != null) {
            mCount = cursor.getCount();
            cursor.close();
        }
        return mCount;
    }

    /**
     * Get answers header for selected door
     */

    public SafetyAnswersHeader getSafetyAnswersHeaderByDoor(String strDoorName,
                                                            String strWorkorderId) {
        Cursor cursor;
        SafetyAnswersHeader safetyAnswers = null;
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_ANSWERS_HEADER
                + " WHERE " + COLUMN_DOOR_NAME + "=?" + " AND "
                + COLUMN_WORKORDER_ID + "=?";
        String[] strings = new String[]{strDoorName, strWorkorderId};
        cursor = selectQuery(selectQuery, strings);
        if (cursor != null) {
            // Only the first row is read, and null is returned when the door has no header for
            // this work order.
            if (cursor.moveToFirst()) {
                safetyAnswers = new SafetyAnswersHeader();
                // Door name and work order id are copied from the arguments, because the query
                // already requires the row to match them.
                safetyAnswers.setDoorName(strDoorName);
                safetyAnswers.setWorkorderID(strWorkorderId);
                safetyAnswers.setOpenerType(cursor.getString(cursor
                        .getColumnIndex(COLUMN_OPENER_TYPE)));
                safetyAnswers.setTechComments(cursor.getString(cursor
                        .getColumnIndex(COLUMN_TECH_COMMENTS)));
                if (cursor.getInt(cursor
                        .getColumnIndex(COLUMN_IS_VALUE_CHANGED)) == Constants.DB_BOOLEAN_TRUE) {
                    safetyAnswers.setValChanged(true);
                }
                safetyAnswers.setDoorType(cursor.getInt(cursor
                        .getColumnIndex(COLUMN_DOOR_TYPE)));
            }
            cursor.close();
        }
        return safetyAnswers;
    }

    //======================Update Safety Answers Header in DB========================

    /**
     * Update user data for DoorModel.java
     *
     * @param safetyAnswers
     * @return number of rows updated
     */
    public int updateDoor(SafetyAnswersHeader safetyAnswers) {
        int NoOfRowsAffect = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_OPENER_TYPE, safetyAnswers.getOpenerType());
        // A null comment is left out of the update, so the stored comment stays as it was instead
        // of being cleared.
        if (safetyAnswers.getTechComments() != null) {
            cv.put(COLUMN_TECH_COMMENTS, safetyAnswers.getTechComments());
        }
        cv.put(COLUMN_DOOR_TYPE, safetyAnswers.getDoorType());
        // Door name and work order id are not among the values and only select the row, so this
        // method cannot rename a door or move it to another work order.
        cv.put(COLUMN_IS_VALUE_CHANGED, safetyAnswers.isValChanged());
        String whereClause = COLUMN_DOOR_NAME + "=?"
                + " AND " + COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{safetyAnswers.getDoorName(),
                safetyAnswers.getWorkorderID()};
        // Returns the count from the inherited update, where 0 means no header exists for that
        // door and work order.
        NoOfRowsAffect = update(TABLE_SAFETY_ANSWERS_HEADER, cv,
                whereClause, whereArgs);
        return NoOfRowsAffect;
    }

    /**
     * Update safety answers header
     */

    public int updateHeader(SafetyAnswersHeader safetyAnswers) {
        // Writes the same columns, follows the same rule for null comments and matches on the same
        // door and work order pair as updateDoor, so both methods give the same result for the
        // same model.
        int NoOfRowsAffect = 0;
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_OPENER_TYPE, safetyAnswers.getOpenerType());
        if (safetyAnswers.getTechComments() != null) {
            cv.put(COLUMN_TECH_COMMENTS, safetyAnswers.getTechComments());
        }
        cv.put(COLUMN_DOOR_TYPE, safetyAnswers.getDoorType());
        cv.put(COLUMN_IS_VALUE_CHANGED, safetyAnswers.isValChanged());
        String whereClause = COLUMN_DOOR_NAME + "=?"
                + " AND " + COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{safetyAnswers.getDoorName(),
                safetyAnswers.getWorkorderID()};
        NoOfRowsAffect = update(TABLE_SAFETY_ANSWERS_HEADER, cv,
                whereClause, whereArgs);
        return NoOfRowsAffect;
    }

    //======================Delete Safety Answers Header for a particular Door in DB========================

    /**
     * Delete User Answers Header for DoorModel.java from DB
     *
     * @param strDoorName
     * @param strWorkorderID
     * @return number of rows deleted
     */
    public int deleteDoor(String strDoorName, String strWorkorderID) {
        int i = 0;
        String whereClause = COLUMN_DOOR_NAME + "=?"
                + " AND " + COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{strDoorName, strWorkorderID};
        // Removes only this door's header row from this table and returns how many rows were
        // deleted.
        i = delete(TABLE_SAFETY_ANSWERS_HEADER, whereClause, whereArgs);
        return i;
    }

    //======================Delete Safety Answers Header for a particular workorder in DB========================
    public int deleteDoor() {
        int i = 0;
        // Uses the work order id saved under the "work_order_id" preference, falling back to an
        // empty string when it is absent. Every header of that work order is removed, and the
        // deleted row count is returned.
        String strWorkOrderId = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
        String whereClause = COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{strWorkOrderId};
        i = delete(TABLE_SAFETY_ANSWERS_HEADER, whereClause, whereArgs);
        return i;
    }


}
