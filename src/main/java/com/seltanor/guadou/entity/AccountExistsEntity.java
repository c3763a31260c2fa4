/*
 * Wraps payload d, whose one boolean field, exists, holds a yes-or-no result.
 */
package com.seltanor.guadou.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AccountExistsEntity extends BaseHaitaoEntity {
    public ExistsData d;

    public class ExistsData {
        public boolean exists;
    }
}
