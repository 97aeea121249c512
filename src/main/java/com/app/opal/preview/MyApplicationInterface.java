package com.app.opal.preview;

import android.os.Bundle;

import com.app.opal.SnapshotScreenActivity;

/**
 * Bridge from the Preview back to SnapshotScreenActivity: camera ready sets up the zoom and focus
 * bars, a taken picture goes to processCapturedImage.
 */
public class MyApplicationInterface implements Preview.ApplicationInterface {
	private SnapshotScreenActivity mainActivity;

	/**
	 * savedInstanceState is accepted for the caller; nothing is restored from it.
	 */
	public MyApplicationInterface(SnapshotScreenActivity mainActivity, Bundle savedInstanceState) {
		this.mainActivity = mainActivity;
	}

	@Override
	public void cameraSetup() {
		// Preview calls this each time it opens a camera, after it has tried to start the preview.
		mainActivity.cameraSetup();
	}

	@Override
	public void onPictureTaken(byte[] data) {
		// Called from the camera's picture callback, before Preview restarts its preview.
		mainActivity.processCapturedImage(data);
	}
}
