package com.app.opal.models;

/**
 * Good/better/best choice of a door option: label is the option text, value is "GOOD", "BETTER" or "BEST".
 */
public class Child {

	private String label;
	private String value;
	
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	/**
	 * Compare value, not label, to tell the choice apart.
	 */
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
}
