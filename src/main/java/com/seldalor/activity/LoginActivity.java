/*
 * Presents the sign-in screen and drives three ways to log in: user name and password, QQ, and
 * WeChat. onCreate registers the WeChat API and a broadcast receiver, stores device, screen and
 * language values in AppContext, then builds the view and wires five clickable views to onClick.
 * Each path hands credentials or tokens to a new LoginModel along with a JSON handler. The
 * handlers parse the reply into a RegEntity, may open a welcome web page, save the member id and
 * finish with result 6001. WeChat login completes in two steps: its authorization code arrives
 * later through the broadcast receiver, which then starts the server login, while the back key
 * finishes with 6000.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seldalor.entity.LoginExtra;
import com.seldalor.entity.RegEntity;
import com.seldalor.entity.UpdateVersionEntity;
import com.lanvarex.activity.BaseContentActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.AppContext;
import unnamed.CommonUtils;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LoginModel;
import unnamed.PreferenceUtils;
import unnamed.StringUtils;
import unnamed.ToastUtil;

public class LoginActivity extends BaseContentActivity implements
		OnClickListener {
	private Button loginSubmit;
	private TextView tvFindPwd, tvReg;// 找回密码，注册
	private EditText etUserName, etUserPwd;// 用户输入信息
	private LoginModel loginModel;// 登录post
	private Context context = null;
	private Dialog dialog;
	private UpdateVersionEntity updateEntity;// 更新版本存储数据
	private ImageButton ivLoginQQ, ibLoginWx;
	/**
	 * WeChat API handle created in regToWx; the WeChat case of onClick sends its auth request
	 * through it, so regToWx must run before any click.
	 */
	private IWXAPI api;

	/**
	 * Creates the WeChat API handle and registers the app id with it; onCreate calls this first,
	 * so api is set before the view exists.
	 */
	private void regToWx() {
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
		api.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regToWx();
		registerBoradcastReceiver();
		context = this;
		this.initTitle();
		// Only set when no activity was recorded yet, so an activity stored earlier is kept.
		if (AppContext.activity == null)
			AppContext.activity = this;

		// 设备id
		AppContext.deviceId = PreferenceUtils.getDeviceId(this);
		// 屏幕尺寸
		Display dispaly = getWindowManager().getDefaultDisplay();
		// Screen size in pixels from the default display, shared through AppContext.
		AppContext.screenWidth = dispaly.getWidth();
		AppContext.screenHeight = dispaly.getHeight();
		// 当前语言
		Locale locale = getResources().getConfiguration().locale;
		final String language = locale.getLanguage();
		AppContext.language = language;

		// The views looked up by findByView belong to the layout that initTitle inflates and adds,
		// so initTitle has to run first.
		findByView();
		setListener();

	}

	protected void findByView() {
		ivLoginQQ = (ImageButton) findViewById(R.id.ivLoginQQ);
		ibLoginWx = (ImageButton) findViewById(R.id.ibLoginWx);
		tvFindPwd = (TextView) findViewById(R.id.tvFindPwd);
		tvReg = (TextView) findViewById(R.id.tvReg);
		loginSubmit = (Button) findViewById(R.id.login_sumbit); // 登录按钮
		etUserName = (EditText) findViewById(R.id.etUserName);
		// Prefills the user name saved under "USERNAME", if any; the cursor then goes to the end
		// of the text, which is position zero when nothing was saved.
		String userName = PreferenceUtils.getString(this, "USERNAME");
		if (userName != null) {
			etUserName.setText(userName);
		}
		etUserName.setSelection(etUserName.getText().length());

		etUserPwd = (EditText) findViewById(R.id.etUserPwd);
	}

	private void setListener() {
		loginSubmit.setOnClickListener(this);
		tvFindPwd.setOnClickListener(this);
		tvReg.setOnClickListener(this);
		ivLoginQQ.setOnClickListener(this);
		ibLoginWx.setOnClickListener(this);
	}

	@SuppressLint("ResourceAsColor")
	private void initTitle() {
		// The login layout is inflated without a parent, then placed in the base activity's
		// content area after its old content is removed.
		View view = getLayoutInflater().inflate(R.layout.activity_login, null);
		top_view.setVisibility(View.VISIBLE);
		top_view.setTitleTextview(getResources().getString(R.string.info_login));
		top_view.setBackIconEnable(true);
		top_view.setTitleTextviewEnable(true);
		top_view.setTopViewBackColor(getResources()
				.getColor(R.color.haitao_red));
		SetContentViewBgColor(getResources().getColor(R.color.login_bg));
		RemoveContentView();
		AddContentView(view);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(
				R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(
				R.color.text_title));
		top_view.setBackIconEnable(true);
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvFindPwd: // 找回密码
			Intent intentFindPwd = new Intent();
			intentFindPwd.setClass(this, FindPwdByPhoneActivity.class);
			intentFindPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentFindPwd);
			break;
		case R.id.login_sumbit: // 登录
			String userName = etUserName.getText().toString();
			String userPwd = etUserPwd.getText().toString();
			// Checks run in order, so an empty name is reported before an empty password. There is
			// no trimming, so a name of only spaces passes.
			if (userName.equals("")) {
				ToastUtil.show(this, getString(R.string.empty_username));
			} else if (userPwd.equals("")) {
				ToastUtil.show(this, getString(R.string.empty_userpwd));
			} else {
				loginModel = new LoginModel(this);
				loginModel.login(userName, userPwd, AppContext.clientId,
						AppContext.clientSecret, new loginHandler());
			}
			break;
		case R.id.ivLoginQQ:// qq登录
			// On success the QQ token and openid are kept in CommonUtils statics and sent on via
			// loginWithQQ. toLoginWithoutNothing reuses those stored statics, so it relies on an
			// earlier success having filled them.
			QQLogin qqLogin = new QQLogin(context);
			qqLogin.initData("YOUR_QQ_APP_ID");
			qqLogin.onClickLogin(this, new QQLoginCallBack() {
				@Override
				public void success(String nickname, String openid,
						String access_token) {
					CommonUtils.qqAccessToken = access_token;
					CommonUtils.qqOpenId = openid;
					loginModel = new LoginModel(LoginActivity.this);
					loginModel.loginWithQQ(access_token, openid,
							AppContext.clientId, AppContext.clientSecret,
							new loginQQHandler());
				}

				@Override
				public void logout() {

				}

				@Override
				public void toLoginWithoutNothing(String nickname) {
					loginModel = new LoginModel(LoginActivity.this);
					loginModel.loginWithQQ(CommonUtils.qqAccessToken,
							CommonUtils.qqOpenId, AppContext.clientId,
							AppContext.clientSecret, new loginQQHandler());
				}
			});
			break;
		case R.id.ibLoginWx:
			// Only the authorization request is sent here; the code it yields comes back through
			// mBroadcastReceiver, which performs the server login.
			SendAuth.Req req = new SendAuth.Req();
			req.scope = "snsapi_userinfo";
			req.state = "haimi_user";
			api.sendReq(req);
			break;
		case R.id.tvReg: // 注册
			Intent intentSetPwd = new Intent();
			intentSetPwd.setClass(this, RegPwdByPhoneActivity.class);
			intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intentSetPwd);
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
	 * The back key sets result 6000 and finishes; false is returned for every key, including back.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(6000);
			finish();
		}
		return false;
	}

	private long exitTime = 0;

	/**
	 * Handles a successful password login. A banned flag of "1" shows the server message but does
	 * not stop the login. An isWelcome of "y" in any letter case opens ComWebViewActivity. The
	 * member id is saved under "USERID" when data is present, and the activity then finishes with
	 * 6001.
	 */
	class loginHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			RegEntity regEntity = (RegEntity) JsonUtil.fromJson(
					result.toString(), RegEntity.class);

			LoginExtra extra = regEntity.getExtra();
			if (extra.getBanned() != null && extra.getBanned().equals("1")) {
				ToastUtil.show(LoginActivity.this, regEntity.msg);
			}
			if (regEntity.getData() != null
					&& !StringUtils.isEmpty(regEntity.getData().getIsWelcome())) {
				if (regEntity.getData().getIsWelcome().toLowerCase()
						.equals("y")) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(LoginActivity.this,
							ComWebViewActivity.class);
					intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentLogin);
				}
			}
			if (regEntity.getData() != null)
				PreferenceUtils.putString(LoginActivity.this, "USERID", ""
						+ regEntity.getData().getMemberID());
			setResult(6001);
			finish();
		}
	}

	/**
	 * Same handling as loginHandler, applied to the reply from loginWithQQ.
	 */
	class loginQQHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			RegEntity regEntity = (RegEntity) JsonUtil.fromJson(
					result.toString(), RegEntity.class);

			LoginExtra extra = regEntity.getExtra();
			if (extra.getBanned() != null && extra.getBanned().equals("1")) {
				ToastUtil.show(LoginActivity.this, regEntity.msg);
			}
			if (regEntity.getData() != null
					&& !StringUtils.isEmpty(regEntity.getData().getIsWelcome())) {
				if (regEntity.getData().getIsWelcome().toLowerCase()
						.equals("y")) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(LoginActivity.this,
							ComWebViewActivity.class);
					intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentLogin);
				}
			}
			if (regEntity.getData() != null)
				PreferenceUtils.putString(LoginActivity.this, "USERID", ""
						+ regEntity.getData().getMemberID());
			setResult(6001);
			finish();
		}
	}

	/**
	 * Same handling as loginHandler, applied to the reply from loginWithWechat started by the
	 * broadcast receiver.
	 */
	class loginWxHandler extends JsonResponseHandler {
		@Override
		public void onLoadSuccess(JSONObject result) {
			RegEntity regEntity = (RegEntity) JsonUtil.fromJson(
					result.toString(), RegEntity.class);

			LoginExtra extra = regEntity.getExtra();
			if (extra.getBanned() != null && extra.getBanned().equals("1")) {
				ToastUtil.show(LoginActivity.this, regEntity.msg);
			}
			if (regEntity.getData() != null
					&& !StringUtils.isEmpty(regEntity.getData().getIsWelcome())) {
				if (regEntity.getData().getIsWelcome().toLowerCase()
						.equals("y")) {
					Intent intentLogin = new Intent();
					intentLogin.setClass(LoginActivity.this,
							ComWebViewActivity.class);
					intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intentLogin);
				}
			}
			if (regEntity.getData() != null)
				PreferenceUtils.putString(LoginActivity.this, "USERID", ""
						+ regEntity.getData().getMemberID());
			setResult(6001);
			finish();
		}
	}

	/**
	 * Receives the "toRefresLoginClose" broadcast and passes its "code" extra to loginWithWechat.
	 * A fresh LoginModel is made per broadcast instead of using the field.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String code = intent.getStringExtra("code");

			LoginModel loginModel = new LoginModel(LoginActivity.this);
			loginModel.loginWithWechat(code, AppContext.clientId,
					AppContext.clientSecret, new loginWxHandler());
		}
	};

	/**
	 * Only senders holding the JPUSH_MESSAGE permission can deliver to this receiver. onDestroy
	 * unregisters it, so it lives as long as the activity.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("toRefresLoginClose");

		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter,
				Manifest.permission.JPUSH_MESSAGE, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics run only when Umeng is enabled; the "sign_in" page start here pairs with the
		// page end in onPause.
		if (AppConfig.umengEnabled) {
			MobclickAgent.onPageStart("sign_in");
			MobclickAgent.onResume(this);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (AppConfig.umengEnabled) {
			MobclickAgent.onPageEnd("sign_in");
			MobclickAgent.onPause(this);
		}
	}

}
