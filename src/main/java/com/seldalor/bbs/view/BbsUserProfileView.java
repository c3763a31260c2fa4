/*
 * Shows the current user's profile header. A click sends a guest to LoginDialogActivity, or logs
 * an event and opens a logged-in user's member home from the fields of userInfo.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userhome.entity.UserHomeInfo;
import com.lidroid.xutils.ViewUtils;

public class BbsUserProfileView extends LinearLayout implements View.OnClickListener{
    private UserHomeInfo userInfo;

    public BbsUserProfileView(Context context) {
        super(context);
        View view = inflate(getContext(), R.layout.layout_bbs_user_info, this);
        ViewUtils.inject(this, view);
    }

    @Override
    public void onClick(View v) {
        // Guests get the login dialog and nothing else happens for that click.
        if (!PageHelper.isLogin()) {
            Intent intent = new Intent(getContext(), LoginDialogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            getContext().startActivity(intent);
            return;
        }
        // With no userInfo, a logged-in user's click does nothing.
        if (userInfo != null) {
            AnalyticsHelper.onEventWithLog(getContext(), "seller_feed_myhomepage_1");
            UserProfileOpener.openMemberHome(getContext(), userInfo.getMemberID(), userInfo.getMemberRole(),
                    userInfo.isAdmin());
        }
    }
}
