package com.seldalor.base.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.R;
import com.seldalor.base.view.badge.BadgeContainer;
import com.seldalor.message.ChatAllHistoryFragmentActivity;

/**
 * The screens' title bar: CommonTitle's title and two icons, plus a message icon with an unread
 * badge, a row for extra right-hand buttons and a bottom split line.
 */
public class BaseCommonTitle extends CommonTitle {

    private BadgeContainer mContainerMsg;
    private ImageView mMessageRightIcon;
    private LinearLayout mRightButtonContainer;
    private View mBottomSplitLine;
    private OnTitleIconClickListener mIconClickListener;

    public BaseCommonTitle(Context context) {
        this(context, null);
    }

    public BaseCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContainerMsg = (BadgeContainer) findViewById(R.id.titleBarMsgContainer);
        mMessageRightIcon = (ImageView) findViewById(R.id.titleBarMessageIcon);
        mRightButtonContainer = (LinearLayout) findViewById(R.id.titleBarRightContainer);
        mBottomSplitLine = findViewById(R.id.titleBarBottomLine);
        mMessageRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIconClickListener != null) {
                    mIconClickListener.onMessageIconClick(v);
                }
                // Same rule as the custom title: the message list opens only when isEnabled()
                // returns false.
                if (!ConfigManager.getInstance().isEnabled()) {
                    getContext().startActivity(new Intent(getContext(), ChatAllHistoryFragmentActivity.class));
                }
            }
        });
    }

    @Override
    public void setOnTitleIconClickListener(OnTitleIconClickListener listener) {
        super.setOnTitleIconClickListener(listener);
        mIconClickListener = listener;
    }

    public TextView getTitleView() {
        return getTitle();
    }

    public void setTitleColor(int color) {
        getTitle().setTextColor(color);
    }

    public View getContainerMsg() {
        return mContainerMsg;
    }

    public ImageView getMessageRightIcon() {
        return mMessageRightIcon;
    }

    public ImageView getmMessageRightIcon() {
        return mMessageRightIcon;
    }

    public void showRightIconContainer() {
        mContainerMsg.setVisibility(VISIBLE);
    }

    public void setMessageHidden(boolean hidden) {
        mContainerMsg.setVisibility(hidden ? GONE : VISIBLE);
    }

    public void enableRightIcon() {
        getRightImg().setEnabled(true);
        showRightIcon();
    }

    /**
     * Shows count on the message icon; zero or less hides the badge.
     */
    public void updateRightIconBadge(int count) {
        mContainerMsg.setNum(count);
    }

    public void refreshUnreadCount() {
        updateRightIconBadge(EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /**
     * Adds a view at the right end of the bar, before the message icon.
     */
    public void addRightButton(View button) {
        mRightButtonContainer.addView(button);
        mRightButtonContainer.setVisibility(VISIBLE);
    }

    public void setBottomSpliteLineVisiable(boolean visible) {
        mBottomSplitLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The bar's height, also before it is laid out: never less than its minimum of 43dp.
     */
    public int getSafeHeight() {
        return Math.max(getHeight(), UIUtil.dip2px(getContext(), 43));
    }
}
