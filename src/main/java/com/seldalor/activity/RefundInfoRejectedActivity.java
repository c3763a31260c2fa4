/*
 * Shows a buyer's refund request after the seller has rejected it, with the seller's reason. For
 * some orders it also offers buttons to edit the request, withdraw it or ask for arbitration. The
 * details come only from the ArgueDetailData extra. setViewValue fills the views, and its layout
 * choice depends on both that request and the static orderData. Editing opens ApplyRefundActivity
 * with request code 6003, and a result of 6003 fetches the details again and redraws them.
 * Withdrawal and arbitration each call the server by EscrowID, then return result 20 and close.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderProductsInfo;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.OrderModel;
import unnamed.CommonUtils;
import unnamed.BaseResponse;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DateUtil2;
import unnamed.JsonUtil;

public class RefundInfoRejectedActivity extends BaseContentActivity implements View.OnClickListener {

    TextView tvApplyRefundTime;
    TextView tvNeedRefundMoney;
    TextView tvRefundReason;
    TextView tvRefundDes;
    TextView tvReFundTimeEes;
    TextView tvRejectReason;

    /**
     * Comes only from the intent extra. If the caller passes none, it stays null and setViewValue
     * fills nothing.
     */
    OrderArgueDetailData argueDetailData;
    LinearLayout llRefundTime;
    Button btChangeApply;
    Button btCancelRefund;
    Button btArbitration;
    Button btArbitrationing;

    /**
     * Static and only read here. Besides the contact link, setViewValue reads it without a null
     * check when the request status is REJECTED, so it must be set before such a request is shown.
     */
    public static OrderData orderData;

    LinearLayout llBtreFund;
    LinearLayout llRefund;
    TextView tvSellerOperTime;

    LinearLayout llGoodsStatus;
    TextView tvGoodsStatus;
    TextView tvContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are set up before the details are read, so that setViewValue can
        // write to every field.
        initTitle();
        findByView();
        setListener();
        argueDetailData = (OrderArgueDetailData) (getIntent().getSerializableExtra("ArgueDetailData"));
        // No fetch happens here, unlike the pending screen, so the extra is the only source of the
        // first view.
        setViewValue();

    }

    private void initTitle() {
        View view = getLayoutInflater().inflate(R.layout.activity_refundrejectedinfo, null);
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
        // Each ID must exist in activity_refundrejectedinfo; findViewById returns null otherwise,
        // and later calls on that field throw.
        tvApplyRefundTime = (TextView) findViewById(R.id.tvApplyRefundTime);
        tvNeedRefundMoney = (TextView) findViewById(R.id.tvNeedRefundMoney);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
        tvReFundTimeEes = (TextView) findViewById(R.id.tvReFundTimeEes);
        llRefundTime = (LinearLayout) findViewById(R.id.llRefundTime);
        btChangeApply = (Button) findViewById(R.id.btChangeApply);
        btCancelRefund = (Button) findViewById(R.id.btCancelRefund);
        btArbitration = (Button) findViewById(R.id.btArbitration);
        llBtreFund = (LinearLayout) findViewById(R.id.llBtreFund);
        llRefund = (LinearLayout) findViewById(R.id.llRefund);
        tvRejectReason = (TextView) findViewById(R.id.tvRejectReason);
        btArbitrationing = (Button) findViewById(R.id.btArbitrationing);
        tvSellerOperTime = (TextView) findViewById(R.id.tvSellerOperTime);
        llGoodsStatus = (LinearLayout) findViewById(R.id.llGoodsStatus);
        tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
        tvContact = (TextView) findViewById(R.id.tvContact);
    }

    private void setListener() {
        btCancelRefund.setOnClickListener(this);
        // Arbitration is wired along with edit, withdraw and contact.
        btArbitration.setOnClickListener(this);
        btChangeApply.setOnClickListener(this);
        tvContact.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches by the ID of the current details when request 6003 comes back with result
        // 6003. argueDetailData is non-null at that point, because the edit button already read it
        // before launching.
        if (resultCode == 6003 && requestCode == 6003) {
            OrderModel orderModel = new OrderModel(this);
            orderModel.getArgueDetail(argueDetailData.getArgueID(), new getArgueDetailloginHandler());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContact:
                if (orderData != null) {
                    OrderProductsInfo product = new OrderProductsInfo();
                    // Only the first product goes to the chat; an order without products sends an
                    // empty product object.
                    if (orderData.getProducts() != null && orderData.getProducts().size() > 0) {
                        product.setPicture(orderData.getProducts().get(0).getPicture());
                        product.setSubject(orderData.getProducts().get(0).getSubject());
                        product.setPrice(orderData.getProducts().get(0).getPrice());
                        product.setQuantity(orderData.getProducts().get(0).getQuantity());
                    }
                    Intent intent = new Intent(this, AskSellerActivity.class);
                    intent.putExtra("title", orderData.getSeller().getNickName());
                    intent.putExtra("ReceiveUID", orderData.getSeller().getMemberID());
                    intent.putExtra("OrderNO", orderData.getOrderNO());
                    intent.putExtra("EscrowID", orderData.getEscrowID());
                    // Long.parseLong throws NumberFormatException unless CreateTimeStamp is a
                    // numeric string.
                    intent.putExtra("CreateTime", DateUtil2.formatTimeStamp(Long.parseLong(orderData.getCreateTimeStamp())));
                    intent.putExtra("earnest", orderData.getDownpayAmount());
                    intent.putExtra("actually", orderData.getBuyerActurlPay());
                    intent.putExtra("Status", CommonUtils.getOrderStatusText(orderData.getStatus(), this));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", product);
                    intent.putExtras(bundle);
                    // An existing chat screen in this task is brought back, and the activities
                    // above it are closed rather than a duplicate being stacked.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            case R.id.btCancelRefund:

                // A confirmation dialog guards the withdrawal. Only the positive button calls the
                // server; the negative button just dismisses.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.info_sys_tip));
                builder.setPositiveButton(getResources().getString(R.string.info_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OrderModel orderModel = new OrderModel(RefundInfoRejectedActivity.this);
                                orderModel.cancelRefund(argueDetailData.getEscrowID(),
                                        new cancelRefundHandler());
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getResources().getString(R.string.info_cancelrefund_dialog));
                builder.show();
                break;

            case R.id.btChangeApply:
                // Reads argueDetailData directly, so it relies on the details having arrived
                // through the intent.
                Intent intentApply = new Intent(this, ApplyRefundActivity.class);
                // The order is handed to the edit screen through its static field before the
                // intent starts.
                ApplyRefundActivity.orderData = orderData;
                // Double.parseDouble throws NumberFormatException if MaxArgue is not numeric,
                // before the edit screen opens.
                Double money = Double.parseDouble(argueDetailData.getMaxArgue());
                intentApply.putExtra("orderStatus", argueDetailData.getEscrowStatusBefore());
                intentApply.putExtra("RefundReason", "" + argueDetailData.getBuyerReason());
                intentApply.putExtra("argueAmount", "" + argueDetailData.getAmount());
                intentApply.putExtra("maxArgueAmount", "" + argueDetailData.getMaxArgue());
                intentApply.putExtra("RefundDes", "" + argueDetailData.getBuyerNote());
                intentApply.putExtra("Postage", argueDetailData.getPostage());
                intentApply.putExtra("IsTakeover", argueDetailData.getIsTakeover());
                intentApply.putExtra("type", "update");
                intentApply.putExtra("EscrowID", argueDetailData.getEscrowID());
                intentApply.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The same request code is checked in onActivityResult to start the refresh.
                startActivityForResult(intentApply, 6003);
                break;

            case R.id.btArbitration:
                // Requests arbitration for this escrow; applyArbitrationHandler closes the screen
                // once the server answers.
                if (argueDetailData != null) {
                    OrderModel orderModel = new OrderModel(this);
                    orderModel.applyArbitration(argueDetailData.getEscrowID(), new applyArbitrationHandler());
                }
                break;

            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            default:
                break;
        }
    }

    private void setViewValue() {
        if (argueDetailData != null) {
            // The seller's action time and the application time both go through
            // DateUtil.formatDate.
            tvSellerOperTime.setText(DateUtil.formatDate(argueDetailData.getSellerDoTimStamp()));
            tvApplyRefundTime.setText(DateUtil.formatDate(argueDetailData.getCreateTimeStamp()));
            // An empty BuyerAmount skips the amount line. Otherwise it shows with two decimals:
            // "99.5" shows as rmb_mark followed by 99.50.
            if (!argueDetailData.getBuyerAmount().equals("")) {
                Double money = Double.parseDouble(argueDetailData.getBuyerAmount());
                String money1 = CommonUtil.formatMoney(money);
                tvNeedRefundMoney.setText(getResources().getString(R.string.rmb_mark) + money1);
            }
            tvRefundReason.setText(argueDetailData.getBuyerReason());
            tvRefundDes.setText(argueDetailData.getBuyerNote());
            // Case-insensitive check: "Y" or "y" shows the received label, "N" or "n" the
            // not-received label, and anything else hides the goods-status row.
            if (argueDetailData.getIsTakeover().toUpperCase().equals("Y")) {
                llGoodsStatus.setVisibility(View.VISIBLE);
                tvGoodsStatus.setText(getResources().getString(R.string.receipt));
            } else {
                if (argueDetailData.getIsTakeover().toUpperCase().equals("N")) {
                    llGoodsStatus.setVisibility(View.VISIBLE);
                    tvGoodsStatus.setText(getResources().getString(R.string.unReceipt));
                } else {
                    llGoodsStatus.setVisibility(View.GONE);
                }

            }
        }
        // Only the exact status REJECTED enters this branch. For other statuses, the rejection
        // reason, refund area and buttons stay as the layout defines them.
        if (argueDetailData != null && argueDetailData.getStatus() != null
                && !argueDetailData.getStatus().equals("") && argueDetailData.getStatus().equals("REJECTED")) {// 已经被拒绝了

            // With order status TAKEOVER_ARGUE and previous status WAIT_BUYER_TAKEOVER, the
            // deadline and all three buttons appear. After WAIT_SELLER_SHIP, only the seller's
            // note shows and the refund area is hidden. With any other previous status, this block
            // changes nothing.
            if (orderData.getStatus().equals("TAKEOVER_ARGUE")) {// 旧订单是退货
                if (orderData.getStatusBefore().equals("WAIT_BUYER_TAKEOVER")) {// 有仲裁功能
                    llRefund.setVisibility(View.VISIBLE);
                    llBtreFund.setVisibility(View.VISIBLE);
                    // The sellerrejectdes string receives the formatted ArbitInvalidTimeStamp as
                    // its format argument.
                    String tvtedstr = String.format(getString(R.string.sellerrejectdes),
                            DateUtil.formatDateTime(argueDetailData.getArbitInvalidTimeStamp()));
                    tvReFundTimeEes.setText(tvtedstr);
                    btChangeApply.setVisibility(View.VISIBLE);
                    btCancelRefund.setVisibility(View.VISIBLE);
                    btArbitration.setVisibility(View.VISIBLE);
                    tvRejectReason.setText(argueDetailData.getSellerNote());
                } else if (orderData.getStatusBefore().equals("WAIT_SELLER_SHIP")) {
                    tvRejectReason.setText(argueDetailData.getSellerNote());
                    llRefund.setVisibility(View.GONE);
                    llBtreFund.setVisibility(View.GONE);
                }

            } else {// 旧订单不是退货
                // Any order status other than TAKEOVER_ARGUE shows the seller's note and hides
                // both the refund area and its button row.
                tvRejectReason.setText(argueDetailData.getSellerNote());
                llRefund.setVisibility(View.GONE);
                llBtreFund.setVisibility(View.GONE);
            }

        }
    }

    // 撤销退款
    class cancelRefundHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // After a withdrawal, shows the server's message, returns result 20 and closes.
            BaseResponse baseResponseEntity = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.showToast(RefundInfoRejectedActivity.this, baseResponseEntity.msg);
            RefundInfoRejectedActivity.this.setResult(20);
            RefundInfoRejectedActivity.this.finish();
        }
    }

    class applyArbitrationHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // Same outcome as a withdrawal: message, result 20, close. The caller therefore cannot
            // tell the two apart by result code.
            BaseResponse baseResponseEntity = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.showToast(RefundInfoRejectedActivity.this, baseResponseEntity.msg);
            RefundInfoRejectedActivity.this.setResult(20);
            RefundInfoRejectedActivity.this.finish();
        }
    }

    class getArgueDetailloginHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // Used by the refresh after an edit. The parsed data replaces argueDetailData, and
            // setViewValue redraws from it.
            OrderArgueDetailEntity baseResponseEntity = JsonUtil.fromJson(result.toString(),
                    OrderArgueDetailEntity.class);
            argueDetailData = baseResponseEntity.getData();
            setViewValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the same page name, check_payment, as the pending screen. onPause ends it under the
        // same name.
        if (AppConfig.analyticsEnabled) {
            // 友盟统计代码 开始
            MobclickAgent.onPageStart("check_payment");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page started in onResume, under the same analytics flag.
        if (AppConfig.analyticsEnabled) {
            // 友盟统计代码 结束
            MobclickAgent.onPageEnd("check_payment");
            MobclickAgent.onPause(this);
        }
    }
}
