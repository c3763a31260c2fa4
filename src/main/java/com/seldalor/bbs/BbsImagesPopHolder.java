/*
 * Shows the base holder's image pager popup and, below it, a strip of up to four related products,
 * each with a picture and a price that open the product detail screen when tapped. initView
 * inflates the popup, passes the pager and page-index text to the base setup, and keeps the strip
 * view in relationLine. The constructor then binds the products into that strip, so initView must
 * have run before that binding step. A tracking suffix set through setTrackTag is read only at tap
 * time and appended to the analytics event name.
 */
package com.seldalor.bbs;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.BbsRelatedProductData;
import com.seldalor.message.utils.ImagesPopHolder;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;

public class BbsImagesPopHolder extends ImagesPopHolder {

    /**
     * Container of the product slots; it is assigned only in initView, and bindRelationProducts
     * dereferences it.
     */
    private View relationLine;
    private ArrayList<BbsRelatedProductData> relationProducts;
    private String trackTag = "";
    /**
     * imageIds and priceIds are parallel: index i pairs image slot i with price slot i. Their
     * length of 4 caps how many products the strip can show.
     */
    private final int[] imageIds = {R.id.img0, R.id.img1, R.id.img2, R.id.img3};
    private final int[] priceIds = {R.id.priceTv0, R.id.priceTv1, R.id.priceTv2, R.id.priceTv3};

    public BbsImagesPopHolder(Context context, String[] images, ArrayList<BbsRelatedProductData> relationProducts, int index) {
        super(context, images, index);
        bindRelationProducts(relationProducts);
    }

    @Override
    public void initView() {
        View imagePopView = LayoutInflater.from(context).inflate(R.layout.bbs_imgs_pop, null);
        TextView pageIndexTv = (TextView) imagePopView.findViewById(R.id.pageIndexTv);
        ViewPager bigImage = (ViewPager) imagePopView.findViewById(R.id.bigImage);
        setupViews(imagePopView, bigImage, pageIndexTv);
        relationLine = imagePopView.findViewById(R.id.relationLine);
    }

    private void bindRelationProducts(ArrayList<BbsRelatedProductData> relations) {
        relationProducts = relations;
        // A null or empty list hides the whole strip and fills no slot.
        if (relationProducts != null && relationProducts.size() > 0) {
            relationLine.setVisibility(View.VISIBLE);
            updateIndexText();
        } else {
            relationLine.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isLongClickEnabled() {
        return false;
    }

    private void updateIndexText() {
        // At most as many products as there are image slots in the layout
        int size = Math.min(relationProducts.size(), imageIds.length);
        // With 6 products only slots 0 to 3 are filled. With 2 products only slots 0 and 1 are
        // filled, and slots 2 and 3 keep whatever visibility the layout gives them.
        for (int i = 0; i < size; i++) {
            final ImageView img = (ImageView) relationLine.findViewById(imageIds[i]);
            TextView priceTv = (TextView) relationLine.findViewById(priceIds[i]);
            final BbsRelatedProductData product = relationProducts.get(i);
            // A null product or a missing image view leaves that slot as laid out, with no
            // listener attached.
            if (null != product && null != img) {
                img.setVisibility(View.VISIBLE);
                priceTv.setVisibility(View.VISIBLE);
                RequestManager.getImageRequest(this.context).startImageRequest(product.getFirstPictureWebpFirst(), img, ImageOptions.getDefaultOption(this.context));
                priceTv.setText(product.getFinalPrice());
                // One listener serves both the picture and the price, so tapping either one opens
                // the same product.
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // trackTag is read when the tap happens: with "_feed" the event is
                        // "seller_feed_product_feed", and with the default empty tag it is
                        // "seller_feed_product".
                        AnalyticsHelper.onEventWithLog(context, "seller_feed_product" + trackTag);
                        Intent intent = new Intent(context, ProductDetailActivity.class);
                        intent.putExtra("ProductID", product.getProductID());
                        // CLEAR_TOP reuses a product detail screen already in the task by
                        // finishing the activities above it, instead of stacking another copy.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                };
                img.setOnClickListener(listener);
                priceTv.setOnClickListener(listener);
            }
        }
    }

    /**
     * Can be called after construction, because the listeners read the field only at click time.
     */
    public void setTrackTag(String trackTag) {
        this.trackTag = trackTag;
    }
}
