/*
 * Groups in-flight requests under a caller's tag so that all requests for one tag can be cancelled
 * together. The outer map goes from tag to an inner map keyed by each request's toString(). Both
 * maps are concurrent, so adding, removing and cancelling can run on different threads. Cancelling
 * a tag cancels every request in its group and drops the group.
 */
package com.seltanor.common.http.group;

import android.text.TextUtils;

import com.seltanor.common.http.request.IBaseRequest;
import com.seltanor.common.log.DebugLog;

import java.util.Collection;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class RequestGroupManager {
    private static final String TAG = RequestGroupManager.class.getSimpleName();
    private static RequestGroupManager mInstance;
    /**
     * Because the inner key is toString(), two requests with equal strings share one slot, and the
     * later one replaces the earlier.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, IBaseRequest>> mCacheRequestGroup = new ConcurrentHashMap<String, ConcurrentHashMap<String, IBaseRequest>>();

    public static RequestGroupManager getInstance() {
        if (null == mInstance) {
            synchronized (RequestGroupManager.class) {
                mInstance = new RequestGroupManager();
            }
        }
        return mInstance;
    }

    /**
     * If the tag already has a group, the request is added to it. Otherwise a new group is offered
     * with putIfAbsent, and if another thread registered the tag in the meantime, the request goes
     * into that group so it is not lost. A null tag or request throws NullPointerException.
     */
    public void addRequestByTag(String tag, IBaseRequest businessRequest) {
        if (mCacheRequestGroup.containsKey(tag)) {
            ConcurrentHashMap<String, IBaseRequest> cacheRequest = mCacheRequestGroup.get(tag);
            cacheRequest.put(businessRequest.toString(), businessRequest);
        } else {
            ConcurrentHashMap<String, IBaseRequest> cacheRequest = new ConcurrentHashMap<String, IBaseRequest>();
            cacheRequest.put(businessRequest.toString(), businessRequest);
            ConcurrentHashMap<String, IBaseRequest> existing = mCacheRequestGroup.putIfAbsent(tag, cacheRequest);
            if (existing != null) {
                existing.put(businessRequest.toString(), businessRequest);
            }
        }
    }

    /**
     * Searches each group for the request's toString() key and removes the first match. A group
     * left empty is dropped so that no stale tag remains, and shouldDone ends the outer loop after
     * that first hit.
     */
    public void removeRequest(IBaseRequest businessRequest) {
        if (businessRequest != null) {
            boolean shouldDone = false;
            Set<String> keys = mCacheRequestGroup.keySet();
            for (String key : keys) {
                ConcurrentHashMap<String, IBaseRequest> cacheRequest = mCacheRequestGroup.get(key);
                Set<String> requestKeys = cacheRequest.keySet();
                for (String requestKey : requestKeys) {
                    if (businessRequest.toString().equals(requestKey)) {
                        cacheRequest.remove(requestKey);
                        shouldDone = true;
                        if (cacheRequest.isEmpty()) {
                            mCacheRequestGroup.remove(key);
                        }
                        break;
                    }
                }
                if (shouldDone) {
                    break;
                }
            }
        }
    }

    /**
     * An empty tag returns at once. Each request in the group gets cancelRequest(), and then the
     * tag is removed whether or not it was present, so later removeRequest calls for those
     * requests find nothing.
     */
    public void cancelRequestsByTag(String tag) {
        DebugLog.d(TAG, "cancelRequestsByTag | tag = " + tag);
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        if (mCacheRequestGroup.containsKey(tag)) {
            ConcurrentHashMap<String, IBaseRequest> cacheRequest = mCacheRequestGroup.get(tag);
            Collection<IBaseRequest> cacheRequestSet = cacheRequest.values();
            for (IBaseRequest request : cacheRequestSet) {
                request.cancelRequest();
            }
        }
        mCacheRequestGroup.remove(tag);
    }

    /**
     * Drops all groups without calling cancelRequest() on any of them.
     */
    public synchronized void clearCache() {
        mCacheRequestGroup.clear();
    }
}
