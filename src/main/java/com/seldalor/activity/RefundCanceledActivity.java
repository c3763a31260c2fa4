/*
 * Shows the details of a canceled refund request and lets the user withdraw it or edit it.
 * onCreate takes the detail object from the launching intent's "ArgueDetailData" extra; when that
 * is absent it asks OrderModel.getArgueDetail by the "ArgueID" extra, and the response handler
 * stores the result and calls setViewValue. Editing opens ApplyRefundActivity with request code
 * 6003, and a 6003 result reloads the details from the server. Withdrawing sends cancelRefund with
 * the escrow ID and, on success, closes this screen with result code 20.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderModel;
import unnamed.ToastUtil;

public class RefundCanceledActivity extends BaseContentActivity implements View.OnClickListener {
    TextView tvRefundState, tvApplyRefundTime, tvNeedRefundMoney, tvRefundReason, tvRefundDes, tvUserName,tvGoodsStatus,
            tvRefundCanceledTime, tvSellerOperTime ,tvRejectReason;
    LinearLayout llRefund, llGoodsStatus,llSellOper;
    OrderArgueDetailData argueDetailData;
    /**
     * Not assigned in this class, so its value comes from other code; the edit button passes it on
     * by copying it into ApplyRefundActivity's static field instead of putting it in the intent.
     */
    public static OrderData orderData;
    /**
     * Holds the ID only when details were fetched by ID; the reload after editing takes the ID
     * from argueDetailData instead.
     */
    String ArgueID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before findByView, because the views only exist once the inflated layout has
        // been added as content.
        initTitle();
        findByView();
        argueDetailData = (OrderArgueDetailData) getIntent().getSerializableExtra("ArgueDetailData");
        if (argueDetailData == null) {
            ArgueID = getIntent().getStringExtra("ArgueID");
            OrderModel orderModel = new OrderModel(RefundCanceledActivity.this);
            // argueDetailData stays null until this response arrives, which is why the confirm and
            // edit handlers below check it before use.
            orderModel.getArgueDetail(ArgueID, new getArgueDetailloginHandler());
        } else {
            setViewValue();
        }
    }

    private void initTitle() {
        // Inflated without a parent; the base content is removed and this view added in its place
        // at the end of the method.
        View view = getLayoutInflater().inflate(R.layout.activity_refundcanceled,
                null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.view_refund));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        this.SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        this.RemoveContentView();
        this.AddContentView(view);
    }

    private void findByView() {
        tvApplyRefundTime = (TextView) findViewById(R.id.tvApplyRefundTime);
        tvNeedRefundMoney = (TextView) findViewById(R.id.tvNeedRefundMoney);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
        tvRefundState = (TextView) findViewById(R.id.tvRefundState);
        llRefund=(LinearLayout) findViewById(R.id.llRefund);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        llGoodsStatus = (LinearLayout) findViewById(R.id.llGoodsStatus);
        tvGoodsStatus=(TextView) findViewById(R.id.tvGoodsStatus);
        tvRefundCanceledTime=(TextView) findViewById(R.id.tvRefundCanceledTime);
        llSellOper =(LinearLayout) findViewById(R.id.llSellOper);
        tvSellerOperTime =(TextView) findViewById(R.id.tvSellerOperTime);
        tvRejectReason =(TextView) findViewById(R.id.tvRejectReason);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 6003 result for the 6003 request triggers a reload; any other result, such as
        // RESULT_CANCELED from a back press, leaves the shown data as it was.
        if (resultCode == 6003 && requestCode == 6003) {
            OrderModel orderModel = new OrderModel(RefundCanceledActivity.this);
            // argueDetailData is non-null here because the edit button only starts the 6003
            // request when it is set.
            orderModel.getArgueDetail(argueDetailData.getArgueID(),
                    new getArgueDetailloginHandler());
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Back icon in the title bar closes the screen without setting a result.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            // Nothing is sent on the first tap; the request goes out only from the dialog's
            // confirm button, and the cancel button has no listener, so it just dismisses the
            // dialog.
            case R.id.btCancelRefund:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.info_sys_tip));
                builder.setPositiveButton(
                        getResources().getString(R.string.info_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Nothing is sent while the details are still loading.
                                if (argueDetailData == null) {
                                    return;
                                }
                                OrderModel model = new OrderModel(RefundCanceledActivity.this);
                                // The refund is withdrawn by its escrow ID, not by ArgueID.
                                model.cancelRefund(argueDetailData.getEscrowID(), new cancelRefundHandler());
                            }
                        });
                builder.setNegativeButton(
                        getResources().getString(R.string.info_cancel), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getResources().getString(R.string.info_cancelrefund_dialog));
                builder.show();
                break;
            case R.id.btChangeApply:
                if (argueDetailData != null) {
                    intent = new Intent(this, ApplyRefundActivity.class);
                    double maxArgue = Double.parseDouble(argueDetailData.getMaxArgue());
                    // Prefixing "" turns each value into a String, so a null getter result arrives
                    // in ApplyRefundActivity as the text "null" rather than as null.
                    intent.putExtra("RefundReason", "" + argueDetailData.getBuyerReason());
                    intent.putExtra("argueAmount", "" + argueDetailData.getAmount());
                    intent.putExtra("maxArgueAmount", "" + argueDetailData.getMaxArgue());
                    intent.putExtra("RefundDes", "" + argueDetailData.getBuyerNote());
                    // Marks this launch with type "update", together with the current reason,
                    // amounts, note and escrow status.
                    intent.putExtra("type", "update");
                    intent.putExtra("Postage", argueDetailData.getPostage());
                    intent.putExtra("IsTakeover", argueDetailData.getIsTakeover());
                    intent.putExtra("EscrowID", argueDetailData.getEscrowID());
                    intent.putExtra("orderStatus",argueDetailData.getEscrowStatusBefore());
                    ApplyRefundActivity.orderData = orderData;
                    // With CLEAR_TOP, if an ApplyRefundActivity is already in the task, the
                    // activities above it are cleared and that instance receives the intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 6003);
                }
                break;
            default:
                break;
        }
    }

    /**
     * On success shows the server's msg, then closes with result code 20 so the caller can react
     * to the withdrawal.
     */
    class cancelRefundHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil
                    .fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(RefundCanceledActivity.this, base.msg);
            setResult(20);
            finish();
        }
    }

    class applyArbitrationHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse base = JsonUtil
                    .fromJson(result.toString(), BaseResponse.class);
            ToastUtil.show(RefundCanceledActivity.this, base.msg);
            setResult(20);
            finish();
        }
    }

    /**
     * Replaces argueDetailData with the parsed "data" object and redraws; if that object is null,
     * setViewValue leaves every view unchanged.
     */
    class getArgueDetailloginHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            OrderArgueDetailEntity orderArgueDetail = JsonUtil.fromJson(result.toString(), OrderArgueDetailEntity.class);
            argueDetailData = orderArgueDetail.getData();
            setViewValue();
        }
    }

    /**
     * 设置页面显示数据
     */
    private void setViewValue() {
        if (argueDetailData != null) {
            tvApplyRefundTime.setText(DateUtil.formatTimeStamp(argueDetailData.getCreateTimeStamp()));
            if (!argueDetailData.getBuyerAmount().equals("")) {
                double sellerAmount = Double.parseDouble(argueDetailData.getBuyerAmount());
                // Shown with two decimals, so "12.8" shows as the currency mark followed by
                // "12.80".
                String amount = CommonUtil.formatMoney(sellerAmount);
                tvNeedRefundMoney.setText(getResources().getString(R.string.rmb_mark) + amount);
            }
            tvRefundReason.setText(argueDetailData.getBuyerReason());
            tvRefundDes.setText(argueDetailData.getBuyerNote());
            // Compared after upper-casing, so "y" and "Y" show the received text, "n" and "N" the
            // not-received text, and any other value hides the goods row.
            if(argueDetailData.getIsTakeover().toUpperCase().equals("Y")){
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.receipt));
            }else if(argueDetailData.getIsTakeover().toUpperCase().equals("N")) {
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.unReceipt));
            } else {
                llGoodsStatus.setVisibility(View.GONE);
            }
        }
        // The status block runs only for a non-null, non-empty status; otherwise the refund state
        // and seller rows keep their layout visibility.
        if (argueDetailData != null && argueDetailData.getStatus() != null && !argueDetailData.getStatus().equals("")) {
            // Exact, case-sensitive match; any other status leaves llRefund as the layout set it.
            if (argueDetailData.getStatus().equals("CANCELED")) {//撤销退款时间，状态
                llRefund.setVisibility(View.VISIBLE);
                tvRefundState.setText(getResources().getString(R.string.refundCanceled));
                tvRefundCanceledTime.setText(DateUtil.formatTimeStamp(argueDetailData.getUpdateTimeStamp()));
            }
            // A SellerDoTime equal to this all-zero datetime hides the seller row; any other value
            // fills the seller time and note and shows the row.
            if (argueDetailData.getSellerDoTime().equals("0000-00-00 00:00:00")) {
                llSellOper.setVisibility(View.GONE);
            } else {
                tvSellerOperTime.setText(DateUtil.formatTimeStamp(argueDetailData.getSellerDoTimStamp()));
                tvApplyRefundTime.setText(DateUtil.formatTimeStamp(argueDetailData.getCreateTimeStamp()));
                tvRejectReason.setText(argueDetailData.getSellerNote());
                llSellOper.setVisibility(View.VISIBLE);
            }
            
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Statistics are reported only when enabled; the same page name is used in onPause so each
        // start is paired with an end.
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
