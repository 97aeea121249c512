/*
 * A Serializable record of a work order's invoice state: invoice number and type, plus emailed and
 * signatures values. These are stored as Strings rather than booleans or counts, so their meaning
 * rests on the text the caller stores. Every field starts null and has plain accessors.
 */
package com.app.opal.models;

import java.io.Serializable;

public class WorkorderStatus implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private String workorderId;
	private String invoiceNo;
	private String emailed;
	private String signatures;
	private String invoiceType;
	
	public String getWorkorderId() {
		return workorderId;
	}
	public void setWorkorderId(String workorderId) {
		this.workorderId = workorderId;
	}
	public String getInvoiceNo() {
		return invoiceNo;
	}
	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}
	public String getEmailed() {
		return emailed;
	}
	public void setEmailed(String emailed) {
		this.emailed = emailed;
	}
	public String getSignatures() {
		return signatures;
	}
	public void setSignatures(String signatures) {
		this.signatures = signatures;
	}
	public String getInvoiceType() {
		return invoiceType;
	}
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	
}
