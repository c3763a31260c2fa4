/*
 * Runs the checkout screen for one or more escrow orders identified by the "EscrowID" extra.
 * onCreate issues three requests (order details, the user's red packets and coupons, and the
 * account balance), and their handlers fill totalPrice/totalAllPrice, the hongbao/youhui lists and
 * yue. The user can pick at most one red packet, one coupon or a QR coupon code, and can add
 * balance. Every change to these choices runs calculation(), which rebuilds needpay and useyue
 * from the shared fields and flags. Submitting sends the chosen ids to submitPay, and the reply
 * decides between a web payment page, the Alipay SDK or the completion screen.
 */
package com.seldalor.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.seldalor.common.MyGridView;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.BonusDetailData;
import com.seldalor.entity.BonusDetailEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.StringEntity;
import com.seldalor.entity.UserCenterEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AlipayHelper;
import unnamed.ApiUrls;
import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderModel;
import unnamed.OrderPayAdapter;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;
import unnamed.UserCenterModel;

/**
 * 订单支付（收银台）Activity
 */
public class PayAllActivity extends BaseContentActivity implements View.OnClickListener {

    /**
     * Amount still to pay after discounts and balance, rebuilt from totalPrice by each
     * calculation() pass and shown in tvUsePay.
     */
    private int needpay;
    /**
     * Starts at 0 because getOrderDetailHandle adds each order's final amount minus its down
     * payment into it with +=.
     */
    private int totalPrice = 0; // 订单应付总价（总价-首付）
    /**
     * Sum of final amounts without subtracting down payments; coupon and QR-coupon thresholds are
     * compared against this value, not totalPrice.
     */
    private int totalAllPrice = 0; // 订单总价
    /**
     * Passed to submitPay and jump(); its split(",") count is used as the number of orders when
     * details are not loaded.
     */
    private String EscrowID = "";
    private Context context;

    /***********************************************************************/
    private TextView tvOrderNumber;
    private TextView tvOrderPrice;
    /**
     * Created in initTitle(), so initTitle() must run before onCreate issues its requests through
     * it.
     */
    private OrderModel orderModel;
    private ArrayList<BonusListItem> bonus;
    private OrderPayDetailEntity orderDetailEntity;//订单Model
    private ListView lvOrderList;

    /***********************************************************************/

    private LinearLayout llBouns;
    private MyGridView mgvHongbao;
    private MyGridView mgvYouhui;

    /**
     * Holders for items of type "BONUS", rebuilt on every bonus list reply; indexHongbao indexes
     * into this list.
     */
    private ArrayList<BounsHolder> hongbao = new ArrayList<BounsHolder>();
    /**
     * Holders for items of type "COUPON"; indexYouhui indexes into this list and setYouhuiStatus
     * flips their bonusStatus.
     */
    private ArrayList<BounsHolder> youhui = new ArrayList<BounsHolder>();


    /***********************************************************************/
    private TextView tvOrderID;
    private TextView tvFinalPrice;
    private LinearLayout llSpecifics;
    private TextView tvNum;
    private TextView tvDaoshoujia;
    private TextView tvTitle;
    private RoundedImageView ivPic;

    /***********************************************************************/
    private TextView tvUsePay;
    private TextView tvUseYue;
    private TextView tvYue;
    private CheckBox cbUseyue;
    /**********************************************************************/
    private RelativeLayout llErWeiMa;
    private EditText etErWeiMa;
    private ImageButton ivErWeiMa;
    private Button btErWeiMa;
    private Button btErWeiMaUse;
    private Button btSubmit;

    /***********************************************************************/
    private CheckBox cbHongbao = null;
    private CheckBox cbYouhui = null;
    /**
     * Position of the chosen red packet in hongbao, or -1 for none; the same -1 rule holds for
     * indexYouhui in youhui.
     */
    private int indexHongbao = -1;
    private int indexYouhui = -1;
    private BounsAdapter adHongbao = null;
    private BounsAdapter adYouhui = null;
    /**
     * Set by calculation() once discounts alone reach the payable total; it then blocks further
     * discounts and balance.
     */
    private boolean isEnough = false;
    /**
     * One-shot flag: set just before a coupon box is unchecked by code, so that box's listener
     * skips calculation() and clears the flag instead of recomputing twice.
     */
    private boolean clock = false;
    /**
     * True after a valid QR coupon was applied; it turns btErWeiMa into a cancel button in
     * onClick.
     */
    private boolean useed = false;
    private boolean isUseErWeiMa = false; // 用户是否选择使用二维码券
    private boolean isUseableErWeiMa = false;// 查询商品的二维码券是否可用(由于金额原因，用户可能选中,但是是无效的)
    /**
     * Account balance truncated to whole units by getUserDetailHandle.
     */
    private int yue;
    private UserCenterModel userCenterModel;
    private UserCenterEntity centerEntity;
    private EditText etPassword;
    /**
     * Balance portion computed by calculation() and sent to submitPay; any value above 0 routes
     * submission through the password dialog.
     */
    private int useyue = 0;
    private String tradeType = "";
    /**
     * Handed to PaycompleteActivity; set by the Alipay branch of getPayZhifubaolHandle.
     */
    private String isKuajing = "N";        // Y : 跨境支付  N : 普通支付

    /**
     * @category 优惠券广播
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads red packets and coupons, rebuilding hongbao and youhui through
            // getHongbaoListHandle.
            orderModel.getBonusList(null, new getHongbaoListHandle());// 获取红包列表
        }
    };

    /**
     * Reply to a QR coupon query; only its first data element is read as the coupon.
     */
    private BonusDetailEntity bonusDetailEntity; // 二维码券BONUS实体类
    /**
     * Cached by showDialog() so the not-activated prompt is built once and then shown again.
     */
    AlertDialog dialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initTitle() comes first because it creates orderModel and the layout that initView()
        // looks up; setListener() needs the views from initView().
        EscrowID = getIntent().getStringExtra("EscrowID");
        userCenterModel = new UserCenterModel(this);
        initTitle();
        initView();
        setListener();
        //注册刷新优惠券的广播接收者
        registerBoradcastReceiver();
        // The three replies fill separate fields; calculation() runs when the order details arrive
        // and again on later selection changes.
        orderModel.getOrderDetail(EscrowID, new getOrderDetailHandle());// 获取订单详情
        orderModel.getBonusList(null, new getHongbaoListHandle());// 获取红包列表
        userCenterModel.getUserDetail(new getUserDetailHandle());// 获取账户余额
    }

    /**
     * Does nothing until getUserDetailHandle has stored centerEntity. If the refund password state
     * is not "set" (compared case-insensitively), it asks the user to set one.
     */
    private void checkSetPassword() {
        if (centerEntity != null && centerEntity.getUserCenterData() != null) {

            String state = centerEntity.getUserCenterData().getRefundPassword();
            if (!state.toLowerCase().equals("set")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.info_sys_tip));
                builder.setPositiveButton(getResources().getString(R.string.info_nowset), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentSetPwd = new Intent();
                        intentSetPwd.setClass(PayAllActivity.this, SetPayPwdActivity.class);
                        intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 123 is matched in onActivityResult, which reloads user
                        // details so the new password state is seen.
                        startActivityForResult(intentSetPwd, 123);
                    }
                });
                builder.setNegativeButton(getString(R.string.not_set), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Declining to set a password also withdraws the balance choice.
                        cbUseyue.setChecked(false);
                    }
                });
                builder.setIcon(android.R.drawable.ic_dialog_info);
                builder.setMessage(getApplicationContext().getResources()
                        .getString(R.string.info_setpwd));
                builder.show();
            }
        }
    }

    /**
     * @category 设置头标题
     */
    private void initTitle() {
        orderModel = new OrderModel(this);
        // The same view is added, removed and added again around the background colour call; the
        // back icon then gets the give-up confirmation.
        View view = getLayoutInflater()
                .inflate(R.layout.activity_payall, null);
        AddContentView(view);
        //设置头标题
        top_view.setVisibility(View.VISIBLE);// 设置头部显示可视化
        top_view.setTitleTextview(getString(R.string.pay));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));// 显示头部样式设置
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        RemoveContentView();
        AddContentView(view);
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        view_topbar_left_icon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(getString(R.string.giveup_payfor));
                builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // jump(1) leaves the screen toward the order list or order detail, as when
                        // a payment fails.
                        jump(1);
                    }
                });
                builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();

            }
        });
        top_view.setBackIconEnable(true);
    }

    /**
     * 放弃支付提醒
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // A repeat count of 0 limits this to the first key-down event, so holding back does not
        // open several dialogs. Returning true consumes the key, so the screen stays open until
        // "yes" is chosen.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(getString(R.string.giveup_payfor));
            builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    jump(1);
                }
            });
            builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
            builder.create().show();
            return true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * @category 初始化布局选项
     */

    private void initView() {
        tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
        tvOrderPrice = (TextView) findViewById(R.id.tvOrderPrice);
        lvOrderList = (ListView) findViewById(R.id.lvOrderList);
        llBouns = (LinearLayout) findViewById(R.id.llBouns);

        tvOrderID = (TextView) findViewById(R.id.tvOrderID);
        tvFinalPrice = (TextView) findViewById(R.id.tvFinalPrice);
        btErWeiMaUse = (Button) findViewById(R.id.btErWeiMaUse);
        llSpecifics = (LinearLayout) findViewById(R.id.llSpecifics);
        tvNum = (TextView) findViewById(R.id.tvNum);

        llErWeiMa = (RelativeLayout) findViewById(R.id.llErWeiMa);
        btErWeiMa = (Button) findViewById(R.id.btErWeiMa);
        etErWeiMa = (EditText) findViewById(R.id.etErWeiMa);
        etErWeiMa.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // The query button is enabled only when the trimmed code is non-empty; scan
                // results put into the field pass through this watcher too.
                if (!etErWeiMa.getText().toString().trim().equals("")) {
                    btErWeiMa.setEnabled(true);
                } else {
                    btErWeiMa.setEnabled(false);
                }

            }
        });
        // Starts disabled because the field starts empty and the watcher only reacts to changes.
        btErWeiMa.setEnabled(false);

        tvUsePay = (TextView) findViewById(R.id.tvUsePay);
        tvUseYue = (TextView) findViewById(R.id.tvUseYue);
        tvYue = (TextView) findViewById(R.id.tvYue);
        cbUseyue = (CheckBox) findViewById(R.id.cbUseyue);

        mgvHongbao = (MyGridView) findViewById(R.id.mgvHongbao);
        mgvYouhui = (MyGridView) findViewById(R.id.mgvYouhui);
        ivErWeiMa = (ImageButton) findViewById(R.id.ivErWeiMa);

        ivPic = (RoundedImageView) findViewById(R.id.ivPic);
        ivPic.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ivPic.setCornerRadius(8);
        ivPic.setBorderWidth(1);
        ivPic.setBorderColor(getResources().getColor(R.color.text_hui));
        ivPic.setMutateBackground(true);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDaoshoujia = (TextView) findViewById(R.id.tvDaoshoujia);
        btSubmit = (Button) findViewById(R.id.btSubmit);
    }

    private void setListener() {
        // Checking the box first lets checkSetPassword() show its prompt. If the password is not
        // set, the box is unchecked again, and that second callback (false) passes through without
        // recalculating. With a password set, either state recomputes. Until centerEntity has
        // loaded, toggling the box does not recompute.
        cbUseyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    checkSetPassword();
                }
                if (centerEntity != null && centerEntity.getUserCenterData() != null) {

                    String state = centerEntity.getUserCenterData().getRefundPassword();
                    if (!state.toLowerCase().equals("set")) {

                        if (isChecked) {
                            cbUseyue.setChecked(false);
                        }
                    } else {

                        calculation();
                    }
                }
            }
        });

        btErWeiMa.setOnClickListener(this);
        ivErWeiMa.setOnClickListener(this);
        btSubmit.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 6004 is the scanner request from onClick; the scanned text goes into the code field,
        // where the watcher enables the query button.
        if (requestCode == 6004 && data != null) {// 扫码结果。
            String erweima = data.getStringExtra("qrresult");
            etErWeiMa.setText(erweima);
        }
        // Result 10088 for request 10088 closes this screen with result code 20 for the caller.
        if (requestCode == 10088 && resultCode == 10088) {
            setResult(20);
            finish();
        }
        // Reply from SetPayPwdActivity: the user details are fetched again so the refund password
        // state and balance are current.
        if (requestCode == 123 && resultCode == 123) {

            userCenterModel = new UserCenterModel(this);
            userCenterModel.getUserDetail(new getUserDetailHandle());// 获取账户余额
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The scanner opens with ivErWeiMa, btErWeiMa either queries or cancels the QR coupon, and
        // btSubmit pays.
        switch (v.getId()) {
            case R.id.ivErWeiMa:
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6004);// 扫码请求
                break;
            case R.id.btErWeiMa:
                // While no coupon is applied, a non-empty code is looked up and
                // getBonusDetailHandle applies it. Once applied (useed), the same button resets
                // every QR flag, unlocks the field and recomputes the total.
                if (!useed && !"".equals(etErWeiMa.getText().toString().trim())) {// 二维码券
                    orderModel.getBonusDetail(etErWeiMa.getText().toString(), new getBonusDetailHandle());
                } else {
                    if (useed) {
                        btErWeiMaUse.setClickable(false);
                        ivErWeiMa.setEnabled(true);
                        btErWeiMa.setText(getString(R.string.use));
                        etErWeiMa.setText("");
                        isUseErWeiMa = false;
                        isUseableErWeiMa = false;
                        useed = false;
                        llErWeiMa.setBackgroundColor(getResources().getColor(R.color.line_color));
                        etErWeiMa.setTextColor(getResources().getColor(R.color.black));
                        etErWeiMa.setEnabled(true);
                        calculation();
                    }
                }
                break;
            case R.id.btSubmit:
                // When balance is used, a password is required; inputPassword() builds and sends
                // the request itself, so this path stops here.
                if (useyue > 0) {
                    inputPassword();
                    return;
                }
                // Empty strings mean "not chosen" for each discount slot.
                String strHongbao = "";
                String strYouhui = "";
                String strErweima = "";
                if (indexHongbao != -1) {
                    strHongbao = hongbao.get(indexHongbao).bonusListItem.getBonusID();
                }
                if (indexYouhui != -1) {
                    strYouhui = youhui.get(indexYouhui).bonusListItem.getBonusID();
                }
                // The QR code is sent only when it passed its threshold check (isUseableErWeiMa)
                // and is currently toggled on (isUseErWeiMa).
                if (isUseableErWeiMa && isUseErWeiMa && bonusDetailEntity != null) {
                    strErweima = bonusDetailEntity.getData().get(0).getCode();
                }
                // "alipay-app" is the payment channel and the empty string is the password, since
                // no balance is used here.
                orderModel.submitPay(EscrowID, useyue + "", strHongbao, strYouhui, strErweima, "alipay-app", "",
                        new getPayZhifubaolHandle());
                break;
            default:
                break;

        }

    }

    /**
     * 输入支付密码后提交余额支付
     */
    private void inputPassword() {
        // Reassigns etPassword to the new dialog's field on every call, so the submit listener
        // always reads the field it shows.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialogview, null);
        dialog.setView(layout);
        dialog.setTitle(getString(R.string.input_password));
        etPassword = (EditText) layout.findViewById(R.id.tvPassword);
        // The button labelled cancel is the positive one and does nothing; the pay action sits on
        // the negative button.
        dialog.setPositiveButton(getString(R.string.info_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        dialog.setNegativeButton(getString(R.string.pay_all), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String password = etPassword.getText().toString();
                // An empty password shows a toast. The standard AlertDialog button still closes
                // the dialog, so the user must press submit again.
                if (password.equals("")) {
                    ToastUtil.show(PayAllActivity.this, getString(R.string.input_password));
                } else {
                    // Builds the same discount ids as the btSubmit branch of onClick, then adds
                    // the trimmed password.
                    String strHongbao = "";
                    String strYouhui = "";
                    String strErweima = "";
                    if (indexHongbao != -1) {
                        strHongbao = hongbao.get(indexHongbao).bonusListItem.getBonusID();
                    }
                    if (indexYouhui != -1) {
                        strYouhui = youhui.get(indexYouhui).bonusListItem.getBonusID();
                    }
                    if (isUseableErWeiMa && isUseErWeiMa && bonusDetailEntity != null) {
                        strErweima = bonusDetailEntity.getData().get(0).getCode();
                    }
                    orderModel.submitPay(EscrowID, useyue + "", strHongbao, strYouhui, strErweima, "alipay-app",
                            password.trim(), new getPayZhifubaolHandle());
                }
            }
        });
        dialog.show();
    }

    /**
     * 当应用从后台重新回到前台时触发
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking under the name "cashier" only runs when statistics are enabled in
        // AppConfig; onPause ends the same page.
        if (AppConfig.enableStatistics) {
            MobclickAgent.onPageStart("cashier");
            MobclickAgent.onResume(this);
        }
    }

    /**
     * 当应用从前台切换到后台时触发
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.enableStatistics) {
            MobclickAgent.onPageEnd("cashier");
            MobclickAgent.onPause(this);
        }
    }

    /*
     * 销毁时注销广播接受者
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerBoradcastReceiver() in onCreate.
        unregisterBoradcastReceiver();
    }

    /**
     * 设置所有优惠券是否可以用
     */
    private void setYouhuiStatus(boolean isEnough) {
        // Nothing happens before the coupon adapter exists. The adapter's getView reads
        // bonusStatus to enable or disable each coupon box, so the redraw applies the flag.
        if (youhui != null && adYouhui != null) {
            for (BounsHolder bHolder : youhui) {
                bHolder.bonusStatus = isEnough;
            }
            adYouhui.notifyDataSetChanged();
        }
    }

    /**
     * Recomputes needpay and useyue from scratch in a fixed order: red packet, QR coupon, coupon,
     * balance. Each step only applies while the total is not yet covered. Amounts are cut to whole
     * units, so "29.9" counts as 29. Example: totalPrice 100, red packet 30 gives 70, QR coupon 20
     * gives 50, and the coupon cannot also apply. With a red packet and a coupon 10 instead, the
     * total is 60, and balance 25 then gives useyue 25 and needpay 35.
     */
    private void calculation() {
        needpay = totalPrice;
        isEnough = false;
        if (indexHongbao != -1) {
            // A red packet at or above the total covers everything. For example 120 against 100
            // sets isEnough and needpay 0, and all later discounts are then blocked.
            int hongbaoPrice = (int) Double.parseDouble(hongbao.get(indexHongbao).bonusListItem.getAmount());
            if (hongbaoPrice >= totalPrice) {
                isEnough = true;
                needpay = 0;
            } else {
                isEnough = false;
                needpay = totalPrice - hongbaoPrice;
            }
        } else {
            isEnough = false;
        }
        // Once covered, a new QR code cannot be queried. Otherwise the query button is re-enabled
        // only if the field still has text.
        if (isEnough) {
            btErWeiMa.setEnabled(false);
        } else {
            if (!StringUtils.isEmpty(etErWeiMa.getText().toString())) {
                btErWeiMa.setEnabled(true);
            }
        }

        // A covering red packet switches an applied QR coupon off and restores its normal colours.
        // If not covered, the coupon's toggle button works and, when on, its amount is subtracted
        // and clamped at 0.
        if (isEnough && isUseableErWeiMa && isUseErWeiMa) {
            btErWeiMaUse.setClickable(false);
            isUseErWeiMa = false;
            llErWeiMa.setBackgroundColor(getResources().getColor(R.color.line_color));
            etErWeiMa.setTextColor(getResources().getColor(R.color.black));
        } else if (!isEnough && isUseableErWeiMa) {
            btErWeiMaUse.setClickable(true);
            if (bonusDetailEntity != null) {
                if (isUseErWeiMa) {
                    int jianshu = (int) Double.parseDouble(bonusDetailEntity.getData().get(0).getAmount());
                    needpay -= jianshu;
                    if (needpay <= 0) {
                        isEnough = true;
                        needpay = 0;
                    }
                }
            }
        } else {
            btErWeiMaUse.setClickable(false);
        }

        // When covered, the coupon selection is dropped and every coupon box is disabled.
        // Otherwise boxes are enabled and the chosen coupon's amount is subtracted, with needpay
        // clamped at 0 and isEnough set if it reaches 0.
        if (indexYouhui != -1) {
            if (isEnough) {
                indexYouhui = -1;
                cbYouhui = null;
                setYouhuiStatus(false);
            } else {
                setYouhuiStatus(true);
                int youhuiPrice = (int) Double.parseDouble(youhui.get(indexYouhui).bonusListItem.getAmount());
                needpay -= youhuiPrice;
                if (needpay <= 0) {
                    isEnough = true;
                    needpay = 0;
                }
            }
        } else {
            if (isEnough) {
                needpay = 0;
                setYouhuiStatus(false);
            } else {
                setYouhuiStatus(true);
            }
        }

        // Balance fills whatever is left. With needpay 40, a balance of 60 gives useyue 40 and
        // needpay 0, while a balance of 25 gives useyue 25 and needpay 15. When covered, the box
        // is disabled and unchecked; that uncheck fires its listener, which may run this method
        // again, and that pass takes the unchecked branch.
        if (cbUseyue.isChecked()) {
            if (isEnough) {
                cbUseyue.setEnabled(false);
                cbUseyue.setChecked(false);
                useyue = 0;
                needpay = 0;
            } else {
                if (yue >= needpay) {
                    useyue = needpay;
                    needpay = 0;
                } else {
                    useyue = yue;
                    needpay -= useyue;
                }
            }
        } else {
            if (isEnough) {
                cbUseyue.setEnabled(false);
                cbUseyue.setChecked(false);
                useyue = 0;
                needpay = 0;
            } else {
                cbUseyue.setEnabled(true);
                useyue = 0;
            }
        }
        // Both labels show whole amounts after the currency mark string.
        tvUseYue.setText("-" + getString(R.string.rmb_mark) + useyue);
        tvUsePay.setText(getString(R.string.rmb_mark) + needpay);
    }

    /**
     * Pairs a bonus item with an enabled flag; setYouhuiStatus changes the flag and the adapter
     * reads it.
     */
    class BounsHolder {
        BonusListItem bonusListItem;
        boolean bonusStatus = true;
    }

    /**
     * Draws red packets (type 1) or coupons (type 2) as checkboxes. Each bind installs a new
     * listener bound to that position, and the listeners write the activity's selection fields
     * directly.
     */
    class BounsAdapter extends BaseAdapter {

        private int type;
        private ArrayList<PayAllActivity.BounsHolder> bonusListItems;

        public BounsAdapter(int type, ArrayList<BounsHolder> bonusListItems) {
            this.type = type;
            this.bonusListItems = bonusListItems;
        }

        /**
         * Only swaps the list reference; callers follow it with notifyDataSetChanged().
         */
        public void setDatas(ArrayList<BounsHolder> bonusListItems) {
            this.bonusListItems = bonusListItems;
        }

        @Override
        public int getCount() {
            return bonusListItems != null ? bonusListItems.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CheckBox rb;
            // The checkbox is stored as the row's tag so recycled rows skip the lookup.
            if (convertView == null) {// 以前没有，需要新建一个
                convertView = getLayoutInflater().inflate(R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) convertView.findViewById(R.id.you_rb);

                convertView.setTag(rb);
            } else {// 以前有，直接使用
                rb = (CheckBox) convertView.getTag();
            }

            if (type == 1) {
                rb.setText(CommonUtils.formatAmount(bonusListItems.get(position).bonusListItem.getAmount())
                        + getString(R.string.rmb));
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking first unchecks the previous box, whose own callback clears
                        // indexHongbao and cbHongbao. Only items whose activation flag is "Y" are
                        // kept; others are unchecked again and the activation prompt is shown.
                        if (isChecked) {

                            if (cbHongbao != null) {
                                cbHongbao.setChecked(false);
                            }
                            if ("Y".equals(bonusListItems.get(position).bonusListItem.getIsActivated())) {
                                indexHongbao = position;
                                cbHongbao = (CheckBox) buttonView;
                            } else {
                                ((CheckBox) buttonView).setChecked(false);
                                showDialog();//弹出未激活
                            }
                        } else {
                            if (position == indexHongbao) {
                                cbHongbao = null;
                                indexHongbao = -1;
                            }
                        }
                        // A pending clock set elsewhere is consumed here instead of recomputing.
                        if (!clock) {
                            calculation();
                        } else {
                            clock = false;
                        }
                    }
                });
            } else if (type == 2) {
                rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Setting clock before unchecking the previous coupon makes that box's
                        // callback skip calculation(), so only this callback recomputes. A coupon
                        // and a QR coupon cannot both be on, so choosing a coupon switches the QR
                        // coupon off.
                        if (isChecked) {

                            if (cbYouhui != null) {
                                clock = true;
                                cbYouhui.setChecked(false);
                            }
                            if (!"Y".equals(bonusListItems.get(position).bonusListItem.getIsActivated())) {
                                ((CheckBox) buttonView).setChecked(false);
                                showDialog();//弹出未激活
                                return;
                            }
                            indexYouhui = position;
                            cbYouhui = (CheckBox) buttonView;
                            indexYouhui = position;
                            cbYouhui = (CheckBox) buttonView;
                            if (isUseableErWeiMa && isUseErWeiMa) {
                                isUseErWeiMa = false;
                                llErWeiMa.setBackgroundColor(getResources().getColor(R.color.line_color));
                                etErWeiMa.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            if (position == indexYouhui) {
                                cbYouhui = null;
                                indexYouhui = -1;
                            }
                        }

                        // Also reached by the programmatic unchecks; clock decides whether this
                        // call recomputes or just resets the flag.
                        if (!clock) {
                            calculation();
                        } else {
                            clock = false;
                        }
                    }
                });

                //满多少减多少
                int manjian = (int) (Double.parseDouble(bonusListItems.get(position).bonusListItem.getLimitAmout()));
                int jianshu = (int) (Double.parseDouble(bonusListItems.get(position).bonusListItem.getAmount()));
                rb.setText(String.format(getString(R.string.limit), manjian, jianshu));
                // A coupon needs its threshold at or below totalAllPrice and an enabled holder.
                // For example, a threshold of 200 against totalAllPrice 150 disables it. A
                // disabled box that is still checked is unchecked with clock set, so its callback
                // does not recompute. Before the order totals arrive, totalAllPrice is 0, so
                // coupons with a positive threshold start disabled until a later redraw.
                if (manjian <= totalAllPrice && bonusListItems.get(position).bonusStatus) {
                    rb.setEnabled(true);
                } else {
                    rb.setEnabled(false);
                    if (rb.isChecked()) {
                        clock = true;
                        rb.setChecked(false);
                    }
                }
            }

            return convertView;
        }
    }

    public class getOrderDetailHandle extends JsonResponseHandler {
        protected getOrderDetailHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            result.toString();
            // Totals are summed over every order in the reply. For example, orders with final
            // amounts 300 and 50 and down payments 100 and 0 give totalPrice 250 and totalAllPrice
            // 350.
            orderDetailEntity = JsonUtil.fromJson(result.toString(), OrderPayDetailEntity.class);

            for (OrderDetailData odd : orderDetailEntity.getData()) {
                totalPrice += CommonUtils.parseAmount(odd.getFinalAmount())
                        - CommonUtils.parseAmount(odd.getDownpayAmount());
                totalAllPrice += CommonUtils.parseAmount(odd.getFinalAmount());
            }
            // The order count shown comes from the number of entries in the reply.
            tvOrderNumber.setText(String.format(getString(R.string.orderNum), orderDetailEntity.getData().size() + ""));
            tvOrderPrice.setText(totalPrice + ""); // 实付总价

            OrderPayAdapter orderPayAdapter = new OrderPayAdapter(context);
            orderPayAdapter.setDatas(orderDetailEntity.getData());
            lvOrderList.setAdapter(orderPayAdapter);
            // Sets the list height from its rows so it can sit inside the surrounding layout.
            CommonUtils.setListViewHeight(lvOrderList);
            // Recomputes now that totalPrice is known; selections made before this point were
            // computed against 0.
            calculation();
        }
    }

    /**
     * @category 账户余额
     */
    public class getUserDetailHandle extends JsonResponseHandler {
        protected getUserDetailHandle() {
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            centerEntity = JsonUtil.fromJson(result.toString(), UserCenterEntity.class);
            // The balance is truncated to whole units, so "88.9" gives 88. No recalculation
            // happens here; the new yue is used on the next calculation() pass.
            yue = (int) Double.parseDouble(centerEntity.getUserCenterData().getBalance());
            tvYue.setText(getString(R.string.most_use)
                    + (int) Double.parseDouble(centerEntity.getUserCenterData().getBalance())
                    + getString(R.string.unit_rmb));
        }
    }

    public class getBonusDetailHandle extends JsonResponseHandler {
        protected getBonusDetailHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            // A failed lookup forgets any earlier coupon and clears the field so another code can
            // be entered.
            bonusDetailEntity = null;
            etErWeiMa.setText("");
            etErWeiMa.setEnabled(true);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            bonusDetailEntity = JsonUtil.fromJson(result.toString(), BonusDetailEntity.class);
            // Only coupons of category "LIMIT" are acted on; for other categories the reply is
            // stored but the screen is left as it is.
            if ("LIMIT".equals(bonusDetailEntity.getData().get(0).getCategory())) {
                int manjian = (int) (Double.parseDouble(bonusDetailEntity.getData().get(0).getLimitAmout()));
                int jianshu = (int) (Double.parseDouble(bonusDetailEntity.getData().get(0).getAmount()));
                // The code field is replaced by a readable threshold and reduction and locked, so
                // the stored coupon, not the typed text, is what gets submitted.
                etErWeiMa.setText("满" + manjian + "减" + jianshu + "元");
                etErWeiMa.setEnabled(false);

                int price = totalAllPrice;
                // The coupon applies only if its threshold is at or below totalAllPrice. In that
                // case the scanner is disabled and btErWeiMa becomes the cancel button.
                if (manjian <= price) {
                    ivErWeiMa.setEnabled(false);
                    useed = true;
                    btErWeiMa.setText(getResources().getString(R.string.not_use));
                    btErWeiMaUse.setClickable(false);
                    btErWeiMaUse.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Toggles the coupon between on (red styling) and off (normal
                            // styling). Turning it on drops any selected coupon, with clock set so
                            // that uncheck does not recompute, and then recomputes once.
                            if (isUseErWeiMa) {
                                isUseErWeiMa = false;
                                llErWeiMa.setBackgroundColor(getResources().getColor(R.color.line_color));
                                etErWeiMa.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                if (cbYouhui != null) {
                                    clock = true;
                                    cbYouhui.setChecked(false);
                                }
                                indexYouhui = -1;
                                cbYouhui = null;
                                isUseErWeiMa = true;
                                llErWeiMa.setBackgroundColor(getResources().getColor(R.color.red_price));
                                etErWeiMa.setTextColor(getResources().getColor(R.color.red_price));
                            }
                            calculation();
                        }
                    });

                    btErWeiMaUse.setClickable(true);
                    btErWeiMaUse.setFocusable(true);
                    // A fresh coupon starts both usable and on. Any selected coupon is dropped
                    // because the two cannot be combined; indexYouhui is cleared before the
                    // uncheck, so that callback does not reset the selection again.
                    isUseableErWeiMa = true;
                    isUseErWeiMa = true;
                    llErWeiMa.setBackgroundColor(getResources().getColor(R.color.red_price));
                    etErWeiMa.setTextColor(getResources().getColor(R.color.red_price));
                    if (indexYouhui != -1) {
                        indexYouhui = -1;
                        cbYouhui.setChecked(false);
                        cbYouhui = null;
                    }
                    calculation();
                } else {

                    // Below the threshold the toggle stays inert and the toast names the required
                    // amount.
                    btErWeiMaUse.setClickable(false);
                    String couponCodeMsg = String.format(getString(R.string.couponCodeMsg), manjian);
                    ToastUtil.show(context, couponCodeMsg);
                }
            }
        }
    }

    public class getHongbaoListHandle extends JsonResponseHandler {
        protected getHongbaoListHandle() {
        }

        @Override
        public void onSessionExpired(JSONObject result) {

            // An expired session clears the stored user id and opens login with request code 1010.
            PreferenceUtils.putString(PayAllActivity.this, "USERID", "");

            Intent intentLogin = new Intent();
            intentLogin.setClass(AppContext.context, LoginActivity.class);
            intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PayAllActivity.this.startActivityForResult(intentLogin, 1010);
            try {
                // Shows the server's "msg" when present, otherwise a timeout text; a missing "msg"
                // key raises JSONException, which is caught here.
                if (result.getString("msg") != null && !result.getString("msg").equals("")) {
                    ToastUtil.show(AppContext.context, result.getString("msg"));
                } else {
                    ToastUtil.show(AppContext.context, AppContext.context.getString(R.string.net_error_timeout));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            BonusListEntity bonusListEntity = JsonUtil.fromJson(result.toString(), BonusListEntity.class);
            bonus = bonusListEntity.getData();
            // Both lists are cleared before refilling, so a refresh broadcast replaces rather than
            // appends; types other than "BONUS" and "COUPON" are dropped.
            hongbao.clear();
            youhui.clear();
            for (BonusListItem bonusListItem : bonus) {
                if ("BONUS".equals(bonusListItem.getBonusType())) {
                    BounsHolder bounsHolder = new BounsHolder();
                    bounsHolder.bonusListItem = bonusListItem;
                    bounsHolder.bonusStatus = true;
                    hongbao.add(bounsHolder);
                } else if ("COUPON".equals(bonusListItem.getBonusType())) {
                    BounsHolder bounsHolder = new BounsHolder();
                    bounsHolder.bonusListItem = bonusListItem;
                    bounsHolder.bonusStatus = true;

                    youhui.add(bounsHolder);
                }
            }
            // Each adapter is created once and given the list; later replies reuse it and redraw.
            if (adHongbao == null) {
                adHongbao = new BounsAdapter(1, hongbao);
                mgvHongbao.setAdapter(adHongbao);
            } else {
                adHongbao.setDatas(hongbao);
                adHongbao.notifyDataSetChanged();
            }

            if (adYouhui == null) {
                adYouhui = new BounsAdapter(2, youhui);
                mgvYouhui.setAdapter(adYouhui);
            } else {
                adYouhui.setDatas(youhui);
                adYouhui.notifyDataSetChanged();
            }

            //当红包数量为0，隐藏选项
            if (hongbao != null && hongbao.size() != 0) {
                llBouns.setVisibility(View.VISIBLE);
            } else {
                llBouns.setVisibility(View.GONE);
            }
            //当优惠券数量为0，隐藏
            if (youhui != null && youhui.size() != 0) {
                mgvYouhui.setVisibility(View.VISIBLE);
            } else {
                mgvYouhui.setVisibility(View.GONE);
            }
        }
    }

    public class getPayZhifubaolHandle extends JsonResponseHandler {
        protected getPayZhifubaolHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            StringEntity s = JsonUtil.fromJson(result.toString(), StringEntity.class);
            // Only the "refund-password" error gets a dialog, offering to retype the password
            // through inputPassword() or to reset it.
            if ("refund-password".equals(s.getExtra().getError())) {
                AlertDialog.Builder builder = new AlertDialog.Builder(PayAllActivity.this.context);
                builder.setTitle(getString(R.string.password_error));
                builder.setPositiveButton(getString(R.string.input), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        inputPassword();
                    }
                });
                builder.setNegativeButton(getString(R.string.info_findpwd), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intentForgetPwd = new Intent();
                        intentForgetPwd.setClass(PayAllActivity.this.context, FindPayPwdByPhoneActivity.class);
                        intentForgetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentForgetPwd);
                    }
                });
                builder.create().show();
            }
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            Log.i("shell", result.toString());
            StringEntity s = JsonUtil.fromJson(result.toString(), StringEntity.class);

            // The reply picks one of three paths. A non-empty url opens a web payment page and
            // closes this screen. Alipay parameters with an app_id start the SDK. Anything else
            // goes straight to the completion screen.
            if (s.getData().getUrl() != null && !s.getData().getUrl().equals("")) {
                //定制的支付方式 通过webview打开支付页面
                Intent intent = new Intent(getApplicationContext(), ComWebViewActivity.class);
                intent.putExtra("WAP", s.getData().getUrl());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6006);
                PayAllActivity.this.finish();
            } else if (s.getData().getAlipaysdk() != null && s.getData().getAlipaysdk().getApp_id() != null) {

                AlipayHelper aliPay = new AlipayHelper(PayAllActivity.this);
                aliPay.setPayCallback(new AlipayHelper.PayCallback() {

                    // Every callback except Check first broadcasts "backtoRefreshOrder" so order
                    // screens reload; confirmation then calls jump(0) and failure calls jump(1).
                    @Override
                    public void payConfirmation() {

                        Intent intentRefresh = new Intent("backtoRefreshOrder");
                        context.sendBroadcast(intentRefresh);
                        jump(0);
                    }

                    @Override
                    public void paySuccessful() {
                        Intent intentRefresh = new Intent("backtoRefreshOrder");
                        context.sendBroadcast(intentRefresh);
                        Intent intent = new Intent(context, PaycompleteActivity.class);
                        // "size" is the number of comma-separated ids in EscrowID.
                        intent.putExtra("size", EscrowID.split(",").length);
                        intent.putExtra("EscrowID", EscrowID);
                        intent.putExtra("isKuajing", isKuajing);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void payFailure() {
                        Intent intentRefresh = new Intent("backtoRefreshOrder");
                        context.sendBroadcast(intentRefresh);
                        jump(1);
                    }

                    @Override
                    public void Check() {
                    }
                });

                // A non-empty forex_biz selects the cross-border call with currency and rmb_fee,
                // and isKuajing becomes "Y"; otherwise the plain call is used and isKuajing
                // becomes "N". paySuccessful passes this value on to PaycompleteActivity.
                if (s.getData().getAlipaysdk().getForex_biz() != null
                        && !"".equals(s.getData().getAlipaysdk().getForex_biz())) {
                    aliPay.payForex(s.getData().getAlipaysdk().getSubject(), s.getData().getAlipaysdk().getBody(), s
                                    .getData().getAlipaysdk().getTotal_fee(), s.getData().getAlipaysdk().getNotify_url(), s
                                    .getData().getAlipaysdk().getOut_trade_no(), s.getData().getAlipaysdk().getShow_url(), s
                                    .getData().getAlipaysdk().getCurrency(), s.getData().getAlipaysdk().getForex_biz(), s
                                    .getData().getAlipaysdk().getRmb_fee(), s.getData().getAlipaysdk().getExt_params()
                    );
                    isKuajing = "Y";
                } else {
                    aliPay.pay(s.getData().getAlipaysdk().getSubject(), s.getData().getAlipaysdk().getBody(), s
                                    .getData().getAlipaysdk().getTotal_fee(), s.getData().getAlipaysdk().getNotify_url(), s
                                    .getData().getAlipaysdk().getOut_trade_no(), s.getData().getAlipaysdk().getShow_url()
                    );
                    isKuajing = "N";
                }
            } else {
                // Same completion route as paySuccessful, reached when the reply carries neither a
                // url nor SDK parameters.
                Intent intentRefresh = new Intent("backtoRefreshOrder");
                context.sendBroadcast(intentRefresh);
                Intent intent = new Intent(context, PaycompleteActivity.class);
                intent.putExtra("size", EscrowID.split(",").length);
                intent.putExtra("EscrowID", EscrowID);
                intent.putExtra("isKuajing", isKuajing);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 支付确认界面跳转
     *
     * @param index
     * @category jump
     */
    private void jump(int index) {
        // The order count comes from the loaded details, or from the comma count of EscrowID
        // before they arrive. Several orders open the order list with index as its tab (1 after
        // giving up or a failure, 0 after confirmation). One order opens its detail page and the
        // refresh broadcast names it.
        if (orderDetailEntity != null ? orderDetailEntity.getData().size() > 1 : EscrowID.split(",").length > 1) {
            Intent intent = new Intent(this, OrderListActivity.class);
            intent.putExtra("index", index);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            context.sendBroadcast(intentRefresh);
            finish();
        } else {
            Intent intent = new Intent(this, OrderDetialActivity.class);
            intent.putExtra("EscrowID", EscrowID);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            Intent intentRefresh = new Intent("backtoRefreshOrder");
            intentRefresh.putExtra("EscrowID", EscrowID);
            context.sendBroadcast(intentRefresh);
            finish();
        }
    }

    /**
     * @category 注册广播接收者
     */
    private void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        // Matches the action used by mBroadcastReceiver; the receiver stays registered until
        // onDestroy.
        myIntentFilter.addAction("toRefreshBonus");
        registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    /**
     * @category 注销广播接收者
     */
    private void unregisterBoradcastReceiver() {
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Not-activated prompt shared by red packets and coupons. "去激活" opens login (request 6001)
     * when no user is logged in, otherwise the activation web page. "暂不激活" only closes the dialog.
     */
    private void showDialog() {
        if (dialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("");
            builder.setMessage("您使用的红包（优惠券）未激活，请至\"我->红包与优惠券->激活\"");
            builder.setNegativeButton("去激活", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!CommonUtils.isLogin()) {
                        Intent intentLogin = new Intent();
                        intentLogin.setClass(context, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 6001);
                    } else {
                        Intent intentWeb = new Intent(context, ComWebViewActivity.class);
                        intentWeb.putExtra("WAP", ApiUrls.ACTIVATE_URL);
                        intentWeb.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intentWeb);
                    }
                }
            });
            builder.setPositiveButton("暂不激活", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog = builder.create();
        }
        dialog.show();
    }
}
