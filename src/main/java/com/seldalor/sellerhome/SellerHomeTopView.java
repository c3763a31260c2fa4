/*
 * A header view for a seller's home page that inflates its own layout and is filled by
 * bindHomeEntity. That method shows the background, avatar, name, address, signature, fan, follow
 * and feed counts, identify tag and follow icon, and keeps the entity for later clicks. Callers
 * set the member id and role first: the role decides during binding whether the address is hidden,
 * and the member id lets a null entity fall back to a cached profile for the two images. Follow
 * and unfollow taps update the kept entity, the local fan count and the icon, and post a
 * FollowEvent on EventBus's default bus.
 */
package com.seldalor.sellerhome;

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
import com.seldalor.userhome.TaMedalsView;
import com.seldalor.userhome.entity.IdentifyTag;
import com.seldalor.userhome.entity.MedalItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SellerHomeTopView extends LinearLayout {
    private static final String TAG = SellerHomeTopView.class.getSimpleName();

    /**
     * Whether the viewer follows this seller; it is set from the profile, flipped by the follow
     * callbacks, and picks follow or unfollow on a tap.
     */
    private boolean followed;
    @ViewInject(R.id.accoutBg)
    public ImageView backgroundView;
    @ViewInject(R.id.accoutHeadView)
    public ImageView headView;
    @ViewInject(R.id.accoutName)
    public TextView nameView;// 昵称
    @ViewInject(R.id.fansNum)
    public TextView fansView;// 粉丝
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;// 图标
    @ViewInject(R.id.attentionNum)
    public TextView attentionCountView;// 关注
    @ViewInject(R.id.tvSellerAddress)
    public TextView addressView;// 地址
    @ViewInject(R.id.ivToAttention)
    public ImageView attentionIconView;

    @ViewInject(R.id.tvUserSignature)
    public TextView signatureView;

    @ViewInject(R.id.scoreImg)
    private ImageView scoreImageView;

    @ViewInject(R.id.dynamicNum)
    private TextView dynamicNumView;
    @ViewInject(R.id.medals_divider)
    private ImageView medalsDividerView;
    @ViewInject(R.id.ta_medals)
    private TaMedalsView medalsView;

    /**
     * Kept only from a full bind, and every click handler does nothing while it is null, including
     * after a cache-only bind.
     */
    private BuyerHomeEntity homeEntity;
    /**
     * Seeded from the profile's fan text and moved by one on follow or unfollow; onFansClick opens
     * the list only while it is above zero.
     */
    private int fansCount;
    private String memberId;
    /**
     * Role string that defaults to the seller role; only the assistant value changes what binding
     * shows.
     */
    private String charactor = "type_haimi_seller";

    public SellerHomeTopView(Context context) {
        this(context, null);
    }

    /**
     * @param context
     * @param attrs
     */
    public SellerHomeTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflation and injection run in the constructor, so every injected field is ready before
        // any setter is called.
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout directly under this LinearLayout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_home_top, this);
        ViewUtils.inject(this, view);
        addressView.setVisibility(View.VISIBLE);
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * 详情页，展示的人物特征。用来区分哪些功能要展示，哪些功能不展示
     * 
     * @param charactor 用户角色
     */
    public void setCharactor(String charactor) {
        DebugLog.d(TAG, "setCharactor | charactor = " + charactor);
        // Null or empty input keeps the previous role, so the default survives a missing value.
        if (!TextUtils.isEmpty(charactor)) {
            this.charactor = charactor;
        }
    }

    /**
     * 绑定卖家主窗口资料
     * 
     * @param entity
     */
    public void bindHomeEntity(BuyerHomeEntity entity) {
        // A full bind needs both the entity and its data; otherwise the cached-profile branch
        // below may run.
        if (entity != null && entity.getData() != null) {
            SellerInfo sellerInfo = entity.getData();
            homeEntity = entity;
            RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getBackground(), backgroundView,
                    ImageOptions.getResourceOption(getContext(), R.drawable.personal_bg));
            RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getAvatar(), headView,
                    ImageOptions.getAvatarCircleOption(getContext()));
            nameView.setText(sellerInfo.getNickName());
            addressView.setText(sellerInfo.getCountry() + sellerInfo.getAddress());
            try {
                // Null or non-numeric fan text is logged and treated as 0, which also stops
                // onFansClick from opening the list.
                fansCount = Integer.valueOf(sellerInfo.getFans());
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                fansCount = 0;
            }
            followed = sellerInfo.isFollowed();// 是否关注
            updateFansCount();
            // Follow and feed counts fall back to 0 when their text fails to parse; neither is
            // stored, so onAttentionsClick parses follows again.
            long follows = 0;
            try {
                follows = Long.valueOf(sellerInfo.getFollows());
            } catch (Exception e) {
                DebugLog.i(TAG, e.getMessage());
            }
            long feeds = 0;
            try {
                feeds = Long.valueOf(sellerInfo.getFeeds());
            } catch (Exception e) {
                DebugLog.i(TAG, e.getMessage());
            }
            attentionCountView.setText(getResources().getString(R.string.all_attention) + " " + UserProfileOpener.formatCount(follows));
            fansView.setText(getResources().getString(R.string.all_fans) + " " + UserProfileOpener.formatCount(Long.valueOf(fansCount)));
            dynamicNumView.setText(getResources().getString(R.string.dynamicNum) + " " + UserProfileOpener.formatCount(Long.valueOf(feeds)));

            // The icon has three states: mutual when followed and two-way, followed when one-way,
            // and to-follow otherwise.
            if (sellerInfo.isFollowed()) {
                followed = true;
                if (sellerInfo.isTwoWayRelation()) {
                    attentionIconView.setImageResource(R.drawable.mutual_attention);
                } else {
                    attentionIconView.setImageResource(R.drawable.has_attention);
                }
            } else {
                attentionIconView.setImageResource(R.drawable.to_attention);
            }

            if (sellerInfo != null && sellerInfo.getIdentifyTag() != null) {
                IdentifyTag identifyTag = sellerInfo.getIdentifyTag();
                // The score image keeps its layout visibility unless the tag carries an image4
                // URL.
                if (!TextUtils.isEmpty(identifyTag.getImage4())) {
                    scoreImageView.setVisibility(View.VISIBLE);
                    RequestManager.getImageRequest(getContext()).startImageRequest(identifyTag.getImage4(), scoreImageView, ImageOptions.getNoDrawableOption(getContext()));
                }
                identifyView.bindHonor(identifyTag.getHonor());
            }
            // 海觅店员角色不展示地址
            if ("type_haimi_assistant".equals(charactor)) {
                addressView.setVisibility(View.GONE);
            }
            signatureView.setText(sellerInfo.getSignature());
        } else if (!TextUtils.isEmpty(memberId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("MemberID", memberId);
            // Reads a cached result for the same URL and MemberID parameter that
            // SellerHomeInfoActivity uses for its profile request.
            IRequestResult result = RequestManager.getCacheEntity(ApiEndpoints.getSellerProfileCdnUrl(), params, BuyerHomeEntity.class);
            if (result != null && result instanceof BuyerHomeEntity) {
                // This local variable shadows the field, which stays unset, so taps do nothing
                // after this branch.
                BuyerHomeEntity homeEntity = (BuyerHomeEntity) result;
                SellerInfo sellerInfo = homeEntity.getData();
                if (sellerInfo != null) {
                    RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getBackground(), backgroundView,
                            ImageOptions.getDefaultOption(getContext()));
                    RequestManager.getImageRequest(getContext()).startImageRequest(sellerInfo.getAvatar(), headView,
                            ImageOptions.getAvatarCircleOption(getContext()));
                }
            }
        }
    }

    public void setMedals(List<MedalItem> meditemlist) {
        // A null or empty list leaves the medals row as it was rather than hiding it.
        if (null != meditemlist && !meditemlist.isEmpty()) {
            medalsDividerView.setVisibility(View.VISIBLE);
            medalsView.setVisibility(View.VISIBLE);
            medalsView.setMedalItems(meditemlist);
        }
    }

    private void updateFansCount() {
        fansView.setText(getResources().getString(R.string.all_fans) + " " + UserProfileOpener.formatCount(Long.valueOf(fansCount)));
    }

    @OnClick(R.id.relfollow)
    public void handleAttentionClick(View v) {
        // getData() is non-null here because homeEntity is stored only by a bind whose data was
        // non-null.
        if (homeEntity != null && !TextUtils.isEmpty(homeEntity.getData().getMemberID())) {
            final String memberId = homeEntity.getData().getMemberID();
            if (followed) {
                unfollowSeller(memberId);
            } else {
                // Only following goes through LoginCommandManager, as a LoginCommand wrapping
                // followSeller; unfollowing is sent directly.
                LoginCommandManager.getInstance().commitCommand(getContext(), new LoginCommand() {

                    @Override
                    public void execute() {
                        followSeller(memberId);
                    }
                });

            }
        }
    }

    /**
     * 关注海买或者买手
     * 
     * @param followId
     */
    private void followSeller(final String followId) {
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_seller_follow");
        Map<String, String> followParams = new HashMap<String, String>();
        followParams.put("FollowUID", followId);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getFollowMemberUrl(), followParams, new EntityRequestCallback(getContext(), MemberEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                MemberEntity entity = (MemberEntity) result;
                DebugLog.d(TAG, "result = " + entity);
                followed = true;
                // Writes back into the kept entity so a later tap and the two-way check below read
                // the new state.
                homeEntity.getData().setFollowed("Y");
                // The relation comes from the follow response and chooses between the mutual and
                // the plain followed icon.
                homeEntity.getData().setRelation(entity.getData().getRelation());
                fansCount++;
                updateFansCount();
                // Carries the member id, true and the new relation, so subscribers on the default
                // bus can update the same member's follow state.
                EventBus.getDefault().post(new FollowEvent(followId, true, entity.getData().getRelation()));
                if (homeEntity.getData().isTwoWayRelation()) {
                    attentionIconView.setImageResource(R.drawable.mutual_attention);
                } else {
                    attentionIconView.setImageResource(R.drawable.has_attention);
                }
                ToastUtils.showToast(R.string.bbs_attention_ok);
                return true;
            }
        });
    }

    /**
     * 取消关注
     * 
     * @param followId
     */
    private void unfollowSeller(final String followId) {
        AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_seller_unfollow");
        Map<String, String> followParams = new HashMap<String, String>();
        followParams.put("FollowUID", followId);
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getCancelFollowMemberUrl(), followParams, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                BaseHaitaoEntity entity = (BaseHaitaoEntity) result;
                DebugLog.d(TAG, "result = " + entity);
                followed = false;
                homeEntity.getData().setFollowed("N");
                // The count moves only on a successful response; e.g. 13 becomes 12.
                fansCount--;
                updateFansCount();
                EventBus.getDefault().post(new FollowEvent(followId, false, null));
                attentionIconView.setImageResource(R.drawable.to_attention);
                ToastUtils.showToast(R.string.cancle_attention_ok);
                return true;
            }
        });

    }

    @OnClick(R.id.fansNum)
    public void onFansClick(View view) {
        if (fansCount > 0) {
            openFansList("FANS_TYPE");
        }
    }

    @OnClick(R.id.attentionNum)
    public void onAttentionsClick(View view) {
        if (homeEntity != null && homeEntity.getData() != null) {
            try {
                // Integer.valueOf throws on null or non-numeric follows text; that is logged and
                // no list opens, just as for a count of 0.
                int attentions = Integer.valueOf(homeEntity.getData().getFollows());
                if (attentions > 0) {
                    openFansList("ATTENTIONS_TYPE");
                }
            } catch (Exception e) {
                DebugLog.e(TAG, "attentions");
            }

        }
    }

    /**
     * The tag is FANS_TYPE or ATTENTIONS_TYPE from the two click handlers and is sent as
     * DATA_TYPE, with the member id as user_id.
     */
    private void openFansList(String tag) {
        if (homeEntity != null && homeEntity.getData() != null && !TextUtils.isEmpty(homeEntity.getData().getMemberID())) {
            Intent intent = new Intent(getContext(), FansAttentionsActivity.class);
            intent.putExtra("user_id", homeEntity.getData().getMemberID());
            intent.putExtra("DATA_TYPE", tag);
            getContext().startActivity(intent);
        }
    }

}
