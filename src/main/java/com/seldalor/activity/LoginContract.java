/*
 * Declares what the login view can ask of the presenter and what the presenter can ask of the
 * view; View joins View2 with the generic BaseView.
 */
package com.seldalor.activity;

import android.content.Context;

/**
 * Contract between the login sheet and LoginPresenter.
 */
public interface LoginContract {

    /**
     * Startable gives the presenter its start entry point alongside the login actions below.
     */
    interface Presenter extends Startable {

        void requestSmsCode(String phone);

        void loginBySms(String phone, String msg);

        void loginByPassword(String phone, String password);

        /**
         * Weibo login (provider type 1).
         */
        void loginWithWeibo(Context context);

        /**
         * WeChat login (provider type 2).
         */
        void loginWithWechat(Context context);

        /**
         * QQ login (provider type 3).
         */
        void loginWithQQ(Context context);

        void cancelLogin();

        void logout();
    }

    /**
     * What the presenter tells the view.
     */
    interface View2 {

        void close();

        void resetSendCodeButton();

        void startCountDown();

        /**
         * The quick and normal login forms each have their own loading state; each show call pairs
         * with the matching hide.
         */
        void showQuickLoginLoading();

        void hideQuickLoginLoading();

        void showNormalLoginLoading();

        void hideNormalLoginLoading();

        /**
         * The loading dialog is a third loading state, separate from the two form loadings.
         */
        void showLoadingDialog();

        void hideLoadingDialog();

        void switchToQuickLogin();
    }

    /**
     * One object serves both as the login view and as a BaseView.
     */
    interface View extends View2, BaseView<Object> {
    }
}
