/*
 * Base for field validation rules. Subclasses implement validate, which returns either the shared
 * SUCCESS string or an error message. validateNotNull supplies the null check and keeps its
 * message in errorMessage.
 */
package com.app.opal.utils.validator;

import android.app.Activity;

import com.app.opal.utils.Logger;

public abstract class AbstractValidationRule {

	/**
	 * Callers compare results against this exact string, so any other returned text counts as an
	 * error message.
	 */
	protected static final String SUCCESS = "Success";
	protected String errorMessage = "";
	private Activity context;

	public AbstractValidationRule(Activity context) {
		this.context = context;
	}

	public abstract String validate(String fieldId, String fieldName);

	public String validateNotNull(String fieldId, String fieldName) {
		Logger.debug("fieldId : " + fieldId);
		if (fieldId == null) {
			// when field is null
			errorMessage = fieldName + " is required.";
			Logger.debug("errorMessage" + errorMessage);
			return errorMessage;
		} else {
			return SUCCESS;
		}
	}

}
