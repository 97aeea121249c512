package com.app.opal.models;

import java.util.ArrayList;

/**
 * Category of inventory items; the item list must be created before items are added one at a time.
 */
public class ItemCategory {

	private String name;
	private String position;
	private String locationId;
	private ArrayList<Item> itemsList;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	
	public void createItemLists() {
		// Calling this again drops every item already added.
		itemsList = new ArrayList<Item>();
	}
	
	/**
	 * Adds one item; createItemLists must run first.
	 */
	public void setItems(Item item) {
		// Throws NullPointerException until createItemLists has run, because itemsList starts
		// null.
		itemsList.add(item);
	}
	
	public ArrayList<Item> getItemsList() {
		// Returns the live list, or null before createItemLists; changes made through it change
		// this category.
		return itemsList;
	}
}
