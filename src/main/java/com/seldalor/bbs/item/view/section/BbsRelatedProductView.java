/*
 * Shows one recommended product under a post. It inflates a card for the first entry of the list,
 * fills in picture, price and subject, and opens the product detail screen when the card is
 * tapped. Each bind clears the container first, so cards do not pile up across rebinds. A null or
 * empty list, or a null first entry, hides the view.
 */
package com.seldalor.bbs.item.view.section;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.base.view.TagImageView;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;

public class BbsRelatedProductView extends RelativeLayout {

    private ArrayList<BbsRelatedProductData> relatedProducts;
    private LinearLayout container;
    /**
     * Kept from the constructor and used to start the detail activity.
     */
    private Context context;

    public BbsRelatedProductView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = View.inflate(getContext(), R.layout.view_bbs_related_products, this);
        container = (LinearLayout) view.findViewById(R.id.bbsRelatedProductContainer);
    }

    public void bindProducts(ArrayList<BbsRelatedProductData> bbsRelatedProductDatas) {
        this.relatedProducts = bbsRelatedProductDatas;
        container.removeAllViews();
        // Entries after the first stay in relatedProducts but get no card.
        if (relatedProducts == null || relatedProducts.size() <= 0 || relatedProducts.get(0) == null) {
            container.removeAllViews();
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        final BbsRelatedProductData bbsRelatedProductData = relatedProducts.get(0);

        View view = View.inflate(getContext(), R.layout.item_bbs_related_product_view, null);
        TagImageView productImg = (TagImageView) view.findViewById(R.id.relatedProductTiv);
        TextView priceTv = (TextView) view.findViewById(R.id.tvRelatedPrice);
        LinearLayout descLayout = (LinearLayout) view.findViewById(R.id.desc_layout);
        TextView descTv = (TextView) view.findViewById(R.id.productRelatedDesc);
        TextView secondPriceTv = (TextView) view.findViewById(R.id.productRelatedPrice);
        productImg.setImageUrl(bbsRelatedProductData.getFirstPictureWebpFirst(), bbsRelatedProductData.getActivityLogo());
        if (bbsRelatedProductData.getFinalPrice() != null) {
            // Splitting on a literal dot keeps the integer part, so "129.90" puts "129" in
            // priceTv. The full string still goes to secondPriceTv.
            String[] s = bbsRelatedProductData.getFinalPrice().split("\\.");
            if (s.length > 0) {
                priceTv.setText(s[0]);
            }
        }
        secondPriceTv.setText(bbsRelatedProductData.getFinalPrice());
        descTv.setText(bbsRelatedProductData.getSubject());
        descLayout.setVisibility(View.VISIBLE);
        // Hides the integer-only price, leaving the full price shown with the description.
        priceTv.setVisibility(View.GONE);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Cards are spaced 12 dp apart, converted to pixels for the current screen.
        layoutParams.bottomMargin = UIUtil.dip2px(getContext(), 12.0);
        container.addView(view, layoutParams);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.onEventWithLog(getContext(), "miquan_recommend_product");
                Intent intent = new Intent(context, ProductDetailActivity.class);
                intent.putExtra("ProductID", bbsRelatedProductData.getProductID());
                // NEW_TASK lets the start work even when the stored context is not an Activity.
                // CLEAR_TOP closes screens above an existing detail screen in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        });
    }
}
