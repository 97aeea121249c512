package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.SalesTaxGroup;

import java.util.ArrayList;

/**
 * Data access for sales tax groups, read by position as Id, Name, Rate, Location_Id.
 */
public class SalesTaxGroupDao extends AbstractDao {
    private static final String COLUMN_ID = "Id";
    private static final String COLUMN_NAME = "Name";
    private static final String COLUMN_RATE = "Rate";
    private static final String COLUMN_LOCATION_ID = "Location_Id";

    public static final String TABLE_SALES_TAX_GROUP = "SalesTaxGroups";

    public SalesTaxGroupDao(Context context) {
        mDBHelper = DbHelper.sharedDbHelper();
    }

    //======================Insert Sales Tax Group In DB========================

    /**
     * Insert Sales Information In DB
     */
    public void insertSalesTaxGroup(SalesTaxGroup salesTaxGroup) {
        String insertSQL = "INSERT INTO " + TABLE_SALES_TAX_GROUP + "(" + COLUMN_ID + "," + COLUMN_NAME + "," + COLUMN_RATE + "," + COLUMN_LOCATION_ID + ")"
                + " VALUES(?,?,?,?)";
        // Names are stored in upper case here, so lookups by name must use the upper-case form;
        // getName() must be non-null.
        Object[] mSalesArray = {salesTaxGroup.getId(), salesTaxGroup.getName().toUpperCase(),
                salesTaxGroup.getRate(), salesTaxGroup.getLocationId()};
        Query(insertSQL, mSalesArray);
    }

    //======================Update Sales Tax Group Information In DB========================

    /**
     * Update Sales Tax Information In DB
     */
    public void updateSalesTaxGroup(SalesTaxGroup salesTaxGroup, String LocationId) {
        ContentValues salesTaxValues = new ContentValues();
        salesTaxValues.put(COLUMN_ID, salesTaxGroup.getId());
        // As on insert, the name is stored in upper case, so a later name lookup
        // finds it.
        salesTaxValues.put(COLUMN_NAME, salesTaxGroup.getName() == null ? null : salesTaxGroup.getName().toUpperCase());
        salesTaxValues.put(COLUMN_RATE, salesTaxGroup.getRate());
        salesTaxValues.put(COLUMN_LOCATION_ID, LocationId);
        // The row is matched on location and id together; the id is written back unchanged.
        String whereClause = COLUMN_LOCATION_ID + "=? AND " + COLUMN_ID + "=?";
        String whereArg[] = {LocationId, salesTaxGroup.getId()};
        db.update(TABLE_SALES_TAX_GROUP, salesTaxValues, whereClause, whereArg);
    }
    //======================Get All Sales Tax Groups From DB========================

    /**
     * Get all sales tax groups information From DB
     *
     * @param locationId
     * @return List OF salesTaxGroups
     */
    public ArrayList<SalesTaxGroup> getAllSalesTaxGroup(String locationId) {
        ArrayList<SalesTaxGroup> salesTaxGroups = new ArrayList<>();
        SalesTaxGroup salesTaxGroup;
        String[] args = {locationId};
        // Rows are sorted by name, and the columns are read by index, which assumes the table's
        // column order is Id, Name, Rate, Location_Id.
        String selectQuery = "SELECT * FROM " + TABLE_SALES_TAX_GROUP + " WHERE " + COLUMN_LOCATION_ID + "=?" + " ORDER BY " + COLUMN_NAME;
        Cursor cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    salesTaxGroup = new SalesTaxGroup();
                    // Index 0..3 must match the table's column order; reordering columns breaks
                    // these reads.
                    salesTaxGroup.setId(cursor.getString(0));
                    salesTaxGroup.setName(cursor.getString(1));
                    salesTaxGroup.setRate(cursor.getString(2));
                    salesTaxGroup.setLocationId(cursor.getString(3));
                    salesTaxGroups.add(salesTaxGroup);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return salesTaxGroups;
    }

    //======================Get Sales Tax Group By Name From DB========================

    /**
     * Get Sales Tax Information From DB
     */
    public SalesTaxGroup getSalesTaxGroup(String Name) {
        // The name comparison is exact and case-sensitive, with no location filter, so the first
        // match from any location is returned.
        String selectSQl = "SELECT * FROM " + TABLE_SALES_TAX_GROUP + " where " + COLUMN_NAME + "=?";
        SalesTaxGroup salesTaxGroup = null;
        Cursor cursor = selectQuery(selectSQl, new String[]{String.valueOf(Name)});
        // The cursor is not null-checked, so a failed query throws here.
        if (cursor.moveToFirst()) {
            salesTaxGroup = new SalesTaxGroup();
            salesTaxGroup.setId(cursor.getString(0));
            salesTaxGroup.setName(cursor.getString(1));
            salesTaxGroup.setRate(cursor.getString(2));
            salesTaxGroup.setLocationId(cursor.getString(3));
        }
        cursor.close();
        return salesTaxGroup;
    }

    /**
     * Get Sales Tax Information From DB
     */
    public SalesTaxGroup getSalesTaxGroup(int Id) {
        // The id is put into the SQL as a quoted text literal, so it is compared as text against
        // the stored Id.
        String selectSQl = "SELECT * FROM " + TABLE_SALES_TAX_GROUP + " where " + COLUMN_ID + "='" + Id + "'";
        SalesTaxGroup salesTaxGroup = null;
        Cursor cursor = selectQuery(selectSQl, null);
        if (cursor.moveToFirst()) {
            salesTaxGroup = new SalesTaxGroup();
            salesTaxGroup.setId(cursor.getString(0));
            salesTaxGroup.setName(cursor.getString(1));
            salesTaxGroup.setRate(cursor.getString(2));
            salesTaxGroup.setLocationId(cursor.getString(3));
        }
        cursor.close();
        return salesTaxGroup;
    }

    //======================Get the Sales Tax Group ID Exist in DB========================

    /**
     * Check whether sales tax group id exist in db or not
     */
    public boolean isSalesTaxGroupIdExist(String id) {
        boolean isSalesTaxExist = false;
        // The match is on id only, so any location's row counts as existing.
        String selectQuery = "SELECT * FROM " + TABLE_SALES_TAX_GROUP + " WHERE " + COLUMN_ID + "=?";
        String args[] = {id};
        Cursor cursor = selectQuery(selectQuery, args);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                isSalesTaxExist = true;
            }
            cursor.close();
        }
        return isSalesTaxExist;
    }
}
