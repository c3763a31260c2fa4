/*
 * Renders a refund that the seller accepted, as two sections built through the AbsRefundView
 * helpers. setTopView fills the seller-operation summary and, when the status or the arbitration
 * result is ACCEPTED, adds the amount the buyer asked for. setBottomView runs the parent's bottom
 * setup and then adds the refunded results, a link to the refund help page and any system notes.
 * Both methods return early, adding nothing, when the data or its status is null.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.OrderArgueDetailData;

import java.util.List;

public class RefundAcceptedView extends AbsRefundView {

    public RefundAcceptedView(Context context) {
        super(context);

    }

    public RefundAcceptedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RefundAcceptedView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setTopView(OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getStatus() == null)
            return;
        setRefundName(R.string.sellerOper);
        addRefundInfoById(R.string.refundStateTitle, getResources().getString(R.string.agree), true);
        addRefundInfoById(R.string.sellerOperTime, TimeFormatter.formatTimestamp(detailData.getSellerDoTimStamp()), false);

        // Status is tested first, so the arbitration value is read only when the status is
        // something other than ACCEPTED.
        if (detailData.getStatus().equals("ACCEPTED") || detailData.getArbitration().equals("ACCEPTED")) {
            // The buyer amount arrives as a string and is parsed to a double before formatting, so
            // a non-numeric string makes parseDouble throw NumberFormatException.
            String refundStr = CommonUtil.formatMoney(Double.parseDouble(detailData.getBuyerAmount()));
            addRefundInfoById(R.string.refundMoney, getResources().getString(R.string.rmb_mark) + refundStr, false);
        }

    }

    @Override
    public void setBottomView(OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getStatus() == null)
            return;
        // The parent's bottom setup runs before the title and rows below are added.
        super.setBottomView(detailData);
        setRefundBottomName(R.string.refundOK);
        if (detailData.getStatus().equals("ACCEPTED") || detailData.getArbitration().equals("ACCEPTED")) {
            addBottomInfoById(R.string.refundMyMoney, getResources().getString(R.string.rmb_mark) + detailData.getResultAmount(), true);
            // Bonus and coupon rows are added only when their strings are non-empty.
            if (!TextUtils.isEmpty(detailData.getResultBonus())) {
                addBottomInfoById(R.string.refundBounce, detailData.getResultBonus(), false);
            }
            if (!TextUtils.isEmpty(detailData.getResultCoupon())) {
                addBottomInfoById(R.string.refundCoupon, detailData.getResultCoupon(), false);
            }
            // A credit that parses to zero or less leaves the credit row out.
            if (CommonUtil.parseLongStrOrZero(detailData.getResultCredit()) > 0) {
                addBottomInfoById(R.string.refundCreadit, detailData.getResultCredit(), false);
            }

            addBottomText(getResources().getString(R.string.refund_finish_tip_txt));
            TextView refundDetailTv = new TextView(getContext());
            refundDetailTv.setTextColor(getResources().getColor(R.color.blue));
            refundDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            refundDetailTv.setText(R.string.refund_detail_txt);
            // Tapping records the analytics event first and then opens the refund introduction
            // page.
            refundDetailTv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AnalyticsHelper.onEvent2(getContext(), "check_payment_help");
                    PageLinkManager.getInstance().openPageLink(getContext(), ApiEndpoints.getRefundIntroUrl());
                }
            });
            addRefundBottomView(refundDetailTv);

        }
        List<String> notes = null;
        if (detailData != null) {
            notes = detailData.getInfoNote();
        }

        if (notes != null && notes.size() > 0) {

            // Joins the notes with a comma and two spaces and no trailing separator, e.g.
            // ["a","b","c"] gives "a,  b,  c"; a single note is shown as is.
            String nodes = "";
            int notesSize = notes.size();
            for (int k = 0; k < notesSize; k++) {
                nodes += notes.get(k);
                if (k != notesSize - 1) {
                    nodes += ",  ";

                }
            }

            addBottomInfoById(R.string.systemNote, nodes, false);
        }

    }
}
