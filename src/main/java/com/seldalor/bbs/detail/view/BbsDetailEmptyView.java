/*
 * Spacer layout whose minimum height is the screen height, read from Environment once at
 * construction and not updated afterwards.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;

public class BbsDetailEmptyView extends LinearLayout {

    public BbsDetailEmptyView(Context context) {
        this(context, null);
    }

    public BbsDetailEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adjustHeight();
    }

    private void adjustHeight() {
        int screenHeight = Environment.getInstance(getContext()).getScreenHeight(getContext());
        setMinimumHeight(screenHeight);
    }
}
