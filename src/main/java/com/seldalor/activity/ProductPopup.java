/*
 * Shows a small product card when a broadcast carrying a product arrives and hides it again after
 * a minute. init() has to run before update(), since update and the hide timer use the views it
 * looks up. Each update restarts the one-minute timer, and a tap on the card opens the detail of
 * the product from the latest update.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.HaitaoApplication;
import com.syreVel.entity.VideoBroadcast;
import com.syreVel.entity.VideoProductsItem;

public class ProductPopup implements View.OnClickListener, ViewUpdater<VideoBroadcast> {


    private View rootView;
    private TextView priceTv;
    private ImageView imageView;

    private Runnable hideRunnable;

    /**
     * 60 × 1000 = 60 000 ms before the card is hidden.
     */
    private final long hideDelayMs = 60 * 1000;

    private VideoProductsItem product;

    @Override
    public void init(View root) {
        rootView = root;
        priceTv = (TextView) root.findViewById(R.id.vProductTv);
        imageView = (ImageView) root.findViewById(R.id.vProductImg);
        rootView.setOnClickListener(this);
    }


    @Override
    public void update(VideoBroadcast data) {
        // A broadcast without a product changes nothing, not even the card's visibility.
        if (data != null && data.getProduct() != null) {
            product = data.getProduct();
            if (product != null) {
                rootView.setVisibility(View.VISIBLE);
                priceTv.setText(product.getFinalPrice());
                Context context = HaitaoApplication.getContext();
                RequestManager.getImageRequest(context).startImageRequest(product.getPicture(), imageView,
                        ImageOptions.getDefaultOption(context));
                scheduleHide();
                AnalyticsHelper.onEventWithLog(rootView.getContext(), "videolive_detail_Popup");
            } else {
                rootView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Cancelling the earlier runnable first means the card hides a full 60 s after the latest
     * product, not the first one.
     */
    private void scheduleHide() {
        if (hideRunnable != null) {
            rootView.removeCallbacks(hideRunnable);
        }
        hideRunnable = new Runnable() {
            @Override
            public void run() {
                rootView.setVisibility(View.GONE);
            }
        };
        rootView.postDelayed(hideRunnable, hideDelayMs);
    }

    @Override
    public void onClick(View v) {
        AnalyticsHelper.onEventWithLog(rootView.getContext(), "videolive_detail_Popon");
        // Opens the product stored by the most recent update.
        BroadcastMessages.openProductDetail(rootView.getContext(), product);
    }
}
