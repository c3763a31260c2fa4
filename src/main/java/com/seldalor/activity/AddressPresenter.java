/*
 * Drives the address screen. It reads launch options from an Intent, loads the list from
 * AddressDataSource into addresses, and applies select, set-default, edit and delete actions to
 * that cached list before pushing it back to the view. Loading and most handleResult paths refetch
 * the whole list, while default changes and deletes edit the cached list in place after the data
 * source reports back. The list must be loaded before any position-based method runs, since each
 * one indexes into addresses.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Intent;

import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.address.datasource.AddressDataSource;

import java.util.List;

public class AddressPresenter implements AddressContract.Presenter {

    private AddressContract.View2 view;
    private List<AddressListItem> addresses;
    private AddressDataSource dataSource;
    /**
     * ID read from the launch Intent. It marks which loaded address starts selected, and deleting
     * that address triggers a clear broadcast.
     */
    private String chosenAddressId;

    private boolean onlyManagerMode = false;
    private boolean autoCloseOnCreate = false;

    public AddressPresenter(AddressContract.View2 view) {
        this.view = view;
        dataSource = new AddressDataSource();
    }

    @Override
    public void start() {
        loadAddresses();
    }

    public void parseIntent(Intent i) {
        chosenAddressId = i.getStringExtra("extra_chosen_address_id");
        onlyManagerMode = i.getBooleanExtra("extra_is_only_manager_mode", false);
        autoCloseOnCreate = i.getBooleanExtra("extra_auto_close_when_create_address", false);
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request code 1002 that carries data can add an address
        // directly. Any other result, including a cancel, just reloads the list.
        if (requestCode == 1002
                && resultCode == Activity.RESULT_OK && data != null) {
            // In auto-close mode the returned address is marked selected after the cached list's
            // selections are cleared, and the screen finishes at once without a reload.
            if (autoCloseOnCreate) {
                AddressListItem address = (AddressListItem) data
                        .getSerializableExtra("extra_address");
                address.setSelected(true);
                AddressListItem.Op.clearAllSelect(addresses);
                addresses.add(address);
                view.finish();
            } else {
                loadAddresses();
            }
        } else {
            loadAddresses();
        }
    }

    public void loadAddresses() {
        view.setLoading(true);
        fetchAddressList();
    }


    public void fetchAddressList() {
        dataSource.loadAddressList(3, new AddressDataSource.AddressListCallback() {
            @Override
            public void onAddressListLoaded(AddressListEntity data) {
                addresses = data.getData();
                // Selection is reapplied from chosenAddressId on every load, so a refetch keeps
                // the caller's choice marked.
                AddressListItem.Op.setSelect(addresses, chosenAddressId);
                view.setLoading(false);
                view.showAddressList(data.getData());
            }
        });
    }

    public void selectAddress(final int pos) {
        AddressListItem.Op.clearAllSelect(addresses);
        addresses.get(pos).setSelected(true);
        view.finish();
    }

    public void confirmSelection() {
        if (canSelect()) {
            view.returnSelectedAddress(AddressListItem.Op.getSelectAddress(addresses));
        }
    }

    public void setDefaultAddress(final int pos) {
        // Tapping an address that is already default makes no network call and just redraws the
        // list.
        if ("Y".equals(addresses.get(pos).getIsDefault())) {
            view.showAddressList(addresses);
        } else {
            view.setLoading(true);
            dataSource.setDefaultAddress(addresses.get(pos).getAddressID(), new LoadingCallback() {
                @Override
                public void onShow() {
                    view.setLoading(false);
                    // Clears the default flag across the cached list before marking this entry
                    // with Y, then redraws.
                    AddressListItem.Op.setAllNotDefault(addresses);
                    addresses.get(pos).setIsDefault("Y");
                    view.showAddressList(addresses);
                }

                @Override
                public void onHide() {
                    view.setLoading(false);
                }
            });
        }
    }

    public void editAddress(int pos) {
        view.showEditAddress(addresses.get(pos));
    }

    public void deleteAddress(final int pos) {
        dataSource.deleteAddress(addresses.get(pos).getAddressID(), new LoadingCallback() {
            @Override
            public void onShow() {
                if (addresses.get(pos).getAddressID().equals(chosenAddressId)) {
                    Intent intentRefresh = new Intent("clearAddress");
                    view.sendBroadcast(intentRefresh);
                }
                addresses.remove(pos);
                view.showAddressList(addresses);
            }

            @Override
            public void onHide() {

            }
        });
    }

    public void checkDefaultAddress() {
        view.notifyHasDefault(AddressListItem.Op.hasDefault(addresses));
    }

    private boolean canSelect() {
        // Selection is returned to the caller only when the screen was not opened in manager-only
        // mode.
        return !onlyManagerMode;
    }
}
