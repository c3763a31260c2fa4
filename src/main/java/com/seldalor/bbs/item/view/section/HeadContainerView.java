/*
 * Renders the header row of a feed post: avatar, nickname, recommendation and honor tags, time,
 * address, follow control and an identify-score badge. The constructor inflates the layout and
 * injects its views once. bindItem then sets each view from a BbsItem and keeps that item for the
 * click handlers. A rebound view can still show the previous post, so each branch sets visibility
 * explicitly instead of relying on the prior state. Follow clicks go to the action creator given
 * through setActionCreator, and avatar clicks open the author's home page through
 * UserProfileOpener. On the seller, user and mall home screens, the identify view and the follow
 * control are hidden.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsItemActionCreator;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeActivity;
import com.seldalor.userhome.UserHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HeadContainerView extends RelativeLayout{

    /**
     * Injected fields are filled by ViewUtils.inject in initView and stay null until then.
     */
    @ViewInject(R.id.ivhead)
    public ImageView avatarView;
    @ViewInject(R.id.sallerNameTv)
    public TextView nameView;
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;
    @ViewInject(R.id.secondTag)
    public ImageView secondTagView;
    @ViewInject(R.id.timeTv)
    public TextView timeView;
    @ViewInject(R.id.attentionImg)
    public ImageView attentionView;
    @ViewInject(R.id.attentionImgContainer)
    public FrameLayout attentionContainer;
    @ViewInject(R.id.addressTv)
    public TextView addressView;
    @ViewInject(R.id.scoreImg)
    public ImageView scoreView;

    /**
     * Last item passed to bindItem, read by both click handlers; null until the first non-null
     * bind.
     */
    private BbsItem bbsItem;
    /**
     * Optional; while it is null, taps on the follow control do nothing.
     */
    private BbsItemActionCreator actionCreator;

    public HeadContainerView(final Context context) {
        // Passes null attrs so that both constructors go through the same inflation path.
        this(context, null);
    }
    public HeadContainerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflation has to come before inject, because the injected ids are looked up among the
        // inflated children; inject also wires the @OnClick methods.
        View.inflate(getContext(), R.layout.bbs_item_head_container_view, this);
        ViewUtils.inject(this);
    }

    public void setActionCreator(BbsItemActionCreator itemActionCreator) {
        actionCreator = itemActionCreator;
    }

    public void bindItem(BbsItem item) {
        // A null item leaves the previous content and bbsItem unchanged.
        if (item == null) {
            return;
        }
        bbsItem = item;
        nameView.setText(item.getNickName());
        setTags(item);
        String headImgUrl = item.getAvatar();
        RequestManager.getImageRequest(getContext()).startImageRequest(headImgUrl, avatarView, ImageOptions.getAvatarCircleOption(getContext()));
        // The time row is shown only when the item asks for it, formatted from the creation time;
        // otherwise it is GONE.
        if (!item.isNeedShowTime()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(TimeFormatter.formatTime(item.getCreateTime()));
            timeView.setVisibility(View.VISIBLE);
        }
        // A null or empty address hides the row, so no blank line is left behind.
        if (TextUtils.isEmpty(item.getAddress())) {
            addressView.setVisibility(View.GONE);
        } else {
            addressView.setVisibility(View.VISIBLE);
            addressView.setText(item.getAddress());
        }
        // Own posts as a buyer hide the follow control. When the item does not ask for attention
        // display, the control is INVISIBLE (space kept) for followed or admin authors; otherwise
        // it is shown with the follow icon and takes clicks, whatever the last item left.
        if(isCurrentBuyer(item)){
            attentionContainer.setVisibility(View.GONE);
        }else if (!item.isShowAttention()) {
            attentionContainer.setVisibility(item.isFollowed()||item.isAdmin()||isCurrentBuyer(item)?View.INVISIBLE:View.VISIBLE);
            attentionView.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_attention_default));
            attentionContainer.setClickable(true);
        } else {
            attentionContainer.setVisibility(View.VISIBLE);
            // Followed authors get the mutual icon or the one-way icon, and the control becomes
            // non-clickable, so only unfollowed authors can trigger followUser.
            if (item.isFollowed()) {
                if (item.isTwoWayRelation()) {
                    attentionView.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_mutually_default));
                    attentionContainer.setClickable(false);
                } else {
                    attentionView.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_yiguanzhu_default));
                    attentionContainer.setClickable(false);
                }
            } else {
                attentionView.setImageDrawable(getResources().getDrawable(R.drawable.list_icon_attention_default));
                attentionContainer.setClickable(true);
            }
        }

        // The badge needs both an identify tag and a non-empty image4 URL; otherwise it is GONE.
        if (item.getIdentifyTag()!=null&&!TextUtils.isEmpty(item.getIdentifyTag().getImage4())) {
            scoreView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(getContext()).startImageRequest(item.getIdentifyTag().getImage4(), scoreView, ImageOptions.getNoDrawableOption(getContext()));
        } else {
            scoreView.setVisibility(View.GONE);
        }


        // Runs last so that it overrides any follow-control visibility chosen above whenever the
        // host is one of the three home screens.
        if(getContext() instanceof SellerHomeActivity||getContext() instanceof UserHomeActivity||getContext() instanceof MallHomeActivity){
            attentionContainer.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.attentionImgContainer)
    public void onAttentionContainerClick(View view) {
        // bbsItem is read without a check here, so a tap is expected only after bindItem.
        if (actionCreator != null) {
            actionCreator.followUser(bbsItem.getMemberID());
        }
    }

    @OnClick(R.id.ivhead)
    public void onHeadClick(View view) {
        // Returns early if nothing is bound or the item marks its header as not clickable.
        if (bbsItem == null||!bbsItem.isHeadClickable()) {
            return;
        }
        // The event name is the fixed prefix plus the tag value from UserProfileOpener.
        AnalyticsHelper.onEventWithLog(this.getContext(), "seller_feed_avatar" + UserProfileOpener.getSellerFeedTagValue());
        String memberId = bbsItem.getMemberID();
        // The analytics event has already been sent before a null member id stops navigation.
        if (memberId == null) {
            DebugLog.w("BbsAdapter", "onHeadClick memberId is null");
            return;
        }
        UserProfileOpener.openMemberHome(getContext(), memberId, bbsItem.getMemberRole(), bbsItem.isAdmin());
    }
    /**
     * True only when the role is exactly "Buyer", the member id is non-empty and it equals the
     * logged-in member id. For example, a "Seller" role returns false even when the ids match.
     */
    private boolean isCurrentBuyer(BbsItem item){
        boolean isCurrentUser=false;
        if("Buyer".equals(item.getMemberRole())&&!TextUtils.isEmpty(item.getMemberID())){
            String memberId= UserManager.getInstance().getMemberId();
            if(item.getMemberID().equals(memberId)){
                isCurrentUser=true;
            }
        }
        return isCurrentUser;
    }


    /**
     * Shows the recommend badge only for recommended items. Outside the three home screens, the
     * honor view is bound for every role except "Seller".
     */
    private void setTags(BbsItem item) {
        if(item.isRecommend()){
            secondTagView.setVisibility(View.VISIBLE);
            secondTagView.setImageResource(R.drawable.bbs_tj);
        }else{
            secondTagView.setVisibility(View.GONE);
        }

        if (!(getContext() instanceof SellerHomeActivity)&&!(getContext() instanceof UserHomeActivity)&&!(getContext() instanceof MallHomeActivity)) {

            if ("Seller".equals(item.getMemberRole())) {
                identifyView.setVisibility(View.GONE);
            } else {
                identifyView.setVisibility(View.VISIBLE);
                identifyView.bindHonor(item.getHonor());
            }
        }else{
            identifyView.setVisibility(View.GONE);
        }
    }
}
