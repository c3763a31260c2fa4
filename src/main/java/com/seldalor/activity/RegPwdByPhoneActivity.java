/*
 * First sign-up step: the user enters a phone number and asks the server to send a verification
 * code. On success it opens RegActivity with the number as the "phone" extra and closes itself.
 * The flag blSendCode stops repeat requests while one is in flight: it is set after the request is
 * issued and cleared in the response handler's onFinish.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.LoginModel;
import unnamed.ToastUtil;

/**
 * 注册首界面，输入手机号获取验证码
 * 
 */
@SuppressLint("ResourceAsColor")
public class RegPwdByPhoneActivity extends BaseContentActivity implements
		OnClickListener {
	EditText etPhone;// 手机号
	Button btSendCode;// 发送验证码

	View view;
	/**
	 * True while a send-code request is pending; onClick ignores taps on the send button until
	 * onFinish clears it.
	 */
	boolean blSendCode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		findByView();
		setListener();
	}

	private void initTitle() {
		// load layout and bind with view
		view = getLayoutInflater().inflate(R.layout.activity_regbyphone, null);
		// init top view
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getResources().getString(
				R.string.info_registeruser));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources().getColor(
				R.color.haitao_red));
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources()
				.getColor(R.color.text_title));
		// change main content view bgcolor
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
		// add sub view to base activity
		RemoveContentView();
		AddContentView(view);
	}

	protected void findByView() {
		etPhone = (EditText) view.findViewById(R.id.etPhone);
		btSendCode = (Button) view.findViewById(R.id.btSendCode);
	}

	private void setListener() {
		btSendCode.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btSendCode:
			// A tap that comes while a request is pending does nothing, not even hiding the
			// keyboard.
			if (!blSendCode) {
				// 强制隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				// Hides the keyboard through the phone field's window token before validating.
				imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);

				String phone = etPhone.getText().toString();
				// An empty number shows a toast and leaves the flag false, so the user can fix it
				// and tap again.
				if (phone.equals("")) {
					ToastUtil.show(this, getString(R.string.empty_mobile));
					break;
				}
				LoginModel loginModel = new LoginModel(this);
				loginModel.sendVerifyCode(phone, new regHandler());
				// Set only after a request has actually been issued.
				blSendCode = true;
			}
			break;
		case R.id.view_topbar_left_icon:
			RemoveContentView();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 验证码发送成功回调
	 * 
	 */
	class regHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			Intent intentReg = new Intent();
			// The number is read from the field again when the response arrives and becomes the
			// "phone" extra that RegActivity reads.
			intentReg.putExtra("phone", etPhone.getText().toString());
			intentReg.setClass(RegPwdByPhoneActivity.this, RegActivity.class);
			intentReg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentReg);
			finish();
		}

		@Override
		public void onLoadFail(JSONObject result) {
			super.onLoadFail(result);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, JSONObject errorResponse) {
			super.onFailure(statusCode, headers, throwable, errorResponse);
		}

		@Override
		public void onSessionExpired(JSONObject result) {
			super.onSessionExpired(result);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// Clearing the flag here lets the user send again, including after a failed request.
			blSendCode = false;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only session analytics are reported here; no page name is recorded.
		if (AppConfig.analyticsEnabled) {
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.analyticsEnabled) {
			MobclickAgent.onPause(this);
		}
	}
}
