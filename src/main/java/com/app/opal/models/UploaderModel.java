/*
 * Bundles an uploader id, a work order id, a JSON parameter string, an uploader type and a server
 * base address. Two instances are equal when their uploader ids are equal, so list lookups such as
 * contains or remove match on that id.
 */
package com.app.opal.models;

public class UploaderModel {

	private String uploaderId;
	private String workorderId;
	private String jsonParams;
	private String uploaderType;
	private String serverBaseUrl;
	
	public String getUploaderId() {
		return uploaderId;
	}

	public void setUploaderId(String uploaderId) {
		this.uploaderId = uploaderId;
	}

	public String getWorkorderId() {
		return workorderId;
	}

	public void setWorkorderId(String workorderId) {
		this.workorderId = workorderId;
	}

	public String getJsonParams() {
		return jsonParams;
	}

	public void setJsonParams(String jsonParams) {
		this.jsonParams = jsonParams;
	}

	public String getUploaderType() {
		return uploaderType;
	}

	public void setUploaderType(String uploaderType) {
		this.uploaderType = uploaderType;
	}
	
	public String getServerBaseUrl() {
		return serverBaseUrl;
	}

	public void setServerBaseUrl(String serverBaseUrl) {
		this.serverBaseUrl = serverBaseUrl;
	}

	/**
	 * Casts without a type check and calls equals on this object's id, so the argument must be an
	 * UploaderModel and this id must be set.
	 */
	@Override
	public boolean equals(Object o) {
		UploaderModel uploaderModel = (UploaderModel) o;
		if (getUploaderId().equals(uploaderModel.getUploaderId()) ) {
			return true;
		}
		else
			return false;
	}
}
