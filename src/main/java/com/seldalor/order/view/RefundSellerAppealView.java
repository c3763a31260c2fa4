/*
 * Builds the refund-detail panel for a seller's appeal to arbitration. setTopView shows whether
 * the appeal is pending and, for each appeal item, its time, reason and a row of pictures loaded
 * from comma-separated URLs. When there are no items it falls back to the arbitration-apply time.
 * setBottomView branches on the arbitration value: PENDING offers a voucher button, ACCEPTED lists
 * the refund outcome plus a help link, REJECTED lists the ruling and GIVEUP lists the
 * cancellation. The voucher screen receives the inherited orderData, while the other handlers use
 * the argument.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.ArbitDataItem;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.order.refund.AddArbitrationInfoActivity;

import java.util.ArrayList;

public class RefundSellerAppealView extends AbsRefundView {
    public RefundSellerAppealView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RefundSellerAppealView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefundSellerAppealView(Context context) {
        super(context);
    }

    @Override
    public void setTopView(final OrderArgueDetailData argueDetailData) {
        // Nothing is shown when the record or its status is null or the escrow is already
        // TRANSACTION_COMPLETE.
        if (argueDetailData != null && argueDetailData.getStatus() != null && !"TRANSACTION_COMPLETE".equals(argueDetailData.getEscrowStatus())) {
            setRefundName(R.string.seller_appeal);
            // Only PENDING counts as unfinished; any other value, null included, is shown as
            // finished.
            if ("PENDING".equals(argueDetailData.getArbitration())) {
                addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.appeal_pending), true);
            } else {
                addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.appeal_finish), true);
            }
            // A null or empty appeal list falls through to the single apply-time row below.
            ArrayList<ArbitDataItem> arbitaDatas = argueDetailData.getAppealData();
            if (arbitaDatas != null && !arbitaDatas.isEmpty()) {
                for (ArbitDataItem item : arbitaDatas) {
                    addRefundInfoById(R.string.refundAppealTime, TimeFormatter.formatTimeStamp(item.getCreateTime()), false);
                    addRefundInfoById(R.string.arbitrationReason, item.getReason(), false);
                    String pictures = item.getPictures();
                    if (!TextUtils.isEmpty(pictures)) {
                        // Each comma-separated entry becomes one image; for example a,b gives two
                        // images, and a trailing comma adds no empty entry because String.split
                        // drops trailing empty strings.
                        String[] picArray = pictures.split(",");
                        // One horizontal, left-aligned row with a 6dp top margin holds all
                        // pictures of this item.
                        LinearLayout picsPack = new LinearLayout(getContext());
                        picsPack.setGravity(Gravity.LEFT);
                        picsPack.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.LEFT;
                        params.setMargins(0, UIUtil.dip2px(getContext(), 6), 0, 0);
                        picsPack.setLayoutParams(params);
                        addRefundDetailSubView(picsPack);
                        // Images are 80dp squares, and every image after the first gets a 25dp
                        // left margin, so three images span 80*3 + 25*2 = 290dp; a LinearLayout
                        // does not wrap if that exceeds its width.
                        int imageSize = UIUtil.dip2px(getContext(), 80);
                        int leftMargin = UIUtil.dip2px(getContext(), 25);
                        for (int i = 0; i < picArray.length; i++) {
                            ImageView image = new ImageView(getContext());
                            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(imageSize, imageSize);
                            if (i != 0) {
                                imageParams.setMargins(leftMargin, 0, 0, 0);
                            }
                            image.setLayoutParams(imageParams);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            picsPack.addView(image);
                            // Each URL is handed to the image request together with its own
                            // ImageView and the default image options.
                            RequestManager.getImageRequest(getContext()).startImageRequest(picArray[i], image, ImageOptions.getDefaultOption(getContext()));
                        }
                    }
                }
            } else {
                addRefundInfoById(R.string.refundAppealTime, TimeFormatter.formatTimeStamp(argueDetailData
                        .getApplyArbitTimeStamp()), false);

            }
        }
    }

    @Override
    public void setBottomView(final OrderArgueDetailData argueDetailData) {
        // A null arbitration skips even the base bottom content; any value other than the four
        // handled below gets only that base content.
        if (null != argueDetailData && null != argueDetailData.getArbitration()) {
            super.setBottomView(argueDetailData);
            if (argueDetailData.getArbitration().equals("PENDING")) {
                setRefundBottomName(R.string.sysOper);
                // The explanatory label is added with a null value.
                addBottomInfoById(R.string.sellerarbitration, null, false);
                addArbitrationVoucherButton(argueDetailData);
            } else if (argueDetailData.getArbitration().equals("ACCEPTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.setUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTimeStamp(argueDetailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, argueDetailData.getArbitratorNote(), false);
                // The result amount is shown as received after the currency mark, without the
                // money formatting applied to the buyer amount in the pending view.
                addBottomInfoById(R.string.refundMyMoney, getResources().getString(R.string.rmb_mark) + argueDetailData.getResultAmount(), true);
                addBottomInfoById(R.string.refundBounce, argueDetailData.getResultBonus(), false);
                addBottomInfoById(R.string.refundCoupon, argueDetailData.getResultCoupon(), false);
                // A credit that the helper parses to more than zero is shown as is; otherwise, for
                // example for 0, the row keeps its label with an empty value.
                if (CommonUtil.parseLongStrOrZero(argueDetailData.getResultCredit()) > 0) {
                    addBottomInfoById(R.string.refundCreadit, argueDetailData.getResultCredit(), false);
                } else {
                    addBottomInfoById(R.string.refundCreadit, "", false);
                }

                addBottomText(getResources().getString(R.string.refund_finish_tip_txt));
                TextView refundDetailTv = new TextView(getContext());
                refundDetailTv.setTextColor(getResources().getColor(R.color.blue));
                refundDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                refundDetailTv.setText(R.string.refund_detail_txt);
                // The help link first logs the check_payment_help analytics event, then opens the
                // refund introduction page through PageLinkManager.
                refundDetailTv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent2(getContext(), "check_payment_help");
                        PageLinkManager.getInstance().openPageLink(
                                getContext(), ApiEndpoints.getRefundIntroUrl());
                    }
                });
                addRefundBottomView(refundDetailTv);
            } else if (argueDetailData.getArbitration().equals("REJECTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.notSetUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTimeStamp(argueDetailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, argueDetailData.getArbitratorNote(), false);
            } else if (argueDetailData.getArbitration().equals("GIVEUP")) {
                // GIVEUP sets no bottom title, only the cancelled state and the
                // arbitration-invalid stamp shown as the cancel time.
                addBottomInfoById(R.string.refundStateTitle, getResources().getString(R.string.refundCanceled), false);
                addBottomInfoById(R.string.refundCanceledTime, TimeFormatter.formatTimeStamp(argueDetailData
                        .getArbitInvalidTimeStamp()), false);
            }
        }
    }

    /**
     * Reads the record's arbitration items; with two items the button appears, with three it does
     * not, and a null list counts as none.
     */
    private void addArbitrationVoucherButton(OrderArgueDetailData argueDetailData) {
        ArrayList<ArbitDataItem> arbirations = argueDetailData.getArbitData();
        // the button is only offered while fewer than three vouchers exist
        if (arbirations == null || arbirations.size() < 3) {
            setExtraVisible(true);
            Button btAddArbitrationVoucher = createActionButton(R.string.add_arbiration_voucher);

            btAddArbitrationVoucher.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(),
                            AddArbitrationInfoActivity.class);
                    // The screen receives the inherited orderData rather than this method's
                    // argument, plus IS_CREATE_ARBIRATION false, unlike the appeal button in the
                    // rejected view, which sends no flag.
                    intent.putExtra("REFUND_ORDER_DATA_KEY",
                            orderData);

                    intent.putExtra("IS_CREATE_ARBIRATION", false);
                    getContext().startActivity(intent);
                }
            });
            addExtraView(btAddArbitrationVoucher);
        }
    }

}
