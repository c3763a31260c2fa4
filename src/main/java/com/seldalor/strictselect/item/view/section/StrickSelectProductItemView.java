/*
 * Renders one product cell: picture, title, subtitle and price, plus an optional "more" tile that
 * can take the product's place. initView inflates the layout once and gives the picture a fixed
 * square-like height from the screen width. bindItem fills the views and sets a click handler that
 * reads the bound item. setMoreView swaps the product layout for the "more" image. A caller such
 * as the row view calls bindItem before setMoreView, and the click handlers act on the most recent
 * item and link.
 */
package com.seldalor.strictselect.item.view.section;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.strictselect.list.model.StrickSelectProductItem;

public class StrickSelectProductItemView extends LinearLayout {
    ImageView picture;
    TextView title;
    TextView price;
    TextView subTitle;
    ImageView moreImage;
    LinearLayout productLayout;
    /**
     * The last non-null item bound; the click listener reads it when tapped, not when it was set.
     */
    StrickSelectProductItem item;

    public StrickSelectProductItemView(Context context) {
        this(context, null);
    }

    public StrickSelectProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_strick_select_product_list, this);
        picture = (ImageView) findViewById(R.id.ivPic);
        title = (TextView) findViewById(R.id.title_tv);
        price = (TextView) findViewById(R.id.price_tv);
        subTitle = (TextView) findViewById(R.id.sub_title_tv);
        moreImage = (ImageView) findViewById(R.id.strick_select_more_img);
        productLayout = (LinearLayout) findViewById(R.id.llProduct);

        LinearLayout.LayoutParams picLayoutParam = (LinearLayout.LayoutParams) picture.getLayoutParams();
        // Half of the screen width left after subtracting UIUtil.dip2px for 8. For example, a
        // width of 1080 and a return of 24 give (1080 - 24) / 2 = 528, the height for each of the
        // two cells in a row.
        int height = (UIUtil.getScreenWidth(getContext()) - UIUtil.dip2px(getContext(), 8)) / 2;

        // With no params from the layout, new LinearLayout params are made with MATCH_PARENT width
        // so the height can still be applied.
        if (picLayoutParam == null) {
            picLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
        } else {
            picLayoutParam.height = height;
        }
        picture.setLayoutParams(picLayoutParam);

        // Registering a listener makes the cell clickable before any bind; clicks do nothing until
        // bindItem replaces it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    public void bindItem(StrickSelectProductItem data) {
        // A null item leaves whatever a previous bind showed; null fields clear their views.
        if (data != null) {
            item = data;
            // The thumbnail list prefers webp URLs and is split on commas; only the first entry is
            // loaded into the cell.
            String[] pictureThumbs = data.getPicturesThumb();
            if (pictureThumbs != null && pictureThumbs.length > 0) {
                RequestManager.getImageRequest(getContext()).startImageRequest(pictureThumbs[0], picture,
                        ImageOptions.getDefaultOption(getContext()));
            } else {
                picture.setImageDrawable(null);
            }

            if (item.Subject != null) {
                title.setText(item.Subject);
            } else {
                title.setText("");
            }
            if (item.SecondSubject != null) {
                subTitle.setText(item.SecondSubject);
            } else {
                subTitle.setText("");
            }
            // An empty price string is treated like null and clears the view instead of showing a
            // bare currency sign.
            if (item.FinalPrice != null && !item.FinalPrice.equals("")) {
                price.setText("¥ " + CommonUtil.formatPrice(item.FinalPrice));
            } else {
                price.setText("");
            }
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A non-empty scheme link takes precedence; otherwise the referer code is
                    // recorded before the detail screen opens with the ProductID extra.
                    if (!TextUtils.isEmpty(item.HaimiScheme)) {
                        PageLinkManager.getInstance().openPageLink(getContext(), item.HaimiScheme);
                    } else {
                        RefererHelper.setPageRefererCode(getContext(), item.refererCode);
                        Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                        intent.putExtra("ProductID", item.ProductID);
                        // With CLEAR_TOP, if a ProductDetailActivity is already in the task, the
                        // activities above it are cleared rather than another one being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intent);
                    }
                }
            });
        }
    }

    public void setMoreView(boolean isShow, final String moreLink, String moreIcon) {
        if (isShow) {
            moreImage.setVisibility(VISIBLE);
            // INVISIBLE rather than GONE keeps the product layout's space, so the cell stays as
            // tall as its neighbour and can be measured below.
            productLayout.setVisibility(View.INVISIBLE);
            if (moreIcon != null) {
                // size the "more" image to the height the hidden product layout would take
                int width = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int height = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                // UNSPECIFIED on both axes lets the product layout report its natural content
                // height, which then caps and sets the "more" image height.
                productLayout.measure(width, height);
                int maxHeight = productLayout.getMeasuredHeight();
                moreImage.setMaxHeight(maxHeight);
                RelativeLayout.LayoutParams picLayoutParam = (RelativeLayout.LayoutParams) moreImage.getLayoutParams();
                if (picLayoutParam == null) {
                    picLayoutParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxHeight);
                } else {
                    picLayoutParam.height = maxHeight;
                }
                moreImage.setLayoutParams(picLayoutParam);
                RequestManager.getImageRequest(getContext()).startImageRequest(moreIcon, moreImage,
                        ImageOptions.getResourceRadiusOption(getContext(), R.drawable.strick_select_more, 0));
            } else {
                // Without an icon URL the bundled drawable is set as the background, and the
                // image's size is left as the layout gives it.
                moreImage.setBackgroundResource(R.drawable.strick_select_more);
            }
            // The link is captured at call time, so each call to setMoreView replaces the target
            // of the tap.
            moreImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageLinkManager.getInstance().openPageLink(getContext(), moreLink);
                }
            });
        } else {
            // Restores the product layout after a previous "more" state, because cells can be
            // reused for other rows.
            moreImage.setVisibility(View.GONE);
            productLayout.setVisibility(VISIBLE);
        }
    }
}
