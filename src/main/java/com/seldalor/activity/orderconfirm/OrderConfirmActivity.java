/*
 * Checkout screen that takes a cart selection passed in the launching intent, lists it by seller,
 * shows a total, and submits it as an order before handing off to the payment screen. The chosen
 * address lives in the shared addressId field, which holds "" while no address is chosen. The
 * default-address lookup in onCreate, the results from the address list or new-address screens,
 * and the clearAddress broadcast all write addressId and the address panel, and submit reads it.
 * Submission takes one of two paths, set by the Single flag: a whole-cart commit, or a
 * single-product order built from the first product. Both paths end by opening PayAllActivity,
 * sending toRefresCarCount and finishing with result 6008.
 */
package com.seldalor.activity.orderconfirm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.AddressListActivity;
import com.seldalor.activity.LoginActivity;
import com.seldalor.activity.PayAllActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.UpdateAddressActivity;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.OrderCommitEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AddressModel;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderModel;
import unnamed.PreferenceUtils;
import unnamed.SellerListAdapter;
import unnamed.ToastUtil;

/**
 * Screen controller and click listener for the top-bar back icon, the address panel and the submit
 * button. The nested handler classes receive the network replies and drive navigation from them.
 */
public class OrderConfirmActivity extends BaseContentActivity implements
        View.OnClickListener {
    private TextView tvUsePay;
    private RelativeLayout rlAddress;
    private TextView tvShoujianName;
    private TextView tvShoujianPhone;
    private TextView tvAddress;
    private Button btSubmit;
    private SellerListAdapter orderConfirmSellerAdapter;
    private AddressModel addressModel;
    private OrderModel orderModel;
    private Context context;
    /**
     * Empty string means no address is chosen. Submit refuses to send an order while it is empty,
     * and the clearAddress broadcast puts it back to empty.
     */
    private String addressId = "";
    private CartListEntity checkOutListEntity;
    private ListView lvSeller;
    private String pid;
    private AddressListEntity addressListEntity;
    private ImageView ivLeft;
    private ImageView ivRight;
    /**
     * Total in whole units, as summed by CommonUtils.toLong in initData.
     */
    private long usePay;
    /**
     * True when launched with the Single extra. Submit then goes through payFor instead of the
     * whole-cart commit.
     */
    private boolean isSingle = false;
    /**
     * Runs on the clearAddress action and resets the panel to its no-address look, so a deleted
     * address can no longer be submitted.
     */
    private BroadcastReceiver clearAddressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // With addressId empty, the btSubmit check shows the empty-address toast until another
            // address is chosen.
            addressId = "";
            tvAddress.setText("");
            tvShoujianName.setText("");
            tvShoujianPhone.setText("");
            ivLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_default));
            rlAddress.setBackgroundColor(getResources()
                    .getColor(R.color.white));
            tvAddress.setTextColor(getResources().getColor(R.color.white));
            tvShoujianName.setVisibility(View.GONE);
            tvShoujianPhone.setVisibility(View.GONE);
            ivRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jt));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before initTitle, which reads its string and colors through context.
        context = this;
        // This may be null. initData then skips the list and total, leaving the screen without
        // cart rows.
        checkOutListEntity = (CartListEntity) getIntent().getSerializableExtra(
                "checkOutList");
        isSingle = getIntent().getBooleanExtra("Single", false);
        initTitle();
        initView();
        setListener();
        initData();
        addressModel = new AddressModel(this);
        // The "Y" request is answered by getAddressListHandle, which fills the panel from the
        // first entry marked as default.
        addressModel.getAddressList("Y", new getAddressListHandle());
        // The receiver writes to the views, so it is registered only after initView has bound
        // them.
        registerBoradcastReceiver();
    }

    private void initTitle() {
        addressModel = new AddressModel(this);
        orderModel = new OrderModel(this);
        View view = this.getLayoutInflater().inflate(
                R.layout.activity_order_confirmation, null);
        AddContentView(view);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(context.getResources().getString(
                R.string.user_buy));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(
                R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        RemoveContentView();
        AddContentView(view);
        // The back icon goes through onClick, which returns 6009 the same way the hardware back
        // key does.
        top_view.view_topbar_left_icon.setOnClickListener(this);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(
                R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(
                R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    private void initView() {
        tvUsePay = (TextView) findViewById(R.id.tvUsePay);
        lvSeller = (ListView) findViewById(R.id.lvSeller);
        rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
        tvShoujianName = (TextView) findViewById(R.id.tvShoujianName);
        tvShoujianPhone = (TextView) findViewById(R.id.tvShoujianPhone);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        btSubmit = (Button) findViewById(R.id.btSubmit);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        tvAddress.setFocusable(true);
        tvAddress.setFocusableInTouchMode(true);
        tvAddress.requestFocus();
        tvAddress.requestFocusFromTouch();
        ivLeft = (ImageView) findViewById(R.id.ivLeft);
        ivRight = (ImageView) findViewById(R.id.ivRight);
    }

    private void initData() {
        if (checkOutListEntity != null) {
            // This needs at least one seller with at least one product. payFor later sends pid as
            // the product of a single order.
            pid = checkOutListEntity.getData().get(0).getProducts().get(0)
                    .getProductID();
            // The adapter is built once and reused. Its selected ids are read again at submit
            // time.
            if (orderConfirmSellerAdapter == null) {
                if (checkOutListEntity != null) {
                    orderConfirmSellerAdapter = new SellerListAdapter(context);
                    orderConfirmSellerAdapter
                            .setData(checkOutListEntity.getData());
                    lvSeller.setAdapter(orderConfirmSellerAdapter);
                    CommonUtils.setListViewHeight(lvSeller);
                }
            }
            // The total adds each seller's postage and every product amount under that seller. For
            // example, sellers with postage 10 and 0, holding amounts 50 and 30 and then 20, give
            // 10+50+30+0+20 = 110, which shows as the currency mark followed by 110.
            usePay = 0;
            for (int i = 0; i < checkOutListEntity.getData().size(); i++) {
                usePay += CommonUtils.toLong(checkOutListEntity.getData()
                        .get(i).getPostages());
                for (int j = 0; j < checkOutListEntity.getData().get(i)
                        .getProducts().size(); j++) {
                    usePay += CommonUtils.toLong(checkOutListEntity.getData()
                            .get(i).getProducts().get(j).getAmount());
                }
            }
            tvUsePay.setText(getString(R.string.rmb_mark) + usePay);
        }
    }

    private void setListener() {
        btSubmit.setOnClickListener(this);
        rlAddress.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs with the registration in onCreate so the receiver does not outlive the
        // activity.
        if (clearAddressReceiver != null) {
            unregisterReceiver(clearAddressReceiver);
        }
    }

    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        // Any broadcast with this action string empties the chosen address.
        myIntentFilter_refresh.addAction("clearAddress");
        registerReceiver(clearAddressReceiver, myIntentFilter_refresh);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request from goAddressListHandle to AddressListActivity. A result of 1002
        // carries strId, strAddress, strName and strPhone, which fill the panel in its highlighted
        // look.
        if (requestCode == 1001 && resultCode == 1002) {
            addressId = data.getStringExtra("strId");
            tvAddress.setText(data.getStringExtra("strAddress"));
            tvShoujianName.setText(data.getStringExtra("strName"));
            tvShoujianPhone.setText(data.getStringExtra("strPhone"));
            ivLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            rlAddress.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            tvAddress.setTextColor(getResources().getColor(R.color.white));
            tvShoujianName.setVisibility(View.VISIBLE);
            tvShoujianPhone.setVisibility(View.VISIBLE);
            ivRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_enter_baise_default));
        } else if (requestCode == 666 && resultCode == 1002) {
            addressId = data.getStringExtra("addressId");
            tvAddress.setText(data.getStringExtra("strAddress"));
            tvShoujianName.setText(data.getStringExtra("strShoujianName"));
            tvShoujianPhone.setText(data.getStringExtra("strShoujianPhone"));
            ivLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            rlAddress.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            tvAddress.setTextColor(getResources().getColor(R.color.white));
            tvShoujianName.setVisibility(View.VISIBLE);
            tvShoujianPhone.setVisibility(View.VISIBLE);
            ivRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_enter_baise_default));
        } else if (requestCode == 1010 && resultCode == 6000) {
            finish();
        } else if (resultCode == 1040) {
            addressModel = new AddressModel(this);
            addressModel.getAddressList("Y", new getAddressListHandle());
        } else if (resultCode == 1111) {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets 6009 before finishing, so the caller gets the same code as from the top-bar
        // back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(6009);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                setResult(6009);
                finish();
                break;
            case R.id.rlAddress:
                addressModel = new AddressModel(this);
                // The full list is fetched first so that goAddressListHandle can choose between
                // picking from existing addresses and creating the first one.
                addressModel.getAddressList("", new goAddressListHandle());
                break;
            case R.id.btSubmit:
                // Both the displayed text and the id must be present. If either is empty, only a
                // toast is shown and nothing is sent.
                if (tvAddress.getText().toString().equals("")
                        || addressId.equals("")) {
                    ToastUtil.show(this, getString(R.string.empty_address));
                } else {
                    if (!isSingle) {
                        // The whole-cart path sends the cart entity together with the seller
                        // adapter's selected ids, and commitOrderHandle opens payment.
                        String[] mes = orderConfirmSellerAdapter
                                .getSelectedIds();
                        orderModel.commitOrder(checkOutListEntity, mes,
                                addressId, new commitOrderHandle());
                    } else {
                        // 去支付
                        payFor();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a single-product order from the first product of the first seller: its spec text, its
     * quantity, pid from initData, and only the first selected id. The adapter must therefore
     * report at least one selected id.
     */
    private void payFor() {
        String guige = checkOutListEntity.getData().get(0).getProducts()
                .get(0).getAttrInfo();
        String num = checkOutListEntity.getData().get(0).getProducts().get(0)
                .getQuantity();
        String[] mes = orderConfirmSellerAdapter.getSelectedIds();
        orderModel.commitSingleOrder(pid, num, addressId, guige, mes[0],
                new commitSingleOrderHandle());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session start and end are reported only when the config flag is on. This call
        // is paired with the one in onPause.
        if (AppConfig.isUmengEnabled) {
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isUmengEnabled) {
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Handles the default-address lookup. goAddressListHandle also uses it for session expiry.
     */
    public class getAddressListHandle extends JsonResponseHandler {

        protected getAddressListHandle() {
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            // The stored user id and login info are cleared before the login screen opens, so the
            // user has to sign in again.
            PreferenceUtils
                    .put(OrderConfirmActivity.this, "USERID", "");
            CommonUtils.clearLoginInfo(OrderConfirmActivity.this);
            Intent intentLogin = new Intent();
            intentLogin.setClass(AppContext.context, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // This is started for result 1010 so that a 6000 reply from login closes checkout in
            // onActivityResult.
            startActivityForResult(intentLogin, 1010);
            try {
                // The server message is shown when present, and the timeout text otherwise. If msg
                // is absent, getString throws and the catch only logs it, so no toast appears.
                if (result.getString("msg") == null
                        || result.getString("msg").equals("")) {
                    ToastUtil
                            .show(AppContext.context, AppContext.context
                                    .getString(R.string.net_error_timeout));
                } else {
                    ToastUtil.show(AppContext.context, result.getString("msg"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            // The panel is changed only if an entry is marked "Y". If none is marked, or the list
            // is empty, the earlier state stays as it was.
            addressListEntity = (AddressListEntity) JsonUtil.fromJson(
                    result.toString(), AddressListEntity.class);
            if (addressListEntity.getData().size() > 0) {
                for (int i = 0; i < addressListEntity.getData().size(); i++) {
                    AddressListItem items = addressListEntity.getData().get(i);
                    if (items.getIsDefault().equals("Y")) {
                        addressId = addressListEntity.getData().get(i)
                                .getAddressID();
                        // Province, city, area and detail are joined with no separator between
                        // them.
                        tvAddress.setText(addressListEntity.getData().get(i)
                                .getProvince()
                                + addressListEntity.getData().get(i).getCity()
                                + addressListEntity.getData().get(i).getArea()
                                + addressListEntity.getData().get(i)
                                .getDetail());
                        // The chosen id is also written to the static field on AddressListActivity
                        // so that screen shares it.
                        AddressListActivity.addressId = addressListEntity
                                .getData().get(i).getAddressID();
                        tvShoujianName.setText(addressListEntity.getData()
                                .get(i).getName());
                        tvShoujianPhone.setText(addressListEntity.getData()
                                .get(i).getPhone());
                        ivLeft.setBackgroundDrawable(getResources()
                                .getDrawable(R.drawable.com_address_highlighted2));
                        rlAddress.setBackgroundColor(getResources().getColor(
                                R.color.red_price));
                        tvAddress.setTextColor(getResources().getColor(
                                R.color.white));
                        tvShoujianName.setVisibility(View.VISIBLE);
                        tvShoujianPhone.setVisibility(View.VISIBLE);
                        ivRight.setBackgroundDrawable(getResources()
                                .getDrawable(
                                        R.drawable.com_enter_baise_default));
                        // The loop stops at the first default entry, so any later entries marked
                        // "Y" are ignored.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Reply to the whole-cart commit. The server message is shown, and the EscrowIDs string is
     * passed to the payment screen unchanged.
     */
    public class commitOrderHandle extends JsonResponseHandler {

        protected commitOrderHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            OrderCommitEntity orderCommitEntity = (OrderCommitEntity) JsonUtil
                    .fromJson(result.toString(), OrderCommitEntity.class);
            ToastUtil.show(context, orderCommitEntity.msg);
            String EscrowIDs = orderCommitEntity.getData().getEscrowIDs();
            Intent intent = new Intent(OrderConfirmActivity.this,
                    PayAllActivity.class);
            intent.putExtra("EscrowID", EscrowIDs);
            startActivity(intent);
            // 6008 tells the caller that an order was placed. The broadcast asks listeners for
            // toRefresCarCount to update the cart count.
            setResult(6008);
            Intent intentRefresCarCount = new Intent(
                    "toRefresCarCount");
            sendBroadcast(intentRefresCarCount);
            finish();
        }
    }

    /**
     * Reply to the address-panel click, which decides the next screen from whether the user
     * already has addresses.
     */
    public class goAddressListHandle extends JsonResponseHandler {

        protected goAddressListHandle() {
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            // Session expiry is delegated to a fresh getAddressListHandle. As an inner class of
            // this activity, it logs out and shows the same toast.
            new getAddressListHandle().onSessionExpired(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            AddressListEntity addressList = (AddressListEntity) JsonUtil
                    .fromJson(result.toString(), AddressListEntity.class);
            // A null or empty list leads to the new-address form, which answers on request 666.
            // Otherwise the list opens in select mode, non-manager, with the current id marked,
            // and answers on request 1001.
            if (addressList != null && addressList.getData().size() > 0) {
                Intent intent = new Intent(OrderConfirmActivity.this,
                        AddressListActivity.class);
                intent.putExtra("select", "yes");
                intent.putExtra("isManager", "N");
                intent.putExtra("selectAddressId", addressId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 1001);
            } else {
                Intent intent = new Intent(OrderConfirmActivity.this,
                        UpdateAddressActivity.class);
                intent.putExtra("new", "new");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 666);
            }
        }
    }

    /**
     * Reply to the single-product order. It reads one EscrowID, where the whole-cart reply reads
     * EscrowIDs, and otherwise finishes the same way with result 6008 and the cart-count
     * broadcast.
     */
    public class commitSingleOrderHandle extends JsonResponseHandler {

        protected commitSingleOrderHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            CreateOrderEntity createOrderEntity = (CreateOrderEntity) JsonUtil
                    .fromJson(result.toString(), CreateOrderEntity.class);
            Intent intent = new Intent(OrderConfirmActivity.this,
                    PayAllActivity.class);
            intent.putExtra("EscrowID", createOrderEntity.getData()
                    .getEscrowID());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            setResult(6008);
            Intent intentRefresCarCount = new Intent(
                    "toRefresCarCount");
            sendBroadcast(intentRefresCarCount);
            finish();
        }
    }
}
