/*
 * Reports an email change: the resulting Email on success, or a detail-free error.
 */
package com.app.opal.listeners;

import com.app.opal.models.Email;

public interface OnEmailChangeListener {

    void onEmailChangeSuccess(Email email);

    void onEmailChangeError();
}
