/*
 * Checks that a value is filled in. It fails on null, on text that parses to whole or decimal
 * zero, and on empty text; otherwise it returns SUCCESS. Every failure stores and returns the same
 * "<fieldName> is required." message.
 */
package com.app.opal.utils.validator;

import android.app.Activity;

import com.app.opal.utils.Logger;

public class RequiredValidationRule extends AbstractValidationRule {
	private Activity context;

	public RequiredValidationRule(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public String validate(String fieldId, String fieldName) {
		Logger.debug("in validate method of RequiredValidationRule");
		Logger.debug("fieldId" + fieldId);
		String isNotNullValidation = validateNotNull(fieldId, fieldName);

		if (!SUCCESS.equals(isNotNullValidation)) {
			return isNotNullValidation;
		}

		// Text that isn't a whole number, such as "0.0", only logs here and falls through to the
		// decimal check below.
		try {
			long n = Long.parseLong(fieldId.toString());
			if (n == 0) {
				// when field value set to zero
				errorMessage = fieldName + " is required.";
				Logger.debug("errorMessage" + errorMessage);
				return errorMessage;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.info("getWholeLongParameter parsing failed: "
					+ ex.getMessage());
		}

		// Both "0.0" and "-0" give a value equal to 0.0, so they fail as required.
		try {
			double d = Double.parseDouble(fieldId.toString());
			if (d == 0.0) {
				// when field value set to zero
				errorMessage = fieldName + " is required.";
				Logger.debug("errorMessage" + errorMessage);
				return errorMessage;
			}
		} catch (Exception ex) {
			Logger.info("getWholeDoubleParameter parsing failed: "
					+ ex.getMessage());
		}

		// Only reached when the value is not numeric zero; an empty string fails both parses and
		// is rejected here.
		if ("".equals(String.valueOf(fieldId))) {
			// when field value set to blank
			errorMessage = fieldName + " is required.";
			Logger.debug("errorMessage" + errorMessage);
			return errorMessage;
		}

		return SUCCESS;
	}
}
