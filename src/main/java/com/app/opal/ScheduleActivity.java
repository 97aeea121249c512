/*
 * Shows the schedules and tasks stored by ScheduleDao and TaskDao, and tapping a row writes that
 * row's context to preferences before its detail screen opens. onCreate starts
 * BackgroundLocationService and asks the server for schedules. ScheduleAsyncTask reports back
 * through apiCallSuccess, which deletes the work orders the server lists as removed and rebuilds
 * the list, or through apiErrorMessage. The list is also rebuilt in every onResume, so changes
 * made on other screens show when the user returns. Logout stops the service, removes the session
 * preferences and goes back to LoginActivity.
 */
package com.app.opal;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiCallTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.adapters.ScheduleTaskRowAdapter;
import com.app.opal.asynctasks.CheckInAsyncTask;
import com.app.opal.asynctasks.ScheduleAsyncTask;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.TaskDao;
import com.app.opal.models.Schedule;
import com.app.opal.models.ScheduleListModel;
import com.app.opal.models.ScheduleQueue;
import com.app.opal.models.TaskModel;
import com.app.opal.models.WorkOrder;
import com.app.opal.service.BackgroundLocationService;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.Constants;
import com.app.opal.utils.UUIDGenerator;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Home screen: the day's schedules and tasks, the refresh from the server, the way to pending
 * uploads, inventory and the time clock, clock in and out, and logout.
 */
public class ScheduleActivity extends AbstractActivity implements ScheduleAsyncTask.ScheduleApiCallTaskDelegate {

	private AppPreferences preferences;
	private ListView lvSchedules;
	/**
	 * This field is replaced on each loadList, and the row click reads from the current adapter,
	 * so positions match the list that is shown.
	 */
	private ScheduleTaskRowAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schedule);
		activitiesStack.push(this);
		// Preferences must be set before initUI, because initUI reads the employee name from them.
		preferences = AppPreferences.getAppPreferences(this);
		initUI();
		startService(new Intent(this, BackgroundLocationService.class));
		refreshSchedules();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so the stored list shows at once while the
		// refresh is still running.
		loadList();
	}

	@Override
	public void initUI() {
		((TextView) findViewById(R.id.txt_employee_name)).setText(preferences.getString("login_employee_name", ""));
		((TextView) findViewById(R.id.txt_location_name)).setText(CommonUtils.getLocationNameFromDB(this));
		lvSchedules = (ListView) findViewById(R.id.lv_schedules);
		lvSchedules.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter mixes Schedule and TaskModel rows; openRow dispatches on the type
				// and ignores any other row.
				openRow(adapter.getItem(position));
			}
		});
		setClick(R.id.btn_refresh, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshSchedules();
			}
		});
		setScreen(R.id.btn_pending, PendingActivity.class);
		setScreen(R.id.btn_inventory, InventoryActivity.class);
		setScreen(R.id.btn_time_clock, TimeTransactionsActivity.class);
		setClick(R.id.btn_check_in, new CheckInOnClickListener(Constants.CHECK_IN));
		setClick(R.id.btn_check_out, new CheckInOnClickListener(Constants.CHECK_OUT));
		setClick(R.id.btn_logout, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmLogout();
			}
		});
	}

	/**
	 * Each id must belong to a Button in activity_schedule, or the cast throws.
	 */
	private void setClick(int id, View.OnClickListener listener) {
		((Button) findViewById(id)).setOnClickListener(listener);
	}

	private void setScreen(int id, final Class<? extends AbstractActivity> screen) {
		setClick(id, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToActivity(ScheduleActivity.this, screen, new Bundle());
			}
		});
	}

	private void loadList() {
		ScheduleDao scheduleDao = new ScheduleDao(this);
		scheduleDao.openDb();
		ArrayList<Schedule> schedules = scheduleDao.getSchedulesListData();
		scheduleDao.closeDB();
		TaskDao taskDao = new TaskDao(this);
		taskDao.openDb();
		ArrayList<TaskModel> tasks = taskDao.getTaskLists();
		taskDao.closeDB();
		// Schedules and tasks are both read fresh from the database each time, and a new adapter
		// is built from them.
		adapter = new ScheduleTaskRowAdapter(this, schedules, tasks);
		lvSchedules.setAdapter(adapter);
	}

	/**
	 * Sets the preferences the work-order or task screens read, then opens them.
	 */
	private void openRow(Object row) {
		Bundle bundle = new Bundle();
		if (row instanceof Schedule) {
			Schedule schedule = (Schedule) row;
			WorkOrder workOrder = schedule.getWorkOrder();
			// A schedule row sets the full context. It clears task_id_key and resets
			// door_measurement_flag so that nothing from an earlier task row carries over.
			preferences.putString("work_order_id", workOrder.getId());
			preferences.putString("workorder_location_id", workOrder.getLocationId());
			preferences.putString("JobcategoryId", workOrder.getJobCategoryId());
			preferences.putString("transaction_id", schedule.getTransactionId());
			// The work order's customer is dereferenced without a check, so a schedule without a
			// customer would throw here.
			preferences.putString("customer_id", workOrder.getCustomer().getId());
			preferences.remove("task_id_key");
			preferences.putBoolean("door_measurement_flag", false);
			bundle.putSerializable("customer_obj", workOrder.getCustomer());
			bundle.putString("work_order_id", workOrder.getId());
			goToActivity(this, ScheduleDetailsActivity.class, bundle);
		} else if (row instanceof TaskModel) {
			// A task row leaves JobcategoryId, transaction_id and door_measurement_flag as earlier
			// rows set them.
			TaskModel task = (TaskModel) row;
			preferences.putString("task_id_key", task.getId());
			preferences.putString("work_order_id", task.getLastWorkorderId());
			preferences.putString("customer_id", task.getCustomer().getId());
			preferences.putString("workorder_location_id", task.getLocationId());
			bundle.putSerializable("Task_item", task);
			goToActivity(this, TaskDetailScreenActivity.class, bundle);
		}
	}

	private void refreshSchedules() {
		String employeeId = preferences.getString("login_employee_id", "");
		String mobileSessionId = preferences.getString("mobile_session_id", "");
		ScheduleQueue queue = new ScheduleQueue();
		// Each refresh gets a new transaction id, and last_lookup is always the default constant,
		// not a stored time.
		queue.setTransactionId(UUIDGenerator.generateUUID());
		queue.setLastLookUpTime(String.valueOf(Constants.DEFAULT_VALUE_OF_LAST_LOOKUP_TIMESTAMP));
		queue.setServerUrl(AbstractApiModel.SERVER_BASE_API_URL);
		queue.setEmployeeId(employeeId);
		queue.setMobileSessionId(mobileSessionId);
		// The posted parameters repeat the values held by the queue, so both carry the same
		// transaction id.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("employee_id", employeeId));
		params.add(new BasicNameValuePair("mobile_session_id", mobileSessionId));
		params.add(new BasicNameValuePair("last_lookup", queue.getLastLookUpTime()));
		params.add(new BasicNameValuePair("transaction_id", queue.getTransactionId()));
		new ScheduleAsyncTask(this, ApiModelForRequest.getInstance().getScheduleApiCallModel(params), this, queue, false).execute();
	}

	@Override
	public void apiCallSuccess(ScheduleListModel scheduleListModel) {
		// For each removed id, getCustomerID is evaluated as an argument, so it runs before the
		// delete and still finds the work order's customer.
		if (scheduleListModel != null && scheduleListModel.getRemovedWorkOrders() != null) {
			ScheduleDao scheduleDao = new ScheduleDao(this);
			scheduleDao.openDb();
			for (String workOrderId : scheduleListModel.getRemovedWorkOrders()) {
				scheduleDao.deleteScheduleTablesUsingWorkorder(workOrderId, scheduleDao.getCustomerID(workOrderId));
			}
			scheduleDao.closeDB();
		}
		// The list is rebuilt even when the model is null, so it always shows what is stored.
		loadList();
	}

	/**
	 * Called on the task's worker thread, also after a success (then with a null message).
	 */
	@Override
	public void apiErrorMessage(final String message) {
		// A null message means there is no error. Dialogs need the UI thread, so the alert is
		// posted there.
		if (message != null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					AlertMessage.showAlert(ScheduleActivity.this, Constants.ERROR_MESSAGE, message, true);
				}
			});
		}
	}

	/**
	 * Each check button gets its own instance with a fixed transaction type, and that instance is
	 * also the delegate of the task it starts.
	 */
	private class CheckInOnClickListener implements View.OnClickListener, ApiCallTaskDelegate {
		private final String transactionType;

		CheckInOnClickListener(String transactionType) {
			this.transactionType = transactionType;
		}

		@Override
		public void onClick(View v) {
			new CheckInAsyncTask(this, ScheduleActivity.this).execute(transactionType);
		}

		@Override
		public void apiCallSuccess(String result) {
			AlertMessage.showAlert(ScheduleActivity.this, Constants.ALERT_TITLE,
					(Constants.CHECK_IN.equals(transactionType) ? "Clocked in: " : "Clocked out: ") + result, true);
		}

		@Override
		public void apiCallError(String errorMsg) {
			// A null error falls back to the network error message.
			AlertMessage.showAlert(ScheduleActivity.this, Constants.ERROR_MESSAGE, errorMsg != null ? errorMsg : Constants.NETWORK_ERROR_MESSAGE, true);
		}
	}

	private void confirmLogout() {
		new AlertDialog.Builder(this)
				.setTitle(Constants.LOGOUT_ALERT)
				.setMessage(Constants.LOGOUT_MESSAGE)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only the session keys are removed here; the work-order keys stay until a
						// different user logs in and LoginActivity clears them.
						stopService(new Intent(ScheduleActivity.this, BackgroundLocationService.class));
						preferences.remove("login_employee_id");
						preferences.remove("login_employee_name");
						preferences.remove("mobile_session_id");
						// The stacked screens are finished before LoginActivity starts, so Back
						// from the login screen does not return to them.
						finishAllStackActivities();
						startActivity(new Intent(ScheduleActivity.this, LoginActivity.class));
					}
				})
				.setNegativeButton("No", null)
				.show();
	}

	@Override
	public void onBackPressed() {
		// Back opens the exit alert instead of leaving this screen directly.
		AlertMessage.showAlertForExit(this);
	}
}
