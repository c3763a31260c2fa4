/*
 * Live list result: a paging extra with getter and setter, and a data payload reached only as a
 * public field.
 */
package com.seldalor.sellerhome.entity;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

public class MallLiveListEntity extends BaseHaitaoEntity {
    public BaseExtra extra;
    public MallLiveListData data;

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }
}
