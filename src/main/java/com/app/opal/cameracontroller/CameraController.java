package com.app.opal.cameracontroller;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.app.opal.utils.Logger;

import java.io.IOException;
import java.util.List;

/**
 * One opened device camera, over the legacy android.hardware.Camera API. Constructing it opens
 * the camera; release() hands it back.
 */
public class CameraController {
	private Camera camera;
	private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

	/**
	 * Opens the camera with the given id. Camera.open throws a RuntimeException when the camera
	 * cannot be opened (no such camera, in use elsewhere, or no permission).
	 */
	public CameraController(int cameraId) {
		// If open throws, no controller exists, so no release is owed.
		camera = Camera.open(cameraId);
		try {
			Camera.getCameraInfo(cameraId, cameraInfo);
		} catch (RuntimeException e) {
			// The info then keeps its defaults: back-facing, orientation 0.
			Logger.debug("CameraController getCameraInfo failed: " + e.getMessage());
		}
	}

	/**
	 * After this, no other method may be called. The legacy Camera object throws once released.
	 */
	public void release() {
		camera.release();
	}

	public boolean isFrontFacing() {
		return cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
	}

	/**
	 * Degrees the camera image must be rotated clockwise to be upright in the device's natural
	 * orientation.
	 */
	public int getCameraOrientation() {
		return cameraInfo.orientation;
	}

	public void setPreviewDisplay(SurfaceHolder holder) {
		try {
			// This must succeed before startPreview for frames to show. A failure is only logged,
			// and the preview then stays blank.
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Logger.debug("CameraController setPreviewDisplay failed: " + e.getMessage());
		}
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopPreview() {
		camera.stopPreview();
	}

	/**
	 * This turns only the preview. The saved JPEG follows setPictureRotation instead.
	 */
	public void setDisplayOrientation(int degrees) {
		camera.setDisplayOrientation(degrees);
	}

	/**
	 * getMaxZoom and setZoom mean something only when this is true.
	 */
	public boolean supportsZoom() {
		return camera.getParameters().isZoomSupported();
	}

	public int getMaxZoom() {
		return camera.getParameters().getMaxZoom();
	}

	public int getZoom() {
		return camera.getParameters().getZoom();
	}

	/**
	 * Valid zoom values run from 0 to getMaxZoom().
	 */
	public void setZoom(int zoom) {
		// Each setter reads fresh parameters, changes one value and writes them back, so the
		// camera's other settings stay as they are.
		Camera.Parameters parameters = camera.getParameters();
		parameters.setZoom(zoom);
		camera.setParameters(parameters);
	}

	/**
	 * The legacy API has no manual focus distance, so this is always 0.
	 */
	public float getFocusDistance() {
		return 0.0f;
	}

	/**
	 * The current focus mode as "focus_mode_" + the camera's mode, e.g. "focus_mode_auto" or
	 * "focus_mode_continuous_picture"; null when the camera reports none.
	 */
	public String getFocusValue() {
		String focusMode = camera.getParameters().getFocusMode();
		if (focusMode == null) {
			return null;
		}
		// For example, the mode "continuous-picture" gives "focus_mode_continuous_picture".
		return "focus_mode_" + focusMode.replace('-', '_');
	}

	/**
	 * "flash_on" or "flash_off"; ignored when the camera does not offer that flash mode.
	 */
	public void setFlashValue(String flashValue) {
		String flashMode = null;
		if ("flash_on".equals(flashValue)) {
			flashMode = Camera.Parameters.FLASH_MODE_ON;
		} else if ("flash_off".equals(flashValue)) {
			flashMode = Camera.Parameters.FLASH_MODE_OFF;
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> supportedFlashModes = parameters.getSupportedFlashModes();
		// A camera without flash reports null modes. Unknown values and unsupported modes leave
		// the flash unchanged.
		if (flashMode != null && supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
			parameters.setFlashMode(flashMode);
			camera.setParameters(parameters);
		}
	}

	/**
	 * Clockwise rotation, relative to the sensor, that the JPEG of the next picture should get.
	 */
	public void setPictureRotation(int rotation) {
		Camera.Parameters parameters = camera.getParameters();
		// Valid values are 0, 90, 180 or 270.
		parameters.setRotation(rotation);
		camera.setParameters(parameters);
	}

	/**
	 * Takes a picture; the JPEG bytes go to the callback. The camera stops its preview to do so.
	 */
	public void takePicture(Camera.PictureCallback jpegCallback) {
		// Call startPreview again afterwards to resume the preview.
		camera.takePicture(null, null, jpegCallback);
	}
}
