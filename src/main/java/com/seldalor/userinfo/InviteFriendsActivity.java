/*
 * Shows an invite-friends web page using the shared web view screen. It adds an "exchange" text
 * button to the title bar that opens BonusActivity with the bonus route URL. Both the left icon
 * and the system back key walk back through the web view's history before leaving the activity.
 */
package com.seldalor.userinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;

public class InviteFriendsActivity extends ComWebViewActivity implements BaseCommonTitle.OnTitleIconClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(getString(R.string.exchange));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusActivity.launchWithClass(InviteFriendsActivity.this,
                        ApiEndpoints.getRouteBonusUrl(), BonusActivity.class);
            }
        });
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setPadding(0, 0, UIUtil.dip2px(this, 12), 0);
        topView.setMessageHidden(true);
        topView.addRightButton(textView);
        // Registering this activity routes the left icon to onLeftIconClick, so it behaves like
        // the back key.
        topView.setOnTitleIconClickListener(this);

    }

    @Override
    public void onLeftIconClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links inside the page, two back presses return to the first
        // page and a third closes the activity.
        if (browserContainer.getBrowserCore().canGoBack()) {
            browserContainer.getBrowserCore().goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRightIconClick(View v) {

    }

    @Override
    public void onMessageIconClick(View v) {

    }
}
