/*
 * Wraps a user search response: the base entity fields, plus the list of matching users in data
 * and an extra block of type BaseExtra.
 */
package com.seldalor.search.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class UsersResultList extends BaseHaitaoEntity {
    /**
     * Null until setData is called; no empty list is created by default.
     */
    private ArrayList<UserListItem> data;
    private BaseExtra extra;

    public ArrayList<UserListItem> getData() {
        return data;
    }

    public void setData(ArrayList<UserListItem> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
