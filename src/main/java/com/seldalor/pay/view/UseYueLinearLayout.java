/*
 * Row that toggles the first CompoundButton among its direct children when any part of the row is
 * clicked, and passes enabled, checked and listener calls on to that button.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class UseYueLinearLayout extends LinearLayout {
    private CompoundButton compoundButton;
    public UseYueLinearLayout(Context context) {
        this(context, null);
    }

    public UseYueLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UseYueLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only direct children are searched and the first CompoundButton found is used, so nested
        // buttons are not found.
        for (int i=0;i<getChildCount();++i){
            if (getChildAt(i) instanceof CompoundButton){
                compoundButton= (CompoundButton) getChildAt(i);
                break;
            }
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling the button also fires any listener set through
                // setOnCheckedChangeListener.
                compoundButton.toggle();
            }
        });
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Every delegating method needs a CompoundButton child and must run after inflation, once
        // compoundButton has been found.
        compoundButton.setEnabled(enabled);
    }

    public void setChecked(boolean checked){
        compoundButton.setChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener){
        compoundButton.setOnCheckedChangeListener(onCheckedChangeListener);
    }
}
