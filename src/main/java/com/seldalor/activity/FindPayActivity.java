/*
 * Second step of resetting the pay password. It shows the phone number from the "phone" extra,
 * allows another verification code after a 60-second countdown, and submits the code with a new
 * password. The countdown is a Runnable rescheduled every second on mHandler. It starts as soon as
 * the views are bound, because the previous screen has just sent a code, and restarts after each
 * accepted resend. A successful reset sets result 111 and finishes, which the calling screen uses
 * to close as well.
 */
package com.seldalor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.BaseResponse;
import unnamed.CenterModel;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.PreferenceUtils;
import unnamed.ToastUtil;

public class FindPayActivity extends BaseContentActivity implements
		View.OnClickListener {
	Button btSetPayPwd;
	EditText etCode;
	EditText etPwd;
	TextView tvPhone;
	/**
	 * Seconds left before a resend is allowed; counts down from 60 and goes back to 60 when it
	 * runs out.
	 */
	private int temp = 60;
	Button btVerify;
	String phone;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		findByView();
		setListener();
	}

	private void initTitle() {
		view = getLayoutInflater().inflate(R.layout.activity_findpaypwd, null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getResources().getString(
				R.string.info_findmypwd));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));

		RemoveContentView();
		AddContentView(view);
	}

	protected void findByView() {
		phone = getIntent().getStringExtra(
				"phone");
		etCode = (EditText) view.findViewById(R.id.etCode);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		btSetPayPwd = (Button) findViewById(R.id.btSetPayPwd);
		btVerify = (Button) findViewById(R.id.btVerify);
		tvPhone.setText(phone);
		btVerify.setEnabled(false);
		btVerify.setClickable(false);
		// The first tick comes one second from now, so the button is disabled for the whole first
		// countdown.
		mHandler.postDelayed(runnable, 1000);
	}

	private void setListener() {
		btSetPayPwd.setOnClickListener(this);
		btVerify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		PreferenceUtils.hideSoftInput(this, v);
		switch (v.getId()) {
		case R.id.btVerify:
			// With an empty phone, nothing is sent.
			if (!phone.equals("")) {
				CenterModel model = new CenterModel(FindPayActivity.this);
				model.sendVerifyCode(phone, new sendCodeHandler());
			}
			break;
		case R.id.btSetPayPwd:
			String code = etCode.getText().toString();
			String pwd = etPwd.getText().toString();
			if (code.equals("")) {
				ToastUtil.show(FindPayActivity.this, getResources().getString(
						R.string.empty_verification_code));
			} else if (pwd.equals("")) {
				ToastUtil.show(FindPayActivity.this, getResources().getString(
						R.string.empty_userpwd));
			} else {
				CenterModel model = new CenterModel(FindPayActivity.this);
				// pwd fills both of the last two password arguments, since this form has a single
				// password field.
				model.setPayPassword(phone, code, pwd, pwd,
						new setNewPayHandler());
			}
			break;
		case R.id.view_topbar_left_icon:
			// 隐藏DecorView层上的ContentView视图
			RemoveContentView();
			finish();
			break;
		}
	}

	private Handler mHandler = new Handler();
	/**
	 * Each tick lowers temp first. Values from 59 down to 1 are shown on the disabled button and
	 * the tick is rescheduled. At 0 the button is re-enabled, pending ticks removed and temp reset
	 * to 60, so the 60th tick ends the countdown.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			temp--;
			if (temp < 1) {
				btVerify.setClickable(true);
				btVerify.setText(R.string.info_re_getverify_twice);
				btVerify.setEnabled(true);
				btVerify.setBackgroundResource(R.drawable.bt_bg_selector);
				mHandler.removeCallbacks(runnable);
				temp = 60;
			} else {
				btVerify.setEnabled(false);
				btVerify.setClickable(false);
				btVerify.setText(temp
						+ getResources()
								.getString(R.string.info_getverify_twice));
				btVerify.setBackgroundResource(R.drawable.bt_bg_defult_selector);
				mHandler.postDelayed(runnable, 1000);
			}
		}
	};

	class sendCodeHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			BaseResponse base = JsonUtil.fromJson(result.toString(),
					BaseResponse.class);
			ToastUtil.show(FindPayActivity.this, base.msg);
			// Restarts the countdown only once the server accepts the resend.
			mHandler.postDelayed(runnable, 1000);
		}
	}

	class setNewPayHandler extends JsonResponseHandler {

		@Override
		public void onLoadSuccess(JSONObject result) {
			BaseResponse base = JsonUtil.fromJson(result.toString(),
					BaseResponse.class);
			ToastUtil.show(FindPayActivity.this, base.msg);
			// 111 is the result FindPayPwdByPhoneActivity waits for in order to finish too.
			setResult(111);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(AppConfig.analyticsEnabled){
		  MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(AppConfig.analyticsEnabled){
		  MobclickAgent.onPause(this);
		}
	}
}
