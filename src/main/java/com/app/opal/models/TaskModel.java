/*
 * Holds one customer task: description, start and end date-times, last work order id, location,
 * api status text, an active flag and the Customer object. equals and hashCode look only at id, so
 * tasks sharing an id collapse to one entry in hash-based collections.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Task of a customer, with its dates, location and api status.
 */
public class TaskModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String description;
	private String startDateTime;
	private String endDateTime;
	private String lastWorkorderId;
	private String locationId;
	private String apiStatus;
	private boolean isActive;
	/**
	 * Serializing a task also writes this Customer when it is set, so Customer must be
	 * Serializable or writeObject throws NotSerializableException.
	 */
	private Customer customer;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getStartDateTime() {
		return startDateTime;
	}
	public void setStartDateTime(String startDateTime) {
		this.startDateTime = startDateTime;
	}
	public String getEndDateTime() {
		return endDateTime;
	}
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	public String getLastWorkorderId() {
		return lastWorkorderId;
	}
	public void setLastWorkorderId(String lastWorkorderId) {
		this.lastWorkorderId = lastWorkorderId;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public String getApiStatus() {
		return apiStatus;
	}
	public void setApiStatus(String apiStatus) {
		this.apiStatus = apiStatus;
	}
	public boolean isActive() {
		return isActive;
	}
	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	/**
	 * Same id means the same task; the DAO relies on this to merge repeated joined rows.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof TaskModel))
			return false;
		TaskModel other = (TaskModel) o;
		// Null ids are equal to each other, and tasks with id "T9" are equal even if their
		// descriptions differ, so adding both to a HashSet keeps only the first.
		return id == null ? other.getId() == null : id.equals(other.getId());
	}
	
	@Override
	public int hashCode() {
		// Hashes the id alone to match equals; every null-id task hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
