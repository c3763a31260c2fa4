/*
 * Shows one escrow order's details and the buyer actions that fit its current status. onCreate
 * reads the EscrowID extra, registers a refresh broadcast receiver, inflates the layout and binds
 * views, then requests the order detail. Each successful response is stored in orderDetail and
 * passed to fillOrderData, which sets the status-based buttons, amounts, timestamps, address and
 * logistics rows. Action handlers for paying, refunding, reminding, delaying, confirming receipt
 * and cancelling send further requests or open other screens. Most of them reload the detail
 * afterwards, through loadOrderDetail directly, through onActivityResult, or through the
 * "backtoRefreshOrder" broadcast.
 */
package com.seldalor.order;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.AppConfig;
import com.seldalor.activity.ChatMessageHelper;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.CancelReasonDialog;
import com.seldalor.activity.DateFormatter;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.OrderGoodsAdapter;
import com.seldalor.activity.OrderStatusUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeUtil;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.common.NoScrollListView;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.OrderSellerInfo;
import com.seldalor.entity.PhoneNumEntity;
import com.seldalor.login.LoginActivity;
import com.seldalor.order.refund.ApplyRefundActivity;
import com.seldalor.order.refund.RefundInfoActivity;
import com.seldalor.pay.PayAllActivityNew;
import com.seldalor.query.AskSellerActivity;
import com.seldalor.seller.SellerShopWebViewActivity;
import com.seldalor.share.activity.ConfirmReceivingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetialActivity extends BaseContentActivity {
    private static final String TAG = OrderDetialActivity.class.getSimpleName();
    private TextView servicePhoneText;
    private NoScrollListView goodsListView;
    private TextView tipText;
    private TextView totalFeeText;
    private TextView discountFeeText;
    private LinearLayout discountLayout;
    private TextView discountLabel;
    private Button payButton;
    private Button reminderButton;
    private Button delayButton;
    private Button receiveButton;
    private Button refundButton;
    private Button viewDetailButton;
    private Button cancelButton;
    private TextView postageText;
    private TextView receiveTimeText;
    private TextView contactText;
    private TextView refundText;
    private TextView bonusText;
    private TextView buyerNameText;
    private TextView phoneText;
    private TextView addressText;
    private TextView statusText;
    private TextView orderIdText;
    private TextView downOrderTimeText;
    private TextView payTimeText;
    private TextView releaseTimeText;
    private TextView confirmTimeText;
    private TextView disbursementsText;
    private TextView buyerMessageText;
    private LinearLayout logisticsLayout;
    private Button deliveryInfoButton;
    /**
     * Listens for "backtoRefreshOrder". It is created in the constructor, so it is non-null before
     * onCreate registers it and before onDestroy unregisters it.
     */
    private BroadcastReceiver refreshReceiver;
    private TextView expressText;
    private TextView sellerNameText;
    private OrderGoodsAdapter goodsAdapter;
    /**
     * Order key sent with the detail, logistics and cancel requests. It starts as the launching
     * intent's EscrowID extra, and a refresh broadcast that carries a non-empty EscrowID replaces
     * it.
     */
    private String escrowId;
    /**
     * Set to this activity in onCreate. It is used as the Context for dialogs, resource lookups
     * and broadcasts from inside anonymous classes.
     */
    private Context context;
    /**
     * Latest detail response, replaced on each successful load. Click handlers read it at click
     * time instead of keeping their own copy, and it is null until the first load succeeds.
     */
    private OrderDetailEntity orderDetail;
    /**
     * Holds the cancel-reason dialog, so the cancel request's success callback can dismiss it if
     * it is still showing.
     */
    private AlertDialog cancelDialog;
    private LinearLayout closeReasonLayout;
    private TextView closeReasonText;
    private LinearLayout bonusLayout;
    private LinearLayout buyerNoteLayout;
    private TextView buyerNoteText;
    private TextView taxFeeText;
    private LinearLayout taxFeeLayout;
    /**
     * These two layouts are also switched to visible for TRANSACTION_COMPLETE. The auto-receipt
     * row is later set again from the takeover-due timestamp.
     */
    LinearLayout autoReceiptLayout;
    LinearLayout finishTimeLayout;
    TextView finishTimeText;

    /**
     * The receiver is built here rather than in onCreate so that registerRefreshReceiver and
     * onDestroy always find a non-null field.
     */
    public OrderDetialActivity() {
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String escrowID = intent.getStringExtra("EscrowID");
                // A missing or empty EscrowID keeps the current escrowId, so a plain refresh
                // broadcast reloads the same order.
                if (escrowID != null && !escrowID.equals("")) {
                    escrowId = escrowID;
                }
                // Reloads with the callback's dialog flag set to false, the same as the other
                // background refreshes.
                loadOrderDetail(false);
            }
        };
    }

    /**
     * The order matters. escrowId must be read before the first request, and the receiver is
     * registered before the views are built. initTitleBar must inflate the layout before initViews
     * and bindClickListeners call findViewById, and the request is started only after every view
     * field is assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        escrowId = getIntent().getStringExtra("EscrowID");
        registerRefreshReceiver();
        initTitleBar();
        initViews();
        bindClickListeners();
        loadOrderDetail(true);
    }

    /**
     * Posts the EscrowID to the order-detail endpoint and parses the response as
     * OrderDetailEntity. needDialog is passed to the callback unchanged. It is true for the first
     * load and after the refund-info screen returns, and false for the other refreshes.
     */
    private void loadOrderDetail(boolean needDialog) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("EscrowID", escrowId);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.orderDetail, map,
                new EntityRequestCallback(OrderDetialActivity.this, OrderDetailEntity.class, needDialog) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // On success the whole response replaces the stored entity before
                        // fillOrderData reads it.
                        orderDetail = (OrderDetailEntity) requestResult;
                        fillOrderData();
                        return false;
                    }
                });
    }

    /**
     * 初始化标题栏和布局
     */
    private void initTitleBar() {
        // The layout is inflated with no parent, and addContentView from the base activity places
        // it. titleBar is also provided by the base activity.
        View view = getLayoutInflater().inflate(R.layout.activity_order_detial, null);
        addContentView(view);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.order_detial));
        titleBar.showLeftIcon();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                // The back icon clears the base content area and then finishes the activity.
                OrderDetialActivity.this.clearContent();
                OrderDetialActivity.this.finish();
            }
        });
        // The content is cleared and the same inflated view is added again after the background
        // colour is set.
        setContentBackground(getResources().getColor(R.color.login_bg));
        clearContent();
        addContentView(view);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        servicePhoneText = (TextView) findViewById(R.id.servicePhoneNum);
        // AppConfig.servicePhone is a shared static. When it is empty the number is fetched and
        // cached there. Otherwise the cached value is shown at once and no request is made.
        if (TimeUtil.isEmpty(AppConfig.servicePhone)) {
            loadServicePhone();
        } else {
            servicePhoneText.setText(context.getResources().getString(R.string.servicePhone) + AppConfig.servicePhone);
        }

        goodsListView = (NoScrollListView) findViewById(R.id.listGoods);
        tipText = (TextView) findViewById(R.id.tvTishi);
        totalFeeText = (TextView) findViewById(R.id.tvTotalFee);
        discountFeeText = (TextView) findViewById(R.id.tvDiscountFee);
        discountLayout = (LinearLayout) findViewById(R.id.llDiscountlayout);
        discountLabel = (TextView) findViewById(R.id.tvDiscountText);
        postageText = (TextView) findViewById(R.id.tvPostage);
        payButton = (Button) findViewById(R.id.btFukuan);
        refundButton = (Button) findViewById(R.id.btTuikuan);
        reminderButton = (Button) findViewById(R.id.btTixing);
        delayButton = (Button) findViewById(R.id.btYanchi);
        receiveButton = (Button) findViewById(R.id.btShouhuo);
        viewDetailButton = (Button) findViewById(R.id.btChakan);
        cancelButton = (Button) findViewById(R.id.btCancel);
        receiveTimeText = (TextView) findViewById(R.id.shouhuo_time_tv);
        // Text the buyer may want to copy, such as order id, times, names, phone, address, message
        // and express number, is made selectable.
        receiveTimeText.setTextIsSelectable(true);
        contactText = (TextView) findViewById(R.id.tvLianxi);
        sellerNameText = (TextView) findViewById(R.id.tvSellerName);
        sellerNameText.setTextIsSelectable(true);
        phoneText = (TextView) findViewById(R.id.tv_phonenumber);
        phoneText.setTextIsSelectable(true);
        refundText = (TextView) findViewById(R.id.tuikuan_tv);
        bonusText = (TextView) findViewById(R.id.hongbao_tv);
        buyerNameText = (TextView) findViewById(R.id.buyer_name);
        buyerNameText.setTextIsSelectable(true);
        statusText = (TextView) findViewById(R.id.status_tv);
        orderIdText = (TextView) findViewById(R.id.order_id_tv);
        orderIdText.setTextIsSelectable(true);
        downOrderTimeText = (TextView) findViewById(R.id.down_order_time_tv);
        downOrderTimeText.setTextIsSelectable(true);
        payTimeText = (TextView) findViewById(R.id.pay_time_tv);
        releaseTimeText = (TextView) findViewById(R.id.release_time_tv);
        confirmTimeText = (TextView) findViewById(R.id.confirm_time_tv);
        disbursementsText = (TextView) findViewById(R.id.disbursements_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        addressText.setTextIsSelectable(true);
        buyerMessageText = (TextView) findViewById(R.id.user_message_tv);
        buyerMessageText.setTextIsSelectable(true);
        expressText = (TextView) findViewById(R.id.kuaidi);
        expressText.setTextIsSelectable(true);
        logisticsLayout = (LinearLayout) findViewById(R.id.llLogistics);
        autoReceiptLayout = (LinearLayout) findViewById(R.id.llAutoReceipt);
        // The tip is built once, from whatever service phone value AppConfig holds at this moment.
        // loadServicePhone later updates only servicePhoneText, not this tip.
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.wenxintishi)
                + AppConfig.servicePhone);
        // Colours the characters from index 75 up to, but not including, 94 with opaque red (ARGB
        // 0xffff0000). setSpan throws if the combined string is shorter than 94 characters.
        style.setSpan(new ForegroundColorSpan(0xffff0000), 75, 94, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tipText.setText(style);
        closeReasonLayout = (LinearLayout) findViewById(R.id.llCloseReason);
        closeReasonText = (TextView) findViewById(R.id.tvReason);
        bonusLayout = (LinearLayout) findViewById(R.id.llDiscount);
        finishTimeLayout = (LinearLayout) findViewById(R.id.llFinishTime);
        finishTimeText = (TextView) findViewById(R.id.tvFinishTime);
        deliveryInfoButton = (Button) findViewById(R.id.btDeliveryInfo);
        buyerNoteLayout = (LinearLayout) findViewById(R.id.llInfoNoteBuyer);
        buyerNoteText = (TextView) findViewById(R.id.tvInfoNoteBuyer);
        taxFeeText = (TextView) findViewById(R.id.tvTaxFee);
        taxFeeLayout = (LinearLayout) findViewById(R.id.llTaxFee);
    }

    /**
     * Fetches the customer service number. It is stored in the static AppConfig.servicePhone so
     * that later screens can skip the request, and it is written into the phone text view.
     */
    private void loadServicePhone() {
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.servicePhone,
                new EntityRequestCallback(this, PhoneNumEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        PhoneNumEntity num = (PhoneNumEntity) requestResult;
                        AppConfig.servicePhone = num.getData().getHaimi_contact();
                        servicePhoneText.setText(context.getResources().getString(R.string.servicePhone)
                                + num.getData().getHaimi_contact());
                        return false;
                    }
                });
    }

    /**
     * 填充数据
     */
    private void fillOrderData() {
        // Does nothing until a response with a data section exists. Every view below is filled
        // from that one data object.
        if (orderDetail != null && orderDetail.getData() != null) {
            OrderDetailData data = orderDetail.getData();
            String status = data.getStatus();
            // Each known status sets the full set of action buttons. WAIT_BUYER_DOWNPAY and
            // WAIT_BUYER_PAYALL both show cancel and pay. An unknown status leaves the buttons as
            // they were from the layout or the previous load.
            if ("WAIT_BUYER_DOWNPAY".equals(status)) {
                cancelButton.setVisibility(View.VISIBLE);
                viewDetailButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_SELLER_ACCEPT".equals(status)) {
                cancelButton.setVisibility(View.GONE);
                viewDetailButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.VISIBLE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_BUYER_PAYALL".equals(status)) {
                cancelButton.setVisibility(View.VISIBLE);
                viewDetailButton.setVisibility(View.GONE);
                payButton.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_SELLER_SHIP".equals(status)) {
                cancelButton.setVisibility(View.GONE);
                viewDetailButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.VISIBLE);
                reminderButton.setVisibility(View.VISIBLE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("WAIT_BUYER_TAKEOVER".equals(status)) {
                cancelButton.setVisibility(View.GONE);
                viewDetailButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.VISIBLE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.VISIBLE);
                receiveButton.setVisibility(View.VISIBLE);
                closeReasonLayout.setVisibility(View.GONE);
            } else if ("TRANSACTION_COMPLETE".equals(status)) {
                cancelButton.setVisibility(View.GONE);
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
                if (!"0".equals(data.getArgueID())) {
                    viewDetailButton.setVisibility(View.VISIBLE);
                } else {
                    viewDetailButton.setVisibility(View.GONE);
                }
                finishTimeLayout.setVisibility(View.VISIBLE);
                autoReceiptLayout.setVisibility(View.VISIBLE);
            } else if ("TRANSACTION_CANCEL".equals(status)) {
                if (!"0".equals(data.getArgueID())) {
                    viewDetailButton.setVisibility(View.VISIBLE);
                    refundButton.setVisibility(View.GONE);
                } else {
                    viewDetailButton.setVisibility(View.GONE);
                }
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.VISIBLE);
                String reason = "--";
                if (!TimeUtil.isEmpty(data.getCancelNote())) {
                    reason = data.getCancelNote();
                }
                closeReasonText.setText(reason);
            } else if ("TAKEOVER_ARGUE".equals(status)) { //收货异议
                cancelButton.setVisibility(View.GONE);
                viewDetailButton.setVisibility(View.VISIBLE);
                payButton.setVisibility(View.GONE);
                refundButton.setVisibility(View.GONE);
                reminderButton.setVisibility(View.GONE);
                delayButton.setVisibility(View.GONE);
                receiveButton.setVisibility(View.GONE);
                closeReasonLayout.setVisibility(View.GONE);
            }
            // Applied after every status branch and takes priority over it. Any ArgueID other than
            // "0" shows view-detail and hides refund. ArgueID "0" hides view-detail, including for
            // TAKEOVER_ARGUE.
            if (!"0".equals(data.getArgueID())) {
                viewDetailButton.setVisibility(View.VISIBLE);
                refundButton.setVisibility(View.GONE);
            } else {
                viewDetailButton.setVisibility(View.GONE);
            }
            // The delay count is parsed as a double. For example "2" or "2.0" hides the delay
            // button, while "1" leaves it as the status branch set it.
            if (!TimeUtil.isEmpty(data.getDeplayTakeoverTimes())) {
                if (Double.parseDouble(data.getDeplayTakeoverTimes()) >= 2) {
                    delayButton.setVisibility(View.GONE);
                }
            }
            // Click handlers are bound to the current data object on every load, replacing the
            // previous handlers.
            setActionListeners(data);

            // The address is a comma-separated string read by position: name, phone, address, and
            // an optional fourth part. For example "Li,138,Road 1,Room 2" gives name "Li", phone
            // "138" and the address resource text followed by "Road 1,Room 2". Parts after the
            // fourth are ignored.
            String[] info = data.getAddressInfo().split(",");
            // split never returns null or an empty array for a non-null string, so this branch
            // always runs. The logistics row visibility set here is overwritten by the shipping
            // checks further down.
            if (info != null && info.length > 0) {
                logisticsLayout.setVisibility(View.VISIBLE);
                if (info.length > 0) {
                    buyerNameText.setText(info[0]);
                }
                if (info.length > 1) {
                    phoneText.setText(info[1]);
                }
                if (info.length > 2) {
                    addressText.setText(getString(R.string.address) + info[2]);
                }
                // With four or more parts, the address text set just above is replaced by the
                // third and fourth parts joined with a comma.
                if (info.length > 3) {
                    addressText.setText(getString(R.string.address) + info[2] + "," + info[3]);
                }
            } else {
                logisticsLayout.setVisibility(View.GONE);
            }
            // Postage is shown with a plus sign. showTaxFee may reveal the tax row before the
            // total amount is written.
            postageText.setText("+" + getString(R.string.rmb_mark) + data.getPostage());
            showTaxFee(data);
            totalFeeText.setText(getString(R.string.rmb_mark) + data.getAmount());
            // The sign of the adjustment picks the label. For example "5.00" gives "调整金额" and "+"
            // with the currency mark and 5.00. "-3.5" gives "优惠金额" and "-" with the currency mark
            // and 3.5, the magnitude coming from Math.abs on the parsed double. Zero or null hides
            // the row.
            if (data.getAdjustAmount() != null) {
                if (Double.parseDouble(data.getAdjustAmount()) > 0) {
                    discountLabel.setText("调整金额");
                    discountFeeText.setText("+" + getString(R.string.rmb_mark) + data.getAdjustAmount());
                } else if (Double.parseDouble(data.getAdjustAmount()) < 0) {
                    discountLabel.setText("优惠金额");
                    discountFeeText.setText("-" + getString(R.string.rmb_mark)
                            + Math.abs(Double.parseDouble(data.getAdjustAmount())));
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
            } else {
                discountLayout.setVisibility(View.GONE);
            }
            // A new listener is attached on every load. It reads orderDetail at click time, so it
            // always uses the latest response.
            contactText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This check uses CommonUtil. The branch below uses UserManager. A guest is
                    // sent to login with CLEAR_TOP.
                    if (!CommonUtil.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(OrderDetialActivity.this, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentLogin);
                    } else {
                        if (orderDetail == null || orderDetail.getData() == null) {
                            return;
                        }
                        OrderDetailData orderDetailData = orderDetail.getData();
                        OrderDetailData mOrderDetailData = orderDetailData;
                        // Without seller info there is nobody to contact, so a warning is logged
                        // and the click ends.
                        if (mOrderDetailData.getSeller() == null) {
                            DebugLog.w(TAG, "mOrderDetailData.getBuyerID() is null");
                            return;
                        }
                        /*联系卖家*/
                        if (UserManager.getInstance().isLogin()) {
                            // Only the first product is sent to the ask-seller screen, so this
                            // path needs at least one product. The create time is formatted from
                            // the millisecond string, and the status is sent as display text, not
                            // as the raw code.
                            OrderProductsInfo entity = mOrderDetailData.getProducts().get(0);
                            Intent intetnt = new Intent(OrderDetialActivity.this, AskSellerActivity.class);
                            intetnt.putExtra("title", mOrderDetailData.getSeller().getNickName());
                            intetnt.putExtra("ReceiveUID", mOrderDetailData.getSeller().getMemberID());
                            intetnt.putExtra("OrderNO", mOrderDetailData.getOrderNO());
                            intetnt.putExtra("EscrowID", mOrderDetailData.getEscrowID());
                            intetnt.putExtra("CreateTime", DateFormatter.format((Long
                                    .parseLong(mOrderDetailData
                                            .getCreateTimeStamp()))));
                            intetnt.putExtra("earnest", mOrderDetailData
                                    .getDownpayAmount());
                            intetnt.putExtra("actually", mOrderDetailData
                                    .getBuyerActurlPay());
                            intetnt.putExtra("Status", OrderStatusUtil.getStatusText(
                                    mOrderDetailData
                                            .getStatus(), OrderDetialActivity.this));
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("product", entity);
                            intetnt.putExtras(bundle);
                            intetnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intetnt);
                        } else {
                            // When UserManager reports no login, the seller chat screen opens
                            // instead. It receives the seller's member id, nickname, a message
                            // flag built from the whole order data, and the role "Seller".
                            Intent contanctIntent = new Intent(OrderDetialActivity.this, ChatActivity.class);
                            contanctIntent.putExtra("userId", orderDetail.getData().getSeller().getMemberID());
                            contanctIntent.putExtra("NickName", orderDetail.getData().getSeller().getNickName());
                            contanctIntent.putExtra("IDefineMessageFlag",
                                    ChatMessageHelper.getDefineMessageFlag(orderDetail.getData()));
                            contanctIntent.putExtra("MemberRole", "Seller");
                            startActivity(contanctIntent);
                        }
                    }
                }
            });

            // Buyer notes are joined with a full-width comma, so ["a","b","c"] becomes "a，b，c".
            // With no notes the row keeps its current visibility.
            ArrayList<String> infoNoteBuyers = data.getInfoNoteBuyer();
            if (infoNoteBuyers != null && infoNoteBuyers.size() > 0) {
                buyerNoteLayout.setVisibility(View.VISIBLE);
                String note = "";
                for (int i = 0; i < infoNoteBuyers.size(); i++) {
                    note = note + infoNoteBuyers.get(i);
                    if (i != infoNoteBuyers.size() - 1) {
                        note = note + "，";
                    }
                }
                buyerNoteText.setText(note);
            }
            // The timestamp fields are strings parsed with Long.parseLong, so an empty or
            // non-numeric value throws here and stops the rest of the fill.
            finishTimeText.setText(DateFormatter.format(Long
                    .parseLong(data.getFinishTimeStamp())));

            sellerNameText.setText(data.getSeller().getNickName());
            // Tapping the seller name opens the seller's shop page. The URL is the shop endpoint
            // with the seller id appended, and the same id is also passed as MemberID.
            sellerNameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderDetail == null || orderDetail.getData() == null) {
                        return;
                    }
                    OrderDetailData orderDetailData = orderDetail.getData();
                    OrderSellerInfo orderSellerInfo = orderDetailData.getSeller();
                    if (orderSellerInfo != null) {
                        Intent intent = new Intent();
                        intent.putExtra("WAP", ApiEndpoints.sellerShop + orderDetailData.getSellerID());
                        intent.putExtra("MemberID", orderDetailData.getSellerID());
                        intent.setClass(OrderDetialActivity.this, SellerShopWebViewActivity.class);
                        startActivity(intent);
                    }
                }
            });
            // The status line shows the localized text from OrderStatusUtil, not the raw status
            // code.
            statusText.setText(OrderStatusUtil.getStatusText(data.getStatus(), this));

            // The dispute amount always gets a minus sign and a literal yen sign, unlike the fee
            // rows, which use the rmb_mark resource.
            refundText.setText("-" + "¥" + data.getArgueAmount());

            // The bonus row is hidden when CommonUtil.normalizeAmount gives exactly "0". Any other
            // result shows the raw bonus amount with a minus sign.
            if (CommonUtil.normalizeAmount(data.getBonusAmount()).equals("0")) {
                bonusLayout.setVisibility(View.GONE);
            } else {
                bonusLayout.setVisibility(View.VISIBLE);
                bonusText.setText("-" + "¥" + data.getBonusAmount());
            }
            orderIdText.setText(data.getOrderNO());
            downOrderTimeText.setText(DateFormatter.format(Long
                    .parseLong(data.getCreateTimeStamp())));
            // The takeover-due time is formatted first. An empty formatted result hides the
            // auto-receipt row and shows "--"; otherwise the date is shown and the row is made
            // visible.
            if (!"".equals(DateFormatter.format(Long.parseLong(orderDetail.getData().getTakeoverDueStamp())))) {
                receiveTimeText.setText(DateFormatter.format(Long
                        .parseLong(data.getTakeoverDueStamp())));
                autoReceiptLayout.setVisibility(View.VISIBLE);
            } else {
                autoReceiptLayout.setVisibility(View.GONE);
                receiveTimeText.setText("--");
            }
            payTimeText.setText(DateFormatter.format(Long
                    .parseLong(orderDetail.getData().getPayallTimeStamp())));
            releaseTimeText.setText(DateFormatter.format(Long
                    .parseLong(data.getShipTimeStamp())));
            // Only an empty string selects "--". Any other value must parse as a long.
            if (!"".equals(data.getTakeoverTimeStamp())) {
                confirmTimeText.setText(DateFormatter.format(Long
                        .parseLong(data.getTakeoverTimeStamp())));
            } else {
                confirmTimeText.setText("--");
            }
            // 实际支付 = 税费 + 买家实付
            double totalPrice = 0;
            // Actual payment is tax plus the buyer's paid amount, with an empty tax counted as 0.
            // For example tax "12.50" and paid "100.00" give 112.5. If either value fails to
            // parse, the sum is skipped and 0 is shown.
            try {
                double taxFee = TextUtils.isEmpty(data.getTaxAmount()) ? 0 : Double.parseDouble(data.getTaxAmount());
                double finalFee = Double.parseDouble(data.getBuyerActurlPay());
                totalPrice = taxFee + finalFee;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty-string prefix turns the formatted amount into a string for setText.
            disbursementsText.setText("" + CommonUtil.formatAmount(totalPrice));
            if (!"".equals(data.getBuyerNote())) {
                buyerMessageText.setText(data.getBuyerNote());
            } else {
                buyerMessageText.setText("--");
            }
            // The shipping name and number decide the logistics row. The express text becomes
            // "name : number". A missing name or number hides the row, whatever the address
            // parsing set earlier.
            if (data.getShipName() != null && !("").equals(data.getShipName())) {
                expressText.setText(data.getShipName() + " : ");
                logisticsLayout.setVisibility(View.VISIBLE);
            } else {
                expressText.setText(getString(R.string.no_address));
                logisticsLayout.setVisibility(View.GONE);
            }
            if (data.getShipNo() != null && !("").equals(data.getShipNo())) {
                expressText.append(data.getShipNo());
            } else {
                logisticsLayout.setVisibility(View.GONE);
            }
            // The delivery-info button gets a listener only when a shipping number exists.
            // Otherwise it keeps any listener from an earlier load.
            if (!TextUtils.isEmpty(data.getShipNo()) && !TextUtils.isEmpty(data.getShipNo())) {
                deliveryInfoButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        // The logistics page URL is the endpoint with escrowId appended. The
                        // expressText click in onClick builds the same URL.
                        i.putExtra("WAP", ApiEndpoints.logisticsInfo + escrowId);
                        i.setClass(OrderDetialActivity.this, ComWebViewActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
                });
            }
            // 填充商品列表的数据，并刷新商品列表
            goodsAdapter = new OrderGoodsAdapter(this, orderDetail.getData().getProducts());
            // A new adapter is built for each response, so the goods list always shows the current
            // product list.
            goodsListView.setAdapter(goodsAdapter);
        }

    }

    /**
     * 显示税费布局控件以及控件中的数据
     *
     * @param data
     */
    private void showTaxFee(final OrderDetailData data) {
        // A null tax or the exact string "0.00" leaves the tax row as it is. A value such as "0"
        // would still be shown.
        if (data.getTaxAmount() == null || data.getTaxAmount().equals("0.00")) {
            return;
        }
        taxFeeLayout.setVisibility(View.VISIBLE);
        taxFeeText.setText("+" + getString(R.string.rmb_mark) + data.getTaxAmount());
        ArrayList<OrderProductsInfo> productsInfos = data.getProducts();
        if (productsInfos == null) {
            return;
        }
        // The tax row becomes clickable, with an arrow icon, when at least one product has trade
        // type TAX_PROTECTED. The return after the first match attaches the listener only once.
        for (int i = 0; i < productsInfos.size(); i++) {
            if ("TAX_PROTECTED".equals(productsInfos.get(i).getTradeType())) {
                Drawable arraw = getResources().getDrawable(R.drawable.jt);
                taxFeeText.setCompoundDrawablesWithIntrinsicBounds(null, null, arraw, null);
                taxFeeText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        if (null != data && null != data.getProducts() && data.getProducts().size() > 0) {
                            List<OrderProductsInfo> products = data.getProducts();
                            if (products != null && !products.isEmpty()) {
                                // Builds "id:quantity" pairs joined by commas. For example
                                // products P1 with 2 and P2 with 1 give "P1:2,P2:1", which is
                                // appended to the tax-detail endpoint.
                                String urlParam = "";
                                for (int i = 0; i < products.size(); i++) {
                                    OrderProductsInfo product = products.get(i);
                                    String productId = product.getProductID();
                                    String quantity = product.getQuantity();
                                    urlParam = urlParam + productId + ":" + quantity;
                                    if (i != products.size() - 1) {
                                        urlParam = urlParam + ",";
                                    }
                                }
                                String url = ApiEndpoints.taxDetail + urlParam;
                                Intent intetnt = new Intent(context, ComWebViewActivity.class);
                                intetnt.putExtra("WAP", url);
                                intetnt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(intetnt);
                            }
                        }
                    }
                });
                return;
            }
        }
    }

    /**
     * 添加监听事件
     *
     * @param data
     */
    private void setActionListeners(final OrderDetailData data) {
        // The view-detail handler ignores data beyond a null check. openRefundInfo reads the
        // ArgueID from orderDetail at click time.
        viewDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    openRefundInfo();
                }
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null) {
                    Intent intent = new Intent(OrderDetialActivity.this, PayAllActivityNew.class);
                    intent.putExtra("EscrowID", data.getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // Payment opens with request code 10088. onActivityResult has branches only
                    // for 6003 and 6005.
                    startActivityForResult(intent, 10088);
                }
            }
        });

        refundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyRefund(data);
            }
        });

        // The reminder sends only the EscrowID, with the callback's dialog flag set to true. On
        // success it shows the server message and does not reload the order.
        reminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                // If data were null the request would still be sent, with an empty parameter map.
                if (orderDetail != null && data != null) {
                    params.put("EscrowID", data.getEscrowID());
                }
                RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.remindShip, params,
                        new EntityRequestCallback(OrderDetialActivity.this, BaseHaitaoEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                                ToastUtil.show(baseHaitaoEntity.msg);
                                return false;
                            }
                        });
            }
        });

        // Delaying asks for confirmation first. The request itself is made in delayTakeover.
        delayButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDelayDialog();
            }
        });

        receiveButton.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmReceipt(data);
            }
        });
    }

    /**
     * 申请退款
     *
     * @param data
     */
    private void applyRefund(OrderDetailData data) {
        if (data != null) {
            Intent intent = new Intent(this, ApplyRefundActivity.class);
            String refundMoney = "0.00";
            // The suggested refund depends on the status. WAIT_SELLER_ACCEPT and WAIT_BUYER_PAYALL
            // use the down payment. WAIT_SELLER_SHIP, WAIT_BUYER_TAKEOVER and TRANSACTION_COMPLETE
            // use MaxArgue. Any other status sends "0.00".
            if (data.getStatus().equals("WAIT_SELLER_ACCEPT")
                    || data.getStatus().equals("WAIT_BUYER_PAYALL")) {
                refundMoney = data.getDownpayAmount();
            } else if (data.getStatus().equals("WAIT_SELLER_SHIP")
                    || data.getStatus().equals("WAIT_BUYER_TAKEOVER")
                    || data.getStatus().equals("TRANSACTION_COMPLETE")) {
                refundMoney = data.getMaxArgue();
            }
            // A reduced OrderData, holding product picture, subject, price and quantity plus order
            // fields, is attached only when there is at least one product. Otherwise the refund
            // screen gets no REFUND_ORDER_DATA_KEY extra.
            if (null != data && null != data.getProducts() && data.getProducts().size() > 0) {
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
            intent.putExtra("orderStatus", data.getStatus());
            // The amounts are concatenated onto "" so that the extras are strings, and a null
            // becomes the text "null".
            intent.putExtra("argueAmount", "" + refundMoney);
            intent.putExtra("maxArgueAmount", "" + data.getMaxArgue());
            intent.putExtra("Postage", "" + data.getPostage());
            intent.putExtra("EscrowID", data.getEscrowID());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 6003. The order reloads only if the refund screen also returns result
            // code 6003.
            startActivityForResult(intent, 6003);
        }
    }

    /**
     * 显示延迟收货弹出窗口
     */
    private void showDelayDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.info_sys_tip));
        // The second setNegativeButton call below replaces this one, so the dialog shows the
        // cancel label, and that button only closes the dialog.
        builder.setPositiveButton(getString(R.string.yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delayTakeover();
                    }
                });
        builder.setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(getResources().getString(R.string.info_delayorder_dialog));
        builder.show();
    }

    /**
     * 确认收货
     *
     * @param data
     */
    private void confirmReceipt(final OrderDetailData data) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.info_sys_tip));
        builder.setPositiveButton(getResources().getString(R.string.info_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<String, String>();
                        if (data != null) {
                            params.put("EscrowID", data.getEscrowID());
                        }
                        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.confirmReceipt, params,
                                new EntityRequestCallback(OrderDetialActivity.this, BaseHaitaoEntity.class, true) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        // The receipt request has already succeeded when this
                                        // check runs. The confirm-receiving screen opens only when
                                        // the order has products, and it receives the data object
                                        // from before the reload.
                                        if (data.getProducts().size() > 0) {
                                            BaseHaitaoEntity baseEntity = (BaseHaitaoEntity) requestResult;
                                            if (!TextUtils.isEmpty(baseEntity.msg)) {
                                                ToastUtil.show(baseEntity.msg);
                                            }
                                            Intent confirmIntent = new Intent(OrderDetialActivity.this,
                                                    ConfirmReceivingActivity.class);
                                            confirmIntent.putExtra("extra_order_detail_data", data);
                                            startActivity(confirmIntent);
                                        }
                                        // Reloads in every case after success, without the
                                        // callback's dialog flag, so the status and buttons move
                                        // on to the next state.
                                        loadOrderDetail(false);
                                        return false;
                                    }
                                });
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setMessage(getResources().getString(R.string.info_receiptorder_dialog));
        builder.show();
    }

    /**
     * 绑定事件监听器
     */
    private void bindClickListeners() {
        // These two views go to this activity's onClick, after the base class's onClick has run.
        expressText.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A reload happens for a refund applied (6003/6003) and for the refund-info screen
        // returning 20 on request 6005. Other results, including the payment request, do nothing
        // here.
        if (6003 == requestCode
                && 6003 == resultCode) {
            loadOrderDetail(false);
        } else if (6005 == requestCode
                && 20 == resultCode) {
            loadOrderDetail(true);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 注册回跳刷新广播
     */
    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        myIntentFilter_refresh.addAction("backtoRefreshOrder");
        // On Android 13 and later the receiver is registered as not exported, so broadcasts from
        // other apps cannot trigger a reload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(refreshReceiver, myIntentFilter_refresh, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(refreshReceiver, myIntentFilter_refresh);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is never null here, because the constructor creates it and onCreate
        // registers it.
        if (refreshReceiver != null) {
            unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.kuaidi:
                // The express text opens logistics only when it is not the no-address placeholder
                // that fillOrderData writes when there is no ship name.
                if (!getString(R.string.no_address).equals(expressText.getText().toString())) {
                    Intent i = new Intent();
                    i.putExtra("WAP", ApiEndpoints.logisticsInfo + escrowId);
                    i.setClass(this, ComWebViewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                }
                break;
            case R.id.btCancel:
                // The dialog lists the itemCancelReason strings, and the selected text is passed
                // to cancelReasonListener.
                cancelDialog = CancelReasonDialog.create(context, R.string.order_cancel_reason,
                        context.getResources().getStringArray(R.array.itemCancelReason), cancelReasonListener, 0, 0);
                cancelDialog.show();
                break;
        }
    }

    @Override
    public String getPageName() {
        return "order_detail";
    }

    /**
     * 请求退款详情
     */
    private void openRefundInfo() {
        Map<String, String> params = new HashMap<>();
        // The ArgueID is read from the stored response, which must already exist when view-detail
        // is clicked.
        if (orderDetail.getData() != null) {
            params.put("ArgueID", orderDetail.getData().getArgueID());
        }
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.argueDetail, params,
                new EntityRequestCallback(OrderDetialActivity.this, OrderArgueDetailEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // An empty OrderData is sent when there are no products. Otherwise it
                        // carries the products, ArgueID, status before the dispute, seller and
                        // order fields.
                        OrderData order = new OrderData();
                        if (null != orderDetail.getData() && null != orderDetail.getData().getProducts() && orderDetail.getData().getProducts().size() > 0) {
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
                        OrderArgueDetailEntity orderArgueDetail = (OrderArgueDetailEntity) requestResult;
                        Intent intent = new Intent(OrderDetialActivity.this, RefundInfoActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("REFUND_DETAIL_DATA_KEY", orderArgueDetail.getData());
                        intent.putExtra("REFUND_ORDER_DATA_KEY", order);
                        // Request code 6005. A result code of 20 reloads the order with the dialog
                        // flag set to true.
                        startActivityForResult(intent, 6005);
                        return false;
                    }
                });
    }

    /**
     * Sends the escrow id and the chosen reason text to the cancel endpoint.
     */
    private CancelReasonDialog.OnReasonSelectedListener cancelReasonListener = new CancelReasonDialog.OnReasonSelectedListener() {
        @Override
        public void onReasonSelected(String itemValue, int currentItem, int textID) {
            Map<String, String> params = new HashMap<>();
            params.put("EscrowID", escrowId);
            params.put("Reason", itemValue);
            RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.cancelOrder, params,
                    new EntityRequestCallback(OrderDetialActivity.this, BaseHaitaoEntity.class, true) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            try {
                                BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                                ToastUtil.show(baseHaitaoEntity.msg);
                                // The broadcast reaches every registered receiver for
                                // "backtoRefreshOrder", including this activity's own receiver
                                // until finish leads to onDestroy.
                                Intent intentRefresh = new Intent("backtoRefreshOrder");
                                context.sendBroadcast(intentRefresh);
                                finish();
                            } catch (Exception e) {
                                DebugLog.d(TAG, "", e);
                            }
                            // This runs even when the try block throws, so the reason dialog is
                            // closed either way.
                            if (cancelDialog != null && cancelDialog.isShowing()) {
                                cancelDialog.dismiss();
                            }
                            return false;
                        }
                    });
        }
    };


    /**
     * On success the delay count in the stored data is raised by one before the reload. For
     * example "1" becomes 2.0, stored as "2.0", and the delay button is hidden at once.
     */
    private void delayTakeover() {
        Map<String, String> params = new HashMap<String, String>();
        if (orderDetail != null && orderDetail.getData() != null) {
            params.put("EscrowID", orderDetail.getData().getEscrowID());
        }
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.delayTakeover, params,
                new EntityRequestCallback(OrderDetialActivity.this, BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        try {
                            // An empty or missing count throws here. The catch logs it, which also
                            // skips the toast and the reload.
                            double times = Double.parseDouble(orderDetail.getData().getDeplayTakeoverTimes()) + 1;
                            orderDetail.getData().setDeplayTakeoverTimes(times + "");
                            if (times >= 2) {
                                delayButton.setVisibility(View.GONE);
                            }
                            BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                            ToastUtil.show(baseHaitaoEntity.msg);
                            loadOrderDetail(false);
                        } catch (Exception e) {
                            DebugLog.d(TAG, "", e);
                        }
                        return false;
                    }
                });
    }
}
