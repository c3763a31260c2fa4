/*
 * Lists the country-tab labels shown as the live list's filter names.
 */
package com.seldalor.live.list.entity;

public class TaoLiveCountryType {
    public static final String ALL = "全部";
    public static final String AMERICA = "美国";
    public static final String EUROPE = "欧洲";
    public static final String JAPAN_SOUTHKOREA = "日韩";
    public static final String AUSTRALIAN_NewZealand = "澳新";
    /**
     * Builds a new array on each call, so a caller may change its copy freely; the order 0 to 4
     * matches TaoLivePage's ordinals.
     */
    public static String[] getTaoLiveCountryType(){
        String[] mCountryTagType = new String[5];
        mCountryTagType[0] = ALL;
        mCountryTagType[1] = AMERICA;
        mCountryTagType[2] = EUROPE;
        mCountryTagType[3] = JAPAN_SOUTHKOREA;
        mCountryTagType[4] = AUSTRALIAN_NewZealand;
        return mCountryTagType;
    }
}
