/*
 * Holds one mutable Toast reference, which stays null until a caller assigns one.
 */
package com.app.opal.cameracontroller;

import android.widget.Toast;

public class ToastBoxer {
	public Toast toast = null;
}
