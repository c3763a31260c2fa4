/*
 * A single row showing one word with a delete icon, inflated from its layout into this view;
 * callers can set only the text and the handler for the icon.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

public class CompoundWordItemView extends LinearLayout {
    private Context context;
    private TextView wordTv;
    private ImageView deleteIcon;
    private LinearLayout compoundPack;

    public CompoundWordItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_compound_word, this);
        compoundPack = (LinearLayout) findViewById(R.id.compoundPack);
        wordTv = (TextView) findViewById(R.id.compoundWordTv);
        deleteIcon = (ImageView) findViewById(R.id.deleteIcon);
    }

    public void setWord(String word) {
        wordTv.setText(word);
    }

    /**
     * The listener fires on taps of the icon alone, not the word; the caller decides what deleting
     * means.
     */
    public void setOnDeleteListener(View.OnClickListener onClickListener) {
        deleteIcon.setOnClickListener(onClickListener);
    }
}
