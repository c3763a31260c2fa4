/*
 * Shows a horizontal row of recommended products with an optional label. Each product is an
 * inflated item showing its price and a square image. setProducts rebuilds the row only when it
 * receives a different list reference. It sizes each item's image through setItemLayout and loads
 * the picture with an image option chosen by style. A click goes to the optional listener with a
 * 1-based position. With no listener set, the click logs an analytics event and opens the product
 * detail screen, passing the product ID.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.bbs.entity.RecommendProduct;
import com.seldalor.product.ProductDetailActivity;

import java.util.ArrayList;

public class ScrollProductsBar extends LinearLayout {
    private LinearLayout container;
    /**
     * List reference last bound; it is compared by identity, so changing the same list and passing
     * it again does not refresh the row.
     */
    private ArrayList<RecommendProduct> products;
    private TextView labelView;
    /**
     * When set, it fully replaces the default click handling.
     */
    OnProductClickListener onItemClickListener;

    public ScrollProductsBar(Context context) {
        super(context);
        initView();
    }

    public ScrollProductsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View rootView = inflate(getContext(), R.layout.scroll_products_bar, this);
        container = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
        labelView = (TextView) rootView.findViewById(R.id.lableTv);
    }

    /**
     * 绑定数据
     *
     * @param datas
     */
    public void setProducts(ArrayList<RecommendProduct> datas, boolean isMagazineStyle, String lable) {
        // Reference check only: a new list with identical contents still rebuilds, and the same
        // list object never does.
        if (datas != products) {
            products = datas;
            container.removeAllViews();
            // A null list counts as empty and leaves the row without children.
            int num = products == null ? 0 : products.size();
            // Existing children are removed before the new items are appended.
            for (int i = 0; i < num; i++) {
                boolean isLast = i == (num - 1);
                boolean isFisrt = i == 0;
                final RecommendProduct bannerData = products.get(i);
                // Inflated without a parent and then added; the sizing that follows applies to the
                // image view inside the item, not to the item root.
                final View item = inflate(getContext(), R.layout.topic_recommend_product_item, null);
                container.addView(item);
                ((TextView) item.findViewById(R.id.priceTv)).setText(bannerData.getFinalPrice());
                ImageView imgV_item = (ImageView) item.findViewById(R.id.img);
                setItemLayout(imgV_item, isMagazineStyle, isLast, isFisrt);
                ImageRequestOption option = isMagazineStyle ? ImageOptions.getDefaultOption(getContext()) : ImageOptions.getRoundOption(getContext());
                RequestManager.getImageRequest(getContext()).startImageRequest(bannerData.getPicture(), imgV_item, option);
                // 1-based position reported to the listener; the first product is 1.
                final int bannerAnalysisIndex = i + 1;
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(bannerData, bannerAnalysisIndex);
                        } else {
                            // Fallback when no listener is set: count the event, then open the
                            // detail screen with this product's ID.
                            Context context = getContext();
                            if (null != context) {
                                AnalyticsHelper.onEventCount(context, "miquan_topic_product_hot");
                                Intent intent = new Intent(context, ProductDetailActivity.class);
                                intent.putExtra("ProductID", bannerData.getProductID());
                                context.startActivity(intent);
                            }
                        }
                    }
                });
            }
            // With no products the label is left as it was; otherwise it is shown with the given
            // text, or hidden when that text is empty.
            if (num == 0) {
                container.removeAllViews();
            } else {
                if (!TextUtils.isEmpty(lable)) {
                    labelView.setVisibility(View.VISIBLE);
                    labelView.setText(lable);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
            container.postInvalidate();
        }
    }

    /**
     * @param itemRoot
     * @param isMagazineStyle 是否为杂志样式
     * @param isLast          是为list中最后一个
     */
    private void setItemLayout(View itemRoot, boolean isMagazineStyle, boolean isLast, boolean isFisrt) {
        int screenWidth = Environment.getInstance(getContext()).getScreenWidth(getContext());
        // In magazine style, two 8dp and two 12dp gaps are taken off the width and the rest is
        // split into three; in carousel style, four 8dp gaps are taken off and the rest is scaled
        // by 2/7. Example with 1080px, 8dp = 24px and 12dp = 36px: magazine (1080 - 48 - 72) / 3 =
        // 320; carousel (1080 - 96) / 7 * 2 = 140 * 2 = 280. The height equals the width, so
        // images are square.
        int width = isMagazineStyle ? (screenWidth - UIUtil.dip2px(getContext(), 8) * 2 - UIUtil.dip2px(getContext(), 12) * 2) / 3 : (screenWidth - UIUtil.dip2px(getContext(), 8) * 4) / 7 * 2; //如果是杂志风格，那么就是3个Item为一屏
        int height = width;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int margin = UIUtil.dip2px(getContext(), 8);
        // The first item gets 12dp on the left, middle items 8dp, and the last item 8dp left plus
        // 12dp right. The isLast check comes first, so a single item gets 8dp left and 12dp right.
        if (isLast) {//最后一个
            params.setMargins(margin, 0, UIUtil.dip2px(getContext(), 12), 0);
        } else {
            if (isFisrt) {//第一个
                params.setMargins(UIUtil.dip2px(getContext(), 12), 0, 0, 0);
            } else {
                params.setMargins(margin, 0, 0, 0);
            }
        }
        itemRoot.setLayoutParams(params);
    }

    public void setOnItemClickListener(OnProductClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 广告点击事件
     */
    public interface OnProductClickListener {
        /**
         * @param data         被点击的广告数据实体
         * @param productIndex 被点击的广告次序（从1开始）
         */
        void onItemClick(RecommendProduct data, int productIndex);
    }
}
