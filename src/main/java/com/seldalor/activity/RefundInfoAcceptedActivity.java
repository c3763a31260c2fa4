/*
 * Shows an accepted refund using only the detail object passed in the "ArgueDetailData" extra; no
 * request is made, so without that extra every view keeps its layout text. setViewValue first
 * fills the request part: apply and seller times, requested amount, reason, note and
 * goods-received status. When the status or the arbitration is "ACCEPTED" it also shows the refund
 * block with result amount, bonus, coupon and the formatted total. Only the title bar's back icon
 * is handled as a click, and page statistics are reported on resume and pause when enabled.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.entity.OrderArgueDetailData;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import unnamed.AppConfig;
import unnamed.DateUtil;

public class RefundInfoAcceptedActivity extends BaseContentActivity implements View.OnClickListener {
    TextView tvRefundTimeDes, tvRefundTimeTitle, tvRefundBouns, tvRefundCoupon, tvRefundMoney, tvRefundsMoney
            , tvApplyRefundtime
            , tvSellerOperTime
            , tvNeedRefundMoney, tvRefundReason, tvRefundDes, tvGoodsStatus;
    LinearLayout llGoodsStatus;
    LinearLayout llRefundTime, llRefundTimeDes;
    OrderArgueDetailData argueDetailData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findByView, because the views only exist after initTitle adds the
        // inflated layout as content.
        initTitle();
        findByView();
        // There is no fallback fetch here: a missing extra leaves argueDetailData null and
        // setViewValue changes nothing.
        argueDetailData = (OrderArgueDetailData) getIntent().getSerializableExtra("ArgueDetailData");

        setViewValue();
    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_refundacceptedinfo,
                null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.view_refund));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        this.SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        this.RemoveContentView();
        // Replaces the base content with the inflated layout, which is inflated without a parent.
        this.AddContentView(view);
    }

    private void findByView() {
        tvApplyRefundtime = (TextView) findViewById(R.id.tvApplyRefundtime);
        tvNeedRefundMoney = (TextView) findViewById(R.id.tvNeedRefundMoney);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
        tvSellerOperTime = (TextView) findViewById(R.id.tvSellerOperTime);
        tvRefundTimeDes = (TextView) findViewById(R.id.tvRefundTimeDes);
        llRefundTime = (LinearLayout) findViewById(R.id.llRefundTime);
        llRefundTimeDes = (LinearLayout) findViewById(R.id.llRefundTimeDes);
        tvRefundTimeTitle = (TextView) findViewById(R.id.tvRefundTimeTitle);

        tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
        tvRefundBouns = (TextView) findViewById(R.id.tvRefundBouns);
        tvRefundCoupon = (TextView) findViewById(R.id.tvRefundCoupon);
        llGoodsStatus = (LinearLayout) findViewById(R.id.llGoodsStatus);
        tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
        tvRefundsMoney = (TextView) findViewById(R.id.tvRefundsMoney);
    }

    /**
     * 设置页面显示数据
     */
    private void setViewValue() {
        if (argueDetailData != null) {
            // Both times are filled unconditionally, with no check for an unset seller time.
            tvSellerOperTime.setText(DateUtil.formatTimeStamp(argueDetailData.getSellerDoTimStamp()));
            tvApplyRefundtime.setText(DateUtil.formatTimeStamp(argueDetailData.getCreateTimeStamp()));
            // An empty amount keeps the layout's text. Otherwise it shows with two decimals, so
            // "99.5" shows as the currency mark followed by "99.50".
            if (!argueDetailData.getBuyerAmount().equals("")) {
                double sellerAmount = Double.parseDouble(argueDetailData.getBuyerAmount());
                String amount = CommonUtil.formatMoney(sellerAmount);
                tvNeedRefundMoney.setText(getResources().getString(R.string.rmb_mark) + amount);
            }
            tvRefundReason.setText(argueDetailData.getBuyerReason());
            tvRefundDes.setText(argueDetailData.getBuyerNote());
            // Upper-cased first, so "y"/"Y" shows received, "n"/"N" not received, and any other
            // value hides the goods row.
            if (argueDetailData.getIsTakeover().toUpperCase().equals("Y")) {
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.receipt));
            } else if (argueDetailData.getIsTakeover().toUpperCase().equals("N")) {
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.unReceipt));
            } else {
                llGoodsStatus.setVisibility(View.GONE);
            }
        }
        // The refund block needs a non-null, non-empty status; otherwise it keeps its layout
        // visibility.
        if (argueDetailData != null && argueDetailData.getStatus() != null && !argueDetailData.getStatus().equals("")) {
            // Either field equal to "ACCEPTED" shows the block; getArbitration is only read when
            // the status is not "ACCEPTED", so a status of "CLOSED" with arbitration "ACCEPTED"
            // still shows it.
            if (argueDetailData.getStatus().equals("ACCEPTED") || argueDetailData.getArbitration().equals("ACCEPTED")) {
                llRefundTime.setVisibility(View.VISIBLE);
                // The refund time row replaces the time description row while the block is shown.
                llRefundTimeDes.setVisibility(View.GONE);
                // ResultAmount is shown exactly as received, while the refund total below shows
                // BuyerAmount with two decimals.
                tvRefundMoney.setText(getResources().getString(R.string.rmb_mark) + argueDetailData.getResultAmount());
                // Bonus and coupon are shown as received, without the currency mark.
                tvRefundBouns.setText(argueDetailData.getResultBonus());
                tvRefundCoupon.setText(argueDetailData.getResultCoupon());
                // An empty BuyerAmount leaves the total as the layout set it; otherwise it is
                // shown with two decimals, so "50" shows as the mark followed by "50.00".
                if (!argueDetailData.getBuyerAmount().equals("")) {
                    double sellerAmount = Double.parseDouble(argueDetailData.getBuyerAmount());
                    String amount = CommonUtil.formatMoney(sellerAmount);
                    tvRefundsMoney.setText(getResources().getString(R.string.rmb_mark) + amount);
                }
            }
            

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back icon closes the screen without setting a result.
            case R.id.view_topbar_left_icon:
                this.RemoveContentView();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are reported only when enabled, with the same page name as onPause so start
        // and end pair up.
        if (AppConfig.isStatisticsEnabled) {
            //友盟页面统计
            MobclickAgent.onPageStart("check_payment");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isStatisticsEnabled) {
            //友盟页面统计
            MobclickAgent.onPageEnd("check_payment");
            MobclickAgent.onPause(this);
        }
    }
}
