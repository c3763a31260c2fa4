/*
 * Draws the scan frame and the decoder's candidate points over the camera preview; points are
 * added from the decoder's thread and drawn on the UI thread.
 */
package com.seldalor.base.scan.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan screen's overlay: a frame in the middle and the candidate points the decoder reports.
 */
public class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<ResultPoint>();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // The list is shared between the decoder's thread and onDraw, so both lock it;
        // postInvalidate may be called from any thread.
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A centred square two thirds of the shorter side: on 1080 by 1920 the side is 720, left
        // 180 and top 600.
        int size = Math.min(getWidth(), getHeight()) * 2 / 3;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GREEN);
        canvas.drawRect(left, top, left + size, top + size, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                // Each point is offset by the frame's top-left corner.
                canvas.drawCircle(left + point.getX(), top + point.getY(), 6, paint);
            }
            // Cleared after drawing, so each point shows for one draw only.
            possibleResultPoints.clear();
        }
    }
}
