/*
 * Presenter for the bind-phone screen. It validates the phone number, asks UserAccountApi for a
 * verification code, and submits phone and code together, reporting progress through the view.
 * start fills the view with the avatar and receiver mobile from the current profile.
 */
package com.seldalor.activity;

import android.text.TextUtils;

public class BindPhonePresenter implements BindPhoneContract.BindPhonePresenterContract {
    private PasswordModel userApi;
    private BindPhoneContract.BindPhoneView2 view;

    public BindPhonePresenter(BindPhoneContract.BindPhoneView2 view) {
        this.view = view;
        userApi = new UserAccountApi();
    }

    @Override
    public void bindPhone(String phone, String code) {
        if (isValidPhone(phone)) {
            if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("请输入验证码");
            } else {
                view.showLoading();
                // Loading is hidden on both success and failure; only success shows a toast and
                // dismisses the view.
                userApi.updateField(phone, code, new PasswordModel.UpdateCallback() {
                    @Override
                    public void onSuccess() {
                        ToastUtil.showToast("绑定成功");
                        view.hideLoading();
                        view.dismiss();
                    }

                    @Override
                    public void onFailure() {
                        view.hideLoading();
                    }
                });
            }
        }
    }

    @Override
    public void sendVerifyCode(String phone) {
        if (isValidPhone(phone)) {
            userApi.fetchSection(phone, new PasswordModel.SimpleCallback() {
                @Override
                public void onDone() {
                    view.showCodeSent();
                }
            });
            // The countdown starts as soon as the request is issued, not when onDone reports that
            // the code was sent.
            view.startCountdown();
        }
    }

    @Override
    public void start() {
        view.setAvatar(UserManager.getInstance().getProfile().getAvatar());
        view.setReceiverMobile(UserManager.getInstance().getProfile().getReceiverMobile());
    }

    /**
     * Checks run in order and stop at the first failure, each showing a toast: empty, then
     * non-numeric, then length. So the ten-digit 1380013800 fails only the length check.
     */
    private boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号码");
            return false;
        } else if (!PageHelper.isNumeric(phone)) {
            ToastUtil.showToast("请输入手机号码");
            return false;
        } else if (phone.length() != 11) {
            ToastUtil.showToast("请输入11位手机号码");
            return false;
        }
        return true;
    }
}
