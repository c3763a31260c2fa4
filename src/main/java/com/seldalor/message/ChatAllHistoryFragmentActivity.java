/*
 * Hosts the chat history list: the activity sets its layout, then puts a new
 * ChatAllHistoryFragment into the llMessageFragment container in one fragment transaction.
 */
package com.seldalor.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.easemob.chatui.activity.ChatAllHistoryFragment;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseFragmentActivity;

public class ChatAllHistoryFragmentActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set first, since the container id used by the transaction below
        // comes from it.
        setContentView(R.layout.activity_message_fragment);

        FragmentManager fm = getSupportFragmentManager(); // 注意是 getSupportFragmentManager
        FragmentTransaction ft = fm.beginTransaction(); // 开启一个事务
        // replace rather than add leaves a single fragment in the container even if one was
        // already there.
        ft.replace(R.id.llMessageFragment, new ChatAllHistoryFragment());
        ft.commit();
    }

}
