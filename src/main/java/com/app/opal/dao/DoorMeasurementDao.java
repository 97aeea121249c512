/*
 * Stores door measurement forms in the DoorMeasurement table, where a row is found by the pair of
 * workorder id and door name. Insert and update both copy the model's fields into ContentValues
 * under the column constants. The single-row read and the list read copy each column back through
 * the model's setters, so a new field needs a constant plus a line in each of these four places.
 * The two existence checks use the same filters as the reads and report only whether a first row
 * is present. That lets a caller choose between insert and update, since insert does not look for
 * an existing row and update changes nothing when no row matches.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.DoorMeasurement;

import java.util.ArrayList;

public class DoorMeasurementDao extends AbstractDao {

	/**
	 * Public, so other code can name the table. The column constants below are private and must
	 * match the table's column names exactly, because the reads look up each column by name with
	 * getColumnIndex.
	 */
	public static final String TABLE_DOOR_MEASUREMENT = "DoorMeasurement";
	private static final String COLUMN_WORKORDER_ID = "WorkorderId";
	private static final String COLUMN_DOOR_NAME = "DoorName";
	private static final String COLUMN_CWIDTH = "CWidth";
	private static final String COLUMN_ALEFTSIDE = "ALeftSide";
	private static final String COLUMN_EXTRA_ANGLE = "ExtraAngle";
	private static final String COLUMN_NEW_OPENER = "NewOpener";
	private static final String COLUMN_RELOCATION = "Relocation";
	private static final String COLUMN_EXISTING_OPENER = "ExistingOpener";
	private static final String COLUMN_REMOVE_TRIM = "RemoveTrim";
	private static final String COLUMN_FRAMING = "Framing";
	private static final String COLUMN_HIGH_CEILING = "HighCeiling";
	private static final String COLUMN_GARAGE_CLEARED = "GarageCleared";
	/**
	 * These strings, including the spelling CellingObstruction9 and the digit suffixes, are the
	 * literal column names; the model's getters and setters use the same spelling.
	 */
	private static final String COLUMN_CELLING_OBSTRUCTION9 = "CellingObstruction9";
	private static final String COLUMN_WALL_OBSTRUCTION8 = "WallObstruction8";
	private static final String COLUMN_HEIGHT_BACKDOOR7 = "HeightBackDoor7";
	private static final String COLUMN_HEIGHT_BACKDOOR6 = "HeightBackDoor6";
	private static final String COLUMN_HEIGHT5 = "Height5";
	private static final String COLUMN_STEM_WALL4 = "StemWall4";
	private static final String COLUMN_HEADER3 = "Header3";
	private static final String COLUMN_RIGHT_SIDE = "RightSide";
	private static final String COLUMN_LEFT_SIDE = "LeftSide";
	private static final String COLUMN_NOTES = "Notes";
	private static final String COLUMN_BRIGHTSIDE = "BRightSide";
	private static final String COLUMN_POWERAT_OPENER = "PowerAtOpener";

	/**
	 * mDBHelper is declared in AbstractDao; it is filled from DbHelper.sharedDbHelper() rather
	 * than from a helper built with the passed context.
	 */
	public DoorMeasurementDao(Context context) {
		this.mDBHelper = DbHelper.sharedDbHelper();
	}

	/**
	 * Builds one ContentValues holding all 24 columns and hands it to the inherited insert. No
	 * check for an existing workorder and door name pair is made here, so call
	 * isDoormeasurementDoorNameExist first when a second row for the same door is not wanted.
	 */
	public void insertDoorMeasurementFormData(DoorMeasurement doorMeasurement) {
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_WORKORDER_ID, doorMeasurement.getWorkorderId());
		cv.put(COLUMN_DOOR_NAME, doorMeasurement.getDoorName());
		cv.put(COLUMN_CWIDTH, doorMeasurement.getcWidth());
		cv.put(COLUMN_ALEFTSIDE, doorMeasurement.getaLeftSide());
		cv.put(COLUMN_EXTRA_ANGLE, doorMeasurement.getExtraAngle());
		cv.put(COLUMN_NEW_OPENER, doorMeasurement.getNewOpener());
		cv.put(COLUMN_RELOCATION, doorMeasurement.getRelocation());
		cv.put(COLUMN_EXISTING_OPENER, doorMeasurement.getExistingOpener());
		cv.put(COLUMN_REMOVE_TRIM, doorMeasurement.getRemoveTrim());
		cv.put(COLUMN_FRAMING, doorMeasurement.getFraming());
		cv.put(COLUMN_HIGH_CEILING, doorMeasurement.getHighCeiling());
		cv.put(COLUMN_GARAGE_CLEARED, doorMeasurement.getGarageCleared());
		cv.put(COLUMN_CELLING_OBSTRUCTION9, doorMeasurement.getCellingObstruction9());
		cv.put(COLUMN_WALL_OBSTRUCTION8, doorMeasurement.getWallObstruction8());
		cv.put(COLUMN_HEIGHT_BACKDOOR7, doorMeasurement.getHeightBackDoor7());
		cv.put(COLUMN_HEIGHT_BACKDOOR6, doorMeasurement.getHeightBackDoor6());
		cv.put(COLUMN_HEIGHT5, doorMeasurement.getHeight5());
		cv.put(COLUMN_STEM_WALL4, doorMeasurement.getStemWall4());
		cv.put(COLUMN_HEADER3, doorMeasurement.getHeader3());
		cv.put(COLUMN_RIGHT_SIDE, doorMeasurement.getRightSide());
		cv.put(COLUMN_LEFT_SIDE, doorMeasurement.getLeftSide());
		cv.put(COLUMN_NOTES, doorMeasurement.getNotes());
		cv.put(COLUMN_BRIGHTSIDE, doorMeasurement.getbRightSide());
		cv.put(COLUMN_POWERAT_OPENER, doorMeasurement.getPowerAtOpener());
		insert(TABLE_DOOR_MEASUREMENT, cv);

	}

	public boolean isDoormeasurementDoorNameExist(String workorderId,String doorName) {
	    boolean doorNameExist = false;
		// The two values fill the ? placeholders in order: workorder id first, then door name.
		Cursor cursor =selectQuery("SELECT * FROM "+ TABLE_DOOR_MEASUREMENT+" WHERE "+COLUMN_WORKORDER_ID+"=?"+" AND "+COLUMN_DOOR_NAME+"=?", new String[]{workorderId,doorName});
		if(cursor !=null)
		{
			// moveToFirst returns false on an empty result, so its return value is the existence
			// answer. A null cursor leaves the answer false. The cursor is closed at once because
			// no column is read.
			doorNameExist = cursor.moveToFirst();
			cursor.close();
		}

		return doorNameExist;
	}
	
	/**
	 * Returns null when the cursor is null or no row matches, so callers must check before using
	 * the result. If several rows share the workorder id and door name, only the first row the
	 * query returns is mapped.
	 */
	public DoorMeasurement getSingleDoorMeasurementFromDB(String workorderId,String doorName)
	{
		DoorMeasurement doorMeasurement = null;
		
		Cursor cursor = selectQuery("SELECT * FROM "+TABLE_DOOR_MEASUREMENT + " WHERE " + COLUMN_WORKORDER_ID+"=?"+" AND "+COLUMN_DOOR_NAME+"=?", new String[]{workorderId,doorName});
		
		if(cursor !=null)
		{
			if(cursor.moveToFirst())
			{
				doorMeasurement = new DoorMeasurement();
				// Each column is found by name, so the column order in the table does not matter.
				// Every value is read with getString, so numeric measurements come back as text.
				doorMeasurement.setaLeftSide(cursor.getString(cursor.getColumnIndex(COLUMN_ALEFTSIDE)));
				doorMeasurement.setbRightSide(cursor.getString(cursor.getColumnIndex(COLUMN_BRIGHTSIDE)));
				doorMeasurement.setCellingObstruction9(cursor.getString(cursor.getColumnIndex(COLUMN_CELLING_OBSTRUCTION9)));
				doorMeasurement.setcWidth(cursor.getString(cursor.getColumnIndex(COLUMN_CWIDTH)));
				doorMeasurement.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOOR_NAME)));
				doorMeasurement.setExistingOpener(cursor.getString(cursor.getColumnIndex(COLUMN_EXISTING_OPENER)));
				doorMeasurement.setExtraAngle(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA_ANGLE)));
				doorMeasurement.setFraming(cursor.getString(cursor.getColumnIndex(COLUMN_FRAMING)));
				doorMeasurement.setGarageCleared(cursor.getString(cursor.getColumnIndex(COLUMN_GARAGE_CLEARED)));
				doorMeasurement.setHeader3(cursor.getString(cursor.getColumnIndex(COLUMN_HEADER3)));
				doorMeasurement.setHeight5(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT5)));
				doorMeasurement.setHeightBackDoor6(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT_BACKDOOR6)));
				doorMeasurement.setHeightBackDoor7(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT_BACKDOOR7)));
				doorMeasurement.setHighCeiling(cursor.getString(cursor.getColumnIndex(COLUMN_HIGH_CEILING)));
				doorMeasurement.setLeftSide(cursor.getString(cursor.getColumnIndex(COLUMN_LEFT_SIDE)));
				doorMeasurement.setNewOpener(cursor.getString(cursor.getColumnIndex(COLUMN_NEW_OPENER)));
				doorMeasurement.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTES)));
				doorMeasurement.setPowerAtOpener(cursor.getString(cursor.getColumnIndex(COLUMN_POWERAT_OPENER)));
				doorMeasurement.setRelocation(cursor.getString(cursor.getColumnIndex(COLUMN_RELOCATION)));
				doorMeasurement.setRemoveTrim(cursor.getString(cursor.getColumnIndex(COLUMN_REMOVE_TRIM)));
				doorMeasurement.setRightSide(cursor.getString(cursor.getColumnIndex(COLUMN_RIGHT_SIDE)));
				doorMeasurement.setStemWall4(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_WALL4)));
				doorMeasurement.setWallObstruction8(cursor.getString(cursor.getColumnIndex(COLUMN_WALL_OBSTRUCTION8)));
				doorMeasurement.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
			}
			
			// Closed whether or not a row was found. The model built above holds only the strings
			// copied out of the cursor, so it is still usable after the close.
			cursor.close();
		}
		
		return doorMeasurement;
	}
	
	/**
	 * Unlike the single-row read, this never returns null: a null cursor or no matching rows both
	 * give an empty list. Rows are added in the order the query returns them, since the SQL has no
	 * ORDER BY.
	 */
	public ArrayList<DoorMeasurement> getDoormeasurementList(String workorderId)
	{
		ArrayList<DoorMeasurement> doorMeasurmentList = new ArrayList<DoorMeasurement>();
        DoorMeasurement doorMeasurement = null;
        Cursor cursor = selectQuery("SELECT * FROM "+TABLE_DOOR_MEASUREMENT + " WHERE " + COLUMN_WORKORDER_ID+"=?", new String[]{workorderId});

        if ( cursor != null){
            if (cursor.moveToFirst()){
                // do-while is used because moveToFirst has already placed the cursor on the first
                // row, and a plain while(moveToNext()) here would skip that row. Example: three
                // rows for workorder W1 give three entries, and the first is read before
                // moveToNext is ever called.
                do {
                	// A new object is created for each row because the list stores references.
                	// Reusing one instance would make every entry show the last row's values.
                	doorMeasurement = new DoorMeasurement();
    				doorMeasurement.setaLeftSide(cursor.getString(cursor.getColumnIndex(COLUMN_ALEFTSIDE)));
    				doorMeasurement.setbRightSide(cursor.getString(cursor.getColumnIndex(COLUMN_BRIGHTSIDE)));
    				doorMeasurement.setCellingObstruction9(cursor.getString(cursor.getColumnIndex(COLUMN_CELLING_OBSTRUCTION9)));
    				doorMeasurement.setcWidth(cursor.getString(cursor.getColumnIndex(COLUMN_CWIDTH)));
    				doorMeasurement.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOOR_NAME)));
    				doorMeasurement.setExistingOpener(cursor.getString(cursor.getColumnIndex(COLUMN_EXISTING_OPENER)));
    				doorMeasurement.setExtraAngle(cursor.getString(cursor.getColumnIndex(COLUMN_EXTRA_ANGLE)));
    				doorMeasurement.setFraming(cursor.getString(cursor.getColumnIndex(COLUMN_FRAMING)));
    				doorMeasurement.setGarageCleared(cursor.getString(cursor.getColumnIndex(COLUMN_GARAGE_CLEARED)));
    				doorMeasurement.setHeader3(cursor.getString(cursor.getColumnIndex(COLUMN_HEADER3)));
    				doorMeasurement.setHeight5(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT5)));
    				doorMeasurement.setHeightBackDoor6(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT_BACKDOOR6)));
    				doorMeasurement.setHeightBackDoor7(cursor.getString(cursor.getColumnIndex(COLUMN_HEIGHT_BACKDOOR7)));
    				doorMeasurement.setHighCeiling(cursor.getString(cursor.getColumnIndex(COLUMN_HIGH_CEILING)));
    				doorMeasurement.setLeftSide(cursor.getString(cursor.getColumnIndex(COLUMN_LEFT_SIDE)));
    				doorMeasurement.setNewOpener(cursor.getString(cursor.getColumnIndex(COLUMN_NEW_OPENER)));
    				doorMeasurement.setNotes(cursor.getString(cursor.getColumnIndex(COLUMN_NOTES)));
    				doorMeasurement.setPowerAtOpener(cursor.getString(cursor.getColumnIndex(COLUMN_POWERAT_OPENER)));
    				doorMeasurement.setRelocation(cursor.getString(cursor.getColumnIndex(COLUMN_RELOCATION)));
    				doorMeasurement.setRemoveTrim(cursor.getString(cursor.getColumnIndex(COLUMN_REMOVE_TRIM)));
    				doorMeasurement.setRightSide(cursor.getString(cursor.getColumnIndex(COLUMN_RIGHT_SIDE)));
    				doorMeasurement.setStemWall4(cursor.getString(cursor.getColumnIndex(COLUMN_STEM_WALL4)));
    				doorMeasurement.setWallObstruction8(cursor.getString(cursor.getColumnIndex(COLUMN_WALL_OBSTRUCTION8)));
    				doorMeasurement.setWorkorderId(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
                    doorMeasurmentList.add(doorMeasurement);
                } while (cursor.moveToNext());
            }
            
            cursor.close();
        }
		
		return doorMeasurmentList;
	}

	/**
	 * Same test as isDoormeasurementDoorNameExist but filtered on workorder id only. It is true
	 * when at least one door of any name is stored for that workorder, and false for a null cursor
	 * or no rows.
	 */
	public boolean isDoorMeasurementExistForWorkorder(final String workorderId) {
		boolean doorForWorkorderExist = false;
		Cursor cursor = selectQuery("SELECT * FROM "+ TABLE_DOOR_MEASUREMENT + " WHERE " + COLUMN_WORKORDER_ID+"=?", new String[]{workorderId});

		  /*Check if cursor gets data or not*/
		  if(cursor!=null)
		  {
			  doorForWorkorderExist =cursor.moveToFirst();
			  cursor.close();
		  }
		  return doorForWorkorderExist;
	}

	/**
	 * Rewrites a DoorMeasurement row with every column, including the two key columns. The WHERE
	 * takes its workorder id and door name from the same object, so only a row already keyed by
	 * those values changes. When no row matches, nothing is updated and no row is added.
	 */
	public void updateInitialStatementInfo(DoorMeasurement doorInfo) {
		ContentValues contentValues = new ContentValues();
	    contentValues.put(COLUMN_WORKORDER_ID,doorInfo.getWorkorderId());
	    contentValues.put(COLUMN_DOOR_NAME,doorInfo.getDoorName());
	    contentValues.put(COLUMN_CWIDTH,doorInfo.getcWidth());
	    contentValues.put(COLUMN_ALEFTSIDE,doorInfo.getaLeftSide());
	    contentValues.put(COLUMN_EXTRA_ANGLE,doorInfo.getExtraAngle());
	    contentValues.put(COLUMN_NEW_OPENER,doorInfo.getNewOpener());
	    contentValues.put(COLUMN_RELOCATION,doorInfo.getRelocation());
	    contentValues.put(COLUMN_EXISTING_OPENER,doorInfo.getExistingOpener());
	    contentValues.put(COLUMN_REMOVE_TRIM,doorInfo.getRemoveTrim());
	    contentValues.put(COLUMN_FRAMING,doorInfo.getFraming());
	    contentValues.put(COLUMN_HIGH_CEILING,doorInfo.getHighCeiling());
	    contentValues.put(COLUMN_GARAGE_CLEARED,doorInfo.getGarageCleared());
	    contentValues.put(COLUMN_CELLING_OBSTRUCTION9,doorInfo.getCellingObstruction9());
	    contentValues.put(COLUMN_WALL_OBSTRUCTION8,doorInfo.getWallObstruction8());
	    contentValues.put(COLUMN_HEIGHT_BACKDOOR7,doorInfo.getHeightBackDoor7());
	    contentValues.put(COLUMN_HEIGHT_BACKDOOR6,doorInfo.getHeightBackDoor6());
	    contentValues.put(COLUMN_HEIGHT5,doorInfo.getHeight5());
	    contentValues.put(COLUMN_STEM_WALL4,doorInfo.getStemWall4());
	    contentValues.put(COLUMN_HEADER3,doorInfo.getHeader3());
	    contentValues.put(COLUMN_RIGHT_SIDE,doorInfo.getRightSide());
	    contentValues.put(COLUMN_LEFT_SIDE,doorInfo.getLeftSide());
	    contentValues.put(COLUMN_NOTES,doorInfo.getNotes());
	    contentValues.put(COLUMN_BRIGHTSIDE,doorInfo.getbRightSide());
	    contentValues.put(COLUMN_POWERAT_OPENER,doorInfo.getPowerAtOpener());
		// The argument order follows the placeholder order in the clause below. Example: W1 and
		// Front fill WorkorderId=? AND DoorName=? to give WorkorderId='W1' AND DoorName='Front'.
		String[] whereArgs = new String[] { doorInfo.getWorkorderId(),doorInfo.getDoorName()};
		// Goes through the db field directly rather than an inherited helper method. Its result is
		// not kept, so the caller gets no sign of whether a row matched.
		db.update(TABLE_DOOR_MEASUREMENT, contentValues, COLUMN_WORKORDER_ID+"=?"+" AND "+COLUMN_DOOR_NAME+"=?", whereArgs);
	}

	public void deleteExistingDoorMeasurementFromDB(DoorMeasurement doorMeasurement) {
		// Deletes by the same workorder id and door name pair the reads use. Only those two fields
		// of the passed model are read, so a model holding just the key is enough.
		delete(TABLE_DOOR_MEASUREMENT, COLUMN_WORKORDER_ID+"=?"+" AND "+COLUMN_DOOR_NAME+"=?", new String[]{doorMeasurement.getWorkorderId(),doorMeasurement.getDoorName()});

	}
}
