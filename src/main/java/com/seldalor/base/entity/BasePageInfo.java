/*
 * Holds paging state for a list request: the total record count and the page size give the page
 * count, and a 1-based current page moves toward it. Setting either the total or the page size
 * recomputes the page count, while setTotalPages overrides it directly.
 */
package com.seldalor.base.entity;

/**
 * 类功能描述: 分页信息对象
 */
public class BasePageInfo {
    /**
     * 每页条数
     */
    private int mSizePerPage;

    /**
     * 总条数
     */
    private int mTotalRecord;

    /**
     * 当前页
     */
    private int mCurrentPage = 1;

    /**
     * 总页数
     */
    private int mTotalPages;

    public BasePageInfo() {
        super();
    }

    public BasePageInfo(int totalRecord, int sizePerPage) {
        mTotalRecord = totalRecord;
        mSizePerPage = sizePerPage;
        calculatePages();
    }

    public int getTotalRecord() {
        return mTotalRecord;
    }

    public void setTotalRecord(int totalRecord) {
        this.mTotalRecord = totalRecord;
        calculatePages();
    }

    public int getSizePerPage() {
        return mSizePerPage;
    }

    public void setSizePerPage(int sizePerPage) {
        this.mSizePerPage = sizePerPage;
        calculatePages();
    }

    public int getTotalPages() {
        return mTotalPages;
    }

    public void setTotalPages(int totalPages) {
        this.mTotalPages = totalPages;
    }

    public int getCurrentPage() {
        return mCurrentPage;
    }

    /**
     * Returns -1 once the current page has reached the total, for example on page 3 of 3.
     */
    public int nextPage() {
        return mCurrentPage >= mTotalPages ? -1 : mCurrentPage + 1;
    }

    public void addPageNum() {
        if (mCurrentPage < mTotalPages) {
            mCurrentPage++;
        }
    }

    public void setCurrentPage(int currentPage) {
        this.mCurrentPage = currentPage;
    }

    /**
     * Rounds up: 25 records at 10 per page gives 25 / 10 + 1 = 3 pages, and 30 records gives
     * exactly 3. If either input is zero or negative, the previous page count is kept.
     */
    private void calculatePages() {
        if (mTotalRecord > 0 && mSizePerPage > 0) {
            if (mTotalRecord % mSizePerPage != 0) {
                mTotalPages = mTotalRecord / mSizePerPage + 1;
            } else {
                mTotalPages = mTotalRecord / mSizePerPage;
            }
        }
    }

    /**
     * Until a page count has been computed the total is 0, so page 1 already counts as the last
     * page.
     */
    public boolean isLastPage() {
        return mCurrentPage >= mTotalPages;
    }
}
