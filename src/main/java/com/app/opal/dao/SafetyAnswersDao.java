package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.SafetyAnswers;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for per-workorder safety answers, where each row is keyed by workorder, door name
 * and question id.
 */
public class SafetyAnswersDao extends AbstractDao {
    private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
    private static final String COLUMN_DOOR_NAME = "DoorName";
    private static final String COLUMN_QUESTION_ID = "Question_ID";
    private static final String COLUMN_QUESTION_TEXT = "Question_Text";
    private static final String COLUMN_QUESTION_ANSWER = "Question_Answer";
    private static final String COLUMN_QUESTION_COMMENTS = "Question_Comments";
    private static final String COLUMN_IS_VALUE_CHANGED = "Is_Value_Changed";
    public static final String TABLE_SAFETY_ANSWERS = "WO_Safety_Answers";

    public SafetyAnswersDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
    }

    //======================Insert USer Answers for SafetyQuestions in DB========================

    /**
     * Insert User Answers for SafetyQuestions in DB
     *
     * @param safetyAnswers
     */
    public void insertSafetyAnswers(SafetyAnswers safetyAnswers) {
        String insertSQL = "INSERT INTO " + TABLE_SAFETY_ANSWERS + "(" + COLUMN_WORKORDER_ID
                + "," + COLUMN_DOOR_NAME + "," + COLUMN_QUESTION_ID + "," + COLUMN_QUESTION_TEXT
                + "," + COLUMN_QUESTION_ANSWER + "," + COLUMN_QUESTION_COMMENTS + ","
                + COLUMN_IS_VALUE_CHANGED + ")" + " VALUES(?,?,?,?,?,?,?)";
        // Values follow the column order in the INSERT; the changed flag is passed as a boolean
        // for the database helper to bind.
        Object[] mSafetyQuestionArray = {safetyAnswers.getWorkorderID(),
                safetyAnswers.getDoorName(), safetyAnswers.getId(),
                safetyAnswers.getQuestionText(), safetyAnswers.getQuestionAnswer(),
                safetyAnswers.getQuestionComments(), safetyAnswers.isValChanged()};
        Query(insertSQL, mSafetyQuestionArray);
    }

    //====================== Update User Answers for SafetyQuetion in DB========================

    /**
     * Update user data for Safety Question
     *
     * @param safetyAnswers
     * @return The no of rows effected
     */
    public int updateSafetyAnnswers(SafetyAnswers safetyAnswers) {
        // Only answer, comments and the changed flag are written; the key columns and question
        // text keep their stored values.
        ContentValues cv = new ContentValues();
        Logger.debug("safetyAnswers.getWorkorderID()" + safetyAnswers.getWorkorderID());
        Logger.debug("safetyAnswers.getDoorName()" + safetyAnswers.getDoorName());
        Logger.debug("safetyAnswers.getId()" + safetyAnswers.getId());
        cv.put(COLUMN_QUESTION_ANSWER, safetyAnswers.getQuestionAnswer());
        cv.put(COLUMN_QUESTION_COMMENTS, safetyAnswers.getQuestionComments());
        cv.put(COLUMN_IS_VALUE_CHANGED, safetyAnswers.isValChanged());
        // All three key parts must match, so a null in any of them matches no row under SQL
        // equality.
        String whereClause = COLUMN_WORKORDER_ID + "=?" + " AND " + COLUMN_DOOR_NAME + "=?" + " AND " + COLUMN_QUESTION_ID + "=?";
        String[] whereArgs = new String[]{safetyAnswers.getWorkorderID(),
                safetyAnswers.getDoorName(), safetyAnswers.getId()};
        // Callers can check the returned count; zero means no answer row exists yet, and nothing
        // is inserted here.
        int No_of_RowsAffect = update(TABLE_SAFETY_ANSWERS, cv,
                whereClause, whereArgs);
        return No_of_RowsAffect;
    }
    //====================== Delete User Answers for SafetyQuestion for a particular door in DB========================

    /**
     * Delete safety answers from DB for selected door name
     *
     * @param doorName    The door name
     * @param workorderID The workorder id
     * @return The number of rows deleted
     */
    public int deleteSafetyAnswers(String doorName, String workorderID) {
        // Deletes every answer for this door within the workorder and returns the number removed.
        int i = 0;
        String whereClause = COLUMN_DOOR_NAME + "=?" + " AND " + COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{doorName, workorderID};
        i = delete(TABLE_SAFETY_ANSWERS, whereClause, whereArgs);
        return i;
    }

    //====================== Delete User Answers for SafetyQuestion for a particular Workorder in DB========================

    /**
     * Delete safety answers from DB for selected workorder
     *
     * @param strWorkorderId The workorder id
     * @return The number of rows deleted
     */
    public int deleteSafetyAnswers(String strWorkorderId) {
        // Deletes every answer for every door of the workorder.
        int i = 0;
        String whereClause = COLUMN_WORKORDER_ID + "=?";
        String[] whereArgs = new String[]{strWorkorderId};
        i = delete(TABLE_SAFETY_ANSWERS, whereClause, whereArgs);
        return i;
    }

    //====================== Get User Answers for SafetyQuestion from DB========================
    /**
     * Get user answers from DB for selected door name
     *  @param doorName
     * @param strWorkorderId
     * @return list of answers, or null if the query failed
     */
    public List<SafetyAnswers> getUsersSafetyAnswers(String doorName, String strWorkorderId) {
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_ANSWERS + " WHERE " + COLUMN_DOOR_NAME + "=?" + " AND " + COLUMN_WORKORDER_ID + "=?";
        String[] args = new String[]{doorName, strWorkorderId};
        Logger.debug("Query ----->" + selectQuery);
        Logger.debug("doorName ----->" +doorName);
        Logger.debug("strWorkorderId ----->" +strWorkorderId);
        Cursor cursor = selectQuery(selectQuery, args);
        // Null is returned only when the query fails; a door with no answers gives an empty list.
        List<SafetyAnswers> safetyAnswersList = null;
        if (cursor != null) {
            safetyAnswersList = new ArrayList<>();
            while (cursor.moveToNext()) {
                SafetyAnswers safetyAnswers = new SafetyAnswers();
                safetyAnswers.setDoorName(cursor.getString(cursor
                        .getColumnIndex(COLUMN_DOOR_NAME)));
                safetyAnswers.setId(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_ID)));
                safetyAnswers.setQuestionAnswer(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_ANSWER)));
                safetyAnswers.setQuestionText(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_TEXT)));
                safetyAnswers.setQuestionComments(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_COMMENTS)));
                safetyAnswers.setWorkorderID(cursor.getString(cursor
                        .getColumnIndex(COLUMN_WORKORDER_ID)));
                safetyAnswers.setWorkorderID(cursor.getString(cursor
                        .getColumnIndex(COLUMN_WORKORDER_ID)));
                // The flag is stored as an integer; only 1 sets it, and any other value leaves the
                // model default.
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

}
