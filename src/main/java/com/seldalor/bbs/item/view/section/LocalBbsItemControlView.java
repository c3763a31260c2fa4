/*
 * Action bar under a locally stored post in which only delete can be used. initView shows praise
 * and comment disabled with their disabled icons, and hides share. bindItem uses the local item's
 * status to decide whether delete is offered. Status -1 hides and disables it; any other status
 * attaches a listener that opens a confirmation dialog. On confirmation, server posts are deleted
 * through the action creator and local ones through LocalDynamicManager, and then an analytics
 * event is logged.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsItemActionCreator;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.LocalDynamicManager;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.IBbsFlag;
import com.seldalor.bbs.entity.LocalDynamicItemEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class LocalBbsItemControlView extends RelativeLayout {

    private static final String TAG = LocalBbsItemControlView.class.getSimpleName();

    private boolean isRecordPraiseClick = false;
    @ViewInject(R.id.deleteTv)
    public TextView deleteView;
    @ViewInject(R.id.praiseTv)
    public TextView praiseView;
    @ViewInject(R.id.commentTv)
    public TextView commentView;
    @ViewInject(R.id.shareTv)
    public TextView shareView;

    private BbsItemActionCreator actionCreator;
    private String shareTxt;
    /**
     * Last local item bound, read by the delete listener when it is clicked.
     */
    private LocalDynamicItemEntity localItem;

    public void setIsRecordPraiseClick(boolean isRecordPraiseClick) {

        this.isRecordPraiseClick = isRecordPraiseClick;
    }

    public void setShareTxt(String shareTxt) {
        this.shareTxt = shareTxt;
    }

    public LocalBbsItemControlView(final Context context) {
        this(context, null);
    }

    public LocalBbsItemControlView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Must be set before a BbsItem can be deleted, because the confirm handler calls actionCreator
     * without a null check.
     */
    public void setActionCreator(BbsItemActionCreator itemActionCreator) {
        actionCreator = itemActionCreator;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_bbs_item_control, this);
        ViewUtils.inject(this);
        // Color state lists let the disabled state set below change the text color as well as the
        // icon.
        praiseView.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        praiseView.setText(R.string.praise);
        commentView.setTextColor(getResources().getColorStateList(R.color.dynamic_text_color_state));
        commentView.setText(R.string.comment);
        // dynamic
        deleteView.setVisibility(View.VISIBLE);
        shareView.setVisibility(View.GONE);
        praiseView.setEnabled(false);
        Drawable praiseDisable = getResources().getDrawable(R.drawable.bbs_like_n_disabled);
        praiseView.setCompoundDrawablesWithIntrinsicBounds(praiseDisable, null, null, null);
        commentView.setEnabled(false);
        Drawable commentDisable = getResources().getDrawable(R.drawable.bbs_comment_disabled);
        commentView.setCompoundDrawablesWithIntrinsicBounds(commentDisable, null, null, null);
    }

    public void bindItem(IBbsFlag bbsItem) {
        if (bbsItem == null) {
            return;
        }
        // Items that are not local are ignored, and the delete view keeps whatever state the last
        // local bind gave it.
        if (bbsItem instanceof LocalDynamicItemEntity) {
            localItem = (LocalDynamicItemEntity) bbsItem;
            // Status -1 is the same value that makes LocalHeadContainerView show its sending
            // indicator. Clearing the listener means a rebound view cannot open a delete dialog
            // for an earlier item.
            if (-1 == localItem.getStatus()) {
                deleteView.setOnClickListener(null);
                deleteView.setEnabled(false);
                deleteView.setVisibility(View.INVISIBLE);
            } else {
                deleteView.setEnabled(true);
                deleteView.setVisibility(View.VISIBLE);
                // A new listener is attached on every bind. It reads the localItem field at click
                // time, so it acts on the item bound most recently.
                deleteView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteDialog(localItem);
                    }
                });
            }
        }
    }

    /**
     * Accepts either entity type. The item is captured when the dialog opens, not when it is
     * confirmed.
     */
    private void showDeleteDialog(final IBbsFlag item) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setSubTitle(R.string.dynamic_delete_message);
        builder.setCancelButton(R.string.dynamic_delete_cancel, null);
        builder.setConfirmButton(R.string.dynamic_delete_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (item instanceof BbsItem) {
                    // For server posts, the feed id is passed to the action creator, which does
                    // the deletion.
                    actionCreator.deleteBbs(((BbsItem) item).getFeedID());
                } else if (item instanceof LocalDynamicItemEntity) {
                    int status = ((LocalDynamicItemEntity) item).getStatus();
                    // Status is checked again at confirm time, so an item that moved to -1 while
                    // the dialog was open is neither deleted nor logged.
                    if (-1 == status) {
                        return;
                    }
                    LocalDynamicManager.getInstance(getContext()).deleteEntity((LocalDynamicItemEntity) item);
                }
                // Logged after either delete path, but not after the early return above.
                AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_owner_deletefeed" + UserProfileOpener.getSellerFeedTagValue());
            }
        });
        builder.show();
    }
}
