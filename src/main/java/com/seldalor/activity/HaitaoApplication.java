/*
 * Application entry point that sets process-wide configuration before any activity runs. onCreate
 * derives a device id and push alias. It then uses AppConfig.buildType to choose the site id,
 * server base URL, logging and analytics flags, and which third-party SDKs to start. These go into
 * static fields of AppContext, CommonUtils, HostConfig, AppConfig and LogUtil, which the rest of
 * the app reads. It then sets cache paths under external storage, configures the global
 * ImageLoader, and builds the shared DisplayImageOptions that screens such as ImagePopWindow pass
 * to ImageLoader. The static options fields stay null until onCreate has run.
 */
package com.seldalor.activity;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.File;
import java.util.Set;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.HostConfig;
import unnamed.LogUtil;

public class HaitaoApplication extends Application {

    public Context appContext;

    public static String phoneNum;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        AppContext.deviceId = tm.getDeviceId();// 获取设备的ID
        // The alias falls back to Settings.Secure.ANDROID_ID when TelephonyManager gives no device
        // id; JPush later registers it as the alias.
        AppContext.userAlias = "User" + (AppContext.deviceId != null ? AppContext.deviceId
                : Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));// 获取用户的别称

        // Builds 0 and 2 set only the site id, base URL and analytics flag, and start no map,
        // share or push SDK. Build 1 also starts those SDKs, with push in debug mode. Build 3 uses
        // a different site id and base URL, turns logging off and analytics on. Any other value
        // leaves all these static fields unchanged.
        switch (AppConfig.buildType) {
            case 0:
                CommonUtils.siteId = "385";
                AppConfig.statisticsEnabled = false;
                HostConfig.baseUrl = "http://test.example/";
                break;
            case 1:
                CommonUtils.siteId = "385";
                SDKInitializer.initialize(appContext);
                initShare();
                AppConfig.statisticsEnabled = false;
                HostConfig.baseUrl = "http://test.example/";
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
                // The result of this alias registration is ignored.
                JPushInterface.setAlias(this, AppContext.userAlias,
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int arg0, String arg1,
                                                  Set<String> arg2) {
                            }
                        });
                break;
            case 2:
                CommonUtils.siteId = "385";
                AppConfig.statisticsEnabled = false;
                HostConfig.baseUrl = "http://test.example/";
                break;
            case 3:
                CommonUtils.siteId = "146714";
                HostConfig.baseUrl = "http://www.example/";
                LogUtil.enabled = false; // 不输出log
                SDKInitializer.initialize(appContext);
                initShare();
                AppConfig.statisticsEnabled = true; // 友盟统计
                JPushInterface.setDebugMode(true);
                JPushInterface.init(this);
                JPushInterface.setAlias(this, AppContext.userAlias,
                        new TagAliasCallback() {
                            @Override
                            public void gotResult(int arg0, String arg1,
                                                  Set<String> arg2) {
                                // Only the alias string reported back is logged; the result code
                                // and tag set are dropped.
                                LogUtil.log("info", arg1 + "-----------");

                            }
                        });
                break;
            default:
                break;
        }

        File sdcardDir = Environment.getExternalStorageDirectory();
        AppContext.sdcardPath = sdcardDir.toString();
        // The image cache and the app data directory both sit under the external storage root, in
        // appdata/img/ and appdata/.
        CommonUtils.imageCachePath = AppContext.sdcardPath + "/appdata/img/";
        AppContext.appPath = AppContext.sdcardPath + "/appdata/";
        // 初始化图片缓存
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new WeakMemoryCache())
                .memoryCacheSize(512 * 1024)
                .discCacheSize(10 * 1024 * 1024)
                .discCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .discCacheFileCount(100)
                .discCache(new TotalSizeLimitedDiscCache(new File(CommonUtils.imageCachePath),
                        new Md5FileNameGenerator(), 10 * 1024 * 1024))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .imageDownloader(
                        new BaseImageDownloader(getApplicationContext(),
                                1000 * 5, 1000 * 30))
                // 设置超时时间
                .writeDebugLogs() // Remove for release app
                .build();
        // Images are kept decoded up to 480x800, one size per image, in a 512 KB weak-reference
        // memory cache. Downloads run on 3 threads at reduced priority, newest request first.
        // Files go to disc under MD5 names, capped at 10 MB. Connections time out after 5 s and
        // reads after 30 s. This init must happen before any displayImage call.
        ImageLoader.getInstance().init(config);

        // Product images share one placeholder for loading, empty URI and failure. They are cached
        // in memory and on disc, follow EXIF rotation, decode as RGB_565 (2 bytes per pixel) and
        // fade in over 500 ms.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.com_product_default)
                .showImageForEmptyUri(R.drawable.com_product_default)
                .showImageOnFail(R.drawable.com_product_default)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        // Same settings for user avatars, with their own placeholder and a shorter 100 ms fade.
        options_user = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.com_morentx_default)
                .showImageForEmptyUri(R.drawable.com_morentx_default)
                .showImageOnFail(R.drawable.com_morentx_default)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100)).build();
    }

    public static DisplayImageOptions options;
    public static DisplayImageOptions options_user;

    /**
     * Builds a new options object on every call, matching options except that pic is the
     * placeholder for all three states.
     */
    public static DisplayImageOptions getOptions(int pic) {
        DisplayImageOptions options_set = new DisplayImageOptions.Builder()
                .showImageOnLoading(pic).showImageForEmptyUri(pic)
                .showImageOnFail(pic).cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).build();
        return options_set;
    }

    /**
     * Called only for builds 1 and 3.
     */
    private void initShare() {
        ShareSDK.initSDK(this); // 分享框架初始化
    }
}
