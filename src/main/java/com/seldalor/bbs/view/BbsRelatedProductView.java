/*
 * Shows the first product of a related-product list as a single tappable card inside the inflated
 * container, or hides the whole view when there is nothing to show. setProducts clears the
 * container, fills the card's image, price and subject from that product, and adds it with a
 * bottom margin. A tap logs an analytics event and opens ProductDetailActivity with the product
 * ID.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.base.view.TagImageView;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;

public class BbsRelatedProductView extends RelativeLayout{

    private LinearLayout container;
    private ArrayList<BbsRelatedProductData> products;
    /**
     * 上下文
     */
    private Context context;

    /**
     * Only the constructor that takes attributes exists; the layout is inflated into this view
     * straight away.
     */
    public BbsRelatedProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        RelativeLayout relativeLayout = (RelativeLayout) View.inflate(getContext(), R.layout.view_bbs_related_products,
                this);
        container = (LinearLayout) relativeLayout.findViewById(R.id.bbsRelatedProductContainer);
    }

    public void setProducts(ArrayList<BbsRelatedProductData> bbsRelatedProductDatas) {
        products = bbsRelatedProductDatas;
        // Clearing first keeps repeated calls from stacking cards.
        container.removeAllViews();
        // A null list, an empty list or a null first entry hides the view; entries after the first
        // are never shown.
        if (products == null || products.size() <= 0 || products.get(0) == null) {
            container.removeAllViews();
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        BbsRelatedProductData bbsRelatedProductData = products.get(0);
        View view = View.inflate(getContext(), R.layout.item_bbs_related_product_view, null);
        TagImageView productImg = (TagImageView) view.findViewById(R.id.relatedProductTiv);
        TextView priceTv = (TextView) view.findViewById(R.id.tvRelatedPrice);
        LinearLayout descLayout=(LinearLayout)view.findViewById(R.id.desc_layout);
        TextView descTv=(TextView)view.findViewById(R.id.productRelatedDesc);
        TextView secondPriceTv=(TextView)view.findViewById(R.id.productRelatedPrice);
        productImg.setImageUrl(bbsRelatedProductData.getFirstPictureWebpFirst(), bbsRelatedProductData.getActivityLogo());
        if (bbsRelatedProductData.getFinalPrice() != null) {
            // The integer part goes to priceTv, e.g. "128.50" gives "128"; a price with no dot
            // goes in whole.
            String[] priceStrs = bbsRelatedProductData.getFinalPrice().split("\\.");
            if (priceStrs.length > 0) {
                priceTv.setText(priceStrs[0]);
            }
        }
        secondPriceTv.setText(bbsRelatedProductData.getFinalPrice());
        descTv.setText(bbsRelatedProductData.getSubject());
        // The description row is shown and the integer-only price hidden, so the card displays the
        // subject with the full price from secondPriceTv.
        descLayout.setVisibility(VISIBLE);
        priceTv.setVisibility(GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Leaves 12 dp under the card, converted to pixels for the screen.
        layoutParams.bottomMargin = UIUtil.dip2px(getContext(), 12);
        container.addView(view, layoutParams);
        final BbsRelatedProductData mBbsRelatedProductData = bbsRelatedProductData;
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.onEventWithLog(getContext(), "miquan_recommend_product");
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("ProductID", mBbsRelatedProductData.getProductID());
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the stored context is
                // not an Activity; CLEAR_TOP closes the activities above an existing detail screen
                // in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }
}
