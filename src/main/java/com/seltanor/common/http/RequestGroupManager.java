/*
 * Groups live requests by tag in a two-level map: tag, then request.toString(), then the request.
 * Requests are added under a tag, removed one by one by searching every tag for a matching string,
 * or cancelled as a whole group. A tag entry is dropped when its group is cancelled, or when
 * removal leaves its inner map empty. One shared instance comes from getInstance, and the HashMaps
 * are read and written without locks.
 */
package com.seltanor.common.http;

import android.text.TextUtils;

import com.seltanor.common.http.request.IBaseRequest;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 请求的管理类
 */
class RequestGroupManager {
	private final static String TAG = RequestGroupManager.class.getSimpleName();
	private static RequestGroupManager mInstance = null;
	/**
	 * Inner keys are request.toString(), so a request whose string equals an existing key under
	 * the same tag replaces that entry.
	 */
	private Map<String, Map<String, IBaseRequest>> mCacheRequestGroup;

	public RequestGroupManager() {
		mCacheRequestGroup = new HashMap<String, Map<String, IBaseRequest>>();
	}

	public static RequestGroupManager getInstance() {
		// The instance is created on the first call and then reused.
		if (mInstance == null) {
			synchronized (RequestGroupManager.class) {
				mInstance = new RequestGroupManager();
			}
		}
		return mInstance;
	}

	public void addRequestByTag(String tag, IBaseRequest request) {
		// The inner map for a tag is created the first time that tag is used.
		if (mCacheRequestGroup.containsKey(tag)) {
			Map<String, IBaseRequest> tempMap = mCacheRequestGroup.get(tag);
			tempMap.put(request.toString(), request);
		} else {
			Map<String, IBaseRequest> tempMap = new HashMap<String, IBaseRequest>();
			tempMap.put(request.toString(), request);
			mCacheRequestGroup.put(tag, tempMap);
		}
	}

	public void removeRequest(IBaseRequest request) {
		if (request != null) {
			Set<String> tagKeys = mCacheRequestGroup.keySet();
			Iterator<String> iter = tagKeys.iterator();
			while (iter.hasNext()) {
				String tagKey = iter.next();
				Map<String, IBaseRequest> tempMap = mCacheRequestGroup
						.get(tagKey);
				Set<String> requestKeys = tempMap.keySet();
				Iterator<String> iter2 = requestKeys.iterator();
				while (iter2.hasNext()) {
					String requestKey = iter2.next();
					// Requests match by their toString value, so the search goes through every
					// tag's group.
					if (request.toString().equals(requestKey)) {
						tempMap.remove(requestKey);
						if (tempMap.isEmpty()) {
							// Removing through the outer iterator drops the tag once its last
							// request is gone, without breaking the outer loop.
							iter.remove();
						}
						// Leaves the inner loop right after its map changed, so the fail-fast
						// inner iterator is never advanced again.
						break;

					}
				}
			}

		}
	}

	public void cancelRequestsByTag(String tag) {
		// A null or empty tag does nothing.
		if (!TextUtils.isEmpty(tag)) {
			if (mCacheRequestGroup.containsKey(tag)) {
				Map<String, IBaseRequest> tempMap = mCacheRequestGroup.get(tag);
				Set<String> keys = tempMap.keySet();
				Iterator<String> iter = keys.iterator();
				while (iter.hasNext()) {
					IBaseRequest tempRequest = tempMap.get(iter.next());
					tempRequest.cancelRequest();
				}
			}
			// The group is dropped after its requests are cancelled, so a second cancel with the
			// same tag does nothing.
			mCacheRequestGroup.remove(tag);
		}
	}
	
	public void clearCache() {
		// Forgets every group without cancelling any of the requests in it.
		mCacheRequestGroup.clear();
	}

	/**
	 * Logs every tag and request key at debug level, and logs a note when there are no tags or
	 * when a tag has no requests.
	 */
	private void travel() {
		Set<String> tagKeys = mCacheRequestGroup.keySet();
		if (mCacheRequestGroup.size() == 0) {
			DebugLog.d(TAG, "no tag element");
		}

		Iterator<String> iter = tagKeys.iterator();
		String tagKey = null, requestKey = null;
		while (iter.hasNext()) {
			tagKey = iter.next();
			Map<String, IBaseRequest> tempMap = mCacheRequestGroup.get(tagKey);
			Set<String> requestKeys = tempMap.keySet();
			if (requestKeys.size() == 0) {
				DebugLog.d(TAG, "no request");
			}
			Iterator<String> iter2 = requestKeys.iterator();
			while (iter2.hasNext()) {
				requestKey = iter2.next();
				DebugLog.d(TAG, "tag = " + tagKey + "key = " + requestKey);
			}
		}
	}

}
