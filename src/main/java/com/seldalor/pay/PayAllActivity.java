/*
 * Runs a cashier screen that pays one or more escrow orders, whose IDs arrive as the
 * comma-separated "EscrowID" extra. onCreate builds the views and then chains three requests: the
 * order pay detail sets the order totals, the bonus list fills a bonus grid and a coupon grid, and
 * the user center supplies the account balance. Every change to a bonus, a grid coupon, a typed or
 * scanned coupon code, or the balance box goes through recalculatePayment, which applies them in a
 * fixed order and keeps remainingAmount and balanceUsed in step with the screen. Submit sends the
 * chosen IDs, the balance and the channel to the pay endpoint, asking for the payment password
 * first when balance is used, and the response picks a UnionPay, web, Alipay or already-paid path.
 */
package com.seldalor.pay;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.AliPayHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.OrderPayAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.TimeUtil;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UnionPayHelper;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.capture.CaptureActivity;
import com.seldalor.common.MyGridView;
import com.seldalor.entity.BonusDetailData;
import com.seldalor.entity.BonusDetailEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.StringEntity;
import com.seldalor.login.LoginActivity;
import com.seldalor.order.OrderDetialActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.psw.FindPayPwdByPhoneActivity;
import com.seldalor.userinfo.SetPayPwdActivity;
import com.seldalor.userinfo.entity.UserCenterEntity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also handles clicks for the code button, the scan button and the submit button through its own
 * onClick.
 */
public class PayAllActivity extends BaseContentActivity implements View.OnClickListener {

    private Context context;
    private CheckBox choice1Box;
    private CheckBox choice2Box;
    private String escrowId;
    private TextView orderNumberText;
    private TextView orderPriceText;
    private ListView orderList;
    private LinearLayout bonusLayout;
    private RelativeLayout couponLayout;
    private Button couponUseButton;
    private Button couponButton;
    private LinearLayout specificsLayout;
    private EditText couponCodeInput;
    private TextView payAmountText;
    private TextView useBalanceText;
    private TextView balanceText;
    private CheckBox useBalanceBox;
    private MyGridView bonusGrid;
    private MyGridView couponGrid;
    private ImageButton scanButton;
    private ImageView picView;
    private Button submitButton;
    private EditText passwordInput;
    /**
     * Amount still left for the external payment channel after bonus, coupons and balance;
     * recalculatePayment resets it from orderTotal on each pass and clamps it to zero whenever a
     * deduction reaches or passes it.
     */
    private double remainingAmount;
    /**
     * Account balance parsed from the user center response; it stays zero until that request
     * returns, so a recalculation before then applies no balance.
     */
    private double balance;
    /**
     * Part of the balance applied to this payment, sent as "Balance"; when it is above zero,
     * submit asks for the payment password first.
     */
    private double balanceUsed;
    /**
     * Sum over all orders of final amount minus down payment plus tax; every recalculation starts
     * from it, and it is the price shown at the top.
     */
    private double orderTotal;
    /**
     * Sum over all orders of final amount plus tax, without the down payment subtracted; both
     * typed and grid coupon thresholds are checked against this value.
     */
    private double payableTotal;
    private DecimalFormat priceFormat;
    private ArrayList<BonusListItem> bonusItems;
    private OrderPayDetailEntity orderPayDetail;
    private UserCenterEntity userCenter;
    private BonusDetailEntity bonusDetail;
    private ArrayList<BonusHolder> bonusHolders;
    private ArrayList<BonusHolder> couponHolders;
    /**
     * Checkbox currently checked in the bonus grid, or null; it is kept beside selectedBonusIndex
     * so the previous box can be unchecked when another is picked.
     */
    private CheckBox selectedBonus;
    private CheckBox selectedCoupon;
    /**
     * Positions in bonusHolders and couponHolders of the current picks; -1 means nothing is
     * picked.
     */
    private int selectedBonusIndex;
    private int selectedCouponIndex;
    private BonusAdapter bonusAdapter;
    private BonusAdapter couponAdapter;
    /**
     * Set by recalculatePayment once the deductions so far reach the order total; while set, it
     * turns off the coupons, the code button and the balance box.
     */
    private boolean fullyCovered;
    /**
     * One-shot flag: it is set just before a programmatic uncheck, so the grid listener that fires
     * next skips recalculatePayment and clears the flag.
     */
    private boolean skipCheckChange;
    /**
     * True after a typed or scanned code has passed its threshold; the code button then works as
     * "not use" and clears the code state.
     */
    private boolean couponApplied;
    /**
     * Whether the accepted code coupon is currently counted; couponUseButton toggles it, and it is
     * cleared when a grid coupon is picked or when the bonus alone covers the total.
     */
    private boolean couponSelected;
    /**
     * True once the code coupon has met its threshold; recalculatePayment subtracts the code
     * discount only while both this flag and couponSelected hold.
     */
    private boolean couponValid;
    /**
     * Holds "N" or "Y" depending on which Alipay call ran; it is passed to the completion screen
     * as the "isKuajing" extra.
     */
    private String crossBorder;
    /**
     * Together with keepChoice2 it makes the two channel boxes work as a pair: true means a user's
     * uncheck of choice1 is reverted, and false lets the uncheck made by choice2's listener stand.
     */
    private boolean keepChoice1;
    private boolean keepChoice2;
    /**
     * Reloads bonuses and coupons whenever a "toRefreshBonus" broadcast arrives; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver refreshReceiver;

    /**
     * Sets the starting state before onCreate: no bonus or coupon picked (index -1), no code
     * coupon, the "N" cross-border flag, and both keep flags on.
     */
    public PayAllActivity() {
        // Formats every amount with at least one integer digit and exactly two decimals, so 5
        // becomes "5.00" and 1234.5 becomes "1234.50".
        priceFormat = new DecimalFormat("######0.00");
        bonusHolders = new ArrayList<BonusHolder>();
        couponHolders = new ArrayList<BonusHolder>();
        selectedBonus = null;
        selectedCoupon = null;
        selectedBonusIndex = -1;
        selectedCouponIndex = -1;
        bonusAdapter = null;
        couponAdapter = null;
        fullyCovered = false;
        skipCheckChange = false;
        couponApplied = false;
        couponSelected = false;
        couponValid = false;
        crossBorder = "N";
        keepChoice1 = true;
        keepChoice2 = true;
        refreshReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context arg0, Intent arg1) {
                loadBonuses();
            }

        };
    }

    /**
     * 页面初始化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // 获取订单ID
        escrowId = getIntent().getStringExtra("EscrowID");
        // 设置布局
        setupView();
        // 绑定布局元素
        bindViews();
        // 绑定布局元素的监听
        bindListeners();
        // 注册广播
        registerRefreshReceiver();
        // 加载订单支付详情
        initTitle();
    }

    /**
     * 加载订单支付详情
     */
    private void initTitle() {
        // The escrow ID string goes out unchanged under "EscrowIDs"; the response carries a list
        // of OrderDetailData, and the order count shown is the size of that list.
        Map<String, String> params = new HashMap<>();
        params.put("EscrowIDs", escrowId);
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.ORDER_PAY_DETAIL, params,
            new EntityRequestCallback(this, OrderPayDetailEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    // The totals are summed with += and only this callback writes them; initTitle
                    // runs once from onCreate, so they start at zero. Example: final 200, down
                    // payment 50 and tax 10 give orderTotal 160 and payableTotal 210.
                    orderPayDetail = (OrderPayDetailEntity) requestResult;
                    for (OrderDetailData odd : orderPayDetail.getData()) {
                        orderTotal += (Double.parseDouble(odd.getFinalAmount()) - Double.parseDouble(odd.getDownpayAmount()) + Double.parseDouble(odd.getTaxAmount()));
                        payableTotal += (Double.parseDouble(odd.getFinalAmount()) + Double.parseDouble(odd.getTaxAmount()));
                    }
                    // 初始化数据
                    orderNumberText.setText(String.format(getString(R.string.orderNum), "" + orderPayDetail.getData().size()));
                    // The first recalculation runs with no bonus, coupon or balance yet, so it
                    // shows orderTotal as the amount to pay; loadBonuses then fetches the grids
                    // and the balance.
                    orderPriceText.setText("" + priceFormat.format(orderTotal));
                    OrderPayAdapter orderPayAdapter = new OrderPayAdapter(context);
                    orderPayAdapter.setData(orderPayDetail.getData());
                    orderList.setAdapter(orderPayAdapter);
                    CommonUtil.setListViewHeight(orderList);
                    recalculatePayment();
                    loadBonuses();
                    return false;
                }
            });
    }

    /**
     * 加载红包或者优惠劵（并设置是否可用）
     */
    private void loadBonuses() {
        // Runs after the order detail loads and again on each "toRefreshBonus" broadcast. Every
        // run drops the current bonus and grid coupon picks, because their indexes point into
        // lists that are cleared and refilled below.
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.BONUS_LIST,
            new EntityRequestCallback(this, BonusListEntity.class) {
                @Override
                public boolean onRequestSuccess(final IRequestResult requestResult) {
                    BonusListEntity bonusListEntity = (BonusListEntity) requestResult;
                    bonusItems = bonusListEntity.getData();
                    // Each uncheck sets skipCheckChange first, so the grid listener clears its own
                    // selection without recalculating; a single recalculation follows once the
                    // lists are rebuilt.
                    if (selectedBonus != null) {
                        skipCheckChange = true;
                        selectedBonus.setChecked(false);
                    }
                    if (selectedCoupon != null) {
                        skipCheckChange = true;
                        selectedCoupon.setChecked(false);
                    }
                    selectedBonus = null;
                    selectedBonusIndex = -1;
                    selectedCoupon = null;
                    selectedCouponIndex = -1;
                    bonusHolders.clear();
                    couponHolders.clear();
                    // Unlimited bonuses go to the bonus grid and limited coupons go to the coupon
                    // grid; an item with any other category and type pair is left out of both.
                    for (BonusListItem bonusListItem : bonusItems) {
                        if ("UNLIMIT".equals(bonusListItem.getCategory()) && "BONUS".equals(bonusListItem.getBonusType())) {
                            BonusHolder bounsHolder = new BonusHolder();
                            bounsHolder.bonusItem = bonusListItem;
                            // New holders start selectable; recalculatePayment may later turn the
                            // coupon ones off through setCouponsEnabled.
                            bounsHolder.selected = true;
                            bonusHolders.add(bounsHolder);
                        } else if ("LIMIT".equals(bonusListItem.getCategory()) && "COUPON".equals(bonusListItem.getBonusType())) {
                            BonusHolder bounsHolder = new BonusHolder();
                            bounsHolder.bonusItem = bonusListItem;
                            bounsHolder.selected = true;
                            couponHolders.add(bounsHolder);
                        }
                    }
                    // Adapters are created on the first run and reused afterwards; the holder
                    // lists passed in are the same objects each time, cleared and refilled above.
                    if (bonusAdapter == null) {
                        bonusAdapter = new BonusAdapter(1, bonusHolders);
                        bonusGrid.setAdapter(bonusAdapter);
                    } else {
                        bonusAdapter.setItems(bonusHolders);
                        bonusAdapter.notifyDataSetChanged();
                    }
                    if (couponAdapter == null) {
                        couponAdapter = new BonusAdapter(2, couponHolders);
                        couponGrid.setAdapter(couponAdapter);
                    } else {
                        couponAdapter.setItems(couponHolders);
                        couponAdapter.notifyDataSetChanged();
                    }
                    // Recalculated with every pick cleared, so the amount falls back to the order
                    // total less any balance the checked box applies.
                    recalculatePayment();
                    // The whole bonus section is hidden when there are no bonuses, but for coupons
                    // only the grid itself is hidden.
                    if (bonusHolders.size() == 0) {
                        bonusLayout.setVisibility(View.GONE);
                    } else {
                        bonusLayout.setVisibility(View.VISIBLE);
                    }
                    if (couponHolders.size() == 0) {
                        couponGrid.setVisibility(View.GONE);
                    } else {
                        couponGrid.setVisibility(View.VISIBLE);
                    }

                    // The balance request is nested here so it runs after each bonus reload. It
                    // updates balance but does not call recalculatePayment, so balanceUsed picks
                    // up the new balance only on the next recalculation.
                    RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(ApiEndpoints.USER_CENTER, null,
                        new EntityRequestCallback(context, UserCenterEntity.class, false) {
                            @Override
                            public boolean onRequestSuccess(IRequestResult requestResult) {
                                userCenter = (UserCenterEntity) requestResult;
                                balance = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                                Double y = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                                balanceText.setText(getString(R.string.most_use) + priceFormat.format(y) + getString(R.string.unit_rmb));
                                return true;
                            }
                        });
                    return false;
                }
            });

    }

    /**
     * Asks the user to set a payment password when the user center reports the refund password
     * state as anything other than "set" (compared in lower case); with no user info loaded it
     * does nothing. "Set now" opens SetPayPwdActivity for request 0x7B, whose result refreshes the
     * user info, and "not set" unchecks the balance box.
     */
    private void showSetPasswordDialog() {
        if (userCenter != null && userCenter.getUserCenterData() != null) {
            String state = userCenter.getUserCenterData().getRefundPassword();
            if (!state.toLowerCase().equals("set")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.info_sys_tip));
                builder.setPositiveButton(getResources().getString(R.string.info_nowset), new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent intentSetPwd = new Intent();
                        intentSetPwd.setClass(PayAllActivity.this, SetPayPwdActivity.class);
                        intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentSetPwd, 0x7B);
                    }
                });
                builder.setNegativeButton(getString(R.string.not_set), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        useBalanceBox.setChecked(false);
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getApplicationContext().getResources().getString(R.string.info_setpwd));
                builder.show();
            }

        }
    }

    /**
     * 绑定布局
     */
    private void setupView() {
        View view = getLayoutInflater().inflate(R.layout.activity_payall, null);
        // 设置布局
        addContentView(view);
        // 设置标题
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getString(R.string.pay));
        titleBar.showLeftIcon();
        // The back icon in the title asks the user to confirm giving up the payment; yes leaves
        // through gotoOrderPage(1), the same path as the hardware back key.
        titleBar.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
            @Override
            public void onRightIconClick(View view) {
            }

            @Override
            public void onMessageIconClick(View view) {

            }

            @Override
            public void onLeftIconClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.giveup_payfor));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        gotoOrderPage(1);
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {

                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });
        // 页面预设
        setContentBackground(getResources().getColor(R.color.activity_bg));
        clearContent();
        addContentView(view);
    }

    /**
     * Consumes only the first back key event (repeat count 0) and shows the same give-up dialog as
     * the title bar; every other key goes to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            result = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.giveup_payfor));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    gotoOrderPage(1);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {

                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 绑定布局元素
     */
    private void bindViews() {
        choice1Box = (CheckBox) findViewById(R.id.cbChoise1);
        choice2Box = (CheckBox) findViewById(R.id.cbChoise2);
        orderNumberText = (TextView) findViewById(R.id.tvOrderNumber);
        orderPriceText = (TextView) findViewById(R.id.tvOrderPrice);
        orderList = (ListView) findViewById(R.id.lvOrderList);
        bonusLayout = (LinearLayout) findViewById(R.id.llBouns);
        couponUseButton = (Button) findViewById(R.id.btErWeiMaUse);
        specificsLayout = (LinearLayout) findViewById(R.id.llSpecifics);
        couponLayout = (RelativeLayout) findViewById(R.id.llErWeiMa);
        couponButton = (Button) findViewById(R.id.btErWeiMa);
        couponCodeInput = (EditText) findViewById(R.id.etErWeiMa);
        couponCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // The code button is enabled only while the field holds non-blank text. A scanned
                // code filled in by setText passes through here too, and so does the threshold
                // text written after a code is accepted, which keeps the button enabled as the
                // "not use" control.
                if (!couponCodeInput.getText().toString().trim().equals("")) {
                    couponButton.setEnabled(true);
                } else {
                    couponButton.setEnabled(false);
                }
            }
        });
        // Starts disabled because the field starts empty.
        couponButton.setEnabled(false);
        payAmountText = (TextView) findViewById(R.id.tvUsePay);
        useBalanceText = (TextView) findViewById(R.id.tvUseYue);
        balanceText = (TextView) findViewById(R.id.tvYue);
        useBalanceBox = (CheckBox) findViewById(R.id.cbUseyue);
        bonusGrid = (MyGridView) findViewById(R.id.mgvHongbao);
        couponGrid = (MyGridView) findViewById(R.id.mgvYouhui);
        scanButton = (ImageButton) findViewById(R.id.ivErWeiMa);
        picView = (ImageView) findViewById(R.id.ivPic);
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        submitButton = (Button) findViewById(R.id.btSubmit);
    }

    /**
     * 绑定布局元素的监听
     */
    private void bindListeners() {
        // Checking choice1 first clears keepChoice2, so choice2's listener lets its programmatic
        // uncheck stand and then resets the flag. Unchecking choice1 while keepChoice1 is true
        // checks it again.
        choice1Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    keepChoice2 = false;
                    choice2Box.setChecked(false);
                } else {
                    if (keepChoice1) {
                        choice1Box.setChecked(true);
                    }
                    keepChoice1 = true;
                }
            }
        });
        // Choice1 starts checked; submit sends "alipay-app" unless choice2 is checked, in which
        // case it sends "unionpay-app".
        choice1Box.setChecked(true);
        choice2Box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                if (arg1) {
                    keepChoice1 = false;
                    choice1Box.setChecked(false);
                } else {
                    if (keepChoice2) {
                        choice2Box.setChecked(true);
                    }
                    keepChoice2 = true;
                }
            }
        });
        // When no password is set, checking the box shows the set-password prompt and then
        // unchecks the box at once. With a password set, both checking and unchecking recalculate.
        // Before the user info loads, a change neither prompts nor recalculates.
        useBalanceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showSetPasswordDialog();
                }
                if (userCenter != null && userCenter.getUserCenterData() != null) {
                    String state = userCenter.getUserCenterData().getRefundPassword();
                    if (!state.toLowerCase().equals("set")) {
                        if (isChecked) {
                            useBalanceBox.setChecked(false);
                        }
                    } else {
                        recalculatePayment();
                    }
                }
            }
        });
        couponButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch below needs a non-null result intent. A "pay_result" extra of success, fail
        // or cancel (any case) finishes through onPaySuccess, refreshes orders and leaves through
        // gotoOrderPage(1), or stays on this screen, in that order.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str == null) {

            } else {
                if (str.equalsIgnoreCase("success")) {
                    this.onPaySuccess();
                } else if (str.equalsIgnoreCase("fail")) {
                    Intent intentRefresh = new Intent("backtoRefreshOrder");
                    context.sendBroadcast(intentRefresh);
                    this.gotoOrderPage(1);
                } else if (str.equalsIgnoreCase("cancel")) {

                }
            }


            // Request 6004 is the scanner started from the scan button; its "qrresult" text goes
            // into the code field, which enables the code button through the text watcher.
            if (requestCode == 6004 && data != null) {
                String erweima = data.getStringExtra("qrresult");
                couponCodeInput.setText(erweima);
            }

            if (requestCode == 10088 && resultCode == 10088) {
                this.setResult(20);
                this.finish();
            }

            // 0x7B is the set-password screen; when it returns that same code, the user info is
            // fetched again so the refund password state and the balance shown are current.
            if (requestCode == 0x7B && resultCode == 0x7B) {

                RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(ApiEndpoints.USER_CENTER, null,
                    new EntityRequestCallback(context, UserCenterEntity.class, false) {
                        @Override
                        public boolean onRequestSuccess(IRequestResult requestResult) {
                            userCenter = (UserCenterEntity) requestResult;
                            balance = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                            Double y = Double.parseDouble(userCenter.getUserCenterData().getBalance());
                            balanceText.setText(getString(R.string.most_use) + priceFormat.format(y) + getString(R.string.unit_rmb));
                            return true;
                        }
                    });
            }
        }
    }

    @Override
    public void onClick(View v1) {
        super.onClick(v1);
        switch (v1.getId()) {
            // The code button has three cases: with a blank field and no code applied it does
            // nothing, a typed code is checked by applyCouponCode, and once a code is applied the
            // same button works as "not use".
            case R.id.btErWeiMa:// 验证优惠券/二维码
                // 点击"使用"
                if (!couponApplied && "".equals(couponCodeInput.getText().toString().trim())) {

                } else if (!couponApplied) {
                    applyCouponCode(couponCodeInput.getText().toString());
                }
                // 点击"不使用"
                else if (couponApplied) {
                    // Undoing the code coupon clears all three code flags and re-enables typing
                    // and scanning before recalculating.
                    couponUseButton.setClickable(false);
                    scanButton.setEnabled(true);
                    couponButton.setText(getString(R.string.use));
                    couponCodeInput.setText("");
                    couponSelected = false;
                    couponValid = false;
                    couponApplied = false;
                    couponLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                    couponCodeInput.setTextColor(getResources().getColor(R.color.black));
                    couponCodeInput.setEnabled(true);
                    recalculatePayment();
                }
                break;
            case R.id.ivErWeiMa:// 扫描二维码
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6004);
                break;
            case R.id.btSubmit:// 提交
                StatisticsHelper.onClickEvent(context, "cashier_pay");
                // Any use of balance needs the payment password, so that path goes through
                // showPasswordDialog; otherwise the payment is sent with an empty password.
                if (balanceUsed > 0) {
                    showPasswordDialog();
                } else {
                    String strHongbao = "";
                    String strYouhui = "";
                    String strErweima = "";
                    // IDs are read from the holders at the picked positions, and anything not
                    // picked is sent as an empty string. The code goes out only while it is valid
                    // and counted.
                    if (selectedBonusIndex != -1) {
                        strHongbao = bonusHolders.get(selectedBonusIndex).bonusItem.getBonusID();
                    }
                    if (selectedCouponIndex != -1) {
                        strYouhui = couponHolders.get(selectedCouponIndex).bonusItem.getBonusID();
                    }
                    if (couponValid && couponSelected && bonusDetail != null) {
                        strErweima = ((BonusDetailData) bonusDetail.getData().get(0)).getCode();
                    }
                    if (choice2Box.isChecked()) {
                        submitPayment(escrowId, String.valueOf(balanceUsed), strHongbao, strYouhui, strErweima, "unionpay-app", "");
                    } else {
                        submitPayment(escrowId, String.valueOf(balanceUsed), strHongbao, strYouhui, strErweima, "alipay-app", "");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使用二维码/或者优惠券
     * @param code 二维码/或者优惠券
     */
    private void applyCouponCode(String code) {
        // Looks the code up and acts only when the first detail entry has category "LIMIT"; any
        // other category leaves the field and the flags as they were.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Code", code);

        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.BONUS_DETAIL, params,
            new EntityRequestCallback(this, BonusDetailEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    bonusDetail = (BonusDetailEntity) requestResult;
                    // Threshold and discount are truncated to whole numbers, so "99.9" becomes 99;
                    // the field then shows them in place of the code and is locked.
                    if ("LIMIT".equals(((BonusDetailData) bonusDetail.getData().get(0)).getCategory())) {
                        // 满
                        int manjian = (int) Double.parseDouble(((BonusDetailData) bonusDetail.getData().get(0)).getLimitAmout());
                        // 减
                        int jianshu = (int) Double.parseDouble(((BonusDetailData) bonusDetail.getData().get(0)).getAmount());
                        couponCodeInput.setText("满" + manjian + "减" + jianshu + "元");
                        // 不可编辑
                        couponCodeInput.setEnabled(false);
                        // A code is accepted when its threshold is at most payableTotal: a
                        // threshold of 100 passes for a payable amount of 120 but fails for 80,
                        // which shows a toast naming the threshold and leaves couponApplied false.
                        double price = payableTotal;
                        // 订单金额达到满减门槛时可用
                        if (manjian <= price) {
                            scanButton.setEnabled(false);
                            couponApplied = true;
                            couponButton.setText(getResources().getString(R.string.not_use));
                            couponUseButton.setClickable(false);
                            // This listener toggles whether the accepted code counts. Deselecting
                            // greys it out; selecting clears any grid coupon (using
                            // skipCheckChange, so only one recalculation follows) and marks the
                            // code red.
                            couponUseButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    if (couponSelected) {
                                        couponSelected = false;
                                        couponLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                                        couponCodeInput.setTextColor(getResources().getColor(R.color.black));
                                    } else {
                                        if (selectedCoupon != null) {
                                            skipCheckChange = true;
                                            selectedCoupon.setChecked(false);
                                        }
                                        selectedCouponIndex = -1;
                                        selectedCoupon = null;
                                        couponSelected = true;
                                        couponLayout.setBackgroundColor(getResources().getColor(R.color.red_price));
                                        couponCodeInput.setTextColor(getResources().getColor(R.color.red_price));
                                    }
                                    recalculatePayment();
                                }
                            });
                            couponUseButton.setClickable(true);
                            couponUseButton.setFocusable(true);
                            couponValid = true;
                            couponSelected = true;
                            couponLayout.setBackgroundColor(getResources().getColor(R.color.red_price));
                            couponCodeInput.setTextColor(getResources().getColor(R.color.red_price));
                            // A grid coupon and the code coupon are not counted together; the grid
                            // index is cleared before the uncheck, so the recalculation triggered
                            // by that uncheck already runs without the grid coupon.
                            if (selectedCouponIndex != -1) {
                                selectedCouponIndex = -1;
                                selectedCoupon.setChecked(false);
                                selectedCoupon = null;
                            }
                            recalculatePayment();
                        } else {
                            couponUseButton.setClickable(false);
                            String couponCodeMsg = String.format(getString(R.string.couponCodeMsg), manjian);
                            ToastUtil.showText(couponCodeMsg);
                        }
                    }
                    return false;
                }

                // On a failed lookup the detail is dropped and the field is emptied and unlocked,
                // which also disables the code button through the text watcher.
                @Override
                public boolean onRequestError(int errorCode, String des) {
                    bonusDetail = null;
                    couponCodeInput.setText("");
                    couponCodeInput.setEnabled(true);
                    return super.onRequestError(errorCode, des);
                }
            });
    }

    /**
     * 提价支付
     * @param escrowId 订单Id
     * @param balance 使用余额
     * @param bonus 使用的红包Id
     * @param coupon 使用的优惠券Id
     * @param code 使用的二维码Code
     * @param via 支付方式
     * @param refundPsw 支付密码
     */
    private void submitPayment(String escrowId, String balance, String bonus, String coupon, String code, String via, final String refundPsw) {
        // All seven fields are always sent, with blank ones as empty strings; the balance goes as
        // the decimal text of balanceUsed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("EscrowIDs", escrowId);
        params.put("Balance", balance);
        params.put("Bonus", bonus);
        params.put("Coupon", coupon);
        params.put("Code", code);
        params.put("Via", via);
        params.put("RefundPassword", refundPsw);

        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.ORDER_PAY, params,
            new EntityRequestCallback(this, StringEntity.class, true) {
                @Override
                public boolean onRequestSuccess(IRequestResult requestResult) {
                    StringEntity s = (StringEntity) requestResult;
                    // A "refund-password" error means the password was rejected: the user can
                    // enter it again, which re-sends through showPasswordDialog, or open the
                    // find-password screen.
                    if ("refund-password".equals(s.getExtra().getError())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(getString(R.string.password_error));
                        builder.setPositiveButton(getString(R.string.input), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                showPasswordDialog();
                            }
                        });
                        builder.setNegativeButton(getString(R.string.info_findpwd), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intentForgetPwd = new Intent();
                                intentForgetPwd.setClass(context, FindPayPwdByPhoneActivity.class);
                                intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intentForgetPwd);
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    } else {
                        // The response data decides the path, checked in this order: a UnionPay
                        // trade number, a non-empty web payment URL, Alipay SDK fields with an app
                        // ID, and otherwise the order is treated as paid.
                        if (s.getData().getUnionpay() != null) {
                            UnionPayHelper unionPay = new UnionPayHelper(PayAllActivity.this);
                            unionPay.startPay(s.getData().getUnionpay().getTn());
                        } else if (s.getData().getUrl() != null && !s.getData().getUrl().equals("")) {
                            // 转向到网页支付
                            Intent intent = new Intent(getApplicationContext(), ComWebViewActivity.class);
                            // The web path starts the payment page for result and then finishes
                            // this activity at once.
                            intent.putExtra("WAP", s.getData().getUrl());
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 6006);
                            PayAllActivity.this.finish();
                        } else if (s.getData().getAlipaysdk() != null && s.getData().getAlipaysdk().getApp_id() != null) {
                            // 支付宝支付
                            AliPayHelper aliPay = new AliPayHelper(PayAllActivity.this);
                            // Alipay success completes through onPaySuccess; failure and pending
                            // both broadcast an order refresh and leave through gotoOrderPage,
                            // with index 1 and 0 respectively; cancel stays on this screen.
                            aliPay.setPayCallback(new AliPayHelper.PayCallback() {
                                @Override
                                public void onSuccess() {
                                    onPaySuccess();
                                }

                                @Override
                                public void onFailure() {
                                    Intent intentRefresh = new Intent("backtoRefreshOrder");
                                    context.sendBroadcast(intentRefresh);
                                    gotoOrderPage(1);
                                }

                                @Override
                                public void onPending() {
                                    Intent intentRefresh = new Intent("backtoRefreshOrder");
                                    context.sendBroadcast(intentRefresh);
                                    gotoOrderPage(0);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            // A missing or empty forex_biz selects the plain call; otherwise the
                            // forex call, which also carries currency, RMB fee and extra params,
                            // is used, and crossBorder records which call ran.
                            if (s.getData().getAlipaysdk().getForex_biz() == null || "".equals(s.getData().getAlipaysdk().getForex_biz())) {
                                aliPay.pay(s.getData().getAlipaysdk().getSubject(), s.getData().getAlipaysdk().getBody(), s.getData()
                                    .getAlipaysdk().getTotal_fee(), s.getData().getAlipaysdk().getNotify_url(), s.getData().getAlipaysdk()
                                    .getOut_trade_no(), s.getData().getAlipaysdk().getShow_url(), s.getData().getAlipaysdk().getPartner(),
                                    s.getData().getAlipaysdk().getSeller_id());
                                crossBorder = "N";
                            } else {
                                aliPay.payForex(s.getData().getAlipaysdk().getSubject(), s.getData().getAlipaysdk().getBody(), s.getData()
                                    .getAlipaysdk().getTotal_fee(), s.getData().getAlipaysdk().getNotify_url(), s.getData().getAlipaysdk()
                                    .getOut_trade_no(), s.getData().getAlipaysdk().getShow_url(), s.getData().getAlipaysdk().getCurrency(),
                                    s.getData().getAlipaysdk().getForex_biz(), s.getData().getAlipaysdk().getRmb_fee(), s.getData()
                                    .getAlipaysdk().getExt_params(), s.getData().getAlipaysdk().getPartner(), s.getData().getAlipaysdk()
                                    .getSeller_id());
                                crossBorder = "Y";
                            }

                        } else {
                            // 支付成功
                            StatisticsHelper.onEvent(context, "pay_success");
                            // With no channel data the order counts as paid, and the steps match
                            // onPaySuccess.
                            Intent intentRefresh = new Intent("backtoRefreshOrder");
                            context.sendBroadcast(intentRefresh);
                            Intent intent = new Intent(context, PaycompleteActivity.class);
                            // The size extra is the count of comma-separated escrow IDs, so
                            // "a,b,c" gives 3.
                            intent.putExtra("size", PayAllActivity.this.escrowId.split(",").length);
                            intent.putExtra("EscrowID", PayAllActivity.this.escrowId);
                            intent.putExtra("isKuajing", crossBorder);
                            startActivity(intent);
                            finish();
                        }
                    }
                    return false;
                }
            });
    }

    /**
     * 支付成功
     */
    private void onPaySuccess() {
        // Logs the success event and broadcasts "backtoRefreshOrder" so order screens refresh,
        // then opens the completion screen with the order count and the crossBorder value and
        // closes this one.
        StatisticsHelper.onEvent(context, "pay_success");
        Intent intentRefresh = new Intent("backtoRefreshOrder");
        context.sendBroadcast(intentRefresh);
        Intent intent = new Intent(context, PaycompleteActivity.class);
        intent.putExtra("size", escrowId.split(",").length);
        intent.putExtra("EscrowID", escrowId);
        intent.putExtra("isKuajing", crossBorder);
        startActivity(intent);
        finish();
    }


    /**
     * The positive button, labelled cancel, does nothing, and the negative one, labelled pay_all,
     * reads the password. An empty entry only shows a toast, and the dialog still closes, so the
     * user has to tap submit again.
     */
    private void showPasswordDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.dialogview, null);
        dialog.setView(layout);
        dialog.setTitle(getString(R.string.input_password));
        // The passwordInput field is replaced with the new field each time this dialog is built.
        passwordInput = (EditText) layout.findViewById(R.id.tvPassword);
        dialog.setPositiveButton(this.getString(R.string.info_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Do nothing
            }
        });
        dialog.setNegativeButton(this.getString(R.string.pay_all), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface arg0, int arg1) {
                String password = passwordInput.getText().toString();
                if (password.equals("")) {
                    ToastUtil.showRes(R.string.input_password);
                } else {
                    String strHongbao = "";
                    String strYouhui = "";
                    String strErweima = "";
                    if (selectedBonusIndex != -1) {
                        strHongbao = bonusHolders.get(selectedBonusIndex).bonusItem.getBonusID();
                    }
                    if (selectedCouponIndex != -1) {
                        strYouhui = couponHolders.get(selectedCouponIndex).bonusItem.getBonusID();
                    }
                    if (couponValid && couponSelected && bonusDetail != null) {
                        strErweima = ((BonusDetailData) bonusDetail.getData().get(0)).getCode();
                    }
                    if (choice2Box.isChecked()) {
                        // Uses the same IDs and channel choice as the no-balance path in onClick
                        // and sends the password trimmed.
                        submitPayment(escrowId, "" + balanceUsed, strHongbao, strYouhui, strErweima, "unionpay-app", password.trim());
                    } else {
                        submitPayment(escrowId, "" + balanceUsed, strHongbao, strYouhui, strErweima, "alipay-app", password.trim());
                    }
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerRefreshReceiver, which is called in onCreate.
        unregisterRefreshReceiver();
    }

    /**
     * 设置优惠券是否可选
     * @param isEnough 是否可选
     */
    private void setCouponsEnabled(boolean isEnough) {
        // Sets the selectable flag on every coupon holder and redraws the grid; getView then
        // disables any coupon whose flag is false or whose threshold exceeds payableTotal. It
        // returns early if the first bonus load has not yet created the adapter.
        if (couponHolders == null || couponAdapter == null) {
            return;
        }
        for (BonusHolder bHolder : couponHolders) {
            bHolder.selected = isEnough;
        }
        couponAdapter.notifyDataSetChanged();
    }

    /**
     * 重新计算支付费用
     */
    private void recalculatePayment() {
        // Starts from orderTotal each time and deducts in a fixed order: bonus, code coupon, grid
        // coupon, then balance. Example: a total of 100 and a bonus of 30 leave 70, a counted code
        // discount of 20 leaves 50, and a balance of 25 pays 25 and leaves 25 for the external
        // channel.
        remainingAmount = orderTotal;
        fullyCovered = false;
        // 使用红包
        if (selectedBonusIndex != -1) {
            // The bonus amount is truncated to an int, so 30.9 deducts 30; a bonus at or above the
            // total covers it entirely.
            int hongbaoPrice = (int) Double.parseDouble(bonusHolders.get(selectedBonusIndex).bonusItem.getAmount());
            if (hongbaoPrice >= orderTotal) {
                fullyCovered = true;
                remainingAmount = 0;
            } else {
                fullyCovered = false;
                remainingAmount = orderTotal - hongbaoPrice;
            }
        } else {
            fullyCovered = false;
        }
        // The code button turns off once the total is fully covered and turns back on only when
        // the field is non-empty; an empty field leaves the button as it was.
        if (fullyCovered) {// 已全额抵扣时禁用"使用"按钮，否则有输入时启用
            couponButton.setEnabled(false);
        } else if (!TimeUtil.isEmpty(couponCodeInput.getText().toString())) {
            couponButton.setEnabled(true);
        }
        // If the bonus alone covers the total, a counted code coupon is uncounted and greyed.
        // Otherwise a valid code coupon stays toggleable and, while counted, its truncated
        // discount is deducted, clamping at zero.
        if (fullyCovered && couponValid && couponSelected) {// 禁用"已选择"按钮
            couponUseButton.setClickable(false);
            couponSelected = false;
            couponLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
            couponCodeInput.setTextColor(getResources().getColor(R.color.black));
        } else if (!fullyCovered && couponValid) {// 启用"已选择"按钮
            couponUseButton.setClickable(true);
            if (bonusDetail != null && couponSelected) {
                int jianshu = (int) Double.parseDouble(((BonusDetailData) bonusDetail.getData().get(0)).getAmount());
                remainingAmount -= jianshu;
                if (remainingAmount <= 0) {
                    fullyCovered = true;
                    remainingAmount = 0;
                }
            }
        } else {
            couponUseButton.setClickable(false);
        }
        // 控制抵用券的显示
        if (selectedCouponIndex != -1) {
            // A picked grid coupon is dropped when the total is already covered, and every coupon
            // becomes unselectable; otherwise coupons stay selectable and the picked coupon's
            // truncated amount is deducted.
            if (fullyCovered) {
                selectedCouponIndex = -1;
                selectedCoupon = null;
                setCouponsEnabled(false);
            } else {
                setCouponsEnabled(true);
                int youhuiPrice = (int) Double.parseDouble(couponHolders.get(selectedCouponIndex).bonusItem.getAmount());
                remainingAmount -= youhuiPrice;
                if (remainingAmount <= 0) {
                    fullyCovered = true;
                    remainingAmount = 0;
                }
            }
        } else {
            if (fullyCovered) {
                remainingAmount = 0;
                setCouponsEnabled(false);
            } else {
                setCouponsEnabled(true);
            }
        }
        // 控制余额
        if (useBalanceBox.isChecked()) {
            // Balance fills what is left: with a balance of 25 and 70 remaining it uses 25 and
            // leaves 45, and with 90 it uses 70 and leaves 0. When the total is already covered
            // the box is unchecked and disabled; with a password set, that uncheck fires the box
            // listener, whose nested recalculation also ends with zero balance used and zero
            // remaining.
            if (fullyCovered) {
                useBalanceBox.setEnabled(false);
                useBalanceBox.setChecked(false);
                balanceUsed = 0;
                remainingAmount = 0;
            } else if (balance >= remainingAmount) {
                balanceUsed = remainingAmount;
                remainingAmount = 0;
            } else {
                balanceUsed = balance;
                remainingAmount -= balanceUsed;
            }
        } else {
            if (fullyCovered) {
                useBalanceBox.setEnabled(false);
                useBalanceBox.setChecked(false);
                balanceUsed = 0;
                remainingAmount = 0;
            } else {
                useBalanceBox.setEnabled(true);
                balanceUsed = 0;
            }
        }
        // The balance line shows the amount used with a leading minus, and the pay line shows the
        // remainder, both through priceFormat.
        useBalanceText.setText("-" + getString(R.string.rmb_mark) + priceFormat.format(balanceUsed));
        payAmountText.setText(getString(R.string.rmb_mark) + priceFormat.format(remainingAmount));
    }

    /**
     * Leaves the cashier screen. Before the detail loads it just finishes; with several orders it
     * opens the order list at the given index, and with one order it opens that order's detail.
     * Both of those cases broadcast "backtoRefreshOrder", and the single-order one carries the
     * escrow ID.
     */
    private void gotoOrderPage(int index) {
        if (orderPayDetail == null) {
            finish();
        } else if (orderPayDetail.getData().size() > 1) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            context.sendBroadcast(intentRefresh);
            finish();
        } else {
            Intent intent = new Intent(this, OrderDetialActivity.class);
            intent.putExtra("EscrowID", escrowId);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            intentRefresh.putExtra("EscrowID", escrowId);
            context.sendBroadcast(intentRefresh);
            finish();
        }
    }

    /**
     * Listens for "toRefreshBonus" so that bonuses and coupons reload through refreshReceiver.
     */
    private void registerRefreshReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshBonus");
        registerReceiver(refreshReceiver, myIntentFilter);

    }

    private void unregisterRefreshReceiver() {
        unregisterReceiver(refreshReceiver);
    }

    /**
     * Built on first use by showBonusInactiveDialog and reused afterwards, so repeated picks of
     * unactivated items show the same dialog object.
     */
    AlertDialog noticeDialog = null;

    /**
     * Shown when an unactivated bonus or coupon is picked. The activate button sends a logged-out
     * user to login (request 0x1771) and a logged-in one to the activation web page; the other
     * button just closes the dialog.
     */
    private void showBonusInactiveDialog() {
        if (noticeDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("您使用的红包（优惠券）未激活，请至\"我->红包与优惠券->激活\"");
            builder.setNegativeButton("去激活", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (!CommonUtil.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(context, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 0x1771);
                    } else {
                        Intent intentWeb = new Intent(context, ComWebViewActivity.class);
                        intentWeb.putExtra("WAP", ApiEndpoints.BONUS_ACTIVATE_URL);
                        intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentWeb);
                    }
                }
            });
            builder.setPositiveButton("暂不激活", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            noticeDialog = builder.create();
        }
        noticeDialog.show();

    }

    @Override
    public String getPageName() {
        return "cashier";
    }

    /**
     * Pairs a bonus list item with a selectable flag; only coupon holders' flags are changed, by
     * setCouponsEnabled, and getView reads the flag for coupons only.
     */
    class BonusHolder {
        BonusListItem bonusItem;
        boolean selected;

        private BonusHolder() {
            this.selected = true;
        }

    }

    /**
     * Backs both grids: type 1 draws bonuses and type 2 draws coupons, each as a checkbox whose
     * listener updates this activity's selection fields and then recalculates unless
     * skipCheckChange is set.
     */
    class BonusAdapter extends BaseAdapter {

        private int adapterType;
        private ArrayList<BonusHolder> items;

        public BonusAdapter(int type, ArrayList<BonusHolder> bonusListItems) {
            adapterType = type;
            items = bonusListItems;
        }

        /**
         * Replaces the list reference only; callers follow it with notifyDataSetChanged.
         */
        public void setItems(ArrayList<BonusHolder> bonusListItems) {
            items = bonusListItems;
        }

        public int getCount() {
            return (items != null) ? items.size() : 0;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row's checkbox, which is kept in the view tag; the listener is replaced on
         * every bind, so it captures the current position before any state change below.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox rb;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) convertView.findViewById(R.id.you_rb);
                convertView.setTag(rb);
            } else {
                rb = (CheckBox) convertView.getTag();
            }
            if (adapterType == 1) {
                rb.setText(CommonUtil.formatAmount(items.get(position).bonusItem.getAmount()) + getString(R.string.rmb));
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Picking a bonus unchecks the previous one without the skip flag, so that
                        // uncheck runs its own recalculation. An unactivated bonus ("IsActivated"
                        // not "Y") is unchecked again and the notice dialog is shown.
                        if (isChecked) {
                            if (selectedBonus != null) {
                                selectedBonus.setChecked(false);
                            }
                            if ("Y".equals(items.get(position).bonusItem.getIsActivated())) {
                                selectedBonusIndex = position;
                                selectedBonus = (CheckBox)buttonView;
                            } else {
                                ((CheckBox) buttonView).setChecked(false);
                                showBonusInactiveDialog();
                            }
                        } else {
                            if (position == selectedBonusIndex) {
                                selectedBonus = null;
                                selectedBonusIndex = -1;
                            }
                        }
                        // Consumes the one-shot skip flag if it is set; otherwise recalculates.
                        if (!skipCheckChange) {
                            recalculatePayment();
                        } else {
                            skipCheckChange = false;
                        }
                    }
                });
            } else if (adapterType == 2) {
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Picking a coupon unchecks the previous one with the skip flag set. An
                        // unactivated coupon is unchecked, the dialog is shown and the call
                        // returns before recalculating. A successful pick also uncounts the code
                        // coupon, so the two are not counted together.
                        if (isChecked) {
                            // 取消前一个选择
                            if (selectedCoupon != null) {
                                skipCheckChange = true;
                                selectedCoupon.setChecked(false);
                            }
                            if (!"Y".equals(items.get(position).bonusItem.getIsActivated())) {
                                ((CheckBox) buttonView).setChecked(false);
                                showBonusInactiveDialog();
                                return;
                            } else {
                                selectedCouponIndex = position;
                                selectedCoupon = (CheckBox)buttonView;
                            }
                            selectedCouponIndex = position;
                            selectedCoupon = (CheckBox) buttonView;
                            if (couponValid && couponSelected) {
                                couponSelected = false;
                                couponLayout.setBackgroundColor(getResources().getColor(R.color.line_color));
                                couponCodeInput.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            if (position == selectedCouponIndex) {
                                selectedCoupon = null;
                                selectedCouponIndex = -1;
                            }
                        }
                        if (!skipCheckChange) {
                            recalculatePayment();
                        } else {
                            skipCheckChange = false;
                        }
                    }
                });
                // The label and the enabled state come from the coupon's truncated threshold and
                // amount. For example, a threshold of 100 against a payableTotal of 80 disables
                // the box, and a box that is checked when it becomes disabled is unchecked with
                // the skip flag set, so no recalculation follows.
                int manjian = (int) Double.parseDouble(items.get(position).bonusItem.getLimitAmout());
                int jianshu = (int) Double.parseDouble(items.get(position).bonusItem.getAmount());
                rb.setText(String.format(getString(R.string.limit), manjian, jianshu));
                if (manjian > payableTotal || !items.get(position).selected) {
                    rb.setEnabled(false);
                    if (rb.isChecked()) {
                        skipCheckChange = true;
                        rb.setChecked(false);
                    }
                } else {
                    rb.setEnabled(true);
                }
            }
            return convertView;
        }
    }

}
