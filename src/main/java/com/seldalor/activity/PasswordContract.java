/*
 * Defines the presenter operations for setting or updating a password, and the view they control,
 * which receives its presenter through setPresenter.
 */
package com.seldalor.activity;

public class PasswordContract {
    public interface Presenter extends Startable {

        void checkPasswordState();

        void setPassword(String password, String sure_password);

        void updatePassword(String oldPassword, String new_password, String sure_password);

    }

    public interface View2 extends BaseView<Presenter> {

        void showUpdatePasswordView();

        void showSetPasswordView();

        void showLoading();

        void hideLoading();

        void finish();
    }
}
