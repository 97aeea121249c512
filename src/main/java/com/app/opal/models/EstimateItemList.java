/*
 * Plain holder for one estimate row with no logic; nothing here derives extPrice or itemTotal from
 * quantity, unitPrice or tax, so each holds only what was set.
 */
package com.app.opal.models;

/**
 * One row of an estimate item list; quantity and unitPrice are numeric strings.
 */
public class EstimateItemList {

	private String name;
	private String quantity;
	private String unitPrice;
	private String tax;
	/**
	 * Has a setter but no getter, so its value cannot be read back through this class.
	 */
	private String extPrice;
	/**
	 * A double, unlike the String fields, and 0.0 until set.
	 */
	private double itemTotal;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getQuantity() {
		return quantity;
	}
	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}
	public String getUnitPrice() {
		return unitPrice;
	}
	public void setUnitPrice(String unitPrice) {
		this.unitPrice = unitPrice;
	}
	public String getTax() {
		return tax;
	}
	public void setTax(String tax) {
		this.tax = tax;
	}
	public void setExtPrice(String extPrice) {
		this.extPrice = extPrice;
	}
	public double getItemTotal() {
		return itemTotal;
	}
	public void setItemTotal(double itemTotal) {
		this.itemTotal = itemTotal;
	}
}
