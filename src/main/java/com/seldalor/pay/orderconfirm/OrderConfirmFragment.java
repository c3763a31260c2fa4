/*
 * Drives the order confirmation step. It reads the cart and purchase options from the host
 * activity's intent, lists sellers through a PayCallbacks adapter, sums the cart total and loads
 * the default shipping address. The chosen address lives in addressId and the on-screen fields,
 * set by updateAddress from a default-address lookup, from address screens' results or cleared by
 * a "clearAddress" broadcast. Per-seller follow flags are kept in follows, indexed like the seller
 * list and changed by onItemSelect. submitOrder sends everything to ORDER_COMMIT for a cart or to
 * CREATE_ORDER for a single product, then reports through a callback or by setting result 6008 and
 * broadcasting a cart-count refresh.
 */
package com.seldalor.pay.orderconfirm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AmountUtil;
import com.seldalor.activity.AnalyticsUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.JsonRequestCallback;
import com.seldalor.activity.ListViewUtil;
import com.seldalor.activity.PayCallbacks;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsManager;
import com.seldalor.activity.SimpleDialog;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserSessionManager;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.OrderCommitData;
import com.seldalor.entity.OrderCommitEntity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.order.address.AddressListActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.UpdateAddressActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmFragment extends Fragment implements View.OnClickListener, PayCallbacks.ActionListener,
        PayCallbacks.ItemSelectListener {
    /**
     * Request codes for picking an existing address and creating a first one; onActivityResult
     * treats both the same way.
     */
    private static int REQUEST_CHOOSE_ADDRESS = 2001;
    private static int REQUEST_CREATE_ADDRESS = 2002;

    private TextView addressView, consigneeNameView, consigneePhoneView;
    private ImageView leftIcon;
    private ListView sellerListView;
    private PayCallbacks sellerAdapter;
    private double totalAmount;
    private CartListEntity cartList;
    /**
     * One entry per seller, in the same order as cartList's data, holding that seller's follow
     * value as a string; both submit paths send it.
     */
    private String[] follows;
    /**
     * Empty means no address chosen; submitOrder refuses to send while it is empty, and
     * clearAddress resets it to this.
     */
    private String addressId = "";
    private boolean single = false; // 是否单品购买
    private ViewGroup rootView;
    private ViewGroup addressLayout;
    /**
     * Receives onAction calls forwarded from the seller adapter; the host activity sets it before
     * this fragment's views exist.
     */
    private PayCallbacks.ActionListener notesCallback;
    private ViewGroup addressNameContainer;
    private String activityId;
    private String hmSource;
    /**
     * Guards onDestroy so it only unregisters the receiver when registration really happened.
     */
    private boolean receiverRegistered = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_order_confirm, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The intent carries the cart, the single-purchase flag and two optional values that only
        // the single-product submit path sends.
        cartList = (CartListEntity) getActivity().getIntent().getSerializableExtra("checkOutList");
        single = getActivity().getIntent().getBooleanExtra("Single", false);
        activityId = getActivity().getIntent().getStringExtra("ActivityID");
        hmSource = getActivity().getIntent().getStringExtra("Hm_Source");

        // Views must be found before initOrderData, which sets the adapter on sellerListView.
        initViews();
        bindListeners();

        // The address lookup, the receiver and the dialog only happen when cart data is present;
        // otherwise the host activity is closed.
        boolean isSuccess = initOrderData();
        if (isSuccess) {
            loadAddressList("Y");
            registerClearAddressReceiver();

            //弹出免税区的提示
            boolean isNeedShowFreeTaxChoiceDialog = SettingsManager.getInstance().getBoolean("is_free_tax_choice_selected", true);
            if (isNeedShowFreeTaxChoiceDialog && isAllFromFreeTradeZone()) {
                final SimpleDialog simpleDialog = new SimpleDialog(getActivity(), null);
                simpleDialog.show();
                simpleDialog.setTitle("保税区个人清关承诺");
                simpleDialog.setShowCheckBox(true);
                simpleDialog.setCheckBox("不再提示", null, true);
                simpleDialog.setContent(getString(R.string.freetax_hint));
                simpleDialog.setButtonText("知道了");
                simpleDialog.setOnConfirmListener(new SimpleDialog.SimpleDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Only a ticked box saves false; confirming without ticking leaves the
                        // dialog enabled for the next order.
                        if (simpleDialog.checkBox.isChecked()) {
                            SettingsManager.getInstance().setSetting("is_free_tax_choice_selected", false);
                        }
                    }
                });
            }
        } else {
            getActivity().finish();
        }
    }

    private void initViews() {
        sellerListView = (ListView) rootView.findViewById(R.id.lvSeller);
        addressLayout = (ViewGroup) rootView.findViewById(R.id.rlAddress);
        consigneeNameView = (TextView) rootView.findViewById(R.id.tvShoujianName);
        consigneePhoneView = (TextView) rootView.findViewById(R.id.tvShoujianPhone);
        addressView = (TextView) rootView.findViewById(R.id.tvAddress);
        addressView.setFocusable(true);
        addressView.setFocusableInTouchMode(true);
        addressView.requestFocus();
        addressView.requestFocusFromTouch();
        leftIcon = (ImageView) rootView.findViewById(R.id.ivLeft);
        addressNameContainer = (ViewGroup) rootView.findViewById(R.id.containerAddressName);
    }

    /**
     * First product's ID in the cart, set in initOrderData and sent by the single-product submit
     * path.
     */
    private String productId;

    /**
     * Returns false after a toast if there is no cart. Otherwise it sizes follows, records
     * productId, builds the adapter once and sums the total. It needs at least one seller with one
     * product, since it reads the first product's ID.
     */
    private boolean initOrderData() {
        if (cartList == null) {
            Toast.makeText(getActivity(), "订单数据为空", Toast.LENGTH_SHORT).show();
            return false;
        } else {

            follows = new String[cartList.getData().size()];
            productId = cartList.getData().get(0).getProducts().get(0).getProductID();
            // The adapter is built only once; this fragment is registered as both its action
            // listener and its item-select listener.
            if (sellerAdapter == null && cartList != null) {
                sellerAdapter = new PayCallbacks(getActivity());
                sellerAdapter.setActionListener((PayCallbacks.ActionListener) this);
                sellerAdapter.setEditable(true);
                sellerAdapter.setData(cartList.getData());
                sellerAdapter.setItemSelectListener((PayCallbacks.ItemSelectListener) this);
                sellerListView.setAdapter(sellerAdapter);
                ListViewUtil.setListViewHeight(sellerListView);
            }

            // Sums, per seller, every product amount plus postage plus tax minus cart promotion.
            // For example products 100 and 50, postage 10, tax 5 and promotion 20 give 145.
            totalAmount = 0.0;
            for (int i = 0; i < cartList.getData().size(); i++) {
                for (int j = 0; j < cartList.getData().get(i).getProducts()
                        .size(); j++) {
                    totalAmount = totalAmount
                            + AmountUtil.toDouble(cartList.getData().get(i)
                            .getProducts().get(j).getAmount());
                }
                totalAmount = totalAmount
                        + AmountUtil.toDouble(cartList.getData().get(i).getPostages());
                totalAmount = totalAmount
                        + AmountUtil.toDouble(cartList.getData().get(i).getTaxValue());
                totalAmount = totalAmount
                        - AmountUtil.toDouble(cartList.getData().get(i).getCartPromotion());
                // Each seller's initial follow value comes from the cart; onItemSelect may
                // overwrite it before submit.
                follows[i] = cartList.getData().get(i).getIsFollow();
                Log.d("OrderConfirmActivity", "isFocusTACheckBoxEnable[" + i
                        + "]=" + follows[i]);
            }
            return true;
        }
    }

    /**
     * 所有商品都来自保税区时返回true
     */
    private boolean isAllFromFreeTradeZone() {
        // Returns false at the first product not from the zone. A null seller list, or sellers
        // with no products, counts as all-in-zone and returns true.
        if (null != cartList.getData()) {
            for (CartSellerData cartSellerData : cartList.getData()) {
                List<CartProductData> products = cartSellerData.getProducts();
                for (CartProductData product : products) {
                    if (!product.isFromFreeTradeZone()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }


    private void bindListeners() {
        addressLayout.setOnClickListener(this);
    }

    /**
     * Any broadcast with the "clearAddress" action empties the address, so submitOrder then asks
     * for one again.
     */
    private BroadcastReceiver addressClearReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            clearAddress();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so the flag is checked first.
        if (addressClearReceiver != null && receiverRegistered) {
            getActivity().unregisterReceiver(addressClearReceiver);
            receiverRegistered = false;
        }
    }

    private void registerClearAddressReceiver() {
        // 接收清除地址通知刷新
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("clearAddress");
        getActivity().registerReceiver(addressClearReceiver, myIntentFilter_refresh);
        receiverRegistered = true;
    }

    /**
     * 弹出提示框，确认之后跳转到订单列表
     */
    private void showConfirmDialog(String msg, final String escrowIDs) {
        // One button only; pressing it goes to the order list. The escrowIDs argument is not read
        // here.
        new AlertDialog.Builder(getActivity()).setMessage(msg)
                .setNegativeButton(R.string.sure, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        goToOrderList();
                    }
                }).show();
    }

    /**
     * Opens the order list at index 1, sets result 6008, broadcasts the cart-count refresh and
     * closes the host activity.
     */
    private void goToOrderList() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        getActivity().setResult(6008);
        Intent intentRefresCarCount = new Intent("toRefresCarCount");
        getActivity().sendBroadcast(intentRefresCarCount);
        getActivity().finish();
    }

    /**
     * 获取地址列表，并显示默认地址
     */
    private void loadAddressList(final String isDefault) {
        // Passing "Y" asks the server for default addresses; chooseAddress passes an empty value
        // to get all of them.
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", isDefault);
        RequestManager.getRequest(getActivity())
                .startRequest(ApiEndpoints.ADDRESS_LIST, params,
                        new JsonRequestCallback(getActivity(), AddressListEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                AddressListEntity addressListEntity = (AddressListEntity) requestResult;
                                if (addressListEntity.getData().size() > 0) {
                                    // Takes the first item marked default, records its ID in
                                    // AddressListActivity's static selectedAddressId and shows it.
                                    // With no default, the address on screen is left unchanged.
                                    for (int i = 0; i < addressListEntity.getData().size(); i++) {
                                        AddressListItem addressListItem = addressListEntity.getData().get(i);
                                        //这里把默认地址给放到这里
                                        if (addressListItem.isDefault()) {
                                            String addressID = addressListItem.getAddressID();
                                            // The displayed address is province, city, area and
                                            // detail joined with no separator.
                                            String address = addressListItem.getProvince() + addressListItem.getCity()
                                                    + addressListItem.getArea() + addressListItem.getDetail();
                                            AddressListActivity.selectedAddressId = addressListItem.getAddressID();

                                            updateAddress(addressID, addressListItem.getName(), addressListItem.getPhone(), address);
                                            break;
                                        }
                                    }

                                }
                                return true;
                            }

                            @Override
                            protected void onSessionExpired(JSONObject result) {
                                super.onSessionExpired(result);
                                UserSessionManager.getInstance().setToken("");
                                Intent intentLogin = new Intent();
                                intentLogin.setClass(getActivity(), LoginDialogActivity.class);
                                intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intentLogin, 1010);
                                try {
                                    // Shows the server's message when it is non-empty, otherwise a
                                    // timeout text. A missing "msg" key throws JSONException,
                                    // which is only printed, so no toast appears.
                                    if (result.getString("msg") != null && !result.getString("msg").equals("")) {
                                        ToastUtil.showText(result.getString("msg"));
                                    } else {
                                        ToastUtil.showTextRes(R.string.net_error_timeout);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tested in order. An OK result from either address screen updates the
        // address, and an empty ID clears it. Result 1040 reloads the default address and 1111
        // closes the host, both whatever the request code.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == REQUEST_CHOOSE_ADDRESS || requestCode == REQUEST_CREATE_ADDRESS)) {
            updateAddress(data.getStringExtra("extra_address_id"),
                    data.getStringExtra("extra_name"),
                    data.getStringExtra("extra_phone"),
                    data.getStringExtra("extra_address"));

        } else if (requestCode == 1010 && resultCode == 6000) {
            getActivity().finish();

        } else if (resultCode == 1040) {
            loadAddressList("Y");

        } else if (resultCode == 1111) {
            getActivity().finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the address row records a click and then fetches the address list to choose
            // the next screen.
            case R.id.rlAddress: {
                AnalyticsUtil.trackClick(getActivity(), "order_confirmation_addaddress");
                chooseAddress();
                break;
            }
            case R.id.btSubmit:
                submitOrder(null);
                break;
            default:
                break;
        }
    }

    /**
     * Checks that both the shown address text and addressId are non-empty, then sends either a
     * multi-seller order commit or a single-product order. The callback, when given, receives the
     * result instead of the default finishing steps.
     */
    public void submitOrder(final BasicCallback basicCallback) {
        AnalyticsUtil.trackEvent(getActivity(),
                "order_confirmation_submit");
        if (addressView.getText().toString().equals("")
                || addressId.equals("")) {
            ToastUtil.showTextRes(R.string.empty_address);
            if (basicCallback != null) {
                Map<String, Object> bundle = new HashMap<String, Object>();
                bundle.put("extra_error_empty_address", true);
                // The failure bundle marks the empty address so the caller can tell this case
                // apart.
                basicCallback.onResult(false, bundle);
            }
            return;
        }
        if (!single) {
            // Notes are matched to sellers by position. For sellers with IDs 7 and 9 this sends
            // keys "SellerNotes[7]" and "SellerNotes[9]", and likewise "SellerFollows[...]" from
            // follows.
            String[] mes = sellerAdapter.getSellerNotes();
            Map<String, String> params = new HashMap<String, String>();

            for (int i = 0; i < mes.length; i++) {
                params.put("SellerNotes["
                        + cartList.getData().get(i).getSellerID()
                        + "]", mes[i]);
            }
            for (int i = 0; i < follows.length; i++) {
                Log.d("OrderConfirmActivity", "SellerFollows[" + i + "]="
                        + follows[i]);
                params.put("SellerFollows["
                        + cartList.getData().get(i).getSellerID()
                        + "]", follows[i]);
            }
            params.put("AddressID", addressId);
            params.put("Coupon",
                    cartList.getUsedShopCouponParam());
            RequestManager.getRequest(getActivity())
                    .startRequest(
                            ApiEndpoints.ORDER_COMMIT,
                            params,
                            new JsonRequestCallback(
                                    getActivity(),
                                    OrderCommitEntity.class,
                                    true) {

                                @Override
                                public boolean onRequestSuccess(
                                        IRequestResult requestResult) {
                                    OrderCommitEntity data = (OrderCommitEntity) requestResult;
                                    // A missing body returns false. Any flag other than 1 does
                                    // nothing and still returns true.
                                    if (data != null
                                            && data.getData() != null) {
                                        OrderCommitData order = data
                                                .getData();

                                        if (data.flag == 1) {
                                            String separatePayment = order.getSeparatePayment();
                                            String EscrowIDs = order.getEscrowIDs();

                                            //分开支付且有提示信息时，先弹出提示
                                            if ("Y".equals(separatePayment)
                                                    && !TextUtils.isEmpty(data.msg)) {
                                                showConfirmDialog(data.msg, EscrowIDs);
                                            } else if (basicCallback != null) {
                                                Map<String, Object> datas = new HashMap<String, Object>();
                                                datas.put("extra_escrow_id", EscrowIDs);
                                                basicCallback.onResult(true, datas);
                                            } else {
                                                getActivity().setResult(6008);
                                                Intent intentRefresCarCount = new Intent(
                                                        "toRefresCarCount");
                                                getActivity()
                                                        .sendBroadcast(intentRefresCarCount);
                                                getActivity().finish();
                                            }
                                        }

                                    } else {
                                        return false;
                                    }
                                    return true;
                                }
                            });
        } else {
            // The single-product path reads spec, SKU and quantity from the first product of the
            // first seller, and uses only the first note and first follow value.
            String guige = cartList.getData().get(0).getProducts()
                    .get(0).getAttrInfo();
            final String skuId = cartList.getData().get(0).getProducts()
                    .get(0).getSkuID();
            String num = cartList.getData().get(0).getProducts()
                    .get(0).getQuantity();
            final String[] mes = sellerAdapter.getSellerNotes();
            Map<String, String> params = new HashMap<String, String>();
            params.put("ProductID", productId);
            params.put("Num", num);
            params.put("AddressID", addressId);
            params.put("SkuID", skuId);
            params.put("Specific", guige);
            params.put("BuyerNote", mes[0]);
            params.put("Follow", follows[0]);
            params.put("Coupon", cartList.getUsedShopCouponParam());

            // Activity and source values are sent only when the intent supplied non-empty ones.
            if (!TextUtils.isEmpty(activityId)) {
                params.put("ActivityID", activityId);
            }

            if (!TextUtils.isEmpty(hmSource)) {
                params.put("Hm_Source", hmSource);
            }

            Log.d("OrderConfirmActivity",
                    "Follow=" + follows[0] + ",ProductID=" + productId
                            + ",Num=" + num + ",AddressID="
                            + addressId + ",Specific=" + guige
                            + ",BuyerNote=" + mes[0]);
            RequestManager.getRequest(getActivity()).startRequest(
                    ApiEndpoints.CREATE_ORDER, params,
                    new JsonRequestCallback(getActivity(),
                            CreateOrderEntity.class, true) {

                        @Override
                        public boolean onRequestSuccess(
                                IRequestResult requestResult) {
                            CreateOrderEntity datas = (CreateOrderEntity) requestResult;
                            // The callback gets the escrow ID. Result 6008 and the refresh
                            // broadcast follow whether or not a callback was given, and the host
                            // activity is left open here.
                            if (basicCallback != null) {
                                Map<String, Object> data = new HashMap<String, Object>();
                                data.put("extra_escrow_id", datas.getData().getEscrowID());
                                basicCallback.onResult(true, data);
                            }
                            getActivity().setResult(6008);
                            Intent intentRefresCarCount = new Intent(
                                    "toRefresCarCount");
                            getActivity().sendBroadcast(intentRefresCarCount);
                            return true;
                        }

                    });

        }
    }

    private void chooseAddress() {
        Map<String, String> params = new HashMap<String, String>();
        // An empty IsDefault fetches every address. With at least one, the list screen opens in
        // selection mode with the current ID; with none, or no response body, the create screen
        // opens as the first address.
        params.put("IsDefault", "");
        RequestManager.getRequest(getActivity()).startRequest(
                ApiEndpoints.ADDRESS_LIST, params,
                new JsonRequestCallback(getActivity(),
                        AddressListEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(
                            IRequestResult requestResult) {
                        AddressListEntity addressList = (AddressListEntity) requestResult;
                        if (addressList != null && addressList.getData().size() > 0) {
                            Intent intent = new Intent(getActivity(),
                                    AddressListActivity.class);
                            intent.putExtra("select", "yes");
                            intent.putExtra("isManager", "N");
                            intent.putExtra("extra_chosen_address_id", addressId);
                            intent.putExtra("extra_auto_close_when_create_address", true);

                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
                        } else {
                            Intent intent = new Intent(getActivity(),
                                    UpdateAddressActivity.class);
                            intent.putExtra("isNew", true);
                            intent.putExtra("isFirst", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, REQUEST_CREATE_ADDRESS);
                        }
                        return true;
                    }
                });
    }

    @Override
    public void onItemSelect(int pos, boolean isSelect) {
        // pos is the seller's index, so it must be within follows; the value is stored as the
        // string "true" or "false" that submit sends.
        follows[pos] = isSelect ? "true" : "false";
        Log.d("OrderConfirmActivity", "pos=" + pos + ",isSelect" + isSelect);
    }

    /**
     * Both getters hand out the cart taken from the intent; the host activity exposes them to
     * other parts of the screen.
     */
    public List<CartSellerData> getSellerList() {
        return cartList.getData();
    }

    public CartListEntity getCartList() {
        return cartList;
    }

    public void setNotesCallback(PayCallbacks.ActionListener callback) {
        notesCallback = callback;
    }

    @Override
    public void onAction() {
        if (notesCallback != null) {
            notesCallback.onAction();
        }
    }

    public void updateAddress(String addressId, String name, String phone,
                              String address) {
        // A null or empty ID clears the address. Otherwise the ID is stored, the name block is
        // shown and the address gets a fixed label prefix.
        if (TextUtils.isEmpty(addressId)) {
            clearAddress();
        } else {
            addressNameContainer.setVisibility(View.VISIBLE);
            this.addressId = addressId;
            addressView.setText("收货地址: " + address);
            consigneeNameView.setText(name);
            consigneePhoneView.setText(phone);
        }
    }

    /**
     * Empties addressId and the address text and hides the name block, so submitOrder will refuse
     * until a new address is set.
     */
    public void clearAddress() {
        addressId = "";
        addressNameContainer.setVisibility(View.GONE);
        addressView.setText("");
    }
}
