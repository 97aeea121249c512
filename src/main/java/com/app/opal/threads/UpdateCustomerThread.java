package com.app.opal.threads;

import android.content.Context;

import com.app.opal.models.Address;
import com.app.opal.models.BasicCustomer;
import com.app.opal.models.CustomerProfileOperation;
import com.app.opal.models.Email;
import com.app.opal.models.PhoneNumber;
import com.app.opal.utils.AppPreferences;
import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

import java.util.List;

/**
 * Resends the customer, address, email and phone changes made offline. Each record goes through
 * CustomerProfileOperation, which sends it and clears the record's offline mark only when the
 * server accepted it, so a failed record is picked up again on the next reconnect.
 */
public class UpdateCustomerThread extends Thread {

    /**
     * Each list is optional. A list whose setter was never called stays null, and its flag is left
     * set.
     */
    private Context context;
    private CustomerProfileOperation customerProfileOperation;
    private List<BasicCustomer> offlineUpdatedCustomersList;
    private List<Address> offlineUpdatedAddressList;
    private List<Email> offlineUpdatedEmailsList;
    private List<PhoneNumber> offlineUpdatedPhonesList;
    /**
     * Set by the service before start and read from its other threads; cleared when run ends.
     */
    public volatile boolean isOfflineWorkRunning;

    public UpdateCustomerThread(Context context, CustomerProfileOperation customerProfileOperation) {
        this.context = context;
        this.customerProfileOperation = customerProfileOperation;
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

    @Override
    public void run() {
        super.run();
        AppPreferences appPreferences = AppPreferences.getAppPreferences(context);
        try {
            // As in UpdateCustomerInfoAsynchTask, each offline flag is removed once its list has
            // been sent, whether or not every record was accepted.
            if (offlineUpdatedCustomersList != null) {
                for (BasicCustomer customer : offlineUpdatedCustomersList) {
                    customerProfileOperation.getCustomerInfoApiCall(customer);
                }
                Logger.debug("Removed OFFLINE_CUSTOMER_CHANGED flag from shared preference");
                // The flag is removed after the loop. If a call throws, this flag and the later
                // lists' flags stay set, and the later lists are not sent. An empty list sends
                // nothing but still clears its flag.
                appPreferences.remove(Constants.OFFLINE_CUSTOMER_CHANGED);
            }
            if (offlineUpdatedAddressList != null) {
                // Same pattern as above: the address flag is cleared only after every address call
                // has returned.
                for (Address address : offlineUpdatedAddressList) {
                    customerProfileOperation.getAddressApiCall(address);
                }
                Logger.debug("Removed OFFLINE_ADDRESS_CHANGED flag from shared preference");
                appPreferences.remove(Constants.OFFLINE_ADDRESS_CHANGED);
            }
            if (offlineUpdatedEmailsList != null) {
                for (Email email : offlineUpdatedEmailsList) {
                    customerProfileOperation.getEmailApiCall(email);
                }
                Logger.debug("Removed OFFLINE_EMAIL_CHANGED flag from shared preference");
                appPreferences.remove(Constants.OFFLINE_EMAIL_CHANGED);
            }
            if (offlineUpdatedPhonesList != null) {
                for (PhoneNumber phone : offlineUpdatedPhonesList) {
                    customerProfileOperation.getPhoneNumberApiCall(phone);
                }
                Logger.debug("Removed OFFLINE_PHONE_CHANGED flag from shared preference");
                appPreferences.remove(Constants.OFFLINE_PHONE_CHANGED);
            }
        } finally {
            // Cleared even if a call throws, so the next reconnect can start a new thread.
            isOfflineWorkRunning = false;
        }
    }
}
