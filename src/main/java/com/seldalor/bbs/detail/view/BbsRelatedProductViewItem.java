/*
 * Inflates the related-product row into itself and shows the description block while hiding the
 * separate price view. bindData fills the picture, subject and price from a BbsRelatedProductData.
 * It also sets a tap handler that logs an analytics event and opens ProductDetailActivity for that
 * product.
 */
package com.seldalor.bbs.detail.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.base.view.TagImageView;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.product.ProductDetailActivity;

/**
 * One product linked to a post on the detail screen: picture, subject and price; a tap opens the
 * product.
 */
public class BbsRelatedProductViewItem extends LinearLayout {
    private TagImageView productImg;
    private TextView descTv;
    private TextView priceTv;

    public BbsRelatedProductViewItem(Context context) {
        this(context, null);
    }

    public BbsRelatedProductViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // inflate attaches the layout to this view and returns it, so the lookups below search the
        // inflated children.
        View view = inflate(context, R.layout.item_bbs_related_product_view, this);
        productImg = (TagImageView) view.findViewById(R.id.relatedProductTiv);
        descTv = (TextView) view.findViewById(R.id.productRelatedDesc);
        priceTv = (TextView) view.findViewById(R.id.productRelatedPrice);
        view.findViewById(R.id.tvRelatedPrice).setVisibility(GONE);
        view.findViewById(R.id.desc_layout).setVisibility(VISIBLE);
    }

    public void bindData(final BbsRelatedProductData data) {
        productImg.setImageUrl(data.getFirstPictureWebpFirst(), data.getActivityLogo());
        descTv.setText(data.getSubject());
        priceTv.setText(data.getFinalPrice());
        // Each call replaces the click listener, so a reused row opens the product it was last
        // bound to.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEventWithLog(getContext(), "miquan_recommend_product");
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                // ProductDetailActivity receives the product id under the key "ProductID".
                intent.putExtra("ProductID", data.getProductID());
                getContext().startActivity(intent);
            }
        });
    }
}
