/*
 * Plain holder with no logic; all three fields, the ids included, are strings and stay null until
 * set.
 */
package com.app.opal.models;

/**
 * Custom door measurement question of a location.
 */
public class CustomDoorMeasurementQuestion {

	private String id;
	private String locationId;
	private String questionText;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public String getQuestionText() {
		return questionText;
	}
	public void setQuestionText(String questionText) {
		this.questionText = questionText;
	}
}
