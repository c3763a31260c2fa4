/*
 * Keeps one process-wide map of cookie names to values, filled from header strings and read back
 * as a single Cookie string. saveCookies splits on ';' and '=' and overwrites existing names;
 * getCookies joins every entry back as name=value; pairs.
 */
package com.seltanor.common.http;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class CookieHelper {

	private static final String TAG = CookieHelper.class.getSimpleName();

	private static CookieHelper mInstance;

	private Map<String, String> mSavedCookieMap = new HashMap<String, String>();

	/**
	 * The instance is created lazily on the first call and reused after that.
	 */
	public static CookieHelper getCookieHelper() {

		if (mInstance == null) {

			synchronized (CookieHelper.class) {

				mInstance = new CookieHelper();
			}
		}

		return mInstance;
	}

	public void saveCookies(String cookie) {

		DebugLog.w(TAG, "Cookie length = " + (cookie == null ? 0 : cookie.length()));
		if (TextUtils.isEmpty(cookie)) {

			return;
		} else {

			try {

				// Every segment containing '=' is stored, attributes included: "sid=abc; Path=/"
				// stores sid=abc and Path=/.
				String[] infoes = cookie.split(";");
				if (infoes != null && infoes.length > 0) {

					for (int i = 0; i < infoes.length; i++) {

						String info = infoes[i].trim();
						if (TextUtils.isEmpty(info)) {

							continue;
						} else {

							// Only the first two parts are used, so "a=b=c" stores a=b, and a
							// segment without '=' is skipped.
							String[] keyValueEntry = info.split("=");
							if (keyValueEntry != null && keyValueEntry.length >= 2) {
								
								mSavedCookieMap.put(keyValueEntry[0], keyValueEntry[1]);
							}
						}

					}
				}

			} catch (Exception e) {

				e.printStackTrace();
			}
		}
	}

	public String getCookies() {

		StringBuilder sb = new StringBuilder();

		Set<String> keySet = mSavedCookieMap.keySet();
		// Order follows HashMap iteration, and each pair ends with ';', as in "sid=abc;"; an empty
		// map gives an empty string.
		for (String key : keySet) {
			
			sb.append(key);
			sb.append("=");
			sb.append(mSavedCookieMap.get(key));
			sb.append(";");
		}

		return sb.toString();
	}
	
	public String getCookie(String key) {
		
		return mSavedCookieMap.get(key);
	}

	public Map<String, String> getCookieMap() {
		
		// Returns the live map, so changes made by the caller alter the stored cookies.
		return mSavedCookieMap;
	}
}
