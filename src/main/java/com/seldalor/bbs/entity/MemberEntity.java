/*
 * Response wrapper whose only field of its own is the MemberData.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

/**
 * Answer to a follow request: the relation to the followed member afterwards.
 */
public class MemberEntity extends BaseHaitaoEntity {
    private MemberData data;

    public MemberData getData() {
        return data;
    }
}
