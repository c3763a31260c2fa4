/*
 * A process-wide registry that maps a tag to one business request. Every method synchronizes on
 * the instance, so the map is never used from two threads at once. Each tag holds at most one
 * request, and adding under an existing tag replaces it. Requests can be checked or removed either
 * by tag or by equals against the stored values.
 */
package com.seltanor.common.http.group;

import android.text.TextUtils;

import com.seltanor.common.http.request.IBusinessRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class GroupInRequest {
    private static final String TAG = GroupInRequest.class.getSimpleName();
    private static GroupInRequest mInstance;
    private Map<String, IBusinessRequest> mRequestMap;

    private GroupInRequest() {
        mRequestMap = new HashMap<String, IBusinessRequest>();
    }

    public static GroupInRequest getInstance() {
        if (mInstance == null) {
            synchronized (GroupInRequest.class) {
                mInstance = new GroupInRequest();
            }
        }
        return mInstance;
    }

    /**
     * A null or empty tag, or a null request, is ignored without any error.
     */
    public synchronized void addRequest(String tag, IBusinessRequest iBusinessRequest) {
        if (!TextUtils.isEmpty(tag) && iBusinessRequest != null) {
            mRequestMap.put(tag, iBusinessRequest);
        }
    }

    public synchronized void remove(String tag) {
        if (!TextUtils.isEmpty(tag)) {
            mRequestMap.remove(tag);
        }
    }

    public synchronized void clear() {
        mRequestMap.clear();
    }

    public synchronized boolean hasRequest(String tag) {
        return !TextUtils.isEmpty(tag) && mRequestMap.containsKey(tag);
    }

    /**
     * Scans every entry and compares the stored value with equals, so the cost grows with the
     * number of registered tags.
     */
    public synchronized boolean hasRequestByRequest(
            IBusinessRequest iBusinessRequest) {
        if (iBusinessRequest != null) {
            Set<String> keys = mRequestMap.keySet();
            for (String key : keys) {
                if (mRequestMap.get(key).equals(iBusinessRequest)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first matching entry found, so copies stored under other tags stay.
     * Breaking right after the remove also ends iteration over the key set that was just changed.
     */
    public synchronized void removeByRequest(IBusinessRequest request) {
        if (request != null) {
            Set<String> keys = mRequestMap.keySet();
            for (String key : keys) {
                if (mRequestMap.get(key).equals(request)) {
                    mRequestMap.remove(key);
                    break;
                }
            }
        }
    }
}
