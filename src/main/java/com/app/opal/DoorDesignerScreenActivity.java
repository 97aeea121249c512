/*
 * Lets the user compose a door design over a captured photo and price the parts picked. The photo
 * is shown in a CropImageView, and inventory-backed spinners choose a door, then its color,
 * window, handle and hinge images to lay into named rects of that view. Each pick adds to a
 * running subtotal. initUI takes the customer and work-order ids from the launching screen's
 * extras and loads the photo and door list; choosing a door rebuilds the four option spinners.
 * Save captures the view's drawing cache as a JPEG and hands it to SaveCaptureImageScreenActivity,
 * while Add Door relaunches this screen on the saved image so another door can be drawn over it.
 * When safety headers exist for the work order, a popup turns the current picks into EstimateOffer
 * entries grouped by door and good/better/best tier. isColorSelected gates saving, adding a door,
 * the popup and the other option spinners.
 */
package com.app.opal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.adapters.DoorListAdapter;
import com.app.opal.adapters.DoorModelBaseAdapter;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.InventoryDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.Child;
import com.app.opal.models.DoorModel;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.Email;
import com.app.opal.models.EstimateHeader;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.ImageDetailModel;
import com.app.opal.models.Item;
import com.app.opal.models.LocationModel;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.UUIDGenerator;
import com.cropper.CropImageView;
import com.cropper.cropwindow.edge.Edge;
import com.cropper.util.CropperLastValues;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TimeZone;

public class DoorDesignerScreenActivity extends AbstractActivity {

	private AppPreferences appPreferences;
	private CropImageView cropImageView;
	/**
	 * bitmap holds the decoded base photo; bitmapColor is reused by every option listener for the
	 * overlay image it last decoded.
	 */
	private Bitmap bitmap, bitmapColor;
	private Button btnSave, btnCancel, btnCar1, btnCar2, btnAddDoor, btnDoors;
	private TextView txtDoorSubtotal;
	private Uri imageUri;
	/**
	 * Each spinner's list starts with a placeholder row at position 0, which every selection
	 * listener ignores, so list index equals spinner position.
	 */
	private Spinner spnDoorName, spnColorName, spnWindowName, spnHandlesName,
			spnHingesName;
	/**
	 * Shared scratch value: each option listener overwrites it with its latest gallery lookup, so
	 * it only reflects the most recent pick.
	 */
	ImageDetailModel imageDetailModel;
	private ArrayList<DoorModel> doorNameList;
	/**
	 * The four per-type lists are rebuilt from doorOptionsList by getOptionNameList, keyed on
	 * option type "0" (color), "2" (window), "3" (handle) and "4" (hinge).
	 */
	private ArrayList<DoorModel> doorOptionsList, doorColorOptionsList,
			doorWindowOptionsList, doorHandelsOptionsList, doorHingesOptionsList;
	/**
	 * strSelectedDoor holds the chosen door's id and strSelectedColor the chosen color's name;
	 * together they key the combined door-with-window image lookup.
	 */
	private String strSelectedDoor = "";
	private String strSelectedColor = "";
	private Activity activity;
	private File storageDir;
	File file;
	File imageFile;
	/**
	 * Set only when this screen was launched by itself ("Activity" extra "DoorDesignScreen"), so
	 * later saves write back to the same "ic_<name>.jpg" file.
	 */
	private String strPreviousImageName = null;
	/**
	 * True once a window has been picked for the current door; the color listener then looks up a
	 * combined door-with-window image instead of a plain color image.
	 */
	boolean isWindowsSelected = false;
	boolean isColorSelected = false;
	boolean isAddDoorClicked = false;
	int oldColorPostion = 0;
	/**
	 * Running sum of selling price times quantity for every item picked, added to by
	 * calculateSubtotal and shown in txtDoorSubtotal.
	 */
	private double subtotal;
	/**
	 * Identity and status values taken from the launching screen's extras and forwarded in the
	 * bundles of every screen this one starts.
	 */
	private String strCustomerId, strWorkorderId, existingInvoiceStatus,
			strPreviousActivity, strFromActivity;
	private BasicCustomer customer;
	private Address address;
	private Email dbEmail;
	private Typeface typefaceBold;

	/**
	 * Built after the first layout only when safety headers exist for the work order; stays null
	 * otherwise, which ButtonDoorsOnClickListner checks.
	 */
	private PopupWindow popupWindowDoors;
	private DoorListAdapter doorListAdapter;
	/**
	 * Door name, then GBB type "1", "2" or "3", then the offers added for that door and tier;
	 * filled by addToHashMap and sent onward as "added_gbb_items".
	 */
	private HashMap<String, HashMap<String, List<EstimateOffer>>> totalEstimateHashMap;
	/**
	 * Only set when launched from SafetyChecklistActivity; otherwise it is null in every forwarded
	 * bundle.
	 */
	private SafetyAnswersHeader answersHeader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("onCreate");
		activity = this;
		setContentView(R.layout.activity_door_design);
		appPreferences = AppPreferences.getAppPreferences(activity);
		// storageDir must be set before initUI, which calls storageDir.mkdirs() and would
		// otherwise hit a null reference.
		storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		initUI();
		SafetyAnswersHeaderDao answersHeaderDao = new SafetyAnswersHeaderDao(
				this);
		answersHeaderDao.openDb();
		// Runs after initUI because the query needs strWorkorderId, which initUI resolves from
		// extras or preferences.
		final List<SafetyAnswersHeader> headersList = answersHeaderDao
				.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
		answersHeaderDao.closeDB();
		if (headersList != null && headersList.size() > 0) {
			// The popup is sized from btnDoors' width, which is zero before layout, so building
			// waits for the first global layout pass.
			ViewTreeObserver vto = btnDoors.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					int selectedSpinnerItemWidth = btnDoors.getWidth();
					
					// The listener removes itself at once so the popup is built a single time
					// rather than on every later layout pass.
					btnDoors.getViewTreeObserver()
							.removeGlobalOnLayoutListener(this);
					popupWindowDoors = popupWindowSafetyDoors(selectedSpinnerItemWidth, headersList);
				}
			});
		} else {
			// With no safety headers the Doors button is hidden and popupWindowDoors stays null.
			btnDoors.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds a focusable popup holding an ExpandableListView with one group per safety header and
	 * the location's GBB tiers as each group's children; child clicks go to ChildClickListener.
	 */
	public PopupWindow popupWindowSafetyDoors(int width,
			List<SafetyAnswersHeader> answersHeaders) {
		final PopupWindow popupWindow = new PopupWindow(this);
		ExpandableListView listView = new ExpandableListView(this);

		popupWindow.setFocusable(true);
		// The popup is made 10 pixels wider than the anchor width passed in.
		popupWindow.setWidth(width + 10);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listView);

		listView.setOnChildClickListener(new ChildClickListener());

		HashMap<SafetyAnswersHeader, List<Child>> gryChildMap = new HashMap<>();
		List<Child> childs = new ArrayList<>();
		// childs may stay empty when the location has no GBB options, leaving every group with no
		// children to click.
		setGBBOptionsDynamically(childs);

		for (SafetyAnswersHeader answersHeader : answersHeaders) {
			// The same child list instance is mapped to every header, so each door offers
			// identical tiers.
			gryChildMap.put(answersHeader, childs);
		}

		doorListAdapter = new DoorListAdapter(this, answersHeaders, gryChildMap);
		listView.setAdapter(doorListAdapter);
		
		return popupWindow;
	}
	
	/**
	 * Reads the "workorder_location_id" preference (empty string when absent), loads that
	 * location, and returns its DynamicGBB, or null when either the location or its GBB data is
	 * missing.
	 */
	private DynamicGBB getGBBOptionsFromLocationDB() {
		LocationDao locationDao = new LocationDao(activity);
		locationDao.openDb();
		String work_order_location = AppPreferences.getAppPreferences(activity)
				.getString(
						"workorder_location_id", "");
		LocationModel locationAddress = locationDao
				.getLocationAddress(work_order_location);
		locationDao.closeDB();
		return locationAddress != null && locationAddress.getDynamicGBB() != null ? locationAddress
				.getDynamicGBB() : null;
	}

	/**
	 * Adds one child per non-null option label, tagged GOOD, BETTER or BEST, in that order; for
	 * example option1 and option3 set gives two children, GOOD then BEST, with no BETTER tier.
	 */
	private void setGBBOptionsDynamically(List<Child> childs) {
		DynamicGBB locationGBBValues = getGBBOptionsFromLocationDB();
		if (locationGBBValues != null) {
			if (locationGBBValues.getOption1() != null) {
				Child child1 = new Child();
				child1.setLabel(locationGBBValues.getOption1());
				child1.setValue("GOOD");
				childs.add(child1);
			}
			if (locationGBBValues.getOption2() != null) {
				Child child2 = new Child();
				child2.setLabel(locationGBBValues.getOption2());
				child2.setValue("BETTER");
				childs.add(child2);
			}
			if (locationGBBValues.getOption3() != null) {
				Child child3 = new Child();
				child3.setLabel(locationGBBValues.getOption3());
				child3.setValue("BEST");
				childs.add(child3);
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(final Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		Logger.debug("onRestoreInstanceState");
		// The value restored here is read but not used; only the delayed reset below acts.
		savedInstanceState.getString("saved_state");
		// Re-enables layout changes on the crop view one second after restore, undoing the true
		// set in onSaveInstanceState.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				cropImageView.setAvoidLayoutChanged(false);
			}
		}, 1000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		Logger.debug("onSaveInstanceState");
		// Layout changes on the crop view are suppressed while state is saved and turned back on
		// by onRestoreInstanceState.
		cropImageView.setAvoidLayoutChanged(true);

		// Save UI state changes to the savedInstanceState.
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		outState.putString("saved_state", "Design saved");
	}

	@Override
	public void initUI() {
		super.initUI();
		typefaceBold = createTypeFace("DroidSans-Bold.ttf");
		Logger.debug("initUI()");
		
		// The extras and both "Activity" and "PreviousActivity" must be present; equalsIgnoreCase
		// on a missing value throws a NullPointerException.
		strFromActivity = getIntent().getExtras().getString("Activity");
		strPreviousActivity = getIntent().getExtras().getString(
				"PreviousActivity");
		// When relaunched by saveBitmapForAddDoor, the image name passed along makes saveBitmap
		// and saveBitmapForAddDoor reuse that file name.
		if (strFromActivity.equalsIgnoreCase("DoorDesignScreen")) {
			isAddDoorClicked = true;
			strPreviousImageName = getIntent().getExtras().getString(
					"ImageName");
		}
		Bundle extras = getIntent().getExtras();
		// Each launching screen uses its own key names, e.g. "CustomerID" for the safety screens
		// but "customer_id" for the profile and measurement screens; at most one branch matches
		// since the names differ.
		if (strPreviousActivity
				.equalsIgnoreCase("SafetyInspectionActivity")) {
			strCustomerId = getIntent().getExtras().getString(
					"CustomerID");
			strWorkorderId = extras.getString("work_order_id");
		} else if (strPreviousActivity
				.equalsIgnoreCase("SafetyChecklistActivity")) {
			answersHeader = (SafetyAnswersHeader) extras
					.getSerializable("safety_answers_header");
			strCustomerId = getIntent().getExtras().getString(
					"CustomerID");
			strWorkorderId = extras.getString("work_order_id");
		}
		if (strPreviousActivity
				.equalsIgnoreCase("CustomerProfileActivity")) {
			strWorkorderId = extras.getString("work_order_id");
			strCustomerId = extras.getString("customer_id");
		}
		if (strPreviousActivity
				.equalsIgnoreCase("DoorMeasurementFormActivity")) {
			strWorkorderId = extras.getString("work_order_id");
			strCustomerId = extras.getString("customer_id");
		}
		if (strPreviousActivity
				.equalsIgnoreCase("InvocieDetailActivity")) {
			if (extras != null) {

				strWorkorderId = extras.getString("work_order_id");

				customer = (BasicCustomer) extras
						.getSerializable("customer");

				address = (Address) extras.getSerializable("address");

				dbEmail = (Email) extras.getSerializable("email");

				existingInvoiceStatus = extras
						.getString("invoice_status");
			}
		}
		// This branch reads the work-order id from preferences rather than from the extras.
		if (strPreviousActivity
				.equalsIgnoreCase("JobEstimateActivity")) {

			if (extras != null) {

				customer = (BasicCustomer) extras
						.getSerializable("customer");
				strWorkorderId = appPreferences.getString(
						"work_order_id", null);
			}
		}
		if (strPreviousActivity
				.equalsIgnoreCase("WorkorderPreconfirmationActivity")) {
			if (extras != null) {
				strWorkorderId = extras.getString("work_order_id");
				customer = (BasicCustomer) extras
						.getSerializable("customer");
				address = (Address) extras.getSerializable("address");
				dbEmail = (Email) extras.getSerializable("email");
				existingInvoiceStatus = extras
						.getString("invoice_status");
			}
		}
		// Falls back to the stored preference when no branch set it; the id is still null if the
		// preference is absent too.
		if (strWorkorderId == null) {
			strWorkorderId = appPreferences.getString(
					"work_order_id", null);
		}

		Logger.debug("$$$$$ strCustomerId = " + strCustomerId);
		// The photo to design on arrives as the intent's data URI and is decoded by
		// setCapturedDoorImage.
		imageUri = getIntent().getData();
		txtDoorSubtotal = (TextView) findViewById(R.id.txt_door_design_subtotal);
		cropImageView = (CropImageView) findViewById(R.id.crop_img_view);
		cropImageView.setDrawingCacheEnabled(true);

		System.out.println("ImageUri = " + imageUri);
		// Creates the pictures directory so the save methods can write their JPEG files into it.
		storageDir.mkdirs();

		spnDoorName = (Spinner) findViewById(R.id.spn_door);
		spnDoorName.setOnItemSelectedListener(new SpinnerDoorNameSelectedListener());

		spnColorName = (Spinner) findViewById(R.id.spn_color);
		spnColorName.setOnItemSelectedListener(new SpinnerColorNameSelectedListener());

		spnWindowName = (Spinner) findViewById(R.id.spn_windows);
		spnWindowName.setOnItemSelectedListener(new SpinnerWindowsNameSelectedListner());

		spnHandlesName = (Spinner) findViewById(R.id.spn_handles);
		spnHandlesName.setOnItemSelectedListener(new SpinnerHandlesNameSelectedListner());

		spnHingesName = (Spinner) findViewById(R.id.spn_hinges);
		spnHingesName.setOnItemSelectedListener(new SpinnerHingesNameSelectedListner());

		btnSave = (Button) findViewById(R.id.btn_save);
		btnSave.setOnClickListener(new ButtonSaveOnClickListner());

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnCancel.setOnClickListener(new ButtonCancelOnClickListner());

		btnCar1 = (Button) findViewById(R.id.btn_car1);
		// The screen starts with the car 1 button shown pressed.
		btnCar1.setBackgroundResource(R.drawable.car1_button_pressed);
		btnCar1.setOnClickListener(new ButtonCar1OnClickListner());

		btnCar2 = (Button) findViewById(R.id.btn_car2);
		btnCar2.setOnClickListener(new ButtonCar2OnClickListner());

		btnAddDoor = (Button) findViewById(R.id.btn_add_door);
		btnAddDoor.setOnClickListener(new ButtonAddDoorClickListner());

		btnDoors = (Button) findViewById(R.id.btn_doors);
		btnDoors.setTypeface(typefaceBold, Typeface.BOLD);
		btnDoors.setOnClickListener(new ButtonDoorsOnClickListner());

		// The lists must exist before getDoorNameList and the spinner listeners use them.
		doorNameList = new ArrayList<DoorModel>();
		doorOptionsList = new ArrayList<DoorModel>();
		doorColorOptionsList = new ArrayList<DoorModel>();
		doorWindowOptionsList = new ArrayList<DoorModel>();
		doorHandelsOptionsList = new ArrayList<DoorModel>();
		doorHingesOptionsList = new ArrayList<DoorModel>();

		imageDetailModel = new ImageDetailModel();
		setCapturedDoorImage();
		getDoorNameList();
		// Door and color spinners only flag the crop view on touch; the other three also refuse to
		// open until a color is chosen.
		spnDoorName.setOnTouchListener(new DoorTouchListner());
		spnColorName.setOnTouchListener(new ColorTouchListner());
		spnWindowName.setOnTouchListener(new CommonTouchListner());
		spnHandlesName.setOnTouchListener(new CommonTouchListner());
		spnHingesName.setOnTouchListener(new CommonTouchListner());

	}

	/**
	 * Turns the current spinner picks into estimate offers for the door of the clicked group and
	 * the tier of the clicked child. Positions continue from the highest already stored for that
	 * work order and door: with max 3 and door, color and handle picked, they get 4, 5 and 6. A
	 * pick is added only when inventory returns an item for its id, and the toast reports only the
	 * door item.
	 */
	private void performChildClick(int groupPosition, int childPosition) {
		SafetyAnswersHeader answersHeader = doorListAdapter.getGroup(
				groupPosition);
		String strDoorName = answersHeader.getDoorName();
		Child selectedChild = doorListAdapter.getChild(groupPosition,
				childPosition);

		DoorModel selectedDoorModel = (DoorModel) spnDoorName.getSelectedItem();
		DoorModel selectedColorModel = (DoorModel) spnColorName
				.getSelectedItem();
		DoorModel selectedWindowelModel = (DoorModel) spnWindowName
				.getSelectedItem();
		DoorModel selectedHandleModel = (DoorModel) spnHandlesName
				.getSelectedItem();
		DoorModel selectedHingeModel = (DoorModel) spnHingesName
				.getSelectedItem();

		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();
		// Uses the work-order id from preferences, not strWorkorderId, to look up the stored
		// maximum.
		String strWorkroderId = appPreferences.getString(
				"work_order_id", null);
		int position = estimateDao.getMaxPosition(strWorkroderId,strDoorName);

		estimateDao.closeDB();

		InventoryDao inventoryDao = new InventoryDao(activity);
		inventoryDao.openDb();
		Item itemById;
		if (selectedDoorModel != null) {
			// A spinner left on its placeholder still returns that row (id "0"), so it is added
			// only if inventory resolves that id.
			itemById = inventoryDao.getItemById(selectedDoorModel.getId());
			if (itemById != null) {
				position = position + 1;
				addSelectedItem(strDoorName, itemById, selectedChild.getValue(),
						position);
				Toast.makeText(
						activity,
						"Items added successfully to "
								+ selectedChild.getLabel() + " tab of "
								+ strDoorName + ".", Toast.LENGTH_SHORT).show();
			}
		}
		if (selectedColorModel != null) {
			itemById = inventoryDao.getItemById(selectedColorModel.getId());
			if (itemById != null) {
				position = position + 1;
				addSelectedItem(strDoorName, itemById, selectedChild.getValue(),
						position);
			}

		}
		if (selectedWindowelModel != null) {
			itemById = inventoryDao.getItemById(selectedWindowelModel.getId());
			if (itemById != null) {
				position = position + 1;
				addSelectedItem(strDoorName, itemById, selectedChild.getValue(),
						position);
			}

		}
		if (selectedHandleModel != null) {
			itemById = inventoryDao.getItemById(selectedHandleModel.getId());
			if (itemById != null) {
				position = position + 1;
				addSelectedItem(strDoorName, itemById, selectedChild.getValue(),
						position);
			}

		}

		if (selectedHingeModel != null) {
			itemById = inventoryDao.getItemById(selectedHingeModel.getId());
			if (itemById != null) {
				position = position + 1;
				addSelectedItem(strDoorName, itemById, selectedChild.getValue(),
						position);
			}

		}
		// The inventory connection stays open across all five lookups and is closed once at the
		// end.
		inventoryDao.closeDB();
	}

	/**
	 * Gives the item a fresh UUID and its offer position, then maps the child value GOOD, BETTER
	 * or BEST to tier "1", "2" or "3"; any other value sets the UUID and position but adds
	 * nothing. The Item passed in is modified in place.
	 */
	private void addSelectedItem(String strDoorName, Item item, String value,
			int position) {

		item.setStrUUID(UUIDGenerator.generateUUID());
		item.setOfferPosition(String.valueOf(position));

		if (value.equalsIgnoreCase("GOOD")) {
			addToHashMap(strDoorName, item,"1");
		} else if (value.equalsIgnoreCase("BETTER")) {
			addToHashMap(strDoorName, item, "2");
		} else if (value.equalsIgnoreCase("BEST")) {
			addToHashMap(strDoorName, item, "3");
		}

	}

	/**
	 * Creates the outer map and the door's tier map on first use, so a door's first offer in a new
	 * tier starts a new list and later offers append to it.
	 */
	private void addToHashMap(String strDoorName, Item item, String strGBBType) {

		EstimateOffer estimateOffer = convertItemToEstimateOffer(strDoorName,item);
		estimateOffer.setgBBType(strGBBType);

		if (totalEstimateHashMap == null) {
			totalEstimateHashMap = new HashMap<String, HashMap<String, List<EstimateOffer>>>();
		}

		HashMap<String, List<EstimateOffer>> doorGoodBetterBest = totalEstimateHashMap
				.get(strDoorName);
		if (doorGoodBetterBest == null) {
			// First offer for this door
			List<EstimateOffer> estimateOffers = new ArrayList<>();
			estimateOffers.add(estimateOffer);

			doorGoodBetterBest = new HashMap<>();
			doorGoodBetterBest.put(strGBBType, estimateOffers);
			totalEstimateHashMap.put(strDoorName, doorGoodBetterBest);

		} else {
			List<EstimateOffer> goodEstimateOffers = doorGoodBetterBest
					.get(strGBBType);
			if (goodEstimateOffers == null) {
				// First offer for this GBB type
				List<EstimateOffer> estimateOffers = new ArrayList<>();
				estimateOffers.add(estimateOffer);
				doorGoodBetterBest.put(strGBBType, estimateOffers);
			} else {
				goodEstimateOffers.add(estimateOffer);
			}
		}
	}

	/**
	 * Copies an inventory item into a new EstimateOffer for the current work order, with estimate
	 * id "E" followed by the work-order id and the date in dd/MM/yyyy in the HST zone.
	 */
	private EstimateOffer convertItemToEstimateOffer(String strDoorName, Item item) {
		EstimateOffer estimateOffer = new EstimateOffer();

		estimateOffer.setEstimateID("E" + appPreferences.getString("work_order_id", ""));
		estimateOffer.setWorkOrderID(appPreferences.getString("work_order_id", ""));
		// When no customer id came in the extras, customer must be non-null or this throws a
		// NullPointerException.
		if(strCustomerId == null){
			estimateOffer.setCustomerID(customer.getId());
		}else{
			estimateOffer.setCustomerID(strCustomerId);	
		}
		estimateOffer.setLocationID(appPreferences.getString(
				"workorder_location_id", ""));

		String dateFormate = "dd/MM/yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormate);

		String currentDate = DateUtils.getInstance().currentDateWithTimezoneDateFormat(sdf,
				TimeZone.getTimeZone("HST"));
		estimateOffer.setEstimateDate(currentDate);
		estimateOffer.setStrUUID(item.getStrUUID());
		estimateOffer.setInventoryID(item.getId());
		estimateOffer.setsKU("");
		estimateOffer.setName(item.getName());
		estimateOffer.setDetails(item.getDesc());
		estimateOffer.setQty(item.getQuantity());
		estimateOffer.setUnitPrice(item.getSellingPrice());
		// A zero total cost means the extended price is computed: selling price 25.0 times
		// quantity 2 gives 50.0; any other total cost is used as is.
		if (item.getTotal_cost() == 0.0) {
			estimateOffer.setExtPrice(item.getSellingPrice()
					* item.getQuantity());
		} else {
			estimateOffer.setExtPrice(item.getTotal_cost());
		}
		estimateOffer.setTaxable(item.isTaxable());
		estimateOffer.setPosition(item.getOfferPosition());
		estimateOffer.setMaxPrice(item.getMaxPrice());
		estimateOffer.setMinPrice(item.getMinPrice());
		estimateOffer.setDoorName(strDoorName);
		estimateOffer.setInvoiced("No");
		estimateOffer.setTechID(appPreferences.getString(
				"workorder_location_id", ""));
		
		return estimateOffer;
	}

	/**
	 * Writes every collected offer to the estimate tables: one header per door, updated if one
	 * already exists for that door and work order, otherwise inserted, then each offer of every
	 * tier inserted. totalEstimateHashMap must be non-null here or entrySet throws.
	 */
	private void saveDatainDB() {
		EstimateDao estimaeDao = new EstimateDao(activity);
		estimaeDao.openDb();
		Set<Entry<String, HashMap<String, List<EstimateOffer>>>> doorGoodBetterBestMap = totalEstimateHashMap
				.entrySet();

		for (Entry<String, HashMap<String, List<EstimateOffer>>> entry : doorGoodBetterBestMap) {
			String doorName = entry.getKey();

			EstimateHeader estimateHeader = new EstimateHeader();
			estimateHeader.setDoorName(doorName);
			estimateHeader.setWorkOrder_ID(appPreferences.getString("work_order_id", ""));
			estimateHeader.setEstimate_ID("E" + appPreferences.getString("work_order_id", ""));

			if (estimaeDao.isEstimateHeaderExistForDoor(estimateHeader)) {
				estimaeDao.updateEstimateHeader(estimateHeader);
			} else {
				estimaeDao.insertEstimateHeader(estimateHeader);
			}

			HashMap<String, List<EstimateOffer>> gbbMap = entry.getValue();
			Set<Entry<String, List<EstimateOffer>>> entrySet = gbbMap
					.entrySet();
			for (Entry<String, List<EstimateOffer>> gbbEntry : entrySet) {
				List<EstimateOffer> values = gbbEntry.getValue();
				for (EstimateOffer estimateOffer : values) {

					estimaeDao.insertEstimateOffer(estimateOffer);
				}
			}
		}
		estimaeDao.closeDB();
	}

	@Override
	protected void onPause() {
		super.onPause();
		Logger.debug("onPause()");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.debug("onResume()");
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
			}
		}, 3000);
	}

	private void saveImage() {
		// The captured bitmap includes every overlay placed in the crop view, since it comes from
		// that view's drawing cache.
		Bitmap bitmap = takeScreenshot();
		saveBitmap(bitmap);
	}

	/**
	 * Returns the crop view's drawing cache bitmap; the view owns it, and it is compressed
	 * straight to disk by the save methods.
	 */
	public Bitmap takeScreenshot() {

		cropImageView.getRootView();
		cropImageView.setDrawingCacheEnabled(true);
		Bitmap bitmap = cropImageView.getDrawingCache();
		return bitmap;

	}

	/**
	 * Writes the bitmap as "ic_<millis>.jpg", or "ic_<previous name>.jpg" in add-door mode, at
	 * JPEG quality 100, then after one second opens SaveCaptureImageScreenActivity with the ids
	 * and collected offers. Write failures are only logged, and navigation still happens.
	 */
	public void saveBitmap(Bitmap bitmap) {

		String strImageName = String.valueOf(System.currentTimeMillis());
		if (isAddDoorClicked) {
			strImageName = strPreviousImageName;
		}
		final File imagePath = new File(storageDir, "ic_" + strImageName + ".jpg");

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			updateMediaGallery(imagePath);
		} catch (FileNotFoundException e) {
			Logger.error("FileNotFoundException : " + e);
		} catch (IOException e) {
			Logger.error("IOException : " + e);
		}

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Logger.debug("$$$$$ saveBitmap strCustomerId = "
						+ strCustomerId);
				// The saved file's location is also published through static fields on Constants
				// for the next screen to read.
				Constants.URI_SAVED_IMAGE = Uri.fromFile(imagePath);
				Constants.STR_SAVED_IMAGE = imagePath.getAbsolutePath();
				Bundle bundle = new Bundle();
				bundle.putSerializable("safety_answers_header",
						answersHeader);
				bundle.putString("customer_id", strCustomerId);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status",
						existingInvoiceStatus);
				// Only the save path forwards the collected GBB offers; the map is null if the
				// safety popup was never used.
				bundle.putSerializable("added_gbb_items", totalEstimateHashMap);

				Intent intent = new Intent(activity,
						SaveCaptureImageScreenActivity.class);
				intent.setType("/*image");
				intent.putExtra("Activity", "DoorDesignScreen");
				// "SaveButton" marks this path; onBackPressed sends "BackOrCancelButton" to the
				// same screen.
				intent.putExtra("Flag", "SaveButton");
				intent.putExtra("CustomerID", strCustomerId);
				intent.putExtra("PreviousActivity", strPreviousActivity);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.finish();
			}
		}, 1000);

	}

	/**
	 * Saves the current composite like saveBitmap, then relaunches this screen with the saved file
	 * as its data URI and its name as "ImageName", so the next door is drawn over the previous
	 * design. The same "PreviousActivity" is forwarded so initUI takes the same branch again.
	 */
	public void saveBitmapForAddDoor(Bitmap bitmap) {

		String strImageName = String.valueOf(System.currentTimeMillis());
		if (isAddDoorClicked) {
			strImageName = strPreviousImageName;
		}
		final File imagePath = new File(storageDir.getAbsolutePath(), "ic_" + strImageName + ".jpg");

		FileOutputStream fos;
		try {
			fos = new FileOutputStream(imagePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();

			updateMediaGallery(imagePath);
		} catch (FileNotFoundException e) {
			Logger.error("FileNotFoundException : " + e);
		} catch (IOException e) {
			Logger.error("IOException : " + e);
		}
		// A final copy of the name is needed for capture by the Runnable below.
		final String strImageName1 = strImageName;

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Constants.URI_SAVED_IMAGE = Uri.fromFile(imagePath);
				Constants.STR_SAVED_IMAGE = imagePath.getAbsolutePath();
				Bundle bundle = new Bundle();
				bundle.putSerializable("safety_answers_header",
						answersHeader);
				bundle.putString("customer_id", strCustomerId);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putSerializable("customer", customer);
				bundle.putSerializable("email", dbEmail);
				bundle.putSerializable("address", address);
				bundle.putString("work_order_id", strWorkorderId);
				bundle.putString("invoice_status",
						existingInvoiceStatus);
				Intent intent = new Intent(activity,
						DoorDesignerScreenActivity.class);
				intent.setType("/*image");
				intent.setData(Uri.fromFile(imagePath));
				intent.putExtra("Activity", "DoorDesignScreen");
				intent.putExtra("ImageName", strImageName1);
				intent.putExtra("CustomerID", strCustomerId);
				intent.putExtra("PreviousActivity", strPreviousActivity);
				intent.putExtras(bundle);
				startActivity(intent);
				activity.finish();
			}
		}, 500);

	}

	/**
	 * Broadcasts a media-scan request so the new JPEG is picked up by the device's media index.
	 */
	private void updateMediaGallery(File imagePath) {

		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri contentUri = Uri.fromFile(imagePath);
		mediaScanIntent.setData(contentUri);
		this.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onBackPressed() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("safety_answers_header", answersHeader);
		bundle.putString("customer_id", strCustomerId);
		bundle.putString("work_order_id", strWorkorderId);
		bundle.putSerializable("customer", customer);
		bundle.putSerializable("email", dbEmail);
		bundle.putSerializable("address", address);
		bundle.putString("work_order_id", strWorkorderId);
		bundle.putString("invoice_status", existingInvoiceStatus);
		Intent intent = new Intent(activity,
				SaveCaptureImageScreenActivity.class);
		intent.setType("/*image");
		intent.putExtra("Activity", "DoorDesignScreen");
		intent.putExtra("Flag", "BackOrCancelButton");
		intent.putExtra("PreviousActivity", strPreviousActivity);
		intent.putExtra("CustomerID", strCustomerId);
		intent.putExtras(bundle);
		startActivity(intent);
		activity.finish();
	}

	private class ButtonSaveOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// Saving is only allowed once a color has been chosen; otherwise an alert is shown.
			if (isColorSelected) {
				saveImage();
			} else {
				AlertMessage.showAlert(DoorDesignerScreenActivity.this,
						"Alert", R.string.empty_save, true);
			}
		}
	}

	private class ButtonCancelOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			onBackPressed();
		}

	}

	private class ButtonCar1OnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			btnCar1.setBackgroundResource(R.drawable.car1_button_pressed);
			btnCar2.setBackgroundResource(R.drawable.car2_button);
			// Car 1 sets the crop view to one rect; car 2 sets it to two.
			cropImageView.setRectCount(1);

		}

	}

	private class ButtonCar2OnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			btnCar1.setBackgroundResource(R.drawable.car1_button);
			btnCar2.setBackgroundResource(R.drawable.car2_button_pressed);
			cropImageView.setRectCount(2);

		}

	}

	private void setCapturedDoorImage() {
		try {
			// The returned display object is not kept.
			getWindowManager().getDefaultDisplay();

			// A missing or unreadable URI only prints the stack trace, leaving the crop view
			// without a base photo.
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(imageUri), null, null);
			cropImageView.setImageBitmap(bitmap);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Fills the door spinner with a "DOOR" placeholder (id "0") at index 0 followed by the
	 * inventory's door gallery entries, so spinner positions match list indexes.
	 */
	private void getDoorNameList() {
		InventoryDao inventoryDao = new InventoryDao(activity);
		String strPlaceholderName;
		inventoryDao.openDb();
		doorNameList.clear();
		strPlaceholderName = "DOOR";
		DoorModel doorName = addNew(strPlaceholderName, "", "0");
		doorNameList.add(0, doorName);

		if (inventoryDao.getDoorGalleryList().size() > 0) {
			doorNameList.addAll(inventoryDao.getDoorGalleryList());
		}
		if (doorNameList != null && doorNameList.size() > 0) {
			DoorModelBaseAdapter doorNameAdapter = null;
			doorNameAdapter = NewDoorModelAdapter1(this,
					R.layout.item_spinner_row_layout, doorNameList);
			spnDoorName.setAdapter(doorNameAdapter);
		}

		inventoryDao.closeDB();
	}

	/**
	 * Clears all option lists, records the chosen door's id, and sorts that door's options into
	 * the four spinners by option type. A header row is added only when the first option of its
	 * type appears: types [0, 0, 3] give [COLOR, c1, c2] and [HANDLES, h1], with windows and
	 * hinges left empty. Types other than 0, 2, 3 and 4 are ignored.
	 */
	private void getOptionNameList(int position) {
		InventoryDao inventoryDao = new InventoryDao(activity);
		inventoryDao.openDb();

		ClearArrayList();
		strSelectedDoor = doorNameList.get(position).getId();

		Logger.debug("strSelectedDoor =======" + strSelectedDoor);
		doorOptionsList = (inventoryDao.getDoorGalleryOptionsList(doorNameList
				.get(position).getId()));

		inventoryDao.closeDB();

		if (doorOptionsList.size() != 0) {

			for (int i = 0; i < doorOptionsList.size(); i++) {
				Logger.debug("ID1 =======" + doorOptionsList.get(i).getId());
				Logger.debug("OptionType =======" + doorOptionsList.get(i).getOptionType());
				Logger.debug("Name1 =======" + doorOptionsList.get(i).getDoorName());
				// An option with a null type would throw here, since equals is called on the type.
				if (doorOptionsList.get(i).getOptionType().equals("0")) {
					if (doorColorOptionsList.size() == 0) { //Add 'COLOR' header only if any color options are available
						doorColorOptionsList.add(0, addNew("COLOR","", "0"));
					}
					doorColorOptionsList.add(addNew(doorOptionsList.get(i).getDoorName(), doorOptionsList.get(i).getOptionType(),doorOptionsList.get(i).getId()));
					// The adapter is replaced after every added row, so the spinner always shows
					// the list built so far.
					spnColorName.setAdapter(NewDoorModelAdapter1(this,R.layout.item_spinner_row_layout, doorColorOptionsList));
				} else if(doorOptionsList.get(i).getOptionType().equals("2")){
					if (doorWindowOptionsList.size() == 0) { //Add "WINDOWS" only if windows option values are available
						doorWindowOptionsList.add(0, addNew("WINDOWS", "", "0"));
					}
					doorWindowOptionsList.add(addNew(doorOptionsList.get(i).getDoorName(), doorOptionsList.get(i).getOptionType(), doorOptionsList.get(i).getId()));
					spnWindowName.setAdapter(NewDoorModelAdapter1(this, R.layout.item_spinner_row_layout, doorWindowOptionsList));
				} else if (doorOptionsList.get(i).getOptionType().equals("3")) {
					if (doorHandelsOptionsList.size() == 0) { //Add 'HANDLES' only if handles option values are available
						doorHandelsOptionsList.add(0, addNew("HANDLES", "", "0"));
					}
					doorHandelsOptionsList.add(addNew(doorOptionsList.get(i).getDoorName(), doorOptionsList.get(i).getOptionType(), doorOptionsList.get(i).getId()));
					spnHandlesName.setAdapter(NewDoorModelAdapter1(this, R.layout.item_spinner_row_layout, doorHandelsOptionsList));
				} else if(doorOptionsList.get(i).getOptionType().equals("4")) {
					if (doorHingesOptionsList.size() == 0) { //Add 'HINGES' only if any Hinges option values are available
						doorHingesOptionsList.add(0, addNew("HINGES", "", "0"));
					}
					doorHingesOptionsList.add(addNew(doorOptionsList.get(i).getDoorName(), doorOptionsList.get(i).getOptionType(), doorOptionsList.get(i).getId()));
					spnHingesName.setAdapter(NewDoorModelAdapter1(this, R.layout.item_spinner_row_layout, doorHingesOptionsList));
				}
			}
		}

		// A new door requires choosing a color again before saving or using the other spinners.
		isColorSelected = false;
	}

	/**
	 * Empties each option list and reattaches an adapter so stale options disappear even when the
	 * new door has none of that type.
	 */
	private void ClearArrayList() {
		doorOptionsList.clear();
		doorColorOptionsList.clear();
		spnColorName.setAdapter(NewDoorModelAdapter1(this,
				R.layout.item_spinner_row_layout, doorColorOptionsList));
		doorWindowOptionsList.clear();
		spnWindowName.setAdapter(NewDoorModelAdapter1(this,
				R.layout.item_spinner_row_layout, doorWindowOptionsList));
		doorHandelsOptionsList.clear();
		spnHandlesName.setAdapter(NewDoorModelAdapter1(this,
				R.layout.item_spinner_row_layout, doorHandelsOptionsList));
		doorHingesOptionsList.clear();
		spnHingesName.setAdapter(NewDoorModelAdapter1(this,
				R.layout.item_spinner_row_layout, doorHingesOptionsList));

	}

	/**
	 * Builds a DoorModel with the given display name, option type and id; used both for
	 * placeholder rows and for copies of inventory options.
	 */
	private DoorModel addNew(String worksheetItemName, String strOrder_Type,
			String worksheetID) {
		DoorModel worksheetItem = new DoorModel();
		worksheetItem.setDoorName(worksheetItemName);
		worksheetItem.setOptionType(strOrder_Type);
		worksheetItem.setId(worksheetID);
		return worksheetItem;
	}

	private DoorModelBaseAdapter NewDoorModelAdapter1(Activity activity,
			int rowType, List<DoorModel> worksheet) {

		DoorModelBaseAdapter myCustomAdapter;
		myCustomAdapter = new DoorModelBaseAdapter(activity, rowType, worksheet);
		return myCustomAdapter;
	}

	// Spinner Section
	private class SpinnerHingesNameSelectedListner implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				return;
			}
			DoorModel selectedItem = doorHingesOptionsList.get(position);

			LoginDao loginDao = new LoginDao(activity);
			loginDao.openDb();
			imageDetailModel = loginDao.getDoorGalelryImage(selectedItem.getId());
			loginDao.closeDB();

			if (imageDetailModel != null) {
				bitmapColor = BitmapFactory.decodeFile(imageDetailModel.getImageLocalPath());
				cropImageView.setImageInRect(imageDetailModel.getItemId(),
						"Hinges", bitmapColor);
			} else {
				AlertMessage.showAlert(DoorDesignerScreenActivity.this,
						"Alert", R.string.no_image, true);
			}
			calculateSubtotal(selectedItem);
			// After 50 ms, layout changes are turned back on, undoing the true set by the
			// spinner's touch listener.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					cropImageView.setAvoidLayoutChanged(false);
				}
			}, 50);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class SpinnerHandlesNameSelectedListner implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			if (position == 0) {
				return;
			}
			// Same flow as the hinges listener, placing the image in the "Handles" rect.
			DoorModel selectedItem = doorHandelsOptionsList.get(position);

			LoginDao loginDao = new LoginDao(activity);
			loginDao.openDb();
			imageDetailModel = loginDao.getDoorGalelryImage(selectedItem
					.getId());
			loginDao.closeDB();

			if (imageDetailModel != null) {
				bitmapColor = BitmapFactory.decodeFile(imageDetailModel
						.getImageLocalPath());
				cropImageView.setImageInRect(imageDetailModel.getItemId(),
						"Handles", bitmapColor);
			} else {
				AlertMessage.showAlert(DoorDesignerScreenActivity.this,
						"Alert", R.string.no_image, true);
			}
			calculateSubtotal(selectedItem);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					cropImageView.setAvoidLayoutChanged(false);
				}
			}, 50);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}

	}

	private class SpinnerWindowsNameSelectedListner implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			if (position == 0) {
				return;
			}
			// Needs both an image record and a local path for the window; on success it places the
			// window image, then looks up the combined door-with-window image for the chosen color
			// name and door id.
			DoorModel selectedItem = doorWindowOptionsList.get(position);

			LoginDao loginDao = new LoginDao(activity);
			loginDao.openDb();
			imageDetailModel = loginDao.getDoorGalelryImage(selectedItem
					.getId());
			loginDao.closeDB();

			if ((imageDetailModel != null)
					&& (imageDetailModel.getImageLocalPath() != null)) {
				bitmapColor = BitmapFactory.decodeFile(imageDetailModel
						.getImageLocalPath());
				cropImageView.setImageInRect(imageDetailModel.getItemId(),
						"window", bitmapColor);

				imageDetailModel = getGalleryWithWindowImageDetail(
						strSelectedColor, strSelectedDoor);
				if ((imageDetailModel != null)
						&& (imageDetailModel.getImageLocalPath() != null)) {
					// The door rect is replaced and the window's price added only when a color is
					// already chosen and the combined image exists.
					if (isColorSelected) {

						bitmapColor = BitmapFactory
								.decodeFile(imageDetailModel.getImageLocalPath());
						cropImageView.setImageInRect(
								imageDetailModel.getItemId(), "Door",
								bitmapColor);
						calculateSubtotal(selectedItem);
					}
				} else {
					Logger.debug("imageDetailModel.getImageLocalPath() =====NULLL ");
					AlertMessage.showAlert(DoorDesignerScreenActivity.this,
							"Alert", R.string.no_image, true);
				}
			} else {
				Logger.debug("imageDetailModel.getImageLocalPath() =====NULLL ");
				AlertMessage.showAlert(DoorDesignerScreenActivity.this,
						"Alert", R.string.no_image, true);
				// On a missing window image the color flag is cleared and the spinner reset to its
				// placeholder, whose listener call returns early at position 0.
				isColorSelected = false;
				spnWindowName.setSelection(0);
			}

			// Set in either branch, so later color picks look up combined door-with-window images.
			isWindowsSelected = true;
			new Handler().postDelayed(new Runnable() {

				public void run() {
					cropImageView.setAvoidLayoutChanged(false);
				}
			}, 50);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	private class SpinnerColorNameSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			if (position == 0) {
				return;
			}
			// Set before the lookups so that a failure below can clear it again.
			isColorSelected = true;
			DoorModel selectedItem = doorColorOptionsList.get(position);

			// With a window chosen, the color is resolved by name through the combined image
			// lookup, which also requires a non-empty local path; a failure alerts, clears the
			// flag and resets the spinner.
			if (isWindowsSelected) {
				strSelectedColor = selectedItem.getDoorName();
				imageDetailModel = getGalleryWithWindowImageDetail(
						strSelectedColor, strSelectedDoor);

				if ((imageDetailModel != null)
						&& (imageDetailModel.getImageLocalPath() != null)
						&& !imageDetailModel.getImageLocalPath().equals(
						"")) {
					Logger.debug("imageDetailModel.getImageLocalPath() ===== "
							+ imageDetailModel.getImageLocalPath());
					bitmapColor = BitmapFactory
							.decodeFile(imageDetailModel.getImageLocalPath());
					cropImageView.setImageInRect(
							imageDetailModel.getItemId(), "Door",
							bitmapColor);
				} else {
					Logger.debug("imageDetailModel.getImageLocalPath() =====NULLL ");
					AlertMessage
							.showAlert(DoorDesignerScreenActivity.this,
									"Alert", R.string.no_image, true);
					isColorSelected = false;
					spnColorName.setSelection(0);
				}
			} else {
				// Without a window, the color image is looked up by the option's id, put in the
				// "Door" rect, and the window rect is emptied.
				LoginDao loginDao = new LoginDao(activity);
				loginDao.openDb();
				imageDetailModel = loginDao
						.getDoorGalelryImage(doorColorOptionsList.get(
								position).getId());

				loginDao.closeDB();
				if (imageDetailModel != null) {
					Logger.debug("imageDetailModel====");
					Logger.debug("imageDetailModel.getImageLocalPath() ===== "
							+ imageDetailModel.getImageLocalPath());
					bitmapColor = BitmapFactory
							.decodeFile(imageDetailModel.getImageLocalPath());
				} else {
					Logger.debug("imageDetailModel.getImageLocalPath() =====NULLL ");
					AlertMessage
							.showAlert(DoorDesignerScreenActivity.this,
									"Alert", R.string.no_image, true);
					isColorSelected = false;
					spnColorName.setSelection(0);
				}

				cropImageView
						.setImageInRect("", "Door", bitmapColor);
				cropImageView.setImageInRect("", "window", null);

				strSelectedColor = selectedItem.getDoorName();
			}

			// The color's price is added after either branch.
			calculateSubtotal(selectedItem);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					cropImageView.setAvoidLayoutChanged(false);
				}
			}, 50);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Looks up the item by id and adds selling price times quantity to the running subtotal; picks
	 * 120.0 × 1 and then 35.5 × 2 show "SUBTOTAL $191.0". Ids with no inventory item add nothing.
	 */
	private void calculateSubtotal(DoorModel selectedItem) {
		InventoryDao inventoryDao = new InventoryDao(activity);
		inventoryDao.openDb();
		Item itemById = inventoryDao.getItemById(selectedItem.getId());
		inventoryDao.closeDB();
		if (itemById != null) {
			subtotal += itemById.getSellingPrice() * itemById.getQuantity();
			txtDoorSubtotal.setText("SUBTOTAL $" + subtotal);
		}
	}

	private class SpinnerDoorNameSelectedListener implements
			AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
								   int position, long id) {
			Logger.debug("$$$$$ strCustomerId = "
					+ strCustomerId);
			// Position 0 is the "DOOR" placeholder and changes nothing.
			if (position == 0) {
				return;
			}
			// A new door resets the window flag, rebuilds its option spinners and empties all four
			// overlay rects.
			isWindowsSelected = false;
			getOptionNameList(position);
			cropImageView.setImageInRect("", "Door", null);
			cropImageView.setImageInRect("", "window", null);
			cropImageView.setImageInRect("", "Handles", null);
			cropImageView.setImageInRect("", "Hinges", null);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					cropImageView.setAvoidLayoutChanged(false);
				}
			}, 50);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	/**
	 * Both callers pass the selected color's name, not an id, as colorId, together with the chosen
	 * door's id.
	 */
	private ImageDetailModel getGalleryWithWindowImageDetail(String colorId,
															 String doorId) {
		LoginDao loginDao = new LoginDao(activity);
		loginDao.openDb();
		ImageDetailModel imageDetailModel = loginDao
				.getDoorGalelryWindowImageDetail(colorId, doorId);
		loginDao.closeDB();
		return imageDetailModel;
	}

	private class ChildClickListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
			// The popup is dismissed before any work; with a color chosen, the picks are recorded
			// into the offer map and saveImage then leaves this screen carrying them.
			popupWindowDoors.dismiss();
			if (isColorSelected) {
				performChildClick(groupPosition, childPosition);
				saveImage();
			} else {
				AlertMessage.showAlert(DoorDesignerScreenActivity.this, "Alert", R.string.empty_save, true);
			}
			// Returning true marks the child click as handled.
			return true;
		}
	}

	private class GroupClickListener implements ExpandableListView.OnGroupClickListener {

		@Override
		public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
			// Returning false leaves the list's default expand and collapse behaviour in place.
			return false;
		}
	}

	private class ButtonAddDoorClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Like Save, adding a door requires a chosen color.
			if (isColorSelected) {
				Bitmap bitmap = takeScreenshot();
				saveBitmapForAddDoor(bitmap);
			} else {
				AlertMessage.showAlert(DoorDesignerScreenActivity.this,
						"Alert", R.string.empty_save, true);
			}
		}
	}

	private class DoorTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// On finger-up the crop view is told to avoid layout changes; the selection listener
			// turns this off again 50 ms after a pick.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cropImageView.setAvoidLayoutChanged(true);
			}
			// Returning false lets the spinner handle the touch and open its dropdown.
			return false;
		}

	}

	private class ColorTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cropImageView.setAvoidLayoutChanged(true);
			}
			return false;
		}

	}

	private class CommonTouchListner implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				cropImageView.setAvoidLayoutChanged(true);
				// Without a color, consuming the finger-up event stops the spinner from opening
				// and shows the "color first" alert.
				if (!isColorSelected) {
					AlertMessage.showAlert(DoorDesignerScreenActivity.this,
							"Alert", R.string.color_first, true);
					return true;
				} else {
					// With a color chosen, the current crop edge coordinates are recorded in
					// CropperLastValues before the dropdown opens.
					CropperLastValues.setLastLeft(Edge.LEFT.getCoordinate());
					CropperLastValues.setLastTop(Edge.TOP.getCoordinate());
					CropperLastValues.setLastRight(Edge.RIGHT.getCoordinate());
					CropperLastValues.setLastBottom(Edge.BOTTOM.getCoordinate());
				}
			}
			return false;
		}

	}

	private class ButtonDoorsOnClickListner implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The popup exists only when safety headers were found and the first layout has run.
			if (popupWindowDoors != null) {
				popupWindowDoors.showAsDropDown(v, -5, 0);
			} 
		}
	}

}
