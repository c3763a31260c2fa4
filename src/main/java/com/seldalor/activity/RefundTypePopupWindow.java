/*
 * Shows a full-width popup, as tall as the screen minus the status bar, where the user picks
 * between refund only and return-and-refund. Each option row reports a fixed type code through
 * RefundTypeListener and logs an analytics event, and the title bar's left icon dismisses the
 * popup. An explanation line is visible only when the products info reports refund days of exactly
 * "0". The context must be an Activity, because it is cast to read the status bar height and to
 * get the layout inflater.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderProductsInfo;

public class RefundTypePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private RefundTypeListener listener;

    private BaseCommonTitle titleBar;
    private LinearLayout onlyRefundLayout;//退款
    private LinearLayout allRefundLayout;//退货退款
    private TextView explanationTv;

    private OrderProductsInfo productsInfo;

    public RefundTypePopupWindow(Context context, OrderDetailData orderData, OrderProductsInfo info) {
        super(context);
        this.context = context;

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Example: a 1920-pixel screen with a 60-pixel status bar gives a 1860-pixel popup.
        setHeight(UIUtil.getScreenHeight(context) - UIUtil.getStatusHeight((Activity) context));

        ColorDrawable colorDrawable = new ColorDrawable(context.getResources().getColor(R.color.activity_bg));
        setBackgroundDrawable(colorDrawable);
        productsInfo = info;
        // Inflated without a parent, since the popup sets its own size.
        View view = ((Activity) context).getLayoutInflater().inflate(R.layout.d_refund_type, null);
        setContentView(view);
        initView(view);
    }

    private void initView(View view) {
        titleBar = (BaseCommonTitle) view.findViewById(R.id.refundTitle);
        onlyRefundLayout = (LinearLayout) view.findViewById(R.id.onlyRefundLayout);
        allRefundLayout = (LinearLayout) view.findViewById(R.id.allRefundLayout);
        explanationTv = (TextView) view.findViewById(R.id.explationTv);

        onlyRefundLayout.setOnClickListener(this);
        allRefundLayout.setOnClickListener(this);

        titleBar.setTitle("服务选择");
        titleBar.setMessageHidden(true);
        titleBar.showLeftIcon();
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onLeftIconClick(View view) {
                dismiss();
            }

            @Override
            public void onRightIconClick(View view) {

            }

            @Override
            public void onMessageIconClick(View view) {

            }
        });

        // Uses a string comparison, so a null info or any value other than "0" hides the
        // explanation.
        if (productsInfo != null && "0".equals(productsInfo.getRefundDays())) {
            explanationTv.setVisibility(View.VISIBLE);
        } else {
            explanationTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Choosing an option does not dismiss the popup here.
        if (R.id.onlyRefundLayout == v.getId()) {
            // Without a listener the tap is ignored, and no analytics event is logged either.
            if (listener != null) {
                listener.onRefundTypeSelected("ONLY_MONEY");
                AnalyticsHelper.onEventWithLog(context, "service_refund_money");
            }
        } else if (R.id.allRefundLayout == v.getId()) {
            if (listener != null) {
                listener.onRefundTypeSelected("PRODUCT_MONEY");
                AnalyticsHelper.onEventWithLog(context, "service_refund_moneyproduct");
            }
        }
    }

    public void setListener(RefundTypeListener listener) {
        this.listener = listener;
    }

    public interface RefundTypeListener {
        /**
         * Receives either "ONLY_MONEY" or "PRODUCT_MONEY".
         */
        void onRefundTypeSelected(String RefundType);
    }
}
