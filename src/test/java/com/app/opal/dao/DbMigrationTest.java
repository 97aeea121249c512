/*
 * Checks that a fresh install's database holds every table the app relies on, by collecting the
 * table names SQLite records in sqlite_master and looking each expected name up.
 */
package com.app.opal.dao;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DbMigrationTest {

	/**
	 * Expected table names, matched case-sensitively against sqlite_master; tables not listed here
	 * do not fail the test.
	 */
	private static final String[] TABLES = {
			"Customer_History", "Upload_Offile", "Invoice_Payments", "DoorMeasurement", "Employee",
			"Set_Mobile_Status", "WO_Estimate_Header", "WO_Estimate_Offers", "InitialStatement",
			"ItemCategory", "Item", "Package", "Quantity", "AvailableOptions", "Location_Master",
			"CustomDoorMeasurementQuestions", "CustomDoorMeasurementAnswers",
			"RequiredDoorMeasurementJobCategories", "Login", "Door_Gallery", "PaymentMethod",
			"Safety_Questions", "Safety_Question_Options", "WO_Safety_Answers", "WO_Safety_Answers_Header",
			"SalesTaxGroups", "Save_Design", "WorkOrder_Master", "WorkOrder_Questions", "Customer_Questions",
			"Customer_Notes_Questions", "Customer_Master", "Customer_Address", "Customer_PhoneNumbers",
			"Customer_Emails", "WorkOrder_Status", "Schedule_Queue", "Signature_Status", "Task_Master",
			"Uploader", "WO_Queue" };

	@Test
	public void freshInstallCreatesEveryTable() {
		// Robolectric starts the manifest's ApplicationController, whose onCreate calls DbHelper.init;
		// opening the database then runs DbHelper.onCreate on an empty install.
		SQLiteDatabase db = DbHelper.sharedDbHelper().getWritableDatabase();
		Set<String> names = new HashSet<String>();
		// Binding table as the parameter keeps only table rows, leaving out indexes, views and
		// triggers.
		Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type=?", new String[] { "table" });
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		// The cursor is closed once the names are copied into the set, before any assertion can
		// throw.
		cursor.close();
		for (String table : TABLES) {
			// The message names the first missing table, and the loop stops there.
			assertTrue("missing table " + table, names.contains(table));
		}
	}
}
