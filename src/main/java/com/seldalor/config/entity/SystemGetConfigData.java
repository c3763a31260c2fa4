/*
 * Holds the system configuration block: bottom-bar icons, payment methods, search placeholders,
 * feature flags and string settings. Flags stay as strings and are read through helpers: a
 * case-insensitive "Y" check, a minute-to-millisecond conversion and the icon time-window check.
 * Search placeholders are filtered down to valid items when set, and getRandomPlaceHolder picks
 * one at random.
 */
package com.seldalor.config.entity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.lanvarex.entity.BaseEntity;
import com.seldalor.pay.PayMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 配置信息
 */
public class SystemGetConfigData extends BaseEntity implements Serializable {

    private BottomBarIconsData bottomBarIcons;
    private String BuyInEnded;
    private String GetFeedInterval;
    private String WebP;
    private List<PayMethodData> PayMethods;
    private List<SearchPlaceholderItem> SearchPlaceholder;
    private String NoAnswerChatDelay;
    private String DefaultIndex = "";
    private String NewcomerUrl;
    private String TaxProtectedPayment;
    private String HttpsSettingForcible;
    private String HttpsIsOpened;
    /**
     * These Y/N flags default to "N"; isExpandPayments treats only "Y", in any case, as on.
     */
    private String ShowSKUPrice = "N";
    private String ExpandPayments = "N";
    private boolean isValidated = false;

    public String getShowSKUPrice() {
        return ShowSKUPrice;
    }

    public void setShowSKUPrice(String showSKUPrice) {
        ShowSKUPrice = showSKUPrice;
    }

    /**
     * True only when icons are present, all four of their fields are non-empty and the current
     * time lies inside their window. Both checks run whenever icons exist.
     */
    public boolean validateBottomBarIcons() {
        return this.bottomBarIcons != null && this.bottomBarIcons.validate() & this.bottomBarIcons.validateTime();
    }

    public boolean isExpandPayments() {
        return "Y".equalsIgnoreCase(ExpandPayments);
    }

    /**
     * Uses the same name mapping as PayMethodData.getPayMode, except that "cmbpay" and any other
     * string give PayMode.None.
     */
    public static PayMode getPayModeByPayModeString(String payModeString) {
        return PayMethodData.TYPE_ALI.equals(payModeString) ? PayMode.AliPay : PayMethodData.TYPE_WX.equals(payModeString) ? PayMode.WechatPay :
                PayMethodData.TYPE_UNION.equals(payModeString) ? PayMode.UniionPay :
                        PayMode.None;
    }

    /**
     * Returns a fresh empty BottomBarIconsData instead of null; that instance fails validate, and
     * changes to it are not kept.
     */
    public BottomBarIconsData getBottomBarIcons() {
        return this.bottomBarIcons == null ? new BottomBarIconsData() : bottomBarIcons;
    }

    public String getTaxProtectedPayment() {
        return TaxProtectedPayment;
    }

    public List<PayMethodData> getPayMethods() {
        return PayMethods;
    }

    public void setBottomBarIcons(BottomBarIconsData icons) {
        this.bottomBarIcons = icons;
    }

    public String getBuyInEnded() {
        return BuyInEnded;
    }

    public void setBuyInEnded(String buyInEnded) {
        BuyInEnded = buyInEnded;
    }

    public String getGetFeedInterval() {
        return GetFeedInterval;
    }

    public void setGetFeedInterval(String getFeedInterval) {
        GetFeedInterval = getFeedInterval;
    }

    public String getWebP() {
        return WebP;
    }

    public void setWebP(String webP) {
        WebP = webP;
    }

    /**
     * Null becomes "", so callers can compare the result without a null check.
     */
    public String getDefaultIndex() {
        return DefaultIndex == null ? "" : DefaultIndex;
    }

    public void setDefaultIndex(String defaultIndex) {
        DefaultIndex = defaultIndex;
    }

    public String getNewcomerUrl() {
        return NewcomerUrl;
    }

    public List<SearchPlaceholderItem> getSearchPlaceholder() {
        return SearchPlaceholder;
    }

    public String getNoAnswerChatDelay() {
        return NoAnswerChatDelay;
    }

    public void setNoAnswerChatDelay(String noAnswerChatDelay) {
        NoAnswerChatDelay = noAnswerChatDelay;
    }

    /**
     * Converts minutes to milliseconds: "2" gives 2 * 60 * 1000 = 120000. Empty, null or
     * non-numeric input gives 0, and a parse error is logged.
     */
    public long getNoAnswerChatDelayTime() {
        long rst = 0;
        if (!TextUtils.isEmpty(NoAnswerChatDelay)) {
            try {
                rst = Integer.valueOf(NoAnswerChatDelay) * 60 * 1000;
            } catch (Exception e) {
                DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
            }
        }
        return rst;
    }

    /**
     * Stores a new list holding only the items that pass validate, so a null or empty input leaves
     * an empty list rather than null.
     */
    public void setSearchPlaceholder(List<SearchPlaceholderItem> searchPlaceholder) {
        List<SearchPlaceholderItem> temp = new ArrayList<SearchPlaceholderItem>();
        if (searchPlaceholder != null && !searchPlaceholder.isEmpty()) {
            for (SearchPlaceholderItem item : searchPlaceholder) {
                if (item.validate())
                    temp.add(item);
            }
        }
        SearchPlaceholder = temp;
    }

    /**
     * Picks uniformly among the stored items, using a new Random on each call; returns null when
     * the list is null or empty.
     */
    public SearchPlaceholderItem getRandomPlaceHolder() {
        return SearchPlaceholder != null && !SearchPlaceholder.isEmpty() ? SearchPlaceholder.get(new Random().nextInt(SearchPlaceholder.size())) : null;
    }

    public String getHttpsSettingForcible() {
        return HttpsSettingForcible;
    }

    public void setHttpsSettingForcible(String httpsSettingForcible) {
        HttpsSettingForcible = httpsSettingForcible;
    }

    public String getHttpsIsOpened() {
        return HttpsIsOpened;
    }

    public void setHttpsIsOpened(String httpsIsOpened) {
        HttpsIsOpened = httpsIsOpened;
    }
}
