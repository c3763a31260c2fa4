/*
 * Lists the user's delivery addresses and lets the user either pick one to return to the caller or
 * manage them (create, edit, delete, set default). The screen has two modes. pageLevel is 1 in the
 * starting mode and 2 after switching from choose mode into manager mode, and the back key or left
 * icon returns from 2 to 1 before it closes the screen. loadAddresses() fetches the list;
 * onAddressLoaded() stores it in addressItems, which the inner adapter reads directly. Every
 * change made through the context menu, and every return from the edit screen, triggers
 * loadAddresses() again so the list reflects the server.
 */
package com.seldalor.order.address;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.JsonRequestCallback;
import com.seldalor.activity.AddressService;
import com.seldalor.activity.TimeUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.UpdateAddressActivity;

import java.util.ArrayList;

/**
 * 收货地址列表
 *
 */
public class AddressListActivity extends BaseActivity {
    private PullToRefreshListView listView;
    public ImageView noDataView;
    private AddressListEntity addressListEntity;
    private long lastUpdateTime;
    private boolean autoCloseOnCreate = false;
    private ArrayList<AddressListItem> addressItems = null;
    private AddressAdapter addressAdapter = null;
    private int selectedIndex = 0;
    /**
     * The selected* statics are overwritten on each pick in select mode, so they hold the most
     * recent choice for any class that reads them.
     */
    public static String selectedAddressId = "";
    public static String selectedAddress = "";
    public static String selectedName = "";
    public static String selectedPhone = "";
    private String selectType = "";
    private String chosenAddressId;
    /**
     * Set to false only when the intent extra "isManager" is "N"; it decides the title, the right
     * icon and whether the context menu is registered.
     */
    private boolean isManager = true;
    /**
     * Stays within 1..2, because it increments only when isManager is false and that switch sets
     * isManager to true.
     */
    private int pageLevel = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        autoCloseOnCreate = getIntent().getBooleanExtra("extra_auto_close_when_create_address", false);
        selectType = getIntent().getStringExtra("select");
        chosenAddressId = getIntent().getStringExtra("extra_chosen_address_id");
        if ("N".equals(getIntent().getStringExtra("isManager"))) {
            isManager = false;
        }
        // Order matters here: the title bar is set up before the list is bound, and loading starts
        // only after the listeners from initListView() are in place.
        setupTopView();
        initListView();
        loadAddresses();
    }

    private void setupTopView() {
        View view = getLayoutInflater().inflate(R.layout.activity_address_manger, null);
        topView.setVisibility(View.VISIBLE); // 显示标题栏
        // In manager mode the right icon opens the create screen; in choose mode it is an edit
        // icon that switches to manager mode.
        if (isManager) {
            topView.setTitle(this.getResources().getString(R.string.address_manager));
        } else {
            topView.setTitle(this.getResources().getString(R.string.address_choise));
        }
        topView.showLeftIcon();
        topView.showRightIcon();
        if (isManager) {
            topView.getRightImg().setImageResource(R.drawable.bt_more);
        } else {
            topView.getRightImg().setImageResource(R.drawable.bt_edit);
        }
        // 设置标题栏点击事件处理
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            public void onRightIconClick(View v) {
                if (isManager) {
                    Intent intent = new Intent(AddressListActivity.this, UpdateAddressActivity.class);
                    intent.putExtra("isNew", true);
                    // "isFirst" is true when the list is empty or has no default entry, so the
                    // create screen can treat the new address as the first one.
                    intent.putExtra("isFirst", !hasDefaultAddress());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1002);
                } else {
                    isManager = true;
                    topView.getRightImg().setImageResource(R.drawable.bt_more);
                    pageLevel++;
                    topView.setTitle(getResources().getString(R.string.address_manager));
                    registerForContextMenu(listView.getRefreshableView());
                }

            }

            public void onMessageIconClick(View v) {
            }

            public void onLeftIconClick(View v) {
                // At level 1 the screen closes; at level 2 this undoes the switch made by the
                // right icon and goes back to choose mode.
                if (pageLevel <= 1) {
                    removeContentView();
                    AddressListActivity.this.finish();
                } else {
                    pageLevel--;
                    isManager = false;
                    topView.getRightImg().setImageResource(R.drawable.bt_edit);
                    topView.setTitle(getResources().getString(R.string.address_choise));
                    unregisterForContextMenu(listView.getRefreshableView());
                }
            }
        });

        setContentViewBgColor(this.getResources().getColor(R.color.login_bg));
        // The inflated address layout replaces whatever content the base activity had shown.
        removeContentView();
        addContentView(view);
    }

    /**
     * Returns false for a null or empty list and stops at the first item marked default.
     */
    private boolean hasDefaultAddress() {
        boolean result = false;
        if (addressItems == null || addressItems.size() == 0) {
            return result;
        }
        for (AddressListItem addressListItem : addressItems) {
            if (addressListItem.isDefault()) {
                result = true;
                break;
            }
        }
        return result;
    }

    private void initListView() {
        listView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        noDataView = (ImageView) findViewById(R.id.ivNoData);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Picking only works when the caller asked with select="yes" and the screen is
                // still in its starting mode; at level 2 taps do nothing.
                if (selectType != null && selectType.equals("yes") && pageLevel == 1) {
                    // List positions are shifted by one before indexing, so tapped row 1 maps to
                    // item 0.
                    selectedIndex = position - 1;
                    addressListEntity.getData().get(selectedIndex);
                    selectedAddressId = addressListEntity.getData().get(selectedIndex).getAddressID();
                    // The full address is built by joining province, city, area and detail with no
                    // separator, the same format the adapter shows.
                    selectedAddress = addressListEntity.getData().get(selectedIndex).getProvince()
                            + addressListEntity.getData().get(selectedIndex).getCity()
                            + addressListEntity.getData().get(selectedIndex).getArea()
                            + addressListEntity.getData().get(selectedIndex).getDetail();
                    selectedName = addressListEntity.getData().get(selectedIndex).getName();
                    selectedPhone = addressListEntity.getData().get(selectedIndex).getPhone();

                    String strId = addressListEntity.getData().get(selectedIndex).getAddressID();
                    String strAddress = addressListEntity.getData().get(selectedIndex).getProvince()
                            + addressListEntity.getData().get(selectedIndex).getCity()
                            + addressListEntity.getData().get(selectedIndex).getArea()
                            + addressListEntity.getData().get(selectedIndex).getDetail();
                    String strName = addressListEntity.getData().get(selectedIndex).getName();
                    String strPhone = addressListEntity.getData().get(selectedIndex).getPhone();
                    Intent intent = new Intent();
                    intent.putExtra("extra_address_id", strId);
                    intent.putExtra("extra_address", strAddress);
                    intent.putExtra("extra_name", strName);
                    intent.putExtra("extra_phone", strPhone);
                    // The same four values go back to the caller as RESULT_OK extras, and the
                    // screen closes at once.
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

        listView.setOnPullEventListener(pullEventListener);
        listView.setOnRefreshListener(refreshListener);
        // Long-press menus exist only in manager mode; the mode switches register and unregister
        // them later.
        if (isManager) {
            registerForContextMenu(listView.getRefreshableView());
        }

    }

    private void loadAddresses() {
        // The callbacks end the pull-to-refresh animation on both success and error, so a failed
        // request does not leave the spinner running.
        JsonRequestCallback listener = new JsonRequestCallback(this, AddressListEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {

                listView.onRefreshComplete();
                onAddressLoaded(requestResult);
                return true;
            }

            @Override
            public void onError(int errorCode, String des) {

                super.onError(errorCode, des);
                listView.onRefreshComplete();
            }
        };
        AddressService.requestAddressList(this, listener);
    }

    private void onAddressLoaded(IRequestResult entity) {
        // Records the load time that the pull header later shows as "last refreshed".
        lastUpdateTime = System.currentTimeMillis();
        this.addressListEntity = (AddressListEntity) entity;
        if (addressListEntity.getData() != null && addressListEntity.getData().size() > 0) {
            addressItems = addressListEntity.getData();
            // The adapter reads addressItems directly, so after the field is reassigned a notify
            // is enough to show the new list.
            if (addressAdapter == null) {
                addressAdapter = new AddressAdapter();
                listView.setAdapter(addressAdapter);
            } else {
                addressAdapter.notifyDataSetChanged();
            }
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            addressAdapter = new AddressAdapter();
            addressAdapter.setItems(addressListEntity.getData());
            listView.setAdapter(addressAdapter);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        // The same one-row shift as taps applies. A default address gets a different menu resource
        // than the other addresses.
        if (addressListEntity.getData().get(position - 1).isDefault()) {
            getMenuInflater().inflate(R.menu.menu_second, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Converts the menu's list position to an addressItems index by removing the leading row.
        int position = info.position - 1;
        switch (item.getItemId()) {
            case R.id.select: {
                setDefaultAddress(addressItems.get(position));
                return true;
            }
            case R.id.update: {
                editAddress(addressItems.get(position));
                return true;
            }

            case R.id.delete: {
                confirmDelete(addressItems.get(position));
                return true;
            }
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * After the server accepts the new default, the whole list is reloaded so that the highlight
     * moves to the new default.
     */
    private void setDefaultAddress(AddressListItem item) {
        JsonRequestCallback listener = new JsonRequestCallback(this, BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                loadAddresses();
                return true;
            }

        };
        AddressService.setDefaultAddress(this, item.getAddressID(), listener);
    }

    private void editAddress(AddressListItem item) {
        Intent intent = new Intent(this, UpdateAddressActivity.class);
        intent.putExtra("extra_address_id", item.getAddressID());
        intent.putExtra("AddressInfo", item);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 1003 falls into the generic branch of onActivityResult, so returning from
        // edit always reloads.
        startActivityForResult(intent, 1003);
    }

    private String pendingDeleteId;

    /**
     * Deletion needs a confirmation dialog; the negative button only dismisses it.
     */
    private void confirmDelete(final AddressListItem item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.delete_tishi));
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        pendingDeleteId = item.getAddressID();
                        deleteAddress(pendingDeleteId);
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    }
                });

        builder.create().show();
    }

    private void deleteAddress(final String addressId) {
        JsonRequestCallback listener = new JsonRequestCallback(this,
                BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // If the deleted address is the one the caller passed in as chosen, a
                // "clearAddress" broadcast tells listeners to drop it.
                if (addressId != null && addressId.equals(chosenAddressId)) {
                    Intent intentRefresh = new Intent("clearAddress");
                    AddressListActivity.this.sendBroadcast(intentRefresh);
                }

                loadAddresses();
                return true;
            }

        };
        AddressService.deleteAddress(this, addressId, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful create (code 1002) with result data is passed on as this screen's
        // result. With autoCloseOnCreate the screen then closes instead of reloading; every other
        // result just reloads.
        if (requestCode == 1002 && data != null && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            if (autoCloseOnCreate) {
                finish();
            } else {
                loadAddresses();
            }
        } else {
            loadAddresses();
        }
    }

    class AddressAdapter extends BaseAdapter {

        /**
         * Both the size and each row are read live from the activity's addressItems field, so the
         * adapter holds no copy of its own.
         */
        public int getCount() {
            // data may be null when the server returns no addresses
            return addressItems == null ? 0 : addressItems.size();
        }

        public Object getItem(int position) {
            return addressItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Replaces the activity's list reference, including with null, which getCount() handles.
         */
        private void setItems(ArrayList<AddressListItem> list) {
            AddressListActivity.this.addressItems = list;

        }

        /**
         * Inflates a new row for every call and fills it from addressItems[position].
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tvName, tvPhoneNumber, tvAddress;
            RelativeLayout rl_address_item;
            ImageView ivSelect;
            View view = getLayoutInflater().inflate(R.layout.item_address, null);
            rl_address_item = (RelativeLayout) view.findViewById(R.id.rl_address_item);// item背景
            tvName = (TextView) view.findViewById(R.id.tvName);// 姓名
            tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);// 电话
            tvAddress = (TextView) view.findViewById(R.id.tvAddress);// 地址
            ivSelect = (ImageView) view.findViewById(R.id.ivSelect);// 默认地址
            // Default addresses get a coloured background, white text, the check icon and a
            // bracketed label in front of the address; other rows use the plain colours and hide
            // the icon.
            if (addressItems.get(position).isDefault()) {
                rl_address_item.setBackgroundColor(0xffde3031);
                tvName.setTextColor(0xffffffff);
                tvPhoneNumber.setTextColor(0xffffffff);
                tvAddress.setTextColor(0xffffffff);
                ivSelect.setVisibility(View.VISIBLE);
                tvAddress.setText("[\u9ed8\u8ba4] " + addressItems.get(position).getProvince()
                        + addressItems.get(position).getCity() + addressItems.get(position).getArea()
                        + addressItems.get(position).getDetail());// 地址
            } else {
                rl_address_item.setBackgroundColor(0xffffffff);
                tvName.setTextColor(0xff60646f);
                tvPhoneNumber.setTextColor(0xff60646f);
                tvAddress.setTextColor(0xffa7a7a7);
                ivSelect.setVisibility(View.GONE);
                tvAddress.setText(addressItems.get(position).getProvince() + addressItems.get(position).getCity()
                        + addressItems.get(position).getArea() + addressItems.get(position).getDetail());// 地址
            }
            tvName.setText(addressItems.get(position).getName());
            tvPhoneNumber.setText(addressItems.get(position).getPhone());
            return view;
        }
    }

    @Override
    public void initTopView() {

    }

    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                      PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // Only the pull-to-refresh state updates the header label, which shows the time of the
            // last successful load.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastUpdateTime != -1) {
                    refreshView
                            .getLoadingLayoutProxy()
                            .setLastUpdatedLabel(
                                    getString(R.string.last_refresh_time)
                                            + TimeUtils
                                            .formatTime(lastUpdateTime,
                                                    AddressListActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy()
                            .setLastUpdatedLabel("");
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down repeats the full load; pull-up does nothing because the list is not paged.
            loadAddresses();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;

        // Only the first key-down of a back press is handled, so holding the key does not step
        // back twice. It mirrors the left icon: go back from manager mode to choose mode at level
        // 2, and close at level 1.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pageLevel <= 1) {
                removeContentView();
                finish();
            } else {
                pageLevel--;
                isManager = false;
                topView.getRightImg().setImageResource(R.drawable.bt_edit);
                topView.setTitle(getResources().getString(R.string.address_choise));
                unregisterForContextMenu(listView.getRefreshableView());
            }
        } else {
            // Other keys keep the default handling, and the back key always reports as consumed.
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public String getPageName() {
        return "my_address";
    }
}
