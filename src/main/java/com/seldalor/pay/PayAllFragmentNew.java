/*
 * Runs a checkout screen that totals one or more orders, lets the user subtract a bonus, a coupon
 * or a typed or scanned code plus part of the account balance, and then asks the server to pay the
 * rest through the chosen PayMode. The host calls setSourceType before onActivityCreated. Type 1
 * totals cart data from OrderConfirmActivityNew and creates the order only on submit; type 2 loads
 * existing orders by the EscrowID intent extra. Loading runs as a chain of requests (orders or
 * cart totals, then the bonus list, then the user center), and each step ends in recalculate,
 * which derives the amount still due from selection state shared with the adapters and listeners.
 * Submitting goes through submitPay or the password dialog to requestPay, whose response picks a
 * pay helper or the completion page; results return through onActivityResult, helper listeners or
 * PayHandler.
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
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.AliPayHelper;
import com.seldalor.activity.OrderPayAdapter;
import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.PayModeListener;
import com.seldalor.activity.R;
import com.seldalor.activity.UnionPayHelper;
import com.seldalor.activity.WechatPayManager;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.TimeUtil;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.ToastUtil;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.capture.CaptureActivity;
import com.seldalor.common.MyGridView;
import com.seldalor.entity.BonusDetailEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.StringEntity;
import com.seldalor.login.LoginActivity;
import com.seldalor.order.OrderDetialActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.psw.FindPayPwdByPhoneActivity;
import com.seldalor.share.activity.PayCompleteActivityNew;
import com.seldalor.userinfo.SetPayPwdActivity;
import com.seldalor.userinfo.entity.UserCenterEntity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads tvUsePay, tv_price_total and btSubmit from the host activity's container_bottom as well as
 * from its own layout, so the host layout must contain that container before onActivityCreated
 * runs.
 */
public class PayAllFragmentNew extends Fragment implements View.OnClickListener {
    public static final String TAG = PayAllFragmentNew.class.getSimpleName();
    private LinearLayout bonusLayout;
    private Button qrUseButton;
    private LinearLayout specificsLayout;
    private RelativeLayout qrCodeLayout;
    private View qrCodeLine;
    private Button qrCodeButton;
    private EditText qrCodeEdit;
    private EditText passwordEdit;
    private CheckBox useBalanceCheckBox;
    private MyGridView hongbaoGrid;
    private MyGridView youhuiGrid;
    private ImageButton qrCodeImageButton;
    private ImageView picImage;


    private TextView orderNumberText;
    private TextView orderPriceText;
    private ListView orderListView;
    private TextView usePayText;
    private TextView totalPriceText;
    private Button submitButton;

    private TextView useRedText;
    private TextView useCouponText;
    private ViewGroup rootView;
    private View orderContainer;
    private CheckBox aliPayCheckBox;
    private CheckBox unionPayCheckBox;
    private CheckBox wechatPayCheckBox;
    private View aliPayContainer;
    private View unionPayContainer;
    private View wechatPayContainer;
    private View hongbaoLine;
    private View youhuiLine;
    private View qrUseView;
    private View qrCodeContainer;
    private TextView minusCouponText;
    private TextView minusRedText;
    private View aliPayCooperationView;
    /**
     * Starts true and nothing here sets it to false, so bindViews shows the aliPayCooperation row
     * and hides the union and wechat rows until that row is clicked.
     */
    private boolean showCooperation = true;
    private View wechatDividerView;
    /**
     * Amount still due after bonus, code, coupon and balance; only recalculate writes it, and it
     * is shown in usePayText.
     */
    private double remainPrice;
    /**
     * Always two decimals and at least one integer digit: 5 becomes "5.00", 0.5 becomes "0.50",
     * 1234.567 becomes "1234.57".
     */
    private DecimalFormat priceFormat = new DecimalFormat("######0.00");
    private UserCenterEntity userCenterEntity;



    private OrderPayDetailEntity orderPayDetailEntity;
    /**
     * Stays -1 until setSourceType runs; initData treats any value but 1 or 2 as bad data and
     * closes the activity, and bindViews also reads it, so it must be set before
     * onActivityCreated.
     */
    private int sourceType = -1;                      // 购物车数据或者订单详情
    /**
     * Share of the balance applied, set by recalculate and sent as the Balance parameter; any
     * value above zero routes submitPay through the password dialog.
     */
    private double useBalanceAmount = 0;
    /**
     * Base amount that recalculate subtracts from; for loaded orders it leaves out the downpay,
     * for cart data it equals totalPrice.
     */
    private double totalAmount = 0;
    /**
     * Total shown in totalPriceText, and the figure that coupon and code thresholds are compared
     * against.
     */
    private double totalPrice = 0;
    /**
     * May hold several ids joined by commas, since the completion page gets its count from
     * split(","); replaced by the intent extra and, for cart data, by the id that createOrder
     * returns.
     */
    private String escrowId = "";

    private ArrayList<BonusListItem> bonusList;


    /**
     * Filled in place by loadBonusList; the adapters keep references to these same lists, so
     * clearing and refilling them is what the grids display.
     */
    private ArrayList<BonusHolder> hongbaoItems = new ArrayList<BonusHolder>();
    private ArrayList<BonusHolder> youhuiItems = new ArrayList<BonusHolder>();

    /**
     * Checkbox view behind each selected index, kept so that picking another item can uncheck the
     * previous one; set and cleared together with the matching index.
     */
    private CheckBox selectedHongbaoCheck = null;
    private CheckBox selectedYouhuiCheck = null;

    /**
     * Positions in hongbaoItems and youhuiItems, or -1 for no selection; submitPay and the
     * password dialog turn them into bonus ids.
     */
    private int selectedHongbaoIndex = -1;
    private int selectedYouhuiIndex = -1;

    private BonusAdapter hongbaoAdapter = null;
    private BonusAdapter youhuiAdapter = null;


    /**
     * Last code looked up by queryBonusDetail; its first data entry supplies the amount, threshold
     * and code sent to the server, and it is reset to null when the lookup fails.
     */
    private BonusDetailEntity bonusDetailEntity;

    /**
     * recalculate sets this when discounts alone bring the amount due to zero, which then disables
     * the code button, deselects coupons and turns off the balance box.
     */
    private boolean balanceEnough = false;         // 是否已经付完款
    /**
     * One-shot guard: code that unchecks a box for the user sets it first, and the next checkbox
     * listener clears it and skips its own recalculate, so the caller can recalculate once itself.
     */
    private boolean ignoreCheckChange = false;     // 是否忽略checkbox改变引起的重算

    /**
     * qrCodeUsed marks a code that has been accepted and locked into the field, qrCodeValid that
     * it met its threshold, and qrCodeSelected that it is currently subtracted; only valid plus
     * selected codes are sent on pay.
     */
    private boolean qrCodeUsed = false;            // 是否已使用二维码
    private boolean qrCodeSelected = false;        // 是否已选中二维码
    private boolean qrCodeValid = false;           // 是否已验证二维码
    /**
     * Set to "Y" or "N" by requestPay depending on which payment call it made, and passed to the
     * completion page as isKuajing.
     */
    private String crossBorder = "N";              // 是否跨境

    /**
     * Set once the user center loads; onSubmitClick refuses to go on without it because the
     * balance and password state come from there.
     */
    private boolean userInfoLoaded = false;
    /**
     * Set once the created cart order's pay detail has loaded, so a second submit pays that order
     * instead of creating another.
     */
    private boolean ordersLoaded = false;


    private View balanceContainer;
    private TextView useBalanceText;
    private TextView balanceText;
    /**
     * Parsed from the user center data on each load; recalculate caps useBalanceAmount at this
     * value.
     */
    private double balance;                               // 账户余额

    /**
     * Time of the last submit tap, used by onSubmitClick to drop taps that come within 500 ms of
     * the previous one.
     */
    private long lastClickTime = 0L;                 // 上次点击去支付的时间

    /**
     * Reloads the bonus list, and through it the balance, whenever a toRefreshBonus broadcast
     * arrives; registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadBonusList();
        }
    };

    /**
     * Current pay choice; onPayModeSelected writes it and its getServerFiledName value is sent as
     * the Via parameter.
     */
    private PayMode payMode;
    private WechatPayManager wechatPayManager;
    private Context context;
    /**
     * PayHandler instance given to WechatPayManager; its messages decide success or failure of
     * that payment.
     */
    private Handler handler;

    private PayModeListener payModeCallback;
    /**
     * Built once by showBonusActivateDialog and reused on later calls.
     */
    AlertDialog confirmDialog = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pay_all_new, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order below matters: handler must exist before WechatPayManager takes it, bindViews
        // must run before PayModeCallback's constructor and bindListeners touch the checkboxes,
        // and initData comes last because it reads those views.
        context = getActivity();
        // getStringExtra gives null when the extra is absent; for cart data the value is replaced
        // later by the id from createOrder.
        escrowId = getActivity().getIntent().getStringExtra("EscrowID");
        DebugLog.i(TAG, "EscrowId: " + escrowId);
        handler = new PayHandler(this);
        wechatPayManager = new WechatPayManager(getActivity(), handler);
        bindViews();
        payModeCallback = new PayModeCallback();
        bindListeners();
        registerRefreshReceiver();
        initData();
    }

    /**
     * Shows the wechat row only when wechatPayManager reports support; bindViews then hides the
     * row again while showCooperation holds.
     */
    private void updateWechatPayVisibility() {
        // 微信不可用时隐藏微信支付
        wechatPayContainer.setVisibility(wechatPayManager.isWechatSupported() ? View.VISIBLE : View.GONE);
    }

    private void initData() {
        // For type 1 the cart total is computed locally and the bonus list loaded at once; type 2
        // waits for the order request, which itself loads the bonus list on success.
        if (sourceType != 1 && sourceType != 2) {
            Toast.makeText(getActivity(), "数据错误，请退出重试", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        } else if (sourceType == 1) {
            // 加载购物车数据
            loadCartData();

            // 加载红包优惠券
            loadBonusList();
        } else if (sourceType == 2) {
            loadOrderPayDetail();
        }

    }

    private void loadCartData() {
        // Sums each seller's product amounts, postage and tax minus its cart promotion: products
        // of 50 and 20, postage 10, tax 5 and promotion 15 give 70, which becomes both totalAmount
        // and totalPrice.
        double usePay = 0.0;
        OrderConfirmActivityNew yorkOrderConfirmActivityNew = (OrderConfirmActivityNew) getActivity();
        List<CartSellerData> cartSellerDatas = yorkOrderConfirmActivityNew.getCartSellerDatas();
        for (int i = 0; i < cartSellerDatas.size(); i++) {
            for (int j = 0; j < cartSellerDatas.get(i).getProducts().size(); j++) {
                usePay += CommonUtil.toDouble(cartSellerDatas.get(i).getProducts().get(j).getAmount());
            }
            usePay += CommonUtil.toDouble(cartSellerDatas.get(i).getPostages());
            usePay += CommonUtil.toDouble(cartSellerDatas.get(i).getTaxValue());
            usePay -= CommonUtil.toDouble(cartSellerDatas.get(i).getCartPromotion());
        }
        totalAmount = usePay;
        totalPrice = totalAmount;
        // 刷出订单支付总金额
        refreshTotal();
    }

    /**
     * 刷新总价，需要在总价，订单，选项改变时刷新
     *
     */
    public void refreshTotal() {
        // Tells PayModeCallback first, so the union and wechat rows are disabled before the
        // balance and bonus sections are updated.
        boolean taxProtected = isAllFromFreeTradeZone();
        payModeCallback.onTaxProtectionChanged(taxProtected);

        if (taxProtected) {
            DebugLog.i(TAG, "all from taxProtected");
            // 全部是保税商品，禁用账户余额，禁用红包优惠券
            useBalanceCheckBox.setEnabled(true);
            useBalanceCheckBox.setChecked(false);
            useBalanceCheckBox.setEnabled(false);
            useBalanceAmount = 0;
            updateBalanceText();

            // Collapses the coupon and bonus sections before disabling their labels, because the
            // update methods only change the label icons while the labels are still enabled.
            updateYouhuiUi(false);
            updateHongbaoUi(false);

            disableYouhuiUi();
            disableHongbaoUi();
        } else {
            DebugLog.i(TAG, "NOT all from taxProtected");
            // 启用账户余额
            useBalanceCheckBox.setEnabled(true);
            // Checking the box fires its listener, which may show the set-password dialog, before
            // the explicit recalculate below.
            useBalanceCheckBox.setChecked(true);
            // 启用红包优惠券
            recalculate();
        }

        DebugLog.i(TAG, "the totalAllPrice: " + totalPrice);
        // Shows the full total, not the amount still due; usePayText, set by recalculate, carries
        // that.
        totalPriceText.setText(getString(R.string.rmb_mark) + priceFormat.format(totalPrice));
    }

    /**
     * 刷新账户余额
     */
    public void refreshBalance() {
        // Does nothing until the user center has loaded; loadBonusList calls it before
        // loadUserInfo and loadUserInfo calls it again on success.
        if (userCenterEntity != null) {
            balance = Double.parseDouble(userCenterEntity.getUserCenterData().getBalance());
            // Exact zero compare on the parsed balance: a zero balance hides the row and unchecks
            // the box, so recalculate applies none of it.
            if (0 == balance) {
                useBalanceCheckBox.setChecked(false);
                useBalanceAmount = 0;
                balanceContainer.setVisibility(View.GONE);
            } else {
                balanceContainer.setVisibility(View.VISIBLE);

                if (useBalanceCheckBox.isChecked()) {
                    // Only prompts when the refund password state is not "set"; see
                    // showSetPasswordDialog.
                    showSetPasswordDialog();
                }
            }

            // Hides the whole bonus block when no bonus entries came back from the list.
            if (hongbaoItems.size() == 0) {
                bonusLayout.setVisibility(View.GONE);
            } else {
                bonusLayout.setVisibility(View.VISIBLE);
            }

            updateHongbaoUi(false);

            // Without coupons the label is changed and the coupon grid hidden, but qrCodeContainer
            // stays reachable through that label, so a code can still be entered.
            if (!hasCoupons()) {
                useCouponText.setText("使用优惠码");
                qrUseView.setVisibility(View.GONE);
                youhuiGrid.setVisibility(View.GONE);
                youhuiLine.setVisibility(View.GONE);
            }

            updateYouhuiUi(false);
        }
    }

    private boolean hasCoupons() {
        // Null-safe count check; true only when at least one coupon was loaded.
        return youhuiItems != null && youhuiItems.size() > 0;
    }

    private boolean isAllFromFreeTradeZone() {
        // Returns false on the first product not flagged as from the free trade zone; empty data,
        // and any sourceType other than 1 or 2, give true.
        if (sourceType == 1) {
            OrderConfirmActivityNew yorkOrderConfirmActivityNew = (OrderConfirmActivityNew) getActivity();
            List<CartSellerData> cartSellerDatas = yorkOrderConfirmActivityNew.getCartSellerDatas();
            for (CartSellerData cartSellerData : cartSellerDatas) {
                ArrayList<CartProductData> products = cartSellerData.getProducts();
                for (CartProductData product : products) {
                    if (!product.isFromFreeTradeZone()) {
                        return false;
                    }
                }
            }
        } else if (sourceType == 2) {
            // Needs orderPayDetailEntity to be loaded for type 2; refreshTotal is only called for
            // that type after the order request succeeds.
            ArrayList<OrderDetailData> datas = orderPayDetailEntity.getData();
            for (OrderDetailData detail : datas) {
                for (OrderProductsInfo info : detail.getProducts()) {
                    if (!info.isFromFreeTradeZone()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 加载订单支付信息
     */
    private void loadOrderPayDetail() {
        // Sends escrowId as EscrowIDs and, on success, replaces both totals with sums over the
        // returned orders before any recalculation.
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowIDs", escrowId);
        // 发起请求
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.ORDER_PAY_DETAIL, params, new EntityRequestCallback(getActivity(), OrderPayDetailEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                orderPayDetailEntity = (OrderPayDetailEntity) requestResult;
                totalPrice = 0;
                totalAmount = 0;
                for (OrderDetailData odd : orderPayDetailEntity.getData()) {
                    // Per order, totalAmount adds final minus downpay plus tax and totalPrice adds
                    // final plus tax: final 200, downpay 50 and tax 10 add 160 and 210.
                    totalAmount += Double.parseDouble(odd.getFinalAmount()) - Double.parseDouble(odd.getDownpayAmount()) + Double.parseDouble(odd.getTaxAmount());
                    totalPrice += Double.parseDouble(odd.getFinalAmount()) + Double.parseDouble(odd.getTaxAmount());
                }
                // Shows the order count and the sum still to pay (totalAmount) above the order
                // list.
                orderNumberText.setText(String.format(getString(R.string.orderNum), "" + orderPayDetailEntity.getData().size()));
                orderPriceText.setText("" + priceFormat.format(totalAmount));

                OrderPayAdapter orderPayAdapter = new OrderPayAdapter(context);
                orderPayAdapter.setData(orderPayDetailEntity.getData());
                orderListView.setAdapter(orderPayAdapter);
                CommonUtil.setListViewHeight(orderListView);
                // Recalculates with the new totals before branching: type 2 then refreshes the
                // display and loads bonuses, while type 1 got here from submit and pays
                // immediately.
                recalculate();
                if (sourceType == 2) {
                    refreshTotal();
                    loadBonusList();
                } else if (sourceType == 1) {
                    ordersLoaded = true;
                    submitPay();
                }
                return false;
            }
        });
    }

    /**
     * 加载红包优惠券列表
     */
    private void loadBonusList() {
        // Loads all bonus entries; each success rebuilds both grids and then chains into the
        // balance refresh and user center request.
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.BONUS_LIST, new EntityRequestCallback(getActivity(), BonusListEntity.class) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                BonusListEntity bonusListEntity = (BonusListEntity) requestResult;
                bonusList = bonusListEntity.getData();

                hongbaoItems.clear();
                youhuiItems.clear();
                for (BonusListItem bonusListItem : bonusList) {
                    // UNLIMIT plus BONUS entries go to the bonus grid and LIMIT plus COUPON
                    // entries to the coupon grid; any other combination is dropped, and each
                    // holder starts available.
                    if ("UNLIMIT".equals(bonusListItem.getCategory())
                            && "BONUS".equals(bonusListItem.getBonusType())) {
                        BonusHolder bounsHolder = new BonusHolder();
                        bounsHolder.bonusItem = bonusListItem;
                        bounsHolder.available = true;
                        hongbaoItems.add(bounsHolder);
                    } else if ("LIMIT".equals(bonusListItem.getCategory())
                            && "COUPON".equals(bonusListItem.getBonusType())) {
                        BonusHolder bounsHolder = new BonusHolder();
                        bounsHolder.bonusItem = bonusListItem;
                        bounsHolder.available = true;
                        youhuiItems.add(bounsHolder);
                    }
                }

                // Adapters are created on the first load only; later loads point the same adapter
                // at the refilled list and notify it.
                if (hongbaoAdapter == null) {
                    hongbaoAdapter = new BonusAdapter(1, hongbaoItems);
                    hongbaoGrid.setAdapter(hongbaoAdapter);
                } else {
                    hongbaoAdapter.setItems(hongbaoItems);
                    hongbaoAdapter.notifyDataSetChanged();
                }

                if (youhuiAdapter == null) {
                    youhuiAdapter = new BonusAdapter(2, youhuiItems);
                    youhuiGrid.setAdapter(youhuiAdapter);
                } else {
                    youhuiAdapter.setItems(youhuiItems);
                    youhuiAdapter.notifyDataSetChanged();
                }

                // 加载完红包优惠券后再加载账户余额
                refreshBalance();
                // refreshBalance above uses whatever user data was loaded before; this request
                // loads fresh data and refreshes the balance again.
                loadUserInfo();
                return false;
            }
        });
    }

    /**
     * 加载账户余额
     */
    private void loadUserInfo() {
        // Uses the tagged request "UserInfoRequestTag"; on success it stores the user data, shows
        // the balance, opens the submit gate and recalculates.
        RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(ApiEndpoints.USER_CENTER, null, new EntityRequestCallback(context, UserCenterEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                userCenterEntity = (UserCenterEntity) requestResult;
                balance = Double.parseDouble(userCenterEntity.getUserCenterData().getBalance());
                Double balanceValue = Double.parseDouble(userCenterEntity.getUserCenterData().getBalance());

                showBalance(balanceValue);

                // onSubmitClick checks this flag before allowing any submit.
                userInfoLoaded = true;

                refreshBalance();
                recalculate();
                return true;
            }
        });
    }

    /**
     * Returns quietly until user data is loaded; it prompts only when the refund password state is
     * not "set", compared case-insensitively.
     */
    private void showSetPasswordDialog() {
        if (userCenterEntity == null || userCenterEntity.getUserCenterData() == null) {
            return;
        }
        String state = userCenterEntity.getUserCenterData().getRefundPassword();
        if (!state.toLowerCase().equals("set")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getActivity().getResources().getString(R.string.info_sys_tip));
            builder.setPositiveButton(getActivity().getResources().getString(R.string.info_nowset), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intentSetPwd = new Intent();
                    intentSetPwd.setClass(getActivity(), SetPayPwdActivity.class);
                    intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Request code 123 is matched in onActivityResult, which reloads the user
                    // center when the result code is also 123.
                    startActivityForResult(intentSetPwd, 123);
                }
            });
            builder.setNegativeButton(getString(R.string.not_set), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining to set a password unchecks the balance box, and its listener then
                    // recalculates without the balance.
                    useBalanceCheckBox.setChecked(false);
                }
            });
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(getActivity().getResources().getString(R.string.info_setpwd));
            builder.show();
        }
    }


    /**
     * Looks up every view once; the listeners bound later and all refresh methods assume these
     * fields are set.
     */
    private void bindViews() {
        aliPayCheckBox = (CheckBox) rootView.findViewById(R.id.cbChoise1);
        unionPayCheckBox = (CheckBox) rootView.findViewById(R.id.cbChoise2);
        wechatPayCheckBox = (CheckBox) rootView.findViewById(R.id.cbChoise3);
        orderNumberText = (TextView) rootView.findViewById(R.id.tvOrderNumber);
        orderPriceText = (TextView) rootView.findViewById(R.id.tvOrderPrice);
        orderListView = (ListView) rootView.findViewById(R.id.lvOrderList);
        bonusLayout = (LinearLayout) rootView.findViewById(R.id.llBouns);
        qrUseButton = (Button) rootView.findViewById(R.id.btErWeiMaUse);
        specificsLayout = (LinearLayout) rootView.findViewById(R.id.llSpecifics);
        qrCodeLayout = (RelativeLayout) rootView.findViewById(R.id.llErWeiMa);
        qrCodeLine = rootView.findViewById(R.id.line_use_qrcode);
        qrCodeButton = (Button) rootView.findViewById(R.id.btErWeiMa);
        qrCodeEdit = (EditText) rootView.findViewById(R.id.etErWeiMa);
        // Enables the code button only while the field holds text other than whitespace.
        qrCodeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!qrCodeEdit.getText().toString().trim().equals("")) {
                    qrCodeButton.setEnabled(true);
                } else {
                    qrCodeButton.setEnabled(false);
                }
            }
        });
        // Starts disabled because the field starts empty.
        qrCodeButton.setEnabled(false);

        balanceContainer = rootView.findViewById(R.id.container_balance);
        useBalanceText = (TextView) rootView.findViewById(R.id.tvUseYue);
        balanceText = (TextView) rootView.findViewById(R.id.tvYue);
        useBalanceCheckBox = (CheckBox) rootView.findViewById(R.id.cbUseyue);
        hongbaoGrid = (MyGridView) rootView.findViewById(R.id.mgvHongbao);
        youhuiGrid = (MyGridView) rootView.findViewById(R.id.mgvYouhui);
        qrCodeImageButton = (ImageButton) rootView.findViewById(R.id.ivErWeiMa);
        picImage = (ImageView) rootView.findViewById(R.id.ivPic);
        picImage.setScaleType(ImageView.ScaleType.CENTER_CROP);


        // These three views belong to the host activity, not this fragment's layout.
        usePayText = (TextView) getActivity().findViewById(R.id.container_bottom).findViewById(R.id.tvUsePay);
        totalPriceText = (TextView) getActivity().findViewById(R.id.container_bottom).findViewById(R.id.tv_price_total);
        submitButton = (Button) getActivity().findViewById(R.id.container_bottom).findViewById(R.id.btSubmit);
        // Cart data has no order yet, so the button label says it submits an order; the order
        // container is shown only for type 2.
        if (sourceType == 1) {
            submitButton.setText("提交订单");
        }
        hongbaoLine = rootView.findViewById(R.id.line_hongbao);
        youhuiLine = rootView.findViewById(R.id.line_youhui);
        useRedText = (TextView) rootView.findViewById(R.id.tv_use_red);
        useCouponText = (TextView) rootView.findViewById(R.id.tv_use_coupon);
        orderContainer = rootView.findViewById(R.id.container_order);
        orderContainer.setVisibility(sourceType == 2 ? View.VISIBLE : View.GONE);

        aliPayContainer = rootView.findViewById(R.id.container_aliPay);
        unionPayContainer = rootView.findViewById(R.id.container_unionPay);
        wechatPayContainer = rootView.findViewById(R.id.container_wechatPay);
        qrUseView = rootView.findViewById(R.id.tv_use_qrcode);
        qrCodeContainer = rootView.findViewById(R.id.container_use_qr_code);
        minusCouponText = (TextView) rootView.findViewById(R.id.tv_minux_coupon);
        minusRedText = (TextView) rootView.findViewById(R.id.tv_minux_red);
        aliPayCooperationView = rootView.findViewById(R.id.container_aliPayCooperation);
        aliPayCooperationView.setOnClickListener(this);
        wechatDividerView = rootView.findViewById(R.id.divider_line_wechat_pay);


        updateWechatPayVisibility();
        // Hiding the union and wechat rows here runs after updateWechatPayVisibility, so the
        // cooperation row controls what is visible until it is clicked.
        if (showCooperation) {
            aliPayCooperationView.setVisibility(View.VISIBLE);
            unionPayContainer.setVisibility(View.GONE);
            wechatDividerView.setVisibility(View.GONE);
            wechatPayContainer.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        // Checkboxes are not clickable (see PayModeCallback), so pay choice comes only from clicks
        // on the row containers; AliPay is selected by default.
        payModeCallback.bindPayModeClicks();
        payModeCallback.onPayModeSelected(PayMode.AliPay);

        // Every change goes through here, including changes made in code by refreshTotal,
        // refreshBalance and recalculate.
        useBalanceCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DebugLog.i(TAG, "Use Yu'e statue changed: " + isChecked);
                if (isChecked) {
                    showSetPasswordDialog();
                }

                // Without user data it cannot tell whether a password is set, so it leaves the
                // amounts alone; loadUserInfo recalculates later.
                if (userCenterEntity == null || userCenterEntity.getUserCenterData() == null) {
                    return;
                }

                // Without a payment password the balance cannot be used: checking is undone, which
                // re-enters this listener with false and recalculates.
                if (!userCenterEntity.getUserCenterData().isSetPaymentPassword()) {
                    if (isChecked) {
                        useBalanceCheckBox.setChecked(false);
                    } else {
                        recalculate();
                    }
                } else {
                    recalculate();
                }
            }
        });

        // All of these clicks go to onClick below, which switches on the view id.
        qrCodeButton.setOnClickListener(this);

        qrCodeImageButton.setOnClickListener(this);

        submitButton.setOnClickListener(this);

        useRedText.setOnClickListener(this);
        useCouponText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "PayAllFragmentNew onActivityResult() requestCode: " + requestCode + "resultCode: " + resultCode);
        // 6004 is the request code used when starting CaptureActivity; setting the text fires the
        // TextWatcher, which enables the code button.
        if (requestCode == 6004) {
            if (data != null) {
                String erweima = data.getStringExtra("qrresult");
                qrCodeEdit.setText(erweima);
            }
        } else if (requestCode == 10088 && resultCode == 10088) {
            getActivity().setResult(20);
            getActivity().finish();
        } else if (requestCode == 123 && resultCode == 123) {
            // Reloads the user center after SetPayPwdActivity returned 123, so that the password
            // state and balance are current.
            RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(ApiEndpoints.USER_CENTER, null, new EntityRequestCallback(context, UserCenterEntity.class, false) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    userCenterEntity = (UserCenterEntity) requestResult;
                    balance = Double.parseDouble(userCenterEntity.getUserCenterData().getBalance());
                    Double balanceValue = Double.parseDouble(userCenterEntity.getUserCenterData().getBalance());
                    showBalance(balanceValue);
                    return true;
                }
            });
        }

        if (data != null) {
            // success goes to the completion page, fail refreshes orders and moves to the order
            // pages with index 1, and cancel leaves the screen as it is.
            String payResult = data.getExtras().getString("pay_result");
            if (payResult != null) {
                if (payResult.equalsIgnoreCase("success")) {
                    paySuccess();
                } else if (payResult.equalsIgnoreCase("fail")) {
                    Intent intentRefresh = new Intent("backtoRefreshOrder");
                    context.sendBroadcast(intentRefresh);
                    navigateAfterPay(1);
                } else if (payResult.equalsIgnoreCase("cancel")) {
                }
            }

        }
    }

    private void showBalance(double yue) {
        // Formats the balance with priceFormat inside the label text.
        balanceText.setText("（ 账户余额" + priceFormat.format(yue) + " ）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btErWeiMa:
                // Acts as "use" when no code is locked in and the field has text, and as "don't
                // use" when a code is locked in, undoing everything queryBonusDetail set.
                if (!qrCodeUsed && !"".equals(qrCodeEdit.getText().toString().trim())) {
                    queryBonusDetail(qrCodeEdit.getText().toString());
                } else {
                    if (qrCodeUsed) {
                        qrUseButton.setClickable(false);
                        qrCodeImageButton.setEnabled(true);
                        qrCodeButton.setText(getString(R.string.use));
                        qrCodeEdit.setText("");
                        qrCodeSelected = false;
                        qrCodeValid = false;
                        qrCodeUsed = false;
                        qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                        qrCodeEdit.setTextColor(getResources().getColor(R.color.black));
                        qrCodeEdit.setEnabled(true);

                        // Recalculates after the reset so the code's amount is no longer
                        // subtracted.
                        recalculate();
                    }
                }
                break;
            case R.id.ivErWeiMa:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6004);
                break;
            case R.id.btSubmit:
                onSubmitClick();
                break;
            case R.id.tv_use_red:
                // Toggles each section by whether it is currently on screen; isShown also requires
                // every parent to be visible.
                updateHongbaoUi(!isHongbaoShown());
                break;
            case R.id.tv_use_coupon:
                updateYouhuiUi(!isQrCodeShown());
                break;

            case R.id.container_aliPayCooperation:
                // Reveals the wechat and union rows once, whatever isWechatSupported reported.
                aliPayCooperationView.setVisibility(View.GONE);
                wechatPayContainer.setVisibility(View.VISIBLE);
                unionPayContainer.setVisibility(View.VISIBLE);
                wechatDividerView.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * 提交支付
     */
    private void onSubmitClick() {
        // Taps within 500 ms of the previous one only move the timestamp: taps at t, t+300 and
        // t+700 run only the first, since each later gap is under 500 ms.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
            StatisticsHelper.onClickEvent(context, "cashier_pay");
            // User data gates every submit; without it the user is told to leave and retry.
            if (!userInfoLoaded) {
                Toast.makeText(getActivity(), "获取信息失败，请退出重试", Toast.LENGTH_SHORT).show();
            } else {
                if (sourceType == 1) {
                    // Once the created order's details are loaded, later taps pay that order
                    // directly.
                    if (ordersLoaded) {
                        submitPay();
                        return;
                    }

                    if (getActivity() instanceof OrderConfirmActivityNew) {
                        // 加载订单数据
                        OrderConfirmActivityNew yorkOrderConfirmActivityNew = (OrderConfirmActivityNew) getActivity();
                        // Asks the host to create the order; on success its escrow id replaces
                        // escrowId and loadOrderPayDetail, seeing type 1, calls submitPay.
                        yorkOrderConfirmActivityNew.createOrder(new BasicCallback() {

                            @Override
                            public void onResult(boolean isSuccess, Map<String, Object> datas) {
                                if (isSuccess) {
                                    escrowId = (String) datas.get("extra_escrow_id");
                                    loadOrderPayDetail();
                                } else {
                                    // 空地址由PayAllFragmentNew自己处理
                                    if (datas != null && datas.containsKey("extra_error_empty_address")) {
                                        // An empty address result is left to other handling and
                                        // shows no toast here.
                                        return;
                                    } else {
                                        Toast.makeText(getActivity(), "生成订单失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                } else if (sourceType == 2) {
                    // Existing orders are already loaded, so type 2 pays directly.
                    submitPay();
                }
            }
        }
    }

    private boolean isHongbaoShown() {
        return hongbaoGrid.isShown();
    }

    private boolean isQrCodeShown() {
        return qrCodeContainer.isShown();
    }

    private void submitPay() {
        // Any balance use needs the payment password, so that path continues in the password
        // dialog, which builds the same parameters itself.
        if (useBalanceAmount > 0) {
            showPasswordInputDialog();
        } else {
            // 优惠券，红包选中的ID
            String strHongbao = "";
            String strYouhui = "";
            String strErweima = "";
            // Indices of -1 leave the bonus and coupon ids empty, which is how no selection is
            // sent.
            if (selectedHongbaoIndex != -1) {
                strHongbao = hongbaoItems.get(selectedHongbaoIndex).bonusItem.getBonusID();
            }
            if (selectedYouhuiIndex != -1) {
                strYouhui = youhuiItems.get(selectedYouhuiIndex).bonusItem.getBonusID();
            }
            // Only a code that passed its threshold and is still selected is sent.
            if (qrCodeValid && qrCodeSelected && bonusDetailEntity != null) {
                // 二维码
                strErweima = bonusDetailEntity.getData().get(0).getCode();
            }

            // PayMode.None is rejected before any request.
            if (payMode == PayMode.None) {
                Toast.makeText(getActivity(), "请选择付款方式", Toast.LENGTH_SHORT).show();
                return;
            }

            // 实际提交数据
            requestPay(escrowId, String.valueOf(useBalanceAmount), strHongbao, strYouhui, strErweima, payMode.getServerFiledName(), "");
        }
    }

    /**
     * 查询红包信息
     */
    private void queryBonusDetail(String code) {
        // Looks up the code the user entered; the lock-in and the threshold check happen in the
        // success callback.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code", code);
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.BONUS_DETAIL, params, new EntityRequestCallback(getActivity(), BonusDetailEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                bonusDetailEntity = (BonusDetailEntity) requestResult;
                // 验证符合条件
                if ("LIMIT".equals(bonusDetailEntity.getData().get(0).getCategory())) {
                    // Only LIMIT codes are handled; for any other category the response is stored
                    // in bonusDetailEntity but nothing else changes. Both amounts are cut to whole
                    // numbers by the int cast.
                    int manjian = (int) Double.parseDouble(bonusDetailEntity.getData().get(0).getLimitAmout());
                    int jianshu = (int) Double.parseDouble(bonusDetailEntity.getData().get(0).getAmount());
                    // Replaces the entered code with a description of its threshold and discount
                    // and locks the field.
                    qrCodeEdit.setText("满" + manjian + "减" + jianshu + "元");
                    qrCodeEdit.setEnabled(false);

                    double price = totalPrice;
                    // Threshold compared against totalPrice: a code needing 100 works on a total
                    // of 120 but on 90 only shows the couponCodeMsg toast.
                    if (manjian <= price) {
                        // 满足使用条件
                        qrCodeImageButton.setEnabled(false);
                        qrCodeUsed = true;
                        qrCodeButton.setText(getActivity().getResources().getString(R.string.not_use));
                        qrUseButton.setClickable(false);
                        // Installs a toggle on qrUseButton: deselecting greys the code, selecting
                        // clears any coupon first because a code and a coupon are not used
                        // together.
                        qrUseButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (qrCodeSelected) {
                                    qrCodeSelected = false;
                                    qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                                    qrCodeEdit.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    // 如果红包优惠券已选中，去掉选中状态
                                    if (selectedYouhuiCheck != null) {
                                        // Suppresses the coupon listener's own recalculate, since
                                        // recalculate runs once at the end of this click.
                                        ignoreCheckChange = true;
                                        selectedYouhuiCheck.setChecked(false);
                                    }
                                    selectedYouhuiIndex = -1;
                                    selectedYouhuiCheck = null;

                                    qrCodeSelected = true;
                                    qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.red_price));
                                    qrCodeEdit.setTextColor(getResources().getColor(R.color.red_price));
                                }
                                recalculate();
                            }
                        });
                        // Marks the code accepted, valid and selected, so recalculate starts
                        // subtracting its amount.
                        qrUseButton.setClickable(true);
                        qrUseButton.setFocusable(true);
                        qrCodeValid = true;
                        qrCodeSelected = true;
                        qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.red_price));
                        qrCodeEdit.setTextColor(getResources().getColor(R.color.red_price));

                        // 如果红包优惠券已选中，去掉选中状态
                        if (selectedYouhuiIndex != -1) {
                            // The index is cleared before unchecking, so the coupon listener's
                            // clearing branch is skipped; that listener still recalculates because
                            // ignoreCheckChange is not set here.
                            selectedYouhuiIndex = -1;
                            selectedYouhuiCheck.setChecked(false);
                            selectedYouhuiCheck = null;
                        }

                        recalculate();
                    } else {
                        // 不满足使用条件
                        qrUseButton.setClickable(false);
                        // Shows the required total in the toast text.
                        String couponCodeMsg = String.format(getString(R.string.couponCodeMsg), manjian);
                        ToastUtil.showMessage(couponCodeMsg);
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // Clears the stored lookup and reopens the field so another code can be tried.
                bonusDetailEntity = null;
                qrCodeEdit.setText("");
                qrCodeEdit.setEnabled(true);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * 请求支付
     */
    private void requestPay(String escrowId, String balance, String bonus, String coupon, String code, String via, String refundPsw) {
        // Every parameter is always sent; unused bonus, coupon, code and password values go as
        // empty strings.
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowIDs", escrowId);
        params.put("Balance", balance);
        params.put("Bonus", bonus);
        params.put("Coupon", coupon);
        params.put("Code", code);
        params.put("Via", via);
        params.put("RefundPassword", refundPsw);
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.ORDER_PAY, params, new EntityRequestCallback(getActivity(), StringEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                StringEntity payResult = (StringEntity) requestResult;
                // A refund-password error offers to enter the password again or to open
                // FindPayPwdByPhoneActivity, and starts no payment.
                if ("refund-password".equals(payResult.getExtra().getError())) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(getString(R.string.password_error));
                    builder.setPositiveButton(getString(R.string.input), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showPasswordInputDialog();
                        }
                    });
                    builder.setNegativeButton(getString(R.string.info_findpwd), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentForgetPwd = new Intent();
                            intentForgetPwd.setClass(context, FindPayPwdByPhoneActivity.class);
                            intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intentForgetPwd);
                        }
                    });
                    builder.create().show();
                } else {
                    // Checked in this order: unionpay, url, alipaysdk with an app id, wxsdk; if
                    // none is present the server needs no outside payment.
                    if (payResult.getData().getUnionpay() != null) {
                        UnionPayHelper unionPay = new UnionPayHelper(getActivity());
                        unionPay.startPay(payResult.getData().getUnionpay().getTn());
                    } else if (payResult.getData().getUrl() != null && !payResult.getData().getUrl().equals("")) {
                        // Opens the web page for payment under request code 6006 and finishes the
                        // host activity at once.
                        Intent intent = new Intent(getActivity(), ComWebViewActivity.class);
                        intent.putExtra("WAP", payResult.getData().getUrl());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intent, 6006);
                        getActivity().finish();
                    } else if (payResult.getData().getAlipaysdk() != null && payResult.getData().getAlipaysdk().getApp_id() != null) {
                        // 支付宝app/支付宝国际
                        AliPayHelper aliHelper = new AliPayHelper(getActivity());
                        // Helper callbacks: fail and cancel both broadcast an order refresh and go
                        // to the order pages with index 1 and 0; success goes to the completion
                        // page; processing does nothing.
                        aliHelper.setPayListener(new AliPayHelper.AliPayListener() {

                            @Override
                            public void onFail() {
                                Intent intentRefresh = new Intent("backtoRefreshOrder");
                                context.sendBroadcast(intentRefresh);
                                navigateAfterPay(1);
                            }

                            @Override
                            public void onCancel() {
                                Intent intentRefresh = new Intent("backtoRefreshOrder");
                                context.sendBroadcast(intentRefresh);
                                navigateAfterPay(0);
                            }

                            @Override
                            public void onSuccess() {
                                paySuccess();
                            }

                            @Override
                            public void onProcessing() {
                            }
                        });

                        // A non-empty forex_biz selects payForex with the currency fields;
                        // crossBorder is set afterwards and read later by paySuccess.
                        if (payResult.getData().getAlipaysdk().getForex_biz() != null && !"".equals(payResult.getData().getAlipaysdk().getForex_biz())) {
                            aliHelper.payForex(payResult.getData().getAlipaysdk().getSubject(), payResult.getData().getAlipaysdk().getBody(),
                                    payResult.getData().getAlipaysdk().getTotal_fee(), payResult.getData().getAlipaysdk().getNotify_url(),
                                    payResult.getData().getAlipaysdk().getOut_trade_no(), payResult.getData().getAlipaysdk().getShow_url(),
                                    payResult.getData().getAlipaysdk().getCurrency(), payResult.getData().getAlipaysdk().getForex_biz(),
                                    payResult.getData().getAlipaysdk().getRmb_fee(), payResult.getData().getAlipaysdk().getExt_params(),
                                    payResult.getData().getAlipaysdk().getPartner(), payResult.getData().getAlipaysdk().getSeller_id());
                            crossBorder = "Y";
                        } else {
                            aliHelper.pay(payResult.getData().getAlipaysdk().getSubject(), payResult.getData().getAlipaysdk().getBody(),
                                    payResult.getData().getAlipaysdk().getTotal_fee(), payResult.getData().getAlipaysdk().getNotify_url(),
                                    payResult.getData().getAlipaysdk().getOut_trade_no(), payResult.getData().getAlipaysdk().getShow_url(),
                                    payResult.getData().getAlipaysdk().getPartner(), payResult.getData().getAlipaysdk().getSeller_id());
                            crossBorder = "N";
                        }
                    } else if (payResult.getData().getWxsdk() != null) {
                        // 微信支付
                        wechatPayManager.pay(payResult.getData().getWxsdk());
                    } else {
                        // Counts a pay_success event, then opens the completion page the same way
                        // paySuccess does.
                        StatisticsHelper.onEvent(context, "pay_success");
                        // 无需第三方支付，直接进入支付完成页
                        Intent intentRefresh = new Intent("backtoRefreshOrder");
                        context.sendBroadcast(intentRefresh);
                        Intent intent = new Intent(context, PayCompleteActivityNew.class);
                        // 添加传送数据，分享
                        intent.putExtra("size", escrowId.split(",").length);
                        // Needs at least one loaded order with at least one product, because the
                        // first product is passed to the completion page.
                        intent.putExtra("extra_order_product", (Serializable) orderPayDetailEntity.getData().get(0).getProducts().get(0));
                        intent.putExtra("EscrowID", escrowId);
                        intent.putExtra("isKuajing", crossBorder);
                        startActivity(intent);
                        getActivity().finish();
                    }
                }


                return false;
            }
        });
    }

    private void paySuccess() {
        // Shared success end for onActivityResult, the payment helper listener and PayHandler:
        // counts the event, broadcasts backtoRefreshOrder, opens the completion page and finishes
        // the host activity.
        StatisticsHelper.onEvent(context, "pay_success");
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        context.sendBroadcast(intentRefresh);
        // 跳转到分享页面
        Intent intent = new Intent(context, PayCompleteActivityNew.class);
        intent.putExtra("extra_order_product", (Serializable) orderPayDetailEntity.getData().get(0).getProducts().get(0));
        intent.putExtra("size", escrowId.split(",").length);
        intent.putExtra("EscrowID", escrowId);
        intent.putExtra("isKuajing", crossBorder);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 弹出输入密码的对话框
     */
    private void showPasswordInputDialog() {
        // Builds a fresh dialog each time; passwordEdit is rebound to the new dialog's field.
        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        LinearLayout layout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.dialogview, null);
        dialog.setView(layout);
        dialog.setTitle(getString(R.string.input_password));

        passwordEdit = (EditText) layout.findViewById(R.id.tvPassword);

        // The positive button carries the cancel label and only closes the dialog.
        dialog.setPositiveButton(getString(R.string.info_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // The negative button carries the pay label and performs the submit with the typed
        // password.
        dialog.setNegativeButton(getString(R.string.pay_all), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = passwordEdit.getText().toString();
                // AlertDialog buttons close the dialog, so an empty entry shows a toast and the
                // user must start the submit again.
                if (password.equals("")) {
                    ToastUtil.showMessageRes(R.string.input_password);
                } else {
                    String strHongbao = "";
                    String strYouhui = "";
                    String strErweima = "";
                    if (selectedHongbaoIndex != -1) {
                        strHongbao = hongbaoItems.get(selectedHongbaoIndex).bonusItem.getBonusID();
                    }
                    if (selectedYouhuiIndex != -1) {
                        strYouhui = youhuiItems.get(selectedYouhuiIndex).bonusItem.getBonusID();
                    }
                    if (qrCodeValid && qrCodeSelected && bonusDetailEntity != null) {
                        strErweima = bonusDetailEntity.getData().get(0).getCode();
                    }

                    if (payMode == PayMode.None) {
                        Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    // 实际提交数据
                    requestPay(escrowId, "" + useBalanceAmount, strHongbao, strYouhui, strErweima, payMode.getServerFiledName(), password.trim());
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Undoes the registration made in onActivityCreated and releases the wechat manager
        // together with its handler use.
        super.onDestroy();
        unregisterRefreshReceiver();
        wechatPayManager.release();
    }

    private void setCouponsEnough(boolean isEnough) {
        // Sets one availability flag for all coupons and redraws; getView enables an entry only
        // when the flag is set and its threshold is met.
        if (youhuiItems == null || youhuiAdapter == null) {
            return;
        }

        for (BonusHolder bHolder : youhuiItems) {
            bHolder.available = isEnough;
        }

        youhuiAdapter.notifyDataSetChanged();
    }

    /**
     * 重新计算需要支付的总价
     */
    private void recalculate() {
        // Applies discounts in a fixed order (bonus, code, coupon, balance), each against what is
        // left. Example: totalAmount 100, bonus 30 leaves 70, a selected code of 20 leaves 50, and
        // with the box checked and a balance of 40, useBalanceAmount becomes 40 and usePayText
        // shows 10.00.
        DebugLog.i(TAG, "doCalcultate begin: --------------------------------");
        // Starts over from totalAmount on each call, so the result depends only on the current
        // selections.
        remainPrice = totalAmount;
        balanceEnough = false;

        //*****************处理红包***********************
        double minusRed = 0;
        if (selectedHongbaoIndex != -1) {
            // Bonus amount is cut to a whole number: "30.5" subtracts 30; a bonus of at least the
            // total sets the due amount to zero.
            int hongbaoPrice = (int) Double.parseDouble(hongbaoItems.get(selectedHongbaoIndex).bonusItem.getAmount());
            if (hongbaoPrice >= totalAmount) {
                balanceEnough = true;
                remainPrice = 0;
            } else {
                balanceEnough = false;
                remainPrice = totalAmount - hongbaoPrice;
            }
            minusRed = hongbaoPrice;
        } else {
            balanceEnough = false;
        }

        // Shows the subtracted bonus, or hides the label when it is zero.
        updateRedMinus(minusRed);

        //*****************处理二维码***********************
        double minusQRCode = 0;
        // When the bonus alone covers everything, the code button is disabled; otherwise it is
        // enabled again only if the field still has text.
        if (balanceEnough) {
            // 已付完款
            qrCodeButton.setEnabled(false);
        } else {
            if (!TimeUtil.isEmpty(qrCodeEdit.getText().toString())) {
                qrCodeButton.setEnabled(true);
            }
        }

        // A covered total deselects a selected code and greys it, so it stops counting; otherwise
        // a valid code stays toggleable and is subtracted while selected.
        if (balanceEnough && qrCodeValid && qrCodeSelected) {
            qrUseButton.setClickable(false);
            qrCodeSelected = false;
            qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
            qrCodeEdit.setTextColor(getResources().getColor(R.color.black));
        } else if (!balanceEnough && qrCodeValid) {
            // qrUseButton is clickable only while a valid code exists and the total is not yet
            // covered.
            qrUseButton.setClickable(true);
            if (bonusDetailEntity != null && qrCodeSelected) {
                // Code amount is cut to a whole number; going to zero or below marks the total
                // covered and stops at zero.
                int jianshu = (int) Double.parseDouble(bonusDetailEntity.getData().get(0).getAmount());
                minusQRCode = jianshu;
                remainPrice -= jianshu;
                if (remainPrice <= 0) {
                    balanceEnough = true;
                    remainPrice = 0;
                }
            }
        } else {
            qrUseButton.setClickable(false);
        }

        //*****************处理优惠券***********************
        double minusCoupon = 0;
        // With the total already covered, a selected coupon is dropped and all coupons are marked
        // unavailable; otherwise its whole-number amount is subtracted, capped at zero.
        if (selectedYouhuiIndex != -1) {
            // 已经选中优惠券
            if (balanceEnough) {
                // 不可选
                if (selectedYouhuiIndex != -1) {
                    // Only the index and view reference are cleared here; the checkbox itself is
                    // unchecked when the redraw finds the entry disabled.
                    selectedYouhuiIndex = -1;
                    selectedYouhuiCheck = null;
                }

                setCouponsEnough(false);
            } else {
                // 可选
                setCouponsEnough(true);
                int youhuiPrice = (int) Double.parseDouble(youhuiItems.get(selectedYouhuiIndex).bonusItem.getAmount());
                remainPrice -= youhuiPrice;
                minusCoupon = youhuiPrice;
                if (remainPrice <= 0) {
                    balanceEnough = true;
                    remainPrice = 0;
                }
            }
        } else {
            // 选中优惠券之前已经付完款
            if (balanceEnough) {
                // Forces zero again so no earlier step can leave a negative amount.
                remainPrice = 0;
                setCouponsEnough(false);
            } else {
                setCouponsEnough(true);
            }
        }

        // Code and coupon amounts share one label; when both are nonzero the coupon amount is
        // shown.
        updateMinusCoupon(minusCoupon, minusQRCode);

        //*****************处理账户余额***********************
        DebugLog.i(TAG, "Is Use yue: " + useBalanceCheckBox.isChecked() + ". Before use yue money is Enough: " + balanceEnough);


        // A checked box with the total covered is turned off and disabled; otherwise the balance
        // pays up to what is left: 50 left and a balance of 40 gives 40 used and 10 remaining.
        if (useBalanceCheckBox.isChecked()) {
            if (balanceEnough) {
                // 不可选
                useBalanceCheckBox.setEnabled(false);
                // Unchecking here fires the box's listener, which can call recalculate again from
                // inside this call.
                useBalanceCheckBox.setChecked(false);
                useBalanceAmount = 0;
                remainPrice = 0;
            } else {
                double temp = balance;
                if (temp >= remainPrice) {
                    useBalanceAmount = remainPrice;
                    remainPrice = 0;
                } else {
                    useBalanceAmount = balance;
                    remainPrice -= useBalanceAmount;
                }
            }
        } else {
            // An unchecked box is re-enabled only when the total is not covered and the goods are
            // not all from the free trade zone.
            if (isAllFromFreeTradeZone()) {
                useBalanceAmount = 0;
            } else {
                if (balanceEnough) {
                    // 不可选
                    useBalanceCheckBox.setEnabled(false);
                    useBalanceCheckBox.setChecked(false);
                    useBalanceAmount = 0;
                    remainPrice = 0;
                } else {
                    useBalanceCheckBox.setEnabled(true);
                    useBalanceAmount = 0;
                }
            }

        }

        // Balance label and amount due are refreshed at the end from the final values.
        updateBalanceText();

        usePayText.setText(getString(R.string.rmb_mark) + priceFormat.format(remainPrice));
        DebugLog.i(TAG, "doCalcultate end: --------------------------------");
    }

    private void updateRedMinus(double minusRed) {
        // Hidden when the amount is exactly zero, so only a real subtraction shows.
        minusRedText.setText("-" + getString(R.string.rmb_mark) + priceFormat.format(minusRed));
        minusRedText.setVisibility(minusRed == 0 ? View.GONE : View.VISIBLE);
    }

    private void updateMinusCoupon(double minusCoupon, double minusQRCode) {
        // Hidden only when neither code nor coupon subtracted anything.
        if (minusCoupon == 0 && minusQRCode == 0) {
            minusCouponText.setVisibility(View.GONE);
        } else {
            minusCouponText.setVisibility(View.VISIBLE);
            minusCouponText.setText(minusCoupon != 0 ? "-" + getString(R.string.rmb_mark) + priceFormat.format(minusCoupon)
                    : "-" + getString(R.string.rmb_mark) + priceFormat.format(minusQRCode));
        }
    }

    private void updateBalanceText() {
        // Always visible; shows zero when no balance is used.
        useBalanceText.setText("-" + getString(R.string.rmb_mark) + priceFormat.format(useBalanceAmount));
    }

    /**
     * 支付完成后的跳转处理
     */
    private void navigateAfterPay(int index) {
        // Without loaded orders there is nowhere to go, so it only closes the host activity.
        if (orderPayDetailEntity == null) {
            getActivity().finish();
            return;
        }
        // Several orders open the order list on the tab given by index, which callers pass as 1
        // after a failure and 0 after a cancel.
        if (orderPayDetailEntity.getData().size() > 1) {

            Intent intent = new Intent(getActivity(), OrderListActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            context.sendBroadcast(intentRefresh);
            getActivity().finish();
        } else {
            Intent intent = new Intent(getActivity(), OrderDetialActivity.class);
            intent.putExtra("EscrowID", escrowId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            // 跳转到订单详情页并刷新此订单详情页
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            // For a single order the refresh broadcast carries its escrow id, along with opening
            // its detail page.
            intentRefresh.putExtra("EscrowID", escrowId);
            context.sendBroadcast(intentRefresh);
            getActivity().finish();
        }
    }

    /**
     * 注册刷新的通知
     */
    private void registerRefreshReceiver() {
        // Only the toRefreshBonus action triggers refreshReceiver.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshBonus");
        getActivity().registerReceiver(refreshReceiver, myIntentFilter);
    }

    /**
     * 注销刷新通知
     */
    private void unregisterRefreshReceiver() {
        // Needs the same activity that registered the receiver, so it runs from onDestroy while
        // getActivity still returns it.
        getActivity().unregisterReceiver(refreshReceiver);
    }

    private void showBonusActivateDialog() {
        // Created on the first call and kept in confirmDialog, so later calls only show it again.
        if (confirmDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("您使用的红包（优惠券）未激活，请至\"我->红包与优惠券->激活\"");
            builder.setNegativeButton("去激活", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without a login it opens LoginActivity first; otherwise it opens the
                    // activation page in ComWebViewActivity.
                    if (!CommonUtil.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(context, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 6001);
                    } else {
                        Intent intentWeb = new Intent(context, ComWebViewActivity.class);
                        intentWeb.putExtra("WAP", ApiEndpoints.ACTIVATE_BONUS_PAGE);
                        intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentWeb);
                    }
                }
            });

            builder.setPositiveButton("暂不激活", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            confirmDialog = builder.create();
        }

        confirmDialog.show();
    }

    private void setPayMode(PayMode payMode) {
        // Only field write of payMode; called from onPayModeSelected.
        this.payMode = payMode;
    }

    public enum PayMode {
        /**
         * The enumerator spelled UniionPay is the union pay choice and is referred to by that name
         * everywhere.
         */
        None, AliPay, UniionPay, WechatPay;

        /**
         * Value sent as the Via parameter; None maps to "none", though submitPay and the password
         * dialog stop before sending it.
         */
        public String getServerFiledName() {
            String filedName;
            switch (this) {
                case None:
                    filedName = "none";
                    break;
                case AliPay:
                    filedName = "alipay-app";
                    break;
                case UniionPay:
                    filedName = "unionpay-app";
                    break;
                case WechatPay:
                    filedName = "weixin-app";
                    break;
                default:
                    filedName = "";
                    break;
            }
            return filedName;
        }
    }

    class PayModeCallback implements PayModeListener {
        public PayModeCallback() {
            // The checkboxes only show state; making them unclickable sends taps to the row
            // containers instead.
            wechatPayCheckBox.setClickable(false);
            aliPayCheckBox.setClickable(false);
            unionPayCheckBox.setClickable(false);
        }

        @Override
        public void onTaxProtectionChanged(boolean isTaxProtected) {
            // Disables the union and wechat rows while all goods come from the free trade zone; a
            // false value leaves them unchanged.
            if (isTaxProtected) {
                wechatPayCheckBox.setEnabled(false);
                wechatPayContainer.setEnabled(false);
                unionPayCheckBox.setEnabled(false);
                unionPayContainer.setEnabled(false);
            }
        }

        @Override
        public void bindPayModeClicks() {
            // Each row gets its own listener bound to one PayMode.
            aliPayContainer.setOnClickListener(new PayModeClickListener(PayMode.AliPay));
            unionPayContainer.setOnClickListener(new PayModeClickListener(PayMode.UniionPay));
            wechatPayContainer.setOnClickListener(new PayModeClickListener(PayMode.WechatPay));
        }

        @Override
        public void onPayModeSelected(PayMode payMode) {
            // Clears all three boxes, then checks the one matching the new mode, so at most one is
            // checked and None leaves all unchecked.
            setPayMode(payMode);

            aliPayCheckBox.setChecked(false);
            unionPayCheckBox.setChecked(false);
            wechatPayCheckBox.setChecked(false);

            if (PayAllFragmentNew.this.payMode == PayMode.AliPay) {
                aliPayCheckBox.setChecked(true);
            } else if (PayAllFragmentNew.this.payMode == PayMode.UniionPay) {
                unionPayCheckBox.setChecked(true);
            } else if (PayAllFragmentNew.this.payMode == PayMode.WechatPay) {
                wechatPayCheckBox.setChecked(true);
            }
        }
    }

    class PayModeClickListener implements View.OnClickListener {
        /**
         * Fixed at construction; each click reselects this mode.
         */
        private PayMode payMode;

        public PayModeClickListener(PayMode payMode) {
            this.payMode = payMode;
        }

        @Override
        public void onClick(View v) {
            payModeCallback.onPayModeSelected(payMode);
        }
    }

    private void updateHongbaoUi(boolean isShow) {
        // Icon swaps between plus and minus only while the label is enabled, so the disabled icon
        // set by disableHongbaoUi stays.
        if (useRedText.isEnabled()) {
            useRedText.setCompoundDrawablesWithIntrinsicBounds(isShow ? R.drawable.icon_sub_in_circle : R.drawable
                    .icon_add_in_circle, 0, 0, 0);
        }

        hongbaoLine.setVisibility(isShow ? View.VISIBLE : View.GONE);
        hongbaoGrid.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void updateYouhuiUi(boolean isShow) {
        if (useCouponText.isEnabled()) {
            useCouponText.setCompoundDrawablesWithIntrinsicBounds(isShow ? R.drawable.icon_sub_in_circle : R.drawable
                    .icon_add_in_circle, 0, 0, 0);
        }

        // Controls the container holding the code entry and coupon grid; isQrCodeShown reads it
        // back for toggling.
        qrCodeContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void disableHongbaoUi() {
        // Sets the disabled icon before disabling, because the update methods skip icon changes on
        // a disabled label.
        useRedText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_xuanzhe_disabled, 0, 0, 0);
        useRedText.setEnabled(false);
    }

    private void disableYouhuiUi() {
        useCouponText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_xuanzhe_disabled, 0, 0, 0);
        useCouponText.setEnabled(false);
    }

    public OrderPayDetailEntity getPayDetail() {
        // Null until the order request succeeds; cart data does not fill it.
        return orderPayDetailEntity;
    }

    public String getEscrowId() {
        // May be null when the intent lacks EscrowID and no order has been created yet.
        return escrowId;
    }

    /**
     * 红包优惠适配器
     *
     */
    class BonusAdapter extends BaseAdapter {

        /**
         * 1 draws bonus entries and 2 coupon entries, matching the values loadBonusList passes in.
         */
        private int bonusType;
        private ArrayList<BonusHolder> items;

        public BonusAdapter(int type, ArrayList<BonusHolder> bonusListItems) {
            this.bonusType = type;
            this.items = bonusListItems;
        }

        public void setItems(ArrayList<BonusHolder> bonusListItems) {
            // Only replaces the reference; the caller must call notifyDataSetChanged.
            items = bonusListItems;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            // Not used for selection; listeners read the item list directly by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final int index = position;
            CheckBox rb;
            // A reused view keeps its checkbox in the tag; the change listener is replaced on
            // every bind, so it always refers to the current position.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) convertView.findViewById(R.id.you_rb);
                convertView.setTag(rb);
            } else {
                rb = (CheckBox) convertView.getTag();
            }

            // Bonus entries show their formatted amount with the currency word.
            if (bonusType == 1) {
                rb.setText(CommonUtil.formatAmount(items.get(position).bonusItem.getAmount()) + getString(R.string.rmb));
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // 已选中，需要把前面选中的去掉
                            if (selectedHongbaoCheck != null) {
                                // Unchecking the previous box without the guard lets its listener
                                // clear the old selection and recalculate before this one is
                                // recorded.
                                selectedHongbaoCheck.setChecked(false);
                            }

                            // Only entries with isActivated "Y" can be selected; others are
                            // unchecked again and the activation dialog is shown.
                            if ("Y".equals(items.get(index).bonusItem.getIsActivated())) {
                                selectedHongbaoIndex = index;
                                selectedHongbaoCheck = (CheckBox) buttonView;
                            } else {
                                ((CheckBox) buttonView).setChecked(false);
                                showBonusActivateDialog();
                            }
                        } else {
                            if (index == selectedHongbaoIndex) {
                                selectedHongbaoCheck = null;
                                selectedHongbaoIndex = -1;
                            }
                        }

                        // Consumes the one-shot guard if it was set; otherwise recalculates with
                        // the new selection.
                        if (!ignoreCheckChange) {
                            recalculate();
                        } else {
                            ignoreCheckChange = false;
                        }

                    }
                });
            } else if (bonusType == 2) {
                // Coupon selection works like bonus selection, but uses the guard when unchecking
                // the previous box, so only one recalculate runs.
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // 已选中，需要把前面选中的去掉
                            if (selectedYouhuiCheck != null) {
                                ignoreCheckChange = true;
                                selectedYouhuiCheck.setChecked(false);
                            }

                            if ("Y".equals(items.get(index).bonusItem.getIsActivated())) {
                                selectedYouhuiIndex = index;
                                selectedYouhuiCheck = (CheckBox) buttonView;
                            } else {
                                ((CheckBox) buttonView).setChecked(false);
                                showBonusActivateDialog();
                                // Returning here skips the recalculate, since nothing was
                                // selected.
                                return;
                            }

                            selectedYouhuiIndex = index;
                            selectedYouhuiCheck = (CheckBox) buttonView;
                            // A coupon replaces a selected code: the code is deselected and greyed
                            // so recalculate no longer subtracts it.
                            if (qrCodeValid && qrCodeSelected) {
                                qrCodeSelected = false;
                                qrCodeLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                                qrCodeEdit.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            // Only clears the selection when this box is the recorded one, so
                            // unchecking an older box leaves a newer choice intact.
                            if (index == selectedYouhuiIndex) {
                                selectedYouhuiCheck = null;
                                selectedYouhuiIndex = -1;
                            }
                        }

                        if (!ignoreCheckChange) {
                            recalculate();
                        } else {
                            ignoreCheckChange = false;
                        }
                    }
                });

                // Threshold and discount are cut to whole numbers for the label and the enable
                // test.
                int manjian = (int) Double.parseDouble(items.get(position).bonusItem.getLimitAmout());
                int jianshu = (int) Double.parseDouble(items.get(position).bonusItem.getAmount());
                rb.setText(String.format(getString(R.string.limit)
                        , manjian, jianshu));

                // Enabled only when the threshold is at most totalPrice and the entry is
                // available: a threshold of 100 on a total of 90 disables it.
                if (manjian <= totalPrice && items.get(position).available) {
                    rb.setEnabled(true);
                } else {
                    rb.setEnabled(false);
                    if (rb.isChecked()) {
                        // A checked coupon that becomes disabled is unchecked quietly; its
                        // listener clears the selection without recalculating.
                        ignoreCheckChange = true;
                        rb.setChecked(false);
                    }
                }
            }
            return convertView;
        }
    }

    class BonusHolder {
        BonusListItem bonusItem;
        /**
         * Cleared by setCouponsEnough when discounts already cover the total; only coupon entries
         * read it.
         */
        boolean available = true;//是否可选

        private BonusHolder() {
        }
    }

    /**
     * Static with a weak reference so queued messages do not keep the fragment alive; a collected
     * fragment makes messages do nothing.
     */
    static class PayHandler extends Handler {
        private WeakReference<PayAllFragmentNew> activityRef;

        public PayHandler(PayAllFragmentNew yorkPayAllFragment) {
            activityRef = new WeakReference<PayAllFragmentNew>(yorkPayAllFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }

            PayAllFragmentNew yorkPayAllFragment = activityRef.get();
            // what 2 shows a failure toast and moves to the order pages with index 1; what 1 shows
            // a success toast and runs paySuccess; other values are ignored.
            if (msg.what == 2) {
                Toast.makeText(yorkPayAllFragment.getActivity(), "微信支付失败", Toast.LENGTH_SHORT).show();
                yorkPayAllFragment.navigateAfterPay(1);
            } else if (msg.what == 1) {
                Toast.makeText(yorkPayAllFragment.getActivity(), "微信支付成功", Toast.LENGTH_SHORT).show();
                yorkPayAllFragment.paySuccess();
            }
        }

    }


    /**
     * Must be called before onActivityCreated, since bindViews and initData read sourceType there.
     */
    public void setSourceType(int from) {
        this.sourceType = from;
    }
}
