/*
 * AbsBusiness subclass whose view, model and stub setup hooks all do nothing.
 */
package com.seldalor.sellerhome.business;

import com.seldalor.mvb.business.AbsBusiness;

public class SellerHomeBusiness extends AbsBusiness {
    protected SellerHomeBusiness() {
        super(null);
    }

    @Override
    public void initMvbViewAndModel() {
    }

    @Override
    public void initStub() {
    }
}
