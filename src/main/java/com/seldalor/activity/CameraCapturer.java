/*
 * Launches the system camera so that it writes its photo to a new file in the upload directory,
 * and remembers that path for later lookup or compression. startCamera must run before
 * getCapturePath or getCompressedPath, because until then the path is null.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;

import java.io.File;

public class CameraCapturer {

	private Activity activity;
	private String capturePath;

	private final String TAG = this.getClass().getSimpleName();

	public CameraCapturer(Activity activity) {
		if(activity == null){
			throw new IllegalArgumentException("param activity can not be null");
		}
		this.activity = activity;
	}

	public void startCamera() {
		try {
			if (Environment.isExternalStorageAvailable()) {
				String storagePath = StoragePaths.uploadDir;
				File uploadDir = new File(storagePath);
				if(!uploadDir.exists()){
					uploadDir.mkdirs();
				}
				// The file is named after the current time in milliseconds, appended directly to
				// the directory string.
				capturePath = storagePath + System.currentTimeMillis();
				Intent intentFromCapture = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(capturePath)));
				// Request code 1 is how the activity's result handler recognises this capture.
				activity.startActivityForResult(intentFromCapture, 1);
			}
		} catch (Exception e) {
			DebugLog.e(TAG, "uploadFromCamear", e);
		}
	}

	public String getCapturePath() {
		return capturePath;
	}

	public String getCompressedPath() {
        String rt = ImageCompressor.compressImage(capturePath);
		if (TextUtils.isEmpty(rt)){
			rt = null;
		}else{
			rt = capturePath;
		}
		return rt;
	}

}
