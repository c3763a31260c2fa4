/*
 * Groups the data for the top of the home screen (a list of ad banners, the main data object and a
 * scroll banner entity), each stored and returned as given with no copying or checks.
 */
package com.seldalor.home.entity;

import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.MainData;

import java.util.List;

public class HomeTopViewData {
    /**
     * 广告banner数据
     */
    private List<NewBannerData> mAdBannerDatas;
    /**
     * 主数据
     */
    private MainData mMainData;
    /**
     * 滚动banner数据
     */
    private BinnerEntity mScrollBannerEntity;

    public List<NewBannerData> getAdBannerDatas() {
        return mAdBannerDatas;
    }

    public void setAdBannerDatas(List<NewBannerData> mAdBannerDatas) {
        this.mAdBannerDatas = mAdBannerDatas;
    }

    public MainData getMainData() {
        return mMainData;
    }

    public void setMainData(MainData mMainData) {
        this.mMainData = mMainData;
    }

    public BinnerEntity getScrollBannerEntity() {
        return mScrollBannerEntity;
    }

    public void setScrollBannerEntity(BinnerEntity mScrollBannerEntity) {
        this.mScrollBannerEntity = mScrollBannerEntity;
    }

    @Override
    public String toString() {
        // Builds a debug string from the three fields; the list and objects contribute their own
        // toString output, and a null field prints as null.
        return "HomeTopViewData [mAdBannerDatas=" + mAdBannerDatas + ", mMainData="
                + mMainData + ", mScrollBannerEntity=" + mScrollBannerEntity + "]";
    }

}
