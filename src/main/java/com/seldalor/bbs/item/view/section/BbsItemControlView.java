/*
 * Draws the action bar under a post, with delete, like, comment and share controls, and turns taps
 * into calls on a BbsItemActionCreator, ShareHelper or the comment listener. initView sets neutral
 * labels and icons; bindItem then fills in the like count and state and decides whether delete is
 * offered. setActionCreator must have been called before a delete of a BbsItem is confirmed, and
 * sharing returns early until an item is bound. Deletes log an analytics event; likes log one only
 * when the flag set by setIsRecordPraiseClick is on, and shares only when pageName matches
 * BbsFragment.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.BbsItemActionCreator;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.ShareHelper;
import com.seldalor.bbs.BbsFragment;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.IBbsFlag;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @see com.seldalor.bbs.item.view.section.BbsImgsContainerView
 * <p/>
 * 控制栏目
 */
public class BbsItemControlView extends RelativeLayout {
    private static final String TAG = BbsItemControlView.class.getSimpleName();
    @ViewInject(R.id.deleteTv)
    public TextView deleteTv;
    @ViewInject(R.id.praiseTv)
    public TextView praiseTv;
    @ViewInject(R.id.commentTv)
    public TextView commentTv;

    /**
     * Invoked by onCommentTvClick; while it is null, comment taps do nothing.
     */
    OnCommentClickListener commentClickListener;
    private BbsItemActionCreator actionCreator;
    private BbsItem bbsItem;
    private String pageName;
    private String shareTxt;
    /**
     * When true, each like tap logs an analytics event before toggling; off by default.
     */
    private boolean recordPraiseClick = false;

    public BbsItemControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public BbsItemControlView(Context context) {
        this(context, null);
    }

    public void setIsRecordPraiseClick(boolean isRecordPraiseClick) {
        recordPraiseClick = isRecordPraiseClick;
    }

    public void setShareTxt(String shareTxt) {
        this.shareTxt = shareTxt;
    }

    public void setActionCreator(BbsItemActionCreator itemActionCreator) {
        this.actionCreator = itemActionCreator;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_bbs_item_control, this);
        ViewUtils.inject(this);
        // Starts in the not-liked look; refreshPraiseView replaces it once an item is bound.
        Drawable praiseEnable = getResources().getDrawable(R.drawable.bbs_like_n);
        praiseTv.setCompoundDrawablesWithIntrinsicBounds(praiseEnable, null, null, null);
        commentTv.setEnabled(true);
        Drawable commentEnable = getResources().getDrawable(R.drawable.bbs_comment);
        commentTv.setCompoundDrawablesWithIntrinsicBounds(commentEnable, null, null, null);
        commentTv.setTextColor(getResources().getColor(R.color.dynamic_enable_color));
        praiseTv.setText(R.string.praise);
        commentTv.setText(R.string.comment);
    }

    public void bindItem(BbsItem bbsItem) {
        // A null item leaves the previous binding and views unchanged.
        if (null == bbsItem) {
            return;
        }
        this.bbsItem = bbsItem;
        refreshPraiseView(bbsItem);

        // Delete is offered when the item is marked deletable with "Y" or the member check passes
        // for its author. It is hidden only when both fail.
        if (!"Y".equals(bbsItem.getDeleteAble()) && !UserProfileOpener.isMemberPermitted(bbsItem.getMemberID())) {
            deleteTv.setVisibility(View.GONE);
        } else {
            deleteTv.setVisibility(View.VISIBLE);
            deleteTv.setEnabled(true);
            deleteTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the item passed to this bindItem call, captured by the listener.
                    showDeleteDialog(bbsItem);
                }
            });
        }
    }

    /**
     * Confirming runs the branch that matches the item's type; the cancel button has no listener
     * of its own.
     */
    private void showDeleteDialog(final IBbsFlag item) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setTitle(R.string.dynamic_delete_message);
        builder.setSubTitle(R.string.dynamic_delete_hit);
        builder.setCancelButton(R.string.dynamic_delete_cancel, null);
        builder.setConfirmButton(R.string.dynamic_delete_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item instanceof BbsItem) {
                    actionCreator.deleteBbs(((BbsItem) item).getFeedID());
                } else if (item instanceof LocalDynamicItemEntity) {
                    int status = ((LocalDynamicItemEntity) item).getStatus();
                    // A status of -1 returns before both the delete and the analytics event.
                    if (-1 == status) {
                        // 正在发布的是不允许删除的
                        return;
                    }
                    LocalDynamicManager.getInstance(getContext()).deleteEntity(((LocalDynamicItemEntity) item));
                }
                // Logged after a BbsItem delete, after a local entity delete, and for any other
                // type, which is otherwise left untouched.
                AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_owner_deletefeed" + UserProfileOpener.getSellerFeedTagValue());
            }
        });
        builder.show();
    }

    private void refreshPraiseView(final BbsItem item) {
        DebugLog.d(TAG, "refreshPraiseView | item = " + item);
        int likes = item.getLikes();
        String temp = getResources().getString(R.string.praise);
        // A count of zero or less shows the plain like label; positive counts go through
        // formatCount.
        if (likes > 0) {
            temp = UserProfileOpener.formatCount(likes);
        }
        praiseTv.setText(temp);
        if (item.isLiked()) {
            // Liked items get opaque red text and the filled icon; unliked ones get the outline
            // icon and the state-list colour.
            praiseTv.setTextColor(0xFFFF0000);
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_y);
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.bbs_like_n);
            praiseTv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            praiseTv.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        }
    }

    private boolean isFromBbsFragment() {
        // True only when pageName equals BbsFragment's simple class name.
        return BbsFragment.class.getSimpleName().equals(pageName);
    }

    @OnClick(R.id.shareTv)
    public void onShareClick(View view) {
        if (bbsItem == null) {
            return;
        }
        if (isFromBbsFragment()) {
            AnalyticsHelper.onEventWithLog(getContext(), "miquan_share");
        }
        String title = bbsItem.getNickName();
        if (!TextUtils.isEmpty(title)) {
            title = "来自" + title;
        }
        String t = shareTxt;
        if (TextUtils.isEmpty(t)) {
            t = "";
        }
        t = t.replace("【点击查看】", "").replace("【查看直播】", "");
        // Stays empty when the post has no pictures; otherwise it holds the first picture's URL,
        // which the article and product shares use.
        String imgUrl = "";
        String[] imgs = bbsItem.getPictures();
        if (imgs != null && imgs.length > 0) {
            imgUrl = imgs[0];
        }

        // Topic items that are not group buys share by original topic name. Other non-group-buy
        // items share as an article. Otherwise product comes first, and the fallback shares by
        // topic name.
        if (bbsItem.isTopicAndNotGroupBuy()) {
            ShareHelper.shareTopic(getContext(), bbsItem.getOrignalTopicName(), bbsItem.getShareWapUrl());
        } else if (!bbsItem.isGroupBuy()) {
            ShareHelper.shareArticle(getContext(), bbsItem.getContent(), bbsItem.getShareWapUrl(), imgUrl, null);
        } else {
            if (bbsItem.hasProduct()) {
                ShareHelper.sharePost(getContext(), bbsItem, imgUrl);
            } else {
                ShareHelper.shareTopic(getContext(), bbsItem.getTopicName(), bbsItem.getShareWapUrl());
            }
        }
    }

    @OnClick(R.id.praiseTv)
    public void onPraiseClick(View view) {
        // The event is logged even when no action creator is set, in which case nothing is
        // toggled.
        if (recordPraiseClick) {
            AnalyticsHelper.onEventWithLog(getContext(), "miquan_feed_like");
        }
        if (actionCreator != null) {
            actionCreator.togglePraise(bbsItem);
        }
    }

    @OnClick(R.id.commentTv)
    public void onCommentTvClick(View view) {
        if (null != commentClickListener) {
            commentClickListener.onClick();
        }
    }

    /**
     * 评论按钮的点击
     *
     * @param onCommentTvClickListener
     */
    public void setOnCommentTvClickListener(final OnCommentClickListener onCommentTvClickListener) {
        this.commentClickListener = onCommentTvClickListener;
    }

    public interface OnCommentClickListener {
        /**
         * commentClick
         */
        public void onClick();
    }
}
