/*
 * Runs barcode decoding on its own Looper thread. The constructor builds ZXing hints: the allowed
 * formats, an optional character set and the result-point callback. run() prepares the Looper,
 * creates a DecodeHandler from the ScanView and hints, and only then opens the latch. getHandler
 * therefore blocks until the thread has started and the handler exists.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPointCallback;

import java.util.Hashtable;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;

public final class DecodeThread extends Thread {
    private final CountDownLatch readyLatch;
    private final Hashtable<DecodeHintType, Object> decodeHints;
    private final ScanView backer;
    private Handler handler;

    public DecodeThread(
            ScanView backer,
            Vector<BarcodeFormat> decodeFormats,
            String characterSet, ResultPointCallback resultPointCallback) {
        this.backer = backer;
        this.readyLatch = new CountDownLatch(1);
        decodeHints = new Hashtable<DecodeHintType, Object>(3);
        // A null or empty format list falls back to the union of the 1D, QR Code and Data Matrix
        // formats.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            decodeFormats = new Vector<BarcodeFormat>();
            decodeFormats.addAll(DecodeFormats.ONE_D_FORMATS);
            decodeFormats.addAll(DecodeFormats.QR_CODE_FORMATS);
            decodeFormats.addAll(DecodeFormats.DATA_MATRIX_FORMATS);
        }
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            decodeHints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        decodeHints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                resultPointCallback);
    }

    public Handler getHandler() {
        try {
            // An interrupt while waiting is ignored, and the handler returned may then still be
            // null.
            readyLatch.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(backer, decodeHints);
        readyLatch.countDown();
        Looper.loop();
    }
}
