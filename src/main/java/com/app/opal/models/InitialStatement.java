/*
 * Carries one statement text with the string ids of its job category, form requirement and
 * location, plus a boolean status and a signature name; each field is set independently, and none
 * is checked or required.
 */
package com.app.opal.models;

/**
 * Initial statement shown on the work order agreement.
 */
public class InitialStatement {

	private String id;
	private String statement;
	private String jobCategoryId;
	private String formRequirementId;
	private String locationId;
	/**
	 * Defaults to false until setStatus runs; the getter is named getStatus rather than isStatus.
	 */
	private boolean status;
	private String signatureName;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatement() {
		return statement;
	}
	public void setStatement(String statement) {
		this.statement = statement;
	}
	public String getJobCategoryId() {
		return jobCategoryId;
	}
	public void setJobCategoryId(String jobCategoryId) {
		this.jobCategoryId = jobCategoryId;
	}
	public String getFormRequirementId() {
		return formRequirementId;
	}
	public void setFormRequirementId(String formRequirementId) {
		this.formRequirementId = formRequirementId;
	}
	public String getLocationId() {
		return locationId;
	}
	public void setLocationId(String locationId) {
		this.locationId = locationId;
	}
	public boolean getStatus() {
		return status;
	}
	public void setStatus(boolean status) {
		this.status = status;
	}
	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
	}
}
