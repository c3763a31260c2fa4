/*
 * Gives HScrollActionBar a second set of names. Each method here passes its arguments straight to
 * a superclass method, and this type's OnItemClickListener is wrapped in the superclass's listener
 * type.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * The tab bar of HScrollActionBar under the names the pager indicators use; selecting a tab can
 * scroll it into view smoothly or just restyle the tabs.
 */
public class HScrollActionBarWithAnimation extends HScrollActionBar {
    /**
     * Has the same signature as HScrollActionBar.OnItemClickListener, so callers can use this
     * bar's own type.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, ViewGroup groupView, View view);
    }

    public HScrollActionBarWithAnimation(Context context) {
        super(context);
    }

    public HScrollActionBarWithAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(final OnItemClickListener listener) {
        // Wraps the caller's listener so that each click reaches it with the same position, group
        // and view.
        setItemClickListener(new HScrollActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                listener.onItemClick(position, groupView, view);
            }
        });
    }

    public void setTextStyle(int normalColor, int selectColor, float textSize, int padding) {
        setTabStyle(normalColor, selectColor, textSize, padding);
    }

    public void setItemPadding(int top, int bottom) {
        setTabVerticalPadding(top, bottom);
    }

    public void setIndicator(boolean show, int width, int height, int color) {
        setBottomLine(show, width, height, color);
    }

    /**
     * With animation the bar scrolls smoothly to the tab; without, only the tab styles change.
     */
    public void selectItem(int index, boolean animation) {
        if (animation) {
            setSelectedIndex(index);
        } else {
            updateTabs(index);
        }
    }
}
