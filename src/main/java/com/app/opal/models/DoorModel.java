package com.app.opal.models;

/**
 * Door or door option shown in the designer spinners; optionType is the option type code.
 */
public class DoorModel {

	private String id;
	private String doorName;
	/**
	 * This holds the type code, not a display name.
	 */
	private String optionType;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getDoorName() {
		return doorName;
	}
	public void setDoorName(String doorName) {
		this.doorName = doorName;
	}
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
}
