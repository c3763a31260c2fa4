/*
 * Forwards one camera preview frame to a waiting Handler. setPreviewCallbackHandler arms it with a
 * handler and a message code. The next onPreviewFrame posts a message carrying the preview width
 * and height as arg1 and arg2 and the raw frame bytes as obj, then drops the handler. Frames
 * arriving later are only logged until a handler is set again.
 */
package com.seldalor.activity;

import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

final class CameraPreviewCallback implements Camera.PreviewCallback {
    private static final String tag = CameraPreviewCallback.class.getSimpleName();
    private final boolean oneShotPreview;
    private final CameraConfigManager configManager;
    private Handler handler;
    private int message;

    CameraPreviewCallback(CameraConfigManager configManager, boolean useOneShotPreviewCallback) {
        this.configManager = configManager;
        this.oneShotPreview = useOneShotPreviewCallback;
    }

    void setPreviewCallbackHandler(Handler previewHandler,
                                   int previewMessage) {
        this.handler = previewHandler;
        this.message = previewMessage;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Point cameraResolution = configManager.getCameraResolution();
        // Outside one-shot mode the callback unregisters itself from the camera, so this
        // registration delivers no further frames.
        if (!oneShotPreview) {
            camera.setPreviewCallback(null);
        }
        if (handler != null) {
            Message message = handler.obtainMessage(this.message,
                    cameraResolution.x, cameraResolution.y, data);
            message.sendToTarget();
            handler = null;
        } else {
            Log.d(tag,
                    "Got preview callback, but no handler for it");
        }
    }
}
