/*
 * Holds a recommendation block as strings: a search value, a tip and a comma-separated word list.
 * It can say whether the block is usable and split the words into an array.
 */
package com.seldalor.search.entity;

import android.text.TextUtils;

public class RecommendKeywords {
    String search;
    String tip;
    String words;

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * Validity depends only on the tip being non-empty. Words may be empty.
     */
    public boolean isValidate() {
        return !TextUtils.isEmpty(tip);
    }

    public String[] getRecommendWordArray() {
        // "a,b" gives {"a","b"}, and null or "" gives an empty array. Because split drops trailing
        // empty parts, "a,," gives {"a"}.
        return !TextUtils.isEmpty(words) ? words.split(",") : new String[0];
    }
}
