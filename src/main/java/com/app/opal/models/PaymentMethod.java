/*
 * Holds a method's int id, name and location id.
 */
package com.app.opal.models;

/**
 * Payment method of a location.
 */
public class PaymentMethod {

	/**
	 * Stored as an int, while InvoicePaymentModel keeps the method id as a string, so matching the
	 * two needs a conversion.
	 */
	private int id;
	private String name;
	private String locationId;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
}
