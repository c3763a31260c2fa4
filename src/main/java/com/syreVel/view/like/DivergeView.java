/*
 * Keeps two lists. Keys queued by setDiverges and addLikes wait in pending until startDiverges
 * turns each into a Flight, giving it its picture and a shared start time. onDraw then moves every
 * flight along a quadratic curve and fades it, drops it after DURATION, and keeps asking for
 * frames while any remain. The provider must be set and the view laid out before startDiverges, or
 * the queue is thrown away. Flights started together rise in step and spread apart only through
 * their random control points.
 */
package com.syreVel.view.like;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Floating "likes": each like is a small picture that rises from the bottom centre to the end
 * point along a random curve, fading out. The pictures come from the provider by key (null for a
 * random one).
 */
public class DivergeView extends View {
    public interface DivergeViewProvider {
        Bitmap getBitmap(Object key);
    }

    /**
     * Lifetime of one flight in milliseconds; t in onDraw runs from 0 to 1 across it.
     */
    private static final long DURATION = 2000;

    private final List<Object> pending = new ArrayList<Object>();
    private final List<Flight> flights = new ArrayList<Flight>();
    private final Random random = new Random();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DivergeViewProvider provider;
    private PointF endPoint;

    public DivergeView(Context context) {
        this(context, null);
    }

    public DivergeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDivergeViewProvider(DivergeViewProvider provider) {
        this.provider = provider;
    }

    public void setEndPoint(PointF endPoint) {
        this.endPoint = endPoint;
    }

    /**
     * Queues one like per key; no keys queues nothing.
     */
    public void setDiverges(Object... keys) {
        // A null array, as from setDiverges((Object[]) null), is ignored; null elements are kept
        // and reach the provider as null keys.
        if (keys != null) {
            for (Object key : keys) {
                pending.add(key);
            }
        }
    }

    /**
     * Queues count likes with random pictures.
     */
    public void addLikes(int count) {
        for (int i = 0; i < count; i++) {
            pending.add(null);
        }
    }

    /**
     * Sends the queued likes on their way.
     */
    public void startDiverges() {
        // Without a provider or a width there is nothing to take pictures from or place flights
        // by, so the queue is emptied rather than kept for later.
        if (provider == null || getWidth() == 0) {
            pending.clear();
            return;
        }
        long now = SystemClock.uptimeMillis();
        for (Object key : pending) {
            Bitmap bitmap = provider.getBitmap(key);
            // Keys the provider has no bitmap for are dropped with no sign.
            if (bitmap != null) {
                flights.add(new Flight(bitmap, now));
            }
        }
        pending.clear();
        invalidate();
    }

    public void startDiverge() {
        startDiverges();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = SystemClock.uptimeMillis();
        // Without an end point the flights head to the top centre.
        PointF end = endPoint != null ? endPoint : new PointF(getWidth() / 2f, 0);
        Iterator<Flight> iterator = flights.iterator();
        while (iterator.hasNext()) {
            Flight flight = iterator.next();
            // Example: 500 ms in, t = 0.25 and u = 0.75, so the weights are 0.5625 for the start,
            // 0.375 for the control point and 0.0625 for the end, and alpha is 191.
            float t = (now - flight.startTime) / (float) DURATION;
            if (t >= 1f) {
                iterator.remove();
                continue;
            }
            float startX = getWidth() / 2f;
            float startY = getHeight();
            float u = 1 - t;
            // Quadratic curve from the bottom centre through the flight's own control point.
            float x = u * u * startX + 2 * u * t * flight.controlX + t * t * end.x;
            float y = u * u * startY + 2 * u * t * (getHeight() / 2f) + t * t * end.y;
            paint.setAlpha((int) (255 * u));
            canvas.drawBitmap(flight.bitmap, x - flight.bitmap.getWidth() / 2f, y - flight.bitmap.getHeight() / 2f, paint);
        }
        if (!flights.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private class Flight {
        final Bitmap bitmap;
        final long startTime;
        final float controlX;

        Flight(Bitmap bitmap, long startTime) {
            this.bitmap = bitmap;
            this.startTime = startTime;
            this.controlX = random.nextFloat() * getWidth();
        }
    }
}
