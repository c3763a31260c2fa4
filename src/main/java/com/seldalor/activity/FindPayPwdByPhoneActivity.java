/*
 * First step of resetting the pay password: reads a phone number, asks the server to send a
 * verification code, and on success opens FindPayActivity for a result with that number.
 * blSendCode blocks repeat taps while a request is pending and is cleared in the handler's
 * onFinish. When FindPayActivity reports result 111, this screen finishes too, so both leave the
 * back stack together.
 */
package com.seldalor.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.lanvarex.activity.BaseContentActivity;

import org.json.JSONObject;

import unnamed.BaseResponse;
import unnamed.CenterModel;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.ToastUtil;

public class FindPayPwdByPhoneActivity extends BaseContentActivity implements
		View.OnClickListener {
	EditText etPhone;
	Button btNext;
	/**
	 * True from the tap that sends the code until the response handler's onFinish runs.
	 */
	boolean blSendCode = false;
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		findByView();
		setListener();
	}

	private void initTitle() {
		view = getLayoutInflater().inflate(R.layout.activity_findpaypwdbyphone,
				null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getResources().getString(
				R.string.info_findmypwd));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
		RemoveContentView();
		AddContentView(view);
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));
	}

	protected void findByView() {
		btNext = (Button) findViewById(R.id.btNext);
		etPhone = (EditText) findViewById(R.id.etPhone);
	}

	private void setListener() {
		btNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btNext:
			// Taps while a request is pending are ignored.
			if (!blSendCode) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(etPhone.getWindowToken(), 0);
				String phone = etPhone.getText().toString();
				if (phone.equals("")) {
					ToastUtil.show(FindPayPwdByPhoneActivity.this,
							getString(R.string.empty_mobile));
				} else {
					// Set before the request starts, so a quick second tap cannot send a second
					// code.
					blSendCode = true;
					CenterModel model = new CenterModel(FindPayPwdByPhoneActivity.this);
					model.sendVerifyCode(
							phone,
							new sendCodeHandler());
				}
			}
			break;
		case R.id.view_topbar_left_icon:
			// 隐藏DecorView层上的ContentView视图
			RemoveContentView();
			finish();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only 111, set by FindPayActivity after a successful reset, closes this screen; other
		// results, including a plain back, keep it open.
		if (resultCode == 111) {
			finish();
		}
	}

	class sendCodeHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			BaseResponse base = JsonUtil.fromJson(result.toString(),
					BaseResponse.class);
			ToastUtil.show(FindPayPwdByPhoneActivity.this, base.msg);
			Intent intentPayPwd = new Intent();
			intentPayPwd.setClass(FindPayPwdByPhoneActivity.this,
					FindPayActivity.class);
			// The number is read from the field again when the response arrives, not from the
			// value that was sent.
			intentPayPwd.putExtra("phone", etPhone.getText()
					.toString());
			intentPayPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intentPayPwd, 0);
		}

		@Override
		public void onFinish() {
			super.onFinish();
			// The only place blSendCode is cleared, so this is what lets btNext send again.
			blSendCode = false;
		}
	}
}
