/*
 * Shows the user's shipping addresses, fetched from the server, in a pull-to-refresh list. It runs
 * in one of two modes. In choose mode a tapped address is returned to the caller. In manage mode a
 * long press opens a context menu to set the default, edit or delete, and the title bar's right
 * icon opens the add screen. Intent extras pick the starting mode. The pageLevel counter lets the
 * user switch from choose to manage in place and then go back. Every server change and every
 * return from the add or edit screen calls requestAddressList, which reloads the data the adapter
 * reads.
 */
package com.seldalor.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.UpdateAddressActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 * 名称：AddressListActivity<br>
 * 功能：管理收货地址<br>
 */
public class AddressListActivity extends BaseContentActivity implements View.OnClickListener {

    // /用来传递页面选择的地址id
    public static String selectedAddressId = "";
    // /用来传递页面选择的地址
    public static String selectedAddress = "";
    // /用来传递页面选择的联系人姓名
    public static String selectedName = "";
    // /用来传递页面选择的联系人电话
    public static String selectedPhone = "";
    /**
     * Shown when a fetch returns no addresses and hidden when it returns at least one.
     */
    public ImageView noDataImage;

    // 用来在此页面使用的地址——id
    private String initialAddressId;
    private PullToRefreshListView pullListView;
    /**
     * The list the adapter reads directly. It stays null until a successful fetch, and getCount
     * treats null as zero rows.
     */
    private ArrayList<AddressListItem> addressItems = null;
    private AddressListAdapter adapter = null;
    /**
     * Written when a delete is confirmed and read in that request's callback to decide whether to
     * broadcast.
     */
    private String deletingAddressId;

    /**
     * Last fetched response. Item taps and the context menu index into its data, while the delete,
     * edit and set-default actions use addressItems.
     */
    private AddressListEntity addressListEntity;
    /**
     * Time of the last successful fetch in epoch milliseconds, shown in the pull label. It is 0
     * until the first fetch succeeds.
     */
    private long lastUpdateTime;

    /**
     * 从订单页面选择地址和普通的管理收货地址模式
     */
    private String selectMode = "";
    /**
     * Stays true unless the "isManager" extra is exactly "N".
     */
    private boolean manageMode = true;
    /**
     * Starts at 1. It goes to 2 when the user switches from choose to manage via the right icon,
     * so back or the left icon at level 2 returns to choose mode instead of finishing.
     */
    private int pageLevel = 1;
    // 每次点击选择一个地址选择后记录所选地址位置
    private int selectedPosition = 0;

    /**
     * The mode extras are read before initTitle and initListView because both branch on
     * manageMode. The list view must be set up before requestAddressList, since its callback
     * touches pullListView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectMode = this.getIntent().getStringExtra("select");
        initialAddressId = getIntent().getStringExtra("selectAddressId");
        // Comparing from the constant side avoids a null dereference when the extra is absent; a
        // missing extra keeps manage mode.
        if ("N".equals(this.getIntent().getStringExtra("isManager"))) {
            manageMode = false;
        }

        initTitle();
        initListView();
        requestAddressList();
    }

    /**
     * Sets the title text and right icon for the current mode and wires the icon clicks. It then
     * replaces the content area with the inflated layout, which initListView later searches with
     * findViewById, so this must run first.
     */
    private void initTitle() {
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.activity_address_manger, null);
        titleBar.setVisibility(View.VISIBLE);

        if (manageMode) {
            titleBar.setTitle(getResources().getString(R.string.address_manager));
        } else {
            titleBar.setTitle(getResources().getString(R.string.address_choise));
        }

        titleBar.showLeftIcon();
        titleBar.showRightIcon();
        if (manageMode) {
            titleBar.getRightImg().setImageResource(R.drawable.bt_more);
        } else {
            titleBar.getRightImg().setImageResource(R.drawable.bt_edit);
        }

        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
                // In manage mode the right icon opens the add screen with request code 1002.
                // isFirstAddAddress is true when no item is marked default, for example when the
                // list is empty or not yet loaded.
                if (manageMode) {
                    Intent intent = new Intent(AddressListActivity.this, UpdateAddressActivity.class);
                    intent.putExtra("new", "new");
                    intent.putExtra("isFirstAddAddress", !(hasDefaultAddress()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1002);
                } else {
                    // In choose mode the icon switches to manage mode in place. pageLevel is
                    // raised so back can undo the switch, and the context menu is registered here
                    // because initListView skipped it.
                    manageMode = true;
                    titleBar.getRightImg().setImageResource(R.drawable.bt_more);
                    pageLevel++;
                    titleBar.setTitle(getResources().getString(R.string.address_manager));
                    registerForContextMenu((ListView) pullListView.getRefreshableView());
                }
            }

            @Override
            public void onMessageIconClick(View view) {
            }

            @Override
            public void onLeftIconClick(View view) {
                // Same two-level back handling as onKeyDown, so the title-bar arrow and the
                // hardware back key behave alike.
                if (pageLevel > 1) {
                    pageLevel--;
                    manageMode = false;
                    titleBar.getRightImg().setImageResource(R.drawable.bt_edit);
                    titleBar.setTitle(getResources().getString(R.string.address_choise));
                    unregisterForContextMenu((ListView) pullListView.getRefreshableView());
                } else {
                    clearContent();
                    finish();
                }
            }
        });

        setContentBackground(getResources().getColor(R.color.login_bg));
        // Any previous content is cleared so only this layout is shown.
        clearContent();
        addContentView(view);

    }

    /**
     * Scans the items and stops at the first one whose isDefault() is true. It returns false for a
     * null or empty list.
     */
    private boolean hasDefaultAddress() {
        boolean hasDefaultAddress = false;
        if (addressItems != null && addressItems.size() != 0) {
            for (AddressListItem item : addressItems) {
                if (item.isDefault()) {
                    hasDefaultAddress = true;
                    break;
                }
            }
        }
        return hasDefaultAddress;
    }

    /**
     * No view ids are handled; every click falls through to default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * 初始化信息列表
     */
    private void initListView() {
        // 初始化下拉更新的View
        pullListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
        noDataImage = (ImageView) findViewById(R.id.ivNoData);

        // Taps act only when the "select" extra is "yes" and pageLevel is 1, so taps do nothing
        // after switching to manage mode or when opened just to manage.
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of the data index, so tapping position 1 picks item
                // 0. selectMode is null when the extra is missing, hence the null check.
                if (selectMode != null && selectMode.equals("yes") && pageLevel == 1) {
                    // 选择
                    selectedPosition = position - 1;
                    // 记录选择的收货地址
                    addressListEntity.getData().get(selectedPosition);
                    // The pick is stored in the public static fields. The address is province,
                    // city, area and detail joined with no separator, so parts "A", "B", "C", "D"
                    // give "ABCD".
                    selectedAddressId = addressListEntity.getData().get(selectedPosition).getAddressID();
                    selectedAddress = addressListEntity.getData().get(selectedPosition).getProvince()
                            + addressListEntity.getData().get(selectedPosition).getCity()
                            + addressListEntity.getData().get(selectedPosition).getArea()
                            + addressListEntity.getData().get(selectedPosition).getDetail();
                    selectedName = addressListEntity.getData().get(selectedPosition).getName();
                    selectedPhone = addressListEntity.getData().get(selectedPosition).getPhone();

                    String strId = addressListEntity.getData().get(selectedPosition).getAddressID();
                    String strAddress = addressListEntity.getData().get(selectedPosition).getProvince()
                            + addressListEntity.getData().get(selectedPosition).getCity()
                            + addressListEntity.getData().get(selectedPosition).getArea()
                            + addressListEntity.getData().get(selectedPosition).getDetail();
                    String strName = addressListEntity.getData().get(selectedPosition).getName();
                    String strPhone = addressListEntity.getData().get(selectedPosition).getPhone();

                    // The same four values go back to the caller as extras under result code 1002
                    // before the activity finishes.
                    Intent intent = new Intent();
                    intent.putExtra("strId", strId);
                    intent.putExtra("strAddress", strAddress);
                    intent.putExtra("strName", strName);
                    intent.putExtra("strPhone", strPhone);
                    setResult(1002, intent);
                    finish();
                }
            }
        });

        // Pull events update the "last refreshed" label, and a pull-down refetches the list.
        pullListView.setOnPullEventListener(pullEventListener);
        pullListView.setOnRefreshListener(refreshListener);
        // Only manage mode gets the long-press menu at start; choose mode registers it later when
        // switching.
        if (manageMode) {
            registerForContextMenu((ListView) pullListView.getRefreshableView());
        }

    }

    /**
     * 
     * 功能： 获取地址列表数据
     */
    private void requestAddressList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", "");
        // Fetches the whole list each time. Both success branches replace what the adapter shows,
        // and all three callbacks end the pull-to-refresh indicator.
        RequestManager.getRequest(this)
                .startRequest(ApiEndpoints.ADDRESS_LIST, params, new EntityRequestCallback(this, AddressListEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The timestamp is taken and the refresh indicator stopped before
                        // branching, so both data and empty results do both.
                        lastUpdateTime = System.currentTimeMillis();
                        pullListView.onRefreshComplete();
                        addressListEntity = (AddressListEntity) requestResult;
                        if (addressListEntity.getData() != null && addressListEntity.getData().size() > 0) {
                            addressItems = addressListEntity.getData();
                            // The adapter is created on the first non-empty result. Later results
                            // only notify, since getCount and getView read the replaced
                            // addressItems field.
                            if (adapter == null) {
                                adapter = new AddressListAdapter();
                                pullListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            noDataImage.setVisibility(View.GONE);
                        } else {
                            // For an empty or null result a new adapter is installed. setItems
                            // writes that data into addressItems, so getCount returns 0 and the
                            // old rows disappear.
                            noDataImage.setVisibility(View.VISIBLE);
                            adapter = new AddressListAdapter();
                            adapter.setItems(addressListEntity.getData());
                            pullListView.setAdapter(adapter);
                        }
                        return true;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        // Errors and session expiry also stop the indicator; otherwise the list
                        // would stay in its refreshing state.
                        super.onError(errorCode, des);
                        pullListView.onRefreshComplete();
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        super.onSessionExpired(result);
                        pullListView.onRefreshComplete();
                    }

                });
    }

    /**
     * Holds no list of its own and reads the outer addressItems, so replacing that field changes
     * the rows after the next notify or setAdapter.
     */
    class AddressListAdapter extends BaseAdapter {

        private AddressListAdapter() {
        }

        @Override
        public int getCount() {
            return addressItems == null ? 0 : addressItems.size();
        }

        @Override
        public Object getItem(int position) {
            return addressItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position; no stable id from the data is used.
            return position;
        }

        private void setItems(ArrayList<AddressListItem> data) {
            addressItems = data;
        }

        /**
         * Inflates a new row on every call. An item whose getIsDefault() is exactly "N" gets a
         * white background, grey text and a hidden check. Any other value, including null, gets a
         * red background, white text, a visible check and a "[默认] " prefix.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getLayoutInflater();
            View view;
            view = inflater.inflate(R.layout.item_address, null);
            RelativeLayout rl_address_item = (RelativeLayout) view.findViewById(R.id.rl_address_item);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            ImageView ivSelect = (ImageView) view.findViewById(R.id.ivSelect);

            if ("N".equals(addressItems.get(position).getIsDefault())) {
                rl_address_item.setBackgroundColor(0xffffffff);
                tvName.setTextColor(0xff60646f);
                tvPhoneNumber.setTextColor(0xff60646f);
                tvAddress.setTextColor(0xffa7a7a7);
                ivSelect.setVisibility(View.GONE);
                tvAddress.setText(addressItems.get(position).getProvince() + addressItems.get(position).getCity()
                        + addressItems.get(position).getArea() + addressItems.get(position).getDetail());

            } else {
                rl_address_item.setBackgroundColor(0xffde3031);
                tvName.setTextColor(0xffffffff);
                tvPhoneNumber.setTextColor(0xffffffff);
                tvAddress.setTextColor(0xffffffff);
                ivSelect.setVisibility(View.VISIBLE);
                tvAddress.setText("[默认] " + addressItems.get(position).getProvince()
                        + addressItems.get(position).getCity() + addressItems.get(position).getArea()
                        + addressItems.get(position).getDetail());
            }

            tvName.setText(addressItems.get(position).getName());
            tvPhoneNumber.setText(addressItems.get(position).getPhone());
            return view;
        }
    }

    /**
     * 创建长按选中栏目
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // A non-default item gets R.menu.menu and a default item gets R.menu.menu_second. position
        // - 1 applies the same one-row offset as item taps, so a long press on position 2 reads
        // item 1.
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        if ("N".equals(addressListEntity.getData().get(position - 1).getIsDefault())) {
            getMenuInflater().inflate(R.menu.menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_second, menu);
        }
    }

    /**
     * 选中动作，不同的item执行不同的功能
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean retValue = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Same one-row offset as the menu. The value is final so the dialog's click listener can
        // use it.
        final int position = info.position - 1;
        switch (item.getItemId()) {
            // Sets this address as the default on the server, then refetches so the highlighted
            // row moves.
            case R.id.select:
                Map<String, String> params = new HashMap<String, String>();
                params.put("AddressID", addressItems.get(position).getAddressID());
                RequestManager.getRequest(this)
                        .startRequest(ApiEndpoints.SET_DEFAULT_ADDRESS, params,
                                new EntityRequestCallback(AddressListActivity.this, BaseHaitaoEntity.class, true) {

                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        requestAddressList();
                                        return true;
                                    }
                                });
                break;
            // Opens the edit screen with the id and the whole item under request code 1003.
            // putExtra requires the item to be Serializable or Parcelable.
            case R.id.update:
                Intent intent = new Intent(AddressListActivity.this, UpdateAddressActivity.class);
                intent.putExtra("AddressID", addressItems.get(position).getAddressID());
                intent.putExtra("AddressInfo", addressItems.get(position));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1003);
                break;
            case R.id.delete:
                // The delete request is sent only from the positive button.
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressListActivity.this);
                builder.setTitle(getString(R.string.delete_tishi));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is read when the user confirms and stored in a field for the
                        // callback.
                        deletingAddressId = addressItems.get(position).getAddressID();
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("AddressID", deletingAddressId);
                        RequestManager.getRequest(AddressListActivity.this)
                                .startRequest(ApiEndpoints.DELETE_ADDRESS, params,
                                        new EntityRequestCallback(AddressListActivity.this, BaseHaitaoEntity.class,
                                                true) {

                                            @Override
                                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                                // If the deleted address is the one the caller
                                                // passed in as "selectAddressId", a "clearAddress"
                                                // broadcast is sent so receivers can drop it. The
                                                // list is refetched either way.
                                                if (deletingAddressId != null
                                                        && deletingAddressId.equals(initialAddressId)) {
                                                    Intent intentRefresh = new Intent("clearAddress");
                                                    sendBroadcast(intentRefresh);
                                                }
                                                requestAddressList();
                                                return true;
                                            }
                                        });

                    }
                });
                // The negative button only dismisses the dialog.
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();

                break;
            default:
                // Items with other ids go to the base handling, whose return value is passed on.
                retValue = super.onContextItemSelected(item);
        }
        return retValue;
    }

    /**
     * 功能：上下拉刷新事件
     */
    private PullToRefreshBase.OnPullEventListener<ListView> pullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {
        // Only the PULL_TO_REFRESH state updates the label, combining the string resource with
        // lastUpdateTime formatted by TimeFormatter.
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state,
                PullToRefreshBase.Mode direction) {
            // 设置刷新日期
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastUpdateTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time) + TimeFormatter.formatTime(lastUpdateTime, AddressListActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    /**
     * Pulling down refetches the list; pulling up does nothing.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            requestAddressList();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    /**
     * The first back press, with repeat count 0, is handled like the title-bar left icon and
     * consumed. Held-down repeats and all other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (pageLevel > 1) {
                pageLevel--;
                manageMode = false;
                titleBar.getRightImg().setImageResource(R.drawable.bt_edit);
                titleBar.setTitle(getResources().getString(R.string.address_choise));
                unregisterForContextMenu((ListView) pullListView.getRefreshableView());
            } else {
                clearContent();
                finish();
            }
            retValue = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }
        return retValue;
    }

    /**
     * Refetches after any return, whether from add (1002) or edit (1003), whatever the result
     * code, so the list also reloads when the user cancels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestAddressList();
    }

    /**
     * Returns a fixed page name that identifies this screen to the base activity.
     */
    @Override
    public String getPageName() {
        return "my_address";
    }

}
