package com.app.opal.utils.validator;

import android.app.Activity;
import android.util.Patterns;

import com.app.opal.utils.Constants;
import com.app.opal.utils.Logger;

public class EmailValidationRule extends AbstractValidationRule {

	public EmailValidationRule(Activity context) {
		super(context);
	}

	@Override
	public String validate(String fieldId, String fieldName) {
		Logger.debug("in validate method of EmailValidationRule");
		String isNotNullValidation = validateNotNull(fieldId, fieldName);

		// Any result other than SUCCESS is the null error, so it is passed back unchanged.
		if (!SUCCESS.equals(isNotNullValidation)) {
			return isNotNullValidation;
		}

		if (!isValidEmail(fieldId)) {
			// when field is not an email address
			errorMessage = Constants.INVILD_EMAIL_MESSAGE;
			Logger.debug("errorMessage" + errorMessage);
			return errorMessage;
		}

		return SUCCESS;
	}

	/**
	 * Returns a Boolean object, never null, since callers compare it with equals(false). The text
	 * is checked as given, without trimming; null or empty text is not valid.
	 */
	public Boolean isValidEmail(String email) {
		if (email == null || email.length() == 0) {
			return Boolean.FALSE;
		}
		// matches() must match the whole text, so leading or trailing spaces fail. For example,
		// "john.doe@" fails because it has no domain.
		return Boolean.valueOf(Patterns.EMAIL_ADDRESS.matcher(email).matches());
	}
}
