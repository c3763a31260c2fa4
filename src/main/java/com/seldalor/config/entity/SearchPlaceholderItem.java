/*
 * Pairs a search box placeholder text with its keywords. validate requires both to be non-empty,
 * and SystemGetConfigData keeps only the items that pass.
 */
package com.seldalor.config.entity;

import android.text.TextUtils;

public class SearchPlaceholderItem {

    private String Placeholder;
    private String Keywords;

    public String getPlaceholder() {
        return Placeholder;
    }

    public void setPlaceholder(String placeholder) {
        Placeholder = placeholder;
    }

    public String getKeywords() {
        return Keywords;
    }

    public void setKeywords(String keywords) {
        Keywords = keywords;
    }

    public boolean validate() {
        return !TextUtils.isEmpty(Placeholder) && !TextUtils.isEmpty(Keywords);
    }
}
