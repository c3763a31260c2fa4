/*
 * A seller card on a product page: avatar, name, intro, level icon, score, review count and
 * deposit note, plus links to the seller's home page. bindProductInfo uses shop data when the
 * product has a mall record and a mall ID other than "0"; otherwise it uses the individual's
 * avatar, nickname and signature. Each click handled here opens MallHomeActivity with the
 * product's member ID. The avatar, intro, seller row and go-to-shop link open the first tab, and
 * the all-products link opens the second. Clicks do nothing until a product is bound.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.base.view.ScoreView;
import com.seldalor.entity.MallData;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.sellerhome.MallHomeActivity;

/**
 * 卖家信息条目,商家头像、名称、信用度等
 */
public class ProductSellerInfoView extends LinearLayout implements View.OnClickListener {
    // 头像、名称、签名信息条目
    private ImageView avatarView;
    private TextView sellerNameText;
    private TextView signatureText;
    // 信用度、历史评论条目
    private LinearLayout sellerLayout;
    private ScoreView sellerScoreView;
    private TextView commentNumText;

    private final String TAG = getClass().getSimpleName();
    private GoodsListItem productInfo;
    // 显示卖家等级图标
    private ImageView shopLevelIcon;
    // 卖家保证金
    private LinearLayout depositLayout;
    private TextView depositText;

    public ProductSellerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductSellerInfoView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_seller_info_layout, this);
        sellerLayout = (LinearLayout) view.findViewById(R.id.llSeller);
        avatarView = (ImageView) view.findViewById(R.id.ivHead);
        shopLevelIcon = (ImageView) view.findViewById(R.id.shopLevelIv);
        sellerNameText = (TextView) view.findViewById(R.id.tvName);
        commentNumText = (TextView) view.findViewById(R.id.commentNumTv);
        signatureText = (TextView) view.findViewById(R.id.tvSignature);
        depositLayout = (LinearLayout) view.findViewById(R.id.depositPackLl);
        depositText = (TextView) view.findViewById(R.id.depositTv);

        // 卖家评分
        sellerScoreView = (ScoreView) view.findViewById(R.id.sellerScore);
        // These two links are wired at inflation; the avatar, intro and seller row get their
        // listeners only when a product is bound.
        view.findViewById(R.id.gotoShopTv).setOnClickListener(this);
        view.findViewById(R.id.allProductsTv).setOnClickListener(this);
    }

    public void bindProductInfo(GoodsListItem productInfo) {
        if (productInfo != null) {
            this.productInfo = productInfo;
            // Both start empty, so the individual branch always hides the level icon, and an empty
            // intro hides the signature.
            String sellerUrl = "";
            String sellerIntro = "";
            signatureText.setOnClickListener(this);
            sellerLayout.setOnClickListener(this);
            avatarView.setOnClickListener(this);
            MallData mallData = productInfo.getMall();
            // A null or "0" mall ID takes the individual branch even when mall data is present.
            if (mallData != null && productInfo.getMallID() != null && !productInfo.getMallID().equals("0")) {
                // 卖家等级图标地址
                sellerUrl = mallData.getLevelPicture();
                // 加载商家头像
                RequestManager.getImageRequest(getContext()).startImageRequest(mallData.getLogoSrc(), avatarView,
                        ImageOptions.getAvatarCircleOption(getContext()));
                sellerNameText.setText(mallData.getMallName());
                sellerIntro = mallData.getIntroduction();
            } else {
                // 加载用户头像
                RequestManager.getImageRequest(getContext()).startImageRequest(
                        productInfo.getAvatar(),
                        avatarView,
                        ImageOptions.getResourceOption(getContext(), R.drawable.com_morentx_default));
                sellerNameText.setText(productInfo.getNickName());
                sellerIntro = productInfo.getSignature();
            }

            // The signature is hidden first and then shown only when there is text, so rebinding
            // with an empty intro hides the old text.
            signatureText.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(sellerIntro)) {
                signatureText.setText(sellerIntro);
                signatureText.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(sellerUrl)) {
                shopLevelIcon.setVisibility(View.GONE);
            } else {
                shopLevelIcon.setVisibility(View.VISIBLE);
                RequestManager.getImageRequest(getContext()).startImageRequest(sellerUrl, shopLevelIcon,
                        ImageOptions.getDefaultOption(getContext()));
            }

            // 设置卖家评价数
            setScoreReviewNum(productInfo);

            // The deposit note appears only for status "Y"; the amount fills the
            // seller_pay_deposit format, and the result is rendered as HTML.
            if ("Y".equals(productInfo.getDepositStatus())) {
                depositLayout.setVisibility(View.VISIBLE);
                String depositAmout = String.format(getResources().getString(R.string.seller_pay_deposit),
                        productInfo.getDepositAmount());
                depositText.setText(Html.fromHtml(depositAmout));
            } else {
                depositLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * bindProductInfo always passes a non-null product, so the visible branch is the one that runs
     * from here. If the score is null or non-numeric, parsing throws before the review line is
     * set, so the review text keeps whatever it showed before.
     */
    private void setScoreReviewNum(GoodsListItem data) {
        if (data == null) {
            sellerScoreView.setVisibility(View.INVISIBLE);
            commentNumText.setVisibility(View.INVISIBLE);
        } else {
            sellerScoreView.setVisibility(View.VISIBLE);
            commentNumText.setVisibility(View.VISIBLE);
            try {
                sellerScoreView.setScore(Double.parseDouble(data.getMemberProductScore()));
                String reviews = data.getMemberReviews();
                if (reviews != null) {
                    String revies = getResources().getString(R.string.seller_reviews);
                    revies = String.format(revies, reviews);
                    commentNumText.setText(Html.fromHtml(revies));
                }
            } catch (Exception e) {
                DebugLog.e(TAG, e.getMessage(), e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view ID, because the links, avatar, intro and seller row all share this
        // one listener.
        switch (v.getId()) {
            case R.id.ivHead:
            case R.id.tvSignature:
            case R.id.gotoShopTv:
            case R.id.llSeller:
                AnalyticsHelper.onEventWithLog(getContext(), "product_detail_tostore");
                openMallHome(0);
                break;
            case R.id.allProductsTv:
                AnalyticsHelper.onEventWithLog(getContext(), "product_detail_toallproduct");
                openMallHome(1);
                break;
            default:
                break;
        }
    }

    /**
     * index goes into "default_index" (0 for the shop tab, 1 for all products), and the seller's
     * member ID goes into "buyer_id".
     */
    private void openMallHome(int index) {
        if (productInfo != null) {
            Intent intent = new Intent();
            intent.putExtra("default_index", index);
            intent.putExtra("buyer_id", productInfo.getMemberID());
            intent.setClass(getContext(), MallHomeActivity.class);
            getContext().startActivity(intent);
        }
    }
}
