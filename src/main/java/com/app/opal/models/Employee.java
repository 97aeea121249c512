/*
 * Holds an employee's name, id, mobile session id, two string settings and a clock status flag,
 * filled by setters and read by getters with no logic of its own.
 */
package com.app.opal.models;

public class Employee {
    private String name;
    private String id;
    private String mobileSessionId;
    private String overridePricing;
    private String customerUpdate;
    private boolean currentClockStatus;


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored String as is, possibly null. Despite the is-prefix nothing here converts
     * it to a boolean, so callers compare the text themselves.
     */
    public String isCustomerUpdate() {
        return customerUpdate;
    }

    public void setCustomerUpdate(String customerUpdate) {
        this.customerUpdate = customerUpdate;
    }

    /**
     * Like isCustomerUpdate, this gives back the raw String with no parsing.
     */
    public String isOverridePricing() {
        return overridePricing;
    }

    public void setOverridePricing(String overridePricing) {
        this.overridePricing = overridePricing;
    }

    public String getMobileSessionId() {
        return mobileSessionId;
    }

    public void setMobileSessionId(String mobileSessionId) {
        this.mobileSessionId = mobileSessionId;
    }

    public boolean isCurrentClockStatus() {
        return currentClockStatus;
    }

    public void setCurrentClockStatus(boolean currentClockStatus) {
        this.currentClockStatus = currentClockStatus;
    }
}
