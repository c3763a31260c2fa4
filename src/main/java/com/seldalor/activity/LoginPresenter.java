/*
 * Validates login input and hands each login method to PasswordModel, then updates the view from
 * the callbacks. It covers SMS code requests, SMS login, password login, and third-party login
 * through LoginProviderFactory. Third-party providers report back through the shared
 * loginListener, which picks the server URL by login type and submits the provider's token and
 * user ID. Successful logins show a toast and close the view, while failures and cancels hide the
 * matching loading indicator.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View2 view;
    private PasswordModel repository;

    public LoginPresenter(LoginContract.View2 view) {
        this.view = view;
        repository = new UserAccountApi();
    }

    @Override
    public void start() {
    }

    @Override
    public void requestSmsCode(String phone) {
        // The countdown starts as soon as the request is sent, not when it succeeds. The
        // callback's onDone resets the send button.
        if (isValidPhone(phone)) {
            // No verification result is available here, so the request goes out with empty
            // verification fields.
            requestCodeWithGeetest("", phone);
            view.startCountDown();
        }
    }

    /**
     * An empty geResult leaves all three verification fields as empty strings. If the result fails
     * to parse as JSON or lacks one of the keys, the fields read before the error are kept and the
     * request is still submitted.
     */
    private void requestCodeWithGeetest(String geResult, String phone) {
        String geetest_challenge = "";
        String geetest_validate = "";
        String geetest_seccode = "";
        if (!TextUtils.isEmpty(geResult)) {
            try {
                JSONObject jsonObject = new JSONObject(geResult);
                geetest_challenge = jsonObject.getString("geetest_challenge");
                geetest_validate = jsonObject.getString("geetest_validate");
                geetest_seccode = jsonObject.getString("geetest_seccode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        repository.submitAddress(geetest_challenge, geetest_validate, geetest_seccode, phone, new PasswordModel.AddressCallback() {
            @Override
            public void onDone() {
                view.resetSendCodeButton();
            }
        });
    }

    @Override
    public void loginBySms(String phone, String msg) {
        if (isValidPhone(phone)) {
            // An empty SMS code shows a prompt and sends nothing. The loading state is shown only
            // once both the phone and the code pass.
            if (TextUtils.isEmpty(msg)) {
                ToastUtils.showToast("请输入验证码");
            } else {
                view.showQuickLoginLoading();
                repository.changeField(phone, msg, new PasswordModel.ChangeCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast("登录成功");
                        view.close();
                    }

                    @Override
                    public void onFailure() {
                        view.hideQuickLoginLoading();
                    }
                });
            }
        }
    }

    @Override
    public void loginByPassword(String phone, String password) {
        if (isValidPhone(phone)) {
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码");
            } else {
                view.showNormalLoginLoading();
                repository.verifyField(phone, password, new PasswordModel.VerifyCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtils.showToast("登录成功");
                        view.close();
                    }

                    @Override
                    public void onFailure() {
                        view.hideNormalLoginLoading();
                    }

                    // Cancelling the password flow switches the screen to quick SMS login before
                    // hiding the spinner.
                    @Override
                    public void onCancel() {
                        view.switchToQuickLogin();
                        view.hideNormalLoginLoading();
                    }
                });
            }
        }
    }

    @Override
    public void loginWithQQ(Context context) {
        view.showLoadingDialog();
        // Provider type 3 is the one onLoginSuccess maps to the QQ URL; types 1 and 2 below map to
        // the Weibo and WeChat URLs.
        LoginProviderFactory.getLoginProvider(3).setLoginCallBack(loginListener).login(context);
    }

    @Override
    public void loginWithWeibo(Context context) {
        view.showLoadingDialog();
        LoginProviderFactory.getLoginProvider(1).setLoginCallBack(loginListener).login(context);
    }

    @Override
    public void loginWithWechat(Context context) {
        view.showLoadingDialog();
        LoginProviderFactory.getLoginProvider(2).setLoginCallBack(loginListener).login(context);
    }

    private LoginCallBack loginListener = new LoginCallBack() {
        @Override
        public void onLoginSuccess(int loginType, LoginBean loginBean) {
            String url = "";
            // Any other type leaves url empty and still submits.
            if (loginType == 1) {
                url = ApiEndpoints.getWeiboLoginUrl();
            } else if (loginType == 2) {
                url = ApiEndpoints.getWeixinLoginUrl();
            } else if (loginType == 3) {
                url = ApiEndpoints.getQqLoginUrl();
            }
            // Keeps the loading dialog up for the server submit. Only type 3 sets the boolean flag
            // passed below.
            view.showLoadingDialog();
            repository.submitSettings(url, loginBean.getToken(), loginBean.getUserId(),
                    loginType == 3, new PasswordModel.SettingsCallback() {
                        @Override
                        public void onSuccess() {
                            view.hideLoadingDialog();
                            view.close();
                            ToastUtils.showToast("登录成功");
                        }

                        @Override
                        public void onFailure() {
                            view.hideLoadingDialog();
                        }
                    });
        }

        @Override
        public void onLoginError(int loginType) {
            ToastUtils.showToast("登录失败，请稍后重试");
            view.hideLoadingDialog();
        }

        @Override
        public void onLoginCancel(int loginType) {
            ToastUtils.showToast("取消登录");
            view.hideLoadingDialog();
        }
    };

    @Override
    public void cancelLogin() {
        // LoginCommandManager handles LoginCancelEvent as a login cancel and clears its pending
        // command.
        LoginCancelEvent loginCancelEvent = new LoginCancelEvent();
        EventBus.getDefault().post(loginCancelEvent);
    }

    @Override
    public void logout() {
        LoginProviderFactory.releaseAll();
    }

    private boolean isValidPhone(String phone) {
        // Checks run in order and only the first failure is shown: empty, then non-numeric, then a
        // length other than 11. For example, "1380013800" (10 digits) fails the length check.
        boolean valid = false;
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号码");
        } else if (!PageHelper.isNumeric(phone)) {
            ToastUtils.showToast("请输入手机号码");
        } else if (phone.length() != 11) {
            ToastUtils.showToast("请输入11位手机号码");
        } else {
            valid = true;
        }
        return valid;
    }
}
