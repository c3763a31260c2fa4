/*
 * Shows one product cell in the no-search-result product list by inflating its layout and caching
 * the picture, title, price and monthly-sales views. Taps and long presses go to an injected
 * ViewClickListener when one is set, with the bound item placed in the view's tag. Otherwise they
 * open the product detail screen for the bound item.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ViewClickListener;
import com.seldalor.base.view.TagImageView;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.search.entity.SearchListItem;

/**
 * 无搜索结果页商品列表中的每个Item
 */
public class NotSearchResultItemView extends LinearLayout {
    TagImageView pictureView;
    TextView titleView;
    TextView priceView;
    TextView monthSalesView;
    /**
     * Product that the click handlers report or open; while it is null and no listener is set,
     * taps do nothing.
     */
    SearchListItem item;
    /**
     * When set, takes over both tap and long-press handling from the built-in detail navigation.
     */
    private ViewClickListener itemClickListener;

    public NotSearchResultItemView(Context context) {
        this(context, null);
    }

    public NotSearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.item_not_search_result_product_list, this);

        pictureView = (TagImageView) findViewById(R.id.picTiv);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        monthSalesView = (TextView) findViewById(R.id.tvMonthSales);

        setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The tag is the only way the listener receives the item, so it is set just
                    // before each callback.
                    v.setTag(item);
                    itemClickListener.onClick(v);
                } else if (item != null) {
                    // 跳转到商品详情
                    Intent it = new Intent(getContext(), ProductDetailActivity.class);
                    it.putExtra("ProductID", item.getProductID());
                    it.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(item));
                    getContext().startActivity(it);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    v.setTag(item);
                    itemClickListener.onLongClick(v);
                } else if (item != null) {
                    Intent it = new Intent(getContext(), ProductDetailActivity.class);
                    it.putExtra("ProductID", item.getProductID());
                    it.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(item));
                    // Unlike the tap path, a long press clears any activities above an existing
                    // detail screen in the task before showing it.
                    it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(it);
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    public void setOnRecyclerViewItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
        itemClickListener = onRecyclerViewItemClickListener;
    }

}
