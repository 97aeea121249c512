package com.app.opal.models;

/**
 * One customer history entry; type is "WorkOrder", "Invoice" or "Estimate", and scheduledDate holds the date shown as its title.
 */
public class CustomerHistoryWorkOrderModel {

	private String workOrderId;
	private String customerId;
	/**
	 * This stays the text as received; nothing here parses it as a date.
	 */
	private String scheduledDate;
	private String url;
	private String type;
	
	/**
	 * workOrderId has only a setter; nothing in this class reads it back.
	 */
	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getScheduledDate() {
		return scheduledDate;
	}
	public void setScheduledDate(String scheduledDate) {
		this.scheduledDate = scheduledDate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Expect "WorkOrder", "Invoice" or "Estimate".
	 */
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
