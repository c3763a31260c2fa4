/*
 * Combines a notice row, a horizontal coupon strip and a shop score row into one panel. setData
 * decides which of the notice and promotion parts show, whether the divider between them shows,
 * and whether their shared container shows. updateScore fills the score row from the SellerInfo
 * held by the hosting Context, but only when that Context implements SellerInfoProvider. Both
 * paths end in updateContainerVisibility, which hides the whole panel only when both containers
 * are gone. The constructor registers this view as the provider's change listener, so later seller
 * info refreshes the score.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.SellerInfoProvider;
import com.seldalor.activity.CommonUtil;
import com.seldalor.assessment.activity.SellerCommentDetailActivity;
import com.seldalor.base.view.ScoreView;
import com.seldalor.entity.SellerInfo;
import com.seldalor.sellerhome.entity.NoticeAndPromations;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class MallPromationView extends LinearLayout implements SellerInfoProvider.OnSellerInfoChangeListener {
    @ViewInject(R.id.mall_notice_view)
    private MallNoticeView mallNoticeView;
    @ViewInject(R.id.mall_promation_view)
    private ProductCouponInfoView promationView;
    @ViewInject(R.id.devideLine)
    private View devideLine;
    @ViewInject(R.id.containerNoticeAndPromotion)
    ViewGroup noticeAndPromotionContainer;
    @ViewInject(R.id.containerShopScore)
    ViewGroup shopScoreContainer;
    @ViewInject(R.id.scoreView)
    ScoreView scoreView;
    @ViewInject(R.id.commentNumTv)
    TextView commentNumTv;

    public MallPromationView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_mall_notice_and_promotion, this);
        ViewUtils.inject(this);

        // The maximum of 5 is set before the first updateScore call below, which sets a score.
        scoreView.setMax(5);
        updateScore();
        // If the host is not a provider, the score row is never filled here and keeps the
        // visibility the layout gave it.
        if (context instanceof SellerInfoProvider) {
            ((SellerInfoProvider)context).setOnSellerInfoChangeListener(this);
        }
    }

    public void setData(NoticeAndPromations noticeAndPromations) {
        if (noticeAndPromations != null) {

            // The container is hidden only when both the notice and the promotions are missing,
            // and the divider shows only when both are present. Example: the notice "Sale" with an
            // empty promotion list gives a visible container, no divider and no coupon strip.
            boolean needHideNoticeAndPromotion = true;
            boolean isShowDevideLine = true;
            // The panel is shown first; updateContainerVisibility at the end may hide it again if
            // the score row is also gone.
            setVisibility(VISIBLE);

            if (!TextUtils.isEmpty(noticeAndPromations.Notice)) {
                needHideNoticeAndPromotion = false;
                mallNoticeView.setVisibility(VISIBLE);
                mallNoticeView.setNotice(noticeAndPromations.Notice);
                mallNoticeView.setMemberId(noticeAndPromations.MemberId);
            } else {
                mallNoticeView.setVisibility(GONE);
                isShowDevideLine = false;
            }

            if (noticeAndPromations.promotionItems == null || noticeAndPromations.promotionItems.isEmpty()) {
                promationView.setVisibility(GONE);
                isShowDevideLine = false;
            } else {
                needHideNoticeAndPromotion = false;
                promationView.setVisibility(VISIBLE);
                promationView.setPromotions(noticeAndPromations.promotionItems);
            }

            if (isShowDevideLine) {
                devideLine.setVisibility(VISIBLE);
            } else {
                devideLine.setVisibility(GONE);
            }

            if (needHideNoticeAndPromotion) {
                noticeAndPromotionContainer.setVisibility(GONE);
            } else {
                noticeAndPromotionContainer.setVisibility(VISIBLE);
            }

            updateContainerVisibility();
        }
    }

    /**
     * This reads the visibility already set on both containers, so it has to run after they are
     * updated.
     */
    private void updateContainerVisibility() {
        if ((GONE == noticeAndPromotionContainer.getVisibility()) && (GONE == shopScoreContainer.getVisibility())) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void onSellerInfoChanged(SellerInfo sellerInfo) {
        updateScore();
    }

    private void updateScore() {
        if (getContext() instanceof SellerInfoProvider) {
            SellerInfo sellInfo = ((SellerInfoProvider)getContext()).getSellerInfo();
            // A null SellerInfo hides the score row, and the fields below are left as they were.
            shopScoreContainer.setVisibility((null == sellInfo) ? GONE:VISIBLE);
            DebugLog.i("MallPromationView", "updateScore, sellInfo: " + sellInfo);
            if (null != sellInfo) {
                scoreView.setScore(CommonUtil.parseDoubleSafe(sellInfo.getProductScore()));

                // A null or empty review count shows 0 in the fixed text; otherwise the count
                // string is placed between the two fixed parts as it is.
                if (TextUtils.isEmpty(sellInfo.getReviewCount())) {
                    commentNumTv.setText("共0条评价");
                } else {
                    commentNumTv.setText("共" + sellInfo.getReviewCount() + "条评价");
                }
            }

            updateContainerVisibility();
        }
    }

    @OnClick(R.id.shopScoreRootLayout)
    private void handleClickScore(View v) {
        SellerInfo sellInfo = ((SellerInfoProvider)getContext()).getSellerInfo();
        if (null != sellInfo) {
            Intent intentComment = new Intent();
            intentComment.setClass(getContext(), SellerCommentDetailActivity.class);
            intentComment.putExtra("picurl", sellInfo.getAvatar());
            intentComment.putExtra("sellerID", sellInfo.getMemberID());
            intentComment.putExtra("name", sellInfo.getMallName());
            AnalyticsHelper.onEventWithLog(getContext(), "seller_store_evaluation");
            getContext().startActivity(intentComment);
        }
    }
}
