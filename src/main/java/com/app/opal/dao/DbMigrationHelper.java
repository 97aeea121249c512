package com.app.opal.dao;

import android.database.sqlite.SQLiteDatabase;

import com.app.opal.utils.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Builds and upgrades the schema from the classpath scripts /schema/<version>.sql, one statement
 * per ';'. A failing statement or script throws instead of returning a failure result: DbHelper
 * only logs the result, while an exception out of onCreate/onUpgrade makes SQLiteOpenHelper roll
 * back the whole migration and keep the old version, so the next open tries again.
 */
public class DbMigrationHelper {
	private SQLiteDatabase db;

	public DbMigrationHelper(SQLiteDatabase db) {
		this.db = db;
	}

	public OperationResult migrateToDbVersion(int version) {
		executeScript(version);
		return new OperationResult(OperationResult.SUCCESS, "Created DB version " + version);
	}

	/**
	 * Applies the scripts oldVersion+1 to newVersion in order.
	 */
	public OperationResult upgradeToVersion(int oldVersion, int newVersion) {
		// For example, old version 3 and new version 5 run 4.sql, then 5.sql. Equal versions run
		// nothing.
		for (int version = oldVersion + 1; version <= newVersion; version++) {
			executeScript(version);
		}
		return new OperationResult(OperationResult.SUCCESS, "Upgraded DB from version " + oldVersion + " to " + newVersion);
	}

	private void executeScript(int version) {
		Logger.debug("Running schema script for DB version: " + version);
		StringBuilder script = new StringBuilder();
		try {
			InputStream inputStream = DbMigrationHelper.class.getResourceAsStream("/schema/" + version + ".sql");
			// Scripts are read as UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				script.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConfigurationException("Invalid schema script for DB version " + version);
		}
		// Statements must not contain ';' themselves, as in a string literal or a trigger body,
		// because the split cuts there.
		for (String statement : script.toString().split(";")) {
			// Blank pieces, such as the text after the last ';', are skipped.
			if (statement.trim().length() > 0) {
				// execSQL takes exactly one statement, which is why the script is split first.
				db.execSQL(statement);
			}
		}
	}
}
