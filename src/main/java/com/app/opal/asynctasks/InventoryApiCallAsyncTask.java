/*
 * Downloads inventory for each given location and replaces the stored inventory with the results.
 * doInBackground posts one request per location, built from the location id plus the employee and
 * session ids held in preferences, and parses each reply with InventoryXmlHandler. Only if every
 * location parsed does it delete the stored inventory and call insertInventory for each model.
 * insertInventory writes categories, items, option sets, packages and quantities. onPostExecute
 * closes the progress dialog and calls the delegate with true; a cancelled task only closes the
 * dialog.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallAsyncTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.dao.InventoryDao;
import com.app.opal.models.InventoryModel;
import com.app.opal.models.Item;
import com.app.opal.models.ItemCategory;
import com.app.opal.models.LocationModel;
import com.app.opal.models.Package;
import com.app.opal.models.Quantity;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.InventoryXmlHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InventoryApiCallAsyncTask extends AsyncTask<List<LocationModel>, Void, Void> {
    private ApiCallAsyncTaskDelegate delegate;
    private Activity activity;
    private ProgressDialog inventoryprogressDialog;
    private APICall apiCall = new APICall();
    private String progressTitle;
    private String progressMessage;

    public InventoryApiCallAsyncTask(ApiCallAsyncTaskDelegate delegate, Activity activity, String progressTitle, String progressMessage) {
        this.progressTitle = progressTitle;
        this.progressMessage = progressMessage;
        this.activity = activity;
        this.delegate = delegate;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog exists only when a message is given; the title is optional, and show is
        // skipped if the activity is null or finishing.
        if (progressMessage != null && !progressMessage.equals("")) {
            inventoryprogressDialog = new ProgressDialog(activity);
            inventoryprogressDialog.setMessage(progressMessage);
            if (progressTitle != null && !progressTitle.equals("")) {
                inventoryprogressDialog.setTitle(progressTitle);
            }
            if (activity != null && !activity.isFinishing()) {
                inventoryprogressDialog.show();
            }
        }
    }

    @Override
    protected Void doInBackground(List<LocationModel>... locations) {
        // Only the first argument passed to execute is used.
        List<LocationModel> locationsForInventoryDownl = locations[0];
        InventoryDao inventoryDao = new InventoryDao(activity);
        InventoryXmlHandler xmlHandler = null;

        // Stored inventory is cleared only after every location has downloaded, so a failed
        // request keeps the older rows.
        List<InventoryModel> downloadedModels = new ArrayList<InventoryModel>();
        // Kept in step with downloadedModels, so the same index pairs a model with the location it
        // came from.
        List<String> downloadedLocationIds = new ArrayList<String>();
        boolean allDownloaded = true;

        InventoryModel inventoryModelData = null;
        AbstractApiModel requestModel = null;
        InputStream inputStream = null;
        // Requests run one after another on this thread; a location whose parse returns null is
        // noted without stopping the rest.
        for (LocationModel locationModel : locationsForInventoryDownl) {
            // Each request carries location_id, employee_id and mobile_session_id; the last two
            // fall back to empty strings when preferences hold none.
            List<NameValuePair> postParams = new ArrayList<NameValuePair>(2);
            postParams.add(new BasicNameValuePair("location_id", locationModel.getLocationId()));
            postParams.add(new BasicNameValuePair("employee_id", AppPreferences.getAppPreferences(activity).
                    getString("login_employee_id", "")));
            postParams.add(new BasicNameValuePair("mobile_session_id", AppPreferences.getAppPreferences(activity).
                    getString("mobile_session_id", "")));

            requestModel = ApiModelForRequest.getInstance().getInventoryApiCallModel(postParams);
            Logger.debug("Inventory=======>" + requestModel.getPostJsonString());
            inputStream = apiCall.xmlFromUrlPostRequest(requestModel);
            xmlHandler = new InventoryXmlHandler();
            inventoryModelData = xmlHandler.parse(inputStream);
            if (inventoryModelData != null) {
                downloadedModels.add(inventoryModelData);
                downloadedLocationIds.add(locationModel.getLocationId());
            } else {
                allDownloaded = false;
            }
        }
        // With an empty location list allDownloaded stays true, so the stored inventory is cleared
        // and nothing is inserted.
        if (allDownloaded) {
            inventoryDao.openDb();
            // The delete runs in its own open/close cycle before any insert, and insertInventory
            // then opens a fresh InventoryDao for each location.
            inventoryDao.deleteInventory();
            inventoryDao.closeDB();
            for (int i = 0; i < downloadedModels.size(); i++) {
                insertInventory(downloadedModels.get(i), downloadedLocationIds.get(i));
            }
        }
        return null;
    }

    /**
     * Writes one location's parsed inventory, tagging every category and package with locationId
     * before inserting it; null or empty lists are skipped.
     */
    private void insertInventory(InventoryModel model, String locationId) {
        InventoryDao inventoryDao = new InventoryDao(activity);
        inventoryDao.openDb();
        ArrayList<ItemCategory> itemCategoriesList;
        ArrayList<Item> itemsList;
        ArrayList<Package> packagesList;
        List<Quantity> quantitiesList;
        itemCategoriesList = new ArrayList<>();
        itemsList = new ArrayList<>();
        packagesList = new ArrayList<>();
        quantitiesList = new ArrayList<>();
        // The case conversion is applied before the lists are read, so rows are written in the
        // converted form.
        model.makeUpperCase();
        itemCategoriesList = model.getItemCategoriesList();
        packagesList = model.getPackagesList();
        if (itemCategoriesList != null && itemCategoriesList.size() > 0) {
            for (ItemCategory category : itemCategoriesList) {
                category.setLocationId(locationId);
                inventoryDao.insertItemCategory(category);
                itemsList = category.getItemsList();
                if (itemsList != null && itemsList.size() > 0) {
                    for (Item item : itemsList) {
                        // Prices equal to Constants.INVALID_VALUE are replaced before insert: the
                        // selling price becomes 0.0, and the max and min take Constants.MAX_VALUE
                        // and Constants.MIN_VALUE.
                        if (item.getSellingPrice() == Constants.INVALID_VALUE) {
                            item.setSellingPrice(0.0);
                        }
                        if (item.getMaxPrice() == Constants.INVALID_VALUE) {
                            item.setMaxPrice(Constants.MAX_VALUE);
                        }
                        if (item.getMinPrice() == Constants.INVALID_VALUE) {
                            item.setMinPrice(Constants.MIN_VALUE);
                        }
                        // An item's option set is written only when it holds at least one option,
                        // and it is written before the item itself.
                        if (item.getAvailableOptionModel() != null && item.getAvailableOptionModel().getOptionList() != null
                                && item.getAvailableOptionModel().getOptionList().size() > 0) {
                            inventoryDao.insertAvailableOptionsInDB(item.getAvailableOptionModel());
                        }
                        inventoryDao.insertItem(item, locationId);
                    }
                }
            }
        }
        if (packagesList != null && packagesList.size() > 0) {
            for (Package pack : packagesList) {
                pack.setLocationId(locationId);
                // The row id returned for the package becomes each quantity's package id, so the
                // package must be inserted before its quantities.
                long packageID = inventoryDao.insertPackage(pack);
                quantitiesList = pack.getQuantitiesList();
                if (quantitiesList != null && quantitiesList.size() > 0) {
                    for (Quantity quantity : quantitiesList) {
                        quantity.setPackageID(packageID);
                        inventoryDao.insertQuantity(quantity);
                    }
                }
            }
        }
        inventoryDao.closeDB();
        Logger.debug("Records inserted into tables---------->");
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
        try {
            if (inventoryprogressDialog != null && inventoryprogressDialog.isShowing() && activity != null && !activity.isFinishing()) {
                inventoryprogressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The delegate gets true once doInBackground returns, whether or not the stored inventory
        // was replaced.
        delegate.apiCallSuccess(true);
    }

    @Override
    protected void onCancelled() {
        if (inventoryprogressDialog != null) {
            inventoryprogressDialog.dismiss();
        }
        super.onCancelled();
    }

}
