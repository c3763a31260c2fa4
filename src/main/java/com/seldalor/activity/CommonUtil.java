/*
 * Static helpers that turn strings into numbers with 0 as the fallback, format amounts as decimal
 * text, trim trailing characters and pick a first image URL from product-like records. The parse
 * methods differ in what they count as empty and whether they log, so choose one by the edge case
 * needed; showLoading is the only shared mutable state.
 */
package com.seldalor.activity;

import android.text.TextUtils;
import android.util.Log;

import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.MyFootPrintItem;
import com.seldalor.entity.ProductData;
import com.seldalor.search.entity.SearchListItem;

import java.text.DecimalFormat;

public class CommonUtil {
    /**
     * Cleared by callers around a request that should start without a waiting dialog.
     */
    public static boolean showLoading = true;

    /**
     * Whitespace-only text and the exact text "null" count as blank, but " null" does not, since
     * the "null" check runs on the untrimmed string.
     */
    public static boolean isBlankOrNull(String oldStr) {
        if (oldStr == null || oldStr.trim().equals("") || oldStr.equals("null")) {
            return true;
        }
        return false;
    }

    /**
     * Stricter than isBlankOrNull: "  " and "null" are not empty here.
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || "".equals(str);
    }

    /**
     * Removes the last character whatever it is; null or "" yields "", never null.
     */
    public static String removeLastChar(String str) {
        return TextUtils.isEmpty(str) ? "" : str.substring(0, str.length() - 1);
    }

    /**
     * Removes only one trailing comma, so "a,b,," becomes "a,b,"; null is returned unchanged.
     */
    public static String removeTrailingComma(String str) {
        if (!TextUtils.isEmpty(str) && str.endsWith(",")) {
            return removeLastChar(str);
        } else {
            return str;
        }
    }

    /**
     * Empty or unparsable input yields "0" rather than "0.00"; otherwise two decimals, so "12.5"
     * gives "12.50".
     */
    public static String formatPrice(String str) {
        String s = "0";
        try {
            if (str == null || str.equals("")) {
                s = "0";
            } else {

                DecimalFormat fnum = new DecimalFormat("##0.00");
                s = fnum.format(Double.parseDouble(str));
            }
        } catch (Exception e) {
            s = "0";
        }
        return s;
    }

    /**
     * Parses as a double and truncates toward zero, so "3.9" gives 3 and "-3.9" gives -3.
     */
    public static long parseLongOrZero(String valueStr) {
        long value = 0;
        try {
            if (!TextUtils.isEmpty(valueStr)) {
                value = (long) Double.parseDouble(valueStr);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * 把String转换为double型，不抛异常。
     */
    public static double parseDoubleSafe(String valueStr) {
        // Blank and "null" input return 0 without a log entry; only real parse failures are
        // logged.
        double result = 0;
        try {
            if (!isBlankOrNull(valueStr)) {
                result = Double.parseDouble(valueStr);
            }
        } catch (Exception e) {
            Log.e("CommUtil", "parseDoubleValue", e);
        }
        return result;
    }

    /**
     * 把String转换为int型，不抛异常。
     */
    public static int parseIntSafe(String valueStr) {
        // Decimal text such as "3.5" fails Integer.parseInt and returns 0 with a log entry.
        int result = 0;
        try {
            if (!isBlankOrNull(valueStr)) {
                result = Integer.parseInt(valueStr);
            }
        } catch (Exception e) {
            Log.e("CommUtil", "parseDoubleValue", e);
        }
        return result;
    }

    /**
     * 格式化金额
     */
    public static String formatMoney(double value) {
        String s;
        // Also maps -0.0 to "0.00", since -0.0 == 0 holds.
        if (value == 0) {
            s = "0.00";
        } else {
            DecimalFormat df = new DecimalFormat("#0.00");
            s = df.format(value);
        }
        return s;
    }

    /**
     * can set more decimals.
     */
    public static String formatWithDecimals(double value, int decimalNum) {
        // Builds a pattern with decimalNum zeros after the point, e.g. 3 gives "#0.000", so
        // 1.23456 formats as "1.235".
        StringBuilder sb = new StringBuilder();
        sb.append("#0.");

        for (int i = 0; i < decimalNum; i++) {
            sb.append("0");
        }

        DecimalFormat df = new DecimalFormat(sb.toString());
        return df.format(value);
    }

    public static String formatMoneyString(String value) {
        // Null or unparsable input leaves 0, which formats as "0.00".
        Double dValue = 0d;
        try {
            dValue = Double.parseDouble(value);
        } catch (Exception e) {
        }
        return formatMoney(dValue);
    }

    public static float parseFloatOrZero(String valueStr) {
        float value = 0;
        try {
            if (!TextUtils.isEmpty(valueStr)) {
                value = Float.parseFloat(valueStr);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Unlike parseIntSafe, whitespace is not trimmed, so " 5" gives 0, and failures are not
     * logged.
     */
    public static int parseIntOrZero(String valueStr) {
        int value = 0;
        try {
            if (!TextUtils.isEmpty(valueStr)) {
                value = Integer.parseInt(valueStr);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Unlike parseLongOrZero, decimal text fails here: "3.9" gives 0.
     */
    public static long parseLongStrOrZero(String valueStr) {
        long value = 0;
        try {
            if (!TextUtils.isEmpty(valueStr)) {
                value = Long.parseLong(valueStr);
            }
        } catch (Exception e) {
        }
        return value;
    }

    /**
     * Prefers the thumbnail list, falls back to the full picture list and keeps the first
     * comma-separated entry: "a.jpg,b.jpg" gives "a.jpg" and ",b.jpg" gives "". Null data gives
     * "".
     */
    public static String getThumbnailUrl(SearchListItem data) {
        String url = "";
        if (data != null) {
            url = data.getPicturesThumb();
            if (TextUtils.isEmpty(url)) {
                url = data.getPictures();
            }
            if (!TextUtils.isEmpty(url)) {
                url = url.split(",")[0];
            }
        }
        return url;
    }

    public static String getThumbnailUrl(ProductData data) {
        String url = data.getPicturesThumb();
        if (TextUtils.isEmpty(url)) {
            url = data.getPictures();
        }
        if (!TextUtils.isEmpty(url)) {
            url = url.split(",")[0];
        }
        return url;
    }

    public static String getThumbnailUrl(MyFootPrintItem data) {
        String url = data.getPicturesThumb();
        if (TextUtils.isEmpty(url)) {
            url = data.getPictures();
        }
        if (!TextUtils.isEmpty(url)) {
            url = url.split(",")[0];
        }
        return url;
    }

    public static String getThumbnailUrl(FavoritesData data) {
        String url = data.getPicturesThumb();
        if (TextUtils.isEmpty(url)) {
            url = data.getPictures();
        }
        if (!TextUtils.isEmpty(url)) {
            url = url.split(",")[0];
        }
        return url;
    }
}
