/*
 * Renders a refund that the system completed on its own. setTopView fills the whole detail area:
 * the system-operation rows, the refunded amount, bonus and coupon, a finish tip parsed as HTML,
 * and a link that logs an analytics event and opens the refund help page. setBottomView is
 * overridden to do nothing, so this view adds no bottom section.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.OrderArgueDetailData;

public class RefundAutoView extends AbsRefundView {

    public RefundAutoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RefundAutoView(Context context) {
        super(context);

    }

    public RefundAutoView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setTopView(OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getStatus() == null)
            return;
        setRefundName(R.string.refundSysOper);
        addRefundInfoById(R.string.refundSysAutonOper, null, false);
        addRefundInfoById(R.string.refundStateTitle, getResources().getString(R.string.refundOK), true);
        // The system operation time is read from the seller-operation timestamp field.
        addRefundInfoById(R.string.sysOperTime, TimeFormatter.formatTimestamp(detailData.getSellerDoTimStamp()), false);
        addRefundInfoById(R.string.refundMyMoney, getResources().getString(R.string.rmb_mark) + detailData.getResultAmount(), true);
        // Bonus and coupon rows are added whether or not their strings are empty.
        addRefundInfoById(R.string.refundBounce, detailData.getResultBonus(), false);
        addRefundInfoById(R.string.refundCoupon, detailData.getResultCoupon(), false);

        TextView refundFinishTv = new TextView(getContext());
        // The vertical padding is 4dp converted to pixels for the current screen density.
        int padding2px = UIUtil.dip2px(getContext(), 4);
        refundFinishTv.setPadding(0, padding2px, 0, padding2px);
        refundFinishTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        refundFinishTv.setText(Html.fromHtml(getResources().getString(R.string.refund_finish_tip_txt)));
        addRefundDetailSubView(refundFinishTv);

        TextView refundDetailTv = new TextView(getContext());
        refundDetailTv.setTextColor(getResources().getColor(R.color.blue));
        refundDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        refundDetailTv.setText(R.string.refund_detail_txt);
        refundDetailTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalyticsHelper.onEvent2(getContext(), "check_payment_help");
                PageLinkManager.getInstance().openPageLink(getContext(), ApiEndpoints.getRefundIntroUrl());
            }
        });
        // The help link goes into the detail area here, not the bottom area as in the accepted and
        // arbitration views.
        addRefundDetailSubView(refundDetailTv);

    }

    @Override
    public void setBottomView(OrderArgueDetailData detailData) {

    }
}
