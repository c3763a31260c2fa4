/*
 * Response wrapper whose data field holds the per-viewer details of one feed, exposed read-only.
 */
package com.seldalor.bbs.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class BbsDetailPersonalEntity extends BaseHaitaoEntity {
    BbsDetailPersonalInfo data;

    public BbsDetailPersonalInfo getData() {
        return data;
    }
}
