/*
 * Universal Image Loader's LRU memory cache, typed as IBitmapCache, with its limit in bytes.
 */
package com.seltanor.common.cache;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

public class SeltanorBitmapCache extends LruMemoryCache implements IBitmapCache {

	public SeltanorBitmapCache(int maxSize) {
		super(maxSize);
	}

}
