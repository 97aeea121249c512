package com.app.opal.dao;

/**
 * Outcome of a database migration step. A result of SUCCESS (1) means success; any other value
 * means failure.
 */
public class OperationResult {

	public static final int SUCCESS = 1;
	/**
	 * Callers test for SUCCESS; any other value, not only FAILURE, means failure.
	 */
	public static final int FAILURE = 0;

	private int result;
	private String message;

	/**
	 * result is not checked against the two constants.
	 */
	public OperationResult(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}
}
