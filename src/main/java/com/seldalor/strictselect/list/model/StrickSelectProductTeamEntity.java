/*
 * Response body holding an extra block and the list of product teams; extra is public and is also
 * reachable through the getter and setter.
 */
package com.seldalor.strictselect.list.model;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.ArrayList;

public class StrickSelectProductTeamEntity extends BaseHaitaoEntity {

    public BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(BaseExtra extra) {
        this.extra = extra;
    }

    public BaseExtra extra;

    public ArrayList<StrickSelectProductTeamItem> data;
}
