/*
 * Shows the estimate offers marked as selected, grouped under sorted door-name headers, and lets
 * the technician either confirm the job or put the repair off before moving to the invoice screen.
 * onCreate runs initUI first because it assigns the activity reference, preferences, header text
 * view and list adapter, and getBundleData and getItemsFromDatabase then use all of these. The
 * launching intent's extras bundle is shared state: each button's listener writes its flags into
 * it, and it is passed on as is to the next screen. Confirming or deferring goes through
 * updateWorkorderApiCallRequest, which either navigates at once or first sends a work order update
 * in the background.
 */
package com.app.opal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.opal.adapters.EstimateItemListAdapter;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.asynctasks.AsyncTaskExecutor;
import com.app.opal.asynctasks.UpdateWorkOrderAsyncTask;
import com.app.opal.dao.EstimateDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.EstimateItemList;
import com.app.opal.models.EstimateOffer;
import com.app.opal.models.WorkorderTimeStatus;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;

public class WorkorderPreconfirmationActivity extends AbstractActivity {
	private ListView lvListItems;
	private EstimateItemListAdapter estimateItemListAdapter;
	private ArrayList<EstimateOffer> estimateOfferList;
	private TextView txtDoorname, txtDescriptionHeader;
	private Activity activity;
	private String invoiceStatus;
	private AppPreferences appPreferences;
	private Button btnOk, btnCompleteRepairLater;
	private ImageView imgCameraIcon;
	private String workorderId, openInvoiceId;
	private ScheduleDao scheduleDao;

	private ArrayList<String> itemNameList;
	private BasicCustomer customer;
	/**
	 * Extras of the launching intent. Listeners add invoice_status and is_complete_repair_later to
	 * it before it is passed to the next activity, so it must be non-null; getBundleData assumes
	 * this too.
	 */
	private Bundle bundle;
	private UpdateWorkOrderAsyncTask updateWorkorderApiCallAsyncTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workorder_preconfirmation);
		initUI();
		getBundleData();
		getItemsFromDatabase();
	}

	/**
	 * Loads every offer whose selection status is "YES", collects the distinct door names and
	 * sorts them. For each door it then adds a separator followed by that door's offers, turned
	 * into display rows. For offers on doors B, A, B the list reads: separator A, the A item, then
	 * separator B and both B items.
	 */
	private void getItemsFromDatabase() {
		EstimateDao estimateDao = new EstimateDao(activity);
		estimateDao.openDb();

		ArrayList<EstimateOffer> allEstimateOffersOfWO = new ArrayList<>();
		ArrayList<String> selectedDoorNameList = new ArrayList<String>();
		allEstimateOffersOfWO = estimateDao.getAllEstimateOffersSelectionStatus("YES");
		// The database is closed straight after the query; everything after this works on the
		// in-memory list.
		estimateDao.closeDB();
		String workorderId = appPreferences.getString("work_order_id", "");
		for (EstimateOffer estimateOffer : allEstimateOffersOfWO) {
				if (!selectedDoorNameList.contains(estimateOffer.getDoorName())) {
					selectedDoorNameList.add(estimateOffer.getDoorName());
					Logger.debug("Selected door names===========" + estimateOffer.getDoorName());
				}
		}
		Collections.sort(selectedDoorNameList);

		for (String doorName : selectedDoorNameList) {
			estimateItemListAdapter.addSeparatorItem(doorName);
			for (EstimateOffer estimateOffer : allEstimateOffersOfWO) {
				if (estimateOffer.getDoorName().equalsIgnoreCase(doorName)) {
					EstimateItemList estimateItemList = new EstimateItemList();
					estimateItemList.setName(estimateOffer.getName());
					estimateItemList.setQuantity(String.valueOf(estimateOffer.getQty()));
					estimateItemList.setExtPrice(estimateOffer.getExtPrice() + "");
					estimateItemList.setUnitPrice(estimateOffer.getUnitPrice() + "");
					estimateItemList.setTax(estimateOffer.getTaxable() + "");

					estimateItemListAdapter.addItem(estimateItemList);
				}
			}
		}
		// The adapter is attached only after every separator and row has been added.
		lvListItems.setAdapter(estimateItemListAdapter);
	}

	/**
	 * Greets the logged-in employee by name in the header and keeps the customer needed later for
	 * the update call. The intent must carry extras with a serializable "customer" entry, because
	 * bundle is used without a null check.
	 */
	private void getBundleData() {
		bundle = getIntent().getExtras();
		Logger.debug("bundle : " + bundle);
		String userName = AppPreferences.getAppPreferences(this).getString("login_employee_name", "");
		txtDescriptionHeader.setText(userName
				+ ", "
				+ activity.getResources().getString(
				R.string.start_job_with_ok));

		customer = (BasicCustomer) bundle.getSerializable("customer");
	}

	/**
	 * Wires the views and listeners and reads the current work order id from preferences. It must
	 * run before the other setup steps, because they rely on activity, appPreferences and
	 * estimateItemListAdapter being assigned here.
	 */
	@Override
	public void initUI() {
		activity = this;
		appPreferences = AppPreferences.getAppPreferences(this);
		workorderId = appPreferences.getString("work_order_id", "");
		btnCompleteRepairLater = (Button) findViewById(R.id.btn_complete_repair_later);
		btnCompleteRepairLater.setOnClickListener(new CompleteRepairLaterOnClickListener());

		txtDoorname = (TextView) findViewById(R.id.txt_door_name);
		lvListItems = (ListView) findViewById(R.id.lv_selected_items);
		txtDescriptionHeader = (TextView) findViewById(R.id.txt_ok_text);
		estimateOfferList = new ArrayList<>();
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnOk.setOnClickListener(new OkButtonOnClickListener());
		estimateItemListAdapter = new EstimateItemListAdapter(this);
		imgCameraIcon = (ImageView) findViewById(R.id.img_camera_icon);
		imgCameraIcon.setOnClickListener(new CameraIconOnClickListener());
		// The camera icon has a listener but is hidden from the start.
		imgCameraIcon.setVisibility(View.GONE);
		checkApplyPaymentForExistingInvocie();
	}

	@Override
	protected void onStart() {

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Looks up the invoice type of the current work order and stores it in openInvoiceId.
	 */
	private void checkApplyPaymentForExistingInvocie() {

		scheduleDao = new ScheduleDao(activity);
		scheduleDao.openDb();
		openInvoiceId = scheduleDao.getInvoiceType(workorderId);
		scheduleDao.closeDB();

		if (null != openInvoiceId && !openInvoiceId.equals("")) {
			btnCompleteRepairLater.setVisibility(View.VISIBLE);
		} else {
			btnCompleteRepairLater.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the invoice status to "0" and opens the snapshot screen with the same extras, plus a
	 * PreActivity tag that names this screen. It then finishes this activity, so going back does
	 * not return here.
	 */
	private class CameraIconOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			invoiceStatus = "0";
			bundle.putString("invoice_status", invoiceStatus);
			Intent imageIntent = new Intent(activity, SnapshotScreenActivity.class);
			imageIntent.putExtra("PreActivity", "WorkorderPreconfirmationActivity");
			imageIntent.putExtras(bundle);
			startActivity(imageIntent);
			activity.finish();
		}

	}

	/**
	 * Confirming the job sends invoice status "1" and clears the repair-later flag.
	 */
	private class OkButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			invoiceStatus = "1";
			bundle.putString("invoice_status", invoiceStatus);
			bundle.putBoolean("is_complete_repair_later", false);
			updateWorkorderApiCallRequest();
		}
	}

	/**
	 * Deferring the repair sends invoice status "0" and sets the repair-later flag; apart from
	 * that it takes the same path as OK.
	 */
	private class CompleteRepairLaterOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			invoiceStatus = "0";
			bundle.putString("invoice_status", invoiceStatus);
			bundle.putBoolean("is_complete_repair_later", true);
			updateWorkorderApiCallRequest();
		}
	}

	/**
	 * Receives the outcome of the background update. Success and error both move to the invoice
	 * detail screen with the shared bundle; an error is only logged first.
	 */
	private class UpdateWorkorderApiCallResult implements ApiCallTaskDelegate {

		@Override
		public void apiCallSuccess(String updateworkorderApiCallResult) {

			switchToActivity(activity, InvocieDetailActivity.class, bundle);
		}

		@Override
		public void apiCallError(String updateworkorderApiCallError) {
			if (null != updateworkorderApiCallError) {
				Logger.debug("UpdateWorkorderApiCallResult ===========>"
						+ updateworkorderApiCallError);
			}
			switchToActivity(activity, InvocieDetailActivity.class, bundle);
		}
	}

	/**
	 * When a "task_id_key" preference exists, the server update is skipped and the invoice screen
	 * opens at once. Otherwise the work order's stored transaction id is read, and the update task
	 * starts with the work order id, the fixed "9999" argument, the customer id and that
	 * transaction id; its callback then does the navigation.
	 */
	private void updateWorkorderApiCallRequest() {
		if (appPreferences.getString("task_id_key", null) != null) {
			switchToActivity(this, InvocieDetailActivity.class, bundle);
		} else {
			ScheduleDao scheduleDao = new ScheduleDao(activity);
			scheduleDao.openDb();
			WorkorderTimeStatus workorderMasterStatusTime = scheduleDao
					.getWorkorderMasterStatusTime(workorderId);
			scheduleDao.closeDB();
			updateWorkorderApiCallAsyncTask = new UpdateWorkOrderAsyncTask(
					new UpdateWorkorderApiCallResult(), activity, true);
			// customer and the status record must both be non-null here, or the call throws before
			// the task starts.
			AsyncTaskExecutor.getInstance().executeConcurrently(
					updateWorkorderApiCallAsyncTask, new String[] { workorderId,
							"9999", customer.getId(),
							workorderMasterStatusTime.getTransactionId() });
		}
	}

	/**
	 * Back asks the user to confirm exiting instead of leaving this screen directly.
	 */
	@Override
	public void onBackPressed() {
		AlertMessage.showAlertForExit(this);
	}
}
