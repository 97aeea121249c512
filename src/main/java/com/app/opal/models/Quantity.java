/*
 * Holds one package line: item id, numeric package id, count, rate and description.
 */
package com.app.opal.models;

/**
 * Item quantity in a package, with its rate and description.
 */
public class Quantity {

	private String itemID;
	/**
	 * A long here, while Package keeps its id as a String, so linking the two needs a conversion.
	 */
	private long packageID;
	private int count;
	/**
	 * No total is kept; callers derive a line amount, for example count 3 at rate 12.5 gives 37.5.
	 */
	private double rate;
	private String desc;
	
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public long getPackageID() {
		return packageID;
	}
	public void setPackageID(long packageID) {
		this.packageID = packageID;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public double getRate() {
		return rate;
	}
	public void setRate(double rate) {
		this.rate = rate;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
}
