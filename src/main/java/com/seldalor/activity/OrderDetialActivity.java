/*
 * Shows one escrow order, fetched by its EscrowID, and offers only the actions its current status
 * allows. onCreate reads the ID from the launching intent, registers a refresh receiver, binds
 * views and requests the detail. getOrderDetailHandle then parses the response into entity and
 * calls setdata, which sets visibility, fills the text fields and installs the listeners that read
 * entity. Each action calls OrderModel with a callback that shows a toast, reloads the detail
 * through the same getOrderDetail path, or finishes the screen. entity stays null until the first
 * response, so setdata must never run before one arrives.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.common.NoScrollListView;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderArgueDetailData;
import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.entity.PhoneNumEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.ApiUrls;
import unnamed.ChoiceDialogs;
import unnamed.CommonUtils;
import unnamed.DateUtil2;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderGoodsAdapter;
import unnamed.OrderModel;
import unnamed.PhoneNumModel;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * Clicks on llLogistics, btCancel and the top-bar back title all reach the onClick override below,
 * because setLisinter registers the activity itself as their listener.
 */
public class OrderDetialActivity extends BaseContentActivity {

    TextView tvFinishTime;
    private LinearLayout llCloseReason;
    private LinearLayout llDiscount;
    private TextView tvReason;
    private TextView tv_phonenumber;
    private Button btFukuan;
    private Button btTuikuan;
    private Button btTixing;
    private Button btYanchi;
    private Button btShouhuo;
    private Button btChakan;
    private Button btCancel;
    private TextView tvPostage;
    private TextView tvTotalFee;
    private TextView servicePhoneNum;
    private NoScrollListView listGoods;
    private TextView tvTishi;
    private TextView hongbao_tv;// 红包红包
    private TextView tuikuan_tv;// 退款金额
    private TextView status_tv;// 订单状态
    private TextView order_id_tv;// 订单号
    private TextView down_order_time_tv;// 下单时间
    private TextView pay_time_tv;// 付全款时间
    private TextView release_time_tv;// 放货时间
    private TextView confirm_time_tv;// 收货时间
    private TextView disbursements_tv;
    private TextView buyer_name;// 收货人
    private TextView shouhuo_time_tv;// 自动收货时间
    private TextView address_tv;// 收货地址
    private TextView user_message_tv;// 买家留言
    private TextView kuaidi;// 快递信息
    private LinearLayout llLogistics;
    LinearLayout llAutoReceipt;
    /**
     * The order being shown. It comes from the launching intent and is replaced only by a
     * non-empty EscrowID carried in the refresh broadcast. Reloads, cancellation and the logistics
     * page all use this value rather than entity's copy.
     */
    private String mEscrowID;
    private OrderGoodsAdapter goodsAdapter;
    /**
     * The last parsed detail response, replaced whole on every successful load and null before the
     * first. Listeners read this field at click time, so they always see the newest load.
     */
    private OrderDetailEntity entity;
    private Context context;
    /**
     * Shared by many handlers, each of which assigns a fresh OrderModel before its request, so
     * this holds whichever instance was created last.
     */
    private OrderModel orderModel = null;
    private TextView tvLianxi;
    private TextView tvSellerName;
    LinearLayout llFinishTime;
    /**
     * Kept as a field so cancelOrderHandle can dismiss the cancel-reason dialog once the request
     * returns.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        orderModel = new OrderModel(this);
        // A null extra is passed straight to getOrderDetail below. It can later be replaced by the
        // broadcast receiver.
        mEscrowID = getIntent().getStringExtra("EscrowID");
        // The receiver is registered before the first request, so a refresh broadcast sent while
        // the request runs still triggers a reload.
        registerBoradcastReceiver();
        initTitle();
        initView();
        // Must follow initView, because it attaches listeners to llLogistics and btCancel, which
        // are null until findViewById has run.
        setLisinter();
        // The request is asynchronous. setdata runs only from getOrderDetailHandle, once entity
        // holds the parsed response.
        orderModel.getOrderDetail(mEscrowID, new getOrderDetailHandle());
    }

    private void initTitle() {
        // Inflated with no parent. The view is attached through the base class's AddContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_order_detial, null);
        AddContentView(view);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.order_detial));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        RemoveContentView();
        AddContentView(view);
        // These later calls override the red background set on the top bar above, so title_bg and
        // text_title are the colours that remain.
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    private void initView() {
        servicePhoneNum = (TextView) findViewById(R.id.servicePhoneNum);
        // When the application-wide cached phone number is empty, it is fetched, and
        // getPhoneNumCallback fills servicePhoneNum later. Otherwise the label is filled at once.
        if (StringUtils.isEmpty(HaitaoApplication.phoneNum)) {
            PhoneNumModel phoneNumModel = new PhoneNumModel(context);
            phoneNumModel.getPhoneNum(new getPhoneNumCallback());
        } else {
            servicePhoneNum.setText(context.getResources().getString(R.string.servicePhone) + HaitaoApplication.phoneNum);
        }
        listGoods = (NoScrollListView) findViewById(R.id.listGoods);
        tvTishi = (TextView) findViewById(R.id.tvTishi);
        tvTotalFee = (TextView) findViewById(R.id.tvTotalFee);
        tvPostage = (TextView) findViewById(R.id.tvPostage);
        btFukuan = (Button) findViewById(R.id.btFukuan);
        btTuikuan = (Button) findViewById(R.id.btTuikuan);
        btTixing = (Button) findViewById(R.id.btTixing);
        btYanchi = (Button) findViewById(R.id.btYanchi);
        btShouhuo = (Button) findViewById(R.id.btShouhuo);
        btChakan = (Button) findViewById(R.id.btChakan);
        btCancel = (Button) findViewById(R.id.btCancel);

        shouhuo_time_tv = (TextView) findViewById(R.id.shouhuo_time_tv);
        tvLianxi = (TextView) findViewById(R.id.tvLianxi);
        tvSellerName = (TextView) findViewById(R.id.tvSellerName);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tuikuan_tv = (TextView) findViewById(R.id.tuikuan_tv);
        hongbao_tv = (TextView) findViewById(R.id.hongbao_tv);
        buyer_name = (TextView) findViewById(R.id.buyer_name);

        status_tv = (TextView) findViewById(R.id.status_tv);
        order_id_tv = (TextView) findViewById(R.id.order_id_tv);
        down_order_time_tv = (TextView) findViewById(R.id.down_order_time_tv);
        pay_time_tv = (TextView) findViewById(R.id.pay_time_tv);
        release_time_tv = (TextView) findViewById(R.id.release_time_tv);
        confirm_time_tv = (TextView) findViewById(R.id.confirm_time_tv);
        disbursements_tv = (TextView) findViewById(R.id.disbursements_tv);

        address_tv = (TextView) findViewById(R.id.address_tv);
        user_message_tv = (TextView) findViewById(R.id.user_message_tv);
        kuaidi = (TextView) findViewById(R.id.kuaidi);
        llLogistics = (LinearLayout) findViewById(R.id.llLogistics);
        llAutoReceipt = (LinearLayout) findViewById(R.id.llAutoReceipt);
        // Built once from the tip string plus the cached phone number as it stands now.
        // getPhoneNumCallback updates only servicePhoneNum, not this text.
        SpannableStringBuilder style = new SpannableStringBuilder(getString(R.string.wenxintishi) + HaitaoApplication.phoneNum);
        // Colours character offsets 75 through 93 red, since the end offset is 75 + 19 = 94 and is
        // exclusive. setSpan throws if the combined string is shorter than 94 characters.
        style.setSpan(new ForegroundColorSpan(Color.RED),
                75, 75 + 19, 33);
        tvTishi.setText(style);
        llCloseReason = (LinearLayout) findViewById(R.id.llCloseReason);
        tvReason = (TextView) findViewById(R.id.tvReason);
        llDiscount = (LinearLayout) findViewById(R.id.llDiscount);
        llFinishTime = (LinearLayout) findViewById(R.id.llFinishTime);
        tvFinishTime = (TextView) findViewById(R.id.tvFinishTime);
    }

    private void setdata() {
        // 待付定金
        if ("WAIT_BUYER_DOWNPAY".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.VISIBLE);
            btChakan.setVisibility(View.GONE);
            btFukuan.setVisibility(View.VISIBLE);
            btTuikuan.setVisibility(View.GONE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
        }
        // 待确认定金
        else if ("WAIT_SELLER_ACCEPT".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.GONE);
            btChakan.setVisibility(View.GONE);
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.VISIBLE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
        }
        // 待付尾款
        else if ("WAIT_BUYER_PAYALL".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.VISIBLE);
            btChakan.setVisibility(View.GONE);
            btFukuan.setVisibility(View.VISIBLE);
            btTuikuan.setVisibility(View.GONE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
        }
        // 待发货
        else if ("WAIT_SELLER_SHIP".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.GONE);
            btChakan.setVisibility(View.GONE);
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.VISIBLE);
            btTixing.setVisibility(View.VISIBLE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
        }
        // 待确认收货
        else if ("WAIT_BUYER_TAKEOVER".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.GONE);
            btChakan.setVisibility(View.GONE);
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.VISIBLE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.VISIBLE);
            btShouhuo.setVisibility(View.VISIBLE);
            llCloseReason.setVisibility(View.GONE);
        }
        // 交易完成
        else if ("TRANSACTION_COMPLETE".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.GONE);
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.GONE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
            // The view-dispute button appears whenever ArgueID is anything other than the string
            // "0". A null ArgueID also counts as not "0".
            if (!"0".equals(entity.getData().getArgueID())) {
                btChakan.setVisibility(View.VISIBLE);
            } else {
                btChakan.setVisibility(View.GONE);
            }
            llFinishTime.setVisibility(View.VISIBLE);
            llAutoReceipt.setVisibility(View.VISIBLE);
        }
        // 交易关闭
        else if ("TRANSACTION_CANCEL".equals(entity.getData().getStatus())) {
            // This branch never touches btCancel, so its visibility stays as it was before the
            // reload.
            if (!"0".equals(entity.getData().getArgueID())) {
                btChakan.setVisibility(View.VISIBLE);
            } else {
                btChakan.setVisibility(View.GONE);
            }
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.GONE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.VISIBLE);
            // "--" is shown when the cancel note is null or empty.
            String reason = "--";
            if (!StringUtils.isEmpty(entity.getData().getCancelNote())) {
                reason = entity.getData().getCancelNote();
            }
            tvReason.setText(reason);
        }
        // 确认收货后纠纷
        else if ("TAKEOVER_ARGUE".equals(entity.getData().getStatus())) {
            btCancel.setVisibility(View.GONE);
            btChakan.setVisibility(View.VISIBLE);
            btFukuan.setVisibility(View.GONE);
            btTuikuan.setVisibility(View.GONE);
            btTixing.setVisibility(View.GONE);
            btYanchi.setVisibility(View.GONE);
            btShouhuo.setVisibility(View.GONE);
            llCloseReason.setVisibility(View.GONE);
        }
        // Runs after the status branches, so two or more delays hide the delay button whatever the
        // status. For example "2" or "2.0" hides it and "1" keeps the branch's choice. A
        // non-numeric, non-empty count makes parseDouble throw.
        if (!StringUtils.isEmpty(entity.getData().getDeplayTakeoverTimes()) && Double.parseDouble(entity.getData().getDeplayTakeoverTimes()) >= 2) {
            btYanchi.setVisibility(View.GONE);
        }
        // Every setdata call creates new listeners, replacing those from the previous load.
        btChakan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity.getData() != null) {
                    OrderModel orderModel = new OrderModel(OrderDetialActivity.this);
                    // getArgueDetailloginHandler picks which refund screen to open from the
                    // dispute detail it receives.
                    orderModel.getArgueDetail(entity.getData()
                            .getArgueID(), new getArgueDetailloginHandler());
                }
            }
        });
        btFukuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (entity.getData() != null) {
                    Intent intent = new Intent(OrderDetialActivity.this,
                            PayAllActivity.class);
                    intent.putExtra("EscrowID", entity.getData()
                            .getEscrowID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(intent, 10088);
                }
            }
        });
        btTuikuan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderDetialActivity.this,
                        ApplyRefundActivity.class);
                // Worked example: in WAIT_SELLER_SHIP with MaxArgue "120.5", refundMoney is 120.5
                // and is sent as "120.5". The down payment is used for WAIT_SELLER_ACCEPT and
                // WAIT_BUYER_PAYALL. Any other status sends "0.0".
                double refundMoney = 0;
                if (entity.getData().getStatus()
                        .equals("WAIT_SELLER_ACCEPT")
                        || entity.getData().getStatus()
                        .equals("WAIT_BUYER_PAYALL")) {
                    refundMoney = Double.parseDouble(entity.getData()
                            .getDownpayAmount());
                } else if (entity.getData().getStatus()
                        .equals("WAIT_SELLER_SHIP")
                        || entity.getData().getStatus()
                        .equals("WAIT_BUYER_TAKEOVER")
                        || entity.getData().getStatus()
                        .equals("TRANSACTION_COMPLETE")) {
                    refundMoney = Double.parseDouble(entity.getData()
                            .getMaxArgue());
                }
                // The order snapshot reaches ApplyRefundActivity through its static orderData
                // field, not the intent. With no products the static keeps whatever was assigned
                // earlier.
                if (entity.getData() != null
                        && entity.getData().getProducts() != null
                        && entity.getData().getProducts().size() > 0) {
                    ArrayList<MsgProductData> ArryPic = new ArrayList<MsgProductData>();
                    for (int i = 0; i < entity.getData().getProducts()
                            .size(); i++) {
                        MsgProductData pic = new MsgProductData();
                        pic.setPicture(entity.getData().getProducts()
                                .get(i).getPicture());
                        pic.setSubject(entity.getData().getProducts()
                                .get(i).getSubject());
                        pic.setPrice(entity.getData().getProducts().get(i)
                                .getPrice());
                        pic.setQuantity(entity.getData().getProducts()
                                .get(i).getQuantity());
                        ArryPic.add(pic);
                    }

                    OrderData order = new OrderData();
                    order.setProducts(ArryPic);
                    order.setSeller(entity.getData().getSeller());
                    order.setOrderNO(entity.getData().getOrderNO());
                    order.setEscrowID(entity.getData().getEscrowID());
                    order.setCreateTimeStamp(entity.getData()
                            .getCreateTimeStamp());
                    order.setDownpayAmount(entity.getData()
                            .getDownpayAmount());
                    order.setBuyerActurlPay(entity.getData()
                            .getBuyerActurlPay());
                    order.setStatus(entity.getData().getStatus());
                    ApplyRefundActivity.orderData = order;
                }
                intent.putExtra("orderStatus", entity.getData().getStatus());
                intent.putExtra("argueAmount", refundMoney + "");
                intent.putExtra("maxArgueAmount", entity.getData()
                        .getMaxArgue() + "");
                intent.putExtra("Postage", entity.getData().getPostage() + "");
                intent.putExtra("EscrowID", entity.getData().getEscrowID());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // onActivityResult reloads the detail when this request returns with result code
                // 6003.
                startActivityForResult(intent, 6003);
            }
        });
        btTixing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                orderModel = new OrderModel(OrderDetialActivity.this);
                String escrowID = entity.getData().getEscrowID();
                orderModel.remindShip(escrowID,
                        new remindShipHandle());
            }
        });
        btYanchi.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Delaying needs confirmation. Only the positive button sends delayTakeover, and
                // its handler updates the local delay count.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.info_sys_tip));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        orderModel = new OrderModel(OrderDetialActivity.this);
                        orderModel.delayTakeover(entity.getData().getEscrowID(),
                                new delayTakeoverHandle());
                    }
                });

                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.info_cancel), null);
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getResources().getString(R.string.info_delayorder_dialog));
                builder.show();
            }
        });
        btShouhuo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming receipt sends at once, with no dialog. takeoverHandle reloads the
                // detail so the new status redraws the buttons.
                orderModel = new OrderModel(OrderDetialActivity.this);
                orderModel.takeover(entity.getData().getEscrowID(),
                        new takeoverHandle());
            }
        });
        // AddressInfo is read as comma-separated parts: receiver, phone, address and an optional
        // extra address part. For "A,B,C,D" the address shows C,D. Parts after the fourth are
        // ignored.
        String[] info = entity.getData().getAddressInfo()
                .split(",");
        if (info != null && info.length > 0) {
            // This visibility is only provisional. The ShipName and ShipNo checks below set
            // llLogistics again.
            llLogistics.setVisibility(View.VISIBLE);
            if (info.length > 0) {
                buyer_name.setText(info[0]);
            }
            if (info.length > 1) {
                tv_phonenumber.setText(info[1]);
            }
            if (info.length > 2) {
                address_tv.setText(getString(R.string.address) + info[2]);
            }
            if (info.length > 3) {
                address_tv.setText(getString(R.string.address) + info[2] + "," + info[3]);
            }
        } else {
            llLogistics.setVisibility(View.GONE);
        }
        // Postage is shown with a leading "+" and the currency mark. The total comes from
        // EscrowTotalByProducts, not from the amount actually paid.
        tvPostage.setText("+" + getString(R.string.rmb_mark) + CommonUtils.formatPrice(entity.getData().getPostage()));
        tvTotalFee.setText(getString(R.string.rmb_mark) + CommonUtils.formatPrice(entity.getData().getEscrowTotalByProducts()));
        tvLianxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A user who is not logged in is sent to the login screen, and the seller chat
                // does not open.
                if (!CommonUtils.isLoggedIn()) {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(OrderDetialActivity.this, LoginActivity.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                    return;
                } else {
                    if (entity == null || entity.getData() == null) {
                        return;
                    }
                    OrderDetailData data = entity.getData();
                    // Needs at least one product, because get(0) throws on an empty list. Only
                    // this first product is sent to the chat screen.
                    OrderProductsInfo product = data.getProducts().get(0);
                    Intent intent = new Intent(OrderDetialActivity.this, AskSellerActivity.class);
                    intent.putExtra("title", data.getSeller().getNickName());
                    intent.putExtra("ReceiveUID", data.getSeller().getMemberID());
                    intent.putExtra("OrderNO", data.getOrderNO());
                    intent.putExtra("EscrowID", data.getEscrowID());
                    // CreateTimeStamp must be a numeric string, or Long.parseLong throws.
                    intent.putExtra("CreateTime", DateUtil2.formatTime(Long.parseLong(data.getCreateTimeStamp())));
                    intent.putExtra("earnest", data.getDownpayAmount());
                    intent.putExtra("actually", data.getBuyerActurlPay());
                    intent.putExtra("Status", CommonUtils.getStatusText(data.getStatus(), OrderDetialActivity.this));
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("product", product);
                    intent.putExtras(bundle);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
        // Runs for every status, so FinishTimeStamp must always parse as a long, even for orders
        // that are not finished.
        tvFinishTime.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getFinishTimeStamp())));
        tvSellerName.setText(entity.getData().getSeller().getNickName());
        tvSellerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null && entity.getData() != null) {

                    Intent intent = new Intent();
                    // The shop page URL is the seller-shop base URL with SellerID appended. It
                    // opens in the in-app web view.
                    intent.putExtra("WAP", ApiUrls.SELLER_SHOP_URL + entity.getData()
                            .getSellerID());
                    intent.setClass(OrderDetialActivity.this, ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            }
        });

        status_tv.setText(CommonUtils.getStatusText(entity.getData().getStatus(), this));
        // The refund amount is always shown, with a "-¥" prefix.
        tuikuan_tv.setText("-¥" + CommonUtils.formatPrice(entity.getData().getArgueAmount()));
        // The discount row is hidden only when formatPrice returns exactly "0" for the bonus
        // amount.
        if (CommonUtils.formatPrice(entity.getData().getBonusAmount()).equals("0")) {
            llDiscount.setVisibility(View.GONE);
        } else {
            llDiscount.setVisibility(View.VISIBLE);
            hongbao_tv.setText("-¥" + CommonUtils.formatPrice(entity.getData().getBonusAmount()));
        }
        order_id_tv.setText(entity.getData().getOrderNO());
        down_order_time_tv.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getCreateTimeStamp())));
        // The auto-receipt row shows only when the formatted TakeoverDueStamp is non-empty. This
        // runs after the status branches, so it overrides the visibility set for
        // TRANSACTION_COMPLETE.
        if (!"".equals(DateUtil2.formatTime(Long.parseLong(entity.getData().getTakeoverDueStamp())))) {
            shouhuo_time_tv.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getTakeoverDueStamp())));
            llAutoReceipt.setVisibility(View.VISIBLE);
        } else {
            llAutoReceipt.setVisibility(View.GONE);
            shouhuo_time_tv.setText("--");
        }
        // PayallTimeStamp and ShipTimeStamp are parsed without an emptiness check, so both must be
        // numeric strings.
        pay_time_tv.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getPayallTimeStamp())));
        release_time_tv.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getShipTimeStamp())));
        // Only an empty string shows "--". Any other value must parse as a long.
        if (!"".equals(entity.getData().getTakeoverTimeStamp())) {
            confirm_time_tv.setText(DateUtil2.formatTime(Long.parseLong(entity.getData().getTakeoverTimeStamp())));
        } else {
            confirm_time_tv.setText("--");
        }
        disbursements_tv.setText(DateUtil2.formatAmount(entity.getData().getBuyerActurlPay()));
        // "--" stands in for an empty buyer note.
        if(!"".equals(entity.getData().getBuyerNote())){
            user_message_tv.setText(entity.getData().getBuyerNote());
        }else {
            user_message_tv.setText("--");
        }
        // The logistics row stays visible only when both ShipName and ShipNo are non-empty, and
        // its text then reads "name : number". With ShipName empty the text becomes the no_address
        // string, which onClick checks before opening tracking.
        if (entity.getData().getShipName() != null && !"".equals(entity.getData().getShipName())) {
            kuaidi.setText(entity.getData().getShipName() + " : ");
            llLogistics.setVisibility(View.VISIBLE);
        } else {
            kuaidi.setText(getString(R.string.no_address));
            llLogistics.setVisibility(View.GONE);
        }
        // If ShipName is set but ShipNo is empty, the text keeps its trailing " : " and the row is
        // hidden.
        if (entity.getData().getShipNo() != null && !"".equals(entity.getData().getShipNo())) {
            kuaidi.append(entity.getData().getShipNo());
        } else {
            llLogistics.setVisibility(View.GONE);
        }
        // A new adapter is built on every load over the current product list, so the list never
        // shows a stale order.
        goodsAdapter = new OrderGoodsAdapter(OrderDetialActivity.this,
                entity.getData().getProducts());
        listGoods.setAdapter(goodsAdapter);
        listGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {
                // position indexes the same product list the adapter was built from, so the tapped
                // row maps to its ProductID.
                if (entity.getData() != null
                        && entity.getData().getProducts() != null
                        && entity.getData().getProducts().size() > 0) {
                    Intent intent = new Intent(OrderDetialActivity.this,
                            GoodsDetialActivity.class);
                    intent.putExtra("ProductID", entity.getData()
                            .getProducts()
                            .get(position)
                            .getProductID());
                    startActivity(intent);
                }
            }
        });
    }

    private void setLisinter() {
        // Passing this routes both clicks to the onClick switch below.
        llLogistics.setOnClickListener(this);
        btCancel.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 6003 comes back from the refund application and 6005 from the dispute screens. Only
        // these result-code pairs reload the detail; every other result goes only to super.
        if (6003 == requestCode && 6003 == resultCode) {
            orderModel = new OrderModel(this);
            orderModel.getOrderDetail(mEscrowID, new getOrderDetailHandle());
        } else if (6005 == requestCode && 20 == resultCode) {
            orderModel = new OrderModel(this);
            orderModel.getOrderDetail(mEscrowID, new getOrderDetailHandle());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page and session tracking are reported only when AppConfig.isDebug is true.
        if (AppConfig.isDebug) {
            MobclickAgent.onPageStart("order_detail"); // 统计页面
            MobclickAgent.onResume(this); // 统计时长
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.isDebug) {
            MobclickAgent.onPageEnd("order_detail");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * 注册广播
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        // cancelOrderHandle broadcasts this same action after a cancellation.
        myIntentFilter_refresh.addAction("backtoRefreshOrder");
        registerReceiver(mBroadcastReceiver_refersh, myIntentFilter_refresh);
    }

    private BroadcastReceiver mBroadcastReceiver_refersh = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 刷新Order
            String escrowID = intent.getStringExtra("EscrowID");
            // A missing or empty EscrowID in the broadcast keeps the current order, which is then
            // reloaded.
            if(escrowID!=null&&!escrowID.equals("")){
                mEscrowID = escrowID;
            }
            orderModel = new OrderModel(OrderDetialActivity.this);
            orderModel.getOrderDetail(mEscrowID, new getOrderDetailHandle());
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is set when the object is built and is registered in onCreate, so
        // this unregister pairs with that registration.
        if (mBroadcastReceiver_refersh != null) {
            unregisterReceiver(mBroadcastReceiver_refersh);
        }
    }


    @Override
    public void onClick(View v) {
        // The base handler runs first, then the view ID picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.llLogistics:
                // Tracking opens only when kuaidi does not hold the no_address text, which setdata
                // writes when there is no shipping company name.
                if (!getString(R.string.no_address).equals(kuaidi.getText().toString())) {

                    Intent intent = new Intent();
                    intent.putExtra("WAP", ApiUrls.LOGISTICS_URL + mEscrowID);
                    intent.setClass(this, ComWebViewActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
                break;
            case R.id.btCancel:
                // The chosen reason string reaches choiceCallBack, which sends the cancellation.
                dialog = ChoiceDialogs.createChoiceDialog(context, R.string.order_cancel_reason,
                        context.getResources().getStringArray(R.array.itemCancelReason),choiceCallBack,0,0);
                dialog.show();
                break;
            case R.id.view_topbar_l_title:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * Only the selected reason text is sent, together with mEscrowID. whichButton and index are
     * ignored.
     */
    private ChoiceDialogs.ChoiceCallBack choiceCallBack =  new ChoiceDialogs.ChoiceCallBack() {
        @Override
        public void choice(String str, int whichButton, int index) {
            orderModel = new OrderModel(OrderDetialActivity.this);
            orderModel.cancelOrder(mEscrowID, str, new cancelOrderHandle());
        }
    };
    /**
     * Caches the fetched number in HaitaoApplication.phoneNum, so a later initView finds it
     * non-empty and skips the request.
     */
    public class getPhoneNumCallback extends JsonResponseHandler {

        protected getPhoneNumCallback() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            PhoneNumEntity num = (PhoneNumEntity) JsonUtil
                    .fromJson(result.toString(),
                            PhoneNumEntity.class);
            HaitaoApplication.phoneNum = num
                    .getData().getHaimi_contact();
            servicePhoneNum.setText(context
                    .getResources().getString(
                            R.string.servicePhone)
                    + num.getData()
                    .getHaimi_contact());
        }
    }

    /**
     * Builds an order snapshot from entity, parses the dispute detail, and chooses a refund
     * screen. A seller action timestamp later than its due timestamp wins first, whatever the
     * status. For example, SellerDoTimStamp 200 with due 100 opens RefundInfoAutoActivity even
     * when the status is PENDING. After that the choice goes by status.
     */
    class getArgueDetailloginHandler extends JsonResponseHandler {
        @Override
        public void onLoadSuccess(JSONObject result) {
            OrderData order = new OrderData();
            if (entity.getData() != null
                    && entity.getData().getProducts() != null
                    && entity.getData().getProducts().size() > 0) {
                ArrayList<MsgProductData> ArryPic = new ArrayList<MsgProductData>();
                for (int i = 0; i < entity.getData().getProducts().size(); i++) {
                    MsgProductData pic = new MsgProductData();
                    pic.setPicture(entity.getData().getProducts().get(i)
                            .getPicture());
                    pic.setSubject(entity.getData().getProducts().get(i)
                            .getSubject());
                    pic.setPrice(entity.getData().getProducts().get(i).getPrice());
                    pic.setQuantity(entity.getData().getProducts().get(i)
                            .getQuantity());
                    ArryPic.add(pic);

                }
                order.setProducts(ArryPic);
                order.setSeller(entity.getData().getSeller());
                order.setOrderNO(entity.getData().getOrderNO());
                order.setEscrowID(entity.getData().getEscrowID());
                order.setCreateTimeStamp(entity.getData()
                        .getCreateTimeStamp());
                order.setDownpayAmount(entity.getData()
                        .getDownpayAmount());
                order.setBuyerActurlPay(entity.getData()
                        .getBuyerActurlPay());
                order.setStatus(entity.getData().getStatus());
            }
            OrderArgueDetailEntity orderArgueDetail = (OrderArgueDetailEntity) JsonUtil
                    .fromJson(result.toString(), OrderArgueDetailEntity.class);
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Both timestamps must parse as longs whenever data is present.
            if (orderArgueDetail.getData() != null
                    && Long.parseLong(orderArgueDetail.getData()
                    .getSellerDoTimStamp()) > Long
                    .parseLong(orderArgueDetail.getData()
                            .getSellerDoDueStamp())) {
                intent.setClass(OrderDetialActivity.this,
                        RefundInfoAutoActivity.class);
            } else if (orderArgueDetail.getData() != null
                    && orderArgueDetail.getData().getStatus()
                    .equals("PENDING")) {
                Bundle bundle = new Bundle();
                RefundInfoPendingActivity.orderData = order;
                intent.setClass(OrderDetialActivity.this,
                        RefundInfoPendingActivity.class);
            } else if (orderArgueDetail.getData() != null
                    && orderArgueDetail.getData().getStatus()
                    .equals("ACCEPTED")) {
                intent.setClass(OrderDetialActivity.this,
                        RefundInfoAcceptedActivity.class);
            } else if (orderArgueDetail.getData() != null
                    && orderArgueDetail.getData().getStatus()
                    .equals("REJECTED")) {
                // A REJECTED dispute whose arbitration is PENDING, GIVEUP, ACCEPTED or REJECTED
                // opens the arbitration screen. Any other arbitration value opens the rejected
                // screen.
                if (orderArgueDetail.getData().getArbitration()
                        .equals("PENDING")
                        || orderArgueDetail.getData().getArbitration()
                        .equals("GIVEUP")
                        || orderArgueDetail.getData().getArbitration()
                        .equals("ACCEPTED")
                        || orderArgueDetail.getData().getArbitration()
                        .equals("REJECTED")) {
                    intent.setClass(OrderDetialActivity.this,
                            RefundInfoArbitrationActivity.class);
                } else {
                    RefundInfoRejectedActivity.orderData = order;
                    intent.setClass(OrderDetialActivity.this,
                            RefundInfoRejectedActivity.class);
                }
            } else if (orderArgueDetail.getData() != null
                    && orderArgueDetail.getData().getStatus()
                    .equals("CANCELED")) {
                RefundCanceledActivity.orderData = order;
                intent.setClass(OrderDetialActivity.this,
                        RefundCanceledActivity.class);
            }
            // The parsed dispute data is attached as a Serializable extra whichever screen was
            // chosen.
            OrderArgueDetailData data = orderArgueDetail.getData();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("ArgueDetailData", data);
            intent.putExtras(mBundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // A result code of 20 for request 6005 makes onActivityResult reload this order.
            startActivityForResult(intent, 6005);
        }
    }

    /**
     * After a successful receipt confirmation, the detail is reloaded so status, buttons and
     * timestamps redraw.
     */
    public class takeoverHandle extends JsonResponseHandler {
        protected takeoverHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            orderModel = new OrderModel(OrderDetialActivity.this);
            orderModel.getOrderDetail(mEscrowID,
                    new getOrderDetailHandle());
        }
    }

    /**
     * Updates the delay count locally instead of reloading. For example "1" becomes 2.0, stored as
     * "2.0", which hides the button and still parses in setdata's check. The count is written
     * before "msg" is read, so it stands even when reading "msg" throws.
     */
    public class delayTakeoverHandle extends JsonResponseHandler {
        protected delayTakeoverHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            try {
                double times = Double.parseDouble(entity.getData()
                        .getDeplayTakeoverTimes()) + 1;
                entity.getData().setDeplayTakeoverTimes(
                        times + "");
                if (times >= 2) {
                    btYanchi.setVisibility(View.GONE);
                }
                ToastUtil.show(AppContext.context,
                        result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A shipping reminder changes nothing on screen. Only the server's message is shown.
     */
    public class remindShipHandle extends JsonResponseHandler {
        protected remindShipHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            try {
                ToastUtil.show(AppContext.context,
                        result.getString("msg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success the handler shows the message, broadcasts backtoRefreshOrder and closes the
     * screen. If "msg" is missing, the JSONException skips the broadcast and finish, but the
     * dialog is still dismissed below.
     */
    public class cancelOrderHandle extends JsonResponseHandler {
        protected cancelOrderHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            try {
                ToastUtil.show(AppContext.context, result.getString("msg"));
                Intent intentRefresh = new Intent(
                        "backtoRefreshOrder");
                context.sendBroadcast(intentRefresh);
                OrderDetialActivity.this.finish();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Every load path ends here. entity is replaced whole by the parsed response and the screen is
     * redrawn from it.
     */
    public class getOrderDetailHandle extends JsonResponseHandler {

        protected getOrderDetailHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            entity = (OrderDetailEntity) JsonUtil
                    .fromJson(result.toString(),
                            OrderDetailEntity.class);
            setdata();
        }
    }
}
