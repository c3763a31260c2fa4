/*
 * Shows the user's saved addresses in a pull-to-refresh list and lets the user either pick one to
 * hand back to the caller or manage entries through a long-press menu. Every list load goes
 * through AddressModel.getAddressList with a getAddressListHandle, which parses the JSON into an
 * AddressListEntity, points the shared datas field at its rows and attaches or refreshes the
 * adapter. Setting a default, deleting, returning from the edit screen and pulling down all end by
 * starting that same load again. The isManager flag and the deep counter together track whether
 * the screen is in choose mode or manage mode. The back paths leave manage mode one step at a time
 * before finishing.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.AddressModel;
import unnamed.DateUtil;
import unnamed.JsonUtil;

/**
 * Serves as the click listener for the top bar's back icon and left title; the "more" icon gets
 * its own anonymous listener.
 */
public class AddressListActivity extends BaseContentActivity implements OnClickListener {
    /**
     * Static copies of the last chosen address, written in the item click handler just before the
     * activity finishes so other code can read them after the result intent is consumed; they keep
     * their values until the next selection.
     */
    public static String addressId = "";
    public static String address = "";
    public static String name = "";
    public static String phonenumber = "";
    /**
     * Set to the current time on each successful load and shown in the pull header; it starts at
     * zero because no load has finished yet.
     */
    private long lastRefreshTime;
    /**
     * Shared by the adapter and the context-menu handlers; null until a load returns, then
     * replaced by the list from each response.
     */
    private ArrayList<AddressListItem> datas = null;
    private AddressListAdapter adapter = null;
    private AddressModel addressModel;
    private PullToRefreshListView pullListview;
    /**
     * Data index of the tapped row, which is the list position minus one.
     */
    private int selectIndex = 0;
    private AddressListEntity addressListEntity;
    public ImageView ivNoData;
    private String from = "";
    /**
     * Only the exact value "yes" lets a tapped address be returned to the caller.
     */
    private String select = "";
    private int pageIndex = 1;
    private boolean isPullToRefresh = false;
    /**
     * True means manage mode, where long-press opens the edit menu and the top-bar icon creates a
     * new address; a caller passes isManager "N" to start in choose mode.
     */
    private boolean isManager = true;
    /**
     * Counts mode levels: 1 is the state the screen opened in, and each switch from choose to
     * manage via the top-bar icon adds one; the back icon, left title and Back key subtract one
     * until it is 1 again, and then they finish the activity.
     */
    private int deep = 1;
    /**
     * Id of the address the caller currently shows as chosen; compared on delete to decide whether
     * the caller must clear it.
     */
    private String selectAddressId;
    /**
     * Captured when the delete dialog is confirmed and read later by deleteAddressHandle once the
     * server answers.
     */
    private String deleteAddressId;

    /**
     * 初始化界面和数据
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extras must be read before initTitle and initView, since both branch on isManager
        // and select.
        from = getIntent().getStringExtra("from");
        select = getIntent().getStringExtra("select");
        selectAddressId = getIntent().getStringExtra("selectAddressId");
        // Any value other than "N", including a missing extra, keeps the default manage mode.
        if ("N".equals(getIntent().getStringExtra("isManager"))) {
            isManager = false;
        }
        addressModel = new AddressModel(this);
        initTitle();
        initView();
        // First load; the result arrives later in getAddressListHandle, so the list stays empty
        // until then.
        addressModel.getAddressList("", new getAddressListHandle());
    }

    /**
     * 初始化title
     */
    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_address_manger, null);
        top_view.setVisibility(View.VISIBLE);
        if (isManager) {
            top_view.setTitleTextview(getResources().getString(R.string.address_manager));
        } else {
            top_view.setTitleTextview(getResources().getString(R.string.address_choise));
        }
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        // Clears the content area before adding the address layout; the findViewById calls below
        // and in initView depend on this view having been added.
        RemoveContentView();
        AddContentView(view);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);

        ImageView view_topbar_more = (ImageView) findViewById(R.id.view_topbar_more);

        view_topbar_left_icon.setOnClickListener(this);
        view_topbar_l_title.setOnClickListener(this);
        // In manage mode the icon opens the editor for a new address with request code 1002; in
        // choose mode it switches this screen into manage mode instead of opening anything.
        view_topbar_more.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v) {
                if (isManager) {
                    // 设置一个为了区分创建的request code
                    Intent intent = new Intent(AddressListActivity.this, UpdateAddressActivity.class);
                    intent.putExtra("new", "new");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1002);
                } else {
                    // Raising deep makes the next back action return to choose mode instead of
                    // closing; the context menu is registered here because initView registers it
                    // only when the screen starts in manage mode.
                    isManager = true;
                    top_view.setMoreIconResource(R.drawable.bt_more);
                    deep++;
                    top_view.setTitleTextview(getResources().getString(R.string.address_manager));
                    registerForContextMenu(pullListview.getmRefreshableView());
                }
            }
        });
        top_view.setMoreIconEnable(true);
        // The icon reflects what the next tap does: bt_more while managing, bt_edit while
        // choosing.
        if (isManager) {
            top_view.setMoreIconResource(R.drawable.bt_more);
        } else {
            top_view.setMoreIconResource(R.drawable.bt_edit);
        }
    }

    /**
     * 初始化列表
     */
    private void initView() {
        pullListview = (PullToRefreshListView) findViewById(R.id.pull_listview);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);

        pullListview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 监听地址被选中，在这里实现跳转
                if (select != null && select.equals("yes") && deep == 1) {
                    // Selection runs only when select is "yes" and deep is 1, so after switching
                    // to manage mode taps do nothing. One is subtracted because position 0 of the
                    // pull list is treated as a row above the first address; tapping the second
                    // address gives position 2 and index 1.
                    selectIndex = position - 1;
                    String addId = addressListEntity.getData().get(selectIndex).getAddressID();
                    // The address text joins province, city, area and detail with no separator,
                    // matching what the rows display.
                    String addr = addressListEntity.getData().get(selectIndex).getProvince()
                            + addressListEntity.getData().get(selectIndex).getCity()
                            + addressListEntity.getData().get(selectIndex).getArea()
                            + addressListEntity.getData().get(selectIndex).getDetail();
                    String aname = addressListEntity.getData().get(selectIndex).getName();
                    String phone = addressListEntity.getData().get(selectIndex).getPhone();

                    // The same values go into the static fields as well as the result intent.
                    addressId = addressListEntity.getData().get(selectIndex).getAddressID();
                    address = addressListEntity.getData().get(selectIndex).getProvince()
                            + addressListEntity.getData().get(selectIndex).getCity()
                            + addressListEntity.getData().get(selectIndex).getArea()
                            + addressListEntity.getData().get(selectIndex).getDetail();
                    name = addressListEntity.getData().get(selectIndex).getName();
                    phonenumber = addressListEntity.getData().get(selectIndex).getPhone();

                    Intent intent = new Intent();
                    intent.putExtra("strId", addId);
                    intent.putExtra("strAddress", addr);
                    intent.putExtra("strName", aname);
                    intent.putExtra("strPhone", phone);
                    // Returns result code 1002 with the four values under strId, strAddress,
                    // strName and strPhone, then closes the screen.
                    setResult(1002, intent);
                    finish();
                }

            }
        });
        pullListview.setOnPullEventListener(onPullEventListener);
        pullListview.setOnRefreshListener(onRefreshListener);
        // Long-press menus exist only in manage mode; a screen opened in choose mode gets them
        // once the top-bar icon switches modes.
        if (isManager) {
            registerForContextMenu((ListView) pullListview.getmRefreshableView());
        }
    }

    /**
     * Rewrites the "last refreshed" label of the pull header each time the pull reaches the
     * PULL_TO_REFRESH state.
     */
    private OnPullEventListener<ListView> onPullEventListener = new OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            // Here we can get the state and reset text displayed
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                // A value of -1 gives a blank label; otherwise the label is the prefix string
                // followed by the formatted time.
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time) + DateUtil.formatTime(lastRefreshTime, AddressListActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private OnRefreshListener2<ListView> onRefreshListener = new OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Reloads the full list; the pull-up handler below is empty, so only the pull-down
            // gesture fetches data.
            pageIndex = 1;
            isPullToRefresh = false;
            addressModel = new AddressModel(AddressListActivity.this);
            addressModel.getAddressList("",
                    new getAddressListHandle());

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    /**
     * Reads the activity's datas field directly, so pointing datas at a new list and calling
     * notifyDataSetChanged is enough to redraw it.
     */
    class AddressListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // the list may be null when the server returns no addresses
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply the position within datas.
            return position;
        }

        /**
         * Called only on the empty-response path, where the response list may be null or empty.
         */
        private void setData(ArrayList<AddressListItem> l) {
            datas = l;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is built from a new inflation of item_address, and every style property
            // below is set on both branches.
            View view = getLayoutInflater().inflate(R.layout.item_address, null);

            RelativeLayout rl_address_item = (RelativeLayout) view.findViewById(R.id.rl_address_item);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvPhoneNumber = (TextView) view.findViewById(R.id.tvPhoneNumber);
            TextView tvAddress = (TextView) view.findViewById(R.id.tvAddress);
            ImageView ivSelect = (ImageView) view.findViewById(R.id.ivSelect);

            // Only an isDefault of exactly "N" draws a plain row; any other value, including null,
            // draws the highlighted default style with the select mark visible and "[默认]" before
            // the address.
            if ("N".equals(datas.get(position).getIsDefault())) {
                rl_address_item.setBackgroundColor(Color.WHITE);
                tvName.setTextColor(0xff60646f);
                tvPhoneNumber.setTextColor(0xff60646f);
                tvAddress.setTextColor(0xffa7a7a7);
                ivSelect.setVisibility(View.GONE);
                tvAddress.setText(datas.get(position).getProvince() + datas.get(position).getCity() + datas.get(position).getArea() + datas.get(position).getDetail());
            } else {
                rl_address_item.setBackgroundColor(0xffde3031);
                tvName.setTextColor(0xffffffff);
                tvPhoneNumber.setTextColor(0xffffffff);
                tvAddress.setTextColor(0xffffffff);
                ivSelect.setVisibility(View.VISIBLE);
                tvAddress.setText("[" + "默认" + "] " + datas.get(position).getProvince() + datas.get(position).getCity() + datas.get(position).getArea() + datas.get(position).getDetail());
            }

            tvName.setText(datas.get(position).getName());
            tvPhoneNumber.setText(datas.get(position).getPhone());
            return view;
        }
    }

    /**
     * Handles every list load: success rebuilds the display, while the session-expired case and
     * the three failure overloads stop the pull spinner after the base class handling.
     */
    public class getAddressListHandle extends JsonResponseHandler {

        protected getAddressListHandle() {
            super();
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // The time is taken before parsing, so it records when the response arrived.
            lastRefreshTime = System.currentTimeMillis();
            pullListview.onRefreshComplete();
            // The whole entity is kept because the item click and context-menu handlers read rows
            // from it rather than from datas.
            addressListEntity = (AddressListEntity) JsonUtil.fromJson(result.toString(),
                    AddressListEntity.class);

            // With at least one address, the first response creates and attaches the adapter and
            // later ones only notify it, since datas already points at the new list.
            if (addressListEntity.getData() != null && addressListEntity.getData().size() > 0) {
                datas = addressListEntity.getData();
                if (adapter == null) {
                    adapter = new AddressListAdapter();
                    pullListview.setAdapter(adapter);
                } else {
                    adapter.notifyDataSetChanged();
                }
                ivNoData.setVisibility(View.GONE);
            } else {
                // With no addresses the placeholder image shows and a fresh adapter is attached
                // over the response list, so getCount returns zero whether that list is null or
                // empty.
                ivNoData.setVisibility(View.VISIBLE);
                adapter = new AddressListAdapter();
                adapter.setData(addressListEntity.getData());
                pullListview.setAdapter(adapter);
            }

        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            pullListview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            pullListview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            pullListview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            pullListview.onRefreshComplete();
        }
    }

    /**
     * Chooses the menu from the long-pressed row: menu for a row whose isDefault is "N",
     * menu_second otherwise; p - 1 maps the list position to a data index as in the item click
     * handler.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterContextMenuInfo menuInfos = (AdapterContextMenuInfo) menuInfo;
        int p = menuInfos.position;

        if ("N".equals(addressListEntity.getData().get(p - 1).getIsDefault())) {
            getMenuInflater().inflate(R.menu.menu, menu);
        } else {
            getMenuInflater().inflate(R.menu.menu_second, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        addressModel = new AddressModel(AddressListActivity.this);
        // Final so the dialog's positive-button listener can still read it after this method
        // returns.
        final int i = info.position - 1;

        boolean result = true;
        switch (item.getItemId())
        {
            // Asks the server to make this address the default; setDefaultAddressHandle reloads
            // the list on success.
            case R.id.select:
                addressModel.setDefaultAddress(datas.get(i).getAddressID(),
                        new setDefaultAddressHandle());
                break;
            case R.id.update:// update
                Intent intent = new Intent(AddressListActivity.this, UpdateAddressActivity.class);
                intent.putExtra("AddressID",
                        datas.get(i).getAddressID());
                // Passes the whole row object as an extra along with its id; request code 1003
                // marks an edit, and onActivityResult reloads when the editor returns.
                intent.putExtra("AddressInfo", datas.get(i));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // 设置一个为了区分修改请求的request code
                startActivityForResult(intent, 1003);
                break;
            case R.id.delete:// delete
                AlertDialog.Builder builder = new AlertDialog.Builder(AddressListActivity.this);
                builder.setTitle(getString(R.string.delete_tishi));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The id is stored before the request so deleteAddressHandle can compare
                        // it with selectAddressId when the answer comes back.
                        deleteAddressId = datas.get(i).getAddressID();
                        addressModel.deleteAddress(datas.get(i).getAddressID(), new deleteAddressHandle());
                    }
                });
                // The negative button only closes the dialog.
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();

                break;
            default:
                result = super.onContextItemSelected(item);
        }
        return result;
    }

    /**
     * Only success is acted on: the list is reloaded so the new default row gets the highlighted
     * style.
     */
    public class setDefaultAddressHandle extends JsonResponseHandler {

        protected setDefaultAddressHandle() {
            super();
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            addressModel = new AddressModel(AddressListActivity.this);
            addressModel.getAddressList("", new getAddressListHandle());
        }
    }

    public class deleteAddressHandle extends JsonResponseHandler {

        protected deleteAddressHandle() {
            super();
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // If the deleted address is the one the caller currently shows, a "clearAddress"
            // broadcast tells receivers to drop it; the list is reloaded in either case.
            if (deleteAddressId != null && deleteAddressId.equals(selectAddressId)) {
                // 发广播清除选择的地址显示
                Intent intentRefresh = new Intent("clearAddress");
                sendBroadcast(intentRefresh);
            }
            addressModel = new AddressModel(AddressListActivity.this);
            addressModel.getAddressList("", new getAddressListHandle());
        }
    }

    // 返回结果更新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 在系统的Activity中，不管哪个分支返回的结果，都是在onActivityResult函数中处理
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request and result code, so returning from the editor by any route,
        // including cancel, refreshes the list.
        addressModel = new AddressModel(AddressListActivity.this);
        addressModel.getAddressList("", new getAddressListHandle());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The left title, the left icon and the Back key share one rule: at deep 1 they close
            // the screen; above it they leave manage mode, lower deep, restore the choose title
            // and icon, and unregister the long-press menu.
            case R.id.view_topbar_l_title:
                // 从列表到选择
                if (deep <= 1) {
                    RemoveContentView();
                    finish();
                } else {
                    deep--;
                    isManager = false;
                    top_view.setMoreIconResource(R.drawable.bt_edit);
                    top_view.setTitleTextview(getResources().getString(R.string.address_choise));
                    unregisterForContextMenu((ListView) pullListview.getmRefreshableView());
                }
                break;
            // Same handling as the left title.
            case R.id.view_topbar_left_icon:
                if (deep <= 1) {
                    RemoveContentView();
                    finish();
                } else {
                    deep--;
                    isManager = false;
                    top_view.setMoreIconResource(R.drawable.bt_edit);
                    top_view.setTitleTextview(getResources().getString(R.string.address_choise));
                    unregisterForContextMenu((ListView) pullListview.getmRefreshableView());
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the initial press (repeat count 0) runs the mode rule and is consumed; repeats from
        // a held key and all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (deep <= 1) {
                RemoveContentView();
                finish();
            } else {
                deep--;
                isManager = false;
                top_view.setMoreIconResource(R.drawable.bt_edit);
                top_view.setTitleTextview(getResources().getString(R.string.address_choise));
                unregisterForContextMenu((ListView) pullListview.getmRefreshableView());
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking for "my_address" is paired between onResume and onPause and runs only
        // while AppConfig.isStatEnabled is set.
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageStart("my_address");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isStatEnabled) {
            // Ends the page that onResume started, under the same flag check.
            MobclickAgent.onPageEnd("my_address");
            MobclickAgent.onPause(this);
        }

    }
}
