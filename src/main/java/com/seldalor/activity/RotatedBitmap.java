/*
 * Pairs a bitmap with a rotation in degrees and works out the size the bitmap takes once rotated,
 * plus a Matrix that draws it that way. A rotation that is an odd multiple of 90 swaps width and
 * height. getMatrix uses those swapped sizes to center the rotated image in its display box.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 带旋转角度的图片
 */
public class RotatedBitmap {
    private Bitmap bitmap;
    private int rotation;

    public RotatedBitmap(Bitmap sourceBitmap, int rotation) {
        bitmap = sourceBitmap;
        // Only the constructor reduces the angle: 450 becomes 90, and -90 stays -90 because Java's
        // % keeps the sign. setRotation stores its value unchanged.
        this.rotation = rotation % 360;
    }

    public void setRotation(int newRotation) {
        rotation = newRotation;
    }

    /**
     * 得到图片旋转的角度
     * 
     * @return
     */
    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        if (bitmap != null && rotation != 0) {
            int localx = bitmap.getWidth() / 2;
            int localy = bitmap.getHeight() / 2;
            // Moving the bitmap center to the origin first makes the rotation turn about its
            // center. Example: for a 400x300 bitmap at 90 degrees, the shift is -200,-150 and the
            // final shift is 150,200, the center of the 300x400 display box.
            matrix.preTranslate(-localx, -localy);
            matrix.postRotate(rotation);
            matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return matrix;
    }

    public boolean isRotatedSideways() {
        // 90 and 270 give an odd quotient and count as sideways, 180 gives 2 and does not, -90
        // gives -1 and does, and 45 gives 0 and does not.
        return (rotation / 90 % 2 != 0);
    }

    /**
     * 获取图片的高度
     * 
     * @return
     */
    public int getDisplayHeight() {
        return (bitmap == null) ? (0) : (isRotatedSideways() ? (bitmap
                .getWidth()) : (bitmap.getHeight()));
    }

    /**
     * 获取图片的宽度
     * 
     * @return
     */
    public int getDisplayWidth() {
        return (bitmap == null) ? (0) : (isRotatedSideways() ? (bitmap
                .getHeight()) : (bitmap.getWidth()));
    }

    /**
     * 释放图片资源
     */
    public void recycle() {
        if (bitmap != null) {
            // Clearing the field after recycle makes the display sizes return 0 and getMatrix
            // return an identity matrix instead of touching a recycled bitmap.
            bitmap.recycle();
            bitmap = null;
        }
    }
}
