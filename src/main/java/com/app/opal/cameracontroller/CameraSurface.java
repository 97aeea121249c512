package com.app.opal.cameracontroller;

import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.view.View;

/** An interface for the surfaces used to present the camera preview.
 */
public interface CameraSurface {
	/**
	 * This is used to retrieve a View that can be added to the layout.
	 * @return the view.
	 */
	public View getView();

	/**
	 * Attaches this surface as the preview target of the given controller.
	 */
	public void setPreviewDisplay(CameraController camera_controller);
	public void setVideoRecorder(MediaRecorder video_recorder);
	/**
	 * Applies a transform matrix to the preview as drawn on this surface.
	 */
	public void setTransform(Matrix matrix);
}
