/*
 * isImgAbleToUpload probes a file by decoding only its bounds. filterUploadImg reuses that check,
 * then shrinks the picture in two steps: a power-of-two sample size while decoding, then an exact
 * rescale to the pixel budget. It finishes with a JPEG write at quality 90.
 */
package com.seltanor.common.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Checks and shrinks pictures before they are uploaded.
 */
public class ImageUtil {

    /**
     * Pixel budget used when a caller passes none: 1440 × 1440.
     */
    private static final int DEFAULT_MAX_PIXELS = 1440 * 1440;

    /**
     * True when the path names a file that decodes as a picture; only the bounds are read.
     */
    public static boolean isImgAbleToUpload(String path) {
        // An empty path, a directory or a missing file fails before any decoding.
        if (TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return false;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        return opts.outWidth > 0 && opts.outHeight > 0;
    }

    /**
     * Writes srcPath to destPath as a JPEG of at most maxPixels pixels (0 or less: 1440 × 1440),
     * keeping the aspect ratio. Returns destPath, or null when the source can't be read or the
     * file can't be written.
     */
    public static String filterUploadImg(String srcPath, String destPath, int maxPixels) {
        if (!isImgAbleToUpload(srcPath)) {
            return null;
        }
        if (maxPixels <= 0) {
            maxPixels = DEFAULT_MAX_PIXELS;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, opts);
        int sample = 1;
        // Doubles the sample while the next halving would still be at or above the budget; the
        // long cast keeps the product from overflowing. For 4000 × 3000 and the default of
        // 2,073,600, sample 2 gives 2000 × 1500, while sample 4 would give 750,000.
        while ((long) (opts.outWidth / (sample * 2)) * (opts.outHeight / (sample * 2)) >= maxPixels) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
        if (bitmap == null) {
            return null;
        }
        long pixels = (long) bitmap.getWidth() * bitmap.getHeight();
        if (pixels > maxPixels) {
            // The square root scales both sides by one factor. For example, 2000 × 1500 scales by
            // about 0.831 to 1662 × 1247, which is 2,072,514 pixels, and Math.max keeps each side
            // at least 1.
            double scale = Math.sqrt((double) maxPixels / pixels);
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            // createScaledBitmap may return the same bitmap, which must not be recycled here.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(destPath);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return destPath;
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled on every exit after decoding, including a failed compress or
            // a failed open.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
