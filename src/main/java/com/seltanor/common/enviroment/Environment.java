/*
 * Gathers device, app and network facts behind one lazily created, process-wide instance that
 * holds the application context. Most instance getters compute a value on the first call and cache
 * it in a field. Later calls return that first result even when a different Context is passed. The
 * channel id and name come from an XML asset that readChannelConfig parses in one pass, filling
 * both fields. Setters for the channel id, push id and home flag overwrite this shared state. The
 * static helpers query Build, StatFs, ConnectivityManager and TelephonyManager directly and cache
 * nothing.
 */
package com.seltanor.common.enviroment;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Xml;
import android.view.WindowManager;

import com.seltanor.ability.simcard.SimInfoHelper;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.ConnectionManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final public class Environment {
    private static final String TAG = "Environment";
    private Context mContext;

    protected int mScreenWidth;
    protected int mScreenHeight;
    private ConnectionManager mConMgr;
    /**
     * The value -1 marks the version code as not yet loaded; getMyVersionCode loads it only while
     * it holds this value.
     */
    private int mVersion = -1;
    /**
     * The empty string marks the name as not loaded, so a null or empty versionName is fetched
     * again on every call.
     */
    private String mVersionName = "";
    /**
     * Null until readChannelConfig sets it; getChannelName treats null as not loaded, while the
     * channel id uses the empty string for that.
     */
    private String mChannelName;
    private String mPushId;

    private String mLanguage;

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile Environment mInstance;

    private String mChannelId = "";
    private static final String ASSET_CHANNEL_CONFIG = "config/viafly_channel_config.xml";

    /**
     * Static, unlike the other cached fields, and filled on the first getDeviceId call.
     */
    private static String mDeviceId;

    private boolean mIsHomeOn = false;

    private Environment(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking creates the instance once; only the first caller's context is kept
     * and later contexts are ignored.
     */
    public static Environment getInstance(Context context) {
        if (mInstance == null) {
            synchronized (Environment.class) {
                if (mInstance == null) {
                    // Storing the application context keeps any Activity passed in from being held
                    // for the life of the process.
                    mInstance = new Environment(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    public String getChannelId(Context context) {
        // Always reads the default channel asset; once a non-empty id is cached, the asset is not
        // read again.
        return getChannelId(context.getApplicationContext(), ASSET_CHANNEL_CONFIG);
    }

    /*
     * 获取设备ID
     */
    public String getDeviceId() {
        // The check is for empty, so an empty id from SimInfoHelper is requested again on the next
        // call.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = SimInfoHelper.getInstance(mContext).getDeviceId();
        }
        return mDeviceId;
    }
    public static int getOSVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getOSVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public int getScreenWidth(Context context) {
        // Zero means not yet measured; the first width is kept, so a later rotation does not
        // change the returned value.
        if (mScreenWidth == 0) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            mScreenWidth = wm.getDefaultDisplay().getWidth();
        }
        return mScreenWidth;
    }

    // TODO: 还要考虑虚拟按键的情况
    public int getScreenHeight(Context context) {
        if (mScreenHeight == 0) {
            WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            mScreenHeight = wm.getDefaultDisplay().getHeight();
        }
        return mScreenHeight;
    }

    public int getMyVersionCode(Context context) {
        // If the lookup throws, ret stays 0 while mVersion stays -1, so the caller gets 0 and the
        // next call retries.
        int ret = 0;
        try {
            if (mVersion == -1) {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                mVersion = info.versionCode;
            }
            ret = mVersion;
        } catch (Exception ex) {
            DebugLog.e(TAG, "getMyVersionCode()", ex);
        }
        return ret;
    }

    public String getMyVersionName() {
        try {
            if (TextUtils.isEmpty(mVersionName)) {
                PackageManager manager = mContext.getPackageManager();
                PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
                mVersionName = info.versionName;
            }
            return mVersionName;
        } catch (Exception ex) {
            DebugLog.e(TAG, "getMyVersionName()", ex);
            // On failure this returns null, which callers can tell apart from the empty not-loaded
            // marker.
            return null;
        }
    }
    public static boolean isExternalStorageAvailable() {
        return android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    //返回文件大小单位是MB
    public static long getRomAvailableSize() {
        String path = android.os.Environment.getDataDirectory().getAbsolutePath();
        StatFs stat = new StatFs(path);
        stat.restat(path);
        // The cast to long comes before the multiply so the byte count cannot overflow int; e.g.
        // 2,000,000 blocks × 4096 bytes = 8,192,000,000 bytes, / 1024 / 1024 = 7812 MB after
        // integer truncation.
        return ((long)stat.getAvailableBlocks() * stat.getBlockSize()) / 1024 / 1024;
    }

    public static boolean isWifi(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the type of the active network is checked, not whether it is connected, unlike
        // getNetWorkType.
        NetworkInfo mWifi = mConnectivityManager.getActiveNetworkInfo();
        if (mWifi != null) {
            if (mWifi.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }
    /**
     * 获取网络类型
     *
     * @param context
     * @return NetworkType + ";" + NetworkTypeInt
     */
    public static String getNetworkTypeName(Context context) {
        // A null context yields an empty string rather than the "UNKNOWN;0" form.
        if (context == null) {
            return "";
        }
        // Stays 0 (NETWORK_TYPE_UNKNOWN) when there is no TelephonyManager, which falls to the
        // default branch and gives "UNKNOWN;0".
        int networkTypeInt = 0;
        TelephonyManager tm = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            networkTypeInt = tm.getNetworkType();
        }

        String networkType;
        switch (networkTypeInt) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                networkType = "GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                networkType = "EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                networkType = "UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                networkType = "CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                networkType = "EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                networkType = "EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                networkType = "1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                networkType = "HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                networkType = "HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                networkType = "HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = "IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                networkType = "EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = "LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkType = "EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkType = "HSPAP";
                break;
            default:
                networkType = "UNKNOWN";
                break;
        }

        // Name and raw constant joined by a semicolon; e.g. LTE, value 13, gives "LTE;13".
        return networkType + ";" + networkTypeInt;
    }

    private String getChannelId(Context context, String fileName) {
        // The id is reread while empty, so a non-empty value from setChannelId stops the asset
        // from being read.
        if(TextUtils.isEmpty(mChannelId)) {
            readChannelConfig(context, fileName);
        }

        return mChannelId;
    }

    public String getChannelName(Context context, String fileName) {
        // If the asset has no name element, the asset is parsed again on every call.
        if (mChannelName == null) {
            readChannelConfig(context, fileName);
        }

        return mChannelName;
    }

    private void readChannelConfig(Context context, String fileName) {
        XmlPullParser parser = Xml.newPullParser();
        InputStream inputStream = null;
        try {
            // IO and parser errors here and below are printed and swallowed, so the method never
            // throws them; any field not reached keeps its earlier value.
            inputStream = context.getAssets().open(fileName);
            parser.setInput(inputStream, "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        try {
            int eventType = parser.getEventType();
            // flag is 1 inside an id element, 2 inside a name element and 0 otherwise; e.g.
            // <id>abc</id><name>x</name> sets the id to "abc" and the name to "x".
            int flag = 0;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_TAG) {
                    String tagName = parser.getName();

                    // Tag names match ignoring case, so <ID> and <Name> are read as well.
                    if (tagName.equalsIgnoreCase("id")) {
                        flag = 1;
                    }
                    else if (tagName.equalsIgnoreCase("name")) {
                        flag = 2;
                    }
                }
                else if (eventType == XmlPullParser.END_TAG) {
                    // Any end tag resets flag, so whitespace text between elements is not stored.
                    flag = 0;
                }
                else if (eventType == XmlPullParser.TEXT) {
                    if (flag == 1) {
                        // A later id element overwrites an earlier one, so the last id in the file
                        // wins.
                        mChannelId = parser.getText();
                    }
                    else if (flag == 2) {
                        mChannelName = parser.getText();
                    }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch(NullPointerException e) {
            e.printStackTrace();
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void setChannelId(String id) {
        // Setting a non-empty id stops getChannelId(Context) from reading the asset.
        mChannelId = id;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public boolean isHomeOn() {
        return mIsHomeOn;
    }


    public void setHomeOn(boolean isHomeOn) {
        this.mIsHomeOn = isHomeOn;
    }


    public String getLanguage(Context context) {
        if (TextUtils.isEmpty(mLanguage)) {
            // The locale's language is cached on first use, so later locale changes are not
            // reflected.
            Locale locale = context.getResources().getConfiguration().locale;

            String language = locale.getLanguage();
            mLanguage = language;
        }

        return mLanguage;
    }


    public String getMobileBrand() {
        // Returns Build.MODEL, the same value as getPhoneModel.
        return Build.MODEL;
    }

    /**
     * @return 手机操作系统版本。
     */
    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetWorkType(Context context) {
        // Results: "invalid" with no connected network, "wifi", "wap" for mobile with a default
        // proxy host, otherwise the 2G/3G/4G/other generation; other connection types keep
        // "other".
        String mNetWorkType = "other";

        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            String type = networkInfo.getTypeName();

            if (type.equalsIgnoreCase("WIFI")) {
                mNetWorkType = "wifi";
            }
            else if (type.equalsIgnoreCase("MOBILE")) {
                String proxyHost = Proxy.getDefaultHost();
                // A non-empty default proxy host makes a mobile connection count as "wap" without
                // checking its generation.
                mNetWorkType = TextUtils.isEmpty(proxyHost) ? (getMobileNetwork(context)) : "wap";
            }
        }
        else {
            mNetWorkType = "invalid";
        }

        return mNetWorkType;
    }

    public static String getMobileNetwork(Context context) {
        String network = "other";
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 没有通过判断双卡情况，还存在一定错误风险
        int networkType = mTelephonyManager.getNetworkType();
        // Types not listed here, including unknown, leave the result as "other".
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                network = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                network = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                network = "4G";
                break;
        }

        return network;
    }

    public String getPushId() {
        return mPushId;
    }

    public void setPushId(String id) {
        mPushId = id;
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pinfo = null;
        try {
            // GET_ACTIVITIES also fills the activities array of the returned info; the result is
            // null if the lookup throws.
            pinfo = context
                    .getPackageManager()
                    .getPackageInfo(context.getPackageName(),
                            PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pinfo;
    }

    public boolean isNetworkAvailable(Context context) {
        // The ConnectionManager is built once with the first caller's context and reused after
        // that.
        if (mConMgr == null) {
            mConMgr = new ConnectionManager(context);
        }
        return mConMgr.isNetworkConnected();
    }


}
