/*
 * Builds the refund-detail panel shown when the seller refuses to accept the returned goods.
 * setTopView lists the refusal state, time and reason between two tip rows. setBottomView adds a
 * single button that opens the logistics editing screen with the same record.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.order.refund.EditLogisticsInfoActivity;

public class RefundSellerRejectReceiptView extends AbsRefundView {
    public RefundSellerRejectReceiptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefundSellerRejectReceiptView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefundSellerRejectReceiptView(Context context) {
        super(context);
    }

    @Override
    public void setTopView(final OrderArgueDetailData argueDetailData) {
        if (argueDetailData != null && argueDetailData.getStatus() != null) {
            setRefundName(R.string.seller_reject_receipt);
            // Tip labels are added as rows with an empty value.
            addRefundInfoById(R.string.seller_reject_receipt_tip, "", false);
            addRefundInfoById(R.string.refund_status, getResources()
                    .getString(R.string.seller_reject_receipt), true);
            addRefundInfoById(R.string.operTime, TimeFormatter.formatTimeStamp(argueDetailData
                    .getSellerRejectReceiptTimeStamp()), false);
            addRefundInfoById(R.string.seller_reject_reason, argueDetailData.getSellerRejectReceiptNote(), false);
            addRefundInfoById(R.string.seller_reject_edit_tip, "", false);
        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData argueDetailData) {
        // The arbitration value is only checked for null, never compared, and the base bottom
        // content is not set here.
        if (null != argueDetailData && null != argueDetailData.getArbitration()) {
            addChangeLogisticsButton(argueDetailData);
        }
    }

    private void addChangeLogisticsButton(final OrderArgueDetailData argueDetailData) {
        setExtraVisible(true);
        Button btAdd = createActionButton(R.string.change_logistics_info);
        // The button's layout params must already be MarginLayoutParams for this cast; setting the
        // width to 107dp changes that same object before the button is added.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) btAdd.getLayoutParams();
        mlp.width = UIUtil.dip2px(getContext(), 107);
        btAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The record is passed under REFUND_DETAIL_DATA_KEY, a different key from the one
                // the arbitration screens use.
                Intent intent = new Intent(getContext(), EditLogisticsInfoActivity.class);
                intent.putExtra("REFUND_DETAIL_DATA_KEY",
                        argueDetailData);
                getContext().startActivity(intent);
            }
        });
        addExtraView(btAdd);
    }

}
