/*
 * Shows one product from a search result: its thumbnail with an activity logo, title, price and
 * monthly sales. bindData stores the item, and both the tap and long-press handlers read that
 * stored item later. When an external ViewClickListener is set, both gestures are handed to it,
 * with the item attached as the view's tag. Otherwise they open ProductDetailActivity with the
 * product id and thumbnail URL. Before the first bindData, the default path does nothing because
 * no item is stored.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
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

public class SearchResultItemView extends LinearLayout {

    TagImageView picView;
    TextView titleView;
    TextView priceView;
    TextView salesView;
    /**
     * Last item passed to bindData. Both click handlers read it, and it stays null until the first
     * bind.
     */
    SearchListItem listItem;
    private ViewClickListener itemClickListener;

    public SearchResultItemView(Context context) {
        this(context, null);
    }

    public SearchResultItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_search_result_product_list, this);
        picView = (TagImageView) findViewById(R.id.picTiv);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        salesView = (TextView) findViewById(R.id.tvMonthSales);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The tag is set just before the callback, so the listener can read the bound
                    // item with getTag. The tag is null if nothing has been bound yet.
                    v.setTag(listItem);
                    itemClickListener.onClick(v);
                } else if (listItem != null) {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("ProductID", listItem.getProductID());
                    // Uses the same thumbnail URL helper as bindData, so the detail screen
                    // receives the URL this row displays.
                    intent.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(listItem));
                    getContext().startActivity(intent);
                }
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemClickListener != null) {
                    v.setTag(listItem);
                    itemClickListener.onLongClick(v);
                } else if (listItem != null) {
                    Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                    intent.putExtra("ProductID", listItem.getProductID());
                    intent.putExtra("ThumbUrl", CommonUtil.getThumbnailUrl(listItem));
                    // The only difference from a tap is this flag: if a ProductDetailActivity is
                    // already in the task, the activities above it are closed instead of stacking
                    // a new screen on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intent);
                }
                // Returning true reports the long press as handled.
                return true;
            }
        });
    }

    /**
     * Expects a non-null item, because its getters are called directly after it is stored.
     */
    public void bindData(SearchListItem item) {
        listItem = item;
        String thumbUrl = CommonUtil.getThumbnailUrl(item);
        picView.setImageUrl(thumbUrl, listItem.getActivityLogo());
        titleView.setText(listItem.getSubject());
        // With a null or empty price, the price text is cleared.
        if (listItem.getFinalPrice() != null && !listItem.getFinalPrice().equals("")) {
            // Prefixes a yen sign and a space to the formatted price; for example, a formatted
            // "12.50" displays as "¥ 12.50".
            priceView.setText("¥ " + CommonUtil.formatPrice(listItem.getFinalPrice()));
        } else {
            priceView.setText("");
        }

        // The sales line appears only for counts above zero. INVISIBLE rather than GONE keeps the
        // space the line takes in the layout.
        if (listItem.getMonthSales() > 0) {
            salesView.setVisibility(VISIBLE);
            String salesNum = getResources().getString(R.string.month_sales_num);
            // The string resource is used as a format pattern with the sales count as its only
            // argument, and the result is then parsed as HTML.
            salesNum = String.format(salesNum, listItem.getMonthSales());
            salesView.setText(Html.fromHtml(salesNum));
        } else {
            salesView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Setting a listener replaces the built-in navigation for both tap and long press.
     */
    public void setOnRecyclerViewItemClickListener(ViewClickListener onRecyclerViewItemClickListener) {
        this.itemClickListener = onRecyclerViewItemClickListener;
    }

    public static class SearchResultItemViewHolder extends RecyclerView.ViewHolder {
        private View rowView;

        public SearchResultItemViewHolder(View view) {
            super(view);
            this.rowView = view;
        }

        /**
         * Binds only when the holder's view really is a SearchResultItemView; any other view is
         * left untouched.
         */
        public void bind(SearchListItem entity) {
            if (rowView != null && rowView instanceof SearchResultItemView) {
                ((SearchResultItemView) rowView).bindData(entity);
            }
        }
    }
}
