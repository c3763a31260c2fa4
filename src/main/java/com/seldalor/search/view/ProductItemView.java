/*
 * Displays one goods search result. It inflates the item layout once and caches its views, then
 * bindData copies a GoodsListItem's picture, subject, price, creation time, favourites and
 * post-from country into them. A null item leaves whatever was shown before.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.view.TagImageView;
import com.seldalor.live.detail.entity.GoodsListItem;

public class ProductItemView extends LinearLayout {
    private TagImageView pictureView;
    private TextView titleView;
    private TextView priceView;
    private TextView countyView;
    private TextView timeView;
    private TextView countryView;
    private Context context;

    public ProductItemView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_goods_search, this);

        pictureView = (TagImageView) findViewById(R.id.picTiv);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        countyView = (TextView) findViewById(R.id.tvCounty);
        timeView = (TextView) findViewById(R.id.tvTime);
        countryView = (TextView) findViewById(R.id.goods_guojianame);
    }

    public void bindData(GoodsListItem data) {
        if (data == null) {
            return;
        }
        // Thumbnails may be a comma-separated list and only the first is shown, so "a.jpg,b.jpg"
        // gives "a.jpg". An empty or null value is passed through unchanged.
        String thumbUrl = data.getPicturesThumb();
        if (!TextUtils.isEmpty(thumbUrl)) {
            thumbUrl = thumbUrl.split(",")[0];
        }
        pictureView.setImageUrl(thumbUrl, "");
        titleView.setText(data.getSubject());
        // With no final price the price text is cleared. Otherwise it reads like "¥ " followed
        // by the formatted price.
        if (data.getFinalPrice() != null && !data.getFinalPrice().equals("")) {
            priceView.setText("¥ " + CommonUtil.formatPrice(data.getFinalPrice()));
        } else {
            priceView.setText("");
        }
        // The creation timestamp is turned into display text by TimeFormatter.
        timeView.setText(TimeFormatter.formatTime(data.getCreateTimeStamp()));
        // countyView receives the favourites value, while countryView below shows the post-from
        // country.
        countyView.setText(data.getFavorites());
        countryView.setText(data.getPostFromCountry());
    }
}
