/*
 * startRipple records a centre and a start time and invalidates. onDraw works out each ring's
 * progress from that time and draws the ring as a stroked circle whose radius grows while its
 * alpha falls. It keeps posting frames until every ring has finished, then sets startTime back to
 * -1 so nothing more is drawn.
 */
package com.syreVel.view.like;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws expanding rings from a point that fade as they grow: one ring (SINGLE) or two, the second
 * following the first (DOUBLE).
 */
public class RippleView extends View {
    public enum RippleType {
        SINGLE, DOUBLE
    }

    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RippleType rippleType = RippleType.SINGLE;
    private float centerX;
    private float centerY;
    private long startTime = -1;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // Stroke of 2 dp, converted to pixels with the screen density.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
    }

    /**
     * @param colorResId a colour resource id
     */
    public void setRippleColor(int colorResId) {
        paint.setColor(getResources().getColor(colorResId));
    }

    public void setRippleType(RippleType rippleType) {
        this.rippleType = rippleType;
    }

    public void startRipple(float x, float y) {
        centerX = x;
        centerY = y;
        startTime = SystemClock.uptimeMillis();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (startTime < 0) {
            return;
        }
        float elapsed = (SystemClock.uptimeMillis() - startTime) / (float) DURATION;
        int rings = rippleType == RippleType.DOUBLE ? 2 : 1;
        float maxRadius = Math.max(getWidth(), getHeight()) / 2f;
        boolean running = false;
        for (int i = 0; i < rings; i++) {
            // The second ring starts a third of the way through the first.
            float t = elapsed - i / 3f;
            // Example for DOUBLE at 300 ms: elapsed is 0.5, so ring 0 has t 0.5 and ring 1 has t
            // 0.167, drawn at a half and a sixth of maxRadius.
            if (t > 0 && t < 1) {
                int color = paint.getColor();
                paint.setAlpha((int) (255 * (1 - t)));
                canvas.drawCircle(centerX, centerY, maxRadius * t, paint);
                // Puts back the colour with its original alpha, which setAlpha replaced, so the
                // next ring and the next frame start from it.
                paint.setColor(color);
            }
            // A ring not yet begun (t <= 0) also counts as running, so DOUBLE keeps drawing until
            // elapsed reaches 4/3, which is 800 ms.
            running |= t < 1;
        }
        if (running) {
            postInvalidateOnAnimation();
        } else {
            startTime = -1;
        }
    }
}
