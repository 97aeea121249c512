/*
 * Holds one payment's id, authorization number, method id, date and amount as callers set them,
 * with no validation or arithmetic of its own.
 */
package com.app.opal.models;

/**
 * Payment recorded on an invoice; paymentType is the payment method id.
 */
public class InvoicePaymentModel {

	private String id;
	private String authNumber;
	private String paymentType;
	/**
	 * The date stays an unparsed string, so ordering or comparing payments by date is up to
	 * callers.
	 */
	private String paymentDate;
	private double amount;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAuthNumber() {
		return authNumber;
	}
	public void setAuthNumber(String authNumber) {
		this.authNumber = authNumber;
	}
	public String getPaymentType() {
		return paymentType;
	}
	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}
	public String getPaymentDate() {
		return paymentDate;
	}
	public void setPaymentDate(String paymentDate) {
		this.paymentDate = paymentDate;
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
}
