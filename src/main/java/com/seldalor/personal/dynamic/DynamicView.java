/*
 * A pull-to-refresh feed that subclasses fill through refresh and loadMore, with a reply box for
 * commenting on rows. It inflates the layout into itself and keeps the adapter list with the
 * top-data item always at index 0. Comment clicks from the adapter record the target row and reply
 * ids, open the keyboard and post message 1 to the handler, which scrolls the tapped row above the
 * reply box 300 ms later. A global layout listener shows the reply box only while the keyboard
 * shrinks the root view. A RefreshEvent on the default EventBus posts message 1003, which calls
 * refresh(true).
 */
package com.seldalor.personal.dynamic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.DynamicAdapter;
import com.seldalor.activity.DynamicScrollListener;
import com.seldalor.activity.DynamicTopItem;
import com.seldalor.activity.LayoutUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.RefreshEvent;
import com.seldalor.activity.ScrollHelper;
import com.seldalor.activity.ScrollListener;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.TopComment;
import com.seldalor.bbs.view.BbsItemView;
import com.seldalor.bbs.view.ReplyView;
import com.seldalor.personal.entity.IDynamicTopData;
import com.seldalor.personal.entity.PersonalTopData;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public abstract class DynamicView extends LinearLayout implements DynamicAdapter.DynamicAdapterListener, PullToRefreshWithPopWindowListView.OnListScrollListener, PullToRefreshBase.OnRefreshListener2<ListView>, ReplyView.OnReplyClickListener {
    private static final String TAG = DynamicView.class.getSimpleName();
    /**
     * Wrapper view from the layout; pullListView is taken from it, and its scroll callbacks come
     * back to this class.
     */
    protected PullToRefreshWithNoDataView pullRefreshView;
    protected ReplyView replyView;
    protected RelativeLayout rootView;
    public PullToRefreshListView pullListView;

    protected DynamicAdapter adapter;
    protected BbsItemView commentItemView;
    protected View anchorView;
    /**
     * Member id and comment id of the current reply target, set by the click handlers and read by
     * onReplyClick; a comment id of 0 marks a reply to the post itself.
     */
    protected String replyMemberId;
    protected int replyCommentId;
    /**
     * Null until a subclass stores paging info after a first-page load; onPullUpToRefresh reloads
     * page one while it is null.
     */
    protected BasePageInfo pageInfo;
    protected DynamicTopItem topView;
    protected ScrollListener scrollListener;
    protected DynamicScrollListener updateDynamicListener;
    protected ScrollHelper scrollHelper;
    /**
     * Stored as given here; no method in this class reads it.
     */
    protected String charactor;
    /**
     * Mirrors whether the reply box is shown, so dispatchTouchEvent hides the keyboard only while
     * it is open.
     */
    protected boolean replyVisible = false;

    /**
     * 滚动
     */
    public static enum ScrollDirect {
        DIRECT_UP, DIRECT_DOWN, NO_SCROLL
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setUpdateDynamicListener(DynamicScrollListener l) {
        this.updateDynamicListener = l;
    }

    public void setCharactor(String charactor) {
        this.charactor = charactor;
    }

    public DynamicView(Context context) {
        this(context, null);
    }

    public DynamicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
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
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Must run from the constructor before any subclass code, since subclasses use adapter,
     * pullListView and handler right after super().
     */
    private void initView() {
        EventBus.getDefault().register(this);
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.activity_user_home, this);
        this.rootView = (RelativeLayout) rootView.findViewById(R.id.rootView);
        pullRefreshView = (PullToRefreshWithNoDataView) rootView.findViewById(R.id.sellerHomePullListView);
        replyView = (ReplyView) rootView.findViewById(R.id.sellerReplyView);
        scrollHelper = new ScrollHelper();
        adapter = new DynamicAdapter(getContext(), this);
        // topView is still null here, so setDynamicTopView must pass the real item to the adapter
        // later.
        adapter.setTopItem(topView);
        // Seeds the list with the top data at index 0 and a plain Object at index 1; index 0 holds
        // the top data and index 1 the placeholder row, and later code reads get(0) as the top
        // data.
        List<Object> list = new ArrayList<Object>();
        list.add(new PersonalTopData());
        list.add(new Object());
        adapter.setData(list);

        pullListView = pullRefreshView.getPullRefreshView();
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(this);
        // BOTH lets users pull down to refresh and pull up to load more.
        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
        ((ListView) pullListView.getRefreshableView()).setSelector(new ColorDrawable(Color.parseColor("#00000000")));

        replyView.setClickListener(this);
        listenKeyboardLayout();
        pullRefreshView.setPullEnabled(true, false);
        pullRefreshView.setOnscrollListener(this);
        BaseCommonTitle title = (BaseCommonTitle) rootView.findViewById(R.id.userHomeTitle);
        title.setVisibility(View.GONE);
    }

    protected String getMemberId() {
        return SettingManager.getInstance().getString("MEMBER_ID");
    }

    public void setDynamicTopView(DynamicTopItem topView) {
        this.topView = topView;
        adapter.setTopItem(topView);
    }

    public DynamicTopItem getDynamicTopView() {
        return this.topView;
    }

    public void refreshAdapter() {
        this.adapter.notifyDataSetChanged();
    }

    private void listenKeyboardLayout() {
        // Runs on every layout pass, so the reply box follows the keyboard as it opens and closes.
        replyView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //判断窗口可见区域大小
                int statusHeight = LayoutUtil.getStatusBarHeight((Activity) getContext());
                int screenHeight = Environment.getInstance(getContext()).getScreenHeight(getContext());
                // The keyboard counts as open when the space left over is more than 300 px.
                // Example: screen 1920, status bar 72, root 1000 gives 848, so the box shows; with
                // the root at the full 1848 the result is 0 and it hides.
                if ((screenHeight - statusHeight) - rootView.getHeight() > 300) {
                    replyView.setVisibility(View.VISIBLE);
                    replyVisible = true;
                } else {
                    replyVisible = false;
                    replyView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onCommentItemClick(TopComment data, BbsItemView itemView, View anthorView) {
        DebugLog.d(TAG, "onCommentItemClick");
        if (data != null) {
            // Stops a reply to a comment whose nickname equals the signed-in user's stored
            // nickname.
            if (!TextUtils.isEmpty(data.getNickName()) && data.getNickName().equals(SettingManager.getInstance().getString("NICKNAME"))) {
                ToastUtil.show(R.string.cantReplySelft);
            } else {
                // Runs before commentItemView is replaced, so a draft survives only when the same
                // row is tapped again.
                clearReplyInput(itemView);

                commentItemView = itemView;
                replyView.editText.setFocusable(true);
                replyView.editText.setFocusableInTouchMode(true);
                replyView.editText.requestFocus();
                replyView.editText.setHint(getContext().getString(R.string.reply) + data.getNickName() + "...");
                UIUtil.showSoftInput(getContext(), replyView.editText);
                anchorView = anthorView;
                replyMemberId = data.getMemberID();
                replyCommentId = data.getCommentID();
                // The 300 ms delay gives the keyboard time to resize the layout before message 1
                // scrolls the row into view.
                handler.sendEmptyMessageDelayed(1, 300);
            }
        }
    }

    @Override
    public void onCommentClick(BbsItem data, BbsItemView itemView) {
        DebugLog.d(TAG, "onCommentClick");
        if (data != null) {
            clearReplyInput(itemView);

            commentItemView = itemView;
            replyView.editText.setFocusable(true);
            replyView.editText.setFocusableInTouchMode(true);
            replyView.editText.requestFocus();
            replyView.editText.setHint(getContext().getString(R.string.comments));
            UIUtil.showSoftInput(getContext(), replyView.editText);
            anchorView = itemView.commentAnchorView;
            replyMemberId = data.getMemberID();
            // 0 marks a comment on the post rather than a reply to one comment.
            replyCommentId = 0;
            handler.sendEmptyMessageDelayed(1, 300);
        }
    }

    @Override
    public void onReplyClick(String reply) {
        DebugLog.d(TAG, "onReplyClick");
        if (TextUtils.isEmpty(reply)) {
            ToastUtil.show("回复内容不能为空");
        } else {
            // Depends on a click handler having set commentItemView first; the input is cleared
            // only on success, so a failed send keeps the text.
            commentItemView.sendReply(reply, replyCommentId, replyMemberId, new BbsItemView.ReplyCallback() {
                @Override
                public void onReplySuccess() {
                    replyView.editText.setText("");
                }

                @Override
                public void onReplyFailed() {
                }

            });
            // Hides the keyboard at once, without waiting for the send result.
            UIUtil.hideSoftInput(getContext(), replyView.editText);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // With no paging info yet, pulling up reloads page one, so loadMore runs only after a
        // first load has set pageInfo.
        if (this.pageInfo == null) {
            refresh(false);
        } else {
            loadMore();
        }
    }

    /**
     * Scrolls the list by the gap between the row's anchor and the reply box, plus the anchor's
     * height.
     */
    private void scrollToReply(View editView, View tvView, ListView lvList) {
        DebugLog.d(TAG, "scrollListView");
        int curEditY = LayoutUtil.getViewY(editView);
        int orginTvY = LayoutUtil.getViewY(tvView);
        if (orginTvY > curEditY) {
            LayoutUtil.scrollListViewBy(lvList, (orginTvY - curEditY) + tvView.getHeight());
        } else {
            LayoutUtil.scrollListViewBy(lvList, (orginTvY - curEditY) + tvView.getHeight());
        }
    }

    private void clearReplyInput(BbsItemView itemView) {
        if (itemView != commentItemView) {
            replyView.editText.setText("");
        }
    }

    /**
     * Not read or written by any method in this document.
     */
    protected boolean hasPendingLoad = false;
    protected boolean isBusy = false;
    protected boolean reserveFlag = false;

    public abstract void refresh(boolean needCircle);

    public abstract void loadMore();


    /**
     * Message 0 ends the refresh animation and restores both pull modes, 1 scrolls to the reply
     * target, and 1003 reloads with needCircle true.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (pullListView != null) {
                        pullListView.onRefreshComplete();
                        pullListView.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    break;
                case 1:
                    scrollToReply(replyView, anchorView, (ListView) pullListView
                            .getRefreshableView());
                    break;
                case 1003:
                    refresh(true);
                    break;
                default:
                    break;
            }
        }
    };

    public void updateTopData(IDynamicTopData data) {
        // Assumes setDynamicTopView has been called; topView is null otherwise.
        topView.setTopData(data);
        this.adapter.notifyDataSetChanged();
    }

    public PullToRefreshWithNoDataView getList() {
        return pullRefreshView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 0 is AbsListView's idle state, so listeners hear only when scrolling stops. Each list's
        // tag is cast to String and passed along.
        if (scrollState == 0) {
            if (scrollListener != null) {
                scrollListener.onScrollStop(view, (String) view.getTag());
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Forwards only while the row after the top item is the first visible one, with the Y
        // offset from scrollHelper.
        if (scrollListener != null && firstVisibleItem == 1) {
            scrollListener.onScroll(absListView, (String) absListView.getTag(), firstVisibleItem, scrollHelper.getScrollY(absListView, firstVisibleItem));
        }
    }

    @Override
    public void onScrollEnd(AbsListView view) {
        if (scrollListener != null) {
            scrollListener.onScrollEnd(view);
        }
    }

    public void onEventMainThread(RefreshEvent event) {
        if (event.isNeedRefresh()) {
            // Goes through the handler so refresh runs as a queued main-thread message.
            handler.sendEmptyMessage(1003);
        }
        notifyUpdateDynamic();
    }

    protected void notifyUpdateDynamic() {
        if (updateDynamicListener != null) {
            updateDynamicListener.onUpdateDynamic();
        }
    }


    /**
     * Keeps only the top data at index 0 and drops every row after it, including the placeholder.
     */
    public void showAllEmptyView2() {
        DebugLog.d(TAG, "showAllEmptyView()");
        Object topData = adapter.getData().get(0);
        adapter.getData().clear();
        adapter.getData().add(topData);
        adapter.notifyDataSetChanged();
    }


    //是否显示了emptyView
    public boolean isListEmpty() {
        List<Object> list = adapter.getData();
        // Empty means only the top item remains, or the row at index 1 has view type 2, which the
        // comment above treats as the empty view.
        return list.size() <= 1 || adapter.getItemViewType(1) == 2;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (replyVisible) {
            // A touch outside the reply box closes the keyboard, but the event is still dispatched
            // normally.
            if (!UIUtil.isInMyView(ev, replyView)) {
                UIUtil.hideSoftInput(getContext(), replyView.editText);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
