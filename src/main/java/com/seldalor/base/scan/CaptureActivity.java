/*
 * Runs a frame-by-frame scan loop: onCreate builds preview and overlay and starts the decode
 * thread, surfaceCreated opens the camera and asks for the first frame. The decoder answers from
 * its own thread with restartPreview for another frame or onDecodeSuccess to finish. Each request
 * is a one-shot callback, so only one frame is in flight at a time. The camera is released when
 * the surface goes or the screen is destroyed, and the decode thread is then told to quit.
 */
package com.seldalor.base.scan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.zxing.Result;
import com.seldalor.activity.DecodeThread;
import com.seldalor.activity.R;
import com.seldalor.activity.ScanView;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ViewfinderResultPointCallback;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.scan.zxing.view.ViewfinderView;

/**
 * Scans a QR or bar code through the camera preview and returns its text under "SCANNIN_RESULT".
 * Each preview frame goes to the decode thread (R.id.decode, with the frame size); a frame that
 * holds no code makes the decoder ask for the next one through restartPreview.
 */
public class CaptureActivity extends BaseActivity implements ScanView, SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Read once when the camera opens; every frame message carries this size, so it must match the
     * frames delivered.
     */
    private Camera.Size previewSize;
    private ViewfinderView viewfinderView;
    private DecodeThread decodeThread;

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera c) {
            // Camera callbacks arrive on the thread that opened the camera, here the main thread;
            // the bytes go on without a copy, with width and height as the message's two int
            // arguments.
            Handler handler = decodeThread.getHandler();
            handler.obtainMessage(R.id.decode, previewSize.width, previewSize.height, data).sendToTarget();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        SurfaceView surfaceView = new SurfaceView(this);
        viewfinderView = new ViewfinderView(this, null);
        container.addView(surfaceView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(viewfinderView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addContentView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The result point callback links the decoder to the overlay, so the candidate points it
        // finds get drawn.
        decodeThread = new DecodeThread(this, null, null, new ViewfinderResultPointCallback(viewfinderView));
        decodeThread.start();
        // The camera opens only in surfaceCreated, once there is a surface to show the preview on.
        surfaceView.getHolder().addCallback(this);
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("扫一扫");
        topView.showLeftIcon();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            // Turns only the shown preview to portrait; the frame bytes the decoder gets keep the
            // camera's own orientation.
            camera.setDisplayOrientation(90);
            previewSize = camera.getParameters().getPreviewSize();
            camera.startPreview();
            // Asks for the first frame; without it no frame would ever reach the decoder.
            restartPreview();
        } catch (Exception e) {
            // No camera, or no permission to use it: nothing can be scanned.
            releaseCamera();
            ToastUtil.showToast(this, "无法打开相机");
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Asks the camera for one more frame; called by the decoder from its own thread.
     */
    @Override
    public void restartPreview() {
        // The decoder calls from its own thread, so the camera is touched on the UI thread; once
        // released, camera is null and no frame is asked for.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (camera != null) {
                    camera.setOneShotPreviewCallback(previewCallback);
                }
            }
        });
    }

    @Override
    public void onDecodeSuccess(final Result rawResult, Bitmap bitmap) {
        // Setting the result and finishing happen on the UI thread; getText is the decoded
        // content.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent data = new Intent();
                data.putExtra("SCANNIN_RESULT", rawResult.getText());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared first so no further frame goes to the decoder while the
            // camera stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Set to null so the second call, from onDestroy after surfaceDestroyed, does nothing.
            camera = null;
        }
    }

    @Override
    public void onDestroy() {
        releaseCamera();
        // Quit is sent after the camera is released, so no frame message can follow it.
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        super.onDestroy();
    }
}
