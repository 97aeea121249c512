/*
 * Keeps one phone number split into area code, exchange, last four digits and extension, tied to a
 * customer id, labelled by type, and flagged when edited offline. It is Serializable, and equality
 * and hashing come only from the id, so two numbers with the same id but different digits count as
 * one entry in sets and maps.
 */
package com.app.opal.models;

import java.io.Serializable;

public class PhoneNumber implements Serializable{
	
	/**
	 * This is the only field used by equals and hashCode, so changing it while the object sits in
	 * a HashSet or HashMap leaves the object filed under its old hash.
	 */
	private String id;
	private String customerId;
	private String areaCode;
	private String excahnge;
	private String last4;
	private String extNumber;
	private String phoneType;
	/**
	 * Starts false, is changed only by setOfflineChanged, and plays no part in equality.
	 */
	private boolean isOfflineChanged;
	
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	
	public String getCustomerId() {
		return customerId;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public void setLast4(String last4) {
		this.last4 = last4;
	}

	public void setExtNumber(String extNumber) {
		this.extNumber = extNumber;
	}

	public void setExcahnge(String excahnge) {
		this.excahnge = excahnge;
	}

	public void setPhoneType(String phoneType) {
		this.phoneType = phoneType;
	}
	
	public String getId() {
		return id;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public String getExcahnge() {
		return excahnge;
	}

	public String getLast4() {
		return last4;
	}

	public String getExtNumber() {
		return extNumber;
	}

	public String getPhoneType() {
		return phoneType;
	}
	
	public boolean isOfflineChanged() {
		return isOfflineChanged;
	}
	public void setOfflineChanged(boolean isOfflineChanged) {
		this.isOfflineChanged = isOfflineChanged;
	}
	
	/**
	 * Equality rests on id alone; null, another type, or a number whose id is unset equals only
	 * itself. hashCode follows the id to match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof PhoneNumber)) {
			return false;
		}
		PhoneNumber infoNUmber = (PhoneNumber)o;
		if (id != null && id.equals(infoNUmber.getId())) {
			return true;
		}else
		return false;
	}

	@Override
	public int hashCode() {
		return id != null ? id.hashCode() : 0;
	}
}
