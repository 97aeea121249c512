/*
 * Groups the values for one schedule queue lookup: employee, mobile session, server address,
 * transaction id, last lookup time and queue API status. All are Strings with plain accessors and
 * no parsing, so times and statuses keep whatever text the caller stored.
 */
package com.app.opal.models;

public class ScheduleQueue {

	private String employeeId;
	/**
	 * Kept as text; any ordering or comparison of lookup times is left to the caller.
	 */
	private String lastLookUpTime;
	private String queueApiStatus;
	private String transactionId;
	private String serverUrl;
	private String mobileSessionId;
	
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getMobileSessionId() {
		return mobileSessionId;
	}
	public void setMobileSessionId(String mobileSessionId) {
		this.mobileSessionId = mobileSessionId;
	}
	public String getEmployeeId() {
		return employeeId;
	}
	public void setEmployeeId(String employeeId) {
		this.employeeId = employeeId;
	}
	public String getLastLookUpTime() {
		return lastLookUpTime;
	}
	public void setLastLookUpTime(String lastLookUpTime) {
		this.lastLookUpTime = lastLookUpTime;
	}
	public String getQueueApiStatus() {
		return queueApiStatus;
	}
	public void setQueueApiStatus(String queueApiStatus) {
		this.queueApiStatus = queueApiStatus;
	}
	public String getServerUrl() {
		return serverUrl;
	}
	public void setServerUrl(String serverUrl) {
		this.serverUrl = serverUrl;
	}
	
}
