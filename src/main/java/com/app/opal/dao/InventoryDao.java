/*
 * Stores and reads the inventory catalogue (categories, items, packages, package quantities and
 * item option links) in local tables through the query, insert and delete helpers inherited from
 * AbstractDao. Insert methods bind model getters in order to hand-written SQL. Read methods walk a
 * Cursor row by row and rebuild model objects, reading columns either by position or by name.
 * Packages and items are linked through Quantity rows: getAllPackageOptions loads each package's
 * quantities via getQuantities, and getItemsUsingPackage turns such a quantity list into priced
 * items. deleteInventory empties all five tables that these methods read and write.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.app.opal.models.AvailableOptionModel;
import com.app.opal.models.DoorModel;
import com.app.opal.models.Item;
import com.app.opal.models.ItemCategory;
import com.app.opal.models.OptionModel;
import com.app.opal.models.Package;
import com.app.opal.models.Quantity;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;

import java.util.ArrayList;

/**
 * Inventory DAO class contains CRUD operations
 */

public class InventoryDao extends AbstractDao {

    // CATEGORY table columns
    private static final String COLUMN_CATEGORY_NAME = "Name";
    private static final String COLUMN_CATEGORY_POSITION = "Position";
    private static final String COLUMN_CATEGORY_LOCATION_ID = "LocationID";

    // ITEM Table columns
    private static final String COLUMN_ITEM_ID = "Id";
    /**
     * Id and Name are used both to build SQL and to look up cursor columns by name, so they must
     * match the Item table's column names exactly.
     */
    private static final String COLUMN_ITEM_NAME = "Name";
    private static final String COLUMN_ITEM_DESC = "Desc";
    private static final String COLUMN_ITEM_TAXABLE = "Taxable";
    private static final String COLUMN_ITEM_SELLINGPRICE = "SellingPrice";
    private static final String COLUMN_ITEM_MAXPRICE = "MaxPrice";
    private static final String COLUMN_ITEM_MINPRICE = "MinPrice";
    private static final String COLUMN_ITEM_POSITION = "Position";
    private static final String COLUMN_ITEM_CURRENTEMPLOYEETOTAL = "CurrentEmployeeTotal";
    private static final String COLUMN_ITEM_CATEGORYPOSITIONID = "CategoryPositionID";
    private static final String COLUMN_ITEM_SERIAL_NUMBER_TRACKING = "SerailNubmberTracking";


    // PACKAGE table columns
    private static final String COLUMN_PACKAGE_NAME = "Name";
    private static final String COLUMN_PACKAGE_LOCATION_ID = "LocationID";


    // QUANTITY table columns
    private static final String COLUMN_QUANTITY_ITEMID = "ItemID";
    private static final String COLUMN_QUANTITY_COUNT = "Count";
    private static final String COLUMN_QUANTITY_RATE = "Rate";
    private static final String COLUMN_QUANTITY_PACKAGEID = "packageID";
    private static final String COLUMN_QUANTITY_DESCRIPTION = "Description";


    // AVAILABLE OPTIONS table columns
    private static final String COLUMN_OPTION_ITEM_ID = "Option_Item_ID";
    private static final String COLUMN_OPTION_TYPE = "Option_Type";
    private static final String COLUMN_ITEMID = "Item_ID";

    /**
     * Used only by getItem, to read the selected item id from app preferences.
     */
    Context context;

    public InventoryDao(Context context) {
        super();
        // Points the inherited mDBHelper at the instance returned by DbHelper.sharedDbHelper(),
        // the same way InvoiceDao does.
        mDBHelper = DbHelper.sharedDbHelper();
        this.context = context;
    }



    /**
     * InsertItemCategory method used for insert itemcategory into db
     *
     * @param itemCategory
     */
    public void insertItemCategory(ItemCategory itemCategory) {
        String insertItemQuery = "INSERT INTO ItemCategory(Name,Position,LocationID) VALUES(?,?,?)";
        // Values are bound in the same order as the column list: name, position, location id.
        Object[] itemCategoryVal = {itemCategory.getName(), itemCategory.getPosition(), itemCategory.getLocationId()};
        Query(insertItemQuery, itemCategoryVal);
    }

    /**
     * InsertItem method used for insert item into db
     *
     * @param item
     * @param locationId
     */
    public void insertItem(Item item, String locationId) {
        String insertItemQuery = "INSERT INTO Item(Id,Name,Desc,Taxable,SellingPrice,MaxPrice,MinPrice,Position,CurrentEmployeeTotal,CategoryPositionID,SerailNubmberTracking,LocationID) VALUES(?,?,?,?,?,?,?,?,?,?,?,?)";
        // The twelve values follow the column list order, and the location comes from the argument
        // rather than from the Item model. Readers treat Taxable as true only when its text equals
        // "1", so the bound boolean must end up stored that way.
        Object[] itemVal = {item.getId(), item.getName(), item.getDesc(), item.isTaxable(), item.getSellingPrice(), item.getMaxPrice(),
                item.getMinPrice(), item.getPosition(), item.getCurrentEmployeeTotal(), item.getCategoryPositionID(), item.getSerialNumberTracking(), locationId};
        Query(insertItemQuery, itemVal);
    }

    /**
     * InsertPackage method used for insert package into db
     *
     * @param pack
     */
    public long insertPackage(Package pack) {
        // Unlike the other inserts, this one goes through ContentValues and the inherited insert,
        // whose result is returned to the caller. Only the name and location id are set.
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_PACKAGE_NAME, pack.getName());
        cv.put(COLUMN_PACKAGE_LOCATION_ID, pack.getLocationId());
        return insert("Package", cv);
    }

    /**
     * InsertQuantity method used for insert quantity into db
     *
     * @param quantity
     */
    public void insertQuantity(Quantity quantity) {
        String insertQuantityQuery = "INSERT INTO Quantity(ItemID,Count,Rate,packageID,Description) VALUES(?,?,?,?,?)";
        // Bound in column order: item id, count, rate, package id, description.
        Object[] quatnityVal = {quantity.getItemID(), quantity.getCount(), quantity.getRate(), quantity.getPackageID(), quantity.getDesc()};
        Query(insertQuantityQuery, quatnityVal);
    }

    /**
     * getAllCategory method used for get all category from db
     *
     * @return categoryList (ArrayList)
     */
    public ArrayList<ItemCategory> getAllCategoryItem(String locationId) {
        String query = "SELECT * FROM ItemCategory";
        String[] args = null;
        // A null locationId drops the filter and returns categories for every location. An empty
        // string is not treated as null and filters on LocationID = ''.
        if (locationId != null) {
            query += " WHERE LocationID=?";
            args = new String[1];
            args[0] = locationId;
        }


        Cursor cursor = selectQuery(query, args);
        // Stays null if selectQuery returns no cursor, while no matching rows gives an empty list,
        // so callers must handle both cases.
        ArrayList<ItemCategory> categoryList = null;
        if (cursor != null) {
            categoryList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    ItemCategory itemCat = new ItemCategory();
                    // Columns are read by position, so the table's first three columns must be
                    // Name, Position and LocationID, in that order.
                    itemCat.setName(cursor.getString(0));
                    itemCat.setPosition(cursor.getString(1));
                    itemCat.setLocationId(cursor.getString(2));

                    // Adding category to list
                    categoryList.add(itemCat);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return categoryList;
    }

    /**
     * getAllItems method used for get all items list based on categoryPositionID from db
     *
     * @return itemList (ArrayList)
     */
    public ArrayList<Item> getAllItems(String categoryPositionID, String locationId) {
        ArrayList<Item> itemList = new ArrayList<>();
        // A null or empty category returns an empty list without querying. locationId is bound as
        // given.
        if (categoryPositionID != null && !categoryPositionID.equals("")) {
            String query = "SELECT * FROM Item WHERE CategoryPositionID =? AND LocationID=?";
            Cursor cursor = selectQuery(query, new String[]{categoryPositionID, locationId});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        Item item = new Item();
                        item.setId(cursor.getString(0));
                        item.setName(cursor.getString(1));
                        item.setDesc(cursor.getString(2));
                        // Any Taxable text other than "1" (ignoring case) counts as not taxable,
                        // so "0" and "true" both give false.
                        if (cursor.getString(3).equalsIgnoreCase("1")) {
                            item.setTaxable(true);
                        } else {
                            item.setTaxable(false);
                        }
                        double sellingPrice = cursor.getDouble(4);
                        // Placeholder price stored for items without a selling price
                        if (sellingPrice == Constants.INVALID_VALUE) {
                            // Only this method maps the marker to 0.0; getItem and getItemById
                            // pass the stored selling price through unchanged.
                            sellingPrice = 0.0;
                        }
                        item.setSellingPrice(sellingPrice);
                        item.setMaxPrice(cursor.getDouble(5));
                        item.setMinPrice(cursor.getDouble(6));
                        item.setPosition(cursor.getString(7));
                        // Employee total and category position are read as text and parsed, so a
                        // non-numeric value throws NumberFormatException out of the method.
                        item.setCurrentEmployeeTotal(Integer.parseInt(cursor.getString(8)));
                        item.setCategoryPositionID(Integer.parseInt(cursor.getString(9)));
                        itemList.add(item);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        }
        return itemList;
    }

    /**
     * getItemUsingPackage method used for get item list for the quantities of a package
     *
     * @param quantityList
     * @return itemList (ArrayList)
     */
    public ArrayList<Item> getItemsUsingPackage(ArrayList<Quantity> quantityList) {
        // Runs one lookup per quantity and skips quantities whose ItemID has no Item row. For
        // example, three quantities with one unknown id give two items.
        ArrayList<Item> itemList = new ArrayList<>();
        for (Quantity quantity : quantityList) {
            String query = "SELECT * FROM Item WHERE Id = ?";
            Cursor cursor = selectQuery(query, new String[]{String.valueOf(quantity.getItemID())});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    Item item = new Item();
                    item.setId(cursor.getString(0));
                    item.setName(cursor.getString(1));
                    // Description, quantity and selling price come from the Quantity row, not the
                    // Item row, so the package's own text and rate replace the catalogue values.
                    item.setDesc(quantity.getDesc());
                    if (cursor.getString(3).equalsIgnoreCase("1")) {
                        item.setTaxable(true);
                    } else {
                        item.setTaxable(false);
                    }
                    item.setQuantity(quantity.getCount());
                    item.setSellingPrice(quantity.getRate());
                    item.setMaxPrice(cursor.getDouble(5));
                    item.setMinPrice(cursor.getDouble(6));
                    item.setPosition(cursor.getString(7));
                    item.setCurrentEmployeeTotal(Integer.parseInt(cursor.getString(8)));
                    item.setCategoryPositionID(Integer.parseInt(cursor.getString(9)));
                    itemList.add(item);
                }
                cursor.close();
            }
        }
        return itemList;
    }

    /**
     * getItem method used for get single item from db
     *
     * @return item
     */
    public Item getItem() {

        // The id comes from the selectedItem preference. When it is unset, it defaults to empty
        // and the method returns null without querying.
        String itemId = AppPreferences.getAppPreferences(context).getString("selectedItem", "");
        Item item = null;
        if (itemId != null && !itemId.equals("")) {
            String query = "SELECT * FROM Item WHERE Id = ?";
            Cursor cursor = selectQuery(query, new String[]{itemId});

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    item = new Item();
                    item.setId(cursor.getString(0));
                    item.setName(cursor.getString(1));
                    item.setDesc(cursor.getString(2));
                    if (cursor.getString(3).equalsIgnoreCase("1")) {
                        item.setTaxable(true);
                    } else {
                        item.setTaxable(false);
                    }
                    item.setSellingPrice(cursor.getDouble(4));
                    item.setMaxPrice(cursor.getDouble(5));
                    item.setMinPrice(cursor.getDouble(6));
                    item.setPosition(cursor.getString(7));
                    item.setCurrentEmployeeTotal(Integer.parseInt(cursor.getString(8)));
                    item.setCategoryPositionID(Integer.parseInt(cursor.getString(9)));
                }
                cursor.close();
            }
        }
        return item;
    }

    /**
     * getItemById method used for get single item from db
     *
     * @param itemId
     * @return
     */
    public Item getItemById(String itemId) {


        String query = "SELECT * FROM Item WHERE Id = ?";
        Item item = null;
        // String.valueOf turns a null id into the text "null", so a null argument returns null
        // unless some Item has that literal id.
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(itemId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                item = new Item();
                item.setId(cursor.getString(0));
                item.setName(cursor.getString(1));
                item.setDesc(cursor.getString(2));
                if (cursor.getString(3).equalsIgnoreCase("1")) {
                    item.setTaxable(true);
                } else {
                    item.setTaxable(false);
                }
                item.setSellingPrice(cursor.getDouble(4));
                item.setMaxPrice(cursor.getDouble(5));
                item.setMinPrice(cursor.getDouble(6));
                item.setPosition(cursor.getString(7));
                item.setCurrentEmployeeTotal(Integer.parseInt(cursor.getString(8)));
                item.setCategoryPositionID(Integer.parseInt(cursor.getString(9)));
            }
            cursor.close();
        }

        return item;
    }

    /**
     * getAllPackageOptions method used for get all packages with their quantities from db
     *
     * @return packageOptionList (ArrayList)
     */
    public ArrayList<Package> getAllPackageOptions(String locationId) {
        String query = "SELECT * FROM Package";
        String[] args = null;
        // A null locationId returns packages from every location, as in getAllCategoryItem.
        if (locationId != null) {
            query += " WHERE LocationID=?";
            args = new String[1];
            args[0] = locationId;
        }
        Cursor cursor = selectQuery(query, args);
        // Null when there is no cursor, an empty list when there are no rows.
        ArrayList<Package> packageOptionList = null;
        if (cursor != null) {
            packageOptionList = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    Package packageModel = new Package();
                    // Position 0 is read as the name and position 1 as the id, and that id keys
                    // the Quantity lookup, so the Package table's column order must match.
                    packageModel.setName(cursor.getString(0));
                    packageModel.setId(cursor.getString(1));
                    // Issues a separate Quantity query for each package while this cursor is still
                    // open, so N packages cost N+1 queries.
                    ArrayList<Quantity> quantityList = getQuantities(cursor.getString(1));
                    packageModel.setQuantitys(quantityList);
                    // Adding package to list
                    packageOptionList.add(packageModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return packageOptionList;
    }

    /**
     * getQuantities method used for get quantity list from db
     *
     * @return quantityList (ArrayList)
     */
    public ArrayList<Quantity> getQuantities(String packageId) {
        ArrayList<Quantity> quantityList = new ArrayList<>();
        String query = "SELECT * FROM Quantity where packageID=?";
        // As in getItemById, a null packageId is bound as the text "null".
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(packageId)});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    Quantity quantity = new Quantity();
                    quantity.setItemID(cursor.getString(0));
                    quantity.setCount(cursor.getInt(1));
                    quantity.setRate(cursor.getDouble(2));
                    // packageID is parsed from text as a long, so a non-numeric value throws
                    // NumberFormatException. Description is found by column name, while the other
                    // fields rely on positions ItemID, Count, Rate, packageID.
                    quantity.setPackageID(Long.valueOf(cursor.getString(3)));
                    quantity.setDesc(cursor.getString(cursor.getColumnIndex(COLUMN_QUANTITY_DESCRIPTION)));
                    quantityList.add(quantity);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return quantityList;
    }

    /**
     * getItemName method used for get item name using itemId from db
     *
     * @param itemId
     * @return (String)
     */
    public String getItemName(String itemId) {
        // Selects only the Name column and returns null when no Item has this id.
        String query = "SELECT " + COLUMN_ITEM_NAME + " FROM Item where " + COLUMN_ITEM_ID + "=?";
        Cursor cursor = selectQuery(query, new String[]{itemId});
        String itemName = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                itemName = cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME));
            }
            cursor.close();
        }
        return itemName;
    }

    /**
     * DeleteInventory method used for delete records from db
     */
    public void deleteInventory() {
        // Deletes every row of each table, with no location scope.
        delete("ItemCategory", null, null);
        delete("Item", null, null);
        delete("Package", null, null);
        delete("Quantity", null, null);
        delete("AvailableOptions", null, null);
    }

    public void insertAvailableOptionsInDB(AvailableOptionModel availableOptionModel) {
        ArrayList<OptionModel> optionList = new ArrayList<>();
        optionList = availableOptionModel.getOptionList();
        // A null or empty option list inserts nothing. Otherwise each option is written as its own
        // row through a separate Query call.
        if (optionList != null && optionList.size() > 0) {
            String insertInvoiceOption = "INSERT INTO AvailableOptions(Option_Item_ID,Option_Type,Item_ID) VALUES(?,?,?)";
            for (OptionModel optionModel : optionList) {
                Object[] invoiceVal = {optionModel.getOptionItemId(), optionModel.getOptionType(), optionModel.getItemId()};
                Query(insertInvoiceOption, invoiceVal);
            }

        }
    }


    /**
     * Method used for get the simple door gallery list
     *
     * @return
     */
    public ArrayList<DoorModel> getDoorGalleryList() {
        // Joins Item to AvailableOptions on Item_ID, so only items that own at least one option
        // appear. DISTINCT collapses an item with, say, three option rows into one entry.
        String query = "SELECT  DISTINCT  NAME," + COLUMN_ITEM_ID + " FROM Item,AvailableOptions WHERE  Item." + COLUMN_ITEM_ID + " = AvailableOptions." + COLUMN_ITEMID;
        Cursor cursor = selectQuery(query, null);
        // Never null; empty when the cursor is missing or there are no rows.
        ArrayList<DoorModel> doorDetails = new ArrayList<>();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    DoorModel doorModel = new DoorModel();
                    doorModel.setId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                    doorModel.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME)));
                    doorDetails.add(doorModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return doorDetails;
    }


    /**
     * Method used for get all available options for that selected model
     *
     * @return
     */
    public ArrayList<DoorModel> getDoorGalleryOptionsList(String id) {
        // Fetches the Item row of each option (joined on Option_Item_ID) for the given model id
        // and excludes option type 1. Because the WHERE clause tests AvailableOptions columns,
        // Item rows without a matching option never appear despite the LEFT JOIN.
        String query = " SELECT Item." + COLUMN_ITEM_NAME + ", AvailableOptions." + COLUMN_OPTION_TYPE + ",AvailableOptions." + COLUMN_OPTION_ITEM_ID +
                " FROM Item LEFT JOIN AvailableOptions ON Item." + COLUMN_ITEM_ID + " = AvailableOptions." + COLUMN_OPTION_ITEM_ID +
                " WHERE AvailableOptions.Item_Id=?  AND AvailableOptions." + COLUMN_OPTION_TYPE + " NOT IN(1); ";
        // Null when there is no cursor, an empty list when there are no rows.
        ArrayList<DoorModel> optionModel = null;
        Cursor cursor = selectQuery(query, new String[]{String.valueOf(id)});
        if (cursor != null) {
            optionModel = new ArrayList<>();
            if (cursor.moveToFirst()) {
                do {
                    DoorModel doorModel = new DoorModel();
                    doorModel.setDoorName(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_NAME)));
                    doorModel.setOptionType(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION_TYPE)));
                    // The id set here is the option's item id, not the model id passed in.
                    doorModel.setId(cursor.getString(cursor.getColumnIndex(COLUMN_OPTION_ITEM_ID)));
                    optionModel.add(doorModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return optionModel;
    }


}
