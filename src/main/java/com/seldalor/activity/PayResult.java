/*
 * Splits the answer on ';' and keeps the text between "resultStatus={" and the closing brace; an
 * empty answer, or one with no such part, leaves resultStatus null.
 */
package com.seldalor.activity;

import android.text.TextUtils;

/**
 * An Alipay answer, "resultStatus={9000};memo={...};result={...}", read for its status.
 */
public class PayResult {
    public String resultStatus;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus={") && part.endsWith("}")) {
                resultStatus = part.substring("resultStatus={".length(), part.length() - 1);
            }
        }
    }
}
