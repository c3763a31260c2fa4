/*
 * Holds a button's title, click listener and two bitmap icons, all public and mutable.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.view.View;

public class ShareButtonInfo {

    public Bitmap pressedIcon;

    public Bitmap normalIcon;

    public String title;

    public View.OnClickListener clickListener;
}
