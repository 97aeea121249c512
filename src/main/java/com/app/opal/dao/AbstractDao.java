/*
 * Base DAO that wraps one SQLiteDatabase handle and counts opens and closes across all DAO
 * instances. Subclasses set mDBHelper, call openDb before using any query helper, and pair each
 * open with exactly one closeDB. The query helpers log and swallow exceptions, then return a null
 * cursor or zero instead.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class AbstractDao {
	public SQLiteDatabase db;
	/**
	 * Counts outstanding opens across every DAO. For example, two opens bring it to 2, and the
	 * database is closed only when the second close call brings it back to 0.
	 */
	private static AtomicInteger mOpenCounter = new AtomicInteger();
	public SQLiteOpenHelper mDBHelper;

	public void openDb() throws SQLException {
		openDatabase();
	}

	public Cursor selectQuery(String query, String arg[]) {
		Cursor cursor = null;
		try {
			// On failure the cursor stays null, so callers must check it before reading.
			cursor = db.rawQuery(query, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	public void Query(String query, Object arg[]) {
		try {
			db.execSQL(query, arg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long insert(String tableName, ContentValues contentValues) {
		long id = 0;
		try {
			id = db.insert(tableName, null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}

	public int delete(String tableName, String whereClause, String[] whereArgs) {
		int row = 0;
		try {
			row = db.delete(tableName, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	public int update(String tableName, ContentValues contentValues,
			String whereClause, String[] whereArgs) {
		int row = 0;
		try {
			row = db.update(tableName, contentValues, whereClause, whereArgs);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	public void closeDB() {
		closeDatabase();
	}

	/**
	 * Opening and closing lock the class, not the instance, since the counter and the database
	 * they guard are shared by every DAO.
	 */
	public SQLiteDatabase openDatabase() {
		synchronized (AbstractDao.class) {
			if (mOpenCounter.incrementAndGet() == 1) {
				db = mDBHelper.getWritableDatabase();
			}
			// Later opens also reopen when this instance has no handle yet or its handle has been
			// closed.
			if (db == null || db != null && !db.isOpen()) {
				db = mDBHelper.getWritableDatabase();
			}
			return db;
		}
	}

	public void closeDatabase() {
		synchronized (AbstractDao.class) {
			if (mOpenCounter.decrementAndGet() == 0) {
				db.close();
			}
		}
	}

}
