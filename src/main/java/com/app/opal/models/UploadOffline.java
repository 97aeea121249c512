/*
 * Holds one stored upload: an id, its request body as a JSON string, a status string and the
 * server base url it targets.
 */
package com.app.opal.models;

/**
 * Upload saved offline with its JSON data, status and server base url.
 */
public class UploadOffline {

	private String uploadId;
	/**
	 * Kept as raw text; nothing here parses or validates the JSON.
	 */
	private String jsonData;
	private String uploadStatus;
	private String baseServerUrl;
	
	public String getUploadId() {
		return uploadId;
	}
	public void setUploadId(String uploadId) {
		this.uploadId = uploadId;
	}
	public String getJsonData() {
		return jsonData;
	}
	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}
	public String getUploadStatus() {
		return uploadStatus;
	}
	public void setUploadStatus(String uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	public String getBaseServerUrl() {
		return baseServerUrl;
	}
	public void setBaseServerUrl(String baseServerUrl) {
		this.baseServerUrl = baseServerUrl;
	}
}
