package com.app.opal.models;

/**
 * Sales tax group of a location; rate is kept as a string.
 */
public class SalesTaxGroup {

	private String id;
	private String name;
	/**
	 * A String, so parse it before arithmetic; Double.parseDouble throws on null or non-numeric
	 * text.
	 */
	private String rate;
	private String locationId;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRate() {
		return rate;
	}
	public void setRate(String rate) {
		this.rate = rate;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
}
