/*
 * A list-row view that shows one order: seller, time, status, products, quantities and total paid,
 * plus the action buttons that fit the order's status. bindOrder fills the row from an OrderData
 * and wires every click. updateButtonVisibility first hides all buttons, then shows those for the
 * current status. Buttons either open another screen with the order in the Intent or send a
 * request keyed by EscrowID through RequestManager. Results the host must act on (cancel reason,
 * deletion, delay limit, receipt confirmed, selection toggled) go out through the optional
 * OrderItemCallback; the row does not refresh its own data.
 */
package com.seldalor.order.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.MsgProductAdapter;
import com.seldalor.activity.OrderStatusText;
import com.seldalor.activity.R;
import com.seldalor.activity.SingleChoiceDialog;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.CommonUtil;
import com.seldalor.assessment.activity.PublishAssessmentActivity;
import com.seldalor.assessment.entity.JumpCode;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.PublishDynamicActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.common.NoScrollListView;
import com.seldalor.entity.FirstReviewByEscrowData;
import com.seldalor.entity.FirstReviewByEscrowEntity;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.TakeOverEntity;
import com.seldalor.order.refund.ApplyRefundActivity;
import com.seldalor.order.refund.RefundInfoActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.share.activity.ConfirmReceivingActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItemView extends FrameLayout {

    /**
     * Divider shown above the "other goods" row only while the product list is collapsed to its
     * first item.
     */
    @ViewInject(R.id.view)
    private View otherGoodsDivider;

    @ViewInject(R.id.tvLast)
    private TextView lastPriceText;

    @ViewInject(R.id.tvLastStatus)
    private TextView lastStatusText;

    /**
     * Selection checkbox, shown only for orders waiting for full payment; its container handles
     * the tap, not the box itself.
     */
    @ViewInject(R.id.cbSelect)
    private CheckBox selectCheckBox;

    @ViewInject(R.id.containerCbSelect)
    private ViewGroup selectContainer;

    // 订单详情按钮 ---- START ----
    @ViewInject(R.id.btDelete)
    private Button deleteButton;

    @ViewInject(R.id.btReviewDeliveryInfo)
    private Button reviewDeliveryButton;
    @ViewInject(R.id.btFukuan)
    private Button payButton;
    @ViewInject(R.id.btTuikuan)
    private Button refundButton;
    @ViewInject(R.id.btTixing)
    private Button reminderButton;
    @ViewInject(R.id.btYanchi)
    private Button delayButton;
    @ViewInject(R.id.btShouhuo)
    private Button receiptButton;
    @ViewInject(R.id.btAssessment)
    private Button assessmentButton;
    @ViewInject(R.id.btAssessmented)
    private Button assessedButton;
    @ViewInject(R.id.btCancelOrder)
    private Button cancelOrderButton;
    @ViewInject(R.id.btChakan)
    private Button viewRefundButton;

    // 订单详情按钮 ---- END ----

    @ViewInject(R.id.llOtherGoods)
    private LinearLayout otherGoodsLayout;
    @ViewInject(R.id.plvOrderGoods)
    private NoScrollListView goodsListView;
    @ViewInject(R.id.order_id_tv)
    private TextView orderIdText;
    @ViewInject(R.id.order_time_tv)
    private TextView orderTimeText;
    @ViewInject(R.id.order_status_tv)
    private TextView orderStatusText;
    @ViewInject(R.id.tvOtherGoodsCount)
    private TextView otherGoodsCountText;
    @ViewInject(R.id.tvAllGoodsCount)
    private TextView allGoodsCountText;
    @ViewInject(R.id.tvTotalMoney)
    private TextView totalMoneyText;
    @ViewInject(R.id.btsLine)
    private View dividerLine;
    /**
     * Adapter for the goods list, rebuilt on each bind that has a product list; the "other goods"
     * click swaps in the full list through it.
     */
    private MsgProductAdapter productAdapter;

    /**
     * Receiver for actions the host list must handle; may be null, and each use checks it first.
     */
    private OrderItemCallback callback;

    public OrderItemView(Context context) {
        this(context, null);
    }

    public OrderItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(getContext(), R.layout.item_order_list, this);
        ViewUtils.inject(this);
    }

    /**
     * Any earlier receiver is replaced; pass null to stop notifications.
     */
    public void setCallback(OrderItemCallback callback) {
        this.callback = callback;
    }

    /**
     * Fills every view from the order and installs all click handlers, each capturing this data;
     * call it again whenever the row shows a different order, because the handlers and the visible
     * buttons belong to the last call.
     */
    public void bindOrder(final OrderData data) {
        // A tap on the row opens the order detail screen for this order's EscrowID; CLEAR_TOP
        // reuses an existing detail screen on the back stack.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), OrderDetailActivity.class);
                intent.putExtra("EscrowID", data.getEscrowID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                v.getContext().startActivity(intent);
            }
        });
        // Runs first so the buttons set below always match the current status.
        updateButtonVisibility(data);
        orderStatusText.setText(OrderStatusText.getStatusText(
                data.getStatus(), getContext()));

        goodsListView.setTag(data);
        // Item taps in the goods list open the same detail screen as a row tap; the order is also
        // kept as the list's tag.
        goodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
                Intent intent = new Intent(OrderItemView.this.getContext(), OrderDetailActivity.class);
                intent.putExtra("EscrowID", data.getEscrowID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                OrderItemView.this.getContext().startActivity(intent);
            }
        });

        orderIdText.setText(data.getSeller().getNickName());
        // createTimeStamp must be a decimal long string, or Long.parseLong throws and the bind
        // stops here.
        orderTimeText.setText(TimeFormatter.formatTime(Long.parseLong(data.getCreateTimeStamp())));

        // For orders where isYanxuan() is true the seller name is not clickable; otherwise a tap
        // opens the seller's home, passing the seller's member ID under the "buyer_id" extra.
        if (data.isYanxuan()) {
            orderIdText.setClickable(false);
        } else {
            orderIdText.setClickable(true);
            orderIdText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("buyer_id", data.getSeller().getMemberID());
                    intent.setClass(OrderItemView.this.getContext(),
                            MallHomeActivity.class);
                    OrderItemView.this.getContext().startActivity(intent);
                }
            });
        }

        // Shows the cancel-reason list with the first reason preselected; no request is sent here,
        // the chosen text only goes to callback.onOptionSelected.
        cancelOrderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_cancel");
                showChoiceDialog(R.string.order_cancel_reason,
                        getContext().getResources().getStringArray(R.array.itemCancelReason), 0);
            }
        });

        // With a null product list the adapter and the "other goods" row keep whatever the
        // previous bind left.
        if (data.getProducts() != null) {
            ArrayList<MsgProductData> productList = new ArrayList<MsgProductData>();
            // Multi-product orders start collapsed to the first product until data.isShow() is
            // true; for example 3 products show one row and the text is formatted with 2.
            if (data.getProducts().size() > 1 && !data.isShow()) {
                productList.add(data.getProducts().get(0));
                otherGoodsLayout.setVisibility(View.VISIBLE);
                String num = String.format(getContext().getString(
                        R.string.showOtherGoods), data.getProducts().size() - 1);
                otherGoodsLayout.setTag(data);
                otherGoodsCountText.setText("" + num);
                otherGoodsDivider.setVisibility(View.VISIBLE);
            } else {
                // One product, or an already expanded order: show the whole list and hide the
                // expand row.
                productList = data.getProducts();
                otherGoodsDivider.setVisibility(View.GONE);
                otherGoodsLayout.setVisibility(View.GONE);
            }
            productAdapter = new MsgProductAdapter(getContext(), productList);
            goodsListView.setAdapter(productAdapter);
        }

        // Expands in place: the adapter gets the full list and data.setShow(true) makes later
        // binds of this order start expanded.
        otherGoodsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<MsgProductData> productList = data.getProducts();
                productAdapter.setProducts(productList);
                otherGoodsLayout.setVisibility(View.GONE);
                data.setShow(true);
            }
        });

        viewRefundButton.setTag(data);
        // Loads the dispute detail for this order's ArgueID, then opens the refund info screen
        // with it.
        viewRefundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_viewRefund");
                Map<String, String> params = new HashMap<String, String>();
                params.put("ArgueID", data.getArgueID());
                RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getArgueDetailUrl(), params,
                        new EntityRequestCallback(getContext(), OrderArgueDetailEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                OrderArgueDetailEntity orderArgueDetail = (OrderArgueDetailEntity) requestResult;
                                openRefundDetail(orderArgueDetail, data);
                                return false;
                            }
                        });
            }
        });

        deleteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmDelete(data);
            }
        });

        payButton.setTag(data);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_pay");
                getContext().startActivity(data.getOpenPayAllIntent(getContext()));
            }
        });

        refundButton.setTag(data);
        // Opens the refund form; the context must be an Activity, since the result comes back to
        // it with request code 6003.
        refundButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_applyRefund");
                Intent intent = new Intent(getContext(), ApplyRefundActivity.class);
                double refundMoney = 0.0;
                // The most that can be refunded depends on status: before full payment it is the
                // down payment, after it the order's max argue amount, and any other status leaves
                // 0.0 (sent as "0.0"). Both amounts must parse as doubles, or the click throws.
                if (data.getStatus().equals("WAIT_SELLER_ACCEPT") || data.getStatus().equals("WAIT_BUYER_PAYALL")) {
                    refundMoney = Double.parseDouble(data.getDownpayAmount());
                } else if (data.getStatus().equals("WAIT_SELLER_SHIP") || data.getStatus().equals("WAIT_BUYER_TAKEOVER") || data.getStatus().equals("TRANSACTION_COMPLETE")) {
                    refundMoney = Double.parseDouble(data.getMaxArgue());
                }
                intent.putExtra("REFUND_ORDER_DATA_KEY", data);
                intent.putExtra("orderStatus", data.getStatus());
                intent.putExtra("maxArgueAmount", "" + (refundMoney));
                intent.putExtra("Postage", "" + data.getPostage());
                intent.putExtra("EscrowID", data.getEscrowID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ((Activity) getContext()).startActivityForResult(intent, 6003);
            }
        });

        // Sends a ship reminder for this order and shows the server's message as a toast.
        reminderButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_remind");
                String escrowId = data.getEscrowID();
                Map<String, String> params = new HashMap<String, String>();
                params.put("EscrowID", escrowId);
                RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getRemindShipUrl(), params,
                        new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                                ToastUtils.showToast(baseHaitaoEntity.msg);
                                return false;
                            }
                        });
            }
        });

        // Asks for confirmation first; only the confirm button sends the delay-takeover request.
        delayButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_delay");
                CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
                builder.setTitle(getContext().getResources().getString(R.string.info_sys_tip));
                builder.setConfirmButton(getContext().getResources().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EscrowID", data.getEscrowID());
                        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getDelayTakeoverUrl(), params,
                                new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        // Counts this delay locally: for example "1" becomes 2.0,
                                        // stored as "2.0", which reaches the limit of 2 and
                                        // notifies the host; a value that does not parse skips the
                                        // count, the callback and the toast.
                                        try {
                                            double times = Double.parseDouble(data.getDeplayTakeoverTimes()) + 1;
                                            data.setDeplayTakeoverTimes("" + times);
                                            if (times >= 2 && callback != null) {
                                                callback.onDelayLimitReached();
                                            }
                                            ToastUtils.showToast(((BaseHaitaoEntity) requestResult).msg);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        return false;
                                    }
                                });
                    }
                });
                builder.setCancelButton(getContext().getResources().getString(R.string.info_cancel), null);
                builder.setSubTitle(getContext().getResources().getString(R.string.info_delayorder_dialog));
                builder.show();
            }
        });

        // Asks for confirmation, then sends the takeover request for this order.
        receiptButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(OrderItemView.this.getContext(), "my_orders_receipt");
                CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
                builder.setTitle(getContext().getResources().getString(R.string.info_sys_tip));
                builder.setConfirmButton(getContext().getResources().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("EscrowID", data.getEscrowID());
                        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getTakeoverUrl(), params,
                                new EntityRequestCallback(getContext(), TakeOverEntity.class, true) {
                                    @Override
                                    public boolean onRequestSuccess(IRequestResult requestResult) {
                                        // The receiving screen opens only when the order has
                                        // products, and gets the order plus the growth value from
                                        // the response; getProducts() must not be null here, and
                                        // the host is notified either way.
                                        if (data.getProducts().size() > 0) {
                                            TakeOverEntity baseEntity = (TakeOverEntity) requestResult;
                                            Intent intent = new Intent(OrderItemView.this.getContext(), ConfirmReceivingActivity.class);
                                            intent.putExtra("extra_order_data", data);
                                            intent.putExtra("EXTRA_ORDER_TAKE_OVER_GROWS", baseEntity.data.Growths);
                                            OrderItemView.this.getContext().startActivity(intent);
                                        }
                                        if (callback != null) {
                                            callback.onTakeOverConfirmed();
                                        }
                                        return false;
                                    }
                                });
                    }
                });
                builder.setCancelButton(getContext().getResources().getString(R.string.info_cancel), null);
                builder.setSubTitle(getContext().getResources().getString(R.string.info_receiptorder_dialog));
                builder.show();
            }
        });

        // Opens the review form with the products as JSON; the context must be an Activity, which
        // gets the result with request code 6012.
        assessmentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AnalyticsHelper.onEventWithLog(getContext(), "my_orders_publishevaluation");
                Intent publishIntent = new Intent(getContext(), PublishAssessmentActivity.class);
                publishIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                publishIntent.putExtra("ordeProducts", buildPublishProductsJson(data));
                ((Activity) getContext()).startActivityForResult(publishIntent, 6012);
            }
        });

        // The checkbox mirrors data.isChecked() on each bind; taps on the container do not write
        // back to data.
        if (data.isChecked()) {
            selectCheckBox.setChecked(true);
        } else {
            selectCheckBox.setChecked(false);
        }

        // Tracking shows only when both carrier name and tracking number are set; the page URL is
        // the logistics URL with the EscrowID appended.
        if (!TextUtils.isEmpty(data.getShipName()) && !TextUtils.isEmpty(data.getShipNo())) {
            reviewDeliveryButton.setVisibility(View.VISIBLE);
            reviewDeliveryButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent2(getContext(), "my_orders_trackpackage");
                    Intent intent = new Intent();
                    intent.putExtra("WAP", ApiEndpoints.getLogisticsUrl()
                            + data.getEscrowID());
                    intent.setClass(OrderItemView.this.getContext(),
                            ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    OrderItemView.this.getContext().startActivity(intent);
                }
            });
        } else {
            reviewDeliveryButton.setVisibility(View.GONE);
        }

        // Sums item quantities, not product rows: quantities "2" and "3" give 5. Each quantity
        // must be a decimal integer string, or Integer.parseInt throws.
        int goodsCount = 0;
        if (null != data.getProducts() && data.getProducts().size() > 0) {
            for (int index = 0; index < data.getProducts().size(); index++) {
                goodsCount += Integer.parseInt(data.getProducts().get(index).getQuantity());
            }
        }
        String totalGoodsNum = String.format(getContext().getString(R.string.allGoodsCount), goodsCount);
        allGoodsCountText.setText(totalGoodsNum);

        // If either amount fails to parse the total stays 0, because it is only assigned after
        // both parse; for example "100.5" paid and "4.5" tax show 105.0 through
        // CommonUtil.formatMoney.
        double totalAmount = 0;
        try {
            double finalAmount = Double.valueOf(data.getBuyerActurlPay());
            double taxAmount = Double.valueOf(data.getTaxAmount());
            totalAmount = finalAmount + taxAmount;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //总金额 = 订单的实际支付 + 税金
        totalMoneyText.setText(getContext().getResources().getString(R.string.rmb_mark) + " " + CommonUtil.formatMoney(totalAmount));

        // For already reviewed orders, fetches the first review of this order and opens the post
        // screen prefilled with it.
        assessedButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("EscrowID", data.getEscrowID());
                RequestManager.getRequest(v.getContext()).startRequest(ApiEndpoints.getFirstReviewByEscrowUrl(), params,
                        new EntityRequestCallback(v.getContext(), FirstReviewByEscrowEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                if (null != requestResult) {
                                    FirstReviewByEscrowEntity entity = (FirstReviewByEscrowEntity) requestResult;
                                    openPublishDynamic(OrderItemView.this.getContext(), entity.getData());
                                }
                                return false;
                            }

                            @Override
                            public boolean onRequestError(int errorCode, String des) {
                                // On a request error the post screen still opens, with empty data
                                // and so no prefill.
                                openPublishDynamic(OrderItemView.this.getContext(), new FirstReviewByEscrowData());
                                return true;
                            }
                        });
            }

            // A null response body is treated as empty data; note and product ID are passed only
            // when hasInitialed() reports the data as filled.
            private void openPublishDynamic(Context context, FirstReviewByEscrowData firstReviewByEscrowData) {
                if (null == firstReviewByEscrowData) {
                    firstReviewByEscrowData = new FirstReviewByEscrowData();
                }

                Intent intent = new Intent(context, PublishDynamicActivity.class);

                if (firstReviewByEscrowData.hasInitialed()) {
                    intent.putExtra("extra_public_comment", firstReviewByEscrowData.getBuyerNote());
                    intent.putExtra("extra_public_product_id", firstReviewByEscrowData.getEscrowProductID());
                }
                context.startActivity(intent);
            }
        });

        // Toggles the checkbox and reports the new state; the order data is not changed here, so
        // the host has to keep it.
        selectContainer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCheckBox.setChecked(!selectCheckBox.isChecked());
                if (callback != null) {
                    callback.onSelectChanged(selectCheckBox.isChecked());
                }
            }
        });
    }

    /**
     * Decides which controls the row shows for the order status. Every button is reset first, so
     * buttons from an earlier bind cannot stay visible.
     */
    private void updateButtonVisibility(OrderData data) {
        // Only orders waiting for full payment can be selected.
        if ("WAIT_BUYER_PAYALL".equals(data.getStatus())) {
            setSelectEnable(true);
        } else {
            setSelectEnable(false);
        }

        deleteButton.setVisibility(View.GONE);
        viewRefundButton.setVisibility(View.GONE);
        payButton.setVisibility(View.GONE);
        refundButton.setVisibility(View.GONE);
        reminderButton.setVisibility(View.GONE);
        delayButton.setVisibility(View.GONE);
        receiptButton.setVisibility(View.GONE);
        assessmentButton.setVisibility(View.GONE);
        assessedButton.setVisibility(View.GONE);
        cancelOrderButton.setVisibility(View.GONE);
        dividerLine.setVisibility(View.VISIBLE);
        lastPriceText.setVisibility(View.GONE);
        lastStatusText.setVisibility(View.GONE);

        // Waiting for the down payment: shows the amount and due-time text with pay and cancel.
        if ("WAIT_BUYER_DOWNPAY".equals(data.getStatus())) {
            lastPriceText.setVisibility(View.VISIBLE);
            lastStatusText.setVisibility(View.VISIBLE);
            lastStatusText.setText(TimeFormatter.formatDueTime(data.getDownpayDueStamp()));

            cancelOrderButton.setVisibility(View.VISIBLE);
            payButton.setVisibility(View.VISIBLE);

        } else if ("WAIT_SELLER_ACCEPT".equals(data.getStatus())) {
        } else if ("WAIT_BUYER_PAYALL".equals(data.getStatus())) {
            payButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setVisibility(View.VISIBLE);
        } else if ("WAIT_SELLER_SHIP".equals(data.getStatus())) {
            reminderButton.setVisibility(View.VISIBLE);
        } else if ("WAIT_BUYER_TAKEOVER".equals(data.getStatus())) {//待确认收货
            dividerLine.setVisibility(View.VISIBLE);
            delayButton.setVisibility(View.VISIBLE);
            receiptButton.setVisibility(View.VISIBLE);
        } else if ("TRANSACTION_COMPLETE".equals(data.getStatus())) {
            // An unreviewed completed order shows only the review button; the early return also
            // skips the dispute and delay checks below.
            if ("N".equalsIgnoreCase(data.getIsReviewed())) {
                assessmentButton.setVisibility(View.VISIBLE);
                return;
            } else {
                // An ArgueID of "0" is treated as no dispute.
                if (!"0".equals(data.getArgueID())) {
                    viewRefundButton.setVisibility(View.VISIBLE);
                }
                deleteButton.setVisibility(View.VISIBLE);
            }
        } else if ("TRANSACTION_CANCEL".equals(data.getStatus())) {
            if (!"0".equals(data.getArgueID())) {
                viewRefundButton.setVisibility(View.VISIBLE);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else if ("TAKEOVER_ARGUE".equals(data.getStatus())) {
            // Under a receipt dispute the extra status text shows the status before the dispute,
            // and the divider is hidden.
            lastStatusText.setVisibility(View.VISIBLE);
            lastStatusText.setText(OrderStatusText.getStatusText(data
                    .getStatusBefore(), getContext()));

            viewRefundButton.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.GONE);
        } else if ("SYSTEM_HELD".equals(data.getStatus())) {
            if (!"0".equals(data.getArgueID())) {
                viewRefundButton.setVisibility(View.VISIBLE);
            }
        }
        if (null != data.getArgueID() && !"0".equals(data.getArgueID())) {
            viewRefundButton.setVisibility(View.VISIBLE);
            refundButton.setVisibility(View.GONE);
        } else {
            viewRefundButton.setVisibility(View.GONE);
        }
        refundButton.setVisibility(View.GONE);
        viewRefundButton.setVisibility(View.GONE);
        // Hides delay once at least two delays are recorded, the same limit the delay handler
        // counts to; stored values like "2.0" parse too.
        if (!CommonUtil.isBlankOrNull(data.getDeplayTakeoverTimes())) {
            if (Double.parseDouble(data.getDeplayTakeoverTimes()) >= 2) {
                delayButton.setVisibility(View.GONE);
            }
        }
    }

    // 查看退款
    private void openRefundDetail(OrderArgueDetailEntity orderArgueDetail,
                                  OrderData selectOrder) {
        // Opens the refund info screen only when the response and its data are present; the
        // context must be an Activity.
        if (orderArgueDetail != null && orderArgueDetail.getData() != null) {
            Intent intent = new Intent(getContext(),
                    RefundInfoActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("REFUND_DETAIL_DATA_KEY",
                    orderArgueDetail.getData());
            intent.putExtra("REFUND_ORDER_DATA_KEY",
                    selectOrder);
            ((Activity) getContext()).startActivityForResult(intent, 0);
        }
    }

    /**
     * Shows a single-choice list with the given item preselected; the context must be an Activity.
     */
    private void showChoiceDialog(int titleRes, String[] items, int choice) {
        SingleChoiceDialog dialog = DialogFactory.createSingleChoiceDialog((Activity) getContext(),
                items, choice, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // An index outside the array, or a null array, reports an empty string
                        // instead of throwing.
                        String selected = items != null && items.length > which && which >= 0 ? items[which] : "";
                        if (callback != null) {
                            callback.onOptionSelected(selected);
                        }
                    }
                });
        dialog.setTitle(titleRes);
        dialog.show();
    }

    /**
     * Deletion needs confirmation; cancel simply closes the dialog.
     */
    private void confirmDelete(final OrderData orderData) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setSubTitle(getContext().getString(R.string.info_delete_order_dialog));
        builder.setCancelButton(getContext().getString(R.string.info_cancel), null);
        builder.setConfirmButton(getContext().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder(orderData);
            }
        });
        builder.show();
    }

    /**
     * Deletes by both EscrowID and OrderNO; on success the host is told first so it can drop the
     * row, then the server message is shown.
     */
    private void deleteOrder(final OrderData orderData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowID", orderData.getEscrowID());
        params.put("OrderNO", orderData.getOrderNO());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getDeleteEscrowUrl(),
                params, new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BaseHaitaoEntity baseHaitaoEntity = (BaseHaitaoEntity) requestResult;
                        if (callback != null) {
                            callback.onOrderDeleted();
                        }
                        ToastUtils.showToast(baseHaitaoEntity.msg);
                        return false;
                    }
                });
    }

    // 评论 序列化要评论的商品数据
    private String buildPublishProductsJson(OrderData orderData) {
        // Builds {"root": [one object per product], "jumpCode": ...}. A product whose fields fail
        // to serialize is left out, since the put into the array comes last, and country comes
        // from the seller, so it is the same in every entry.
        JSONArray jArray = new JSONArray();
        JSONObject jObj = null;
        int size = orderData.getProducts().size();
        for (int index = 0; index < size; index++) {
            jObj = new JSONObject();
            try {
                jObj.put("imgURL", orderData.getProducts().get(index).getPicture());
                jObj.put("title", orderData.getProducts().get(index).getSubject());
                jObj.put("tradeType", orderData.getProducts().get(index).getTradeType());
                jObj.put("country", orderData.getSeller().getCountry());
                jObj.put("productId", orderData.getProducts().get(index).getEscrowProductID());
                jObj.put("originProductId", orderData.getProducts().get(index).getProductID());
                jObj.put("price", orderData.getProducts().get(index).getPrice());
                jObj.put("url", orderData.getProducts().get(index).getWapUrl());
                jArray.put(jObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        JSONObject root = new JSONObject();
        try {
            root.put("root", jArray);
            root.put("jumpCode", JumpCode.OrderList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root.toString();
    }

    /**
     * Shows or hides the whole selection area, not only the checkbox.
     */
    public void setSelectEnable(boolean enable) {
        selectContainer.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * Events the row cannot handle itself; all run on the host that set the callback, and only if
     * one is set.
     */
    public interface OrderItemCallback {
        /**
         * Receives the chosen cancel reason text, or an empty string for an index out of range.
         */
        void onOptionSelected(String option);

        /**
         * Called after the server accepts a delete.
         */
        void onOrderDeleted();

        /**
         * Called when a successful delay brings the local count to 2 or more.
         */
        void onDelayLimitReached();

        /**
         * Called after each successful takeover, whether or not the receiving screen opened.
         */
        void onTakeOverConfirmed();

        /**
         * Called with the checkbox state after each tap on the selection area.
         */
        void onSelectChanged(boolean checked);
    }
}
