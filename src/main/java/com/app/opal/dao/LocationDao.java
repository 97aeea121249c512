/*
 * Reads and writes four SQLite tables through the inherited helpers of AbstractDao: the location
 * record, the custom door measurement questions for a location, the answers to those questions per
 * work order and door, and the job categories linked to a location. Inserts build a parameterized
 * INSERT string and pass it with an Object array to Query. Selects pass a String array to
 * selectQuery and copy the cursor rows into model objects. Updates and one delete go through
 * ContentValues or a where clause with bound arguments. For each table, an exists check tests the
 * same key columns that the matching update uses in its WHERE clause, so a caller can use the
 * check to choose between insert and update.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.CustomDoorMeasurementAnswers;
import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.LocationModel;
import com.app.opal.models.RequiredDoorMeasurementJobCategories;

import java.util.ArrayList;

/**
 * Class Used to perform Location and door measurement Operations in DB
 *
 */
public class LocationDao extends AbstractDao {

    /**
     * Holds one row per location, keyed by the Id column; every location method below reads or
     * writes only this table.
     */
    public static final String TABLE_LOCATION = "Location_Master";

    /**
     * Holds question rows keyed by the pair location_ID and Question_ID.
     */
    public static final String TABLE_CUSTOM_DOOR_MEASUREMENT_QUESTIONS = "CustomDoorMeasurementQuestions";

    /**
     * Holds answer rows keyed by Question_ID, Workorder_ID and DoorName together.
     */
    public static final String TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS = "CustomDoorMeasurementAnswers";

    /**
     * Links a location to job category ids, keyed by the pair location_ID and JobCategoryId.
     */
    public static final String TABLE_REQUIRED_DOOR_MEASUREMENT_JOB_CATEGORIES =
            "RequiredDoorMeasurementJobCategories";


    /*****Columns used in Location Table...**********/
    private static final String COLUMN_LOCATION_ID = "Id";
    /**
     * These names must match the Location_Master schema exactly, since the same constants build
     * the INSERT column list, name the ContentValues keys and look up cursor columns.
     */
    private static final String COLUMN_LOCATION_NAME = "Location_Name";
    private static final String COLUMN_LOCATION_ADDRESS_1 = "Location_Address1";
    private static final String COLUMN_LOCATION_ADDRESS_2 = "Location_Address2";
    private static final String COLUMN_LOCATION_CITY = "Location_City";
    private static final String COLUMN_LOCATION_STATE = "Location_StateAbr";
    private static final String COLUMN_LOCATION_ZIPCODE = "Location_ZipCode";
    private static final String COLUMN_LOCATION_PHONE = "Location_Phone";
    private static final String COLUMN_LOCATION_EMAIL = "Location_Email";
    private static final String COLUMN_WARRANTY_TEXT = "WarrantyText";
    private static final String COLUMN_CONTRACTOR_NUMBER = "ContractorNumber";
    private static final String COLUMN_HIDE_INVOICE_DETAIL = "HideInvoiceDetail";
    private static final String COLUMN_HIDE_ESTIMATE_DETAIL = "HideEstimateDetail";
    /**
     * The three option columns are filled from the DynamicGBB object nested in LocationModel, not
     * from LocationModel itself.
     */
    private static final String COLUMN_OPTION1 = "Option1";
    private static final String COLUMN_OPTION2 = "Option2";
    private static final String COLUMN_OPTION3 = "Option3";


    /*****Columns used in CustomDoorMeasurementQuestions Table...**********/
    private static final String COLUMN_LOCATION_ID2 = "location_ID";
    /**
     * Holds the same text, Question_ID, as COLUMN_QUESTION_ID; the two constants name the column
     * in different tables, so changing one does not change the other.
     */
    private static final String COLUMN_CUSTOM_DOORMEASUREMENT_ID = "Question_ID";
    private static final String COLUMN_QUESTIONTEXT = "QuestionText";

    /*****Columns used in CustomDoorMeasurementAnswers Table...**********/
    private static final String COLUMN_WORKORDER_ID = "Workorder_ID";
    /**
     * DoorName is part of the answer key, so two doors on one work order can each hold an answer
     * to the same question.
     */
    private static final String COLUMN_DOOR_NAME = "DoorName";
    /**
     * Used in the answers table, while COLUMN_CUSTOM_DOORMEASUREMENT_ID names the question table's
     * column of the same name.
     */
    private static final String COLUMN_QUESTION_ID = "Question_ID";
    private static final String COLUMN_ANSWERTEXT = "AnswerText";

    /*****Columns used in RequiredDoorMeasurementJobCategories Table...**********/
    private static final String COLUMN_JOBCATEGORY_ID = "JobCategoryId";

   

    /**
     * The context argument is not read; the connection helper comes from the shared DbHelper
     * instance and is kept in the inherited mDBHelper field.
     */
    public LocationDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
    }

    /**
     * Insert Locaiton Information into Table
     *
     * @param locationModel LocationModel to be inserted
     */
    public void insertLocation(LocationModel locationModel) {

        // The statement is built only from constants, so all caller data reaches the database
        // through the bound parameters below.
        StringBuilder insertQuery = new StringBuilder();
        /*****Location Table...**********/
        insertQuery.append("INSERT INTO " + TABLE_LOCATION);
        // Sixteen columns are listed, and their order must stay aligned with both the placeholder
        // count and the params array; adding a column means changing all three.
        insertQuery.append("(" + COLUMN_LOCATION_ID + "," + COLUMN_LOCATION_NAME + "," +
                COLUMN_LOCATION_ADDRESS_1 + "," + COLUMN_LOCATION_ADDRESS_2 + "," +
                COLUMN_LOCATION_CITY + "," + COLUMN_LOCATION_STATE + "," +
                COLUMN_LOCATION_ZIPCODE + "," + COLUMN_LOCATION_PHONE + "," +
                COLUMN_LOCATION_EMAIL + "," + COLUMN_WARRANTY_TEXT + "," +
                COLUMN_CONTRACTOR_NUMBER + "," + COLUMN_HIDE_INVOICE_DETAIL + "," +
                COLUMN_HIDE_ESTIMATE_DETAIL + "," + COLUMN_OPTION1 + "," + COLUMN_OPTION2 + "," +
                COLUMN_OPTION3 + ")");
        // Sixteen placeholders, one per column listed above.
        insertQuery.append(" VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");


       // Position n here binds to column n above, for example position 12 carries
       // isHideInvoiceDetail into HideInvoiceDetail. getDynamicGBB() is dereferenced three times,
       // so the model must carry a non-null DynamicGBB or this throws a NullPointerException
       // before anything is written.
       Object[] params = {
                locationModel.getLocationId(),
                locationModel.getLocationName(),
                locationModel.getAddressOne(),
                locationModel.getAddressTwo(),
                locationModel.getCity(),
                locationModel.getState(),
                locationModel.getZipCode(),
                locationModel.getPhoneNumber(),
                locationModel.getEmailAddress(),
                locationModel.getWarrantyText(),
                locationModel.getContractorNumber(),
                locationModel.isHideInvoiceDetail(),
                locationModel.isHideEstimateDetail(),
                locationModel.getDynamicGBB().getOption1(),
                locationModel.getDynamicGBB().getOption2(),
                locationModel.getDynamicGBB().getOption3()
        };

        // No existence check is made here; a caller that already has a row with this Id should use
        // updateLocationModel instead.
        Query(insertQuery.toString(), params);


    }

    /**
     * This method is used to check whether a location exists based on
     * location id.
     **/
    public boolean isLocationExist(String locationId) {
        // Stays false when selectQuery returns null, so a failed query reads the same as a missing
        // row.
        boolean locationExist = false;
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append("SELECT * FROM " + TABLE_LOCATION + " WHERE " +
                COLUMN_LOCATION_ID + "=?");

        String[] params = new String[]{locationId};

        // SELECT * pulls every column although only row presence is used.
        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {
            // moveToFirst returns false on an empty cursor, so the result is true exactly when at
            // least one row matches the Id.
            locationExist = cursor.moveToFirst();
            cursor.close();
        }
        return locationExist;
    }

    /**
     * Returns null when the cursor is null or no row has this Id; otherwise it builds a model from
     * the first matching row only.
     */
    public LocationModel getLocationAddress(String locationId) {
        LocationModel locationModel = null;

        StringBuilder selectQuery = new StringBuilder();
        selectQuery.append("SELECT * FROM " + TABLE_LOCATION + " WHERE " + COLUMN_LOCATION_ID + "=?");

        String[] params = new String[]{locationId};

        // The id is bound as a String argument, so a caller holding a numeric id must convert it
        // first.
        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {

            // Any further rows with the same Id are ignored, since the cursor is never advanced
            // past the first.
            if (cursor.moveToFirst()) {
                locationModel = new LocationModel();

                // getColumnIndex looks each column up by name and returns -1 when the name is
                // absent, so a renamed schema column makes getString fail here.
                locationModel.setLocationName(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_NAME)));
                locationModel.setAddressOne(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ADDRESS_1)));
                locationModel.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                locationModel.setAddressTwo(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ADDRESS_2)));
                locationModel.setCity(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_CITY)));
                locationModel.setContractorNumber(cursor.getString(cursor.getColumnIndex(COLUMN_CONTRACTOR_NUMBER)));
                locationModel.setEmailAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_EMAIL)));
                locationModel.setState(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_STATE)));
                locationModel.setZipCode(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ZIPCODE)));
                locationModel.setPhoneNumber(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_PHONE)));
                locationModel.setWarrantyText(cursor.getString(cursor.getColumnIndex(COLUMN_WARRANTY_TEXT)));

                // The three option columns are gathered into a new DynamicGBB and attached, so the
                // returned model always has a non-null DynamicGBB when a row was found.
                DynamicGBB dynamicGBB = new DynamicGBB();
                dynamicGBB.setOption1(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION1)));
                dynamicGBB.setOption2(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION2)));
                dynamicGBB.setOption3(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION3)));

                locationModel.setDynamicGBB(dynamicGBB);
            }
            cursor.close();
        }
        return locationModel;
    }

    /**
     * update locationModel to DB
     *
     * @params locationModel to update
     */
    public void updateLocationModel(LocationModel locationModel) {
        // Every column of the location row is written, so any field left null in the model
        // overwrites the stored value with null.
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCATION_NAME, locationModel.getLocationName());
        values.put(COLUMN_LOCATION_ADDRESS_1, locationModel.getAddressOne());
        values.put(COLUMN_LOCATION_ADDRESS_2, locationModel.getAddressTwo());
        // The Id is written back with the same value used in the WHERE clause, so the key of the
        // matched row is unchanged.
        values.put(COLUMN_LOCATION_ID, locationModel.getLocationId());
        values.put(COLUMN_LOCATION_CITY, locationModel.getCity());
        values.put(COLUMN_CONTRACTOR_NUMBER, locationModel.getContractorNumber());
        values.put(COLUMN_LOCATION_EMAIL, locationModel.getEmailAddress());
        values.put(COLUMN_LOCATION_STATE, locationModel.getState());
        values.put(COLUMN_LOCATION_ZIPCODE, locationModel.getZipCode());
        values.put(COLUMN_LOCATION_PHONE, locationModel.getPhoneNumber());
        values.put(COLUMN_WARRANTY_TEXT, locationModel.getWarrantyText());
        // ContentValues stores these as Boolean values, which the SQLite binding writes as 1 or 0.
        values.put(COLUMN_HIDE_INVOICE_DETAIL, locationModel.isHideInvoiceDetail());
        values.put(COLUMN_HIDE_ESTIMATE_DETAIL, locationModel.isHideEstimateDetail());
        // As in insertLocation, a null DynamicGBB causes a NullPointerException here.
        values.put(COLUMN_OPTION1, locationModel.getDynamicGBB().getOption1());
        values.put(COLUMN_OPTION2, locationModel.getDynamicGBB().getOption2());
        values.put(COLUMN_OPTION3, locationModel.getDynamicGBB().getOption3());


        // Matching uses the model's own id; if no row has it, the update changes nothing and no
        // row is inserted.
        String[] selectionArgs = {locationModel.getLocationId()};

        // Uses the inherited db field directly instead of a helper method; the number of rows
        // changed is not returned.
        db.update(TABLE_LOCATION, values, COLUMN_LOCATION_ID + "=?", selectionArgs);
    }

    /**
     * Insert custom door measument into Table
     *
     * @param customDoorMeasurementQuestion CustomDoorMeasurementQuestion to be inserted
     */
    public void insertCustomDoorMeasurement(CustomDoorMeasurementQuestion customDoorMeasurementQuestion) {

        // Adds one question row with the location id, question id and text bound in that order.
        StringBuilder insertQuery = new StringBuilder();
        /*****CustomDoorMeasurementQuestions Table...**********/
        insertQuery.append("INSERT INTO " + TABLE_CUSTOM_DOOR_MEASUREMENT_QUESTIONS);
        // The column list order is location, question id, text, and the params array below must
        // follow it.
        insertQuery.append("(" + COLUMN_LOCATION_ID2 + "," + COLUMN_CUSTOM_DOORMEASUREMENT_ID + "," + COLUMN_QUESTIONTEXT + ")");
        insertQuery.append(" VALUES(?,?,?)");


        // getId supplies the Question_ID value, which together with getLocationId forms the key
        // checked by isCustomDoorMeasurementIdExist.
        Object[] params = {
                customDoorMeasurementQuestion.getLocationId(),
                customDoorMeasurementQuestion.getId(),
                customDoorMeasurementQuestion.getQuestionText()
        };

        Query(insertQuery.toString(), params);


    }

    /**
     * This method is used get customDoorMeasurementQuestionList based on
     * location id.
     **/
    public ArrayList<CustomDoorMeasurementQuestion> getCustomDoorMeasurementList(String location_ID) {
        // Returns null only when the cursor is null; a valid query with no matching rows gives an
        // empty list, so callers must handle both.
        ArrayList<CustomDoorMeasurementQuestion> customDoorMeasurementQuestionArrayList = null;
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append("SELECT * FROM " + TABLE_CUSTOM_DOOR_MEASUREMENT_QUESTIONS + " WHERE " +
                COLUMN_LOCATION_ID2 + "=?");

        String[] params = new String[]{location_ID};

        // For location_ID "12" the statement runs as WHERE location_ID=? with args {"12"},
        // returning every question for that location.
        Cursor cursor = selectQuery(selectQuery.toString(), params);
        CustomDoorMeasurementQuestion customDoorMeasurementQuestion;
        if (cursor != null) {
            customDoorMeasurementQuestionArrayList = new ArrayList<CustomDoorMeasurementQuestion>();
            // The do-while reads the first row before calling moveToNext, so the moveToFirst guard
            // is needed to skip an empty cursor.
            if (cursor.moveToFirst()) {
                do {
                    // A fresh object per row keeps each list entry separate; reusing one instance
                    // would make every entry show the last row.
                    customDoorMeasurementQuestion = new CustomDoorMeasurementQuestion();
                    customDoorMeasurementQuestion.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID2)));
                    customDoorMeasurementQuestion.setQuestionText(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTIONTEXT)));
                    customDoorMeasurementQuestion.setId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOM_DOORMEASUREMENT_ID)));
                    customDoorMeasurementQuestionArrayList.add(customDoorMeasurementQuestion);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return customDoorMeasurementQuestionArrayList;
    }

    /**
     * This method is used to check whether a custom door measurement question exists based on
     * location id and question id
     **/
    public boolean isCustomDoorMeasurementIdExist(String locationId, String questionId) {
        // Stays false when the cursor is null.
        boolean questionExist = false;
        StringBuilder selectQuery = new StringBuilder();

        // Both parts of the key must match; for locationId "12" and questionId "3" the args are
        // {"12","3"} in that order.
        selectQuery.append("SELECT * FROM " + TABLE_CUSTOM_DOOR_MEASUREMENT_QUESTIONS + " WHERE " +
                COLUMN_LOCATION_ID2 + "=?" + " AND " + COLUMN_CUSTOM_DOORMEASUREMENT_ID + "=?");

        String[] params = new String[]{locationId, questionId};

        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {
            // True when at least one row has this location and question pair.
            questionExist = cursor.moveToFirst();
            cursor.close();
        }
        return questionExist;
    }

    /**
     * update customDoorMeasurementQuestion to DB
     *
     * @params customDoorMeasurementQuestion to update
     */
    public void updateCustomDoorMeasurement(CustomDoorMeasurementQuestion customDoorMeasurementQuestion) {
        // The two key columns are also written as values, set equal to the WHERE arguments, so in
        // effect only QuestionText changes on a matched row.
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCATION_ID2, customDoorMeasurementQuestion.getLocationId());
        values.put(COLUMN_CUSTOM_DOORMEASUREMENT_ID, customDoorMeasurementQuestion.getId());
        values.put(COLUMN_QUESTIONTEXT, customDoorMeasurementQuestion.getQuestionText());

        // Argument order is location id then question id, matching the two placeholders in the
        // WHERE clause below.
        String[] selectionArgs = {customDoorMeasurementQuestion.getLocationId(),
                customDoorMeasurementQuestion.getId()};

        // Rows are matched on the full pair, so the same Question_ID under a different location is
        // not touched.
        db.update(TABLE_CUSTOM_DOOR_MEASUREMENT_QUESTIONS, values, COLUMN_LOCATION_ID2 +
                        "=? AND " + COLUMN_CUSTOM_DOORMEASUREMENT_ID + "=?",
                selectionArgs);
    }


    /**
     * Insert custom door measument answers into Table
     *
     * @param customDoorMeasurementAnswers CustomDoorMeasurementAnswers to be inserted
     */
    public void insertCustomDoorMeasurementAnswers(CustomDoorMeasurementAnswers
                                                           customDoorMeasurementAnswers) {

        // Adds one answer row; duplicates are not checked here, so callers rely on
        // isCustomDoorMeasurementAnswersIdExist or the delete method to avoid a second row for the
        // same key.
        StringBuilder insertQuery = new StringBuilder();
        /*****CustomDoorMeasurementAnswers Table...**********/
        insertQuery.append("INSERT INTO " + TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS);
        // Column order here is question, work order, door, answer, which the params array below
        // repeats.
        insertQuery.append("(" + COLUMN_QUESTION_ID + "," + COLUMN_WORKORDER_ID + "," +
                COLUMN_DOOR_NAME + "," + COLUMN_ANSWERTEXT + ")");
        insertQuery.append(" VALUES(?,?,?,?)");


        // Each value comes from the answer model in the same order as the column list above.
        Object[] params = {
                customDoorMeasurementAnswers.getQuestionId(),
                customDoorMeasurementAnswers.getWorkorderId(),
                customDoorMeasurementAnswers.getDoorName(),
                customDoorMeasurementAnswers.getAnswerText()
        };

        Query(insertQuery.toString(), params);


    }

    /**
     * This method is used get customDoorMeasurementAnswers based on
     * question id and doorName.
     **/
    public ArrayList<CustomDoorMeasurementAnswers> getCustomDoorMeasurementAnswersList(String questionId, String doorName) {
        // Returns null only when the cursor is null; an empty list means the query ran but nothing
        // matched.
        ArrayList<CustomDoorMeasurementAnswers> customDoorMeasurementAnswersArrayList = null;
        StringBuilder selectQuery = new StringBuilder();

        // Filters on question and door only, not on work order, so the list can hold answers for
        // the same door name from several work orders.
        selectQuery.append("SELECT * FROM " + TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS + " WHERE " +
                COLUMN_QUESTION_ID + "=?" + " AND " + COLUMN_DOOR_NAME + "=?");

        String[] params = new String[]{questionId, doorName};

        Cursor cursor = selectQuery(selectQuery.toString(), params);
        CustomDoorMeasurementAnswers customDoorMeasurementAnswers;
        if (cursor != null) {
            // The list is created before the row check so that a cursor with no rows still yields
            // an empty list instead of null.
            customDoorMeasurementAnswersArrayList = new ArrayList<CustomDoorMeasurementAnswers>();
            if (cursor.moveToFirst()) {
                do {
                    customDoorMeasurementAnswers = new CustomDoorMeasurementAnswers();
                    customDoorMeasurementAnswers.setQuestionId(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_ID)));
                    customDoorMeasurementAnswers.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    customDoorMeasurementAnswers.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOOR_NAME)));
                    customDoorMeasurementAnswers.setAnswerText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWERTEXT)));
                    customDoorMeasurementAnswersArrayList.add(customDoorMeasurementAnswers);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return customDoorMeasurementAnswersArrayList;
    }

    /**
     * This method is used to check whether customDoorMeasurementAnswers exist based on
     * question id , workOrderId and doorName.
     **/
    public boolean isCustomDoorMeasurementAnswersIdExist(String questionId, String workOrderId, String doorName) {
        // Stays false when the cursor is null.
        boolean answerExist = false;
        StringBuilder selectQuery = new StringBuilder();

        // All three key columns must match; arguments are bound in the order question, work order,
        // door.
        selectQuery.append("SELECT * FROM " + TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS + " WHERE " +
                COLUMN_QUESTION_ID + "=?" + " AND " + COLUMN_WORKORDER_ID + "=?" + " AND " + COLUMN_DOOR_NAME + "=?");

        String[] params = new String[]{questionId, workOrderId, doorName};

        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {
            // True when at least one answer row has this exact key.
            answerExist = cursor.moveToFirst();
            cursor.close();
        }
        return answerExist;
    }


    /**
     * This method is used get customDoorMeasurementAnswers based on
     * question id workOrderId and doorName.
     *
     * @return CustomDoorMeasurementAnswers
     */
    public CustomDoorMeasurementAnswers getCustomDoorMeasurementAnswers(String questionId, String workOrderId, String doorName) {
        // Returns null when the cursor is null or no row matches the three keys.
        CustomDoorMeasurementAnswers customDoorMeasurementAnswers = null;
        StringBuilder selectQuery = new StringBuilder();
        // Uses the same WHERE clause and argument order as isCustomDoorMeasurementAnswersIdExist.
        selectQuery.append("SELECT * FROM " + TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS + " WHERE " +
                COLUMN_QUESTION_ID + "=?" + " AND " + COLUMN_WORKORDER_ID + "=?" + " AND " + COLUMN_DOOR_NAME + "=?");
        String[] params = new String[]{questionId, workOrderId, doorName};
        Cursor cursor = selectQuery(selectQuery.toString(), params);
        if (cursor != null) {
            // Only the first matching row is copied, so if duplicates exist for this key the
            // others are not returned.
            if (cursor.moveToFirst()) {
                customDoorMeasurementAnswers = new CustomDoorMeasurementAnswers();
                customDoorMeasurementAnswers.setAnswerText(cursor.getString(cursor.getColumnIndex(COLUMN_ANSWERTEXT)));
                customDoorMeasurementAnswers.setQuestionId(cursor.getString(cursor.getColumnIndex(COLUMN_QUESTION_ID)));
                customDoorMeasurementAnswers.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOOR_NAME)));
                customDoorMeasurementAnswers.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
            }
            cursor.close();
        }
        return customDoorMeasurementAnswers;
    }


    /**
     * Delete the existing custom door measurement answers from db.
     */
    public void deleteExistingCustomDoorMeasurementAnswersFromDB(String workOrderID, String questionId, String doorName) {

        /**build where clause**/
        StringBuilder whereClause = new StringBuilder();
        // The trailing spaces keep the joined clause well formed: it reads "Workorder_ID=?  AND
        // Question_ID=?  AND DoorName=?".
        whereClause.append(COLUMN_WORKORDER_ID + "=? ");
        whereClause.append(" AND " + COLUMN_QUESTION_ID + "=? ");
        whereClause.append(" AND " + COLUMN_DOOR_NAME + "=?");

        // The argument order here is work order, question, door, which differs from the question,
        // work order, door order of the parameter list in the other answer methods; the parameter
        // list of this method follows the clause order.
        String[] whereArgs = new String[]{workOrderID, questionId, doorName};

        // Removes every row with this exact key, so it clears duplicates as well as a single
        // answer.
        delete(TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS, whereClause.toString(), whereArgs);

    }

    /**
     * update customDoorMeasurementAnswers to DB
     *
     * @params customDoorMeasurementAnswers to update
     */
    public void updateCustomDoorMeasurementAnswers(CustomDoorMeasurementAnswers customDoorMeasurementAnswers) {
        // All four columns are written, but the three key columns receive the same values used to
        // match, so only AnswerText actually changes.
        ContentValues values = new ContentValues();
        values.put(COLUMN_QUESTION_ID, customDoorMeasurementAnswers.getQuestionId());
        values.put(COLUMN_WORKORDER_ID, customDoorMeasurementAnswers.getWorkorderId());
        values.put(COLUMN_DOOR_NAME, customDoorMeasurementAnswers.getDoorName());
        values.put(COLUMN_ANSWERTEXT, customDoorMeasurementAnswers.getAnswerText());

        // Argument order is question, work order, door, matching the placeholders in the WHERE
        // clause below.
        String[] selectionArgs = {customDoorMeasurementAnswers.getQuestionId(),
                customDoorMeasurementAnswers.getWorkorderId(),
                customDoorMeasurementAnswers.getDoorName()};

        // If no row has this key the update changes nothing and does not insert one.
        db.update(TABLE_CUSTOM_DOOR_MEASUREMENT_ANSWERS, values, COLUMN_QUESTION_ID +
                        "=? AND " + COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOOR_NAME + "=?",
                selectionArgs);
    }


    /**
     * Insert requiredDoorMeasurementJobCategories into Table
     *
     * @param requiredDoorMeasurementJobCategories RequiredDoorMeasurementJobCategories to be inserted
     */
    public void insertRequiredDoorMeasurementJobCategories(RequiredDoorMeasurementJobCategories requiredDoorMeasurementJobCategories) {

        // Adds one link between a location and a job category.
        StringBuilder insertQuery = new StringBuilder();
        /*****RequiredDoorMeasurementJobCategories Table...**********/
        insertQuery.append("INSERT INTO " + TABLE_REQUIRED_DOOR_MEASUREMENT_JOB_CATEGORIES);
        // Column order is location then job category, which the params array repeats.
        insertQuery.append("(" + COLUMN_LOCATION_ID2 + "," + COLUMN_JOBCATEGORY_ID + ")");
        insertQuery.append(" VALUES(?,?)");


        // Values are bound in the same order as the two columns listed above.
        Object[] params = {
                requiredDoorMeasurementJobCategories.getLocationId(),
                requiredDoorMeasurementJobCategories.getJobCategoryId()
        };

        Query(insertQuery.toString(), params);


    }

    /**
     * This method is used get requiredDoorMeasurementJobCategoriesList based on
     * location id.
     **/
    public ArrayList<RequiredDoorMeasurementJobCategories> getRequiredDoorMeasurementJobCategoriesList(String location_ID) {
        // Returns null only when the cursor is null; otherwise a list that may be empty.
        ArrayList<RequiredDoorMeasurementJobCategories> requiredDoorMeasurementJobCategoriesArrayList = null;
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append("SELECT * FROM " + TABLE_REQUIRED_DOOR_MEASUREMENT_JOB_CATEGORIES + " WHERE " +
                COLUMN_LOCATION_ID2 + "=?");

        String[] params = new String[]{location_ID};

        Cursor cursor = selectQuery(selectQuery.toString(), params);
        RequiredDoorMeasurementJobCategories requiredDoorMeasurementJobCategories;
        if (cursor != null) {
            // Created before the row check, so a location with no linked categories yields an
            // empty list.
            requiredDoorMeasurementJobCategoriesArrayList = new ArrayList<RequiredDoorMeasurementJobCategories>();
            if (cursor.moveToFirst()) {
                do {
                    requiredDoorMeasurementJobCategories = new RequiredDoorMeasurementJobCategories();
                    requiredDoorMeasurementJobCategories.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID2)));
                    requiredDoorMeasurementJobCategories.setJobCategoryId(cursor.getString(cursor.getColumnIndex(COLUMN_JOBCATEGORY_ID)));
                    requiredDoorMeasurementJobCategoriesArrayList.add(requiredDoorMeasurementJobCategories);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return requiredDoorMeasurementJobCategoriesArrayList;
    }

    /**
     * This method is used to check whether requiredDoorMeasurementJobCategories exist based on
     * locationId and jobCategoryId.
     **/
    public boolean isRequiredDoorMeasurementJobCategoriesIdExist(String locationId, String jobCategoryId) {
        // Stays false when the cursor is null.
        boolean jobCategoryExist = false;
        StringBuilder selectQuery = new StringBuilder();

        // For locationId "12" and jobCategoryId "7" the args are {"12","7"} and the result is true
        // only if that pair exists.
        selectQuery.append("SELECT * FROM " + TABLE_REQUIRED_DOOR_MEASUREMENT_JOB_CATEGORIES + " WHERE " +
                COLUMN_LOCATION_ID2 + "=?" + " AND " + COLUMN_JOBCATEGORY_ID + "=?");

        String[] params = new String[]{locationId, jobCategoryId};

        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {
            jobCategoryExist = cursor.moveToFirst();
            cursor.close();
        }
        return jobCategoryExist;
    }


    /**
     * update requiredDoorMeasurementJobCategories to DB
     *
     * @params requiredDoorMeasurementJobCategories to update
     */
    public void updateRequiredDoorMeasurementJobCategories(RequiredDoorMeasurementJobCategories requiredDoorMeasurementJobCategories) {
        // Both columns are key columns as well as values, and they are set to the same values used
        // in the WHERE clause, so a matched row ends with the same content it had.
        ContentValues values = new ContentValues();
        values.put(COLUMN_LOCATION_ID2, requiredDoorMeasurementJobCategories.getLocationId());
        values.put(COLUMN_JOBCATEGORY_ID, requiredDoorMeasurementJobCategories.getJobCategoryId());

        // Argument order is location id then job category id.
        String[] selectionArgs = {requiredDoorMeasurementJobCategories.getLocationId(),
                requiredDoorMeasurementJobCategories.getJobCategoryId()
        };

        // Matches on the full pair, the same key tested by
        // isRequiredDoorMeasurementJobCategoriesIdExist.
        db.update(TABLE_REQUIRED_DOOR_MEASUREMENT_JOB_CATEGORIES, values, COLUMN_LOCATION_ID2 +
                        "=? AND " + COLUMN_JOBCATEGORY_ID + "=?",
                selectionArgs);
    }

}
