/*
 * One product team with its products, title and "more" settings, where flags arrive as strings.
 */
package com.seldalor.strictselect.list.model;

import java.io.Serializable;
import java.util.ArrayList;

public class StrickSelectProductTeamItem implements Serializable {
    public String AdvertTeamID;
    public String Count;
    public String MoreLink;
    public String MorePicture;
    public ArrayList<StrickSelectProductItem> Products;
    public String ShowMore;
    public String Title;
    public String TitleLink;
    public String TitlePicture;
    public String TitlePictureRatioHeight;
    public String TitlePictureRatioWidth;
    public String Utm_Source;

    public String hasMoreProductThisTeam;

    /**
     * Case-sensitive: only "Y" shows the more tile; "y" or null gives false.
     */
    public boolean isShowMore() {
        return "Y".equals(ShowMore);
    }

    /**
     * Case-insensitive, unlike isShowMore, so "y" also counts; null gives false.
     */
    public boolean isHasMoreData() {
        return "Y".equalsIgnoreCase(hasMoreProductThisTeam);
    }
}
