/*
 * Extends CommonTitle's bar: the constructor looks up the extra views by id and wires the message
 * icon. The icon listener is kept here as well as in the superclass, because both the message
 * click and the back icon act on whether one is set. Counts go to BadgeContainer.setNum, so the
 * message badge and the cart count hide at zero and show 99+ above 99. Extra right-hand buttons go
 * into one row, which becomes visible on the first add.
 */
package com.seldalor.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.R;
import com.seldalor.base.view.badge.BadgeContainer;
import com.seldalor.message.ChatAllHistoryFragmentActivity;

/**
 * The screens' title bar: CommonTitle's title and two icons, plus a message icon with an unread
 * badge, a cart count on the right icon, a left text, a row for extra right-hand buttons, a
 * background layer under the bar's views and a bottom split line.
 */
public class BaseCommonTitle extends CommonTitle {

    private BadgeContainer mContainerMsg;
    private BadgeContainer mCartContainer;
    private FrameLayout mFlBase;
    private TextView mLeftText;
    private ImageView mMessageRightIcon;
    private LinearLayout mRightButtonContainer;
    private View mBottomSplitLine;
    private OnTitleIconClickListener mIconClickListener;

    public BaseCommonTitle(Context context) {
        this(context, null);
    }

    public BaseCommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These ids must be in the bar's layout: each view is cast, and the message icon gets its
        // listener at once.
        mContainerMsg = (BadgeContainer) findViewById(R.id.titleBarMsgContainer);
        mMessageRightIcon = (ImageView) findViewById(R.id.titleBarMessageIcon);
        mRightButtonContainer = (LinearLayout) findViewById(R.id.titleBarRightContainer);
        mBottomSplitLine = findViewById(R.id.titleBarBottomLine);
        mCartContainer = (BadgeContainer) findViewById(R.id.titleBarCartContainer);
        mFlBase = (FrameLayout) findViewById(R.id.titleBarBase);
        mLeftText = (TextView) findViewById(R.id.titleBarLeftText);
        mMessageRightIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIconClickListener != null) {
                    // The listener runs first and does not stop the message list from opening.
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

    /**
     * With no listener set, the back icon goes back as the back key does.
     */
    @Override
    public void onLeftIconClick(View view) {
        // If a listener is set, or the context is not an Activity, the click goes to CommonTitle's
        // own handling.
        if (mIconClickListener == null && getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        } else {
            super.onLeftIconClick(view);
        }
    }

    /**
     * The usual bar of a screen: its back icon shown.
     */
    public void applyDefaultStyle() {
        showLeftIcon();
    }

    public TextView getTitleView() {
        return getTitle();
    }

    public void setTitleColor(int color) {
        getTitle().setTextColor(color);
    }

    /**
     * Centres the title block over the whole bar, or lets it sit at the bar's start.
     */
    public void setTitleCentered(boolean centered) {
        // The title's parent must sit in a RelativeLayout, or the cast throws. A rule value of 0
        // clears CENTER_IN_PARENT, and setting the params again makes the box lay out anew.
        View box = (View) getTitle().getParent();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) box.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT, centered ? RelativeLayout.TRUE : 0);
        box.setLayoutParams(params);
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
        showRightIcon();
    }

    public void setMessageHidden(boolean hidden) {
        // GONE hides the whole container, icon included, and frees its space in the bar.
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
        // Reads the unread count of all chats from the chat SDK; 150 unread messages show as 99+.
        updateRightIconBadge(EMChatManager.getInstance().getUnreadMsgsCount());
    }

    /**
     * Adds a view at the right end of the bar, before the message icon.
     */
    public void addRightButton(View button) {
        // This class shows the row on the first add and never hides it again, even if its children
        // are later removed.
        mRightButtonContainer.addView(button);
        mRightButtonContainer.setVisibility(VISIBLE);
    }

    /**
     * Adds a text button at the right end of the bar.
     */
    public TextView addRightTextButton(String text, OnClickListener listener) {
        TextView button = new TextView(getContext());
        button.setText(text);
        // Takes the title's colour at the time of the call, so a later setTitleColor does not
        // reach the button.
        button.setTextColor(getTitle().getCurrentTextColor());
        button.setGravity(android.view.Gravity.CENTER);
        // The button gets 10dp on each side and fills the row's height.
        int padding = UIUtil.dip2px(getContext(), 10);
        button.setPadding(padding, 0, padding, 0);
        button.setOnClickListener(listener);
        mRightButtonContainer.addView(button, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));
        mRightButtonContainer.setVisibility(VISIBLE);
        return button;
    }

    /**
     * Shows count on the right (cart) icon; zero or less hides the count.
     */
    public void setCartCount(int count) {
        mCartContainer.setNum(count);
    }

    /**
     * The layer under the bar's views, for a background of its own (a shade behind the icons).
     */
    public FrameLayout getFlBase() {
        return mFlBase;
    }

    /**
     * A text in place of the back icon, hidden until a screen shows it.
     */
    public TextView getLeftText() {
        return mLeftText;
    }

    public void setBottomSpliteLineVisiable(boolean visible) {
        mBottomSplitLine.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The bar's height, also before it is laid out: never less than its minimum of 43dp.
     */
    public int getSafeHeight() {
        // Before layout getHeight() is 0, so the result is 43dp in pixels. Once the bar is laid
        // out at, say, 150px, with 43dp giving 129px, the result is 150.
        return Math.max(getHeight(), UIUtil.dip2px(getContext(), 43));
    }
}
