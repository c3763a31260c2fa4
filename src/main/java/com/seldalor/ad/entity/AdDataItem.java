/*
 * One ad block on the page: a channel, its records and its products. isValidate accepts the block
 * only if the channel's type is known and, for some multi-slot layouts, enough records are
 * present. The dynamic flag is stored separately and plays no part in validation.
 */
package com.seldalor.ad.entity;

import com.seldalor.entity.MainProductData;

import java.util.ArrayList;

public class AdDataItem {
    /**
     * Channel may be null, in which case getType returns null and isValidate returns false.
     */
    AdChannel Channel;
    ArrayList<AdRecordItem> Records;
    ArrayList<MainProductData> Products;

    /**
     * Defaults to false and changes only through setDynamic.
     */
    private boolean isDynamic = false;

    /**
     * Unknown or null types give false. The long list of fixed types is valid even with no
     * records.
     */
    public boolean isValidate() {
        boolean rst = false;
        String type = this.getType();
        if ("Col3ImageOnly".equals(type)
                || "Col3ImageWithDescNoTitle".equals(type)
                || "Col3ImageWithTitleAndDesc".equals(type)
                || "Col3ImageWithTitleNoDesc".equals(type)
                || "Col3TitleOnly".equals(type)
                || "Col3OnlyTitleAndDesc".equals(type)
                || "Col4ImageOnly".equals(type)
                || "Col4ImageWithDescNoTitle".equals(type)
                || "Col4ImageWithTitleAndDesc".equals(type)
                || "Col4OnlyTitleAndDesc".equals(type)
                || "Col4TitleOnly".equals(type)
                || "Col4ImageWithTitleNoDesc".equals(type)
                || "Slides".equals(type)
                || "Col3A4SlideAround".equals(type)
                || "4CircleQuickEntry".equals(type)
                || "FlashShop".equals(type)
                || "Col2ImageOnly".equals(type)
                || "Col3AndHalfWithTitleAndDesc".equals(type)
                || "Col2ImageWithTitleAndDesc".equals(type)
                || "Col2ImageWithTitleNoDesc".equals(type)
                || "Col2ImageWithDescNoTitle".equals(type)
                || "Col1ImageOnly".equals(type)
                || "Col1ImageWithTitleAndDesc".equals(type)
                || "Col1ImageWithTitleNoDesc".equals(type)
                || "Col1ImageWithDescNoTitle".equals(type)) {
            rst = true;
        } else if ("Col2Left1RightTop1RightBottom2".equals(type)) {
            // This layout needs four records; with three it is rejected.
            rst = this.getRecords() != null && this.getRecords().size() >= 4;
        } else if ("Col2Left1RightTop1RightBottom1".equals(type)) {
            // This type and the next need at least three records.
            rst = this.getRecords() != null && this.getRecords().size() >= 3;
        } else if ("Col2LeftTop1LeftBottom1Right1".equals(type)) {
            rst = this.getRecords() != null && this.getRecords().size() >= 3;
        } else if ("Col1ImageWithTitleAndDescAndPrice".equals(type)) {
            rst = this.getRecords() != null && this.getRecords().size() >= 1;
        } else if ("ColNWithTitleAndBorder".equals(type)) {
            // Needs at least one record; with an empty or null list it returns false.
            return getRecords() != null && getRecords().size() > 0;
        }
        return rst;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean dynamic) {
        isDynamic = dynamic;
    }

    public AdChannel getChannel() {
        return Channel;
    }

    public void setChannel(AdChannel channel) {
        Channel = channel;
    }

    public ArrayList<AdRecordItem> getRecords() {
        return Records;
    }

    public void setRecords(ArrayList<AdRecordItem> records) {
        Records = records;
    }

    public String getType() {
        return this.Channel != null ? this.Channel.getType() : null;
    }

    public ArrayList<MainProductData> getProducts() {
        return Products;
    }

    public void setProducts(ArrayList<MainProductData> products) {
        Products = products;
    }

    @Override
    public String toString() {
        return "AdDataItem{" +
                "Channel=" + Channel +
                '}';
    }
}
