/*
 * Extends BaseHaitaoEntity with only a MsgErrExtra block and declares no data field of its own;
 * extra is null until set.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class MsgErrorEntity extends BaseHaitaoEntity{
    public MsgErrExtra getExtra() {
        return extra;
    }

    public void setExtra(MsgErrExtra extra) {
        this.extra = extra;
    }

    private MsgErrExtra extra;
}
