/*
 * Shows the checkout summary for the sellers and products passed in the launching intent, lets the
 * user pick a delivery address, and sends the order to the server. onActivityCreated reads the
 * cart, fills the seller list and total, then loads the default address and registers a receiver
 * that clears the chosen address. The chosen address lives in addressId plus the three receiver
 * text views. It is replaced by the default-address request, by results from the address screens,
 * or by the clear broadcast. submitOrder needs an address, then posts either a batch commit for
 * every seller or a one-product order, chosen by the intent's Single flag.
 */
package com.seldalor.pay;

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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.SellerListAdapter;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.ToastUtil;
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
import com.seldalor.orderconfirm.OrderConfirmActivity;
import com.seldalor.userinfo.UpdateAddressActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderConfirmFragmentNew extends Fragment implements
        View.OnClickListener, SellerListAdapter.SellerCheckListener {
    private static final String TAG = OrderConfirmActivity.class
            .getSimpleName();
    private ViewGroup rootView;
    private TextView payText; // 汇总价格
    private TextView receiverNameText; // 收件人姓名
    private TextView receiverPhoneText; // 收件人电话
    private TextView addressText; // 地址
    private Button submitButton;


    private SellerListAdapter sellerAdapter;
    /**
     * Grand total shown in payText; fillOrderData resets it to zero and rebuilds it.
     */
    private double total;
    private RelativeLayout addressLayout;
    private ListView sellerListView;
    /**
     * 当前所选的地址ID
     */
    private String addressId = "";
    /**
     * Cart from the serializable extra checkOutList; its seller order is the index order used by
     * sellerFollows and by the seller notes in submitOrder.
     */
    private CartListEntity cartList;
    private ImageView leftImage;

    private ImageView rightImage;
    /**
     * Read from the intent extra Single; when true, submitOrder posts to CREATE_ORDER_URL instead
     * of ORDER_COMMIT_URL.
     */
    private boolean singleBuy = false; // true是单品购买，false是批量购买

    /**
     * ID of the first product of the first seller, the only product sent on the single-buy path.
     */
    private String productId;

    /**
     * Follow flag per seller, at the same index as cartList.getData(); seeded from each seller's
     * isFollow and overwritten by onSellerFollowChanged.
     */
    private String[] sellerFollows;

    /**
     * Becomes true only after registerClearReceiver runs, so onDestroy unregisters only a receiver
     * that was registered; unregistering one that was never registered throws
     * IllegalArgumentException.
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
        // The cart and the Single flag come from the host activity's intent, so that activity must
        // be started with these extras.
        cartList = (CartListEntity) getActivity().getIntent()
                .getSerializableExtra("checkOutList");
        singleBuy = getActivity().getIntent().getBooleanExtra("Single", false);
        bindViews();
        bindListeners();
        boolean isSuccess = fillOrderData();
        // If the cart is missing, the host activity is closed, and neither the address request nor
        // the receiver is started.
        if (isSuccess) {
            loadDefaultAddress("Y");
            registerClearReceiver();
        } else {
            getActivity().finish();
        }
    }

    /**
     * 根据ID获取View
     */
    private void bindViews() {
        payText = (TextView) rootView.findViewById(R.id.tvUsePay);
        sellerListView = (ListView) rootView.findViewById(R.id.lvSeller);
        addressLayout = (RelativeLayout) rootView.findViewById(R.id.rlAddress);
        receiverNameText = (TextView) rootView
                .findViewById(R.id.tvShoujianName);
        receiverPhoneText = (TextView) rootView
                .findViewById(R.id.tvShoujianPhone);
        addressText = (TextView) rootView.findViewById(R.id.tvAddress);
        submitButton = (Button) rootView.findViewById(R.id.btSubmit);
        addressText = (TextView) rootView.findViewById(R.id.tvAddress);
        addressText.setFocusable(true);
        addressText.setFocusableInTouchMode(true);
        addressText.requestFocus();
        addressText.requestFocusFromTouch();

        /*** 默认地址左图 */
        leftImage = (ImageView) rootView.findViewById(R.id.ivLeft);

        /*** 默认地址右图 */
        rightImage = (ImageView) rootView.findViewById(R.id.ivRight);
    }

    /**
     * Returns false only when cartList is null, after a toast. It expects at least one seller
     * whose product list is not empty, because productId is read from index 0 of both lists.
     */
    private boolean fillOrderData() {
        boolean filled = false;
        if (cartList == null) {
            Toast.makeText(getActivity(), "订单数据为空", Toast.LENGTH_SHORT).show();
        } else {
            filled = true;
            sellerFollows = new String[cartList.getData().size()];
            productId = cartList.getData().get(0).getProducts().get(0).getProductID();
            // 获取所购买产品的商家信息，以及每个商家所购买的产品列表
            if (this.sellerAdapter == null) {
                if (cartList != null) {
                    this.sellerAdapter = new SellerListAdapter(getActivity());
                    this.sellerAdapter.setConfirmMode(true);
                    this.sellerAdapter.setSellers(cartList.getData());
                    this.sellerAdapter.setSellerCheckListener(this);
                    this.sellerListView.setAdapter(sellerAdapter);
                    CommonUtil.setListViewHeight(sellerListView);
                }
            }
            // Total is the sum, over every seller, of product amounts plus postage plus tax, minus
            // the cart promotion. For one seller whose values convert to amounts 10 and 5.5,
            // postage 8, tax 1.2 and promotion 3, this gives 10 + 5.5 + 8 + 1.2 − 3 = 21.7.
            total = 0;
            for (int i = 0; i < cartList.getData().size(); i++) {
                for (int j = 0; j < cartList.getData().get(i).getProducts()
                        .size(); j++) {
                    total += CommonUtil.toDouble(cartList.getData().get(i).getProducts().get(j).getAmount());
                }
                total += CommonUtil.toDouble(cartList.getData().get(i).getPostages());
                total += CommonUtil.toDouble(cartList.getData().get(i).getTaxValue());
                total -= CommonUtil.toDouble(cartList.getData().get(i).getCartPromotion());
                // Follow flags are copied in the same pass, so sellerFollows[i] belongs to seller
                // i.
                sellerFollows[i] = cartList.getData().get(i).getIsFollow();
                Log.d(TAG, "isFocusTACheckBoxEnable[" + i + "]=" + sellerFollows[i]);
            }

            payText.setText(getString(R.string.rmb_mark) + CommonUtil.formatPrice(total));
        }
        return filled;
    }


    private void bindListeners() {
        submitButton.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 只注销已注册的监听
        if (this.clearAddressReceiver != null && receiverRegistered) {
            getActivity().unregisterReceiver(this.clearAddressReceiver);
        }
    }

    /**
     * Listens for the clearAddress broadcast on the host activity; it is called only after
     * fillOrderData succeeds.
     */
    private void registerClearReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("clearAddress");
        // 注册监听
        getActivity().registerReceiver(clearAddressReceiver,
                myIntentFilter_refresh);
        receiverRegistered = true;
    }

    /**
     * Field initializers run when the fragment is constructed, so this receiver exists before
     * registerClearReceiver uses it, even though it is declared further down.
     */
    private BroadcastReceiver clearAddressReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With addressId empty, submitOrder refuses the order with the empty-address toast
            // until an address is chosen again; the views below go back to the unselected look.
            addressId = "";
            addressText.setText("");
            receiverNameText.setText("");
            receiverPhoneText.setText("");
            // 默认地址 左边图
            leftImage.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.com_address_default));
            // 默认地址 背景
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.white));
            // 地址颜色
            addressText.setTextColor(getResources().getColor(R.color.white));
            // 收货人
            receiverNameText.setVisibility(View.GONE);
            // 电话
            receiverPhoneText.setVisibility(View.GONE);
            // 最右侧图
            rightImage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jt));
        }
    };

    private void showPaymentDialog(String msg, final String escrowIDs) {
        // The dialog's only button leads to the order list, which also closes this screen.
        new AlertDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButton(R.string.sure,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                goToOrderList();
                            }
                        }).show();
    }

    /**
     * Sets result 6008, the same code set after a direct successful submit, and sends
     * toRefresCarCount before finishing the host activity.
     */
    private void goToOrderList() {
        Intent intent = new Intent(getActivity(), OrderListActivity.class);
        intent.putExtra("index", 1);
        startActivity(intent);
        getActivity().setResult(6008);
        // 刷新购物车数量
        Intent intentRefresCarCount = new Intent("toRefresCarCount");
        getActivity().sendBroadcast(intentRefresCarCount);
        getActivity().finish();
    }

    /**
     * 请求默认地址信息
     */
    private void loadDefaultAddress(String isDefault) {
        // Filters the address list by IsDefault; this fragment passes "Y" at start and after a
        // 1040 result.
        Map<String, String> params = new HashMap<>();
        params.put("IsDefault", isDefault);
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.ADDRESS_LIST_URL, params, new EntityRequestCallback(getActivity(), AddressListEntity.class, true) {

            @Override
            protected void onSessionExpired(JSONObject result) {
                // On session expiry the stored USERID is cleared and login is started for request
                // 1010; a 6000 result for that request closes this screen in onActivityResult.
                super.onSessionExpired(result);
                // 会话过期时清空用户id
                SettingManager.getInstance().setSetting(
                        "USERID", "");
                Intent intent_login = new Intent();
                intent_login.setClass(getActivity(),
                        LoginActivity.class);
                intent_login.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent_login, 1010);
                try {
                    // JSONObject.getString throws when msg is absent, which lands in the catch and
                    // shows no toast; an empty msg falls back to the timeout text.
                    if (result.getString("msg") == null
                            || result.getString("msg").equals("")) {
                        ToastUtil.show(R.string.net_error_timeout);
                    } else {
                        ToastUtil.show(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                AddressListEntity addressListEntity = (AddressListEntity) requestResult;
                // 有地址时查找默认地址
                if (addressListEntity.getData().size() > 0) {
                    for (int i = 0; i < addressListEntity.getData().size(); i++) {
                        AddressListItem addressListItem = addressListEntity
                                .getData().get(i);
                        if (addressListItem.getIsDefault().equals("Y")) {
                            addressId = addressListEntity.getData().get(i)
                                    .getAddressID();
                            // The address line joins province, city, area and detail with no
                            // separator between them.
                            addressText.setText(addressListEntity.getData()
                                    .get(i).getProvince()
                                    + addressListEntity.getData().get(i)
                                    .getCity()
                                    + addressListEntity.getData().get(i)
                                    .getArea()
                                    + addressListEntity.getData().get(i)
                                    .getDetail());
                            // Also written to the static AddressListActivity.selectedAddressId, a
                            // value shared with that activity.
                            AddressListActivity.selectedAddressId = addressListEntity
                                    .getData().get(i).getAddressID();
                            receiverNameText.setText(addressListEntity.getData()
                                    .get(i).getName());
                            receiverPhoneText.setText(addressListEntity
                                    .getData().get(i).getPhone());
                            // 默认地址 左边图
                            leftImage
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.com_address_highlighted2));
                            // 默认地址 背景
                            addressLayout.setBackgroundColor(getResources()
                                    .getColor(R.color.red_price));
                            // 地址颜色
                            addressText.setTextColor(getResources().getColor(
                                    R.color.white));
                            // 收货人
                            receiverNameText.setVisibility(View.VISIBLE);
                            // 电话
                            receiverPhoneText.setVisibility(View.VISIBLE);
                            // 最右侧图
                            rightImage
                                    .setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.com_enter_baise_default));
                            break;
                        }
                    }
                }
                return true;
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are tested in order. The first two need result 1002 with request 1001 (address
        // list) or 666 (new address). 1040 and 1111 match any request code.
        if (requestCode == 1001 && resultCode == 1002) {
            // 从地址列表选择地址返回
            addressId = data.getStringExtra("strId");
            // The list screen returns strId, strAddress, strName and strPhone, and the address
            // block takes on the selected look.
            addressText.setText(data.getStringExtra("strAddress"));
            receiverNameText.setText(data.getStringExtra("strName"));
            receiverPhoneText.setText(data.getStringExtra("strPhone"));
            // 默认地址 左边图
            leftImage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            // 默认地址 背景
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            // 地址颜色
            addressText.setTextColor(getResources().getColor(R.color.white));
            // 收货人
            receiverNameText.setVisibility(View.VISIBLE);
            // 电话
            receiverPhoneText.setVisibility(View.VISIBLE);
            // 最右侧图
            rightImage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_enter_baise_default));
        } else if (requestCode == 666 && resultCode == 1002) {
            // 新增地址返回
            addressId = data.getStringExtra("addressId");
            // The new-address screen returns the ID under addressId and the receiver under
            // strShoujianName and strShoujianPhone, keys that differ from the list screen's.
            addressText.setText(data.getStringExtra("strAddress"));
            receiverNameText.setText(data.getStringExtra("strShoujianName"));
            receiverPhoneText.setText(data.getStringExtra("strShoujianPhone"));
            // 默认地址 左边图
            leftImage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            // 默认地址 背景
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            // 地址颜色
            addressText.setTextColor(getResources().getColor(R.color.white));
            // 收货人
            receiverNameText.setVisibility(View.VISIBLE);
            // 电话
            receiverPhoneText.setVisibility(View.VISIBLE);
            // 最右侧图
            rightImage.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_enter_baise_default));
        } else if (requestCode == 1010 && resultCode == 6000) {
            // Login after an expired session returned 6000, so the checkout is closed.
            getActivity().finish();
        } else if (resultCode == 1040) {
            // 刷新默认地址
            loadDefaultAddress("Y");
        } else if (resultCode == 1111) {
            // Result 1111 from any request also closes the checkout.
            getActivity().finish();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择地址
            case R.id.rlAddress:
                chooseAddress();
                break;
            // 提交订单
            case R.id.btSubmit:
                // No callback here, so on the batch path the success handler sets the result and
                // closes the screen itself.
                submitOrder((BasicCallback) null);
                break;
        }

    }

    /**
     * Places the order with the current address; addressText and addressId must both be non-empty.
     * When basicCallback is given, success passes extra_escrow_id, and an empty address passes
     * false with extra_error_empty_address.
     */
    public void submitOrder(final BasicCallback basicCallback) {
        // The event is logged before validation, so it counts every attempt, including those
        // refused for lack of an address.
        StatisticsHelper.onEvent(getActivity(), "order_confirmation_submit");
        if (!addressText.getText().toString().equals("")
                && !addressId.equals("")) {
            if (!singleBuy) {// 批量付款
                // Note i is paired with seller i of cartList, so the notes must keep the cart's
                // seller order. For sellers with IDs s1 and s2, the params are SellerNotes[s1],
                // SellerNotes[s2], SellerFollows[s1], SellerFollows[s2] and AddressID.
                String[] mes = sellerAdapter.getSellerNotes();
                Map<String, String> params = new HashMap<>();
                for (int i = 0; i < mes.length; i++) {
                    params.put("SellerNotes[" + cartList.getData().get(i).getSellerID() + "]", mes[i]);
                }
                for (int i = 0; i < sellerFollows.length; i++) {
                    Log.d(TAG, "SellerFollows[" + i + "]=" + sellerFollows[i]);
                    params.put("SellerFollows[" + cartList.getData().get(i).getSellerID() + "]", sellerFollows[i]);
                }
                params.put("AddressID", addressId);
                RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.ORDER_COMMIT_URL, params, new EntityRequestCallback(getActivity(), OrderCommitEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        boolean success = false;
                        OrderCommitEntity orderCommitEntity = (OrderCommitEntity) requestResult;
                        // Returns true whenever the entity carries data, but acts only when flag
                        // is 1.
                        if (orderCommitEntity != null && orderCommitEntity.getData() != null) {
                            OrderCommitData commitData = orderCommitEntity.getData();
                            success = true;
                            if (orderCommitEntity.flag == 1) {
                                String separatePayment = commitData.getSeparatePayment();
                                String EscrowIDs = commitData.getEscrowIDs();
                                // A separate-payment notice with text shows the dialog, which goes
                                // to the order list instead of calling the callback.
                                if ("Y".equals(separatePayment) && !TextUtils.isEmpty(orderCommitEntity.msg)) {
                                    // Separate_payment="Y"才需弹出提示框，msg表示提示消息的内容
                                    showPaymentDialog(orderCommitEntity.msg,
                                            EscrowIDs);
                                } else {
                                    // With a callback, the escrow IDs are handed over and the
                                    // caller decides what follows; without one, 6008 is set, cart
                                    // counts are refreshed and the screen closes.
                                    if (basicCallback != null) {
                                        Map<String, Object> datas = new HashMap<>();
                                        datas.put("extra_escrow_id", EscrowIDs);
                                        basicCallback.onResult(true, datas);
                                    } else {
                                        getActivity().setResult(6008);
                                        Intent intentRefresCarCount = new Intent(
                                                "toRefresCarCount");
                                        getActivity().sendBroadcast(intentRefresCarCount);
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                        return success;
                    }
                });
            } else { // 单独付款
                // A single purchase sends only the first product of the first seller: its
                // attribute info as Specific and its quantity as Num, plus the first note and the
                // first follow flag.
                String guige = cartList.getData().get(0).getProducts().get(0)
                        .getAttrInfo();
                String num = cartList.getData().get(0).getProducts().get(0)
                        .getQuantity();
                String[] mes = sellerAdapter.getSellerNotes();
                Map<String, String> params = new HashMap<>();
                params.put("ProductID", productId);
                params.put("Num", num);
                params.put("AddressID", addressId);
                params.put("Specific", guige);
                params.put("BuyerNote", mes[0]);
                params.put("Follow", sellerFollows[0]);
                Log.d(TAG, "Follow=" + sellerFollows[0] + ",ProductID=" + productId + ",Num=" + num + ",AddressID=" + addressId + ",Specific=" + guige + ",BuyerNote=" + mes[0]);
                RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.CREATE_ORDER_URL, params, new EntityRequestCallback(getActivity(), CreateOrderEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        boolean success = true;
                        CreateOrderEntity createOrderEntity = (CreateOrderEntity) requestResult;
                        // This handler sets 6008 and sends the refresh broadcast whether or not a
                        // callback is given, and it does not finish the activity.
                        if (basicCallback != null) {
                            Map<String, Object> datas = new HashMap<>();
                            datas.put("extra_escrow_id", createOrderEntity.getData().getEscrowID());
                            basicCallback.onResult(true, datas);
                        }
                        getActivity().setResult(6008);
                        Intent intentRefresCarCount = new Intent(
                                "toRefresCarCount");
                        getActivity().sendBroadcast(intentRefresCarCount);
                        return success;
                    }
                });
            }

        } else {
            ToastUtil.show(R.string.empty_address);
            // The caller is told of the refusal by the false result and the
            // extra_error_empty_address flag.
            if (basicCallback != null) {
                Map<String, Object> bundle = new HashMap<>();
                bundle.put("extra_error_empty_address", true);
                basicCallback.onResult(false, bundle);
            }
        }
    }

    /**
     * 选择地址动作
     */
    private void chooseAddress() {
        // Fetches every address (IsDefault empty) only to choose the next screen: the list, for
        // request 1001, when any address exists, otherwise the add-address form for request 666.
        Map<String, String> params = new HashMap<>();
        params.put("IsDefault", "");
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.ADDRESS_LIST_URL, params, new EntityRequestCallback(getActivity(), AddressListEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                AddressListEntity addressList = (AddressListEntity) requestResult;
                if (addressList != null && addressList.getData().size() > 0) {
                    Intent intent = new Intent(getActivity(),
                            AddressListActivity.class);
                    intent.putExtra("select", "yes");
                    intent.putExtra("isManager", "N");
                    // The current addressId goes along, so the list screen receives the current
                    // choice.
                    intent.putExtra("selectAddressId", addressId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 1001);
                } else {
                    Intent intent = new Intent(getActivity(),
                            UpdateAddressActivity.class);
                    intent.putExtra("new", "new");
                    intent.putExtra("isFirstAddAddress", true);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 666);
                }
                return true;
            }
        });

    }

    @Override
    public void onSellerFollowChanged(int pos, boolean isSelect) {
        // Stores the flag as the string "true" or "false"; pos indexes sellerFollows, which
        // follows the cartList order given to the adapter.
        sellerFollows[pos] = isSelect ? "true" : "false";
        Log.d(TAG, "pos=" + pos + ",isSelect" + isSelect);
    }

    public List<CartSellerData> getSellers() {
        // Returns the cart's seller list itself; cartList is null until onActivityCreated has read
        // the intent.
        return cartList.getData();
    }
}
