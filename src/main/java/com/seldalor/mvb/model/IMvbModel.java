/*
 * Contract for model objects: each receives its business object through setBusiness.
 */
package com.seldalor.mvb.model;

import com.seldalor.mvb.business.IMvbBusiness;

public interface IMvbModel {
    void setBusiness(IMvbBusiness business);
}
