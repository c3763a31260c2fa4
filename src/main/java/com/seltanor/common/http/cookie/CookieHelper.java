/*
 * Keeps one process-wide map of cookie names to values. It is first filled from a string saved in
 * SharedPreferences and then overlaid with RequestManager's base cookies. Incoming cookie strings
 * are parsed into name/value pairs, merged into the map, and the whole map is written back as one
 * "name=value;" string, which is the same format the parser reads. Base cookies are applied again
 * on every getCookies call, so they win over saved or received cookies with the same name.
 */
package com.seltanor.common.http.cookie;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CookieHelper {
    private static final String TAG = CookieHelper.class.getSimpleName();
    private static final String COOKIE_PARH = "seltanor_http_cookie";
    private static final String SELTANOR_COOKIE = "seltanor_cookie";
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    private static CookieHelper mInstance = null;

    /**
     * Creates the shared instance on the first call; the context passed to any later call is
     * ignored.
     */
    public static CookieHelper getCookieHelper(Context c) {
        if (mInstance == null) {
            synchronized (CookieHelper.class) {
                mInstance = new CookieHelper(c);
            }
        }
        return mInstance;
    }

    private Map<String, String> mSavedCookieMap = new HashMap<String, String>();

    private CookieHelper(Context c) {
        // The application context is kept rather than the caller's, since the instance lives as
        // long as the process.
        mContext = c.getApplicationContext();
        mSharedPreferences = mContext.getSharedPreferences(COOKIE_PARH, Context.MODE_PRIVATE);
        // If loading fails, the map keeps whatever was added before the failure, and the error is
        // only logged.
        try {
            String cookieStr = mSharedPreferences.getString(SELTANOR_COOKIE, "");
            Map<String, String> mSaveCookie = cookie2Map(cookieStr);
            if (!mSaveCookie.isEmpty()) {
                mSavedCookieMap.putAll(mSaveCookie);
            }
            // 基础cookie最后添加，覆盖本地保存的同名cookie
            if (RequestManager.getBaseCookie() != null) {
                mSavedCookieMap.putAll(RequestManager.getBaseCookie());
            }
            DebugLog.d(TAG, "initCookieHelper | RequestManager.getBaseCookie() = " + RequestManager.getBaseCookie());
            DebugLog.d(TAG, "initCookieHelper | RequestManager.mSavedCookieMap() = " + mSavedCookieMap.keySet());
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
    }

    /**
     * A null or empty string is ignored. Otherwise the parsed pairs overwrite entries with the
     * same name, and the string that getCookies builds (base cookies included) is committed
     * synchronously.
     */
    public void saveCookies(String cookie) {
        DebugLog.w(TAG, "Cookie length = " + (cookie == null ? 0 : cookie.length()));
        if (!TextUtils.isEmpty(cookie)) {
            Map<String, String> tMap = cookie2Map(cookie);
            mSavedCookieMap.putAll(tMap);
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString(SELTANOR_COOKIE, getCookies());
            editor.commit();
        }
    }

    /**
     * Splits on ";" and then each trimmed part on "=". For example, "a=1; b=2;path" gives {a=1,
     * b=2}, and "path" is dropped because it has fewer than two pieces; "k=" is dropped too. In
     * "t=x=y" only the text before the second "=" is kept, so t maps to x. The result is never
     * null, only possibly empty.
     */
    private Map<String, String> cookie2Map(String cookie) {
        DebugLog.w(TAG, "Cookie length = " + (cookie == null ? 0 : cookie.length()));
        Map<String, String> tMap = new HashMap<String, String>();
        if (!TextUtils.isEmpty(cookie)) {
            try {
                String[] keyValueStrs = cookie.split(";");
                if (keyValueStrs != null && keyValueStrs.length > 0) {
                    for (int index = 0; index < keyValueStrs.length; index++) {
                        String keyValueStr = keyValueStrs[index].trim();
                        if (!TextUtils.isEmpty(keyValueStr)) {
                            String[] keyValuePairs = keyValueStr.split("=");
                            if (keyValuePairs != null && keyValuePairs.length >= 2) {
                                tMap.put(keyValuePairs[0], keyValuePairs[1]);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                DebugLog.w(TAG, "", e);
            }
        }
        return tMap;
    }

    /**
     * As a side effect, base cookies are written into the saved map before it is serialised. The
     * map {a=1} becomes "a=1;" with a trailing semicolon, and pairs appear in HashMap iteration
     * order.
     */
    public String getCookies() {
        StringBuilder stringBuilder = new StringBuilder();
        if (RequestManager.getBaseCookie() != null) {
            mSavedCookieMap.putAll(RequestManager.getBaseCookie());
        }
        Set<String> keySet = mSavedCookieMap.keySet();
        for (String key : keySet) {
            stringBuilder.append(key).append("=").append(mSavedCookieMap.get(key)).append(";");
        }
        return stringBuilder.toString();
    }

    public String getCookie(String key) {
        return mSavedCookieMap.get(key);
    }

    /**
     * Returns the live map, so changes made by a caller show up in later getCookies and
     * saveCookies calls.
     */
    public Map<String, String> getCookieMap() {
        return mSavedCookieMap;
    }

    /**
     * Only the in-memory map is cleared; the stored preference string stays as it is until the
     * next saveCookies rewrites it.
     */
    public void clearCookies() {
        mSavedCookieMap.clear();
    }
}
