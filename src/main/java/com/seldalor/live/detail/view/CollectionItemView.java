/*
 * Inflates a search-result row layout into itself and fills it from one favorites record. It shows
 * the first thumbnail with the activity logo, an invalid marker, the title, the price, the time
 * and two text fields. The constructor inflates and looks up every child view, which bindData and
 * the share setters then use. bindData does nothing for null data.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.view.TagImageView;
import com.seldalor.entity.FavoritesData;

/**
 * 收藏items
 */
public class CollectionItemView extends LinearLayout {
    /**
     * Kept for the inflate call in initViews.
     */
    private Context context;
    private TagImageView picture;
    private TextView invalidTv;
    private TextView titleTv;
    private TextView priceTv;
    private TextView countyTv;
    private TextView timeTv;
    private TextView originTv;
    private ImageView shareIv;

    public CollectionItemView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.item_goods_search, this);
        picture = (TagImageView) findViewById(R.id.picTiv);
        invalidTv = (TextView) findViewById(R.id.tvDisenable);
        titleTv = (TextView) findViewById(R.id.title_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        countyTv = (TextView) findViewById(R.id.tvCounty);
        timeTv = (TextView) findViewById(R.id.tvTime);
        shareIv = (ImageView) findViewById(R.id.share);
        originTv = (TextView) findViewById(R.id.goods_guojianame);
    }

    public void bindData(FavoritesData data) {
        if (null != data) {
            String picUrl = data.getPicturesThumb();
            if (!TextUtils.isEmpty(picUrl)) {
                // Only the first of the comma-separated URLs is shown. Example: "a.jpg,b.jpg"
                // gives "a.jpg", and a string with no comma is kept whole.
                String[] picArr = picUrl.split(",");
                picUrl = picArr[0];
            }
            // Only the exact value N shows the invalid marker; null or any other value hides it.
            if ("N".equals(data.getIsValid())) {
                invalidTv.setVisibility(View.VISIBLE);
            } else {
                invalidTv.setVisibility(View.GONE);
            }
            // A null or empty URL is passed through unchanged.
            picture.setImageUrl(picUrl, data.getActivityLogo());
            titleTv.setText(data.getSubject());
            // When the price is null or empty, the price text is left unchanged, so a reused row
            // keeps whatever it showed before.
            if (data.getFinalPrice() != null && !data.getFinalPrice().equals("")) {
                priceTv.setText("¥ " + CommonUtil.formatPrice(data.getFinalPrice()));
            }
            timeTv.setText(TimeFormatter.formatTime(data.getCreateTimeStamp()));

            // The favorites value goes into the county field and the post-from country into the
            // origin field.
            String nation = data.getFavorites();
            countyTv.setText(nation);

            String originString = data.getPostFromCountry();
            originTv.setText(originString);
        }
    }

    public void setShareIvVisibility(int visibility) {
        // findViewById returns null when the layout has no view with that id; this check covers
        // that case.
        if (null != shareIv) {
            shareIv.setVisibility(visibility);
        }
    }

    public void setOnShareClickListener(OnClickListener listener) {
        shareIv.setOnClickListener(listener);
    }
}
