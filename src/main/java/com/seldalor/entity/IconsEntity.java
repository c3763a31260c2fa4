/*
 * Icon list response holding IconsData rows and a BaseExtra from the base package.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class IconsEntity extends BaseHaitaoEntity {
    /**
     * IconsData resolves to this package because it is not imported; the list is shared by
     * reference with callers of getData.
     */
    private ArrayList<IconsData> data;

    private BaseExtra extra;

    public ArrayList<IconsData> getData() {
        return data;
    }

    public void setData(ArrayList<IconsData> data) {
        this.data = data;
    }

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

}
