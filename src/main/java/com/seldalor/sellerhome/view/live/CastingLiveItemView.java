/*
 * Renders one live broadcast card: a title, the hours and minutes left until its end timestamp,
 * the seller address, and up to three square product thumbnails with prices. The constructor
 * inflates the layout, injects the annotated views and installs a click handler. bindItem later
 * fills the views and stores the item. The click handler reads that stored item to open
 * LiveDetailActivity, so a card clicked before a successful bind does nothing.
 */
package com.seldalor.sellerhome.view.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.LiveTimeFormatter;
import com.seldalor.activity.R;
import com.seldalor.activity.CommonUtil;
import com.seldalor.entity.ProductsItem;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.live.list.entity.LiveListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CastingLiveItemView extends LinearLayout {
    /**
     * These fields are filled by ViewUtils.inject from the ids in the inflated layout. They are
     * null until inflateLayout has run, which the constructor does first.
     */
    @ViewInject(R.id.tvTitle)
    public TextView titleView;
    @ViewInject(R.id.remainHour)
    public TextView remainHourView;
    @ViewInject(R.id.remainMinite)
    public TextView remainMinuteView;
    @ViewInject(R.id.tvSellerAddress)
    public TextView sellerAddressView;
    @ViewInject(R.id.tvPriceA)
    public TextView priceAView;
    @ViewInject(R.id.tvPriceB)
    public TextView priceBView;
    @ViewInject(R.id.tvPriceC)
    public TextView priceCView;
    @ViewInject(R.id.ivPicA)
    public ImageView picAView;
    @ViewInject(R.id.ivPicB)
    public ImageView picBView;
    @ViewInject(R.id.ivPicC)
    public ImageView picCView;

    /**
     * Holds the last non-null item passed to bindItem. A null argument leaves it unchanged, so a
     * click still opens the earlier item.
     */
    private LiveListItem liveItem;

    public CastingLiveItemView(Context context) {
        super(context);
        inflateLayout();
        bindClickListener();
    }

    private void inflateLayout() {
        // Passing this as the root attaches the layout's views as children of this LinearLayout,
        // and inject then finds the annotated ids among them. Calling inject before inflate would
        // leave every field null.
        LayoutInflater.from(getContext()).inflate(R.layout.item_mall_home_live_item, this);
        ViewUtils.inject(this);
    }

    /**
     * A null item is ignored, and the card keeps showing whatever it showed before.
     */
    public void bindItem(LiveListItem item) {
        if (item != null) {
            // Three square pictures share the screen width minus the side margins and gaps
            int picWidth = (Environment.getInstance(getContext()).getScreenWidth(getContext())
                    - UIUtil.dip2px(getContext(), 12) * 2
                    - UIUtil.dip2px(getContext(), 9) * 2) / 3;
            // Example for picWidth: on a 1080 px screen where dip2px gives 36 for 12 and 27 for 9,
            // (1080 - 72 - 54) / 3 = 318 px. Integer division drops any remainder.
            liveItem = item;

            titleView.setText(liveItem.getSubject());
            // Both texts come from the same end timestamp. LiveTimeFormatter turns it into the
            // hour text and the minute text separately.
            remainHourView.setText(LiveTimeFormatter.getRemainingHours(liveItem.getEndTimeStamp()));
            remainMinuteView.setText(LiveTimeFormatter.getRemainingMinutes(liveItem.getEndTimeStamp()));
            sellerAddressView.setText(liveItem.getAddress());

            ArrayList<ProductsItem> productsItems = liveItem.getProducts();
            // All pictures are cleared and all prices hidden first. A rebind with fewer products,
            // or with null entries, then leaves no picture or price from the previous item in the
            // unused slots.
            picAView.setImageDrawable(null);
            picBView.setImageDrawable(null);
            picCView.setImageDrawable(null);
            priceAView.setVisibility(View.GONE);
            priceBView.setVisibility(View.GONE);
            priceCView.setVisibility(View.GONE);
            // A null or empty list leaves all three slots blank. Otherwise slots A, B and C take
            // products 0, 1 and 2, and any further products are not shown.
            if (productsItems != null && productsItems.size() != 0) {
                if (productsItems.size() > 0) {
                    // Slot A is sized to a picWidth square even when product 0 is null, whereas
                    // slot B below is sized only for a non-null product.
                    ViewGroup.LayoutParams params = picAView.getLayoutParams();
                    if (params != null) {
                        params.width = picWidth;
                        params.height = picWidth;
                    }
                    picAView.setLayoutParams(params);

                    ProductsItem detail = productsItems.get(0);
                    if (detail != null) {
                        // The thumbnail is loaded into the view through RequestManager. The price
                        // shows only when formatPrice yields non-empty text, placed after the
                        // rmb_mark string; otherwise the price stays hidden.
                        RequestManager.getImageRequest(getContext()).startImageRequest(detail.getPicturesThumb(),
                                picAView,
                                ImageOptions.getDefaultOption(getContext()));
                        if (!TextUtils.isEmpty(CommonUtil.formatPrice(detail.getFinalPrice()))) {
                            priceAView.setText(getResources().getString(R.string.rmb_mark)
                                    + CommonUtil.formatPrice(detail.getFinalPrice()));
                            priceAView.setVisibility(View.VISIBLE);
                        } else {
                            priceAView.setVisibility(View.GONE);
                        }
                    }
                }
                if (productsItems.size() > 1) {
                    ProductsItem detail = productsItems.get(1);
                    if (detail != null) {
                        ViewGroup.LayoutParams params = picBView.getLayoutParams();
                        if (params != null) {
                            params.width = picWidth;
                            params.height = picWidth;
                        }
                        picBView.setLayoutParams(params);
                        RequestManager.getImageRequest(getContext()).startImageRequest(detail.getPicturesThumb(),
                                picBView,
                                ImageOptions.getDefaultOption(getContext()));
                        if (!TextUtils.isEmpty(CommonUtil.formatPrice(detail.getFinalPrice()))) {
                            priceBView.setText(getResources().getString(R.string.rmb_mark)
                                    + CommonUtil.formatPrice(detail.getFinalPrice()));
                            priceBView.setVisibility(View.VISIBLE);
                        } else {
                            priceBView.setVisibility(View.GONE);
                        }

                    }
                }

                // Like slot A, slot C is resized before its product is checked for null.
                if (productsItems.size() > 2) {
                    ViewGroup.LayoutParams params = picCView.getLayoutParams();
                    if (params != null) {
                        params.width = picWidth;
                        params.height = picWidth;
                    }
                    picCView.setLayoutParams(params);

                    ProductsItem detail = productsItems.get(2);
                    if (detail != null) {
                        RequestManager.getImageRequest(getContext()).startImageRequest(detail.getPicturesThumb(),
                                picCView,
                                ImageOptions.getDefaultOption(getContext()));
                        if (!TextUtils.isEmpty(CommonUtil.formatPrice(detail.getFinalPrice()))) {
                            priceCView.setText(getResources().getString(R.string.rmb_mark)
                                    + CommonUtil.formatPrice(detail.getFinalPrice()));
                            priceCView.setVisibility(View.VISIBLE);
                        } else {
                            priceCView.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    private void bindClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The handler needs a bound item with a seller, because the avatar, country and
                // nickname extras come from it; otherwise the click is ignored.
                if (liveItem != null && liveItem.getSeller() != null) {
                    Intent intent = new Intent(getContext(), LiveDetailActivity.class);
                    intent.putExtra("FollowUID", liveItem.getMemberID());
                    intent.putExtra("CastID", liveItem.getCastID());
                    intent.putExtra("title", liveItem.getSubject());
                    intent.putExtra("endTime", liveItem.getEndTimeStamp());
                    intent.putExtra("brand", liveItem.getBrand());
                    intent.putExtra("address", liveItem.getAddress());
                    intent.putExtra("pic", liveItem.getSeller().getAvatar());
                    intent.putExtra("country", liveItem.getSeller().getCountry());
                    // The tag must be null or an ArrayList set by whoever owns this view. Any
                    // other tag type throws ClassCastException at this cast, and the element type
                    // is not checked here.
                    ArrayList<LiveListItem> castIDList = (ArrayList<LiveListItem>) getTag();
                    intent.putExtra("CastIDList", castIDList);
                    intent.putExtra("name", liveItem.getSeller().getNickName());
                    intent.putExtra("guanzhu", liveItem.getIsFollow());
                    getContext().startActivity(intent);
                    // The event is logged after startActivity returns, once for each click that
                    // passes the check above.
                    AnalyticsHelper.onEventWithLog(getContext(), "live_list_detail");
                }
            }
        });
    }

}
