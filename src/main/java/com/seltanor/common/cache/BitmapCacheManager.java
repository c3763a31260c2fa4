/*
 * Holds one process-wide in-memory LRU bitmap cache whose byte limit is a fraction of the VM's
 * maximum heap, and runs adds, lookups, removals and clears under one shared lock. The divisor is
 * read once in the constructor, so setCacheSizeWeight must be called before the first getInstance.
 */
package com.seltanor.common.cache;

import android.graphics.Bitmap;

import java.util.Collection;

public class BitmapCacheManager {

	private static final String TAG = BitmapCacheManager.class.getSimpleName();

	private static BitmapCacheManager mInstance;

	private static final Object mlock = new Object();

	/**
	 * Divisor of the heap limit; with 8 and a 256 MB heap the cache holds 32 MB of bitmaps.
	 */
	private static int mCacheSizeWeight = 8;

	private SeltanorBitmapCache mMemoryCache;

	private BitmapCacheManager() {
		// A zero weight would divide by zero below, so it falls back to 8.
		if (mCacheSizeWeight == 0) {
			mCacheSizeWeight = 8;
		}
		// Use a fraction of the max available VM memory, in bytes, as the
		// cache size.
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / mCacheSizeWeight);// byte
		mMemoryCache = new SeltanorBitmapCache(maxMemory);
	}

	public static BitmapCacheManager getInstance() {
		if (mInstance == null) {
			synchronized (BitmapCacheManager.class) {
				mInstance = new BitmapCacheManager();
			}
		}
		return mInstance;
	}

	public void clearCache() {
		synchronized (mlock) {
			mMemoryCache.clear();
		}
	}

	public void addBitmap(String key, Bitmap bitmap) {
		synchronized (mlock) {
			// The first bitmap stored under a key is kept; later adds with the same key are
			// ignored rather than replacing it.
			if (mMemoryCache.get(key) == null && key != null && bitmap != null) {
				mMemoryCache.put(key, bitmap);
			}
		}
	}

	public Bitmap getBitmap(String key) {
		synchronized (mlock) {
			return mMemoryCache.get(key);
		}
	}

	public void removeBitmap(String key) {
		synchronized (mlock) {
			if (key != null && mMemoryCache != null) {
				// Removal also recycles the bitmap, so anyone still holding it must not draw it
				// afterwards.
				Bitmap bm = mMemoryCache.remove(key);
				if (bm != null) {
					bm.recycle();
				}
			}
		}
	}

	/**
	 * Only takes effect before the first getInstance call, because the size is computed once.
	 */
	public static void setCacheSizeWeight(int size) {
		mCacheSizeWeight = size;
	}

	/**
	 * Calls made directly on the returned cache do not take mlock.
	 */
	public SeltanorBitmapCache getBitmapCache() {
		return mMemoryCache;
	}

	public Collection<String> keys() {
		return mMemoryCache.keys();
	}

}
