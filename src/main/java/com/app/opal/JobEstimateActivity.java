/*
 * Builds a three-tier estimate (tiers keyed "1", "2" and "3", shown on the good, better and best
 * tabs) for each door of the current work order, then saves it. On start it loads saved offers
 * into totalEstimateHashMap, which maps door name to tier key to offer list, and fills the door,
 * product-category and sales-tax spinners. Choosing a door refills three list adapters from that
 * map. Adding an item to a tier also places copies in every higher tier. Edits and removals also
 * carry upward, and the map and adapters are kept in step by item UUID or equality. Running
 * subtotal and tax fields per tier feed the labels of the visible tab named by gbbtype. Save
 * requires a sales tax and a warranty line in each non-empty tier, rewrites all offers for the
 * work order, reports mobile status and closes the screen.
 */
package com.app.opal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.adapters.JobEstimateListAdapter;
import com.app.opal.adapters.MyAdapter;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.asynctasks.SetMobileStatusAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.InventoryDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.SalesTaxGroupDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.listeners.ItemEditedListener;
import com.app.opal.listeners.ItemRemovedListener;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.Item;
import com.app.opal.models.ItemCategory;
import com.app.opal.models.LocationModel;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.models.User;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UUIDGenerator;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * Holds all estimate state in memory until Save. Until then, leaving by Exit, the camera icon or
 * the exit alert discards any in-memory changes.
 */
public class JobEstimateActivity extends AbstractActivity {

    /**
     * One adapter per tier. The list view shows only the one matching gbbtype, and the three are
     * refilled together whenever a door is chosen.
     */
    private JobEstimateListAdapter goodJobEstimateAdapter;
    private JobEstimateListAdapter betterJobEstimateAdapter;
    private JobEstimateListAdapter bestJobEstimateAdapter;
    private Button btnGood;
    private Button btnBetter;
    private Button btnBest;
    private Button btnExit;
    private Button btnSave;
    private Button btnClearTab;
    private ImageView imgCameraIcon;
    private Spinner spnProductCategory, spnProductDetails, spnSalesTax, spnDoorName;
    private Bundle bundle = null;
    private BasicCustomer customer;
    private Activity activity;
    /**
     * Visible tier as a string, "1", "2" or "3". Every switch parses it with Integer.parseInt, and
     * a value outside 1 to 3 matches no case, so nothing is updated.
     */
    private String gbbtype = "1";
    private TextView txtSalesTax, txtSubTotal, txtTotalCost, txtName;
    /**
     * These tab flags mirror gbbtype and are set only by the tab button listeners. The clear-tab
     * listener uses them to decide which tier to empty.
     */
    private boolean isGoodTabSelected;
    private boolean isBetterTabSelected;
    private boolean isBestTabSelected;
    /**
     * Running subtotals per tier. The add and remove helpers change them step by step, and
     * setSalesTaxAndTotal rebuilds the visible tier's value from its adapter.
     */
    private double goodSubTotal;
    private double betterSubTotal;
    private double bestSubTotal;
    /**
     * Tax per tier, always computed as amount times rate divided by 100, where rate is a
     * percentage string. For example, 100.00 taxable at rate "4.5" adds 4.50.
     */
    private double goodTax;
    private double betterTax;
    private double bestTax;
    /**
     * Null while the "PICK SALES TAX" placeholder is selected. Every tax accumulation checks it
     * and a non-empty rate first, so no tax is added in that state.
     */
    private SalesTaxGroup currentSalesTaxGroup;
    private ListView lvItems;
    /**
     * Labels for the sales-tax spinner, with the placeholder always at index 0. checkDatabase
     * looks up a saved tax name here with indexOf to preselect it.
     */
    private ArrayList<String> salestaxList;
    /**
     * Door name to tier key ("1", "2", "3") to offers. This map, not the adapters, is what
     * saveDatainDB writes, so every add, edit and remove must keep it in step with the adapters.
     */
    private HashMap<String, HashMap<String, List<EstimateOffer>>> totalEstimateHashMap;
    /**
     * Saved headers for the work order, loaded once at start. Only the first header's sales-tax
     * name is used, to preselect the tax spinner.
     */
    private List<EstimateHeader> estimateHeaderList;

    private ArrayList<String> doorNameHeaderList;
    /**
     * Currently selected door and the key for every map lookup. It stays null until the door
     * spinner first reports a selection.
     */
    private String doorName;
    private DateUtils dateUtils;
    /**
     * Filled only when "+PACKAGES" is chosen in the category spinner. getPackageByName searches
     * it, so it must be loaded before a package name is picked.
     */
    private List<com.app.opal.models.Package> packagesList;
    private boolean isToAvoidOnSelected = true;
    /**
     * Highest offer position seen so far. Loaded offers raise it to their maximum, and each new
     * item takes the next value. For example, with loaded positions 0, 3 and 1 it holds 3, and the
     * next added item gets "4". Starting at -1 makes the first item on an empty estimate get "0".
     */
    private int itemIncPosition = -1;
    /**
     * Kept so a second Save tap does not stack another warranty dialog while one is already
     * showing.
     */
    private AlertDialog warrantyCheckAlert;
    /**
     * Categories for the work order's location. They are used to map a spinner name back to its
     * category position.
     */
    private List<ItemCategory> itemCategoryLists;

    /**
     * The order matters. initUI creates the views and adapters the later steps write to.
     * getBundleData then fills totalEstimateHashMap before the spinners get adapters whose
     * selection callbacks read it. checkDatabase runs last because it needs both salestaxList and
     * estimateHeaderList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_job_estimate);
        initUI();
        getBundleData();
        selectSpinnerCategoryItem();
        checkDatabase();
    }

    @Override
    public void initUI() {

        // Starts on the good tab, which matches the initial gbbtype "1" and the good-tab
        // background color set on the list below.
        isGoodTabSelected = true;
        btnGood = (Button) findViewById(R.id.btn_good);
        btnGood.setOnClickListener(new GoodButtonOnClickListener());
        btnBetter = (Button) findViewById(R.id.btn_better);
        btnBetter.setOnClickListener(new BetterButtonOnClickListener());
        btnBest = (Button) findViewById(R.id.btn_best);
        btnBest.setOnClickListener(new BestButtonOnClickListener());
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(new SaveButtonOnClickListener());
        btnExit = (Button) findViewById(R.id.btn_exit_without_saving);
        btnExit.setOnClickListener(new ExitButtonOnClickListener());
        btnClearTab = (Button) findViewById(R.id.btn_clear_tab);
        btnClearTab.setOnClickListener(new ClearTabOnClickListener());
        txtName = (TextView) findViewById(R.id.txt_name);
        txtSalesTax = (TextView) findViewById(R.id.txt_sales_tax);
        txtSubTotal = (TextView) findViewById(R.id.txt_subtotal);
        txtTotalCost = (TextView) findViewById(R.id.txt_total_cost);
        imgCameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
        imgCameraIcon.setOnClickListener(new CameraIconOnClickListener());
        lvItems = (ListView) findViewById(R.id.lv_items);
        lvItems.setBackgroundColor(activity.getResources().getColor(R.color.color_for_good_tab));
        spnProductCategory = (Spinner) findViewById(R.id.spn_product_category);
        spnProductCategory.setOnItemSelectedListener(new ProductCategoryItemSelectedListener());
        spnProductDetails = (Spinner) findViewById(R.id.spn_product_details);
        spnProductDetails.setOnItemSelectedListener(new ProductDetailsItemSelectedListener());
        spnSalesTax = (Spinner) findViewById(R.id.spn_sales_tax);
        // On a real tax group, this reloads the group by name and recomputes tax for all three
        // tiers. On the placeholder, it zeroes every tier's tax and clears the group. Either way
        // it then refreshes only the tax and total labels of the visible tier, leaving the
        // subtotal label as it is.
        spnSalesTax.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {

                // The selected label doubles as the lookup key, so the placeholder text must match
                // the one added in selectSpinnerCategoryItem exactly (case aside).
                String selectedSalesTaxName = av.getSelectedItem().toString();
                if (!selectedSalesTaxName.equalsIgnoreCase("PICK SALES TAX")) {
                    currentSalesTaxGroup = new SalesTaxGroup();
                    SalesTaxGroupDao salesTaxGroupDao = new SalesTaxGroupDao(JobEstimateActivity.this);
                    salesTaxGroupDao.openDb();
                    // Whatever the DAO returns by name replaces the group, including any rate
                    // string used in every later tax calculation.
                    currentSalesTaxGroup = salesTaxGroupDao.getSalesTaxGroup(selectedSalesTaxName);
                    salesTaxGroupDao.closeDB();
                    updateTotals();
                } else {
                    goodTax = 0.0;
                    betterTax = 0.0;
                    bestTax = 0.0;
                    currentSalesTaxGroup = null;
                }
                // Shows the visible tier's tax and subtotal-plus-tax. For example, a good subtotal
                // of 200.00 with good tax 8.00 displays " $ 208.00".
                switch (Integer.parseInt(gbbtype)) {

                    case 1:
                        txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                        txtTotalCost.setText(" $ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                        break;
                    case 2:
                        txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                        txtTotalCost.setText(" $ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                        break;
                    case 3:
                        txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                        txtTotalCost.setText(" $ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                        break;
                }
                // Tab button labels are refreshed on each tax selection from the location's stored
                // option names.
                setGBBOptionsDynamically();
            }

            // Each non-null option text replaces the matching tab button's label, and a null
            // option keeps the current label. Nothing changes when the location has no DynamicGBB.
            private void setGBBOptionsDynamically() {
                DynamicGBB dynamicGBB = getGBBOptionsFromLocationDB();
                if (dynamicGBB != null) {
                    if (dynamicGBB.getOption1() != null)
                        btnGood.setText(dynamicGBB.getOption1());
                    if (dynamicGBB.getOption2() != null)
                        btnBetter.setText(dynamicGBB.getOption2());
                    if (dynamicGBB.getOption3() != null)
                        btnBest.setText(dynamicGBB.getOption3());
                }
            }

            // Recomputes only the three tax totals, from each adapter's current items, as selling
            // price times quantity times rate over 100. Subtotals are left as they are. For
            // example, one taxable item at 50.00, quantity 2, rate "4" gives 100.00 * 4 / 100 =
            // 4.00 tax. Double.parseDouble throws if the rate is non-numeric.
            private void updateTotals() {

                goodTax = 0.0;
                betterTax = 0.0;
                bestTax = 0.0;

                //GOOD Tab
                List<Item> itemList = new ArrayList<>();
                itemList = goodJobEstimateAdapter.getAllItems();
                for (Item item : itemList) {

                    if (item.isTaxable()) {
                        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                            goodTax += (item.getSellingPrice() * item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
                //BETTER Tab
                itemList = new ArrayList<>();
                itemList = betterJobEstimateAdapter.getAllItems();
                for (Item item : itemList) {

                    if (item.isTaxable()) {
                        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                            betterTax += (item.getSellingPrice() * item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
                //BEST Tab
                itemList = new ArrayList<>();
                itemList = bestJobEstimateAdapter.getAllItems();
                for (Item item : itemList) {

                    if (item.isTaxable()) {
                        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                            bestTax += (item.getSellingPrice() * item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // The door-name spinner (laid out under the fees-options id). Each selection refills all
        // three adapters for that door and then recomputes the visible tier's totals.
        spnDoorName = (Spinner) findViewById(R.id.spn_fees_options);
        spnDoorName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> av, View view, int pos, long id) {

                doorName = av.getSelectedItem().toString();
                // The add helpers called from here accumulate into the tier totals. The next call
                // then rebuilds the visible tier's subtotal and tax from its adapter.
                addItemToGBBSection(doorName);
                setSalesTaxAndTotal();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        // Each tier gets its own edit and remove listeners, and these carry changes from lower
        // tiers into higher ones.
        goodJobEstimateAdapter = new JobEstimateListAdapter(this);
        goodJobEstimateAdapter.setItemEditedListener(new GoodJobEstimateAdapterItemEditedListener());
        goodJobEstimateAdapter.setItemRemovedListener(new GoodJobEstimateAdapterItemRemovedListener());

        betterJobEstimateAdapter = new JobEstimateListAdapter(this);
        betterJobEstimateAdapter.setItemEditedListener(new BetterJobEstimateAdapterItemEditedListener());
        betterJobEstimateAdapter.setItemRemovedListener(new BetterJobEstimateAdapterItemRemovedListener());

        bestJobEstimateAdapter = new JobEstimateListAdapter(this);
        bestJobEstimateAdapter.setItemEditedListener(new BestJobEstimateAdapterItemEditedListener());
        bestJobEstimateAdapter.setItemRemovedListener(new bestJobEstimateAdapterItemRemovedListener());
    }

    /**
     * Requires the launching intent to carry extras with a serializable BasicCustomer under
     * "customer". The customer is read again later when building offers, logging and reporting
     * status.
     */
    private void getBundleData() {

        bundle = new Bundle();
        bundle = getIntent().getExtras();
        customer = (BasicCustomer) bundle.getSerializable("customer");
        AppPreferences sharedPreference = AppPreferences.getAppPreferences(this);
        String empName = sharedPreference.getString("login_employee_name", "");
        // The header shows the employee name, with the location name on a second line when the
        // database has one. It is left untouched when no employee name is stored.
        if (empName != null && !empName.equals("")) {
            if (CommonUtils.getLocationNameFromDB(activity) != null && !CommonUtils.getLocationNameFromDB(activity).equalsIgnoreCase(""))
                txtName.setText(empName + "\n" + CommonUtils.getLocationNameFromDB(activity));
            else
                txtName.setText("" + empName);
        }

        // The map must exist before getEstimateHashmap fills it and before any spinner callback
        // reads it.
        totalEstimateHashMap = new HashMap<>();
        getEstimateHashmap();
    }

    /**
     * Formats with exactly two decimals, rounding half-up, in US style, then strips grouping
     * commas, so 1234.565 becomes "1234.57".
     */
    private String makeDecimalNumberFormat(double value) {
        String formattedString;
        NumberFormat formatter = NumberFormat.getInstance(Locale.US);
        formatter.setMaximumFractionDigits(2);
        formatter.setMinimumFractionDigits(2);
        formatter.setRoundingMode(RoundingMode.HALF_UP);

        formattedString = formatter.format(value);
        // Only grouping commas are stripped. A negative value keeps its sign, so -5 becomes
        // "-5.00".
        if (formattedString.contains(","))
            formattedString = formattedString.replace(",", "");
        return formattedString;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getGBBOptionsFromLocationDB();
    }

    /**
     * Reads the location id from preferences, opens the location DB for one lookup and closes it
     * again. Returns null when the location is not found or has no DynamicGBB.
     */
    private DynamicGBB getGBBOptionsFromLocationDB() {
        DynamicGBB dynamicGBB = null;
        LocationModel locationModel;
        LocationDao locationDao = new LocationDao(activity);
        locationDao.openDb();
        AppPreferences sharedPreference = AppPreferences.getAppPreferences(activity);
        String locationIdFromSharedPref = sharedPreference.getString("workorder_location_id", "");
        locationModel = locationDao.getLocationAddress(locationIdFromSharedPref);
        locationDao.closeDB();

        if (locationModel != null && locationModel.getDynamicGBB() != null)
            dynamicGBB = locationModel.getDynamicGBB();
        return dynamicGBB;
    }


    /**
     * Preselects the sales tax saved in the first estimate header, then writes the visible tier's
     * subtotal, tax and total labels from the current fields. The tax spinner's own callback later
     * recomputes tax for the chosen group.
     */
    private void checkDatabase() {

        if (estimateHeaderList != null && estimateHeaderList.size() > 0)
            spnSalesTax.setSelection(salestaxList.indexOf(estimateHeaderList.get(0).getSalesTax_Name()));
        switch (Integer.parseInt(gbbtype)) {

            case 1:
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                break;
            case 2:
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                txtSalesTax.setText("SALES TAX$ " + makeDecimalNumberFormat(betterTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                break;
            case 3:
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(bestSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                break;
        }
    }

    /**
     * Zeroes all six totals, then loads every saved header for the work order. For each header it
     * queries the offers of tiers 1, 2 and 3 by door name, and stores only the non-null lists
     * under their tier key. Doors without a header get no map entry.
     */
    private void getEstimateHashmap() {

        goodSubTotal = 0.0;
        betterSubTotal = 0.0;
        bestSubTotal = 0.0;
        goodTax = 0.0;
        betterTax = 0.0;
        bestTax = 0.0;

        EstimateDao estimateDao = new EstimateDao(activity);
        estimateDao.openDb();

        AppPreferences sharedPreference = AppPreferences.getAppPreferences(getApplicationContext());
        String workOrderId = sharedPreference.getString("work_order_id", "");

        //Getting all list based on Workorder.
        estimateHeaderList = estimateDao.getEstimateHeaderList(workOrderId);

        if (estimateHeaderList != null) {
            for (EstimateHeader estimateHeader : estimateHeaderList) {
                // The per-tier query is keyed by door name and tier string only.
                ArrayList<EstimateOffer> goodEstimateList = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "1");
                ArrayList<EstimateOffer> betterEstimateList = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "2");
                ArrayList<EstimateOffer> bestEstimateList = estimateDao.getEstimateDependOnGBB(estimateHeader.getDoorName(), "3");
                HashMap<String, List<EstimateOffer>> gbbHashMap = new HashMap<>();
                if (goodEstimateList != null) {
                    gbbHashMap.put("1", goodEstimateList);
                }
                if (betterEstimateList != null)
                    gbbHashMap.put("2", betterEstimateList);

                if (bestEstimateList != null)
                    gbbHashMap.put("3", bestEstimateList);

                // HashMap.put replaces an earlier entry, so two headers with the same door name
                // leave only the last door's lists.
                totalEstimateHashMap.put(estimateHeader.getDoorName(), gbbHashMap);
            }
        }
        estimateDao.closeDB();
    }

    /**
     * Rebuilds an adapter Item from a stored offer and appends it to the good tier, adding its
     * cost to the good subtotal and, when taxable with a usable rate, to good tax. For example,
     * quantity 3 at 25.00 gives a total cost of 75.00, and 3.00 tax at rate "4".
     */
    private void addItemToGoodSection(EstimateOffer estimateOffer) {

        Item item = new Item();
        item.setStrUUID(estimateOffer.getStrUUID());
        item.setId(estimateOffer.getInventoryID());
        // The inventory id must be an integer string, because Integer.parseInt throws on anything
        // else.
        item.setCategoryPositionID(Integer.parseInt(estimateOffer.getInventoryID()));
        item.setName(estimateOffer.getName());
        item.setDesc(estimateOffer.getDetails());
        item.setQuantity(estimateOffer.getQty());
        item.setSellingPrice(estimateOffer.getUnitPrice());
        double cost = (double) (estimateOffer.getQty()) * estimateOffer.getUnitPrice();
        item.setTotal_cost(cost);
        item.setTaxable(estimateOffer.getTaxable());
        item.setOfferPosition(estimateOffer.getPosition());
        item.setMaxPrice(estimateOffer.getMaxPrice());
        item.setMinPrice(estimateOffer.getMinPrice());
        goodJobEstimateAdapter.addItem(item);
        goodSubTotal += (item.getSellingPrice() * item.getQuantity());
        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("") && estimateOffer.getTaxable())
            goodTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;

        // The stored position must also parse as an int. Keeping the maximum ensures newly added
        // items are numbered after every loaded one.
        int salesListPosition = Integer.parseInt(item.getOfferPosition());
        if (itemIncPosition < salesListPosition)
            itemIncPosition = salesListPosition;
    }

    /**
     * Same conversion as addItemToGoodSection, but the item goes into the better adapter and the
     * cost and tax go into the better totals.
     */
    private void addItemToBetterSection(EstimateOffer estimateOffer) {

        Item item = new Item();
        item.setStrUUID(estimateOffer.getStrUUID());
        item.setId(estimateOffer.getInventoryID());
        item.setCategoryPositionID(Integer.parseInt(estimateOffer.getInventoryID()));
        item.setName(estimateOffer.getName());
        item.setDesc(estimateOffer.getDetails());
        item.setQuantity(estimateOffer.getQty());
        item.setSellingPrice(estimateOffer.getUnitPrice());
        double cost = (double) (estimateOffer.getQty()) * estimateOffer.getUnitPrice();
        item.setTotal_cost(cost);
        item.setTaxable(estimateOffer.getTaxable());
        item.setOfferPosition(estimateOffer.getPosition());
        item.setMaxPrice(estimateOffer.getMaxPrice());
        item.setMinPrice(estimateOffer.getMinPrice());
        betterJobEstimateAdapter.addItem(item);
        goodJobEstimateAdapter.notifyDataSetChanged();
        betterSubTotal += (item.getSellingPrice() * item.getQuantity());
        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("") && estimateOffer.getTaxable())
            betterTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;

        int salesListPosition = Integer.parseInt(item.getOfferPosition());
        if (itemIncPosition < salesListPosition)
            itemIncPosition = salesListPosition;
    }


    /**
     * Same conversion as addItemToGoodSection, but the item goes into the best adapter and the
     * cost and tax go into the best totals.
     */
    private void addItemToBestSection(EstimateOffer estimateOffer) {

        Item item = new Item();
        item.setStrUUID(estimateOffer.getStrUUID());
        item.setId(estimateOffer.getInventoryID());
        item.setCategoryPositionID(Integer.parseInt(estimateOffer.getInventoryID()));
        item.setName(estimateOffer.getName());
        item.setDesc(estimateOffer.getDetails());
        item.setQuantity(estimateOffer.getQty());
        item.setSellingPrice(estimateOffer.getUnitPrice());
        double cost = (double) (estimateOffer.getQty()) * estimateOffer.getUnitPrice();
        item.setTotal_cost(cost);
        item.setTaxable(estimateOffer.getTaxable());
        item.setOfferPosition(estimateOffer.getPosition());
        item.setMaxPrice(estimateOffer.getMaxPrice());
        item.setMinPrice(estimateOffer.getMinPrice());
        bestJobEstimateAdapter.addItem(item);
        goodJobEstimateAdapter.notifyDataSetChanged();
        if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("") && estimateOffer.getTaxable())
            bestTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
        bestSubTotal += (item.getSellingPrice() * item.getQuantity());


        int salesListPosition = Integer.parseInt(item.getOfferPosition());
        if (itemIncPosition < salesListPosition)
            itemIncPosition = salesListPosition;
    }

    /**
     * Refills all three adapters for one door. Each adapter is reset and notified, and then the
     * door's tier lists are replayed through the add helpers in the order good, better, best. A
     * door with no map entry leaves all three empty. The visible adapter is then attached to the
     * list.
     */
    private void addItemToGBBSection(String doorName) {

        goodJobEstimateAdapter.resetCount();
        goodJobEstimateAdapter.notifyDataSetChanged();
        betterJobEstimateAdapter.resetCount();
        betterJobEstimateAdapter.notifyDataSetChanged();
        bestJobEstimateAdapter.resetCount();
        bestJobEstimateAdapter.notifyDataSetChanged();
        //Good Section
        HashMap<String, List<EstimateOffer>> gbbHashMap = totalEstimateHashMap.get(doorName);
        if (gbbHashMap != null) {

            List<EstimateOffer> estimateList = gbbHashMap.get("1"); //For Good
            if (estimateList != null) {
                for (EstimateOffer estimateOffer : estimateList)
                    addItemToGoodSection(estimateOffer);
            }
            List<EstimateOffer> betterList = gbbHashMap.get("2");
            if (betterList != null) {
                for (EstimateOffer estimateOffer : betterList)
                    addItemToBetterSection(estimateOffer);
            }
            List<EstimateOffer> bestList = gbbHashMap.get("3");
            if (bestList != null) {
                for (EstimateOffer estimateOffer : bestList)
                    addItemToBestSection(estimateOffer);
            }
        }

        setAdapterDependOnGbbType();
    }

    /**
     * Called after a good-tier item is removed. It drops the equal item from the better and best
     * adapters (List.indexOf uses Item.equals), then removes the matching offer from all three
     * tier lists of the current door (List.remove uses EstimateOffer.equals). It assumes the door
     * entry and its tier-1 list exist.
     */
    private void deleteItemFromGoodSection(Item item) {

        int position = betterJobEstimateAdapter.getAllItems().indexOf(item);
        if (position != -1)
            betterJobEstimateAdapter.getAllItems().remove(position);

        position = bestJobEstimateAdapter.getAllItems().indexOf(item);
        if (position != -1)
            bestJobEstimateAdapter.getAllItems().remove(position);
        // The offer is rebuilt from the item and tagged as tier 1 before it is used as the match
        // key in each list.
        EstimateOffer estimateOffer = convertItemToEstimateOffer(item);
        estimateOffer.setgBBType("1");
        HashMap<String, List<EstimateOffer>> gbbHashMap = totalEstimateHashMap.get(doorName);

        List<EstimateOffer> estimateOfferList = gbbHashMap.get("1");
        estimateOfferList.remove(estimateOffer);

        List<EstimateOffer> betterOtherOfferList = gbbHashMap.get("2");
        if (betterOtherOfferList != null && betterOtherOfferList.size() > 0) {
            int pos = betterOtherOfferList.indexOf(estimateOffer);
            if (pos != -1)
                betterOtherOfferList.remove(pos);
        }

        List<EstimateOffer> bestOtherOfferList = gbbHashMap.get("3");
        if (bestOtherOfferList != null && bestOtherOfferList.size() > 0) {
            int pos = bestOtherOfferList.indexOf(estimateOffer);
            if (pos != -1)
                bestOtherOfferList.remove(pos);
        }
    }

    /**
     * Better-tier counterpart of the good removal. It drops the equal item from the best adapter
     * and the matching offer from the better and best lists. It assumes the door entry and its
     * tier-2 list exist.
     */
    private void deleteItemFromBetterSection(Item item) {

        int position = bestJobEstimateAdapter.getAllItems().indexOf(item);
        if (position != -1)
            bestJobEstimateAdapter.getAllItems().remove(position);
        EstimateOffer estimateOffer = convertItemToEstimateOffer(item);
        estimateOffer.setgBBType("2");
        HashMap<String, List<EstimateOffer>> gbbHashMap = totalEstimateHashMap.get(doorName);
        List<EstimateOffer> betterList = gbbHashMap.get("2");

        betterList.remove(estimateOffer);

        List<EstimateOffer> bestOtherOfferList = gbbHashMap.get("3");
        if (bestOtherOfferList != null && bestOtherOfferList.size() > 0) {
            int pos = bestOtherOfferList.indexOf(estimateOffer);
            if (pos != -1)
                bestOtherOfferList.remove(pos);
        }
    }

    /**
     * Copies the edited item's quantity, price and (when non-null) description onto the equal item
     * in each higher tier, and recomputes each copy's total cost. For example, editing a good item
     * to quantity 4 at 10.00 sets the better and best copies to total 40.00. For tier "3" no case
     * matches and nothing is copied.
     */
    private void updateItem(Item item, String gbb) {

        switch (Integer.parseInt(gbb)) {
            case 1:

                //On Better Section
                Item itemBetter = betterJobEstimateAdapter.getItemDependOnType(item);
                if (itemBetter != null) {
                    itemBetter.setQuantity(item.getQuantity());
                    itemBetter.setSellingPrice(item.getSellingPrice());
                    itemBetter.setTotal_cost((double) item.getQuantity() * itemBetter.getSellingPrice());
                    if (item.getDesc() != null)
                        itemBetter.setDesc(item.getDesc());
                }
                //On Best Section
                Item itemBest = bestJobEstimateAdapter.getItemDependOnType(item);
                if (itemBest != null) {
                    itemBest.setQuantity(item.getQuantity());
                    itemBest.setSellingPrice(item.getSellingPrice());
                    itemBest.setTotal_cost((double) item.getQuantity() * itemBest.getSellingPrice());
                    if (item.getDesc() != null)
                        itemBest.setDesc(item.getDesc());
                }
                break;
            case 2:
                //On Best Section
                Item itemBest1 = bestJobEstimateAdapter.getItemDependOnType(item);
                if (itemBest1 != null) {
                    itemBest1.setQuantity(item.getQuantity());
                    itemBest1.setSellingPrice(item.getSellingPrice());
                    itemBest1.setTotal_cost((double) item.getQuantity() * itemBest1.getSellingPrice());
                    if (item.getDesc() != null)
                        itemBest1.setDesc(item.getDesc());
                }
                break;
        }
    }

    /**
     * Linear search by strUUID that returns the first offer with the same UUID. When the list is
     * null, empty or has no match, it logs diagnostic lines with the customer name and the
     * last-login user, then returns null, so callers must check for null. The probe's UUID must be
     * non-null.
     */
    private EstimateOffer getMatchedEstimateOffer(EstimateOffer estimateOffer, List<EstimateOffer> estimateOfferList) {
        if (estimateOfferList != null && estimateOfferList.size() > 0)
        {
            for (EstimateOffer estimateOffer1 : estimateOfferList) {
                if (estimateOffer.getStrUUID().equals(estimateOffer1.getStrUUID())) {
                    return estimateOffer1;
                }
            }
        }
        Logger.debug("Error:000000000000000000000000000000000000000:");
        Logger.debug("Error:000000000000000000000000000000000000000:" + customer.getFirstName() + " " + customer.getLastName());

        LoginDao loginDao = new LoginDao(activity);
        loginDao.openDb();
        User currentUser = loginDao.getLastLogin();
        loginDao.closeDB();
        if (currentUser != null) {
            Logger.debug("Error:1111111111111111111111:" + currentUser.getUsername());
            Logger.debug("Error:1111111111111111111111============>:" + currentUser.getLastLoggedIn());
        }
        return null;
    }

    /**
     * Fills three spinners for the current work order and location. Doors come from the
     * safety-answer headers plus two fixed entries. Categories are a placeholder, "+PACKAGES", and
     * then the location's category names. Sales taxes are the placeholder and then the location's
     * group names.
     */
    private void selectSpinnerCategoryItem() {

        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(this);
        safetyAnswersHeaderDao.openDb();
        List<SafetyAnswersHeader> safetyAnswersHeaderList = new ArrayList<>();
        AppPreferences sharedPreferences = AppPreferences.getAppPreferences(activity);
        String work_order_id = sharedPreferences.getString("work_order_id", "");
        safetyAnswersHeaderList = safetyAnswersHeaderDao.getSafetyAnswersHeaderByWorkorder(work_order_id);

        //Door Names Spinner
        doorNameHeaderList = new ArrayList<>();
        for (int i = 0; i < safetyAnswersHeaderList.size(); i++) {
            doorNameHeaderList.add(safetyAnswersHeaderList.get(i).getDoorName());
        }
        // The two fixed door entries are always offered, even when the work order has no
        // safety-answer headers.
        doorNameHeaderList.add("WARRANTY SERVICE COMPANY");
        doorNameHeaderList.add("SERVICE FEE ONLY");
        safetyAnswersHeaderDao.closeDB();

        if (doorNameHeaderList != null && doorNameHeaderList.size() > 0) {
            // Collections.sort uses natural String order, which is case-sensitive, so the fixed
            // entries are sorted in among the door names.
            Collections.sort(doorNameHeaderList);
            MyAdapter spnCategoryAdapter = new MyAdapter(doorNameHeaderList, activity);
            spnDoorName.setAdapter(spnCategoryAdapter);
        }


        List<String> spnCategoryList = new ArrayList<>();

        InventoryDao inventoryDao = new InventoryDao(activity);
        inventoryDao.openDb();
        String locationIdFromSharedPref = sharedPreferences.getString("workorder_location_id", "");
        itemCategoryLists = inventoryDao.getAllCategoryItem(locationIdFromSharedPref);
        inventoryDao.closeDB();

        // Index 0 is the placeholder and index 1 is the package entry. Real categories follow in
        // the order the DAO returned them.
        spnCategoryList.add("CHOOSE PRODUCT CATEGORY");
        spnCategoryList.add("+PACKAGES");
        for (ItemCategory categoryModel1 : itemCategoryLists) {
            spnCategoryList.add(categoryModel1.getName());
        }

        if (spnCategoryList.size() > 0) {
            MyAdapter spnCategoryAdapter = new MyAdapter(spnCategoryList, activity);
            spnProductCategory.setAdapter(spnCategoryAdapter);
        }

        //Sales Tax Spinner

        SalesTaxGroupDao salesTaxGroupDao = new SalesTaxGroupDao(activity);
        ArrayList<SalesTaxGroup> salesTaxGroupList = new ArrayList<>();
        salesTaxGroupDao.openDb();
        salesTaxGroupList = salesTaxGroupDao.getAllSalesTaxGroup(locationIdFromSharedPref);
        salesTaxGroupDao.closeDB();

        salestaxList = new ArrayList<>();
        // The list is new at this point, so the placeholder always lands at index 0 ahead of the
        // group names.
        if (!salestaxList.contains("PICK SALES TAX"))
            salestaxList.add("PICK SALES TAX");
        for (SalesTaxGroup salesTaxGroup : salesTaxGroupList) {
            Logger.debug("=======" + salesTaxGroup.getName());
            salestaxList.add(salesTaxGroup.getName());
        }

        if (salestaxList != null && salestaxList.size() > 0) {
            MyAdapter spnCategoryAdapter = new MyAdapter(salestaxList, activity);
            spnSalesTax.setAdapter(spnCategoryAdapter);
        }
    }

    /**
     * Case-insensitive lookup of a category's position. The loop does not stop at a match, so when
     * several names match, the last one wins. Returns null when nothing matches.
     */
    private String getSelectedCategoryPosition(String selectedCategory) {
        String categoryPosition = null;
        for (ItemCategory categoryModel : itemCategoryLists) {
            if (categoryModel.getName().equalsIgnoreCase(selectedCategory))
                categoryPosition = categoryModel.getPosition();
        }
        return categoryPosition;
    }

    /**
     * Rebuilds the product spinner for the selected category. It always starts with "CHOOSE ITEM".
     * "+PACKAGES" loads the location's packages into packagesList and lists their names. Any other
     * real category lists the location's inventory items for that category position. The category
     * placeholder leaves only "CHOOSE ITEM".
     */
    private void getSpinnerData() {

        //Spinner Product Details.
        List<String> spnProductList = new ArrayList<>();
        spnProductList.add("CHOOSE ITEM");

        String spinnerCategorySelectedItem = spnProductCategory.getSelectedItem().toString();
        Logger.debug("package option selected  " + spinnerCategorySelectedItem);
        if (!spinnerCategorySelectedItem.equalsIgnoreCase("CHOOSE PRODUCT CATEGORY")) {

            if (spinnerCategorySelectedItem.equals("+PACKAGES"))
            {
                Logger.debug("package option selected");
                InventoryDao inventoryDao = new InventoryDao(activity);
                inventoryDao.openDb();
                AppPreferences sharedPreferences = AppPreferences.getAppPreferences(this);
                String locationIdFromSharedPref = sharedPreferences.getString("workorder_location_id", "");
                packagesList = inventoryDao.getAllPackageOptions(locationIdFromSharedPref);
                inventoryDao.closeDB();
                for (com.app.opal.models.Package packageModel : packagesList) {
                    spnProductList.add(packageModel.getName());    //Adding PackageName to the spinner.
                }

            } else {
                String categoryPosition = getSelectedCategoryPosition(spnProductCategory.getSelectedItem().toString());
                InventoryDao inventoryDao = new InventoryDao(activity);
                inventoryDao.openDb();
                String locationId = AppPreferences.getAppPreferences(this).getString("workorder_location_id", "");
                List<Item> itemList = inventoryDao.getAllItems(categoryPosition, locationId);
                inventoryDao.closeDB();
                for (Item item : itemList)
                    spnProductList.add(item.getName());
            }
        }

        if (spnProductList.size() > 0) {
            MyAdapter spnCategoryAdapter = new MyAdapter(spnProductList, activity);
            spnProductDetails.setAdapter(spnCategoryAdapter);
        }
    }

    /**
     * Case-insensitive search that returns the first matching package, or null. It reads
     * packagesList, so getSpinnerData must have loaded packages first.
     */
    private com.app.opal.models.Package getPackageByName(String name) {

        com.app.opal.models.Package packageToReturn = null;
        for (com.app.opal.models.Package p : packagesList) {
            if (p.getName().equalsIgnoreCase(name)) {
                packageToReturn = p;
                break;
            }
        }
        return packageToReturn;
    }

    /**
     * Copies each package item into a new Item with a fresh UUID and the package's quantity. It
     * adds the Item to the visible tier and clones it into every higher tier, always appending
     * without checking for duplicates. Only the visible tier's subtotal, tax and labels are
     * updated. The other tiers are recomputed from their adapters when their tab is pressed.
     */
    private void addPackagesItem(List<Item> itemList) {

        for (Item i : itemList) {
            Item item = new Item();
            item.setStrUUID(UUIDGenerator.generateUUID());
            item.setId(i.getId());
            item.setName(i.getName());
            item.setDesc(i.getDesc());
            item.setTaxable(i.isTaxable());
            item.setSellingPrice(i.getSellingPrice());
            item.setMaxPrice(i.getMaxPrice());
            item.setQuantity(i.getQuantity());
            item.setTotal_cost(i.getQuantity() * i.getSellingPrice());
            item.setMinPrice(i.getMinPrice());
            item.setPosition(i.getPosition());
            item.setCurrentEmployeeTotal(i.getCurrentEmployeeTotal());
            item.setCategoryPositionID(i.getCategoryPositionID());
            item.setSerialNumberTracking(i.getSerialNumberTracking());
            Logger.debug(item.getName() + "===taxable status:   " + item.isTaxable());

            switch (Integer.parseInt(gbbtype)) {
                case 1:

                    // Positions increase once per package item, so a three-item package added when
                    // itemIncPosition is 4 gets positions 5, 6 and 7.
                    item.setOfferPosition(String.valueOf(++itemIncPosition));
                    Logger.debug("------------------goodState:" + itemIncPosition);
                    goodJobEstimateAdapter.addItem(item);
                    addToHashMap(item, "1");
                    try {
                        Item betterItem = (Item) item.clone();
                        betterJobEstimateAdapter.addItem(betterItem);
                        // The higher-tier offers are built from the same item as the visible one,
                        // so all of a line's offers share one UUID. The edit listeners rely on
                        // that UUID to find them.
                        addToHashMap(item, "2");
                        Item bestItem = (Item) item.clone();
                        bestJobEstimateAdapter.addItem(bestItem);
                        addToHashMap(item, "3");

                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    // Here the subtotal uses selling price times the package quantity. For
                    // example, 2 at 40.00 adds 80.00, and at rate "5" adds 4.00 tax when taxable.
                    goodSubTotal += (item.getSellingPrice() * item.getQuantity());
                    if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                        goodTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                    }
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                    Logger.debug("goodSubTotal>>>>>>>>>>" + goodSubTotal);
                    Logger.debug("goodTax>>>>>>>>" + goodTax);
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                    break;
                case 2:

                    item.setOfferPosition(String.valueOf(++itemIncPosition));
                    Logger.debug("------------betterState:" + itemIncPosition);
                    betterJobEstimateAdapter.addItem(item);
                    addToHashMap(item, "2");
                    try {
                        Item bestItem = (Item) item.clone();
                        bestJobEstimateAdapter.addItem(bestItem);
                        addToHashMap(item, "3");
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    betterSubTotal += (item.getSellingPrice() * item.getQuantity());
                    if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                        betterTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                    }

                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                    txtSalesTax.setText("SALES TAX$ " + makeDecimalNumberFormat(betterTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                    break;
                case 3:

                    item.setOfferPosition(String.valueOf(++itemIncPosition));
                    Logger.debug("-----------------bestState:" + itemIncPosition);
                    bestJobEstimateAdapter.addItem(item);
                    addToHashMap(item, "3");
                    bestSubTotal += (item.getSellingPrice() * item.getQuantity());
                    if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                        bestTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                    }

                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(bestSubTotal));
                    txtSalesTax.setText("SALES TAX$ " + makeDecimalNumberFormat(bestTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                    break;
            }
        }
    }

    /**
     * Adds one inventory item to the visible tier, with a fresh UUID and the next offer position.
     * The item is cloned into each higher tier. When a higher tier already holds an equal item (by
     * Item.equals), that entry's quantity and total are overwritten, along with the quantity of
     * its offer in the map, instead of appending a copy. The selling price is added once to each
     * affected tier's subtotal and tax.
     */
    private void addSelectedItem(Item selectedItem) {

        Item item = new Item();
        item.setStrUUID(UUIDGenerator.generateUUID());
        item.setId(selectedItem.getId());
        item.setName(selectedItem.getName());
        item.setDesc(selectedItem.getDesc());
        item.setTaxable(selectedItem.isTaxable());
        item.setSellingPrice(selectedItem.getSellingPrice());
        item.setMaxPrice(selectedItem.getMaxPrice());
        item.setMinPrice(selectedItem.getMinPrice());
        item.setPosition(selectedItem.getPosition());
        item.setCurrentEmployeeTotal(selectedItem.getCurrentEmployeeTotal());
        item.setCategoryPositionID(selectedItem.getCategoryPositionID());
        item.setSerialNumberTracking(selectedItem.getSerialNumberTracking());
        Logger.debug(item.getName() + "===taxable status:   " + item.isTaxable());

        switch (Integer.parseInt(gbbtype)) {
            case 1:

                item.setOfferPosition(String.valueOf(++itemIncPosition));
                Logger.debug("=============>goodState:" + itemIncPosition);
                goodJobEstimateAdapter.addItem(item);
                // This call guarantees the current door has a map entry. The later
                // totalEstimateHashMap.get(doorName) lookups in the else branches depend on it.
                addToHashMap(item, "1");

                try {
                    Item betterItem = (Item) item.clone();
                    int position = betterJobEstimateAdapter.getAllItems().indexOf(betterItem);
                    if (position == -1) {
                        betterJobEstimateAdapter.addItem(betterItem);
                        addToHashMap(item, "2");
                    } else {
                        Item matchedItem = betterJobEstimateAdapter.getAllItems().get(position);
                        matchedItem.setQuantity(betterItem.getQuantity());
                        matchedItem.setTotal_cost((double) betterItem.getQuantity() * betterItem.getSellingPrice());
                        // The map offer is found by the UUID of the existing better item, not of
                        // the clone. A null result means the map has no such offer, and only the
                        // adapter entry is updated.
                        EstimateOffer matchedOffer = getMatchedEstimateOffer(convertItemToEstimateOffer(matchedItem), totalEstimateHashMap.get(doorName).get("2"));
                        if (matchedOffer != null)
                            matchedOffer.setQty(matchedItem.getQuantity());
                    }

                    Item bestItem = (Item) item.clone();
                    position = bestJobEstimateAdapter.getAllItems().indexOf(bestItem);
                    if (position == -1) {
                        bestJobEstimateAdapter.addItem(bestItem);
                        addToHashMap(item, "3");
                    } else {
                        Item bestItemObj = bestJobEstimateAdapter.getAllItems().get(position);
                        bestItemObj.setQuantity(bestItem.getQuantity());
                        bestItemObj.setTotal_cost((double) bestItem.getQuantity() * bestItem.getSellingPrice());
                        EstimateOffer matchedBestOffer = getMatchedEstimateOffer(convertItemToEstimateOffer(bestItemObj), totalEstimateHashMap.get(doorName).get("3"));
                        if (matchedBestOffer != null)
                            matchedBestOffer.setQty(bestItemObj.getQuantity());
                    }

                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // Every tier on or above the visible one receives the unit selling price once. For
                // example, a 12.00 taxable item at rate "5" adds 12.00 to each subtotal and 0.60
                // to each tax.
                goodSubTotal += item.getSellingPrice();
                betterSubTotal += item.getSellingPrice();
                bestSubTotal += item.getSellingPrice();
                if (item.isTaxable()) {
                    if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {

                        goodTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        betterTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        bestTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                    }
                }
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                break;
            case 2:
                item.setOfferPosition(String.valueOf(++itemIncPosition));
                Logger.debug("==============>betterState:" + itemIncPosition);
                betterJobEstimateAdapter.addItem(item);
                addToHashMap(item, "2");

                //On Best Section
                try {
                    Item bestItem = (Item) item.clone();
                    int position = bestJobEstimateAdapter.getAllItems().indexOf(bestItem);
                    if (position == -1) {
                        bestJobEstimateAdapter.addItem(bestItem);
                        addToHashMap(item, "3");
                    } else {
                        Item bestItemObj = bestJobEstimateAdapter.getAllItems().get(position);
                        bestItemObj.setQuantity(bestItem.getQuantity());
                        bestItemObj.setTotal_cost((double) bestItem.getQuantity() * bestItem.getSellingPrice());
                    }
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }

                betterSubTotal += item.getSellingPrice();
                bestSubTotal += item.getSellingPrice();
                if (item.isTaxable()) {
                    if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                        betterTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        bestTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                    }
                }
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                break;
            case 3:
                item.setOfferPosition(String.valueOf(++itemIncPosition));
                Logger.debug("============>bestState:" + itemIncPosition);
                bestJobEstimateAdapter.addItem(item);
                addToHashMap(item, "3");
                bestSubTotal += item.getSellingPrice();
                if (item.isTaxable()) {
                    if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals(""))
                        bestTax += (item.getSellingPrice() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                }
                txtSubTotal.setText("SUBTOTAL$ " + makeDecimalNumberFormat(bestSubTotal));
                txtSalesTax.setText("SALES TAX$ " + makeDecimalNumberFormat(bestTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                break;
        }
    }

    /**
     * Builds a new offer from an item plus work-order context. The context is the work-order id,
     * the estimate id ("E" followed by the work-order id, so "1234" gives "E1234"), the customer,
     * the location, today's date and the current door. The tier type is not set here, and every
     * caller sets it afterwards.
     */
    private EstimateOffer convertItemToEstimateOffer(Item item) {

        EstimateOffer estimateOffer = new EstimateOffer();

        AppPreferences sharedPreference = AppPreferences.getAppPreferences(activity);
        String workOrderId = sharedPreference.getString("work_order_id", "");

        estimateOffer.setEstimateID("E" + workOrderId);
        estimateOffer.setWorkOrderID(workOrderId);
        estimateOffer.setCustomerID(customer.getId());
        String locationId = AppPreferences.getAppPreferences(activity).getString("workorder_location_id", "");
        estimateOffer.setLocationID(locationId);
        // The date is formatted as day/month/year in the time zone returned by
        // TimeZone.getTimeZone for the ID "HST".
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        dateUtils = DateUtils.getInstance();
        String date = dateUtils.currentDateWithTimezoneDateFormat(sdf, TimeZone.getTimeZone("HST"));
        estimateOffer.setEstimateDate(date);
        estimateOffer.setStrUUID(item.getStrUUID());
        estimateOffer.setInventoryID(item.getId());
        estimateOffer.setsKU("");
        estimateOffer.setName(item.getName());
        estimateOffer.setDetails(item.getDesc());
        estimateOffer.setQty(item.getQuantity());
        estimateOffer.setUnitPrice(item.getSellingPrice());
        // A zero total cost falls back to price times quantity. For example, 30.00 with quantity 2
        // and total 0.0 gives an extended price of 60.00.
        if (item.getTotal_cost() == 0.0)
            estimateOffer.setExtPrice(item.getSellingPrice() * (double) item.getQuantity());
        else
            estimateOffer.setExtPrice(item.getTotal_cost());
        estimateOffer.setTaxable(item.isTaxable());
        estimateOffer.setPosition(item.getOfferPosition());
        // Tax price is set only for taxable items when a tax group is selected. A taxable item
        // with no group keeps the offer's default tax price. This branch assumes the rate is a
        // numeric string, because Double.valueOf throws otherwise.
        if (item.isTaxable()) {
            if (currentSalesTaxGroup != null)
                estimateOffer.setTaxPrice((item.getSellingPrice() * (double) item.getQuantity() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100);
        } else
            estimateOffer.setTaxPrice(0.0);
        Logger.debug("===========" + estimateOffer.getTaxable() + "   " + estimateOffer.getTaxPrice());
        estimateOffer.setMaxPrice(item.getMaxPrice());
        estimateOffer.setMinPrice(item.getMinPrice());
        estimateOffer.setDoorName(doorName);
        estimateOffer.setInvoiced("No");
        estimateOffer.setTechID(AppPreferences.getAppPreferences(activity).getString("workorder_location_id", ""));
        return estimateOffer;

    }

    /**
     * Appends the item's offer for tier str under the current door, creating the door's tier map
     * and the tier list on first use. It never removes duplicates. A null doorName is stored under
     * the null key, which HashMap allows.
     */
    private void addToHashMap(Item item, String str) {
        EstimateOffer estimateOffer = convertItemToEstimateOffer(item);
        estimateOffer.setgBBType(str);
        HashMap<String, List<EstimateOffer>> gbbHashMap = totalEstimateHashMap.get(doorName);
        if (gbbHashMap == null) {
            List<EstimateOffer> typeOfOffer = new ArrayList<>();
            typeOfOffer.add(estimateOffer);
            gbbHashMap = new HashMap<>();
            gbbHashMap.put(str, typeOfOffer);
            totalEstimateHashMap.put(doorName, gbbHashMap);
        } else {
            List<EstimateOffer> typeOfOffer = gbbHashMap.get(str);
            if (typeOfOffer == null) {
                typeOfOffer = new ArrayList<>();
                typeOfOffer.add(estimateOffer);
                gbbHashMap.put(str, typeOfOffer);
            } else
                typeOfOffer.add(estimateOffer);
        }
    }

    /**
     * Attaches the adapter of the visible tier to the list. An unknown gbbtype leaves the current
     * adapter in place.
     */
    private void setAdapterDependOnGbbType() {
        switch (Integer.parseInt(gbbtype)) {
            case 1:
                lvItems.invalidate();
                lvItems.setAdapter(goodJobEstimateAdapter);
                break;
            case 2:
                lvItems.invalidate();
                lvItems.setAdapter(betterJobEstimateAdapter);
                break;
            case 3:
                lvItems.invalidate();
                lvItems.setAdapter(bestJobEstimateAdapter);
                break;
        }
    }

    /**
     * Recomputes only the visible tier from its adapter. It rewrites each item's total cost as
     * price times quantity, sums the subtotal, adds tax for taxable items, and redraws the labels.
     * For example, 10.00 x 3 taxable plus 5.00 x 1 non-taxable at rate "8" gives subtotal 35.00,
     * tax 2.40 and total 37.40. An empty adapter gives zeros.
     */
    private void setSalesTaxAndTotal() {

        Logger.debug("gbbtype>>>>>>>>>>>>>>>" + gbbtype);
        List<Item> itemList;
        switch (Integer.parseInt(gbbtype)) {
            case 1:
                goodSubTotal = 0;
                goodTax = 0;
                if (goodJobEstimateAdapter != null && goodJobEstimateAdapter.getCount() > 0) {

                    itemList = goodJobEstimateAdapter.getAllItems();
                    for (Item item : itemList) {

                        item.setTotal_cost(item.getSellingPrice() * item.getQuantity());
                        goodSubTotal += item.getTotal_cost();
                        if (item.isTaxable()) {
                            if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals(""))
                                goodTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                break;
            case 2:
                betterSubTotal = 0;
                betterTax = 0;
                if (betterJobEstimateAdapter != null && betterJobEstimateAdapter.getCount() > 0) {

                    itemList = betterJobEstimateAdapter.getAllItems();
                    for (Item item : itemList) {

                        item.setTotal_cost(item.getSellingPrice() * item.getQuantity());
                        betterSubTotal += item.getTotal_cost();
                        if (item.isTaxable()) {
                            if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals(""))
                                betterTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                break;
            case 3:
                bestSubTotal = 0;
                bestTax = 0;
                if (bestJobEstimateAdapter != null && bestJobEstimateAdapter.getCount() > 0) {

                    itemList = bestJobEstimateAdapter.getAllItems();
                    for (Item item : itemList) {

                        item.setTotal_cost(item.getSellingPrice() * item.getQuantity());
                        bestSubTotal += item.getTotal_cost();
                        if (item.isTaxable()) {
                            if (currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals(""))
                                bestTax += (item.getTotal_cost() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100;
                        }
                    }
                }
                txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(bestSubTotal));
                txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                break;
        }
    }

    /**
     * Reports "Available" only when the customer's stored email record has a non-empty address.
     * Otherwise it reports "NotAvailable".
     */
    private String getEmailStatusFromDB() {
        ScheduleDao scheduleDao = new ScheduleDao(activity);
        scheduleDao.openDb();
        Email email = scheduleDao.getSingleEmails(customer.getId());
        scheduleDao.closeDB();
        if (email != null && email.getEmail_address() != null && !email.getEmail_address().equals(""))
            return "Available";
        else
            return "NotAvailable";
    }

    /**
     * Online, it sends a status summary tagged "SaveJobEstimateScreen" through an async task, and
     * the delegate only logs the result. Offline, it stores a summary with the "StartJobScreen"
     * tag for the work order instead.
     */
    private void setMobileStatusApiCallRequest() {
        if (isNetworkAvailable(activity)) {
            String systemInfo = CommonUtils.getSysteminfoAndUserInfo(activity, customer.getFirstName(), "SaveJobEstimateScreen", String.valueOf(getDoorNameCountFromDB()), String.valueOf(CommonUtils.getSignatureCountFromSdcard(activity)), getEmailStatusFromDB(), "false");
            SetMobileStatusAsyncTask setMobileStatusAsyncTask = new SetMobileStatusAsyncTask(new SetMobileStatusApiCallResult(), activity, systemInfo);
            setMobileStatusAsyncTask.execute();
        } else
            updateOfflineSetMobileStatus();
    }

    /**
     * Upserts the work order's mobile status: it updates the existing row when one is present and
     * inserts a new row otherwise. Both paths mark it true and store the same system-info string.
     */
    private void updateOfflineSetMobileStatus() {
        EmployeeDao employeeDao = new EmployeeDao(activity);
        employeeDao.openDb();
        String systemInfo = CommonUtils.getSysteminfoAndUserInfo(activity, customer.getFirstName(), "StartJobScreen", String.valueOf(getDoorNameCountFromDB()), String.valueOf(CommonUtils.getSignatureCountFromSdcard(activity)), getEmailStatusFromDB(), "false");
        boolean flag = employeeDao.isMobileStatusPresentForWorkorder(AppPreferences.getAppPreferences(this).getString("work_order_id", ""));
        if (flag)
            employeeDao.updateSetMobileStatus(AppPreferences.getAppPreferences(activity).getString("work_order_id", ""), true, systemInfo);
        else
            employeeDao.insertSetMobileStatus(AppPreferences.getAppPreferences(activity).getString("work_order_id", ""), true, systemInfo);
        employeeDao.closeDB();
    }

    private int getDoorNameCountFromDB() {
        int count;
        SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(getApplicationContext());
        safetyAnswersHeaderDao.openDb();
        count = safetyAnswersHeaderDao.getSafetyAnswersHeaderCount();
        safetyAnswersHeaderDao.closeDB();
        return count;
    }

    /**
     * Shows a non-cancelable alert whose only button closes it. The dialog is kept in a field so
     * Save can tell whether one is already showing.
     */
    private void getWarrantyCheckErrorMessage() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
        alertDialogBuilder.setTitle("Alert");
        alertDialogBuilder.setMessage("Every doors still require a warranty.");
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        warrantyCheckAlert = alertDialogBuilder.create();
        warrantyCheckAlert.show();
    }

    /**
     * Case-insensitive search for "WARRANTY" anywhere in the text, sliding an 8-character window
     * across the upper-cased text. For example, "Ext. warranty 5yr" matches at index 5. Null,
     * empty or shorter text returns false.
     */
    private boolean checkWarrantyTextValidation(String text) {

        if (text != null && !text.equalsIgnoreCase("")) {
            String text1 = text.toUpperCase();
            String word = "Warranty".toUpperCase();


            int textLen = text1.length();
            int wordLen = word.length();

            for (int i = 0; i <= textLen - wordLen; i++)
                if (text1.regionMatches(i, word, 0, wordLen)) {
                    System.out.println(text1.substring(i, wordLen + i) + "match found.");
                    return true;
                }
            System.out.println("No match found.");
        }
        return false;
    }


    /**
     * Each tab button sets gbbtype and the three flags together, recolors the list, attaches that
     * tier's adapter, and recomputes that tier's totals from its items.
     */
    private class GoodButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gbbtype = "1";
            isGoodTabSelected = true;
            isBetterTabSelected = false;
            isBestTabSelected = false;
            lvItems.setBackgroundColor(v.getResources().getColor(R.color.color_for_good_tab));
            lvItems.setAdapter(goodJobEstimateAdapter);
            goodJobEstimateAdapter.notifyDataSetChanged();
            setSalesTaxAndTotal();
        }
    }

    private class BetterButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gbbtype = "2";
            isGoodTabSelected = false;
            isBetterTabSelected = true;
            isBestTabSelected = false;
            lvItems.setBackgroundColor(v.getResources().getColor(R.color.color_for_better_tab));
            lvItems.setAdapter(betterJobEstimateAdapter);
            setSalesTaxAndTotal();
        }
    }

    private class BestButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            gbbtype = "3";
            isGoodTabSelected = false;
            isBetterTabSelected = false;
            isBestTabSelected = true;
            lvItems.setBackgroundColor(v.getResources().getColor(R.color.color_for_best_tab));
            lvItems.setAdapter(bestJobEstimateAdapter);
            setSalesTaxAndTotal();
        }
    }

    /**
     * Checks run in order: a sales tax must be picked, then every tier must pass the warranty
     * check, and only then are the data saved and the status reported before the screen closes.
     * The placeholder check matters because saveDatainDB reads currentSalesTaxGroup with no null
     * check, and the tax listener sets it to null for the placeholder.
     */
    private class SaveButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            //Check for "PICK SALES TAX".
            String salesTaxOption = spnSalesTax.getSelectedItem().toString();
            if (!salesTaxOption.equalsIgnoreCase("PICK SALES TAX")) {
                if (isWarrantyCheck()) {

                    saveDatainDB();
                    setMobileStatusApiCallRequest();
                    finish();
                } else {
                    if (warrantyCheckAlert == null || !warrantyCheckAlert.isShowing())
                        getWarrantyCheckErrorMessage();
                }
            } else {
                AlertMessage.showAlert(activity, "Error", "Please pick a Sales Tax Option.", true);
            }
        }

        // Every non-empty offer list of every door must contain at least one warranty item.
        private boolean isWarrantyCheck() {
            // Returns false at the first door with a failing tier. An empty map, or doors whose
            // tier lists are all null or empty (for example after Clear Tab), pass.
            boolean warrantyCheckFlag = true;
            Set<Map.Entry<String, HashMap<String, List<EstimateOffer>>>> totalEntrySet = totalEstimateHashMap.entrySet();
            Iterator<Map.Entry<String, HashMap<String, List<EstimateOffer>>>> iterator = totalEntrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, HashMap<String, List<EstimateOffer>>> entryObj = iterator.next();
                HashMap<String, List<EstimateOffer>> entryValueObj = entryObj.getValue();


                Set<Map.Entry<String, List<EstimateOffer>>> entryObject = entryValueObj.entrySet();
                for (Map.Entry<String, List<EstimateOffer>> estimateOfferObj : entryObject) {
                    List<EstimateOffer> estimateOfferList = estimateOfferObj.getValue();
                    boolean warrantyTextCheck = false;
                    if (estimateOfferList != null && estimateOfferList.size() > 0) {

                        for (EstimateOffer estimateOffer : estimateOfferList) {
                            // Only the offer name is checked. For example, a tier holding "Spring"
                            // and "Warranty 1yr" passes, but a tier holding only "Spring" fails.
                            if (checkWarrantyTextValidation(estimateOffer.getName())) {
                                warrantyTextCheck = true;
                                break;
                            }
                        }
                        if (warrantyTextCheck == false) {
                            warrantyCheckFlag = false;
                            break;
                        }
                    }
                }

                if (warrantyCheckFlag == false)
                    return warrantyCheckFlag;
            }
            return warrantyCheckFlag;
        }

        /**
         * Deletes every saved offer for the work order first, then reinserts all offers from the
         * map, so any offer no longer in the map disappears from the database. A header is updated
         * or inserted for each door in the map, even a door whose tier lists are empty. Headers of
         * doors absent from the map are not touched.
         */
        private void saveDatainDB() {

            EstimateDao estimateDao = new EstimateDao(activity);
            estimateDao.openDb();
            int rowsAffected = estimateDao.deleteEstimateOffer((AppPreferences.getAppPreferences(activity).getString("work_order_id", "")));
            Logger.debug("rowsAffected>>>>>>>>>" + rowsAffected);
            Set<Map.Entry<String, HashMap<String, List<EstimateOffer>>>> totalEntrySet = totalEstimateHashMap.entrySet();
            for (Map.Entry<String, HashMap<String, List<EstimateOffer>>> entryObj : totalEntrySet) {

                // This local door name shadows the selected-door field and only names the header
                // being written.
                String doorName = entryObj.getKey();
                EstimateHeader estimateHeader = new EstimateHeader();
                estimateHeader.setDoorName(doorName);
                estimateHeader.setSalesTax_ID(currentSalesTaxGroup.getId());
                estimateHeader.setSalesTax_Name(currentSalesTaxGroup.getName());
                // The header rate is parsed as a float, so the selected group's rate must be
                // numeric.
                estimateHeader.setSalesTax_Rate(Float.parseFloat(currentSalesTaxGroup.getRate()));
                String workOrderId = AppPreferences.getAppPreferences(activity).getString("work_order_id", "");
                estimateHeader.setWorkOrder_ID(workOrderId);
                String estimate_id = "E" + AppPreferences.getAppPreferences(activity).getString("work_order_id", "");
                estimateHeader.setEstimate_ID(estimate_id);


                if (estimateDao.isEstimateHeaderExistForDoor(estimateHeader))
                    estimateDao.updateEstimateHeader(estimateHeader);
                else
                    estimateDao.insertEstimateHeader(estimateHeader);

                HashMap<String, List<EstimateOffer>> entryValueObj = entryObj.getValue();
                Set<Map.Entry<String, List<EstimateOffer>>> entryObject = entryValueObj.entrySet();
                for (Map.Entry<String, List<EstimateOffer>> estimateOfferObj : entryObject) {
                    List<EstimateOffer> estimateOfferList = estimateOfferObj.getValue();
                    for (EstimateOffer estimateOffer : estimateOfferList) {
                        // Tax price is recomputed for taxable offers as unit price times quantity
                        // times rate over 100. For example, 20.00 x 2 at rate "5" gives 2.00.
                        // Non-taxable offers keep whatever tax price they already carry.
                        if (estimateOffer.getTaxable())
                            estimateOffer.setTaxPrice((estimateOffer.getUnitPrice() * (double) estimateOffer.getQty() * Double.valueOf(currentSalesTaxGroup.getRate())) / 100);
                        estimateDao.insertEstimateOffer(estimateOffer);
                    }
                }
            }
            estimateDao.closeDB();
        }
    }

    private class ExitButtonOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Empties the tier marked as selected for the current door. It removes that tier's key from
     * the map and all items from its adapter, but only when the tier list is non-empty. Higher
     * tiers are not touched. Nothing happens when the current door has no map entry.
     */
    private class ClearTabOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            HashMap<String, List<EstimateOffer>> gbbMainHashMap = totalEstimateHashMap.get(doorName);

            if (gbbMainHashMap != null) {
                if (isGoodTabSelected) {
                    List<EstimateOffer> goodList = gbbMainHashMap.get("1");
                    if (goodList != null && goodList.size() > 0) {
                        totalEstimateHashMap.get(doorName).remove("1");
                        gbbtype = "1";
                        goodJobEstimateAdapter.removeAllItems();
                        goodJobEstimateAdapter.notifyDataSetChanged();
                    }
                } else if (isBetterTabSelected) {
                    List<EstimateOffer> betterList = gbbMainHashMap.get("2");
                    if (betterList != null && betterList.size() > 0) {
                        totalEstimateHashMap.get(doorName).remove("2");
                        gbbtype = "2";
                        betterJobEstimateAdapter.removeAllItems();
                        betterJobEstimateAdapter.notifyDataSetChanged();
                    }
                } else if (isBestTabSelected) {
                    List<EstimateOffer> bestList = gbbMainHashMap.get("3");
                    if (bestList != null && bestList.size() > 0) {
                        totalEstimateHashMap.get(doorName).remove("3");
                        gbbtype = "3";
                        bestJobEstimateAdapter.removeAllItems();
                        bestJobEstimateAdapter.notifyDataSetChanged();
                    }
                }
                setAdapterDependOnGbbType();
                setSalesTaxAndTotal();
            }
        }
    }

    /**
     * Both callbacks only log the response or error. The save flow does not wait for either of
     * them.
     */
    private class SetMobileStatusApiCallResult implements ApiCallTaskDelegate {

        @Override
        public void apiCallSuccess(String result) {
            Logger.debug("SetMobileStatusApiCallResult==========>" + result);
        }

        @Override
        public void apiCallError(String error) {
            Logger.debug("SetMobileStatusApiCallResult==========>" + error);
        }
    }

    /**
     * When a good-tier item is edited, finds that item's offer by UUID in each of the current
     * door's three tier lists and copies the quantity, price and (when non-null) description into
     * it. It then recomputes the visible totals and pushes the same values onto the higher-tier
     * Items. It assumes the door entry exists.
     */
    public class GoodJobEstimateAdapterItemEditedListener implements ItemEditedListener {
        @Override
        public void onItemEdited(double quantityChange, double newSellingPrice, Item item) {

            EstimateOffer estimateOffer = convertItemToEstimateOffer(item);
            estimateOffer.setgBBType("1");

            HashMap<String, List<EstimateOffer>> gbbMainHashMap = totalEstimateHashMap.get(doorName);
            List<EstimateOffer> estimateOfferGoodList = gbbMainHashMap.get("1");
            EstimateOffer selectedOffer = getMatchedEstimateOffer(estimateOffer, estimateOfferGoodList);
            if (selectedOffer != null) {
                selectedOffer.setQty(item.getQuantity());
                selectedOffer.setUnitPrice(item.getSellingPrice());
                if (item.getDesc() != null)
                    selectedOffer.setDetails(item.getDesc());
            }

            List<EstimateOffer> estimateOfferBetterList = gbbMainHashMap.get("2");
            EstimateOffer selectedOfferBetter = getMatchedEstimateOffer(estimateOffer, estimateOfferBetterList);
            int index = -1;
            // The matched offer is looked up again by index (List.indexOf uses
            // EstimateOffer.equals). Only when that index is found are the copies applied.
            if (selectedOfferBetter != null)
                index = estimateOfferBetterList.indexOf(selectedOfferBetter);
            if (index != -1) {
                selectedOfferBetter = estimateOfferBetterList.get(index);
                selectedOfferBetter.setQty(item.getQuantity());
                selectedOfferBetter.setUnitPrice(item.getSellingPrice());
                if (item.getDesc() != null)
                    selectedOfferBetter.setDetails(item.getDesc());
            }

            List<EstimateOffer> estimateOfferBestList = gbbMainHashMap.get("3");
            EstimateOffer selectedOfferBest = getMatchedEstimateOffer(estimateOffer, estimateOfferBestList);
            int index1 = -1;
            if (selectedOfferBest != null)
                index1 = estimateOfferBestList.indexOf(selectedOfferBest);
            if (index1 != -1) {
                selectedOfferBest = estimateOfferBestList.get(index1);
                selectedOfferBest.setQty(item.getQuantity());
                selectedOfferBest.setUnitPrice(item.getSellingPrice());
                if (item.getDesc() != null)
                    selectedOfferBest.setDetails(item.getDesc());
            }

            setSalesTaxAndTotal();

            // The visible tier is passed, so updateItem copies into the tiers above whichever tab
            // is showing.
            updateItem(item, gbbtype);
        }
    }

    /**
     * Better-tier counterpart of the good edit listener. It updates the better and best offers by
     * UUID, and here it copies the description into the better offer even when that description is
     * null.
     */
    public class BetterJobEstimateAdapterItemEditedListener implements ItemEditedListener {
        @Override
        public void onItemEdited(double quantityChange, double newSellingPrice, Item item)
        {
            EstimateOffer item1 = convertItemToEstimateOffer(item);
            item1.setgBBType("2");

            HashMap<String, List<EstimateOffer>> gbbMainHashMap = totalEstimateHashMap.get(doorName);
            List<EstimateOffer> estimateOfferBetterList = gbbMainHashMap.get("2");
            EstimateOffer selectedOfferBetter = getMatchedEstimateOffer(item1, estimateOfferBetterList);
            if (selectedOfferBetter != null) {
                selectedOfferBetter.setQty(item.getQuantity());
                selectedOfferBetter.setUnitPrice(item.getSellingPrice());
                selectedOfferBetter.setDetails(item.getDesc());
            }

            List<EstimateOffer> estimateOfferBestList = gbbMainHashMap.get("3");
            EstimateOffer selectedOfferBest = getMatchedEstimateOffer(item1, estimateOfferBestList);
            int index1 = -1;
            if (selectedOfferBest != null)
                index1 = estimateOfferBestList.indexOf(selectedOfferBest);
            if (index1 != -1) {
                selectedOfferBest = estimateOfferBestList.get(index1);
                selectedOfferBest.setQty(item.getQuantity());
                selectedOfferBest.setUnitPrice(item.getSellingPrice());
                if (item.getDesc() != null)
                    selectedOfferBest.setDetails(item.getDesc());
            }
            setSalesTaxAndTotal();
            updateItem(item, gbbtype);
        }
    }

    /**
     * Updates only the best-tier offer, because no tier sits above it, then recomputes the visible
     * totals.
     */
    private class BestJobEstimateAdapterItemEditedListener implements ItemEditedListener {
        @Override
        public void onItemEdited(double quantityChange, double newSellingPrice, Item item)
        {
            EstimateOffer estimateOfferItem = convertItemToEstimateOffer(item);
            estimateOfferItem.setgBBType("3");

            HashMap<String, List<EstimateOffer>> gbbMainHashMap = totalEstimateHashMap.get(doorName);
            List<EstimateOffer> estimateOfferBestList = gbbMainHashMap.get("3");
            EstimateOffer selectedOfferBest = getMatchedEstimateOffer(estimateOfferItem, estimateOfferBestList);
            if (selectedOfferBest != null) {
                selectedOfferBest.setQty(item.getQuantity());
                selectedOfferBest.setUnitPrice(item.getSellingPrice());
                if (item.getDesc() != null)
                    selectedOfferBest.setDetails(item.getDesc());
            }
            Logger.debug("------------" + quantityChange * newSellingPrice);
            setSalesTaxAndTotal();
        }
    }

    /**
     * Runs the cascading delete, then subtracts the item's cost, and its tax when taxable with a
     * usable rate, from the good totals only. For example, quantity 2 at 15.00 with rate "4"
     * lowers the subtotal by 30.00 and the tax by 1.20. The labels then show whichever tier is
     * visible.
     */
    private class GoodJobEstimateAdapterItemRemovedListener implements ItemRemovedListener {
        @Override
        public void onItemRemoved(Item item) {

            deleteItemFromGoodSection(item);  //Delete from all Good,Better and Best Hashmap_Adapter_Views.
            //Reset Balance and Total Cost.
            goodSubTotal -= (item.getSellingPrice() * (double) item.getQuantity());
            if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                Logger.debug("Tax deducted" + ((item.getSellingPrice() * (double) item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100));
                goodTax -= (item.getSellingPrice() * (double) item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;
            }
            //Reset Total Costs and Balance.
            switch (Integer.parseInt(gbbtype)) {
                case 1:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                    break;
                case 2:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                    break;
                case 3:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(bestSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                    break;
            }
        }
    }

    /**
     * Better-tier counterpart. It cascades the delete into the best tier and subtracts only from
     * the better totals.
     */
    private class BetterJobEstimateAdapterItemRemovedListener implements ItemRemovedListener {
        @Override
        public void onItemRemoved(Item item) {
            deleteItemFromBetterSection(item);        //Delete from all Better and Best Hashmap_Adapter_Views.
            betterSubTotal -= (item.getSellingPrice() * (double) item.getQuantity());
            if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals("")) {
                Logger.debug("Tax deducted" + ((item.getSellingPrice() * (double) item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100));
                betterTax -= (item.getSellingPrice() * (double) item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;
            }

            //Reset Total Costs and Balance.
            switch (Integer.parseInt(gbbtype)) {
                case 1:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(goodSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                    break;
                case 2:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                    break;
                case 3:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(bestSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                    break;
            }
        }
    }

    /**
     * Removes the matching offer (by EstimateOffer.equals) from the current door's tier-3 list
     * only. No other adapter or tier is changed. It assumes that list exists.
     */
    private class bestJobEstimateAdapterItemRemovedListener implements ItemRemovedListener {
        @Override
        public void onItemRemoved(Item item) {

            EstimateOffer estimateItem = convertItemToEstimateOffer(item);
            estimateItem.setgBBType("3");

            HashMap<String, List<EstimateOffer>> gbbHashMapMain = totalEstimateHashMap.get(doorName);

            List<EstimateOffer> estimateOfferList = gbbHashMapMain.get("3");
            estimateOfferList.remove(estimateItem);

            // Only the best totals are reduced, using the same price times quantity times rate
            // over 100 as the other removal listeners.
            bestSubTotal -= (item.getSellingPrice() * (double) item.getQuantity());
            if (item.isTaxable() && currentSalesTaxGroup != null && currentSalesTaxGroup.getRate() != null && !currentSalesTaxGroup.getRate().equals(""))
                bestTax -= (item.getSellingPrice() * (double) item.getQuantity() * Double.parseDouble(currentSalesTaxGroup.getRate())) / 100;

            switch (Integer.parseInt(gbbtype)) {
                case 1:
                    txtSubTotal.setText("SUBTOTAL$ " + makeDecimalNumberFormat(goodSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(goodTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
                    break;
                case 2:
                    txtSubTotal.setText("SUBTOTAL $ " + makeDecimalNumberFormat(betterSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(betterTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
                    break;
                case 3:
                    txtSubTotal.setText("SUBTOTAL$ " + makeDecimalNumberFormat(bestSubTotal));
                    txtSalesTax.setText("SALES TAX $ " + makeDecimalNumberFormat(bestTax));
                    txtTotalCost.setText("$ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
                    break;
            }
        }
    }


    /**
     * Refills the product spinner when the category changes. The details listener is detached
     * while refilling and then reattached. Items load only for a category whose name matches a
     * known category with a non-empty position, or for "+PACKAGES". The placeholder leaves the
     * product list as it was.
     */
    private class ProductCategoryItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

            String categoryName = parent.getItemAtPosition(position).toString();
            isToAvoidOnSelected = true;

            spnProductDetails.setOnItemSelectedListener(null);
            if (itemCategoryLists != null && itemCategoryLists.size() > 0) {

                // A category name that matches several entries case-insensitively triggers one
                // refill per match.
                for (ItemCategory categoryModel : itemCategoryLists) {
                    if (categoryName.equalsIgnoreCase(categoryModel.getName())) {
                        String categoryPosition = categoryModel.getPosition();
                        if (categoryPosition != null && !categoryPosition.equals("")) {
                            getSpinnerData();
                        }
                    }
                }
                if (categoryName.equalsIgnoreCase("+PACKAGES")) {
                    getSpinnerData();
                }
            }
            spnProductDetails.setOnItemSelectedListener(new ProductDetailsItemSelectedListener());
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    /**
     * Ignores the "CHOOSE ITEM" placeholder. For a package, it loads the package's items (which
     * assumes getPackageByName found it) and adds them all. For a normal category, it reloads that
     * category's items and adds the first one whose name matches case-insensitively. The visible
     * adapter is then reattached.
     */
    private class ProductDetailsItemSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {

            String itemName = parent.getItemAtPosition(position).toString();
            if (!itemName.equalsIgnoreCase("CHOOSE ITEM")) {
                if (isToAvoidOnSelected == true) {
                    isToAvoidOnSelected = false;
                }
                String selectedCategory = spnProductCategory.getSelectedItem().toString();
                if (selectedCategory.equalsIgnoreCase("+PACKAGES")) {
                    com.app.opal.models.Package packageModel = getPackageByName(itemName);
                    InventoryDao inventoryDao = new InventoryDao(activity);
                    inventoryDao.openDb();
                    List<Item> itemList = inventoryDao.getItemsUsingPackage(packageModel.getQuantitiesList());
                    inventoryDao.closeDB();
                    addPackagesItem(itemList);
                } else {

                    List<Item> itemList = null;
                    String categoryPosition = getSelectedCategoryPosition(spnProductCategory.getSelectedItem().toString());
                    InventoryDao inventoryDao = new InventoryDao(activity);
                    inventoryDao.openDb();
                    String locationId = AppPreferences.getAppPreferences(getApplicationContext()).getString("workorder_location_id", "");
                    itemList = inventoryDao.getAllItems(categoryPosition, locationId);
                    inventoryDao.closeDB();
                    for (Item item : itemList) {
                        if (itemName.equalsIgnoreCase(item.getName())) {
                            addSelectedItem(item);
                            break;
                        }
                    }
                }

                setAdapterDependOnGbbType();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * Opens the snapshot screen with the customer and a marker naming this screen as the caller.
     * This activity then finishes, so any estimate changes not yet saved are dropped.
     */
    private class CameraIconOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Bundle infoBundle = new Bundle();
            Logger.debug("1 customer ==== " + String.valueOf(customer));
            infoBundle.putSerializable("customer", customer);
            Logger.debug("1 infoBundle ==== " + infoBundle);
            Intent intent = new Intent(activity, SnapshotScreenActivity.class);
            intent.putExtra("PreActivity", "JobEstimateActivity");
            intent.putExtras(infoBundle);
            startActivity(intent);
            activity.finish();
        }
    }

    /**
     * Back is routed to the shared exit alert instead of closing the screen directly.
     */
    @Override
    public void onBackPressed()
    {
        AlertMessage.showAlertForExit(this);
    }

}
