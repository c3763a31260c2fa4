/*
 * A LinearLayout that inflates the failure-state layout into itself when it is constructed. It
 * then runs the xUtils ViewUtils.inject on this view with the inflated content; the stored context
 * is used only for that inflation.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;

public class ExceptionView extends LinearLayout {
    private Context context;
    
    public ExceptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }
    
    public ExceptionView(Context context) {
        super(context);
        this.context = context;
        initView();
    }
    
    private void initView() {
        View v = inflate(context, R.layout.msv_view_state_fail, this);
        ViewUtils.inject(this, v);
    }
    
}
