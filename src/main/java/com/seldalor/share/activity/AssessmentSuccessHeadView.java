/*
 * A header view that inflates its layout, injects hintText, and fills that text with the credit
 * gained, formatted into an HTML string resource.
 */
package com.seldalor.share.activity;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AssessmentSuccessHeadView extends LinearLayout {
	@ViewInject(R.id.confirm_hint_tv)
	private TextView hintText;

	public AssessmentSuccessHeadView(Context context) {
		this(context, null);
	}

	public AssessmentSuccessHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public void setCreditGained(String gainCredit) {
		// Prefixes the value with "+", so "20" becomes "+20", and substitutes it into the format
		// string. Html.fromHtml then renders any markup in the resource. The method relies on
		// hintText, which is only injected by initView during construction.
		hintText.setText(Html.fromHtml(String.format(getResources().getString(
				R.string.assessment_success_hit_str), "+" + gainCredit)));
	}

	private void initView() {
		View.inflate(getContext(), R.layout.view_assessment_success_head, this);
		ViewUtils.inject(this);
	}
}
