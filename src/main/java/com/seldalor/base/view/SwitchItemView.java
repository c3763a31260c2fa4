/*
 * A labelled on/off row. The switchItem click handler, bound by xUtils injection, flips the state
 * through turnOn or turnOff. Those update the icon and notify the single listener. The row starts
 * on during initView, before any listener can be attached, so that first state is never reported.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SwitchItemView extends LinearLayout {
    @ViewInject(R.id.switchIcon)
    private ImageView   switchIcon;

    @ViewInject(R.id.switchName)
    private TextView    switchName;
    private boolean     checked;
    private OnSwitchChangeListener switchListener;

    public SwitchItemView(Context context) {
        super(context);
        initView();
    }

    public SwitchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.switch_item_layout, this);
        ViewUtils.inject(this, view);
        // Starts checked; switchListener is still null at this point.
        turnOn();
    }

    public void setSwitchName(int nameId) {
        switchName.setText(nameId);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Notifies even when the row is already on, so two calls report true twice.
     */
    public void turnOn() {
        checked = true;
        switchIcon.setImageResource(R.drawable.com_icon_switch_selected);
        if (switchListener != null) {
            switchListener.onSwitchChanged(checked);
        }
    }

    public void turnOff() {
        checked = false;
        switchIcon.setImageResource(R.drawable.com_icon_switch_default);
        if (switchListener != null) {
            switchListener.onSwitchChanged(checked);
        }
    }

    /**
     * Bound during ViewUtils.inject in initView; a click on the switchItem view toggles the
     * current state.
     */
    @OnClick(R.id.switchItem)
    public void onSwitchClick(View v) {
        if (checked) {
            turnOff();
        } else {
            turnOn();
        }
    }

    public void setOnSwitchChangeListener(OnSwitchChangeListener switchListener) {
        this.switchListener = switchListener;
    }

    public interface OnSwitchChangeListener {
        public void onSwitchChanged(boolean open);
    }

}
