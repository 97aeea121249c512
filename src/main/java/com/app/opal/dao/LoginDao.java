/*
 * Stores one login record and a gallery of door images in SQLite, on top of the query helpers
 * inherited from AbstractDao. Passwords pass through hashPassword on both insert and update, so
 * the Login table holds only a salted PBKDF2 string and getLastLogin hands that string back, not
 * the typed password. Gallery rows start as "Failure" with a fail count of zero. The retry query
 * then picks them up, and updateDoorGalleryPath records the outcome of each download attempt.
 * Every read maps each cursor row onto an ImageDetailModel, closes the cursor, and yields null or
 * an empty list when nothing matches.
 */
package com.app.opal.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.app.opal.models.ImageDetailModel;
import com.app.opal.models.User;
import com.app.opal.utils.Logger;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Dao class to perform Login related database operation
 *
 */

public class LoginDao extends AbstractDao {
    /**
     * User Table name
     */
    public static final String TABLE_LOGIN = "Login";
    /**
     * Image rows are keyed by Item_ID for lookups and updates, and filtered by Location_ID,
     * Download_Status and Fail_Count for listing.
     */
    public static final String TABLE_DOOR_GALLERY = "Door_Gallery";

    /**
     * User Table columns
     */
    private static final String COLUMN_USER_ID = "UserID";
    private static final String COLUMN_USER_PASSWORD = "UserPassword";
    private static final String COLUMN_USER_LAST_LOGGED_IN = "LastLoggedIn";
    private static final String COLUMN_LOCATION_ID = "Location_ID";
    private static final String COLUMN_ITEM_ID = "Item_ID";
    private static final String COLUMN_IMAGE_URL = "Image_Url";
    private static final String COLUMN_IMAGE_LOCAL_PATH = "Image_Local_Path";
    private static final String COLUMN_DOWNLOAD_STATUS = "Download_Status";
    private static final String COLUMN_FAIL_COUNT = "Fail_Count";
    /**
     * device context
     */
    private Context context;

    /**
     * c'tor to make connection with DB
     *
     * @param context application context
     */
    public LoginDao(Context context) {
        // Uses the shared helper instance, so every LoginDao works against the same database.
        mDBHelper = DbHelper.sharedDbHelper();
        this.context = context;
    }

    /**
     * Insert login detail into database
     *
     * @param user user to be inserted
     */
    public void insertLogin(User user) {
        // The password is hashed before binding, and the three values bind to the three
        // placeholders in column order.
        Query("INSERT INTO " + TABLE_LOGIN +
                        "(" + COLUMN_USER_ID + "," + COLUMN_USER_PASSWORD + ","
                        + COLUMN_USER_LAST_LOGGED_IN
                        + ")"
                        + " " + "VALUES" + "(?,?,?)",
                new Object[]{
                        user.getUsername(),
                        hashPassword(user.getPassword()),
                        user.getLastLoggedIn()
                });
    }

    /**
     * The stored form of a password: a random salt and the password's PBKDF2 hash, both Base64,
     * joined by ':'. The password itself is never written to the database.
     */
    private static String hashPassword(String password) {
        // Example: a 16-byte salt becomes 24 Base64 characters and the 256-bit (32-byte) key
        // becomes 44, so the stored value is 69 characters with ':' at index 24.
        try {
            byte[] salt = new byte[16];
            // A fresh salt on every call means hashing the same password twice gives different
            // strings, so stored values can't be compared to a new hash directly.
            new SecureRandom().nextBytes(salt);
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps line breaks out of the output, so the value stays a single line that
            // splits cleanly on ':'.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // Missing algorithm support surfaces as an unchecked exception, so callers of
            // insertLogin and updateUserInfo need no checked handling.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Matches on username only; the password plays no part in deciding existence.
     */
    public boolean isUserExist(User user) {
        boolean userExist = false;
        StringBuilder selectQuery = new StringBuilder();

        selectQuery.append("SELECT * FROM " + TABLE_LOGIN + " where " +
                COLUMN_USER_ID + "=?");

        String[] params = new String[]{user.getUsername()};

        Cursor cursor = selectQuery(selectQuery.toString(), params);

        if (cursor != null) {
            // moveToFirst is false for an empty result, so any matching row gives true and none
            // gives false; a null cursor also leaves the answer false.
            userExist = cursor.moveToFirst();
            cursor.close();
        }
        return userExist;
    }

    /**
     * Update user info to database
     *
     * @param user user to be updated
     */
    public int updateUserInfo(User user) {
        ContentValues values = new ContentValues();
        // Re-hashes with a new salt, so the stored string changes on every update even when the
        // password is the same.
        values.put(COLUMN_USER_PASSWORD, hashPassword(user.getPassword()));
        values.put(COLUMN_USER_LAST_LOGGED_IN, user.getLastLoggedIn());

        //Where clause
        String[] args = new String[]{user.getUsername()};

        // Returns the number of rows changed, which is 0 when no row has this username; no row is
        // inserted in that case.
        int rowsUpdated = db.update(TABLE_LOGIN, values, COLUMN_USER_ID + "=?", args);

        return rowsUpdated;
    }


    /**
     * Get last loggged in user. Assuming login table has only 1 record
     *
     * @return first user stored in the login table
     */
    public User getLastLogin() {
        User user = null;
        StringBuilder select = new StringBuilder();

        select.append("SELECT * FROM " + TABLE_LOGIN);
        // With no ORDER BY, the row returned is whichever SQLite yields first.
        Cursor cursor = selectQuery(select.toString(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                user = new User();
                user.setUsername(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
                // This is the stored salt:hash string, not the original password.
                user.setPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
            }
            cursor.close();
        }

        // Null when the table is empty or the cursor is null.
        return user;
    }


    /**
     * Empty the Login Table
     */
    public void deleteLastLogin() {
        // A null where clause deletes every row, and the count removed is logged.
        int rowsDeleted = db.delete(TABLE_LOGIN, null, null);
        Logger.debug("rowsDeleted>>>>>>>>>>>" + rowsDeleted);

    }

    /**
     * Save the door gallery images into Door_Gallery
     *
     * @param imageDetailModel image object to be insrted
     */
    public void insertDoorGallery(ImageDetailModel imageDetailModel, String locationId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_LOCATION_ID, locationId);
        contentValues.put(COLUMN_ITEM_ID, imageDetailModel.getItemId());
        contentValues.put(COLUMN_IMAGE_URL, imageDetailModel.getImageUrl());
        contentValues.put(COLUMN_IMAGE_LOCAL_PATH, imageDetailModel.getImageLocalPath());
        // New rows are marked as failed so they qualify for the retry query until a later update
        // changes their status.
        contentValues.put(COLUMN_DOWNLOAD_STATUS,
                "Failure");
        // Starting at 0 places the row within the IN(0,1,2) window of
        // getGalleryImageListWithFailureFromDB.
        contentValues.put(COLUMN_FAIL_COUNT, 0);

        // Location_ID is written here, but the list readers don't copy it back into the model.
        insert(TABLE_DOOR_GALLERY, contentValues);
    }

    /**
     * Get the list of DoorGallery image as per location id
     *
     * @param currentLocationId
     * @return list of DoorGallery Image as per location id
     */
    public ArrayList<ImageDetailModel> getGalleryImageListFromDB(String currentLocationId) {

        // The list is returned empty rather than null when nothing matches.
        ArrayList<ImageDetailModel> imageDetailModels = new ArrayList<ImageDetailModel>();

        StringBuilder select = new StringBuilder();

        /** build the query **/
        select.append("SELECT * FROM " + TABLE_DOOR_GALLERY +
                " WHERE " + COLUMN_LOCATION_ID + "=?");

        String[] args = new String[]{currentLocationId};

        // Only rows saved with exactly this location id are returned.
        Cursor cursor = selectQuery(select.toString(), args);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ImageDetailModel imageDetailModel = new ImageDetailModel();
                    imageDetailModel.setItemId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                    imageDetailModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                    imageDetailModel.setImageLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
                    imageDetailModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                    imageDetailModel.setFailCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FAIL_COUNT)));
                    imageDetailModels.add(imageDetailModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        // Contains one model per matching row, in cursor order.
        return imageDetailModels;
    }

    /**
     * Get the list of DoorGallery image for all locations
     *
     * @return list of DoorGallery Image
     */
    public ArrayList<ImageDetailModel> getGalleryImageListFromDB() {
        ArrayList<ImageDetailModel> imageDetailModels = new ArrayList<ImageDetailModel>();

        StringBuilder select = new StringBuilder();

        /** build the query **/
        select.append("SELECT * FROM " + TABLE_DOOR_GALLERY);

        // Reads the whole table regardless of location or download status.
        Cursor cursor = selectQuery(select.toString(), null);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ImageDetailModel imageDetailModel = new ImageDetailModel();
                    imageDetailModel.setItemId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                    imageDetailModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                    imageDetailModel.setImageLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
                    imageDetailModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                    imageDetailModel.setFailCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FAIL_COUNT)));
                    imageDetailModels.add(imageDetailModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return imageDetailModels;
    }

    /**
     * Get the list of DoorGallery image for all locations
     * with the given download status and fewer than three failures
     *
     * @param statusList
     * @return list of DoorGallery Image
     */
    public ArrayList<ImageDetailModel> getGalleryImageListWithFailureFromDB(String statusList) {

        ArrayList<ImageDetailModel> imageDetailModels = new ArrayList<ImageDetailModel>();

        StringBuilder select = new StringBuilder();

        // A null status becomes the text "null" through String.valueOf and so matches only rows
        // holding that literal text.
        String[] args = new String[]{String.valueOf(statusList)};

        // IN(0,1,2) admits fail counts 0 to 2. A row updated to a count of 3 drops out, so an
        // image is retried at most three times if each failed attempt bumps the count by one.
        select.append("SELECT * FROM " + TABLE_DOOR_GALLERY +
                " WHERE "
                + COLUMN_DOWNLOAD_STATUS + "=?"
                + " AND " + COLUMN_FAIL_COUNT + " IN(0,1,2)");

       

        Cursor cursor = selectQuery(select.toString(), args);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    ImageDetailModel imageDetailModel = new ImageDetailModel();
                    imageDetailModel.setItemId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                    imageDetailModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                    imageDetailModel.setImageLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
                    imageDetailModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                    imageDetailModel.setFailCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FAIL_COUNT)));
                    imageDetailModels.add(imageDetailModel);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return imageDetailModels;
    }

    /**
     * update DoorGallery image info to database
     *
     * @param imageDetailModel imageDetailModel to be updated
     */
    public void updateDoorGalleryPath(ImageDetailModel imageDetailModel) {
        ContentValues values = new ContentValues();
        // Only path, status and fail count change; URL and location stay as first inserted.
        values.put(COLUMN_IMAGE_LOCAL_PATH, imageDetailModel.getImageLocalPath());
        values.put(COLUMN_DOWNLOAD_STATUS, imageDetailModel.getDownloadStatus());
        values.put(COLUMN_FAIL_COUNT, imageDetailModel.getFailCount());
        //Where clause
        String[] args = new String[]{imageDetailModel.getItemId()};
        // Every row sharing this item id is updated, across all locations.
        db.update(TABLE_DOOR_GALLERY, values, COLUMN_ITEM_ID + "=?", args);
    }

    /**
     * get door gallery Image as per Item Id
     *
     * @param itemId
     * @return imageDetailModel
     */
    public ImageDetailModel getDoorGalelryImage(String itemId) {
        ImageDetailModel imageDetailModel = null;

        StringBuilder select = new StringBuilder();

        /** build the query **/
        select.append("SELECT * FROM " + TABLE_DOOR_GALLERY +
                " WHERE " + COLUMN_ITEM_ID + "=?");

        String[] args = new String[]{itemId};

       // If the item id appears under several locations, only the first row is mapped.
       Cursor cursor = selectQuery(select.toString(), args);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageDetailModel = new ImageDetailModel();
                imageDetailModel.setItemId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                imageDetailModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                imageDetailModel.setImageLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
                imageDetailModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                imageDetailModel.setFailCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FAIL_COUNT)));
            }
            cursor.close();
        }
        // Null when no row matches or the cursor is null.
        return imageDetailModel;
    }

    /**
     * get door gallery Image of the option item with the given name
     * among the type 1 options of the given item
     *
     * @param optionName
     * @param itemId
     * @return imageDetailModel
     */
    public ImageDetailModel getDoorGalelryWindowImageDetail(String optionName, String itemId) {
        ImageDetailModel imageDetailModel = null;


        // The inner query collects the type 1 option items of the given item, and the middle query
        // picks the one whose NAME matches. As a scalar subquery, it supplies SQLite's first
        // matching Id to the Item_ID comparison.
        String selectWindowImageQuery = "SELECT * FROM Door_Gallery Where Item_ID=" +
                "(SELECT Id FROM ITEM WHERE Id IN" +
                "(SELECT Option_Item_ID FROM AvailableOptions where Item_ID=?  AND Option_Type=1 )" +
                "AND NAME=?)";

        // Order matters: the item id binds to the first placeholder inside the innermost query and
        // the option name to the second.
        String[] args = new String[]{String.valueOf(itemId), String.valueOf(optionName)};
       Cursor cursor = selectQuery(selectWindowImageQuery, args);

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                imageDetailModel = new ImageDetailModel();
                imageDetailModel.setItemId(cursor.getString(cursor.getColumnIndex(COLUMN_ITEM_ID)));
                imageDetailModel.setImageUrl(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_URL)));
                imageDetailModel.setImageLocalPath(cursor.getString(cursor.getColumnIndex(COLUMN_IMAGE_LOCAL_PATH)));
                imageDetailModel.setDownloadStatus(cursor.getString(cursor.getColumnIndex(COLUMN_DOWNLOAD_STATUS)));
                imageDetailModel.setFailCount(cursor.getInt(cursor.getColumnIndex(COLUMN_FAIL_COUNT)));
            }
            cursor.close();
        }
        return imageDetailModel;
    }

    /**
     * Delete all images in table
     */
    public void deleteDoorGallery() {
        // A null where clause removes every gallery row for all locations.
        db.delete(TABLE_DOOR_GALLERY, null, null);
    }
}
