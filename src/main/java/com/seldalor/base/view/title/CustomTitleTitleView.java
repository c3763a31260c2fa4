/*
 * Title bar that inflates its own layout with a back button, a message icon with an unread badge,
 * a divider line and a middle slot for views supplied by the caller. Views and click handlers are
 * bound by xUtils injection after inflation. An UnreadBadgeController built on the injected badge
 * container is registered while the view is attached to a window and unregistered on detach.
 */
package com.seldalor.base.view.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.R;
import com.seldalor.activity.UnreadBadgeController;
import com.seldalor.base.view.badge.BadgeContainer;
import com.seldalor.message.ChatAllHistoryFragmentActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CustomTitleTitleView extends LinearLayout {
    public CustomTitleTitleView(Context context) {
        this(context, null);
    }

    public CustomTitleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTitleTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    @ViewInject(R.id.customTitleBack)
    private ImageView backButton;

    @ViewInject(R.id.dividerLine)
    private View dividerLine;

    @ViewInject(R.id.middleContainer)
    private ViewGroup middleContainer;

    public void showDivider()
    {
        dividerLine.setVisibility(VISIBLE);
    }

    public ImageView getLeftImageView()
    {
        return backButton;
    }
    /**
     * Back only works when the view's context is an Activity; in any other context the tap is
     * ignored.
     */
    @OnClick(R.id.customTitleBack)
    private void handleBackClick(View v)
    {
        if (getContext() instanceof Activity)
        {
            ((Activity) getContext()).onBackPressed();
        }
    }



    @ViewInject(R.id.badgeContainer)
    private BadgeContainer badgeContainer;
    
    private UnreadBadgeController lifecycleHelper;
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        lifecycleHelper.register();
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        lifecycleHelper.unregister();
    }
    
    /**
     * Order matters: the layout must be inflated before injection can find the fields, and
     * badgeContainer must be injected before the controller is built from it. This is why
     * lifecycleHelper is set by the time the view can attach.
     */
    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.v_custom_title_title, this);
        ViewUtils.inject(this);
        lifecycleHelper = new UnreadBadgeController(badgeContainer);
    }

    /**
     * The chat history screen opens only when ConfigManager reports disabled; otherwise the tap
     * does nothing.
     */
    @OnClick(R.id.customTitleMessage)
    private void handleMsgClick(View v)
    {
        if (!ConfigManager.getInstance().isEnabled())
        {
            Intent in = new Intent(getContext(), ChatAllHistoryFragmentActivity.class);
            getContext().startActivity(in);
        }
    }

    /**
     * Views are appended, so repeated calls stack several views in the middle container.
     */
    public void setCustomTitleView(View view) {
        middleContainer.addView(view);
    }
}
