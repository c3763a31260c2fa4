/*
 * Extends BaseHaitaoEntity with a CrashData payload kept in the data field and reached through
 * getCrashData and setCrashData.
 */
package com.seldalor.crash;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class CrashEntity extends BaseHaitaoEntity {

    private CrashData data;

    public CrashData getCrashData() {
        return this.data;
    }

    public void setCrashData(CrashData _data) {
        data = _data;
    }

    @Override
    public String toString() {
        return "CrashEntity{" +
                "data=" + data +
                '}';
    }
}
