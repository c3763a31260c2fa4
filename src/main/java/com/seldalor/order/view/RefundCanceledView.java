/*
 * Shows a canceled refund request. The top title depends on the arbitration value: GIVEUP gets the
 * system-cancel title and description, anything else gets the user-cancel title. Status rows are
 * added only when the status is CANCELED. The bottom area always gets a button that reopens the
 * refund application through openApplyRefund with the same data.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.OrderArgueDetailData;

public class RefundCanceledView extends AbsRefundView {

    public RefundCanceledView(Context context) {
        super(context);

    }

    public RefundCanceledView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    public RefundCanceledView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void setTopView(OrderArgueDetailData detailData) {
        // Uses isEmpty, so an empty status also returns early, not just a null one.
        if (detailData == null || TextUtils.isEmpty(detailData.getStatus()))
            return;

        if ("GIVEUP".equals(detailData.getArbitration())) {
            setRefundName(R.string.refundSysOper);
            addRefundInfoById(R.string.sysCancelDes, null, false);
        } else {
            setRefundName(R.string.userCancelOrder);
        }
        // For any status other than CANCELED, only the title is shown.
        if (detailData.getStatus().equals("CANCELED")) {
            addRefundInfoById(R.string.refundStateTitle, getResources().getString(R.string.refundCanceled), true);
            addRefundInfoById(R.string.refundCanceledTime, TimeFormatter.formatTimestamp(detailData.getUpdateTimeStamp()), false);
        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData detailData) {

        // Has no null check, so the button is added whatever data arrives; the data is only used
        // when the button is tapped.
        setExtraVisible(true);
        Button btChangeApply = createActionButton(R.string.order_updateapplyrefund);
        RelativeLayout.LayoutParams updateApplyParams = new RelativeLayout.LayoutParams(btChangeApply.getLayoutParams());
        updateApplyParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        btChangeApply.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                openApplyRefund(detailData);
            }
        });
        addExtraView(btChangeApply);
    }

}
