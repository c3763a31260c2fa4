/*
 * Web-view page that shows a right-side explanation icon in the title bar; tapping it opens
 * another web page at the URL from ApiEndpoints.getBounsReadUrl. The left icon and the back key
 * both step back through the browser history before closing the activity. The message icon is
 * hidden and does nothing.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.view.View;

import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;

/**
 * 红包
 *
 */
public class BonusActivity extends ComWebViewActivity implements BaseCommonTitle.OnTitleIconClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topView.setMessageHidden(true);
        topView.setOnTitleIconClickListener(this);
        topView.showRightIconContainer();
        topView.showLeftIcon();
        // The icon image is set after the right container is shown, replacing whatever drawable
        // the title view had there.
        topView.getRightImg().setImageResource(R.drawable.common_explanation_normal);
    }

    @Override
    public void onLeftIconClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightIconClick(View v) {
        ComWebViewActivity.launch(this, ApiEndpoints.getBounsReadUrl());
    }

    @Override
    public void onMessageIconClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Steps back one browser page per press; only an empty history lets the activity close.
        if (browserContainer.getBrowserCore().canGoBack()) {
            browserContainer.getBrowserCore().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
