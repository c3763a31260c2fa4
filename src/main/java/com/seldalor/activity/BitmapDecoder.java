/*
 * Static helpers for local and remote pictures: decoding a file at full or reduced size, reading
 * the EXIF rotation, scaling, saving as JPEG, and fetching bytes or loading an image over the
 * network. The several decode and rotation names are aliases that all end in decodeFile,
 * decodeSampledBitmap or readPictureDegree. Failures are logged and turned into null or 0 rather
 * than thrown.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Decoding, scaling, rotating and saving of local pictures, as the picture screens use them.
 */
public class BitmapDecoder {

    private static final String TAG = BitmapDecoder.class.getSimpleName();

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static Bitmap decodeImage(String path) {
        return decodeFile(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return decodeFile(path);
    }

    /**
     * Decodes at the largest power-of-two reduction that still covers reqWidth x reqHeight.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the picture's size into options, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // When the width or height asked for is 0 or less, no reduction is done and the full
        // picture is decoded.
        if (reqWidth > 0 && reqHeight > 0) {
            // Doubles the sample size while one more halving still meets both sides. Example: a
            // 4000 x 3000 picture asked at 1000 x 700 goes 1, 2, 4 and stops before 8 (4000 / 8 =
            // 500 < 1000), so it decodes at about 1000 x 750.
            while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
                sampleSize *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeSampled(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap decodeScaled(String path, int reqWidth, int reqHeight) {
        return decodeSampledBitmap(path, reqWidth, reqHeight);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The rotation, in degrees, that the picture's EXIF orientation asks for; 0 when it has none.
     */
    public static int readPictureDegree(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotations map to degrees; every other value, such as the
            // flipped ones, gives 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            DebugLog.d(TAG, "", e);
            return 0;
        }
    }

    public static int readRotationDegree(String path) {
        return readPictureDegree(path);
    }

    public static String saveBitmap(Bitmap bitmap) {
        // The file name is the current time in milliseconds plus .jpg, so successive saves keep
        // separate files.
        return saveBitmap(bitmap, System.currentTimeMillis() + ".jpg");
    }

    /**
     * Saves the bitmap as a JPEG under the app's picture folder and returns its path; null when
     * it can't be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        File file = new File(StoragePaths.shareDir, fileName);
        FileOutputStream out = null;
        try {
            // Creates the folder if it is missing; the file then lands directly in it.
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            // Writes JPEG at quality 90. The stream is closed in finally whether or not writing
            // succeeded.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            DebugLog.d(TAG, "", e);
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // Hands the request to the shared image loader with the default display options.
        RequestManager.getImageRequest(context).startImageRequest(url, imageView, ImageOptions.getDefaultOption(context));
    }

    /**
     * The body of a GET of url; null on failure. Blocks, so callers run it off the main thread.
     */
    public static byte[] downloadBytes(String url) {
        InputStream in = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 seconds to connect.
            connection.setConnectTimeout(10000);
            in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Copies 4 KB at a time until the end of the stream; the whole body is held in memory.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (IOException e) {
            DebugLog.d(TAG, "", e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.d(TAG, "", e);
                }
            }
        }
    }
}
