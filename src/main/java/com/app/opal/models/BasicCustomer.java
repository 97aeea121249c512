/*
 * Plain serializable holder with no logic of its own; each String field stays null, and the flag
 * false, until its setter runs.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Customer name and company, with a flag for whether it was changed offline.
 */
public class BasicCustomer implements Serializable {

	/**
	 * Fixed rather than computed, so adding a field does not by itself stop older serialized
	 * copies from being read.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String firstName;
	private String lastName;
	private String company;
	/**
	 * Defaults to false, so a customer built without the setter counts as unchanged offline.
	 */
	private boolean isOfflineChanged;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getCompany() {
		return company;
	}
	public void setCompany(String company) {
		this.company = company;
	}
	public boolean isOfflineChanged() {
		return isOfflineChanged;
	}
	public void setOfflineChanged(boolean isOfflineChanged) {
		this.isOfflineChanged = isOfflineChanged;
	}
}
