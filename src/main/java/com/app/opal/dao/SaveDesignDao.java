/*
 * Stores and reads saved design images in the Save_Design table; each row belongs to a work order
 * and an addressable type, and may also carry a door name and a gbb type. isDoorImageExist,
 * getDoorImageExist and updateSaveDesignInfo all match a row on the same three columns: work
 * order, door name and addressable type. A caller can therefore check for a row and then either
 * update it or add one with insertSavedImageCustomerOrInvoice. The list queries split rows by
 * addressable type: one leaves out "DoorMeasurement" rows, one returns only those, and one picks a
 * door's rows that have a gbb type. Every read builds SaveDesignModel objects from the cursor by
 * column name and closes the cursor before returning.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.SaveDesignModel;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class SaveDesignDao extends AbstractDao {

	public static final String TABLE_SAVE_DESIGN = "Save_Design";
	/**
	 * The readers look these names up with getColumnIndex, so each must match the Save_Design
	 * schema exactly; a misspelled name gives index -1 instead of the column.
	 */
	private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
	private static final String COLUMN_ADDRESSABLE_TYPE = "Addressable_Type";
	private static final String COLUMN_IMAGE_NAME = "Image_Name";
	private static final String COLUMN_IMAGE_LOCAL_PATH = "Image_Local_Path";
	private static final String COLUMN_TRANSACTION_ID = "transaction_Id";
	private static final String COLUMN_GBB_TYPE="gbbType";
	private static final String COLUMN_DOOR_NAME="doorName";

	public SaveDesignDao(Context context) {
		mDBHelper = DbHelper.sharedDbHelper();
	}

	/**
	 * The seven values are bound to the ? placeholders in the same order as the column list, so
	 * the Object[] order must follow it. No existence check is made, so inserting twice for the
	 * same work order, door and type adds a second row unless the table itself forbids it.
	 */
	public void insertSavedImageCustomerOrInvoice(SaveDesignModel model) {
		Query("INSERT INTO " + TABLE_SAVE_DESIGN + "("

				+ COLUMN_WORKORDER_ID + "," + COLUMN_ADDRESSABLE_TYPE + ","
				+ COLUMN_IMAGE_NAME + "," + COLUMN_IMAGE_LOCAL_PATH + ","
				+ COLUMN_TRANSACTION_ID+","+COLUMN_GBB_TYPE+","+COLUMN_DOOR_NAME+ ")"
				+ " VALUES(?,?,?,?,?,?,?)",
				new Object[] { model.getWorkOrder_ID(),
						model.getAddressable_Type(), model.getImage_Name(),
						model.getImage_Local_Path(), model.getTransactionId(),
						model.getGbbType(),model.getDoorName() });
	}
	/**
	 * Returns true when at least one row matches work order, door name and addressable type,
	 * because moveToFirst is false on an empty cursor. A null cursor also gives false.
	 */
	public boolean isDoorImageExist(String workOrderId,String doorname,String addressabletype) {
		boolean isInfoExist = false;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN + " where "
				+ COLUMN_WORKORDER_ID + "=?"+" AND "+ COLUMN_DOOR_NAME + "=?"+" AND "+ COLUMN_ADDRESSABLE_TYPE + "=?";
		Cursor cursor = selectQuery(sql, new String[] { workOrderId,doorname,addressabletype });
		if (cursor != null) {
			isInfoExist = cursor.moveToFirst();
			cursor.close();
		}
		return isInfoExist;
	}
	/**
	 * Uses the same match as isDoorImageExist but returns the first matching row as a model, or
	 * null when none matches. The gbb type column is not copied into the model.
	 */
	public SaveDesignModel getDoorImageExist(String workOrderId,String doorname,String addressabletype) {
		SaveDesignModel model = null;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN + " where "
				+ COLUMN_WORKORDER_ID + "=?"+" AND "+ COLUMN_DOOR_NAME + "=?"+" AND "+ COLUMN_ADDRESSABLE_TYPE + "=?";
		Cursor cursor = selectQuery(sql, new String[] { workOrderId,doorname,addressabletype });
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				model = new SaveDesignModel();
				model.setWorkOrder_ID(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setAddressable_Type(cursor.getString(cursor
						.getColumnIndex(COLUMN_ADDRESSABLE_TYPE)));
				model.setImage_Name(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_NAME)));
				model.setImage_Local_Path(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
				model.setTransactionId(cursor.getString(cursor
						.getColumnIndex(COLUMN_TRANSACTION_ID)));
				model.setDoorName(cursor.getString(cursor
						.getColumnIndex(COLUMN_DOOR_NAME)));

			}
			cursor.close();
		}
		return model;
	}
	/**
	 * Rows are matched on the model's own work order, door name and addressable type, so those
	 * three values are written back unchanged. Only image name, local path and transaction id can
	 * really change, and the gbb type column is left as stored. Returns the count that db.update
	 * reports, which is 0 when no row matches.
	 */
	public int updateSaveDesignInfo(SaveDesignModel model) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_WORKORDER_ID, model.getWorkOrder_ID());
		values.put(COLUMN_ADDRESSABLE_TYPE, model.getAddressable_Type());
		values.put(COLUMN_IMAGE_NAME, model.getImage_Name());
		values.put(COLUMN_IMAGE_LOCAL_PATH, model.getImage_Local_Path());
		values.put(COLUMN_TRANSACTION_ID, model.getTransactionId());
		values.put(COLUMN_DOOR_NAME, model.getDoorName());
		String whereClause = COLUMN_WORKORDER_ID + "=?"+" AND "+ COLUMN_DOOR_NAME + "=?"+" AND "+ COLUMN_ADDRESSABLE_TYPE + "=?";
		String[] whereArgs = new String[3];
		whereArgs[0]=model.getWorkOrder_ID();
		whereArgs[1]=model.getDoorName();
		whereArgs[2]=model.getAddressable_Type();

		int rowAffected = db.update(TABLE_SAVE_DESIGN, values, whereClause,
				whereArgs);
		return rowAffected;

	}

	/**
	 * Lists a work order's rows whose addressable type is not "DoorMeasurement". In SQL, NULL !=
	 * 'DoorMeasurement' yields NULL rather than true, so rows with a null addressable type are
	 * left out as well. The list is null only when selectQuery gives no cursor, and it is empty
	 * when nothing matches.
	 */
	public List<SaveDesignModel> getSavesDesignForWorkOrderId(
			String strWorkorderId) {
		String strNotInQuery="DoorMeasurement";
		List<SaveDesignModel> list=null;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN + " WHERE "
				+ COLUMN_WORKORDER_ID + "=? "+" AND "+ COLUMN_ADDRESSABLE_TYPE + "!=?";
		String[] selectionArgs = { strWorkorderId,strNotInQuery};
		Logger.debug("Query ----->"+sql);
		Logger.debug("strWorkorderId ----->"+strWorkorderId);
		Cursor cursor = selectQuery(sql, selectionArgs);
		if (cursor != null) {
			list=new ArrayList<SaveDesignModel>();
			while (cursor.moveToNext()) {
				SaveDesignModel model = new SaveDesignModel();
				model.setWorkOrder_ID(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setAddressable_Type(cursor.getString(cursor
						.getColumnIndex(COLUMN_ADDRESSABLE_TYPE)));
				model.setImage_Name(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_NAME)));
				model.setImage_Local_Path(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
				model.setTransactionId(cursor.getString(cursor
						.getColumnIndex(COLUMN_TRANSACTION_ID)));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * Counterpart of the method above: the same "DoorMeasurement" value is matched with =, so only
	 * those rows come back. Here the door name is filled in as well.
	 */
	public List<SaveDesignModel> getSavesDesignForWorkOrderIdForTakePicture(
			String strWorkorderId) {
		String strNotInQuery="DoorMeasurement";
		List<SaveDesignModel> list=null;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN + " WHERE "
				+ COLUMN_WORKORDER_ID + "=? "+" AND "+ COLUMN_ADDRESSABLE_TYPE + "=?";
		String[] selectionArgs = { strWorkorderId,strNotInQuery};
		Logger.debug("Query ----->"+sql);
		Logger.debug("strWorkorderId ----->"+strWorkorderId);
		Cursor cursor = selectQuery(sql, selectionArgs);
		if (cursor != null) {
			list=new ArrayList<SaveDesignModel>();
			while (cursor.moveToNext()) {
				SaveDesignModel model = new SaveDesignModel();
				model.setWorkOrder_ID(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setAddressable_Type(cursor.getString(cursor
						.getColumnIndex(COLUMN_ADDRESSABLE_TYPE)));
				model.setImage_Name(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_NAME)));
				model.setImage_Local_Path(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
				model.setTransactionId(cursor.getString(cursor
						.getColumnIndex(COLUMN_TRANSACTION_ID)));
				model.setDoorName(cursor.getString(cursor
						.getColumnIndex(COLUMN_DOOR_NAME)));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * Returns a work order's rows for one door that have a gbb type, because IS NOT NULL skips
	 * rows inserted with a null gbb type. The door name is not copied into the models, though
	 * every result carries the requested one.
	 */
	public List<SaveDesignModel> getSavesDesignForCustomerReview(
			String strWorkorderId,String strdoorName) {
		List<SaveDesignModel> list=null;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN + " WHERE "
				+ COLUMN_WORKORDER_ID + "=?"+" AND "+ COLUMN_DOOR_NAME + "=? AND "+ COLUMN_GBB_TYPE + " IS NOT NULL";
		String[] selectionArgs = { strWorkorderId,strdoorName};
		Logger.debug("Query ----->"+sql);
		Logger.debug("strWorkorderId ----->"+strWorkorderId);
		Cursor cursor = selectQuery(sql, selectionArgs);
		if (cursor != null) {
			list=new ArrayList<SaveDesignModel>();
			while (cursor.moveToNext()) {
				SaveDesignModel model = new SaveDesignModel();
				model.setWorkOrder_ID(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setAddressable_Type(cursor.getString(cursor
						.getColumnIndex(COLUMN_ADDRESSABLE_TYPE)));
				model.setImage_Name(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_NAME)));
				model.setImage_Local_Path(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
				model.setTransactionId(cursor.getString(cursor
						.getColumnIndex(COLUMN_TRANSACTION_ID)));
				model.setGbbType(cursor.getString(cursor
						.getColumnIndex(COLUMN_GBB_TYPE)));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Overload with no arguments that returns every Save_Design row across all work orders,
	 * DoorMeasurement rows included. It follows the same null-versus-empty rule as the filtered
	 * version.
	 */
	public List<SaveDesignModel> getSavesDesignForWorkOrderId() {
		
		List<SaveDesignModel> list=null;
		String sql = "SELECT * FROM " + TABLE_SAVE_DESIGN ;
		Logger.debug("Query ----->"+sql);
		Cursor cursor = selectQuery(sql, null);
		if (cursor != null) {
			list=new ArrayList<SaveDesignModel>();
			while (cursor.moveToNext()) {
				SaveDesignModel model = new SaveDesignModel();
				model.setWorkOrder_ID(cursor.getString(cursor
						.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setAddressable_Type(cursor.getString(cursor
						.getColumnIndex(COLUMN_ADDRESSABLE_TYPE)));
				model.setImage_Name(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_NAME)));
				model.setImage_Local_Path(cursor.getString(cursor
						.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
				model.setTransactionId(cursor.getString(cursor
						.getColumnIndex(COLUMN_TRANSACTION_ID)));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}
	/**
	 * Deletes only rows where both image name and work order match, so the same image name under
	 * another work order is kept. Returns the row count from delete.
	 */
	public int deletePhotos(String imagename,String workorderId) {
		int rows = delete(TABLE_SAVE_DESIGN,COLUMN_IMAGE_NAME+"=?" +" AND "+COLUMN_WORKORDER_ID+"=?" ,new String[]{imagename,workorderId});
		return rows;
	}
}
