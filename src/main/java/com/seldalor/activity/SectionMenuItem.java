/*
 * Holds the display values of one section menu entry behind plain getters and setters: title,
 * icon, background drawable, width, and left and right padding. It also keeps the Context given at
 * construction.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SectionMenuItem {
    private String title;
    private Drawable icon;
    private Drawable background;

    private  int width;
    //控制是否要填充
    private int paddingLeft,paddingRight;

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    private Context context;

    /**
     * Only the context is set here; the drawables and title start as null and the numbers as zero.
     */
    public SectionMenuItem(Context context) {
        this.context = context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }
    /**
     * 获取宽度
     */
    public int getWidth() {
        return width;
    }

    /**
     * 宽度
     */
    public void setWidth(int width) {
        this.width = width;
    }
}
