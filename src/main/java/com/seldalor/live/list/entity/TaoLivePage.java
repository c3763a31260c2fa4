/*
 * Defines the country tabs of the live list. Each tab pairs a label from TaoLiveCountryType with a
 * server tag id and a BasePageInfo slot. Enum constants are single shared instances, so the
 * setters and clearPageInfo change state that every user of a constant sees. The static lookups
 * walk values() in declaration order, and a tab's position doubles as its ordinal index.
 */
package com.seldalor.live.list.entity;

import com.seldalor.base.entity.BasePageInfo;

/**
 * [淘直播国家分类页]<br/>
 * 
 */
public enum TaoLivePage
{
    // 全部
    ALL(TaoLiveCountryType.ALL, null,"1"),
    // 美国
    AMERICA(TaoLiveCountryType.AMERICA, null,"2"),
    // 欧洲
    EUROPE(TaoLiveCountryType.EUROPE, null,"3"),
    // 日韩
    JAPAN_SOUTHKOREA(TaoLiveCountryType.JAPAN_SOUTHKOREA, null,"4"),
    // 澳新
    AUSTRALIAN_NewZealand(TaoLiveCountryType.AUSTRALIAN_NewZealand,null,"5"),

    /**
     * Has an empty name and a null tag id, so getCountryTagId returns null for it unless a setter
     * fills it in.
     */
    VARIABLE_OPTION("", null,null);

    /** 页面名称 */
    private String mPageName = "";
    /**
     * Holds "1" to "5" for the five country tabs, set through the constructor; the "" initializer
     * is overwritten when each constant is built.
     */
    private String mCountryTagId = "";

    private TaoLivePage(String pageName, BasePageInfo pageInfo,String countryTagId)
    {
        mPageName = pageName;
        // mPageInfo is declared further down, but its null initializer runs before this
        // constructor body, so the value set here is the one that stays.
        mPageInfo = pageInfo;
        mCountryTagId = countryTagId;
    }

    public String getCountryTagId() {
        return mCountryTagId;
    }

    public void setCountryTagId(String countryTagId) {
        this.mCountryTagId = countryTagId;
    }

    /**
     * Returns the constant whose ordinal equals index, or null when none does; it gives the same
     * result as valueOf(int).
     */
    public static TaoLivePage getPage(int index)
    {
        TaoLivePage cPage = null;
        for (TaoLivePage orderPage : TaoLivePage.values())
        {
            if (orderPage.ordinal() == index)
            {
                cPage = orderPage;
                break;
            }
        }

        return cPage;
    }

    /**
     * Matches by label, so "美国" gives 1. A name that matches no tab gives 0, which is the same as
     * a match on ALL. VARIABLE_OPTION's label is "", so an empty name gives 5.
     */
    public static int getIndexByName(String name)
    {
        int index = 0;
        for (TaoLivePage orderPage : TaoLivePage.values())
        {
            if (orderPage.getName().equals(name))
            {
                index = orderPage.ordinal();
                break;
            }
        }
        return index;
    }

    /**
     * Returns the first page info whose tab label equals name, or null when no label matches or
     * the matching tab has none stored.
     */
    public static BasePageInfo getPageInfoByName(String name)
    {
        BasePageInfo temp = null;
        for (TaoLivePage orderPage : TaoLivePage.values())
        {
            if (orderPage != null && orderPage.getName() != null && orderPage.getName().equals(name))
            {
                temp = orderPage.getPageInfo();
                break;
            }
        }
        return temp;
    }

    public String getName()
    {
        return mPageName;
    }

    public void setName(String name)
    {
        mPageName = name;
    }

    private BasePageInfo mPageInfo = null;
    public BasePageInfo getPageInfo()
    {
        return mPageInfo;
    }

    public void setPageInfo(BasePageInfo mPageInfo)
    {
        this.mPageInfo = mPageInfo;
    }

    /**
     * Clears the stored page info on every constant at once, including VARIABLE_OPTION.
     */
    public static void clearPageInfo()
    {
        for (TaoLivePage orderPage : TaoLivePage.values())
        {
            orderPage.mPageInfo = null;
        }
    }

    /**
     * Maps an ordinal from 0 to 5 to its tab and returns null for anything else.
     */
    public static TaoLivePage valueOf(int value) {
        if (value == ALL.ordinal())
            return ALL;
        else if (value == AMERICA.ordinal())
            return AMERICA;
        else if (value == EUROPE.ordinal())
            return EUROPE;
        else if (value == JAPAN_SOUTHKOREA.ordinal())
            return JAPAN_SOUTHKOREA;
        else if (value == AUSTRALIAN_NewZealand.ordinal())
            return AUSTRALIAN_NewZealand;
        else if (value == VARIABLE_OPTION.ordinal())
            return VARIABLE_OPTION;
        else
            return null;
    }
}
