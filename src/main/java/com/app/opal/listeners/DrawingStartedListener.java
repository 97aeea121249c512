/*
 * Single no-argument callback, invoked when drawing begins.
 */
package com.app.opal.listeners;

public interface DrawingStartedListener {
    void onDrawingStarted();
}
