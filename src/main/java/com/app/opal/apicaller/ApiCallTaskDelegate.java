package com.app.opal.apicaller;

/**
 * The Interface ApiCallTaskDelegate.
 */
public interface ApiCallTaskDelegate {

	/**
	 * Api call success.
	 * 
	 * @param result
	 *            The result
	 */
	public void apiCallSuccess(String result);

	/**
	 * Api call error.
	 * 
	 * @param errorMsg
	 *            The error message
	 */
	public void apiCallError(String errorMsg);


}
