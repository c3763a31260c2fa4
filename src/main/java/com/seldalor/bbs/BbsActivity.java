/*
 * Hosts the community feed. It loads the activity_bbs layout, puts a BbsActivityFragment in the
 * content container and sets up a common title with back and publish icons. Static start helpers
 * launch it, optionally with an index extra.
 */
package com.seldalor.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.base.view.BaseCommonTitle;

public class BbsActivity extends BaseFragmentActivity {
    private BaseCommonTitle commonTitle;

    public String attentionIndex = String.valueOf("attention");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        // It uses replace, so the container holds only this fragment instance. The replace runs on
        // each onCreate, including after recreation.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, new BbsActivityFragment()).commit();
        commonTitle = (BaseCommonTitle) findViewById(R.id.titleView);
        commonTitle.setTitle("小蜜圈");
        commonTitle.showLeftIcon();
        commonTitle.showRightIconContainer();
        commonTitle.getRightImg().setImageResource(R.drawable.fabudongtai);
        commonTitle.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightIconClick(View v) {
                // Publishing clears the page referer and logs the event, then opens the publish
                // screen with a login check first.
                RefererHelper.setPageRefererCode(BbsActivity.this, null);
                AnalyticsHelper.onEventWithLog(BbsActivity.this, "up_mi_quan_publish");
                UserProfileOpener.openPublishWithLoginCheck(BbsActivity.this, true);
            }

            @Override
            public void onMessageIconClick(View v) {
            }
        });
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, BbsActivity.class);
        context.startActivity(starter);
    }

    /**
     * Same as start, but it puts the index under the "extra_index" key.
     */
    public static void startWithIndex(Context context, String index) {
        Intent starter = new Intent(context, BbsActivity.class);
        starter.putExtra("extra_index", index);
        context.startActivity(starter);
    }
}
