/*
 * Keeps offline uploads in the "Upload_Offile" table, each row holding a JSON payload, a status
 * string and a server base URL under an Uploader_ID. Rows are added with insertUploaderInfo and
 * read back by status with getUploaderList. They are then updated or deleted by the Uploader_ID
 * those reads fill in, and deleteUploader() with no argument empties the table.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.UploadOffline;

import java.util.ArrayList;
import java.util.List;

public class UploaderOfflineDao extends AbstractDao{
	public static final String TABLE_UPLOAD_OFFLINE = "Upload_Offile";
	private static final String COLUMN_UPLOADER_ID = "Uploader_ID";
	private static final String COLUMN_JSON_PARAMS = "JSONData";
	private static final String COLUMN_UPLOAD_STATUS = "Uploader_Status";
	private static final String COLUMN_SERVER_BASE_URL = "Server_Base_Url";

	public UploaderOfflineDao(Context context) {
		mDBHelper = DbHelper.sharedDbHelper(context);
	}

	/**
	 * Uploader_ID is not written, so the model's own id is not stored. Later updates and deletes
	 * match on the id read back by getUploaderList.
	 */
	public void insertUploaderInfo(UploadOffline uploadOffile){
		ContentValues values = new ContentValues();
		values.put(COLUMN_JSON_PARAMS, uploadOffile.getJsonData());
		values.put(COLUMN_UPLOAD_STATUS, uploadOffile.getUploadStatus());
        values.put(COLUMN_SERVER_BASE_URL, uploadOffile.getBaseServerUrl());

		insert(TABLE_UPLOAD_OFFLINE,values);
	}

	public List<UploadOffline> getUploaderList(String uploadStatus){
		List<UploadOffline> uploaderOfflineList = null;
		String query = null;
		String[] args = null;
		UploadOffline uploadOffline;
		if(uploadStatus != null){
			query = "SELECT * FROM " + TABLE_UPLOAD_OFFLINE + " WHERE "+ COLUMN_UPLOAD_STATUS +"=?";
			args = new String[]{uploadStatus};
		}
		Cursor cursor = selectQuery(query, args);
		if(cursor != null){
			// The list is created only after a first row exists, so callers must handle null
			// rather than an empty list.
			if(cursor.moveToFirst()){
				uploaderOfflineList = new ArrayList<>();
				do {
					uploadOffline = new UploadOffline();
					uploadOffline.setUploadId(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOADER_ID)));
					uploadOffline.setJsonData(cursor.getString(cursor.getColumnIndex(COLUMN_JSON_PARAMS)));
					uploadOffline.setUploadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_UPLOAD_STATUS)));
                    uploadOffline.setBaseServerUrl(cursor.getString(cursor.getColumnIndex(COLUMN_SERVER_BASE_URL)));
					uploaderOfflineList.add(uploadOffline);
				}while (cursor.moveToNext());
			}
			cursor.close();
		}
		return uploaderOfflineList;
	}

	/**
	 * Rewrites the payload, status and base URL of the row matching the model's id, and returns
	 * the count from db.update. Changing the status changes which getUploaderList query the row
	 * appears in.
	 */
	public int updateUploader(UploadOffline uploadOffline){
		ContentValues values = new ContentValues();
		values.put(COLUMN_JSON_PARAMS, uploadOffline.getJsonData());
		values.put(COLUMN_UPLOAD_STATUS, uploadOffline.getUploadStatus());
        values.put(COLUMN_SERVER_BASE_URL, uploadOffline.getBaseServerUrl());
		return db.update(TABLE_UPLOAD_OFFLINE, values, COLUMN_UPLOADER_ID+"=?", new String[]{uploadOffline.getUploadId()});
	}

	public void deleteUploader(UploadOffline uploadOffline){
		db.delete(TABLE_UPLOAD_OFFLINE, COLUMN_UPLOADER_ID+"=?", new String[]{uploadOffline.getUploadId()});
	}
	
	/**
	 * With no where clause and no arguments, the delete matches every row in the table.
	 */
	public void deleteUploader() {
		db.delete(TABLE_UPLOAD_OFFLINE, null, null);
	}

}
