/*
 * Displays a live broadcast card with only its title, a time range and the seller address, with no
 * pictures or prices. The constructor inflates and injects the views, then registers a click
 * listener.
 */
package com.seldalor.sellerhome.view.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.live.list.entity.LiveListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PeddingLiveItemView extends LinearLayout {
    @ViewInject(R.id.tvTitle)
    public TextView titleView;
    @ViewInject(R.id.tvTime)
    public TextView timeView;
    @ViewInject(R.id.tvSellerAddress)
    public TextView sellerAddressView;
    private LiveListItem liveItem;

    public PeddingLiveItemView(Context context) {
        super(context);
        inflateLayout();
        bindClickListener();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_mall_home_live_pedding_item,
                this);
        ViewUtils.inject(this);
    }

    /**
     * A null item is ignored. Otherwise the time reads start, two hyphens, then end, so "10:00"
     * and "12:00" give "10:00--12:00". A null part prints as "null" through string concatenation.
     */
    public void bindItem(LiveListItem item) {
        if (item != null) {
            liveItem = item;

            titleView.setText(liveItem.getSubject());
            timeView.setText(liveItem.getStartTime() + "--" + liveItem.getEndTime());
            sellerAddressView.setText(liveItem.getAddress());
        }
    }

    private void bindClickListener() {
        // The listener body is empty, but registering it makes the view clickable, so taps on the
        // card are consumed here and do nothing.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

            }
        });
    }

}
