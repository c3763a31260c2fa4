/*
 * Forms the base layout for one refund block. The constructors inflate refund_view into this
 * LinearLayout. Subclasses then fill a title, a detail list and, once setBottomView has inflated a
 * stub, a bottom section of rows and buttons. Rows are TextViews built from HTML fragments with a
 * fixed size, padding and colours. bindExtraViews can supply an outside pack and message view for
 * extra content. The actions open a seller conversation, reopen the apply-refund screen in update
 * mode, or, after a confirmation dialog, send a cancel request that finishes the hosting activity
 * with result 20.
 */
package com.seldalor.order.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ChatMessageUtils;
import com.seldalor.activity.CommonDialog;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.OrderStatusText;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.order.refund.ApplyRefundActivity;
import com.seldalor.query.AskSellerActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract and package-private: every subclass must implement setTopView and decides which rows
 * and buttons to add.
 */
abstract class AbsRefundView extends LinearLayout {
    protected LinearLayout   rootLayout;
    protected TextView       nameView;
    /**
     * Every addRefund* method and addRefundDetailSubView appends to this container, so rows appear
     * in the order of the calls.
     */
    protected LinearLayout   detailPack;

    protected TextView       bottomNameView;
    /**
     * bottomNameView and bottomPack stay null until setBottomView runs inflateBottomStub. Any
     * bottom helper called before that throws a NullPointerException.
     */
    protected LinearLayout   bottomPack;

    //for button or text
    private ViewStub         bottomStub;
    protected OrderData      orderData;
    /**
     * Guards the stub, because a ViewStub can be inflated only once; after the first inflate it
     * has removed itself from its parent.
     */
    private boolean          bottomInflated = false;
    /**
     * extraPack and extraMsgView stay null until bindExtraViews is called. addExtraView tolerates
     * that, but setExtraVisible does not.
     */
    private LinearLayout     extraPack;
    private View             extraMsgView;

    public AbsRefundView(Context context) {
        super(context);
        initViews();
    }

    public AbsRefundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public AbsRefundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Every constructor runs this, so the child views exist before any setter is called. Inflating
     * with this as the root attaches the layout and returns this view, so the lookups search the
     * newly added children.
     */
    private void initViews() {
        View rootView = inflate(getContext(), R.layout.refund_view, this);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.root);
        nameView = (TextView) rootView.findViewById(R.id.refundViewName);
        detailPack = (LinearLayout) rootView.findViewById(R.id.refundDetailPack);
        bottomStub = (ViewStub) rootView.findViewById(R.id.bottomStub);
    }

    public abstract void setTopView(OrderArgueDetailData data);

    public void bindExtraViews(LinearLayout extraPack, View msgView) {
        this.extraPack = extraPack;
        this.extraMsgView = msgView;
    }

    /**
     * A row with an empty name is dropped entirely, even when a value is given.
     */
    public void addRefundInfo(String name, String value, boolean isHighLight) {
        if (!TextUtils.isEmpty(name)) {
            detailPack.addView(createInfoTextView(name, value, isHighLight));
        }
    }

    public void addRefundDetailSubView(View subView) {
        detailPack.addView(subView);
    }

    /**
     * Builds a 13sp row from HTML. For example, name "Amount", value "10" and highlight true give
     * a grey "Amount:", two non-breaking spaces, then "10" in #991f33. With an empty value only
     * the grey name appears, with no colon. Name and value are inserted into the markup as they
     * are, so any tags in them are parsed.
     */
    public TextView createInfoTextView(String name, String value, boolean isHighLight) {
        TextView refundInfoTextView = new TextView(getContext());
        // The 3dp vertical padding and the 4dp extra line spacing are converted to pixels for the
        // current screen density.
        int padding = UIUtil.dip2px(getContext(), 3);
        refundInfoTextView.setPadding(0, padding, 0, padding);
        refundInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        String info = "<font color=#666666>" + name + "</font>";
        if (!TextUtils.isEmpty(value)) {
            info += "<font color=#666666>:</font>&nbsp;&nbsp; ";
            info += isHighLight ? "<font color=#991f33>" + value + "</font>" : "<font color=#666666>" + value + "</font>";
        }
        refundInfoTextView.setText(Html.fromHtml(info));
        refundInfoTextView.setLineSpacing(UIUtil.dip2px(getContext(), 4), 1.0f);
        return refundInfoTextView;
    }

    /**
     * Unlike createInfoTextView, the value is taken as complete HTML and no colour is applied. An
     * empty value adds nothing.
     */
    public void addRefundText(String value) {
        if (!TextUtils.isEmpty(value)) {
            TextView refundInfoTextView = new TextView(getContext());
            int padding = UIUtil.dip2px(getContext(), 3);
            refundInfoTextView.setPadding(0, padding, 0, padding);
            refundInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            refundInfoTextView.setText(Html.fromHtml(value));
            refundInfoTextView.setLineSpacing(UIUtil.dip2px(getContext(), 4), 1.0f);
            detailPack.addView(refundInfoTextView);
        }
    }

    /**
     * getString throws Resources.NotFoundException for an unknown id, before addRefundInfo's
     * empty-name check can run.
     */
    public void addRefundInfoById(int nameId, String value, boolean isHighLight) {
        addRefundInfo(getResources().getString(nameId), value, isHighLight);
    }

    public void setRefundName(String subName) {
        nameView.setText(subName);
    }

    public void setRefundName(int resId) {
        nameView.setText(resId);
    }

    /**
     * Inflates the stub on the first call only and keeps its name and pack views; later calls
     * reuse them.
     */
    private void inflateBottomStub() {
        if (!bottomInflated) {
            View inflatedRoot = bottomStub.inflate();
            bottomNameView = (TextView) inflatedRoot.findViewById(R.id.refundBottomName);
            bottomPack = (LinearLayout) inflatedRoot.findViewById(R.id.refundBottomPack);
            bottomInflated = true;
        }
    }

    public void setRefundBottomName(int resId) {
        bottomNameView.setText(resId);
    }

    public void addRefundBottomView(View view) {
        bottomPack.addView(view);
    }

    public void addBottomInfoById(int nameId, String value, boolean isHighLight) {
        String name = getResources().getString(nameId);
        if (!TextUtils.isEmpty(name)) {
            bottomPack.addView(createInfoTextView(name, value, isHighLight));
        }
    }

    /**
     * Unlike addRefundText, this does not skip empty input and sets a grey default colour, which
     * font tags inside info still override.
     */
    public void addBottomText(String info) {
        TextView refundInfoTextView = new TextView(getContext());
        int padding = UIUtil.dip2px(getContext(), 3);
        refundInfoTextView.setPadding(0, padding, 0, padding);
        refundInfoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        refundInfoTextView.setText(Html.fromHtml(info));
        refundInfoTextView.setTextColor(Color.parseColor("#666666"));
        refundInfoTextView.setLineSpacing(UIUtil.dip2px(getContext(), 4), 1.0f);
        bottomPack.addView(refundInfoTextView);
    }

    /**
     * This base version only creates the bottom section. An override must call super before it
     * touches bottomNameView or bottomPack.
     */
    public void setBottomView(OrderArgueDetailData data) {
        inflateBottomStub();
    }

    /**
     * Does nothing until bindExtraViews has supplied a pack that is attached to a parent. Otherwise
     * both the parent and the pack are made visible before the view is added.
     */
    public void addExtraView(View view) {
        if (extraPack != null && extraPack.getParent() != null) {
            ViewGroup parent = (ViewGroup) extraPack.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
            if (extraPack.getVisibility() != View.VISIBLE) {
                extraPack.setVisibility(View.VISIBLE);
            }
            extraPack.addView(view);
        }
    }

    /**
     * Only the reference is stored. openAskSeller and openApplyRefund read it when they are
     * invoked.
     */
    public void setOrderData(OrderData data) {
        orderData = data;
    }


    /**
     * Does nothing unless orderData is set and has at least one product. Only the first product's
     * picture, subject, price and quantity are sent.
     */
    protected void openAskSeller() {
        if (orderData != null) {
            OrderProductsInfo productInfo = new OrderProductsInfo();
            if (orderData.getProducts() != null && orderData.getProducts().size() > 0) {
                productInfo.setPicture(orderData.getProducts().get(0).getPicture());
                productInfo.setSubject(orderData.getProducts().get(0).getSubject());
                productInfo.setPrice(orderData.getProducts().get(0).getPrice());
                productInfo.setQuantity(orderData.getProducts().get(0).getQuantity());
                // The ConfigManager switch chooses between the AskSellerActivity form, which
                // carries order details, and a direct ChatActivity conversation. Both branches
                // read the seller, which must therefore be non-null.
                if (ConfigManager.getInstance().isEnabled()) {
                    Intent i = new Intent(getContext(), AskSellerActivity.class);
                    i.putExtra("title", orderData.getSeller().getNickName());
                    i.putExtra("ReceiveUID", orderData.getSeller().getMemberID());
                    i.putExtra("OrderNO", orderData.getOrderNO());
                    i.putExtra("EscrowID", orderData.getEscrowID());
                    // The creation timestamp must be a decimal long; Long.parseLong throws
                    // NumberFormatException for anything else, including null.
                    i.putExtra("CreateTime", TimeFormatter.formatTime(Long.parseLong(orderData.getCreateTimeStamp())));
                    i.putExtra("earnest", orderData.getDownpayAmount());
                    i.putExtra("actually", orderData.getBuyerActurlPay());
                    i.putExtra("Status", OrderStatusText.getStatusText(orderData.getStatus(), getContext()));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", productInfo);
                    i.putExtras(bundle);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(i);
                }else {
                    Intent toChat = new Intent(getContext(), ChatActivity.class);
                    toChat.putExtra("userId", orderData.getSeller().getMemberID());
                    toChat.putExtra("NickName", orderData.getSeller().getNickName());
                    toChat.putExtra("MemberRole", "Seller");
                    toChat.putExtra("IDefineMessageFlag", ChatMessageUtils.orderMessageFromOrder(orderData));
                    getContext().startActivity(toChat);
                }
            }
        }
    }

    /**
     * Reopens the refund form in update mode, prefilled from the current dispute. The context must
     * be an Activity because of the cast that starts it.
     */
    protected void openApplyRefund(OrderArgueDetailData argueDetailData) {
        if (argueDetailData != null) {
            Intent applyRefundIntent = new Intent(getContext(), ApplyRefundActivity.class);
            // Product ID, refund days and SKU extras are left out when empty, so the receiving
            // screen finds them missing rather than blank.
            if (!TextUtils.isEmpty(argueDetailData.getProductID())) {
                applyRefundIntent.putExtra("REFUND_PRODUCT_ID_KEY",
                        argueDetailData.getProductID());
            }
            if (!TextUtils.isEmpty(argueDetailData.getRefundDays())) {
                applyRefundIntent.putExtra("REFUND_DAYS_KEY", argueDetailData
                        .getRefundDays());
            }
            if (!TextUtils.isEmpty(argueDetailData.getSkuID())) {
                applyRefundIntent.putExtra("REFUND_PRODUCT_SKU_ID_KEY",
                        argueDetailData.getSkuID());
            }
            applyRefundIntent.putExtra("APP_BELONG_TO",argueDetailData.getBelongToApp());
            applyRefundIntent.putExtra("REFUND_ORDER_DATA_KEY", orderData);
            // Concatenating with "" turns a null reason, amount, max amount or note into the text
            // "null" instead of leaving the extra out.
            applyRefundIntent.putExtra("RefundReason", "" + argueDetailData.getBuyerReason());
            applyRefundIntent.putExtra("argueAmount", "" + argueDetailData.getAmount());
            applyRefundIntent.putExtra("maxArgueAmount", "" + argueDetailData.getMaxArgue());
            applyRefundIntent.putExtra("RefundDes", "" + argueDetailData.getBuyerNote());
            applyRefundIntent.putExtra("type", "update");
            applyRefundIntent.putExtra("Postage", argueDetailData.getPostage());
            applyRefundIntent.putExtra("IsTakeover", argueDetailData.getIsTakeover());
            applyRefundIntent.putExtra("EscrowID", argueDetailData.getEscrowID());
            // orderStatus defaults to the status before the dispute. For the two statuses checked
            // below it is overwritten, because a later putExtra with the same key replaces the
            // earlier value.
            applyRefundIntent.putExtra("orderStatus", argueDetailData.getEscrowStatusBefore());
            if ("WAIT_SELLER_SHIP".equals(argueDetailData.getEscrowStatus())
                    || "WAIT_BUYER_TAKEOVER".equals(argueDetailData.getEscrowStatus())) {// 待发货和待收货状态，将当前的escrowStatus传给申请售后页面
                applyRefundIntent.putExtra("orderStatus", argueDetailData.getEscrowStatus());
            }
            applyRefundIntent.putExtra("ArgueType", argueDetailData.getArgueType());
            applyRefundIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ((Activity) getContext()).startActivity(applyRefundIntent);
        }
    }

    /**
     * Only the confirm button triggers cancelRefund, and only when argueDetailData is non-null.
     * The cancel button gets no listener.
     */
    protected void showCancelDialog(final OrderArgueDetailData argueDetailData) {
        CommonDialog builder = DialogFactory.createSingleButtonDialog(getContext(), false);
        builder.setTitle(getResources().getString(R.string.info_sys_tip));
        builder.setConfirmButton(getResources().getString(R.string.info_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (argueDetailData != null) {
                            cancelRefund(argueDetailData);
                        }
                    }
                });
        builder.setCancelButton(getResources().getString(R.string.info_cancel), null);
        builder.setSubTitle(getResources().getString(R.string.info_cancelrefund_dialog));
        builder.show();
    }

    /**
     * Always sends EscrowID, and adds ProductID and SkuID when they are non-empty. On success the
     * server message is shown as a toast, and the hosting Activity is given result code 20 and
     * finished, which requires the context to be an Activity.
     */
    protected void cancelRefund(OrderArgueDetailData argueDetailData) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowID", argueDetailData.getEscrowID());
        if (!TextUtils.isEmpty(argueDetailData.getProductID())) {
            params.put("ProductID", argueDetailData.getProductID());
        }
        if (!TextUtils.isEmpty(argueDetailData.getSkuID())) {
            params.put("SkuID", argueDetailData.getSkuID());
        }

        RequestManager
                .getRequest(getContext().getApplicationContext())
                .startRequest(ApiEndpoints.getCancelArgueUrl(), params,
                        new EntityRequestCallback(getContext(), BaseHaitaoEntity.class, true) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                BaseHaitaoEntity entity = (BaseHaitaoEntity) requestResult;
                                ToastUtil.showToast(entity.msg);
                                ((Activity) AbsRefundView.this.getContext()).setResult(20);
                                ((Activity) AbsRefundView.this.getContext()).finish();
                                return false;
                            }
                        });
    }

    protected Button createActionButton(int resId) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refund_botton_item, null);
        Button button = (Button) view.findViewById(R.id.btn);

        // Buttons are a fixed 81 by 31 dp, with a 12dp right margin and right gravity, all
        // converted to pixels here.
        LayoutParams p = new LinearLayout.LayoutParams(UIUtil.dip2px(getContext(), 81), UIUtil.dip2px(getContext(), 31));
        p.rightMargin = UIUtil.dip2px(getContext(), 12);
        p.gravity = Gravity.RIGHT;
        button.setLayoutParams(p);
        button.setText(resId);
        return button;
    }

    /**
     * Sized like createActionButton, but the text comes from the refund_cancel_botton_item layout
     * rather than from a resource id.
     */
    protected Button createCancelButton() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.refund_cancel_botton_item, null);
        Button button = (Button) view.findViewById(R.id.btn);

        LayoutParams p = new LinearLayout.LayoutParams(UIUtil.dip2px(getContext(), 81), UIUtil.dip2px(getContext(), 31));
        p.rightMargin = UIUtil.dip2px(getContext(), 12);
        p.gravity = Gravity.RIGHT;
        button.setLayoutParams(p);
        return button;
    }

    /**
     * Requires bindExtraViews to have supplied a message view; a null one throws here. Showing it
     * also reveals its parent, while hiding leaves the parent as it is. The click listener is
     * replaced on every call and opens the seller conversation.
     */
    protected void setExtraVisible(boolean enable) {
        if (enable) {
            ViewGroup parent = (ViewGroup) extraMsgView.getParent();
            if (parent.getVisibility() != View.VISIBLE) {
                parent.setVisibility(View.VISIBLE);
            }
        }
        extraMsgView.setVisibility(enable ? View.VISIBLE : View.GONE);
        extraMsgView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openAskSeller();
            }
        });
    }
}
