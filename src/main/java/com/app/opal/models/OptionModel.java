/*
 * Links an item id to one option item id, with a string option type.
 */
package com.app.opal.models;

/**
 * Available option of an item.
 */
public class OptionModel {

	private String itemId;
	private String optionItemId;
	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	private String optionType;
	
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getOptionItemId() {
		return optionItemId;
	}
	public void setOptionItemId(String optionItemId) {
		this.optionItemId = optionItemId;
	}
	public String getOptionType() {
		return optionType;
	}
	public void setOptionType(String optionType) {
		this.optionType = optionType;
	}
}
