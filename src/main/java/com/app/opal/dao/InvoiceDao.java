/*
 * Records, reads and deletes card payment rows for work orders in the Invoice_Payments table.
 * insertCardInfo writes one row from a PaymentCardModel. getCardListFromDB reads the rows of the
 * work order held in the work_order_id preference, while getCardListWithApiStatus takes the work
 * order id as an argument. One deleteCardFromDB overload removes rows matching a single card, type
 * and amount; the other removes all of a work order's rows. Rows are mapped back by column name,
 * so the column-name constants must match the table, but the table's column order does not matter.
 */
package com.app.opal.dao;

import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.PaymentCardModel;
import com.app.opal.utils.AppPreferences;

import java.util.ArrayList;

public class InvoiceDao extends AbstractDao {
    public static final String TABLE_INVOICE_PAYMENTS = "Invoice_Payments";
    /**
     * Used only by getCardListFromDB to read the current work order id from preferences.
     */
    private Context context;


    private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
    private static final String COLUMN_INVOICE_NO = "Invoice_No";
    private static final String COLUMN_PAYMENT_METHOD_ID = "PaymentMethod_ID";
    private static final String COLUMN_PAYMENT_METHOD = "PaymentMethod"; // Card Name
    private static final String COLUMN_PAYMENT_AMOUNT = "PaymentAmount";
    private static final String COLUMN_PAYMENT_ID = "PaymentId";
    private static final String COLUMN_DATE_TIMEF = "PaymentDate";
    private static final String COLUMN_PAYMENT_REF = "PaymentRef";


    /**
     * Constructor calling Abstract DAO Constructor
     *
     * @param context
     */
    public InvoiceDao(Context context) {
        super();
        // Uses the same shared helper as InventoryDao.
        mDBHelper = DbHelper.sharedDbHelper();
        this.context = context;
    }

    public void insertCardInfo(PaymentCardModel paymentCardModel) {
        String insertInvoiceCard = "INSERT INTO " + TABLE_INVOICE_PAYMENTS + "(" + COLUMN_WORKORDER_ID + "," + COLUMN_INVOICE_NO + "," + COLUMN_PAYMENT_METHOD_ID + "," + COLUMN_PAYMENT_METHOD + "," + COLUMN_PAYMENT_AMOUNT + "," + COLUMN_PAYMENT_ID + "," + COLUMN_DATE_TIMEF + "," + COLUMN_PAYMENT_REF + ") VALUES(?,?,?,?,?,?,?,?)";
        // Order must follow the column list: invoice id goes to Invoice_No, card id to
        // PaymentMethod_ID, and card type to PaymentMethod.
        Object[] cardObject = {
                paymentCardModel.getWorkOrderId(),
                paymentCardModel.getInvoiceId(),
                paymentCardModel.getCardId(),
                paymentCardModel.getCardType(),
                paymentCardModel.getCardAmount(),
                paymentCardModel.getPaymentId(),
                paymentCardModel.getDateTime(),
                paymentCardModel.getPaymentRef()};
        Query(insertInvoiceCard, cardObject);
    }

    public ArrayList<PaymentCardModel> getCardListFromDB() {
        // Always returned non-null, empty when nothing matches.
        ArrayList<PaymentCardModel> cardList = new ArrayList<>();
        String query = "SELECT * FROM " + TABLE_INVOICE_PAYMENTS + " WHERE " + COLUMN_WORKORDER_ID + "=?";
        // When the work_order_id preference is unset, the empty default matches only rows whose
        // WorkOrder_ID is empty.
        Cursor cursor = selectQuery(query, new String[]{AppPreferences.getAppPreferences(context).getString("work_order_id", "")});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    PaymentCardModel paymentCardModel = new PaymentCardModel();
                    paymentCardModel.setWorkOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    paymentCardModel.setInvoiceId(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICE_NO)));
                    paymentCardModel.setCardId(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_METHOD_ID)));
                    paymentCardModel.setCardType(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_METHOD)));
                    paymentCardModel.setCardAmount(cursor.getDouble(cursor.getColumnIndex(COLUMN_PAYMENT_AMOUNT)));
                    paymentCardModel.setPaymentRef(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_REF)));
                    paymentCardModel.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIMEF)));
                    paymentCardModel.setPaymentId(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_ID)));

                    cardList.add(paymentCardModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return cardList;
    }

    public ArrayList<PaymentCardModel> getCardListWithApiStatus(String workOrderId) {
        String query = "SELECT * FROM " + TABLE_INVOICE_PAYMENTS + " WHERE " + COLUMN_WORKORDER_ID + "=?";
        Cursor cursor = selectQuery(query, new String[]{workOrderId});
        ArrayList<PaymentCardModel> cardList = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The list is created only after a first row is found, so a work order with no
                // payments gives null rather than an empty list, unlike getCardListFromDB.
                cardList = new ArrayList<>();
                do {
                    PaymentCardModel paymentCardModel = new PaymentCardModel();
                    paymentCardModel.setWorkOrderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    paymentCardModel.setInvoiceId(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICE_NO)));
                    paymentCardModel.setCardId(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_METHOD_ID)));
                    paymentCardModel.setCardType(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_METHOD)));
                    paymentCardModel.setCardAmount(cursor.getDouble(cursor.getColumnIndex(COLUMN_PAYMENT_AMOUNT)));
                    paymentCardModel.setPaymentRef(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_REF)));
                    paymentCardModel.setDateTime(cursor.getString(cursor.getColumnIndex(COLUMN_DATE_TIMEF)));
                    paymentCardModel.setPaymentId(cursor.getString(cursor.getColumnIndex(COLUMN_PAYMENT_ID)));
                    cardList.add(paymentCardModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return cardList;
    }

    public void deleteCardFromDB(String cardId, String workOrderId, String cardTypeName, double cardAmount) {
        // All four fields must match, and every matching row is deleted, so two identical payments
        // with the same card, type and amount are removed together.
        String selection = COLUMN_PAYMENT_METHOD_ID + "=?" + " AND " + COLUMN_WORKORDER_ID + "=?" + " AND " + COLUMN_PAYMENT_METHOD + "=?" + " AND " + COLUMN_PAYMENT_AMOUNT + "=?";
        // The amount is bound as Java's double text, so 25 becomes "25.0".
        String[] selectionArgs = {cardId, workOrderId, cardTypeName, String.valueOf(cardAmount)};
        // Calls delete on the inherited db handle directly rather than through a helper method.
        db.delete(TABLE_INVOICE_PAYMENTS, selection, selectionArgs);
    }
    public void deleteCardFromDB(String workOrderId) {
        // Removes every payment row of the work order, whatever the card.
        String selection = COLUMN_WORKORDER_ID + "=?";
        String[] selectionArgs = {workOrderId};
        db.delete(TABLE_INVOICE_PAYMENTS, selection, selectionArgs);
    }
}
