/*
 * Builds the refund-detail panel shown after the seller rejects a refund. setTopView lists the
 * rejection time and note. Unless the escrow is complete, setBottomView adds buttons that let the
 * buyer change the request and, when arbitration is NONEED, apply for arbitration or cancel. The
 * cancel path and its explanatory text depend on the inherited orderData rather than on the
 * argueDetailData argument.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.order.refund.AddArbitrationInfoActivity;

public class RefundRejectedView extends AbsRefundView {

    public RefundRejectedView(Context context) {
        super(context);
    }

    public RefundRejectedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefundRejectedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTopView(final OrderArgueDetailData argueDetailData) {
        // An empty or null status leaves the top section unfilled.
        if (null != argueDetailData && !TextUtils.isEmpty(argueDetailData.getStatus())) {
            setRefundName(R.string.sellerOper);
            addRefundInfoById(R.string.refundStateTitle, getResources().getString(R.string.reject), true);
            addRefundInfoById(R.string.operTime, TimeFormatter.formatTimeStamp(argueDetailData.getSellerDoTimStamp()), false);
            addRefundInfoById(R.string.rejectRefundReason, argueDetailData.getSellerNote(), false);
        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData argueDetailData) {
        // A null escrow status passes this check, so only an explicit TRANSACTION_COMPLETE
        // suppresses every button.
        if (null != argueDetailData && !"TRANSACTION_COMPLETE".equals(argueDetailData.getEscrowStatus())) {
            setExtraVisible(true);
            if ("NONEED".equals(argueDetailData.getArbitration())) {

                // This reads the inherited orderData field, not the argument, so that field must
                // be non-null here; only when its previous status was WAIT_BUYER_TAKEOVER are the
                // base content, title, deadline text and cancel button added, while the other two
                // buttons follow in every NONEED case.
                if ("WAIT_BUYER_TAKEOVER".equals(orderData.getStatusBefore())) {
                    super.setBottomView(argueDetailData);
                    setRefundBottomName(R.string.plsUpdateRefundApply);
                    String detail = String.format(getResources().getString(R.string.sellerrejectdes), TimeFormatter.formatDueTime(argueDetailData.getArbitInvalidTimeStamp()));
                    // The deadline sentence and two fixed notices are joined with <br> markers
                    // into one string passed to addBottomText.
                    detail += "<br>" + getResources().getString(R.string.refundApplyTimeUnOper) + "<br>" + getResources().getString(R.string.applyRefundCustomer);
                    addBottomText(detail);
                    Button btCancelRefund = createCancelButton();
                    btCancelRefund.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showCancelDialog(argueDetailData);
                        }
                    });
                    addExtraView(btCancelRefund);
                }

                Button btChangeApply = createActionButton(R.string.order_updateapplyrefund);
                btChangeApply.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openApplyRefund(argueDetailData);
                    }
                });
                addExtraView(btChangeApply);
                Button btApplyArbitration = createActionButton(R.string.apply_arbitration);
                btApplyArbitration.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The record travels under REFUND_ORDER_DATA_KEY, so OrderArgueDetailData
                        // must be Serializable or Parcelable for putExtra to accept it; no
                        // IS_CREATE_ARBIRATION flag is set here.
                        Intent intent = new Intent(getContext(), AddArbitrationInfoActivity.class);
                        intent.putExtra("REFUND_ORDER_DATA_KEY", argueDetailData);
                        getContext().startActivity(intent);

                    }
                });
                addExtraView(btApplyArbitration);

            } else {
                // Any arbitration value other than NONEED, including null, yields only the
                // change-request button.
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
