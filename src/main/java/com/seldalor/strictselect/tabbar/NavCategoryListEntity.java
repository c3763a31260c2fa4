/*
 * Response entity extending BaseHaitaoEntity that carries a list of NavCategoryItem entries in
 * data plus a BaseExtra. Both are exposed through plain getters and setters that hand over the
 * stored references without copying.
 */
package com.seldalor.strictselect.tabbar;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class NavCategoryListEntity extends BaseHaitaoEntity {

    public BaseExtra extra;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public ArrayList<NavCategoryItem> data;

    public ArrayList<NavCategoryItem> getData() {
        return data;
    }

    public void setData(ArrayList<NavCategoryItem> data) {
        this.data = data;
    }
}
