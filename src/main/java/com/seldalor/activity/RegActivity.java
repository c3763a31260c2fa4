/*
 * Second sign-up step: shows the phone number received in the "phone" extra, holds back resending
 * the verification code behind a 60-second countdown, and registers with code, name and password.
 * A successful register response records the shared welcome flag and at once logs in with the same
 * phone and password. The login response stores the member ID under "USERID", opens the main
 * screen, opens a web screen for new users and closes this one. The countdown is one Runnable on a
 * Handler that reposts itself every second and resets temp to 60 once it reaches zero.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.seldalor.entity.LoginEntity;
import com.seldalor.entity.RegEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.BaseResponse;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LoginModel;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

/**
 * 注册信息填写界面
 * 
 */
public class RegActivity extends BaseContentActivity implements
		OnClickListener {
	EditText etCode;
	EditText etName;
	EditText etPwd;
	TextView tvPhone;
	Button btReg;
	Button btVerify;
	/**
	 * Set from the "phone" extra in findByView and reused for resending the code, registering and
	 * the automatic login.
	 */
	String phone;
	/**
	 * Inflated layout; the text fields are looked up inside it, while the two buttons are found
	 * through the activity, which works only after AddContentView has attached it.
	 */
	View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initTitle must run before findByView, because findByView reads from view and from the
		// attached content.
		super.onCreate(savedInstanceState);
		initTitle();
		findByView();
		setListener();
	}

	private void initTitle() {
		// load layout and bind with view
		view = getLayoutInflater().inflate(R.layout.activity_reg, null);
		// init top view
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getResources().getString(
				R.string.verify_mobile));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.setTopViewBackColor(getResources().getColor(
				R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources()
				.getColor(R.color.text_title));
		// add sub view to base activity
		RemoveContentView();
		// After this call, the activity-level findViewById in findByView can reach btReg and
		// btVerify.
		AddContentView(view);
	}

	protected void findByView() {
		phone = getIntent().getStringExtra("phone");
		etCode = (EditText) view.findViewById(R.id.etCode);
		etName = (EditText) view.findViewById(R.id.etName);
		etPwd = (EditText) view.findViewById(R.id.etPwd);
		tvPhone = (TextView) view.findViewById(R.id.tvPhone);
		btReg = (Button) findViewById(R.id.btReg);
		btVerify = (Button) findViewById(R.id.btVerify);
		tvPhone.setText(phone);
		// The resend button starts disabled; the first countdown tick comes one second later, so
		// the user waits a full minute before the first resend.
		btVerify.setEnabled(false);
		btVerify.setClickable(false);
		mHandler.postDelayed(runnable, 1000);
	}

	private void setListener() {
		btReg.setOnClickListener(this);
		btVerify.setOnClickListener(this);
	}

	/**
	 * Seconds left before resending is allowed; it is decremented before display, so the button
	 * reads 59 down to 1, and the tick that reaches 0 re-enables it.
	 */
	private int temp = 60;

	/**
	 * Created while the activity is constructed on the main thread, so the posted countdown runs
	 * on the UI thread and may touch btVerify directly.
	 */
	private Handler mHandler = new Handler();

	// 验证码重发倒计时，每秒执行一次
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			temp--;
			if (temp < 1) {
				btVerify.setClickable(true);
				btVerify.setText(R.string.info_re_getverify_twice);
				btVerify.setEnabled(true);
				btVerify.setBackgroundResource(R.drawable.bt_bg_selector);
				// Drops any pending copy of this Runnable, and the reset to 60 lets the next
				// successful resend start a fresh minute.
				mHandler.removeCallbacks(this);
				temp = 60;
			} else {
				btVerify.setEnabled(false);
				btVerify.setClickable(false);
				btVerify.setText(temp
						+ getResources().getString(R.string.info_getverify_twice));
				btVerify.setBackgroundResource(R.drawable.bt_bg_defult_selector);
				// Reposts itself; this chain of posts is the only thing that keeps the countdown
				// moving.
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onClick(View v) {
		// 隐藏软键盘
		PreferenceUtils.hideSoftKeyboard(this, v);
		switch (v.getId()) {
		case R.id.btVerify:
			// An empty phone skips the request silently.
			if (!phone.equals("")) {
				// 发送验证码
				LoginModel model = new LoginModel(this);
				// On success, sendCodeHandler restarts the countdown; the button stays enabled
				// until that first tick a second later.
				model.sendVerifyCode(phone, new sendCodeHandler());
			}
			break;
		case R.id.btReg:
			String code = etCode.getText().toString();
			String name = etName.getText().toString();
			String pwd = etPwd.getText().toString();
			// The fields are checked in the order code, name, password; the first empty one shows
			// its toast, and break skips the register request.
			if (code.equals("")) {
				ToastUtil.show(this,
						getResources().getString(
								R.string.empty_verification_code));
				break;
			}
			if (name.equals("")) {
				ToastUtil.show(this,
						getResources().getString(R.string.empty_name));
				break;
			}
			if (pwd.equals("")) {
				ToastUtil.show(this,
						getResources().getString(R.string.empty_userpwd));
				break;
			}
			// 清空用户ID，注册并登录成功后再保存
			PreferenceUtils.putString(this, "USERID", "");
			LoginModel loginModel = new LoginModel(this);
			// Argument order is phone, name, password, code.
			loginModel.register(phone, name, pwd, code, new regHandler());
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
	 * 注册成功回调
	 * 
	 */
	class regHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			RegEntity regEntity = JsonUtil.fromJson(result.toString(),
					RegEntity.class);
			// 是否为需要欢迎页的新用户
			if (regEntity.getData() != null
					&& !StringUtils.isEmpty(regEntity.getData().getIsWelcome())
					&& regEntity.getData().getIsWelcome().toLowerCase()
							.equals("y")) {
				CommonUtils.isWelcome = true;
			} else {
				CommonUtils.isWelcome = false;
			}
			// Runs after the flag is set, so whatever it reads sees the new value.
			CommonUtils.updateUserState();
			// 注册成功后，立即登录
			LoginModel loginModel = new LoginModel(RegActivity.this);
			// The password is read from the field again when the response arrives, not captured at
			// the moment of the tap.
			loginModel.login(
					phone,
					etPwd.getText().toString(),
					AppContext.clientId,
					AppContext.clientSecret,
					new loginHandler());
		}
	}

	/**
	 * 自动登录成功后回调
	 * 
	 */
	class loginHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			LoginEntity loginEnity = JsonUtil.fromJson(result.toString(),
					LoginEntity.class);
			// 保存用户ID
			PreferenceUtils.putString(RegActivity.this, "USERID", ""
					+ loginEnity.getData().getMemberID());
			// 注册成功后，进入主界面
			Intent intent = new Intent();
			intent.setClass(RegActivity.this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			// The web screen is started after MainActivity so that it sits on top of it; the flag
			// was set by regHandler.
			if (CommonUtils.isWelcome) {
				// 新用户登录成功后打开网页界面
				Intent intentLogin = new Intent();
				intentLogin.setClass(RegActivity.this,
						ComWebViewActivity.class);
				intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intentLogin);
			}
			finish();
		}
	}

	/**
	 * 重发验证码接口回调
	 * 
	 */
	class sendCodeHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			// The server message is shown as a toast, and the countdown restarts only on this
			// success path.
			BaseResponse base = JsonUtil.fromJson(result.toString(),
					BaseResponse.class);
			ToastUtil.show(RegActivity.this, base.msg);
			mHandler.postDelayed(runnable, 1000);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The "sign_up" page start here pairs with the page end in onPause, and both run only when
		// analytics is enabled.
		if (AppConfig.analyticsEnabled) {
			MobclickAgent.onPageStart("sign_up");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.analyticsEnabled) {
			MobclickAgent.onPageEnd("sign_up");
			MobclickAgent.onPause(this);
		}
	}
}
