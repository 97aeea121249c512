/*
 * Groups the ids that identify one queued work order, plus an int estimate type, with no logic
 * beyond getters and setters.
 */
package com.app.opal.models;

/**
 * Queued work order with its transaction, customer and estimate type (0 when not set).
 */
public class Pair {

	private String workorderId;
	/**
	 * The three ids are strings and stay null until set; nothing here checks that they belong
	 * together.
	 */
	private String transactionId;
	private String customerId;
	private int estimateType;
	
	public String getWorkorderId() {
		return workorderId;
	}
	public void setWorkorderId(String workorderId) {
		this.workorderId = workorderId;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public int getEstimateType() {
		return estimateType;
	}
	public void setEstimateType(int estimateType) {
		this.estimateType = estimateType;
	}
}
