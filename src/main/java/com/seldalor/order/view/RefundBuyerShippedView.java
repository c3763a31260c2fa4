/*
 * Shows a return where the buyer's shipping details are already recorded. setTopView lists the
 * seller's deadline, the status, the ship time, the carrier and tracking number, and the buyer's
 * note. setBottomView adds one action button that opens EditLogisticsInfoActivity with the current
 * detail data so the logistics can be changed.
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

/**
 * 买家已经填写了物流信息，等待卖家处理的情况。
 */
public class RefundBuyerShippedView extends AbsRefundView {

    public RefundBuyerShippedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RefundBuyerShippedView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RefundBuyerShippedView(Context context) {
        super(context);

    }

    @Override
    public void setTopView(final OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getStatus() == null)
            return;
        setRefundName(R.string.buyerOper);
        // The seller's deadline is formatted by formatDueTimestamp and inserted into a resource
        // template; the result is added as a bold label with an empty value.
        String sellDoDuestr = String.format(getResources().getString(R.string.buyer_shipped_sellerdodue),
                TimeFormatter.formatDueTimestamp(detailData.getSellerDoDueStamp()));
        addRefundInfo(sellDoDuestr, "", true);

        addRefundInfoById(R.string.refund_status, getResources().getString(R.string.buyer_shipped_tip), true);
        addRefundInfoById(R.string.buyer_ship_time, TimeFormatter.formatTimestamp(detailData.getBuyerShipAddTimeStamp()), false);

        // Carrier name and tracking number fill the template in that order.
        String refundMethodStr = String.format(getResources().getString(R.string.buyer_logistics_info), detailData.getBuyerShipName(), detailData.getBuyerShipNo());
        addRefundInfoById(R.string.buyer_logistics_tip, refundMethodStr, false);

        addRefundInfoById(R.string.buyer_extra_tip, detailData.getBuyerShipNote(), false);

    }

    @Override
    public void setBottomView(final OrderArgueDetailData detailData) {
        // Returns early when the arbitration value is null, although this view does not otherwise
        // read it.
        if (detailData == null || detailData.getArbitration() == null)
            return;

        addLogisticsButton(detailData);

    }

    private void addLogisticsButton(final OrderArgueDetailData detailData) {

        setExtraVisible(true);
        Button btAdd = createActionButton(R.string.change_logistics_info);
        // Assumes createActionButton already gave the button margin-capable layout params. The
        // width is changed in place to 107dp, so no new params object is set.
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) btAdd.getLayoutParams();
        mlp.width = UIUtil.dip2px(getContext(), 107);
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EditLogisticsInfoActivity.class);
                // The whole detail data is passed under REFUND_DETAIL_DATA_KEY for the edit screen
                // to read.
                intent.putExtra("REFUND_DETAIL_DATA_KEY", detailData);
                getContext().startActivity(intent);
            }
        });
        addExtraView(btAdd);
    }

}
