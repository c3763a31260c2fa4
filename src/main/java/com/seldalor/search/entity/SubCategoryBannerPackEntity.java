/*
 * Serializable holder that pairs a banner BinnerEntity with a SearchTagEntity through plain
 * m-prefixed accessors.
 */
package com.seldalor.search.entity;

import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.SearchTagEntity;

import java.io.Serializable;

/**
 * 二级分类包含的banner和FilterItems。
 */
public class SubCategoryBannerPackEntity implements Serializable {

    /**
     * Fixed at 1, so edits to the fields stay compatible with earlier serialized data only while
     * this value is unchanged.
     */
    private static final long serialVersionUID = 1L;
    private BinnerEntity mBannerentity;
    private SearchTagEntity mSearchTagEntity;

    public BinnerEntity getmBannerentity() {
        return mBannerentity;
    }

    public void setmBannerentity(BinnerEntity mBannerentity) {
        this.mBannerentity = mBannerentity;
    }

    public SearchTagEntity getmSearchTagEntity() {
        return mSearchTagEntity;
    }

    public void setmSearchTagEntity(SearchTagEntity mSearchTagEntity) {
        this.mSearchTagEntity = mSearchTagEntity;
    }

    /**
     * Prints only the banner entity and leaves out mSearchTagEntity.
     */
    @Override
    public String toString() {
        return "SubCategoryBannerPackEntity [mBannerentity=" + mBannerentity + "]";
    }
}
