/*
 * Response wrapper for one page of feed posts plus a BbsBaseExtra block. getExtra adapts that
 * block to the shared BaseExtra paging type, while getBbsExtra exposes the full block with its
 * host and topic details.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class BbsListEntity extends BaseHaitaoEntity {

    private ArrayList<BbsItem> data;
    private BbsBaseExtra extra;

    public ArrayList<BbsItem> getData() {
        return this.data;
    }

    public void setData(ArrayList<BbsItem> data) {
        this.data = data;
    }

    public BbsBaseExtra getBbsExtra() {
        return extra;
    }

    public BaseExtra getExtra() {
        // Builds a new BaseExtra on every call and copies only page, pageSize and total into it;
        // returns null when no extra block is present.
        BaseExtra extra = null;
        if (this.extra != null) {
            extra = new BaseExtra();
            extra.setPage(this.extra.getPage());
            extra.setPageSize(this.extra.getPageSize());
            extra.setTotal(this.extra.getTotal());
        }
        return extra;
    }

    public void setBbsExtra(BbsBaseExtra extra) {
        this.extra = extra;
    }

    public boolean hasHost() {
        // getExtra is non-null exactly when the extra block exists, so the host lookup on the next
        // call is reached only then.
        return getExtra() != null && getBbsExtra().getHost() != null;
    }

    @Override
    public String toString() {
        return "BbsListEntity [data=" + data + ", extra=" + extra
                + "]";
    }

}
