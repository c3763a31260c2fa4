/*
 * Shows a seller's shop profile. onCreate reads the sellerId extra and, when it is non-empty,
 * fetches the profile; the success callback hands the data to bindSellerInfo, which fills the
 * avatar, honor icon, name, signature, open date, deposit, scores, review count and fan count.
 * Each onResume separately asks whether the logged-in user follows this seller and sets the follow
 * button, and logged-out users see it unfollowed. A tap on the button either sends a follow or
 * unfollow and then adjusts the local fan count, or opens the login dialog. The sellerInfo and
 * fansCount fields kept from binding are what the comment click and the follow callbacks later
 * read.
 */
package com.seldalor.sellerhome;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.assessment.activity.SellerCommentDetailActivity;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.entity.OwnInfoData;
import com.seldalor.base.entity.OwnInfoEntity;
import com.seldalor.base.view.ScoreView;
import com.seldalor.entity.BuyerHomeEntity;
import com.seldalor.entity.SellerInfo;
import com.seldalor.seller.view.BbsUserIdentifyView;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

/**
 * 店铺资料
 * 
 */
public class SellerHomeInfoActivity extends BaseActivity {

    private static final String TAG = SellerHomeInfoActivity.class.getSimpleName();
    @ViewInject(R.id.ivHead)
    public ImageView avatarView;// 头像
    @ViewInject(R.id.sellerName)
    public TextView nameView;// 昵称
    @ViewInject(R.id.attentionBtn)
    public ImageView attentionButton;// 关注按钮
    @ViewInject(R.id.sellerHomeInfoSign)
    public TextView signView;// 签名
    @ViewInject(R.id.sellerScore)
    public ScoreView sellerScoreView;// 店铺得分
    @ViewInject(R.id.identifyView)
    public BbsUserIdentifyView identifyView;// 图标
    @ViewInject(R.id.sellerComment)
    public TextView commentView;
    @ViewInject(R.id.productScore)
    public ScoreView productScoreView;// 宝贝描述得分
    @ViewInject(R.id.serverScore)
    public ScoreView serverScoreView;// 服务态度得分
    @ViewInject(R.id.shipScore)
    public ScoreView shipScoreView;// 物流服务得分
    @ViewInject(R.id.openshoptime)
    public TextView openShopTimeView;// 开店时间
    @ViewInject(R.id.sellerDeposit)
    public TextView depositView;// 保证金
    @ViewInject(R.id.fansNum)
    public TextView fansNumView;// 粉丝数
    /**
     * Set only by bindSellerInfo when the data is non-null, so it stays null until the profile
     * request succeeds, and onClickSellerComment returns early while it is null.
     */
    private SellerInfo sellerInfo;
    /**
     * Tracks the follow button image, is changed only through setFollowedState and
     * setUnfollowedState, and decides whether a tap sends follow or unfollow.
     */
    private boolean followed = false;
    /**
     * Seeded from the profile's fan text, then moved by one on each successful follow or unfollow
     * without refetching; e.g. 12 becomes 13 after a follow.
     */
    private int fansCount = 0;// NOPMD
    /**
     * Taken from the intent extra, and the same value is sent as CheckMembersIsFollowed in the
     * status check and as FollowUID in follow and unfollow.
     */
    private String sellerId = "";

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View vMain = getLayoutInflater().inflate(R.layout.activity_sellerhome_info, null);
        // Injection binds the @ViewInject fields and @OnClick handlers against the inflated tree,
        // so it must run before any of those fields is touched.
        ViewUtils.inject(this, vMain);
        addContentView(vMain);
        setContentBackground(R.color.activity_bg);
        sellerId = getIntent().getStringExtra("sellerId");
        // With an empty or missing id no profile is loaded, so sellerInfo stays null and every
        // view keeps its layout default.
        if (!TextUtils.isEmpty(sellerId)) {
            requestSellerHome(sellerId);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPageRefererCode(PageVersionMap.getVersion("SHOP_INTRODUCTION"));
        // Runs on every resume, not only at creation, so the button picks up a follow change or
        // login made on another screen.
        checkFollowStatus();
    }

    /**
     * 拉取主窗口资料
     * 
     * @param memberId
     */
    private void requestSellerHome(String memberId) {
        Map<String, String> params = new HashMap<>();
        params.put("MemberID", memberId);
        // Started under TAG, the same tag that onClickAttentionBtn passes to cancelRequestByTag.
        RequestManager.getRequest(this, TAG).startRequest(ApiEndpoints.getSellerProfileCdnUrl(), params,
                new EntityRequestCallback(this, BuyerHomeEntity.class) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The cast holds because the callback was built with
                        // BuyerHomeEntity.class; getData may still be null, and bindSellerInfo
                        // ignores a null.
                        BuyerHomeEntity entity = (BuyerHomeEntity) requestResult;
                        bindSellerInfo(entity.getData());
                        return true;
                    }
                });
    }

    /**
     * 查询关注状态
     */
    private void checkFollowStatus() {
        if (PageHelper.isLogin()) {
            Map<String, String> params = new HashMap<>();
            params.put("CheckMembersIsFollowed", sellerId);
            // Started without TAG, unlike the profile, follow and unfollow requests in this class.
            RequestManager.getRequest(this).startRequest(ApiEndpoints.getOwnInfoUrl(), params,
                    new EntityRequestCallback(this, OwnInfoEntity.class, false, false) {

                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            OwnInfoEntity entity = (OwnInfoEntity) requestResult;
                            // Null data or an empty follow list leaves the button and the followed
                            // flag as they were.
                            if (entity.getData() != null && entity.getData().getFollow() != null
                                    && entity.getData().getFollow().size() > 0) {
                                OwnInfoData.Follow follow = entity.getData().getFollow().get(0);// 返回的是列表，这边只查询一个人，所以只看第一个数据
                                if (follow != null && follow.isFollowd()) {
                                    setFollowedState();
                                } else {
                                    setUnfollowedState();
                                }
                            }
                            return true;
                        }
                    });
        } else {
            // Logged-out users always see the unfollowed image, and a tap then opens login rather
            // than sending an unfollow.
            setUnfollowedState();
        }
    }

    /**
     * 绑定主窗口信息
     * 
     * @param sellerInfo
     */
    private void bindSellerInfo(SellerInfo sellerInfo) {
        if (sellerInfo != null) {
            this.sellerInfo = sellerInfo;
            RequestManager.getImageRequest(this).startImageRequest(sellerInfo.getAvatar(), avatarView,
                    ImageOptions.getResourceOption(this, R.drawable.com_morentx_default));
            if (sellerInfo.getHonor() != null) {
                identifyView.bindHonor(sellerInfo.getHonor());
            } else {
                identifyView.setVisibility(View.GONE);
            }
            nameView.setText(sellerInfo.getMallName());
            if (TextUtils.isEmpty(sellerInfo.getSignature())) {
                signView.setText(R.string.sellerhome_sign_no);
            } else {
                signView.setText(sellerInfo.getSignature());
            }
            openShopTimeView.setText(sellerInfo.getMallCreateDate());
            // A deposit amount that parses above zero fills the deposit format string; zero or
            // unparseable text shows the no-deposit text, which is colored as a whole.
            if (CommonUtil.parseLongStrOrZero(sellerInfo.getDepositAmount()) > 0) {
                SpannableStringBuilder str = new SpannableStringBuilder(String.format(getResources().getString(R.string.sellerhome_deposit), sellerInfo.getDepositAmount()));
                // The span runs from 0 to length-1, so every character but the last takes the
                // color; e.g. a 10-character string colors indices 0 to 8.
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_991f33)), 0, str.length() - 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                depositView.setText(str);
            } else {
                depositView.setText(R.string.sellerhome_deposit_no);
                depositView.setTextColor(getResources().getColor(R.color.color_991f33));
            }
            sellerScoreView.setScore(CommonUtil.parseFloatOrZero(sellerInfo.getProductScore()));
            productScoreView.setScore(CommonUtil.parseFloatOrZero(sellerInfo.getProductScore()));
            serverScoreView.setScore(CommonUtil.parseFloatOrZero(sellerInfo.getServiceScore()));
            shipScoreView.setScore(CommonUtil.parseFloatOrZero(sellerInfo.getLogisticScore()));
            // Only a positive count adds the arrow drawable and makes the row clickable; e.g. "5"
            // fills the has-comments text, while "0" or unparseable text shows the no-comments
            // text and turns clicks off.
            int ReviewCount = CommonUtil.parseIntOrZero(sellerInfo.getReviewCount());
            if (ReviewCount > 0) {
                commentView.setText(String.format(getResources().getString(R.string.sellerhome_comment_has), new Object[] { ReviewCount }));
                Drawable rightDrawable = getResources().getDrawable(R.drawable.zuojiantou);
                commentView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
                commentView.setClickable(true);
            } else {
                commentView.setText(R.string.sellerhome_comment_no);
                commentView.setClickable(false);
            }
            try {
                // Integer.valueOf throws on null or non-numeric text; e.g. "abc" is logged and the
                // count falls back to 0.
                fansCount = Integer.valueOf(sellerInfo.getFans());
            } catch (Exception e) {
                DebugLog.d(TAG, e.getMessage());
                fansCount = 0;
            }
            setFansCount(fansCount);
            try {
                Long.valueOf(sellerInfo.getFeeds()).longValue();
            } catch (Exception e) {
                DebugLog.i(TAG, e.getMessage());
            }
        }
    }

    /**
     * 点击跳转到评论页
     * 
     * @param view
     */
    @OnClick(R.id.sellerComment)
    public void onClickSellerComment(View view) {
        // Ignores taps that arrive before the profile has been bound.
        if (sellerInfo == null) {
            return;
        }
        Intent intent = new Intent(SellerHomeInfoActivity.this, SellerCommentDetailActivity.class);
        // Passes the MemberID from the bound profile, not the sellerId extra, together with the
        // avatar and shop name for the detail screen.
        intent.putExtra("sellerID", sellerInfo.getMemberID());
        intent.putExtra("picurl", sellerInfo.getAvatar());
        intent.putExtra("name", sellerInfo.getMallName());
        startActivity(intent);
    }

    /**
     * 设置为未关注状态
     */
    public void setUnfollowedState() {
        followed = false;
        attentionButton.setBackgroundResource(R.drawable.list_icon_attention_default);
    }

    /**
     * 设置为关注状态
     */
    public void setFollowedState() {
        followed = true;
        attentionButton.setBackgroundResource(R.drawable.list_icon_yiguanzhu_default);
    }

    /**
     * 设置粉丝数量
     * 
     * @param fansCount
     */
    public void setFansCount(int fansCount) {
        fansNumView.setText(UserProfileOpener.formatCount(Long.valueOf(fansCount)));
    }

    /**
     * 关注、取消关注店铺
     * 
     * @param v
     */
    @OnClick(R.id.attentionBtn)
    public void onClickAttentionBtn(View v) {
        if (PageHelper.isLogin()) {
            // Cancels by TAG, the tag given to the profile, follow and unfollow requests here,
            // before sending the action that followed selects.
            RequestManager.cancelRequestByTag(TAG);
            if (followed) {
                unfollowSeller(sellerId);
            } else {
                followSeller(sellerId);
            }
        } else {
            startActivity(new Intent(this, LoginDialogActivity.class));
        }
    }

    /**
     * 关注
     * 
     * @param followId
     */
    private void followSeller(final String followId) {
        Map<String, String> followParams = new HashMap<>();
        followParams.put("FollowUID", followId);
        RequestManager.getRequest(this, TAG).startRequest(ApiEndpoints.getFollowMemberUrl(),
                followParams, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        setFollowedState();
                        // The pre-increment updates the field before it is shown, so repeated
                        // toggles keep counting from the last displayed value.
                        setFansCount(++fansCount);
                        ToastUtils.showToast(R.string.bbs_attention_ok);
                        return true;
                    }
                }
        );
    }

    /**
     * 取消关注
     * 
     * @param followId
     */
    private void unfollowSeller(final String followId) {
        Map<String, String> followParams = new HashMap<>();
        followParams.put("FollowUID", followId);
        RequestManager.getRequest(this, TAG).startRequest(ApiEndpoints.getCancelFollowMemberUrl(),
                followParams, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        setUnfollowedState();
                        setFansCount(--fansCount);
                        ToastUtils.showToast(R.string.cancle_attention_ok);
                        return true;
                    }
                }
        );
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getPageName() {
        return TAG;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void initTopView() {
        topView.setTitle(R.string.sellerhome_info_title);
        topView.applyDefaultStyle();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
