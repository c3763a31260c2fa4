/*
 * A response entity that carries its TakeOverData payload in data.
 */
package com.seldalor.order;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class TakeOverEntity extends BaseHaitaoEntity {
    public TakeOverData data;

}
