/*
 * Records a status id for a work order and whether the change was made offline. The flag starts
 * false and uses getIsOffline and setIsOffline rather than the is-prefixed form.
 */
package com.app.opal.models;

public class WorkorderUpdateOffline {

	private String workorderId;
	private String statuId;
	private boolean isOffline;
	
	public String getWorkorderId() {
		return workorderId;
	}
	public void setWorkorderId(String workorderId) {
		this.workorderId = workorderId;
	}
	public String getStatuId() {
		return statuId;
	}
	public void setStatuId(String statuId) {
		this.statuId = statuId;
	}
	public boolean getIsOffline() {
		return isOffline;
	}
	public void setIsOffline(boolean isOffline) {
		this.isOffline = isOffline;
	}
}
