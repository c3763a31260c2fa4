/*
 * One-method listener that receives each fetched news entity.
 */
package com.seldalor.activity;

import com.seldalor.bbs.entity.BbsNewsEntity;

/**
 * Told of the latest community news.
 */
public interface NewsCallback {
    void onNews(BbsNewsEntity newsEntity);
}
