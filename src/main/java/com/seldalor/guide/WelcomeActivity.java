/*
 * Launch screen that takes one of three paths: the first-open guide pager, a cached startup
 * advertisement with a skip countdown, or a short delay before opening MainEntryActivity. onCreate
 * injects the annotated views before startNavigation runs, because every path touches them. The
 * guide path is taken when guideShown and the stored flag are both false, and tapping the guide's
 * last page sets that flag. messageHandler and skipTimer are shared between paths: the plain-delay
 * path removes the pending pager message, and an ad click cancels the timer so the countdown does
 * not also open the main screen.
 */
package com.seldalor.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.StartUpManager;
import com.seldalor.activity.StartWayUtils;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.UserInfoRequestManager;
import com.seldalor.activity.UserManager;
import com.seldalor.common.CircleProgressBar;
import com.seldalor.entity.StartUpPictureData;
import com.seldalor.entry.MainEntryActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎画面，进入APP的闪屏画面
 */
@ContentView(R.layout.layout_welcome) public class WelcomeActivity extends Activity {
    private static final String TAG = WelcomeActivity.class.getSimpleName();
    @ViewInject(R.id.viewpager) public ViewPager          viewPager;
    @ViewInject(R.id.llAdContainer) public RelativeLayout adContainer;
    @ViewInject(R.id.ivTopLayer) public ImageView         topLayer;
    @ViewInject(R.id.ivSkip) public CircleProgressBar     skipButton;
    private StartUpManager startUpConfig;
    private Timer          skipTimer;

    /**
     * Countdown tick count from 0 to 100, drawn on skipButton.
     */
    private int   progress     = 0;
    private boolean guideShown = false;
    /**
     * Message 1 makes the pager visible; onCreate sends it with a 2000 ms delay.
     */
    private Handler messageHandler = new Handler() {

        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    viewPager.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdStatistics.initTracking();
        // This must run before startNavigation, which uses viewPager, adContainer and topLayer.
        ViewUtils.inject(this);
        if (UserManager.getInstance().isLogin()) {
            UserInfoRequestManager.refreshProfile(this);
        }
        StartUpManager.requestStartUpData(this);
        startNavigation();
        // Shows the pager 2000 ms after creation, unless the message is removed first, as the
        // plain-delay path does at 1000 ms.
        messageHandler.sendEmptyMessageDelayed(1, 2000);
        skipButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_qidongye_tiaoguo));
    }

    private void startNavigation() {
        boolean isFirstInstall = StartWayUtils.isFirstInstall(getApplicationContext());
        UserManager.getInstance().setAppFirstInstall(isFirstInstall);
        boolean isStrictSelectLoaded = SettingsStore.getInstance().getBoolean("com.seldalor.activity.is_strict_select_loaded", false);
        if ((!guideShown && !isStrictSelectLoaded)) {
            showFirstOpenGuide();
        } else {
            // The ad is shown only if the cached data has not expired, has a startup image, and
            // that image's bitmap is already in the cache.
            if (!isStartUpExpired() && StartUpManager.getCachedStartUpData().getStartUpImage() != null &&
                  RequestManager.getCacheBitmap(StartUpManager.getCachedStartUpData().getStartUpImage()) != null) {
                // The click target comes from the first picture data, while the shown image and
                // the tracking id come from getStartUpPictureData.
                final StartUpPictureData data = StartUpManager.getCachedStartUpData().getFirstStartUpPictureData();
                final StartUpPictureData pictureData = StartUpManager.getCachedStartUpData().getStartUpPictureData();
                AdStatistics.trackShow(ContentType.Advertisement, pictureData.getImageID(), "startup");
                adContainer.setVisibility(View.VISIBLE);
                topLayer.setImageBitmap(RequestManager.getCacheBitmap(pictureData.getImagePath()));
                topLayer.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (data != null && data.getHaimiScheme() != null) {
                            // Cancelling first keeps the countdown from also calling skipToMain
                            // after this launch.
                            if (skipTimer != null) {
                                skipTimer.cancel();
                            }
                            AdStatistics.trackClick(ContentType.Advertisement, pictureData.getImageID(), "startup");
                            Intent intent = new Intent(WelcomeActivity.this, MainEntryActivity.class);
                            intent.setData(Uri.parse(data.getHaimiScheme()));
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                startCountdown();
                // Returning here skips the delayed fallback below; the countdown or a click leaves
                // this screen instead.
                return;
            }
            messageHandler.postDelayed(new Runnable() {
                @Override public void run() {
                    // Removing message 1 keeps the pager from being shown after this screen has
                    // moved on.
                    messageHandler.removeMessages(1);
                    Intent intentMain = new Intent();
                    intentMain.setClass(WelcomeActivity.this, MainEntryActivity.class);
                    startActivity(intentMain);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        }
    }

    /**
     * 展示第一启动引导功能
     */
    private void showFirstOpenGuide() {
        FirstOpenViewPagerAdapter firstAdapter = new FirstOpenViewPagerAdapter(this, new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Storing the flag makes later launches skip the guide.
                SettingsStore.getInstance().setSetting("com.seldalor.activity.is_strict_select_loaded", true);
                Intent intentMain = new Intent();
                intentMain.setClass(WelcomeActivity.this, MainEntryActivity.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentMain);
                // Build.VERSION.SDK is a string, so it is parsed before the API level comparison.
                if (Integer.valueOf(Build.VERSION.SDK) >= 5) {
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
                finish();
            }
        });
        viewPager.setAdapter(firstAdapter);
    }

    /**
     * 检查是否过期
     */
    public boolean isStartUpExpired() {
        StartUpPictureData data = StartUpManager.getCachedStartUpData().getFirstStartUpPictureData();
        if (data != null) {
            long dataTime;
            try {
                // Expiry is parsed as a number of seconds; a value that fails to parse counts as
                // expired.
                dataTime = Long.valueOf(data.getExpiryTime());
            } catch (Exception e) {
                DebugLog.d(TAG, "", e);
                return true;
            }
            // Converts seconds to milliseconds for comparison with currentTimeMillis, so an expiry
            // of 100 becomes 100000; an equal time still counts as valid.
            dataTime = dataTime * 1000;
            if (dataTime >= System.currentTimeMillis()) {
                return false;
            }
        }
        // Missing first picture data also counts as expired.
        return true;
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        // Records the current version code each time this screen is destroyed.
        SettingsStore.getInstance().setSetting("com.seldalor.activity.VERSION_CODE", JsonUtil.getVersionCode((Context) this));
    }

    @OnClick(R.id.ivSkip) public void handleSkipClick(View view) {
        skipToMain();
    }

    private void skipToMain() {
        MainEntryActivity.start(this);
        finish();
    }

    private void startCountdown() {
        skipTimer = new Timer();
        // Ticks every 50 ms starting at once. The tick that takes progress from 99 to 100 opens
        // the main screen, so the countdown runs 100 ticks, about five seconds.
        skipTimer.schedule(new TimerTask() {
            @Override public void run() {
                skipButton.setProgressNotInUiThread(progress++);
                if (progress >= 100) {
                    skipToMain();
                    skipTimer.cancel();
                    // Nulling the field means onDestroy finds no timer to cancel.
                    skipTimer = null;
                }
            }
        }, 0, 50);
    }
}
