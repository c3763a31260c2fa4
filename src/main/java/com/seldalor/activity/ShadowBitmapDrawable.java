/*
 * Draws a bitmap with an outer blur halo behind it. The halo is built once, at construction, by
 * extracting the bitmap's alpha through a 5-pixel outer blur mask. On each draw the halo is
 * stretched into the drawable's current bounds before the bitmap itself is drawn, unless shadows
 * are switched off. It also stores a minimum size that fitsWithin checks against a candidate
 * rectangle, and reports its intrinsic pixel size as its width and height.
 */
package com.seldalor.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

public class ShadowBitmapDrawable extends BitmapDrawable implements ShadowDrawable {

    private float minWidth = 0.0f;
    private float minHeight = 0.0f;
    boolean shadowEnabled = true;
    Bitmap shadowBitmap;
    BlurMaskFilter blurFilter;
    Paint paint;
    Rect shadowBounds;

    public ShadowBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        shadowBounds = new Rect();
        blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.OUTER);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setMaskFilter(blurFilter);
        int[] offsetXY = new int[2];
        shadowBitmap = getBitmap().extractAlpha(paint, offsetXY);
    }

    @Override
    public void draw(Canvas canvas) {
        if (shadowEnabled) {
            copyBounds(shadowBounds);
            canvas.drawBitmap(shadowBitmap, null, shadowBounds, null);
        }
        super.draw(canvas);
    }

    public void setShadowEnabled(boolean value) {
        shadowEnabled = value;
        // Invalidates so the next frame shows or drops the halo.
        invalidateSelf();
    }

    @Override
    public boolean fitsWithin(RectF rect) {
        // Both sides must reach the minimum; with the default minima of 0, any rectangle of
        // non-negative size fits.
        return rect.width() >= minWidth && rect.height() >= minHeight;
    }

    @Override
    public void setMinSize(float width, float height) {
        minWidth = width;
        minHeight = height;
    }

    @Override
    public float getMinWidth() {
        return minWidth;
    }

    @Override
    public float getMinHeight() {
        return minHeight;
    }

    @Override
    public float getWidth() {
        return getIntrinsicWidth();
    }

    @Override
    public float getHeight() {
        return getIntrinsicHeight();
    }
}
