/*
 * Carries what is needed to save one design image for a work order: the image name and local file
 * path, an addressable type, a gbbType, a door name and a transaction id. Every field is a String
 * with a plain getter and setter, and nothing is validated.
 */
package com.app.opal.models;

public class SaveDesignModel {

	/**
	 * The upper-case, underscored fields are assigned in their setters without "this", since the
	 * parameter names differ from them in case.
	 */
	private String WorkOrder_ID;
	private String Addressable_Type;
	private String Image_Name;
	private String Image_Local_Path;
	private String gbbType;
	private String doorName;
	private String transactionId;
	
	public String getTransactionId() {
		return transactionId;
	}
	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
	public String getWorkOrder_ID() {
		return WorkOrder_ID;
	}
	public void setWorkOrder_ID(String workOrder_ID) {
		WorkOrder_ID = workOrder_ID;
	}
	public String getAddressable_Type() {
		return Addressable_Type;
	}
	public void setAddressable_Type(String addressable_Type) {
		Addressable_Type = addressable_Type;
	}
	public String getImage_Name() {
		return Image_Name;
	}
	public void setImage_Name(String image_Name) {
		Image_Name = image_Name;
	}
	public String getImage_Local_Path() {
		return Image_Local_Path;
	}
	public void setImage_Local_Path(String image_Local_Path) {
		Image_Local_Path = image_Local_Path;
	}
	
	public String getGbbType() {
		return gbbType;
	}
	public void setGbbType(String gbbType) {
		this.gbbType = gbbType;
	}
	public String getDoorName() {
		return doorName;
	}
	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}
}
