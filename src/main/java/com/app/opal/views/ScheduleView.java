/*
 * Binds one schedule entry to a list row and, when the history label is tapped, shows the
 * customer's past work orders. getView fills a recycled ViewHolder with the time range, status
 * text and background, customer name, address, phones and invoice details. A tap disables the
 * label, then checkDatabaseStatus either fetches history from the server when online, caching it
 * through CustomerHistoryDao, or reads the cache directly. selectSpinnerCustomerHistory lists the
 * entries in a dialog, and picking one opens its PDF: it is downloaded when online, or a stored
 * copy is opened offline. holder, workOrderLists and stockArr are shared by these callbacks.
 */
package com.app.opal.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.opal.R;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.asynctasks.CustomerHistoryApiCallAsyncTask;
import com.app.opal.asynctasks.DownloadAsynchTask;
import com.app.opal.dao.CustomerHistoryDao;
import com.app.opal.listeners.CustomerHistoryListener;
import com.app.opal.listeners.DownloadCallback;
import com.app.opal.listeners.ScheduleRow;
import com.app.opal.models.Address;
import com.app.opal.models.CustomerHistoryModel;
import com.app.opal.models.CustomerHistoryWorkOrderModel;
import com.app.opal.models.PhoneNumber;
import com.app.opal.models.Schedule;
import com.app.opal.models.WorkOrder;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.CommonUtils;
import com.app.opal.utils.DateUtils;
import com.app.opal.utils.Logger;
import com.app.opal.utils.ScheduleRowType;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Row model for the schedule list; getViewType tells the adapter which row layout this is.
 */
public class ScheduleView implements ScheduleRow {

	private LayoutInflater inflater;
	private Activity activity;
	private Schedule schedule;
	/**
	 * Holder of the row this object last bound; the click listener and async callbacks all act on
	 * it.
	 */
	private ViewHolder holder;
	/**
	 * Kept so that a new tap can cancel a fetch still running from an earlier tap.
	 */
	private CustomerHistoryApiCallAsyncTask customerHistoryApiCallAsyncTask = null;
	/**
	 * History entries last loaded from the cache; a dialog item index maps straight into this
	 * list.
	 */
	private List<CustomerHistoryWorkOrderModel> workOrderLists;
	/**
	 * Dialog labels built from workOrderLists in the same order, so both share indexes.
	 */
	private String[] stockArr;

	public ScheduleView(LayoutInflater inflater, Activity activity,
			Schedule scheduleObj) {
		this.inflater = inflater;
		this.activity = activity;
		this.schedule = scheduleObj;
	}

	/**
	 * Child views are looked up only when a new row is inflated; a recycled row reuses the holder
	 * stored in its tag.
	 */
	@Override
	public View getView(View convertView) {

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_lv_schedule_row, null);
			holder = new ViewHolder();

			holder.jobTypeView = (TextView) convertView
					.findViewById(R.id.txt_job_type);
			holder.workorderView = (TextView) convertView
					.findViewById(R.id.txt_workorder);
			holder.clientNameView = (TextView) convertView
					.findViewById(R.id.txt_client_name);
			holder.companyNameView = (TextView) convertView
					.findViewById(R.id.txt_company_name);
			holder.workorderStatusView = (TextView) convertView
					.findViewById(R.id.txt_workorder_status);
			holder.addressStreetView = (TextView) convertView
					.findViewById(R.id.txt_address_street);
			holder.addressView = (TextView) convertView
					.findViewById(R.id.txt_address);
			holder.phoneTypeView = (TextView) convertView
					.findViewById(R.id.txt_phone_type);
			holder.phoneNoView = (TextView) convertView
					.findViewById(R.id.txt_phone_no);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.txt_time);
			holder.invoiceView = (TextView) convertView
					.findViewById(R.id.txt_invoice_status);
			holder.emailView = (TextView) convertView
					.findViewById(R.id.txt_email_status);
			holder.signatureView = (TextView) convertView
					.findViewById(R.id.txt_signature_status);
			holder.txtCustomerHistoryType = (TextView) convertView
					.findViewById(R.id.txt_customer_history_type);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Set on every bind, so a recycled row's label acts on this schedule rather than the one
		// it showed before.
		holder.txtCustomerHistoryType
				.setOnClickListener(new OnSpinnerClickListener());

		// Rows are recycled, so a field only changes when its branch runs. When a branch is
		// skipped, such as null phone numbers, the previous row's text stays.
		DateUtils dateUtils;
		WorkOrder workOrder = schedule.getWorkOrder();
		String jobTitle = null;
		// Collects one type line per shown phone number, to line up with phoneNoView.
		String phoneType = "";

		if (workOrder != null) {
			dateUtils = DateUtils.getInstance();
			Date startDate = dateUtils.StringDateToDate(schedule.getStartDate());
			Logger.debug("startDate>>>>>>>>>>>>" + startDate);
			Date endDate = dateUtils.StringDateToDate(schedule.getEndDate());

			// 12-hour format, so a row reads like "02:30 PM ~ 04:00 PM".
			SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");

			String startTime = dateUtils.dateWithClientTimezone(startDate, sdf);

			String endTime = dateUtils.dateWithClientTimezone(endDate, sdf);

			holder.timeView.setText(startTime + " ~ " + endTime);

			jobTitle = schedule.getWorkOrder().getJobCategory();
			holder.jobTypeView.setText(jobTitle);

			holder.workorderView.setText("Work Order # "
					+ schedule.getWorkOrder().getId());

			if (schedule.getWorkOrder().getStatusId() != null
					&& !schedule.getWorkOrder().getStatusId().equals("")) {
				String statusId = schedule.getWorkOrder().getStatusId();
				// Reference date compared with startDate to tell whether the work order starts
				// later.
				Date workOrderCurrentDate = dateUtils.DateToUTCFormat();
				String statusName = "";
				// Background depends on the status and, for open statuses, on
				// whether the work order starts in the future
				if (statusId.equals("0")) {
					// compareTo above zero means startDate is after the reference date; a future
					// start gets the in-progress color, otherwise the selector drawable is
					// restored. Statuses 1, 2, 5, 6 and 8 use the same rule.
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}
					statusName = "UNDISPATCHED";
				} else if (statusId.equals("1")) {
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}

					statusName = "DISPATCHED";
				} else if (statusId.equals("2")) {
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}
					statusName = "INWAITING";
				} else if (statusId.equals("3")) {
					// Cancelled and completed work orders take the completed color whatever their
					// start date.
					convertView
							.setBackgroundColor(activity
									.getResources()
									.getColor(
											R.color.workorder_completed_color));
					statusName = "CANCELLED";
				} else if (statusId.equals("4")) {
					convertView
							.setBackgroundColor(activity
									.getResources()
									.getColor(
											R.color.workorder_completed_color));
					statusName = "COMPLETED";
				} else if (statusId.equals("5")) {
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}
					statusName = "HELD";
				} else if (statusId.equals("6")) {
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}
					statusName = "IN TRANSIT";
				} else if (statusId.equals("7")) {
					// In progress and arrived work orders take the in-progress color whatever
					// their start date.
					convertView.setBackgroundColor(activity
							.getResources().getColor(
									R.color.workorder_in_progress_color));
					statusName = "IN PROGRESS";
				} else if (statusId.equals("8")) {
					if (startDate.compareTo(workOrderCurrentDate) > 0) {
						convertView.setBackgroundColor(activity
								.getResources().getColor(
										R.color.workorder_in_progress_color));
					} else {
						convertView.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.schedule_list_selector));
					}
					statusName = "CONTACTED";
				} else if (statusId.equals("9")) {
					convertView.setBackgroundColor(activity
							.getResources().getColor(
									R.color.workorder_in_progress_color));
					statusName = "ARRIVED";
				}
				// For an id outside "0" to "9" the name stays empty and the background keeps
				// whatever the recycled view last had.
				holder.workorderStatusView.setText("Work Order Status "
						+ statusName);
			}

		}

		// The work order is null-checked here as well, as above.
		if (workOrder != null && workOrder.getCustomer() != null) {
			// The last name is prefixed with a space, so with only a last name the text starts
			// with one, e.g. " Smith".
			StringBuilder nameBuilder = new StringBuilder();
			if (schedule.getWorkOrder().getCustomer().getFirstName() != null
					&& !schedule.getWorkOrder().getCustomer().getFirstName()
							.equalsIgnoreCase("")) {
				nameBuilder.append(schedule.getWorkOrder().getCustomer()
						.getFirstName());
			}
			if (schedule.getWorkOrder().getCustomer().getLastName() != null
					&& !schedule.getWorkOrder().getCustomer().getLastName()
							.equalsIgnoreCase("")) {
				nameBuilder
						.append(" "
								+ schedule.getWorkOrder().getCustomer()
										.getLastName());
			}
			// Setting empty text clears a company left over from the recycled row.
			if (schedule.getWorkOrder().getCustomer().getCompany() != null
					&& !schedule.getWorkOrder().getCustomer().getCompany()
							.equalsIgnoreCase("")) {
				holder.companyNameView.setText(""
						+ schedule.getWorkOrder().getCustomer().getCompany());
			} else {
				holder.companyNameView.setText("");
			}

			holder.clientNameView.setText(nameBuilder.toString());

			Address address = schedule.getWorkOrder().getCustomer()
					.getSingleAddress();
			if (address != null) {
				// The two street lines go on separate lines; either may be absent.
				StringBuilder addressBulder = new StringBuilder();
				if (address.getStreetAdd1() != null
						&& !address.getStreetAdd1().equalsIgnoreCase("")) {
					addressBulder.append(address.getStreetAdd1());
				}

				if (address.getStreetAdd2() != null
						&& !address.getStreetAdd2().equalsIgnoreCase("")) {
					addressBulder.append("\n" + address.getStreetAdd2());
				}
				holder.addressStreetView.setText(addressBulder.toString());
				// City, state and zip are joined by one then two spaces, e.g. "Austin TX  78701".
				holder.addressView.setText(address.getCity() + " "
						+ address.getState() + "  " + address.getZip());
			} else {
				holder.addressStreetView.setText("");
				holder.addressView.setText("");
			}

			ArrayList<PhoneNumber> phoneNumbers = schedule.getWorkOrder()
					.getCustomer().getPhoneNumbers();
			if (phoneNumbers != null) {
				String completePhoneNumber;
				String phoneNumberText = "";

				// A number is shown only when area code, exchange and last four are all present,
				// as "(555) 123-4567" on its own line, with its type on the matching line of
				// phoneTypeView.
				for (PhoneNumber phoneNumber : phoneNumbers) {
					if (phoneNumber != null && phoneNumber.getAreaCode() != null
							&& phoneNumber.getExcahnge() != null
							&& phoneNumber.getLast4() != null) {
						phoneType = phoneType
								+ CommonUtils.getPhoneTypeById(phoneNumber
										.getPhoneType()) + "\n";
						completePhoneNumber = "(" + phoneNumber.getAreaCode()
								+ ")" + " " + phoneNumber.getExcahnge() + "-"
								+ phoneNumber.getLast4();
						phoneNumberText = phoneNumberText + completePhoneNumber
								+ "\n";

					}
				}
				holder.phoneTypeView.setText(phoneType);
				holder.phoneNoView.setText(phoneNumberText);
			}
		}
		// Each part is concatenated as is, so a missing invoice number shows as "Invoice #: null".
		if (schedule.getStatus() != null) {
			holder.invoiceView.setText("Invoice #: "
					+ schedule.getStatus().getInvoiceNo());
			holder.emailView.setText("Email Status: "
					+ schedule.getStatus().getEmailed());
			holder.signatureView.setText("Signatures Uploaded: "
					+ schedule.getStatus().getSignatures());
		}

		return convertView;
	}

	/**
	 * The ordinal lets the adapter keep schedule rows apart from other ScheduleRow kinds when
	 * recycling views.
	 */
	@Override
	public int getViewType() {
		return ScheduleRowType.SCHEDULE_ROW.ordinal();
	}

	@Override
	public Object getViewModel() {
		return schedule;
	}

	private static class ViewHolder {
		private TextView jobTypeView;
		private TextView workorderView;
		private TextView clientNameView;
		private TextView companyNameView;
		private TextView workorderStatusView;
		private TextView addressStreetView;
		private TextView addressView;
		private TextView phoneTypeView;
		private TextView phoneNoView;
		private TextView timeView;
		private TextView invoiceView;
		private TextView emailView;
		private TextView signatureView;
		private TextView txtCustomerHistoryType;
	}

	/**
	 * Runs after the tap handler disabled the label. Online, history is refreshed from the server
	 * before it is shown; offline, the cached copy is shown directly.
	 */
	private void checkDatabaseStatus() {
		// A work order with no customer has no history; the label becomes tappable again.
		if (schedule.getWorkOrder() == null
				|| schedule.getWorkOrder().getCustomer() == null) {
			holder.txtCustomerHistoryType.setClickable(true);
		} else if (isNetworkAvailable()) {
			customerHistoryApiCall();
		} else {
			selectSpinnerCustomerHistory();
		}
	}

	/**
	 * Handles the history fetch. On success the server's list replaces this customer's cached
	 * entries and the dialog is then built from the cache; an empty or missing list leaves the
	 * cache alone and re-enables the label.
	 */
	private class CustomerHistoryApiCallResult implements
			CustomerHistoryListener {

		@Override
		public void onCustomerHistorySuccess(CustomerHistoryModel customer) {
			CustomerHistoryDao dao = new CustomerHistoryDao(activity);
			dao.openDb();
			ArrayList<CustomerHistoryWorkOrderModel> workOrderLists = new ArrayList<>();
			workOrderLists = customer.getWorkOrderLists();

			if (workOrderLists != null && workOrderLists.size() > 0) {
				// Old entries are deleted first so that a repeat fetch does not leave each row in
				// the cache twice.
				dao.deleteCustomerHistory(schedule.getWorkOrder().getCustomer()
						.getId());
				for (CustomerHistoryWorkOrderModel model : workOrderLists) {
					// Each entry is tagged with the customer id, the key getCustomerHistory uses
					// to read it back.
					model.setCustomerId(schedule.getWorkOrder().getCustomer()
							.getId());
					dao.insertCustomerHistory(model);
				}
				// Avoids showing a dialog over an activity that is already closing.
				if (!activity.isFinishing()) {
					selectSpinnerCustomerHistory();
				}
			} else {
				holder.txtCustomerHistoryType.setClickable(true);
			}

			dao.closeDB();
		}

		@Override
		public void onCustomerHistoryError(String message) {
			// A failed fetch only re-enables the label so the user can tap again.
			holder.txtCustomerHistoryType.setClickable(true);
		}
	}

	/**
	 * Builds the request from the stored employee and session ids plus the customer id when
	 * present; missing preferences are sent as empty strings. Results arrive in
	 * CustomerHistoryApiCallResult.
	 */
	private void customerHistoryApiCall() {
		// Only one fetch stays active, so an older request cannot show its dialog after a newer
		// tap.
		if (customerHistoryApiCallAsyncTask != null) {
			customerHistoryApiCallAsyncTask.cancel(true);
			customerHistoryApiCallAsyncTask = null;
		}

		// Starts sized for the two ids always sent; the list grows when the customer id is added.
		List<NameValuePair> pairList = new ArrayList<NameValuePair>(2);
		pairList.add(new BasicNameValuePair("employee_id", AppPreferences
				.getAppPreferences(activity).getString("login_employee_id", "")));

		pairList.add(new BasicNameValuePair("mobile_session_id",
				AppPreferences.getAppPreferences(activity).getString(
						"mobile_session_id", "")));
		if (schedule.getWorkOrder() != null
				&& schedule.getWorkOrder().getCustomer() != null
				&& schedule.getWorkOrder().getCustomer().getId() != null) {
			pairList.add(new BasicNameValuePair("id", schedule.getWorkOrder()
					.getCustomer().getId()));
		}

		AbstractApiModel apiCallModel = ApiModelForRequest.getInstance()
				.getCustomerHistoryApiCallModel(pairList);

		customerHistoryApiCallAsyncTask = new CustomerHistoryApiCallAsyncTask(
				new CustomerHistoryApiCallResult(), activity, apiCallModel,
				null, "Fetching customer history please wait...", true);
		customerHistoryApiCallAsyncTask.execute();

	}

	/**
	 * Reads this customer's cached history and, when there is any, shows it as a list dialog
	 * titled CUSTOMER HISTORY.
	 */
	private void selectSpinnerCustomerHistory() {
		CustomerHistoryDao dao = new CustomerHistoryDao(activity);
		dao.openDb();
		workOrderLists = dao.getCustomerHistory(schedule.getWorkOrder()
				.getCustomer().getId());
		dao.closeDB();
		if (workOrderLists != null && workOrderLists.size() > 0) {
			ArrayList<String> customerHistory = new ArrayList<String>();
			for (int i = 0; i < workOrderLists.size(); i++) {
				// Each label is the entry type and scheduled date joined by "~".
				customerHistory.add(workOrderLists.get(i).getType() + "~"
						+ workOrderLists.get(i).getScheduledDate());
			}
			this.stockArr = new String[customerHistory.size()];
			// toArray fills the pre-sized array, which becomes the item list the dialog's click
			// handler reads.
			this.stockArr = customerHistory.toArray(stockArr);

			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("CUSTOMER HISTORY");
			builder.setItems(stockArr, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The 'which' argument contains the index position
					// of the selected item

					holder.txtCustomerHistoryType.setText(stockArr[which]);
					Toast.makeText(activity, "Item :" + stockArr[which],
							Toast.LENGTH_SHORT).show();

					// which indexes workOrderLists because the labels were built from it in the
					// same order.
					CustomerHistoryWorkOrderModel selectedObj = workOrderLists
							.get(which);
					// Entries typed CUSTOMER HISTORY, in any case, only update the label text and
					// toast.
					if (selectedObj != null
							&& !selectedObj.getType().equalsIgnoreCase(
									"CUSTOMER HISTORY")) {

						String urlToOpen = selectedObj.getUrl();
						Logger.debug("urlToOpen>>>>>>>>>>>>>" + urlToOpen);
						holder.txtCustomerHistoryType.setClickable(true);
						// File name sits between the last '/' and the query string, or the end
						int queryIndex = urlToOpen.lastIndexOf('?');
						// The start index is the last '/' itself, so for ".../docs/inv.pdf?x=1"
						// the name is "/inv.pdf", slash included.
						String filename = urlToOpen.substring(
								urlToOpen.lastIndexOf('/'),
								queryIndex >= 0 ? queryIndex : urlToOpen.length());

						// Offline, only a previously stored copy can open; if none exists nothing
						// happens.
						if (!isNetworkAvailable()) {
							File file = CommonUtils.getPdfFile(activity,
									filename);
							if (file.exists()) {
								CommonUtils.getInstance().openPdf(
										file.getAbsolutePath(), activity);

							}
						} else {

							// Online, the file is always downloaded again and opened through
							// PdfDownloadCallback.
							DownloadAsynchTask downloadTask = new DownloadAsynchTask(
									activity);
							downloadTask.setDownloadCallback(
									new PdfDownloadCallback(), urlToOpen);
							downloadTask.execute();

						}

					}
				}
			});

			AlertDialog dialog = builder.create();
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	}

	/**
	 * Receives the download result; on success it opens the saved file at the given path.
	 */
	private class PdfDownloadCallback implements DownloadCallback {

		@Override
		public void onPdfDownloadSuccess(String pathToOpen) {
			Logger.debug("path to open" + pathToOpen);
			CommonUtils.getInstance().openPdf(pathToOpen, activity);

		}

		@Override
		public void onPdfDownloadFailure() {

		}
	}

	/**
	 * Disables the label first so repeated taps don't start parallel fetches or dialogs while one
	 * is pending.
	 */
	private class OnSpinnerClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			holder.txtCustomerHistoryType.setClickable(false);
			checkDatabaseStatus();
		}
	}

	/**
	 * A network that is still connecting counts as available, so a fetch may start before the
	 * connection is fully up.
	 */
	private Boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
	}

}
