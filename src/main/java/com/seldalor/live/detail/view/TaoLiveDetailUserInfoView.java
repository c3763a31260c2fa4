/*
 * Shows the seller card of a live detail: avatar, name, honor badge, brand, address, fan count, a
 * time line that depends on the cast status, and a follow toggle. bindData keeps the
 * LiveDetailData and fills the views. Tapping the card opens the seller's mall home. Tapping the
 * follow icon sends a follow or unfollow request, chosen by the stored isFollow string. A
 * successful request goes through updateFollowState, which swaps the icon and writes the new state
 * back into the same stored data, so the next tap sends the opposite request.
 */
package com.seldalor.live.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveTimeFormatter;
import com.seldalor.activity.NotifyEvent;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.SellerInfo;
import com.seldalor.live.detail.entity.LiveDetailData;
import com.seldalor.live.detail.entity.LiveDetailEntity;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.sellerhome.MallHomeActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class TaoLiveDetailUserInfoView extends LinearLayout {
    /**
     * These fields are filled by ViewUtils.inject in initView and are not assigned anywhere else.
     */
    @ViewInject(R.id.tvSallerName)
    private TextView sellerNameView;
    @ViewInject(R.id.ivhead)
    public ImageView avatarView;
    @ViewInject(R.id.tvTitle)
    public TextView titleView;
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;
    @ViewInject(R.id.tvBrand)
    public TextView brandView;
    @ViewInject(R.id.tvSellerAddress)
    public TextView addressView;
    @ViewInject(R.id.attentionImg)
    public ImageView followIcon;
    @ViewInject(R.id.tvTime)
    public TextView timeView;
    @ViewInject(R.id.fansNum)
    public TextView fansView;
    @ViewInject(R.id.attentionImgContainer)
    public FrameLayout followContainer;
    /**
     * The last bound data, shared by both click handlers; updateFollowState rewrites its isFollow
     * value.
     */
    private LiveDetailData liveDetailData;

    public TaoLiveDetailUserInfoView(Context context) {
        this(context, null);
    }

    public TaoLiveDetailUserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // With a null context nothing is inflated or injected, and no listeners are attached.
        if (context == null) {
            return;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_livedetail_user_info, this);
        // Injection has to run after inflation because it looks the ids up inside the inflated
        // view. initListeners has to run after injection because it uses followContainer.
        ViewUtils.inject(this, view);
        setOrientation(VERTICAL);
        setBackgroundResource(R.color.white);
        initListeners();
    }

    /**
     * Returns the empty string when no data or seller is bound; a seller's member id may itself be
     * empty or null, and callers screen both cases with TextUtils.isEmpty.
     */
    private String getFollowId() {
        String followId = "";
        if (liveDetailData == null) {
            return followId;
        }
        SellerInfo seller = liveDetailData.getSeller();
        if (seller != null) {
            followId = seller.getMemberID();
        }
        return followId;
    }

    private void initListeners() {
        // A tap anywhere on the card opens the seller's mall home, passing the member id as
        // buyer_id with request code 6011. The view's context must be an Activity, because it is
        // cast for startActivityForResult.
        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (liveDetailData != null) {
                    String followId = "";
                    SellerInfo seller = liveDetailData.getSeller();
                    if (seller != null) {
                        followId = seller.getMemberID();
                    }
                    if (!TextUtils.isEmpty(followId)) {
                        Intent intent = new Intent();
                        intent.setClass(getContext(), MallHomeActivity.class);
                        intent.putExtra("buyer_id", followId);
                        ((Activity) getContext()).startActivityForResult(intent, 6011);
                    }
                }
            }
        });
        // The analytics event is counted before the request is sent. Only the exact string "true"
        // selects unfollow; null or any other value sends a follow request.
        followContainer.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (liveDetailData != null) {
                    String followId = getFollowId();
                    if (!TextUtils.isEmpty(followId)) {
                        AnalyticsHelper.onEventCount(TaoLiveDetailUserInfoView.this.getContext(),
                                "live_detail_follow");
                        if ("true".equals(liveDetailData.getIsFollow())) {
                            RequestManager.getRequest(TaoLiveDetailUserInfoView.this.getContext()).startRequest(
                                    ApiEndpoints.getUnfollowMemberUrl(), buildFollowParams(getFollowId()),
                                    new EntityRequestCallback(TaoLiveDetailUserInfoView.this.getContext(),
                                            BaseHaitaoEntity.class) {

                                        @Override
                                        public boolean onRequestSuccess(IRequestResult requestResult) {
                                            // A failed cast or message read is only logged, and
                                            // the state below still flips, so any success callback
                                            // toggles the icon.
                                            try {
                                                // Only the unfollow path posts this event; the
                                                // follow path does not.
                                                NotifyEvent.post();
                                                BaseHaitaoEntity entity = (BaseHaitaoEntity) requestResult;
                                                ToastUtils.showToast(entity.msg);
                                            } catch (Exception e) {
                                                DebugLog.e("TaoLiveDetailUserInfoView", "解析出错");
                                            }
                                            updateFollowState(false);
                                            return false;
                                        }
                                    });
                        } else {
                            RequestManager.getRequest(TaoLiveDetailUserInfoView.this.getContext()).startRequest(
                                    ApiEndpoints.getFollowMemberLinkUrl(), buildFollowParams(getFollowId()),
                                    new EntityRequestCallback(TaoLiveDetailUserInfoView.this.getContext(),
                                            BaseHaitaoEntity.class) {

                                        @Override
                                        public boolean onRequestSuccess(IRequestResult requestResult) {
                                            try {
                                                BaseHaitaoEntity entity = (BaseHaitaoEntity) requestResult;
                                                ToastUtils.showToast(entity.msg);
                                            } catch (Exception e) {
                                                DebugLog.e("TaoLiveDetailUserInfoView", "解析出错");
                                            }
                                            updateFollowState(true);
                                            return false;
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * The follow and unfollow requests both send this single FollowUID parameter.
     */
    private static Map<String, String> buildFollowParams(String followId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("FollowUID", followId);
        return params;
    }

    /**
     * A null entity or null data leaves the previous binding and views as they were.
     */
    public void bindData(LiveDetailEntity liveDetailEntity) {
        if (liveDetailEntity == null || liveDetailEntity.getData() == null) {
            return;
        }
        liveDetailData = liveDetailEntity.getData();
        LiveDetailData liveDetail = liveDetailEntity.getData();
        if (liveDetail != null) {
            // WAITING shows a fixed not-started label, CASTING shows the time left until the end
            // timestamp, and ENDED shows the start date as yyyy-MM-dd. Any other status leaves the
            // previous time text in place.
            if ("WAITING".equals(liveDetail.getCastStatus())) {
                timeView.setText("未开始");
            } else if ("CASTING".equals(liveDetail.getCastStatus())) {
                SpannableString sp = LiveTimeFormatter.formatRemainingTime(liveDetail.getEndTimeStamp());
                timeView.setText(sp);
            } else if ("ENDED".equals(liveDetail.getCastStatus())) {
                timeView.setText(TimeFormatter.formatDate(liveDetail.getStartTimeStamp(), "yyyy-MM-dd"));
            }
            if (liveDetail.getSeller() != null) {
                // The fan count is shown only when a seller is present; without one, the old text
                // stays.
                fansView.setText("粉丝数" + UserProfileOpener.formatCountText(liveDetail.getSeller().getFans()));
            }
            titleView.setText(liveDetail.getSubject());
            addressView.setText(liveDetail.getAddress());
            String head = "";
            SellerInfo seller = liveDetail.getSeller();
            if (seller != null) {
                identifyView.bindHonor(liveDetail.getSeller().getHonor());
                head = seller.getAvatar();
            }
            // The avatar is loaded only for a non-empty URL; otherwise the previous image stays.
            if (!TextUtils.isEmpty(head)) {
                RequestManager.getImageRequest(getContext()).startImageRequest(head, avatarView,
                        ImageOptions.getAvatarCircleOption(getContext()));
            }
            // The label prefix alone is colored. For brand "Acme" the text is the 3-character
            // prefix followed by Acme, and the span covers characters 0 to 3. An empty brand
            // leaves the previous text.
            if (!TextUtils.isEmpty(liveDetail.getBrand())) {
                String brandTitle = new String("品牌：");
                SpannableString spanStr = new SpannableString(brandTitle + liveDetail.getBrand());
                spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4d6a")), 0, brandTitle.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                brandView.setText(spanStr);
            }
            if (liveDetail.getSeller() != null) {
                identifyView.bindHonor(liveDetail.getSeller().getHonor());
                sellerNameView.setText(liveDetail.getSeller().getNickName());
            }
            // Only the string "true" counts as followed; anything else shows the not-followed
            // icon.
            boolean isFollow = "true".equals(liveDetail.getIsFollow());
            updateFollowState(isFollow);
        }
    }


    /**
     * Besides swapping the icon, this writes "true" or "false" back into the bound data, so the
     * next tap on the follow icon reads the new state.
     */
    private void updateFollowState(boolean isFollow) {
        if (isFollow) {
            followIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.list_icon_yiguanzhu_default));
            if (liveDetailData != null) {
                liveDetailData.setIsFollow("true");
            }
        } else {
            followIcon.setImageDrawable(getResources().getDrawable(
                    R.drawable.list_icon_attention_default));
            if (liveDetailData != null) {
                liveDetailData.setIsFollow("false");
            }
        }
    }

}
