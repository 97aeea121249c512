/*
 * Reads the work order id from preferences and the customer id from the intent, then loads that
 * work order's SafetyAnswersHeader rows once in onCreate. The order of the calls in onCreate
 * matters: initUI must create lvDoors before loadDoors sets its adapter, and getBundleData must
 * fill strWorkorderId before loadDoors queries with it. Tapping a row passes the customer id and
 * the chosen header on to DoorMeasurementFormActivity.
 */
package com.app.opal;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.app.opal.adapters.LoadDoorAdapter;
import com.app.opal.dao.SafetyAnswersHeaderDao;
import com.app.opal.models.SafetyAnswersHeader;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;

import java.util.List;

/**
 * Lists the doors of the current work order (those added in the safety inspection) and opens the
 * door measurement form for the chosen one.
 */
public class DoorMeasurementActivity extends AbstractActivity {

	private Activity activity;
	private ListView lvDoors;
	private Button btnClose;
	private String strCustomerId, strWorkorderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_door_measurement);

		activitiesStack.push(this);
		initUI();
		getBundleData();
		loadDoors();
	}

	@Override
	public void initUI() {
		super.initUI();
		lvDoors = (ListView) findViewById(R.id.lv_doors);
		lvDoors.setOnItemClickListener(new DoorOnItemClickListener());

		btnClose = (Button) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(new CloseButtonOnClickListener());
	}

	private void getBundleData() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			strCustomerId = extras.getString("customer_id");
		}
		// The work order comes from preferences, not from the extras; when the key is missing the
		// id is "", and the query then runs with "".
		strWorkorderId = AppPreferences.getAppPreferences(activity).getString("work_order_id", "");
	}

	private void loadDoors() {
		SafetyAnswersHeaderDao safetyAnswersHeaderDao = new SafetyAnswersHeaderDao(activity);
		safetyAnswersHeaderDao.openDb();
		// The DAO is opened only for this one query and closed right after it, so no database
		// handle outlives loadDoors.
		List<SafetyAnswersHeader> safetyAnswersHeaders = safetyAnswersHeaderDao
				.getSafetyAnswersHeaderByWorkorder(strWorkorderId);
		safetyAnswersHeaderDao.closeDB();

		// A null or empty result leaves the list with no adapter and only shows the alert; the
		// screen stays open and can be closed with btnClose.
		if (null != safetyAnswersHeaders && safetyAnswersHeaders.size() > 0) {
			LoadDoorAdapter loadDoorAdapter = new LoadDoorAdapter(activity,
					android.R.layout.simple_list_item_1, safetyAnswersHeaders);
			lvDoors.setAdapter(loadDoorAdapter);
		} else {
			// Doors are added in the safety inspection, so it has to come first.
			AlertMessage.showAlert(activity, "Alert",
					Constants.CUSTOMER_REVIEW_JOB_ESTIMATE_MESSAGE, true);
		}
	}

	private class DoorOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter holds the SafetyAnswersHeader list passed in by loadDoors, so the item
			// at any position casts to that type.
			SafetyAnswersHeader safetyAnswersHeader = (SafetyAnswersHeader) parent
					.getItemAtPosition(position);
			Bundle bundle = new Bundle();
			// strCustomerId stays null when the intent had no extras, and that null is passed on
			// as it is.
			bundle.putString("customer_id", strCustomerId);
			bundle.putSerializable("safety_answers_header", safetyAnswersHeader);
			goToActivity(activity, DoorMeasurementFormActivity.class, bundle);
		}
	}

	private class CloseButtonOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			finish();
		}
	}
}
