/*
 * Holds one ad channel's settings as strings and converts the numeric ones to ints with fallbacks.
 * getInsertIndex gives -1 when Index is missing or not a number, and every margin getter gives 0
 * instead. AdDataItem reads Type from here to choose its validation rule.
 */
package com.seldalor.ad.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

public class AdChannel {
    private String Name;
    private String MoreText;
    private String Icon;
    private String MoreLink;
    private String MarginTop;
    private String Type;
    private String ChannelID;
    private String Alias;
    private String AndroidImageMarginTop;
    private String AndroidImageMarginRight;
    private String AndroidImageMarginBottom;
    private String AndroidImageMarginLeft;
    private String WidthWeight;
    private String HeightWeight;
    private String Index;

    /**
     * Integer.parseInt throws on null, empty or non-numeric text, so those give -1 with a printed
     * stack trace. For example, "3" gives 3 and "abc" gives -1.
     */
    public int getInsertIndex() {
        int rst;
        try {
            rst = Integer.parseInt(this.Index);
        } catch (Exception e) {
            e.printStackTrace();
            rst = -1;
        }
        return rst;
    }

    public String getHeightWeight() {
        return HeightWeight;
    }

    public void setHeightWeight(String heightWeight) {
        HeightWeight = heightWeight;
    }

    public String getWidthWeight() {
        return WidthWeight;
    }

    public void setWidthWeight(String widthWeight) {
        WidthWeight = widthWeight;
    }

    public String getChannelID() {
        return ChannelID;
    }

    public void setChannelID(String channelID) {
        ChannelID = channelID;
    }

    public String getAlias() {
        return Alias;
    }

    public void setAlias(String alias) {
        Alias = alias;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getMoreText() {
        return MoreText;
    }

    public void setMoreText(String moreText) {
        MoreText = moreText;
    }

    public String getMoreLink() {
        return MoreLink;
    }

    public void setMoreLink(String moreLink) {
        MoreLink = moreLink;
    }

    public String getMarginTop() {
        return MarginTop;
    }

    /**
     * Null or empty text skips parsing and gives 0. Unparseable text such as "12px" also gives 0
     * and prints a stack trace, while "12" gives 12.
     */
    public int getMarginTopInt() {
        int rst = 0;
        try {
            if (!TextUtils.isEmpty(this.MarginTop)) {
                rst = Integer.parseInt(this.MarginTop);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rst;
    }

    public void setMarginTop(String marginTop) {
        MarginTop = marginTop;
    }

    public String getAndroidImageMarginTop() {
        return AndroidImageMarginTop;
    }

    public void setAndroidImageMarginTop(String androidImageMarginTop) {
        AndroidImageMarginTop = androidImageMarginTop;
    }

    public String getAndroidImageMarginRight() {
        return AndroidImageMarginRight;
    }

    public void setAndroidImageMarginRight(String androidImageMarginRight) {
        AndroidImageMarginRight = androidImageMarginRight;
    }

    public String getAndroidImageMarginBottom() {
        return AndroidImageMarginBottom;
    }

    public void setAndroidImageMarginBottom(String androidImageMarginBottom) {
        AndroidImageMarginBottom = androidImageMarginBottom;
    }

    public String getAndroidImageMarginLeft() {
        return AndroidImageMarginLeft;
    }

    public void setAndroidImageMarginLeft(String androidImageMarginLeft) {
        AndroidImageMarginLeft = androidImageMarginLeft;
    }

    /**
     * Integer.valueOf throws on null or bad text, so those give 0 and are logged through DebugLog.
     * The top, right and bottom image margins below follow the same rule.
     */
    public int getImageLeftMargin() {
        int margin = 0;
        try {
            margin = Integer.valueOf(this.getAndroidImageMarginLeft());
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return margin;
    }

    public int getImageTopMargin() {
        int margin = 0;
        try {
            margin = Integer.valueOf(this.getAndroidImageMarginTop());
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return margin;
    }

    public int getImageRightMargin() {
        int margin = 0;
        try {
            margin = Integer.valueOf(this.getAndroidImageMarginRight());
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return margin;
    }

    public int getImageBottomMargin() {
        int margin = 0;
        try {
            margin = Integer.valueOf(this.getAndroidImageMarginBottom());
        } catch (Exception e) {
            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return margin;
    }

    /**
     * Only Type is printed, which AdDataItem.toString embeds.
     */
    @Override
    public String toString() {
        return "AdChannel{" +
                "Type='" + Type + '\'' +
                '}';
    }
}
