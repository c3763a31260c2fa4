/*
 * Groups two banner record sets, index and index_feed, each wrapping a NewBannerData list;
 * StartUpData checks both are non-null.
 */
package com.seldalor.config.entity;

import com.lanvarex.entity.BaseEntity;

/**
 * 首页轮播更多信息
 */
public class SystemGetSlideData extends BaseEntity {

    private SystemGetSlideDataIndex index;
    private SystemGetSlideDataIndexFeed index_feed;

    public SystemGetSlideDataIndex getIndex() {
        return index;
    }

    public SystemGetSlideDataIndexFeed getIndex_feed() {
        return index_feed;
    }


}
