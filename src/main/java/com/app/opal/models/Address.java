/*
 * Plain serializable holder for one address with no logic of its own; each String field stays
 * null, and the flag false, until its setter runs, and customerId is the only link back to a
 * customer.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Customer address; type holds the address-type code ("0"-"4"), not its name.
 */
public class Address implements Serializable {

	/**
	 * Fixed rather than computed, so adding a field does not by itself stop older serialized
	 * copies from being read back.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String customerId;
	private String streetAdd1;
	private String streetAdd2;
	private String city;
	private String state;
	private String zip;
	private String type;
	/**
	 * Defaults to false, so an address built without calling setOfflineChanged counts as not
	 * changed offline.
	 */
	private boolean isOfflineChanged;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getStreetAdd1() {
		return streetAdd1;
	}
	public void setStreetAdd1(String streetAdd1) {
		this.streetAdd1 = streetAdd1;
	}
	public String getStreetAdd2() {
		return streetAdd2;
	}
	public void setStreetAdd2(String streetAdd2) {
		this.streetAdd2 = streetAdd2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public boolean isOfflineChanged() {
		return isOfflineChanged;
	}
	public void setOfflineChanged(boolean isOfflineChanged) {
		this.isOfflineChanged = isOfflineChanged;
	}
}
