/*
 * A header for the payment-complete screen. On construction it inflates its layout and shows the
 * credit hint from a static value. After setPayInfo stores the escrow id and order count, its two
 * click handlers either return to the main entry screen or open the orders, broadcasting a refresh
 * request. Each handler then finishes the hosting activity, so the view must be created with an
 * Activity as its context.
 */
package com.seldalor.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PayCompleteView extends LinearLayout {
	/**
	 * Static and public, so every instance shares it. It is read only in initView, so a change
	 * made after a view is built does not update that view.
	 */
	public static String gainCredit = "234";// 增加的积分
	@ViewInject(R.id.confirm_hint_tv)
	private TextView hintText;
	/**
	 * Empty until setPayInfo is called; clickShowOrder reads both fields at click time.
	 */
	private String escrowId;
	private int size;

	public PayCompleteView(Context context) {
		this(context, null);
	}

	public PayCompleteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * @param escrowID 支付的id
	 * @param number 订单数量
	 */
	public void setPayInfo(String escrowID, int number) {
		escrowId = escrowID;
		size = number;
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_pay_complete_head, this);
		ViewUtils.inject(this);
		// With gainCredit "234", "+234" is substituted into order_confirm_hit_str and rendered as
		// HTML.
		hintText.setText(Html.fromHtml(String.format(
				getResources().getString(R.string.order_confirm_hit_str), "+"
						+ gainCredit)));
	}

	@OnClick(R.id.upload_idcode_ll)
	private void clickUploadIdCard(View v) {
		// Logs the event, opens the main entry screen at the TO_DISCOVER index with CLEAR_TOP and
		// NEW_TASK, then finishes the hosting activity.
		AnalyticsHelper.onEventWithLog(getContext(),
				"successful_payment_continue");
		Intent intent = new Intent(getContext(), MainEntryActivity.class);
		intent.putExtra("NEED_TO_SWITCH_INDEX",
				EntryBasicInfo.TitleEnum.TO_DISCOVER.getIndex());
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		getContext().startActivity(intent);
		((Activity) getContext()).finish();
	}

	@OnClick(R.id.see_order_ll)
	private void clickShowOrder(View v) {
		// Above 1, for example 3, opens the order list at index 0. Otherwise, including 1 and the
		// default 0, opens the detail for escrowId.
		if (size > 1) {
			Intent intent = new Intent(getContext(), OrderListActivity.class);
			intent.putExtra("index", 0);
			getContext().startActivity(intent);
			// Receivers of the "backtoRefreshOrder" action are told to refresh; this branch sends
			// no EscrowID.
			Intent intent1 = new Intent("backtoRefreshOrder");
			getContext().sendBroadcast(intent1);
			((Activity) getContext()).finish();
		} else {
			Intent intent = new Intent(getContext(), OrderDetailActivity.class);
			intent.putExtra("EscrowID", escrowId);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getContext().startActivity(intent);
			Intent intent1 = new Intent(
					"backtoRefreshOrder");
			// This branch adds the escrow id, so receivers can tell which order was paid.
			intent1.putExtra("EscrowID", escrowId);
			getContext().sendBroadcast(intent1);
			((Activity) getContext()).finish();
		}
	}
}
