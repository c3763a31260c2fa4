/*
 * View and presenter interfaces for binding a phone number. The presenter validates input and
 * calls the account API, then drives the view's loading, countdown and dismiss calls.
 */
package com.seldalor.activity;

public class BindPhoneContract {

    public interface BindPhoneView2 extends BaseView<BindPhonePresenterContract> {
        void showLoading();
        void hideLoading();
        void startCountdown();
        void showCodeSent();
        void dismiss();

        void setAvatar(String avatar);

        void setReceiverMobile(String receiverMobile);

    }

    public interface BindPhonePresenterContract extends Startable {
        void sendVerifyCode(String phone);
        void bindPhone(String phone, String code);
    }

}
