/*
 * Contract for drawables that can be sized by bounds and drawn, that report their natural and
 * minimum size, and that say whether they fit within a given rectangle.
 */
package com.seldalor.activity;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

public interface ShadowDrawable {
    void setMinSize(float width, float height);

    void setBounds(Rect bounds);

    void setBounds(int left, int top, int right, int bottom);

    float getWidth();

    float getHeight();

    float getMinWidth();

    float getMinHeight();

    boolean fitsWithin(RectF rect);

    void draw(Canvas canvas);
}
