package com.app.opal.dao;

/**
 * Unchecked, so it can be thrown from DbHelper's static initializer and from methods without a
 * throws clause when database.properties is unusable.
 */
public class ConfigurationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; no cause is attached.
	 */
	public ConfigurationException(String message) {
		super(message);
	}
}
