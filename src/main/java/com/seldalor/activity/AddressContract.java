/*
 * Pairs a startable presenter with a view that shows address lists or an editor, returns a chosen
 * address, reports default status, closes itself and sends broadcasts.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seldalor.entity.AddressListItem;

import java.util.List;

public interface AddressContract {
    interface Presenter extends Startable {
    }

    interface View2 extends ValueView {

        void showEditAddress(AddressListItem address);

        void showAddressList(List<AddressListItem> address);

        void returnSelectedAddress(AddressListItem address);

        void notifyHasDefault(boolean hasDefault);

        void finish();

        void sendBroadcast(Intent intentRefresh);
    }
}
