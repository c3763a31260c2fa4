/*
 * Wraps chat text in a plain Spannable without adding any spans; null text becomes an empty
 * Spannable.
 */
package com.easemob.chatui.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

/**
 * Chat text for display. The app ships no smiley images, so the text is shown as it is.
 */
public class SmileUtils {

    public static Spannable getSmiledText(Context context, CharSequence text) {
        return new SpannableString(text == null ? "" : text);
    }
}
