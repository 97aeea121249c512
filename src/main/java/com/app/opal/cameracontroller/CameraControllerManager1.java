/*
 * Reports the number of cameras and which way each one faces, using the legacy
 * android.hardware.Camera API.
 */
package com.app.opal.cameracontroller;

import android.hardware.Camera;

public class CameraControllerManager1 extends CameraControllerManager {
	private static final String TAG = "CameraControllerManager1";

	@Override
	public int getNumberOfCameras() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public boolean isFrontFacing(int cameraId) {
		// Any runtime failure while querying, such as an invalid camera ID, is logged and treated
		// as not front-facing.
		try {
			android.hardware.Camera.CameraInfo camera_info = new android.hardware.Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, camera_info);
			return camera_info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return false;
		}
	}
}
