/*
 * All three fields are plain strings filled by callers; nothing here parses the status or checks
 * the url.
 */
package com.app.opal.models;

/**
 * Save estimate response: status, id and url.
 */
public class SaveEstimateModel {

	private String id;
	private String status;
	private String url;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
