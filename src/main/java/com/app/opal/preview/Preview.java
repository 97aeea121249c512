package com.app.opal.preview;

import android.content.Context;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.SensorEvent;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.app.opal.cameracontroller.CameraController;
import com.app.opal.cameracontroller.CameraControllerManager;
import com.app.opal.cameracontroller.CameraControllerManager1;
import com.app.opal.cameracontroller.CameraSurface;
import com.app.opal.utils.Logger;

/**
 * Live camera preview shown inside a parent view. The camera is opened in onResume and released
 * in onPause; the preview runs while both the camera and the surface exist. Pictures are
 * delivered as JPEG bytes to the ApplicationInterface.
 */
public class Preview implements SurfaceHolder.Callback {

	/**
	 * What the preview reports back to the screen that shows it.
	 */
	public interface ApplicationInterface {
		/**
		 * The camera has been opened; zoom and focus can now be queried.
		 */
		void cameraSetup();

		/**
		 * A picture was taken; data holds the JPEG bytes.
		 */
		void onPictureTaken(byte[] data);
	}

	private ApplicationInterface applicationInterface;
	private CameraSurface cameraSurface;
	private CameraControllerManager cameraControllerManager = new CameraControllerManager1();
	private CameraController cameraController = null;
	private boolean hasSurface = false;
	private boolean isPreviewStarted = false;
	private boolean isTakingPhoto = false;
	// Device rotation from the accelerometer, clockwise from natural: 0, 90, 180 or 270.
	private int currentOrientation = 0;
	/**
	 * Kept here so the chosen flash mode is applied again after onPause and onResume.
	 */
	private String currentFlashValue = "flash_off";

	/**
	 * Adds the preview surface to parent. savedInstanceState is accepted for the callers; the
	 * preview restores nothing from it.
	 */
	public Preview(ApplicationInterface applicationInterface, Bundle savedInstanceState, ViewGroup parent) {
		this.applicationInterface = applicationInterface;
		cameraSurface = new PreviewSurfaceView(parent.getContext());
		parent.addView(cameraSurface.getView());
	}

	public CameraController getCameraController() {
		return cameraController;
	}

	public void onResume() {
		openCamera();
	}

	public void onPause() {
		closeCamera();
	}

	/**
	 * Opens the first back-facing camera (camera 0 when none is reported), then starts the
	 * preview if the surface is ready and tells the application interface.
	 */
	private void openCamera() {
		// Stays 0 when every camera is front-facing or none is reported.
		int cameraId = 0;
		for (int i = 0; i < cameraControllerManager.getNumberOfCameras(); i++) {
			if (!cameraControllerManager.isFrontFacing(i)) {
				cameraId = i;
				break;
			}
		}
		try {
			cameraController = new CameraController(cameraId);
		} catch (RuntimeException e) {
			Logger.debug("Preview failed to open camera " + cameraId + ": " + e.getMessage());
			// After a failed open every other method here does nothing, and cameraSetup is not
			// called.
			cameraController = null;
			return;
		}
		// Orientation and flash are set before the preview starts, so the first frames already use
		// them.
		setCameraDisplayOrientation();
		cameraController.setFlashValue(currentFlashValue);
		// Does nothing if the surface is not created yet; surfaceCreated starts the preview later.
		startCameraPreview();
		applicationInterface.cameraSetup();
	}

	private void closeCamera() {
		if (cameraController != null) {
			// stopPreview is called only while the preview runs.
			if (isPreviewStarted) {
				cameraController.stopPreview();
			}
			cameraController.release();
			cameraController = null;
		}
		// Cleared even without a camera, so a capture cut short by onPause does not block the next
		// press.
		isPreviewStarted = false;
		isTakingPhoto = false;
	}

	private void startCameraPreview() {
		// Needs a camera, a surface and no running preview, so calling it twice is harmless.
		if (cameraController != null && hasSurface && !isPreviewStarted) {
			cameraSurface.setPreviewDisplay(cameraController);
			cameraController.startPreview();
			isPreviewStarted = true;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		startCameraPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared first, so a later openCamera waits for surfaceCreated before starting the
		// preview.
		hasSurface = false;
		// The preview stops here, before the surface is gone, so the camera does not draw to a
		// destroyed surface.
		if (cameraController != null && isPreviewStarted) {
			cameraController.stopPreview();
		}
		isPreviewStarted = false;
	}

	/**
	 * Turns the preview to match the current display rotation (formula of
	 * Camera.setDisplayOrientation).
	 */
	public void setCameraDisplayOrientation() {
		if (cameraController == null) {
			return;
		}
		WindowManager windowManager = (WindowManager) cameraSurface.getView().getContext().getSystemService(Context.WINDOW_SERVICE);
		int degrees = 0;
		switch (windowManager.getDefaultDisplay().getRotation()) {
			case Surface.ROTATION_90:
				degrees = 90;
				break;
			case Surface.ROTATION_180:
				degrees = 180;
				break;
			case Surface.ROTATION_270:
				degrees = 270;
				break;
		}
		int result;
		if (cameraController.isFrontFacing()) {
			// Example: front camera at 270 with the display at 90 gives (270 + 90) % 360 = 0, then
			// (360 - 0) % 360 = 0.
			result = (cameraController.getCameraOrientation() + degrees) % 360;
			result = (360 - result) % 360; // compensate the mirror
		} else {
			// Example: back camera at 90 gives 90 with the display at 0, and 0 with the display at
			// 90.
			result = (cameraController.getCameraOrientation() - degrees + 360) % 360;
		}
		cameraController.setDisplayOrientation(result);
	}

	/**
	 * Tracks how the device is held, from the gravity on its x and y axes, so pictures can be
	 * rotated upright. Lying flat keeps the last value.
	 */
	public void onAccelerometerSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		// Less than 1 m/s² of gravity in the x-y plane means the device lies nearly flat.
		if (x * x + y * y < 1.0f) {
			return;
		}
		// Example: x = 9.8, y = 0 gives 270; x = 0, y = 9.8 gives 0; x = 0, y = -9.8 gives 180.
		if (Math.abs(x) > Math.abs(y)) {
			currentOrientation = x > 0 ? 270 : 90;
		} else {
			currentOrientation = y > 0 ? 0 : 180;
		}
	}

	public boolean supportsZoom() {
		return cameraController != null && cameraController.supportsZoom();
	}

	public int getMaxZoom() {
		return cameraController == null ? 0 : cameraController.getMaxZoom();
	}

	public void zoomTo(int zoom) {
		if (cameraController != null && cameraController.supportsZoom()) {
			cameraController.setZoom(zoom);
		}
	}

	/**
	 * The legacy camera API has no manual focus distance, so the range is 0.
	 */
	public float getMinimumFocusDistance() {
		return 0.0f;
	}

	/**
	 * No effect: the legacy camera API has no manual focus distance.
	 */
	public void setFocusDistance(float focusDistance) {
	}

	public String getCurrentFocusValue() {
		// Null when no camera is open.
		return cameraController == null ? null : cameraController.getFocusValue();
	}

	/**
	 * "flash_on" or "flash_off". Kept and applied again whenever the camera is reopened.
	 */
	public void setFlash(String flashValue) {
		currentFlashValue = flashValue;
		if (cameraController != null) {
			cameraController.setFlashValue(flashValue);
		}
	}

	/**
	 * Takes one picture while the preview runs; presses during a capture are ignored. The JPEG
	 * goes to ApplicationInterface.onPictureTaken, then the preview is restarted.
	 */
	public void takePicturePressed() {
		if (cameraController == null || !isPreviewStarted || isTakingPhoto) {
			return;
		}
		// Set before takePicture, so a second press during the capture returns early.
		isTakingPhoto = true;
		// Rotation for the JPEG (formula of Camera.Parameters.setRotation).
		int rotation;
		if (cameraController.isFrontFacing()) {
			// Example: front camera at 270 held at 90 gives (270 - 90 + 360) % 360 = 180.
			rotation = (cameraController.getCameraOrientation() - currentOrientation + 360) % 360;
		} else {
			// Example: back camera at 90 held at 90 gives (90 + 90) % 360 = 180.
			rotation = (cameraController.getCameraOrientation() + currentOrientation) % 360;
		}
		cameraController.setPictureRotation(rotation);
		cameraController.takePicture(new Camera.PictureCallback() {
			@Override
			public void onPictureTaken(byte[] data, Camera camera) {
				// Both flags are cleared before the handover, so startCameraPreview can restart
				// the preview afterwards.
				isTakingPhoto = false;
				// The camera stopped its preview to take the picture.
				isPreviewStarted = false;
				applicationInterface.onPictureTaken(data);
				// Does nothing if onPause closed the camera or the surface was lost during the
				// capture.
				startCameraPreview();
			}
		});
	}

	/**
	 * The SurfaceView the camera draws its preview on.
	 */
	private class PreviewSurfaceView extends SurfaceView implements CameraSurface {

		PreviewSurfaceView(Context context) {
			super(context);
			// Registers the outer Preview, so surface events drive hasSurface and preview start
			// and stop.
			getHolder().addCallback(Preview.this);
		}

		@Override
		public View getView() {
			return this;
		}

		@Override
		public void setPreviewDisplay(CameraController camera_controller) {
			camera_controller.setPreviewDisplay(getHolder());
		}

		@Override
		public void setVideoRecorder(MediaRecorder video_recorder) {
			video_recorder.setPreviewDisplay(getHolder().getSurface());
		}

		@Override
		public void setTransform(Matrix matrix) {
			// A SurfaceView cannot be transformed; the camera's display orientation turns the
			// preview instead.
		}
	}
}
