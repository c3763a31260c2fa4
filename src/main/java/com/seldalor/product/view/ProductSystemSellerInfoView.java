/*
 * Fills the seller block of a product page with an avatar, a name and an introduction. bindData
 * uses the item's attached mall when one is usable and otherwise falls back to the item's own
 * avatar and nickname. The three child views are looked up once in initView and reused on every
 * bind.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.entity.MallData;
import com.seldalor.live.detail.entity.GoodsListItem;

/**
 * 商品详情系统店铺信息
 */
public class ProductSystemSellerInfoView extends LinearLayout {
    private ImageView avatarView;
    private TextView nameView;
    private TextView introView;
    /**
     * Holds the last non-null item passed to bindData.
     */
    private GoodsListItem goodsItem;

    public ProductSystemSellerInfoView(Context context) {
        super(context);
        initView();
    }

    public ProductSystemSellerInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_system_seller_info, this);
        avatarView = (ImageView) view.findViewById(R.id.ivHead);
        nameView = (TextView) view.findViewById(R.id.tvName);
        introView = (TextView) view.findViewById(R.id.tvIntroduction);
    }

    /**
     * A null item leaves every child view as it was.
     */
    public void bindData(GoodsListItem item) {
        if (item != null) {
            goodsItem = item;
            MallData mallData = goodsItem.getMall();
            // The fallback applies when there is no mall object, when the mall ID is null, or when
            // the mall ID is "0". For example, mall ID "0" with a mall object present still shows
            // the nickname and hides the introduction.
            if (mallData == null || goodsItem.getMallID() == null || goodsItem.getMallID().equals("0")) {
                // com_morentx_default is passed through getResourceOption as the image option for
                // the avatar request.
                RequestManager.getImageRequest(getContext()).startImageRequest(goodsItem.getAvatar(), avatarView, ImageOptions.getResourceOption(getContext(), R.drawable.com_morentx_default));
                nameView.setText(goodsItem.getNickName());
                introView.setVisibility(GONE);
            } else {
                // In the mall case, the logo, mall name and introduction all come from the
                // MallData, not from the item.
                RequestManager.getImageRequest(getContext()).startImageRequest(mallData.getLogoSrc(), avatarView, ImageOptions.getResourceOption(getContext(), R.drawable.com_morentx_default));
                nameView.setText(mallData.getMallName());
                introView.setText(mallData.getIntroduction());
            }
        }
    }
}
