/*
 * Shows the contact list in share mode so the user can pick a friend to send a shared item to. The
 * item arrives as a Serializable IDefineMessageFlag extra, and handleIntent hands it to the list
 * both on creation and on each new Intent.
 */
package com.seldalor.share.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.seldalor.base.activity.BaseActivity;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.message.view.BbsFriendSortListView;

/**
 * 通讯录选择联系人分享<br>
 */
public class ShareToFriendActivity extends BaseActivity {
    private BbsFriendSortListView friendListView;
    private IDefineMessageFlag defineMessageFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        friendListView = new BbsFriendSortListView(this);
        friendListView.setLayoutParams(layoutParams);
        addContentView(friendListView);
        friendListView.setIsShareEnabled(true);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A null Intent leaves the list's previous message flag in place.
        if (intent == null)
            return;

        // A missing extra yields null, which is still passed on to the list.
        defineMessageFlag = (IDefineMessageFlag) intent.getSerializableExtra("IDefineMessageFlag");

        friendListView.setDefineMsgFlag(defineMessageFlag);
    }

    @Override
    public String getPageName() {
        return null;
    }

    @Override
    public void initTopView() {
        topView.setTitle("选择");
    }
}
