/*
 * Lets a holder of SellerInfo expose it, replace it, and register a change listener.
 */
package com.seldalor.activity;

import com.seldalor.entity.SellerInfo;

public interface SellerInfoProvider {
    interface OnSellerInfoChangeListener {
        public void onSellerInfoChanged(SellerInfo sellerInfo);
    }

    void setOnSellerInfoChangeListener(OnSellerInfoChangeListener listener);

    SellerInfo getSellerInfo();

    void setSellerInfo(SellerInfo sellerInfo);
}
