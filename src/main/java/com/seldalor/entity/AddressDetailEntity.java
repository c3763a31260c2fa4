package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

public class AddressDetailEntity extends BaseHaitaoEntity {

    private com.seldalor.entity.AddressListItem data;
    /**
     * This is the BaseExtra from this package, a separate type from
     * com.seldalor.base.entity.BaseExtra used by BuyerEntity.
     */
    private com.seldalor.entity.BaseExtra extra;

    public com.seldalor.entity.AddressListItem getData() {
        return data;
    }

    public void setData(com.seldalor.entity.AddressListItem data) {
        this.data = data;
    }

    public com.seldalor.entity.BaseExtra getExtra() {
        return extra;
    }

    public void setExtra(com.seldalor.entity.BaseExtra extra) {
        this.extra = extra;
    }


}
