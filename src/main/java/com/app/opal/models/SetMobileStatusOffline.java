package com.app.opal.models;

/**
 * Mobile status of a work order, with a flag for whether it was set offline.
 */
public class SetMobileStatusOffline {

	/**
	 * All three fields start unset: both strings null, the flag false.
	 */
	private String workorderId;
	private String status;
	private boolean isOfflineChanged;
	
	public String getWorkorderId() {
		return workorderId;
	}
	public void setWorkorderId(String workorderId) {
		this.workorderId = workorderId;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setOfflineChanged(boolean isOfflineChanged) {
		this.isOfflineChanged = isOfflineChanged;
	}
}
