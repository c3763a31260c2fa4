/*
 * Title bar with two radio tabs and an optional back icon, which reports tab switches and back
 * taps to one TabSwitchListener. setTitles sets the labels, the back icon visibility and the
 * listener; until it is called, events are dropped.
 */
package com.seldalor.base.view.title;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class TowTabTitleView extends RelativeLayout implements RadioGroup.OnCheckedChangeListener {
    private RadioButton rightRadio;
    private RadioButton leftRadio;
    private View backIcon;
    private TabSwitchListener listener;

    public TowTabTitleView(Context context) {
        this(context, null);
    }

    public TowTabTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.v_tow_tab_title, this);
        RadioGroup topSwitcher = (RadioGroup) findViewById(R.id.topSwitcher);
        topSwitcher.setOnCheckedChangeListener(this);
        leftRadio = (RadioButton) findViewById(R.id.leftRb);
        rightRadio = (RadioButton) findViewById(R.id.rightRb);
        backIcon = findViewById(R.id.titleBarLeftIcon);
        ViewUtils.inject(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (null != listener) {
            // Any checked id other than the right button's, including the left one, is reported as
            // the left tab (false).
            boolean isRight = rightRadio.getId() == checkedId;
            listener.onTabSwitched(isRight);
        }
    }

    @OnClick(R.id.iv_titleBarLeftIcon)
    public void onBackClick(View v) {
        if (null != listener) {
            listener.onBackClick(v);
        }
    }

    /**
     * Replaces any earlier listener. A false showBack hides the icon with GONE so it takes no
     * space.
     */
    public void setTitles(boolean showBack, String left, String right, TabSwitchListener listener) {
        backIcon.setVisibility(showBack ? View.VISIBLE : View.GONE);
        leftRadio.setText(left);
        rightRadio.setText(right);
        this.listener = listener;
    }

    public interface TabSwitchListener {
        void onTabSwitched(boolean isRightTab);

        void onBackClick(View view);
    }
}
