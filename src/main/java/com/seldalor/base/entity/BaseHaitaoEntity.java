package com.seldalor.base.entity;

import com.seltanor.common.http.request.IRequestResult;

/**
 * 类功能描述: 海淘网用户返回实体通用基类
 */
public class BaseHaitaoEntity implements IRequestResult {
    /**
     * flag and msg are the common status fields that every response entity inherits.
     */
    public int flag;
    public String msg;

    public BaseHaitaoEntity() {
        super();
    }

    /**
     * Whether the response carries a detail section; entities that have one say so.
     */
    public boolean hasDetail() {
        return false;
    }

    @Override
    public String toString() {
        return "BaseHaitaoEntity [flag=" + flag + ", msg=" + msg + "]";
    }
}
