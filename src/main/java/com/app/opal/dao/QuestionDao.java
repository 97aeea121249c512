/*
 * Persists safety questions and their answer options in two tables, Safety_Questions and
 * Safety_Question_Options, linked by the shared Question_ID column. Inserts bind values through
 * the inherited Query, and updates and deletes go through the inherited db handle. Reads map
 * cursor rows through selectQuery into Question, SafetyAnswers or FailureModes objects. Question
 * rows are matched on location id plus question id when updated, while the existence checks and
 * the option methods look at question id alone. The stored Context is used only to read the
 * current work order location from AppPreferences in updateQuestionFields.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.FailureModes;
import com.app.opal.models.Question;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao extends AbstractDao {
    private static final String COLUMN_QUESTION = "Question";
    private static final String COLUMN_QUESTION_ID = "Question_ID";
    /**
     * This holds the same column name as COLUMN_QUESTION_ID, so reads through either constant
     * return the same column.
     */
    private static final String COLUMN_ID = "Question_ID";
    private static final String COLUMN_QUESTION_TYPE = "QuestionType";
    private static final String COLUMN_ALLOWCUSTOMDESCRIPTION = "AllowCustomDescription";
    private static final String COLUMN_LOCATION_ID = "Location_Id";
    /**
     * Kept for the AppPreferences lookup in updateQuestionFields.
     */
    private Context context;

    private static final String COLUMN_OPTION = "Option";

    public static final String TABLE_SAFETY_QUESTIONS_OPTIONS = "Safety_Question_Options";

    public static final String TABLE_SAFETY_QUESTIONS = "Safety_Questions";

    public QuestionDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
        this.context = context;
    }

//======================Insert Question to DB========================

    /**
     * Insert question to DB
     *
     * @param question to insert
     */
    public void insertQuestion(Question question) {
        String insertSQL = "INSERT INTO " + TABLE_SAFETY_QUESTIONS + "(" + COLUMN_QUESTION_ID + ","
                + COLUMN_QUESTION + "," + COLUMN_QUESTION_TYPE + "," + COLUMN_ALLOWCUSTOMDESCRIPTION +
                "," + COLUMN_LOCATION_ID + ")" + " VALUES(?,?,?,?,?)";
        // The values bind to the placeholders by position, so their order must follow the column
        // list built above: id, text, type, custom-description flag, location id.
        Object[] mQuestionArray = {question.getId(), question.getQuestionText(),
                question.getQuestionType(), question.getAllowCustomDescription(),
                question.getLocationId()};
        Query(insertSQL, mQuestionArray);
    }

//======================Get User's safety answer question data to preload with answers========================

    /**
     * Get User's safety answer question data to preload with answers
     *
     * @param type
     * @param locationId
     * @return Safety questions list with answers
     */
    public List<SafetyAnswers> getUserSafetyQuestions(String type, final String locationId) {
        String strSelectQuery =null;
        String args[] = null;
        // A null type selects every question of the location. With a non-null type, the type
        // filter is used only when locationId is non-null and non-empty. If locationId is null or
        // empty, neither branch runs, and strSelectQuery and args stay null when handed to
        // selectQuery.
        if (type == null) {
            strSelectQuery ="SELECT * FROM " + TABLE_SAFETY_QUESTIONS+" WHERE " + COLUMN_LOCATION_ID + "=?";
            args = new String[]{locationId};
        } else if (locationId != null && !locationId.equals("")) {
            strSelectQuery ="SELECT * FROM " + TABLE_SAFETY_QUESTIONS + " WHERE " + COLUMN_QUESTION_TYPE + "=?" + " AND " + COLUMN_LOCATION_ID + "=?";
            args = new String[]{type, locationId};
        }

        Logger.debug("sql query=====>" + strSelectQuery);
        // The result stays null only when selectQuery returns no cursor; a cursor with no rows
        // gives an empty list.
        List<SafetyAnswers> listQuestions = null;
        Cursor cursor = selectQuery(strSelectQuery, args);
        if (cursor != null) {
            listQuestions = new ArrayList<>();
            // The cursor starts before the first row, so calling moveToNext from there visits
            // every row, including the first.
            while (cursor.moveToNext()) {
                SafetyAnswers safetyAnswers = new SafetyAnswers();
                // Unlike the no-argument overload below, this overload does not copy the
                // allow-custom-description column.
                safetyAnswers.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                safetyAnswers.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
                safetyAnswers.setQuestionType(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_TYPE)));
                safetyAnswers.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                listQuestions.add(safetyAnswers);
            }
            cursor.close();
        }
        return listQuestions;
    }

    /**
     * Get all questions of all locations
     */
    public List<Question> getUserSafetyQuestions() {
        // Adding SafetyAnswers objects to this List<Question> compiles only because SafetyAnswers
        // is a Question subtype, so callers get SafetyAnswers instances typed as Question.
        List<Question> listQuestions = null;

        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS;
        Logger.debug("sql query=====>" + selectQuery);
        Cursor cursor = selectQuery(selectQuery, null);
        if (cursor != null) {
            listQuestions = new ArrayList<>();
            while (cursor.moveToNext()) {
                SafetyAnswers safetyAnswers = new SafetyAnswers();
                safetyAnswers.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ID)));
                safetyAnswers.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
                safetyAnswers.setQuestionType(cursor.getString(cursor
                        .getColumnIndex(COLUMN_QUESTION_TYPE)));
                safetyAnswers.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                safetyAnswers.setAllowCustomDescription(cursor.getString(cursor.getColumnIndex(COLUMN_ALLOWCUSTOMDESCRIPTION)));
                listQuestions.add(safetyAnswers);
            }
            cursor.close();
        }
        return listQuestions;
    }

//======================Get Questions' fields========================

    /**
     * Get Questions fields - Question and Question Type
     */
    public void updateQuestionFields(SafetyAnswers question) {
        // Fills in the text and type of an existing SafetyAnswers from the row that matches its id
        // and the current work order location. The model is left unchanged when no row matches.
        String queryMobRapDb = "SELECT " + COLUMN_QUESTION + "," + COLUMN_QUESTION_TYPE + " FROM " + TABLE_SAFETY_QUESTIONS + " WHERE " + COLUMN_QUESTION_ID + "=?" + " AND " + COLUMN_LOCATION_ID + "=?";
        // Falls back to an empty string when the preference is not set, and that string must then
        // match the stored Location_Id exactly.
        String locationId = AppPreferences.getAppPreferences(context).getString("workorder_location_id", "");
        String[] selectionArgs = new String[]{question.getId(), locationId};
        Cursor cursor = selectQuery(queryMobRapDb, selectionArgs);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                question.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
                question.setQuestionType(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TYPE)));
            }
            cursor.close();
        }
    }

    /**
     * Update question information in DB
     *
     * @param locationId   ID of current location
     * @param questionData latest questions details
     */
    public void updateQuestionsDetail(String locationId, Question questionData) {
        ContentValues questionValues = new ContentValues();
        questionValues.put(COLUMN_QUESTION, questionData.getQuestionText());
        // All five columns are rewritten, including the id and location id that the where clause
        // matches on.
        questionValues.put(COLUMN_QUESTION_ID, questionData.getId());
        questionValues.put(COLUMN_QUESTION_TYPE, questionData.getQuestionType());
        questionValues.put(COLUMN_LOCATION_ID, locationId);
        questionValues.put(COLUMN_ALLOWCUSTOMDESCRIPTION, questionData.getAllowCustomDescription());
        // Location and id together pick the row, so the same question id stored for another
        // location is not touched.
        String whereClause = COLUMN_LOCATION_ID + "=? AND " + COLUMN_QUESTION_ID + "=?";
        String whereArg[] = {locationId, questionData.getId()};
        db.update(TABLE_SAFETY_QUESTIONS, questionValues, whereClause, whereArg);
    }

    /**
     * Check whether Question Id exists in db
     *
     * @param id
     * @return true if exist else false
     */
    public boolean isQuestionIdExist(String id) {
        boolean isQuestionExist = false;
        Cursor cursor;
        // Matches on question id only, so a row under any location makes this true.
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS + " WHERE " + COLUMN_QUESTION_ID + "=?";
        String args[] = {id};
        cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isQuestionExist = true;
            }
            cursor.close();
        }
        return isQuestionExist;
    }

    /**
     * Get Questions Id from DB
     *
     * @param question
     * @return question ID
     */

    public String getQuestionId(String question, String locationId) {
        String strQuestionId = null;
        Cursor cursor;
        // Looks up the id by exact question text within one location; if the same text is stored
        // more than once, the first match wins.
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS + " WHERE " + COLUMN_QUESTION + "=?" + " AND " + COLUMN_LOCATION_ID + "=?";
        String args[] = {question, locationId};
        cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                strQuestionId = cursor.getString(cursor.getColumnIndex(COLUMN_ID));
            }
            cursor.close();
        }
        return strQuestionId;
    }


//======================Option Question========================

    /**
     * Insert questions' options into DB
     *
     * @param failureModes The options to insert
     */
    public void insertQuestionOptions(FailureModes failureModes) {
        String insertSQL = "INSERT INTO " + TABLE_SAFETY_QUESTIONS_OPTIONS + "(" + COLUMN_QUESTION_ID + "," + COLUMN_OPTION + ")"
                + " VALUES(?,?)";
        // Binds the question id first and the option text second, following the column list.
        Object[] mFailureModeArray = {failureModes.getQuestionId(),
                failureModes.getOption()};
        Query(insertSQL, mFailureModeArray);
    }

    /**
     * Get questions' options from DB
     */
    public ArrayList<FailureModes> getQuestionOptionList(String id) {
        // Null is returned only when selectQuery gives no cursor; a question with no stored
        // options yields an empty list.
        ArrayList<FailureModes> alQuestionOption = null;
        Cursor cursor;
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS_OPTIONS + " WHERE " + COLUMN_QUESTION_ID + "=?";
        String args[] = {id};
        cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            alQuestionOption = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    FailureModes failureModes = new FailureModes();
                    failureModes.setOption(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION)));
                    failureModes.setQuestionId(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_ID)));
                    alQuestionOption.add(failureModes);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return alQuestionOption;
    }

    /**
     * Get question from DB
     *
     * @param questionId
     * @return question model
     */
    public Question getQuestionModel(String questionId) {
        Question question = null;
        Cursor cursor;
        // Not filtered by location, so when a question id exists under several locations, the
        // first row the query returns is used.
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS + " WHERE " + COLUMN_QUESTION_ID + "=?";
        String args[] = {questionId};
        cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                question = new Question();
                question.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_ID)));
                question.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION)));
                question.setQuestionType(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_TYPE)));
                question.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                question.setAllowCustomDescription(cursor.getString(cursor.getColumnIndex(COLUMN_ALLOWCUSTOMDESCRIPTION)));
            }
            cursor.close();
        }
        // Null when no row has this id.
        return question;
    }


    /**
     * Check whether Question Id exists in options DB
     *
     * @return true if exist else false
     */
    public boolean isOptionQuestionIdExist(String id) {
        boolean isQuestionExist = false;
        Cursor cursor;
        // Queries the options table rather than the questions table, so the result tells whether
        // options have been stored for this question id.
        String selectQuery = "SELECT * FROM " + TABLE_SAFETY_QUESTIONS_OPTIONS + " WHERE " + COLUMN_QUESTION_ID + "=?";
        String args[] = {id};
        cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isQuestionExist = true;
            }
            cursor.close();
        }
        return isQuestionExist;
    }

    /**
     * Update question information
     *
     * @param questionData latest questions details
     */
    public void updateOptionQuestionsDetail(FailureModes questionData) {
        ContentValues questionValues;
        // The clause matches every option row of the question, so all of them receive the same
        // Option text from this one model.
        String whereClause = COLUMN_QUESTION_ID + "=?";
        questionValues = new ContentValues();
        questionValues.put(COLUMN_QUESTION_ID, questionData.getQuestionId());
        questionValues.put(COLUMN_OPTION, questionData.getOption());
        String whereArg[] = {questionData.getQuestionId()};
        db.update(TABLE_SAFETY_QUESTIONS_OPTIONS, questionValues, whereClause, whereArg);
    }

    /**
     * Delete options from DB
     *
     * @param questionId
     */
    public void deleteOptionFromDB(String questionId) {
        String strWhereClause = COLUMN_QUESTION_ID + "=?";
        String whereArg[] = {questionId};
        // Removes every option row of the question in one call.
        db.delete(TABLE_SAFETY_QUESTIONS_OPTIONS, strWhereClause, whereArg);
    }
}
