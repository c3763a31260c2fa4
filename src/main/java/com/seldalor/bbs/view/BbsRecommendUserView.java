/*
 * Shows one recommended user as a row with avatar, nickname, honor badge, an HTML recommendation
 * reason, and follow, followed and dismiss buttons. setData binds a BbsRecommendUserItem and the
 * isSquare flag. The click handlers wired by xUtils send follow, unfollow or ignore-recommendation
 * requests through RequestManager. Each success callback writes the new state back into the same
 * item object, so a later setData with that item shows the updated follow or canceled state.
 * Results go out through the attention-change, head-click and cancel listeners the host registers.
 */
package com.seldalor.bbs.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LoginCommand;
import com.seldalor.activity.LoginCommandManager;
import com.seldalor.activity.NotifyEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.BbsRecommendUserItem;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeActivity;
import com.seldalor.userhome.UserHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

public class BbsRecommendUserView extends RelativeLayout{

    /**
     * Receives the tapped avatar view and the bound item, which is null if nothing has been bound
     * yet.
     */
    public interface HeadClickListener {
        public void onHeadClicked(View v, BbsRecommendUserItem user);
    }

    public interface RecommendCancelListener {
        public void onRecommendCancelled(BbsRecommendUserItem recommendUserItem);
    }

    @ViewInject(R.id.ivhead)
    public ImageView headImg;
    @ViewInject(R.id.sallerNameTv)
    public TextView nameTv;
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;
    @ViewInject(R.id.attentionImg)
    public ImageView attentionImg;
    @ViewInject(R.id.cancelImg)
    public ImageView cancelImg;
    @ViewInject(R.id.attentedImg)
    public ImageView attentedImg;
    @ViewInject(R.id.reason)
    public TextView reasonTv;

    private HeadClickListener headClickListener;
    private BbsRecommendUserItem item;
    /**
     * Chooses the Expire value sent when the user dismisses the recommendation.
     */
    private boolean isSquare;
    /**
     * The constructor context; setTags checks its type and analytics events are logged against it.
     */
    private Context context;
    private RecommendCancelListener cancelListener;

    public BbsRecommendUserView(Context context) {
        this(context, null);
    }

    public BbsRecommendUserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.bbs_item_recommend_user, this);
        ViewUtils.inject(this, view);
        setBackgroundResource(R.color.white);
    }

    public interface AttentionChangeListener {
        public void onAttentionChanged(BbsRecommendUserItem item, boolean isFollowed);
    }

    private AttentionChangeListener attentionChangeListener;

    public void setBbsAttentionChangeListener(AttentionChangeListener listener) {
        attentionChangeListener = listener;
    }

    public void setData(BbsRecommendUserItem item, boolean isSquare) {
        // A null item leaves the view and its previous binding untouched.
        if (item == null) {
            return;
        }
        this.isSquare = isSquare;
        // A canceled item only hides the view; the item field keeps the previous binding, so the
        // click handlers still act on that earlier item.
        if (item.isCanceled()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            this.item = item;
            nameTv.setText(item.getNickName());
            setTags(item);

            String headImgUrl = item.getAvatar();

            RequestManager.getImageRequest(getContext()).startImageRequest(headImgUrl, headImg,
                    ImageOptions.getAvatarCircleOption(getContext()));

            // Binding never animates; the scale animation only plays for a follow the server has
            // just confirmed.
            updateAttentionState(item.isFollowed(), false);

            // The reason is parsed as HTML. An empty reason hides the text view, and a non-empty
            // reason shows it again.
            if (!TextUtils.isEmpty(item.getReason())) {
                reasonTv.setVisibility(VISIBLE);
                reasonTv.setText(Html.fromHtml(item.getReason()));
            } else {
                reasonTv.setVisibility(GONE);
            }
        }
    }

    private void updateAttentionState(boolean isFollow, boolean isShowAnim) {
        // When followed, the follow and dismiss buttons become INVISIBLE and keep their space, so
        // the row does not shift; when unfollowed the followed badge is removed with GONE.
        if (isFollow) {
            //缩放动效
            attentionImg.setVisibility(INVISIBLE);
            cancelImg.setVisibility(INVISIBLE);
            attentedImg.setVisibility(VISIBLE);
            if (isShowAnim) {
                // Grows the badge horizontally from zero to full width over 100 ms.
                ObjectAnimator.ofFloat(attentedImg, "scaleX", 0, 1f).setDuration(100).start();
            }
        } else {
            attentionImg.setVisibility(VISIBLE);
            cancelImg.setVisibility(VISIBLE);
            attentedImg.setVisibility(GONE);
        }
    }

    private void followUser(String followId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("FollowUID", followId);
        // On success the buttons switch with the animation and the item is marked "Y"; the
        // attention-change listener is not called on this path.
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getFollowMemberUrl(),
                map, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                updateAttentionState(true, true);
                item.setIsFollowed("Y");
                return true;
            }
        });
    }

    /**
     * Unfollow sends the same FollowUID key that follow uses.
     */
    private static Map<String, String> buildFollowParams(String followId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FollowUID", followId);
        return params;
    }

    public void unfollowUser(String memberId) {
        // Success posts NotifyEvent, marks the item "N" and passes the change to the
        // attention-change listener. This method leaves the buttons unchanged, so the visible
        // switch comes from the listener or a later setData. Any exception in these steps is
        // caught and only logged.
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getUnfollowMemberUrl(),
                buildFollowParams(memberId),
                new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        try {
                            NotifyEvent.post();
                            item.setIsFollowed("N");
                            attentionChangeListener.onAttentionChanged(item, false);
                        } catch (Exception e) {
                            DebugLog.e("BbsRecommendUserView", "解析出错");
                        }
                        return false;
                    }
                });
    }

    private void cancelRecommend(String memberId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("MemberID", memberId);
        // isSquare comes from the last setData call and picks "square" or "interest".
        if (isSquare) {
            map.put("Expire", "square");
        } else {
            map.put("Expire", "interest");
        }
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getIgnoreRecommendUrl(),
                map, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // The canceled flag makes later setData calls with this item keep the view hidden.
                item.setCanceled(true);
                setVisibility(GONE);
                cancelListener.onRecommendCancelled(item);
                return true;
            }
        });
    }

    private void setTags(BbsRecommendUserItem item) {
        // The honor badge is hidden when the view sits in a seller, user or mall home screen;
        // anywhere else the item's honor is bound.
        if ((context instanceof SellerHomeActivity) || (context instanceof UserHomeActivity) ||
                (context instanceof MallHomeActivity)) {
            identifyView.setVisibility(GONE);
        } else {
            identifyView.bindHonor(item.getHonor());
        }
    }

    @OnClick(R.id.ivhead)
    public void onHeadClick(View v) {
        Log.d("BbsRecommendUserView", "onHeadClick");
        // The event name is the fixed prefix followed by the tag value from UserProfileOpener.
        AnalyticsHelper.onEventWithLog(context, "seller_feed_avatar" + UserProfileOpener.getSellerFeedTagValue());
        if (headClickListener != null) {
            headClickListener.onHeadClicked(v, item);
        }
    }

    @OnClick(R.id.cancelImg)
    public void onCancelClick(View v) {
        if (item == null) {
            return;
        }
        cancelRecommend(item.getMemberID());
    }

    public void setOnHeadClickListener(HeadClickListener l) {
        headClickListener = l;
    }

    @OnClick(R.id.attentionImg)
    public void onAttentionClick(View v) {
        Log.d("BbsRecommendUserView", "onHeadClick");
        if (item == null) {
            return;
        }
        AnalyticsHelper.onEventWithLog(context, "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());
        // A followed user is unfollowed at once. Following is wrapped in a LoginCommand and handed
        // to LoginCommandManager, which decides when execute runs.
        if (item.isFollowed()) {
            unfollowUser(item.getMemberID());
        } else {
            LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {
                @Override
                public void execute() {
                    // Reads the item field only when execute runs, so if the view was rebound in
                    // the meantime, the newer item's member is followed.
                    followUser(item.getMemberID());
                }
            });
        }
    }

    @OnClick(R.id.attentedImg)
    public void onAttentedImgClick(View v) {
        if (item == null) {
            return;
        }
        // Logs the same analytics event as the follow button, here for the unfollow path.
        AnalyticsHelper.onEventWithLog(context, "seller_feed_follow" + UserProfileOpener.getSellerFeedTagValue());
        unfollowUser(item.getMemberID());
    }

    public void setOnRecommendUserCancelListener(RecommendCancelListener recommendUserCancelSuccessListener) {
        this.cancelListener = recommendUserCancelSuccessListener;
    }
}
