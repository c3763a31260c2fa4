/*
 * EventBus payload carrying the complete normal and highlighted tab drawable arrays. The setters
 * keep the given arrays themselves, so later writes to those arrays show through this event.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

/**
 * Tab事件类，初始化后发送该事件，供需要使用tab样式的界面调用.
 */

public class TabDrawablesEvent {
    private Drawable[] highlightDrawables;
    private Drawable[] normalDrawables;

    public void setHighlightDrawables(Drawable[] highlightDrawables) {
        this.highlightDrawables = highlightDrawables;
    }

    public void setNormalDrawables(Drawable[] normalDrawables) {
        this.normalDrawables = normalDrawables;
    }

    public Drawable[] getHighlightDrawables() {
        return highlightDrawables;
    }

    public Drawable[] getNormalDrawables() {
        return normalDrawables;
    }
}
