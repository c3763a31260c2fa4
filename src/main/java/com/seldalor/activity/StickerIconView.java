/*
 * Three calls: set the normal icon drawable, set the highlight icon drawable, and switch the
 * highlighted state.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

/**
 * A bottom tab button whose icons can be replaced by downloaded drawables and which can show a red
 * point.
 */
public interface StickerIconView {

    void setNormalIcon(Drawable drawable);

    void setHighlightIcon(Drawable drawable);

    void setHighlighted(boolean highlighted);
}
