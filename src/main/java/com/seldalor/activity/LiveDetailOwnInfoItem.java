/*
 * Adapts live detail data to OwnInfoItem for the follow check only. It supplies the member id and
 * writes the follow result back into that data.
 */
package com.seldalor.activity;

import com.seldalor.live.detail.entity.LiveDetailData;

public class LiveDetailOwnInfoItem extends DefaultOwnInfoItem {
    private LiveDetailData liveDetailData;

    public LiveDetailOwnInfoItem(LiveDetailData liveDetailData) {
        this.liveDetailData = liveDetailData;
    }

    @Override
    public boolean isFollowNotNeeded() {
        return false;
    }

    @Override
    public void setFollowed(String data) {
        // "Y" becomes "true"; any other value, including null, becomes "false".
        liveDetailData.setIsFollow("Y".equals(data) ? "true" : "false");
    }

    @Override
    public String getMemberId() {
        return liveDetailData.getMemberID();
    }
}
