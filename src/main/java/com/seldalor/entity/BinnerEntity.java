/*
 * Banner response entity with a channel string and a list of NewBannerData, marked with IBbsFlag
 * and Serializable.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.entity.IBbsFlag;
import com.seldalor.home.entity.NewBannerData;

import java.io.Serializable;
import java.util.List;

/**
 * Banner
 */
public class BinnerEntity extends BaseHaitaoEntity implements IBbsFlag, Serializable {

    private static final long serialVersionUID = 1L;
    private String channel;
    /**
     * Package-private, unlike channel, so code in this package can read it without the getter.
     */
    List<NewBannerData> data;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public List<NewBannerData> getData() {
        return data;
    }

    public void setData(List<NewBannerData> data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints only the banner list and leaves channel out of the text.
        return "BinnerEntity [data=" + data + "]";
    }
}
