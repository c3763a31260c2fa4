/*
 * EventBus payload with one tab's normal and highlighted drawables and its position. TabIconPoster
 * uses the position as an array index, so it must be below MainEntryActivity.tabCount.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

public class TabIconEvent {
    private Drawable normalDrawable;
    private Drawable highlightDrawable;
    private int position = 0;

    public TabIconEvent(Drawable nordrawable, Drawable highDrawable, int position) {
        this.normalDrawable = nordrawable;
        this.highlightDrawable = highDrawable;
        this.position = position;
    }

    public Drawable getNormalDrawable() {
        return normalDrawable;
    }

    public Drawable getHighlightDrawable() {
        return highlightDrawable;
    }

    public int getPosition() {
        return position;
    }
}
