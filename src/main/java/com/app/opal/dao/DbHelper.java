/*
 * Builds the app's SQLiteOpenHelper from a database name and version read from a classpath
 * properties file. It runs schema migrations when SQLite creates or upgrades the database. A fresh
 * database is first built at version 1 and then upgraded to the configured version, while an
 * existing one is upgraded from its stored version. The result of the last migration is kept for
 * getMigrationResult.
 */
package com.app.opal.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.opal.ui.ApplicationController;
import com.app.opal.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class DbHelper extends SQLiteOpenHelper {
	private static DbHelper dbHelper;
	/**
	 * Null until onCreate or onUpgrade runs.
	 */
	private OperationResult migrationResult = null;
	private static Properties dbProperties;
	public Context context;
	static {
		// Runs once when the class loads. A read failure becomes a ConfigurationException, so no
		// helper can be built without valid properties.
		try {
			InputStream inputStream = DbHelper.class.getResourceAsStream("/database.properties");
			dbProperties = new Properties();
			dbProperties.load(inputStream);
		} catch (IOException e) {
			e.printStackTrace();
			throw new ConfigurationException("Invalid database.properties");
		}
	}

	public DbHelper(Context context) {
		super(context, getDbName(), null, getDbVersion());
		this.context = context;
	}

	/**
	 * Returns the instance registered by init, which is separate from the lazily created static
	 * one returned by sharedDbHelper(Context).
	 */
	public static DbHelper sharedDbHelper() {
		if (ApplicationController.getInstance().getDbHelper() == null) {
			throw new IllegalStateException("DbHelper is not initialized. Did you forget to call DbHelper.init(Context context) method?");
		}
		return ApplicationController.getInstance().getDbHelper();
	}

	public static DbHelper sharedDbHelper(Context context) {
		if (dbHelper == null) {
			dbHelper = new DbHelper(context);
		}
		return dbHelper;
	}

	public static void init(Context context) {
		// Uses the ApplicationController instance as the Context, not the argument passed in.
		ApplicationController.getInstance().setDbHelper(new DbHelper(ApplicationController.getInstance()));
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.debug("in oncreate method");
		DbMigrationHelper di = new DbMigrationHelper(db);
		migrationResult = di.migrateToDbVersion(1);
		int currentRquiredVersion = getDbVersion();
		Logger.debug("currentRquiredVersion on create method: "+currentRquiredVersion);
		// For example, with db.vesion set to 3 the database is built at version 1 and then
		// upgraded from 1 to 3, while with 1 no upgrade runs.
		if(currentRquiredVersion > 1)
			migrationResult = di.upgradeToVersion(1, currentRquiredVersion);
		
		if (migrationResult.getResult() == OperationResult.SUCCESS) {
			Logger.info("Successfully created DB with starting version: " + currentRquiredVersion);
		} else {
			Logger.info("Failed to create DB with starting version: " + currentRquiredVersion);
		}
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		DbMigrationHelper dmh = new DbMigrationHelper(db);
		migrationResult = dmh.upgradeToVersion(oldVersion, newVersion);

		if (migrationResult.getResult() == OperationResult.SUCCESS) {
			Logger.info("Successfully migrated DB with from version: " + oldVersion + " to " + newVersion);
		} else {
			Logger.info("Failed to migrated DB with from version: " + oldVersion + " to " + newVersion);
		}

	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The base class rejects downgrades by throwing an exception.
		super.onDowngrade(db, oldVersion, newVersion);
	}

	public OperationResult getMigrationResult() {
		return migrationResult;
	}

	private static String getDbName() {
		return dbProperties.getProperty("db.name");
	}

	private static int getDbVersion() {
		String dbProp = dbProperties.getProperty("db.vesion");
		try {
			return Integer.parseInt(dbProp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			throw new ConfigurationException("Invalid db.vesion");
		}
	}
}
