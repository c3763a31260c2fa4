/*
 * Builds the refund-detail panel for a refund request that is waiting on the seller, filling it
 * from one OrderArgueDetailData record. setTopView writes the buyer's request as labelled rows.
 * setBottomView adds the due-time notice and two buttons only while the status is PENDING, and
 * their handlers reuse the same record to cancel the request or reopen the refund form. Both
 * methods do nothing when given null.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.OrderArgueDetailData;

public class RefundPendingView extends AbsRefundView {
    public RefundPendingView(Context context) {
        super(context);
    }

    public RefundPendingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefundPendingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTopView(final OrderArgueDetailData argueDetailData) {
        if (null != argueDetailData) {
            setRefundName(R.string.applyRunfundTitle);
            addRefundInfoById(R.string.applyRunfund, TimeFormatter.formatTimeStamp(argueDetailData.getCreateTimeStamp()), false);
            String[] types = getResources().getStringArray(R.array.refundTypeArray);
            // Only the exact value ONLY_MONEY picks the first entry of refundTypeArray; any other
            // type, null included, picks the second, so the array must hold at least two entries.
            addRefundInfoById(R.string.refundType, "ONLY_MONEY".equals(argueDetailData.getArgueType()) ? types[0] : types[1], false);
            // The takeover flag is upper-cased before comparison, so y and Y both count as
            // received; it must not be null, and a value other than Y or N adds no goods-status
            // row.
            if (argueDetailData.getIsTakeover().toUpperCase().equals("Y")) {
                addRefundInfoById(R.string.goodsStatus, getResources().getString(R.string.receipt), false);
            } else if (argueDetailData.getIsTakeover().toUpperCase().equals("N")) {
                addRefundInfoById(R.string.goodsStatus, getResources().getString(R.string.unReceipt), false);
            }
            // Only an empty amount skips the row; any other value must be non-null and parse as a
            // double, for example 12.5, which is then formatted and prefixed with the currency
            // mark.
            if (!argueDetailData.getBuyerAmount().equals("")) {
                String money = CommonUtil.formatMoney(Double.parseDouble(argueDetailData.getBuyerAmount()));

                addRefundInfoById(R.string.needRunfund, getResources().getString(R.string.rmb_mark) + money, true);
            }
            addRefundInfoById(R.string.refundMoneyReason, argueDetailData.getBuyerReason(), false);
            addRefundInfoById(R.string.refundDes, argueDetailData.getBuyerNote(), false);

        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData argueDetailData) {
        if (argueDetailData != null) {
            // The base bottom content is set for every non-null record, not only a pending one.
            super.setBottomView(argueDetailData);
            if ("PENDING".equals(argueDetailData.getStatus())) {
                setRefundBottomName(R.string.waitSellerOper);
                // The due stamp is formatted and passed as the sole argument of the sellerdodue
                // format string.
                String text = String.format(getResources().getString(R.string.sellerdodue), TimeFormatter.formatDueTime(argueDetailData.getSellerDoDueStamp()));
                addBottomText(text);
                setExtraVisible(true);
                Button btCancelRefund = createCancelButton();
                btCancelRefund.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showCancelDialog(argueDetailData);
                    }
                });
                addExtraView(btCancelRefund);

                Button btChangeApply = createActionButton(R.string.order_updateapplyrefund);
                btChangeApply.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplyRefund(argueDetailData);
                    }
                });
                addExtraView(btChangeApply);

            }
        }
    }
}
