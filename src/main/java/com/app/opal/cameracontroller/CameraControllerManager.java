package com.app.opal.cameracontroller;

/**
 * Tells how many cameras the device has and which way each one faces.
 */
public abstract class CameraControllerManager {
	/**
	 * Camera ids passed to isFrontFacing and CameraController are expected to be below this count.
	 */
	public abstract int getNumberOfCameras();

	public abstract boolean isFrontFacing(int cameraId);
}
