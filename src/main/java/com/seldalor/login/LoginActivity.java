/*
 * Login screen offering password, QQ, WeChat and Weibo sign-in, plus links to password recovery
 * and registration. Each sign-in route ends in a server request whose RegEntity reply goes to
 * handleLoginResult. Unless the account is banned, that method stores the user, reports result
 * 6001, posts LoginSuccessEvent and closes the screen; pressing back instead reports 6000. WeChat
 * is two-step: the click only sends a request, and the token comes back later on the EventBus.
 */
package com.seldalor.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.push.PushManager;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EasemobLoginManager;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.PasswordEncoder;
import com.seldalor.activity.QqLoginCallBack;
import com.seldalor.activity.QqLoginHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.WXLoginEvent;
import com.seldalor.activity.WeChatManager;
import com.seldalor.activity.SessionManager;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.StatisticsHelper;
import com.seldalor.activity.ToastUtil;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.LoginBean;
import com.seldalor.activity.LoginCallBack;
import com.seldalor.activity.LoginProvider;
import com.seldalor.activity.LoginProviderFactory;
import com.seldalor.activity.wxapi.entity.WXTokenEntity;
import com.seldalor.base.activity.BaseContentActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.entity.LoginExtra;
import com.seldalor.entity.RegEntity;
import com.seldalor.psw.FindPwdByPhoneActivity;
import com.seldalor.register.RegPwdByPhoneActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseContentActivity implements View.OnClickListener {

    // 最后一次登录成功的用户名
    // 登录
    private EditText userNameEdit;
    private EditText passwordEdit;
    private Button loginButton;
    private TextView findPwdText;
    private TextView regText;
    private ImageButton qqLoginButton;
    private ImageButton wxLoginButton;

    /**
     * Set to this in onCreate; used by the QQ helper, the network check and the push binding.
     */
    private Context context = null;
    private static final String TAG = LoginActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // initLayout must run before initTitle, because it adds the layout whose views initTitle
        // looks up. setListeners needs the fields initTitle fills.
        initLayout();
        initTitle();
        setListeners();
        // Registration lets a WeChat token arrive later as a WXLoginEvent. It is unregistered in
        // onDestroy.
        EventBus.getDefault().register(this);

    }

    protected void initTitle() {
        qqLoginButton = (ImageButton) findViewById(R.id.ivLoginQQ);
        wxLoginButton = (ImageButton) findViewById(R.id.ibLoginWx);
        findPwdText = (TextView) findViewById(R.id.tvFindPwd);
        regText = (TextView) findViewById(R.id.tvReg);
        loginButton = (Button) findViewById(R.id.login_sumbit);

        userNameEdit = (EditText) findViewById(R.id.etUserName);
        // Pre-fills the last saved username; handleLoginResult writes it under the same key.
        String lgusername = SettingsStore.getInstance().getString("USERNAME");
        if (lgusername != null) {
            userNameEdit.setText(lgusername);
        }
        // Puts the cursor after any pre-filled text.
        userNameEdit.setSelection(userNameEdit.getText().length());

        passwordEdit = (EditText) findViewById(R.id.etUserPwd);
    }

    private void setListeners() {
        loginButton.setOnClickListener(this);
        findPwdText.setOnClickListener(this);
        regText.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        findViewById(R.id.ibLoginWb).setOnClickListener(this);
    }

    @SuppressLint("ResourceAsColor")
    private void initLayout() {
        // Inflated with no parent; it is attached by addContentView after clearContent removes
        // earlier content.
        View v = getLayoutInflater().inflate(R.layout.activity_login, null);

        // 设置标题
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitle(getResources().getString(R.string.info_login));
        titleBar.applyDefaultStyle();
        titleBar.getmMessageRightIcon().setVisibility(View.GONE);
        setContentBackground(getResources().getColor(R.color.login_bg));
        clearContent();
        addContentView(v);

    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFindPwd:
                // 找回密码
                Intent intentFindPwd = new Intent();
                intentFindPwd.setClass(this,
                        FindPwdByPhoneActivity.class);
                // CLEAR_TOP closes activities above an existing instance of the target instead of
                // stacking a new one over them.
                intentFindPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentFindPwd);
                break;

            case R.id.login_sumbit:
                // 登录
                if (TextUtils.isEmpty(userNameEdit.getText())) {
                    ToastUtil.show(R.string.empty_username);
                } else if (TextUtils.isEmpty(passwordEdit.getText())) {
                    ToastUtil.show(R.string.empty_userpwd);
                } else {
                    loginByPassword(userNameEdit.getText().toString(),
                            passwordEdit.getText().toString());
                    // The statistic is logged when the request starts, not when the login
                    // succeeds.
                    StatisticsHelper.onEvent(LoginActivity.this, "sign_in_phone");
                }
                break;

            case R.id.ivLoginQQ:
                // QQ登录

                QqLoginHelper qqLogin = new QqLoginHelper(context);
                qqLogin.init("YOUR_QQ_APP_ID");

                // Cancel and error are ignored, so the screen simply stays open; only success
                // continues to the server login.
                qqLogin.loginWithCallBack(this, new QqLoginCallBack() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String errorDetail) {
                    }

                    @Override
                    public void onLoginSuccess(String nickName, String openId,
                                          String accessToken) {
                        DebugLog.d(TAG, "QQLoginCallBack | nickname = " + nickName
                                + " openid = " + openId);
                        // The QQ token and openid are kept in PageHelper statics for use outside
                        // this screen.
                        PageHelper.extraData = accessToken;
                        PageHelper.pendingType = openId;
                        loginByQq(accessToken, openId);
                    }
                });

                // Logged on every click, before the QQ result is known.
                StatisticsHelper.onEvent(LoginActivity.this, "sign_in_qq");
                break;

            // With a network this click asks WeChat to sign the user in and logs a statistic;
            // without one it shows a no-network toast. The WeChat token comes back through
            // onEventMainThread.
            case R.id.ibLoginWx:
                // 微信登录
                DebugLog.d(TAG, "weixinloginClick");

                Environment networkManager = Environment.getInstance(context);
                if (networkManager.isNetworkAvailable(context)) {
                    WeChatManager.getInstance().sendLoginRequest();
                    StatisticsHelper.onEvent(LoginActivity.this, "sign_in_wechat");
                } else {
                    ToastUtil.show(R.string.net_error_nonet);
                }
                break;
            case R.id.ibLoginWb:
                loginByWeibo();
                break;
            case R.id.tvReg:
                // 注册
                Intent intentSetPwd = new Intent();
                intentSetPwd.setClass(this, RegPwdByPhoneActivity.class);
                intentSetPwd.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentSetPwd);
                StatisticsHelper.onEvent(LoginActivity.this, "sign_in_register");
                break;

            default:
                break;
        }
    }

    private void loginByWeibo() {
        // The factory is asked for provider 1. Its callback sends the token and user id to the
        // two-argument loginByWeibo, and errors or cancellation only show a toast.
        LoginProvider weiboLogin = LoginProviderFactory.getLoginProvider(1);
        weiboLogin.setLoginCallBack(new LoginCallBack() {
            @Override
            public void onLoginSuccess(int loginType, LoginBean loginBean) {
                loginByWeibo(loginBean.getToken(), loginBean.getUserId());
            }

            @Override
            public void onLoginError(int reason) {
                ToastUtil.show("登录失败，请稍后重试");
            }

            @Override
            public void onLoginCancel(int reason) {
                ToastUtil.show("取消登录");
            }
        });
        weiboLogin.login(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 6000 marks leaving by back; handleLoginResult sets 6001 on success.
            setResult(6000);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loginByPassword(String username, String psw) {
        Map<String, String> params = new HashMap<>();
        params.put("username", username);
        // The password is sent only in encoded form, built from its default-charset bytes; the
        // username is sent as typed.
        params.put("password", PasswordEncoder.encode(psw.getBytes()));
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getLoginUrl(), params, new EntityRequestCallback(this, RegEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                RegEntity regEntity = (RegEntity) result;
                // A null reply is ignored and the screen stays open; the QQ, WeChat and Weibo
                // callbacks do the same.
                if (regEntity != null) {
                    handleLoginResult(regEntity);
                }
                return false;
            }
        });
    }

    private void loginByQq(String accessToken, String openId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        params.put("state", "1234");
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getQqLoginUrl(), params, new EntityRequestCallback(this, RegEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                RegEntity regEntity = (RegEntity) requestResult;
                DebugLog.d(TAG, "regEntity | " + regEntity);
                if (regEntity != null) {
                    handleLoginResult(regEntity);
                }
                return false;
            }
        });
    }

    // 微信登录，必须提供 token,和openid
    public void loginByWeChat(WXTokenEntity tokenEntity) {
        DebugLog.d(TAG, "requestForMMLogin");
        Map<String, String> params = new HashMap<>();
        // Token and openid both come from the WXTokenEntity delivered by the event;
        // onEventMainThread filters out a null entity.
        params.put("access_token", tokenEntity.getToken());
        params.put("openid", tokenEntity.getOpenid());
        // This request uses the application context, while the other logins pass the activity.
        RequestManager.getRequest(getApplicationContext()).startRequest(ApiEndpoints.getWeixinLoginUrl(), params, new EntityRequestCallback(this, RegEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult result) {
                RegEntity regEntity = (RegEntity) result;
                DebugLog.d(TAG, "regEntity | = " + regEntity);
                if (regEntity != null) {
                    handleLoginResult(regEntity);
                }
                return false;
            }
        });
    }

    /**
     * Expects getExtra() to be non-null; a reply without data counts as an empty member id. It
     * saves the username, USERID and MEMBER_ID, reports result 6001 and posts LoginSuccessEvent.
     * If a push client id exists it binds the push alias, then it finishes.
     */
    private void handleLoginResult(RegEntity entity) {
        LoginExtra userExtra = entity.getExtra();
        // A banned value of "1" shows the server message and returns before anything is saved,
        // keeping the screen open; null or any other value proceeds.
        if (userExtra.getBanned() != null && userExtra.getBanned().equals("1")) {
            // 登陆失败提示
            ToastUtil.show(entity.msg);
            return;
        }
        // Welcome users are also sent to the promo-code web page, which starts before this screen
        // finishes.
        if (entity.getData() != null && entity.getData().getIsWelcome()) {
            Intent intent = new Intent();
            intent.setClass(this, ComWebViewActivity.class);
            intent.putExtra("WAP", ApiEndpoints.getCommonPromocodeUrl());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        if (userNameEdit != null) {
            SettingsStore.getInstance().setSetting("USERNAME", userNameEdit.getText().toString());
        }
        // USERID gets the typed login name, the same text stored under USERNAME, not a server id.
        SettingsStore.getInstance().setSetting("USERID", userNameEdit.getText().toString());
        setResult(6001);
        // Example: a reply whose data has member id m1 saves m1; a reply without data saves an
        // empty id.
        String memberId = entity.getData() != null ? entity.getData().getMemberID() : "";
        // saveLogin receives the possibly empty member id and the typed name; its resulting
        // isLogin state decides the cleanup below.
        UserManager.getInstance().saveLogin(memberId, userNameEdit.getText().toString());

        EventBus.getDefault().post(new LoginSuccessEvent());
        // Only an empty member id from the server leaves UserManager logged out; then the session
        // id and key are cleared before the chat login runs.
        if (!UserManager.getInstance().isLogin()) {
            SessionManager.getInstance().setSessionId(null);
            SessionManager.getInstance().setSessionKey(null);
            EasemobLoginManager.getInstance().login(this, null);
        }
        // Push binding runs only when a client id is stored under GETUICID.
        String cid = SettingsStore.getInstance().getString("GETUICID");
        if (!TextUtils.isEmpty(cid)) {
            // The alias defaults to User followed by the device id and is replaced by the member
            // id when one is present. Example: member id m1 gives alias m1, and an empty id keeps
            // the User form.
            String aliasName = "User" + Environment.getInstance(context).getDeviceId();
            Map<String, String> params = new HashMap<>();
            params.put("ClientID", cid);
            if (!TextUtils.isEmpty(memberId)) {
                aliasName = memberId;
            }
            PushManager.getPushManager(context).bindAliasName(aliasName);
            params.put("MemberID", memberId);
            params.put("Alias", aliasName);
            // No callback is passed, so the reply to this registration is not read.
            RequestManager.getRequest(context).startRequest(ApiEndpoints.getSetGtPushClientUrl(), params, null);
        }
        // Every non-banned reply reaches this finish, including one that has just started the
        // welcome page.
        finish();
    }

    @Override
    public String getPageName() {
        return "sign_in";
    }

    /**
     * EventBus delivers WXLoginEvent to this method on the main thread. A null token is ignored
     * and the screen stays open.
     */
    public void onEventMainThread(WXLoginEvent event) {
        DebugLog.d(TAG, "onEventMainThread | entity = " + event.getToken());
        if (event.getToken() != null) {
            loginByWeChat(event.getToken());
        }
    }

    /**
     * Overload used by the Weibo provider callback; the provider's user id is sent as openid.
     */
    private void loginByWeibo(String accessToken, String openId) {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessToken);
        params.put("openid", openId);
        RequestManager.getRequest(this).startRequest(ApiEndpoints.getWeiboLoginUrl(), params, new EntityRequestCallback(this, RegEntity.class) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                RegEntity regEntity = (RegEntity) requestResult;
                DebugLog.d(TAG, "regEntity | " + regEntity);
                if (regEntity != null) {
                    handleLoginResult(regEntity);
                }
                return false;
            }
        });
    }
}
