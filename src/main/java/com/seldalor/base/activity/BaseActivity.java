/*
 * Puts a shared title bar and a content container into one layout, into which subclasses add their
 * views. It tracks a comma-joined referer chain: the chain in the REFERER_CODE_KEY extra is read
 * in onCreate and onNewIntent, and startActivityForResult appends this page's code before
 * launching. It also passes chat message events on to the notifier and an EventBus unread count,
 * starts and ends page and session analytics in onResume and onPause, and finishes on a finish-all
 * broadcast registered in onCreate and unregistered in onDestroy.
 */
package com.seldalor.base.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.http.RequestManager;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.UnreadMsgCountEvent;
import com.seldalor.base.service.FloatViewService;
import com.seldalor.base.view.BaseCommonTitle;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends Activity implements EMEventListener {
    /**
     * Holds every view added through addContentView and setContentViewById; it is null until
     * onCreate has called setContentView.
     */
    public LinearLayout llContent;

    public BaseCommonTitle topView;

    public LinearLayout mTopContainer;

    public View mRoot;

    /**
     * onResume and onPause both read these flags, so toggling one between the two calls leaves a
     * start without its end or the reverse.
     */
    private boolean mIsNeedAnalysisSession = true;

    private boolean mIsNeedAnalysisPage = true;

    /**
     * Empty until an intent brings a non-empty REFERER_CODE_KEY extra; a later missing or empty
     * extra keeps the earlier chain.
     */
    private String mPassInRefererCode = "";   //传入的参数：页面流

    /**
     * setCurrentPageRefererCode maps null or empty input to this same default.
     */
    private String mCurrentPageRefererCode = "DEFAULT_NULL_REFERER_CODE";

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        parsePassInRefererCode(getIntent());
        setContentView(R.layout.activity_base);
        // Registered here and unregistered in onDestroy, so the activity listens for the
        // finish-all broadcast for its whole life.
        registerReceiver();

        llContent = (LinearLayout) findViewById(R.id.ll_content);
        topView = (BaseCommonTitle) findViewById(R.id.top_view1);
        mRoot = findViewById(R.id.rlRoot);
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);

        // Runs after all view fields are bound, so subclasses can use topView, mTopContainer and
        // llContent inside initTopView.
        initTopView();
    }

    public void setContentViewById(int layoutId) {
        // Inflating against llContent with attachToRoot false resolves the layout's params for a
        // LinearLayout parent; the view is then added once through addContentView.
        addContentView(LayoutInflater.from(this).inflate(layoutId, llContent, false));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parsePassInRefererCode(intent);
    }

    public abstract void initTopView();

    @Override
    public void onEvent(EMNotifierEvent event) {
        // Only new and offline message events are handled: both post the current unread count, and
        // a new message is passed to the notifier first.
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
                EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager.getInstance().getUnreadMsgsCount()));
                break;
            case EventOfflineMessage:
                EventBus.getDefault().post(new UnreadMsgCountEvent(EMChatManager.getInstance().getUnreadMsgsCount()));
                break;
            default:
                break;
        }
    }

    /**
     * The gravity is set on the whole container, so it applies to every child, not only v.
     */
    public void addContentView(final View v, final int g) {
        llContent.setGravity(g);
        llContent.addView(v);
    }

    /**
     * A null view is ignored; the default title is hidden rather than removed, so fullScreen can
     * show it again.
     */
    public void replaceTitle(final View view) {
        if (view != null) {
            mTopContainer.addView(view);
            topView.setVisibility(View.GONE);
        }
    }

    public abstract String getPageName();

    public void addContentView(final View v) {
        llContent.addView(v);
    }

    @Override
    public void addContentView(final View v, final ViewGroup.LayoutParams layoutParams) {
        llContent.addView(v, layoutParams);
    }

    public void setContentBackground(final int colorId) {
        llContent.setBackgroundColor(getResources().getColor(colorId));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the page, so the notifier is reset and the title's unread count
        // refreshed each time.
        HXSDKHelper.getInstance().getNotifier().reset();
        topView.refreshUnreadCount();

        if (mIsNeedAnalysisPage) {
            AnalytisManager.getInstance().analysePageStart(getPageName());
        }

        if (mIsNeedAnalysisSession) {
            AnalytisManager.getInstance().analyseSessionStart(this);
        }

        // getIntent keeps returning the launching intent after onNewIntent unless setIntent is
        // called, so this reads the original chain, not mPassInRefererCode.
        FloatViewService.startFloatView(this, getIntent().getStringExtra("REFERER_CODE_KEY"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIsNeedAnalysisPage) {
            AnalytisManager.getInstance().analysePageEnd(getPageName());
        }

        if (mIsNeedAnalysisSession) {
            AnalytisManager.getInstance().analyseSessionEnd(this);
        }
    }

    public void fullScreen() {
        if (llContent != null) {
            // RelativeLayout params make llContent fill its parent, which relies on llContent
            // sitting in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            llContent.setLayoutParams(layoutParams);
        }

        if (topView != null) {
            // The title area turns transparent and is brought to the front so it overlays the now
            // full-size content.
            mTopContainer.setBackgroundColor(getResources().getColor(R.color.transparent));
            mTopContainer.bringToFront();
            mTopContainer.setVisibility(View.VISIBLE);
            topView.setBackgroundColor(getResources().getColor(R.color.transparent));
            topView.bringToFront();
            topView.setVisibility(View.VISIBLE);
        }
    }

    public void removeContentView() {
        if (llContent != null) {
            llContent.removeAllViews();
        }
    }

    public void setContentViewBgColor(final int color) {
        if (llContent != null) {
            llContent.setBackgroundColor(color);
        }
    }

    public void setSessionAnalysis(final boolean anaysisAble) {
        mIsNeedAnalysisSession = anaysisAble;
    }

    public void setPageAnalysis(final boolean analysisAble) {
        mIsNeedAnalysisPage = analysisAble;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelReceiver();
        RequestManager.cancelRequestByTag(getPackageName());
    }


    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A null intent or any other action is ignored.
            if (null == intent) {
                return;
            }
            if ("com.seldalor.activity.action_finish_all_activity".equals(intent.getAction())) {
                finish();
            }
        }
    };

    private void registerReceiver() {
        final IntentFilter intentFilter = new IntentFilter("com.seldalor.activity.action_finish_all_activity");
        registerReceiver(mBroadcastReceiver, intentFilter);
    }

    private void cancelReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    public void resetParseInRefererCode() {
        // The next launch then starts a new chain holding only this page's code.
        mPassInRefererCode = "";
    }

    //跳转前附加参数：页面流
    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        addCurrentPageRefererCode(intent);
        super.startActivityForResult(intent, requestCode);
    }

    //添加当前页面到RefererCode中作为参数：页面流进行跳转
    private void addCurrentPageRefererCode(final Intent intent) {
        // Builds the outgoing chain from the passed-in chain and this page's code; with no
        // passed-in chain the code alone is sent.
        if (null != intent) {
            String currentRefererCode = getCurrentPageRefererCode();
            if (TextUtils.isEmpty(currentRefererCode)) {
                currentRefererCode = "DEFAULT_NULL_REFERER_CODE";
            }
            String refererCode = null;
            if (TextUtils.isEmpty(mPassInRefererCode)) {
                refererCode = currentRefererCode;
            } else {
                // Plain suffix test, so a page is not appended twice: "A,C" with current "C" stays
                // "A,C".
                if (mPassInRefererCode.endsWith(currentRefererCode)) {
                    refererCode = mPassInRefererCode;
                } else {
                    // If the chain ends with the product-detail code and the current code starts
                    // with it, that prefix is dropped: "A,P" with current "P,X" becomes "X" after
                    // the comma strip, so the result is "A,P,X".
                    String pRefererCode = PageVersionMap.getVersion("PRODUCT_DETAIL");
                    if (mPassInRefererCode.endsWith(pRefererCode) && currentRefererCode.startsWith(pRefererCode)) {
                        currentRefererCode = currentRefererCode.replaceFirst(pRefererCode, "");
                    }

                    if (currentRefererCode.startsWith(",")) {
                        currentRefererCode = currentRefererCode.replaceFirst(",", "");
                    }
                    // Joins with exactly one comma, so "A," plus "C" gives "A,C"; if nothing is
                    // left after stripping, the passed-in chain goes on unchanged.
                    if (!currentRefererCode.equals("")) {
                        if (mPassInRefererCode.endsWith(",")) {
                            refererCode = mPassInRefererCode + currentRefererCode;
                        } else {
                            refererCode = mPassInRefererCode + "," + currentRefererCode;
                        }
                    } else {
                        refererCode = mPassInRefererCode;
                    }

                }
            }
            // A null intent gets nothing; otherwise the extra always gets a non-empty value, since
            // either the current code was defaulted or the passed-in chain is non-empty.
            intent.putExtra("REFERER_CODE_KEY", refererCode);
        }
    }

    //解析传来的参数：页面流，当onCreate与onNewIntent这两个生命周期都应该进行页面流的解析
    private void parsePassInRefererCode(final Intent intent) {
        if (null != intent) {
            final String passInRefererCode = intent.getStringExtra("REFERER_CODE_KEY");
            // Only a non-empty extra replaces the stored chain.
            if (!TextUtils.isEmpty(passInRefererCode)) {
                mPassInRefererCode = passInRefererCode;
            }
        }
    }

    public String getCurrentPageRefererCode() {
        return mCurrentPageRefererCode;
    }

    public String getPassInRefererCode() {
        return mPassInRefererCode;
    }

    public void setCurrentPageRefererCode(final String refererCode) {
        // Null or empty becomes the default, so this setter never leaves the code empty; the check
        // in addCurrentPageRefererCode still handles a subclass whose getter returns empty.
        mCurrentPageRefererCode = TextUtils.isEmpty(refererCode) ? "DEFAULT_NULL_REFERER_CODE" : refererCode;
    }
}
