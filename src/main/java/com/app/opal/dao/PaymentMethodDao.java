/*
 * Stores and reads payment method rows (id, name, location id) in the PaymentMethod table through
 * the shared DbHelper. Inserts go through the inherited Query with bound arguments. Reads go
 * through selectQuery and map each cursor row into a PaymentMethod. Updates go through the
 * inherited db handle with ContentValues. The insert does no existence check of its own, so a
 * caller can use isPaymentMethodIdExist to choose between insertPaymentMethod and
 * updatePaymentMethodInfo.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.PaymentMethod;

import java.util.ArrayList;

public class PaymentMethodDao extends AbstractDao {
    /**
     * These column names are shared by the cursor lookups and the update, while
     * insertPaymentMethod spells the same names out literally, so a rename must touch both places.
     */
    private static final String COLUMN_ID = "Id";
    private static final String COLUMN_NAME = "Name";
    private static final String COLUMN_LOCATION_ID = "Location_Id";

    public static final String TABLE_PAYMENT_METHOD = "PaymentMethod";

    public PaymentMethodDao(Context context) {
        // Every instance works against the single helper returned by DbHelper.sharedDbHelper().
        mDBHelper = DbHelper.sharedDbHelper();
    }

    //======================Insert Payment Method To DB========================

    /**
     * Insert Payment Method information in db
     */
    public void insertPaymentMethod(PaymentMethod paymentMethod) {
        String insertSQL = "INSERT INTO " + TABLE_PAYMENT_METHOD + "(Id,Name,Location_Id)" + " VALUES(?,?,?)";
        // The values bind to the ? placeholders by position, so the array order must stay Id,
        // Name, Location_Id as in the column list.
        Object[] mPaymentArray = {paymentMethod.getId(), paymentMethod.getName(), paymentMethod.getLocationId()};
        Query(insertSQL, mPaymentArray);
    }

    //======================Get Payment Method Information From DB========================

    /**
     * Get Payment Method information from db
     */
    public ArrayList<PaymentMethod> getPaymentCardInfo() {
        ArrayList<PaymentMethod> paymentMethods = new ArrayList<>();
        PaymentMethod paymentMethod;
        String selectSQl = "SELECT * FROM " + TABLE_PAYMENT_METHOD;
        Cursor cursor = selectQuery(selectSQl, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    paymentMethod = new PaymentMethod();
                    // The Id column is read as text and parsed, so a stored value such as "12"
                    // becomes 12; a non-numeric value would throw NumberFormatException.
                    paymentMethod.setId(Integer.parseInt(cursor.getString
                            (cursor.getColumnIndex(COLUMN_ID))));
                    paymentMethod.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
                    paymentMethod.setLocationId(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
                    paymentMethods.add(paymentMethod);
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // Returns an empty list, not null, when the table has no rows.
        return paymentMethods;
    }

    //====================== Update Payment Method Information in DB========================

    /**
     * Update Payment Method information in db
     */
    public void updatePaymentMethodInfo(String LocationId, PaymentMethod paymentMethod) {
        ContentValues paymentValues = new ContentValues();
        // The id is written back along with the other columns, and the location column is set from
        // the argument rather than from the model.
        paymentValues.put(COLUMN_ID, paymentMethod.getId());
        paymentValues.put(COLUMN_NAME, paymentMethod.getName());
        paymentValues.put(COLUMN_LOCATION_ID, LocationId);
        String whereClause = COLUMN_LOCATION_ID + "=? AND " + COLUMN_ID + "=?";
        // The id is turned into a string by concatenation so it can bind as a selection argument
        // next to the location id; for example, id 7 becomes "7".
        String whereArg[] = {LocationId, paymentMethod.getId() + ""};
        db.update(TABLE_PAYMENT_METHOD, paymentValues, whereClause, whereArg);
    }

    //======================Check Payment Method ID in DB========================

    /**
     * Check whether Payment Method ID exist in db or not
     */
    public boolean isPaymentMethodIdExist(String id) {
        boolean isPaymentIdExist = false;
        String selectQuery = "SELECT * FROM " + TABLE_PAYMENT_METHOD + " WHERE " + COLUMN_ID + "=?";
        String args[] = {id};
        Cursor cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Any matching row is enough, and the id is not filtered by location, so a row
                // stored for another location also counts.
                isPaymentIdExist = true;
            }
            cursor.close();
        }
        return isPaymentIdExist;
    }

    //======================Get Payment name From DB========================

    /**
     * Get the payment method name as per payment id
     *
     * @param paymentMethodId
     * @return payment method name
     */
    public String getPaymentMethodName(String paymentMethodId) {
        String strPaymentMName = null;
        String selectQuery = "SELECT * FROM " + TABLE_PAYMENT_METHOD + " WHERE " + COLUMN_ID + "=?";
        String args[] = {paymentMethodId};
        Cursor cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first matching row's name is read, and null is returned when no row
                // matches.
                strPaymentMName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME));
            }
            cursor.close();
        }
        return strPaymentMName;
    }
}
