package com.app.opal.apicaller;

import com.app.opal.models.UnpaidInvoices;

import java.io.InputStream;

/**
 * 
 * The Interface ApiCallAsyncTaskDelegate.
 */
public interface ApiCallAsyncTaskDelegate {

	/**
	 * Api call success.
	 * 
	 * @param inputStream
	 *            The result
	 */
	public void apiCallSuccess(InputStream inputStream);

	/**
	 * Overloads of one name: passing a bare null literal to apiCallSuccess does not compile
	 * because the call is ambiguous.
	 */
	public void apiCallSuccess(UnpaidInvoices mUnpaidInvoices);
	
	public void apiCallSuccess(Boolean retrunValue);
	/**
	 * Api call error.
	 * 
	 * @param errorMsg
	 *            The error message
	 */
	public void apiCallError(String errorMsg);


}
