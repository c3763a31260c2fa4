/*
 * Attaches itself to the given field in its constructor and rewrites the counter after every edit.
 */
package com.seldalor.activity;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Caps an input at maxLength characters and keeps a counter view showing "count/maxLength".
 */
public class InputLengthCounter implements TextWatcher {
    private final TextView countView;
    private final int maxLength;

    public InputLengthCounter(EditText editText, TextView countView, int maxLength) {
        this.countView = countView;
        this.maxLength = maxLength;
        // Replaces any filters already on the field, so this cap becomes its only input filter.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        editText.addTextChangedListener(this);
        // Shows the count for text already present before any edit; for example, "abc" with a
        // limit of 20 shows "3/20".
        afterTextChanged(editText.getText());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both this count and LengthFilter count UTF-16 units, so the counter never shows more
        // than maxLength.
        countView.setText((s == null ? 0 : s.length()) + "/" + maxLength);
    }
}
