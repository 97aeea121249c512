/*
 * Keeps a customer's profile (name and company, addresses, emails and phone numbers) in step
 * between the local database reached through ScheduleDao and the server. Each ...Opt method opens
 * a new ScheduleDao, runs one read or write, and closes it, so no database connection is held
 * between calls. Each ...ApiCall method builds a JSON body from preferences and the model, sends
 * it through APICall, and reduces the reply to a status string with StatusHandler. On success it
 * clears the model's offline-changed flag and writes the model back locally through the Opt
 * methods. Address, email and phone records without an id take an add path, and the returned
 * status becomes their new id.
 */
package com.app.opal.models;

import android.content.Context;

import com.app.opal.apicaller.APICall;
import com.app.opal.apicaller.AbstractApiModel;
import com.app.opal.apicaller.ApiModelForRequest;
import com.app.opal.apicaller.HeaderData;
import com.app.opal.dao.ScheduleDao;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Logger;
import com.app.opal.xmlhandlers.StatusHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileOperation {
    /**
     * One APICall per instance, reused by every ApiCall method below.
     */
    private APICall apiCall;
    private Context context;
    /**
     * Supplies the login employee id and mobile session id placed at the top level of every
     * request body, each defaulting to an empty string when unset.
     */
    private AppPreferences appPreferences;

    /**
     * The context is kept for building a ScheduleDao in each local operation, and is used once
     * here to obtain the preferences.
     */
    public CustomerProfileOperation(Context context) {
        this.context = context;
        this.apiCall = new APICall();
        appPreferences = AppPreferences.getAppPreferences(context);
    }

    /**
     * Writes the customer's basic fields in a short-lived DAO session; getCustomerInfoApiCall
     * calls this after a successful upload, with offlineChanged already false.
     */
    public void updateCustomerInfoOpt(BasicCustomer basicCustomer) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        schDAo.updateCustomerInfo(basicCustomer);
        schDAo.closeDB();
    }

    /**
     * Asks the DAO whether this customer already has an address of the same type;
     * getAddressApiCall uses the answer after an add to choose between update-by-type and insert.
     */
    public boolean isAddressTypeExistOpt(Address address) {
        boolean isAddressExist = false;
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        isAddressExist = schDAo.isAddressTypeExistForCustomer(address);
        schDAo.closeDB();
        return isAddressExist;
    }

    /**
     * Type lookup for phones, used by getPhoneNumberApiCall after an add to choose between update
     * and insert.
     */
    public boolean isPhoneTypeExistOpt(PhoneNumber phoneNumber) {
        boolean isPhoneExist = false;
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        isPhoneExist = schDAo.isPhoneTypeExistForCustomer(phoneNumber);
        schDAo.closeDB();
        return isPhoneExist;
    }

    /**
     * Type lookup for emails, used by getEmailApiCall after an add to choose between update by
     * customer id and insert.
     */
    public boolean isEmailTypeExistOpt(Email emailAddress) {
        boolean isEmailAddressExist = false;
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        isEmailAddressExist = schDAo.isEmailTypeExistForCustomer(emailAddress);
        schDAo.closeDB();
        return isEmailAddressExist;
    }

    public void insertAddressOpt(Address addressOnline) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        // A null second street line is replaced by an empty string before the write, which also
        // changes the caller's Address object; both update methods below repeat this step.
        if (addressOnline.getStreetAdd2() == null) {
            addressOnline.setStreetAdd2("");
        }
        schDAo.insertAddress(addressOnline);
        schDAo.closeDB();
    }

    /**
     * Matches the stored row by type rather than id; this is the path taken when a newly added
     * server address has a type the customer already has locally.
     */
    public void updateAddressByTypeOpt(Address addressOnline) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        if (addressOnline.getStreetAdd2() == null) {
            addressOnline.setStreetAdd2("");
        }
        schDAo.updateAddressByType(addressOnline);
        schDAo.closeDB();
    }

    /**
     * Matches by id; used after a successful upload of an address that already had an id.
     */
    public void updateAddressByIdOpt(Address addressOnline) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        if (addressOnline.getStreetAdd2() == null) {
            addressOnline.setStreetAdd2("");
        }
        schDAo.updateAddressById(addressOnline);
        schDAo.closeDB();
    }

    public void insertEmailAddressOpt(Email emailAddress) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        schDAo.insertEmail(emailAddress);
        schDAo.closeDB();
    }

    /**
     * Returns the DAO's int result unchanged; getEmailApiCall ignores it.
     */
    public int updateEmailByCustomerIdOpt(Email emailAddress) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        int row = schDAo.updateEmailByCustomerId(emailAddress);
        schDAo.closeDB();
        return row;
    }

    public void updateEmailsByIdOpt(Email emailAddress) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        schDAo.updateEmailById(emailAddress);
        schDAo.closeDB();
    }

    /**
     * Writes one phone number as given and leaves its offline flag as the caller set it, unlike
     * updatePhoneNumbersOpt.
     */
    public void updateSinglePhoneNumbersOpt(PhoneNumber phoneNumber) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        schDAo.updatePhoneNumbers(phoneNumber);
        schDAo.closeDB();
    }

    /**
     * Saves a batch of edited phone numbers in one DAO session, marking each as changed offline.
     * An entry with a null or empty id is inserted and any other is updated; for example, ids ""
     * and "8" give one insert followed by one update. The list must not be null, and an empty list
     * opens and closes the database with no writes.
     */
    public void updatePhoneNumbersOpt(List<PhoneNumber> phoneNumberList) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        for (PhoneNumber pnum : phoneNumberList) {
            // The flag is set before the write so the stored row carries it.
            pnum.setOfflineChanged(true);
            if (pnum.getId() == null || pnum.getId().equalsIgnoreCase("")) {
                schDAo.insertCustomerPhoneNumber(pnum);
            } else {
                schDAo.updatePhoneNumbers(pnum);
            }
        }
        schDAo.closeDB();
    }

    public void insertPhoneNumberOpt(PhoneNumber pnum) {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        schDAo.insertCustomerPhoneNumber(pnum);
        schDAo.closeDB();
    }

    /**
     * Each of the four getOfflineUpdated methods returns whatever list the DAO produces, in its
     * own session; the ApiCall methods below clear offlineChanged on every item they push
     * successfully.
     */
    public List<BasicCustomer> getOfflineUpdatedCustomersOpt() {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        List<BasicCustomer> basicCustomerList = schDAo.getOfflineUpdatedCustomers();
        schDAo.closeDB();
        return basicCustomerList;
    }

    public List<Address> getOfflineUpdatedAddressOpt() {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        List<Address> addressOnlineList = schDAo.getOfflineUpdatedAddress();
        schDAo.closeDB();
        return addressOnlineList;
    }

    public List<Email> getOfflineUpdatedEmailsOpt() {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        List<Email> emailAddressList = schDAo.getOfflineUpdatedEmails();
        schDAo.closeDB();
        return emailAddressList;
    }

    public List<PhoneNumber> getOfflineUpdatedPhonesOpt() {
        ScheduleDao schDAo = new ScheduleDao(context);
        schDAo.openDb();
        List<PhoneNumber> pnumList = schDAo.getOfflineUpdatedPhones();
        schDAo.closeDB();
        return pnumList;
    }

    /**
     * Builds the update body: session fields and the customer id at the top level, with first
     * name, last name and company in a nested customer object. A JSONException is printed, and the
     * string is built from whatever was put before it.
     */
    private String jsonFromUpdateCustomer(BasicCustomer basicCustomer) {
        JSONObject rootJson = new JSONObject();
        JSONObject customerJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            rootJson.put("id", basicCustomer.getId());
            Logger.debug("TaskCompany 2---------->" + basicCustomer.getCompany());
            customerJson.put("first_name", basicCustomer.getFirstName());
            customerJson.put("last_name", basicCustomer.getLastName());
            customerJson.put("company", basicCustomer.getCompany());
            rootJson.put("customer", customerJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Customer json response:--->" + rootJson.toString());
        return rootJson.toString();
    }

    /**
     * Sends the customer update and returns true only when the status equals Success, ignoring
     * case. A null stream or null status leaves the result false and the local record untouched,
     * so its offline flag stays set.
     */
    public boolean getCustomerInfoApiCall(BasicCustomer basicCustomer) {
        boolean isSuccess = false;
        String jsonFromObject = this.jsonFromUpdateCustomer(basicCustomer);
        AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateCustomerApiCallModel(jsonFromObject);
        InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);
        if (istr != null) {
            StatusHandler handler = new StatusHandler();
            String strResponse = handler.parseResponse(istr);
            Logger.debug("Customer Info>>>" + strResponse);
            if (strResponse != null) {
                if (strResponse.equalsIgnoreCase("Success")) {
                    isSuccess = true;
                    // The flag is cleared before the local write so the stored row no longer
                    // counts as an offline change.
                    basicCustomer.setOfflineChanged(false);
                    this.updateCustomerInfoOpt(basicCustomer);

                } else {
                    isSuccess = false;
                }
            }
        }
        return isSuccess;
    }

    /**
     * Add body for a new address: the owning customer id is sent as addressable_id with
     * addressable_type Customer, and no address id is sent.
     */
    private String getJsonFromAddress(Address address) {
        JSONObject rootJson = new JSONObject();
        JSONObject addressJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            String customerId = address.getCustomerId();
            addressJson.put("addressable_id", customerId);
            addressJson.put("addressable_type", "Customer");
            addressJson.put("street_address1", address.getStreetAdd1());
            addressJson.put("street_address2", address.getStreetAdd2());
            addressJson.put("city", address.getCity());
            addressJson.put("state", address.getState());
            addressJson.put("zip_code", address.getZip());
            addressJson.put("address_type", address.getType());
            rootJson.put("address", addressJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Json add Address response:-------->" + rootJson);
        return rootJson.toString();
    }

    /**
     * Update body: the address id sits at the top level beside the session fields, and the nested
     * object carries only the address fields, not the owner.
     */
    private String jsonFromUpdateAddress(Address address) {
        JSONObject rootJson = new JSONObject();
        JSONObject addressJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            rootJson.put("id", address.getId());
            addressJson.put("street_address1", address.getStreetAdd1());
            addressJson.put("street_address2", address.getStreetAdd2());
            addressJson.put("city", address.getCity());
            addressJson.put("state", address.getState());
            addressJson.put("zip_code", address.getZip());
            addressJson.put("address_type", address.getType());
            rootJson.put("address", addressJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Address json response:--->" + rootJson.toString());
        return rootJson.toString();
    }

    /**
     * Pushes one address and reports whether the server accepted it. A non-empty id selects the
     * update request; otherwise the add request is used. Both requests carry a Content-Type
     * application/json header. In both paths any non-null status other than Failed, ignoring case,
     * counts as success, and a null stream or status returns false.
     */
    public boolean getAddressApiCall(Address address) {
        boolean isSuccess = false;
        if (address.getId() != null && !address.getId().equals("")) {
            String jsonFromAddress = this.jsonFromUpdateAddress(address);
            AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateAddressApiCallModel(jsonFromAddress);
            // The update request gets its own header list here; the add branch builds an identical
            // one.
            ArrayList<HeaderData> headerList = new ArrayList<HeaderData>();
            HeaderData data = new HeaderData();
            data.setHeaderKey("Content-Type");
            data.setHeaderValue("application/json");
            headerList.add(data);
            apiModel.setHeader(headerList);
            InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);
            if (istr != null) {
                StatusHandler handler = new StatusHandler();
                String strResponse = handler.parseResponse(istr);
                Logger.debug("strResponse>>>>>>>" + strResponse);
                if (strResponse != null) {
                    if (strResponse.equalsIgnoreCase("Failed")) {
                        isSuccess = false;
                    } else {
                        // On success the stored row is rewritten by id with offlineChanged false.
                        isSuccess = true;
                        address.setOfflineChanged(false);
                        this.updateAddressByIdOpt(address);
                    }
                }
            }
        } else {
            if (address != null) {

                String jsonFromAddress = this.getJsonFromAddress(address);
                AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddAddressApiCallModel(jsonFromAddress);
                ArrayList<HeaderData> headerList = new ArrayList<HeaderData>();
                HeaderData data = new HeaderData();
                data.setHeaderKey("Content-Type");
                data.setHeaderValue("application/json");
                headerList.add(data);
                apiModel.setHeader(headerList);
                InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);

                if (istr != null) {
                    StatusHandler handler = new StatusHandler();
                    String strResponse = handler.parseResponse(istr);

                    if (strResponse != null) {
                        if (strResponse.equalsIgnoreCase("Failed")) {
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                            // The add status is taken as the new id; for example, a status of 57
                            // sets the id to 57 before the local write, so later uploads of this
                            // address take the update path.
                            address.setId(strResponse);
                            address.setOfflineChanged(false);

                            Logger.debug("isAddressTypeExistOpt " + this.isAddressTypeExistOpt(address));
                            // A stored address of the same type is overwritten through
                            // updateAddressByTypeOpt; otherwise a new row is inserted. The log
                            // line above runs the same lookup separately.
                            if (this.isAddressTypeExistOpt(address)) {
                                this.updateAddressByTypeOpt(address);
                            } else {
                                this.insertAddressOpt(address);
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return isSuccess;
    }

    /**
     * Add body for a new email, tied to its customer through addressable_id and addressable_type
     * Customer.
     */
    private String getJsonFromEmail(Email emailAddress) {
        JSONObject rootJson = new JSONObject();
        JSONObject emailJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            String customerId = emailAddress.getCutomerId();
            emailJson.put("addressable_id", customerId);
            emailJson.put("addressable_type", "Customer");
            emailJson.put("email_address", emailAddress.getEmail_address());
            rootJson.put("email", emailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Json add email response:-------->" + rootJson);
        return rootJson.toString();
    }

    /**
     * Update body; unlike the address and phone updates, the email id goes inside the nested email
     * object rather than at the top level.
     */
    private String jsonFromUpdateEmail(Email emailAddress) {
        JSONObject rootJson = new JSONObject();
        JSONObject emailJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            emailJson.put("id", emailAddress.getId());
            emailJson.put("email_address", emailAddress.getEmail_address());
            rootJson.put("email", emailJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Email json response:--->" + rootJson.toString());
        return rootJson.toString();
    }

    /**
     * Follows the same update-or-add flow as getAddressApiCall, but sets no explicit header list,
     * and the rejecting status in both paths is Failure rather than Failed.
     */
    public boolean getEmailApiCall(Email emailAddress) {
        boolean isSuccess = false;
        if (emailAddress.getId() != null && !emailAddress.getId().equals("")) {
            String jsonFromObject = this.jsonFromUpdateEmail(emailAddress);
            AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdateEmailApiCallModel(jsonFromObject);
            InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);
            if (istr != null) {
                StatusHandler handler = new StatusHandler();
                String strResponse = handler.parseResponse(istr);
                Logger.debug("EmailUpdateResponse>>>>>>" + strResponse);
                if (strResponse != null) {
                    if (strResponse.equalsIgnoreCase("Failure")) {
                        isSuccess = false;
                    } else {
                        // The email row is rewritten by id with the flag cleared.
                        isSuccess = true;
                        emailAddress.setOfflineChanged(false);
                        this.updateEmailsByIdOpt(emailAddress);
                    }
                }
            }
        } else {
            if (emailAddress != null) {
                String jsonFromEmail = this.getJsonFromEmail(emailAddress);
                AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddEmailApiCallModel(jsonFromEmail);
                InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);
                if (istr != null) {
                    StatusHandler handler = new StatusHandler();
                    String strResponse = handler.parseResponse(istr);

                    if (strResponse != null) {
                        if (strResponse.equalsIgnoreCase("Failure")) {
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                            // The returned status becomes the email's id. An existing email of the
                            // same type for this customer is then updated by customer id;
                            // otherwise the email is inserted.
                            emailAddress.setId(strResponse);
                            emailAddress.setOfflineChanged(false);
                            boolean isEmailTypeExist = this.isEmailTypeExistOpt(emailAddress);
                            if (isEmailTypeExist) {
                                this.updateEmailByCustomerIdOpt(emailAddress);
                            } else {
                                this.insertEmailAddressOpt(emailAddress);
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return isSuccess;
    }

    /**
     * Add body for a new phone: the type is always sent as 0 whatever the model holds, while the
     * extension comes from the model.
     */
    private String getJsonFromPhone(PhoneNumber pnum) {
        JSONObject rootJson = new JSONObject();
        JSONObject phoneJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            String customerId = pnum.getCustomerId();
            phoneJson.put("addressable_id", customerId);
            phoneJson.put("addressable_type", "Customer");
            phoneJson.put("area_code", pnum.getAreaCode());
            phoneJson.put("exchange", pnum.getExcahnge());
            phoneJson.put("last_4", pnum.getLast4());
            phoneJson.put("ext_number", pnum.getExtNumber());
            phoneJson.put("phone_number_type", "0");
            rootJson.put("phone_number", phoneJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Json add phone response:-------->" + rootJson);
        return rootJson.toString();
    }

    /**
     * Update body: the phone id is top-level, the model's phone type is sent, and ext_number is
     * always sent empty.
     */
    private String jsonFromUpdatePhone(PhoneNumber pnum) {
        JSONObject rootJson = new JSONObject();
        JSONObject phoneJson = new JSONObject();
        try {
            rootJson.put("employee_id", appPreferences.getString("login_employee_id", ""));
            rootJson.put("mobile_session_id", appPreferences.getString("mobile_session_id", ""));
            rootJson.put("id", pnum.getId());
            phoneJson.put("phone_number_type", pnum.getPhoneType());
            phoneJson.put("ext_number", "");
            phoneJson.put("exchange", pnum.getExcahnge());
            phoneJson.put("area_code", pnum.getAreaCode());
            phoneJson.put("last_4", pnum.getLast4());
            rootJson.put("phone_number", phoneJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Logger.debug("Phone json response:--->" + rootJson.toString());
        return rootJson.toString();
    }

    /**
     * Follows the same update-or-add flow for one phone number. The update path rejects only
     * Failure and the add path only Failed, ignoring case; any other non-null status is success.
     */
    public boolean getPhoneNumberApiCall(PhoneNumber pnum) {
        boolean isSuccess = false;
        if (pnum.getId() != null && !pnum.getId().equals("")) {
            String jsonFromObject = this.jsonFromUpdatePhone(pnum);

            AbstractApiModel apiModel = ApiModelForRequest.getInstance().getUpdatePhoneApiCallModel(jsonFromObject);
            InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);

            if (istr != null) {
                StatusHandler handler = new StatusHandler();
                String strResponse = handler.parseResponse(istr);
                Logger.debug("strResponse to update phone" + strResponse);

                if (strResponse != null) {
                    if (strResponse.equalsIgnoreCase("Failure")) {
                        isSuccess = false;
                    } else {
                        isSuccess = true;
                        // updateSinglePhoneNumbersOpt stores the phone with the flag cleared here.
                        pnum.setOfflineChanged(false);

                        this.updateSinglePhoneNumbersOpt(pnum);
                    }
                }
            }
        } else {
            if (pnum != null) {
                String jsonFromPhone = this.getJsonFromPhone(pnum);
                AbstractApiModel apiModel = ApiModelForRequest.getInstance().getAddPhoneApiCallModel(jsonFromPhone);
                InputStream istr = apiCall.xmlFromUrlPutRequest(apiModel);
                if (istr != null) {
                    StatusHandler handler = new StatusHandler();
                    String strResponse = handler.parseResponse(istr);

                    if (strResponse != null) {
                        if (strResponse.equalsIgnoreCase("Failed")) {
                            isSuccess = false;
                        } else {
                            isSuccess = true;
                            // The add status becomes the phone id. The phone is then updated if
                            // the customer already has that phone type locally, or inserted
                            // otherwise, in both cases with offlineChanged false.
                            pnum.setId(strResponse);
                            pnum.setOfflineChanged(false);
                            boolean isPhoneTypeExist = this.isPhoneTypeExistOpt(pnum);
                            if (isPhoneTypeExist) {
                                this.updateSinglePhoneNumbersOpt(pnum);
                            } else {
                                this.insertPhoneNumberOpt(pnum);
                            }
                        }
                    }
                }
            } else {
                return false;
            }
        }
        return isSuccess;
    }
}
