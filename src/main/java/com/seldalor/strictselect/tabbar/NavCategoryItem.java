/*
 * Serializable navigation category entry holding a link, id and title; equality and hashing both
 * depend on NavID alone.
 */
package com.seldalor.strictselect.tabbar;

import com.seldalor.activity.CommonUtil;

import java.io.Serializable;

public class NavCategoryItem implements Serializable {
    public String Link;
    public String NavID;
    public String Title;

    public boolean isFirst=false;

    @Override
    public boolean equals(Object o) {
        if (null==o) {
            return false;
        }
        if (!(o instanceof NavCategoryItem)) {
            return false;
        }
        // An item with no NavID equals nothing, itself included.
        if (NavID==null)
            return false;
        return NavID.equals(((NavCategoryItem) o).NavID);
    }

    @Override
    public int hashCode() {
        if (NavID!=null) {
            // Equal NavID strings always yield equal hashes, since both pass through the same
            // parse.
            return CommonUtil.parseIntOrZero(NavID);
        }
        return super.hashCode();
    }
}
