/*
 * Web-view page whose title-bar left icon and system back key both step back through the embedded
 * browser's history first. The activity closes only when the browser has no earlier page. The
 * right and message icons do nothing.
 */
package com.seldalor.userinfo;

import android.os.Bundle;
import android.view.View;

import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;

/**
 * 余额
 *
 */
public class BalanceActivity extends ComWebViewActivity implements BaseCommonTitle.OnTitleIconClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topView.setOnTitleIconClickListener(this);
    }

    @Override
    public void onLeftIconClick(View v) {
        onBackPressed();
    }

    @Override
    public void onRightIconClick(View v) {
    }

    @Override
    public void onMessageIconClick(View v) {
    }

    @Override
    public void onBackPressed() {
        // Checked on each press, so every press moves back one page until the history is
        // exhausted.
        if (browserContainer.getBrowserCore().canGoBack()) {
            browserContainer.getBrowserCore().goBack();
        } else {
            super.onBackPressed();
        }
    }
}
