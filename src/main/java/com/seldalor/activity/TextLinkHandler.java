/*
 * Contract for turning link markup in a TextView into spans, and for stripping it to display text.
 */
package com.seldalor.activity;

import android.text.SpannableString;
import android.widget.TextView;

public interface TextLinkHandler {
    SpannableString linkify(TextView textView, SpannableString spannable);

    String toDisplayText(String contentTxt);
}
