/*
 * Shows and hides a reply input bar in step with the soft keyboard, sends typed replies through
 * the post view chosen for the reply, and scrolls the list so that post stays visible above the
 * bar. A global-layout listener infers the keyboard state from how far the root view has shrunk
 * and records it in keyboardShown, which hideKeyboardOnTouchOutside reads. setActivity must be
 * called first, because until then the layout listener does nothing. Replies go only through
 * itemView, and the scroll also needs listView, replyView and anchorView set.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.user.login.view.LoginDialogActivity;

public class ReplyHolder implements PullToRefreshListView.OnSizeChangedListener, BbsItemView.CommentClickListener, ReplyView.OnReplyClickListener {
    private boolean keyboardShown = false;
    public View rootView;
    private ReplyView replyView;
    private Activity activity;
    private final String hintText = "回复";
    private final String titleText = "评论";
    private int replyIndex;
    private String feedId;
    private BbsItemView itemView;
    private View anchorView;
    public PullToRefreshListView listView;

    public ReplyHolder(ReplyView replyView, View rView) {
        this.rootView = rView;
        this.replyView = replyView;
        this.replyView.setVisibility(View.VISIBLE);

        this.replyView.setClickListener(this);
        this.replyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (ReplyHolder.this.activity != null) {
                    int statusHeight = JsonUtil.getStatusBarHeight(activity);
                    int screenHeight = Environment.getInstance(activity).getScreenHeight(activity);
                    // The keyboard counts as open when screen height minus status bar minus root
                    // view height is more than 300; for example 1920 - 60 - 1000 = 860 counts as
                    // open, while 1920 - 60 - 1800 = 60 does not.
                    if (screenHeight - statusHeight - ReplyHolder.this.rootView.getHeight() > 300) {
                        // While the login dialog is active the bar is not shown and keyboardShown
                        // keeps its old value.
                        if (!LoginDialogActivity.isActive()) {
                            ReplyHolder.this.replyView.setVisibility(View.VISIBLE);
                            ReplyHolder.this.keyboardShown = true;
                        }
                    } else if (!ReplyHolder.this.replyView.hasAtInfo()) {
                        ReplyHolder.this.keyboardShown = false;
                        ReplyHolder.this.replyView.setVisibility(View.GONE);

                    }
                }
            }
        });
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReplyClick(String content) {
        DebugLog.d("ReplyHolder", "onReplyClick");
        // Only null or "" is rejected. Whitespace-only text is sent. Nothing is sent while no post
        // has been chosen for the reply (itemView unset); the text stays in the input.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showToast("回复内容不能为空");
        } else if (itemView != null) {
            itemView.sendComment(content, replyIndex, feedId,null);
            UIUtil.hideSoftInput(activity, this.replyView.editText);
        }
    }

    public void hideKeyboardOnTouchOutside(MotionEvent ev) {
        if (keyboardShown && !UIUtil.isInMyView(ev, replyView)) {
            // Clearing the at-info first lets the layout listener hide the bar once the keyboard
            // closes.
            this.replyView.setHasAtInfo(false);
            UIUtil.hideSoftInput(activity, this.replyView.editText);
        }
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Acts only when the height shrinks; growth is ignored.
        if (oldh > h) {
            //scroll
            if (listView != null && itemView != null && replyView != null && anchorView != null) {
                ListView listView = (ListView) this.listView.getRefreshableView();
                int position = listView.getPositionForView(itemView);
                int viewHeight = itemView.getHeight();
                int originTvY = JsonUtil.getViewScreenY(itemView);
                int anthorViewY = JsonUtil.getViewScreenY(anchorView);
                // Position -1 means the item view is not in the list. The offset simplifies to
                // list bottom minus bar height minus the anchor's distance below the item's top
                // minus anchor height, which puts the anchor's bottom at the bar's top; e.g. 1000
                // - 100 - 200 - 50 = 650 for the item's top.
                if (-1 != position) {
                    ((ListView) this.listView.getRefreshableView()).setSelectionFromTop(position, listView.getBottom() - viewHeight - replyView.getHeight() + (viewHeight - (anthorViewY - originTvY)) - anchorView.getHeight());
                }
            }
        }
    }
}
