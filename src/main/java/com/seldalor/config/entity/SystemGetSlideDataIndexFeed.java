/*
 * Same shape as SystemGetSlideDataIndex, wrapping the banner record list for the index_feed part
 * of slide data.
 */
package com.seldalor.config.entity;

import com.lanvarex.entity.BaseEntity;
import com.seldalor.home.entity.NewBannerData;

import java.util.List;

/**
 * 首页轮播下面信息数据实体类
 *
 */
public class SystemGetSlideDataIndexFeed extends BaseEntity {
    private List<NewBannerData> records;

    public List<NewBannerData> getRecords() {
        return records;
    }

}
