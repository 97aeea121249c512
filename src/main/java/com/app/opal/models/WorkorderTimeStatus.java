/*
 * Groups a work order's id and transaction id with its status and job start and end times, all as
 * strings.
 */
package com.app.opal.models;

/**
 * Status and job times of a work order.
 */
public class WorkorderTimeStatus {

	private String status;
	private String transactionId;
	private String id;
	/**
	 * Times stay unparsed strings, so their format, and whether start comes before end, are left
	 * to callers.
	 */
	private String jobStartTime;
	private String jobEndTime;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setJobStartTime(String jobStartTime) {
		this.jobStartTime = jobStartTime;
	}
	public void setJobEndTime(String jobEndTime) {
		this.jobEndTime = jobEndTime;
	}
}
