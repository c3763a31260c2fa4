/*
 * Builds the order confirmation screen for one product, whose id arrives as the "pid" intent
 * extra. onCreate starts four asynchronous requests: product detail, address list, bonus list and
 * user detail. Their handlers fill the shared fields: prices, stock, attribute grids, the red
 * packet and coupon grids, and the balance. Attribute choices are matched against the SKU list to
 * set stockNum, which bounds the quantity buttons. Quantity, red packet, coupon, scanned code and
 * balance changes all feed calculation(), which recomputes the two displayed amounts. Submitting
 * sends the product id, quantity, address id, spec string and message to createOrder, then opens
 * the payment screen.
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
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.common.MyGridView;
import com.seldalor.common.RoundedImageView;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.AttrInfoItem;
import com.seldalor.entity.BonusDetailEntity;
import com.seldalor.entity.BonusListEntity;
import com.seldalor.entity.BonusListItem;
import com.seldalor.entity.CreateOrderEntity;
import com.seldalor.entity.GoodsDetailEntity;
import com.seldalor.entity.SkuInfoItem;
import com.seldalor.entity.StringEntity;
import com.seldalor.entity.UserCenterEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.AddressModel;
import unnamed.GoodsModel;
import unnamed.OrderModel;
import unnamed.UserCenterModel;
import unnamed.CommonUtils;
import unnamed.AppContext;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;
import unnamed.JsonUtil;

/**
 * 
 * 用户购买界面
 * 
 */
public class UserBuyActivity extends BaseContentActivity implements
		OnClickListener {
	/**
	 * Set to this activity in onCreate; the handlers and dialogs use it to read resources.
	 */
	private Context context;
	/**
	 * Product id from the launching intent; it is passed to getGoodsDetail and to createOrder.
	 */
	private String pid;
	private AddressListEntity addressListEntity;
	/**
	 * Stays null until the product detail response arrives; submit and the contact row both read
	 * getData() from it.
	 */
	private GoodsDetailEntity detailEntity;

	private ImageView ivErWeiMa;

	private TextView tvGoodsNum;
	private TextView tvTotalPrice;
	private TextView tvGoodsZongjia;
	private TextView tvYunfei;

	private ImageView ivLeft;
	private ImageView ivRight;
	private RelativeLayout rlAddress;
	private TextView tvShoujianName;
	private TextView tvShoujianPhone;

	private TextView tvJian;
	private TextView tvJia;
	private TextView tvName;
	private TextView tvTitle;
	private TextView tvDaoshoujia;
	private TextView tvMaxNum;
	private TextView tvStock;
	private TextView tvAddress;
	private TextView tvTextNum;
	private EditText etMessage;
	private TextView etNum;
	private Button btSubmit;

	private LinearLayout ll_lianxi;

	/**
	 * Starts at 1; the minus button stops at 1, while setStockTv resets it to 0 for an
	 * out-of-stock SKU and to 1 otherwise.
	 */
	private int buyNum = 1;// 购买数量

	private AddressModel addressModel;
	private OrderModel orderModel;
	private RoundedImageView ivPic;

	/**
	 * Unit price, postage, goods total and order total are whole ints taken from parsed doubles,
	 * so any fraction is dropped.
	 */
	private int goodssinglePrice = 0;
	private int goodsTotalPrice = 0;
	private int freightprice = 0;

	private int totalPrice = 0;
	/**
	 * Amount still to pay after red packet, coupon, scanned code and balance; calculation writes
	 * it and shows it in tvUsePay.
	 */
	private int needpay;
	private UserCenterEntity centerEntity;
	private UserCenterModel userCenterModel;
	private GoodsModel goodsModel;
	private String name;

	private LinearLayout llAttrFirst;
	private LinearLayout llAttrSecond;
	private TextView tvAttrNameFirst;
	private TextView tvAttrNameSecond;
	private MyGridView mgvFirst;
	private MyGridView mgvSecond;

	/**
	 * The checked box in each attribute grid; the listeners uncheck the previous one to keep a
	 * single choice per group.
	 */
	private CheckBox cbFirst = null;
	private CheckBox cbSecond = null;
	/**
	 * Positions in attrFirst and attrSecond of the chosen values; -1 means nothing is chosen in
	 * that group.
	 */
	private int indexFirst = -1;
	private int indexSecond = -1;

	private ArrayList<AttrHolder> attrFirst = new ArrayList<AttrHolder>();
	private ArrayList<AttrHolder> attrSecond = new ArrayList<AttrHolder>();

	/**
	 * Account balance as a whole number, truncated from the user detail response; calculation caps
	 * the balance use at this value.
	 */
	private int yue;
	private TextView tvYue;
	private CheckBox cbUseyue;
	/**
	 * -1 until product detail arrives, then 0 when there is no purchase limit, or the positive
	 * limit itself.
	 */
	private int maxNum = -1;
	/**
	 * Stock of the product, replaced by the stock of the matched SKU once attributes are chosen.
	 */
	private int stockNum = 0;
	private ArrayList<AttrInfoItem> attrInfoItems;
	private ArrayList<SkuInfoItem> skuInfoItems;
	/**
	 * Count of attribute groups in the product detail; only the first two get grids.
	 */
	private int attrNum = 0;

	private MyGridView mgvHongbao;
	private MyGridView mgvYouhui;
	private ArrayList<BounsHolder> hongbao = new ArrayList<BounsHolder>();
	private ArrayList<BounsHolder> youhui = new ArrayList<BounsHolder>();
	/**
	 * Currently checked red packet and coupon boxes with their indexes into hongbao and youhui; -1
	 * means none is selected.
	 */
	private CheckBox cbHongbao = null;
	private CheckBox cbYouhui = null;
	private int indexHongbao = -1;
	private int indexYouhui = -1;
	private BounsAdapter adHongbao = null;
	private BounsAdapter adYouhui = null;

	private ArrayList<BonusListItem> bonus;
	/**
	 * Set by calculation when the red packet, alone or with the coupon, covers totalPrice; balance
	 * and coupons are then turned off.
	 */
	private boolean isEnough = false;

	/**
	 * One-shot flag that is set just before a programmatic setChecked(false); the next bonus grid
	 * listener skips calculation and clears the flag instead.
	 */
	private boolean clock = false;
	/**
	 * True once an entered code has been accepted as a threshold coupon; the code button then
	 * works as a reset instead of a lookup.
	 */
	private boolean useed = false;

	private EditText etErWeiMa;
	private Button btErWeiMa;
	private RelativeLayout llErWeiMa;

	/**
	 * Turned on and off by tapping the code tile; only while it is on is the accepted code's
	 * amount deducted.
	 */
	private boolean isUseErWeiMa = false;
	/**
	 * Set when an accepted code's threshold was at most totalPrice at the moment it was accepted.
	 */
	private boolean isUseableErWeiMa = false;
	private BonusDetailEntity bonusDetailEntity;
	private int useyue = 0;

	private EditText etPassword;
	private String payPassWord;
	private TextView tvUsePay;
	private TextView tvUseYue;
	/**
	 * Filled from the create-order response before the payment screen is opened.
	 */
	private String EscrowID = "";
	private AttrValuesAdapter adapterFirst;
	private AttrValuesAdapter adapterSecond;
	/** 收货地址Id，若该Id长度为0，表示尚未添加任何收货地址，下单时需提示 */
	private String addressId = "";

	/**
	 * Order of setup matters: initTitle inflates the layout and creates orderModel, so it must run
	 * before initView looks up the views and before getBonusList is called on orderModel.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		pid = getIntent().getStringExtra("pid");
		name = getIntent().getStringExtra("name");
		userCenterModel = new UserCenterModel(this);
		goodsModel = new GoodsModel(this);
		initTitle();
		initView();
		setListener();

		// 获取商品详情
		goodsModel.getGoodsDetail(pid, new getGoodsDetialHandle());
		// 获取收货地址
		addressModel = new AddressModel(this);
		// The handler picks the first address whose isDefault is "Y" and uses it as the shipping
		// address.
		addressModel.getAddressList("Y", new getAddressListHandle());
		// 获取红包列表
		orderModel.getBonusList(null, new getHongbaoListHandle());
		// 获取用户详情
		userCenterModel.getUserDetail(new getUserDetailHandle());
		// Paired with the unregister in onDestroy.
		registerBoradcastReceiver();
	}

	/**
	 * 提示设置密码
	 */
	private void checkSetPassword() {
		// Returns quietly while user detail has not arrived. Otherwise, any refund password state
		// other than "set" (case-insensitive) shows a dialog. Setting the password starts
		// SetPayPwdActivity for result 123, and declining unchecks the balance box.
		if (null == centerEntity || null == centerEntity.getUserCenterData()) {
			return;
		}
		String state = centerEntity.getUserCenterData().getRefundPassword();
		if (!state.toLowerCase().equals("set")) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.info_sys_tip));
			builder.setPositiveButton(
					getResources().getString(R.string.info_nowset),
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
							cbUseyue.setChecked(false);
						}
					});
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setMessage(getApplicationContext().getResources()
					.getString(R.string.info_setpwd));
			builder.show();
		}
	}

	/**
	 * Shows a password dialog. The positive button has the cancel label and does nothing. The
	 * negative button, labelled pay_all, toasts on an empty entry; otherwise it stores the entry
	 * in payPassWord and calls payFor.
	 */
	private void inputPassWord() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		LinearLayout layout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.dialogview, null);
		dialog.setView(layout);
		dialog.setTitle(context.getResources()
				.getString(R.string.input_password));
		etPassword = (EditText) layout.findViewById(R.id.tvPassword);
		dialog.setPositiveButton(
				context.getResources().getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.setNegativeButton(getString(R.string.pay_all),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String password = etPassword.getText().toString();
						if (password.equals("")) {
							ToastUtil
									.showToast(
											UserBuyActivity.this,
											context.getResources()
													.getString(
															R.string.input_password));
						} else {
							payPassWord = password;
							payFor();
						}
					}
				});
		dialog.show();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		// Also creates the models, so orderModel exists before onCreate asks for the bonus list;
		// onCreate replaces addressModel again later.
		addressModel = new AddressModel(this);
		orderModel = new OrderModel(this);
		View view = getLayoutInflater().inflate(R.layout.activity_buy, null);
		AddContentView(view);

		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(context.getResources().getString(
				R.string.user_buy));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources().getColor(
				R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));

		// The same view is removed and added again, and the styling below replaces the red top bar
		// color set earlier with title_bg.
		RemoveContentView();
		AddContentView(view);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources()
				.getColor(R.color.text_title));
		top_view.setBackIconEnable(true);

	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// Binds every widget of activity_buy; it has to run after initTitle has added that layout
		// as content.
		llAttrFirst = (LinearLayout) findViewById(R.id.llAttrFirst);
		llAttrSecond = (LinearLayout) findViewById(R.id.llAttrSecond);

		llErWeiMa = (RelativeLayout) findViewById(R.id.llErWeiMa);
		btErWeiMa = (Button) findViewById(R.id.btErWeiMa);
		etErWeiMa = (EditText) findViewById(R.id.etErWeiMa);

		tvUsePay = (TextView) findViewById(R.id.tvUsePay);
		tvUseYue = (TextView) findViewById(R.id.tvUseYue);

		tvYue = (TextView) findViewById(R.id.tvYue);
		cbUseyue = (CheckBox) findViewById(R.id.cbUseyue);

		mgvHongbao = (MyGridView) findViewById(R.id.mgvHongbao);
		mgvYouhui = (MyGridView) findViewById(R.id.mgvYouhui);

		tvStock = (TextView) findViewById(R.id.tvStock);
		tvAttrNameFirst = (TextView) findViewById(R.id.tvAttrNameFirst);
		tvAttrNameSecond = (TextView) findViewById(R.id.tvAttrNameSecond);
		mgvFirst = (MyGridView) findViewById(R.id.mgvFirst);
		mgvSecond = (MyGridView) findViewById(R.id.mgvSecond);

		ll_lianxi = (LinearLayout) findViewById(R.id.ll_lianxi);
		ivErWeiMa = (ImageView) findViewById(R.id.ivErWeiMa);

		tvGoodsNum = (TextView) findViewById(R.id.tvGoodsNum);
		tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
		tvGoodsZongjia = (TextView) findViewById(R.id.tvGoodsZongjia);
		tvYunfei = (TextView) findViewById(R.id.tvYunfei);

		ivLeft = (ImageView) findViewById(R.id.ivLeft);
		ivRight = (ImageView) findViewById(R.id.ivRight);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		tvShoujianName = (TextView) findViewById(R.id.tvShoujianName);
		tvShoujianPhone = (TextView) findViewById(R.id.tvShoujianPhone);

		tvJian = (TextView) findViewById(R.id.tvJian);
		tvJia = (TextView) findViewById(R.id.tvJia);
		tvName = (TextView) findViewById(R.id.tvName);

		ivPic = (RoundedImageView) findViewById(R.id.ivPic);
		ivPic.setScaleType(ScaleType.CENTER_CROP);
		ivPic.setCornerRadius(8);
		ivPic.setBorderWidth(1);
		ivPic.setBorderColor(getResources().getColor(R.color.text_hui));
		ivPic.setMutateBackground(true);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvDaoshoujia = (TextView) findViewById(R.id.tvDaoshoujia);
		tvMaxNum = (TextView) findViewById(R.id.tvMaxNum);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		tvTextNum = (TextView) findViewById(R.id.tvTextNum);
		// The quantity is shown in a TextView; its text is the quantity that payFor sends with the
		// order.
		etNum = (TextView) findViewById(R.id.tvNum);
		etMessage = (EditText) findViewById(R.id.etMessage);
		btSubmit = (Button) findViewById(R.id.btSubmit);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		// Gives the address text the initial focus.
		tvAddress.setFocusable(true);
		tvAddress.setFocusableInTouchMode(true);
		tvAddress.requestFocus();
		tvAddress.requestFocusFromTouch();

	}

	/**
	 * 获取商品总价格
	 */
	private void getGoodsTotalPrice() {
		// Recomputes the goods total and order total from the unit price, buyNum and postage, then
		// reruns the discounts. Example: unit price 99, buyNum 3, postage 10 gives goods total 297
		// and order total 307.
		etNum.setText("" + buyNum);
		goodsTotalPrice = goodssinglePrice * buyNum;
		tvGoodsZongjia.setText(context.getResources()
				.getString(R.string.rmb_mark) + goodsTotalPrice);
		tvGoodsNum.setText("" + buyNum);
		totalPrice = goodsTotalPrice + freightprice;
		tvTotalPrice.setText(context.getResources()
				.getString(R.string.rmb_mark)
				+ totalPrice);
		calculation();
	}

	/**
	 * Wires the balance box, the code button and scan icon, the address row, the quantity buttons,
	 * the contact row, the message counter and submit.
	 */
	private void setListener() {
		// 监听是否使用余额支付
		cbUseyue.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// When the password is not set, the dialog appears and the box is unchecked at
				// once. The uncheck re-enters this listener with isChecked false and does nothing
				// more. With a set password, both checking and unchecking recalculate.
				if (isChecked) {
					checkSetPassword();
				}
				if (null == centerEntity
						|| null == centerEntity.getUserCenterData()) {
					return;
				}
				String state = centerEntity.getUserCenterData()
						.getRefundPassword();
				if (!state.toLowerCase().equals("set")) {
					if (isChecked) {
						cbUseyue.setChecked(false);
					}
				} else {
					calculation();
				}
			}
		});
		btErWeiMa.setOnClickListener(this);
		ivErWeiMa.setOnClickListener(this);
		// Fetches the full address list; goAddressListHandle then opens the picker or the
		// new-address form.
		rlAddress.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressModel = new AddressModel(UserBuyActivity.this);
				addressModel.getAddressList("", new goAddressListHandle());
			}
		});

		tvJian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only decrements above 1, so the quantity cannot reach 0 through this button.
				if (buyNum > 1) {
					buyNum--;
					getGoodsTotalPrice();
					// Rebinding the coupon grid lets its getView check each threshold again
					// against the new totalPrice.
					if (adYouhui != null) {
						adYouhui.notifyDataSetChanged();
					}
				}

				if (buyNum <= 1) {
					tvJian.setTextColor(0xFFA7A7A7);
					tvJian.setClickable(false);
				} else {
					tvJian.setTextColor(0xFF60646F);
					tvJian.setClickable(true);
				}

				// Plus stays active when there is no limit and the quantity is below stock, or
				// when it is below both the limit and the stock. Example: limit 3, stock 5,
				// quantity 3 disables plus.
				if ((maxNum == 0 && buyNum < stockNum)
						|| (buyNum < maxNum && buyNum < stockNum)) {
					tvJia.setTextColor(0xFF60646F);
					tvJia.setClickable(true);
				} else {
					tvJia.setTextColor(0xFFA7A7A7);
					tvJia.setClickable(false);
				}
			}
		});

		tvJia.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// This step checks only the limit; the state update below makes plus unclickable
				// once the quantity reaches stock.
				if (maxNum == 0 || buyNum < maxNum) {
					buyNum++;
					getGoodsTotalPrice();
					if (adYouhui != null) {
						adYouhui.notifyDataSetChanged();
					}
				}

				if (buyNum <= 1) {
					tvJian.setTextColor(0xFFA7A7A7);
					tvJian.setClickable(false);
				} else {
					tvJian.setTextColor(0xFF60646F);
					tvJian.setClickable(true);
				}
				if ((maxNum == 0 && buyNum < stockNum)
						|| (buyNum < maxNum && buyNum < stockNum)) {
					tvJia.setTextColor(0xFF60646F);
					tvJia.setClickable(true);
				} else {
					tvJia.setTextColor(0xFFA7A7A7);
					tvJia.setClickable(false);
				}
			}
		});

		ll_lianxi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A guest is sent to login; a logged-in user opens AskActivity about the seller
				// and product, but only after product detail has loaded.
				if (CommonUtils.isLogin() == false) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(UserBuyActivity.this,
							LoginActivity.class);
					intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentLogin);
				} else {
					if (detailEntity != null && detailEntity.getData() != null) {
						Intent intentAsk = new Intent();
						intentAsk.setClass(UserBuyActivity.this,
								AskActivity.class);
						intentAsk.putExtra("ReceiveUID", detailEntity.getData()
								.getMemberID());
						intentAsk.putExtra("lianxi", 1);
						intentAsk.putExtra("nickName", detailEntity.getData()
								.getNickName());
						intentAsk.putExtra("ProductID", detailEntity.getData()
								.getProductID());
						intentAsk.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivityForResult(intentAsk, 0);
					}
				}
			}
		});
		etMessage.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				int l = etMessage.getText().toString().length();
				// Input over 140 characters is cut to 140 and the cursor is moved to the end. The
				// setText call fires this watcher again, which then sees length 140 and updates
				// the counter.
				if (l > 140) {
					etMessage.setText(etMessage.getText().toString()
							.subSequence(0, 140));
					etMessage.setSelection(etMessage.getText().toString()
							.length());
					tvTextNum.setText(140 + "/140");
				} else {
					tvTextNum.setText(l + "/140");
				}
			}
		});
		btSubmit.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver field is created with the activity, so this unregisters what
		// registerBoradcastReceiver registered.
		if (null != clearAddressReceiver) {
			unregisterReceiver(clearAddressReceiver);
		}
	}

	/**
	 * Listens for the "clearAddress" action so the screen can drop the selected address.
	 */
	private void registerBoradcastReceiver() {
		final IntentFilter myIntentFilter_refresh = new IntentFilter();
		myIntentFilter_refresh.addAction("clearAddress");
		registerReceiver(clearAddressReceiver, myIntentFilter_refresh);
	}

	private BroadcastReceiver clearAddressReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Clearing addressId makes submit show the empty address toast until a new address is
			// picked.
			addressId = "";
			tvAddress.setText("");
			tvShoujianName.setText("");
			tvShoujianPhone.setText("");
			ivLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.com_address_default));
			rlAddress.setBackgroundColor(getResources()
					.getColor(R.color.white));
			tvAddress.setTextColor(getResources().getColor(R.color.white));
			tvShoujianName.setVisibility(View.GONE);
			tvShoujianPhone.setVisibility(View.GONE);
			ivRight.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.jt));
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 is the address picker and 666 is the new-address form. Both use result
		// 1002, but the extras carry different names. Both restore the highlighted address look
		// that the clear receiver removes.
		if (requestCode == 1001 && resultCode == 1002) {
			addressId = data.getStringExtra("strId");
			tvAddress.setText(data.getStringExtra("strAddress"));
			tvShoujianName.setText(data.getStringExtra("strName"));
			tvShoujianPhone.setText(data.getStringExtra("strPhone"));
			ivLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.com_address_highlighted2));
			rlAddress.setBackgroundColor(getResources().getColor(
					R.color.red_price));
			tvAddress.setTextColor(getResources().getColor(R.color.white));
			tvShoujianName.setVisibility(View.VISIBLE);
			tvShoujianPhone.setVisibility(View.VISIBLE);
			ivRight.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.com_enter_baise_default));
		} else if (requestCode == 666 && resultCode == 1002) {
			addressId = data.getStringExtra("addressId");
			tvAddress.setText(data.getStringExtra("strAddress"));
			tvShoujianName.setText(data.getStringExtra("strShoujianName"));
			tvShoujianPhone.setText(data.getStringExtra("strShoujianPhone"));
			ivLeft.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.com_address_highlighted2));
			rlAddress.setBackgroundColor(getResources().getColor(
					R.color.red_price));
			tvAddress.setTextColor(getResources().getColor(R.color.white));
			tvShoujianName.setVisibility(View.VISIBLE);
			tvShoujianPhone.setVisibility(View.VISIBLE);
			ivRight.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.com_enter_baise_default));
		} else if (requestCode == 6004) {
			// 处理扫描结果（在界面上显示）
			if (data != null) {
				String erweima = data.getStringExtra("qrresult");
				etErWeiMa.setText(erweima);
			}
		} else if (requestCode == 1010 && resultCode == 6000) {
			finish();
		} else if (resultCode == 1040) {
			addressModel = new AddressModel(this);
			goodsModel = new GoodsModel(this);
			// 获取收获地址
			addressModel.getAddressList("Y", new getAddressListHandle());
			// 获取商品详情
			goodsModel.getGoodsDetail(pid, new getGoodsDetialHandle());
		} else if (resultCode == 1111) {

			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The branches are tried in order. While no code is accepted, a non-blank input is looked
		// up with getBonusDetail. Once a code is accepted, the button resets the code state and
		// reruns calculation. A blank input with no accepted code does nothing.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btErWeiMa:
			if (useed == false && "".equals(etErWeiMa.getText().toString().trim()) == false) {
				orderModel.getBonusDetail(etErWeiMa.getText().toString(),
						new getBonusDetailHandle());
			}else if(useed){
				btErWeiMa.setText(getString(R.string.to_use));
				etErWeiMa.setText("");
				isUseErWeiMa = false;
				isUseableErWeiMa = false;
				useed = false;
				llErWeiMa.setBackgroundColor(getResources().getColor(
						R.color.line_color));
				llErWeiMa.setClickable(true);
				etErWeiMa.setEnabled(true);
				calculation();
			}
			break;
		case R.id.ivErWeiMa:
			Intent intent = new Intent(this, CaptureActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent, 6004);
			break;
		case R.id.btSubmit:
			if (!tvAddress.getText().toString().equals("")
					&& !addressId.equals("")) {
				if (etNum.getText().toString().trim().equals("")) {
					ToastUtil.showToast(this,
							getString(R.string.please_input_num));
					return;
				} else {
					// A positive limit is compared with the quantity text, and the toast shows the
					// limit when the quantity is larger.
					if (Integer.parseInt(detailEntity.getData().getLimitBuy()) > 0) {
						if (Integer.parseInt(etNum.getText().toString().trim()) > Integer
								.parseInt(detailEntity.getData().getLimitBuy())) {
							ToastUtil.showToast(this,
									String.format(getString(
											R.string.homebuying_restrictions),
											detailEntity.getData()
													.getLimitBuy()));
						}
					}
				}
				payFor();
			} else {
				ToastUtil.showToast(this, getString(R.string.empty_address));
			}

			break;
		default:
			break;
		}
	}

	public class getBonusDetailHandle extends JsonResponseHandler {

		protected getBonusDetailHandle() {
		}

		/**
		 * A failed lookup drops any previous code detail and clears the input for another try.
		 */
		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
			bonusDetailEntity = null;
			etErWeiMa.setText("");
			etErWeiMa.setEnabled(true);
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			bonusDetailEntity = (BonusDetailEntity) JsonUtil.fromJson(
					result.toString(), BonusDetailEntity.class);
			// Only codes of category "LIMIT" are handled. Any other category leaves the input,
			// useed and the tile as they were.
			if ("LIMIT".equals(bonusDetailEntity.getData()
					.get(0).getCategory())) {
				int manjian = (int) Double.parseDouble(bonusDetailEntity
						.getData().get(0).getLimitAmout());
				int jianshu = (int) Double.parseDouble(bonusDetailEntity
						.getData().get(0).getAmount());
				etErWeiMa.setText("满" + manjian + "减" + jianshu + "元");
				etErWeiMa.setEnabled(false);
				useed = true;
				btErWeiMa.setText(getString(R.string.not_use));
				llErWeiMa.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A tap while the code is on turns it off, restores the grey tile and
						// clears the selected coupon. clock stops that uncheck from recalculating,
						// and the calculation below runs once instead.
						if (isUseErWeiMa) {
							isUseErWeiMa = false;
							llErWeiMa.setBackgroundColor(getResources()
									.getColor(R.color.line_color));
							if (cbYouhui != null) {
								clock = true;
								cbYouhui.setChecked(false);
							}
							indexYouhui = -1;
							cbYouhui = null;
						} else {
							isUseErWeiMa = true;
							llErWeiMa.setBackgroundColor(0xFF5253);
						}
						calculation();
					}
				});
				// Usability is fixed against the totalPrice at acceptance. Example: threshold 100
				// with total 109 makes the tile clickable and usable; with total 90 it stays
				// unclickable.
				if (manjian <= totalPrice) {
					llErWeiMa.setClickable(true);
					isUseableErWeiMa = true;
				} else {
					llErWeiMa.setClickable(false);
				}
				calculation();
			}
		}
	}

	/***
	 * 
	 * 提交创建订单
	 * 
	 */
	public class commitOrderHandle extends JsonResponseHandler {

		protected commitOrderHandle() {
		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
		}

		/**
		 * Keeps the escrow id and hands it to PayAllActivity, then closes this screen so Back does
		 * not return to the filled-in order.
		 */
		@Override
		public void onLoadSuccess(JSONObject result) {
			CreateOrderEntity createOrderEntity = (CreateOrderEntity) JsonUtil
					.fromJson(result.toString(), CreateOrderEntity.class);
			EscrowID = createOrderEntity.getData().getEscrowID();
			Intent intent = new Intent(UserBuyActivity.this,
					PayAllActivity.class);
			intent.putExtra("EscrowID", createOrderEntity.getData()
					.getEscrowID());
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}

	}

	/**
	 * 选择收货地址：已有地址则进入地址列表，否则新建地址
	 */
	public class goAddressListHandle extends JsonResponseHandler {

		protected goAddressListHandle() {
		}

		/**
		 * The empty override means an expired session while opening the address picker triggers
		 * nothing here.
		 */
		@Override
		public void onSessionExpired(JSONObject result) {
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			AddressListEntity addressList = (AddressListEntity) JsonUtil
					.fromJson(result.toString(), AddressListEntity.class);
			// The request codes 1001 and 666 match the two address branches in onActivityResult.
			if (addressList != null && addressList.getData().size() > 0) {
				Intent intent = new Intent(UserBuyActivity.this,
						AddressListActivity.class);
				intent.putExtra("select", "yes");
				intent.putExtra("isManager", "N");
				intent.putExtra("selectAddressId", addressId);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 1001);
			} else {
				Intent intent = new Intent(UserBuyActivity.this,
						UpdateAddressActivity.class);
				intent.putExtra("new", "new");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 666);
			}
		}
	}

	public class getPayZhifubaolHandle extends JsonResponseHandler {

		protected getPayZhifubaolHandle() {
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			// A missing or empty URL opens the completion screen for result 10088; otherwise the
			// URL is opened in a web view and this screen closes.
			StringEntity s = (StringEntity) JsonUtil.fromJson(
					result.toString(), StringEntity.class);
			if (s.getData().getUrl() == null || s.getData().getUrl().equals("")) {
				Intent intent = new Intent(getApplicationContext(),
						PaycompleteActivity.class);
				intent.putExtra("message", "等待卖家发货");
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 10088);
			} else {
				Intent intent = new Intent(getApplicationContext(),
						ComWebViewActivity.class);
				intent.putExtra("WAP", s.getData().getUrl());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}

	}

	/**
	 * Called after a SKU match has set stockNum. Zero or negative stock sets the quantity to 0,
	 * greys both buttons and disables submit. Otherwise the quantity resets to 1 and submit is
	 * enabled. Plus lights only when stock exceeds 1 and the limit allows; for example, stock 1
	 * leaves plus grey.
	 */
	private void setStockTv() {
		tvStock.setText(getString(R.string.repertory) + stockNum
				+ getString(R.string.jian));

		if (stockNum <= 0) {
			buyNum = 0;
			getGoodsTotalPrice();
			tvJian.setTextColor(context.getResources().getColor(
					R.color.text_hui));
			tvJian.setClickable(false);
			tvJia.setTextColor(context.getResources().getColor(
					R.color.text_hui));
			tvJia.setClickable(false);

			btSubmit.setEnabled(false);
		} else {
			buyNum = 1;
			getGoodsTotalPrice();
			tvJian.setTextColor(context.getResources().getColor(
					R.color.text_hui));
			tvJian.setClickable(false);
			if (buyNum < stockNum) {
				if (maxNum == 0 || buyNum < maxNum) {
					tvJia.setTextColor(context.getResources().getColor(
							R.color.text_email_title));
					tvJia.setClickable(true);
				}
			} else {
				tvJia.setTextColor(context.getResources().getColor(
						R.color.text_hui));
				tvJia.setClickable(false);
			}

			btSubmit.setEnabled(true);
		}

	}

	public class getAddressListHandle extends JsonResponseHandler {

		protected getAddressListHandle() {
		}

		/**
		 * Clears the stored user id and login, then opens login for request 1010. It toasts the
		 * server "msg", or the timeout text when "msg" is empty; a missing "msg" key throws
		 * JSONException and is only printed.
		 */
		@Override
		public void onSessionExpired(JSONObject result) {
			PreferenceUtils.putString(UserBuyActivity.this, "USERID", "");
			CommonUtils.clearLogin(UserBuyActivity.this);
			Intent intentLogin = new Intent();
			intentLogin.setClass(AppContext.instance, LoginActivity.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentLogin, 1010);
			try {
				if (result.getString("msg") != null
						&& !result.getString("msg")
								.equals("")) {
					ToastUtil.showToast(AppContext.instance,
							result.getString("msg"));
				} else {
					ToastUtil.showToast(AppContext.instance,
							AppContext.instance
									.getString(R.string.net_error_timeout));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			addressListEntity = (AddressListEntity) JsonUtil.fromJson(
					result.toString(), AddressListEntity.class);
			// Scans for the first default address and stops there. If none is marked default,
			// addressId stays empty and submit will ask for an address. The id is also written to
			// AddressListActivity's static addressId.
			if (addressListEntity.getData().size() > 0) {
				for (int i = 0; i < addressListEntity.getData().size(); i++) {
					AddressListItem item = addressListEntity.getData().get(i);
					if (item.getIsDefault().equals("Y")) {
						addressId = addressListEntity.getData().get(i)
								.getAddressID();
						tvAddress.setText(addressListEntity.getData().get(i)
								.getProvince()
								+ addressListEntity.getData().get(i).getCity()
								+ addressListEntity.getData().get(i).getArea()
								+ addressListEntity.getData().get(i)
										.getDetail());
						AddressListActivity.addressId = addressListEntity
								.getData().get(i).getAddressID();
						tvShoujianName.setText(addressListEntity.getData()
								.get(i).getName());
						tvShoujianPhone.setText(addressListEntity.getData()
								.get(i).getPhone());
						ivLeft.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.com_address_highlighted2));
						rlAddress.setBackgroundColor(getResources().getColor(
								R.color.red_price));
						tvAddress.setTextColor(getResources().getColor(
								R.color.white));
						tvShoujianName.setVisibility(View.VISIBLE);
						tvShoujianPhone.setVisibility(View.VISIBLE);
						ivRight.setBackgroundDrawable(getResources()
								.getDrawable(
										R.drawable.com_enter_baise_default));
						break;
					}
				}
			}
		}

	}

	public class getHongbaoListHandle extends JsonResponseHandler {

		protected getHongbaoListHandle() {
		}

		/**
		 * Same handling as the address list case, except that the login state is not cleared here.
		 */
		@Override
		public void onSessionExpired(JSONObject result) {
			PreferenceUtils.putString(UserBuyActivity.this, "USERID", "");
			Intent intentLogin = new Intent();
			intentLogin.setClass(AppContext.instance, LoginActivity.class);
			intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentLogin, 1010);
			try {
				if (result.getString("msg") != null
						&& !result.getString("msg")
								.equals("")) {
					ToastUtil.showToast(context,
							result.getString("msg"));
				} else {
					ToastUtil.showToast(
							context,
							context.getResources().getString(
									R.string.net_error_timeout));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			BonusListEntity bonusListEntity = (BonusListEntity) JsonUtil
					.fromJson(result.toString(), BonusListEntity.class);
			bonus = bonusListEntity.getData();
			// Items of category "LIMIT" are threshold coupons and go to youhui; every other item
			// is a red packet in hongbao. Every holder starts enabled. The lists are appended to
			// without clearing.
			for (BonusListItem bonusListItem : bonus) {
				if ("LIMIT".equals(bonusListItem
						.getCategory())) {
					BounsHolder bounsHolder = new BounsHolder();
					bounsHolder.bonusListItem = bonusListItem;
					bounsHolder.bonusStatus = true;
					youhui.add(bounsHolder);
				} else {
					BounsHolder bounsHolder = new BounsHolder();
					bounsHolder.bonusListItem = bonusListItem;
					bounsHolder.bonusStatus = true;
					hongbao.add(bounsHolder);
				}
			}
			// Type 1 draws red packets and type 2 draws coupons, matching the branches in
			// BounsAdapter.getView.
			adHongbao = new BounsAdapter(1, hongbao);
			mgvHongbao.setAdapter(adHongbao);
			adYouhui = new BounsAdapter(2, youhui);
			mgvYouhui.setAdapter(adYouhui);
		}
	}

	/**
	 * Pairs a bonus item with bonusStatus. For coupons, setYouhuiStatus writes the status and
	 * BounsAdapter.getView uses it to enable or grey the box.
	 */
	class BounsHolder {
		BonusListItem bonusListItem;
		boolean bonusStatus = true;
	}

	/**
	 * 商品详情
	 * 
	 */
	public class getGoodsDetialHandle extends JsonResponseHandler {

		protected getGoodsDetialHandle() {
		}

		@Override
		public void onSessionExpired(JSONObject result) {
			super.onSessionExpired(result);
		}

		/**
		 * Fills the screen from the product detail. It reads stock and purchase limit, builds the
		 * attribute grids, sets the button states, and computes price and postage before calling
		 * getGoodsTotalPrice.
		 */
		@Override
		public void onLoadSuccess(JSONObject result) {
			detailEntity = (GoodsDetailEntity) JsonUtil.fromJson(
					result.toString(), GoodsDetailEntity.class);
			if (null != detailEntity.getData().getSelloutRisk()
					&& detailEntity.getData().getSelloutRisk().equals("Y")) {
				ToastUtil.showToast(UserBuyActivity.this, getResources()
						.getString(R.string.productnumnervous));
			}
			attrInfoItems = detailEntity.getData().getAttrInfoArray();
			skuInfoItems = detailEntity.getData().getSkuInfo();
			attrNum = attrInfoItems.size();
			// Submit is enabled here only for products without attributes; with attributes,
			// setStockTv enables it once a matching SKU is chosen.
			if (attrNum == 0) {
				btSubmit.setEnabled(true);
			}
			if (attrInfoItems.size() > 0) {
				tvAttrNameFirst.setText(attrInfoItems.get(0).getAttrName());
				// Attribute values arrive as one comma-separated string; each value becomes its
				// own enabled holder, and the list is cleared first so a reload replaces the old
				// one.
				String[] strFirst = attrInfoItems.get(0).getAttrValues()
						.split(",");
				attrFirst.clear();
				for (int i = 0; i < strFirst.length; i++) {
					AttrHolder attrHolder = new AttrHolder();
					attrHolder.attrName = strFirst[i];
					attrHolder.attrStatus = true;
					attrFirst.add(attrHolder);
				}
				adapterFirst = new AttrValuesAdapter(attrFirst, 0);
				mgvFirst.setAdapter(adapterFirst);
				llAttrFirst.setVisibility(View.VISIBLE);
			} else {
				llAttrFirst.setVisibility(View.GONE);
				llAttrSecond.setVisibility(View.GONE);
			}

			if (attrInfoItems.size() > 1) {
				llAttrSecond.setVisibility(View.VISIBLE);
				tvAttrNameSecond.setText(attrInfoItems.get(1).getAttrName());
				String[] strSecond = attrInfoItems.get(1).getAttrValues()
						.split(",");
				attrSecond.clear();
				for (int i = 0; i < strSecond.length; i++) {
					AttrHolder attrHolder = new AttrHolder();
					attrHolder.attrName = strSecond[i];
					attrHolder.attrStatus = true;
					attrSecond.add(attrHolder);
				}
				adapterSecond = new AttrValuesAdapter(attrSecond, 1);
				mgvSecond.setAdapter(adapterSecond);
			} else if (attrInfoItems.size() > 0 && attrInfoItems.size() < 2) {
				// 一种商品属性
			}

			name = detailEntity.getData().getNickName();
			if (name != null && !name.equals("")) {
				tvName.setVisibility(View.VISIBLE);
				tvName.setText(name);
			} else {
				tvName.setVisibility(View.GONE);
			}
			tvTitle.setText(detailEntity.getData().getSubject());
			// Product-level stock, used until a SKU choice replaces it.
			stockNum = Integer.parseInt(detailEntity.getData().getStock());
			tvStock.setText(context.getResources()
					.getString(R.string.repertory) + stockNum
					+ context.getResources().getString(R.string.jian));
			if (Integer.parseInt(detailEntity.getData().getLimitBuy()) > 0) {
				tvMaxNum.setText(context.getResources().getString(
						R.string.max_buy)
						+ detailEntity.getData().getLimitBuy()
						+ context.getResources().getString(R.string.jian));
				tvMaxNum.setVisibility(View.VISIBLE);
				maxNum = Integer.parseInt(detailEntity.getData().getLimitBuy());
				if (buyNum <= 1) {
					tvJian.setTextColor(getResources().getColor(
							R.color.text_hui));
					tvJian.setClickable(false);
				} else {
					tvJian.setTextColor(getResources().getColor(
							R.color.text_title));
					tvJian.setClickable(true);
				}

				if (buyNum < maxNum && buyNum < stockNum) {
					tvJia.setTextColor(getResources().getColor(
							R.color.text_title));
					tvJia.setClickable(true);
				} else {
					tvJia.setTextColor(getResources().getColor(
							R.color.text_hui));
					tvJia.setClickable(false);
				}

			} else {
				tvMaxNum.setVisibility(View.VISIBLE);
				tvMaxNum.setText(context.getResources().getString(R.string.max));
				// 0 marks an unlimited product for the quantity buttons, so below only stock can
				// disable plus.
				maxNum = 0;
				if (buyNum <= 1) {
					tvJian.setTextColor(getResources().getColor(
							R.color.text_hui));
					tvJian.setClickable(false);
				} else {
					tvJian.setTextColor(getResources().getColor(
							R.color.text_title));
					tvJian.setClickable(true);
				}

				if (maxNum != 0 || buyNum >= stockNum) {
					tvJia.setTextColor(getResources().getColor(
							R.color.text_hui));
					tvJia.setClickable(false);
				} else {
					tvJia.setTextColor(getResources().getColor(
							R.color.text_title));
					tvJia.setClickable(true);
				}
			}

			tvDaoshoujia.setText(context.getResources().getString(
					R.string.rmb_mark)
					+ CommonUtils.formatPrice(detailEntity.getData()
							.getFinalPrice()) + getString(R.string.unit_rmb));

			// getGoodsTotalPrice runs after freightprice is read below, so postage joins
			// totalPrice at once. Price "99.90" and postage "10" first show 109; after plus they
			// show 2*99+10 = 208.
			goodssinglePrice = (int) Double.parseDouble(detailEntity.getData()
					.getFinalPrice());
			if (detailEntity.getData().getPostage() != null) {
				freightprice = (int) Double.parseDouble(detailEntity.getData()
						.getPostage());
				if (freightprice == 0) {
					tvYunfei.setText(context.getResources().getString(
							R.string.baoyou));
				} else {
					tvYunfei.setText(context.getResources().getString(
							R.string.rmb_mark)
							+ freightprice);
				}
			} else {
				tvYunfei.setText(context.getResources()
						.getString(R.string.baoyou));
			}
			getGoodsTotalPrice();
			// Only the first of the comma-separated picture addresses is shown.
			ImageLoader.getInstance().displayImage(
					detailEntity.getData().getPictures().split(",")[0], ivPic,
					HaitaoApplication.options);
		}
	}

	public class getUserDetailHandle extends JsonResponseHandler {

		protected getUserDetailHandle() {
		}

		@Override
		public void onLoadSuccess(JSONObject result) {
			centerEntity = (UserCenterEntity) JsonUtil.fromJson(
					result.toString(), UserCenterEntity.class);
			// The balance is truncated to a whole number; for example "35.80" becomes 35, and that
			// value both caps the balance use and is shown.
			yue = (int) Double.parseDouble(centerEntity.getUserCenterData()
					.getBalance());
			tvYue.setText(context.getResources().getString(R.string.most_use)
					+ (int) Double.parseDouble(centerEntity
							.getUserCenterData().getBalance())
					+ context.getResources().getString(R.string.unit_rmb));

		}
	}

	/**
	 * Grid adapter for one attribute group: pos 0 is the first group and pos 1 the second. Its
	 * listeners keep one choice per group, grey out combinations with no stock in the other group,
	 * and look up SKU stock.
	 */
	class AttrValuesAdapter extends BaseAdapter {
		int pos;
		ArrayList<AttrHolder> attrStrings;

		public void setData(ArrayList<AttrHolder> attrStrings) {
			this.attrStrings = attrStrings;
		}

		public AttrValuesAdapter(ArrayList<AttrHolder> attrStrings, int pos) {
			this.attrStrings = attrStrings;
			this.pos = pos;
		}

		@Override
		public int getCount() {
			return null == attrStrings ? 0 : attrStrings.size();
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
		public View getView(final int i, View convertView, ViewGroup parent) {
			CheckBox rb = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_attrvalues_grid, null);
				// The CheckBox is stored as the view tag so recycled rows skip findViewById.
				rb = (CheckBox) convertView.findViewById(R.id.you_rb);
				convertView.setTag(rb);
			} else {
				rb = (CheckBox) convertView.getTag();
			}
			rb.setText(attrStrings.get(i).attrName);
			rb.setEnabled(attrStrings.get(i).attrStatus);

			// sku里没有就置灰
			if (attrNum == 1) {
				if (!isInSku(attrFirst.get(i).attrName)) {
					attrStrings.get(i).attrStatus = false;
					rb.setEnabled(false);
				}
			}
			if (pos == 0) {
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// Unchecking the previous box first re-enters this listener with
							// isChecked false while indexFirst still names it. That clears the
							// selection, disables submit and re-enables the second group before
							// the new index is stored.
							if (cbFirst != null) {
								cbFirst.setChecked(false);
							}
							indexFirst = i;
							cbFirst = (CheckBox) buttonView;

							// A second-group value stays enabled only when the SKU "first,second"
							// exists with stock other than "0"; for example, choosing Red checks
							// "Red,L" for value L.
							for (AttrHolder attrHolder : attrSecond) {
								attrHolder.attrStatus = isInSku(attrFirst
										.get(indexFirst).attrName
										+ ","
										+ attrHolder.attrName);
							}
							if (adapterSecond != null) {
								adapterSecond.notifyDataSetChanged();
							}

							// 当前组里数据为1且有sku,考察有sku信息
							if (attrNum == 1) {
								SkuInfoItem infoItemfirst = getInSku(attrFirst
										.get(indexFirst).attrName);
								if (infoItemfirst != null) {
									stockNum = Integer
											.parseInt(infoItemfirst.getStock());
									setStockTv();
								}
							}

							// 后一个不为-1，说明已经选过了，考察有sku信息
							if (indexSecond != -1) {
								SkuInfoItem infoItem = getInSku(attrFirst
										.get(indexFirst).attrName
										+ ","
										+ attrSecond.get(indexSecond).attrName);
								if (infoItem != null) {
									stockNum = Integer.parseInt(infoItem
											.getStock());
									setStockTv();
								}
							}

							// 当前是最后一行,考察有sku信息
							if (attrNum < 2) {
								SkuInfoItem infoItem = getInSku(attrFirst
										.get(indexFirst).attrName);
								if (infoItem != null) {
									stockNum = Integer.parseInt(infoItem
											.getStock());
									setStockTv();
								}
							}

						} else {
							// Only unchecking the current choice clears it and disables submit; in
							// every uncheck, the second group's values are made selectable again.
							if (i == indexFirst) {
								cbFirst = null;
								indexFirst = -1;

								// 取消选择直接置灰
								btSubmit.setEnabled(false);
							}

							for (AttrHolder attrHolder : attrSecond) {
								attrHolder.attrStatus = true;
							}
							if (adapterSecond != null) {
								adapterSecond.notifyDataSetChanged();
							}
						}
					}

				});
			} else if (pos == 1) {
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (cbSecond != null) {
								cbSecond.setChecked(false);
							}
							indexSecond = i;
							cbSecond = (CheckBox) buttonView;

							for (AttrHolder attrHolder : attrFirst) {
								attrHolder.attrStatus = isInSku(attrHolder.attrName
										+ ","
										+ attrSecond.get(indexSecond).attrName);
							}
							if (adapterFirst != null) {
								adapterFirst.notifyDataSetChanged();
							}
							// 前一个不为-1，说明已经选过了，考察有sku信息
							if (indexFirst != -1) {
								SkuInfoItem infoItem = getInSku(attrFirst
										.get(indexFirst).attrName
										+ ","
										+ attrSecond.get(i).attrName);
								if (infoItem != null) {
									stockNum = Integer.parseInt(infoItem
											.getStock());
									setStockTv();
								}
							}

						} else {
							if (i == indexSecond) {
								cbSecond = null;
								indexSecond = -1;

								// 取消选择直接置灰
								btSubmit.setEnabled(false);
							}

							for (AttrHolder attrHolder : attrFirst) {
								attrHolder.attrStatus = true;
							}
							if (adapterFirst != null) {
								adapterFirst.notifyDataSetChanged();
							}
						}
					}

				});
			}

			return convertView;
		}
	}

	/**
	 * Linear search for the first SKU whose name equals the given value exactly and whose stock
	 * string is not "0"; it returns null when there is no such SKU.
	 */
	private SkuInfoItem getInSku(String name) {
		for (SkuInfoItem skuInfoItem : skuInfoItems) {
			if (skuInfoItem.getSkuName().equals(name)) {
				if (!"0".equals(skuInfoItem.getStock())) {
					return skuInfoItem;
				}
			}
		}
		return null;
	}

	/**
	 * Same matching rule as getInSku, returning only whether a match exists.
	 */
	private boolean isInSku(String name) {
		for (SkuInfoItem skuInfoItem : skuInfoItems) {
			if (skuInfoItem.getSkuName().equals(name)) {
				if (!"0".equals(skuInfoItem.getStock())) {
					return true;
				}
			}
		}
		return false;
	}

	class AttrHolder {
		String attrName;
		boolean attrStatus = true;
	}

	/**
	 * Builds the spec as a JSON-style array string of "name:value" pairs. Example: Color Red and
	 * Size L give ["Color:Red","Size:L"]; Color alone gives ["Color:Red"]. With no first-group
	 * choice the string stays empty.
	 */
	private void payFor() {
		String guige = "";
		if (indexFirst != -1) {
			guige = guige + "[\""
					+ attrInfoItems.get(0).getAttrName() + ":"
					+ attrFirst.get(indexFirst).attrName + "\"";
			if (indexSecond != -1) {
				guige = guige + ",\""
						+ attrInfoItems.get(1).getAttrName() + ":"
						+ attrSecond.get(indexSecond).attrName
						+ "\"]";
			} else {
				guige = guige + "]";
			}
		}
		Log.i("shell", "g=" + guige);
		// The quantity is sent as shown in the quantity text; the discount amounts from
		// calculation are not part of this call.
		orderModel.createOrder(pid, etNum.getText().toString().trim(),
				addressId, guige, etMessage.getText().toString(),
				new commitOrderHandle());
	}

	/**
	 * Grid adapter for bonuses: type 1 lists red packets by amount, and type 2 lists threshold
	 * coupons labelled with threshold and amount.
	 */
	class BounsAdapter extends BaseAdapter {
		private int type;
		private ArrayList<BounsHolder> bonusListItems;

		public BounsAdapter(int type, ArrayList<BounsHolder> bonusListItems) {
			this.type = type;
			this.bonusListItems = bonusListItems;
		}

		public void setData(ArrayList<BounsHolder> bonusListItems) {
			this.bonusListItems = bonusListItems;
		}

		@Override
		public int getCount() {
			return null != bonusListItems ? bonusListItems.size() : 0;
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
		public View getView(final int i, View convertView, ViewGroup parent) {
			CheckBox rb = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_attrvalues_grid, null);
				rb = (CheckBox) convertView.findViewById(R.id.you_rb);
				convertView.setTag(rb);
			} else {
				rb = (CheckBox) convertView.getTag();
			}

			if (type == 1) {
				rb.setText(CommonUtils.formatPrice(bonusListItems.get(i).bonusListItem
						.getAmount()) + getString(R.string.rmb));
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							if (cbHongbao != null) {
								cbHongbao.setChecked(false);
							}
							indexHongbao = i;
							cbHongbao = (CheckBox) buttonView;

						} else {
							if (i == indexHongbao) {
								cbHongbao = null;
								indexHongbao = -1;
							}
						}
						// clock is true only when a programmatic uncheck set it, and each listener
						// run clears it again.
						if (!clock) {
							calculation();
						} else {
							clock = false;
						}
					}
				});
			} else if (type == 2) {
				rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// With clock set, the previous coupon's uncheck only clears
							// indexYouhui. The new choice then reaches calculation once, at the
							// end of this listener.
							if (cbYouhui != null) {
								clock = true;
								cbYouhui.setChecked(false);
							}
							indexYouhui = i;
							cbYouhui = (CheckBox) buttonView;

							// Choosing a coupon turns off a usable, clickable scanned code, so the
							// two are not deducted together from this path.
							if (isUseableErWeiMa && llErWeiMa.isClickable()) {
								isUseErWeiMa = false;
								llErWeiMa.setBackgroundColor(getResources()
										.getColor(R.color.line_color));
							}

						} else {
							if (i == indexYouhui) {
								cbYouhui = null;
								indexYouhui = -1;
							}
						}
						if (!clock) {
							calculation();
						} else {
							clock = false;
						}
					}
				});

				int manjian = (int) Double.parseDouble(bonusListItems.get(i).bonusListItem
						.getLimitAmout());
				int jianshu = (int) Double.parseDouble(bonusListItems.get(i).bonusListItem
						.getAmount());
				rb.setText("满" + manjian + "减" + jianshu + "元");
				// A coupon is enabled only when its threshold is at most totalPrice and its status
				// is true. A checked coupon that fails the test is unchecked with clock set, so
				// the uncheck clears indexYouhui without recalculating. Example: threshold 100
				// with total 90 greys the box.
				if (manjian <= totalPrice && bonusListItems.get(i).bonusStatus) {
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

	@Override
	protected void onResume() {
		super.onResume();
		// Page analytics run only when AppConfig.debug is set.
		if (AppConfig.debug) {
			MobclickAgent.onPageStart("order_confirmation"); // 统计页面
			MobclickAgent.onResume(this);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.debug) {
			MobclickAgent.onPageEnd("order_confirmation");
			MobclickAgent.onPause(this);
		}
	}

	/**
	 * Writes one status to every coupon and rebinds the grid, so getView enables or greys each box
	 * again.
	 */
	private void setYouhuiStatus(boolean isEnough) {
		if (null == youhui || null == adYouhui) {
			return;
		}

		for (BounsHolder bHolder : youhui) {
			bHolder.bonusStatus = isEnough;
		}
		adYouhui.notifyDataSetChanged();
	}

	/**
	 * Starts from totalPrice and applies, in order, the red packet, then the coupon, the scanned
	 * code and the balance. Along the way it also sets whether the code tile, coupons and balance
	 * box can be used. Example: total 109 with a red packet of 20 leaves 89 to pay.
	 */
	private void calculation() {
		needpay = totalPrice;
		// 红包是否足够支付
		if (indexHongbao != -1) {
			int hongbaoPrice = (int) Double.parseDouble(hongbao.get(indexHongbao).bonusListItem
					.getAmount());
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

		// 二维券是否将其点亮
		if (isEnough && isUseableErWeiMa == true) {
			llErWeiMa.setClickable(false);
		} else if (!isEnough && isUseableErWeiMa == true) {
			llErWeiMa.setClickable(true);
		} else {
			llErWeiMa.setClickable(false);
		}

		// 优惠券是否要扣 是否设置优惠券可用 点亮
		if (indexYouhui != -1) {
			// 若红包足够支付，去掉优惠券选择且置灰
			if (isEnough) {
				// The selection is dropped without unchecking the box. setYouhuiStatus(false) then
				// rebinds the grid, and getView unchecks the box with clock set.
				indexYouhui = -1;
				cbYouhui = null;
				setYouhuiStatus(false);
			} else {
				// 优惠券不置灰
				setYouhuiStatus(true);

				if (indexHongbao != -1) {
					int hongbaoPrice = (int) Double.parseDouble(hongbao.get(indexHongbao).bonusListItem
							.getAmount());
					int youhuiPrice = (int) Double.parseDouble(youhui.get(
							indexYouhui).bonusListItem.getAmount());
					// Example: total 109, red packet 20 and coupon 10 leave 79; with a coupon of
					// 90 the sum reaches 109 and nothing is left to pay.
					if (hongbaoPrice + youhuiPrice >= totalPrice) {
						isEnough = true;
						needpay = 0;
					} else {
						isEnough = false;
						needpay = totalPrice - hongbaoPrice - youhuiPrice;
					}
				} else {
					int youhuiPrice = (int) Double.parseDouble(youhui.get(
							indexYouhui).bonusListItem.getAmount());
					if (youhuiPrice >= totalPrice) {
						isEnough = true;
						needpay = 0;
					} else {
						isEnough = false;
						needpay = totalPrice - youhuiPrice;
					}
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

		// 判断余额是否要扣
		if (cbUseyue.isChecked()) {
			// 若已足够支付，余额则置灰且不用
			if (isEnough) {
				cbUseyue.setEnabled(false);
				// Unchecking here re-enters the balance listener. When the password is set, that
				// runs calculation again through the unchecked branch.
				cbUseyue.setChecked(false);
				useyue = 0;
				needpay = 0;
			} else {
				int hongbaoPrice = 0;
				int youhuiPrice = 0;
				int erweimaPrice = 0;
				if (indexHongbao != -1) {
					hongbaoPrice = (int) Double.parseDouble(hongbao.get(indexHongbao).bonusListItem
							.getAmount());
				}
				if (indexYouhui != -1) {
					youhuiPrice = (int) Double.parseDouble(youhui.get(indexYouhui).bonusListItem
							.getAmount());
				}
				// The scanned code's amount is subtracted only when the code was accepted and is
				// switched on.
				if (isUseableErWeiMa && null != bonusDetailEntity
						&& isUseErWeiMa == true) {
					erweimaPrice = (int) Double.parseDouble(bonusDetailEntity
							.getData().get(0).getAmount());
				}
				// All discounts are taken again from totalPrice before the balance is applied.
				// Example: 109 minus 20 and 10 is 79; a balance of 50 uses 50 and leaves 29, while
				// a balance of 100 uses 79 and leaves 0.
				needpay = totalPrice - hongbaoPrice - youhuiPrice - erweimaPrice;
				if (yue >= needpay) {
					useyue = needpay;
					needpay = 0;
				} else {
					useyue = yue;
					needpay = needpay - useyue;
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
				if (isUseableErWeiMa && null != bonusDetailEntity
						&& isUseErWeiMa == true) {
					// The code amount is subtracted from the value left by the red packet and
					// coupon steps, and clamped at 0.
					needpay = Math.max(0, needpay - (int) Double.parseDouble(
							bonusDetailEntity.getData().get(0).getAmount()));
				}
			}
		}

		// 显示
		tvUseYue.setText("-" + getString(R.string.rmb_mark) + useyue);
		tvUsePay.setText(getString(R.string.rmb_mark) + needpay);
	}
}
