/*
 * A header for the receipt-confirmation screen. It inflates its layout, shows the gained credit in
 * an HTML-formatted hint, and holds the order's products for later use. Tapping the assess row
 * opens PublishAssessmentActivity with those products as JSON; tapping the exchange row opens a
 * web page and logs an analytics event.
 */
package com.seldalor.share.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareProduct;
import com.seldalor.assessment.activity.PublishAssessmentActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class OrderConfirmHeadView extends LinearLayout {
	@ViewInject(R.id.confirm_hint_tv)
	private TextView hintText;

	/**
	 * Set through setShareProducts and read only when the assess row is tapped; if it was never
	 * set, toJson receives null.
	 */
	private List<ShareProduct> shareProducts;

	public OrderConfirmHeadView(Context context) {
		this(context, null);
	}

	public OrderConfirmHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setShareProducts(List<ShareProduct> shareProducts) {
		this.shareProducts = shareProducts;
	}

	public void setCreditGained(String gainCredit) {
		// Formats like the other headers: "15" becomes "+15" inside the receive_confirm_hit_str
		// resource, and the result is rendered as HTML.
		hintText.setText(Html.fromHtml(String.format(getResources().getString(R.string.receive_confirm_hit_str), "+" + gainCredit)));
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_receive_complete_head, this);
		ViewUtils.inject(this);
	}

	/**
	 * xUtils binds these private handlers by reflection during ViewUtils.inject in initView.
	 */
	@OnClick(R.id.assess_ll)
	private void clickComment(View v) {
		Intent intent = new Intent(getContext(), PublishAssessmentActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The receiving activity must read the same "ordeProducts" key to get the JSON list.
		intent.putExtra("ordeProducts", ShareProduct.toJson(shareProducts));
		getContext().startActivity(intent);
	}

	@OnClick(R.id.proceed_exchange_ll)
	private void clickShowOrder(View v) {
		// Opens the sign-page URL in the in-app web view, then records the analytics event.
		ComWebViewActivity.launch(getContext(),
				ApiEndpoints.getSignPageUrl());
		AnalyticsHelper.onEventWithLog(getContext(), "successful_receipt_integral");
	}
}
