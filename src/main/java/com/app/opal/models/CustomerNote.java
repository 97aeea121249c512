/*
 * Plain serializable holder with no logic; createdAt is kept as the string it was given and is
 * never parsed, so its format is whatever the caller stored.
 */
package com.app.opal.models;

import java.io.Serializable;

/**
 * Note attached to a customer.
 */
public class CustomerNote implements Serializable {

	/**
	 * Fixed rather than computed, so adding a field does not by itself break reading older
	 * serialized copies.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String customerId;
	private String note;
	private String createdAt;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	public String getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(String createdAt) {
		this.createdAt = createdAt;
	}
}
