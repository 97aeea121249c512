/*
 * Holds one card payment as plain strings plus a double amount, with a getter and setter for each
 * field. No value is checked or converted on the way in or out, and every string starts as null.
 */
package com.app.opal.models;

public class PaymentCardModel {


	private String paymentId;
	/**
	 * These two fields share one declaration, but each has its own getter and setter below.
	 */
	private String dateTime, paymentRef;
	private String cardId;
	private String workOrderId;
	private String invoiceId;
	private String cardType;
	/**
	 * Stored as a double, so the amount is a binary floating-point value and reads 0.0 until it is
	 * set.
	 */
	private double cardAmount;
	
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}
	public String getPaymentId() {
		return paymentId;
	}
	public void setPaymentId(String paymentId) {
		this.paymentId = paymentId;
	}
	public String getCardId() {
		return cardId;
	}
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}
	public String getWorkOrderId() {
		return workOrderId;
	}
	public void setWorkOrderId(String workOrderId) {
		this.workOrderId = workOrderId;
	}
	public String getInvoiceId() {
		return invoiceId;
	}
	public void setInvoiceId(String invoiceId) {
		this.invoiceId = invoiceId;
	}
	public String getCardType() {
		return cardType;
	}
	public void setCardType(String cardType) {
		this.cardType = cardType;
	}
	public double getCardAmount() {
		return cardAmount;
	}
	public void setCardAmount(double cardAmount) {
		this.cardAmount = cardAmount;
	}
	public String getPaymentRef() {
		return paymentRef;
	}
	public void setPaymentRef(String paymentRef) {
		this.paymentRef = paymentRef;
	}
	
}
