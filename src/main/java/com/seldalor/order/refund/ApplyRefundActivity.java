/*
 * Collects and submits a buyer's refund request for an order or a single product. Intent extras
 * are read once into fields, views are injected and pre-filled from them, and the order status
 * decides which rows and inputs the buyer may change. Picks made in dialogs write back into shared
 * fields (argueType, isTakeover) and the visible texts. At submit time, these are read again to
 * build the apply request. The refundable-amount endpoint is called on open and again after each
 * valid amount edit, and its reply only toggles a tip line.
 */
package com.seldalor.order.refund;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.RefundData;
import com.seldalor.entity.RefundEntity;
import com.seldalor.order.refund.entity.ArgueAmoutData;
import com.seldalor.order.refund.entity.ArgueAmoutDetailEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for applying for, or in update mode changing, a refund; it handles its own row and button
 * clicks through onClick.
 */
public class ApplyRefundActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.ivArrow)
    private ImageView arrowIcon;
    @ViewInject(R.id.tvRefundMoneyDes)
    private TextView refundMoneyDes;
    //    原订单数据
    private OrderData orderData;
    /**
     * Raw intent extras kept for request parameters and display; productId and skuId are sent only
     * when non-empty.
     */
    private String appBelongTo;
    private String escrowId;
    private String productId;
    private String refundDays;
    private String skuId;
    /**
     * Current requested amount and the upper limit, both as strings exactly as received;
     * maxArgueAmount is parsed as a double when the money field loses focus.
     */
    String argueAmount;
    String maxArgueAmount;
    @ViewInject(R.id.rlRefundType)
    private RelativeLayout refundTypeLayout;
    @ViewInject(R.id.refundType)
    private TextView refundTypeText;
    @ViewInject(R.id.typeArrow)
    private View typeArrow;
    @ViewInject(R.id.llRereason)
    private RelativeLayout reasonLayout;
    @ViewInject(R.id.llReceipt)
    private RelativeLayout receiptLayout;
    @ViewInject(R.id.tvReason)
    private TextView reasonText;
    @ViewInject(R.id.refundTipTv)
    private TextView refundTipText;
    @ViewInject(R.id.etRefundMoney)
    private EditText refundMoneyInput;
    @ViewInject(R.id.etRefundDes)
    private EditText refundDesInput;
    @ViewInject(R.id.btRefund)
    private Button submitButton;
    @ViewInject(R.id.tvGoodsStatus)
    private TextView goodsStatusText;
    @ViewInject(R.id.tvTextNum)
    private TextView textNumText;
    /**
     * 物品/包裹的状态 Y(已收到)/N(未收到)
     */
    String isTakeover;
    String refundReason;
    String refundDes;
    /**
     * type 是否是 修改退款申请 update:修改申请
     */
    String type;
    String orderStatus;
    @ViewInject(R.id.tvGoodsStatusDes)
    TextView goodsStatusDes;
    String postage;
    /**
     * Either ONLY_MONEY or PRODUCT_MONEY; it picks item 0 or 1 of the refund-type array and is
     * sent as ArgueType.
     */
    private String argueType = "ONLY_MONEY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: extras must be read before views are filled, and views must be
        // injected before initViews and initListeners touch them.
        super.onCreate(savedInstanceState);
        initArgs();
        initLayout();
        initViews();
        initListeners();
        // The first amount query sends the amount from the intent, which may be absent when the
        // screen is not in update mode.
        requestArgueAmount(argueAmount);
    }

    private void initArgs() {
        orderData = (OrderData) getIntent().getSerializableExtra("REFUND_ORDER_DATA_KEY");
        appBelongTo = getIntent().getStringExtra("APP_BELONG_TO");
        escrowId = getIntent().getStringExtra("EscrowID");
        productId = getIntent().getStringExtra("REFUND_PRODUCT_ID_KEY");
        refundDays = getIntent().getStringExtra("REFUND_DAYS_KEY");
        skuId = getIntent().getStringExtra("REFUND_PRODUCT_SKU_ID_KEY");
        // A local variable shadows the field, so the default ONLY_MONEY survives when the extra is
        // missing or empty.
        String argueType = getIntent().getStringExtra("ArgueType");
        if (!TextUtils.isEmpty(argueType)) {
            this.argueType = argueType;
        }
        argueAmount = getIntent().getStringExtra("argueAmount");
        maxArgueAmount = getIntent().getStringExtra("maxArgueAmount");
        refundReason = getIntent().getStringExtra("RefundReason");
        refundDes = getIntent().getStringExtra("RefundDes");
        type = getIntent().getStringExtra("type");
        orderStatus = getIntent().getStringExtra("orderStatus");
        postage = getIntent().getStringExtra("Postage");
        isTakeover = getIntent().getStringExtra("IsTakeover");
        // Missing, empty or UNSELECT in any letter case all count as not received, so later code
        // only has to tell N apart from anything else.
        if (isTakeover == null || isTakeover.equals("") || isTakeover.toUpperCase().equals("UNSELECT")) {
            isTakeover = "N";
        }
    }

    private void initLayout() {
        // The inflated view replaces whatever content BaseActivity had set, and injection is bound
        // to that view so the @ViewInject fields resolve from it.
        View view = getLayoutInflater().inflate(R.layout.activity_applyrefund, null);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
        removeContentView();
        addContentView(view);
        ViewUtils.inject(this, view);
    }

    private void initViews() {
        // With a product id, the limit text names only the maximum; for a whole order, it also
        // includes the postage.
        updateRefundType();
        if (!TextUtils.isEmpty(refundReason)) {
            reasonText.setText(refundReason);
        }
        String maxRefundMoney;
        if (!TextUtils.isEmpty(productId)) {//退款申请  对应 商品详情
            maxRefundMoney = String.format(getString(R.string.refundByOrderMoneyDes), CommonUtil.formatPrice(maxArgueAmount));
        } else {
            maxRefundMoney = String.format(getString(R.string.refundMoneyDes), CommonUtil.formatPrice(maxArgueAmount), CommonUtil.formatPrice(postage));
        }
        // Update mode pre-fills the field with the earlier requested amount and renames the title
        // and button; a new request pre-fills the maximum.
        if (!TextUtils.isEmpty(type) && type.equals("update")) {
            refundMoneyInput.setText(CommonUtil.formatPrice(argueAmount) + "");
            refundMoneyDes.setText(Html.fromHtml(maxRefundMoney));
            topView.setTitle(getResources().getString(R.string.order_updateapplyrefund));
            submitButton.setText(getResources().getString(R.string.order_updateapplyrefund));
        } else {
            refundMoneyDes.setText(Html.fromHtml(maxRefundMoney));
            refundMoneyInput.setText(CommonUtil.formatPrice(maxArgueAmount));
            topView.setTitle(getResources().getString(R.string.order_refundmoney));
        }
        if (!TextUtils.isEmpty(refundDes)) {
            refundDesInput.setText(refundDes);
        }
        refundDesInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Once the note reaches 200 characters, its last character is cut off and the
                // cursor moves to the end. The inner setText runs this watcher again with the
                // shorter text before the counter is set to 200/200.
                int l = refundDesInput.getText().toString().length();
                if (l >= 200) {
                    refundDesInput.setText(refundDesInput.getText().toString().subSequence(0, l - 1));
                    refundDesInput.setSelection(refundDesInput.getText().toString().length());
                    textNumText.setText("200/200");
                } else {
                    textNumText.setText(l + "/200");
                }
            }

        });
        // Focus is put on the reason text so that neither input starts out focused. The money
        // field's focus-loss check therefore runs only after the buyer has actually edited it.
        reasonText.setFocusable(true);
        reasonText.setFocusableInTouchMode(true);
        reasonText.requestFocusFromTouch();
        reasonText.requestFocus();
        //  orderStatus 为 待发货 “未收到/还没发货申请退款”，无物流信息
        if (orderStatus != null && orderStatus.equals("WAIT_SELLER_SHIP")) {
            // Before shipping, the amount is fixed and goods can only be not received, so the
            // arrows and the status hint are hidden.
            refundMoneyInput.setFocusable(false);
            refundMoneyInput.setFocusableInTouchMode(false);
            goodsStatusText.setText(getResources().getString(R.string.unReceipt));
            arrowIcon.setVisibility(View.INVISIBLE);
            goodsStatusDes.setVisibility(View.GONE);
            typeArrow.setVisibility(View.INVISIBLE);
        } else if ("TAKEOVER_ARGUE".equals(orderStatus) || "WAIT_BUYER_TAKEOVER".equals(orderStatus) || "TRANSACTION_COMPLETE".equals(orderStatus)) {
            // A first guess from the isTakeover extra: anything other than N shows received.
            if (isTakeover != null && !isTakeover.equals("N")) {
                goodsStatusText.setText(R.string.receipt);
            } else {
                goodsStatusText.setText(R.string.unReceipt);
            }
            //orderStatus为 已发货 “已收到”
            if ("WAIT_BUYER_TAKEOVER".equals(orderStatus)) {
                if ("ONLY_MONEY".equals(argueType)) {
                    goodsStatusText.setText(R.string.unReceipt);
                } else {
                    goodsStatusText.setText(R.string.receipt);
                }
                arrowIcon.setVisibility(View.VISIBLE);
                refundMoneyInput.setFocusable(true);
                refundMoneyInput.setFocusableInTouchMode(true);
                refundMoneyInput.setTextColor(getResources().getColor(R.color.item_normal));
            } else if (goodsStatusText.getText().toString().equals(getResources().getString(R.string.unReceipt))) {
                arrowIcon.setVisibility(View.VISIBLE);
                refundMoneyInput.setFocusable(false);
                refundMoneyInput.setFocusableInTouchMode(false);
                refundMoneyInput.setTextColor(getResources().getColor(R.color.textcolor_normal));
            } else {
                arrowIcon.setVisibility(View.INVISIBLE);
                refundMoneyInput.setFocusable(true);
                refundMoneyInput.setFocusableInTouchMode(true);
                refundMoneyInput.setTextColor(getResources().getColor(R.color.item_normal));
            }
            goodsStatusDes.setVisibility(View.VISIBLE);
        }
        // The hint uses the raw maximum string, not the formatted price shown elsewhere.
        String hint = String.format(getString(R.string.refund_max_num), maxArgueAmount);
        refundMoneyInput.setHint(hint);
    }

    private void initListeners() {
        // The type row is clickable only for this value of appBelongTo. It is then cleared again
        // before shipping or when refundDays is exactly "0", so those checks take priority.
        if ("YANXUANZIYING".equals(appBelongTo)) {
            refundTypeLayout.setOnClickListener(this);
        }
        if ("WAIT_SELLER_SHIP".equals(orderStatus) || "0".equals(refundDays)) {
            refundTypeLayout.setOnClickListener(null);
        }
        reasonLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // The goods-status row is clickable only for the three shipped or completed statuses; any
        // other status leaves it as the layout set it.
        if ("WAIT_SELLER_SHIP".equals(orderStatus)) {
            receiptLayout.setOnClickListener(null);
        } else if ("TAKEOVER_ARGUE".equals(orderStatus) || "WAIT_BUYER_TAKEOVER".equals(orderStatus) || "TRANSACTION_COMPLETE".equals(orderStatus)) {
            receiptLayout.setOnClickListener(this);
        }

        // Runs when the amount field loses focus, which dispatchTouchEvent forces on any touch
        // outside it.
        refundMoneyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String blance = refundMoneyInput.getText().toString();
                    if (TextUtils.isEmpty(blance)) {
                        ToastUtils.showToast(R.string.empty_refund_money);
                    } else {
                        double amout = 0;
                        double maxAmout = 0;
                        // The maximum is parsed first, so if it fails neither value is set. The
                        // amount then stays 0 and the below-zero warning shows.
                        try {
                            maxAmout = Double.parseDouble(maxArgueAmount);
                            amout = Double.parseDouble(blance);
                        } catch (Exception e) {
                            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                        }
                        // Example: with a maximum of "100", input "120" shows the over-limit toast
                        // with "100.0", while "50" re-queries the server with "50".
                        if (amout <= 0) {
                            ToastUtils.showToast(R.string.warn_refund_money_lesszero);
                        } else if (amout > maxAmout) {
                            String tip = getString(R.string.warn_refund_more_than_max);
                            ToastUtils.showToast(String.format(tip, maxAmout + ""));
                        } else {
                            requestArgueAmount(blance);
                        }
                    }
                }
            }

        });
    }

    private void updateRefundType() {
        String[] types = getResources().getStringArray(R.array.refundTypeArray);
        // Any value other than ONLY_MONEY shows the second entry.
        refundTypeText.setText("ONLY_MONEY".equals(argueType) ? types[0] : types[1]);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlRefundType:
                // Preselects the entry that matches the current type; picking one updates
                // argueType and the label immediately.
                int i = 1;
                if ("ONLY_MONEY".equals(argueType)) {
                    i = 0;
                }
                String[] types = getResources().getStringArray(R.array.refundTypeArray);
                Dialog typeSelectDialog = DialogFactory.createSingleChoiceDialog(this, types, i, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        argueType = (i == 0) ? "ONLY_MONEY" : "PRODUCT_MONEY";
                        updateRefundType();
                    }
                });
                typeSelectDialog.setTitle(R.string.refundType);
                typeSelectDialog.show();
                break;
            case R.id.llReceipt:
                // Preselects the array entry equal to the shown status text, falling back to index
                // 0 when nothing matches.
                int ixof = 0;
                String[] goodsStatuses = getResources().getStringArray(R.array.goodsStatus);
                String goodsReceipt = goodsStatusText.getText().toString();
                if (goodsReceipt != null && !goodsReceipt.equals("")) {
                    for (int index = 0; index < goodsStatuses.length; index++) {
                        if (goodsStatuses[index].equals(goodsReceipt)) {
                            ixof = index;
                            break;
                        }
                    }
                }
                Dialog dialog = DialogFactory.createSingleChoiceDialog(this, goodsStatuses, ixof, new OptionClickListener(goodsStatuses, 0));
                dialog.setTitle(R.string.selectGoodsStatus);
                dialog.show();
                break;
            case R.id.llRereason:
                Map<String, String> params = new HashMap<String, String>();
                // The reason list depends on IsTakeover, which is why changing the goods status
                // resets the chosen reason.
                params.put("IsTakeover", isTakeover);
                RequestManager.getRequest(this).startRequest(ApiEndpoints.getRefundReasonUrl(), params, new EntityRequestCallback(this, RefundEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ArrayList<RefundData> data = ((RefundEntity) requestResult).getData();
                        // The picker opens when the list has at least one entry. With none,
                        // nothing is shown.
                        if (data != null && data.size() > 0) {
                            String[] itemRefundReason = new String[data.size()];
                            for (int x = 0; x < data.size(); x++) {
                                itemRefundReason[x] = data.get(x).getReason().toString();
                            }
                            int ix = 0;
                            // The visible reason is copied back into refundReason and used to
                            // preselect the matching entry, or the first entry if none matches.
                            refundReason = reasonText.getText().toString();
                            if (refundReason != null && !refundReason.equals("")) {
                                for (int i = 0; i < itemRefundReason.length; i++) {
                                    if (itemRefundReason[i].equals(refundReason)) {
                                        ix = i;
                                        break;
                                    }
                                }
                            }

                            Dialog dialog = DialogFactory.createSingleChoiceDialog(ApplyRefundActivity.this, itemRefundReason, ix, new OptionClickListener(itemRefundReason, 1));
                            dialog.setTitle(R.string.selectRefundReason);
                            dialog.show();
                        }
                        return true;
                    }
                });
                break;
            case R.id.btRefund:
                String reason = reasonText.getText().toString();
                // The placeholder text set by OptionClickListener counts as no reason selected,
                // the same as empty text.
                if (!reason.equals(getResources().getString(R.string.empty_select_refund_reason)) && !reason.equals("")) {
                    String blance = refundMoneyInput.getText().toString();
                    if (blance.equals("")) {
                        ToastUtils.showToast(R.string.empty_refund_money);
                    } else {
                        double amout = 0;
                        try {
                            // Text that does not parse leaves amout at 0, which gives the
                            // below-zero warning. Here only positivity is checked before sending.
                            amout = Double.parseDouble(blance);
                        } catch (NumberFormatException e) {
                            DebugLog.e(getClass().getSimpleName(), e.getMessage(), e);
                        }
                        if (amout <= 0) {
                            ToastUtils.showToast(R.string.warn_refund_money_lesszero);
                        } else {
                            String buyerNote = refundDesInput.getText().toString();
                            Map<String, String> appAregueMap = new HashMap<String, String>();
                            appAregueMap.put("EscrowID", escrowId);
                            if (!TextUtils.isEmpty(productId)) {
                                appAregueMap.put("ProductID", productId);
                            }
                            if (!TextUtils.isEmpty(skuId)) {
                                appAregueMap.put("SkuID", skuId);
                            }
                            appAregueMap.put("ArgueType", argueType);
                            appAregueMap.put("IsTakeover", isTakeover);
                            // Amount is the field text as typed, not the parsed double.
                            appAregueMap.put("Amount", blance);
                            appAregueMap.put("BuyerReason", reason);
                            appAregueMap.put("BuyerNote", buyerNote);
                            RequestManager.getRequest(this).startRequest(ApiEndpoints.getApplyArgueUrl(), appAregueMap, new EntityRequestCallback(this, OrderArgueDetailEntity.class, true) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    OrderArgueDetailEntity orderArgueDetailEntity = (OrderArgueDetailEntity) requestResult;
                                    ToastUtils.showToast(orderArgueDetailEntity.msg);
                                    Intent intent = new Intent(ApplyRefundActivity.this, RefundInfoActivity.class);
                                    // On success, the detail screen opens with the new argue data
                                    // and the original order, result 6003 is set for the caller,
                                    // and this screen closes.
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    intent.putExtra("REFUND_DETAIL_DATA_KEY", orderArgueDetailEntity.getData());
                                    intent.putExtra("REFUND_ORDER_DATA_KEY", orderData);
                                    ApplyRefundActivity.this.startActivity(intent);
                                    ApplyRefundActivity.this.setResult(6003);
                                    ApplyRefundActivity.this.finish();
                                    return true;
                                }
                            });
                        }
                    }
                } else {
                    ToastUtils.showToast(R.string.empty_select_refund_reason);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public String getPageName() {
        // The page name is modify_refund only when type is exactly update, and apply_refund
        // otherwise.
        return (type != null && !type.equals("") && type.equals("update")) ? "modify_refund" : "apply_refund";
    }

    @Override
    public void initTopView() {
        topView.setVisibility(View.VISIBLE);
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
                // The back icon removes the content view before finishing.
                removeContentView();
                ApplyRefundActivity.this.finish();
            }
        });
    }

    /**
     * One listener class serves both pickers; position 0 means goods status and 1 means refund
     * reason.
     */
    class OptionClickListener implements DialogInterface.OnClickListener {
        String[] items;
        //标记 是选择 申请原因（1） 还是 物品状态（0）
        int position;

        public OptionClickListener(String[] items, int position) {
            this.items = items;
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            String reasons = "";
            // An index outside items leaves reasons empty, and then nothing changes.
            if (items != null && items.length > which && which >= 0) {
                reasons = items[which];
            }
            if (!TextUtils.isEmpty(reasons)) {
                if (position == 0) {
                    goodsStatusText.setText(reasons);
                    // Not received sets isTakeover to N and locks the amount; any other pick sets
                    // Y and unlocks it.
                    if (reasons.equals(getResources().getString(R.string.unReceipt))) {
                        isTakeover = "N";
                        refundMoneyInput.setFocusable(false);
                        refundMoneyInput.setFocusableInTouchMode(false);
                        refundMoneyInput.setTextColor(getResources().getColor(R.color.textcolor_normal));
                    } else {
                        refundMoneyInput.setFocusable(true);
                        refundMoneyInput.setFocusableInTouchMode(true);
                        refundMoneyInput.setTextColor(getResources().getColor(R.color.item_normal));
                        isTakeover = "Y";
                    }
                    // The reason is reset to the placeholder because the reason list is fetched
                    // per IsTakeover value, so an earlier pick may no longer apply.
                    reasonText.setText(getResources().getString(R.string.empty_select_refund_reason));
                } else {
                    reasonText.setText(reasons);
                }
            }
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch outside the amount field hides the keyboard and clears its focus, which triggers
        // that field's validation listener. The event is always passed on afterwards.
        if (!UIUtil.isInMyView(ev, refundMoneyInput)) {
            UIUtil.hideSoftInput(this, refundMoneyInput);
            if (refundMoneyInput.hasFocus()) {
                refundMoneyInput.clearFocus();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Asks the server about the given amount for this escrow, and optionally for the product and
     * SKU. Only the tip line reacts to the reply.
     */
    private void requestArgueAmount(String amout) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowID", escrowId);
        params.put("Amount", amout);
        if (!TextUtils.isEmpty(productId)) {
            params.put("ProductID", productId);
        }
        if (!TextUtils.isEmpty(skuId)) {
            params.put("SkuID", skuId);
        }
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getArgueAmountDetailUrl(), params, new EntityRequestCallback(this, ArgueAmoutDetailEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                ArgueAmoutDetailEntity entity = (ArgueAmoutDetailEntity) requestResult;
                ArgueAmoutData data = entity.getData();
                //还未发货
                if ("WAIT_SELLER_SHIP".equals(orderStatus)) {
                    if (data != null && !TextUtils.isEmpty(data.getText())) {
                        refundTipText.setText(data.getText());
                        refundTipText.setVisibility(View.VISIBLE);
                    } else {
                        refundTipText.setVisibility(View.GONE);
                    }
                } else {//已经发货
                    refundTipText.setVisibility(View.GONE);
                }
                return false;
            }

            @Override
            public boolean onRequestError(int statusCode, String errorDes) {
                // A failed query also hides the tip and then leaves error handling to the base
                // callback.
                refundTipText.setVisibility(View.GONE);
                return super.onRequestError(statusCode, errorDes);
            }
        });
    }
}
