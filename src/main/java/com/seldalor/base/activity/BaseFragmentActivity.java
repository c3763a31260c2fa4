/*
 * Gives a FragmentActivity the same referer chain tracking as BaseActivity, without the title,
 * content container or page analytics. The chain is read from REFERER_CODE_KEY in onCreate and
 * onNewIntent, and this page's code is appended in startActivityForResult. Session analytics start
 * and end in onResume and onPause, the float view starts on resume, and a finish-all broadcast
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.seldalor.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.seltanor.common.analytics.AnalytisManager;
import com.easemob.applib.controller.HXSDKHelper;
import com.seldalor.base.service.FloatViewService;

public class BaseFragmentActivity extends FragmentActivity {

    private boolean mIsNeedAnalysisSession = true;

    private String mPassInRefererCode = "";   //传入的参数：页面流
    private String mCurrentPageRefererCode = "DEFAULT_NULL_REFERER_CODE";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        parsePassInRefererCode(getIntent());
        // Runs once per creation, after the passed-in chain has been read.
        AnalytisManager.getInstance().handleFragmentAnalysis();
        registerReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parsePassInRefererCode(intent);
    }


    @Override
    protected void onResume() {
        super.onResume();
        HXSDKHelper.getInstance().getNotifier().reset();
        // onPause reads the same flag, so toggling it between the two calls leaves a session start
        // without its end or the reverse.
        if (mIsNeedAnalysisSession) {
            AnalytisManager.getInstance().analyseSessionStart(this);
        }
        // getIntent returns the launching intent unless setIntent is called, so this reads the
        // original chain even after onNewIntent.
        FloatViewService.startFloatView(this, getIntent().getStringExtra("REFERER_CODE_KEY"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mIsNeedAnalysisSession) {
            AnalytisManager.getInstance().analyseSessionEnd(this);
        }
    }

    public void setSessionAnalysis(final boolean anaysisAble) {
        mIsNeedAnalysisSession = anaysisAble;
    }

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter("com.seldalor.activity.action_finish_all_activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void cancelReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelReceiver();
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent or any other action is ignored, so only the finish-all action closes
            // the activity.
            if (null == intent) {
                return;
            }
            if ("com.seldalor.activity.action_finish_all_activity".equals(intent.getAction())) {
                finish();
            }
        }
    };

    //跳转前附加参数：页面流
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        addCurrentPageRefererCode(intent);
        super.startActivityForResult(intent, requestCode);
    }

    //添加当前页面到RefererCode中作为参数：页面流进行跳转
    private void addCurrentPageRefererCode(final Intent intent) {
        // A null intent gets nothing; otherwise an empty current code falls back to the default
        // first.
        if (null != intent) {
            String currentRefererCode = getCurrentPageRefererCode();
            if (TextUtils.isEmpty(currentRefererCode)) {
                currentRefererCode = "DEFAULT_NULL_REFERER_CODE";
            }
            String refererCode = null;
            if (TextUtils.isEmpty(mPassInRefererCode)) {
                refererCode = currentRefererCode;
            } else {
                // Unlike BaseActivity, this always appends with a comma and skips the duplicate
                // and product-detail checks: "A,C" from page "C" gives "A,C,C", and "A," gives
                // "A,,C".
                refererCode = mPassInRefererCode + "," + currentRefererCode;
            }
            intent.putExtra("REFERER_CODE_KEY", refererCode);
        }
    }

    //解析传来的参数：页面流，当onCreate与onNewIntent这两个生命周期都应该进行页面流的解析
    private void parsePassInRefererCode(final Intent intent) {
        if (null != intent) {
            final String passInRefererCode = intent.getStringExtra("REFERER_CODE_KEY");
            // Only a non-empty extra replaces the stored chain, so an intent without one keeps the
            // earlier value.
            if (!TextUtils.isEmpty(passInRefererCode)) {
                mPassInRefererCode = passInRefererCode;
            }
        }
    }

    public void resetParseInRefererCode() {
        // The next launch then sends only this page's code as the chain.
        mPassInRefererCode = "";
    }

    public String getCurrentPageRefererCode() {
        return mCurrentPageRefererCode;
    }


    public void setCurrentPageRefererCode(final String refererCode) {
        // Null or empty input becomes the default, so the outgoing chain never gets an empty
        // segment from this field.
        mCurrentPageRefererCode = TextUtils.isEmpty(refererCode) ? "DEFAULT_NULL_REFERER_CODE" : refererCode;
    }
}
