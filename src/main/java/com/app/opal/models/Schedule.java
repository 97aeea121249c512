/*
 * Holds one scheduled visit: its dates, status text, arrival, departure and job start and end
 * timestamps as strings, plus its WorkOrder and WorkorderStatus. Identity rests only on id,
 * because equals and hashCode ignore every other field, so schedules sharing an id collapse to one
 * entry in hash-based collections.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Scheduled visit of a work order, with its job timestamps and invoice status.
 */
public class Schedule implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String startDate;
	private String endDate;
	private String currentStatus;
	private String startjobTimestamp;
	private String endjobTimestamp;
	private String arrivalTimestamp;
	private String departTimestamp;
	private String transactionId;
	private String current;
	/**
	 * Java serialization of a Schedule also writes this object and the status when they are set,
	 * so their classes must be Serializable or writeObject throws NotSerializableException.
	 */
	private WorkOrder workOrder;
	private WorkorderStatus status;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getEndDate() {
		return endDate;
	}
	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}
	public String getCurrentStatus() {
		return currentStatus;
	}
	public void setCurrentStatus(String currentStatus) {
		this.currentStatus = currentStatus;
	}
	public String getStartjobTimestamp() {
		return startjobTimestamp;
	}
	public void setStartjobTimestamp(String startjobTimestamp) {
		this.startjobTimestamp = startjobTimestamp;
	}
	public String getEndjobTimestamp() {
		return endjobTimestamp;
	}
	public void setEndjobTimestamp(String endjobTimestamp) {
		this.endjobTimestamp = endjobTimestamp;
	}
	public String getArrivalTimestamp() {
		return arrivalTimestamp;
	}
	public void setArrivalTimestamp(String arrivalTimestamp) {
		this.arrivalTimestamp = arrivalTimestamp;
	}
	public String getDepartTimestamp() {
		return departTimestamp;
	}
	public void setDepartTimestamp(String departTimestamp) {
		this.departTimestamp = departTimestamp;
	}
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getCurrent() {
		return current;
	}
	public WorkOrder getWorkOrder() {
		return workOrder;
	}
	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}
	public WorkorderStatus getStatus() {
		return status;
	}
	public void setStatus(WorkorderStatus status) {
		this.status = status;
	}
	
	/**
	 * Same id means the same schedule; the DAO relies on this to merge repeated joined rows.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		// Uses instanceof, so an instance of a Schedule subclass with the same id also compares
		// equal.
		if (!(o instanceof Schedule))
			return false;
		Schedule other = (Schedule) o;
		// Two schedules with null ids are equal to each other, and two with id "S1" are equal even
		// when their dates differ, so a HashSet keeps only the first one added.
		return id == null ? other.getId() == null : id.equals(other.getId());
	}
	
	@Override
	public int hashCode() {
		// Hashes only the id, to stay consistent with equals so that equal schedules share a
		// bucket; every null-id schedule hashes to 0.
		return id == null ? 0 : id.hashCode();
	}
}
