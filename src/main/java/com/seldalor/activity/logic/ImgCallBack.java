/*
 * Callback interface that receives a decoded bitmap together with its target image view.
 */
package com.seldalor.activity.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
    public void resultImgCall(ImageView view, Bitmap bmp);
}
