/*
 * Lets the user browse inventory by category. Category names from the database fill the first
 * spinner, and choosing one loads that category's items into the second spinner. Pressing the
 * display button fills a details panel with the item at the last selected item position. A
 * category is matched by name, ignoring case, and its position and location id become the keys for
 * the item query.
 */
package com.app.opal;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.opal.dao.InventoryDao;
import com.app.opal.models.Item;
import com.app.opal.models.ItemCategory;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.CommonUtils;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

public class InventoryActivity extends AbstractActivity {

	private Activity activity;

	private ImageButton ibtnSchedule, itbnDisplayItem;
	private Spinner spnCategoryItem, spnItemDetail;
	/**
	 * Category names in the same order as itemCategoryLists, so a category spinner index also
	 * picks the matching category object.
	 */
	private ArrayList<String> cuponsList;
	/**
	 * Items of the current category, in the same order as the item spinner; replaced on each
	 * reload.
	 */
	private ArrayList<Item> itemLists;
	private ArrayList<ItemCategory> itemCategoryLists;
	private Item currentItem;

	private TextView txtItemName, txtItemId, txtItemDescription, txtItemSellingPrice, txtCategoryName, txtTaxable, txtOnHand, txtSerail;
	
	private TextView txtItemNameValue, txtItemIdValue, txtItemDescriptionValue, txtItemSellingPriceValue, txtCategoryNameValue, txtTaxableValue, txtOnHandValue, txtSerailValue;
	
	private RelativeLayout rltLayoutCenter;
	/**
	 * Last index reported by the item spinner, used to pick from itemLists when the display button
	 * is pressed.
	 */
	private int currentPosition;
	boolean res;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.activity_invetory); 
		activitiesStack.push(this);

		initUI();
		// Must follow initUI, since it sets the adapter on the spinner found there.
		selectSpinnerCategoryItem();
		
		String key = null ;
		
		// With no categories no adapter was set, so there is no selected item and no items are
		// loaded.
		if(spnCategoryItem.getSelectedItem() != null && !spnCategoryItem.getSelectedItem().equals("")){
			 key = spnCategoryItem.getSelectedItem().toString();
		}
		
		if(key != null && !key.equals("")){
			
			String position = null;
			String locationId = null;
			
			// The loop does not stop at a match, so if several categories share a name ignoring
			// case, the last one supplies the keys.
			for(ItemCategory category: itemCategoryLists ){

				String categoryName = category.getName();

				
				if(key.equalsIgnoreCase(categoryName)){
				
					position = category.getPosition();
					locationId = category.getLocationId();
				}
			}
			
			getSpinnerData(position, locationId);
		}
		
	}

	@Override
	public void initUI() {
		super.initUI();
		activity = this;
		currentItem = new Item();

		txtItemName = (TextView) findViewById(R.id.txt_Item_name);
		txtItemId = (TextView) findViewById(R.id.txt_Item_id);
		txtItemDescription = (TextView) findViewById(R.id.txt_Item_desc);
		txtItemSellingPrice = (TextView) findViewById(R.id.txt_unit_price);

		txtItemNameValue = (TextView) findViewById(R.id.txt_Item_name_value);
		txtItemIdValue = (TextView) findViewById(R.id.txt_Item_id_value);
		txtItemDescriptionValue = (TextView) findViewById(R.id.txt_Item_desc_value);
		txtItemSellingPriceValue = (TextView) findViewById(R.id.txt_unit_price_value);

		txtCategoryName = (TextView) findViewById(R.id.txt_category_name);
		txtCategoryNameValue = (TextView) findViewById(R.id.txt_category_name_value);
		txtTaxable = (TextView) findViewById(R.id.txt_taxable);
		txtTaxableValue = (TextView) findViewById(R.id.txt_taxable_value);
		txtOnHand = (TextView) findViewById(R.id.txt_on_hand);
		txtOnHandValue = (TextView) findViewById(R.id.txt_on_hand_value);
		txtSerail = (TextView) findViewById(R.id.txt_serial);
		txtSerailValue  = (TextView) findViewById(R.id.txt_serial_value);

		rltLayoutCenter = (RelativeLayout) findViewById(R.id.rlt_layout_Center);

		ibtnSchedule = (ImageButton) findViewById(R.id.ibtn_Schedule);
		ibtnSchedule.setOnClickListener(new ScheduleButtonOnClickListener());

		itbnDisplayItem = (ImageButton) findViewById(R.id.ibtn_display_item);
		itbnDisplayItem.setOnClickListener(new DisplayItemOnCliclListener());

		spnCategoryItem = (Spinner) findViewById(R.id.spn_coupon_list);
		spnItemDetail = (Spinner) findViewById(R.id.spn_coupon_list2);
		
		spnCategoryItem.setOnItemSelectedListener(new SpinnerCategoryItemSelectedListener());
		spnItemDetail.setOnItemSelectedListener(new SpinnerItemSelectedListener());
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	private class ScheduleButtonOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			CommonUtils.manageActivityStack();
		}
	}
	private class DisplayItemOnCliclListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			if(itemLists!=null && itemLists.size()>0){
				// Works because itemLists and the item spinner share one order.
				currentItem = itemLists.get(currentPosition);
				rltLayoutCenter.setVisibility(View.VISIBLE);
				setData();
			}
		}
	}
	
	private class SpinnerCategoryItemSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {

			String key = adapter.getItemAtPosition(position).toString();
			
			if(itemCategoryLists != null && itemCategoryLists.size() > 0){
				
				for(ItemCategory category: itemCategoryLists ){

					String categoryName = category.getName();

					
					if(key.equalsIgnoreCase(categoryName)){
					
						String position1 = category.getPosition();
						
						// A matching category with an empty position does not reload, leaving the
						// previous items shown.
						if(position1 != null && !position1.equals("")){
							getSpinnerData(position1, category.getLocationId());
						}
					}
				}
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	}
	private class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener{

		@Override
		public void onItemSelected(AdapterView<?> adapter, View arg1, int position, long arg3) {
			
			currentPosition = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}

	private void setData(){

		txtItemNameValue.setText(""+ currentItem.getName());
		txtItemIdValue.setText(""+ currentItem.getId());
		txtItemDescriptionValue.setText(""+ currentItem.getDesc());
		txtItemSellingPriceValue.setText(""+ currentItem.getSellingPrice());
		// A taxable item shows T, anything else N.
		if (currentItem.isTaxable()) {
			txtTaxableValue.setText("T");
		}else{
			txtTaxableValue.setText("N");
		}
		if (itemCategoryLists!=null && itemCategoryLists.size()>0) {
			int selectedPosition = spnCategoryItem.getSelectedItemPosition();
			// The selected spinner index is used directly on itemCategoryLists, which relies on
			// both lists sharing one order.
			txtCategoryNameValue.setText(""+ itemCategoryLists.get(selectedPosition).getName().toString());
			txtOnHandValue.setText(""+ currentItem.getCurrentEmployeeTotal()); 
			// The serial field always shows N.
			txtSerailValue.setText("N");
		}
	}

	private void selectSpinnerCategoryItem(){
		InventoryDao dao = new InventoryDao(activity);
		dao.openDb();

		itemCategoryLists = new ArrayList<ItemCategory>();
		// The DAO result replaces the empty list created just before.
		itemCategoryLists = dao.getAllCategoryItem(null);

		dao.closeDB();

		cuponsList = new ArrayList<String>();

		for(ItemCategory category: itemCategoryLists ){

			String categoryName = category.getName();

			cuponsList.add(categoryName);

		}
		
		// With no categories the spinner gets no adapter.
		if (cuponsList!=null && cuponsList.size()>0) {
			
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(InventoryActivity.this, R.layout.item_spinner_inventory_row, cuponsList);
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCategoryItem.setAdapter(dataAdapter);	
		}
	}

	/**
	 * Queries items by category position and location id, then rebuilds the item spinner from
	 * their names in list order.
	 */
	private void getSpinnerData(String position, String locatinId){
		InventoryDao dao = new InventoryDao(activity);
		itemLists = new ArrayList<Item>();
		ArrayList<String> cuponsList = new ArrayList<String>();

		dao.openDb();

		itemLists = dao.getAllItems(position, locatinId);

		dao.closeDB();
		
		for(Item item: itemLists){
			String itemName = item.getName();
			cuponsList.add(itemName);
		}
		
		// With no items the item spinner is cleared, matching the new empty itemLists.
		if (cuponsList.size()==0) {
			spnItemDetail.setAdapter(null);
		}
		if (cuponsList.size()>0) {
			ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(InventoryActivity.this, R.layout.item_spinner_inventory_row, cuponsList){

				// Styles only the collapsed spinner view with the font and color; dropdown rows
				// use the plain dropdown layout, and the typeface is created again on each call.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// First let the adapter create the view as normal
					View v = super.getView(position, convertView, parent);
					// Get the textview we wish to modify
					TextView tv = (TextView) v;
					// Load the typeface
					Typeface myFont = createTypeFace("DroidSans.ttf");
					// set the typeface on the textview
					
					tv.setTypeface(myFont);
					// Set the color of the text
					tv.setTextColor(getResources().getColor(R.color.inventory_spinner_color));
					return v;
				}
				
			};
			
			dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			
			// attaching data adapter to spinner
			spnItemDetail.setAdapter(dataAdapter);
			
		}

	}
	
	@Override
	public void onBackPressed() {
		// Back asks for exit confirmation through an alert instead of closing the screen directly.
		AlertMessage.showAlertForExit(this);
	}

}
