/*
 * Stores and reads estimate data in two SQLite tables. The header table has one row per work order
 * and door, holding sales tax, the picked GBB option and an invoice link. The offer table holds
 * priced line items, each tagged with a work order, a door, a GBB tier, an Invoiced status and a
 * position. Writers bind fields of EstimateHeader or EstimateOffer models in the column order they
 * list. Readers rebuild models from SELECT * cursors: headers by column position and offers by
 * column name. Many readers and updates take the work order from the "work_order_id" app
 * preference, so it must be set before they run.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Single DAO for both estimate tables. WorkOrder_ID, Estimate_ID and DoorName are shared constants
 * used in both header and offer queries, so renaming one changes SQL for both tables.
 */
public class EstimateDao extends AbstractDao
{

	/**
	 * Public so other code can refer to the header table by the same name used in every query
	 * here.
	 */
	public static final String TABLE_ESTIMATE_HEADER = "WO_Estimate_Header";
	/**
	 * Last of the ten header columns; header readers expect it at cursor index 9.
	 */
	private static final String COLUMN_APICALL_TYPE = "ApiCallType";

	// table custom class field information
	private static final String COLUMN_ESTIMATE_ID = "Estimate_ID";
	/**
	 * Together with DoorName this is the key used to find, update and delete a header row.
	 */
	private static final String COLUMN_WORKORDER_ID = "WorkOrder_ID";
	/**
	 * The three sales-tax columns are written together by both header updates and are read back by
	 * getSalesTaxGroupByWorkorder.
	 */
	private static final String COLUMN_SALESTAX_ID = "SalesTax_ID";
	private static final String COLUMN_SALESTAX_RATE = "SalesTax_Rate";
	private static final String COLUMN_SALESTAX_NAME = "SalesTax_Name";
	private static final String COLUMN_DOORNAME = "DoorName";
	/**
	 * Written at insert and later by updateEstimateHeaderWithGBBType when a tier is chosen for a
	 * door.
	 */
	private static final String COLUMN_GBBOPTIONPICKED = "GBBOptionPicked";
	/**
	 * Matched by updateEstimateHeaderWithInvoiceId and isOpenInvoiceIdExistForDoor to tie a header
	 * to an invoice.
	 */
	private static final String COLUMN_INVOICE_ID = "InvoiceID";
	private static final String COLUMN_INVOICE_TYPE = "InvoiceType";

	/**
	 * Public for the same reason as the header table name: outside code can reference the offer
	 * table by the name used here.
	 */
	public static final String TABLE_ESTIMATE_OFFER = "WO_Estimate_Offers";

	// table custom class field information
	public static final String COLUMN_UUID = "Uuid";
	/**
	 * Tier of an offer; the review query branches on the string values "1", "2" and "3".
	 */
	private static final String COLUMN_GBBType = "GBBType";
	private static final String COLUMN_CUSTOMER_ID = "Customer_ID";
	private static final String COLUMN_LOCATION_ID = "Location_ID";
	private static final String COLUMN_TECH_ID = "Tech_ID";
	private static final String COLUMN_ESTIMATE_DATE = "Estimate_Date";
	private static final String COLUMN_INVENTORY_ID = "InventoryID";
	private static final String COLUMN_SKU = "SKU";
	private static final String COLUMN_NAME = "Name";
	private static final String COLUMN_DETAILS = "Details";
	private static final String COLUMN_QTY = "Qty";
	/**
	 * Receives model.getId() on insert, not a quantity; isEstimateOfferExist uses it with work
	 * order and door to detect a duplicate offer.
	 */
	private static final String COLUMN_QTY_ID = "Qty_ID";
	private static final String COLUMN_UNITPRICE = "UnitPrice";
	private static final String COLUMN_EXTPRICE = "ExtPrice";
	private static final String COLUMN_TAXABLE = "Taxable";
	private static final String COLUMN_TAX_PRICE = "TaxPrice";
	private static final String COLUMN_MAXPRICE = "MaxPrice";
	private static final String COLUMN_MINPRICE = "MinPrice";
	/**
	 * Holds a status string that callers filter on, such as the "NO" value tested in
	 * updateEstimateOffersInvoiceStatus.
	 */
	private static final String COLUMN_INVOICED = "Invoiced";
	/**
	 * Read back as a string on the model, and aggregated with MAX in getMaxPosition.
	 */
	private static final String COLUMN_POSITION = "Position";
	/**
	 * Used only to reach AppPreferences for the current "work_order_id".
	 */
	private Context context;

	/**
	 * Binds this DAO to the shared DbHelper; the context is kept so readers can look up the
	 * current work order later.
	 */
	public EstimateDao(Context context)
	{
		mDBHelper = DbHelper.sharedDbHelper();
		this.context = context;
	}

	// creates estimate header against workorder record
	public void insertEstimateHeader(EstimateHeader model)
	{
		// Ten values in exactly the column order of the INSERT below; adding a column means
		// changing both lists and the placeholder count together.
		Object params[] = { model.getEstimate_ID(), model.getWorkOrder_ID(), model.getSalesTax_ID(),
				model.getSalesTax_Rate(), model.getSalesTax_Name(), model.getDoorName(), model.getGBBOptionPicked(),
				model.getInvoiceId(), model.getInvoiceType(), model.getApiCallType() };
		// The debug line prints only the first seven bound values, not the invoice id, invoice
		// type or API call type.
		Logger.debug("from database function===============" + "est id " + model.getEstimate_ID());
		Logger.debug(" INSERT INTO " + TABLE_ESTIMATE_HEADER + "(" + COLUMN_ESTIMATE_ID + "," + COLUMN_WORKORDER_ID
				+ "," + COLUMN_SALESTAX_ID + "," + COLUMN_SALESTAX_RATE + "," + COLUMN_SALESTAX_NAME + ","
				+ COLUMN_DOORNAME + "," + COLUMN_GBBOPTIONPICKED + "," + COLUMN_INVOICE_ID + "," + COLUMN_INVOICE_TYPE
				+ "," + COLUMN_APICALL_TYPE + ")" + " VALUES(?,?,?,?,?,?,?,?,?,?)    " + params[0] + " " + params[1]
				+ " " + params[2] + " " + params[3] + " " + params[4] + " " + params[5] + " " + params[6]);

		// Values are bound through the "?" placeholders rather than concatenated, so quotes in
		// door names or tax names do not break the statement.
		Query("INSERT INTO " + TABLE_ESTIMATE_HEADER + "(" + COLUMN_ESTIMATE_ID + "," + COLUMN_WORKORDER_ID + ","
				+ COLUMN_SALESTAX_ID + "," + COLUMN_SALESTAX_RATE + "," + COLUMN_SALESTAX_NAME + "," + COLUMN_DOORNAME
				+ "," + COLUMN_GBBOPTIONPICKED + "," + COLUMN_INVOICE_ID + "," + COLUMN_INVOICE_TYPE + ","
				+ COLUMN_APICALL_TYPE + ")" + " VALUES(?,?,?,?,?,?,?,?,?,?)", params);

	}

	/* check if door for a work order is already exist or not */
	public boolean isEstimateHeaderExistForDoor(EstimateHeader model)
	{
		// A header is identified by work order plus door; the door name is matched exactly as
		// passed, with no upper-casing.
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " where " + COLUMN_WORKORDER_ID
				+ "=? AND " + COLUMN_DOORNAME + "=?", new String[] { model.getWorkOrder_ID(), model.getDoorName() });
		boolean flag = false;
		if (cursor != null)
		{
			// moveToFirst is true only when at least one matching row exists; a null cursor leaves
			// the result false.
			flag = cursor.moveToFirst();
			cursor.close();
		}
		return flag;

	}

	/**
	 * Matches on work order and door and returns the count reported by db.update. When the model
	 * has no sales-tax id, only Estimate_ID is written and the stored tax id, rate and name are
	 * kept.
	 */
	public int updateEstimateHeader(EstimateHeader model)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ESTIMATE_ID, model.getEstimate_ID());
		// Guard lets callers refresh Estimate_ID without wiping tax data, e.g. a model with
		// SalesTax_ID null and Estimate_ID "E5" changes only Estimate_ID.
		if (model.getSalesTax_ID() != null)
		{
			values.put(COLUMN_SALESTAX_ID, model.getSalesTax_ID());
			values.put(COLUMN_SALESTAX_RATE, model.getSalesTax_Rate());
			values.put(COLUMN_SALESTAX_NAME, model.getSalesTax_Name());
		}
		return db.update(TABLE_ESTIMATE_HEADER, values, COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=?",
				new String[] { model.getWorkOrder_ID(), model.getDoorName() });
	}

	/**
	 * Like updateEstimateHeader but also requires InvoiceID to match, and writes all three tax
	 * columns with no null check, so a null tax id on the model is stored as null.
	 */
	public int updateEstimateHeaderWithInvoiceId(EstimateHeader model)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_ESTIMATE_ID, model.getEstimate_ID());
		values.put(COLUMN_SALESTAX_ID, model.getSalesTax_ID());
		values.put(COLUMN_SALESTAX_RATE, model.getSalesTax_Rate());
		values.put(COLUMN_SALESTAX_NAME, model.getSalesTax_Name());

		return db.update(TABLE_ESTIMATE_HEADER, values, COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=? AND "
				+ COLUMN_INVOICE_ID + "=?",
				new String[] { model.getWorkOrder_ID(), model.getDoorName(), model.getInvoiceId() });
	}

	/**
	 * Twenty-three values in the same order as the column list below; model.getQty() goes to Qty
	 * and model.getId() to Qty_ID.
	 */
	public void insertEstimateOffer(EstimateOffer model)
	{
		Object param[] = { model.getStrUUID(), model.getEstimateID(), model.getgBBType(), model.getWorkOrderID(),
				model.getCustomerID(), model.getLocationID(), model.getTechID(), model.getEstimateDate(),
				model.getInventoryID(), model.getsKU(), model.getName(), model.getDetails(), model.getQty(),
				model.getId(), model.getUnitPrice(), model.getExtPrice(), model.getTaxable(), model.getTaxPrice(),
				model.getMaxPrice(), model.getMinPrice(), model.getDoorName(), model.getInvoiced(),
				model.getPosition() };

		Query("INSERT INTO " + TABLE_ESTIMATE_OFFER + "(" + COLUMN_UUID + "," + COLUMN_ESTIMATE_ID + "," + COLUMN_GBBType
				+ "," + COLUMN_WORKORDER_ID + "," + COLUMN_CUSTOMER_ID + "," + COLUMN_LOCATION_ID + "," + COLUMN_TECH_ID
				+ "," + COLUMN_ESTIMATE_DATE + "," + COLUMN_INVENTORY_ID + "," + COLUMN_SKU + "," + COLUMN_NAME + ","
				+ COLUMN_DETAILS + "," + COLUMN_QTY + "," + COLUMN_QTY_ID + "," + COLUMN_UNITPRICE + ","
				+ COLUMN_EXTPRICE + "," + COLUMN_TAXABLE + "," + COLUMN_TAX_PRICE + "," + COLUMN_MAXPRICE + ","
				+ COLUMN_MINPRICE + "," + COLUMN_DOORNAME + "," + COLUMN_INVOICED + "," + COLUMN_POSITION + ")"
				+ " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", param);
	}

	/**
	 * Removes every offer for one door of one work order; the door name is matched exactly as
	 * passed.
	 */
	public void deleteEstimateOffer(String strWorkorder, String doorname)
	{
		String table = TABLE_ESTIMATE_OFFER;
		String whereClause = COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=?";
		String[] whereArgs = new String[] { strWorkorder, doorname };
		db.delete(table, whereClause, whereArgs);
	}

	/**
	 * With a work order id, deletes its offers and returns the count; with null, the where clause
	 * and arguments stay null, so every row in the offer table is deleted.
	 */
	public int deleteEstimateOffer(String strWorkorder)
	{
		String table = TABLE_ESTIMATE_OFFER;
		String whereClause = null;
		String[] whereArgs = null;
		if (strWorkorder != null)
		{
			whereClause = COLUMN_WORKORDER_ID + "=?";
			whereArgs = new String[] { strWorkorder };
		}
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Same pattern as the offer delete: a null work order means no where clause, clearing the
	 * whole header table, and the return is the number of rows deleted.
	 */
	public int deleteEstimateHeader(String strWorkorder)
	{
		String table = TABLE_ESTIMATE_HEADER;
		String whereClause = null;
		String[] whereArgs = null;
		if (strWorkorder != null)
		{
			whereClause = COLUMN_WORKORDER_ID + "=?";
			whereArgs = new String[] { strWorkorder };
		}
		return db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Removes the header for one door of one work order, matched exactly on the door name as
	 * passed.
	 */
	public void deleteEstimateHeader(String strWorkorder, String doorname)
	{
		String table = TABLE_ESTIMATE_HEADER;
		String whereClause = COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=?";
		String[] whereArgs = new String[] { strWorkorder, doorname };
		db.delete(table, whereClause, whereArgs);
	}

	/**
	 * Lists the headers of the work order stored in the "work_order_id" preference. Unlike the
	 * offer readers, the preference default here is null rather than an empty string.
	 */
	public ArrayList<EstimateHeader> getAllEstimateHeaders()
	{
		String strWorkorder = AppPreferences.getAppPreferences(context).getString("work_order_id", null);
		ArrayList<EstimateHeader> estimateHeaderList = new ArrayList<EstimateHeader>();
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " WHERE " + COLUMN_WORKORDER_ID
				+ "=?", new String[] { strWorkorder });
		EstimateHeader model;
		// moveToFirst then do/while visits every row once and returns an empty list when there are
		// none.
		if (cursor.moveToFirst())
		{
			do
			{
				model = new EstimateHeader();
				// Columns are read by index 0 to 9, so the table's column order must match the
				// order used in insertEstimateHeader: Estimate_ID, WorkOrder_ID, SalesTax_ID,
				// SalesTax_Rate, SalesTax_Name, DoorName, GBBOptionPicked, InvoiceID, InvoiceType,
				// ApiCallType.
				model.setEstimate_ID(cursor.getString(0));
				model.setWorkOrder_ID(cursor.getString(1));
				model.setSalesTax_ID(cursor.getString(2));
				// The rate comes back as text and is parsed, e.g. "8.25" becomes 8.25f.
				model.setSalesTax_Rate(Float.valueOf(cursor.getString(3)));
				model.setSalesTax_Name(cursor.getString(4));
				model.setDoorName(cursor.getString(5));
				model.setGBBOptionPicked(cursor.getString(6));
				model.setInvoiceId(cursor.getString(7));
				model.setInvoiceType(cursor.getString(8));
				model.setApiCallType(cursor.getString(9));
				estimateHeaderList.add(model);
			}
			while (cursor.moveToNext());
		}
		return estimateHeaderList;
	}

	/**
	 * Returns all offers for one door of the current work order, as a possibly empty list. The
	 * door argument is upper-cased before matching, so "door 1" finds rows stored as "DOOR 1" but
	 * not rows stored in mixed case.
	 */
	public ArrayList<EstimateOffer> getAllEstimateoffersByDoorName(String strDoorName)
	{
		ArrayList<EstimateOffer> estimateOfferList = new ArrayList<EstimateOffer>();
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_DOORNAME + "=? AND "
				+ COLUMN_WORKORDER_ID + "=?", new String[] { strDoorName.toUpperCase(), strwork });
		if (cursor != null)
		{
			EstimateOffer model;
			if (cursor.moveToFirst())
			{
				do
				{
					model = new EstimateOffer();
					model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
					model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
					model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
					model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
					model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
					model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
					model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
					model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
					model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
					model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
					model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
					// Qty is read as text and parsed, e.g. "3" becomes 3L; a non-numeric value
					// would throw NumberFormatException here.
					model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
					model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
					model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));

					model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
					// Taxable is stored as an integer flag and turned back into a boolean by
					// comparing with Constants.DB_BOOLEAN_TRUE; any other stored value reads as
					// not taxable.
					int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
					if (isTax == Constants.DB_BOOLEAN_TRUE)
					{
						model.setTaxable(true);
					}
					else
					{
						model.setTaxable(false);
					}

					// Tax price is likewise read as text and parsed with Double.valueOf, while
					// unit, extended, max and min prices use getDouble directly.
					model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
					model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
					model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
					model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
					model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
					model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
					estimateOfferList.add(model);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}
		return estimateOfferList;
	}

	/**
	 * Returns offers of one GBB tier for one door of the current work order. The door name is not
	 * upper-cased here, unlike getAllEstimateoffersByDoorName. The result is null only when
	 * selectQuery returns no cursor; otherwise it is a list, possibly empty.
	 */
	public ArrayList<EstimateOffer> getEstimateDependOnGBB(String strDoorName, String strgbb)
	{
		ArrayList<EstimateOffer> estimateOfferList = null;
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		String query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_GBBType + "=? AND "
				+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=?";
		Logger.debug("Good----------- " + query);
		Cursor cursor = selectQuery(query, new String[] { strgbb, strwork, strDoorName });
		if (cursor != null)
		{
			EstimateOffer model;
			estimateOfferList = new ArrayList<EstimateOffer>();
			if (cursor.moveToFirst())
			{
				do
				{
					model = new EstimateOffer();
					model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
					model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
					model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
					model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
					model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
					model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
					model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
					model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
					model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
					model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
					model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
					model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
					model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
					model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));
					model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
					int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
					if (isTax == Constants.DB_BOOLEAN_TRUE)
					{
						model.setTaxable(true);
					}
					else
					{
						model.setTaxable(false);
					}
					model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
					model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
					model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
					model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
					model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
					model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
					estimateOfferList.add(model);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}

		return estimateOfferList;

	}

	/**
	 * Like getEstimateDependOnGBB, but a lower tier hides items that a higher tier also contains,
	 * matched by UUID. Example: an offer UUID stored under tiers 1 and 3 is returned for "3" and
	 * hidden for "1"; one under tiers 1 and 2 is hidden for "1" and returned for "2".
	 */
	public ArrayList<EstimateOffer> getEstimateDependOnGBBWithReview(String strDoorName, String strgbb)
	{
		ArrayList<EstimateOffer> estimateOfferList = null;
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		String[] args = null;
		String query = "";
		// Only "1", "2" and "3" build a query; for any other tier string the query and arguments
		// are left as initialised.
		if (strgbb.equals("1"))
		{
			args = new String[] { strgbb, strwork, strDoorName };
			// The NOT IN subquery scans the whole offer table with no work order or door filter,
			// so a UUID used at tier 2 or 3 on any work order or door excludes it here.
			query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_GBBType + "=? AND "
					+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=? AND " + COLUMN_UUID
					+ " NOT IN(SELECT DISTINCT(" + COLUMN_UUID + ") FROM " + TABLE_ESTIMATE_OFFER + " WHERE "
					+ COLUMN_GBBType + "=3 OR " + COLUMN_GBBType + "=2" + ")";
		}
		else if (strgbb.equals("2"))
		{
			args = new String[] { strgbb, strwork, strDoorName };
			// Tier 2 excludes only UUIDs that also appear at tier 3, again across the whole table.
			query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_GBBType + "=? AND "
					+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=? AND " + COLUMN_UUID
					+ " NOT IN(SELECT " + COLUMN_UUID + " FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_GBBType
					+ "=3)";
		}
		else if (strgbb.equals("3"))
		{
			args = new String[] { strgbb, strwork, strDoorName };
			// Tier 3 has no exclusion and returns every matching row.
			query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_GBBType + "=? AND "
					+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_DOORNAME + "=?";
		}

		Logger.debug("Good----------- " + query);
		Cursor cursor = selectQuery(query, args);
		if (cursor != null)
		{
			EstimateOffer model;
			estimateOfferList = new ArrayList<EstimateOffer>();
			if (cursor.moveToFirst())
			{
				do
				{
					model = new EstimateOffer();
					model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
					model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
					model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
					model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
					model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
					model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
					model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
					model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
					model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
					model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
					model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
					model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
					model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
					model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
					model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));
					model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
					int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
					if (isTax == Constants.DB_BOOLEAN_TRUE)
					{
						model.setTaxable(true);
					}
					else
					{
						model.setTaxable(false);
					}
					model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
					model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
					model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
					model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
					model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
					model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
					estimateOfferList.add(model);
				}
				while (cursor.moveToNext());
			}
			cursor.close();
		}

		return estimateOfferList;

	}

	/**
	 * Sets Invoiced to the given status on every offer of one GBB tier for one door of the current
	 * work order. The "NO" branch and the other branch issue the same update.
	 */
	public void updateEstimateOffersInvoiceStatus(String strgbb, String doorname, String status)
	{
		ContentValues values = new ContentValues();
		String strworkOrder = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		if (status.equalsIgnoreCase("NO"))
		{
			values.put(COLUMN_INVOICED, status);
			db.update(TABLE_ESTIMATE_OFFER, values, COLUMN_GBBType + "=? AND " + COLUMN_WORKORDER_ID + "=? AND "
					+ COLUMN_DOORNAME + "=?", new String[] { strgbb, strworkOrder, doorname });
		}
		else
		{
			values.put(COLUMN_INVOICED, status);
			db.update(TABLE_ESTIMATE_OFFER, values, COLUMN_GBBType + "=? AND " + COLUMN_WORKORDER_ID + "=? AND "
					+ COLUMN_DOORNAME + "=?", new String[] { strgbb, strworkOrder, doorname });
		}
	}

	/**
	 * Returns offers for one door of the current work order whose Invoiced value equals status
	 * exactly, as a possibly empty list; the door argument is upper-cased first.
	 */
	public ArrayList<EstimateOffer> checkEstimateOfferSelectionStatus(String strDoorName, String status)
	{
		ArrayList<EstimateOffer> estimateOfferList = new ArrayList<EstimateOffer>();
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		String query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_DOORNAME + "=? AND "
				+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_INVOICED + "=?";
		Logger.debug("Best----------- " + query);
		Cursor cursor = selectQuery(query, new String[] { strDoorName.toUpperCase(), strwork, status });
		EstimateOffer model;
		if (cursor.moveToFirst())
		{
			do
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));
				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));

				int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
				if (isTax == Constants.DB_BOOLEAN_TRUE)
				{
					model.setTaxable(true);
				}
				else
				{
					model.setTaxable(false);
				}
				model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
				model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
				model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));

				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
				model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
				estimateOfferList.add(model);
			}
			while (cursor.moveToNext());
		}
		return estimateOfferList;
	}

	/**
	 * Same mapping as checkEstimateOfferSelectionStatus but across all doors of the current work
	 * order, filtering only on the Invoiced status.
	 */
	public ArrayList<EstimateOffer> getAllEstimateOffersSelectionStatus(String status)
	{

		ArrayList<EstimateOffer> estimateOfferList = new ArrayList<EstimateOffer>();
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		String query = null;
		query = "SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_WORKORDER_ID + "=? AND " + COLUMN_INVOICED
				+ "=?";
		Logger.debug("Best----------- " + query);
		Cursor cursor = selectQuery(query, new String[] { strwork, status });
		EstimateOffer model;
		if (cursor.moveToFirst())
		{
			do
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));
				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));

				int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
				if (isTax == Constants.DB_BOOLEAN_TRUE)
				{
					model.setTaxable(true);
				}
				else
				{
					model.setTaxable(false);
				}
				model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
				model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
				model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));

				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
				model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
				estimateOfferList.add(model);
			}
			while (cursor.moveToNext());
		}
		return estimateOfferList;
	}

	/**
	 * Takes the work order as an argument instead of the preference. Returns null only when no
	 * cursor comes back, otherwise a list, possibly empty.
	 */
	public List<EstimateHeader> getEstimateHeaderList(String strworkorder)
	{
		List<EstimateHeader> list = null;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " WHERE " + COLUMN_WORKORDER_ID + "=?",
				new String[] { strworkorder });
		if (cursor != null)
		{
			EstimateHeader model = null;
			list = new ArrayList<EstimateHeader>();
			// A fresh cursor sits before the first row, so a plain moveToNext loop visits each row
			// once without a separate moveToFirst.
			while (cursor.moveToNext())
			{
				model = new EstimateHeader();
				// Same positional mapping as getAllEstimateHeaders, so the same column-order rule
				// applies.
				model.setEstimate_ID(cursor.getString(0));
				model.setWorkOrder_ID(cursor.getString(1));
				model.setSalesTax_ID(cursor.getString(2));
				model.setSalesTax_Rate(Float.valueOf(cursor.getString(3)));
				model.setSalesTax_Name(cursor.getString(4));
				model.setDoorName(cursor.getString(5));
				model.setGBBOptionPicked(cursor.getString(6));
				model.setInvoiceId(cursor.getString(7));
				model.setInvoiceType(cursor.getString(8));
				model.setApiCallType(cursor.getString(9));
				list.add(model);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * Returns the first header matching the upper-cased door and the given work order, or null
	 * when none matches.
	 */
	public EstimateHeader getEstimateHeader(String strDoorName, String strWorkorder)
	{
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " WHERE " + COLUMN_DOORNAME
				+ "=? AND " + COLUMN_WORKORDER_ID + "=?", new String[] { strDoorName.toUpperCase(), strWorkorder });
		if (cursor != null)
		{
			EstimateHeader model;
			if (cursor.moveToFirst())
			{
				model = new EstimateHeader();
				model.setEstimate_ID(cursor.getString(0));
				model.setWorkOrder_ID(cursor.getString(1));
				model.setSalesTax_ID(cursor.getString(2));
				model.setSalesTax_Rate(Float.valueOf(cursor.getString(3)));
				model.setSalesTax_Name(cursor.getString(4));
				model.setDoorName(cursor.getString(5));
				model.setGBBOptionPicked(cursor.getString(6));
				model.setInvoiceId(cursor.getString(7));
				model.setInvoiceType(cursor.getString(8));
				model.setApiCallType(cursor.getString(9));
				return model;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Returns the first offer for one door of the current work order with the given Invoiced
	 * status, or null. Both branches run the same query with the same arguments, so
	 * isFilterRequired does not change the result.
	 */
	public EstimateOffer getSingleEstimateOffer(String strDoorName, String status, boolean isFilterRequired)
	{
		EstimateOffer model = null;
		String strwork = AppPreferences.getAppPreferences(context).getString("work_order_id", "");
		Cursor cursor;
		if (isFilterRequired)
		{
			cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_DOORNAME + "=? AND "
					+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_INVOICED + "=?", new String[] {
					strDoorName.toUpperCase(), strwork, status });
			if (cursor.moveToFirst())
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));

				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
				int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
				if (isTax == Constants.DB_BOOLEAN_TRUE)
				{
					model.setTaxable(true);
				}
				else
				{
					model.setTaxable(false);
				}
				model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
				model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
				model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
				model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
				return model;
			}
			cursor.close();
		}
		else
		{
			cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_DOORNAME + "=? AND "
					+ COLUMN_WORKORDER_ID + "=? AND " + COLUMN_INVOICED + "=?", new String[] {
					strDoorName.toUpperCase(), strwork, status });
			if (cursor.moveToFirst())
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));

				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
				int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
				if (isTax == Constants.DB_BOOLEAN_TRUE)
				{
					model.setTaxable(true);
				}
				else
				{
					model.setTaxable(false);
				}
				model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
				model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
				model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
				model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
				return model;
			}
			cursor.close();
		}
		return null;
	}

	/**
	 * Returns every offer of the given work order across all doors and tiers, in cursor order. The
	 * list is empty when the cursor is null or has no rows.
	 */
	public ArrayList<EstimateOffer> getAllEstimateoffersByWorkorder(String workorderid)
	{
		EstimateOffer model;
		ArrayList<EstimateOffer> estimateOfferList = new ArrayList<EstimateOffer>();
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_WORKORDER_ID + "=?",
				new String[] { workorderid });
		if (cursor != null && cursor.moveToFirst())
		{
			do
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				model.setQty(Long.parseLong(cursor.getString(cursor.getColumnIndex(COLUMN_QTY))));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));

				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
				int isTax = cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE));
				if (isTax == Constants.DB_BOOLEAN_TRUE)
				{
					model.setTaxable(true);
				}
				else
				{
					model.setTaxable(false);
				}
				model.setTaxPrice(Double.valueOf(cursor.getString(cursor.getColumnIndex(COLUMN_TAX_PRICE))));
				model.setMaxPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MAXPRICE)));
				model.setMinPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_MINPRICE)));
				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				model.setInvoiced(cursor.getString(cursor.getColumnIndex(COLUMN_INVOICED)));
				model.setPosition(cursor.getString(cursor.getColumnIndex(COLUMN_POSITION)));
				estimateOfferList.add(model);
			}
			while (cursor.moveToNext());
		}
		return estimateOfferList;
	}

	/**
	 * Returns offers for the given work order sorted by door, then by GBB tier, so each door's
	 * rows are grouped together. Only the fields up to Taxable and the door name are set here; tax
	 * price, max and min price, invoiced and position are not read.
	 */
	public List<EstimateOffer> getEstimateOfferByWorkorder(String workderId)
	{
		List<EstimateOffer> list = null;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " WHERE " + COLUMN_WORKORDER_ID
				+ " = ? ORDER BY " + COLUMN_DOORNAME + ", " + COLUMN_GBBType, new String[] { workderId });
		if (cursor != null)
		{
			EstimateOffer model;
			list = new ArrayList<EstimateOffer>();
			while (cursor.moveToNext())
			{
				model = new EstimateOffer();
				model.setStrUUID(cursor.getString(cursor.getColumnIndex(COLUMN_UUID)));
				model.setEstimateID(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_ID)));
				model.setgBBType(cursor.getString(cursor.getColumnIndex(COLUMN_GBBType)));
				model.setWorkOrderID(cursor.getString(cursor.getColumnIndex(COLUMN_WORKORDER_ID)));
				model.setCustomerID(cursor.getString(cursor.getColumnIndex(COLUMN_CUSTOMER_ID)));
				model.setLocationID(cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION_ID)));
				model.setTechID(cursor.getString(cursor.getColumnIndex(COLUMN_TECH_ID)));
				model.setEstimateDate(cursor.getString(cursor.getColumnIndex(COLUMN_ESTIMATE_DATE)));
				model.setInventoryID(cursor.getString(cursor.getColumnIndex(COLUMN_INVENTORY_ID)));
				model.setsKU(cursor.getString(cursor.getColumnIndex(COLUMN_SKU)));
				model.setName(cursor.getString(cursor.getColumnIndex(COLUMN_NAME)));
				model.setDetails(cursor.getString(cursor.getColumnIndex(COLUMN_DETAILS)));
				// Qty is read with getLong here instead of parsing the string as the other offer
				// readers do.
				model.setQty(cursor.getLong(cursor.getColumnIndex(COLUMN_QTY)));
				model.setId(cursor.getString(cursor.getColumnIndex(COLUMN_QTY_ID)));
				model.setUnitPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_UNITPRICE)));
				model.setExtPrice(cursor.getDouble(cursor.getColumnIndex(COLUMN_EXTPRICE)));
				// Only a stored 1 counts as taxable, as in the other readers.
				model.setTaxable(cursor.getInt(cursor.getColumnIndex(COLUMN_TAXABLE)) == Constants.DB_BOOLEAN_TRUE);
				model.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_DOORNAME)));
				list.add(model);
			}
			cursor.close();
		}

		return list;
	}

	/**
	 * Builds a SalesTaxGroup from the first header row of the work order, or returns null when
	 * there is none. If a work order has several doors, only one header's tax id, name and rate
	 * are used.
	 */
	public SalesTaxGroup getSalesTaxGroupByWorkorder(String workerId)
	{
		SalesTaxGroup group = null;
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " Where " + COLUMN_WORKORDER_ID + "=?",
				new String[] { workerId });
		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				group = new SalesTaxGroup();
				group.setId(cursor.getString(cursor.getColumnIndex(COLUMN_SALESTAX_ID)));
				group.setName(cursor.getString(cursor.getColumnIndex(COLUMN_SALESTAX_NAME)));
				// The rate is passed on as the stored text, not parsed to a number as the header
				// readers do.
				group.setRate(cursor.getString(cursor.getColumnIndex(COLUMN_SALESTAX_RATE)));
			}
			cursor.close();
		}
		return group;

	}

	/**
	 * Records the picked GBB tier on the header for one door and work order; the door name is
	 * matched as passed.
	 */
	public void updateEstimateHeaderWithGBBType(String strworwkOrderId, String strdoorname, String gbbOptionPicked)
	{
		ContentValues values = new ContentValues();
		values.put(COLUMN_GBBOPTIONPICKED, gbbOptionPicked);
		db.update(TABLE_ESTIMATE_HEADER, values, COLUMN_DOORNAME + "=? AND " + COLUMN_WORKORDER_ID + "=?",
				new String[] { strdoorname, strworwkOrderId });
	}

	/* check if open invoice id is already created or not */
	public boolean isOpenInvoiceIdExistForDoor(String strOpenInvoiceId, String strDoorName)
	{
		// Matches on invoice id and door only, not on work order, so the same invoice id and door
		// under any work order counts as existing.
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_HEADER + " where " + COLUMN_INVOICE_ID
				+ "=? AND " + COLUMN_DOORNAME + "=?", new String[] { strOpenInvoiceId, strDoorName });
		boolean flag = false;
		if (cursor != null)
		{
			flag = cursor.moveToFirst();
			cursor.close();
		}
		return flag;
	}

	/**
	 * Copies the model's tax price onto every offer of its GBB tier, work order and door. It does
	 * this only when the model and its sales-tax value are non-null and that value is not the
	 * string "0".
	 */
	public void updateOpenInvoiceEstimateOffer(EstimateOffer model)
	{
		if (model != null && model.getSalesTax() != null && !model.getSalesTax().equals("0"))
		{
			ContentValues values = new ContentValues();
			values.put(COLUMN_TAX_PRICE, model.getTaxPrice());
			// Goes through the inherited update helper rather than db.update, with the tier, work
			// order and door taken from the model.
			update(TABLE_ESTIMATE_OFFER, values, COLUMN_GBBType + "=? AND " + COLUMN_WORKORDER_ID + "=? AND "
					+ COLUMN_DOORNAME + "=?",
					new String[] { model.getgBBType(), model.getWorkOrderID(), model.getDoorName() });
		}
	}

	/* check if offer already exists for the work order and door */
	public boolean isEstimateOfferExist(EstimateOffer offer)
	{
		boolean isExist = false;
		// An offer counts as present when work order, Qty_ID (the model's id) and door all match;
		// tier is not part of the check.
		Cursor cursor = selectQuery("SELECT * FROM " + TABLE_ESTIMATE_OFFER + " Where " + COLUMN_WORKORDER_ID + "=? AND "
				+ COLUMN_QTY_ID + "=? AND " + COLUMN_DOORNAME + "=?", new String[] { offer.getWorkOrderID(),
				offer.getId(), offer.getDoorName() });
		if (cursor != null)
		{
			isExist = cursor.moveToFirst();
			cursor.close();
		}
		return isExist;
	}

	// get maximum position for the inserted record, -1 when the door has no offers
	public int getMaxPosition(String workorderid, String doorName)
	{
		int maxPosition = -1;
		int qty = 0;
		// One query returns both the highest Position and the row count for the door. Example:
		// positions 0, 1 and 4 give Qty 3 and Position 4, so 4 is returned.
		Cursor cursor = selectQuery("SELECT MAX(" + COLUMN_POSITION + ") AS " + COLUMN_POSITION + ",COUNT(*) AS Qty FROM " + TABLE_ESTIMATE_OFFER + " Where " + COLUMN_WORKORDER_ID
				+ "=? AND " + COLUMN_DOORNAME + "=?", new String[] { workorderid, doorName });

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				qty = cursor.getInt(cursor.getColumnIndex("Qty"));
				// MAX over no rows yields NULL; checking the count first keeps the -1 default
				// instead of reading that NULL as a number.
				if (qty > 0)
				{
					maxPosition = cursor.getInt(cursor.getColumnIndex(COLUMN_POSITION));
					Logger.debug("maxPosition" + maxPosition);
				}

			}
			cursor.close();
		}
		return maxPosition;
	}
}
