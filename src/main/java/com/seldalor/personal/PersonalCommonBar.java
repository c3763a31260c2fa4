/*
 * Shows a three-tab bar for the personal center (orders, my dynamics, praised), with an underline
 * under the active tab. A click posts a TabChangeEvent on the default EventBus. The bar also
 * subscribes to that event, so its underline follows any posted tab change, its own included. The
 * dynamic and praise tabs require login: when the user is logged out they open login and post
 * nothing. The bar registers on the bus when built, unregisters on detach and registers again on
 * attach.
 */
package com.seldalor.personal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.LoginHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.TabChangeEvent;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

/**
 * 个人中心标签bar
 */
public class PersonalCommonBar extends LinearLayout {
    /**
     * After any TabChangeEvent exactly one of these lines is visible. The others are INVISIBLE, so
     * they keep their space.
     */
    @ViewInject(R.id.order_bottom_line)
    private ImageView orderBottomLine;
    @ViewInject(R.id.dynamic_bottom_line)
    private ImageView dynamicBottomLine;
    @ViewInject(R.id.praise_bottom_line)
    private ImageView praiseBottomLine;

    public PersonalCommonBar(Context context) {
        this(context, null);
    }

    public PersonalCommonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_common_bar, this);
        ViewUtils.inject(this, view);
        // Registered as soon as the view is built; onAttachedToWindow checks isRegistered so the
        // same subscriber is not registered twice.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach keeps the bus from holding this view after removal; a later
        // attach registers it again.
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    @OnClick(R.id.order_tag_layout)
    private void handleOrderClick(View view) {
        EventBus.getDefault().post(new TabChangeEvent("order"));
    }

    @OnClick(R.id.dynamic_tag_layout)
    private void handleDynamicClick(View view) {
        if (!CommonUtil.isLoggedIn()) {
            LoginHelper.toLogin();
            return;
        }
        EventBus.getDefault().post(new TabChangeEvent("my_dynamic"));
    }

    @OnClick(R.id.praise_tag_layout)
    private void handlePraiseClick(View view) {
        if (!CommonUtil.isLoggedIn()) {
            LoginHelper.toLogin();
            return;
        }
        EventBus.getDefault().post(new TabChangeEvent("praise"));
    }

    private void updateBottomLines(boolean isOrderJSVisible, boolean isDynamicJSVisible,
                                   boolean isPraiseJSVisible) {
        orderBottomLine.setVisibility(isOrderJSVisible ? View.VISIBLE : View.INVISIBLE);
        dynamicBottomLine.setVisibility(isDynamicJSVisible ? View.VISIBLE :
                View.INVISIBLE);
        praiseBottomLine.setVisibility(isPraiseJSVisible ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * An event tab other than "my_dynamic" or "praise", including "order" or an unknown string,
     * underlines the order tab.
     */
    public void onEventMainThread(TabChangeEvent clickEvent) {
        if ("my_dynamic".equals(clickEvent.getTab())) {
            updateBottomLines(false, true, false);
        } else if ("praise".equals(clickEvent.getTab())) {
            updateBottomLines(false, false, true);
        } else {
            updateBottomLines(true, false, false);
        }
    }
}
