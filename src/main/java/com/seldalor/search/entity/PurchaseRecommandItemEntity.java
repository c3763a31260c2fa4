/*
 * Pairs a left and a right SearchListItem, plus a separate compound-word string reached through
 * left-named accessors.
 */
package com.seldalor.search.entity;

/**
 * 买遍天下推荐商品条目
 *
 */
public class PurchaseRecommandItemEntity {
    private SearchListItem mLeftData;
    private SearchListItem mRightData;
    private String mCompoundWord;

    public PurchaseRecommandItemEntity() {
    }

    public PurchaseRecommandItemEntity(SearchListItem leftData, SearchListItem rightData) {
        mLeftData = leftData;
        mRightData = rightData;
    }

    public SearchListItem getLeftData() {
        return mLeftData;
    }

    /**
     * Returns the compound word stored by setLeftData(String). It is independent of mLeftData.
     */
    public String getLeftCompoundWord() {
        return mCompoundWord;
    }

    public void setLeftData(SearchListItem data) {
        mLeftData = data;
    }

    /**
     * An overload chosen by argument type: a String stores the compound word and leaves mLeftData
     * unchanged.
     */
    public void setLeftData(String compoundWord) {
        mCompoundWord = compoundWord;
    }

    public SearchListItem getRightData() {
        return mRightData;
    }

    public void setRightData(SearchListItem data) {
        mRightData = data;
    }
}
