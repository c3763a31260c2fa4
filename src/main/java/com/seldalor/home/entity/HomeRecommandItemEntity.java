/*
 * Holds a pair of recommendation entries, one for the left slot and one for the right, set through
 * the two-argument constructor or the setters and returned unchanged; either side may be null, as
 * it is after the no-argument constructor.
 */
package com.seldalor.home.entity;

import com.seldalor.entity.MainRecommendData;

public class HomeRecommandItemEntity {

    /**
     * 左边数据
     */
    private MainRecommendData mLeftData;
    /**
     * 右边数据
     */
    private MainRecommendData mRightData;

    public HomeRecommandItemEntity() {
    }

    public HomeRecommandItemEntity(MainRecommendData leftData, MainRecommendData rightData) {
        this.mLeftData = leftData;
        this.mRightData = rightData;
    }

    public MainRecommendData getLeftData() {
        return mLeftData;
    }

    public void setLeftData(MainRecommendData mLeftData) {
        this.mLeftData = mLeftData;
    }

    public MainRecommendData getRightData() {
        return mRightData;
    }

    public void setRightData(MainRecommendData mRightData) {
        this.mRightData = mRightData;
    }

}
