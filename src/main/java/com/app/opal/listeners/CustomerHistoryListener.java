/*
 * Receives a customer history load's outcome: the built model, or an error message.
 */
package com.app.opal.listeners;

import com.app.opal.models.CustomerHistoryModel;

public interface CustomerHistoryListener {

    void onCustomerHistorySuccess(CustomerHistoryModel customerHistoryModel);

    void onCustomerHistoryError(String message);

}
