package com.app.opal;

/**
 * Model class for the data of a row in the schedule list.
 */
public class ScheduleListRowItem {

	/**
	 * Every field, including time and status, is kept as plain text; nothing is parsed, formatted
	 * or checked here, so callers supply text ready for display.
	 */
	private String jobTime;
	private String jobType;
	private String workOrder;
	private String workOrderStatus;
	private String clientName;
	private String clientAddress1;
	private String clientAddress2;
	private String phoneType;
	private String phoneNumber;

	/**
	 * All nine arguments are Strings in the same order as the fields, so two swapped arguments
	 * still compile and simply show in the wrong place. Any of them may be null; this class stores
	 * them as given.
	 */
	public ScheduleListRowItem(String jobTime, String jobType, String workOrder,
			String workOrderStatus, String clientName,
			String clientAddress1, String clientAddress2, String phoneType, String phoneNumber) {

		this.jobTime = jobTime;
		this.jobType = jobType;
		this.workOrder = workOrder;
		this.workOrderStatus = workOrderStatus;
		this.clientName = clientName;
		this.clientAddress1 = clientAddress1;
		this.clientAddress2 = clientAddress2;
		this.phoneType = phoneType;
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @param jobTime
	 *            the jobTime to set
	 */
	public void setJobTime(String jobTime) {
		this.jobTime = jobTime;
	}

	/**
	 * @param jobType
	 *            the jobType to set
	 */
	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	/**
	 * @param workOrder
	 *            the workOrder to set
	 */
	public void setWorkOrder(String workOrder) {
		this.workOrder = workOrder;
	}

	/**
	 * @param workOrderStatus
	 *            the workOrderStatus to set
	 */
	public void setWorkOrderStatus(String workOrderStatus) {
		this.workOrderStatus = workOrderStatus;
	}

	/**
	 * @param clientName
	 *            the clientName to set
	 */
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	/**
	 * @param clientAddress1
	 *            the clientAddress1 to set
	 */
	public void setClientAddress1(String clientAddress1) {
		this.clientAddress1 = clientAddress1;
	}

	/**
	 * @param clientAddress2
	 *            the clientAddress2 to set
	 */
	public void setClientAddress2(String clientAddress2) {
		this.clientAddress2 = clientAddress2;
	}

	/**
	 * @param phoneType
	 *            the phoneType to set
	 */
	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}

	/**
	 * @param phoneNumber
	 *            the phoneNumber to set
	 */
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	/**
	 * @return the jobTime
	 */
	public String getJobTime() {
		return jobTime;
	}

	/**
	 * @return the jobType
	 */
	public String getJobType() {
		return jobType;
	}

	/**
	 * @return the workOrder
	 */
	public String getWorkOrder() {
		return workOrder;
	}

	/**
	 * @return the workOrderStatus
	 */
	public String getWorkOrderStatus() {
		return workOrderStatus;
	}

	/**
	 * @return the clientName
	 */
	public String getClientName() {
		return clientName;
	}

	/**
	 * @return the clientAddress1
	 */
	public String getClientAddress1() {
		return clientAddress1;
	}

	/**
	 * @return the clientAddress2
	 */
	public String getClientAddress2() {
		return clientAddress2;
	}

	/**
	 * @return the phoneType
	 */
	public String getPhoneType() {
		return phoneType;
	}

	/**
	 * @return the phoneNumber
	 */
	public String getPhoneNumber() {
		return phoneNumber;
	}

}
