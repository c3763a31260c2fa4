/*
 * Renders a refund that the seller rejected and that went to arbitration. setTopView shows the
 * arbitration state and each evidence entry with its time, reason and a row of photos. When there
 * is evidence but no appeal data, it adds a tip block chosen by the sign of the remaining proof
 * time from getArbitrationLeftTime. setBottomView branches on the arbitration value PENDING,
 * ACCEPTED, REJECTED or GIVEUP. For PENDING it calls addArbitrationVoucherButton, which offers an
 * add-evidence button while time has not run out and fewer than three entries exist.
 */
package com.seldalor.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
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
import com.seltanor.common.log.DebugLog;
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

public class RefundArbitrationView extends AbsRefundView {

    private final static String TAG = RefundArbitrationView.class.getSimpleName();

    /**
     * Units in seconds, used to split the remaining proof time into days, hours and minutes.
     */
    private final long ONE_MINUTE_SECONDS = 60;

    private final long ONE_HOUR_SECONDS = 60 * 60;

    private final long ONE_DAY_SECONDS = 24 * 60 * 60;

    private final long THREE_DAYS_SECONDS = 3 * ONE_DAY_SECONDS;

    public RefundArbitrationView(Context context) {
        super(context);

    }

    public RefundArbitrationView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public RefundArbitrationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public void setTopView(OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getStatus() == null)
            return;
        setRefundName(R.string.rejectRefund);
        // The comparison is null-safe: only PENDING shows the in-progress label, and any other
        // value, null included, shows the finished label.
        if ("PENDING".equals(detailData.getArbitration())) {
            addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.refund_arbitration), true);
        } else {
            addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.appeal_finish), true);
        }

        ArrayList<ArbitDataItem> arbitDatas = detailData.getArbitData();
        // With no evidence entries only the application time is shown, and the appeal tip block
        // further down is skipped as well, since it sits in the else branch.
        if (arbitDatas == null || arbitDatas.isEmpty()) {
            addRefundInfoById(R.string.refundArbitrationTime, TimeFormatter.formatTimestamp(detailData.getApplyArbitTimeStamp()), false);
        } else {
            for (ArbitDataItem t : arbitDatas) {
                addRefundInfoById(R.string.refundArbitrationTime, TimeFormatter.formatTimestamp(t.getCreateTime()), false);
                addRefundInfoById(R.string.arbitrationReason, t.getReason(), false);
                // Pictures come as one comma-separated string. Each part becomes an 80dp square,
                // center-cropped image in a single horizontal row and is loaded asynchronously
                // through RequestManager.
                String picStr = t.getPictures();
                if (!TextUtils.isEmpty(picStr)) {
                    String[] picStringArr = picStr.split(",");
                    LinearLayout picsPack = new LinearLayout(getContext());
                    picsPack.setGravity(Gravity.LEFT);
                    picsPack.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams picsPackParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    picsPackParams.gravity = Gravity.LEFT;
                    picsPackParams.setMargins(0, UIUtil.dip2px(getContext(), 8), 0, UIUtil.dip2px(getContext(), 10));
                    picsPack.setLayoutParams(picsPackParams);
                    addRefundDetailSubView(picsPack);
                    int imageViewSize = UIUtil.dip2px(getContext(), 80);
                    int margin = UIUtil.dip2px(getContext(), 25);
                    for (int i = 0; i < picStringArr.length; i++) {
                        ImageView imageView = new ImageView(getContext());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageViewSize, imageViewSize);
                        // Only images after the first get a 25dp left margin, so the row starts
                        // flush with the text above.
                        if (i != 0) {
                            params.setMargins(margin, 0, 0, 0);
                        }
                        imageView.setLayoutParams(params);
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        picsPack.addView(imageView);
                        RequestManager.getImageRequest(getContext()).startImageRequest(picStringArr[i], imageView, ImageOptions.getDefaultOption(getContext()));
                    }

                }
            }

            // The tip block appears only when evidence exists but the appeal list is null or
            // empty.
            ArrayList<ArbitDataItem> appealData = detailData.getAppealData();
            if (appealData == null || appealData.isEmpty()) {
                LinearLayout leftTimeTipView = new LinearLayout(getContext());
                leftTimeTipView.setOrientation(LinearLayout.VERTICAL);
                leftTimeTipView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                addRefundDetailSubView(leftTimeTipView);

                View splitLine = new View(getContext());
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
                int margin8Px = UIUtil.dip2px(getContext(), 8);
                lineParams.topMargin = margin8Px;
                lineParams.bottomMargin = margin8Px;
                splitLine.setLayoutParams(lineParams);
                splitLine.setBackgroundColor(getResources().getColor(R.color.line_color));

                leftTimeTipView.addView(splitLine);

                TextView tipTitle = new TextView(getContext());
                tipTitle.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
                tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tipTitle.setTextColor(getResources().getColor(R.color.color_242424));
                tipTitle.setGravity(Gravity.CENTER_VERTICAL);
                leftTimeTipView.addView(tipTitle);
                // A negative value shows the seller-gave-up tip, and a positive one shows a
                // countdown. Zero, which is also the fallback when the field cannot be parsed,
                // leaves only the divider and an empty title.
                long leftTime = getArbitrationLeftTime(detailData);
                if (leftTime < 0) {
                    tipTitle.setText(R.string.seller_give_up_appeal);
                    String state = "";
                    if ("PENDING".equals(detailData.getArbitration())) {
                        state = getResources().getString(R.string.refund_arbitration);
                    } else {
                        state = getResources().getString(R.string.appeal_finish);
                    }
                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.arbitrationState), state, true));
                    // Operation time is the arbitration application timestamp plus three days of
                    // seconds, e.g. 1000 + 259200 = 260200. A non-numeric timestamp makes
                    // Long.valueOf throw NumberFormatException.
                    long operTime = Long.valueOf(detailData.getApplyArbitTimeStamp()) + 3 * 24 * 60 * 60;
                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.operTime), TimeFormatter.formatTimestamp(String.valueOf(operTime)), false));
                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.seller_give_up_appeal_explain), "", false));
                } else if (leftTime > 0) {
                    tipTitle.setText(R.string.wait_seller_appeal);
                    long tempTime = leftTime;
                    // Worked example: leftTime 90061 gives 1 day (86400), leaving 3661, which
                    // gives 1 hour, leaving 61, which gives 1 minute. Leftover seconds are
                    // dropped.
                    long day = tempTime / (ONE_DAY_SECONDS);
                    tempTime -= day * ONE_DAY_SECONDS;
                    long hour = tempTime / (ONE_HOUR_SECONDS);
                    tempTime -= hour * ONE_HOUR_SECONDS;
                    long minute = tempTime / ONE_MINUTE_SECONDS;

                    String tip = String.format(getResources().getString(R.string.seller_appeal_left_time), day, hour, minute);
                    TextView tipView = new TextView(getContext());
                    int padding4px = UIUtil.dip2px(getContext(), 4);
                    tipView.setPadding(0, padding4px, 0, padding4px);
                    tipView.setTextColor(getResources().getColor(R.color.gray6));
                    tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    // The formatted template is parsed as HTML, so markup in the string resource
                    // is rendered and not shown as text.
                    tipView.setText(Html.fromHtml(tip));
                    leftTimeTipView.addView(tipView);
                }
            }

        }

    }

    @Override
    public void setBottomView(final OrderArgueDetailData detailData) {
        if (detailData == null || detailData.getArbitration() == null)
            return;

        // Pending arbitration skips the parent's bottom setup unless time has run out, so usually
        // only the voucher button can follow.
        if (detailData.getArbitration().equals("PENDING")) {
            long leftTime = getArbitrationLeftTime(detailData);
            if (leftTime < 0) {
                super.setBottomView(detailData);
                setRefundBottomName(R.string.sysOper);
                addBottomInfoById(R.string.sellerarbitration, null, false);

            }
            // Called whether or not time ran out; the method returns on its own when the remaining
            // time is negative.
            addArbitrationVoucherButton(detailData);
        } else {
            // Every non-pending result runs the parent's bottom setup before its own rows.
            super.setBottomView(detailData);
            if (detailData.getArbitration().equals("ACCEPTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.setUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTimestamp(detailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, detailData.getArbitratorNote(), false);

                addBottomInfoById(R.string.refundMyMoney, getResources().getString(R.string.rmb_mark) + detailData.getResultAmount(), true);
                // Unlike the accepted view, bonus and coupon rows are added here even when their
                // values are empty.
                addBottomInfoById(R.string.refundBounce, detailData.getResultBonus(), false);
                addBottomInfoById(R.string.refundCoupon, detailData.getResultCoupon(), false);
                if (CommonUtil.parseLongStrOrZero(detailData.getResultCredit()) > 0) {
                    addBottomInfoById(R.string.refundCreadit, detailData.getResultCredit(), false);
                } else {
                    addBottomInfoById(R.string.refundCreadit, "", false);
                }
                addBottomText(getResources().getString(R.string.refund_finish_tip_txt));
                TextView refundDetailTv = new TextView(getContext());
                refundDetailTv.setTextColor(getResources().getColor(R.color.blue));
                refundDetailTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                refundDetailTv.setText(R.string.refund_detail_txt);
                refundDetailTv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AnalyticsHelper.onEvent2(getContext(), "check_payment_help");
                        PageLinkManager.getInstance().openPageLink(getContext(), ApiEndpoints.getRefundIntroUrl());
                    }
                });
                addRefundBottomView(refundDetailTv);

            } else if (detailData.getArbitration().equals("REJECTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.notSetUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTimestamp(detailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, detailData.getArbitratorNote(), false);
            } else if (detailData.getArbitration().equals("GIVEUP")) {
                // The GIVEUP branch sets no bottom title, only the canceled state and its time.
                addBottomInfoById(R.string.refundStateTitle, getResources().getString(R.string.refundCanceled), false);
                addBottomInfoById(R.string.refundCanceledTime, TimeFormatter.formatTimestamp(detailData.getArbitInvalidTimeStamp()), false);
            }
        }

    }

    private void addArbitrationVoucherButton(final OrderArgueDetailData detailData) {
        long leftTime = getArbitrationLeftTime(detailData);
        if (leftTime < 0) {
            return;
        }

        ArrayList<ArbitDataItem> arbirations = detailData.getArbitData();
        // The button appears when the entry list is null or has fewer than three entries. Zero
        // remaining time passes the check above, so the button is offered in that case too.
        if (arbirations == null || arbirations.size() < 3) {
            setExtraVisible(true);
            Button btAddArbitrationVoucher = createActionButton(R.string.add_arbiration_voucher);
            btAddArbitrationVoucher.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the add-evidence screen with the full detail data and a false
                    // IS_CREATE_ARBIRATION flag; putExtra with an object needs the data to be
                    // Serializable or Parcelable.
                    Intent intent = new Intent(getContext(), AddArbitrationInfoActivity.class);
                    intent.putExtra("REFUND_ORDER_DATA_KEY", detailData);
                    intent.putExtra("IS_CREATE_ARBIRATION", false);
                    getContext().startActivity(intent);
                }
            });
            addExtraView(btAddArbitrationVoucher);
        }

    }

    /**
     * @return 仲裁结束距离现在的剩余时间，仲裁结束则返回负值
     */
    private long getArbitrationLeftTime(OrderArgueDetailData detailData) {
        // Starts at 0. If the string is null or not a number, Long.valueOf throws, the error is
        // logged and 0 is returned, which callers treat as neither expired nor counting down.
        long arbitrationLeftTime = 0;
        try {
            arbitrationLeftTime = Long.valueOf(detailData.getAddProofLeftTime());
        } catch (Exception e) {
            DebugLog.e(TAG, "getArbirationLeftTime " + e.getMessage());
        }

        return arbitrationLeftTime;
    }
}
