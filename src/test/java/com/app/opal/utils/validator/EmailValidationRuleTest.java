/*
 * Checks EmailValidationRule with a Robolectric-built Activity as its context. validate gives
 * AbstractValidationRule.SUCCESS for a complete address and Constants.INVILD_EMAIL_MESSAGE for one
 * that stops after the '@'. isValidEmail gives FALSE both for text without an '@' and for an empty
 * string.
 */
package com.app.opal.utils.validator;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.app.opal.utils.Constants;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailValidationRuleTest {

    @Test
    public void acceptsAnAddressAndRefusesOthersWithTheMessage() {
        EmailValidationRule rule = new EmailValidationRule(Robolectric.buildActivity(Activity.class).get());
        assertEquals(AbstractValidationRule.SUCCESS, rule.validate("jane.doe@example.com", "Email"));
        assertEquals(Constants.INVILD_EMAIL_MESSAGE, rule.validate("jane.doe@", "Email"));
        assertEquals(Boolean.FALSE, rule.isValidEmail("no at sign"));
        assertEquals(Boolean.FALSE, rule.isValidEmail(""));
    }
}
