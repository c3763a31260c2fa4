/*
 * Builds the order-confirmation screen for one product and turns the user's choices into a
 * create-order request. onCreate inflates and binds the views, then starts four independent
 * requests (goods detail, default address, bonus list, user info), and their callbacks fill the UI
 * and shared fields in whatever order they return. The quantity buttons, two attribute grids
 * matched against SKU names, the bonus and discount grids, an entered or scanned code and the
 * balance checkbox all update shared fields. refreshPrice and recalcPayment turn those fields into
 * the goods total, subtotal, amount taken from balance and amount left to pay. Submitting posts
 * product, quantity, address, attribute string and note, then passes the returned EscrowID to
 * PayAllActivityNew and closes, while results from child screens come back through
 * onActivityResult by request and result code.
 */
package com.seldalor.orderconfirm;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.SettingManager;
import com.seldalor.activity.CommonUtil;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.capture.CaptureActivity;
import com.seldalor.common.MyGridView;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.AttrInfoItem;
import com.seldalor.entity.BonusDetailEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.entity.SkuInfoItem;
import com.seldalor.login.LoginActivity;
import com.seldalor.order.AddressListActivity;
import com.seldalor.pay.PayAllActivityNew;
import com.seldalor.query.AskActivity;
import com.seldalor.userinfo.SetPayPwdActivity;
import com.seldalor.userinfo.UpdateAddressActivity;
import com.seldalor.userinfo.entity.UserCenterEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every money field holds whole units, because each server amount passes through (int)
 * Double.parseDouble, so "99.90" becomes 99 and "0.5" becomes 0. Single-choice grids are built
 * from CheckBoxes: each selection keeps an index (-1 for none) plus the checked box, so checking a
 * new box can uncheck the old one first. isBlock is a one-shot flag shared by both bonus grids:
 * whoever sets it expects the next checked-change callback to skip recalcPayment and clear the
 * flag.
 */
public class UserBuyActivity extends BaseContentActivity implements
        View.OnClickListener {
    /**
     * 购买数量
     */
    private int quantity = 1;
    /**
     * Set to this in onCreate and used by the request callbacks and resource lookups; it refers to
     * the activity itself.
     */
    private Context context;
    /**
     * 单价
     */
    private int unitPrice = 0;
    /**
     * 商品总价
     */
    private int goodsTotal = 0;
    /**
     * 邮费
     */
    private int postage = 0;
    /**
     * 订单总价
     */
    private int subtotal = 0;
    /**
     * View references filled by findViews; onCreate runs findViews before it binds listeners or
     * starts requests, so handlers and callbacks read them without null checks.
     */
    private LinearLayout attrFirstLayout;
    private LinearLayout attrSecondLayout;
    private RelativeLayout qrCodeLayout;
    private Button qrCodeButton;
    private TextView payText;
    private TextView useBalanceText;
    private TextView balanceText;
    private CheckBox useBalanceCheck;
    private EditText qrCodeInput;
    private MyGridView bonusGrid;
    private MyGridView discountGrid;
    private LinearLayout contactLayout;
    private ImageView qrCodeIcon;
    private TextView goodsNumText;
    private TextView totalPriceText;
    private TextView goodsTotalText;
    private TextView postageText;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private RelativeLayout addressLayout;
    private TextView receiverName;
    private TextView receiverPhone;
    private ImageView picture;
    private TextView nameText;
    private TextView minusButton;
    private TextView plusButton;
    private TextView titleText;
    private TextView priceText;
    private TextView maxNumText;
    private TextView addressText;
    private TextView textCountText;
    private TextView numText;
    private EditText messageInput;
    private Button submitButton;
    /**
     * productId comes from the "pid" extra and is sent both to the goods request and to the
     * create-order request; productName starts from the "name" extra, but the goods callback
     * overwrites it with the response's nick name.
     */
    private String productId, productName;
    /**
     * Set by the goods callback and replaced on each reload; the contact handler checks it for
     * null, while the submit handler reads it directly and so expects the goods response to have
     * arrived.
     */
    private GoodsDetailEntity goodsDetail;
    /**
     * Last response of loadAddress; only its default entry is shown, and openAddressList makes its
     * own separate request instead of reading this.
     */
    private AddressListEntity addressList;
    /**
     * 属性信息
     */
    private ArrayList<AttrInfoItem> attrInfos;
    /**
     * SKU信息
     */
    private ArrayList<SkuInfoItem> skuItems;
    /**
     * Adapters for the first and second attribute grids; attrSecondAdapter stays null for products
     * with fewer than two attributes, which is why each grid's listener checks the other adapter
     * before notifying it.
     */
    private AttrAdapter attrFirstAdapter, attrSecondAdapter;
    private TextView attrFirstName, attrSecondName;
    private MyGridView attrFirstGrid, attrSecondGrid;
    /**
     * 选中属性
     */
    private CheckBox firstAttrChecked = null, secondAttrChecked = null;
    /**
     * 选中属性索引
     */
    private int selectedFirst = -1, selectedSecond = -1;
    /**
     * 高亮、禁用的集合
     */
    private ArrayList<AttrHolder> firstAttrs = new ArrayList<AttrHolder>(),
            secondAttrs = new ArrayList<AttrHolder>();
    /**
     * 最大购买数
     */
    private int limitBuy = -1;
    /**
     * 库存
     */
    private int stock = 0;
    /**
     * 商品属性数
     */
    private int attrCount = 0;
    /**
     * 库存显示
     */
    private TextView stockText;
    /**
     * 红包优惠集合
     */
    private ArrayList<BonusHolder> bonusList = new ArrayList<BonusHolder>(),
            discountList = new ArrayList<BonusHolder>();
    /**
     * 选中优惠、红包,当前选中哪个
     */
    private CheckBox bonusChecked = null, discountChecked = null;
    /**
     * 选中优惠、红包
     */
    private int selectedBonus = -1, selectedDiscount = -1;
    /**
     * Created in loadBonuses, type 1 over bonusList and type 2 over discountList; both stay null
     * until the bonus list arrives, and setDiscountEnabled and the quantity handlers skip the
     * discount adapter while it is null.
     */
    private BonusAdapter bonusAdapter = null, discountAdapter = null;
    /**
     * User balance in whole units, truncated from the user-info response; it is zero until that
     * response arrives, and the balance listener returns early while userCenter is null.
     */
    private int balance;
    /**
     * 支付余额
     */
    private int payRemain;
    /**
     * 商品红包可用优惠码
     */
    private BonusDetailEntity bonusDetail;
    /**
     * 用户信息（含余额）
     */
    private UserCenterEntity userCenter;
    /**
     * 是否用红包完全支付
     */
    private boolean fullyCovered = false;
    /**
     * 取消优惠之前暂时禁用回调
     */
    private boolean isBlock = false;
    /**
     * Raw bonus list from the server; loadBonuses splits it into bonusList and discountList by
     * category.
     */
    private ArrayList<BonusListItem> bonusItems;
    /**
     * Set once a LIMIT-category code has been accepted and the input locked; the code button then
     * shows the not_use text, and pressing it again clears all three code flags.
     */
    private boolean erweimaApplied = false;
    /**
     * Toggled by tapping the code layout; recalcPayment subtracts the code amount only while this
     * flag, erweimaAvailable and a non-null bonusDetail all hold.
     */
    private boolean erweimaSelected = false;
    /**
     * Set when an accepted code's threshold was no more than the subtotal at the moment it was
     * applied; with it set, recalcPayment makes the code layout clickable whenever the bonus does
     * not cover the whole subtotal.
     */
    private boolean erweimaAvailable = false;
    /**
     * 使用余额
     */
    private int balanceUsed = 0;
    /**
     * Address ID sent with the order; an empty string means no address, and the submit handler
     * then refuses to create an order. It is set from the default address and from the address
     * screens' results, and emptied by the clearAddress broadcast.
     */
    private String selectedAddress = "";

    /**
     * EscrowID from the create-order response; the same value is handed to PayAllActivityNew.
     */
    private String escrowId = "";

    /**
     * Resets the address block to its unselected look when a "clearAddress" broadcast arrives,
     * emptying selectedAddress so the submit handler asks for an address again. It is registered
     * in onCreate and unregistered in onDestroy.
     */
    private BroadcastReceiver clearAddressReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            selectedAddress = "";
            addressText.setText("");
            receiverName.setText("");
            receiverPhone.setText("");
            arrowLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_default));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.white));
            addressText.setTextColor(getResources().getColor(R.color.white));
            receiverName.setVisibility(View.GONE);
            receiverPhone.setVisibility(View.GONE);
            arrowRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.jt));
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        productId = getIntent().getStringExtra("pid");
        productName = getIntent().getStringExtra("name");
        // initViews must add the layout before findViews can look up ids, and findViews must run
        // before the requests start, since every callback writes into the found views. The four
        // requests are asynchronous and independent of each other; the receiver is registered last
        // and paired with the unregister in onDestroy.
        initViews();
        findViews();
        bindListeners();
        loadGoods(productId);
        loadAddress("Y");
        loadBonuses();
        loadUserInfo();
        registerAddressReceiver();
    }

    /**
     * 加载用户信息（含余额）
     */
    private void loadUserInfo() {
        // Requests the user center data; the callback keeps it for the getRefundPassword checks
        // and truncates the balance string, e.g. "36.90" gives 36 for both balance and the
        // most_use label. It runs again when SetPayPwdActivity returns (request 123) so the
        // password state is refreshed. The callback does not call recalcPayment, so an already
        // ticked balance box keeps its previous figures until another change recalculates.
        RequestManager.getRequest(context, "UserInfoRequestTag").startRequest(
                ApiEndpoints.USER_CENTER, null,
                new EntityRequestCallback(context, UserCenterEntity.class, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        userCenter = (UserCenterEntity) requestResult;
                        balance = (int) Double.parseDouble(userCenter
                                .getUserCenterData().getBalance());
                        balanceText.setText(context.getResources().getString(
                                R.string.most_use)
                                + (int) Double.parseDouble(userCenter
                                .getUserCenterData().getBalance())
                                + context.getResources().getString(
                                R.string.unit_rmb));
                        return true;
                    }
                });
    }

    /**
     * 加载商品信息
     *
     * @param ProductID 商品ID
     */
    private void loadGoods(String ProductID) {
        // Fetches the product detail by ID; the callback rebuilds the attribute grids, stock, buy
        // limit, quantity button states, unit price and postage, then calls refreshPrice. It is
        // called again when a child screen returns result 1040.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", ProductID);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.GOODS_DETAIL, params,
                new EntityRequestCallback(this, GoodsDetailEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        goodsDetail = (GoodsDetailEntity) requestResult;
                        // 商品库存紧张提示
                        if (goodsDetail.getData().getSelloutRisk() != null && goodsDetail.getData().getSelloutRisk().equals("Y")) {
                            ToastUtil.showToast(R.string.productnumnervous);
                        }
                        attrInfos = goodsDetail.getData().getAttrInfoArray();
                        skuItems = goodsDetail.getData().getSkuInfo();
                        // attrCount drives the single-attribute handling in AttrAdapter; with no
                        // attributes there is no SKU to pick, so submit is enabled here, while
                        // with attributes this callback leaves it as it is and updateStock enables
                        // it once a chosen SKU has stock.
                        attrCount = attrInfos.size();
                        if (attrCount == 0) {
                            submitButton.setEnabled(true);
                        }
                        //加载第一个属性
                        if (attrInfos.size() > 0) {
                            attrFirstName.setText(attrInfos.get(0).getAttrName());
                            // Attribute values arrive as one comma-separated string, e.g.
                            // "Red,Blue" gives two enabled holders; SKU names are later built from
                            // these same values, so they have to match the server's SKU names
                            // exactly.
                            String[] strFirst = attrInfos.get(0).getAttrValues()
                                    .split(",");
                            // Clearing first keeps a reload (result 1040) from appending a second
                            // copy of the values; only the first two attributes get grids, and any
                            // further ones are ignored.
                            firstAttrs.clear();
                            for (int i = 0; i < strFirst.length; i++) {
                                AttrHolder attrHolder = new AttrHolder();
                                attrHolder.value = strFirst[i];
                                attrHolder.enabled = true;
                                firstAttrs.add(attrHolder);
                            }
                            attrFirstAdapter = new AttrAdapter(firstAttrs, 0);
                            attrFirstGrid.setAdapter(attrFirstAdapter);
                            attrFirstLayout.setVisibility(View.VISIBLE);
                        } else {
                            attrFirstLayout.setVisibility(View.GONE);
                            attrSecondLayout.setVisibility(View.GONE);
                        }
                        //加载第二个属性
                        if (attrInfos.size() > 1) {
                            // The second grid is shown only when at least two attributes exist;
                            // its holders start enabled and are narrowed once a first value is
                            // checked.
                            attrSecondLayout.setVisibility(View.VISIBLE);
                            attrSecondName.setText(attrInfos.get(1).getAttrName());
                            String[] strSecond = attrInfos.get(1).getAttrValues()
                                    .split(",");
                            secondAttrs.clear();
                            for (int i = 0; i < strSecond.length; i++) {
                                AttrHolder attrHolder = new AttrHolder();
                                attrHolder.value = strSecond[i];
                                attrHolder.enabled = true;
                                secondAttrs.add(attrHolder);
                            }
                            attrSecondAdapter = new AttrAdapter(secondAttrs, 1);
                            attrSecondGrid.setAdapter(attrSecondAdapter);
                        } else {
                            if (attrInfos.size() > 0 && attrInfos.size() < 2) {

                            }
                        }

                        productName = goodsDetail.getData().getNickName();

                        // An empty or absent nick name hides the name row.
                        if (productName == null || productName.equals("")) {
                            nameText.setVisibility(View.GONE);
                        } else {
                            nameText.setVisibility(View.VISIBLE);
                            nameText.setText(productName);
                        }

                        titleText.setText(goodsDetail.getData().getSubject());
                        // Stock and limit go through Integer.parseInt, so these fields must be
                        // integer strings; a value like "5.0" throws NumberFormatException inside
                        // the callback.
                        stock = Integer.parseInt(goodsDetail.getData().getStock());
                        stockText.setText(context.getResources().getString(
                                R.string.repertory)
                                + stock
                                + context.getResources().getString(R.string.jian));

                        // A positive limit caps the quantity; otherwise limitBuy becomes 0, which
                        // every quantity check reads as no limit. Before this callback it is -1,
                        // so the plus handler's tests (limitBuy == 0, quantity < limitBuy) both
                        // fail and quantity cannot rise until goods load.
                        if (Integer.parseInt(goodsDetail.getData().getLimitBuy()) > 0) {
                            maxNumText.setText(context.getResources().getString(
                                    R.string.max_buy)
                                    + goodsDetail.getData().getLimitBuy()
                                    + context.getResources().getString(R.string.jian));
                            maxNumText.setVisibility(View.VISIBLE);
                            limitBuy = Integer.parseInt(goodsDetail.getData()
                                    .getLimitBuy());
                            // Minus is usable only above 1, and plus only while quantity is below
                            // both the limit and the stock; e.g. limit 3, stock 10 and quantity 1
                            // leave plus enabled, and reaching 3 turns it off.
                            if (quantity <= 1) {
                                minusButton.setTextColor(getResources().getColor(
                                        R.color.text_hui));
                                minusButton.setClickable(false);
                            } else {
                                minusButton.setTextColor(getResources().getColor(
                                        R.color.text_title));
                                minusButton.setClickable(true);
                            }
                            if ((quantity < limitBuy) && (quantity < stock)) {
                                plusButton.setTextColor(getResources().getColor(
                                        R.color.text_title));
                                plusButton.setClickable(true);
                            } else {
                                plusButton.setTextColor(getResources().getColor(
                                        R.color.text_hui));
                                plusButton.setClickable(false);
                            }
                        } else {
                            // limitBuy was just set to 0 in this branch, so the plus test reduces
                            // to quantity < stock.
                            maxNumText.setVisibility(View.VISIBLE);
                            maxNumText.setText(context.getResources().getString(
                                    R.string.max));
                            limitBuy = 0;
                            if (quantity <= 1) {
                                minusButton.setTextColor(getResources().getColor(
                                        R.color.text_hui));
                                minusButton.setClickable(false);
                            } else {
                                minusButton.setTextColor(getResources().getColor(
                                        R.color.text_title));
                                minusButton.setClickable(true);
                            }
                            if ((limitBuy == 0) && (quantity < stock)) {
                                plusButton.setTextColor(getResources().getColor(
                                        R.color.text_title));
                                plusButton.setClickable(true);
                            } else {
                                plusButton.setTextColor(getResources().getColor(
                                        R.color.text_hui));
                                plusButton.setClickable(false);
                            }
                        }
                        // The label shows the formatted price string while unitPrice keeps only
                        // the truncated whole part, e.g. "99.90" is shown formatted but multiplies
                        // as 99.
                        priceText.setText(context.getResources().getString(
                                R.string.rmb_mark)
                                + CommonUtil.formatPrice(goodsDetail
                                .getData().getFinalPrice())
                                + getString(R.string.unit_rmb));
                        unitPrice = (int) Double.parseDouble(goodsDetail.getData()
                                .getFinalPrice());
                        // 加载邮费
                        if (goodsDetail.getData().getPostage() != null) {
                            postage = (int) Double.parseDouble(goodsDetail
                                    .getData().getPostage());
                            if (postage == 0) {
                                postageText.setText(context.getResources().getString(
                                        R.string.baoyou));
                            } else {
                                postageText.setText(context.getResources().getString(
                                        R.string.rmb_mark)
                                        + postage);
                            }
                        } else {
                            postageText.setText(context.getResources().getString(
                                    R.string.baoyou));
                        }
                        // refreshPrice recomputes the totals from quantity, unitPrice and postage
                        // and then runs recalcPayment, so discount and balance figures follow the
                        // freshly loaded price.
                        refreshPrice();
                        // 加载商品图片
                        RequestManager.getImageRequest(context).startImageRequest(
                                goodsDetail.getData().getPictures().split(",")[0],
                                picture, ImageOptions.getDefaultOption(context));
                        String url = goodsDetail.getData().getPictures().split(",")[0];
                        RequestManager.getImageRequest(UserBuyActivity.this).startImageRequest(url, picture, ImageOptions.getGoodsPictureOptions(UserBuyActivity.this));
                        return true;
                    }
                });
    }

    /**
     * Runs when the balance box is ticked: once user info has loaded and its getRefundPassword
     * value is not "set" (compared after lower-casing), a dialog offers SetPayPwdActivity with
     * request 123, whose return reloads user info, or unticks the balance box. While user info is
     * absent it returns without a dialog.
     */
    private void initTitle() {
        if (userCenter == null || userCenter.getUserCenterData() == null) {
            return;
        }
        String state = userCenter.getUserCenterData().getRefundPassword();
        if (!state.toLowerCase().equals("set")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.info_sys_tip));
            builder.setPositiveButton(getResources().getString(
                    R.string.info_nowset),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intentSetPwd = new Intent();
                            intentSetPwd.setClass(UserBuyActivity.this,
                                    SetPayPwdActivity.class);
                            intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intentSetPwd, 123);
                        }
                    });
            builder.setNegativeButton(
                    context.getResources().getString(R.string.not_set),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            useBalanceCheck.setChecked(false);

                        }
                    });
            builder.setIcon(android.R.drawable.ic_dialog_info);
            builder.setMessage(getApplicationContext().getResources().getString(
                    R.string.info_setpwd));
            builder.show();
        }

    }

    /**
     * 填充页面
     */
    private void initViews() {
        View view = getLayoutInflater().inflate(R.layout.activity_buy, null);
        addContentView(view);
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(context.getResources().getString(R.string.user_buy));
        titleBar.applyDefaultStyle();
        setContentBackground(getResources().getColor(R.color.activity_bg));
        clearContent();
        addContentView(view);
    }

    /**
     * 查找控件
     */
    private void findViews() {
        // Looks up every view by id from the layout that initViews added; called before that,
        // findViewById would find none of these ids.
        attrFirstLayout = (LinearLayout) findViewById(R.id.llAttrFirst);
        attrSecondLayout = (LinearLayout) findViewById(R.id.llAttrSecond);
        qrCodeLayout = (RelativeLayout) findViewById(R.id.llErWeiMa);
        qrCodeButton = (Button) findViewById(R.id.btErWeiMa);
        qrCodeInput = (EditText) findViewById(R.id.etErWeiMa);
        payText = (TextView) findViewById(R.id.tvUsePay);
        useBalanceText = (TextView) findViewById(R.id.tvUseYue);
        balanceText = (TextView) findViewById(R.id.tvYue);
        useBalanceCheck = (CheckBox) findViewById(R.id.cbUseyue);
        bonusGrid = (MyGridView) findViewById(R.id.mgvHongbao);
        discountGrid = (MyGridView) findViewById(R.id.mgvYouhui);
        stockText = (TextView) findViewById(R.id.tvStock);
        attrFirstName = (TextView) findViewById(R.id.tvAttrNameFirst);
        attrSecondName = (TextView) findViewById(R.id.tvAttrNameSecond);
        attrFirstGrid = (MyGridView) findViewById(R.id.mgvFirst);
        attrSecondGrid = (MyGridView) findViewById(R.id.mgvSecond);
        contactLayout = (LinearLayout) findViewById(R.id.ll_lianxi);
        qrCodeIcon = (ImageView) findViewById(R.id.ivErWeiMa);
        goodsNumText = (TextView) findViewById(R.id.tvGoodsNum);
        totalPriceText = (TextView) findViewById(R.id.tvTotalPrice);
        goodsTotalText = (TextView) findViewById(R.id.tvGoodsZongjia);
        postageText = (TextView) findViewById(R.id.tvYunfei);
        arrowLeft = (ImageView) findViewById(R.id.ivLeft);
        arrowRight = (ImageView) findViewById(R.id.ivRight);
        addressLayout = (RelativeLayout) findViewById(R.id.rlAddress);
        receiverName = (TextView) findViewById(R.id.tvShoujianName);
        receiverPhone = (TextView) findViewById(R.id.tvShoujianPhone);
        minusButton = (TextView) findViewById(R.id.tvJian);
        plusButton = (TextView) findViewById(R.id.tvJia);
        nameText = (TextView) findViewById(R.id.tvName);
        picture = (ImageView) findViewById(R.id.ivPic);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        titleText = (TextView) findViewById(R.id.tvTitle);
        priceText = (TextView) findViewById(R.id.tvDaoshoujia);
        maxNumText = (TextView) findViewById(R.id.tvMaxNum);
        addressText = (TextView) findViewById(R.id.tvAddress);
        textCountText = (TextView) findViewById(R.id.tvTextNum);
        numText = (TextView) findViewById(R.id.tvNum);
        messageInput = (EditText) findViewById(R.id.etMessage);
        submitButton = (Button) findViewById(R.id.btSubmit);
        addressText = (TextView) findViewById(R.id.tvAddress);
        // Making the address text focusable in touch mode and requesting focus gives it the
        // initial focus instead of the note EditText.
        addressText.setFocusable(true);
        addressText.setFocusableInTouchMode(true);
        addressText.requestFocus();
        addressText.requestFocusFromTouch();

    }

    /**
     * Goods total is unit price times quantity and the subtotal adds postage, e.g. 99 × 2 + 10
     * gives 198 and 208. Quantity 0, set by updateStock when the chosen SKU has no stock, leaves
     * the subtotal equal to postage. It ends with recalcPayment so every deduction is recomputed
     * against the new subtotal; the quantity handlers then redraw the discount grid because each
     * row's enabled state depends on the subtotal.
     */
    private void refreshPrice() {
        numText.setText("" + quantity);
        goodsTotal = unitPrice * quantity;
        goodsTotalText.setText(context.getResources().getString(R.string.rmb_mark)
                + goodsTotal);
        goodsNumText.setText("" + quantity);
        subtotal = goodsTotal + postage;
        totalPriceText.setText(context.getResources().getString(R.string.rmb_mark)
                + subtotal);
        recalcPayment();
    }

    /**
     * 设置监听器
     */
    private void bindListeners() {
        // Ticking first runs initTitle, which may open the password dialog; without a set password
        // the box is unticked at once, which re-enters this listener with isChecked false and
        // stops at the same test. With the password set, both ticking and unticking recalculate.
        // While user info is absent the box changes state without any recalculation.
        useBalanceCheck
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            initTitle();
                        }
                        // 判断是否设置支付密码
                        if (userCenter == null
                                || userCenter.getUserCenterData() == null) {
                            return;
                        }
                        String state = userCenter.getUserCenterData()
                                .getRefundPassword();
                        if (!state.toLowerCase().equals("set")) {
                            if (isChecked) {
                                useBalanceCheck.setChecked(false);
                            }
                        } else {
                            recalcPayment();
                        }
                    }
                });
        qrCodeButton.setOnClickListener(this);
        qrCodeIcon.setOnClickListener(this);

        // Tapping the address block fetches the whole address list to choose between
        // AddressListActivity and UpdateAddressActivity.
        addressLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openAddressList();
            }
        });
        minusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This handler stops at 1; the discount grid is redrawn because each discount's
                // enabled state compares its threshold with the new subtotal.
                if (quantity > 1) {
                    quantity--;
                    refreshPrice();
                    if (discountAdapter != null) {
                        discountAdapter.notifyDataSetChanged();
                    }
                }
                if (quantity <= 1) {
                    int bgColor = -5789785;
                    minusButton.setTextColor(bgColor);
                    minusButton.setClickable(false);
                } else {
                    int bgColor2 = -10460049;
                    minusButton.setTextColor(bgColor2);
                    minusButton.setClickable(true);
                }
                // After the change, both buttons are recomputed from quantity, limit and stock by
                // the same rules as the goods callback, e.g. limit 0, stock 3 and quantity 2 leave
                // plus enabled.
                if (((limitBuy == 0) && (quantity < stock))
                        || ((quantity < limitBuy) && (quantity < stock))) {
                    int fontColor = -10460049;
                    plusButton.setTextColor(fontColor);
                    plusButton.setClickable(true);
                } else {
                    int bgColor2 = -5789785;
                    plusButton.setTextColor(bgColor2);
                    plusButton.setClickable(false);
                }
            }
        });
        plusButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Increments only when there is no limit (0) or quantity is below it; stock is not
                // tested here, so the stock bound comes from the plus button turning unclickable
                // once quantity reaches stock. With limit 0 and stock 3, going from 2 to 3 makes
                // the check below fail and disables plus.
                if ((limitBuy == 0) || (quantity < limitBuy)) {
                    quantity++;
                    refreshPrice();
                    if (discountAdapter != null) {
                        discountAdapter.notifyDataSetChanged();
                    }
                }
                if (quantity <= 1) {
                    int bgColor = -5789785;
                    minusButton.setTextColor(bgColor);
                    minusButton.setClickable(false);
                } else {
                    int bgColor2 = -10460049;
                    minusButton.setTextColor(bgColor2);
                    minusButton.setClickable(true);
                }
                if (((limitBuy == 0) && (quantity < stock))
                        || ((quantity < limitBuy) && (quantity < stock))) {
                    int fontColor = -10460049;
                    plusButton.setTextColor(fontColor);
                    plusButton.setClickable(true);
                } else {
                    int bgColor2 = -5789785;
                    plusButton.setTextColor(bgColor2);
                    plusButton.setClickable(false);
                }
            }

        });
        // Without a login this opens LoginActivity; once goods are loaded it opens AskActivity
        // with the product's member ID, nick name and product ID under request code 0, which only
        // the result-code branches of onActivityResult (1040, 1111) can react to.
        contactLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 判断是否登陆
                if (!CommonUtil.isLogin()) {
                    Intent intentLogin = new Intent();
                    intentLogin.setClass(UserBuyActivity.this,
                            LoginActivity.class);
                    intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentLogin);
                } else {
                    if (goodsDetail != null && goodsDetail.getData() != null) {
                        Intent intentAsk = new Intent();
                        intentAsk.setClass(UserBuyActivity.this,
                                AskActivity.class);
                        intentAsk.putExtra("ReceiveUID", goodsDetail.getData()
                                .getMemberID());
                        intentAsk.putExtra("lianxi", 1);
                        intentAsk.putExtra("nickName", goodsDetail.getData()
                                .getNickName());
                        intentAsk.putExtra("ProductID", goodsDetail.getData()
                                .getProductID());
                        intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentAsk, 0);
                    }
                }
            }
        });
        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            // Caps the note at 140 characters: a paste that makes it 150 long is cut to the first
            // 140 and the cursor moved to the end. The setText call runs this watcher again, and
            // that nested pass sees length 140 and writes the counter through the else branch.
            @Override
            public void afterTextChanged(Editable s) {
                int l = messageInput.getText().toString().length();
                if (l > 140) {
                    messageInput.setText(messageInput.getText().toString()
                            .subSequence(0, 140));
                    messageInput.setSelection(messageInput.getText().toString()
                            .length());
                    textCountText.setText("140/140");
                } else {
                    textCountText.setText(l + "/140");
                }
            }
        });
        submitButton.setOnClickListener(this);

    }

    /**
     * 红包优惠等基本信息
     */
    private void loadBonuses() {
        // Splits the user's bonuses by category: "LIMIT" items become threshold discounts in
        // discountList, and every other category, including a null one, becomes a plain bonus in
        // bonusList. The lists are appended to and never cleared, so a second call would add every
        // entry again. Both adapters are created here, and from then on the quantity handlers and
        // setDiscountEnabled can redraw them.
        RequestManager.getRequest(this).startRequest(ApiEndpoints.BONUS_LIST, null,
                new EntityRequestCallback(this, BonusListEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        BonusListEntity bonusListEntity = (BonusListEntity) requestResult;
                        bonusItems = bonusListEntity.getData();
                        for (BonusListItem bonusListItem : bonusItems) {
                            // 直减
                            if ("LIMIT".equals(bonusListItem.getCategory()))

                            {
                                BonusHolder bounsHolder = new BonusHolder();
                                bounsHolder.item = bonusListItem;
                                bounsHolder.enabled = true;
                                discountList.add(bounsHolder);
                            } else { // 普通红包
                                BonusHolder bounsHolder = new BonusHolder();
                                bounsHolder.item = bonusListItem;
                                bounsHolder.enabled = true;
                                bonusList.add(bounsHolder);
                            }
                        }

                        bonusAdapter = new BonusAdapter(1, bonusList);
                        bonusGrid.setAdapter(bonusAdapter);
                        discountAdapter = new BonusAdapter(2, discountList);
                        discountGrid.setAdapter(discountAdapter);
                        return true;

                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        // On an expired session the stored USERID is emptied and LoginActivity
                        // opens with request 1010; if it returns 6000, onActivityResult finishes
                        // this screen. The server's "msg" is shown when present, otherwise the
                        // net_error_timeout text; an absent "msg" key makes getString throw
                        // JSONException, which is caught and printed.
                        SettingManager.getInstance().setSetting("USERID", "");
                        Intent intentLogin = new Intent();
                        intentLogin
                                .setClass(UserBuyActivity.this, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivityForResult(intentLogin, 1010);
                        try {
                            if (result.getString("msg") != null
                                    && !result.getString("msg").equals("")) {
                                ToastUtil.showToast(result
                                        .getString("msg"));
                            } else {
                                ToastUtil.showToast(R.string.net_error_timeout);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void openAddressList() {
        // Requests all addresses (IsDefault empty) only to decide where to go: with at least one,
        // AddressListActivity opens in select mode with the current ID pre-selected (request
        // 1001); with none, UpdateAddressActivity opens with the "new" extra (request 666). Both
        // answer with result 1002, but under different extra keys.
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", "");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.ADDRESS_LIST, params,
                new EntityRequestCallback(this, AddressListEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        AddressListEntity addressList = (AddressListEntity) requestResult;
                        if (addressList != null
                                && addressList.getData().size() > 0) {
                            Intent intent = new Intent(UserBuyActivity.this,
                                    AddressListActivity.class);
                            intent.putExtra("select", "yes");
                            intent.putExtra("isManager", "N");
                            intent.putExtra("selectAddressId",
                                    selectedAddress);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 1001);
                        } else {
                            Intent intent = new Intent(UserBuyActivity.this,
                                    UpdateAddressActivity.class);
                            intent.putExtra("new", "new");
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivityForResult(intent, 666);
                        }
                        return true;
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {

                    }
                });
    }

    /**
     * 地址列表
     *
     * @param isDefault Y表示获取默认地址
     */
    private void loadAddress(String isDefault) {
        // Shows the first entry whose IsDefault is "Y", stores its ID both here and in
        // AddressListActivity's static selectedAddressId, and switches the block to the
        // highlighted look; the loop breaks at that first match. When no entry is marked default,
        // nothing on screen changes.
        Map<String, String> params = new HashMap<String, String>();
        params.put("IsDefault", isDefault);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.ADDRESS_LIST, params,
                new EntityRequestCallback(this, AddressListEntity.class, true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        addressList = (AddressListEntity) requestResult;
                        if (addressList.getData().size() > 0) {
                            for (int i = 0; i < addressList.getData().size(); i++) {
                                AddressListItem item = addressList.getData().get(i);
                                // 显示默认的地址
                                if (item.getIsDefault().equals("Y")) {
                                    selectedAddress = addressList.getData().get(i)
                                            .getAddressID();
                                    addressText.setText(addressList.getData()
                                            .get(i).getProvince()
                                            + addressList.getData().get(i)
                                            .getCity()
                                            + addressList.getData().get(i)
                                            .getArea()
                                            + addressList.getData().get(i)
                                            .getDetail());
                                    AddressListActivity.selectedAddressId = addressList
                                            .getData().get(i).getAddressID();
                                    receiverName.setText(addressList.getData()
                                            .get(i).getName());
                                    receiverPhone.setText(addressList.getData()
                                            .get(i).getPhone());
                                    arrowLeft.setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.com_address_highlighted2));
                                    addressLayout.setBackgroundColor(getResources()
                                            .getColor(R.color.red_price));
                                    addressText.setTextColor(getResources()
                                            .getColor(R.color.white));
                                    receiverName.setVisibility(View.VISIBLE);
                                    receiverPhone.setVisibility(View.VISIBLE);
                                    arrowRight.setBackgroundDrawable(getResources()
                                            .getDrawable(
                                                    R.drawable.com_enter_baise_default));
                                    break;
                                }
                            }
                        }
                        return true;
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver field is set at construction and
        // never reassigned, so the null check is always true.
        if (clearAddressReceiver != null) {
            unregisterReceiver(clearAddressReceiver);

        }
    }

    private void registerAddressReceiver() {
        // 清空地址广播
        IntentFilter myIntentFilter_refresh = new IntentFilter();
        // The action string must match the one used by whatever sends the clear broadcast, or the
        // address block is never reset.
        myIntentFilter_refresh
                .addAction("clearAddress");
        registerReceiver(clearAddressReceiver, myIntentFilter_refresh);
    }

    /**
     * 验证商品二维码
     *
     * @param code 兑换码
     */
    private void applyBonusCode(String code) {
        // Looks up a code and reads only the first element of the response. A "LIMIT" code writes
        // its threshold and amount into the input, locks the input and switches the code button to
        // the not_use text. Any other category stores bonusDetail but changes nothing on screen
        // and leaves erweimaAvailable as it was, so recalcPayment ignores it unless an earlier
        // code set that flag. Errors and expired sessions empty bonusDetail and reopen the input.
        final Map<String, String> params = new HashMap<String, String>();
        params.put("Code", code);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.BONUS_CODE_DETAIL, params,
                new EntityRequestCallback(this, BonusDetailEntity.class, true) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        bonusDetail = (BonusDetailEntity) requestResult;
                        // 只处理直减类型的优惠码
                        if ("LIMIT".equals(bonusDetail.getData().get(0)
                                .getCategory())) {
                            int manjian = (int) Double.parseDouble(bonusDetail
                                    .getData().get(0).getLimitAmout());
                            int jianshu = (int) Double.parseDouble(bonusDetail
                                    .getData().get(0).getAmount());
                            qrCodeInput.setText("满" + manjian + "减"
                                    + jianshu + "元");
                            qrCodeInput.setEnabled(false);
                            erweimaApplied = true;
                            qrCodeButton.setText(getString(R.string.not_use));
                            // Tapping the code layout toggles the code: turning it off also
                            // unchecks a checked discount, setting isBlock so the discount's
                            // listener skips its own recalculation, and empties the discount
                            // selection; turning it on only marks the code selected. Either way
                            // recalcPayment runs once at the end.
                            qrCodeLayout.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (erweimaSelected) {
                                        erweimaSelected = false;
                                        qrCodeLayout.setBackgroundColor(getResources()
                                                .getColor(R.color.line_color));
                                        if (discountChecked != null) {

                                            isBlock = true;
                                            discountChecked.setChecked(false);
                                        }
                                        selectedDiscount = -1;
                                        discountChecked = null;
                                    } else {
                                        erweimaSelected = true;
                                        qrCodeLayout.setBackgroundColor(16732755);
                                    }
                                    recalcPayment();
                                }
                            });
                            // Availability is judged against the subtotal at this moment, e.g.
                            // threshold 100 with subtotal 120 makes the layout clickable; later
                            // quantity changes do not test the threshold again. When the threshold
                            // is not met the layout is unclickable and erweimaAvailable keeps its
                            // previous value.
                            if (manjian <= subtotal) { // 可以叠加使用
                                qrCodeLayout.setClickable(true); // 可用
                                erweimaAvailable = true;
                            } else {
                                qrCodeLayout.setClickable(false);
                            }
                            recalcPayment();
                        }
                        return true;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        bonusDetail = null;
                        qrCodeInput.setText("");
                        qrCodeInput.setEnabled(true);
                    }

                    @Override
                    protected void onSessionExpired(JSONObject result) {
                        bonusDetail = null;
                        qrCodeInput.setText("");
                        qrCodeInput.setEnabled(true);
                    }
                });
    }

    /**
     * Request codes: 123 SetPayPwdActivity, 1001 AddressListActivity, 666 UpdateAddressActivity,
     * 6004 CaptureActivity, 1010 LoginActivity after an expired session. The 123 test is a
     * separate if, so the chain below still runs for it. Results 1040 and 1111 are matched for any
     * request code once the request-specific branches have not matched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            loadUserInfo();
        }
        if (requestCode == 1001
                && resultCode == 1002) {
            // AddressListActivity returns strId, strAddress, strName and strPhone; the
            // UpdateAddressActivity branch below reads addressId, strShoujianName and
            // strShoujianPhone instead, so each branch must keep its own keys.
            selectedAddress = data.getStringExtra("strId");
            addressText.setText(data.getStringExtra("strAddress"));
            receiverName.setText(data.getStringExtra("strName"));
            receiverPhone.setText(data.getStringExtra("strPhone"));
            arrowLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            addressText.setTextColor(getResources().getColor(R.color.white));
            receiverName.setVisibility(View.VISIBLE);
            receiverPhone.setVisibility(View.VISIBLE);
            arrowRight
                    .setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.com_enter_baise_default));
        } else if (requestCode == 666
                && resultCode == 1002) {
            selectedAddress = data.getStringExtra("addressId");
            addressText.setText(data.getStringExtra("strAddress"));
            receiverName.setText(data.getStringExtra("strShoujianName"));
            receiverPhone.setText(data.getStringExtra("strShoujianPhone"));
            arrowLeft.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_address_highlighted2));
            addressLayout.setBackgroundColor(getResources().getColor(
                    R.color.red_price));
            addressText.setTextColor(getResources().getColor(R.color.white));
            receiverName.setVisibility(View.VISIBLE);
            receiverPhone.setVisibility(View.VISIBLE);
            arrowRight.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.com_enter_baise_default));
        } else if (requestCode == 6004) {
            // 扫描被取消时没有返回数据
            if (data != null) {
                // The scanned text only fills the input; it is looked up when the code button is
                // pressed.
                String erweima = data.getStringExtra("qrresult");
                qrCodeInput.setText(erweima);
            }
        } else if (requestCode == 1010
                && resultCode == 6000) {
            // 登录
            finish();
        } else if (resultCode == 1040) {
            // 修改地址
            loadAddress("Y");
            // After result 1040 both the default address and the goods are reloaded; the goods
            // callback rebuilds the attribute holders and prices, while quantity keeps its current
            // value.
            loadGoods(productId);
        } else if (resultCode == 1111) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // super.onClick lets the base activity handle its own views before the switch below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btErWeiMa: // 输入二维码
                // The code button has three cases: with a code applied it resets all code state
                // and recalculates; with an empty input and nothing applied it does nothing;
                // otherwise it looks up the typed code.
                if (erweimaApplied || "".equals(qrCodeInput.getText().toString().trim())) {
                    if (erweimaApplied) {
                        qrCodeButton.setText(getString(R.string.to_use));
                        qrCodeInput.setText("");
                        // All three code flags are cleared together and the layout is made
                        // clickable; recalcPayment then sees erweimaAvailable false, makes the
                        // layout unclickable again and stops subtracting any code amount.
                        erweimaSelected = false;
                        erweimaAvailable = false;
                        erweimaApplied = false;
                        qrCodeLayout.setBackgroundColor(getResources().getColor(
                                R.color.line_color));
                        qrCodeLayout.setClickable(true);
                        qrCodeInput.setEnabled(true);
                        recalcPayment();
                    }
                } else
                    applyBonusCode(qrCodeInput.getText().toString());
                break;
            case R.id.ivErWeiMa: // 二维码扫描
                // The scanner opens with request 6004, and its text comes back under the
                // "qrresult" extra.
                Intent intent = new Intent(UserBuyActivity.this,
                        CaptureActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, 6004);
                break;
            case R.id.btSubmit: // 提交
                // An order needs both visible address text and a non-empty address ID; the clear
                // broadcast empties both.
                if (addressText.getText().toString().equals("")
                        || selectedAddress.equals("")) {
                    ToastUtil.showToast(R.string.empty_address);
                } else if (!numText.getText().toString().trim().equals("")) {
                    if (Integer.parseInt(goodsDetail.getData().getLimitBuy()) > 0
                            && Integer.parseInt(numText.getText().toString()
                            .trim()) > Integer.parseInt(goodsDetail.getData()
                            .getLimitBuy())) {
                        ToastUtil.showToast(String.format(
                                getString(R.string.homebuying_restrictions),
                                goodsDetail.getData().getLimitBuy()));
                    }
                    submitOrder();
                } else {
                    ToastUtil.showToast(R.string.please_input_num);
                }
                break;
        }
    }

    /**
     * 更新库存数量
     */
    private void updateStock() {
        // Called once an attribute choice resolves to an SKU: shows its stock and resets quantity.
        // With stock 0 or less, quantity becomes 0 and both buttons and submit are disabled.
        // Otherwise quantity returns to 1, minus is disabled, plus is enabled when 1 is below
        // stock and any limit (stock 5 and limit 0 enable it, stock 1 disables it), and submit is
        // enabled.
        stockText.setText(getString(R.string.repertory) + stock
                + getString(R.string.jian));
        if (stock <= 0) {
            quantity = 0;
            refreshPrice();
            minusButton.setTextColor(getResources()
                    .getColor(R.color.text_hui));
            minusButton.setClickable(false);
            plusButton.setTextColor(getResources()
                    .getColor(R.color.text_hui));
            plusButton.setClickable(false);
            submitButton.setEnabled(false);
        } else {
            quantity = 1;
            refreshPrice();
            minusButton.setTextColor(getResources()
                    .getColor(R.color.text_hui));
            minusButton.setClickable(false);
            if (quantity < stock) {
                if ((limitBuy == 0) || (quantity < limitBuy)) {
                    plusButton.setTextColor(getResources().getColor(
                            R.color.text_email_title));
                    plusButton.setClickable(true);
                }
            } else {
                plusButton.setTextColor(getResources()
                        .getColor(R.color.text_hui));
                plusButton.setClickable(false);
            }
            submitButton.setEnabled(true);
        }
    }

    private boolean hasSkuStock(String name) {
        // True only when an SKU's name equals the given string exactly and its stock string is not
        // "0", e.g. "Red,L" with stock "0" counts as unavailable. skuItems is set in the same
        // goods callback that creates the adapters, the only callers, so it is non-null when this
        // runs.
        for (SkuInfoItem skuInfoItem : skuItems) {
            if (skuInfoItem.getSkuName().equals(name)
                    && !"0".equals(skuInfoItem.getStock())) {
                return true;
            }
        }
        return false;
    }

    private void submitOrder() {
        // The attribute string is a JSON-style array of "name:value" strings, e.g.
        // ["Color:Red","Size:L"] for two choices or ["Color:Red"] for one; with no first value
        // selected it stays empty even if a second value is chosen.
        String guige = "";
        if (selectedFirst != -1) {
            guige += "[\"" + attrInfos.get(0).getAttrName() + ":"
                    + firstAttrs.get(selectedFirst).value + "\"";
            if (selectedSecond != -1) {
                guige += ",\"" + attrInfos.get(1).getAttrName() + ":"
                        + secondAttrs.get(selectedSecond).value + "\"]";
            } else {
                guige += "]";
            }
        }
        // The request carries product, quantity text, address, attribute string and note; none of
        // the bonus, discount, code or balance selections are among these parameters.
        Map<String, String> params = new HashMap<String, String>();
        params.put("ProductID", productId);
        params.put("Num", numText.getText().toString().trim());
        params.put("AddressID", selectedAddress);
        params.put("Specific", guige);
        params.put("BuyerNote", messageInput.getText().toString());
        RequestManager.getRequest(this).startRequest(ApiEndpoints.CREATE_ORDER,
                params,
                new EntityRequestCallback(this, CreateOrderEntity.class,
                        true) {

                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        CreateOrderEntity createOrderEntity = (CreateOrderEntity) requestResult;
                        // PayAllActivityNew receives the EscrowID, and this screen finishes right
                        // after starting it, so the order cannot be submitted twice from here.
                        escrowId = createOrderEntity.getData().getEscrowID();
                        Intent intent = new Intent(
                                UserBuyActivity.this,
                                PayAllActivityNew.class);
                        intent.putExtra("EscrowID", createOrderEntity
                                .getData().getEscrowID());
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                        return true;
                    }
                });
    }

    /**
     * 根据属性信息查找sku
     *
     * @param name 属性字符串
     * @return Sku信息
     */
    private SkuInfoItem findSku(String name) {
        // Same matching rule as hasSkuStock but returns the SKU so callers can read its stock;
        // null means no exact match or a stock of "0", and the callers then leave stock unchanged.
        for (SkuInfoItem skuInfoItem : skuItems) {
            if (skuInfoItem.getSkuName().equals(name)
                    && !"0".equals(skuInfoItem.getStock())) {
                return skuInfoItem;
            }
        }
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public String getPageName() {
        return null;
    }

    /**
     * Backs one attribute grid, viewType 0 for the first attribute and 1 for the second. The grids
     * share the enabled flags in firstAttrs and secondAttrs: checking a value in one grid
     * recomputes which values of the other grid form an SKU with stock.
     */
    class AttrAdapter extends BaseAdapter {
        ArrayList<AttrHolder> attrs;
        /**
         * 0第一个属性，1第二个属性
         */
        int viewType;

        public AttrAdapter(ArrayList<AttrHolder> attrStrings, int pos) {
            attrs = attrStrings;
            viewType = pos;
        }

        @Override
        public int getCount() {
            return attrs == null ? 0 : attrs.size();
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
        public View getView(final int position, View convertView,
                            final ViewGroup parent) {
            View view = convertView;
            CheckBox rb;
            final int i = position;
            // Recycled rows keep their CheckBox in the view tag; the listener is replaced on every
            // bind, so the captured index i matches the row being shown.
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) view.findViewById(R.id.you_rb);
                view.setTag(rb);
            } else {
                rb = (CheckBox) view.getTag();
            }
            rb.setText(attrs.get(position).value);
            rb.setEnabled(attrs.get(position).enabled);
            // 判断过滤没货禁用
            if (attrCount == 1) {
                if (!hasSkuStock(firstAttrs.get(i).value)) { // 表示没库存
                    attrs.get(position).enabled = false;
                    rb.setEnabled(false);
                }
            }
            if (viewType == 0) {
                rb
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Checking a new value first unchecks the previous box; that
                                // nested callback sees its own index equal to selectedFirst,
                                // empties the selection, disables submit and re-enables all second
                                // values. Only then is the new index stored and the second grid
                                // narrowed to values whose combined name, e.g. "Red,L", has stock.
                                if (isChecked) { // 如果选择了
                                    if (firstAttrChecked != null) {
                                        firstAttrChecked.setChecked(false);
                                    }
                                    selectedFirst = i;
                                    firstAttrChecked = (CheckBox) buttonView;
                                    for (AttrHolder attrHolder : secondAttrs) {
                                        attrHolder.enabled = hasSkuStock(firstAttrs
                                                .get(i).value
                                                + ","
                                                + attrHolder.value);
                                    }
                                    if (attrSecondAdapter != null) {
                                        attrSecondAdapter.notifyDataSetChanged();
                                    }
                                    // With a single attribute the checked value is the whole SKU
                                    // name, and its stock is pushed through updateStock.
                                    if (attrCount == 1) {
                                        // 只有一个属性
                                        SkuInfoItem infoItemfirst = findSku(firstAttrs
                                                .get(i).value);
                                        if (infoItemfirst != null) {
                                            stock = Integer
                                                    .parseInt(infoItemfirst
                                                            .getStock());
                                            updateStock();
                                        }
                                    }
                                    // With both attributes chosen the combined name, e.g. "Red,L",
                                    // decides stock; a null result from findSku leaves stock as it
                                    // was.
                                    if (selectedSecond != -1) {
                                        SkuInfoItem infoItem = findSku(firstAttrs
                                                .get(i).value
                                                + ","
                                                + secondAttrs.get(
                                                selectedSecond).value);
                                        if (infoItem != null) {
                                            stock = Integer.parseInt(infoItem
                                                    .getStock());
                                            updateStock();
                                        }
                                    }
                                    // 只有一个属性
                                    if (attrCount < 2) {
                                        SkuInfoItem infoItem = findSku(firstAttrs
                                                .get(i).value);
                                        if (infoItem != null) {
                                            stock = Integer.parseInt(infoItem
                                                    .getStock());
                                            updateStock();
                                        }
                                    }
                                } else { // 如果取消选择
                                    // Unchecking clears the selection only when it is the recorded
                                    // one; submit is disabled because no complete SKU is chosen,
                                    // and every second value becomes selectable again.
                                    if (i == selectedFirst) {
                                        firstAttrChecked = null;
                                        selectedFirst = -1;
                                        submitButton.setEnabled(false);
                                    }
                                    for (AttrHolder attrHolder : secondAttrs) {
                                        attrHolder.enabled = true;
                                    }
                                    if (attrSecondAdapter != null) {
                                        attrSecondAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            } else if (viewType == 1) {
                rb
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Mirrors the first grid: the previous second box is unchecked
                                // first, then the first values are narrowed to those whose
                                // "first,second" name has stock. Stock is resolved only when a
                                // first value is already selected, since a second value alone
                                // names no SKU.
                                if (isChecked) {
                                    if (secondAttrChecked != null) {
                                        secondAttrChecked.setChecked(false);
                                    }
                                    selectedSecond = i;
                                    secondAttrChecked = (CheckBox) buttonView;
                                    for (AttrHolder attrHolder : firstAttrs) {
                                        attrHolder.enabled = hasSkuStock(attrHolder.value
                                                + ","
                                                + secondAttrs.get(i).value);
                                    }
                                    if (attrFirstAdapter != null) {
                                        attrFirstAdapter.notifyDataSetChanged();
                                    }
                                    if (selectedFirst != -1) {
                                        SkuInfoItem infoItem = findSku(firstAttrs
                                                .get(selectedFirst).value
                                                + ","
                                                + secondAttrs.get(i).value);
                                        if (infoItem != null) {
                                            stock = Integer.parseInt(infoItem
                                                    .getStock());
                                            updateStock();
                                        }
                                    }
                                } else {
                                    if (i == selectedSecond) {
                                        secondAttrChecked = null;
                                        selectedSecond = -1;
                                        submitButton.setEnabled(false);
                                    }
                                    for (AttrHolder attrHolder : firstAttrs) {
                                        attrHolder.enabled = true;
                                    }
                                    if (attrFirstAdapter != null) {
                                        attrFirstAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        });
            }
            return view;
        }

    }

    /**
     * Backs the bonus grid (type 1) and the discount grid (type 2). Both keep single choice
     * through the stored checked box and index, and both honour isBlock so that unchecking done by
     * code does not cause an extra recalcPayment.
     */
    class BonusAdapter extends BaseAdapter {
        /**
         * 1=红包，2=直减优惠
         */
        private int type;
        private ArrayList<BonusHolder> items;

        public BonusAdapter(int type, ArrayList<BonusHolder> bonusListItems) {
            this.type = type;
            items = bonusListItems;
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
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
            View view = convertView;
            CheckBox rb;
            final int i = position;
            if (view == null) {
                view = getLayoutInflater().inflate(
                        R.layout.item_attrvalues_grid, null);
                rb = (CheckBox) view.findViewById(R.id.you_rb);
                view.setTag(rb);
            } else {
                rb = (CheckBox) view.getTag();
            }
            if (type == 1) { // 红包
                rb.setText(CommonUtil.formatPrice(items
                        .get(position).item
                        .getAmount())
                        + getString(R.string.rmb));
                rb
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Checking a bonus unchecks the previous one without setting
                                // isBlock, so that nested callback recalculates too; this outer
                                // call then stores the new index and recalculates again with it.
                                if (isChecked) { // 如果选择了
                                    if (bonusChecked != null) {
                                        bonusChecked.setChecked(false);
                                    }
                                    selectedBonus = i;
                                    bonusChecked = (CheckBox) buttonView;
                                } else {
                                    if (i == selectedBonus) {
                                        bonusChecked = null;
                                        selectedBonus = -1;
                                    }
                                }
                                // 再次计算支付金额
                                if (!isBlock) {
                                    recalcPayment();
                                } else {
                                    isBlock = false;
                                }
                            }
                        });
            } else if (type == 2) { // 直减
                rb
                        .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                if (isChecked) { // 如果选择了
                                    // isBlock is set before the previous discount is unchecked:
                                    // the nested callback clears the old index, sees isBlock,
                                    // resets it and skips recalculation, and this outer call then
                                    // stores the new index and recalculates once. Checking a
                                    // discount also deselects an available code.
                                    if (discountChecked != null) { // 如果之前已经选择了1个优惠
                                        isBlock = true;
                                        discountChecked.setChecked(false);
                                    }
                                    selectedDiscount = i;
                                    discountChecked = (CheckBox) buttonView;
                                    if (erweimaAvailable
                                            && qrCodeLayout.isClickable()) {
                                        erweimaSelected = false;
                                        qrCodeLayout.setBackgroundColor(getResources()
                                                .getColor(R.color.line_color));
                                    }
                                } else {
                                    if (i == selectedDiscount) {
                                        discountChecked = null;
                                        selectedDiscount = -1;
                                    }
                                }
                                // 再次计算支付金额
                                if (!isBlock) {
                                    recalcPayment();
                                } else {
                                    isBlock = false;
                                }
                            }
                        });
                // A discount row is enabled only when the subtotal reaches its threshold and its
                // holder is enabled, e.g. threshold 200 with subtotal 150 disables the row. A row
                // disabled while checked is unchecked with isBlock set, so its freshly bound
                // listener clears the selection without recalculating.
                int manjian = (int) Double.parseDouble(items
                        .get(position).item
                        .getLimitAmout());
                int jianshu = (int) Double.parseDouble(items
                        .get(position).item
                        .getAmount());
                rb.setText("满" + manjian + "减" + jianshu
                        + "元");
                if (manjian <= subtotal && (items.get(position).enabled)) { // 可用
                    rb.setEnabled(true);
                } else {
                    rb.setEnabled(false); // 禁用
                    if (rb.isChecked()) { // 如果选中了
                        isBlock = true; // 暂时禁用回调事件
                        rb.setChecked(false);
                    }
                }
            }
            return view;
        }
    }

    /**
     * One attribute value and whether it may be chosen; the adapters copy enabled onto the
     * CheckBox on each bind.
     */
    class AttrHolder {
        String value;
        boolean enabled = true;

        private AttrHolder() {
        }
    }

    /**
     * One bonus or discount entry; enabled is set true in loadBonuses, is later written only by
     * setDiscountEnabled, and is read only by the discount rows.
     */
    class BonusHolder {
        BonusListItem item;
        boolean enabled = true;

        private BonusHolder() {
        }
    }

    /**
     * Sets every discount holder's flag at once and redraws the grid; a row still also needs its
     * threshold met to be enabled. Does nothing until loadBonuses has created the adapter.
     */
    private void setDiscountEnabled(boolean isEnough) {
        if (discountList != null && discountAdapter != null) {
            for (BonusHolder bHolder : discountList) {
                bHolder.enabled = isEnough;
            }
            discountAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 金额计算
     */
    private void recalcPayment() {
        // Starts from the subtotal and deducts the selected bonus, e.g. subtotal 208 with a 50
        // bonus leaves 158, while a 300 bonus sets fullyCovered and leaves 0.
        payRemain = subtotal;
        if (selectedBonus != -1) {
            int hongbaoPrice = (int) Double.parseDouble(bonusList
                    .get(selectedBonus).item.getAmount());
            if (hongbaoPrice >= subtotal) { // 如果能够完全支付
                fullyCovered = true; // 完全支付标志
                payRemain = 0;
            } else {
                fullyCovered = false;
                payRemain = subtotal - hongbaoPrice;
            }
        } else {
            fullyCovered = false;
        }
        // The code layout is clickable only while a code is available and the bonus does not
        // already cover the subtotal.
        if (fullyCovered && erweimaAvailable) { // 如果能完全支付，则禁用二维码
            qrCodeLayout.setClickable(false);
        } else if (!fullyCovered && erweimaAvailable) {
            qrCodeLayout.setClickable(true);
        } else {
            qrCodeLayout.setClickable(false);
        }

        if (selectedDiscount != -1) { // 如果有选中的
            // When the bonus alone covers everything, the discount selection is dropped and all
            // discounts disabled; the redraw then unchecks the still-checked box with isBlock set.
            // Otherwise discounts are re-enabled and the bonus and discount are summed, e.g. 208 −
            // 50 − 30 leaves 128, and a sum reaching 208 sets fullyCovered.
            if (fullyCovered) { // 如果完全支付，取消选中直减优惠
                selectedDiscount = -1;
                discountChecked = null;
                setDiscountEnabled(false);
            } else {
                // 不能完全支付则启用优惠
                setDiscountEnabled(true);
                // 优惠抵扣后是否足够付款
                if (selectedBonus != -1) { // 已经用了红包
                    int hongbaoPrice = (int) Double.parseDouble(bonusList
                            .get(selectedBonus).item.getAmount());
                    int youhuiPrice = (int) Double.parseDouble(discountList
                            .get(selectedDiscount).item.getAmount());
                    if (hongbaoPrice + youhuiPrice >= subtotal) { // 如果能够完全支付
                        fullyCovered = true; // 完全支付标志
                        payRemain = 0;
                    } else {
                        fullyCovered = false;
                        payRemain = subtotal - hongbaoPrice - youhuiPrice;
                    }
                } else { // 没有用红包
                    int youhuiPrice = (int) Double.parseDouble(discountList
                            .get(selectedDiscount).item.getAmount());
                    if (youhuiPrice >= subtotal) { // 如果能够完全支付
                        fullyCovered = true; // 完全支付标志
                        payRemain = 0;
                    } else {
                        fullyCovered = false;
                        payRemain = subtotal - youhuiPrice;
                    }
                }
            }
        } else { // 没有选择优惠
            // Without a discount, a covering bonus still disables the discount grid so nothing
            // more can be chosen there.
            if (fullyCovered) { // 红包能够完全支付则禁止优惠
                payRemain = 0;
                setDiscountEnabled(false);
            } else {
                setDiscountEnabled(true);
            }
        }

        // With the box ticked and the subtotal not covered, payRemain is recomputed from the
        // subtotal including a selected code, then paid from balance as far as it goes: subtotal
        // 208, bonus 50, discount 30 and code 20 leave 108, so balance 80 uses 80 and leaves 28,
        // while balance 200 uses 108 and leaves 0.
        if (useBalanceCheck.isChecked()) { // 用余额支付
            if (fullyCovered) {
                // When covered, unticking the box re-enters its listener; with user info loaded
                // and the password set, that listener runs recalcPayment once more, which then
                // takes the unticked branch below.
                useBalanceCheck.setEnabled(false);
                useBalanceCheck.setChecked(false);
                balanceUsed = 0;
                payRemain = 0;
            } else { // 红包优惠不能完全支付
                // 首先扣除交易金额
                int hongbaoPrice = 0;
                int youhuiPrice = 0;
                int erweimaPrice = 0;
                if (selectedBonus != -1) {
                    hongbaoPrice = (int) Double.parseDouble(bonusList
                            .get(selectedBonus).item.getAmount());
                }
                if (selectedDiscount != -1) {
                    youhuiPrice = (int) Double.parseDouble(discountList
                            .get(selectedDiscount).item.getAmount());
                }
                if (erweimaAvailable && bonusDetail != null
                        && erweimaSelected) { // 当前已选择二维码
                    erweimaPrice = (int) Double
                            .parseDouble(bonusDetail.getData().get(0)
                                    .getAmount());
                }
                payRemain = subtotal - hongbaoPrice - youhuiPrice
                        - erweimaPrice;
                if (balance >= payRemain) { // 余额能全付
                    balanceUsed = payRemain;
                    payRemain = 0;
                } else {
                    balanceUsed = balance;
                    payRemain -= balanceUsed;
                }
            }
        } else {
            // Unticked: the balance box is disabled while everything is covered; otherwise it is
            // enabled and a selected, available code is subtracted from the amount left after
            // bonus and discount.
            if (fullyCovered) {
                useBalanceCheck.setEnabled(false);
                useBalanceCheck.setChecked(false);
                balanceUsed = 0;
                payRemain = 0;
            } else {
                useBalanceCheck.setEnabled(true);
                balanceUsed = 0;
                if (erweimaAvailable && bonusDetail != null
                        && erweimaSelected) { // 当前已选择二维码
                    payRemain -= (int) Double.parseDouble(bonusDetail.getData()
                            .get(0).getAmount());
                }
            }
        }
        // Both labels show whole units: the balance deduction with a leading minus and the amount
        // still to pay.
        useBalanceText.setText("-" + getString(R.string.rmb_mark)
                + balanceUsed);
        payText.setText(getString(R.string.rmb_mark) + payRemain);
    }
}
