/*
 * Validates the typed credentials and posts them to the login API on a worker thread. The XML
 * reply is accepted only when its employee carries both an id and a mobile session id. Only then
 * is everything stored, still on that worker thread: preferences first, then the employee, the
 * user and each location's data, all written as updates or inserts. Back on the UI thread,
 * InventoryApiCallAsyncTask imports inventory for the returned locations, with this activity as
 * its delegate. Its Boolean success opens ScheduleActivity and closes this screen; its error
 * leaves the user here with an alert.
 */
package com.app.opal;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.ApiCallAsyncTaskDelegate;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.InventoryApiCallAsyncTask;
import com.app.opal.dao.EmployeeDao;
import com.app.opal.dao.InitialStatementDao;
import com.app.opal.dao.LocationDao;
import com.app.opal.dao.LoginDao;
import com.app.opal.dao.PaymentMethodDao;
import com.app.opal.dao.QuestionDao;
import com.app.opal.dao.SalesTaxGroupDao;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.dao.TaskDao;
import com.app.opal.models.CustomDoorMeasurementQuestion;
import com.app.opal.models.DynamicGBB;
import com.app.opal.models.Employee;
import com.app.opal.models.FailureModes;
import com.app.opal.models.InitialStatement;
import com.app.opal.models.LocationModel;
import com.app.opal.models.LoginModel;
import com.app.opal.models.PaymentMethod;
import com.app.opal.models.Question;
import com.app.opal.models.RequiredDoorMeasurementJobCategories;
import com.app.opal.models.SalesTaxGroup;
import com.app.opal.models.TaskModel;
import com.app.opal.models.UnpaidInvoices;
import com.app.opal.models.User;
import com.app.opal.ui.AbstractActivity;
import com.app.opal.utils.AlertMessage;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.xmlhandlers.LoginXMLHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Launcher: logs the user in, stores the session, the employee, the user and each location's
 * settings, imports the inventory, then opens the schedule.
 */
public class LoginActivity extends AbstractActivity implements ApiCallAsyncTaskDelegate {

	private EditText edtUsername;
	private EditText edtPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initUI();
	}

	@Override
	public void initUI() {
		edtUsername = (EditText) findViewById(R.id.edt_username);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		Button btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the username is trimmed; spaces in the password count toward its length and
				// are sent as typed.
				String username = edtUsername.getText().toString().trim();
				String password = edtPassword.getText().toString();
				if (username.isEmpty() || password.isEmpty()) {
					AlertMessage.showAlert(LoginActivity.this, Constants.ALERT_TITLE, Constants.ENTER_PASSWORD_MESSAGE, true);
				} else if (password.length() < 5) {
					AlertMessage.showAlert(LoginActivity.this, Constants.ALERT_TITLE, Constants.PASSWORD_ALERT_MESSAGE, true);
				} else {
					// doInBackground reads params[0] as the username and params[1] as the
					// password, so this order must be kept.
					new LoginTask().execute(username, password);
				}
			}
		});
	}

	/**
	 * A null result means the login failed, and errorMessage then holds the text to show;
	 * doInBackground sets it and onPostExecute reads it.
	 */
	private class LoginTask extends AsyncTask<String, Void, LoginModel> {
		private ProgressDialog progressDialog;
		private String errorMessage;

		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(LoginActivity.this);
			progressDialog.setMessage(Constants.LOGIN_LOADER_MESSAGE);
			// The dialog cannot be dismissed by the user, so no second login can be started while
			// a request is running.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected LoginModel doInBackground(String... params) {
			List<NameValuePair> postParams = new ArrayList<NameValuePair>();
			postParams.add(new BasicNameValuePair(Constants.USERNAME, params[0]));
			postParams.add(new BasicNameValuePair(Constants.PASSWORD, params[1]));
			APICall apiCall = new APICall();
			InputStream in = apiCall.xmlFromUrlPostRequest(ApiModelForRequest.getInstance().getLoginApiCallModel(postParams));
			// A null stream means the request itself failed, and APICall's own error text is
			// shown.
			if (in == null) {
				errorMessage = apiCall.getErrorMessage();
				return null;
			}
			LoginXMLHandler handler = new LoginXMLHandler();
			LoginModel loginModel = handler.parse(in);
			Employee employee = loginModel == null ? null : loginModel.getEmployee();
			// Each of the four checks must pass. For example, an employee with an id but an empty
			// session id is treated as a failed login, and nothing is stored.
			if (employee == null || employee.getId() == null || employee.getId().isEmpty()
					|| employee.getMobileSessionId() == null || employee.getMobileSessionId().isEmpty()) {
				// The parser's error text is preferred; "Login Failed." is used only when the
				// reply carried none.
				errorMessage = handler.errorMessage != null ? handler.errorMessage : "Login Failed.";
				return null;
			}
			// Storing runs here, on the worker thread, before the result reaches the UI, so the
			// database writes are done by the time the inventory import starts.
			storeLogin(loginModel, params[0], params[1]);
			return loginModel;
		}

		@Override
		protected void onPostExecute(LoginModel loginModel) {
			// The dialog is dismissed before either outcome, so the error alert or the next task's
			// dialog is not shown behind it.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (loginModel == null) {
				AlertMessage.showAlert(LoginActivity.this, Constants.ERROR_MESSAGE, errorMessage, true);
			} else {
				List<LocationModel> locations = loginModel.getLocationModelsList();
				new InventoryApiCallAsyncTask(LoginActivity.this, LoginActivity.this, Constants.IMPORTING_INVENTORY_FOR_LOCATION,
						Constants.IMPORTING_INVENTORY_FOR_LOCATION).execute(locations != null ? locations : new ArrayList<LocationModel>());
			}
		}
	}

	/**
	 * The session keys go into preferences first; ScheduleActivity later reads login_employee_id,
	 * login_employee_name and mobile_session_id from there.
	 */
	private void storeLogin(LoginModel loginModel, String username, String password) {
		Employee employee = loginModel.getEmployee();
		AppPreferences preferences = AppPreferences.getAppPreferences(this);
		preferences.putString("login_employee_id", employee.getId());
		preferences.putString("login_employee_name", employee.getName());
		preferences.putString("mobile_session_id", employee.getMobileSessionId());

		EmployeeDao employeeDao = new EmployeeDao(this);
		employeeDao.openDb();
		// The employee is kept as one row per id: an existing row is updated, and a new id is
		// inserted.
		if (employeeDao.isEmployeeExistis(employee.getId())) {
			employeeDao.updateEmployeeInfo(employee);
		} else {
			employeeDao.insertEmployee(employee);
		}
		employeeDao.closeDB();

		User user = new User();
		user.setUsername(username);
		user.setPassword(password);
		LoginDao loginDao = new LoginDao(this);
		loginDao.openDb();
		// When isUserExist finds no match, the last login row is deleted before the new one is
		// inserted, and the previous user's schedule data and screen preferences are cleared.
		if (loginDao.isUserExist(user)) {
			loginDao.updateUserInfo(user);
		} else {
			loginDao.deleteLastLogin();
			loginDao.insertLogin(user);
			clearPreviousUsersSchedule(preferences);
		}
		loginDao.closeDB();

		// A reply with a null location list stores no locations and leaves the stored ones as they
		// are.
		if (loginModel.getLocationModelsList() != null) {
			for (LocationModel location : loginModel.getLocationModelsList()) {
				storeLocation(location);
			}
		}
	}

	/**
	 * A different user logs in: the previous user's work orders, tasks and locations go, with the
	 * preferences a home-list row sets for the next screens.
	 */
	private void clearPreviousUsersSchedule(AppPreferences preferences) {
		ScheduleDao scheduleDao = new ScheduleDao(this);
		scheduleDao.openDb();
		// Work-order data goes in one call, while tasks are removed one by one by their id below.
		scheduleDao.deleteScheduleTables();
		scheduleDao.closeDB();
		TaskDao taskDao = new TaskDao(this);
		taskDao.openDb();
		List<TaskModel> tasks = taskDao.getTaskLists();
		if (tasks != null) {
			for (TaskModel task : tasks) {
				taskDao.deleteTaskTablesUsingTaskId(task);
			}
		}
		taskDao.closeDB();
		// These are the seven keys that ScheduleActivity.openRow writes; a key added there has to
		// be added here too, or it would carry over to the next user.
		for (String key : new String[] {"work_order_id", "workorder_location_id", "JobcategoryId", "transaction_id",
				"customer_id", "task_id_key", "door_measurement_flag"}) {
			preferences.remove(key);
		}
	}

	/**
	 * Each child list is stored only when it is not null, and each DAO is opened and closed around
	 * its own block.
	 */
	private void storeLocation(LocationModel location) {
		String locationId = location.getLocationId();
		LocationDao locationDao = new LocationDao(this);
		locationDao.openDb();
		// A missing DynamicGBB is replaced with an empty one, so the location insert or update
		// always gets a non-null object.
		if (location.getDynamicGBB() == null) {
			location.setDynamicGBB(new DynamicGBB());
		}
		if (locationDao.isLocationExist(locationId)) {
			locationDao.updateLocationModel(location);
		} else {
			locationDao.insertLocation(location);
		}
		if (location.getCustomDoorMeasurementQuestionList() != null) {
			for (CustomDoorMeasurementQuestion question : location.getCustomDoorMeasurementQuestionList()) {
				if (locationDao.isCustomDoorMeasurementIdExist(locationId, question.getId())) {
					locationDao.updateCustomDoorMeasurement(question);
				} else {
					locationDao.insertCustomDoorMeasurement(question);
				}
			}
		}
		if (location.getRequiredDoorMeasurementJobCategoriesList() != null) {
			for (RequiredDoorMeasurementJobCategories category : location.getRequiredDoorMeasurementJobCategoriesList()) {
				// Required job categories are only inserted and never updated; a pair of location
				// and category id that is already stored is skipped.
				if (!locationDao.isRequiredDoorMeasurementJobCategoriesIdExist(locationId, category.getJobCategoryId())) {
					locationDao.insertRequiredDoorMeasurementJobCategories(category);
				}
			}
		}
		locationDao.closeDB();

		if (location.getSalesTaxGroupsList() != null) {
			SalesTaxGroupDao salesTaxGroupDao = new SalesTaxGroupDao(this);
			salesTaxGroupDao.openDb();
			for (SalesTaxGroup group : location.getSalesTaxGroupsList()) {
				if (salesTaxGroupDao.isSalesTaxGroupIdExist(group.getId())) {
					salesTaxGroupDao.updateSalesTaxGroup(group, locationId);
				} else {
					salesTaxGroupDao.insertSalesTaxGroup(group);
				}
			}
			salesTaxGroupDao.closeDB();
		}
		if (location.getPaymentMethodsList() != null) {
			PaymentMethodDao paymentMethodDao = new PaymentMethodDao(this);
			paymentMethodDao.openDb();
			for (PaymentMethod paymentMethod : location.getPaymentMethodsList()) {
				// The payment method id is turned into a string for the lookup, while update and
				// insert take the model itself.
				if (paymentMethodDao.isPaymentMethodIdExist(String.valueOf(paymentMethod.getId()))) {
					paymentMethodDao.updatePaymentMethodInfo(locationId, paymentMethod);
				} else {
					paymentMethodDao.insertPaymentMethod(paymentMethod);
				}
			}
			paymentMethodDao.closeDB();
		}
		if (location.getQuestionsList() != null) {
			QuestionDao questionDao = new QuestionDao(this);
			questionDao.openDb();
			for (Question question : location.getQuestionsList()) {
				if (questionDao.isQuestionIdExist(question.getId())) {
					questionDao.updateQuestionsDetail(locationId, question);
				} else {
					questionDao.insertQuestion(question);
				}
				// Options are deleted and then inserted again on each login, so the local options
				// always match the reply. A question that arrives with a null options list ends up
				// with no options.
				questionDao.deleteOptionFromDB(question.getId());
				if (question.getOptionsList() != null) {
					for (FailureModes option : question.getOptionsList()) {
						questionDao.insertQuestionOptions(option);
					}
				}
			}
			questionDao.closeDB();
		}
		if (location.getInitialStatementsList() != null) {
			InitialStatementDao initialStatementDao = new InitialStatementDao(this);
			initialStatementDao.openDb();
			for (InitialStatement statement : location.getInitialStatementsList()) {
				if (initialStatementDao.isInitialStatementIdExist(statement.getId())) {
					initialStatementDao.updateInitialStatementInfo(statement);
				} else {
					initialStatementDao.insertInitialStatement(statement);
				}
			}
			initialStatementDao.closeDB();
		}
	}

	/**
	 * The Boolean is not read: any success callback opens the schedule, and finish takes the login
	 * screen off the back stack.
	 */
	@Override
	public void apiCallSuccess(Boolean retrunValue) {
		goToActivity(this, ScheduleActivity.class, new Bundle());
		finish();
	}

	@Override
	public void apiCallSuccess(InputStream inputStream) {
	}

	@Override
	public void apiCallSuccess(UnpaidInvoices mUnpaidInvoices) {
	}

	/**
	 * The user stays on the login screen with an alert, even though the login data has already
	 * been stored.
	 */
	@Override
	public void apiCallError(String errorMsg) {
		AlertMessage.showAlert(this, Constants.ERROR_MESSAGE, errorMsg, true);
	}
}
