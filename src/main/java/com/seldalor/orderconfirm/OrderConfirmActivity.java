/*
 * Runs the checkout screen for a cart passed in the launching intent. It totals the cart, shows
 * the delivery address, and submits the order. onCreate reads the "checkOutList" and "Single"
 * extras, builds the views, computes the total, asks the server for the default address and
 * registers a "clearAddress" receiver. The chosen address lives in addressId and the header views.
 * It is set by the default-address request or by results from the address picker or editor, and
 * blanked by that broadcast. Submitting needs an address. In single mode createOrder sends one
 * product; otherwise one commit request sends notes and follow flags keyed by seller ID. On
 * success the screen opens payment or the order list, sets result 6008, broadcasts
 * "toRefresCarCount" and finishes.
 */
package com.seldalor.orderconfirm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.SellerListAdapter;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.OrderCommitData;
import com.seldalor.entity.OrderCommitEntity;
import com.seldalor.login.LoginActivity;
import com.seldalor.order.AddressListActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.pay.PayAllActivity;
import com.seldalor.userinfo.UpdateAddressActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the address row and the submit button, and receives follow-checkbox
 * changes from SellerListAdapter through SellerCheckListener.
 */
public class OrderConfirmActivity extends BaseContentActivity implements
        View.OnClickListener, SellerListAdapter.SellerCheckListener {
    private static final String TAG = OrderConfirmActivity.class
            .getSimpleName();
    private TextView totalPriceView;
    private Context context;
    private Button submitButton;
    private RelativeLayout addressLayout;
    private TextView receiverNameView;
    private TextView receiverPhoneView;
    private TextView addressView;
    private ImageView leftIconView;
    private ImageView rightIconView;
    private SellerListAdapter sellerAdapter;
    private ListView sellerListView;
    private CartListEntity cartList;
    private String productId;
    /**
     * Starts empty, and submit refuses to proceed while it is still empty, so an empty value means
     * no address has been picked yet.
     */
    private String addressId = "";
    /**
     * Read from the "Single" extra; true routes submit through createOrder, false through the
     * multi-seller commit request.
     */
    private boolean isSingle = false;
    /**
     * Rebuilt from zero each time initCartAndPrice runs.
     */
    private double totalPrice;

    // Follow flag per seller, sent with the order
    private String[] followFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        // Null when the launching intent carries no "checkOutList" extra; initCartAndPrice then
        // leaves the list and total empty.
        cartList = (CartListEntity) this.getIntent().getSerializableExtra(
                "checkOutList");
        isSingle = getIntent().getBooleanExtra("Single", false);
        // initTitle adds the layout before initViews looks up its children, and the later steps
        // use the view fields that initViews fills, so this order must hold.
        initTitle();
        initViews();
        bindClickListeners();
        initCartAndPrice();
        // "Y" asks the server for the default address, which fills the header once the response
        // arrives.
        requestAddress("Y");

        // Paired with the unregister in onDestroy.
        registerAddressReceiver();
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(
                R.layout.activity_order_confirmation, null);
        this.addContentView(view);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(context.getResources().getString(R.string.user_buy));
        titleBar.applyDefaultStyle();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {

            }

            @Override
            public void onLeftIconClick(View v) {
                // Sets the same result code 6009 as the back key before closing.
                OrderConfirmActivity.this.setResult(6009);
                OrderConfirmActivity.this.finish();
            }
        });
        this.setContentBackground(getResources().getColor(R.color.activity_bg));
        this.clearContent();
        this.addContentView(view);
    }

    private void initViews() {
        totalPriceView = (TextView) findViewById(R.id.tvUsePay);
        sellerListView = (ListView) findViewById(R.id.lvSeller);
        addressLayout = (RelativeLayout) findViewById(R.id.rlAddress);
        receiverNameView = (TextView) findViewById(R.id.tvShoujianName);
        receiverPhoneView = (TextView) findViewById(R.id.tvShoujianPhone);
        addressView = (TextView) findViewById(R.id.tvAddress);
        submitButton = (Button) findViewById(R.id.btSubmit);

        // Looked up again and given focus, including in touch mode, so focus starts on the address
        // text when the screen opens.
        addressView = (TextView) findViewById(R.id.tvAddress);
        addressView.setFocusable(true);
        addressView.setFocusableInTouchMode(true);
        addressView.requestFocus();
        addressView.requestFocusFromTouch();

        leftIconView = (ImageView) findViewById(R.id.ivLeft);
        rightIconView = (ImageView) findViewById(R.id.ivRight);
    }

    /**
     * Expects a non-empty seller list whose first seller has at least one product, because
     * productId is read through get(0) twice without a size check.
     */
    private void initCartAndPrice() {
        if (cartList != null) {
            // One slot per seller, in the same order as cartList.getData(); submit and
            // onSellerFollowChanged index into it by that position.
            followFlags =  new String[cartList.getData().size()];
            // Used only by createOrder, which orders just this first product.
            productId = cartList.getData().get(0).getProducts().get(0)
                    .getProductID();
            // The adapter is built once and reused, so later calls only recompute the total.
            if (sellerAdapter == null && cartList != null) {
                sellerAdapter = new SellerListAdapter(context);
                sellerAdapter.setData(cartList.getData());
                sellerAdapter.setSellerCheckListener(this);
                sellerListView.setAdapter(sellerAdapter);
                CommonUtil.setListViewHeight(sellerListView);
            }
            // 显示总价
            totalPrice = 0;
            for (int i = 0; i < cartList.getData().size(); i++) {
                for (int j = 0; j < cartList.getData().get(i).getProducts()
                        .size(); j++) {
                    totalPrice += CommonUtil.parseDouble(cartList.getData().get(i)
                            .getProducts().get(j).getAmount());
                }
                totalPrice += CommonUtil.parseDouble(cartList.getData().get(i)
                        .getPostages());
                totalPrice += CommonUtil.parseDouble(cartList.getData().get(i)
                        .getTaxValue());
                totalPrice -= CommonUtil.parseDouble(cartList.getData().get(i)
                        .getCartPromotion());
                // Seeds the flag from the server's follow value; onSellerFollowChanged later
                // overwrites it with "true" or "false".
                followFlags[i] = cartList.getData().get(i)
                        .getIsFollow();
                Log.d(TAG, "isFocusTACheckBoxEnable[" + i + "]="
                        + followFlags[i]);
            }
            // Shown with the currency mark from resources in front of
            // CommonUtil.formatPrice(totalPrice).
            totalPriceView.setText(getString(R.string.rmb_mark)
                    + CommonUtil.formatPrice(totalPrice));

        }
    }

    private void bindClickListeners() {
        submitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clearAddressReceiver != null) {
            unregisterReceiver(clearAddressReceiver);
        }
    }

    private void registerAddressReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("clearAddress");
        registerReceiver(clearAddressReceiver, myIntentFilter_refresh);
    }

    /**
     * On a "clearAddress" broadcast, addressId is emptied and the header goes back to its
     * unselected look: default icon, white background, and name and phone hidden. Submit then
     * shows the empty-address toast until a new address is chosen.
     */
    private BroadcastReceiver clearAddressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            addressId = "";
            addressView.setText("");

            receiverNameView.setText("");
            receiverPhoneView.setText("");
            leftIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_address_default));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.white));
            addressView.setTextColor(getResources().getColor(R.color.white));
            receiverNameView.setVisibility(View.GONE);
            receiverPhoneView.setVisibility(View.GONE);
            rightIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.jt));

        }
    };

    /**
     * Its one button leads to goToOrderList rather than to payment; it is used when the server
     * reports a separate payment.
     */
    private void showSeparatePaymentDialog(String msg, final String escrowIDs) {
        new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToOrderList();
                    }
                }).show();
    }

    /**
     * Hands the escrow IDs to PayAllActivity under "EscrowID", then runs the same result,
     * broadcast and finish steps as goToOrderList.
     */
    private void goToPayment(String escrowIds) {
        Intent intent = new Intent(this, PayAllActivity.class);
        intent.putExtra("EscrowID", escrowIds);
        startActivity(intent);
        setResult(6008);
        Intent intentRefresCarCount = new Intent("toRefresCarCount");
        sendBroadcast(intentRefresCarCount);
        finish();
    }

    /**
     * Opens OrderListActivity with index 1 in the "index" extra.
     */
    private void goToOrderList() {
        Intent intent = new Intent(this, OrderListActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        setResult(6008);
        Intent intentRefresCarCount = new Intent("toRefresCarCount");
        sendBroadcast(intentRefresCarCount);
        finish();
    }

    /**
     * Sends isDefault as "IsDefault" and, on success, takes the first returned item whose default
     * flag is "Y". It fills addressId and the header from that item and copies its ID into
     * AddressListActivity.selectedAddressId. If nothing is marked "Y", or the list is empty, the
     * header keeps its current content.
     */
    private void requestAddress(final String isDefault) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", isDefault);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.ADDRESS_LIST, params,
                new EntityRequestCallback(this, AddressListEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult entity) {
                        AddressListEntity addressListEntity = ((AddressListEntity) entity);
                        if (addressListEntity.getData().size() > 0) {
                            for (int i = 0; i < addressListEntity.getData().size(); i++) {
                                AddressListItem item = addressListEntity.getData().get(i);
                                if (item.getIsDefault().equals("Y")) {
                                    addressId = addressListEntity.getData().get(i)
                                            .getAddressID();
                                    addressView.setText(addressListEntity.getData().get(i)
                                            .getProvince()
                                            + addressListEntity.getData().get(i).getCity()
                                            + addressListEntity.getData().get(i).getArea()
                                            + addressListEntity.getData().get(i).getDetail());

                                    AddressListActivity.selectedAddressId = addressListEntity
                                            .getData().get(i).getAddressID();

                                    receiverNameView.setText(addressListEntity.getData().get(i)
                                            .getName());
                                    receiverPhoneView.setText(addressListEntity.getData()
                                            .get(i).getPhone());

                                    // Same highlighted styling as the picker results in
                                    // onActivityResult: highlighted icon, red background, white
                                    // text, and name and phone visible.
                                    leftIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_address_highlighted2));
                                    addressLayout.setBackgroundColor(getResources()
                                                    .getColor(R.color.red_price));
                                    addressView.setTextColor(getResources()
                                            .getColor(R.color.white));

                                    receiverNameView.setVisibility(View.VISIBLE);
                                    receiverPhoneView.setVisibility(View.VISIBLE);
                                    rightIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_enter_baise_default));
                                    break;
                                }
                            }
                        }
                        return true;
                    }

                    @Override
                    protected void onSessionExpired(JSONObject obj) {
                        super.onSessionExpired(obj);

                        SettingManager.getInstance()
                                .setSetting(
                                "USERID", "");
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(OrderConfirmActivity.this,
                                LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 1010);

                        try {
                            // Shows the server's "msg" when present and non-empty, otherwise a
                            // timeout string. If the key is missing, getString throws
                            // JSONException, which is caught here, and no toast appears.
                            if (obj.getString("msg") != null
                                    && !obj.getString("msg").equals("")) {
                                ToastUtil.show(obj.getString("msg"));
                            } else {
                                ToastUtil.show(R.string.net_error_timeout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });
    }

    /**
     * Branches on request and result codes. Request 1001 is the address picker opened by
     * chooseAddress and 666 is the new-address editor; each returns the address under its own
     * extra keys. 1010 is the login screen. Results 1040 and 1111 are matched for any request
     * code.
     */
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns strId, strAddress, strName and strPhone.
        if (requestCode == 1001 && resultCode == 1002) {
            addressId = data.getStringExtra("strId");
            addressView.setText(data.getStringExtra("strAddress"));
            receiverNameView.setText(data.getStringExtra("strName"));
            receiverPhoneView.setText(data.getStringExtra("strPhone"));

            leftIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_address_highlighted2));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            addressView.setTextColor(getResources().getColor(R.color.white));

            receiverNameView.setVisibility(View.VISIBLE);
            receiverPhoneView.setVisibility(View.VISIBLE);
            rightIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_enter_baise_default));

        } else if (requestCode == 666 && resultCode == 1002) {
            addressId = data.getStringExtra("addressId");
            addressView.setText(data.getStringExtra("strAddress"));
            receiverNameView.setText(data.getStringExtra("strShoujianName"));
            receiverPhoneView.setText(data.getStringExtra("strShoujianPhone"));

            leftIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_address_highlighted2));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            addressView.setTextColor(getResources().getColor(R.color.white));

            receiverNameView.setVisibility(View.VISIBLE);
            receiverPhoneView.setVisibility(View.VISIBLE);
            rightIconView.setBackgroundDrawable(getResources().getDrawable(R.drawable.com_enter_baise_default));
        } else if (requestCode == 1010 && resultCode == 6000) {
            this.finish();
        } else if (resultCode == 1040) {
            requestAddress("Y");
        } else if (resultCode == 1111) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets result 6009 and finishes, and the event is still passed to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(6009);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlAddress:
                chooseAddress();
                break;
            case R.id.btSubmit:
                // Logs the submit event whether or not the checks below pass.
                StatisticsHelper.onEvent(context,
                        "order_confirmation_submit");
                // Both the visible address text and addressId must be non-empty; otherwise only
                // the empty-address toast appears.
                if (!addressView.getText().toString().equals("")
                        && !addressId.equals("")) {
                    if (isSingle) {
                        createOrder();
                    } else {
                        // Notes are matched to sellers by position: note i is keyed by the
                        // SellerID of seller i in cartList. Example: sellers with IDs A and B and
                        // notes {"fast", ""} give SellerNotes[A]=fast and SellerNotes[B]= (empty).
                        String[] mes = sellerAdapter.getSellerNotes();
                        Map<String, String> params = new HashMap<String, String>();
                        int i = 0;
                        for (i = 0; i < mes.length; i++) {
                            params.put("SellerNotes["
                                    + cartList.getData().get(i).getSellerID()
                                    + "]", mes[i]);
                        }
                        // Follow flags use the same SellerID keys, e.g. SellerFollows[A]=true,
                        // taken from followFlags as last set by the checkboxes.
                        for (i = 0; i < followFlags.length; i++) {
                            Log.d(TAG, "SellerFollows[" + i + "]="
                                    + followFlags[i]);
                            params.put("SellerFollows["
                                    + cartList.getData().get(i).getSellerID()
                                    + "]", followFlags[i]);
                        }
                        params.put("AddressID", addressId);
                        RequestManager
                                .getRequest(this)
                                .startRequest(
                                        ApiEndpoints.ORDER_COMMIT,
                                        params,
                                        new EntityRequestCallback(
                                                this,
                                                OrderCommitEntity.class,
                                                true) {
                                            @Override
                                            public boolean onRequestSuccess(
                                                    IRequestResult entity) {
                                                final OrderCommitEntity response = ((OrderCommitEntity) entity);
                                                // A missing response or data object returns false
                                                // before any navigation.
                                                if (response == null
                                                        || response.getData() == null) {
                                                    return false;
                                                }
                                                final OrderCommitData commitData = response.getData();
                                                // Only flag 1 leads anywhere; any other flag leaves
                                                // the user on this screen and still returns true.
                                                if (response.flag == 1) {
                                                    String separatePayment = commitData.getSeparatePayment();
                                                    final String EscrowIDs = commitData.getEscrowIDs();
                                                    // A separate payment ("Y") with a message shows the
                                                    // dialog, which leads to the order list. Otherwise
                                                    // the message is toasted and the escrow IDs go
                                                    // straight to payment.
                                                    if ("Y".equals(separatePayment) && !TextUtils.isEmpty(response.msg)) {
                                                        showSeparatePaymentDialog(response.msg,EscrowIDs);
                                                    } else {
                                                        ToastUtil.show(response.msg);
                                                        goToPayment(EscrowIDs);
                                                    }
                                                }
                                                return true;
                                            }
                                        });
                    }
                } else {
                    ToastUtil.show(R.string.empty_address);
                }
                break;
        }
    }

    /**
     * Fetches all addresses (empty "IsDefault") to choose where to go. With saved addresses, it
     * opens the picker in select mode, passing the current addressId, under request 1001. With
     * none, it opens the editor in "new" mode under request 666. Both results come back through
     * onActivityResult.
     */
    private void chooseAddress() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", "");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.ADDRESS_LIST, params,
                new EntityRequestCallback(this, AddressListEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult entity) {
                        AddressListEntity addressList = ((AddressListEntity) entity);
                        if (addressList != null && addressList.getData().size() > 0) {
                            Intent intent = new Intent(
                                    OrderConfirmActivity.this,
                                    AddressListActivity.class);
                            intent.putExtra("select", "yes");
                            intent.putExtra("isManager", "N");
                            intent.putExtra("selectAddressId", addressId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1001);
                        } else {
                            Intent intent = new Intent(
                                    OrderConfirmActivity.this,
                                    UpdateAddressActivity.class);
                            intent.putExtra("new", "new");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 666);
                        }
                        return true;
                    }
                });
    }

    /**
     * Orders only the first product of the first seller: its ID, quantity and attribute info, plus
     * the first seller note and follow flag. Index 0 of mes and followFlags therefore has to
     * exist.
     */
    private void createOrder() {
        String guige = cartList.getData().get(0).getProducts().get(0)
                .getAttrInfo();
        String num = cartList.getData().get(0).getProducts().get(0)
                .getQuantity();
        String[] mes = sellerAdapter.getSellerNotes();
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        params.put("Num", num);
        params.put("AddressID", addressId);
        params.put("Specific", guige);
        params.put("BuyerNote", mes[0]);
        params.put("Follow", followFlags[0]);
        Log.d(TAG, "Follow=" + followFlags[0] + "," + "ProductID=" + productId
                + "," + "Num=" + num + "," + "AddressID=" + addressId + ","
                + "Specific=" + guige + "," + "BuyerNote=" + mes[0]);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.CREATE_ORDER, params,
                new EntityRequestCallback(this, CreateOrderEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult entity) {
                        final CreateOrderEntity response = ((CreateOrderEntity) entity);
                        if (response == null || response.getData() == null) {
                            return false;
                        }
                        // Opens payment with the single escrow ID and FLAG_ACTIVITY_CLEAR_TOP,
                        // then repeats the result 6008, cart-count broadcast and finish steps of
                        // goToPayment.
                        Intent intent = new Intent(OrderConfirmActivity.this,
                                PayAllActivity.class);
                        intent.putExtra("EscrowID", response.getData()
                                .getEscrowID());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        setResult(6008);
                        Intent intentRefresCarCount = new Intent(
                                "toRefresCarCount");
                        sendBroadcast(intentRefresCarCount);
                        finish();
                        return true;
                    }
                });

    }

    @Override
    public void onSellerFollowChanged(int pos, boolean isSelect) {
        followFlags[pos] = isSelect?"true":"false";
        Log.d(TAG, "pos=" + pos + ",isSelect" + isSelect);
    }

    @Override
    public String getPageName() {
        return "order_confirmation";
    }
}
