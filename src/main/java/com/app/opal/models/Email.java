/*
 * Holds one email address record for a customer: its id, the address, a type string, the owning
 * customer id and a flag for offline changes. Serializable lets instances go through Java
 * serialization.
 */
package com.app.opal.models;

import java.io.Serializable;

public class Email implements Serializable {

    private String id;
    private String email_address;
    private String emailType;
    private String cutomerId;
    /**
     * Defaults to false. Only setOfflineChanged changes it; nothing in this class sets it on its
     * own.
     */
    private boolean isOfflineChanged;
    public void setEmailType(String emailType) {
		this.emailType = emailType;
	}
    public String getEmailType() {
		return emailType;
	}
    public void setCutomerId(String cutomerId) {
		this.cutomerId = cutomerId;
	}
    public String getCutomerId() {
		return cutomerId;
	}
    public String getId() {
        return id;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

    public boolean isOfflineChanged() {
        return isOfflineChanged;
    }

    public void setOfflineChanged(boolean offlineChanged) {
        isOfflineChanged = offlineChanged;
    }
}
