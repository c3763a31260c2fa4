/*
 * Makes a circular copy of a bitmap by painting the source through a shader onto a square whose
 * side is the source's shorter side. toRounded and round are aliases of toRoundBitmap.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Crops a bitmap (an avatar) to a circle: the largest centred circle, on a transparent square.
 */
public class BitmapRoundUtil {

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Shifts by half the excess so the source's centre falls on the square's centre. Example:
        // a 400 x 300 source gives a 300 square, shifted 50 left, with the circle drawn at (200,
        // 150) with radius 150.
        canvas.translate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
        paint.setShader(shader);
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f, size / 2f, paint);
        return output;
    }

    public static Bitmap toRounded(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    public static Bitmap round(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }
}
