/*
 * Shows a customer review screen for a work order: customer and location addresses, a per-door
 * safety checklist, and up to three priced option lists read through EstimateDao for option types
 * "1", "2" and "3". Picking a door in the spinner starts a reload chain that fetches the checklist
 * and sales tax rate, rebuilds the three lists and their totals, drops lists that duplicate
 * another, restores the stored choice and recomputes the repair cost. Ticking an option writes it
 * to the estimate header and offer rows as "YES" and sets the other two to "NO". These steps share
 * state through fields: current door, work order id, subtotals, taxes, list counts, checked flags
 * and itemStatus.
 */
package com.app.opal;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.adapters.EstimateGBBTypeAdapter;
import com.app.opal.adapters.SafetyQuestionsAdapter;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.QuestionDao;
import com.app.opal.dao.SafetyAnswersDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.dao.SaveDesignDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dialog.TinyImageDialog;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.LocationModel;
import com.app.opal.models.SafetyAnswers;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.models.SaveDesignModel;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The deprecation suppression covers the setBackgroundDrawable, Resources.getDrawable(int) and
 * Resources.getColor(int) calls used throughout the class.
 */
@SuppressWarnings("deprecation")
public class CustomerReviewActivity extends AbstractActivity {
	
	/**
	 * Holds this activity as the Context for DAOs, dialogs and adapters, so the inner listener
	 * classes can reach it.
	 */
	private Activity activity;
	private ImageButton ibtnSaftyInspection, ibtnEstimate, ibtnClose, ibtnEstimateOnly, ibtnWorkOrderAgreement;
	private TextView txtCustomerAddress, txtEmailAddress, txtLocationAddress;
	private TextView txtBest, txtBetter, txtGood;
	private TextView txtHeader, txtHeaderDesc;
	private ImageView imgGoodCheck, imgBetterCheck, imgBestCheck;
	private ImageView imgGoodTabTiny, imgBetterTabTiny, imgBestTabTiny;
	private RelativeLayout rltLayoutGoodHeader, rltLayoutBetterHeader, rltLayoutBestHeader;
	private RelativeLayout rltLayoutSaftyInspection, rltLayoutEstimate;
	private RelativeLayout rltLayoutGoodSumFooter, rltLayoutBetterSumFooter, rltLayoutBestSumFooter;
	private TextView txtGoodTotal, txtBetterTotal, txtBestTotal, txtGoodDiscount, txtBetterDiscount, txtBestDiscount;
	private TextView txtRepairCost, txtTechComment, txtDoorName;
	private Spinner spnDoorName;
	private ListView lvGoodType, lvBetterType, lvBestType, lvSafetyInspection;

	/**
	 * The three DAOs are created in initUI; every use below opens the database, runs one query or
	 * update, then closes it again.
	 */
	private SafetyAnswersHeaderDao safetyAnswersHeaderDao = null;
	private EstimateDao estimateDao = null;
	private SafetyAnswersDao safetyAnswersDao = null;
	/**
	 * Spinner labels are the upper-cased door names in the same sorted order as
	 * safetyAnswersHeaderList, so a spinner position is also an index into that list.
	 */
	private ArrayList<String> spnDoorNameList;
	/**
	 * These lists hold option types "1", "2" and "3" for the current door. Each reload replaces
	 * them, and callGoodBetterBestListsFromDB may clear one when it duplicates another.
	 */
	private ArrayList<EstimateOffer> goodEstimateOfferLists = null;
	private ArrayList<EstimateOffer> betterEstimateOfferLists = null;
	private ArrayList<EstimateOffer> bestEstimateOfferLists = null;
	/**
	 * Includes the synthetic "SERVICE FEE ONLY" entry appended in getSpinnerDoorName, which has
	 * only a door name set.
	 */
	private List<SafetyAnswersHeader> safetyAnswersHeaderList = null;
	private String openerType = "";
	/**
	 * Starts as the preference value read in getSpinnerDoorName and is then overwritten by the
	 * work order id of each real door the user selects.
	 */
	private String workorderId = "";
	/**
	 * Always stored upper-cased from the spinner text; the service-fee entry is recognised by
	 * comparing it to "SERVICE FEE ONLY".
	 */
	private String currentDoorName = "";
	private EstimateGBBTypeAdapter goodAdapter, betterAdapter, bestAdapter;
	private SafetyQuestionsAdapter safetyQuestionAdapter = null;
	/**
	 * A count of zero means that option gets no column on the estimate tab. The counts are set by
	 * the loaders and reset to zero when a duplicate list is dropped.
	 */
	private int goodListcount = 0, betterListcount = 0, bestListcount = 0;
	/**
	 * Sales tax rate in percent for the current door's estimate header. It keeps its previous
	 * value when no header is found.
	 */
	private double currentSalesRate = 0;
   /**
    * Subtotals include negative discount lines, so they can be lower than the sum of priced items.
    */
   private double goodSubTotal = 0, betterSubTotal = 0, bestSubTotal = 0;
	/**
	 * The checked flags let goodCheckedStatus, betterCheckedStatus and bestCheckedStatus skip work
	 * when that option is already selected. setStatus clears a flag first when it wants to force a
	 * re-apply.
	 */
	private boolean isGoodChecked = false, isBetterChecked = false, isBestChecked = false;
	/**
	 * Holds the selected option type as "1", "2" or "3", or "0" for none. setStatus parses it with
	 * Integer.parseInt.
	 */
	private String itemStatus = "0";
	private Address address2;
	private Email email;
	private StringBuffer newAddress;
	private BasicCustomer customer;
	private Bundle bundle;
	private String strWOID;
	/**
	 * Each tax is the sum of the stored tax price of that option's taxable, positively priced
	 * lines.
	 */
	private double goodTax = 0.0, betterTax = 0.0, bestTax = 0.0;
	private View footerView = null; 
	private AppPreferences appPreferences;
	/**
	 * Saved design per option, shown as a small tab image and opened in TinyImageDialog when that
	 * image is tapped.
	 */
	private SaveDesignModel goodSaveDesignModel, betterSaveDesignModel, bestSaveDesignModel;
	private LocationModel locationModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initUI, because initUI looks up every view by id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_review);

		// Registers this screen on the activitiesStack inherited from AbstractActivity.
		activitiesStack.push(this);
		activity = this;
		// initUI must run before getBundleData, which writes into the address and email text views
		// looked up there. getMainRepairCostFromDB runs last so the first total shown comes from
		// the selection state saved in the database.
		initUI();
		getBundleData();
		getMainRepairCostFromDB();
	}

	@Override
	public void initUI() {
		super.initUI();
		// The DAOs are created before getSpinnerDoorName runs at the end of this method, because
		// that call needs safetyAnswersHeaderDao.
		safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
		estimateDao = new EstimateDao(activity);
		safetyAnswersDao = new SafetyAnswersDao(activity);
		appPreferences = AppPreferences.getAppPreferences(activity);
		ibtnSaftyInspection = (ImageButton) findViewById(R.id.ibtn_safety_inspection);
		ibtnSaftyInspection.setOnClickListener(new SaftyButtonOnClickListener());
		// The screen opens on the safety tab, so that button starts with its selected drawable and
		// the estimate panel below starts invisible.
		ibtnSaftyInspection.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_safty_inspection_selected));
		ibtnEstimate = (ImageButton) findViewById(R.id.ibtn_estimage);
		ibtnEstimate.setOnClickListener(new EstimateButtonOnClickListener());
		ibtnClose = (ImageButton) findViewById(R.id.ibtn_close);
		ibtnClose.setOnClickListener(new CloseButtonOnClickListener());
		ibtnEstimateOnly = (ImageButton) findViewById(R.id.ibtn_estimate_only);
		ibtnEstimateOnly.setOnClickListener(new EstimateOnlyButtonOnClickListener());
		ibtnWorkOrderAgreement = (ImageButton) findViewById(R.id.ibtn_workorder_agreement);
		ibtnWorkOrderAgreement.setOnClickListener(new WorkOrderAgreementButtonOnClickListener());
		rltLayoutSaftyInspection = (RelativeLayout) findViewById(R.id.rlt_layout_safety_inspection);
		rltLayoutEstimate = (RelativeLayout) findViewById(R.id.rlt_layout_estimate);

		rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the estimate panel laid out, so its width is known when
		// the estimate tab computes column widths.
		rltLayoutEstimate.setVisibility(View.INVISIBLE);

		txtLocationAddress = (TextView) findViewById(R.id.txt_customer_name_address1);
		txtCustomerAddress = (TextView) findViewById(R.id.txt_customer_name_address2);
		txtEmailAddress = (TextView) findViewById(R.id.txt_email_address);
		txtRepairCost = (TextView) findViewById(R.id.txt_repair_cost);

		txtGood = (TextView) findViewById(R.id.txt_good_door);
		txtBetter = (TextView) findViewById(R.id.txt_better_door);
		txtBest = (TextView) findViewById(R.id.txt_best_door);

		rltLayoutGoodSumFooter = (RelativeLayout) findViewById(R.id.rlt_layout_good);
		rltLayoutBetterSumFooter = (RelativeLayout) findViewById(R.id.rlt_layout_better);
		rltLayoutBestSumFooter = (RelativeLayout) findViewById(R.id.rlt_layout_best);

		txtGoodTotal = (TextView) findViewById(R.id.txt_good_total);
		txtGoodDiscount = (TextView) findViewById(R.id.txt_good_discount);
		txtBetterTotal = (TextView) findViewById(R.id.txt_better_total);
		txtBetterDiscount = (TextView) findViewById(R.id.txt_better_discount);
		txtBestTotal = (TextView) findViewById(R.id.txt_best_total);
		txtBestDiscount = (TextView) findViewById(R.id.txt_best_discount);

		txtHeader = (TextView) findViewById(R.id.txt_center_header);
		txtHeaderDesc = (TextView) findViewById(R.id.txt_center_description);
		txtDoorName = (TextView) findViewById(R.id.txt_door_type);

		rltLayoutGoodHeader = (RelativeLayout) findViewById(R.id.ln_layout_good_header);
		rltLayoutBetterHeader = (RelativeLayout) findViewById(R.id.ln_layout_better_header);
		rltLayoutBestHeader = (RelativeLayout) findViewById(R.id.ln_layout_best_header);

		imgGoodCheck = (ImageView) findViewById(R.id.img_good_checkmark);
		imgGoodCheck.setOnClickListener(new GoodCheckOnClickListener());
		imgBetterCheck = (ImageView) findViewById(R.id.img_better_checkmark);
		imgBetterCheck.setOnClickListener(new BetterCheckOnClickListener());
		imgBestCheck = (ImageView) findViewById(R.id.img_best_checkmark);
		imgBestCheck.setOnClickListener(new BestCheckOnClickListener());
		imgGoodTabTiny = (ImageView) findViewById(R.id.img_good_tab_image);
		imgGoodTabTiny.setOnClickListener(new TinyImageOnClickListener());
		imgBetterTabTiny = (ImageView) findViewById(R.id.img_better_tab_image);
		imgBetterTabTiny.setOnClickListener(new TinyImageOnClickListener());
		imgBestTabTiny = (ImageView) findViewById(R.id.img_best_tab_image);
		imgBestTabTiny.setOnClickListener(new TinyImageOnClickListener());

		spnDoorName = (Spinner) findViewById(R.id.spn_door_type);
		spnDoorName.setOnItemSelectedListener(new OnSpinnerItemSelectListener());
		lvGoodType = (ListView) findViewById(R.id.lv_good_estimate);
		lvBetterType = (ListView) findViewById(R.id.lv_better_estimate);
		lvBestType = (ListView) findViewById(R.id.lv_best_estimate);
		lvSafetyInspection = (ListView) findViewById(R.id.lv_safety_inspection_door_list);
		// The tech-comment footer is added before any adapter is set on the safety list.
		// txtTechComment lives inside this footer and is updated on every door selection.
		LayoutInflater layoutInflater5 = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footerView = layoutInflater5.inflate(R.layout.tech_note_footer_layout, null, false);
		lvSafetyInspection.addFooterView(footerView);
		txtTechComment = (TextView) footerView.findViewById(R.id.txt_bottom_note2);

		/** for the sp_door_name spinner item */
		getSpinnerDoorName();
		// The adapter is set only when at least one door header was found. With no headers the
		// spinner stays empty and no door data is ever loaded.
		setSpinnerItemSelection();
		setFont();
	}

	/**
	 * Applies the bold asset font to every fixed label; spinner rows get the regular font in
	 * MyAdapter.
	 */
	private void setFont() {
		String droidSans = "DroidSans.ttf";
		Typeface tfDroidSans = createTypeFace(droidSans);
		String myBoldfont_name = "DroidSans-Bold.ttf";
		Typeface tfDroidSans_Bold = createTypeFace(myBoldfont_name);
		txtLocationAddress.setTypeface(tfDroidSans_Bold);
		txtCustomerAddress.setTypeface(tfDroidSans_Bold);
		txtEmailAddress.setTypeface(tfDroidSans_Bold);
		txtRepairCost.setTypeface(tfDroidSans_Bold);
		txtGood.setTypeface(tfDroidSans_Bold);
		txtBetter.setTypeface(tfDroidSans_Bold);
		txtBest.setTypeface(tfDroidSans_Bold);
		txtGoodTotal.setTypeface(tfDroidSans_Bold);
		txtBetterTotal.setTypeface(tfDroidSans_Bold);
		txtBestTotal.setTypeface(tfDroidSans_Bold);
		txtGoodDiscount.setTypeface(tfDroidSans_Bold);
		txtBetterDiscount.setTypeface(tfDroidSans_Bold);
		txtBestDiscount.setTypeface(tfDroidSans_Bold);

		txtHeader.setTypeface(tfDroidSans_Bold);
		txtHeaderDesc.setTypeface(tfDroidSans_Bold);
		txtDoorName.setTypeface(tfDroidSans_Bold);
		txtTechComment.setTypeface(tfDroidSans_Bold);
	}

	/**
	 * Spinner adapter over the door name strings. BaseAdapter's drop-down view falls back to
	 * getView, so the closed spinner and its drop-down rows share the item_spinner_row layout.
	 */
	private class MyAdapter extends BaseAdapter {
		private List<String> data;
		private LayoutInflater inflater;
		private TextView text;

		public MyAdapter(List<String> data) {
			this.data = data;
			this.inflater = getLayoutInflater();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = inflater.inflate(R.layout.item_spinner_row, null);
			if (data != null) {
				text = (TextView) convertView.findViewById(R.id.txt_spn_item);
				// Text, font and colour are set on every call because a recycled row still shows
				// the values of its previous position.
				text.setText(data.get(position).toString());
				String droidSans = "DroidSans.ttf";
				Typeface tfDroidSans = createTypeFace(droidSans);
				text.setTypeface(tfDroidSans);
				text.setTextColor(getResources().getColor(R.color.black));
			}
			return convertView;
		}

		/**
		 * The adapter is only built in setSpinnerItemSelection, and only from a non-null,
		 * non-empty list.
		 */
		public int getCount() {
			return data.size();
		}

		public Object getItem(int position) {
			return data.get(position);
		}

		public long getItemId(int position) {
			// The item id is the string's hash code, so two identical door names get the same id.
			return (Integer) data.get(position).hashCode();
		}
	}
	
	/**
	 * Looks up the single stored address for the customer's id. The result is null when the
	 * customer, its id or a matching address is missing, or when the id is empty.
	 */
	private Address getAddress() {
		ScheduleDao scheduleDao = new ScheduleDao(this);
		scheduleDao.openDb();
		Address address = null;
		if (customer != null && customer.getId() != null && !customer.getId().isEmpty()) {
			address = scheduleDao.getSingleAddress(customer.getId());
			if (address != null) {
				return address;
			}
		}
		scheduleDao.closeDB();
		return address;
	}

	/**
	 * Expects the starting intent to carry extras holding the work order id, customer and email.
	 * The customer block reads "First Last\n", then the company line if set, then street lines and
	 * "City State Zip". It reaches txtCustomerAddress only when an address was found, so a
	 * customer without an address shows no name either.
	 */
	private void getBundleData() {
		bundle = new Bundle();
		// The Bundle created on the line above is replaced at once by the intent's own extras.
		bundle = getIntent().getExtras();
		strWOID = bundle.getString("work_order_id");
		customer = (BasicCustomer) bundle.getSerializable("customer");
		address2 = getAddress();
		email = (Email) bundle.getSerializable("email");
		newAddress = new StringBuffer();
		if (customer != null) {
			String fullName = customer.getFirstName() + " " + customer.getLastName() + "\n";
			newAddress.append(fullName);
			
			if (customer.getCompany() != null)
				newAddress.append(customer.getCompany() + "\n");
		}
		if (address2 != null) {
			if (address2.getStreetAdd1() != null && (!address2.getStreetAdd1().equals(""))) {
				String address11 = address2.getStreetAdd1() + "\n";
				newAddress.append(address11);
			}

			if (address2.getStreetAdd2() != null && (!address2.getStreetAdd2().equals(""))) {
				String address22 = address2.getStreetAdd2() + "\n";
				newAddress.append(address22);
			}

			String address3 = address2.getCity() + " " + address2.getState() + " " + address2.getZip();
			newAddress.append(address3);
			txtCustomerAddress.setText("" + newAddress.toString());
		}

		if (email != null)
			txtEmailAddress.setText("" + email.getEmail_address());
		// The location panel and the option labels are filled last, from the location id stored in
		// preferences.
		getLocationAddressDetail();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		// Re-applies itemStatus each time the screen returns to the foreground. For "1" to "3"
		// this redraws the check mark, rewrites the selection to the database and recomputes the
		// total. On first start itemStatus is still "0", so only the visual reset runs.
		super.onResume();
		setStatus(itemStatus);
	}

	/**
	 * Builds the door list for the work order id stored in preferences. The synthetic "SERVICE FEE
	 * ONLY" header is appended before sorting, so it takes its place in the sort order. Labels are
	 * built from the sorted list, which keeps spinner positions aligned with
	 * safetyAnswersHeaderList. When no headers come back, the service-fee entry is not added
	 * either.
	 */
	private void getSpinnerDoorName() {
		safetyAnswersHeaderDao.openDb();
		spnDoorNameList = new ArrayList<String>();
		workorderId = AppPreferences.getAppPreferences(activity).getString("work_order_id", "");
		safetyAnswersHeaderList = safetyAnswersHeaderDao.getSafetyAnswersHeaderByWorkorder(workorderId);
		
		if (safetyAnswersHeaderList != null && safetyAnswersHeaderList.size() > 0) {
			SafetyAnswersHeader serviceOnly = new SafetyAnswersHeader();
			serviceOnly.setDoorName("SERVICE FEE ONLY");
			safetyAnswersHeaderList.add(serviceOnly);
			Collections.sort(safetyAnswersHeaderList);
			for (SafetyAnswersHeader header : safetyAnswersHeaderList)
				spnDoorNameList.add(header.getDoorName().toUpperCase());
		}
		
		safetyAnswersHeaderDao.closeDB();
	}

	private void setSpinnerItemSelection() {
		// Leaves the spinner without an adapter when there are no door names, so onItemSelected
		// never fires.
		if (spnDoorNameList != null && spnDoorNameList.size() > 0) {
			MyAdapter strArrayAdapter = new MyAdapter(spnDoorNameList);
			spnDoorName.setAdapter(strArrayAdapter);
		}
	}

	/**
	 * Asks for this door's offers marked "YES" and takes the option type from the first one,
	 * provided its door name matches. Example: if the better option of "DOOR 1" is stored as
	 * "YES", itemStatus becomes "2" and setStatus(2) re-selects it. If the first row belongs to
	 * another door, only the flags are cleared and itemStatus keeps its previous value. With no
	 * rows it becomes "0".
	 */
	private void checkEstimateOfferSelectionStatus() {
		estimateDao.openDb();
		ArrayList<EstimateOffer> lists = estimateDao.checkEstimateOfferSelectionStatus(currentDoorName.toUpperCase(), "YES");
		if (lists != null && !lists.isEmpty()) {
			if (lists.get(0).getDoorName().equalsIgnoreCase(currentDoorName.toUpperCase()))
				itemStatus = lists.get(0).getgBBType();
			else {
				isBestChecked = false;
				isBetterChecked = false;
				isGoodChecked = false;
			}
		} else {
			itemStatus = "0";
		}
		estimateDao.closeDB();
		setStatus(itemStatus);
	}

	private void getInspectionListWithSalesTax() {
		// Both loads need a non-empty door name and work order id. The checklist is loaded first,
		// then the rate that getMainRepairCostFromDB applies later.
		if (currentDoorName != null && !currentDoorName.toUpperCase().equals("") && workorderId != null && !workorderId.equals(""))
			getSafetyInspectionDataList(currentDoorName.toUpperCase(), workorderId);

		if (currentDoorName != null && !currentDoorName.toUpperCase().equals("") && workorderId != null && !workorderId.equals(""))
			getSalesTaxWithRate(currentDoorName.toUpperCase(), workorderId);
	}

	/**
	 * Loads all three option lists. When any two lists have the same size, every pair is compared
	 * as sets through mutual containsAll, which relies on EstimateOffer equality. The size checks
	 * dereference all three lists, so the DAO is expected to return lists, empty when there are no
	 * rows.
	 */
	private void callGoodBetterBestListsFromDB() {
		if (currentDoorName != null && !currentDoorName.toUpperCase().equals("") && workorderId != null && !workorderId.equals("")) {
			getGoodTypeDataList(currentDoorName.toUpperCase(), workorderId);
			getBetterTypeDataList(currentDoorName.toUpperCase(), workorderId);
			getBestTypeDataList(currentDoorName.toUpperCase(), workorderId);

			boolean isGoodAddToBest = false;
			boolean isGoodAddtoBetter = false;
			boolean isBetterAddToBest = false;

			if (goodEstimateOfferLists.size() == bestEstimateOfferLists.size()
					|| goodEstimateOfferLists.size() == betterEstimateOfferLists.size()
					|| betterEstimateOfferLists.size() == bestEstimateOfferLists.size()) {
				if (goodEstimateOfferLists.containsAll(bestEstimateOfferLists)
						&& bestEstimateOfferLists.containsAll(goodEstimateOfferLists)) {
					isGoodAddToBest = true;
					Logger.debug(" good is equal with best========>");
				} else
					Logger.debug(" good is not equal with best========>");

				if (goodEstimateOfferLists.containsAll(betterEstimateOfferLists)
						&& betterEstimateOfferLists.containsAll(goodEstimateOfferLists)) {
					isGoodAddtoBetter = true;
					Logger.debug(" good is equal with better========>");
				} else
					Logger.debug(" good is not equal with better========>");

				if (bestEstimateOfferLists.containsAll(betterEstimateOfferLists)
						&& betterEstimateOfferLists.containsAll(bestEstimateOfferLists)) {
					isBetterAddToBest = true;						
					Logger.debug(" best is equal with better========>");
				} else
					Logger.debug(" best is not equal with better========>");

				// drop the duplicated option lists
				if (isGoodAddToBest && isGoodAddtoBetter && isBetterAddToBest) {
					goodEstimateOfferLists.clear();
					goodListcount = 0;
					betterEstimateOfferLists.clear();
					betterListcount = 0;
				} else if (isGoodAddToBest) {
					goodEstimateOfferLists.clear();
					goodListcount = 0;
				} else if (isBetterAddToBest) {
					betterEstimateOfferLists.clear();
					betterListcount = 0;
				} else if (isGoodAddtoBetter) {
					goodEstimateOfferLists.clear();
					goodListcount = 0;
				}
			}

			// The service-fee entry has no saved designs, so tab images are only refreshed for
			// real doors.
			if (!currentDoorName.equalsIgnoreCase("SERVICE FEE ONLY"))
				setTabTinyImages(isGoodAddToBest, isGoodAddtoBetter, isBetterAddToBest);
		}
	}

	/**
	 * Clears the three design models, loads the saved designs for this work order and door, and
	 * assigns each by its type string. The duplicate flags pick which types are accepted: all
	 * equal keeps "3"; good equal to best keeps "3" and "2"; good equal to better keeps "3" and
	 * "1"; better equal to best keeps "3" and "2"; otherwise all three. When several designs share
	 * a type, the last one in the list wins. Images are only redrawn when the DAO returned a list.
	 */
	private void setTabTinyImages(boolean isGoodAddToBest, boolean isGoodAddtoBetter, boolean isBetterAddToBest) {
		goodSaveDesignModel = null;
		betterSaveDesignModel = null;
		bestSaveDesignModel = null;

		SaveDesignDao dao = new SaveDesignDao(activity);
		dao.openDb();
		List<SaveDesignModel> lists = dao.getSavesDesignForCustomerReview(workorderId, currentDoorName);
		dao.closeDB();

		if (lists != null) {
			for (SaveDesignModel model : lists) {
				String type = model.getGbbType();

				if (isGoodAddToBest && isGoodAddtoBetter && isBetterAddToBest)
					if (type.equalsIgnoreCase("3")) {
						bestSaveDesignModel = model;
					} else {
					}
				else if (isGoodAddToBest)
					if (type.equalsIgnoreCase("3"))
						bestSaveDesignModel = model;
					else if (type.equalsIgnoreCase("2"))
						betterSaveDesignModel = model;
					else
						;
				else if (isGoodAddtoBetter)
					if (type.equalsIgnoreCase("3"))
						bestSaveDesignModel = model;
					else if (type.equalsIgnoreCase("1"))
						goodSaveDesignModel = model;
					else
						;
				else if (isBetterAddToBest)
					if (type.equalsIgnoreCase("3"))
						bestSaveDesignModel = model;
					else if (type.equalsIgnoreCase("2"))
						betterSaveDesignModel = model;
					else
						;
				else if (type.equalsIgnoreCase("3"))
					bestSaveDesignModel = model;
				else if (type.equalsIgnoreCase("2"))
					betterSaveDesignModel = model;
				else if (type.equalsIgnoreCase("1"))
					goodSaveDesignModel = model;
			}

			// show and hide the tiny images
			showGBBTabImages();
		}
	}

	/**
	 * Each option's image is shown from the model's local path, parsed as a Uri, and hidden with
	 * INVISIBLE when that option has no design, so the header layout keeps its space.
	 */
	private void showGBBTabImages() {
		if (goodSaveDesignModel != null) {
			imgGoodTabTiny.setVisibility(View.VISIBLE);
			imgGoodTabTiny.setImageURI(Uri.parse(goodSaveDesignModel.getImage_Local_Path()));
		} else {
			imgGoodTabTiny.setVisibility(View.INVISIBLE);
		}

		if (betterSaveDesignModel != null) {
			imgBetterTabTiny.setVisibility(View.VISIBLE);
			imgBetterTabTiny.setImageURI(Uri.parse(betterSaveDesignModel.getImage_Local_Path()));
		} else {
			imgBetterTabTiny.setVisibility(View.INVISIBLE);
		}

		if (bestSaveDesignModel != null) {
			imgBestTabTiny.setVisibility(View.VISIBLE);
			imgBestTabTiny.setImageURI(Uri.parse(bestSaveDesignModel.getImage_Local_Path()));
		} else {
			imgBestTabTiny.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Runs after a door's lists are loaded. When no option has any lines it forces the safety
	 * panel, hides every option column, header and total, and alerts with the door name.
	 */
	private void checkDoorItemStatus() {
		if (goodListcount == 0 && betterListcount == 0 && bestListcount == 0) {
			rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
			rltLayoutEstimate.setVisibility(View.INVISIBLE);

			lvGoodType.setVisibility(View.GONE);
			lvBetterType.setVisibility(View.GONE);
			lvBestType.setVisibility(View.GONE);
			rltLayoutGoodHeader.setVisibility(View.GONE);
			rltLayoutBetterHeader.setVisibility(View.GONE);
			rltLayoutBestHeader.setVisibility(View.GONE);

			txtGoodTotal.setVisibility(View.GONE);
			txtBetterTotal.setVisibility(View.GONE);
			txtBestTotal.setVisibility(View.GONE);
			AlertMessage.showAlert(activity, "Alert", "No estimate on file for this door:" + currentDoorName.toUpperCase(), true);
		}
	}

	/**
	 * Returns true when the DAO reports at least one offer with status "YES"; the call passes only
	 * that status value.
	 */
	private boolean getSelectionStatusFromDB() {
		estimateDao.openDb();
		ArrayList<EstimateOffer> estimateOfferLists = estimateDao.getAllEstimateOffersSelectionStatus("YES");
		estimateDao.closeDB();

		if (estimateOfferLists != null && !estimateOfferLists.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Returns every estimate offer for the current work order; the caller only checks whether any
	 * exist.
	 */
	private ArrayList<EstimateOffer> getJobEstimateItemsFromDB() {
		estimateDao.openDb();
		ArrayList<EstimateOffer> estimateOfferList = estimateDao.getAllEstimateoffersByWorkorder(workorderId);
		estimateDao.closeDB();
		return estimateOfferList;
	}

	/**
	 * Formats a value with two fraction digits, rounded half up, without grouping commas.
	 */
	private String makeDecimalNumberFormat(double valueOf) {
		String set_value = "";
		NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);
		numberFormat.setMaximumFractionDigits(2);
		numberFormat.setMinimumFractionDigits(2);
		// HALF_UP rounds halves away from zero, so 0.125 becomes "0.13" and a discount of -0.125
		// becomes "-0.13".
		numberFormat.setRoundingMode(RoundingMode.HALF_UP);
		set_value = numberFormat.format(valueOf);
		// Grouping separators are stripped so that, for example, 1234.5 becomes "1234.50" rather
		// than "1,234.50". The number uses US formatting, with a point as decimal separator.
		if (set_value.contains(","))
			set_value = set_value.replace(",", "");
		return set_value;
	}
	
	/**
	 * Loads type "1" offers for the door. Lines with a positive unit price add qty × price to the
	 * subtotal, and if taxable add their stored tax price. All other lines build up a discount.
	 * Example: 2 × 50 taxable with tax 8, 1 × 30, and 1 × -20 give subtotal 130, tax 8 and
	 * discount -20. The total shows "$ 110.00", the discount "DISCOUNT $ -20.00", and ticking this
	 * option shows 118.00.
	 */
	private void getGoodTypeDataList(String currentDoorName, String workorderId) {
		estimateDao.openDb();
		if (goodEstimateOfferLists != null)
			goodEstimateOfferLists.clear();
		goodEstimateOfferLists = estimateDao.getEstimateDependOnGBB(currentDoorName, "1");
		estimateDao.closeDB();

		// Totals and count are reset before the null or empty check, so a door with no lines of
		// this type leaves a zero subtotal and tax and a zero count, which hides the column.
		goodSubTotal = 0;
		goodTax = 0.0;
		goodListcount = 0;
		if (goodEstimateOfferLists != null && goodEstimateOfferLists.size() > 0) {
			double discount = 0.0;
			for (int i = 0; i < goodEstimateOfferLists.size(); i++) {				
				if (goodEstimateOfferLists.get(i).getUnitPrice() > 0) {
					goodSubTotal = goodSubTotal + (goodEstimateOfferLists.get(i).getQty() * goodEstimateOfferLists.get(i).getUnitPrice());
					Logger.debug("SubTotal:---"+goodSubTotal);
					if (goodEstimateOfferLists.get(i).getTaxable())
						goodTax += goodEstimateOfferLists.get(i).getTaxPrice();
				} else {
					discount = discount + (goodEstimateOfferLists.get(i).getQty() * goodEstimateOfferLists.get(i).getUnitPrice());
				}
			}

			// Only a negative discount is folded into the subtotal and labelled; zero-price lines
			// add nothing and leave the discount label empty.
			if (discount != 0 && discount < 0) {
				goodSubTotal = goodSubTotal + discount;
				txtGoodTotal.setText("$ " + makeDecimalNumberFormat(goodSubTotal));
				txtGoodDiscount.setText("DISCOUNT $ " + makeDecimalNumberFormat(discount));
			} else {
				txtGoodTotal.setText("$ " + makeDecimalNumberFormat(goodSubTotal));
				txtGoodDiscount.setText("");
			}

			goodAdapter = new EstimateGBBTypeAdapter(activity, goodEstimateOfferLists);
			lvGoodType.setAdapter(goodAdapter);
			// Set only after the adapter is attached; callGoodBetterBestListsFromDB may reset it
			// to zero when this list duplicates another.
			goodListcount = goodEstimateOfferLists.size();
		}
	}

	/**
	 * Same calculation as getGoodTypeDataList for type "2" offers, feeding the better column,
	 * betterTax and betterListcount.
	 */
	private void getBetterTypeDataList(String currentDoorName, String workorderId) {
		estimateDao.openDb();
		betterSubTotal = 0;
		betterTax = 0.0;
		if (betterEstimateOfferLists != null)
			betterEstimateOfferLists.clear();
		betterEstimateOfferLists = estimateDao.getEstimateDependOnGBB(currentDoorName, "2");
		estimateDao.closeDB();

		betterListcount = 0;
		if (betterEstimateOfferLists != null && betterEstimateOfferLists.size() > 0) {
			double discount = 0.0;
			for (int i = 0; i < betterEstimateOfferLists.size(); i++) {
				if (betterEstimateOfferLists.get(i).getUnitPrice() > 0) {
					betterSubTotal = betterSubTotal + (betterEstimateOfferLists.get(i).getQty() * betterEstimateOfferLists.get(i).getUnitPrice());
					if (betterEstimateOfferLists.get(i).getTaxable())
						betterTax += betterEstimateOfferLists.get(i).getTaxPrice();
				} else {
					discount = discount + (betterEstimateOfferLists.get(i).getQty() * betterEstimateOfferLists.get(i).getUnitPrice());
				}
			}

			if (discount != 0 && discount < 0) {
				betterSubTotal = betterSubTotal + discount;
				txtBetterTotal.setText("$ " + makeDecimalNumberFormat(betterSubTotal));
				txtBetterDiscount.setText("DISCOUNT  $" + makeDecimalNumberFormat(discount));
			} else {
				txtBetterTotal.setText("$ " + makeDecimalNumberFormat(betterSubTotal));
				txtBetterDiscount.setText("");
			}
			betterAdapter = new EstimateGBBTypeAdapter(activity, betterEstimateOfferLists);
			lvBetterType.setAdapter(betterAdapter);
			betterListcount = betterEstimateOfferLists.size();
		}
	}

	/**
	 * Same calculation as getGoodTypeDataList for type "3" offers. Best is never the list dropped
	 * as a duplicate.
	 */
	private void getBestTypeDataList(String currentDoorName, String workorderId) {
		estimateDao.openDb();
		if (bestEstimateOfferLists != null)
			bestEstimateOfferLists.clear();
		bestSubTotal = 0;
		bestTax = 0.0;
		bestEstimateOfferLists = estimateDao.getEstimateDependOnGBB(currentDoorName, "3");
		estimateDao.closeDB();

		bestListcount = 0;
		if (bestEstimateOfferLists != null && bestEstimateOfferLists.size() > 0) {
			double discount = 0.0;
			for (int i = 0; i < bestEstimateOfferLists.size(); i++) {
				if (bestEstimateOfferLists.get(i).getUnitPrice() > 0) {
					bestSubTotal = bestSubTotal + (bestEstimateOfferLists.get(i).getQty() * bestEstimateOfferLists.get(i).getUnitPrice());
					if (bestEstimateOfferLists.get(i).getTaxable())
						bestTax += bestEstimateOfferLists.get(i).getTaxPrice();
				} else {
					discount = discount + (bestEstimateOfferLists.get(i).getQty() * bestEstimateOfferLists.get(i).getUnitPrice());
				}
			}
			if (discount != 0 && discount < 0) {
				bestSubTotal = bestSubTotal + discount;
				txtBestTotal.setText("$ " + makeDecimalNumberFormat(bestSubTotal));
				txtBestDiscount.setText("DISCOUNT  $ " + makeDecimalNumberFormat(discount));
			} else {
				txtBestTotal.setText("$ " + makeDecimalNumberFormat(bestSubTotal));
				txtBestDiscount.setText("");
			}
			bestAdapter = new EstimateGBBTypeAdapter(activity, bestEstimateOfferLists);
			lvBestType.setAdapter(bestAdapter);
			bestListcount = bestEstimateOfferLists.size();
		}
	}

	/**
	 * A real door shows the stored answers for that door and work order. The service-fee entry
	 * instead shows the questions of kind "USER" for the location id in preferences. The panel
	 * switches to the safety view only when the list is non-empty.
	 */
	private void getSafetyInspectionDataList(String currentDoorName, String workorderId) {
		if (!currentDoorName.equalsIgnoreCase("SERVICE FEE ONLY"))  {
			safetyAnswersDao.openDb();
			Logger.debug("Doorname:-------" + currentDoorName + "ID  " + workorderId);
			List<SafetyAnswers> lists = safetyAnswersDao.getUsersSafetyAnswers(currentDoorName, workorderId);
			if (lists != null && lists.size() > 0) {
				safetyQuestionAdapter = new SafetyQuestionsAdapter(activity, lists, true);
				lvSafetyInspection.setAdapter(safetyQuestionAdapter);
				rltLayoutEstimate.setVisibility(View.INVISIBLE);
				rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
			}
			safetyAnswersDao.closeDB();
		} else {
			QuestionDao dao = new QuestionDao(activity);
			dao.openDb();
			List<SafetyAnswers> list = dao.getUserSafetyQuestions("USER", appPreferences.getString("workorder_location_id", ""));
			dao.closeDB();
			if (list != null && !list.isEmpty()) {
				safetyQuestionAdapter = new SafetyQuestionsAdapter(activity, list, true);
				lvSafetyInspection.setAdapter(safetyQuestionAdapter);
				rltLayoutEstimate.setVisibility(View.INVISIBLE);
				rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
			}
		}

		// The header counts the most recently built adapter. Example: 20 rows give "20 POINT
		// SAFETY CHECKLIST".
		if (safetyQuestionAdapter != null)
			txtHeader.setText(safetyQuestionAdapter.getCount()+ " POINT SAFETY CHECKLIST");
	}

	/**
	 * Reads the estimate header's rate for this door and work order. Without a header,
	 * currentSalesRate keeps its previous value.
	 */
	private void getSalesTaxWithRate(String currentDoorName, String workorderId) {
		estimateDao.openDb();
		EstimateHeader header = estimateDao.getEstimateHeader(currentDoorName, workorderId);
		if (header != null)
			currentSalesRate = header.getSalesTax_Rate();
		estimateDao.closeDB();
	}

	/**
	 * Acts only when good is not already selected. It shows subtotal plus stored tax, marks good
	 * red and clears the other marks, then stores the choice. The header gets type "1", good
	 * offers become "YES" and the other two types "NO" for this door. Callers then run
	 * getMainRepairCostFromDB, which overwrites this figure with the database-wide total.
	 */
	private void goodCheckedStatus() {
		Logger.debug("CurrentSalesRate:" + currentSalesRate);
		if (!isGoodChecked) {
			double totalAmount = goodSubTotal + goodTax;
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(totalAmount));
			imgGoodCheck.setBackgroundColor(Color.RED);
			ibtnEstimateOnly.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimated_only_selected));
			imgBetterCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgBestCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			isGoodChecked = true;
			isBetterChecked = false;
			isBestChecked = false;
			itemStatus = "1";
			
			/*Update the gbb type*/
			boolean isHeaderExists = true;
			if (isHeaderExists && workorderId != null && !workorderId.equals("") ) {
				updateEstimateHeaderDB(workorderId, currentDoorName.toUpperCase(), "1");
				updateEstimateOfferDB("1", currentDoorName.toUpperCase(), "YES"); // good
				updateEstimateOfferDB("2", currentDoorName.toUpperCase(), "NO"); // better
				updateEstimateOfferDB("3", currentDoorName.toUpperCase(), "NO"); // best
			}
		}
	}

	/**
	 * Same flow as goodCheckedStatus for the better option: itemStatus "2", header type "2",
	 * better offers "YES", good and best "NO".
	 */
	private void betterCheckedStatus() {
		if (!isBetterChecked) {
			double totalAmount = betterSubTotal + betterTax;
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(totalAmount));
			imgBetterCheck.setBackgroundColor(Color.RED);
			ibtnEstimateOnly.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimated_only_selected));
			imgGoodCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgBestCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			
			isBetterChecked = true;
			isGoodChecked = false;
			isBestChecked = false;
			itemStatus = "2";

			/*Update the gbb type*/
			boolean isHeaderExists = true;
			if (isHeaderExists &&   workorderId != null && !workorderId.equals("")) {
				updateEstimateHeaderDB(workorderId, currentDoorName.toUpperCase(), "2");
				updateEstimateOfferDB("2", currentDoorName.toUpperCase(), "YES"); // better
				updateEstimateOfferDB("1", currentDoorName.toUpperCase(), "NO"); // good
				updateEstimateOfferDB("3", currentDoorName.toUpperCase(), "NO"); // best
			}
		}
	}

	/**
	 * Same flow as goodCheckedStatus for the best option: itemStatus "3", header type "3", best
	 * offers "YES", good and better "NO".
	 */
	private void bestCheckedStatus() {
		if (!isBestChecked) {
			double totalAmount = bestSubTotal + bestTax;
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(totalAmount));
			imgBestCheck.setBackgroundColor(Color.RED);
			ibtnEstimateOnly.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimated_only_selected));
			imgBetterCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgGoodCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			isBestChecked = true;
			isBetterChecked = false;
			isGoodChecked = false;
			itemStatus = "3";

			/*Update the gbb type*/
			boolean isHeaderExists = true;
			if (isHeaderExists &&   workorderId != null && !workorderId.equals("")) {
				updateEstimateHeaderDB(workorderId, currentDoorName.toUpperCase(), "3");
				updateEstimateOfferDB("3", currentDoorName.toUpperCase(), "YES"); // best
				updateEstimateOfferDB("1", currentDoorName.toUpperCase(), "NO"); // good
				updateEstimateOfferDB("2", currentDoorName.toUpperCase(), "NO"); // better
			}
		}
	}
	
	/*gets location address and location detail*/
	private void getLocationAddressDetail() {
		// Loads the work order's location by the id in preferences. Name, address lines and phone
		// are appended one per line when present. The city, state and zip line is added when at
		// least one of the three is set.
		LocationDao locationDao = new LocationDao(activity);
		locationDao.openDb();
		locationModel = locationDao.getLocationAddress(appPreferences.getString("workorder_location_id", ""));
		locationDao.closeDB();
		StringBuffer buffer = new StringBuffer();
		
		if (locationModel != null) {			
			if (locationModel.getLocationName() != null && !locationModel.getLocationName().equals(""))
				buffer.append(locationModel.getLocationName() + " \n");
			
			if (locationModel.getAddressOne() != null && !locationModel.getAddressOne().equals(""))
				buffer.append(locationModel.getAddressOne() + " \n");
			
			if (locationModel.getAddressTwo() != null && !locationModel.getAddressTwo().equals(""))
				buffer.append(locationModel.getAddressTwo() + " \n");
			
			if (locationModel.getCity() != null || locationModel.getState() != null || locationModel.getZipCode() != null)
				buffer.append(locationModel.getCity() + " "  + locationModel.getState()+" " + locationModel.getZipCode() + " \n");
			
			if (locationModel.getPhoneNumber() != null)
				buffer.append(locationModel.getPhoneNumber() + "\n");
			
			txtLocationAddress.setText("" +buffer);
			
			/*Setting GBB Type Value*/
			DynamicGBB dynamicLabel = locationModel.getDynamicGBB();
			if (dynamicLabel != null) {
				if (dynamicLabel.getOption1() != null)
					txtGood.setText("" + dynamicLabel.getOption1());

				if (dynamicLabel.getOption2() != null)
					txtBetter.setText("" + dynamicLabel.getOption2());

				if (dynamicLabel.getOption3() != null)
					txtBest.setText("" + dynamicLabel.getOption3());
			}	
		}
	}
	
	/**
	 * Sets the invoice status of every offer of one option type on one door; the choose and
	 * estimate-only paths call it once per type.
	 */
	private void updateEstimateOfferDB(String gbbType, String doorName, String status) {
		estimateDao.openDb();
		estimateDao.updateEstimateOffersInvoiceStatus(gbbType, doorName, status);
		estimateDao.closeDB();
	}

	/**
	 * Stores the chosen option type on the door's estimate header; estimate-only passes an empty
	 * type to clear it.
	 */
	private void updateEstimateHeaderDB(String workorderId, String doorName, String gbbType) {
		estimateDao.openDb();
		estimateDao.updateEstimateHeaderWithGBBType(workorderId, doorName, gbbType);
		estimateDao.closeDB();
	}

	/**
	 * Each check-mark listener selects its option, then recomputes the total from every offer
	 * marked "YES". This replaces the single-option figure that the status method just displayed.
	 */
	private class GoodCheckOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			goodCheckedStatus();
			getMainRepairCostFromDB();
		}
	}

	private class BetterCheckOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			betterCheckedStatus();
			getMainRepairCostFromDB();
		}
	}

	private class BestCheckOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			bestCheckedStatus();
			getMainRepairCostFromDB();
		}
	}

	/**
	 * Maps itemStatus onto the check marks. For 1 to 3 it clears that option's flag so the
	 * matching status method passes its guard and re-applies, writing to the database again. The
	 * total is then recomputed from the database. Any other number resets the marks, shows "0.00"
	 * and leaves the database untouched. A non-numeric string makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void setStatus(String type) {
		int gbbType = Integer.parseInt(type);
		switch (gbbType) {
		case 1:
			isGoodChecked = false;
			goodCheckedStatus();
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(goodSubTotal + goodTax));
			getMainRepairCostFromDB();
			break;
		case 2:
			isBetterChecked = false;
			betterCheckedStatus();
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(betterSubTotal + betterTax));
			getMainRepairCostFromDB();
			break;
		case 3:
			isBestChecked = false;
			bestCheckedStatus();
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(bestSubTotal + bestTax));
			getMainRepairCostFromDB();
			break;

		default:
			isBestChecked = false;
			isBetterChecked = false;
			isGoodChecked = false;
			imgBestCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgBetterCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgGoodCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			txtRepairCost.setText("Repair Cost $ 0.00");
			ibtnEstimateOnly.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimated_only));
			break;
		}
	}

	/**
	 * Switches to the safety panel and reloads the checklist, tax rate and option lists for the
	 * current door. The reload rebuilds adapters and counts before the estimate tab is opened
	 * again.
	 */
	private class SaftyButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rltLayoutEstimate.setVisibility(View.INVISIBLE);
			rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
			ibtnSaftyInspection.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_safty_inspection_selected));
			ibtnEstimate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimate));
			getInspectionListWithSalesTax();
			callGoodBetterBestListsFromDB();
		}
	}

	/**
	 * Lays out the estimate tab from the three list counts. ESTIMATE_WIDTH is the panel width
	 * minus 22 pixels. The panel is INVISIBLE, not GONE, so it has been measured. Example: a width
	 * of 922 gives 900, so columns are 900, 450 or 300 wide for one, two or three options.
	 */
	private class EstimateButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			rltLayoutSaftyInspection.setVisibility(View.INVISIBLE);
			rltLayoutEstimate.setVisibility(View.VISIBLE);
			int ESTIMATE_WIDTH = rltLayoutEstimate.getWidth() - 22;
			ibtnSaftyInspection.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_safty_inspection));
			ibtnEstimate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimate_selected));

			// With no options at all, both panels are made visible and every option column,
			// header, footer and total is hidden.
			if (goodListcount == 0 && betterListcount == 0 && bestListcount == 0) {
				rltLayoutSaftyInspection.setVisibility(View.VISIBLE);
				rltLayoutEstimate.setVisibility(View.VISIBLE);
				lvGoodType.setVisibility(View.GONE);
				lvBetterType.setVisibility(View.GONE);
				lvBestType.setVisibility(View.GONE);
				rltLayoutGoodHeader.setVisibility(View.GONE);
				rltLayoutBetterHeader.setVisibility(View.GONE);
				rltLayoutBestHeader.setVisibility(View.GONE);
				rltLayoutGoodSumFooter.setVisibility(View.GONE);
				rltLayoutBetterSumFooter.setVisibility(View.GONE);
				rltLayoutBestSumFooter.setVisibility(View.GONE);

				txtGoodTotal.setVisibility(View.GONE);
				txtBetterTotal.setVisibility(View.GONE);
				txtBestTotal.setVisibility(View.GONE);
			} else if (goodListcount > 0 && betterListcount == 0 && bestListcount == 0) {
				rltLayoutBestHeader.setVisibility(View.GONE);
				rltLayoutBetterHeader.setVisibility(View.GONE);
				lvBestType.setVisibility(View.GONE);
				lvBetterType.setVisibility(View.GONE);
				rltLayoutBestSumFooter.setVisibility(View.GONE);
				rltLayoutBetterSumFooter.setVisibility(View.GONE);
				txtBetterTotal.setVisibility(View.GONE);
				txtBestTotal.setVisibility(View.GONE);

				rltLayoutGoodHeader.setVisibility(View.VISIBLE);
				rltLayoutGoodSumFooter.setVisibility(View.VISIBLE);
				lvGoodType.setVisibility(View.VISIBLE);
				txtGoodTotal.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = rltLayoutGoodSumFooter.getLayoutParams();
				params.width = ESTIMATE_WIDTH;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutGoodSumFooter.setLayoutParams(params);
			} else if (betterListcount >= 0 && bestListcount == 0 && goodListcount == 0) {
				rltLayoutBestHeader.setVisibility(View.GONE);
				rltLayoutGoodHeader.setVisibility(View.GONE);
				rltLayoutBestSumFooter.setVisibility(View.GONE);
				rltLayoutGoodSumFooter.setVisibility(View.GONE);
				lvBestType.setVisibility(View.GONE);
				lvGoodType.setVisibility(View.GONE);
				txtGoodTotal.setVisibility(View.GONE);
				txtBestTotal.setVisibility(View.GONE);

				rltLayoutBetterHeader.setVisibility(View.VISIBLE);
				rltLayoutBetterSumFooter.setVisibility(View.VISIBLE);
				lvBetterType.setVisibility(View.VISIBLE);
				txtBetterTotal.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = rltLayoutBetterSumFooter.getLayoutParams();
				params.width = ESTIMATE_WIDTH;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBetterSumFooter.setLayoutParams(params);
			} else if (goodListcount == 0 && betterListcount == 0 && bestListcount > 0) {
				rltLayoutGoodHeader.setVisibility(View.GONE);
				rltLayoutBetterHeader.setVisibility(View.GONE);
				lvGoodType.setVisibility(View.GONE);
				lvBetterType.setVisibility(View.GONE);
				rltLayoutGoodSumFooter.setVisibility(View.GONE);
				rltLayoutBetterSumFooter.setVisibility(View.GONE);
				txtGoodTotal.setVisibility(View.GONE);
				txtBetterTotal.setVisibility(View.GONE);

				rltLayoutBestHeader.setVisibility(View.VISIBLE);
				lvBestType.setVisibility(View.VISIBLE);
				rltLayoutBestSumFooter.setVisibility(View.VISIBLE);
				txtBestTotal.setVisibility(View.VISIBLE);

				ViewGroup.LayoutParams params = rltLayoutBestSumFooter.getLayoutParams();
				params.width = ESTIMATE_WIDTH;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBestSumFooter.setLayoutParams(params);
			} else if (goodListcount == 0 && betterListcount > 0 && bestListcount > 0) {
				rltLayoutGoodHeader.setVisibility(View.GONE);
				lvGoodType.setVisibility(View.GONE);
				rltLayoutGoodSumFooter.setVisibility(View.GONE);
				txtGoodTotal.setVisibility(View.GONE);
				rltLayoutBestHeader.setVisibility(View.VISIBLE);
				rltLayoutBetterHeader.setVisibility(View.VISIBLE);
				rltLayoutBestSumFooter.setVisibility(View.VISIBLE);
				rltLayoutBetterSumFooter.setVisibility(View.VISIBLE);
				lvBetterType.setVisibility(View.VISIBLE);
				lvBestType.setVisibility(View.VISIBLE);
				txtBestTotal.setVisibility(View.VISIBLE);
				txtBetterTotal.setVisibility(View.VISIBLE);

				int width = ESTIMATE_WIDTH / 2;
				ViewGroup.LayoutParams params = rltLayoutBestSumFooter.getLayoutParams();
				params.width = width;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBestSumFooter.setLayoutParams(params);

				ViewGroup.LayoutParams params22 = rltLayoutBetterSumFooter.getLayoutParams();
				params22.width = width;
				params22.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBetterSumFooter.setLayoutParams(params22);
			} else if (goodListcount > 0 && betterListcount > 0 && bestListcount == 0) {
				lvBestType.setVisibility(View.GONE);
				txtBestTotal.setVisibility(View.GONE);
				rltLayoutBestHeader.setVisibility(View.GONE);
				rltLayoutBestSumFooter.setVisibility(View.GONE);
				rltLayoutGoodHeader.setVisibility(View.VISIBLE);
				rltLayoutBetterHeader.setVisibility(View.VISIBLE);
				rltLayoutGoodSumFooter.setVisibility(View.VISIBLE);
				rltLayoutBetterSumFooter.setVisibility(View.VISIBLE);
				lvGoodType.setVisibility(View.VISIBLE);
				lvBetterType.setVisibility(View.VISIBLE);
				txtGoodTotal.setVisibility(View.VISIBLE);
				txtBetterTotal.setVisibility(View.VISIBLE);

				int width = ESTIMATE_WIDTH / 2;
				ViewGroup.LayoutParams params = rltLayoutGoodSumFooter.getLayoutParams();
				params.width = width;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutGoodSumFooter.setLayoutParams(params);

				ViewGroup.LayoutParams params22 = rltLayoutBetterSumFooter.getLayoutParams();
				params22.width = width;
				params22.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBetterSumFooter.setLayoutParams(params22);
			} else if (goodListcount > 0 && bestListcount > 0 && betterListcount == 0) {
				lvBetterType.setVisibility(View.GONE);
				txtBetterTotal.setVisibility(View.GONE);
				rltLayoutBetterHeader.setVisibility(View.GONE);
				rltLayoutBetterSumFooter.setVisibility(View.GONE);
				rltLayoutBestHeader.setVisibility(View.VISIBLE);
				rltLayoutGoodHeader.setVisibility(View.VISIBLE);
				rltLayoutBestSumFooter.setVisibility(View.VISIBLE);
				rltLayoutGoodSumFooter.setVisibility(View.VISIBLE);
				lvBestType.setVisibility(View.VISIBLE);
				lvGoodType.setVisibility(View.VISIBLE);
				txtGoodTotal.setVisibility(View.VISIBLE);
				txtBestTotal.setVisibility(View.VISIBLE);

				int width = ESTIMATE_WIDTH / 2;
				ViewGroup.LayoutParams params = lvBestType.getLayoutParams();
				params.width = width;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lvBestType.setLayoutParams(params);

				ViewGroup.LayoutParams params1 = lvGoodType.getLayoutParams();
				params1.width = width;
				params1.height = ViewGroup.LayoutParams.MATCH_PARENT;
				lvGoodType.setLayoutParams(params1);

				ViewGroup.LayoutParams params22 = rltLayoutBestHeader.getLayoutParams();
				params22.width = width;
				rltLayoutBestHeader.setLayoutParams(params22);

				ViewGroup.LayoutParams params222 = rltLayoutGoodHeader.getLayoutParams();
				params222.width = width;
				rltLayoutGoodHeader.setLayoutParams(params222);

				ViewGroup.LayoutParams params2222 = rltLayoutBestSumFooter.getLayoutParams();
				params2222.width = width;
				rltLayoutBestSumFooter.setLayoutParams(params2222);

				ViewGroup.LayoutParams params22222 = rltLayoutGoodSumFooter.getLayoutParams();
				params22222.width = width;
				rltLayoutGoodSumFooter.setLayoutParams(params22222);
			} else {
				rltLayoutGoodHeader.setVisibility(View.VISIBLE);
				rltLayoutBetterHeader.setVisibility(View.VISIBLE);
				rltLayoutBestHeader.setVisibility(View.VISIBLE);
				rltLayoutBestSumFooter.setVisibility(View.VISIBLE);
				rltLayoutBetterSumFooter.setVisibility(View.VISIBLE);
				rltLayoutGoodSumFooter.setVisibility(View.VISIBLE);
				lvGoodType.setVisibility(View.VISIBLE);
				lvBetterType.setVisibility(View.VISIBLE);
				lvBestType.setVisibility(View.VISIBLE);
				txtGoodTotal.setVisibility(View.VISIBLE);
				txtBestTotal.setVisibility(View.VISIBLE);
				txtBetterTotal.setVisibility(View.VISIBLE);

				int width = ESTIMATE_WIDTH / 3;
				ViewGroup.LayoutParams params = rltLayoutGoodSumFooter.getLayoutParams();
				params.width = width;
				params.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutGoodSumFooter.setLayoutParams(params);

				ViewGroup.LayoutParams params2 = rltLayoutBetterSumFooter.getLayoutParams();
				params2.width = width;
				params2.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBetterSumFooter.setLayoutParams(params2);

				ViewGroup.LayoutParams params22 = rltLayoutBestSumFooter.getLayoutParams();
				params22.width = width;
				params22.height = ViewGroup.LayoutParams.MATCH_PARENT;
				rltLayoutBestSumFooter.setLayoutParams(params22);
			}
		}
	}

	private class CloseButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes only this screen.
			finish();
		}
	}

	/**
	 * Sums every offer the DAO returns for status "YES", skipping zero-price lines. Taxable lines
	 * add amount plus currentSalesRate percent of it; other lines add qty × price, negative
	 * discounts included. Example: taxable 2 × 50 at rate 8 gives 108, and a non-taxable -20
	 * brings it to 88, shown as "Repair Cost $ 88.00". This uses the rate rather than stored tax
	 * prices, so it can differ from the subtotal-plus-tax figure.
	 */
	private void getMainRepairCostFromDB() {
		double repairCost = 0;
		estimateDao.openDb();
		ArrayList<EstimateOffer> arrayList = estimateDao.getAllEstimateOffersSelectionStatus("YES");
		estimateDao.closeDB();
		if (arrayList != null && !arrayList.isEmpty()) {
			for (EstimateOffer estimateOffer : arrayList) {
				if (estimateOffer.getUnitPrice() != 0) {
					Logger.debug("Tax price :" + estimateOffer.getTaxPrice());
					if (estimateOffer.getTaxable()) {
						double amount = estimateOffer.getUnitPrice() * estimateOffer.getQty();
						repairCost += (amount + (currentSalesRate * amount) / 100);
					} else {
						repairCost = repairCost + (estimateOffer.getUnitPrice() * estimateOffer.getQty());
					}
				}
			}
			txtRepairCost.setText("Repair Cost $ " + makeDecimalNumberFormat(repairCost));
		} else {
			txtRepairCost.setText("Repair Cost $ 0.00");
		}
	}

	/**
	 * With any selected offer it opens the work order agreement. Otherwise it asks to confirm an
	 * estimate only, but only when this work order has offers at all; with none, the tap does
	 * nothing.
	 */
	private class WorkOrderAgreementButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			if (getSelectionStatusFromDB()) {
				// Removing the label passes the rest of the text. Example: "Repair Cost $ 88.00"
				// becomes " $ 88.00".
				bundle.putString("repair_cost", "" + txtRepairCost.getText().toString().replace("Repair Cost", "").replace("Repair Cost", ""));
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("address", address2);
				bundle.putSerializable("email", email);
				bundle.putString("work_order_id", workorderId);
				bundle.putString("door_name", currentDoorName);
				// The location name is passed only when the location and its name were loaded.
				if (locationModel != null && locationModel.getLocationName() != null) {
					bundle.putString("Location_Name", locationModel.getLocationName());
				}
				goToActivity(activity, WorkOrderAgreementActivity.class, bundle);
			} else {
				ArrayList<EstimateOffer>  estimateOfferList =  getJobEstimateItemsFromDB();
				if (estimateOfferList != null && !estimateOfferList.isEmpty()) {
					final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage("Are you sure this is an Estimate only?");
					builder.setCancelable(true);
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							Bundle bundle = new Bundle();
							bundle.putSerializable("customer", customer);
							bundle.putSerializable("address", address2);
							bundle.putSerializable("email", email);
							bundle.putString("work_order_id", workorderId);
							goToActivity(activity, EstimateOnlyButtonPopupActivity.class, bundle);
						}
					});
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
							// Answering "No" closes this screen rather than just dismissing the
							// dialog.
							finish();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}
	}

	/**
	 * Clears the door's selection: the header gets an empty option type and all three offer types
	 * become "NO". The flags and itemStatus are reset so the next check-mark tap or onResume
	 * starts from no selection. The resource text set first is overwritten by the database-wide
	 * total at the end.
	 */
	private class EstimateOnlyButtonOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			txtRepairCost.setText(getResources().getString(R.string.repair_cost));
			ibtnEstimateOnly.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimated_only));
			imgBetterCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgGoodCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			imgBestCheck.setBackgroundColor(getResources().getColor(android.R.color.transparent));

			/*Update the gbb type*/
			updateEstimateHeaderDB(workorderId, currentDoorName.toUpperCase(), "");
			updateEstimateOfferDB("3", currentDoorName.toUpperCase(), "NO"); // best
			updateEstimateOfferDB("2", currentDoorName.toUpperCase(), "NO"); // better
			updateEstimateOfferDB("1", currentDoorName.toUpperCase(), "NO"); // good

			itemStatus = "0";
			isBestChecked = false;
			isBetterChecked = false;
			isGoodChecked = false;

			getMainRepairCostFromDB();
		}
	}

	@Override
	public void onBackPressed() {
		// Back is routed to AlertMessage.showAlertForExit instead of finishing directly.
		AlertMessage.showAlertForExit(this);
	}

	private class	TinyImageOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The dialog gets the design model stored for the tapped option's image.
			switch (v.getId()) {
			case R.id.img_best_tab_image :
				new TinyImageDialog(activity, bestSaveDesignModel).show();
				break;
			case R.id.img_better_tab_image :
				new TinyImageDialog(activity, betterSaveDesignModel).show();
				break;
			case R.id.img_good_tab_image :
				new TinyImageDialog(activity, goodSaveDesignModel).show();
				break;
			default :
				break;
			}
		}
	}
	
	/**
	 * A door selection drives the whole reload chain for that door, in an order that matters.
	 */
	private class OnSpinnerItemSelectListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The spinner text is the upper-cased door name, and the position indexes
			// safetyAnswersHeaderList because both share the same sorted order.
			currentDoorName = parent.getSelectedItem().toString().toUpperCase();
			if (!currentDoorName.equalsIgnoreCase("SERVICE FEE ONLY")) {
				// A real door switches workorderId to its header's id for every later query. The
				// synthetic service-fee header is skipped, so workorderId keeps its previous
				// value.
				workorderId = safetyAnswersHeaderList.get(position).getWorkorderID();
				if (safetyAnswersHeaderList.get(position).getTechComments() != null && !safetyAnswersHeaderList.get(position).getTechComments().equals(""))
					txtTechComment.setText(" " + safetyAnswersHeaderList.get(position).getTechComments());
				else
					txtTechComment.setText(" ");
				openerType = safetyAnswersHeaderList.get(position).getOpenerType();
				// An empty opener type leaves the previous door's opener text in place.
				if (openerType != null && !openerType.equals(""))
					txtDoorName.setText("DOOR OPENER TYPE: " + openerType.toUpperCase());
			} else {
				txtDoorName.setText("DOOR OPENER TYPE");
				txtTechComment.setText(" ");
			}
			// Inspection and tax rate load first, so currentSalesRate belongs to this door before
			// any total is computed. The lists and subtotals must exist before
			// checkEstimateOfferSelectionStatus re-applies the stored choice. checkDoorItemStatus
			// then alerts on a door with no options, and the final call sets the total shown.
			getInspectionListWithSalesTax();
			callGoodBetterBestListsFromDB();
			checkEstimateOfferSelectionStatus();
			ibtnSaftyInspection.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_safty_inspection_selected));
			ibtnEstimate.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_estimate));
			checkDoorItemStatus();
			getMainRepairCostFromDB();
		}

		/**
		 * No action is needed when the selection is cleared; the previous door's data stays on
		 * screen.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
}
