/*
 * Bottom-anchored login dialog activity with a two-page ViewPager: page 0 logs in by phone and SMS
 * code, page 1 by phone and password, and both pages offer third-party login buttons. User actions
 * go to a LoginContract.Presenter, which is created in initWindow and can be replaced through
 * setPresenter or bindPresenter. The presenter drives the view back through the LoginContract.View
 * callbacks for loading states, the SMS countdown and closing. The phone number is copied between
 * pages on each swipe. Each finish plays an exit animation and calls presenter.logout().
 */
package com.seldalor.user.login.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.DialogFactory;
import com.seldalor.activity.LoginContract;
import com.seldalor.activity.LoginPresenter;
import com.seldalor.activity.R;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.WeChatManager;
import com.seldalor.psw.FindPwdByPhoneActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class LoginDialogActivity extends Activity implements LoginContract.View {

    /**
     * Static, so shared by all instances: whichever onCreate or onDestroy ran last decides what
     * isActive() returns.
     */
    private static boolean sActive = false;

    /**
     * Built lazily by showLoadingDialog and set back to null by hideLoadingDialog, so each show
     * after a hide builds a new dialog.
     */
    private Dialog dialog;
    /**
     * Also serves as a busy marker: the login click handlers skip the presenter while their button
     * shows exactly this text.
     */
    private String loadingText = "登录中...";
    private LoginContract.Presenter presenter;

    /**
     * The injected fields below are filled by ViewUtils.inject in initViews from the two inflated
     * page views.
     */
    @ViewInject(R.id.loginPhoneNumEt)
    private TextView phoneNumEt;

    @ViewInject(R.id.loginSmsEt)
    private EditText smsCodeEt;

    @ViewInject(R.id.quickLoginBt)
    private TextView quickLoginBt;

    @ViewInject(R.id.getMsgBt)
    private TextView getMsgBt;

    @ViewInject(R.id.loginNoticeTv)
    private TextView noticeTv;

    @ViewInject(R.id.quickLoginPv)
    private CircularProgressView quickLoginPv;

    @ViewInject(R.id.loginPasswordNumEt)
    private TextView passwordNumEt;


    @ViewInject(R.id.loginPasswordPasswordEt)
    private TextView passwordEt;


    @ViewInject(R.id.normalLoginBt)
    private TextView normalLoginBt;

    @ViewInject(R.id.normalLoginPv)
    private CircularProgressView normalLoginPv;

    @ViewInject(R.id.normalLoginNoteTv)
    private TextView normalLoginNoteTv;

    /**
     * Found with findViewById in d_login rather than injected; switchToQuickLogin checks it for
     * null.
     */
    private ViewPager viewPager;

    /**
     * Runs for 60 s in 1 s ticks; a tick with 42500 ms left shows 42 because of integer division.
     * It is started by startCountDown and cancelled by resetSendCodeButton, which onFinish also
     * calls.
     */
    private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            getMsgBt.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            resetSendCodeButton();
        }
    };

    @Override
    public void setPresenter(Object presenter) {
        // Unchecked cast: passing anything that is not a LoginContract.Presenter throws
        // ClassCastException.
        bindPresenter((LoginContract.Presenter) presenter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_login);
        // Runs after setContentView so that findViewById in initViews can find loginVp.
        initWindow();
        sActive = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sActive = false;
    }

    private void initWindow() {
        this.presenter = new LoginPresenter(this);
        initViews();
        // Sizes the window to the full screen width and the content height, and adds bottom and
        // horizontal-centre gravity to the existing flags.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        DisplayMetrics metrics = getActivityContext().getResources().getDisplayMetrics();
        layoutParams.width = metrics.widthPixels;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity |= Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    }

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.loginVp);
        final View[] views = {
                LayoutInflater.from(getActivityContext()).inflate(R.layout.v_quick_login, viewPager, false),
                LayoutInflater.from(getActivityContext()).inflate(R.layout.v_normal_login, viewPager, false)
        };
        // Both pages are injected into this activity, so the fields and @OnClick handlers from
        // either layout are bound.
        ViewUtils.inject(this, views[0]);
        ViewUtils.inject(this, views[1]);

        // Both layouts contain a wxLoginBt; each one is hidden and disabled when WeChat is not
        // installed.
        updateWxLoginUI(views[0].findViewById(R.id.wxLoginBt));
        updateWxLoginUI(views[1].findViewById(R.id.wxLoginBt));

        noticeTv.setText(buildNoticeText());
        normalLoginNoteTv.setText(buildNoticeText());

        DebugLog.i("LoginDialogActivity","海蜜服务协议: "+noticeTv.getText().toString());

        // Adapter over the two prebuilt views: instantiateItem returns the view itself as the page
        // key, and isViewFromObject compares by identity.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(views[position]);
                return views[position];
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Both phone fields start with the previously used phone; a non-empty one opens the
        // password page.
        phoneNumEt.setText(UserManager.getInstance().getPreviousLoginPhone());
        passwordNumEt.setText(UserManager.getInstance().getPreviousLoginPhone());
        if (!TextUtils.isEmpty(UserManager.getInstance().getPreviousLoginPhone())) {
            viewPager.setCurrentItem(1);
        }
        // Added after the first setCurrentItem. On each page change it copies the phone number
        // from the other page and clears the code or password field.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    phoneNumEt.setText(passwordNumEt.getText());
                    smsCodeEt.setText("");
                    AnalyticsHelper.onEvent(getActivityContext(), "sign_in_fast");
                } else if (position == 1) {
                    passwordNumEt.setText(phoneNumEt.getText());
                    passwordEt.setText("");
                    AnalyticsHelper.onEvent(getActivityContext(), "new_sign_in");
                }
            }
        });

        // This event is sent once on open, whichever page is shown.
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_fast");
        if (TextUtils.isEmpty(UserManager.getInstance().getPreviousLoginPhone())) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(1);
        }
    }

    private void updateWxLoginUI(View view) {
        boolean wxAvailable = WeChatManager.getInstance().isWxInstalled();
        view.setVisibility(wxAvailable ? View.VISIBLE : View.GONE);
        view.setEnabled(wxAvailable);
    }

    public static boolean isActive() {
        return sActive;

    }

    /**
     * Html.fromHtml renders the font tag, so the amount appears in the given colour.
     */
    private Spanned buildNoticeText() {
        String color = "#991F33";
        return Html.fromHtml("小提示：未注册用户输入验证码将自动注册，新用户登陆后即可获得<font color='" + color + "'>100元</font>新人礼包");
    }

    /**
     * Passes the phone text as typed, empty included, to the presenter, then focuses the code
     * field and opens the soft keyboard.
     */
    @OnClick(R.id.getMsgBt)
    private void handleGetMsgClick(View view) {
        presenter.requestSmsCode(phoneNumEt.getText().toString());
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_fast_Codes");
        smsCodeEt.requestFocus();
        UIUtil.showSoftInput(this, smsCodeEt);
    }

    @OnClick(R.id.loginPasswordLoginBt)
    private void handleGoPasswordLoginClick(View view) {
        viewPager.setCurrentItem(1);
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_fast_iphonelogin");
    }

    @OnClick(R.id.loginQuickBt)
    private void handleGoPhoneLoginClick(View view) {
        viewPager.setCurrentItem(0);
        AnalyticsHelper.onEvent(getActivityContext(), "new_sign_in_fastlogin");
    }

    @OnClick(R.id.wxLoginBt)
    private void handleWechatLogin(View v) {
        presenter.loginWithWechat(getActivityContext());
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_wechat");
    }

    @OnClick(R.id.qqLoginBt)
    private void handleQQLogin(View v) {
        presenter.loginWithQQ(getActivityContext());
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_qq");
    }

    @OnClick(R.id.wbLoginBt)
    private void handleWeiboLogin(View v) {
        presenter.loginWithWeibo(getActivityContext());
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_weibo");
    }

    /**
     * Skips the presenter while the button shows loadingText, that is, between
     * showQuickLoginLoading and hideQuickLoginLoading; the analytics event is still sent on every
     * tap.
     */
    @OnClick(R.id.quickLoginBt)
    private void handleQuickLoginClick(View view) {
        if (!loadingText.equals(quickLoginBt.getText().toString())) {
            presenter.loginBySms(phoneNumEt.getText().toString(), smsCodeEt.getText().toString());
        }
        AnalyticsHelper.onEvent(getActivityContext(), "sign_in_fast_login");
    }

    /**
     * Uses the same text guard as handleQuickLoginClick, keyed on normalLoginBt.
     */
    @OnClick(R.id.normalLoginBt)
    public void handleNormalLogin(View view) {
        if (!loadingText.equals(normalLoginBt.getText().toString())) {
            presenter.loginByPassword(passwordNumEt.getText().toString(), passwordEt.getText().toString());
        }
        AnalyticsHelper.onEvent(getActivityContext(), "new_sign_in_login");
    }

    /**
     * The loginSkipTv view opens FindPwdByPhoneActivity.
     */
    @OnClick(R.id.loginSkipTv)
    private void onForgetPasswordClick(View view) {
        Intent intent = new Intent(this, FindPwdByPhoneActivity.class);
        startActivity(intent);
    }

    @Override
    public void close() {
        // Ends through the overridden finish(), so the exit animation and presenter.logout() also
        // run here.
        finish();
    }

    @Override
    public void resetSendCodeButton() {
        getMsgBt.setText("获取验证码");
        getMsgBt.setEnabled(true);
        // Cancelling stops a timer that is still running, so an early reset also ends the
        // countdown.
        countDownTimer.cancel();
    }

    @Override
    public void startCountDown() {
        // The button stays disabled for the countdown until onFinish or resetSendCodeButton
        // re-enables it.
        getMsgBt.setEnabled(false);
        countDownTimer.start();
    }

    @Override
    public void showQuickLoginLoading() {
        // Showing loadingText on the button is what arms the repeat-tap guard in
        // handleQuickLoginClick.
        quickLoginBt.setText(loadingText);
        quickLoginPv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQuickLoginLoading() {
        // Restoring any other text lifts that guard.
        quickLoginBt.setText("快捷登录");
        quickLoginPv.setVisibility(View.GONE);
    }

    @Override
    public void showNormalLoginLoading() {
        // Arms the guard in handleNormalLogin the same way.
        normalLoginBt.setText(loadingText);
        normalLoginPv.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideNormalLoginLoading() {
        normalLoginBt.setText("登录");
        normalLoginPv.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingDialog() {
        // An existing dialog is reused only if hideLoadingDialog has not run since it was built.
        if (dialog == null) {
            dialog = DialogFactory.createSheetDialog(this);
        }
        dialog.show();
    }

    @Override
    public void hideLoadingDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void switchToQuickLogin() {
        // The null check covers a call that arrives before initViews has set the pager.
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the sheet dialog whenever the activity stops, so it is not left showing while
        // hidden.
        hideLoadingDialog();
    }

    public void bindPresenter(LoginContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onBackPressed() {
        // The default onBackPressed calls finish(), so presenter.logout() runs before
        // cancelLogin().
        super.onBackPressed();
        presenter.cancelLogin();
    }

    @Override
    public void finish() {
        // Runs on every finish path; calling overridePendingTransition right after finish sets no
        // enter animation and the bottom exit animation.
        super.finish();
        overridePendingTransition(0, R.anim.dialog_bottom_exit);
        presenter.logout();
    }

    /**
     * Returns this activity, used wherever a Context is needed.
     */
    private Context getActivityContext() {
        return this;
    }
}
