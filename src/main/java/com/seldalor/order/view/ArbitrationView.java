/*
 * Renders the arbitration stage of a refund dispute into the refund panel inherited from
 * AbsRefundView. setTopView lists each arbitration submission with its time, reason and a row of
 * remote images, then shows either a countdown for the seller's appeal or a notice that the seller
 * gave up appealing. setBottomView shows the outcome for the arbitration state and, while it is
 * still PENDING, may offer a button to add more evidence. Both methods and the button logic read
 * the same remaining-time value through getArbitrationLeftTime.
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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.activity.TimeFormatter;
import com.seldalor.entity.ArbitDataItem;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.order.refund.AddArbitrationInfoActivity;

import java.util.ArrayList;

/**
 * Arbitration variant of the refund view; callers fill it by calling setTopView and setBottomView
 * with the same dispute data.
 */
public class ArbitrationView extends AbsRefundView {
    private final static String TAG = ArbitrationView.class.getSimpleName();

    public ArbitrationView(Context context) {
        super(context);
    }

    public ArbitrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArbitrationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fills the top section. When arbitration data exists it adds one block per item and then the
     * seller appeal tip; otherwise it shows only the arbitration apply time.
     */
    @Override
    public void setTopView(OrderArgueDetailData argueDetailData) {
        // A null dispute or a null status leaves the top section untouched; a null arbitration
        // value is not checked here and simply counts as not PENDING.
        if (argueDetailData == null || argueDetailData.getStatus() == null) {
            return;
        }
        setRefundName(R.string.rejectRefund);

        // Only the exact string PENDING counts as in progress; every other value, including null,
        // shows the finished label.
        if ("PENDING".equals(argueDetailData.getArbitration())) {
            addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.refund_arbitration), true);
        } else {
            addRefundInfoById(R.string.arbitrationState, getResources().getString(R.string.appeal_finish), true);

        }
        ArrayList<ArbitDataItem> arbitaDatas = argueDetailData.getArbitData();
        // A null or empty list skips the per-item rows and the appeal tip and falls through to the
        // single apply-time row at the end.
        if (arbitaDatas != null && !arbitaDatas.isEmpty()) {
            for (ArbitDataItem item : arbitaDatas) {
                addRefundInfoById(R.string.refundArbitrationTime, TimeFormatter.formatTime(item.getCreateTime()), false);
                addRefundInfoById(R.string.arbitrationReason, item.getReason(), false);
                String pictures = item.getPictures();
                if (!TextUtils.isEmpty(pictures)) {
                    // Pictures arrive as one comma-separated string, for example "a,b" gives two
                    // thumbnails in one horizontal row.
                    String[] picArray = pictures.split(",");
                    LinearLayout picsPack = new LinearLayout(getContext());
                    picsPack.setGravity(Gravity.LEFT);
                    picsPack.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.LEFT;
                    params.setMargins(0, UIUtil.dip2px(getContext(), 8), 0, UIUtil.dip2px(getContext(), 10));
                    picsPack.setLayoutParams(params);
                    // The row is attached to the detail area before it is filled, so images added
                    // below appear inside the view already shown.
                    addRefundDetailSubView(picsPack);
                    // Every thumbnail is an 80dp square; images after the first get a 25dp left
                    // gap, so the first one stays flush with the left edge.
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
                        // The image load is started after the ImageView has been added to the row,
                        // so the request fills a view that is already on screen.
                        RequestManager.getImageRequest(getContext()).startImageRequest(picArray[i], image,
                                ImageOptions.getDefaultOption(getContext()));
                    }
                }
            }

            ArrayList<ArbitDataItem> appealDatas = argueDetailData.getAppealData();
            // The appeal tip appears only while the seller has not appealed; any appeal data hides
            // it.
            if (appealDatas == null || appealDatas.isEmpty()) {
                /* set seller appeal left time */
                LinearLayout leftTimeTipView = new LinearLayout(getContext());
                leftTimeTipView.setOrientation(LinearLayout.VERTICAL);
                leftTimeTipView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                addRefundDetailSubView(leftTimeTipView);

                View splitLine = new View(getContext());
                // A one-pixel-high divider with 8dp above and below separates the tip from the
                // arbitration rows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                int margin = UIUtil.dip2px(getContext(), 8);
                params.topMargin = margin;
                params.bottomMargin = margin;
                splitLine.setLayoutParams(params);
                splitLine.setBackgroundColor(getResources().getColor(R.color.line_color));
                leftTimeTipView.addView(splitLine);

                TextView tipTitle = new TextView(getContext());
                tipTitle.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                tipTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tipTitle.setTextColor(getResources().getColor(R.color.color_242424));
                tipTitle.setGravity(Gravity.CENTER_VERTICAL);

                leftTimeTipView.addView(tipTitle);

                // A negative remaining time means the appeal window has passed; zero, which is
                // also returned when the value cannot be parsed, matches neither branch and leaves
                // the title without text.
                long leftTime = getArbitrationLeftTime(argueDetailData);
                if (leftTime < 0) {
                    tipTitle.setText(R.string.seller_give_up_appeal);
                    // This repeats the PENDING check from the top of the method so the tip block
                    // shows its own copy of the arbitration state.
                    String arbitrationState = "PENDING".equals(argueDetailData.getArbitration()) ? getResources()
                            .getString(R.string.refund_arbitration) : getResources().getString(R.string.appeal_finish);

                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.arbitrationState), arbitrationState, true));
                    // The operation time is the apply timestamp plus the appeal period of 259200
                    // seconds (three days); a non-numeric apply timestamp makes Long.valueOf throw
                    // here.
                    long operTime = Long.valueOf(argueDetailData.getApplyArbitTimeStamp()) + appealPeriodSeconds;
                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.operTime),
                            TimeFormatter.formatTime(String.valueOf(operTime)), false));
                    // Add Tip information.
                    leftTimeTipView.addView(createInfoTextView(getResources().getString(R.string.seller_give_up_appeal_explain), "",
                            false));

                } else if (leftTime > 0) {
                    // Splits the remaining seconds into days, hours and minutes. For example,
                    // 200000 gives 2 days (172800), then 27200 left gives 7 hours, then 2000 left
                    // gives 33 minutes.
                    tipTitle.setText(R.string.wait_seller_appeal);
                    long day = leftTime / 86400;
                    long hour = (leftTime - (86400l * day)) / 3600;
                    long minute = (leftTime - (86400l * day) - (3600l * hour)) / 60;
                    // The format string takes the three values in day, hour, minute order and is
                    // rendered as HTML, so it can carry markup such as coloured numbers.
                    String tip = String.format(getResources().getString(R.string.seller_appeal_left_time), day, hour, minute);
                    TextView tipView = new TextView(getContext());
                    int padding = UIUtil.dip2px(getContext(), 4);
                    tipView.setPadding(0, padding, 0, padding);
                    tipView.setTextColor(getResources().getColor(R.color.gray6));
                    tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                    tipView.setText(Html.fromHtml(tip));

                    leftTimeTipView.addView(tipView);

                }
            }
        } else {
            // With no arbitration items, only the time the arbitration was applied for is shown.
            addRefundInfoById(R.string.refundArbitrationTime, TimeFormatter.formatTime(argueDetailData.getApplyArbitTimeStamp()), false);
        }
    }

    /**
     * Fills the bottom section from the arbitration state. The parent's bottom setup runs only in
     * the branches that show an outcome, and a PENDING dispute still inside its window skips it.
     */
    @Override
    public void setBottomView(OrderArgueDetailData argueDetailData) {
        if (argueDetailData == null || argueDetailData.getArbitration() == null) {
            return;
        }
        // PENDING with an expired window shows a system-handled notice; in every PENDING case the
        // voucher button check then runs.
        if (argueDetailData.getArbitration().equals("PENDING")) {
            if (getArbitrationLeftTime(argueDetailData) < 0) {
                super.setBottomView(argueDetailData);
                setRefundBottomName(R.string.sysOper);
                addBottomInfoById(R.string.sellerarbitration, null, false);
            }
            addArbitrationVoucherButton(argueDetailData);

        } else {
            // Every non-PENDING state first calls the parent setup; ACCEPTED and REJECTED differ
            // only in the state label, and any other value adds nothing beyond that setup.
            super.setBottomView(argueDetailData);
            if (argueDetailData.getArbitration().equals("ACCEPTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.setUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTime(argueDetailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, argueDetailData.getArbitratorNote(), false);

            } else if (argueDetailData.getArbitration().equals("REJECTED")) {
                setRefundBottomName(R.string.operByHaiArbitration);
                addBottomInfoById(R.string.arbitrationState, getResources().getString(R.string.notSetUp), true);
                addBottomInfoById(R.string.haimiOperTime, TimeFormatter.formatTime(argueDetailData.getArbitTimeStamp()), false);
                addBottomInfoById(R.string.arbitration, argueDetailData.getArbitratorNote(), false);
            } else if (argueDetailData.getArbitration().equals("GIVEUP")) {
                // A given-up arbitration is shown as a cancelled refund together with the time the
                // arbitration became invalid.
                addBottomInfoById(R.string.refundStateTitle, getResources().getString(R.string.refundCanceled), false);
                addBottomInfoById(R.string.refundCanceledTime, TimeFormatter.formatTime(argueDetailData.getArbitInvalidTimeStamp()), false);
            }
        }

    }

    /**
     * Adds a button to open the screen for extra evidence. It is skipped once the window has
     * expired or when three or more arbitration items already exist, so at most three can be
     * submitted through this button.
     */
    private void addArbitrationVoucherButton(final OrderArgueDetailData argueDetailData) {
        if (getArbitrationLeftTime(argueDetailData) < 0) {
            return;
        }
        ArrayList<ArbitDataItem> arbirations = argueDetailData.getArbitData();
        if (arbirations != null && arbirations.size() >= 3) {
            return;
        }
        // The extra area is made visible before the button is added to it.
        setExtraVisible(true);
        Button btAddArbitrationVoucher = createActionButton(R.string.add_arbiration_voucher);
        btAddArbitrationVoucher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddArbitrationInfoActivity.class);
                // The whole dispute object is passed on, and the false flag opens the screen for
                // adding evidence to an existing arbitration rather than creating one.
                intent.putExtra("REFUND_ORDER_DATA_KEY", argueDetailData);
                intent.putExtra("IS_CREATE_ARBIRATION", false);
                getContext().startActivity(intent);
            }
        });
        addExtraView(btAddArbitrationVoucher);
    }

    /**
     * Parses the remaining time for adding proof as a long. Any failure, including a null or
     * non-numeric string, is logged and yields 0, so callers treat unparseable data as neither
     * expired nor counting down.
     */
    private long getArbitrationLeftTime(final OrderArgueDetailData argueDetailData) {
        long leftTime = 0l;
        try {
            leftTime = Long.valueOf(argueDetailData.getAddProofLeftTime());
        } catch (Exception e) {
            DebugLog.e(TAG, "getArbirationLeftTime " + e.getMessage());
        }
        return leftTime;
    }

    /**
     * Time constants in seconds; appealPeriodSeconds is 3 × 86400 = 259200 and is added to the
     * apply timestamp when the seller has given up appealing.
     */
    private final long minuteSeconds = 60;
    private final long hourSeconds = 60 * minuteSeconds;
    private final long daySeconds = 24 * hourSeconds;
    private final long appealPeriodSeconds = 3 * daySeconds;

}
