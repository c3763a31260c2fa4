/*
 * Builds the refund-detail panel shown after the seller agrees to a return and waits for the buyer
 * to ship. setTopView puts a deadline notice above rows for the state, agree time, return address
 * and seller note. setBottomView adds one button that opens the logistics editing screen with the
 * same record.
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

public class RefundWaitBuyerShipView extends AbsRefundView {
    public RefundWaitBuyerShipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefundWaitBuyerShipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefundWaitBuyerShipView(Context context) {
        super(context);
    }

    @Override
    public void setTopView(final OrderArgueDetailData argueDetailData) {
        if (argueDetailData != null && argueDetailData.getStatus() != null) {
            setRefundName(R.string.sellerOper);
            // The buyer's ship-by stamp is formatted and substituted as the only argument of
            // sellerAgreeRefund.
            String sellerAgreeTip = String.format(getResources()
                    .getString(R.string.sellerAgreeRefund), TimeFormatter
                    .formatDueTime(argueDetailData.getBuyerAddShipDueStamp()));
            addRefundText(sellerAgreeTip);
            addRefundInfoById(R.string.refund_status, getResources()
                    .getString(R.string.wait_buyer_ship_tip), true);
            addRefundInfoById(R.string.operTime, TimeFormatter.formatTimeStamp(argueDetailData
                    .getSellerAgreeShipTimeStamp()), false);
            addRefundInfoById(R.string.refund_address, argueDetailData.getSellerShipAddress(), false);
            addRefundInfoById(R.string.refund_info, argueDetailData.getSellerShipNote(), false);
        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData argueDetailData) {
        // As in the reject-receipt view, only a non-null arbitration is required and no base
        // bottom content is set.
        if (null != argueDetailData && null != argueDetailData.getArbitration()) {
            addAddLogisticsButton(argueDetailData);
        }
    }

    private void addAddLogisticsButton(final OrderArgueDetailData argueDetailData) {
        setExtraVisible(true);
        Button btAdd = createActionButton(R.string.add_logistics_info);
        // The cast requires MarginLayoutParams from createActionButton; the width is fixed at
        // 107dp before the button is added.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) btAdd.getLayoutParams();
        mlp.width = UIUtil.dip2px(getContext(), 107);
        btAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra tells the editor that this is an add rather than a change; only the
                // button text differs from the reject-receipt view, which uses the same screen and
                // key.
                Intent intent = new Intent(getContext(), EditLogisticsInfoActivity.class);
                intent.putExtra("REFUND_DETAIL_DATA_KEY",
                        argueDetailData);
                getContext().startActivity(intent);
            }
        });
        addExtraView(btAdd);
    }

}
