/*
 * A three-tab bar whose layout is inflated into itself, with xUtils injecting the three underline
 * views and binding the click handlers by id. Each click goes through updateTabs, which makes one
 * underline visible, hides the other two and passes the same three flags to the registered
 * listener. The second and third tabs switch only when PageHelper.isLogin() is true; otherwise a
 * login dialog is launched and the bar stays as it was. The first tab switches with no login
 * check.
 */
package com.seldalor.personalcenter.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PersonalCommonBar extends LinearLayout {
    @ViewInject(R.id.order_bottom_line)
    private ImageView orderBottomLine;
    @ViewInject(R.id.dynamic_bottom_line)
    private ImageView dynamicBottomLine;
    @ViewInject(R.id.praise_bottom_line)
    private ImageView praiseBottomLine;

    private OnTabVisibleChangeListener tabVisibleListener;

    public PersonalCommonBar(Context context) {
        this(context, null);
    }

    public PersonalCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout's children directly to the bar; inject must
        // come after inflate because the annotated fields and click handlers are looked up in v.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.personal_common_bar, PersonalCommonBar.this);
        ViewUtils.inject(PersonalCommonBar.this, v);
    }

    @OnClick(R.id.order_common_bar)
    private void handleOrderClick(View view) {
        updateTabs(true, false, false);
    }

    @OnClick(R.id.dynamic_common_bar)
    private void handleDynamicClick(View view) {
        // When logged out, no tab changes and the listener is not called, so the host keeps
        // showing its current pane.
        if (PageHelper.isLogin()) {
            updateTabs(false, true, false);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    @OnClick(R.id.praise_common_bar)
    private void handlePraiseClick(View view) {
        if (PageHelper.isLogin()) {
            updateTabs(false, false, true);
        } else {
            LoginDialogLauncher.launchLoginDialog();
        }
    }

    /**
     * INVISIBLE keeps each hidden underline's layout space, so the bar does not shift between
     * tabs; this runs and notifies on every click, even on the tab already selected.
     */
    private void updateTabs(boolean tab1Visible, boolean tab2Visible, boolean tab3Visible) {
        orderBottomLine.setVisibility(tab1Visible ? VISIBLE : INVISIBLE);
        dynamicBottomLine.setVisibility(tab2Visible ? VISIBLE : INVISIBLE);
        praiseBottomLine.setVisibility(tab3Visible ? VISIBLE : INVISIBLE);
        // The listener is optional and stays null until setOnTabVisibleChange is called.
        if (null != tabVisibleListener) {
            tabVisibleListener.onTabVisibleChange(tab1Visible, tab2Visible, tab3Visible);
        }
    }

    public void setOnTabVisibleChange(OnTabVisibleChangeListener onTabVisibleChange) {
        this.tabVisibleListener = onTabVisibleChange;
    }

    public interface OnTabVisibleChangeListener {
        public void onTabVisibleChange(boolean tab1Visible, boolean tab2Visible, boolean tab3Visible);
    }
}
