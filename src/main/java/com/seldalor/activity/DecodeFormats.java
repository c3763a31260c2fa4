/*
 * Fixed lists of ZXing barcode formats, grouped into one-dimensional, QR and Data Matrix families,
 * held as constants in a class that cannot be instantiated.
 */
package com.seldalor.activity;

import com.google.zxing.BarcodeFormat;

import java.util.Arrays;
import java.util.Collection;

/**
 * The code formats a scan looks for, by family.
 */
final class DecodeFormats {
    /**
     * Arrays.asList gives fixed-size lists: add and remove throw, so these families cannot grow at
     * runtime.
     */
    static final Collection<BarcodeFormat> ONE_D_FORMATS = Arrays.asList(
            BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
            BarcodeFormat.RSS_14, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.CODABAR);
    static final Collection<BarcodeFormat> QR_CODE_FORMATS = Arrays.asList(BarcodeFormat.QR_CODE);
    static final Collection<BarcodeFormat> DATA_MATRIX_FORMATS = Arrays.asList(BarcodeFormat.DATA_MATRIX);

    /**
     * The private constructor leaves the class as a holder of constants only.
     */
    private DecodeFormats() {
    }
}
