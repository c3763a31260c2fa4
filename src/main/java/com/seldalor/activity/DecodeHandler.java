/*
 * Turns one camera preview frame at a time into a barcode result, using a single reusable ZXing
 * reader set up with the hints the handler is built with. Each decode message ends in exactly one
 * call back to the ScanView, success or restartPreview, so frames are processed strictly one after
 * another on this handler's looper.
 */
package com.seldalor.activity;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;

/**
 * Runs on the decode thread: R.id.decode carries a preview frame (obj) and its size (arg1 x
 * arg2); a code found goes to the scan view with the frame's thumbnail, otherwise the view is
 * asked for the next frame. R.id.quit ends the thread's looper.
 */
final class DecodeHandler extends Handler {
    private final ScanView backer;
    /**
     * One reader serves every frame; it is touched only from handleMessage, so only on this
     * handler's thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();

    DecodeHandler(ScanView backer, Hashtable<DecodeHintType, Object> hints) {
        this.backer = backer;
        // The hints stay fixed for the handler's lifetime, and decodeWithState reuses them on
        // every frame.
        reader.setHints(hints);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode) {
            decode((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.quit) {
            // Quits the looper of the thread running this handler, so no frame queued after quit
            // is decoded.
            Looper.myLooper().quit();
        }
    }

    private void decode(byte[] data, int width, int height) {
        // Reads the first width*height bytes of the frame as luminance, cropped to the whole frame
        // from (0, 0) and not mirrored; for example, a 640x480 frame needs at least 307200 bytes.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
                width, height, false);
        Result result = null;
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // no code in this frame
        } finally {
            // reset runs after every attempt, found or not, so no state from one frame carries
            // into the next.
            reader.reset();
        }
        if (result != null) {
            // Builds a downscaled ARGB copy of the frame's luminance, only when a code was found.
            Bitmap bitmap = Bitmap.createBitmap(source.renderThumbnail(), source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
            backer.onDecodeSuccess(result, bitmap);
        } else {
            // On a miss the ReaderException leaves result null, and the next frame is requested so
            // the preview loop keeps going.
            backer.restartPreview();
        }
    }
}
