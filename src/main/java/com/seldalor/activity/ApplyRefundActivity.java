/*
 * Lets a buyer apply for a refund on an escrow order, or edit one when the "type" extra is
 * "update", with the form prefilled from intent extras. onCreate reads the extras, inflates the
 * form, binds the views and wires the clicks, and one click handler serves the receipt row, the
 * reason row and the submit button. Two choice dialogs share one callback, told apart by
 * dialogNum: 0 for goods status, 1 for reasons loaded from the server. The status dialog writes
 * isTakeover ("N" or "Y"), which the reason request and the submission read. A successful
 * submission opens the pending-refund screen with the returned argue ID and closes this one.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.entity.OrderArgueDetailEntity;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.RefundData;
import com.seldalor.entity.RefundEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.ChoiceDialogs;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.OrderModel;
import unnamed.ToastUtil;

public class ApplyRefundActivity extends BaseContentActivity implements
		View.OnClickListener {

	EditText etRefundMoney, etRefundDes;
	Button btRefund;
	TextView tvRefundMoneyDes, tvReason, tvGoodsStatus, tvTextNum,
			tvGoodsStatusDes;
	LinearLayout llRereason, llReceipt;
	/**
	 * All of these come from same-named intent extras in onCreate; refundReason is later
	 * overwritten with the shown reason text, and isTakeover is kept as "N" or "Y" once onCreate
	 * has run, apart from whatever other value the extra carries.
	 */
	String escrowID, argueAmount, maxArgueAmount, refundReason, refundDes, type,
			orderStatus, Postage, isTakeover;
	/**
	 * Static, so it is read without an instance of this screen; on success it is copied to
	 * RefundInfoPendingActivity's static field of the same name.
	 */
	public static OrderData orderData;

	ImageView ivArrow;
	/**
	 * Holds whichever choice dialog was shown last; the status and reason dialogs both overwrite
	 * it.
	 */
	private AlertDialog dialog;
	/**
	 * Filled with the goods-status options each time the receipt row is clicked and used to find
	 * the preselected index.
	 */
	private String[] itemReason;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		escrowID = getIntent().getStringExtra("EscrowID");
		argueAmount = getIntent().getStringExtra("argueAmount");
		maxArgueAmount = getIntent().getStringExtra("maxArgueAmount");
		refundReason = getIntent().getStringExtra("RefundReason");
		refundDes = getIntent().getStringExtra("RefundDes");
		type = getIntent().getStringExtra("type");
		orderStatus = getIntent().getStringExtra("orderStatus");
		Postage = getIntent().getStringExtra("Postage");
		isTakeover = getIntent().getStringExtra("IsTakeover");
		// A missing, empty or "UNSELECT" (any case) takeover flag is treated as "N", not received,
		// so later checks only need to tell "N" from other values.
		if (isTakeover == null || isTakeover.equals("")
				|| isTakeover.toUpperCase().equals("UNSELECT")) {
			isTakeover = "N";
		}
		// Order matters: initTitle adds the inflated layout, findByView can only find views after
		// that, and setListener uses the views that findByView binds.
		initTitle();
		findByView();
		setListener();
	}

	private void initTitle() {
		View view = null;
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflated without a parent, then put in place through RemoveContentView and
		// AddContentView, which replace the base activity's content area.
		view = layoutInflater.inflate(R.layout.activity_applyrefund, null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));
		SetContentViewBgColor(getResources().getColor(
				R.color.activity_bg));

		RemoveContentView();
		AddContentView(view);
	}

	/**
	 * @Title: findByView
	 * @Description: 初始化视图
	 * @return void 返回类型
	 */

	private void findByView() {
		tvRefundMoneyDes = (TextView) findViewById(R.id.tvRefundMoneyDes);
		tvGoodsStatusDes = (TextView) findViewById(R.id.tvGoodsStatusDes);
		tvReason = (TextView) findViewById(R.id.tvReason);
		if (refundReason != null && !refundReason.equals("")) {
			tvReason.setText(refundReason);
		}
		tvGoodsStatus = (TextView) findViewById(R.id.tvGoodsStatus);
		tvTextNum = (TextView) findViewById(R.id.tvTextNum);
		etRefundMoney = (EditText) findViewById(R.id.etRefundMoney);

		// In update mode the field starts at the previously claimed argueAmount; otherwise it
		// starts at maxArgueAmount. Both paths put the formatted maximum and postage into the
		// refundMoneyDes template.
		if (type != null && !type.equals("") && type.equals("update")) {
			etRefundMoney.setText("" + CommonUtils.formatMoney(argueAmount));
			String maxRefundMoney = String.format(
					getString(R.string.refundMoneyDes),
					CommonUtils.formatMoney(maxArgueAmount),
					CommonUtils.formatMoney(Postage));
			tvRefundMoneyDes.setText(maxRefundMoney);
		} else {
			String maxRefundMoney = String.format(
					getString(R.string.refundMoneyDes),
					CommonUtils.formatMoney(maxArgueAmount),
					CommonUtils.formatMoney(Postage));
			tvRefundMoneyDes.setText(maxRefundMoney);
			etRefundMoney.setText("" + CommonUtils.formatMoney(maxArgueAmount));
		}

		etRefundDes = (EditText) findViewById(R.id.etRefundDes);
		if (refundDes != null && !refundDes.equals("")) {
			etRefundDes.setText(refundDes);
		}
		etRefundDes.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Text is kept below 200 characters: when the length reaches 200 the final
				// character is dropped, and setText runs this watcher again, so a longer paste
				// loses one more final character on each pass until it is under 200. The counter
				// shows length/200 otherwise.
				int length = etRefundDes.getText().toString().length();
				if (length >= 200) {
					etRefundDes.setText(etRefundDes
							.getText()
							.toString()
							.subSequence(0, etRefundDes.getText().toString()
									.length() - 1));
					// Replacing the text resets the cursor, so it is moved back to the end.
					etRefundDes.setSelection(etRefundDes.getText().toString()
							.length());
					tvTextNum.setText("200/200");
				} else {
					tvTextNum.setText(length + "/200");
				}
			}
		});
		llRereason = (LinearLayout) findViewById(R.id.llRereason);
		llReceipt = (LinearLayout) findViewById(R.id.llReceipt);
		btRefund = (Button) findViewById(R.id.btRefund);
		// Focus is put on the reason label on open, so the edit fields do not start with it.
		tvReason.setFocusable(true);
		tvReason.setFocusableInTouchMode(true);
		tvReason.requestFocusFromTouch();
		tvReason.requestFocus();

		if (type != null && !type.equals("") && type.equals("update")) {
			top_view.setTitleTextview(getResources().getString(
					R.string.order_updateapplyrefund));
			btRefund.setText(getResources().getString(
					R.string.order_updateapplyrefund));
		} else {
			top_view.setTitleTextview(getResources().getString(
					R.string.order_refundmoney));
		}

		ivArrow = (ImageView) findViewById(R.id.ivArrow);
		// When the seller has not shipped, the goods count as not received, the amount is locked
		// and the status row shows no arrow or hint. When waiting for the buyer, the status
		// follows isTakeover, and the amount is editable only for received goods. Any other status
		// leaves these views as the layout sets them.
		if (orderStatus != null && orderStatus.equals("WAIT_SELLER_SHIP")) {
			etRefundMoney.setFocusable(false);
			etRefundMoney.setFocusableInTouchMode(false);
			tvGoodsStatus.setText(getResources().getString(R.string.unReceipt));
			ivArrow.setVisibility(View.INVISIBLE);
			tvGoodsStatusDes.setVisibility(View.GONE);
		} else if (orderStatus != null
				&& orderStatus.equals("WAIT_BUYER_TAKEOVER")) {
			if (isTakeover == null || isTakeover.equals("N")) {
				tvGoodsStatus.setText(R.string.unReceipt);
			} else {
				tvGoodsStatus.setText(R.string.receipt);
			}
			// The choice is made by comparing the shown text with the unReceipt string resource,
			// not by reading isTakeover again.
			if (tvGoodsStatus.getText().toString()
					.equals(getResources().getString(R.string.unReceipt))) {
				ivArrow.setVisibility(View.VISIBLE);
				etRefundMoney.setFocusable(false);
				etRefundMoney.setFocusableInTouchMode(false);
				etRefundMoney.setTextColor(getResources().getColor(R.color.textcolor_normal));
			} else {
				ivArrow.setVisibility(View.INVISIBLE);
				etRefundMoney.setFocusable(true);
				etRefundMoney.setFocusableInTouchMode(true);
				etRefundMoney.setTextColor(getResources().getColor(R.color.item_normal));
			}
			tvGoodsStatusDes.setVisibility(View.VISIBLE);
		}
		// Must run after the description text is set, because setColor reads it back from the
		// view.
		setColor();
	}

	/**
	 * @Title: setColor
	 * @Description: 设置红色文字标记
	 * @return void 返回类型
	 */

	private void setColor() {

		// Colors ten characters red, starting where the txtDes string is found in the description;
		// for example, if it starts at index 5, characters 5 to 14 turn red.
		SpannableStringBuilder builder = new SpannableStringBuilder(
				tvRefundMoneyDes.getText().toString());
		String des = tvRefundMoneyDes.getText().toString();
		int i = 0;
		if (!des.equals("")) {
			i = des.indexOf(getResources().getString(R.string.txtDes));
		}
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redSpan, i, i + 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvRefundMoneyDes.setText(builder);
	}

	/**
	 * @Title: setListener
	 * @Description: 设置监听
	 * @return void 返回类型
	 */

	private void setListener() {
		llRereason.setOnClickListener(this);
		btRefund.setOnClickListener(this);
		// The receipt row is clickable only while waiting for the buyer with isTakeover "N"; for
		// any other status no listener is set here.
		if (orderStatus != null && orderStatus.equals("WAIT_SELLER_SHIP")) {
			llReceipt.setOnClickListener(null);
		} else if (orderStatus != null
				&& orderStatus.equals("WAIT_BUYER_TAKEOVER")) {
			if (isTakeover == null || isTakeover.equals("N")) {
				llReceipt.setOnClickListener(this);
			} else {
				llReceipt.setOnClickListener(null);
			}
		}

	}

	/**
	 * 单击事件监听
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 是否收到货
		case R.id.llReceipt:
			// k stays 0, so the first option is preselected, when the current status text matches
			// no option.
			int k = 0;
			itemReason = getResources().getStringArray(R.array.goodsStatus);
			String goodsReceipt = tvGoodsStatus.getText().toString();
			if (goodsReceipt != null && !goodsReceipt.equals("")) {
				for (int i = 0; i < itemReason.length; i++) {
					if (itemReason[i].equals(goodsReceipt)) {
						k = i;
						break;
					}
				}
			}
			// The final argument 0 is the dialogNum that routes the pick to the status branch of
			// choiceCallBack.
			dialog = ChoiceDialogs.showChoiceDialog(this,
					R.string.selectGoodsStatus, itemReason, choiceCallBack, k,
					0);
			dialog.show();
			break;

		// 原因
		case R.id.llRereason:
			OrderModel model = new OrderModel(ApplyRefundActivity.this);
			// The reason list is requested with the current isTakeover, so it can differ between
			// received and not-received goods.
			model.requestRefundReasons(isTakeover, new getRefundReason());
			break;
		// 申请退款
		case R.id.btRefund:
			// Checks run in order: a reason other than the placeholder and not empty, then a
			// non-empty amount, then an amount above zero. For example, "0" shows the
			// less-than-zero toast, while "12.8" goes on to submission.
			String reason = tvReason.getText().toString();
			if (reason.equals(getResources().getString(
					R.string.empty_select_refund_reason))
					|| reason.equals("")) {
				ToastUtil.showToast(this, getResources().getString(
						R.string.empty_select_refund_reason));
			} else {
				String blance = etRefundMoney.getText().toString();
				if (blance.equals("")) {
					ToastUtil.showToast(this, getResources().getString(
							R.string.empty_refund_money));
				} else if (Double.parseDouble(blance) <= 0) {
					ToastUtil.showToast(this, getResources().getString(
							R.string.warn_refund_money_lesszero));
				} else {
					// The amount is sent with two decimals, e.g. "12.8" is submitted as "12.80".
					blance = CommonUtil.formatMoneyString(blance);
					String content = etRefundDes.getText().toString();
					OrderModel orderModel = new OrderModel(this);
					orderModel.applyArgueRefund(escrowID, isTakeover, blance,
							reason, content, new applyArgueRefundHandler());
				}
			}
			break;
		// 返回
		case R.id.view_topbar_left_icon:
			// The back icon shares this handler and closes the screen without a result.
			RemoveContentView();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取退款原因数据
	 */
	class getRefundReason extends JsonResponseHandler {

		@Override
		public void onLoadSuccess(JSONObject result) {
			// The response is parsed into RefundEntity, and its data list supplies the reason
			// strings.
			RefundEntity refundEntity = (RefundEntity) JsonUtil.fromJson(
					result.toString(), RefundEntity.class);
			ArrayList<RefundData> data = refundEntity.getData();
			// The dialog opens when at least one reason comes back. Zero reasons show nothing.
			if (data != null && data.size() > 0) {
				String itemRefundReason[] = new String[data.size()];
				for (int i = 0; i < data.size(); i++) {
					itemRefundReason[i] = data.get(i).getReason().toString();
				}
				// j starts at 0, so when the label still shows the placeholder, or any text not in
				// the list, the first reason is preselected.
				int j = 0;
				refundReason = tvReason.getText().toString();
				if (refundReason != null && !refundReason.equals("")) {
					for (int i = 0; i < itemRefundReason.length; i++) {
						if (itemRefundReason[i].equals(refundReason)) {
							j = i;
							break;
						}
					}
				}
				// dialogNum 1 sends the pick to the reason branch of choiceCallBack.
				dialog = ChoiceDialogs.showChoiceDialog(
						ApplyRefundActivity.this,
						R.string.selectRefundReason, itemRefundReason,
						choiceCallBack, j, 1);
				dialog.show();
			}
		}

	}

	/**
	 * Dialog回调接口
	 */
	private ChoiceDialogs.ChoiceCallBack choiceCallBack = new ChoiceDialogs.ChoiceCallBack() {

		@Override
		@SuppressLint("ResourceAsColor")
		public void choice(String reasons, int i, int dialogNum) {
			// 退货状态回调
			if (dialogNum == 0) {
				tvGoodsStatus.setText(reasons);
				if (reasons
						.equals(getResources().getString(R.string.unReceipt))) {
					isTakeover = "N";
					etRefundMoney.setFocusable(false);
					etRefundMoney.setFocusableInTouchMode(false);
					etRefundMoney.setTextColor(getResources().getColor(R.color.textcolor_normal));
				} else {
					etRefundMoney.setFocusable(true);
					etRefundMoney.setFocusableInTouchMode(true);
					etRefundMoney.setTextColor(getResources().getColor(R.color.item_normal));
					isTakeover = "Y";
				}
				if (type != null && !type.equals("") && type.equals("update")) {
					etRefundMoney.setText(""
							+ CommonUtils.formatMoney(argueAmount));
					String maxRefundMoney = String.format(
							getString(R.string.refundMoneyDes),
							CommonUtils.formatMoney(maxArgueAmount),
							CommonUtils.formatMoney(Postage));
					tvRefundMoneyDes.setText(maxRefundMoney);
				} else {
					String maxRefundMoney = String.format(
							getString(R.string.refundMoneyDes),
							CommonUtils.formatMoney(maxArgueAmount),
							CommonUtils.formatMoney(Postage));
					tvRefundMoneyDes.setText(maxRefundMoney);
					etRefundMoney.setText(""
							+ CommonUtils.formatMoney(maxArgueAmount));

				}
				tvReason.setText(getResources().getString(
						R.string.empty_select_refund_reason));

			}
			// 退货原因回调
			else {
				tvReason.setText(reasons);
			}
			// Setting the description as plain text drops its red span, so it is colored again
			// after every pick.
			setColor();
		}
	};

	/**
	 * 申请退款
	 */
	class applyArgueRefundHandler extends JsonResponseHandler {

		@Override
		public void onLoadSuccess(JSONObject result) {
			OrderArgueDetailEntity orderArgueDetailEntity = (OrderArgueDetailEntity) JsonUtil
					.fromJson(result.toString(), OrderArgueDetailEntity.class);
			ToastUtil.showToast(ApplyRefundActivity.this,
					orderArgueDetailEntity.msg);
			// Sets result code 6003 for the caller before this screen finishes.
			setResult(6003);
			Intent in = new Intent();
			RefundInfoPendingActivity.orderData = orderData;
			in.putExtra("ArgueID", orderArgueDetailEntity.getData()
					.getArgueID());
			// With FLAG_ACTIVITY_CLEAR_TOP, if the pending-refund screen is already in the task,
			// the activities above it are cleared rather than a second copy being stacked.
			in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			in.setClass(ApplyRefundActivity.this, RefundInfoPendingActivity.class);
			startActivity(in);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics run only when AppConfig.debug is set, and the page name depends on mode:
		// "modify_refund" for update, "apply_refund" otherwise.
		if (AppConfig.debug) {
			if (type != null && !type.equals("") && type.equals("update")) {
				MobclickAgent.onPageStart("modify_refund");
			} else {
				MobclickAgent.onPageStart("apply_refund");
			}
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the same page name that onResume started, so each start has a matching end.
		if (AppConfig.debug) {
			if (type != null && !type.equals("") && type.equals("update")) {
				MobclickAgent.onPageEnd("modify_refund");
			} else {
				MobclickAgent.onPageEnd("apply_refund");
			}
			MobclickAgent.onPause(this);
		}
	}
}
