/*
 * Wraps a response holding a list of favorited malls with paging information. getExtra reduces the
 * mall-specific extra to a plain BaseExtra copy, while getFavoriteMallExtra exposes the stored
 * object.
 */
package com.seldalor.userinfo.collection.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.FavoriteMallExtra;

import java.util.ArrayList;
import java.util.List;

public class FavoriteMallEntity extends BaseHaitaoEntity {
    private List<FavoriteMallData> data = new ArrayList<>();
    private FavoriteMallExtra extra;

    public List<FavoriteMallData> getData() {
        return this.data;
    }

    /**
     * Builds a fresh BaseExtra on each call with page, total and page size copied over. Changing
     * it leaves the stored extra untouched, and extra must be non-null or this throws.
     */
    public BaseExtra getExtra() {
        BaseExtra temp = new BaseExtra();
        temp.setPage(this.extra.getPage());
        temp.setTotal(this.extra.getTotal());
        temp.setPageSize(this.extra.getPageSize());
        return temp;
    }

    /**
     * Returns the stored extra itself, keeping any fields beyond the three copied by getExtra.
     */
    public FavoriteMallExtra getFavoriteMallExtra() {
        return this.extra;
    }
}
