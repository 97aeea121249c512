package com.app.opal.models;

/**
 * Check-in response: status and the id it returns.
 */
public class CheckInModel {

	private String status;
	private String id;
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * id has only a setter; nothing in this class reads it back.
	 */
	public void setId(String id) {
		this.id = id;
	}
}
