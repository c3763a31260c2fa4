package com.seltanor.common.cache;

/**
 * 图片内存缓存的标记接口
 */
public interface IBitmapCache {
}
