/*
 * Clickable span that colors its text and, on click, offers its url to PageLinkManager first.
 * ComWebViewActivity opens only when the manager declines the url.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.browser.ComWebViewActivity;

public class PageLinkSpan extends ClickableSpan {
    /**
     * Color string for Color.parseColor; when it is empty, the paint keeps its current color.
     */
    String textColor;
    String url;
    Context context;

    public PageLinkSpan(Context context, String url, String color) {
        super();
        this.textColor = color;
        this.url = url;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        if (context != null) {
            // A false result sends the url to the web view screen and logs it as a seller_feed_wap
            // event.
            boolean hanleSpecialWap = PageLinkManager.getInstance().handleHaimiPageLink(context, url);
            if (!hanleSpecialWap) {
                AnalyticsHelper.onEventWithLog(context, "seller_feed_wap" + UserProfileOpener.getSellerFeedTagValue());
                Intent it = new Intent(context, ComWebViewActivity.class);
                it.putExtra("WAP", url);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(it);
            }
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (!TextUtils.isEmpty(textColor)) {
            ds.setColor(Color.parseColor(textColor));
        }
        // The underline is removed whatever the color.
        ds.setUnderlineText(false);
    }
}
