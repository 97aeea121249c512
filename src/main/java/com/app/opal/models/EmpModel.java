package com.app.opal.models;

/**
 * Employee time report: total hours and time transactions. Sent through Gson, so fields stay plain.
 */
public class EmpModel {

	/**
	 * Gson maps fields by name, so renaming a field changes its JSON key.
	 */
	private String id;
	private String fullName;
	private String totalHours;
	/**
	 * Gson leaves this null when the JSON has no such key.
	 */
	private TimeTransactions timeTransactions;
	
	public void setId(String id) {
		this.id = id;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getTotalHours() {
		return totalHours;
	}
	public void setTotalHours(String totalHours) {
		this.totalHours = totalHours;
	}
	public TimeTransactions getTimeTransactions() {
		return timeTransactions;
	}
	public void setTimeTransactions(TimeTransactions timeTransactions) {
		this.timeTransactions = timeTransactions;
	}
}
