/*
 * Shows the signed-in user's shopping cart as a pull-to-refresh list grouped by seller, tracks
 * which products are selected, and sends the selection to checkout. ShoppingCartModel loads the
 * cart into getCartListHandle, which fills CartSellerAdapter and clears the selection. Selection
 * changes arrive through the add and remove methods, which rebuild the total and the settlement
 * button label. The settlement button posts the selected seller and cart IDs to checkout, whose
 * handler opens OrderConfirmActivity or, on an expired session, the login screen. Results from
 * those screens close or reload this screen.
 */
package com.seldalor.activity.shoppingcart;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldalor.activity.LoginActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.orderconfirm.OrderConfirmActivity;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CartSellerAdapter;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.ShoppingCartModel;
import unnamed.ToastUtil;

public class ShoppingCartListActivity extends BaseContentActivity implements View.OnClickListener {

    /**
     * Shared across instances and true by default. While it is false, checking or unchecking the
     * select-all box does not touch the adapter.
     */
    public static boolean isManual = true;
    private CheckBox cbChoixAll;
    private TextView tvTotalPrice;
    /**
     * Sum of CommonUtils.parsePrice over every selected product's amount, recomputed from scratch
     * by getTotalPrice.
     */
    private long totalPrice;
    private Button btSettlement;
    private CartListEntity cartListEntity;
    private ImageView vNoData;
    private PullToRefreshListView pullListView;
    private CartSellerAdapter sellerAdapter;
    private ShoppingCartModel shoppingCartModel;
    private ArrayList<String> sellerCartData = new ArrayList<String>();
    /**
     * Selected products in the order they were added. getTotalPrice reads it for the total and
     * count, and the settlement button reads it for checkout. Membership is tested with contains,
     * so it uses CartProductData equality.
     */
    private ArrayList<CartProductData> selectProduct = new ArrayList<CartProductData>();
    /**
     * Built while the activity is constructed, so posted selection changes run on that thread's
     * looper, one at a time, after the caller's current work returns.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTitle must run first: it adds the inflated layout that initView's findViewById
        // lookups and setListener's views depend on.
        initTitle();
        initView();
        setAdapter();
        setListener();

        // Built only after the listeners are in place, so the first load's callback finds the list
        // and checkbox wired up.
        shoppingCartModel = new ShoppingCartModel(ShoppingCartListActivity.this);
        shoppingCartModel.loadCartList(new getCartListHandle());
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_shopping_cart, null);
        top_view.setVisibility(View.VISIBLE);
        // The count starts as "0". Each load replaces it with the server total, or with "0" for an
        // empty cart.
        top_view.setTitleTextview(String.format(getString(R.string.shoppingCart), "0"));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));

        // The base class's content is swapped for the cart layout here, before any cart view is
        // looked up.
        RemoveContentView();
        AddContentView(view);


        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
        ImageView view1 = (ImageView) findViewById(R.id.view_topbar_more);
        view_topbar_left_icon.setOnClickListener(this);
    }

    private void initView() {
        vNoData = (ImageView) findViewById(R.id.vNoData);
        pullListView = (PullToRefreshListView) findViewById(R.id.pullListView);
        cbChoixAll = (CheckBox) findViewById(R.id.cbChoixAll);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
        btSettlement = (Button) findViewById(R.id.btSettlement);
        btSettlement.setText(String.format(getString(R.string.settlement), "0"));
    }

    private void setAdapter() {

    }

    public void addProduct(final CartProductData cartProductData) {
        // Queued rather than applied at once, and skipped when the product is already selected, so
        // a repeated add neither duplicates it nor recounts it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!selectProduct.contains(cartProductData)) {
                    selectProduct.add(cartProductData);
                    getTotalPrice();
                }
            }
        });
    }

    public void addProductALL(final ArrayList<CartProductData> cartProductData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CartProductData cpd : cartProductData) {
                    // Only products whose isInvalid is exactly "N" are selected. Any other value,
                    // including null, leaves the product out.
                    if ("N".equals(cpd.getIsInvalid())) {
                        if (!selectProduct.contains(cpd)) {
                            selectProduct.add(cpd);
                        }
                    }
                }
                // Recomputed once after the loop, even if nothing new was added.
                getTotalPrice();
            }
        });
    }

    public void removeProduct(final CartProductData cartProductData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A product that is not selected is ignored, and the total is left alone.
                if (selectProduct.contains(cartProductData)) {
                    selectProduct.remove(cartProductData);
                    getTotalPrice();
                }
            }
        });
    }

    public void removeAllProduct(final ArrayList<CartProductData> cartProductData) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (CartProductData cpd : cartProductData) {
                    if (selectProduct.contains(cpd)) {
                        selectProduct.remove(cpd);
                    }
                }
                // Runs even when none of the given products were selected. In that case it simply
                // redraws the same values.
                getTotalPrice();
            }
        });
    }

    public void getTotalPrice() {
        totalPrice = 0;
        // Example: two selected products whose amounts parse to 1200 and 300 show a total of 1500
        // and a settlement count of 2. An empty selection shows 0 and "0".
        if (selectProduct != null && selectProduct.size() != 0) {
            for (CartProductData cd : selectProduct) {
                totalPrice += CommonUtils.parsePrice(cd.getAmount());
            }
            tvTotalPrice.setText(totalPrice + "");
            btSettlement.setText(String.format(getString(R.string.settlement), selectProduct.size() + ""));
        } else {
            totalPrice = 0;
            tvTotalPrice.setText(totalPrice + "");
            btSettlement.setText(String.format(getString(R.string.settlement), "0"));
        }
    }

    public void refresh() {
        // Broadcasts the "toRefresCarCount" action before reloading, so receivers can update their
        // cart count. The reload then clears the selection.
        Intent intent = new Intent("toRefresCarCount");
        sendBroadcast(intent);
        shoppingCartModel.loadCartList(new getCartListHandle());
    }

    private void setListener() {
        pullListView.setOnPullEventListener(onPullEventListener);
        pullListView.setOnRefreshListener(onRefreshListener);

        cbChoixAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isManual) {//是否由用户点击的
                    // With an adapter present, a user tick selects all and an untick deselects
                    // all. Before the first load there is no adapter, and the tick has no effect
                    // on the list.
                    if (isChecked) {
                        if (sellerAdapter != null)
                            sellerAdapter.selectAll();
                    } else {
                        if (sellerAdapter != null)
                            sellerAdapter.deselectAll();
                    }

                }
            }
        });
        btSettlement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectProduct != null && selectProduct.size() != 0) {
                    String SellerIDs = "";
                    String CartIDs = "";
                    // Joins IDs with commas and no trailing comma, keeping the two strings in
                    // step. Example: selected products (seller S1, cart C1) and (seller S2, cart
                    // C2) give "S1,S2" and "C1,C2".
                    for (int i = 0; i < selectProduct.size(); i++) {
                        if (i < selectProduct.size() - 1) {
                            SellerIDs += selectProduct.get(i).getSellID() + ",";
                            CartIDs += selectProduct.get(i).getCartID() + ",";
                        } else {
                            SellerIDs += selectProduct.get(i).getSellID();
                            CartIDs += selectProduct.get(i).getCartID();
                        }
                    }
                    shoppingCartModel.checkout(SellerIDs, CartIDs, new checkHandle());
                } else {
                    // With nothing selected, no request is sent and only a toast appears.
                    ToastUtil.showToast(ShoppingCartListActivity.this, getString(R.string.noChoised));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 6008 is used for OrderConfirmActivity. This screen closes only when that
        // screen also returns 6008.
        if (requestCode == 6008 && resultCode == 6008) {
            finish();
        } else if (resultCode == 6009) {
            refresh();
        } else if (requestCode == 6009) {
            refresh();
        }
    }

    /**
     * 下拉刷新监听
     */
    private com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new com.handmark.pulltorefresh.library.PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            // The label changes only while the list is in the pull-to-refresh state. It shows
            // lastRefreshTime, and a value of -1 clears it.
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time)
                                    + DateUtil.formatTime(lastRefreshTime,
                                    ShoppingCartListActivity.this));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    /**
     * Declared after the listener that reads it. That is fine, because the listener reads it only
     * when a pull event fires, after construction.
     */
    private long lastRefreshTime = System.currentTimeMillis();

    /**
     * 列表刷新
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // A pull-down triggers the same full reload as returning from login. The up direction
            // does nothing.
            refresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {//返回
            case R.id.view_topbar_left_icon:
                // Before leaving, the top-bar back icon sends the same count broadcast as refresh.
                Intent intent = new Intent("toRefresCarCount");
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;

        }
    }

    public class getCartListHandle extends JsonResponseHandler {

        protected getCartListHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // When the box is checked and isManual is true, this reset also fires the listener,
            // which deselects everything in an existing adapter before the new data arrives.
            cbChoixAll.setChecked(false);
            cartListEntity = (CartListEntity) JsonUtil.fromJson(result.toString(), CartListEntity.class);

            ArrayList<CartSellerData> cartSellerDatas = cartListEntity.getData();


            //处理空数据
            if (cartSellerDatas == null || cartSellerDatas.size() == 0) {
                // With an empty cart, show the placeholder, set the title count to 0 and stop the
                // pull spinner. An existing adapter is emptied and the selection is cleared.
                if (sellerAdapter != null) {
                    // Gives the adapter an empty list rather than leaving the old rows visible.
                    sellerAdapter.setData(new ArrayList<CartSellerData>());
                    sellerAdapter.notifyDataSetChanged();
                }
                selectProduct.clear();
                getTotalPrice();
                vNoData.setVisibility(View.VISIBLE);
                top_view.setTitleTextview(String.format(getString(R.string.shoppingCart), "0"));
                pullListView.onRefreshComplete();
                return;
            }
            vNoData.setVisibility(View.GONE);
            if (cartSellerDatas == null || cartSellerDatas.size() == 0)
                return;

            // The adapter is created on the first non-empty load and receives the select-all box.
            // Later loads reuse it and only swap its data.
            if (sellerAdapter == null) {
                sellerAdapter = new CartSellerAdapter(ShoppingCartListActivity.this, cbChoixAll);
                sellerAdapter.setData(cartSellerDatas);
                pullListView.setAdapter(sellerAdapter);
            } else {
                sellerAdapter.setData(cartSellerDatas);
                sellerAdapter.notifyDataSetChanged();
            }
            // The title count comes from the response's extra total, not from counting sellers or
            // products.
            top_view.setTitleTextview(String.format(getString(R.string.shoppingCart), cartListEntity.getExtra().getTotal()));

            // The selection is emptied after every successful load, so the total and button count
            // go back to 0.
            selectProduct.clear();
            getTotalPrice();
            pullListView.onRefreshComplete();

        }
    }

    /**
     * 订单确定的回掉函数
     */
    public class checkHandle extends JsonResponseHandler {

        protected checkHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            // A failed checkout reloads the cart, so rows that changed on the server are shown
            // again and the selection is cleared.
            refresh();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            // Clears the stored user ID and logs out before opening login. Request 6009 makes the
            // return from login reload the cart.
            PreferenceUtils.putString(AppContext.context, "USERID", "");
            CommonUtils.logout(AppContext.context);
            Intent intentLogin = new Intent();
            intentLogin.setClass(AppContext.context, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intentLogin, 6009);

            try {
                // Shows the server's msg when it is present and not empty, otherwise a timeout
                // message. If msg is missing, getString throws JSONException and no toast is
                // shown.
                if (result.getString("msg") != null && !result.getString("msg").equals("")) {
                    if (AppContext.context != null)
                        ToastUtil.showToast(AppContext.context, result.getString("msg"));
                } else {
                    if (AppContext.context != null)
                        ToastUtil.showToast(AppContext.context, AppContext.context.getString(R.string.net_error_timeout));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            CartListEntity checkOutListEntity = (CartListEntity) JsonUtil.fromJson(result.toString(), CartListEntity.class);
            Intent intent = new Intent(ShoppingCartListActivity.this, OrderConfirmActivity.class);
            // Passes the parsed checkout response to the confirmation screen. Request 6008 ties
            // its result to the finish branch in onActivityResult.
            intent.putExtra("checkOutList", checkOutListEntity);
            ShoppingCartListActivity.this.startActivityForResult(intent, 6008);
        }
    }

    /**
     * 物理返回键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key broadcasts the count and finishes this screen. The event is then still
        // passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent("toRefresCarCount");
            sendBroadcast(intent);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume are recorded only under the same flag that guards the matching end
        // and pause calls in onPause.
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageStart("shopping_trolley"); //统计页面
            MobclickAgent.onResume(this);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageEnd("shopping_trolley");
            MobclickAgent.onPause(this);
        }
    }

}
