/*
 * Works out what the user still has to pay for one or more orders and starts the chosen payment
 * channel. It has two entry flows chosen by fromType: 1 builds totals from the cart of the hosting
 * OrderConfirmActivity and creates the order on first submit, and 2 loads existing orders by the
 * escrow ids from the intent. Both flows then load the coupon list, then the user center (balance
 * and pay-password state), and only then allow submitting. Every price change goes through
 * recalculateRealPay, which resets the shared realPay to totalAllPrice and runs four handlers in a
 * fixed order (shop promotion, platform coupon, points, account balance), each mutating realPay
 * and yuePay in place. Payment results arrive through the Alipay listener, PayHandler messages,
 * onActivityResult and an escrow status query, and all of them end in onPaySuccess or
 * navigateAfterPay, which leave the host activity.
 */
package com.seldalor.pay.payall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PayCallbacks;
import com.seldalor.activity.OrderPayAdapter;
import com.seldalor.activity.BasicCallback;
import com.seldalor.activity.EscrowStatusChecker;
import com.seldalor.activity.PayContract;
import com.seldalor.activity.PayModel;
import com.seldalor.activity.PayPresenterImpl;
import com.seldalor.activity.AliPayHelper;
import com.seldalor.activity.UnionPayHelper;
import com.seldalor.activity.WechatPayHelper;
import com.seldalor.activity.JsonRequestCallback;
import com.seldalor.activity.AddressService;
import com.seldalor.activity.ListViewUtil;
import com.seldalor.activity.AmountUtil;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.PriceTextView;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.capture.CaptureActivity;
import com.seldalor.common.MyGridView;
import com.seldalor.entity.AlipPayData;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.WechatPayData;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.pay.OrderConfirmActivity;
import com.seldalor.pay.entity.CmbPayData;
import com.seldalor.pay.entity.CreditDeductData;
import com.seldalor.pay.entity.EscrowStatusData;
import com.seldalor.pay.entity.PayData;
import com.seldalor.pay.paymethod.cmb.CmbPayActivity;
import com.seldalor.pay.view.ChoicePayModeView;
import com.seldalor.pay.view.UseYueLinearLayout;
import com.seldalor.psw.FindPayPwdByPhoneActivity;
import com.seldalor.share.activity.PayCompleteActivityNew;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.SetPayPwdActivity;
import com.seldalor.userinfo.entity.UserCenterEntity;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the view of a PayContract presenter: it gathers the user's choices into a PayData, and
 * the overridden view methods start the concrete payment channel or show password errors.
 */
public class PayAllFragment extends Fragment implements View.OnClickListener, PayCallbacks.ActionListener, PayContract.PayView {

    /**
     * Channel the user picked in ChoicePayModeView; submitPay refuses to pay while it is None.
     */
    public enum PayMode {
        None,
        AliPay,
        UniionPay,
        WechatPay,
        CMB;

        /**
         * Gives the value sent as the "via" field of PayData; the default branch cannot be reached
         * for the declared constants, but Java needs it so payType is definitely assigned.
         */
        public String getServerFiledName() {
            String payType;
            switch (this) {
                case None:
                    payType = "none";
                    break;
                case AliPay:
                    payType = "alipay-app";
                    break;
                case UniionPay:
                    payType = "unionpay-app";
                    break;
                case WechatPay:
                    payType = "weixin-app";
                    break;
                case CMB:
                    payType = "cmbpay-wap";
                    break;
                default:
                    payType = "";
            }
            return payType;
        }
    }

    public static final String TAG = PayAllFragment.class.getSimpleName();
    private ViewGroup rootView;
    private ChoicePayModeView payModeView;
    private View couponGridContainer;
    private EditText passwordInput;
    private LinearLayout specificsContainer;
    private ListView orderListView;
    private TextView orderNumberText;
    private TextView orderPriceText;
    private Button submitButton;
    private PriceTextView useYueText;
    private TextView balanceText;
    private CheckBox integralCheckBox;
    private TextView integralRuleText;
    private TextView integralMaxText;
    private UseYueLinearLayout balanceItem;
    private MyGridView couponGrid;
    private ImageView payImage;
    /**
     * At least one integer digit and exactly two decimals, e.g. 12.5 becomes "12.50" and 0.456
     * becomes "0.46".
     */
    private DecimalFormat moneyFormat = new DecimalFormat("######0.00");
    /**
     * Stays -1 until setFromType is called; 1 means the cart-confirm flow and requires the host to
     * be an OrderConfirmActivity (it is cast without a check), 2 means paying existing orders, and
     * any other value makes initOrderFlow show an error and finish the host.
     */
    private int fromType = -1;
    /**
     * May hold several escrow ids joined by commas; the number of orders is taken elsewhere from
     * escrowId.split(","). The intent extra can replace it with null, and in flow 1 it is set from
     * the created order.
     */
    private String escrowId = "";
    /**
     * Part of realPay that the yueHandler takes from the account balance; a value above zero makes
     * submitPay ask for the pay password.
     */
    private double yuePay = 0.00d;
    private double balance;
    /**
     * Displayed order amount; in flow 1 it is the cart total after shop coupons, in flow 2 the sum
     * of final amount minus down payment plus tax.
     */
    private double totalPay = 0.00d;
    /**
     * Starting point of every recalculateRealPay run and the threshold that each coupon's
     * minimum-spend limit is compared against in BonusAdapter.
     */
    private double totalAllPrice = 0.00d;
    /**
     * Amount reported through onShouldPayChanged, before platform coupon, points and balance.
     */
    private double originalTotal = 0.00d;
    /**
     * Running amount left to pay; only meaningful right after recalculateRealPay, since each
     * handler overwrites it.
     */
    private double realPay;
    private UserCenterEntity userCenter;
    private OrderPayDetailEntity orderPayDetail;
    private WechatPayHelper wechatPayHelper;
    /**
     * Raw server list; bonusHolders keeps only its COUPON entries, and selectedBonusIndex indexes
     * into bonusHolders, not into this list.
     */
    private ArrayList<BonusListItem> bonusItems;
    private Handler payHandler;
    private ArrayList<BonusHolder> bonusHolders = new ArrayList<BonusHolder>();
    private CheckBox selectedCheckBox = null;
    /**
     * -1 means no coupon chosen; at most one coupon is selected at a time because checking a box
     * unchecks the previously selected one.
     */
    private int selectedBonusIndex = -1;
    private BonusAdapter bonusAdapter = null;
    /**
     * Set just before a programmatic uncheck so the checkbox listener skips one recalculation; the
     * listener resets it to false when it consumes it.
     */
    private boolean ignoreCheckChange = false;
    private PayContract.Presenter payPresenter;
    private EscrowStatusChecker statusChecker;
    private TextView useCouponText;
    private boolean hasPendingCoupon = false;
    private boolean couponFlowActive = false;
    /**
     * "Y" or "N" depending on which Alipay path payByAlipay took; passed to the completion screen
     * as isKuajing.
     */
    private String kuajingFlag = "N";
    private ViewGroup balanceContainer;
    private View orderContainer;
    private PriceTextView minusCouponText;
    /**
     * Becomes true only when the user center has loaded, which is chained after the coupon list;
     * onSubmitClick refuses to continue before that.
     */
    private boolean userInfoLoaded = false;
    /**
     * Set once loadOrderDetail succeeds in flow 1, so a later submit pays the existing order
     * instead of creating another one.
     */
    private boolean orderCreated = false;
    private CreditDeductData creditDeductData;
    /**
     * Timestamp of the last submit tap, used for the 500 ms debounce in onSubmitClick.
     */
    private long lastClickTime = 0;
    private View integralContainer;
    /**
     * Points that integralHandler decided to deduct; getCreditParam only sends it while the points
     * checkbox is enabled and checked.
     */
    private int usedPoints = 0;
    private Context context;
    private String activityId;//拼团活动Id
    private String usageId;//拼团活动参与Id

    /**
     * Reloads the coupon list, and through it the user center, whenever a "toRefreshBonus"
     * broadcast arrives; registered in onActivityCreated and unregistered in onDestroy.
     */
    private BroadcastReceiver payResultReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            loadBonusList();
        }
    };
    /**
     * Built on first use by showActivateBonusDialog and reused afterwards.
     */
    AlertDialog activateDialog = null;

    /**
     * Receives WeChat payment results from WechatPayHelper, which is constructed with this
     * handler; the weak reference lets the fragment be collected, and messages that arrive after
     * that are dropped.
     */
    static class PayHandler extends Handler {
        //弱引用fragment
        private WeakReference<PayAllFragment> activityRef;

        public PayHandler(PayAllFragment fragment) {
            activityRef = new WeakReference<PayAllFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activityRef != null && activityRef.get() != null) {
                PayAllFragment payAllFragment = activityRef.get();
                // what 2 is a failed payment and goes to the order screens with index 1, what 1 is
                // success, and any other code is ignored.
                if (msg.what == 2) {
                    Toast.makeText(payAllFragment.getActivity(), "微信支付失败", Toast.LENGTH_SHORT).show();
                    payAllFragment.navigateAfterPay(1);
                } else if (msg.what == 1) {
                    Toast.makeText(payAllFragment.getActivity(), "微信支付成功", Toast.LENGTH_SHORT).show();
                    payAllFragment.onPaySuccess();
                }
            }

        }
    }

    /**
     * No-op default so updateTaxProtectedState and recalculateRealPay can report prices before
     * setPriceCallback is called.
     */
    private PriceCallback priceCallback = new PriceCallback() {
        @Override
        public void onShouldPayChanged(double shouldPay) {
        }

        @Override
        public void onRealPayChanged(double realPay) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its view; it must exist before any submit reaches
        // createPay.
        payPresenter = new PayPresenterImpl(new PayModel(), this);
        statusChecker = new EscrowStatusChecker();
    }

    /**
     * Called back by the presenter to redo cart totals and the payable amount;
     * calculateOrderTotals casts the host to OrderConfirmActivity, so this assumes the
     * confirm-order host.
     */
    @Override
    public void refreshPayState() {
        calculateOrderTotals();
        recalculateRealPay();
    }

    @Override
    public void showPasswordErrorDialog() {
        // The positive button reopens the password entry dialog, the negative one opens the screen
        // for recovering the pay password.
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
    }

    @Override
    public void startUnionPay(String tn) {
        // tn is the transaction number handed over for the UnionPay payment.
        UnionPayHelper unionPay = new UnionPayHelper(getActivity());
        unionPay.startPay(tn);
    }

    @Override
    public void openWapPay(String url) {
        Intent intent = new Intent(getActivity(), ComWebViewActivity.class);
        intent.putExtra("WAP", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The web page is opened with request code 6006 and the host activity finishes immediately
        // after.
        this.startActivityForResult(intent, 6006);
        getActivity().finish();
    }

    /**
     * Maps Alipay callbacks onto the fragment: success to onPaySuccess, failure to the order
     * screens with index 1, cancel with index 0; the processing state is ignored.
     */
    @Override
    public void payByAlipay(boolean iskuaJing, AlipPayData alipayData) {
        AliPayHelper aliPay = new AliPayHelper(this.getActivity());
        aliPay.setPayListener(new AliPayHelper.AliPayListener() {

            @Override
            public void onPaySuccess() {
                PayAllFragment.this.onPaySuccess();

            }

            @Override
            public void onPayFailed() {
                navigateAfterPay(1);
            }

            @Override
            public void onPayCanceled() {
                navigateAfterPay(0);
            }

            @Override
            public void onPayProcessing() {
            }
        });
        // The cross-border call also passes currency, forex and RMB fields; kuajingFlag records
        // which path was used so the completion screen receives it.
        if (iskuaJing) {
            aliPay.payCrossBorder(alipayData.getSubject(),
                    alipayData.getBody(), alipayData.getTotal_fee(),
                    alipayData.getNotify_url(), alipayData.getOut_trade_no(),
                    alipayData.getShow_url(), alipayData.getCurrency(),
                    alipayData.getForex_biz(), alipayData.getRmb_fee(),
                    alipayData.getExt_params(), alipayData.getPartner(),
                    alipayData.getSeller_id());
            kuajingFlag = "Y";
        } else {
            aliPay.pay(alipayData.getSubject(),
                    alipayData.getBody(), alipayData.getTotal_fee(),
                    alipayData.getNotify_url(), alipayData.getOut_trade_no(),
                    alipayData.getShow_url(), alipayData.getPartner(),
                    alipayData.getSeller_id());
            kuajingFlag = "N";
        }

    }

    @Override
    public void payByWechat(WechatPayData data) {
        wechatPayHelper.pay(data);
    }

    @Override
    public void payByCmb(String url) {
        // Request code 100001 makes onActivityResult ask the server for the escrow status instead
        // of reading a result extra.
        if (!TextUtils.isEmpty(url)) {
            CmbPayActivity.start(getActivity(), 100001, new CmbPayData(url));
        } else {
            ToastUtil.show("获取支付信息失败, 请联系客服");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only binds views here; listeners that need the host's views or intent wait for
        // onActivityCreated.
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_pay_all, container, false);
        initViews();
        return rootView;
    }

    /**
     * The order of steps matters: the WeChat helper needs payHandler, the promotion handlers must
     * exist before initOrderFlow triggers the first recalculation, and initSubmitButton must find
     * submitButton before initListeners attaches the click listener to it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // May be null in flow 1 until submitOrder returns the created escrow id.
        escrowId = getActivity().getIntent().getStringExtra("EscrowID");
        // Group activity id from the intent; loadOrderDetail replaces it when the order detail
        // carries a non-empty one.
        activityId = getActivity().getIntent().getStringExtra("ActivityID");
        DebugLog.i(TAG, "EscrowId: " + escrowId);
        payHandler = new PayHandler(this);
        wechatPayHelper = new WechatPayHelper(payHandler);
        payModeView.setWechatPay(wechatPayHelper);
        initPromotionHandlers();
        initSubmitButton();
        initListeners();
        registerPayReceiver();
        initOrderFlow();
    }

    /**
     * Flow 1 computes totals from the cart at once and loads coupons; flow 2 must first fetch the
     * orders, and coupons are loaded from that callback.
     */
    private void initOrderFlow() {
        if (fromType == 1 || fromType == 2) {
            if (fromType == 1) {
                prepareConfirmFlow();
                loadBonusList();
            } else if (fromType == 2) {
                loadOrderDetail();
            }
        } else {
            Toast.makeText(getActivity(),
                    "数据错误，请退出重试", Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }
    }

    /**
     * More than one seller in the cart means more than one order, so the pay-mode view is told
     * about multiple orders. Credit data is applied after updateTaxProtectedState, so the first
     * recalculation runs with no credit data and the points step does nothing.
     */
    private void prepareConfirmFlow() {
        OrderConfirmActivity orderConfirmActivity = (OrderConfirmActivity) getActivity();
        if (orderConfirmActivity.getSellerList().size() > 1) {
            payModeView.onMultipleOrders();
        }
        calculateOrderTotals();
        updateTaxProtectedState();
        applyCreditDeduct(new CreditDeductData(orderConfirmActivity.getCartList().getExtra().getMaxDeductCredit(), orderConfirmActivity.getCartList().getExtra().getMemberCredit()));
    }

    /**
     * For each seller adds product amounts, postage and tax and subtracts the cart promotion, then
     * subtracts the chosen shop coupon. Example: products 80 and 20, postage 10, tax 5, promotion
     * 15 gives 100 toward originalTotal; a shop coupon of 120 makes it -20, clamped to 0, so that
     * seller adds nothing to totalPay.
     */
    private void calculateOrderTotals() {
        OrderConfirmActivity orderConfirmActivity = (OrderConfirmActivity) getActivity();

        List<CartSellerData> cartSellerDatas = orderConfirmActivity.getSellerList();

        // Reset because refreshPayState can call this again on the same fragment.
        totalPay = 0.00d;
        originalTotal = 0.00d;

        for (int i = 0; i < cartSellerDatas.size(); i++) {
            double singleSellerAmount = 0.00d;
            for (int j = 0; j < cartSellerDatas.get(i).getProducts().size(); j++) {
                singleSellerAmount += AmountUtil.toDouble(cartSellerDatas.get(i).getProducts().get(j).getAmount());
            }
            singleSellerAmount += AmountUtil.toDouble(cartSellerDatas.get(i).getPostages());
            singleSellerAmount += AmountUtil.toDouble(cartSellerDatas.get(i).getTaxValue());
            singleSellerAmount -= AmountUtil.toDouble(cartSellerDatas.get(i)
                    .getCartPromotion());
            // A seller whose promotion exceeds its amount adds 0 rather than lowering the other
            // sellers' totals.
            if (singleSellerAmount < 0) {
                originalTotal += 0;
            } else {
                originalTotal += singleSellerAmount;
            }
            singleSellerAmount -= cartSellerDatas.get(i).getChosenShopCouponAmount();
            if (singleSellerAmount <= 0.00d) {
                singleSellerAmount = 0.00d;
            }
            totalPay += singleSellerAmount;
        }
        // In flow 1 the payable base already has shop coupons removed, so realPay and coupon
        // limits start from that figure.
        totalAllPrice = totalPay;

    }

    /**
     * When every product is from the free trade zone, the balance option is unchecked and
     * disabled, yuePay becomes 0 and coupons are collapsed and disabled; otherwise balance is
     * re-enabled and the price recalculated. Both cases report originalTotal.
     */
    public void updateTaxProtectedState() {
        boolean taxProtected = isAllFromFreeTradeZone();
        if (taxProtected) {
            payModeView.onAllTaxProtected();
        }
        if (taxProtected) {
            DebugLog.i(TAG, "all from taxProtected");
            // The item is enabled before unchecking and disabled again afterwards, so it ends up
            // unchecked and not selectable.
            balanceItem.setEnabled(true);
            balanceItem.setChecked(false);
            balanceItem.setEnabled(false);
            yuePay = 0d;
            refreshYuePrice();
            updateCouponState(false);
            disableCoupon();
        } else {
            DebugLog.i(TAG, "NOT all from taxProtected");
            balanceItem.setEnabled(true);
            recalculateRealPay();
        }

        DebugLog.i(TAG, "the totalAllPrice: " + totalAllPrice);
        priceCallback.onShouldPayChanged(originalTotal);
    }

    /**
     * Does nothing until the user center has loaded. A zero balance hides and unchecks the balance
     * row; a nonzero balance that is already checked re-prompts for a pay password when none is
     * set. The coupon grid is then hidden when there are no coupons, and expanded otherwise.
     */
    public void refreshBalance() {
        if (userCenter != null) {
            // Double.parseDouble throws on a null or non-numeric balance string.
            balance = Double.parseDouble(userCenter.getUserCenterData().getBalance());
            if (0d == balance) {
                balanceItem.setChecked(false);
                yuePay = 0;
                balanceContainer.setVisibility(View.GONE);
            } else {
                balanceContainer.setVisibility(View.VISIBLE);
                if (balanceItem.isUseYueChecked()) {
                    //未设置支付密码时提示设置
                    showSetPayPwdDialog();
                }
            }
            if (!hasBonusList()) {
                useCouponText.setVisibility(View.GONE);
                couponGrid.setVisibility(View.GONE);
                updateCouponState(false);
            } else {
                updateCouponState(true);
            }
        }
    }

    private boolean hasBonusList() {
        return bonusHolders != null && bonusHolders.size() > 0;
    }

    /**
     * Returns true when no product is outside the free trade zone, which includes an empty cart
     * and any fromType other than 1 or 2. In flow 2 it reads orderPayDetail, so it only makes
     * sense after loadOrderDetail has stored it.
     */
    private boolean isAllFromFreeTradeZone() {
        if (fromType == 1) {
            List<CartSellerData> cartSellerDatas = ((OrderConfirmActivity) getActivity()).getSellerList();
            for (CartSellerData cartSellerData : cartSellerDatas) {
                List<CartProductData> products = cartSellerData.getProducts();
                for (CartProductData product : products) {
                    if (!product.isFromFreeTradeZone()) {
                        return false;
                    }
                }
            }
        } else if (fromType == 2) {
            ArrayList<OrderDetailData> datas = orderPayDetail.getData();
            for (OrderDetailData detail : datas) {
                Iterator<OrderProductsInfo> iterator = detail.getProducts().iterator();
                while (iterator.hasNext()) {
                    OrderProductsInfo info = iterator.next();
                    if (!info.isFromFreeTradeZone()) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fetches all orders of escrowId and derives two sums per order: totalPay adds final minus
     * down payment plus tax, totalAllPrice adds final plus tax. Example: final 100, down payment
     * 30, tax 5 gives totalPay 75 and totalAllPrice 105, and realPay starts from 105.
     */
    private void loadOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("EscrowIDs", escrowId);
        RequestManager.getRequest(getActivity()).startRequest(
                ApiEndpoints.ORDER_PAY_DETAIL,
                params,
                new JsonRequestCallback(getActivity(),
                        OrderPayDetailEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult rst) {
                        orderPayDetail = (OrderPayDetailEntity) rst;
                        totalAllPrice = 0;
                        totalPay = 0;
                        for (OrderDetailData odd : orderPayDetail.getData()) {
                            totalPay = totalPay
                                    + (Double.parseDouble(odd.getFinalAmount()) - Double
                                    .parseDouble(odd.getDownpayAmount()))
                                    + Double.parseDouble(odd.getTaxAmount());
                            totalAllPrice = totalAllPrice
                                    + (Double.parseDouble(odd.getFinalAmount()) + Double
                                    .parseDouble(odd.getTaxAmount()));
                        }
                        // The group activity id from the server replaces the intent value only
                        // when non-empty, while usageId is always overwritten, possibly with null.
                        if (!TextUtils.isEmpty(orderPayDetail.getGroupActivityId())) {
                            activityId = orderPayDetail.getGroupActivityId();
                        }
                        usageId = orderPayDetail.getUsageId();
                        orderNumberText
                                .setText(String
                                        .format(getString(R.string.orderNum),
                                                "" + orderPayDetail.getData().size()));
                        orderPriceText.setText("" + moneyFormat.format(totalPay));
                        OrderPayAdapter orderPayAdapter = new OrderPayAdapter(context);
                        orderPayAdapter.setData(orderPayDetail.getData());
                        orderListView.setAdapter(orderPayAdapter);
                        ListViewUtil.setListViewHeight(orderListView);
                        originalTotal = totalAllPrice;

                        recalculateRealPay();

                        // In flow 2 this is the first time totals exist, so tax state, coupons and
                        // credit are set up here. In flow 1 this point is reached only after
                        // submitOrder created the order, so the payment starts straight away with
                        // the coupon and points already chosen.
                        if (fromType == 2) {
                            updateTaxProtectedState();
                            loadBonusList();
                            applyCreditDeduct(new CreditDeductData(orderPayDetail.getExtra().getMaxDeductCredit(), orderPayDetail.getExtra().getMemberCredit()));
                        } else if (fromType == 1) {
                            orderCreated = true;
                            submitPay();
                        }
                        return false;
                    }
                });
    }

    /**
     * Keeps only COUPON entries, each enabled at first, and reuses the adapter after the first
     * load. It then refreshes the balance row and loads the user center, so userInfoLoaded depends
     * on this request succeeding first.
     */
    private void loadBonusList() {
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.BONUS_LIST, buildBonusParams(), new JsonRequestCallback(getActivity(), BonusListEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult rst) {
                BonusListEntity bonusListEntity = (BonusListEntity) rst;
                bonusItems = bonusListEntity.getData();
                bonusHolders.clear();
                for (BonusListItem bonusListItem : bonusItems) {
                    if ("COUPON".equals(bonusListItem.getBonusType())) {
                        BonusHolder bonusHolder = new BonusHolder();
                        bonusHolder.bonusItem = bonusListItem;
                        bonusHolder.enabledFlag = true;
                        bonusHolders.add(bonusHolder);
                    }
                }
                if (bonusAdapter == null) {
                    // The adapter holds the same bonusHolders list object, so a later setBonusList
                    // hands it that same reference.
                    bonusAdapter = new BonusAdapter(bonusHolders);
                    couponGrid.setAdapter(bonusAdapter);
                } else {
                    bonusAdapter.setBonusList(bonusHolders);
                    bonusAdapter.notifyDataSetChanged();
                }
                refreshBalance();
                loadUserCenter();
                return false;
            }
        });
    }

    /**
     * Collects distinct product ids through a HashSet and joins them with commas and no trailing
     * comma, e.g. ids A, B, A give "A,B" or "B,A" since set order is unspecified; with no products
     * the value is an empty string.
     */
    private Map<String, String> buildBonusParams() {

        Map<String, String> params = new HashMap<String, String>();
        Set<String> data = new HashSet<String>();
        StringBuilder productIdsSb = new StringBuilder();
        if (fromType == 1) {
            OrderConfirmActivity orderConfirmActivity = (OrderConfirmActivity) getActivity();
            List<CartSellerData> cartSellerDatas = orderConfirmActivity.getSellerList();
            if (cartSellerDatas != null) {
                for (int i = 0; i < cartSellerDatas.size(); i++) {
                    for (int j = 0; j < cartSellerDatas.get(i).getProducts().size(); j++) {
                        data.add(cartSellerDatas.get(i).getProducts().get(j).getProductID());
                    }
                }
            }
        } else if (fromType == 2 && orderPayDetail != null
                && orderPayDetail.getData() != null) {
            for (OrderDetailData odd : orderPayDetail.getData()) {
                for (int j = 0; j < odd.getProducts().size(); j++) {
                    data.add(odd.getProducts().get(j).getProductID());
                }
            }
        }
        List<String> tmp = new ArrayList<String>();
        tmp.addAll(data);
        for (int i = 0; i < tmp.size(); i++) {
            productIdsSb.append(tmp.get(i));
            if (i != tmp.size() - 1) {
                productIdsSb.append(",");
            }
        }
        params.put("ProductIDs", productIdsSb.toString());
        params.put("Type", "Official");
        return params;
    }

    /**
     * Stores the user center, shows the balance, updates the balance and coupon rows, recalculates
     * the price and finally marks user info as loaded, which unlocks submitting.
     */
    private void loadUserCenter() {


        JsonRequestCallback rst = new JsonRequestCallback(context,
                UserCenterEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult rst) {
                userCenter = (UserCenterEntity) rst;
                balance = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                Double y = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                showBalanceText(y);
                refreshBalance();
                recalculateRealPay();
                userInfoLoaded = true;
                return true;
            }
        };

        AddressService.requestUserCenter(context, rst);
    }

    /**
     * Prompts only when the refund password state is not "set", compared case-insensitively.
     * Choosing to set it opens SetPayPwdActivity with request code 123, whose result reloads the
     * user center; declining unchecks the balance option.
     */
    private void showSetPayPwdDialog() {
        if (userCenter != null && userCenter.getUserCenterData() != null) {
            String state = userCenter.getUserCenterData().getRefundPassword();
            if (!state.toLowerCase().equals("set")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle(getActivity().getResources().getString(
                        R.string.info_sys_tip));
                builder.setPositiveButton(getActivity().getResources().getString(R.string.info_nowset),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                Intent intentSetPwd = new Intent();
                                intentSetPwd.setClass(getActivity(),
                                        SetPayPwdActivity.class);
                                intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivityForResult(intentSetPwd, 123);

                            }

                        });
                builder.setNegativeButton(getString(R.string.not_set),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                balanceItem.setChecked(false);
                            }

                        });
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getActivity().getResources().getString(
                        R.string.info_setpwd));

                builder.show();
            }
        }
    }

    private void initViews() {
        payModeView = (ChoicePayModeView) rootView.findViewById(R.id.choicePayModeView);
        orderNumberText = (TextView) rootView.findViewById(R.id.tvOrderNumber);
        orderPriceText = (TextView) rootView.findViewById(R.id.tvOrderPrice);
        orderListView = (ListView) rootView.findViewById(R.id.lvOrderList);
        specificsContainer = (LinearLayout) rootView.findViewById(R.id.llSpecifics);
        useYueText = (PriceTextView) rootView.findViewById(R.id.tvUseYue);
        balanceText = (TextView) rootView.findViewById(R.id.tvYue);
        balanceItem = (UseYueLinearLayout) rootView.findViewById(R.id.balanceItem);
        // Both names refer to the same view, so hiding balanceContainer also hides the balance
        // checkbox.
        balanceContainer = balanceItem;
        couponGrid = (MyGridView) rootView.findViewById(R.id.mgvYouhui);
        payImage = (ImageView) rootView.findViewById(R.id.ivPic);
        payImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        useCouponText = (TextView) rootView.findViewById(R.id.tv_use_coupon);
        orderContainer = rootView.findViewById(R.id.container_order);
        // couponGridContainer is the grid itself, so isCouponShown and updateCouponState act on
        // the coupon grid directly.
        couponGridContainer = rootView.findViewById(R.id.mgvYouhui);
        minusCouponText = (PriceTextView) rootView.findViewById(R.id.tv_minux_coupon);

        View usePoint = rootView.findViewById(R.id.container_use_integral);
        // The whole points row is clickable; onClick toggles the checkbox and recalculates.
        usePoint.setOnClickListener(this);
        integralCheckBox = (CheckBox) rootView.findViewById(R.id.cbUseIntegral);
        integralRuleText = (TextView) rootView.findViewById(R.id.useIntegralRule);
        integralMaxText = (TextView) rootView.findViewById(R.id.useIntegralMax);
        integralContainer = rootView.findViewById(R.id.container_use_integral);

        payModeView.setCallback(new ChoicePayModeView.PayModeCallback() {

            @Override
            public void onPayModeSelected(PayMode payMode) {
                // Selecting a channel has no effect on the price; only the CMB choice logs an
                // analytics event, named by flow.
                if (payMode == PayMode.CMB) {
                    if (fromType == 2) {
                        AnalyticsUtil.logSelectEvent(getActivity(),
                                "cashier_zhaoshang");
                    } else {
                        AnalyticsUtil.logSelectEvent(getActivity(),
                                "order_confirmation_zhaoshang");
                    }
                }
            }
        });
    }

    /**
     * The submit button lives in the host activity's bottom container, which is why this runs in
     * onActivityCreated. Flow 2 with two or more escrow ids, e.g. "a,b", is treated as multiple
     * orders.
     */
    private void initSubmitButton() {
        submitButton = (Button) getActivity().findViewById(
                R.id.container_bottom).findViewById(R.id.btSubmit);
        if (fromType == 1) {
            submitButton.setText("提交订单");
        }
        orderContainer.setVisibility(fromType == 2 ? View.VISIBLE : View.GONE);

        if (fromType == 2 && !TextUtils.isEmpty(escrowId)
                && escrowId.split(",").length > 1) {
            payModeView.onMultipleOrders();
        }
    }

    private void initListeners() {
        // Checking balance first runs the pay-password prompt; if the user center says no payment
        // password is set, a check is reverted at once. Without a loaded user center nothing is
        // recalculated.
        balanceItem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                DebugLog.i(TAG, "Use Yu'e statue changed: " + isChecked);
                if (isChecked) {
                    showSetPayPwdDialog();
                }
                if (userCenter != null && userCenter.getUserCenterData() != null) {
                    if (!userCenter.getUserCenterData().isSetPaymentPassword()) {
                        if (isChecked) {
                            balanceItem.setChecked(false);
                        } else {
                            recalculateRealPay();
                        }
                    } else {
                        recalculateRealPay();
                    }
                }
            }
        });
        submitButton.setOnClickListener(this);
        useCouponText.setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.i(TAG, "PayAllFragment onActivityResult() requestCode: " + requestCode + ", resultCode: " + resultCode);
        // The CMB result is confirmed by querying the escrow status; every other request code
        // falls through to the generic pay_result check below.
        if (requestCode == 100001) {
            queryEscrowStatus();
        } else {
            if (requestCode == 6004) {
                if (data != null) {
                    data.getStringExtra("qrresult");
                }
            } else if (requestCode == 10088) {
                // Result 10088 for request 10088 closes the host with result code 20.
                if (resultCode == 10088) {
                    getActivity().setResult(20);
                    getActivity().finish();
                }
            } else if (requestCode == 123) {
                // -1 is Activity.RESULT_OK; after setting the pay password the user center is
                // reloaded, and only the balance text is updated from it.
                if (resultCode == -1) {
                    JsonRequestCallback rst = new JsonRequestCallback(context,
                            UserCenterEntity.class, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult rst) {
                            userCenter = (UserCenterEntity) rst;
                            balance = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                            Double y = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                            showBalanceText(y);
                            return true;
                        }
                    };
                    AddressService.requestUserCenter(context, rst);
                }
            }

            // A "pay_result" of success or fail, compared case-insensitively, ends the payment;
            // cancel leaves the user on this screen so they can try again.
            if (data != null) {
                final String payResult = data.getExtras().getString("pay_result");
                if (payResult != null) {
                    if (payResult.equalsIgnoreCase("success")) {
                        onPaySuccess();
                    } else if (payResult.equalsIgnoreCase("fail")) {
                        navigateAfterPay(1);
                    } else if (payResult.equalsIgnoreCase("cancel")) {
                        //支付取消时什么都不做
                    }
                }
            }
        }
    }

    /**
     * Lets the server decide the outcome: a paid escrow goes to onPaySuccess, anything else to the
     * order screens with index 1.
     */
    private void queryEscrowStatus() {
        statusChecker.check(escrowId, new EscrowStatusChecker.StatusCallback() {
            @Override
            public void onResult(EscrowStatusData data) {
                if (data.isPaySuccess()) {
                    onPaySuccess();
                } else {
                    navigateAfterPay(1);
                }
            }
        });
    }

    //显示账户余额
    private void showBalanceText(double yue) {
        balanceText.setText("账户余额" + moneyFormat.format(yue));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btSubmit:
                onSubmitClick();
                break;
            case R.id.ivErWeiMa:
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6004);
                break;
            case R.id.tv_use_coupon:
                // Toggles from what is actually visible on screen rather than from a stored flag.
                updateCouponState(!isCouponShown());
                break;
            case R.id.container_use_integral:
                // The points step may uncheck the box again during recalculation when less than 1
                // would remain to pay.
                integralCheckBox.setChecked(!integralCheckBox.isChecked());
                recalculateRealPay();
                break;
            default:
                break;
        }
    }

    /**
     * A tap within 500 ms of the previous tap only moves the timestamp, so a burst keeps being
     * ignored: taps at 0, 300 and 700 ms run only the first, since 300 and 400 ms gaps are both
     * under 500.
     */
    private void onSubmitClick() {
        if (System.currentTimeMillis() - lastClickTime < 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
            AnalyticsUtil.logClickEvent(context, "cashier_pay");
            if (!userInfoLoaded) {
                Toast.makeText(getActivity(), "获取信息失败，请退出重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // In flow 1 the first submit asks the host to create the order; on success the new
            // escrow id is stored and loadOrderDetail continues to payment. A missing-address
            // failure shows no toast here.
            if (fromType == 1) {
                if (orderCreated) {
                    submitPay();
                } else {
                    if (getActivity() instanceof OrderConfirmActivity) {
                        OrderConfirmActivity orderConfirmActivity = (OrderConfirmActivity) getActivity();
                        orderConfirmActivity.submitOrder(new BasicCallback() {
                            @Override
                            public void onResult(boolean success, Map<String, Object> data) {
                                if (success) {
                                    escrowId = (String) data.get("extra_escrow_id");
                                    loadOrderDetail();
                                } else {
                                    if (data != null && data.containsKey("extra_error_empty_address")) {

                                    } else {
                                        Toast.makeText(getActivity(), "生成订单失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        });
                    }
                }
            } else if (fromType == 2) {
                submitPay();
            }
        }
    }

    /**
     * isShown is true only when the view and all its ancestors are visible and attached to a
     * window.
     */
    private boolean isCouponShown() {
        return couponGridContainer.isShown();
    }

    /**
     * When balance is used, the password dialog builds the payment instead; otherwise a channel
     * must be chosen. The red-packet and code fields are sent as empty strings.
     */
    private void submitPay() {
        if (yuePay > 0) {
            showPasswordInputDialog();
        } else {
            String strHongbao = "";
            String strYouhui = "";
            String strErweima = "";
            if (selectedBonusIndex != -1) {
                strYouhui = bonusHolders.get(selectedBonusIndex).bonusItem.getBonusID();
            }
            if (payModeView.getChoicedPayMode() == PayMode.None) {
                Toast.makeText(getActivity(), "请选择付款方式", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // yuePay is sent via String.valueOf, e.g. 12.5 becomes "12.5", not the two-decimal
                // format.
                createPay(escrowId, String.valueOf(yuePay), strHongbao, strYouhui, strErweima, payModeView.getChoicedPayMode().getServerFiledName(), "");
            }
        }
    }

    /**
     * Packs the choices into PayData, adds the points to deduct from getCreditParam, and hands it
     * to the presenter created in onCreate.
     */
    private void createPay(String escrowIDs, String balance, String bonus, String coupon, String code, String via, String refundPsw) {
        PayData payData = new PayData();
        payData.setEscrowIDs(escrowIDs);
        payData.setBalance(balance);
        payData.setBonus(bonus);
        payData.setCoupon(coupon);
        payData.setCode(code);
        payData.setVia(via);
        payData.setRefundPassword(refundPsw);
        payData.setCredit(getCreditParam());
        payPresenter.pay(payData);
    }

    /**
     * Broadcasts an order refresh, then chooses where to go. A group activity id with exactly one
     * escrow id opens the group-buy page; a usage id with one escrow id overrides that URL. With
     * no URL, the completion screen gets the first product of the first order, so orderPayDetail
     * must be loaded, which holds because every payment starts after loadOrderDetail.
     */
    @Override
    public void onPaySuccess() {
        AnalyticsUtil.logEvent(context, "pay_success");
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        context.sendBroadcast(intentRefresh);

        String url = "";
        if (!TextUtils.isEmpty(activityId) && !TextUtils.isEmpty(escrowId) && escrowId.split(",").length == 1) {
            // Example: escrowId "E1" with an activity id yields the base URL followed by the group
            // path ending in /e/E1.
            url = String.format("%swap/group/pinme-dealpay/a/%s/d/pay/e/%s", ApiEndpoints.getBaseUrl(), activityId, escrowId);
        }
        if (!TextUtils.isEmpty(usageId) && !TextUtils.isEmpty(escrowId) && escrowId.split(",").length == 1) {
            url = String.format("%swap/group/pinme-dealpay/a/%s/d/pay/u/%s", ApiEndpoints.getBaseUrl(), activityId, usageId);
        }
        if (!TextUtils.isEmpty(url)) {
            PageLinkManager.getInstance().openLink(context, url);
        } else {
            Intent intent = new Intent(context, PayCompleteActivityNew.class);
            intent.putExtra("extra_order_product", (Serializable) orderPayDetail.getData().get(0).getProducts().get(0));
            intent.putExtra("size", escrowId.split(",").length);
            intent.putExtra("EscrowID", escrowId);
            intent.putExtra("isKuajing", kuajingFlag);
            startActivity(intent);
        }
        getActivity().finish();

    }

    /**
     * Builds a new dialog on every call and rebinds passwordInput to its field. Pay requires a
     * non-empty password, which is sent trimmed, and repeats the coupon and channel checks of
     * submitPay.
     */
    private void showPasswordInputDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        View view = (View) getActivity().getLayoutInflater().inflate(R.layout.dialog_input_pay_password, null);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        passwordInput = (EditText) view.findViewById(R.id.etPassword);
        view.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tvPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = null;
                if (passwordInput.getText() != null) {
                    password = passwordInput.getText().toString();
                }
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.show(R.string.input_password);
                } else {
                    String strHongbao = "";
                    String strYouhui = "";
                    String strErweima = "";
                    if (selectedBonusIndex != -1) {
                        strYouhui = bonusHolders.get(selectedBonusIndex).bonusItem.getBonusID();
                    }
                    if (payModeView.getChoicedPayMode() == PayMode.None) {
                        Toast.makeText(getActivity(), "请选择支付方式", Toast.LENGTH_SHORT).show();
                    } else {
                        createPay(escrowId, "" + yuePay, strHongbao, strYouhui, strErweima, payModeView.getChoicedPayMode().getServerFiledName(), password.trim());
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onDestroy() {
        // Undoes what onActivityCreated set up: the bonus receiver and the WeChat helper.
        super.onDestroy();
        unregisterPayReceiver();
        wechatPayHelper.release();
    }

    /**
     * Grid of coupon checkboxes over bonusHolders; its check listener keeps the single selection
     * in the fragment fields and triggers recalculation.
     */
    class BonusAdapter extends BaseAdapter {
        private ArrayList<BonusHolder> bonuses;

        public BonusAdapter(ArrayList<BonusHolder> bonuses) {
            this.bonuses = bonuses;
        }

        public void setBonusList(ArrayList<BonusHolder> bonusList) {
            bonuses = bonusList;
        }

        @Override
        public int getCount() {
            return bonuses != null ? bonuses.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Views are recycled through the tag, so the listener is attached again on every bind to
         * capture the current position instead of one from an earlier item.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CheckBox rb;
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) convertView.findViewById(R.id.you_rb);
                convertView.setTag(rb);
            } else {
                rb = (CheckBox) convertView.getTag();
            }

            rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The previous box is unchecked with ignoreCheckChange set, so its own
                        // callback skips recalculation and the newly checked box recalculates
                        // once.
                        if (selectedCheckBox != null) {
                            ignoreCheckChange = true;
                            selectedCheckBox.setChecked(false);
                        }
                        // A coupon whose activation flag is not "Y" is unchecked again and the
                        // activation dialog is shown, so it never becomes the selection.
                        if (!"Y".equals(bonuses.get(position).bonusItem.getIsActivated())) {
                            ((CheckBox) buttonView).setChecked(false);
                            showActivateBonusDialog();
                            return;
                        } else {
                            selectedBonusIndex = position;
                            selectedCheckBox = (CheckBox) buttonView;
                            selectedBonusIndex = position;
                            selectedCheckBox = (CheckBox) buttonView;
                            if (couponFlowActive) {
                                if (hasPendingCoupon) {
                                    hasPendingCoupon = false;
                                }
                            }
                        }
                    } else {
                        // Unchecking another position leaves the current selection alone; only the
                        // selected box clears it.
                        if (position == selectedBonusIndex) {
                            selectedCheckBox = null;
                            selectedBonusIndex = -1;
                        }
                    }
                    if (!ignoreCheckChange) {
                        recalculateRealPay();
                    } else {
                        ignoreCheckChange = false;
                    }
                }
            });

            // The minimum-spend limit and the coupon value are truncated to whole numbers, e.g.
            // "150.9" becomes 150.
            int manjian = (int) Double.parseDouble(bonuses
                    .get(position).bonusItem.getLimitAmout());
            int jianshu = (int) Double.parseDouble(bonuses
                    .get(position).bonusItem.getAmount());

            if (manjian > 0) {
                rb.setText(String.format(getString(R.string.limit), manjian,
                        jianshu));
            } else {
                rb.setText(String.valueOf(jianshu));
            }
            // A coupon is usable only when its limit is at most totalAllPrice and its holder is
            // enabled. Example: limit 200 with totalAllPrice 150 disables it. A checked box that
            // becomes disabled is unchecked with ignoreCheckChange set, so binding does not start
            // a recalculation that would call notifyDataSetChanged again through setBonusEnabled.
            if (manjian <= totalAllPrice
                    && bonuses.get(position).enabledFlag) {
                rb.setEnabled(true);
            } else {
                rb.setEnabled(false);
                if (rb.isChecked()) {
                    ignoreCheckChange = true;
                    rb.setChecked(false);
                }
            }

            return convertView;
        }
    }

    /**
     * Pairs a coupon with an enabled flag that setBonusEnabled sets on all holders at once.
     */
    class BonusHolder {
        BonusListItem bonusItem;
        boolean enabledFlag = true;
    }

    /**
     * Does nothing before the first coupon list has created the adapter; the rebind then applies
     * the flag in getView.
     */
    private void setBonusEnabled(boolean isEnough) {
        if (bonusHolders == null || bonusAdapter == null) {
            return;
        }
        for (BonusHolder holder : bonusHolders) {
            holder.enabledFlag = isEnough;
        }
        bonusAdapter.notifyDataSetChanged();
    }

    /**
     * Points are sent only while the checkbox is both enabled and checked; otherwise "0", even if
     * usedPoints still holds an earlier value.
     */
    private String getCreditParam() {
        if (integralCheckBox.isEnabled() && integralCheckBox.isChecked()) {
            return String.valueOf(usedPoints);
        } else {
            return "0";
        }
    }

    private void showMinusCoupon(double minusCoupon) {
        if (minusCoupon == 0) {
            minusCouponText.setVisibility(View.GONE);
        } else {
            minusCouponText.setVisibility(View.VISIBLE);
            minusCouponText.setPrice(minusCoupon);
        }
    }

    private void refreshYuePrice() {
        useYueText.setPrice(yuePay);
    }

    /**
     * index is passed on to the order list; callers use 1 after a failure and 0 after a cancel.
     * Without loaded order details the host just finishes; more than one order opens the order
     * list, a single order opens its detail page, and both broadcast an order refresh.
     */
    private void navigateAfterPay(int index) {

        Activity activity = getActivity();
        if (activity != null) {
            if (orderPayDetail == null) {
                activity.finish();
            } else {
                if (orderPayDetail.getData().size() > 1) { //多个订单id
                    Intent intent = new Intent(activity, OrderListActivity.class);
                    intent.putExtra("index", index);
                    startActivity(intent);
                    Intent intentRefresh = new Intent("backtoRefreshOrder");

                    context.sendBroadcast(intentRefresh);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.putExtra("EscrowID", escrowId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    Intent intentRefresh = new Intent("backtoRefreshOrder");
                    intentRefresh.putExtra("EscrowID", escrowId);
                    context.sendBroadcast(intentRefresh);
                    activity.finish();
                }
            }
        }
    }

    private void registerPayReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshBonus");
        // Registered on the host activity, so the host must still be attached when onDestroy
        // unregisters it.
        getActivity().registerReceiver(payResultReceiver, myIntentFilter);
    }

    private void unregisterPayReceiver() {
        getActivity().unregisterReceiver(payResultReceiver);
    }

    /**
     * "Activate" opens login with request code 6001 when the user is not logged in, otherwise the
     * activation web page; the other button just closes the dialog.
     */
    private void showActivateBonusDialog() {
        if (activateDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("您使用的红包（优惠券）未激活，请至\"我->红包与优惠券->激活\"");

            builder.setNegativeButton("去激活", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!ListViewUtil.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(context, LoginDialogActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin,
                                6001);
                    } else {
                        Intent intentWeb = new Intent(context, ComWebViewActivity.class);
                        intentWeb.putExtra("WAP", ApiEndpoints.BONUS_ACTIVATE);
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
            activateDialog = builder.create();
        }
        activateDialog.show();
    }

    /**
     * Must be called before onActivityCreated, since the whole setup branches on this value.
     */
    public void setFromType(int from) {
        this.fromType = from;
    }

    /**
     * While useCouponText is disabled the grid is always hidden and the icon set by disableCoupon
     * is left unchanged.
     */
    private void updateCouponState(boolean show) {
        if (useCouponText.isEnabled()) {
            useCouponText.setCompoundDrawablesWithIntrinsicBounds(show ? R.drawable.ic_sub_circle : R.drawable.ic_add_circle, 0, 0, 0);
        } else {
            show = false;
        }
        couponGridContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    private void disableCoupon() {
        useCouponText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_little_cb_disabled, 0, 0, 0);
        useCouponText.setEnabled(false);
    }

    public OrderPayDetailEntity getOrderPayDetail() {
        return orderPayDetail;
    }

    public String getEscrowId() {
        return escrowId;
    }

    /**
     * Null or invalid credit data hides the points row. Otherwise the hint shows the smaller of
     * deductible and owned points, e.g. max 500 and owned 300 show 300 points for 3.00; the
     * checkbox is disabled when either count is zero, and the row is hidden when the deductible
     * maximum is zero.
     */
    private void applyCreditDeduct(CreditDeductData data) {
        creditDeductData = data;
        if (data == null || !data.validate()) {
            setIntegralHidden(true);
        } else {
            integralCheckBox.setEnabled(true);
            int maxCanUser = Math.min(data.getMaxDeductCreditInt(), data.getMemberCreditInt());
            showIntegralHint(maxCanUser);
            integralMaxText.setText(Html.fromHtml(String.format("现有积分<font color='#ff5657'>%s</font>", data.getMemberCreditInt())));
            if (data.getMaxDeductCreditInt() == 0 || data.getMemberCreditInt() == 0) {
                integralCheckBox.setEnabled(false);
            }
            if (data.getMaxDeductCreditInt() == 0) {
                setIntegralHidden(true);
            }
        }
    }

    private void showIntegralHint(int maxCanUser) {
        // 100 points equal one currency unit, so 250 points show as 2.50.
        integralRuleText.setText(Html.fromHtml(String.format("可用<font color='#ff5657'>%s</font>积分抵扣<font color='#ff5657'>%s</font>元",
                maxCanUser, moneyFormat.format(maxCanUser / 100.00d))));
    }

    private void setIntegralHidden(boolean isHide) {
        integralContainer.setVisibility(isHide ? View.GONE : View.VISIBLE);
    }

    /**
     * onShouldPayChanged receives originalTotal and onRealPayChanged the amount left after all
     * four handlers.
     */
    public interface PriceCallback {
        void onShouldPayChanged(double pay);

        void onRealPayChanged(double pay);
    }

    public void setPriceCallback(PriceCallback callBack) {
        DebugLog.i(TAG, "set CallBack: " + callBack);
        priceCallback = callBack;
    }

    /**
     * Always 0, so the shop promotion handler only clamps realPay at zero.
     */
    private double getShopPromotionAmount() {
        //店铺优惠金额，目前固定为0
        return 0;
    }

    /**
     * Each handler reads and rewrites the shared realPay, so results depend on the order they run
     * in.
     */
    interface PromotionHandler {
        void apply();
    }

    private List<PromotionHandler> promotionHandlers = new ArrayList<PromotionHandler>();

    /**
     * Appends to the list without clearing it, so it must run only once or every step would be
     * applied twice.
     */
    private void initPromotionHandlers() {
        PromotionHandler shopPromotionHandler = new PromotionHandler() {
            @Override
            public void apply() {
                //店铺优惠
                realPay = (realPay - getShopPromotionAmount() < 0) ? 0d : (realPay - getShopPromotionAmount());
            }
        };
        // With a coupon selected and nothing left to pay, the selection is dropped and all coupons
        // disabled; otherwise the truncated coupon value is subtracted and clamped at 0. Example:
        // realPay 120 with amount "30.5" subtracts 30, leaving 90 and showing 30 as the coupon
        // discount.
        PromotionHandler adminPromotionHandler = new PromotionHandler() {
            @Override
            public void apply() {
                double minusCoupon = 0d;
                //使用平台优惠卷
                if (selectedBonusIndex != -1) {
                    if (realPay <= 0) {
                        selectedBonusIndex = -1;
                        selectedCheckBox = null;
                        setBonusEnabled(false);
                    } else {
                        setBonusEnabled(true);
                        int youhuiPrice = (int) Double.parseDouble(bonusHolders.get(selectedBonusIndex).bonusItem.getAmount());
                        realPay = realPay - youhuiPrice;
                        minusCoupon = youhuiPrice;
                        if (realPay <= 0) {
                            realPay = 0;
                        }
                    }
                } else {
                    if (realPay <= 0) {
                        realPay = 0;
                        setBonusEnabled(false);
                    } else {
                        setBonusEnabled(true);
                    }
                }

                showMinusCoupon(minusCoupon);
                DebugLog.i(TAG, "使用平台优惠卷之后, realPay: " + realPay);
            }
        };
        // Points always leave at least 1 to pay; at 1 or less the checkbox is unchecked, with a
        // toast only if it was checked. Otherwise the usable points are capped by ceil((realPay -
        // 1) * 100), and the hint is refreshed even while unchecked.
        PromotionHandler integralHandler = new PromotionHandler() {
            @Override
            public void apply() { // 使用积分
                if (creditDeductData == null || !creditDeductData.validate()) {
                } else {
                    if (realPay <= 1.0) {
                        if (integralCheckBox.isChecked()) {
                            ToastUtil.show("使用积分抵扣最少需要付款1元");
                        }
                        integralCheckBox.setChecked(false);
                    } else {
                        int maxUseIntegral = Math.min(getMaxDeductCreditInt(), getMemberCreditInt());
                        // Rounding up can overshoot: realPay 3.333 gives ceil(233.3) = 234 points,
                        // leaving 0.993, which is then raised back to 1.
                        int maxNeed = (int) Math.ceil((realPay - 1) * 100);
                        int canUseIntegral = Math.min(maxUseIntegral, maxNeed);

                        showIntegralHint(canUseIntegral);

                        if (integralCheckBox.isChecked()) {
                            realPay = realPay - canUseIntegral / 100d;
                            usedPoints = canUseIntegral;
                            if (realPay < 1) {
                                realPay = 1;
                            }
                            // Example: realPay 5.50 and 600 usable points need only 450, leaving
                            // exactly 1, and the toast tells the user the remaining 150 points
                            // cannot be used.
                            if (maxUseIntegral > maxNeed) {
                                ToastUtil.show("使用积分抵扣最少需要付款1元噢");
                            }
                        }
                    }
                }

                DebugLog.i(TAG, "使用积分之后, realPay: " + realPay);
            }
        };
        // Runs last, so balance covers what coupon and points left. Example: balance 30 against 50
        // gives yuePay 30 and realPay 20; balance 80 gives yuePay 50 and realPay 0. With nothing
        // left to pay the option is unchecked and disabled; when unchecked outside the
        // all-free-trade case it is re-enabled once there is something to pay.
        PromotionHandler yueHandler = new PromotionHandler() {
            @Override
            public void apply() {
                //使用余额
                if (balanceItem.isUseYueChecked()) {
                    if (realPay <= 0.00d) {
                        balanceItem.setEnabled(false);
                        balanceItem.setChecked(false);
                        yuePay = 0.00d;
                        realPay = 0.00d;
                    } else {
                        if (balance >= realPay) {
                            yuePay = realPay;
                            realPay = 0;
                        } else {
                            yuePay = balance;
                            realPay = realPay - yuePay;
                        }
                    }
                } else {
                    if (!isAllFromFreeTradeZone()) {
                        if (realPay <= 0.00d) {
                            balanceItem.setEnabled(false);
                            balanceItem.setChecked(false);
                            yuePay = 0.00d;
                            realPay = 0.00d;
                        } else {
                            balanceItem.setEnabled(true);
                            yuePay = 0d;
                        }
                    } else {
                        yuePay = 0d;
                    }
                }

                DebugLog.i(TAG, "使用余额之后, realPay: " + realPay);
            }
        };

        promotionHandlers.add(shopPromotionHandler);
        promotionHandlers.add(adminPromotionHandler);
        promotionHandlers.add(integralHandler);
        promotionHandlers.add(yueHandler);
    }

    /**
     * Always starts again from totalAllPrice, so handlers never stack on an earlier result.
     * Example: total 100, coupon 20, 500 points and balance 30 give 80, then 75, then yuePay 30
     * and realPay 45.
     */
    private void recalculateRealPay() {
        DebugLog.i(TAG, "----- begin calculate -------");
        realPay = totalAllPrice;
        DebugLog.i(TAG, "totalAllPrice: " + totalAllPrice);
        for (int i = 0; i < promotionHandlers.size(); i++) {
            promotionHandlers.get(i).apply();
        }
        DebugLog.i(TAG, "----- end calculate -------");
        refreshYuePrice();
        priceCallback.onRealPayChanged(realPay);
    }

    private int getMemberCreditInt() {
        return creditDeductData == null ? 0 : creditDeductData.getMemberCreditInt();
    }

    /**
     * Flow 2 uses the stored credit data, while flow 1 sums each seller's usable points from the
     * cart; any other flow logs an error and returns 0.
     */
    private int getMaxDeductCreditInt() {
        int rst = 0;
        if (fromType == 2) { //来自订单支付页面
            if (creditDeductData != null) {
                rst = creditDeductData.getMaxDeductCreditInt();
            }
        } else if (fromType == 1) { //来自order confirm页面
            List<CartSellerData> cartSellerData = ((OrderConfirmActivity) getActivity()).getSellerList();
            if (cartSellerData != null) {
                rst = 0;
                for (CartSellerData sellerData : cartSellerData) {
                    rst += sellerData.getMaxCanUsePoints();
                }
            }
        } else {
            DebugLog.e(TAG, "mCurFrom is wrong value");
        }

        return rst;
    }
}
