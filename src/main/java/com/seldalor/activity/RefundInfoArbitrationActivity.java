/*
 * Shows the details of a refund that went to arbitration, read from an OrderArgueDetailData
 * serialized into the launching intent under the key "ArgueDetailData". onCreate first inflates
 * the layout into the base activity's content area, then binds the views, then reads the data and
 * fills the views. The order matters because the views only exist once the layout is added.
 * setViewValue writes the buyer's request fields first, then shows or hides rows according to the
 * arbitration result. Resume and pause report a page named "check_payment" to Umeng analytics when
 * statistics are enabled.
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

public class RefundInfoArbitrationActivity extends BaseContentActivity implements View.OnClickListener {

    /**
     * Null when the intent has no extra under "ArgueDetailData"; setViewValue then leaves every
     * view as the layout defines it.
     */
    OrderArgueDetailData argueDetailData;

    LinearLayout llrefundtime;
    LinearLayout llrefundmoney;
    LinearLayout llGoodsStatus;
    LinearLayout llHaimiOper;
    LinearLayout llArbitration;
    LinearLayout llBuyerArbitration;
    LinearLayout llBootmRefundState;
    LinearLayout llSysOper;
    LinearLayout llSellOper;

    TextView tvapply_refundtime;
    TextView tv_needrefundmoney;
    TextView tvrefundreason;
    TextView tvrefunddes;
    TextView tvrefundmoney;
    TextView tvrefundmoney_finish;
    TextView tvSellerOperTime; //卖家操作时间
    TextView tvReFundTimeEes;
    TextView tvGoodsStatus;
    TextView tvRejectReason;  //拒绝原因
    TextView tvBootmRefundState; //底部状态
    TextView tvRefundArbitrationTime;
    TextView tvArbitrationState; //仲裁结果
    TextView tvByHaiMiOperTime; //海米操作时间
    TextView tvArbitrationReason;
    TextView tvRefundMoney; //退款金额
    TextView tvRefundBouns; //退款奖励金
    TextView tvRefundCoupon;//退款优惠券
    TextView tvRefundreason;
    TextView tvRefundState; //退款状态
    TextView tvRefundCanceledTime; //退款取消时间


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        findByView();
        // Read only after findByView has run, so setViewValue can write straight into views that
        // are already bound.
        argueDetailData = (OrderArgueDetailData) getIntent().getSerializableExtra("ArgueDetailData");
        setViewValue();

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        // Inflated without a parent, then placed by AddContentView after RemoveContentView clears
        // what the base activity held. This is why findViewById in findByView resolves against
        // this layout.
        View view = getLayoutInflater().inflate(R.layout.activity_refundarbitrationinfo, null);
        // top_view is inherited from the base activity; here it is made visible with a back icon,
        // a title and colors taken from resources.
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.view_refund));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        RemoveContentView();
        AddContentView(view);
    }

    private void findByView() {
        tvapply_refundtime = (TextView) findViewById(R.id.tvapply_refundtime);
        tv_needrefundmoney = (TextView) findViewById(R.id.tv_needrefundmoney);
        tvrefundreason = (TextView) findViewById(R.id.tvrefundreason);
        tvrefunddes = (TextView) findViewById(R.id.tvrefunddes);
        tvReFundTimeEes = (TextView) findViewById(R.id.tvReFundTimeEes);
        llrefundtime = (LinearLayout) findViewById(R.id.llrefundtime);
        llrefundmoney = (LinearLayout) findViewById(R.id.llrefundmoney);
        // Bound to the same id as tvrefundreason, so both fields point at one view and a write
        // through either field appears in the same place.
        tvRefundreason = (TextView) findViewById(R.id.tvrefundreason);
        tvSellerOperTime = (TextView) findViewById(R.id.tvSellerOperTime);

        llGoodsStatus = (LinearLayout) findViewById(R.id.llGoodsStatus);
        tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
        tvRejectReason = (TextView) findViewById(R.id.tvRejectReason);

        tvBootmRefundState = (TextView) findViewById(R.id.tvBootmRefundState);
        tvRefundArbitrationTime = (TextView) findViewById(R.id.tvRefundArbitrationTime);
        llHaimiOper = (LinearLayout) findViewById(R.id.llHaimiOper);
        llArbitration = (LinearLayout) findViewById(R.id.llArbitration);
        tvArbitrationState = (TextView) findViewById(R.id.tvArbitrationState);
        tvByHaiMiOperTime = (TextView) findViewById(R.id.tvByHaiMiOperTime);
        tvArbitrationReason = (TextView) findViewById(R.id.tvArbitrationReason);
        tvRefundMoney = (TextView) findViewById(R.id.tvRefundMoney);
        tvRefundBouns = (TextView) findViewById(R.id.tvRefundBouns);
        tvRefundCoupon = (TextView) findViewById(R.id.tvRefundCoupon);
        llBootmRefundState = (LinearLayout)findViewById(R.id.llBootmRefundState);
        llSysOper = (LinearLayout)findViewById(R.id.llSysOper);
        llSellOper = (LinearLayout)findViewById(R.id.llSellOper);
        llBuyerArbitration = (LinearLayout)findViewById(R.id.llBuyerArbitration);
        tvRefundState = (TextView)findViewById(R.id.tvRefundState);
        tvRefundCanceledTime = (TextView)findViewById(R.id.tvRefundCanceledTime);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end use the same name so Umeng can pair them. Both calls are skipped
        // together when statistics are off, which keeps onResume and onPause symmetric.
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageStart("check_payment");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isStatEnabled) {
            MobclickAgent.onPageEnd("check_payment");
            MobclickAgent.onPause(this);
        }
    }

    private void setViewValue() {

        // When the extra is missing, everything below is skipped and the layout defaults stay
        // visible.
        if (argueDetailData != null) {

            tvSellerOperTime.setText(DateUtil.formatTime(argueDetailData.getSellerDoTimStamp()));
            tvapply_refundtime.setText(DateUtil.formatTime(argueDetailData.getCreateTimeStamp()));
            // An empty amount leaves the requested-money text untouched. Any other value must
            // parse as a number, because Double.parseDouble throws NumberFormatException
            // otherwise.
            if (!argueDetailData.getBuyerAmount().equals("")) {
                String money = argueDetailData.getBuyerAmount();
                // Shown with two decimals, so "12.9" becomes "12.90" and "-3.5" becomes "-3.50".
                money = CommonUtil.formatMoney(Double.parseDouble(money));
                tv_needrefundmoney.setText(getResources().getString(R.string.rmb_mark) + money);
            }
            tvrefundreason.setText(argueDetailData.getBuyerReason());
            tvrefunddes.setText(argueDetailData.getBuyerNote());
            // Compared case-insensitively, so "y" and "Y" both show the received label. Any value
            // other than Y or N hides the goods status row.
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
        // Arbitration rows are only touched when a non-empty status is present. A null or empty
        // status leaves them in their layout state even when arbitration data exists.
        if (argueDetailData != null && argueDetailData.getStatus() != null && !argueDetailData.getStatus().equals("")) {
            // Only the REJECTED status reveals the refund-time row, filled with the buyer's reason
            // and the seller's note; other statuses leave that row's visibility as the layout sets
            // it.
            if (argueDetailData.getStatus().equals("REJECTED")){
                llrefundtime.setVisibility(View.VISIBLE);
                tvRefundreason.setText(argueDetailData.getBuyerReason());
                tvRejectReason.setText(argueDetailData.getSellerNote());
            }

            // Written for every arbitration value, including values that no branch below matches.
            tvRefundArbitrationTime.setText(DateUtil.formatTime(argueDetailData.getApplyArbitTimeStamp()));
            // Each branch sets visibility only for the rows it names. An arbitration value other
            // than PENDING, ACCEPTED, REJECTED or GIVEUP changes no visibility at all, so the
            // layout defaults decide what appears.
            if (argueDetailData.getArbitration().equals("PENDING")) {
                // While pending, the bottom state row carries the arbitration-in-progress label
                // and the llHaimiOper row stands in place of the result row.
                tvBootmRefundState.setText(getString(R.string.refund_arbitration));
                llHaimiOper.setVisibility(View.VISIBLE);
                llArbitration.setVisibility(View.GONE);
                llBootmRefundState.setVisibility(View.VISIBLE);
                llSysOper.setVisibility(View.GONE);
            } else if (argueDetailData.getArbitration().equals("ACCEPTED")) {
                // The ACCEPTED and REJECTED branches fill the same fields and set the same
                // visibility; they differ only in this label, setUp versus notSetUp.
                tvArbitrationState.setText(getResources().getString(R.string.setUp));
                tvByHaiMiOperTime.setText(DateUtil.formatTime(argueDetailData.getArbitTimeStamp()));
                tvArbitrationReason.setText(argueDetailData.getArbitratorNote());
                // Unlike the buyer amount above, the result amount is shown as received, without
                // formatting.
                tvRefundMoney.setText(getResources().getString(R.string.rmb_mark) + argueDetailData.getResultAmount());
                tvRefundBouns.setText(argueDetailData.getResultBonus());
                tvRefundCoupon.setText(argueDetailData.getResultCoupon());
                llHaimiOper.setVisibility(View.GONE);
                llBootmRefundState.setVisibility(View.GONE);
                llArbitration.setVisibility(View.VISIBLE);
                llSysOper.setVisibility(View.GONE);

            } else if (argueDetailData.getArbitration().equals("REJECTED")) {
                tvArbitrationState.setText(getResources().getString(R.string.notSetUp));
                tvByHaiMiOperTime.setText(DateUtil.formatTime(argueDetailData.getArbitTimeStamp()));
                tvArbitrationReason.setText(argueDetailData.getArbitratorNote());
                tvRefundMoney.setText(getResources().getString(R.string.rmb_mark) + argueDetailData.getResultAmount());
                tvRefundBouns.setText(argueDetailData.getResultBonus());
                tvRefundCoupon.setText(argueDetailData.getResultCoupon());
                llHaimiOper.setVisibility(View.GONE);
                llBootmRefundState.setVisibility(View.GONE);
                llArbitration.setVisibility(View.VISIBLE);
                llSysOper.setVisibility(View.GONE);
            } else if (argueDetailData.getArbitration().equals("GIVEUP")) {

                // GIVEUP is the only branch that touches llBuyerArbitration and the only one that
                // shows llSysOper. The bottom row reports the canceled label with the time from
                // getArbitInvalidTimeStamp.
                llBuyerArbitration.setVisibility(View.GONE);
                llHaimiOper.setVisibility(View.GONE);
                llArbitration.setVisibility(View.GONE);
                llBootmRefundState.setVisibility(View.VISIBLE);
                llSysOper.setVisibility(View.VISIBLE);
                tvRefundState.setText(getResources().getString(R.string.refundCanceled));
                tvRefundCanceledTime.setText(DateUtil.formatTime(argueDetailData.getArbitInvalidTimeStamp()));
            }
        }
    }
}
