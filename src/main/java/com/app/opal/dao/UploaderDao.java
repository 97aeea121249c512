/*
 * Stores and reads pending upload work in two tables. "Uploader" rows hold a work order id, a JSON
 * payload, an upload type and a server base URL. "WO_Queue" rows hold a work order id with an
 * optional transaction id, customer id and estimate type. Reads run a SELECT through selectQuery,
 * copy each cursor row into an UploaderModel or Pair, close the cursor, and return null rather
 * than an empty list when no row matched.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.Pair;
import com.app.opal.models.UploaderModel;

import java.util.ArrayList;
import java.util.List;

public class UploaderDao extends AbstractDao {

    public static final String TABLE_UPLOADER_STATUS = "Uploader";
    public static final String TABLE_WORKORDER_QUEUE = "WO_Queue";

    private static final String COLUMN_UPLOADER_ID = "Uploader_ID";
    private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
    private static final String COLUMN_JSON_PARAMS = "JSONData";
    private static final String COLUMN_UPLOAD_TYPE = "Uploader_Type";
    private static final String COLUMN_TRANSACTION_ID = "Transaction_ID";
    private static final String COLUMN_CUSTOMER_ID = "Customer_ID";
    private static final String COLUMN_SERVER_BASE_URL = "Server_Base_Url";
    private static final String COLUMN_ESTIMATE_TYPE = "Estimate_Type";

    public UploaderDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
    }

    /**
     * Adds one upload row. Uploader_ID is not supplied here, so updateUploader and deleteUploader
     * can only match on an id that a later read copied back from the row.
     */
    public void insertUploaderInfo(UploaderModel uModel){

        String query = "INSERT INTO "+TABLE_UPLOADER_STATUS+
                "("+COLUMN_WORKORDER_ID+","+COLUMN_JSON_PARAMS+","+COLUMN_UPLOAD_TYPE+","
                +COLUMN_SERVER_BASE_URL
                +") VALUES(?,?,?,?)";

        // The values bind to the four ? placeholders in the order the columns are listed above, so
        // reordering either list would put data in the wrong columns.
        Query(query, new Object[]{uModel.getWorkorderId(), uModel.getJsonParams(), uModel.getUploaderType(),
                uModel.getServerBaseUrl()});
    }



    /**
     * A null cursor and an empty result both give false, since moveToFirst is false when there is
     * no row.
     */
    public boolean isWorkorderQueued(String workorderId){
        boolean isPresent = false;
        String query = "SELECT * FROM "+TABLE_WORKORDER_QUEUE+" WHERE "+COLUMN_WORKORDER_ID+"=?";
        Cursor cursor = selectQuery(query,new String[]{workorderId});
        if(cursor != null){
            isPresent = cursor.moveToFirst();
            cursor.close();
        }
        return isPresent;
    }

    /**
     * The transaction and customer ids are written only when non-null, and the estimate type only
     * when non-zero. For example, a Pair with transaction "T1", no customer and estimate type 0
     * writes just WorkOrder_ID and Transaction_ID, leaving the other columns to the table.
     */
    public void insertWorkorderQueue(Pair pair){
        ContentValues values = new ContentValues();
        values.put(COLUMN_WORKORDER_ID, pair.getWorkorderId());
        if (pair.getTransactionId() != null) values.put(COLUMN_TRANSACTION_ID, pair.getTransactionId());
        if (pair.getCustomerId() != null) values.put(COLUMN_CUSTOMER_ID, pair.getCustomerId());
        if (pair.getEstimateType() != 0) values.put(COLUMN_ESTIMATE_TYPE, pair.getEstimateType());
        insert(TABLE_WORKORDER_QUEUE,values);
    }

    /**
     * Uses the same null and zero checks as insertWorkorderQueue, so a field the pair leaves empty
     * keeps its stored value instead of being cleared.
     */
    public void updateWorkorderQueue(Pair pair){
        ContentValues values = new ContentValues();
        if (pair.getTransactionId() != null) values.put(COLUMN_TRANSACTION_ID, pair.getTransactionId());
        if (pair.getCustomerId() != null) values.put(COLUMN_CUSTOMER_ID, pair.getCustomerId());
        if (pair.getEstimateType() != 0) values.put(COLUMN_ESTIMATE_TYPE, pair.getEstimateType());
        update(TABLE_WORKORDER_QUEUE, values, COLUMN_WORKORDER_ID+"=?", new String[]{pair.getWorkorderId()});
    }




    /**
     * The filter depends on which arguments are set. With both set it matches work order and type;
     * with only the type set it matches type alone; in any other case it filters by work order id.
     */
    public List<UploaderModel> getUploaderList(String workorderId, String uploadType){
        List<UploaderModel> uploaderList = null;
        String query = null;
        String[] args = null;
        UploaderModel uploaderModel;
        if(uploadType != null && workorderId != null){
            query = "SELECT * FROM " + TABLE_UPLOADER_STATUS + " WHERE "+COLUMN_WORKORDER_ID+"=? AND "+COLUMN_UPLOAD_TYPE+"=?";
            args = new String[]{workorderId, uploadType};
        }else if(uploadType != null){
            query = "SELECT * FROM " + TABLE_UPLOADER_STATUS + " WHERE "+COLUMN_UPLOAD_TYPE+"=?";
            args = new String[]{uploadType};
        }else{
            query = "SELECT * FROM " + TABLE_UPLOADER_STATUS + " WHERE "+COLUMN_WORKORDER_ID+"=?";
            args = new String[]{workorderId};
        }
        Cursor cursor = selectQuery(query, args);
        if(cursor != null){
            // The list is created only once a first row exists, so callers get null, not an empty
            // list, when nothing matches.
            if(cursor.moveToFirst()){
                uploaderList = new ArrayList<>();
                do {
                    uploaderModel = new UploaderModel();
                    // Each column index is looked up by name, so the mapping does not depend on
                    // the column order that SELECT * returns.
                    uploaderModel.setUploaderId(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADER_ID)));
                    uploaderModel.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    uploaderModel.setJsonParams(cursor.getString(cursor.getColumnIndex(COLUMN_JSON_PARAMS)));
                    uploaderModel.setUploaderType(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_TYPE)));
                    uploaderModel.setServerBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
                    uploaderList.add(uploaderModel);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return uploaderList;
    }

    /**
     * Reads every row of the upload table with the same mapping as getUploaderList, or returns
     * null when the table is empty.
     */
    public List<UploaderModel> getUploaderPendingList(){
        List<UploaderModel> uploaderList = null;
        UploaderModel uploaderModel;
        String uploaderQuery = "SELECT * FROM " + TABLE_UPLOADER_STATUS;
        Cursor cursor = selectQuery(uploaderQuery, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                uploaderList = new ArrayList<>();
                do {
                    uploaderModel = new UploaderModel();
                    uploaderModel.setUploaderId(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADER_ID)));
                    uploaderModel.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    uploaderModel.setJsonParams(cursor.getString(cursor.getColumnIndex(COLUMN_JSON_PARAMS)));
                    uploaderModel.setUploaderType(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_TYPE)));
                    uploaderModel.setServerBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
                    uploaderList.add(uploaderModel);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return uploaderList;
    }


    /**
     * Only the first row matching both work order id and type is returned; any further matches are
     * ignored.
     */
    public UploaderModel getEmailInvoiceJsonParam(String workOrderId,String type){
        UploaderModel uploaderModel = null;
        String uploaderQuery = "SELECT * FROM " + TABLE_UPLOADER_STATUS + " WHERE "+COLUMN_WORKORDER_ID+"=?" + " AND "+COLUMN_UPLOAD_TYPE+"=?";
        Cursor cursor = selectQuery(uploaderQuery, new String[]{workOrderId,type});
        if(cursor != null){
            if(cursor.moveToFirst()){
                uploaderModel = new UploaderModel();
                uploaderModel.setUploaderId(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADER_ID)));
                uploaderModel.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                uploaderModel.setJsonParams(cursor.getString(cursor.getColumnIndex(COLUMN_JSON_PARAMS)));
                uploaderModel.setUploaderType(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_TYPE)));
                uploaderModel.setServerBaseUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
            }
            cursor.close();
        }
        return uploaderModel;
    }


    /**
     * Each WO_Queue row becomes one Pair; the result is null when the queue is empty.
     */
    public List<Pair> getQueuedWorkorders(){
        List<Pair> pairs = null;
        String queuedQuery = "SELECT * FROM "+ TABLE_WORKORDER_QUEUE;
        Cursor cursor = selectQuery(queuedQuery, null);
        if(cursor != null){
            if(cursor.moveToFirst()){
                pairs = new ArrayList<>();
                Pair pair;
                do{
                    pair = new Pair();
                    pair.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    pair.setTransactionId(cursor.getString(cursor.getColumnIndex(COLUMN_TRANSACTION_ID)));
                    pair.setCustomerId(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
                    pair.setEstimateType(cursor.getInt(cursor.getColumnIndex(COLUMN_ESTIMATE_TYPE)));
                    pairs.add(pair);
                }while (cursor.moveToNext());
            }
            cursor.close();
        }
        return pairs;
    }

    /**
     * Rewrites the payload, type and base URL of the row whose Uploader_ID matches, leaving its
     * work order id unchanged. It returns the count that db.update reports.
     */
    public int updateUploader(UploaderModel uploader){
        ContentValues values = new ContentValues();
        values.put(COLUMN_JSON_PARAMS, uploader.getJsonParams());
        values.put(COLUMN_UPLOAD_TYPE, uploader.getUploaderType());
        values.put(COLUMN_SERVER_BASE_URL, uploader.getServerBaseUrl());
        return db.update(TABLE_UPLOADER_STATUS, values, COLUMN_UPLOADER_ID+"=?", new String[]{uploader.getUploaderId()});
    }

    public void deleteUploader(UploaderModel uploader){
        db.delete(TABLE_UPLOADER_STATUS, COLUMN_UPLOADER_ID+"=?", new String[]{uploader.getUploaderId()});
    }

    /**
     * Removes every queue row for the given work order id.
     */
    public void deleteWorkorder(String woId) {
        db.delete(TABLE_WORKORDER_QUEUE, COLUMN_WORKORDER_ID+"=?", new String[]{woId});
    }
}
