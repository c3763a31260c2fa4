/*
 * Shows a buyer's pending refund request and lets the buyer edit it, withdraw it or message the
 * seller. The request details arrive either as a serialized extra or, when that is absent, from a
 * server fetch by argue ID. Both paths end in setViewValue, which fills the views from
 * argueDetailData. Editing opens ApplyRefundActivity with request code 6003, and a result of 6003
 * fetches the details again and redraws them. Withdrawing asks for confirmation, calls the server,
 * then returns result 20 and closes. Order data for the seller chat and for the edit screen is
 * read from the static orderData field.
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

public class RefundInfoPendingActivity extends BaseContentActivity implements View.OnClickListener {

    TextView tvApplyRefundTime;
    TextView tvNeedRefundMoney;
    TextView tvRefundReason;
    TextView tvRefundDes;
    TextView tvRefundTimeDes;

    /**
     * The refund request on screen. It is null until the extra or the server fetch supplies it,
     * and each later fetch replaces it.
     */
    OrderArgueDetailData argueDetailData;
    LinearLayout llRefundTimeDes;
    Button btChangeApply;
    Button btCancelRefund;
    /**
     * Static, so every instance shares one value and it outlives this activity. This class only
     * reads it; when it is null, tapping the contact link does nothing.
     */
    public static OrderData orderData;
    LinearLayout llBtrefund;

    TextView tvUserName;
    LinearLayout llGoodsStatus;
    TextView tvGoodsStatus;
    /**
     * Set only when no serialized details came in; it drives the first fetch.
     */
    String ArgueID;
    TextView tvContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be added before findByView looks up views, and setListener needs those
        // views, so these three calls must keep this order.
        initTitle();
        findByView();
        setListener();

        // A caller that already holds the details passes them here, and no network call is made.
        argueDetailData = (OrderArgueDetailData) (getIntent().getSerializableExtra("ArgueDetailData"));
        // Without them, the ID extra starts an asynchronous fetch, and the views stay unfilled
        // until getArgueDetailloginHandler calls setViewValue.
        if (argueDetailData == null) {
            ArgueID = getIntent().getStringExtra("ArgueID");
            OrderModel orderModel = new OrderModel(this);
            orderModel.getArgueDetail(ArgueID, new getArgueDetailloginHandler());
        } else {
            setViewValue();
        }
    }

    private void initTitle() {
        // Inflated without a parent, then handed to the base class's content area below.
        View view = getLayoutInflater().inflate(R.layout.activity_refundpedinginfo, null);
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
        // Each ID must exist in activity_refundpedinginfo; findViewById returns null otherwise,
        // and the first call on that field throws.
        tvApplyRefundTime = (TextView) findViewById(R.id.tvApplyRefundTime);
        tvNeedRefundMoney = (TextView) findViewById(R.id.tvNeedRefundMoney);
        tvRefundReason = (TextView) findViewById(R.id.tvRefundReason);
        tvRefundDes = (TextView) findViewById(R.id.tvRefundDes);
        tvRefundTimeDes = (TextView) findViewById(R.id.tvRefundTimeDes);
        llRefundTimeDes = (LinearLayout) findViewById(R.id.llRefundTimeDes);
        btChangeApply = (Button) findViewById(R.id.btChangeApply);
        btCancelRefund = (Button) findViewById(R.id.btCancelRefund);
        llBtrefund = (LinearLayout) findViewById(R.id.llBtrefund);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        llGoodsStatus = (LinearLayout) findViewById(R.id.llGoodsStatus);
        tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
        tvContact = (TextView) findViewById(R.id.tvContact);
    }

    private void setListener() {
        // These three views send their clicks to onClick.
        btCancelRefund.setOnClickListener(this);
        btChangeApply.setOnClickListener(this);
        tvContact.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must be 6003: the request code the edit button uses, and a result of 6003
        // from the edit screen. The fresh details then replace argueDetailData and redraw the
        // screen.
        if (resultCode == 6003 && requestCode == 6003) {
            OrderModel orderModel = new OrderModel(this);
            // Uses the ID of the current details rather than ArgueID, because ArgueID is filled
            // only on the fetch path.
            orderModel.getArgueDetail(argueDetailData.getArgueID(), new getArgueDetailloginHandler());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvContact:
                // The seller chat needs order data; without it the tap is ignored.
                if (orderData != null) {
                    OrderProductsInfo product = new OrderProductsInfo();
                    // Only the first product is passed on. With no products, the chat receives an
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
                    // CreateTimeStamp must be a numeric string; Long.parseLong throws
                    // NumberFormatException on anything else, including an empty string.
                    intent.putExtra("CreateTime", DateUtil2.formatTimeStamp(Long.parseLong(orderData.getCreateTimeStamp())));
                    intent.putExtra("earnest", orderData.getDownpayAmount());
                    intent.putExtra("actually", orderData.getBuyerActurlPay());
                    intent.putExtra("Status", CommonUtils.getOrderStatusText(orderData.getStatus(), this));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", product);
                    intent.putExtras(bundle);
                    // FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing chat screen
                    // in this task instead of stacking another copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;

            case R.id.btCancelRefund:

                // The withdrawal runs only from the positive button. The negative button has no
                // listener and just dismisses the dialog.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.info_sys_tip));
                builder.setPositiveButton(getResources().getString(R.string.info_confirm),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                OrderModel orderModel = new OrderModel(RefundInfoPendingActivity.this);
                                // The request is identified by EscrowID; cancelRefundHandler takes
                                // over once the server answers.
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
                // Guarded because the details may still be loading from the server.
                if (argueDetailData != null) {
                    Intent intent = new Intent(this, ApplyRefundActivity.class);
                    // The order reaches the edit screen through its static field, which must be
                    // set before the intent starts.
                    ApplyRefundActivity.orderData = orderData;
                    Double money = Double.parseDouble(argueDetailData.getMaxArgue());
                    // The "" prefix sends each value as a String extra; a null value becomes the
                    // text "null".
                    intent.putExtra("RefundReason", "" + argueDetailData.getBuyerReason());
                    intent.putExtra("argueAmount", "" + argueDetailData.getAmount());
                    intent.putExtra("maxArgueAmount", "" + argueDetailData.getMaxArgue());
                    intent.putExtra("RefundDes", "" + argueDetailData.getBuyerNote());
                    intent.putExtra("type", "update");
                    intent.putExtra("Postage", argueDetailData.getPostage());
                    intent.putExtra("IsTakeover", argueDetailData.getIsTakeover());
                    intent.putExtra("EscrowID", argueDetailData.getEscrowID());
                    intent.putExtra("orderStatus", argueDetailData.getEscrowStatusBefore());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // onActivityResult matches request code 6003 to trigger the refresh.
                    startActivityForResult(intent, 6003);
                }
                break;

            // The top bar's left icon detaches the content view and closes the screen without
            // setting a result.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Can run again after each refetch, overwriting the earlier text. The visibility changes below
     * only ever show views, so a later status other than PENDING does not hide them again.
     */
    private void setViewValue() {
        if (argueDetailData != null) {
            tvApplyRefundTime.setText(DateUtil.formatDate(argueDetailData.getCreateTimeStamp()));
            if (!argueDetailData.getBuyerAmount().equals("")) {
                Double money = Double.parseDouble(argueDetailData.getBuyerAmount());
                // Shown with two decimals: "128.75" shows as rmb_mark followed by 128.75, and "-3.9"
                // as -3.90. A non-numeric amount throws NumberFormatException.
                String money1 = CommonUtil.formatMoney(money);
                tvNeedRefundMoney.setText(getResources().getString(R.string.rmb_mark) + money1);
            }

            tvRefundReason.setText(argueDetailData.getBuyerReason());
            tvRefundDes.setText(argueDetailData.getBuyerNote());
            // IsTakeover is compared case-insensitively. "y" or "Y" shows the received label, "n"
            // or "N" the not-received label, and any other value hides the goods-status row.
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
        // Only the exact status PENDING reveals the seller deadline and the edit and withdraw
        // buttons. For any other status, those views keep the visibility the layout gives them.
        if (argueDetailData != null && argueDetailData.getStatus() != null
                && !argueDetailData.getStatus().equals("") && argueDetailData.getStatus().equals("PENDING")) {
            llRefundTimeDes.setVisibility(View.VISIBLE);

            // The formatted seller deadline is passed as the format argument of the sellerdodue
            // string.
            String tvtedstr = String.format(getString(R.string.sellerdodue),
                    DateUtil.formatDateTime(argueDetailData.getSellerDoDueStamp()));
            tvRefundTimeDes.setText(tvtedstr);

            btChangeApply.setVisibility(View.VISIBLE);
            btCancelRefund.setVisibility(View.VISIBLE);
            llBtrefund.setVisibility(View.VISIBLE);
        }
    }

    // 撤销退款
    class cancelRefundHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // Shows the server's message, returns result 20 to the caller and closes this screen.
            BaseResponse baseResponseEntity = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.showToast(RefundInfoPendingActivity.this, baseResponseEntity.msg);
            RefundInfoPendingActivity.this.setResult(20);
            RefundInfoPendingActivity.this.finish();
        }
    }

    class applyArbitrationHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            BaseResponse baseResponseEntity = JsonUtil.fromJson(result.toString(), BaseResponse.class);
            ToastUtil.showToast(RefundInfoPendingActivity.this, baseResponseEntity.msg);
            RefundInfoPendingActivity.this.setResult(20);
            RefundInfoPendingActivity.this.finish();
        }
    }

    class getArgueDetailloginHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            // Serves both the first fetch and the refresh after an edit. The parsed response's
            // data replaces argueDetailData, and the views are redrawn.
            OrderArgueDetailEntity baseResponseEntity = JsonUtil.fromJson(result.toString(),
                    OrderArgueDetailEntity.class);
            argueDetailData = baseResponseEntity.getData();
            setViewValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name check_payment starts here and ends in onPause under the same name, so the
        // two must stay matched. Nothing is recorded while analytics are disabled.
        if (AppConfig.analyticsEnabled) {
            // 友盟统计代码 开始
            MobclickAgent.onPageStart("check_payment");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume: it closes the page opened there, under the same flag.
        if (AppConfig.analyticsEnabled) {
            // 友盟统计代码 结束
            MobclickAgent.onPageEnd("check_payment");
            MobclickAgent.onPause(this);
        }
    }
}
