/*
 * Link span that opens the live detail screen instead of a web page.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.seldalor.live.detail.LiveDetailActivity;

public class LiveLinkSpan extends PageLinkSpan {
    public LiveLinkSpan(Context context, String url, String color) {
        super(context, url, color);
    }

    /**
     * Logs a seller_feed_live event suffixed with the seller feed tag. CastID is left out when url
     * is empty, and nothing happens without a context.
     */
    @Override
    public void onClick(View view) {
        if (context != null) {
            AnalyticsHelper.onEventWithLog(context, "seller_feed_live" + UserProfileOpener.getSellerFeedTagValue());
            Intent it = new Intent(context, LiveDetailActivity.class);
            if (!TextUtils.isEmpty(url)) {
                it.putExtra("CastID", url);
            }
            context.startActivity(it);
        }
    }

}
