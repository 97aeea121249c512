package com.app.opal.apicaller;

/**
 * One HTTP request header as a key and value; APICall adds each one to the request.
 */
public class HeaderData {

	/**
	 * Both fields start null, and nothing here checks that they are set.
	 */
	private String headerKey;
	private String headerValue;

	public String getHeaderKey() {
		return headerKey;
	}

	public void setHeaderKey(String headerKey) {
		this.headerKey = headerKey;
	}

	public String getHeaderValue() {
		return headerValue;
	}

	public void setHeaderValue(String headerValue) {
		this.headerValue = headerValue;
	}
}
