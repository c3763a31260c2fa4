/*
 * Header of a seller's mall home page, showing the background, avatar, mall name, fan count,
 * follow-relation icon, honor badge and an optional score image. bindData fills it from a
 * BuyerHomeEntity. When that entity has no data and a memberId was set, bindData reads a cached
 * seller profile and shows only its images. Tapping the follow icon sends a follow or unfollow
 * request. On success the callback updates the followed flag, the stored entity, the local fan
 * count and the icon, then posts a FollowEvent on EventBus. Tapping the fan count opens the fans
 * list for the stored member.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.NotifyEvent;
import com.seldalor.activity.FollowEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.bbs.entity.MemberEntity;
import com.seldalor.entity.BuyerHomeEntity;
import com.seldalor.entity.SellerInfo;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class MallHomeTopView extends LinearLayout {
    private static final String TAG = MallHomeTopView.class.getSimpleName();

    @ViewInject(R.id.accoutBg)
    public ImageView backgroundView;

    @ViewInject(R.id.accoutHeadView)
    public ImageView avatarView;

    @ViewInject(R.id.accoutName)
    public TextView nameView;

    @ViewInject(R.id.fansNum)
    public TextView fansNumView;

    @ViewInject(R.id.ivToAttention)
    private ImageView attentionIconView;

    @ViewInject(R.id.identifyView)
    private BbsUserIdentifyView identifyView;

    @ViewInject(R.id.scoreImg)
    private ImageView scoreImageView;

    /**
     * Last entity with non-null data passed to bindData. The follow and fans actions read the
     * member id from it, so they do nothing before such a bind.
     */
    private BuyerHomeEntity homeEntity;
    /**
     * Local follow state that picks between follow and unfollow on the next tap. It changes only
     * when data is bound or a request succeeds.
     */
    private boolean followed;
    /**
     * Kept locally so that a follow or unfollow can change the shown number by one without
     * reloading.
     */
    private int fansCount; //粉丝人数
    private int reviewCount;//评论
    private String memberId;
    /**
     * Default kept when setCharactor receives null or an empty string.
     */
    private String charactor = "type_haimi_seller";

    public MallHomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateView();
    }

    /**
     * Delegates with null attributes so that both constructors inflate the same layout.
     */
    public MallHomeTopView(Context context) {
        this(context, null);
    }

    private void inflateView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_home_top, this);
        // Binds the @ViewInject fields and the @OnClick methods of this class to the inflated
        // views.
        ViewUtils.inject(this, view);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setCharactor(String charactor) {
        DebugLog.d(TAG, "setCharactor | charactor = " + charactor);
        if (!TextUtils.isEmpty(charactor)) {
            this.charactor = charactor;
        }
    }

    public void bindData(BuyerHomeEntity homeEntity) {
        // The first branch needs both the entity and its data. Only then is homeEntity replaced,
        // so a bind without data keeps the previous entity.
        if (homeEntity != null && homeEntity.getData() != null) {
            SellerInfo sellerAccoutInfo = homeEntity.getData();
            this.homeEntity = homeEntity;
            RequestManager.getImageRequest(getContext()).startImageRequest(sellerAccoutInfo.getBackground(), backgroundView, ImageOptions.getResourceOption(getContext(), R.drawable.personal_bg));
            RequestManager.getImageRequest(getContext()).startImageRequest(sellerAccoutInfo.getAvatar(), avatarView, ImageOptions.getResourceOption(getContext(), R.drawable.com_morentx_default));
            nameView.setText(sellerAccoutInfo.getMallName());
            try {
                // A null or non-numeric fans string falls back to 0, so "12" shows 12 while "abc"
                // shows 0 instead of throwing.
                fansCount = Integer.valueOf(sellerAccoutInfo.getFans());
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                fansCount = 0;
            }
            try {
                reviewCount = Integer.valueOf(sellerAccoutInfo.getReviewCount());
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                reviewCount = 0;
            }

            followed = sellerAccoutInfo.isFollowed();
            refreshFansCount();

            try {
                Long.valueOf(sellerAccoutInfo.getFollows()).longValue();
            } catch (Exception e) {
                DebugLog.i(TAG, e.getMessage());
            }
            try {
                Long.valueOf(sellerAccoutInfo.getFeeds()).longValue();
            } catch (Exception e) {
                DebugLog.i(TAG, e.getMessage());
            }
            fansNumView.setText(UserProfileOpener.formatCount(Long.valueOf(fansCount).longValue()));
            // Three icon states: gray two-way when both follow each other, gray one-way when only
            // this side follows, and red when not followed.
            if (sellerAccoutInfo.isFollowed()) {// 已关注
                followed = true;
                // 两种关注状态判断：单向关注、互相关注
                if (sellerAccoutInfo.isTwoWayRelation()) {
                    attentionIconView.setImageResource(R.drawable.ic_two_way_relation_gray);
                } else {
                    attentionIconView.setImageResource(R.drawable.ic_one_way_relation_gray);
                }
            } else {
                attentionIconView.setImageResource(R.drawable.ic_no_relation_red);
            }

            //用户认证标识
            identifyView.bindHonor(sellerAccoutInfo.getHonor());

            // The score image is made visible only when the tag has a non-empty image. Otherwise
            // its visibility is left untouched.
            if (sellerAccoutInfo.getIdentifyTag() != null && !TextUtils.isEmpty(sellerAccoutInfo.getIdentifyTag().getImage4())) {
                scoreImageView.setVisibility(View.VISIBLE);
                RequestManager.getImageRequest(getContext()).startImageRequest(sellerAccoutInfo.getIdentifyTag().getImage4(), scoreImageView, ImageOptions.getNoDrawableOption(getContext()));
            }

        } else if (!TextUtils.isEmpty(memberId)) {
            // Fallback when no entity with data was given: the cached response for the seller
            // profile CDN URL with this member id, if one exists. Only the two images are set. The
            // name, count and icon stay unchanged, and homeEntity is not stored.
            Map<String, String> params = new HashMap<>();
            params.put("MemberID", memberId);
            IRequestResult requestResult = RequestManager.getCacheEntity(ApiEndpoints.getSellerProfileCdnUrl(), params, BuyerHomeEntity.class);
            if (requestResult != null && requestResult instanceof BuyerHomeEntity) {
                BuyerHomeEntity buyerHomeEntity = (BuyerHomeEntity) requestResult;
                SellerInfo sellerInfo = buyerHomeEntity.getData();
                if (sellerInfo != null) {
                    RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getBackground(), backgroundView, ImageOptions.getDefaultOption(getContext()));
                    RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getAvatar(), avatarView, ImageOptions.getAvatarCircleOption(getContext()));
                }
            }
        }
    }

    private void refreshFansCount() {
        // Formats through UserProfileOpener.formatCount after widening the int count to long.
        fansNumView.setText(UserProfileOpener.formatCount(Long.valueOf(fansCount).longValue()));
    }


    @OnClick(R.id.ivToAttention)
    public void handleAttentionClick(View view) {
        // The analytics event is logged on every tap, before any check.
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_seller_follow");
        // bindData stores homeEntity only when getData() is non-null, so this call has data to
        // read. An empty member id makes the tap do nothing but log and notify.
        if (homeEntity != null && !TextUtils.isEmpty(homeEntity.getData().getMemberID())) {
            final String memberId = homeEntity.getData().getMemberID();
            if (followed) {
                unfollow(memberId);
            } else {
                // Following goes through LoginCommandManager, which receives the command and
                // decides when execute runs. Unfollowing is sent directly.
                LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                    @Override
                    public void execute() {
                        follow(memberId);
                    }
                });

            }
        }
        // Posted for every tap, whether or not a request was started.
        EventBus.getDefault().post(new NotifyEvent());
    }

    private void follow(final String followId) {
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_seller_follow");
        Map<String, String> params = new HashMap<>();
        // The followed member is sent as FollowUID. The captured followId is also reused in the
        // FollowEvent.
        params.put("FollowUID", followId);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getFollowMemberUrl(),
                params, new EntityRequestCallback(getContext(), MemberEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        MemberEntity result = (MemberEntity) requestResult;
                        DebugLog.d(TAG, "result = " + result);
                        followed = true;

                        // Mirrors the server change into the stored entity, so isTwoWayRelation
                        // below reads the relation returned by this response.
                        homeEntity.getData().setFollowed("Y");
                        homeEntity.getData().setRelation(result.getData().getRelation());
                        // Changes only the local count. For example, 9 fans become 10 without
                        // reloading the profile.
                        fansCount = fansCount + 1;
                        refreshFansCount();
                        // Carries the member id, true and the new relation so that EventBus
                        // subscribers can update their own follow state.
                        EventBus.getDefault().post(new FollowEvent(followId, true, result.getData().getRelation()));
                        // 两种关注状态判断：单向关注、互相关注
                        if (homeEntity.getData().isTwoWayRelation()) {
                            attentionIconView.setImageResource(R.drawable.ic_two_way_relation_gray);
                        } else {
                            attentionIconView.setImageResource(R.drawable.ic_one_way_relation_gray);
                        }
                        ToastUtils.showToast(R.string.bbs_attention_ok);

                        return true;
                    }
                });
    }

    private void unfollow(final String followId) {
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_seller_unfollow");
        Map<String, String> params = new HashMap<>();
        params.put("FollowUID", followId);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getCancelFollowMemberUrl(),
                params, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity result = (BaseHaitaoEntity) requestResult;
                        DebugLog.d(TAG, "result = " + result);
                        followed = false;

                        homeEntity.getData().setFollowed("N");
                        // Lowers the local count by one, so 10 becomes 9. The event below carries
                        // false and no relation.
                        fansCount = fansCount - 1;
                        refreshFansCount();
                        EventBus.getDefault().post(new FollowEvent(followId, false, null));
                        attentionIconView.setImageResource(R.drawable.ic_no_relation_red);
                        ToastUtils.showToast(R.string.cancle_attention_ok);
                        return true;
                    }
                });
    }

    @OnClick(R.id.fansNum)
    public void onFansClick(View v) {
        // A count of zero or less makes the tap do nothing.
        if (fansCount > 0) {
            openFansList("FANS_TYPE");
        }
    }

    private void openFansList(String type) {
        if (homeEntity != null && homeEntity.getData() != null) {
            // Needs a non-empty member id. The type string passed by the caller goes into the
            // intent as DATA_TYPE.
            if (!TextUtils.isEmpty(homeEntity.getData().getMemberID())) {
                Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
                intent.putExtra("user_id", homeEntity.getData().getMemberID());
                intent.putExtra("DATA_TYPE", type);
                getContext().startActivity(intent);
            }
        }
    }
}
