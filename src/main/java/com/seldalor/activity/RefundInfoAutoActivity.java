/*
 * Shows a refund request and its resulting amounts from the OrderArgueDetailData passed in the
 * intent under "ArgueDetailData"; it binds no arbitration views. onCreate inflates the layout into
 * the base content area before binding views and reading the data, since the views exist only
 * after that step. setViewValue writes the buyer's request fields, the goods status and the result
 * amount, bonus and coupon in a single pass. onClick closes the screen from the top bar's left
 * icon. Resume and pause report the "check_payment" page to Umeng when statistics are enabled.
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

public class RefundInfoAutoActivity extends BaseContentActivity implements View.OnClickListener  {
    /**申请退款时间*/
    TextView tvApplyRefundtime;
    /**需要退款的金额*/
    TextView tvNeedRefundMoney;
    /**退款原因*/
    TextView tvRefundReason;
    /**退款描述*/
    TextView tvRefundDes;
    /**卖家操作时间*/
    TextView tvSellerOperTime;
    /**退款时间描述*/
    TextView tvRefundTimeDes;
    /**退款时间线*/
    LinearLayout llRefundTime;
    LinearLayout llRefundTimeDes;
    /**线的标题*/
    TextView tvRefundTimeTitle;
    TextView tvRefundMoney,tvRefundBouns,tvRefundCoupon;
    /**商品收货状态*/
    LinearLayout llGoodsStatus;
    TextView tvGoodsStatus;

    /**
     * Null when the intent carries no such extra; setViewValue then writes nothing.
     */
    OrderArgueDetailData argueDetailData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        findByView();
        // Read after the views are bound, so setViewValue finds every field ready to write.
        argueDetailData = (OrderArgueDetailData) getIntent().getSerializableExtra("ArgueDetailData");
        setViewValue();
    }

    private void initTitle(){
        // Inflated without a parent and swapped into the base activity's content area, which lets
        // findByView resolve its ids against this layout.
        View view = getLayoutInflater().inflate(R.layout.activity_refunautoinfo, null);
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

    private void findByView(){
        tvApplyRefundtime = (TextView) findViewById(R.id.tvApplyRefundtime);
        tvNeedRefundMoney = (TextView) findViewById(R.id.tvNeedRefundMoney);
        tvRefundReason =(TextView)findViewById(R.id.tvRefundReason);
        tvRefundDes = (TextView)findViewById(R.id.tvRefundDes);
        tvSellerOperTime = (TextView)findViewById(R.id.tvSellerOperTime);
        tvRefundTimeDes = (TextView)findViewById(R.id.tvRefundTimeDes);
        llRefundTime = (LinearLayout)findViewById(R.id.llRefundTime);
        llRefundTimeDes = (LinearLayout)findViewById(R.id.llRefundTimeDes);
        tvRefundTimeTitle = (TextView)findViewById(R.id.tvRefundTimeTitle);
        tvRefundMoney = (TextView)findViewById(R.id.tvRefundMoney);
        tvRefundBouns = (TextView)findViewById(R.id.tvRefundBouns);
        tvRefundCoupon = (TextView)findViewById(R.id.tvRefundCoupon);
        llGoodsStatus = (LinearLayout)findViewById(R.id.llGoodsStatus);
        tvGoodsStatus = (TextView)findViewById(R.id.tvGoodsStatus);
    }
    private void setViewValue(){
        if(argueDetailData != null){
            tvSellerOperTime.setText( DateUtil.formatTime(argueDetailData.getSellerDoTimStamp()));
            tvApplyRefundtime.setText( DateUtil.formatTime(argueDetailData.getCreateTimeStamp()));
            // An empty amount leaves the field as the layout has it. A non-numeric amount makes
            // Double.parseDouble throw NumberFormatException.
            if(!argueDetailData.getBuyerAmount().equals("")){
                String money = argueDetailData.getBuyerAmount();
                // Shown with two decimals, for example "99.5" becomes "99.50".
                money = CommonUtil.formatMoney(Double.parseDouble(money));
                tvNeedRefundMoney.setText(getResources().getString(R.string.rmb_mark)+money);
            }
            tvRefundReason.setText(argueDetailData.getBuyerReason());
            tvRefundDes.setText(argueDetailData.getBuyerNote());
            // Matched case-insensitively against Y and N; any other value hides the goods status
            // row.
            if(argueDetailData.getIsTakeover().toUpperCase().equals("Y")){
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.receipt));
            }else if (argueDetailData.getIsTakeover().toUpperCase().equals("N")){
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.unReceipt));
            }else {
                llGoodsStatus.setVisibility(View.GONE);
            }
            // The result amount only gets the currency mark prepended, not the two-decimal
            // formatting used for the requested amount, so "7.5" is shown as the mark followed by
            // "7.5".
            tvRefundMoney.setText(getResources().getString(R.string.rmb_mark)+argueDetailData.getResultAmount());
            tvRefundBouns.setText(argueDetailData.getResultBonus());
            tvRefundCoupon.setText(argueDetailData.getResultCoupon());
        }
    }
    @Override
    public void onClick(View v) {
        // Only the top bar's left icon is handled: the content view is removed and the activity
        // finishes. Clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end share the page name so Umeng can pair them, and the statistics flag gates
        // both together.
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
}
