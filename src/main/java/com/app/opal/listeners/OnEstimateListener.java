/*
 * Single success callback carrying an estimate's id as a string.
 */
package com.app.opal.listeners;

public interface OnEstimateListener {
    void onSuccess(String estimateId);
}
