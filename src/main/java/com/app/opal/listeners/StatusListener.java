/*
 * Generic outcome callback that carries a message for both success and error.
 */
package com.app.opal.listeners;

public interface StatusListener {
    void onSuccess(String message);

    void onError(String message);
}
