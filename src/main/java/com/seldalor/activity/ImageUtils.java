/*
 * Bitmap and image-file helpers. They stack two images into one 720-pixel-wide picture, write a
 * bitmap to a fixed PNG path, read image bounds without decoding pixels, and tag a URL with the
 * pixel size of a local file.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import java.io.File;
import java.io.FileOutputStream;

public class ImageUtils {
    static final String LOG_TAG = ImageUtils.class.getSimpleName();

    /**
     * Scales both bitmaps to width 720 with their aspect ratio kept, using integer division, and
     * stacks them with a padding gap. Example: a top image of 1080x540 becomes 720x360, padding 20
     * moves the bottom to y 380, and a bottom image of 360x720 becomes 720x1440, giving a canvas
     * of 720x1820.
     */
    public static Bitmap mergeBitmaps(Context context, Bitmap topBmp, Bitmap bottomBmp, int padding) {
        int realScreenWidth = 720;
        Bitmap finalBmp;
        // 考虑各图的长宽比例，并且重置画布大小为720x0（高度根据长宽比例进行调整）
        int topH = realScreenWidth * topBmp.getHeight() / topBmp.getWidth();
        Rect topRectSrc = new Rect(0, 0, topBmp.getWidth(), topBmp.getHeight()); // 图1原始尺寸
        Rect topRectDst = new Rect(0, 0, realScreenWidth, topH);
        int mH = topH + padding;
        int bottomH = realScreenWidth * bottomBmp.getHeight() / bottomBmp.getWidth();
        Rect bottomRectSrc = new Rect(0, 0, bottomBmp.getWidth(), bottomBmp.getHeight()); // 图2原始尺寸
        Rect bottomRectDst = new Rect(0, mH, realScreenWidth, mH + bottomH);

        // RGB_565 has no alpha, and the white fill shows through in the padding gap.
        finalBmp = Bitmap.createBitmap(realScreenWidth, bottomH + mH, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(finalBmp);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(topBmp, topRectSrc, topRectDst, null);
        canvas.drawBitmap(bottomBmp, bottomRectSrc, bottomRectDst, null);
        return finalBmp;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    /**
     * Writes the bitmap as PNG to share_temp.png in the share directory, overwriting the file on
     * each call. It returns that path, or null when the bitmap is null or writing fails.
     */
    public static String save(Bitmap finalBmp) {
        if (finalBmp != null) {
            String shareImgPath = StoragePaths.shareDir + "share_temp.png";
            FileOutputStream out = null;
            try {
                File f = new File(shareImgPath);
                File parentFolder = f.getParentFile();
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs();
                }
                if (!f.exists()) {
                    f.createNewFile();
                }
                out = new FileOutputStream(shareImgPath);
                finalBmp.compress(Bitmap.CompressFormat.PNG, 100, out);
                // The bitmap is recycled once compressed, so callers must not draw it afterwards.
                finalBmp.recycle();
                out.flush();
            } catch (OutOfMemoryError e) {
                DebugLog.e(LOG_TAG, "Unable to save bitmap to file OutOfMemoryError.", e);
                shareImgPath = null;
            } catch (Exception e) {
                DebugLog.e(LOG_TAG, "压缩图片出错");
                shareImgPath = null;
            } finally {
                try {
                    if (out != null)
                        out.close();
                } catch (Exception e) {
                }
            }
            return shareImgPath;
        }
        return null;
    }

    /**
     * Decodes only the bounds and returns the height that keeps the aspect ratio at the given
     * width. For example, a 1000x500 image at width 300 gives 150.
     */
    public static int getScaledHeight(String srcImagePath, int viewWidth) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcImagePath, options);
        int outWidth = options.outWidth;
        int outHeight = options.outHeight;
        int outViewHeight = outHeight * viewWidth / outWidth;
        return outViewHeight;
    }

    /**
     * Adds a haimi_size query parameter such as 800x600 when the local file reports positive
     * dimensions; otherwise, or for an empty argument, httpUrl comes back unchanged.
     */
    public static String appendImageSize(String localUrl, String httpUrl) {
        if (!TextUtils.isEmpty(localUrl) && !TextUtils.isEmpty(httpUrl)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(localUrl, options);
            int width = options.outWidth;
            int height = options.outHeight;
            if (width > 0 && height > 0) {
                Uri.Builder builder = Uri.parse(httpUrl).buildUpon();
                String params = width + "x" + height;
                builder.appendQueryParameter("haimi_size", params);
                httpUrl = builder.toString();
            }
        }
        return httpUrl;
    }
}
