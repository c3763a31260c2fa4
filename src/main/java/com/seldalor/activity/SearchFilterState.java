/*
 * Holds one snapshot of search filter settings. These are the promotion, deposit and
 * credit-deduction flags, the sort order, the price bounds kept as strings, and the chosen
 * logistics, source and category items. Values are set only through the constructor, and the lists
 * are stored by reference.
 */
package com.seldalor.activity;

import com.seldalor.search.filterbar.GoodSortType;

import java.util.List;

public class SearchFilterState {
    private boolean isPromotion;
    private boolean isDeposited;
    private boolean isCreditDeduct;
    private GoodSortType sortType;
    private String minPrice;
    private String maxPrice;
    private List<FilterItem> logisticTypeItems;
    private List<FilterItem> sourceItems;
    private List<FilterItem> categoryItems;

    /**
     * Takes isPromotion first, then isDeposited, then isCreditDeduct; keep this order at call
     * sites.
     */
    public SearchFilterState(boolean isPromotion, boolean isDeposited, boolean isCreditDeduct, GoodSortType mSortType, String mMinPriceStr, String mMaxPriceStr, List<FilterItem> mLogisticTypeItems, List<FilterItem> mSourceItems, List<FilterItem> mCategoryItems) {
        this.isDeposited = isDeposited;
        this.isPromotion = isPromotion;
        this.isCreditDeduct = isCreditDeduct;
        this.sortType = mSortType;
        this.minPrice = mMinPriceStr;
        this.maxPrice = mMaxPriceStr;
        this.logisticTypeItems = mLogisticTypeItems;
        this.sourceItems = mSourceItems;
        this.categoryItems = mCategoryItems;
    }
}
