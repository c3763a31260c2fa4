/*
 * Draws a progress ring in onDraw from one progress value kept between 0 and 100.
 * setProgressNotInUiThread can be called from any thread because it stores the value and asks for
 * a redraw through postInvalidate, and the ring is then drawn on the UI thread from that value.
 */
package com.seldalor.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn over the view's background that closes clockwise from the top as the progress goes
 * from 0 to 100; the splash's skip button counts down with it.
 */
public class CircleProgressBar extends View {

    private static final int MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A 2dp stroke, turned into pixels with the screen density.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    /**
     * Sets the progress (0 to 100) from any thread; the ring is redrawn on the UI thread.
     */
    public void setProgressNotInUiThread(int progress) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pulls the oval in by half the stroke width, because a stroke is drawn centred on its
        // path and would otherwise be cut off at the view's edges.
        float inset = paint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // -90 degrees is the top of the circle and the sweep grows clockwise; progress 25 gives
        // 360 * 25 / 100 = 90 degrees, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
    }
}
