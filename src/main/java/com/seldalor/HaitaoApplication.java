/*
 * Holds the app's real startup logic, run by Tinker as an application delegate rather than as an
 * Application itself. onBaseContextAttached sets up MultiDex and installs Tinker. onCreate
 * initialises LitePal in every process but runs the rest of startup only in the main process,
 * whose name equals the package name. That startup runs in a fixed order: global settings, channel
 * and statistics, third-party SDKs, the request and image layer, crash logging and HTTPS, then
 * extra work. The Application passed to the constructor is kept in a static field so getContext
 * can serve code that has no Context.
 */
package com.seldalor;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Debug;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageLoaderConfig;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.upload.SeltanorUploadManager;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.AppEventSubscriber;
import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.StringDefaults;
import com.seldalor.activity.AppEnvironmentHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DebugMode;
import com.seldalor.activity.AccountManager;
import com.seldalor.activity.PushHelper;
import com.seldalor.activity.PushNotificationHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.TinkerLogImpl;
import com.seldalor.activity.TinkerManager;
import com.seldalor.activity.StartupHelper;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.ExtraInitializer;
import com.seldalor.activity.ChannelHolder;
import com.seldalor.constant.AppBuilder;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

import org.litepal.LitePalApplication;

public class HaitaoApplication extends DefaultApplicationLike {
    private static final String TAG = "Tinker.SampleApplicationLike";

    /**
     * Set once in the constructor; static so getContext works anywhere after Tinker creates the
     * delegate.
     */
    private static Application mApplication;

    public HaitaoApplication(Application application, int tinkerFlags,
                             boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime,
                             long applicationStartMillisTime, Intent tinkerResultIntent,
                             Resources[] resources, ClassLoader[] classLoader, AssetManager[] assetManager) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag,
                applicationStartElapsedTime, applicationStartMillisTime,
                tinkerResultIntent, resources, classLoader, assetManager);
        mApplication = application;
    }


    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        // Registers this delegate with TinkerManager, installs its uncaught handler, enables
        // reporting and sets the log implementation, all before the final install call.
        super.onBaseContextAttached(base);
        MultiDex.install(base);
        TinkerManager.setApplicationLike(this);
        TinkerManager.installUncaughtHandler();
        TinkerManager.setReportEnabled(true);
        TinkerInstaller.setLogIml(new TinkerLogImpl());

        TinkerManager.install(this);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(
            Application.ActivityLifecycleCallbacks callbacks) {
        // The delegate is not an Application, so registration is forwarded to the wrapped one.
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = JsonUtil.getProcessName(getApplication());
        // Runs in every process, including secondary ones, before the main-process check.
        LitePalApplication.initialize(getApplication());
        if (getApplication().getPackageName().equals(processName)) {
            init();
        }
    }

    /**
     * Returns null until the constructor has stored the Application.
     */
    public static Context getContext() {
        return mApplication != null ? mApplication.getApplicationContext() : null;
    }

    private void init() {
        MultiDex.install(getApplication());
        // Online builds exit when a debugger is attached; every other build type runs
        // StartupHelper instead.
        if (AppBuilder.versionType == AppBuilder.VersionType.ONLINE) {
            if (Debug.isDebuggerConnected()) {
                JsonUtil.exitApp(getApplication());
            }
        } else {
            StartupHelper.start();
        }
        initGlobal();
        initChannel();
        // Failures in SDK setup are only logged, so request setup, crash logging and the remaining
        // steps still run.
        try {
            initThirdPartySdk();
        } catch (Exception e) {
            DebugLog.e(TAG, "", e);
        }
        initRequest();
        AppEnvironmentHelper.setupCrashLogging(getApplication());
        AppEnvironmentHelper.applyHttpsSetting();

        doExtra();
    }

    private void initGlobal() {
        DebugLog.setDebugLogging(DebugMode.debugMode);

        // Appends to the shared prefix, so each call to initGlobal extends it again.
        DebugLog.APP_PREFIX += "haimi_";
        // SettingsStore must be initialised before initRequest, which reads the WebP flag from it.
        SettingsStore.init(getApplication());
        Environment.getInstance(getApplication()).setPushId("User" + StringDefaults.defaultValue);
    }

    private void initChannel() {
        AnalytisManager.getInstance().setSwithFlag(AppBuilder.versionType == AppBuilder.VersionType.ONLINE);
        AdStatistics.setDebug(DebugMode.debugMode);
        // Statistics start at once with a null channel. The channel name is resolved on a
        // background task, which then re-initialises statistics and stores the channel in
        // ChannelHolder and Environment, so early reads may still see no channel.
        AdStatistics.init(getApplication(), null);
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... arg0) {
                String channel = PageHelper.getChannelName(getApplication());
                Log.i("channel", "channel = " + channel);
                ChannelHolder.setChannel(channel);
                Environment.getInstance(getApplication()).setChannelId(channel);
                AdStatistics.init(getApplication(), channel);
                return "";
            }

        }.execute();

    }

    private void initThirdPartySdk() {
        AccountManager.getInstance().init(getApplication());
        ShareSDK.initSDK(getApplication());
        PushNotificationHelper.registerGeTuiReceivers(getApplication());
        // 推送消息监听
        PushHelper.registerPushListeners(getApplication());
        AppEventSubscriber.getInstance().register();
        // Sets the upload endpoints: the token URL, and the upload path on top of the build base
        // URL.
        SeltanorUploadManager.setTokenRequestUrl(ApiEndpoints.getQiniuTokenUrl());
        SeltanorUploadManager.setSeltanorUploadUrl(ApiEndpoints.getBuildUrl() + "api/system/upload");
        // x5内核: the SDK allows the kernel download unless disAllowThirdAppDownload() is called.
    }

    private void initRequest() {
        ImageLoaderConfig.Builder builder = new ImageLoaderConfig.Builder(getApplication());
        // Seven loader threads, and decoded images bounded to 720 by 1280.
        builder.threadPoolSize(7).maxWidthHeight(720, 1280);
        ImageLoaderConfig config = new ImageLoaderConfig(builder);
        config.init(getApplication());
        RequestManager.setBaseCookie(ImageOptions.getCommonParams(getApplication()),getApplication());
        RequestManager.setNeedSignature(true);
        RequestManager.setNeedGzip(true);
        // getContext() here relies on the constructor having already stored the Application.
        RequestManager.initRequest(ImageOptions.getCommonParams(getContext()), getContext());

        RequestManager.setCdnBaseParams(ImageOptions.getBasicParams(getContext()));

        // Only an exact "Y" or "N" changes WebP; a missing or other value leaves RequestManager's
        // current setting.
        String webPFlag = SettingsStore.getInstance().getString("webP_flag");
        if ("Y".equals(webPFlag)) {
            RequestManager.setNeedWebP(true);
        } else if ("N".equals(webPFlag)) {
            RequestManager.setNeedWebP(false);
        }
    }

    private void doExtra() {
        // Repeats the main-process check before running ExtraInitializer.
        String processName = JsonUtil.getProcessName(getApplication());
        if (getApplication().getPackageName().equals(processName)) {
            ExtraInitializer.run();
        }
    }
}
