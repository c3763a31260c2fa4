/*
 * Shows one escrow order, fetched from the server by its EscrowID, as a page of amounts, times,
 * address, seller details and status-dependent action buttons. onCreate reads the ID and registers
 * a refresh broadcast receiver. It then binds the views and calls loadOrder, whose success
 * callback stores the reply in orderDetail and calls refreshOrderView to redraw the whole page.
 * Buttons and the product adapter's callback open payment, refund, refund-detail, rating, chat and
 * logistics screens, or post remind, delay and takeover requests. Activity results, the broadcast
 * and successful requests call loadOrder again, so orderDetail and escrowId are the state every
 * handler shares.
 */
package com.seldalor.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CancelReasonDialogHolder;
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.OrderProductsAdapter;
import com.seldalor.activity.OrderStatusText;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.RefundTypePopupWindow;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.assessment.activity.PublishAssessmentActivity;
import com.seldalor.assessment.entity.JumpCode;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.common.NoScrollListView;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.OrderSellerInfo;
import com.seldalor.order.refund.ApplyRefundActivity;
import com.seldalor.order.refund.RefundInfoActivity;
import com.seldalor.query.AskSellerActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.share.activity.ConfirmReceivingActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the cancel button and the logistics container (wired in
 * bindClickListeners), and as the product adapter's OrderActionListener so per-product refund taps
 * arrive in onOrderAction.
 */
public class OrderDetailActivity extends BaseActivity implements OnClickListener , OrderProductsAdapter.OrderActionListener {
    /**
     * Tag passed to DebugLog for the warning in the contact handler and the exception logged by
     * delayTakeover.
     */
    private static final String logTag = OrderDetailActivity.class.getSimpleName();

    /**
     * Set to this in onCreate; the tax-fee click listener uses it to start the tariff web page.
     */
    private Context context;

    // 页面上控件

    private NoScrollListView goodsListView;

    private TextView totalFeeTv;
    private TextView discountFeeTv;
    private Button deliveryInfoBtn;
    private TextView postageTv;
    /**
     * Shows the credit deduction with a leading minus; its container is hidden in refreshOrderView
     * only when the amount parses to exactly zero.
     */
    private TextView creditDeductTv;

    /**
     * Visibility of these buttons is chosen per order status in refreshOrderView, and their
     * listeners are rebound on every refresh by bindActionButtons.
     */
    private Button payBtn, refundBtn, reminderBtn, delayBtn, receiptBtn, viewRefundBtn;
    private Button cancelBtn; // 取消
    private Button rateBtn; // 评价

    /**
     * Normally holds the status text from OrderStatusText; for WAIT_BUYER_TAKEOVER it is
     * overwritten with the takeover retain time.
     */
    private TextView statusTv;// 状态
    private View rightArrowIcon, contactView;
    private TextView sellerNameTv; // 卖家昵称
    private TextView phoneTv;
    private TextView orderIdTv;
    private TextView downOrderTimeTv;
    private TextView payTimeTv;
    private TextView releaseTimeTv;
    private TextView confirmTimeTv;
    private TextView receiptTimeTv;
    private TextView disbursementsTv;
    private TextView buyerNameTv;
    private TextView argueAmountTv;
    private TextView bonusTv;
    private TextView addressTv;
    private TextView buyerMessageTv;
    /**
     * Shown for completed orders by the status branch, then shown or hidden again by the
     * takeover-due-time check later in the same refresh, which has the last word.
     */
    LinearLayout autoReceiptLayout;
    LinearLayout finishTimeLayout;
    private LinearLayout closeReasonLayout;
    private LinearLayout bonusLayout;
    TextView finishTimeTv;
    private LinearLayout buyerNoteLayout;
    private TextView buyerNoteTv;
    private TextView closeReasonTv;
    private View creditContainer;
    private TextView taxFeeTv;
    private LinearLayout taxFeeLayout;
    private TextView orderLockReasonTv;
    private View orderLockContainer;
    private LinearLayout discountLayout;
    private TextView discountTextTv;
    /**
     * Filled by ViewUtils.inject through the annotation rather than findViewById, so it is null
     * until initView has run.
     */
    @ViewInject(R.id.containerShopPrompotion)
    ViewGroup shopPromotionContainer;
    @ViewInject(R.id.shopPromotionTv)
    TextView shopPromotionTv;

    /**
     * Built on the first cancel click and reused for later clicks, so it keeps the escrowId that
     * was current when it was created.
     */
    private CancelReasonDialogHolder cancelReasonDialog;
    /**
     * Replaced by a new adapter on each refresh, with this activity as its listener.
     */
    private OrderProductsAdapter goodsAdapter;

    // 数据实体
    private OrderDetailEntity orderDetail;
    /**
     * Taken from the launching Intent's "EscrowID" extra and replaced when a refresh broadcast
     * carries a non-empty ID; it is sent with the detail request and appended to the logistics
     * URL. It stays null when the extra is absent.
     */
    private String escrowId;
    /**
     * Clicks on this container go through onClick, which opens the logistics web page.
     */
    @ViewInject(R.id.containerLogistics)
    private View logisticsContainer;
    @ViewInject(R.id.logisticsStateTv)
    private TextView logisticsStateTv;
    @ViewInject(R.id.logisticsTimeTv)
    private TextView logisticsTimeTv;
    /**
     * Kept so onActivityResult can dismiss the refund-type popup once the refund screen reports
     * back.
     */
    private RefundTypePopupWindow refundTypePopup;

    private View operatorButtons;

    /**
     * The order of steps matters: escrowId must be read before loadOrder, initView must add the
     * layout before bindViews looks views up, and bindClickListeners needs the views that
     * bindViews and the injection have set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        escrowId = getIntent().getStringExtra("EscrowID");
        // Registered before the first load, so a "backtoRefreshOrder" broadcast can trigger a
        // reload from here on until onDestroy unregisters it.
        registerRefreshReceiver();
        initView();
        bindViews();
        bindClickListeners();
        // The first load shows the request callback's loading dialog; most later reloads pass
        // false and refresh quietly.
        loadOrder(true);
    }

    /**
     * Posts the current escrowId to the escrow detail endpoint; needDialog is forwarded to
     * EntityRequestCallback. On success the parsed entity replaces orderDetail and the page is
     * redrawn. Each call re-reads escrowId, so a broadcast that changed it switches the page to
     * the other order.
     */
    private void loadOrder(final boolean needDialog) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("EscrowID", escrowId);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getEscrowDetailUrl(), map,
                new EntityRequestCallback(this, OrderDetailEntity.class, needDialog) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // The cast holds because the callback was built with
                        // OrderDetailEntity.class as the type to parse.
                        orderDetail = (OrderDetailEntity)requestResult;
                        refreshOrderView();
                        return false;
                    }
                });
    }

    /**
     * Inflates the order layout into the base activity's content area and configures the shared
     * title bar (topView) with a back arrow that removes the content and finishes. The view is
     * removed and added again after the background color is set, and injection then fills the
     * annotated fields.
     */
    private void initView() {
        View view = getLayoutInflater().inflate(R.layout.activity_order_detial, null);
        addContentView(view);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.order_detial));
        topView.showLeftIcon();
        topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {

            @Override
            public void onRightIconClick(View v) {
            }

            @Override
            public void onMessageIconClick(View v) {
            }

            @Override
            public void onLeftIconClick(View v) {
                // Removes the content view before finish so the back arrow leaves by the same path
                // as it entered.
                removeContentView();
                finish();
            }
        });
        setContentViewBgColor(getResources().getColor(R.color.login_bg));
        removeContentView();
        addContentView(view);
        // Fills the @ViewInject fields such as the logistics and shop-promotion views; bindViews
        // runs the injection again after its own lookups.
        ViewUtils.inject(this);
    }

    private void bindViews() {
        goodsListView = (NoScrollListView)findViewById(R.id.listGoods);

        // 对应金额
        totalFeeTv = (TextView)findViewById(R.id.tvTotalFee);

        discountFeeTv = (TextView)findViewById(R.id.tvDiscountFee);

        discountLayout = (LinearLayout)findViewById(R.id.llDiscountlayout);

        discountTextTv = (TextView)findViewById(R.id.tvDiscountText);

        postageTv = (TextView)findViewById(R.id.tvPostage);

        creditDeductTv = (TextView)findViewById(R.id.deductCreadit);

        creditContainer = findViewById(R.id.container_credit);
        // 对应操作按钮
        payBtn = (Button)findViewById(R.id.btFukuan);
        refundBtn = (Button)findViewById(R.id.btTuikuan);
        reminderBtn = (Button)findViewById(R.id.btTixing);
        delayBtn = (Button)findViewById(R.id.btYanchi);
        receiptBtn = (Button)findViewById(R.id.btShouhuo);
        viewRefundBtn = (Button)findViewById(R.id.btChakan);
        cancelBtn = (Button)findViewById(R.id.btCancel);
        // Hidden again at the start of each refresh, so only the TRANSACTION_COMPLETE branch can
        // show it.
        rateBtn = (Button)findViewById(R.id.btRate);

        // 订单实际时间信息

        receiptTimeTv = (TextView)findViewById(R.id.shouhuo_time_tv);
        // 启用文字长按复制
        receiptTimeTv.setTextIsSelectable(true);

        // 卖家信息
        contactView = findViewById(R.id.tvLianxi);
        // Made invisible for YANXUANZIYING orders, whose seller name does not open a shop page.
        rightArrowIcon = findViewById(R.id.rightArrowIcon);
        sellerNameTv = (TextView)findViewById(R.id.tvSellerName);
        // 启用文字长按复制
        sellerNameTv.setTextIsSelectable(true);
        phoneTv = (TextView)findViewById(R.id.tv_phonenumber);
        phoneTv.setTextIsSelectable(true);
        // 退款信息
        argueAmountTv = (TextView)findViewById(R.id.tuikuan_tv);

        // 海淘红包
        bonusTv = (TextView)findViewById(R.id.hongbao_tv);
        // 买家信息
        buyerNameTv = (TextView)findViewById(R.id.buyer_name);
        // 启用文字长按复制
        buyerNameTv.setTextIsSelectable(true);
        statusTv = (TextView)findViewById(R.id.status_tv);
        // 订单信息
        orderIdTv = (TextView)findViewById(R.id.order_id_tv);
        // 启用文字长按复制
        orderIdTv.setTextIsSelectable(true);
        downOrderTimeTv = (TextView)findViewById(R.id.down_order_time_tv);
        // 启用文字长按复制
        downOrderTimeTv.setTextIsSelectable(true);
        payTimeTv = (TextView)findViewById(R.id.pay_time_tv);
        releaseTimeTv = (TextView)findViewById(R.id.release_time_tv);
        confirmTimeTv = (TextView)findViewById(R.id.confirm_time_tv);

        disbursementsTv = (TextView)findViewById(R.id.disbursements_tv);

        // 收货地址
        addressTv = (TextView)findViewById(R.id.address_tv);
        // 启用文字长按复制
        addressTv.setTextIsSelectable(true);
        // 买家留言
        buyerMessageTv = (TextView)findViewById(R.id.user_message_tv);
        // 启用文字长按复制
        buyerMessageTv.setTextIsSelectable(true);
        // 自动收货
        autoReceiptLayout = (LinearLayout)findViewById(R.id.llAutoReceipt);
        // 关闭交易
        closeReasonLayout = (LinearLayout)findViewById(R.id.llCloseReason);
        closeReasonTv = (TextView)findViewById(R.id.tvReason);
        bonusLayout = (LinearLayout)findViewById(R.id.llDiscount);
        finishTimeLayout = (LinearLayout)findViewById(R.id.llFinishTime);
        finishTimeTv = (TextView)findViewById(R.id.tvFinishTime);
        deliveryInfoBtn = (Button)findViewById(R.id.btDeliveryInfo);

        buyerNoteLayout = (LinearLayout)findViewById(R.id.llInfoNoteBuyer);
        buyerNoteTv = (TextView)findViewById(R.id.tvInfoNoteBuyer);

        taxFeeTv = (TextView)findViewById(R.id.tvTaxFee);
        taxFeeLayout = (LinearLayout)findViewById(R.id.llTaxFee);

        orderLockContainer = findViewById(R.id.containerOrderLock);
        orderLockReasonTv = (TextView)findViewById(R.id.orderLockReasonTv);

        operatorButtons = findViewById(R.id.containerOperatorButtons);

        // Repeats the injection so the annotated fields are set whichever lookup path runs last.
        ViewUtils.inject(this);
    }

    /**
     * Reports the page referer code taken from the first product's Utm_Source; the code is null
     * whenever the order is not loaded yet or has no products.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String refererCode = null;
        if ((orderDetail != null) && (orderDetail.getData() != null) && (orderDetail.getData().getProducts() != null) && !orderDetail.getData().getProducts().isEmpty()) {
            refererCode = orderDetail.getData().getProducts().get(0).getUtm_Source();
        }
        RefererHelper.setPageRefererCode(this, refererCode);
    }

    /**
     * Redraws the page from orderDetail and does nothing until a load has succeeded. It first sets
     * button visibility per status. Later checks then override some of it: the dispute check can
     * swap refund for view-refund, and the delay count can hide the delay button. For a status
     * matching no branch, the status buttons keep their previous visibility.
     */
    private void refreshOrderView() {
        if ((orderDetail != null) && (orderDetail.getData() != null)) {
            final OrderDetailData data = orderDetail.getData();
            final String status = data.getStatus();
            statusTv.setText(OrderStatusText.getStatusText(data.getStatus(), this));
            rateBtn.setVisibility(View.GONE);
            // Before the down payment, the buyer can only cancel or pay.
            if ("WAIT_BUYER_DOWNPAY".equals(status)) {
                cancelBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_SELLER_ACCEPT".equals(status)) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_BUYER_PAYALL".equals(status)) {
                cancelBtn.setVisibility(View.VISIBLE);
                payBtn.setVisibility(View.VISIBLE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_SELLER_SHIP".equals(status)) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(View.VISIBLE);
                reminderBtn.setVisibility(View.VISIBLE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_BUYER_TAKEOVER".equals(status)) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(isYanxuanOrder() ? View.GONE : View.VISIBLE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.VISIBLE);
                receiptBtn.setVisibility(View.VISIBLE);
                closeReasonLayout.setVisibility(View.GONE);
                statusTv.setText(data.getTakeOverRetainTime());
            } else if ("TRANSACTION_COMPLETE".equals(status)) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
                finishTimeLayout.setVisibility(View.VISIBLE);
                autoReceiptLayout.setVisibility(View.VISIBLE);
                if ("N".equalsIgnoreCase(data.getIsReviewed())) {
                    rateBtn.setVisibility(View.VISIBLE);
                    rateBtn.setClickable(true);
                    rateBtn.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent publishIntent = new Intent(OrderDetailActivity.this, PublishAssessmentActivity.class);
                            publishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            publishIntent.putExtra("ordeProducts", buildProductsJson(data));
                            // Request code 6013 makes onActivityResult reload the order whatever
                            // the result code is.
                            startActivityForResult(publishIntent, 6013);
                        }
                    });
                } else {
                    rateBtn.setVisibility(View.VISIBLE);
                    rateBtn.setText("已评价");
                    rateBtn.setClickable(false);
                }
            } else if ("TRANSACTION_CANCEL".equals(status)) {
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.VISIBLE);
                String reason = "--";
                if (!CommonUtil.isBlankOrNull(data.getCancelNote())) {
                    reason = data.getCancelNote();
                }
                closeReasonTv.setText(reason);
            } else if ("TAKEOVER_ARGUE".equals(status)) {
                cancelBtn.setVisibility(View.GONE);
                payBtn.setVisibility(View.GONE);
                refundBtn.setVisibility(View.GONE);
                reminderBtn.setVisibility(View.GONE);
                delayBtn.setVisibility(View.GONE);
                receiptBtn.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            }
            // Shows view-refund instead of refund when a dispute exists, unless the order is
            // YANXUANZIYING and already shipped. Example: ArgueID "57" on another app's order
            // shows it; a YANXUANZIYING order with ArgueID "57" and ShipTimeStamp "1500" hides it.
            // A null ArgueID is not "0", so it counts as a dispute.
            if (!"0".equals(data.getArgueID()) && ("0".equals(data.getShipTimeStamp()) || !isYanxuanOrder())) {
                viewRefundBtn.setVisibility(View.VISIBLE);
                refundBtn.setVisibility(View.GONE);
            } else {
                viewRefundBtn.setVisibility(View.GONE);
            }
            // The logistics summary row shows the latest state and time only when the order
            // reports logistics; it is hidden otherwise.
            if (data.hasLogistics()) {
                logisticsContainer.setVisibility(View.VISIBLE);
                logisticsStateTv.setText(data.getLogisticState());
                logisticsTimeTv.setText(data.getLogistcTime());
            } else {
                logisticsContainer.setVisibility(View.GONE);
            }

            // 延迟自动收货次数大于1次后，就不能延迟自动收货
            if (!CommonUtil.isBlankOrNull(data.getDeplayTakeoverTimes())
                    && (Double.parseDouble(data.getDeplayTakeoverTimes()) >= 2.0)) {
                // The count string is parsed as a double: "2" or "2.0" hides the button, "1"
                // leaves it. A non-numeric value throws out of refreshOrderView.
                delayBtn.setVisibility(View.GONE);
            }

            // Rebinds the action button listeners so they capture this refresh's data object.
            bindActionButtons(data);
            // AddressInfo is split on commas as name, phone, address and an address tail. For
            // example "A,B,C,D" shows buyer A, phone B and address "C,D"; any fifth or later part
            // is dropped.
            String[] info = data.getAddressInfo().split(",");
            if (info.length > 0) {
                if (info.length > 0) {
                    buyerNameTv.setText(info[0]);
                }
                if (info.length > 1) {
                    phoneTv.setText(info[1]);
                }
                if (info.length > 2) {
                    addressTv.setText(info[2]);
                }
                if (info.length > 3) {
                    addressTv.setText(info[2] + "," + info[3]);
                }
            }
            postageTv.setText("+" + getString(R.string.rmb_mark) + data.getPostage());
            creditDeductTv.setText("-¥" + data.getCreditDeductAmount());
            // Only an amount that parses to exactly zero hides the credit row; a parse failure is
            // printed and leaves the row visible.
            try {
                if (Double.parseDouble(data.getCreditDeductAmount()) == 0) {
                    creditContainer.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            updateTaxFee(data);
            totalFeeTv.setText(getString(R.string.rmb_mark) + data.getAmount());

            // A positive adjustment is shown as a surcharge. A negative one is shown as a discount
            // with the seller coupon taken out, because the coupon has its own row below. Example:
            // adjust -30 and coupon 10 give |−30| − |10| = 20, shown as minus 20. Zero or null
            // hides the row.
            if (data.getAdjustAmount() != null) {
                if (Double.parseDouble(data.getAdjustAmount()) > 0) {
                    discountTextTv.setText("调整金额");
                    discountFeeTv.setText("+" + getString(R.string.rmb_mark) + data.getAdjustAmount());
                } else if (Double.parseDouble(data.getAdjustAmount()) < 0) {
                    discountTextTv.setText("优惠金额");
                    double amount = Math.abs(data.getAdjustAmountDouble()) - Math.abs(data.getSellerCouponAmountDouble());
                    discountFeeTv.setText("-" + getString(R.string.rmb_mark) + CommonUtil.formatMoney(amount));
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
            } else {
                discountLayout.setVisibility(View.GONE);
            }

            // Reads orderDetail at click time rather than the captured data. A logged-out user is
            // sent to the login dialog. When ConfigManager is enabled, the user goes to
            // AskSellerActivity with an order summary and the first product. Otherwise the seller
            // chat opens with an order message. A missing seller only logs a warning.
            contactView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!PageHelper.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(OrderDetailActivity.this, LoginDialogActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLogin);
                    } else {
                        if ((orderDetail != null) && (orderDetail.getData() != null)) {
                            OrderDetailData data = orderDetail.getData();
                            OrderDetailData orderDetailData = data;
                            if (orderDetailData.getSeller() == null) {
                                DebugLog.w(logTag, "mOrderDetailData.getBuyerID() is null");
                            } else {
                                if (ConfigManager.getInstance().isEnabled()) {
                                    OrderProductsInfo product = data.getProducts().get(0);
                                    Intent intent = new Intent(OrderDetailActivity.this, AskSellerActivity.class);
                                    intent.putExtra("title", data.getSeller().getNickName());
                                    intent.putExtra("ReceiveUID", data.getSeller().getMemberID());
                                    intent.putExtra("OrderNO", data.getOrderNO());
                                    intent.putExtra("EscrowID", data.getEscrowID());
                                    // CreateTimeStamp must be a numeric string, since
                                    // Long.parseLong throws on anything else.
                                    intent.putExtra("CreateTime", TimeFormatter.formatTimestamp(Long.parseLong(data.getCreateTimeStamp())));
                                    intent.putExtra("earnest", data.getDownpayAmount());
                                    intent.putExtra("actually", data.getBuyerActurlPay());
                                    intent.putExtra("Status", OrderStatusText.getStatusText(data.getStatus(), OrderDetailActivity.this));
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("product", product);
                                    intent.putExtras(bundle);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                } else {
                                    // 聊天窗口
                                    Intent intent = new Intent(OrderDetailActivity.this, ChatActivity.class);
                                    intent.putExtra("userId", orderDetailData.getSeller().getMemberID());
                                    intent.putExtra("NickName", orderDetailData.getSeller().getNickName());
                                    // The chat screen receives the order summary built by
                                    // ChatMessageUtils from the whole detail data.
                                    intent.putExtra("IDefineMessageFlag", ChatMessageUtils.orderMessageFromDetail(orderDetailData));
                                    intent.putExtra("MemberRole", "Seller");
                                    startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });
            // Buyer notes are joined with a full-width comma, e.g. ["a","b","c"] becomes "a，b，c".
            // An empty or null list leaves the row as it was.
            ArrayList<String> list = data.getInfoNoteBuyer();

            if (list != null && list.size() > 0) {
                buyerNoteLayout.setVisibility(View.VISIBLE);
                String note = "";
                for (int i = 0; i < list.size(); i++) {
                    note = note + list.get(i);
                    if (i != list.size() - 1) {
                        note = note + "，";
                    }
                }
                buyerNoteTv.setText(note);

            }

            // Long.parseLong requires FinishTimeStamp to be numeric even for orders that are not
            // finished.
            finishTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(data.getFinishTimeStamp())));

            sellerNameTv.setText(data.getSeller().getNickName());
            if (isYanxuanOrder()) {
                rightArrowIcon.setVisibility(View.INVISIBLE);
            }
            // Opens the seller's shop only for orders that are not YANXUANZIYING and have seller
            // info; the seller ID travels under the "buyer_id" key.
            sellerNameTv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isYanxuanOrder()) {
                        if ((orderDetail != null) && (orderDetail.getData() != null)) {
                            OrderDetailData data = orderDetail.getData();
                            OrderSellerInfo orderSellerInfo = data.getSeller();
                            if (orderSellerInfo != null) {
                                Intent intent = new Intent();
                                intent.putExtra("buyer_id", data.getSellerID());
                                intent.setClass(OrderDetailActivity.this, MallHomeActivity.class);
                                startActivity(intent);
                            }
                        }
                    }
                }
            });

            argueAmountTv.setText("-¥" + data.getArgueAmount());
            // The bonus row is hidden when parseLongOrZero gives 0 and otherwise shows the raw
            // amount with a minus sign.
            if (CommonUtil.parseLongOrZero(data.getBonusAmount()) == 0) {
                bonusLayout.setVisibility(View.GONE);
            } else {
                bonusLayout.setVisibility(View.VISIBLE);
                bonusTv.setText("-¥" + data.getBonusAmount());
            }
            orderIdTv.setText(data.getOrderNO());
            downOrderTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(data.getCreateTimeStamp())));
            // The auto-receipt row shows whenever TimeFormatter yields a non-empty string for the
            // due stamp, and shows "--" otherwise. This overrides the visibility set by the status
            // branch.
            if (!"".equals((TimeFormatter.formatTimestamp(Long.parseLong(orderDetail.getData().getTakeoverDueStamp()))))) {
                receiptTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(data.getTakeoverDueStamp())));
                autoReceiptLayout.setVisibility(View.VISIBLE);
            } else {
                autoReceiptLayout.setVisibility(View.GONE);
                receiptTimeTv.setText("--");
            }
            payTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(orderDetail.getData().getPayallTimeStamp())));

            releaseTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(data.getShipTimeStamp())));
            // An empty takeover stamp shows "--"; any other value must parse as a long.
            if (!"".equals((data.getTakeoverTimeStamp()))) {
                confirmTimeTv.setText(TimeFormatter.formatTimestamp(Long.parseLong(data.getTakeoverTimeStamp())));
            } else {
                confirmTimeTv.setText("--");
            }

            // The amount actually paid is shown as tax plus BuyerActurlPay. For example, 12.50 +
            // 100 gives formatMoney(112.5). A missing tax counts as 0, as updateTaxFee allows; if
            // either value fails to parse, the total stays 0.
            double totalPrice = 0;
            try {
                double taxFee = TextUtils.isEmpty(data.getTaxAmount()) ? 0 : Double.parseDouble(data.getTaxAmount());
                double finalFee = Double.parseDouble(data.getBuyerActurlPay());
                totalPrice = taxFee + finalFee;
            } catch (Exception e) {
                e.printStackTrace();
            }

            disbursementsTv.setText("" + CommonUtil.formatMoney(totalPrice));
            // An empty note shows "--"; a null note is not equal to "" and goes to setText as is.
            if (!"".equals(data.getBuyerNote())) {
                buyerMessageTv.setText(data.getBuyerNote());
            } else {
                buyerMessageTv.setText("--");
            }
            // 有物流单号时才可查看物流
            if (!TextUtils.isEmpty(data.getShipNo()) && !TextUtils.isEmpty(data.getShipNo())) {
                deliveryInfoBtn.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.putExtra("WAP", ApiEndpoints.getLogisticsUrl() + escrowId);
                        intent.setClass(OrderDetailActivity.this, ComWebViewActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                });

            }

            // Each refresh builds a fresh adapter over the current product list, with this
            // activity as listener so row actions reach onOrderAction.
            goodsAdapter = new OrderProductsAdapter(this, orderDetail.getData().getProducts());
            goodsAdapter.setListener(this);
            goodsListView.setAdapter(goodsAdapter);

            // The lock row is shown with the system hold reason when the order is locked; this
            // method never hides it again.
            if (data.isLocked()) {
                orderLockContainer.setVisibility(View.VISIBLE);
                orderLockReasonTv.setText(data.getSystemHeldReason());
            }

            // The shop promotion row appears only when a seller coupon amount exists, and shows
            // its absolute value as a deduction.
            if (data.hasSellerCouponAmount()) {
                shopPromotionContainer.setVisibility(View.VISIBLE);
            } else {
                shopPromotionContainer.setVisibility(View.GONE);
            }

            if (data.hasSellerCouponAmount()) {
                shopPromotionTv.setText("-¥" + CommonUtil.formatMoney(Math.abs(data.getSellerCouponAmountDouble())));
            }

        }
    }

    /**
     * Builds the JSON that the review screen receives: {"root":[one object per
     * product],"jumpCode":JumpCode.OrderDetail}. Each product object carries its picture, subject,
     * trade type, price, URL and both product IDs, plus the seller's country. Null data or a null
     * product list give an empty string, while an empty list gives an empty root array. A product
     * whose fields fail to serialise is left out.
     */
    private String buildProductsJson(OrderDetailData orderData) {
        String productsJson;
        JSONArray jArray = new JSONArray();
        if ((orderData == null) || (orderData.getProducts() == null)) {
            productsJson = "";
        } else {
            int size = orderData.getProducts().size();
            for (int i = 0; i < size; i++) {
                JSONObject jObj = new JSONObject();
                try {
                    jObj.put("imgURL", orderData.getProducts().get(i).getPicture());
                    jObj.put("title", orderData.getProducts().get(i).getSubject());
                    jObj.put("tradeType", orderData.getProducts().get(i).getTradeType());
                    jObj.put("country", orderData.getSeller().getCountry());
                    jObj.put("productId", orderData.getProducts().get(i).getEscrowProductID());
                    jObj.put("originProductId", orderData.getProducts().get(i).getProductID());
                    jObj.put("price", orderData.getProducts().get(i).getPrice());
                    jObj.put("url", orderData.getProducts().get(i).getWapUrl());
                    jArray.put(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            JSONObject root = new JSONObject();
            try {
                root.put("root", jArray);
                root.put("jumpCode", JumpCode.OrderDetail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            productsJson = root.toString();
        }
        return productsJson;
    }

    /**
     * Shows the tax row when TaxAmount is non-null and not the exact string "0.00", so "0" or
     * "0.0" still display. If any product is TAX_PROTECTED, the row gets an arrow icon and a click
     * that opens the tariff page. The method returns after the first such product, so the listener
     * is set once.
     */
    private void updateTaxFee(final OrderDetailData data) {
        if (data.getTaxAmount() != null && !data.getTaxAmount().equals("0.00")) {
            taxFeeLayout.setVisibility(View.VISIBLE);
            taxFeeTv.setText("+" + getString(R.string.rmb_mark) + data.getTaxAmount());
            ArrayList<OrderProductsInfo> productsInfos = data.getProducts();
            if (productsInfos != null) {
                for (int i = 0; i < productsInfos.size(); i++) {
                    if ("TAX_PROTECTED".equals(productsInfos.get(i).getTradeType())) {
                        Drawable drawable = getResources().getDrawable(R.drawable.jt);
                        taxFeeTv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                        taxFeeTv.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                if ((data != null) && (data.getProducts() != null) && (data.getProducts().size() > 0)) {
                                    List<OrderProductsInfo> products = data.getProducts();
                                    if ((products != null) && !products.isEmpty()) {
                                        String urlParam = "";

                                        // Builds the tariff query as productId:quantity pairs
                                        // joined by commas, e.g. P1×2 and P2×1 give "P1:2,P2:1",
                                        // appended to the tariff URL.
                                        for (int i = 0; i < products.size(); i++) {
                                            OrderProductsInfo product = products.get(i);
                                            String productId = product.getProductID();
                                            String quantity = product.getQuantity();
                                            urlParam += productId + ":" + quantity;
                                            if (i != (products.size() - 1)) {
                                                urlParam += ",";
                                            }
                                        }
                                        String url = ApiEndpoints.getTariffUrl() + urlParam;
                                        Intent intent = new Intent(context, ComWebViewActivity.class);
                                        intent.putExtra("WAP", url);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        context.startActivity(intent);
                                    }
                                }
                            }
                        });
                        return;
                    }
                }
            }
        }
    }

    /**
     * Called on every refresh, so each listener captures that refresh's data. The view-refund
     * click still reads the dispute ID from orderDetail at click time.
     */
    private void bindActionButtons(final OrderDetailData data) {
        viewRefundBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data != null) {
                    loadArgueDetail(orderDetail.getData().getArgueID());
                }
            }
        });
        payBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (data != null) {
                    // Payment runs in the screen from the data's pay-all intent, started with
                    // request code 10088.
                    startActivityForResult(data.getOpenPayAllIntent(OrderDetailActivity.this), 10088);
                }
            }
        });

        refundBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                startRefundAll(data);
            }
        });
        reminderBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // EscrowID is added only when the order is loaded; the server's message is shown
                // as a toast on success.
                Map<String, String> params = new HashMap<String, String>();
                if ((orderDetail != null) && (data != null)) {
                    params.put("EscrowID", data.getEscrowID());
                }
                RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getRemindShipUrl(), params, new EntityRequestCallback(OrderDetailActivity.this, BaseHaitaoEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity)requestResult;
                        ToastUtils.showToast(baseHaitaoEntity.msg);
                        return false;
                    }
                });
            }
        });

        delayBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Delay asks for confirmation first; only the dialog's confirm button posts the
                // request.
                showDelayDialog();
            }
        });

        receiptBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm-receipt also goes through a dialog before anything is sent.
                showReceiptDialog(data);
            }
        });

    }

    /**
     * Handles a product row's refund action by its RefundStatus. APPLY and SERVICE show the
     * server's AlertMsg as a toast if present. Otherwise they start a refund, asking for the
     * refund type first when the order is completed or awaiting receipt. VIEW loads that product's
     * dispute detail, and any other status is ignored.
     */
    @Override
    public void onOrderAction(final OrderProductsInfo productsInfo) {
        if (productsInfo == null) {
            return;
        }
        final String refundStatus = productsInfo.getRefundStatus();
        if ("APPLY".equals(refundStatus) || "SERVICE".equals(refundStatus)) {
            if (TextUtils.isEmpty(productsInfo.getAlertMsg())) {
                if ((orderDetail != null) && (orderDetail.getData() != null)) {
                    String orderStatus = orderDetail.getData().getStatus();
                    if ("TRANSACTION_COMPLETE".equals(orderStatus) || "WAIT_BUYER_TAKEOVER".equals(orderStatus)) {
                        refundTypePopup = new RefundTypePopupWindow(this, orderDetail.getData(), productsInfo);
                        refundTypePopup.setListener(new RefundTypePopupWindow.RefundTypeListener() {

                            @Override
                            public void onRefundTypeSelected(String selectType) {
                                startApplyRefund(orderDetail.getData(), productsInfo, selectType);
                            }
                        });
                        refundTypePopup.setFocusable(true);
                        // Anchored at the top left and pushed down by the status bar height so the
                        // popup starts just below the status bar.
                        refundTypePopup.showAtLocation(llContent, Gravity.TOP | Gravity.LEFT, 0, UIUtil.getStatusHeight(this));
                    } else {
                        // Before delivery there is no type to choose, so the refund starts with a
                        // null ArgueType.
                        startApplyRefund(orderDetail.getData(), productsInfo, null);
                    }
                }
            } else {
                ToastUtils.showToast(productsInfo.getAlertMsg());
            }
        } else if ("VIEW".equals(refundStatus)) {
            loadArgueDetail(productsInfo.getArgueID());
        }
    }

    /**
     * Opens the refund form for one product. The analytics event fires before the null check, so
     * it is counted even when nothing opens. The order summary carries only this product. Both
     * amount extras take the product's maximum refund, and IsTakeover is "Y" only for completed
     * orders. Request code 6003 lets onActivityResult reload.
     */
    private void startApplyRefund(OrderDetailData data, OrderProductsInfo productsInfo, String refundType) {
        AnalyticsHelper.onEvent2(this, "my_orders_applyRefund");
        if ((data == null) || (productsInfo == null)) {
            return;
        }
        Intent intent = new Intent(this, ApplyRefundActivity.class);

        if (productsInfo != null) {
            ArrayList<MsgProductData> ArryPic = new ArrayList<MsgProductData>();
            MsgProductData pic = new MsgProductData();
            pic.setPicture(productsInfo.getPicture());
            pic.setSubject(productsInfo.getSubject());
            pic.setPrice(productsInfo.getPrice());
            pic.setQuantity(productsInfo.getQuantity());
            ArryPic.add(pic);
            OrderData order = new OrderData();
            order.setProducts(ArryPic);
            order.setSeller(data.getSeller());
            order.setOrderNO(data.getOrderNO());
            order.setEscrowID(data.getEscrowID());
            order.setCreateTimeStamp(data.getCreateTimeStamp());
            order.setDownpayAmount(data.getDownpayAmount());
            order.setBuyerActurlPay(data.getBuyerActurlPay());
            order.setStatus(data.getStatus());
            intent.putExtra("REFUND_ORDER_DATA_KEY", order);
        }

        intent.putExtra("REFUND_PRODUCT_ID_KEY", productsInfo.getProductID());
        intent.putExtra("REFUND_DAYS_KEY", productsInfo.getRefundDays());
        intent.putExtra("REFUND_PRODUCT_SKU_ID_KEY", productsInfo.getSkuID());
        intent.putExtra("APP_BELONG_TO", data.getBelongToApp());
        intent.putExtra("orderStatus", data.getStatus());
        intent.putExtra("argueAmount", productsInfo.getMaxArgue());
        intent.putExtra("maxArgueAmount", productsInfo.getMaxArgue());
        intent.putExtra("ArgueType", refundType);
        intent.putExtra("Postage", productsInfo.getPostages());

        intent.putExtra("EscrowID", data.getEscrowID());
        orderDetail.getData().getStatus();
        if (((orderDetail != null) && (orderDetail.getData() != null) && "TRANSACTION_COMPLETE".equals(orderDetail.getData().getStatus()))) {
            intent.putExtra("IsTakeover", "Y");
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, 6003);
    }

    /**
     * Opens the refund form for the whole order, with the pre-filled amount chosen by status.
     * Example: WAIT_BUYER_PAYALL uses the down payment, WAIT_SELLER_SHIP uses MaxArgue, and any
     * other status keeps "0.00". The summary lists every product and is attached only when there
     * is at least one. No ArgueType is sent.
     */
    private void startRefundAll(OrderDetailData data) {
        AnalyticsHelper.onEvent2(this, "my_orders_applyRefund");
        if (data != null) {
            Intent intent = new Intent(this, ApplyRefundActivity.class);

            String refundMoney = "0.00";
            if (data.getStatus().equals("WAIT_SELLER_ACCEPT") || data.getStatus().equals("WAIT_BUYER_PAYALL")) {
                refundMoney = data.getDownpayAmount();
            } else if (data.getStatus().equals("WAIT_SELLER_SHIP") || data.getStatus().equals("WAIT_BUYER_TAKEOVER")
                    || data.getStatus().equals("TRANSACTION_COMPLETE")) {
                refundMoney = data.getMaxArgue();
            }

            if ((data != null) && (data.getProducts() != null) && (data.getProducts().size() > 0)) {
                ArrayList<MsgProductData> ArryPic = new ArrayList<MsgProductData>();
                for (int i = 0; i < data.getProducts().size(); i++) {
                    MsgProductData pic = new MsgProductData();
                    pic.setPicture(data.getProducts().get(i).getPicture());
                    pic.setSubject(data.getProducts().get(i).getSubject());
                    pic.setPrice(data.getProducts().get(i).getPrice());
                    pic.setQuantity(data.getProducts().get(i).getQuantity());
                    ArryPic.add(pic);
                }
                OrderData order = new OrderData();
                order.setProducts(ArryPic);
                order.setSeller(data.getSeller());
                order.setOrderNO(data.getOrderNO());
                order.setEscrowID(data.getEscrowID());
                order.setCreateTimeStamp(data.getCreateTimeStamp());
                order.setDownpayAmount(data.getDownpayAmount());
                order.setBuyerActurlPay(data.getBuyerActurlPay());
                order.setStatus(data.getStatus());
                intent.putExtra("REFUND_ORDER_DATA_KEY", order);
            }
            intent.putExtra("APP_BELONG_TO", data.getBelongToApp());
            intent.putExtra("orderStatus", data.getStatus());
            intent.putExtra("argueAmount", "" + refundMoney);
            intent.putExtra("maxArgueAmount", "" + data.getMaxArgue());
            intent.putExtra("Postage", "" + data.getPostage());
            intent.putExtra("EscrowID", data.getEscrowID());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(intent, 6003);
        }
    }

    /**
     * Single-button-style dialog whose confirm button runs delayTakeover; the cancel button has no
     * listener and just closes it.
     */
    private void showDelayDialog() {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(OrderDetailActivity.this, false);
        builder.setTitle(getString(R.string.tip_comments_clear));
        builder.setConfirmButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                delayTakeover();
            }
        });
        builder.setCancelButton(getResources().getString(R.string.info_cancel), null);
        builder.setSubTitle(getString(R.string.info_delayorder_dialog));
        builder.show();
    }

    /**
     * On confirmation, posts the takeover request for this order. On success, if the order has
     * products, ConfirmReceivingActivity opens with the returned Growths and the detail data. The
     * page then reloads quietly either way.
     */
    private void showReceiptDialog(final OrderDetailData data) {
        CommonDialog dialogBuilder = DialogFactory.createSingleButtonDialog(this, false);
        dialogBuilder.setTitle(R.string.info_sys_tip);
        dialogBuilder.setSubTitle(R.string.info_receiptorder_dialog);
        dialogBuilder.setConfirmButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Map<String, String> params = new HashMap<String, String>();
                if (data != null) {
                    params.put("EscrowID", data.getEscrowID());
                }
                RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getTakeoverUrl(), params, new EntityRequestCallback(OrderDetailActivity.this, TakeOverEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (data.getProducts().size() > 0) {
                            TakeOverEntity baseEntity = ((TakeOverEntity)requestResult);
                            Intent intent = new Intent(OrderDetailActivity.this, ConfirmReceivingActivity.class);
                            intent.putExtra("EXTRA_ORDER_TAKE_OVER_GROWS", baseEntity.data.Growths);
                            intent.putExtra("extra_order_detail_data", data);
                            startActivity(intent);
                        }
                        loadOrder(false);
                        return false;
                    }
                });
            }
        });
        dialogBuilder.show();

    }

    /**
     * Only these two views use the activity's own onClick; every other button gets an anonymous
     * listener.
     */
    private void bindClickListeners() {
        cancelBtn.setOnClickListener(this);
        logisticsContainer.setOnClickListener(this);
    }

    /**
     * 6003 with result 6003 closes any refund-type popup and reloads quietly. 6005 with result 20
     * reloads with the loading dialog. 6013 reloads whatever the result code. Every other pair
     * only reaches the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if ((6003 == requestCode) && (6003 == resultCode)) {
            if ((refundTypePopup != null) && refundTypePopup.isShowing()) {
                refundTypePopup.dismiss();
            }
            loadOrder(false);
        } else if ((6005 == requestCode) && (20 == resultCode)) {
            // 从退款详情返回，重新加载订单详情
            loadOrder(true);

        } else if (6013 == requestCode) {
            loadOrder(false);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Listens for the "backtoRefreshOrder" action; the receiver is a field initialised at
     * construction, so it exists before onCreate registers it.
     */
    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("backtoRefreshOrder");
        // 注册广播
        registerReceiver(orderRefreshReceiver, myIntentFilter_refresh);
    }

    // 接收刷新订单的广播
    private BroadcastReceiver orderRefreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A non-empty EscrowID extra switches the page to that order; a null or empty one
            // keeps the current order. The page reloads either way.
            final String escrowID = intent.getStringExtra("EscrowID");
            if ((escrowID != null) && !escrowID.equals("")) {
                escrowId = escrowID;
            }
            loadOrder(false);
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate so no broadcast reaches a destroyed
        // activity.
        super.onDestroy();
        // 当Activity销毁时，注销广播
        if (orderRefreshReceiver != null) {
            unregisterReceiver(orderRefreshReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The reason list comes from the itemCancelReason array resource; handleCancel builds
            // the dialog that is then shown.
            case R.id.btCancel: {
                if (null == cancelReasonDialog) {
                    final String[] items = getResources()
                            .getStringArray(R.array.itemCancelReason);
                    cancelReasonDialog = new CancelReasonDialogHolder(this, items, escrowId);
                }
                cancelReasonDialog.handleCancel().show();
                break;
            }
            // Opens the same logistics page as the delivery button and records an analytics event
            // for the tap.
            case R.id.containerLogistics: {
                Intent intent = new Intent();
                intent.putExtra("WAP", ApiEndpoints.getLogisticsUrl() + escrowId);
                intent.setClass(OrderDetailActivity.this, ComWebViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                AnalyticsHelper.onEvent2(OrderDetailActivity.this, "Order_detail_express");
                break;
            }
        }
    }

    /**
     * Reads orderDetail directly, so it relies on a successful load; its callers are views bound
     * by refreshOrderView. It requests the dispute detail for argueId. On success it copies the
     * order's BelongToApp into that detail and opens RefundInfoActivity with request code 6005. A
     * result of 20 from there reloads the page.
     */
    private void loadArgueDetail(String argueId) {
        AnalyticsHelper.onEvent2(this, "my_orders_viewRefund");
        Map<String, String> params = new HashMap<String, String>();
        if ((orderDetail.getData() != null)) {
            params.put("ArgueID", argueId);
        }
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getArgueDetailUrl(), params, new EntityRequestCallback(this, OrderArgueDetailEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                OrderData order = new OrderData();

                // The order summary is filled only when there are products; otherwise an empty
                // OrderData is passed along.
                if ((orderDetail.getData() != null) && (orderDetail.getData().getProducts() != null) && (orderDetail.getData().getProducts().size() > 0)) {
                    ArrayList<MsgProductData> ArryPic = new ArrayList<MsgProductData>();
                    for (int i = 0; i < orderDetail.getData().getProducts().size(); i++) {
                        MsgProductData pic = new MsgProductData();
                        pic.setPicture(orderDetail.getData().getProducts().get(i).getPicture());
                        pic.setSubject(orderDetail.getData().getProducts().get(i).getSubject());
                        pic.setPrice(orderDetail.getData().getProducts().get(i).getPrice());
                        pic.setQuantity(orderDetail.getData().getProducts().get(i).getQuantity());
                        ArryPic.add(pic);
                    }
                    order.setProducts(ArryPic);
                    // The summary carries the order-level ArgueID and StatusBefore, not the
                    // argueId argument used for the request.
                    order.setArgueID(orderDetail.getData().getArgueID());
                    order.setStatusBefore(orderDetail.getData().getStatusBefore());
                    order.setSeller(orderDetail.getData().getSeller());
                    order.setOrderNO(orderDetail.getData().getOrderNO());
                    order.setEscrowID(orderDetail.getData().getEscrowID());
                    order.setCreateTimeStamp(orderDetail.getData().getCreateTimeStamp());
                    order.setDownpayAmount(orderDetail.getData().getDownpayAmount());
                    order.setBuyerActurlPay(orderDetail.getData().getBuyerActurlPay());
                    order.setStatus(orderDetail.getData().getStatus());
                }
                OrderArgueDetailEntity orderArgueDetail = (OrderArgueDetailEntity)requestResult;
                Intent intent = new Intent(OrderDetailActivity.this, RefundInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderArgueDetailData data = orderArgueDetail.getData();
                if (data != null) {
                    data.setBelongToApp(orderDetail.getData().getBelongToApp());
                }
                intent.putExtra("REFUND_DETAIL_DATA_KEY", data);
                // 携带订单数据
                intent.putExtra("REFUND_ORDER_DATA_KEY", order);
                startActivityForResult(intent, 6005);
                return false;
            }
        });
    }

    /**
     * Posts the delay request for the loaded order. On success the local count goes up by one,
     * e.g. "1" becomes 2.0, stored as "2.0", and the button hides right away at 2 or more. A toast
     * and a quiet reload follow. Any exception in the callback is logged and skips the toast and
     * the reload.
     */
    private void delayTakeover() {
        Map<String, String> params = new HashMap<String, String>();
        if (orderDetail != null && (orderDetail.getData() != null)) {
            params.put("EscrowID", orderDetail.getData().getEscrowID());
        }
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getDelayTakeoverUrl(), params, new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {

            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                try {
                    // 本地同步延迟收货次数
                    double times = Double.parseDouble(orderDetail.getData().getDeplayTakeoverTimes()) + 1.0;
                    orderDetail.getData().setDeplayTakeoverTimes(times + "");
                    if (times >= 2.0) {
                        delayBtn.setVisibility(View.GONE);
                    }
                    BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity)requestResult;
                    ToastUtils.showToast(baseHaitaoEntity.msg);
                    loadOrder(false);
                } catch (Exception e) {
                    DebugLog.d(logTag, "", e);
                }
                return false;
            }
        });
    }

    @Override
    public String getPageName() {
        // Fixed page identifier reported to the base activity.
        return "order_detail";
    }

    @Override
    public void initTopView() {

    }

    /**
     * True only when an order is loaded and its BelongToApp equals "YANXUANZIYING"; before the
     * first load it is false.
     */
    private boolean isYanxuanOrder() {
        return (orderDetail != null) && (orderDetail.getData() != null)
                && "YANXUANZIYING".equals(orderDetail.getData().getBelongToApp());
    }
}
