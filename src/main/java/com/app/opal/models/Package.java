package com.app.opal.models;

import java.util.ArrayList;

/**
 * Package of item quantities at a location; the quantity list must be created before quantities are added one at a time.
 */
public class Package {

	private String id;
	private String name;
	private String locationId;
	private ArrayList<Quantity> quantitiesList;
	
	public void setId(String id) {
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
	
	public void createQuantityLists() {
		// Calling this again drops every quantity already added.
		quantitiesList = new ArrayList<Quantity>();
	}
	
	/**
	 * Adds one quantity; createQuantityLists must run first.
	 */
	public void setQuantitys(Quantity quantity) {
		// Throws NullPointerException unless createQuantityLists or the list overload has run
		// first.
		quantitiesList.add(quantity);
	}
	
	/**
	 * Replaces the whole list.
	 */
	public void setQuantitys(ArrayList<Quantity> quantitiesList) {
		// Keeps the caller's list object itself, so later changes the caller makes to it show
		// here.
		this.quantitiesList = quantitiesList;
	}
	
	public ArrayList<Quantity> getQuantitiesList() {
		return quantitiesList;
	}
}
