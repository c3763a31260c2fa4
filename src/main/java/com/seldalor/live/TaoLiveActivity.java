/*
 * Hosts TaoLiveFragment in the llMessageFragment container and records an analytics event each
 * time the activity is created. onCreate stores the support fragment manager in a static field
 * before calling the static showFragment, which depends on it. On each resume the page referer
 * code is set from PageVersionMap.
 */
package com.seldalor.live;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseFragmentActivity;

public class TaoLiveActivity extends BaseFragmentActivity {
    private TaoLiveFragment liveFragment;
    /**
     * Static so showFragment can run without an instance; it holds the manager of the most
     * recently created activity.
     */
    public static FragmentManager fragmentManager;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.activity_message_fragment);
        fragmentManager = this.getSupportFragmentManager();
        liveFragment = new TaoLiveFragment();
        showFragment(liveFragment);
        AnalyticsHelper.onEvent2(this, "up_tao_living");
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentPageRefererCode(PageVersionMap.getVersion("TAO_LIVE_LIST_PAGE"));
    }

    public static void showFragment(Fragment f) {
        replaceFragment(f, true);
    }

    private static void replaceFragment(Fragment f, boolean init) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.llMessageFragment, f);
        // showFragment always passes true, so its replacements never enter the back stack.
        if (!init) {
            ft.addToBackStack(null);
        }
        ft.commit();
    }
}
