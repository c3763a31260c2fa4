/*
 * Full-screen, transparent loading dialog that plays a looping frame animation on a SurfaceView.
 * onCreate builds the view tree in code, sizes the window and hooks a FrameAnimator to the
 * surface. The animator starts a drawing thread when the surface is created and stops it on
 * surfaceDestroyed or dismiss. A static counter shared by every instance is raised on show and
 * lowered on dismiss, and show() does nothing while that counter is nonzero.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.tools.UIUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class WaitingDialog extends Dialog {

    private static Set<WaitingDialog> openDialogs = new HashSet<WaitingDialog>();
    /**
     * Static, so it counts shown dialogs across all instances; it changes only in the show and
     * dismiss listeners set in onCreate.
     */
    private static volatile int showingCount = 0;
    private RelativeLayout rootLayout;
    private ImageView loadingImage;
    private SurfaceHolder surfaceHolder;
    private FrameAnimator animator;
    private Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
    private boolean dismissed = false;
    /**
     * Matches the twelve entries of frameResIds; drawNextFrame wraps frameIndex against it.
     */
    private int frameCount = 12;

    public WaitingDialog(final Context context) {
        super(context, R.style.waiting_dialog_style);
    }

    int[] frameResIds = new int[] { R.drawable.foot_loading_animation_1,
            R.drawable.foot_loading_animation_2,
            R.drawable.foot_loading_animation_3,
            R.drawable.foot_loading_animation_4,
            R.drawable.foot_loading_animation_5,
            R.drawable.foot_loading_animation_6,
            R.drawable.foot_loading_animation_7,
            R.drawable.foot_loading_animation_8,
            R.drawable.foot_loading_animation_9,
            R.drawable.foot_loading_animation_10,
            R.drawable.foot_loading_animation_11,
            R.drawable.foot_loading_animation_12 };
    int[] frameDurations = new int[] { 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42, 42 };// 每一帧播放时间数组

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(getContext());
        loadingImage = new ImageView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Both the hidden image and the surface are a 50 dp square centered in the full-window
        // layout.
        RelativeLayout.LayoutParams layoutParamsT = new RelativeLayout.LayoutParams(UIUtil.dip2px(getContext(), 50.0), UIUtil.dip2px(getContext(), 50.0));
        layoutParamsT.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        SurfaceView surfaceView = new SurfaceView(getContext());
        rootLayout.addView(loadingImage, layoutParamsT);
        // Kept hidden; only the surface added next displays frames.
        loadingImage.setVisibility(View.GONE);
        rootLayout.addView(surfaceView, layoutParamsT);
        setContentView(rootLayout);
        ViewGroup.LayoutParams lay = getWindow().getAttributes();
        // Writes the size into the window's own attribute object before the surface holder is
        // hooked up.
        fitWindowToScreen(lay);
        surfaceHolder = surfaceView.getHolder();
        animator = new FrameAnimator();
        // Places the surface above the dialog window; together with the translucent format,
        // cleared pixels show what lies behind.
        surfaceView.setZOrderOnTop(true);
        surfaceHolder.setFormat(PixelFormat.TRANSLUCENT);
        // Surface creation, not show(), is what starts the animation.
        surfaceHolder.addCallback(animator);
        // Callers must not replace these two listeners with their own, because the shared count is
        // kept only through them.
        setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                showingCount++;
            }
        });
        setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                showingCount--;
            }
        });
    }

    /**
     * Width becomes the full display width, and height becomes the display height minus the top of
     * the decor view's visible frame. For example, 1920 - 72 = 1848 px on a 1080 x 1920 screen.
     */
    private void fitWindowToScreen(ViewGroup.LayoutParams lay) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        Rect rect = new Rect();
        View view = getWindow().getDecorView();
        view.getWindowVisibleDisplayFrame(rect);
        // 状态栏的高度
        int statusBarHeight = rect.top;

        lay.height = dm.heightPixels - statusBarHeight;
        lay.width = dm.widthPixels;
    }

    @Override
    public void show() {
        // When a WaitingDialog is already counted as shown, this skips showing; no window opens
        // and onCreate does not run for this instance.
        if (showingCount < 1) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        // animator is null until onCreate runs, so dismissing a dialog that was never shown only
        // calls super.dismiss().
        if (animator != null) {
            animator.stopAnimation();
        }
        super.dismiss();
    }

    class FrameAnimator implements SurfaceHolder.Callback {

        /**
         * Index into frameResIds of the next frame to draw; startAnimation resets it to 0.
         */
        private int frameIndex = 1;
        private Canvas canvas;
        private Bitmap frameBitmap;
        private Rect surfaceRect;
        private Thread animThread;

        /**
         * Loop flag polled by the drawing thread; clearing it ends the loop after the frame in
         * progress.
         */
        public boolean running = false;

        private FrameAnimator() {
        }

        @Override
        public void surfaceCreated(SurfaceHolder surfaceHolder) {
            // Captures the surface bounds before the thread starts, since drawNextFrame locks and
            // draws into surfaceRect.
            surfaceRect = new Rect(surfaceHolder.getSurfaceFrame());
            startAnimation();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            surfaceRect = new Rect(0, 0, width, height);
        }

        private void drawNextFrame() {
            // Resets the index once it reaches frameCount - 1, which keeps it inside frameResIds
            // before the lookup.
            if (frameIndex >= (frameCount - 1)) {
                frameIndex = 0;
            }

            frameBitmap = ImageOptions.getResourceDrawable(getContext(),
                    frameResIds[frameIndex]).getBitmap();

            // lockCanvas returns null when the surface is not ready; then nothing is drawn and the
            // index stays, so the same frame is tried again on the next tick.
            canvas = surfaceHolder.lockCanvas(surfaceRect);
            if (canvas != null) {
                // Clears to full transparency first, so the previous frame does not remain under
                // transparent areas of the new one.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                // Scales the bitmap to fill the whole surfaceRect.
                canvas.drawBitmap(frameBitmap, null, surfaceRect, null);
                surfaceHolder.unlockCanvasAndPost(canvas);
                frameIndex++;
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            stopAnimation();
        }

        public void startAnimation() {
            // Each call starts a new thread, which loops until stopAnimation clears running.
            running = true;
            frameIndex = 0;
            animThread = new Thread() {
                @Override
                public void run() {
                    super.run();
                    while (running) {
                        try {
                            long sc = System.currentTimeMillis();
                            drawNextFrame();
                            // Paces frames at 100 ms each: a frame that took 30 ms to draw sleeps
                            // 70 ms, and one that took 100 ms or more sleeps 0.
                            sleep(100 - (System.currentTimeMillis() - sc) > 0 ? (100 - (System
                                    .currentTimeMillis() - sc))
                                    : 0);
                        } catch (InterruptedException e) {
                            // An interrupt is only logged; the loop goes on while running is true.
                            e.printStackTrace();
                        }
                    }
                };
            };
            animThread.start();
        }

        public void stopAnimation() {
            // Does not interrupt or join the thread; the thread exits at its next check of
            // running, after at most the frame in progress.
            running = false;
            frameIndex = 0;
        }
    }
}
