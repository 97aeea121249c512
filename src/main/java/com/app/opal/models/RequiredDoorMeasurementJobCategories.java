/*
 * Pairs a location id with one job category id; since there is a single category field, a location
 * with several such categories needs one instance per category.
 */
package com.app.opal.models;

/**
 * Job category of a location that requires door measurement.
 */
public class RequiredDoorMeasurementJobCategories {

	private String locationId;
	private String jobCategoryId;
	
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public String getJobCategoryId() {
		return jobCategoryId;
	}
	public void setJobCategoryId(String jobCategoryId) {
		this.jobCategoryId = jobCategoryId;
	}
}
