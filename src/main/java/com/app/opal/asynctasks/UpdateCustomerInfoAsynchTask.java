/*
 * Sends edits to a customer's profile to the server on a background thread: name and company,
 * addresses, emails and phone numbers. After each accepted call it clears that record's offline
 * flag and writes the record to the local store through CustomerProfileOperation. The constructor
 * chooses the mode. With an Activity, it sends the single items given through the setters, shows a
 * progress dialog, and then either tells the email listener the outcome or returns a result intent
 * and finishes the activity. With only a Context, it replays the offline lists and removes the
 * matching preference flags. The setters must be called before execute, because doInBackground
 * only reads fields. The change flags are written in the background and read afterwards in
 * onPostExecute.
 */
package com.app.opal.asynctasks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.apicaller.HeaderData;
import com.app.opal.listeners.OnEmailChangeListener;
import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerProfileOperation;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCustomerInfoAsynchTask extends AsyncTask<Void, Void, Void> {

	/**
	 * A single APICall instance is shared by every request this task makes.
	 */
	private APICall apiCall;
	private ProgressDialog progressDialog;
	/**
	 * Set only by the two Activity constructors. Whether it is null selects online or offline
	 * behaviour in onPreExecute, doInBackground and onPostExecute.
	 */
	private Activity mActivity;
	
	//For Email Api Call
	private OnEmailChangeListener emailChangeListener;
	/**
	 * Returned unchanged in the result intent under "selectedCategoryItemPosition". It stays 0
	 * when a different constructor is used.
	 */
	private int selectedSpnPosition;
	
	//For New Email
	private Email newEmail;
	
	//For Customer Info
	private BasicCustomer newCustomer;
	/**
	 * The four offline lists are read only when mActivity is null, in the Context-constructed
	 * mode.
	 */
	private List<BasicCustomer> offlineUpdatedCustomersList;
	/**
	 * Each of the change flags is set to true in doInBackground once a matching call succeeds.
	 * None of them is ever reset to false, and onPostExecute reads them after the background work
	 * ends.
	 */
	private boolean isCustomerChanged;
	private CustomerProfileOperation customerProfileOperation;
	private AppPreferences appPreferences;
	private Context context;
	private List<Address> offlineUpdatedAddressList;
	/**
	 * Within this class it is only logged and reset to false in onPostExecute.
	 */
	public boolean isOfflineWorkRunning;
	private List<Email> offlineUpdatedEmailsList;
	private List<PhoneNumber> offlineUpdatedPhonesList;
	
	//For Address
	private Address newAddress;
	private boolean isAddressChanged;
	
	//For Email
	private boolean isEmailChanged;
	
	//For Phone
	private List<PhoneNumber> phoneNumbersList;
	private boolean isPhoneChanged;
	
	/**
	 * When true, onPostExecute neither sets a result nor finishes the activity.
	 */
	public boolean emailButtonIsPressed;

	/**
	 * Online mode. The context field stays null, and the activity also drives the progress dialog.
	 */
	public UpdateCustomerInfoAsynchTask(Activity activity, int selectedSpnPosition) {
		this.apiCall = new APICall();
		this.mActivity= activity;
		this.selectedSpnPosition = selectedSpnPosition;
		customerProfileOperation = new CustomerProfileOperation(activity);
		appPreferences = AppPreferences.getAppPreferences(activity);
	}
	
	/**
	 * Offline mode. mActivity stays null, so no dialog is shown, doInBackground replays the
	 * offline lists, and onPostExecute only resets isOfflineWorkRunning.
	 */
	public UpdateCustomerInfoAsynchTask(Context context) {
		this.apiCall = new APICall();
		customerProfileOperation = new CustomerProfileOperation(context);
		appPreferences = AppPreferences.getAppPreferences(context);
		this.context = context;
	}

	/**
	 * Online mode. selectedSpnPosition keeps its default of 0.
	 */
	public UpdateCustomerInfoAsynchTask(Activity activity, boolean emailButtonIsPressed) {
		this.apiCall = new APICall();
		customerProfileOperation = new CustomerProfileOperation(activity);
		appPreferences = AppPreferences.getAppPreferences(activity);
		this.mActivity= activity;
		this.emailButtonIsPressed = emailButtonIsPressed;
	}

	public void setCustomerParameters(BasicCustomer customer) {
		this.newCustomer = customer;
	}

	public void setOfflineUpdatedCustomersList(List<BasicCustomer> offlineUpdatedCustomersList) {
		this.offlineUpdatedCustomersList = offlineUpdatedCustomersList;
	}
	public void setOfflineUpdatedAddressList(List<Address> offlineUpdatedAddressList) {
		this.offlineUpdatedAddressList = offlineUpdatedAddressList;
	}
	public void setOfflineUpdatedEmailList(List<Email> offlineUpdatedEmailsList) {
		this.offlineUpdatedEmailsList = offlineUpdatedEmailsList;
	}
	public void setOfflineUpdatedPhonesList(List<PhoneNumber> offlineUpdatedPhonesList) {
		this.offlineUpdatedPhonesList = offlineUpdatedPhonesList;
	}
	public void setCustomerAddressParameters(Address newAddress) {
		this.newAddress = newAddress;
	}
	
	public void setCustomerEmailsParameters(Email newEmail) {
		this.newEmail = newEmail;
	}
	
	/**
	 * Each number in the list is sent as a separate request. isPhoneChanged becomes true if any
	 * one of them succeeds.
	 */
	public void setPhoneNumbersoParameters(List<PhoneNumber> list) {
		this.phoneNumbersList = list;
	}
	
	/**
	 * When a listener is set, onPostExecute reports the email outcome to it in place of building a
	 * result intent.
	 */
	public void setEmailChangeListener(
			OnEmailChangeListener onEmailChangeListener) {
		this.emailChangeListener = onEmailChangeListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// A dialog needs an activity window, so the Context-only mode shows no progress.
		if (mActivity != null) {
			progressDialog = new ProgressDialog(mActivity);
			progressDialog.setMessage("Updating...");
			progressDialog.show();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		// Customer, address, email and phones are sent in that fixed order, each only if its
		// setter supplied a value.
		if (mActivity != null) {
			if (newCustomer != null){
				getCustomerInfoApiCall(newCustomer);
			}
			if (newAddress!= null){
				getAddressApiCall(newAddress);
			}
			if (newEmail!=null){
				getEmailApiCall(newEmail);
			}
			if (phoneNumbersList!= null){
				for(PhoneNumber number:phoneNumbersList){
					getPhoneNumberApiCall(number);
				}
			}
		} else {
			Logger.debug("isOfflineWorkRunning"+isOfflineWorkRunning);
			//For Customer Info
			if (offlineUpdatedCustomersList != null) {
				for (BasicCustomer customer : offlineUpdatedCustomersList) {
					getCustomerInfoApiCall(customer);
				}
				Logger.debug("Removed OFFLINE_CUSTOMER_CHANGED flag from shared preference");
				appPreferences.remove("offline_customer_changed");
			}
			//For Address Info
			if(offlineUpdatedAddressList != null){
				for (Address address:offlineUpdatedAddressList) {
					getAddressApiCall(address);
				}
				Logger.debug("Removed OFFLINE_ADDRESS_CHANGED flag from shared preference");
				appPreferences.remove("offline_address_changed");
			}
			//For Email Info
			if(offlineUpdatedEmailsList != null){
				for (Email email:offlineUpdatedEmailsList) {
					getEmailApiCall(email);
				}
				Logger.debug("Removed OFFLINE_EMAIL_CHANGED flag from shared preference");
				appPreferences.remove("offline_email_changed");
			}
			//For Phone Info
			if(offlineUpdatedPhonesList != null){
				for (PhoneNumber phone:offlineUpdatedPhonesList) {
					getPhoneNumberApiCall(phone);
				}
				Logger.debug("Removed OFFLINE_PHONE_CHANGED flag from shared preference");
				appPreferences.remove("offline_phone_changed");
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// The dismiss is skipped when the activity is finishing, and any exception from it is only
		// printed, so the result handling below still runs.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				if (mActivity != null && !mActivity.isFinishing()) {
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isOfflineWorkRunning) {
			Logger.debug("isOfflineWorkRunning>>>>>>>>>>>>>"+isOfflineWorkRunning);
			isOfflineWorkRunning = false;
		}
		if (mActivity != null) {
			// isEmailChanged is true only if getEmailApiCall got an accepted response. If no
			// newEmail was set, it stays false and onEmailChangeError is called.
			if(emailChangeListener!=null){
				if (isEmailChanged) {
					emailChangeListener.onEmailChangeSuccess(newEmail);
				} else {
					emailChangeListener.onEmailChangeError();
				}	
			}else {
				// The three flags tell the caller which sections were saved, for example
				// is_address_changed true with is_phone_changed false when only the address call
				// succeeded.
				Intent intent = new Intent();
				intent.putExtra("is_customer_changed", isCustomerChanged);
				intent.putExtra("is_address_changed", isAddressChanged);
				intent.putExtra("is_phone_changed", isPhoneChanged);
				intent.putExtra("selectedCategoryItemPosition", selectedSpnPosition);
				if(!emailButtonIsPressed){
				mActivity.setResult(Activity.RESULT_OK, intent);
				mActivity.finish();
				}
			}
		}
	}

	/*Customer Info*/
	private void getCustomerInfoApiCall(BasicCustomer customer) {
		// Only a parsed response equal to "Success", ignoring case, counts. A null stream or any
		// other text leaves isCustomerChanged false and the local record untouched.
		AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateCustomerApiCallModel(jsonFromUpdateCustomer((customer)));
		InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
		if(inputStream != null){
			String strResponse = new StatusHandler().parseResponse(inputStream);
			Logger.debug("Customer Info>>>"+strResponse);
			if(strResponse != null && strResponse.equalsIgnoreCase("Success")){
				isCustomerChanged = true;
				customer.setOfflineChanged(false);
				// The offline flag is cleared before the local write, so the stored row is saved
				// as synced.
				customerProfileOperation.updateCustomerInfoOpt(customer);
			}
		}
	}
	
	/*Address*/
	private void getAddressApiCall(Address address) {
		
		// A non-null, non-empty id means the address already exists on the server and is updated.
		// Otherwise it is added, and the server's response becomes its id.
		if(address.getId()!=null && !address.getId().equals("")){
			// Both address requests carry a JSON Content-Type header. The customer, email and
			// phone requests attach no header here.
			ArrayList<HeaderData> headerDataList = new ArrayList<HeaderData>();
			HeaderData headerData = new HeaderData();
			headerData.setHeaderKey("Content-Type");
			headerData.setHeaderValue("application/json");
			headerDataList.add(headerData);
			AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateAddressApiCallModel(jsonFromUpdateAddress((address)));
			apiModel.setHeader(headerDataList);
			InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
			if(inputStream != null){
				String strResponse = new StatusHandler().parseResponse(inputStream);
				Logger.debug("strResponse>>>>>>>" + strResponse);
				// Any non-null response other than "Failed", ignoring case, is taken as success.
				if(strResponse != null && !strResponse.equalsIgnoreCase("Failed")){
					this.isAddressChanged = true;
					address.setOfflineChanged(false);
					customerProfileOperation.updateAddressByIdOpt(address);
				}
			}
		}else{
			//insertInfo
			if(address!= null){
				AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddAddressApiCallModel(getJsonFromAddress(address));
				ArrayList<HeaderData> headerDataList = new ArrayList<HeaderData>();
				HeaderData headerData = new HeaderData();
				headerData.setHeaderKey("Content-Type");
				headerData.setHeaderValue("application/json");
				headerDataList.add(headerData);
				apiModel.setHeader(headerDataList);
				InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
				if(inputStream != null){
					String strResponse = new StatusHandler().parseResponse(inputStream);
					if(strResponse != null && !strResponse.equalsIgnoreCase("Failed")){
						this.isAddressChanged = true;
						// The response text is stored as the new id, so a later sync of this
						// address takes the update branch.
						address.setId(strResponse);
						address.setOfflineChanged(false);
						Logger.debug("customerProfileOperation.isAddressTypeExistOpt((address))"+customerProfileOperation.isAddressTypeExistOpt((address)));
						// If an address of the same type already exists locally, that row is
						// updated by type; otherwise a new row is inserted.
						if(customerProfileOperation.isAddressTypeExistOpt(address)){
							customerProfileOperation.updateAddressByTypeOpt(address);
						}else{
							customerProfileOperation.insertAddressOpt(address);
						}
					}
				}
			}
		}
	}

	/*Email*/
	private void getEmailApiCall(Email email) {
		// Same update-or-add split as addresses. Here only "Failure", ignoring case, is treated as
		// rejection.
		if(email.getId()!=null&& !email.getId().equals("")){
			AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateEmailApiCallModel(jsonFromUpdateEmail((email)));
			InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
			if(inputStream != null){
				String strResponse = new StatusHandler().parseResponse(inputStream);
				Logger.debug("EmailUpdateResponse>>>>>>"+strResponse);
				if(strResponse != null && !strResponse.equalsIgnoreCase("Failure")){
					this.isEmailChanged = true;
					email.setOfflineChanged(false);
					customerProfileOperation.updateEmailsByIdOpt(email);
				}
				}
			}else{
				//insert api call
				if(email!= null){
					AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddEmailApiCallModel(getJsonFromEmail(email));
					InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
					if(inputStream != null){
						String strResponse = new StatusHandler().parseResponse(inputStream);
						if(strResponse != null && !strResponse.equalsIgnoreCase("Failure")){
							this.isEmailChanged = true;
							// The returned text becomes the email id, so later syncs update rather
							// than add.
							email.setId(strResponse);
							email.setOfflineChanged(false);
							// An existing local email of the same type is updated by customer id;
							// otherwise the email is inserted.
							if(customerProfileOperation.isEmailTypeExistOpt(email)){
								customerProfileOperation.updateEmailByCustomerIdOpt(email);
							}else {
								customerProfileOperation.insertEmailAddressOpt(email);
							}
						}
					}
				}
			}
	}
	
	/*Phone Number*/
	private void getPhoneNumberApiCall(PhoneNumber newPhoneNumber){
		// Phone updates reject only "Failure", while the add branch below rejects only "Failed",
		// each ignoring case.
		if(newPhoneNumber.getId()!=null&& !newPhoneNumber.getId().equals("")){
			AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdatePhoneApiCallModel(jsonFromUpdatePhone((newPhoneNumber)));
			InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
			if(inputStream != null){
				String strResponse = new StatusHandler().parseResponse(inputStream);
				Logger.debug("strResponse to update phone"+strResponse);
				if(strResponse != null && !strResponse.equalsIgnoreCase("Failure")){
					this.isPhoneChanged = true;
					newPhoneNumber.setOfflineChanged(false);
					customerProfileOperation.updateSinglePhoneNumbersOpt(newPhoneNumber);
				}
			}
		}else {
			if(newPhoneNumber!= null){
				AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddPhoneApiCallModel(getJsonFromPhone((newPhoneNumber)));
				InputStream inputStream = apiCall.xmlFromUrlPutRequest(apiModel);
				if(inputStream != null){
					String strResponse = new StatusHandler().parseResponse(inputStream);
					if(strResponse != null && !strResponse.equalsIgnoreCase("Failed")){
						this.isPhoneChanged = true;
						// The response is stored as the id, and the row is then updated in place
						// if a phone of the same type exists, or inserted otherwise.
						newPhoneNumber.setId(strResponse);
						newPhoneNumber.setOfflineChanged(false);
						if(customerProfileOperation.isPhoneTypeExistOpt(newPhoneNumber)){
							customerProfileOperation.updateSinglePhoneNumbersOpt(newPhoneNumber);
						}else{
							customerProfileOperation.insertPhoneNumberOpt(newPhoneNumber);
						}
					}
				}
			}
		}
	}
	
	/*Json for Updating Customer*/
	private String jsonFromUpdateCustomer(BasicCustomer customer){
		// Every request body carries employee_id and mobile_session_id from preferences, each
		// defaulting to an empty string. Here the result looks like
		// {"employee_id":…,"mobile_session_id":…,"id":…,"customer":{"first_name":…,"last_name":…,"company":…}}.
		JSONObject rootJSONObject = new JSONObject();
		JSONObject customer_attributes = new JSONObject();
		String customerId = customer.getId();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			rootJSONObject.put("id", customerId);
			Logger.debug("TaskCompany 2---------->"+customer.getCompany());
			// With org.json, putting a null value removes the key, so a null first name, last name
			// or company is left out of the body.
			customer_attributes.put("first_name", customer.getFirstName());
			customer_attributes.put("last_name", customer.getLastName());
			customer_attributes.put("company", customer.getCompany());
			rootJSONObject.put("customer", customer_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Customer json response:--->" + customer_attributes.toString());
		return rootJSONObject.toString();
	}
	
	/*JSON for Adding Address*/
	private String getJsonFromAddress(Address address) {
		JSONObject rootJSONObject = new JSONObject();
		JSONObject address_attributes = new JSONObject();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			
			// Links the new address to its customer. The owner type is always the literal
			// "Customer".
			address_attributes.put("addressable_id", address.getCustomerId());
			address_attributes.put("addressable_type", "Customer");
			address_attributes.put("street_address1", address.getStreetAdd1());
			address_attributes.put("street_address2", address.getStreetAdd2());
			address_attributes.put("city", address.getCity());
			address_attributes.put("state", address.getState());
			address_attributes.put("zip_code", address.getZip());
			address_attributes.put("address_type", address.getType());
			
			rootJSONObject.put("address", address_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Json add Address response:-------->" + address_attributes);
		return rootJSONObject.toString();
	}
	
	/*JSON for Updating Address*/
	private String jsonFromUpdateAddress(Address address){
		JSONObject rootJSONObject = new JSONObject();
		JSONObject address_attributes = new JSONObject();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			// For address updates the id sits at the root level next to the session fields, not
			// inside "address".
			rootJSONObject.put("id", address.getId());
			address_attributes.put("street_address1", address.getStreetAdd1());
			address_attributes.put("street_address2", address.getStreetAdd2());
			address_attributes.put("city", address.getCity());
			address_attributes.put("state", address.getState());
			address_attributes.put("zip_code", address.getZip());
			address_attributes.put("address_type", address.getType());
			rootJSONObject.put("address", address_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Address json response:--->" + address_attributes.toString());
		return rootJSONObject.toString();
	}
	
	/*JSON for Adding Email*/
	private String getJsonFromEmail(Email emailAddress) {
			JSONObject rootJSONObject = new JSONObject();
			JSONObject email_attributes = new JSONObject();
			try {
				rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
				rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
				
			// Adding an email sends only the owner id, the owner type and the address text, with
			// no email type.
			email_attributes.put("addressable_id", emailAddress.getCutomerId());
			email_attributes.put("addressable_type", "Customer");
			email_attributes.put("email_address", emailAddress.getEmail_address());
			
			rootJSONObject.put("email", email_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Json add email response:-------->" + email_attributes);
		return rootJSONObject.toString();
	}
	
	/*JSON for Updating Email*/
	private String jsonFromUpdateEmail(Email newEmail){
		JSONObject rootJSONObject = new JSONObject();
		JSONObject email_attributes = new JSONObject();
		String emailId = newEmail.getId();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			// Unlike the customer, address and phone updates, the email id goes inside the "email"
			// object, not at the root.
			email_attributes.put("id",emailId);
			email_attributes.put("email_address", newEmail.getEmail_address());
			rootJSONObject.put("email", email_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Email json response:--->" + email_attributes.toString());
		return rootJSONObject.toString();
	}
	
	/*JSON for Adding Phone*/
	private String getJsonFromPhone(PhoneNumber newPhoneNumber) {
		JSONObject rootJSONObject = new JSONObject();
		JSONObject phone_attributes = new JSONObject();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			
			phone_attributes.put("addressable_id", newPhoneNumber.getCustomerId());
			phone_attributes.put("addressable_type", "Customer");
			phone_attributes.put("area_code", newPhoneNumber.getAreaCode());
			phone_attributes.put("exchange", newPhoneNumber.getExcahnge());
			phone_attributes.put("last_4", newPhoneNumber.getLast4());
			phone_attributes.put("ext_number", newPhoneNumber.getExtNumber());
			// New phones are always sent with type "0", whatever getPhoneType would return.
			phone_attributes.put("phone_number_type","0");
			
			rootJSONObject.put("phone_number", phone_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Json add phone response:-------->" + phone_attributes);
		return rootJSONObject.toString();
	}
	
	/*JSON for Updating Phone*/
	private String jsonFromUpdatePhone(PhoneNumber newPhoneNumber){
		JSONObject rootJSONObject = new JSONObject();
		JSONObject phone_attributes = new JSONObject();
		String phoneId = newPhoneNumber.getId();
		try {
			rootJSONObject.put("employee_id", appPreferences.getString("login_employee_id", ""));
			rootJSONObject.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
			rootJSONObject.put("id",phoneId);
			phone_attributes.put("phone_number_type", newPhoneNumber.getPhoneType());
			// Updates always send an empty extension, while adds send getExtNumber.
			phone_attributes.put("ext_number","");
			phone_attributes.put("exchange",newPhoneNumber.getExcahnge());
			phone_attributes.put("area_code",newPhoneNumber.getAreaCode());
			phone_attributes.put("last_4",newPhoneNumber.getLast4());
			rootJSONObject.put("phone_number", phone_attributes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Logger.debug("Phone json response:--->" + phone_attributes.toString());
		return rootJSONObject.toString();
	}
}
