/*
 * Validates password form input, submits it through a PasswordModel and reports problems as
 * toasts. checkPasswordState uses the stored profile to choose between the set form and the update
 * form. The view shows loading during the request and hides it on either outcome. On success it
 * shows a toast and finishes, and when the view is an Activity it also sets RESULT_OK first.
 */
package com.seldalor.activity;

import android.app.Activity;

import com.seldalor.HaitaoApplication;

public class PasswordPresenter implements PasswordContract.Presenter {
    private PasswordContract.View2 view;
    private PasswordModel model;

    public PasswordPresenter(PasswordContract.View2 view) {
        this.view = view;
        this.model = new UserAccountApi();
        // Registers this presenter on the view during construction, so the view holds it before
        // any user input arrives.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void checkPasswordState() {
        // Reads UserManager's profile, which falls back to the persisted copy, or to a blank one,
        // when nothing is cached.
        boolean hasSetPassword = UserManager.getInstance().getProfile().hasSetPassword();
        if (hasSetPassword) {
            view.showUpdatePasswordView();
        } else {
            view.showSetPasswordView();
        }
    }

    @Override
    public void updatePassword(String old, String newPass, String confirmPassword) {
        // Checks run in order and stop at the first failure: old empty, new empty, confirm empty,
        // then mismatch. For example, with all fields filled and new abc, confirm abd, only the
        // mismatch message shows. Inputs must be non-null, since equals is called on them.
        if (old.equals("")) {
            ToastUtil.showToast(getString(R.string.update_oldpwd));
        } else if (newPass.equals("")) {
            ToastUtil.showToast(getString(R.string.update_newpwd));

        } else if (confirmPassword.equals("")) {
            ToastUtil.showToast(getString(R.string.update_surepwd));

        } else if (!newPass.equals(confirmPassword)) {
            ToastUtil.showToast(getString(R.string.warn_password_unlike));

        } else {
            view.showLoading();
            model.saveField(old, newPass, new PasswordModel.ResultCallback() {
                @Override
                public void onSuccess() {
                    view.hideLoading();
                    ToastUtil.showToast("修改成功");
                    if (view instanceof Activity) {
                        ((Activity) view).setResult(Activity.RESULT_OK);
                    }
                    view.finish();
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        }
    }

    @Override
    public void setPassword(String password, String confirmPassword) {
        // Same order as updatePassword without the old-password check; here the confirm field is
        // compared as "".equals(...), which accepts null.
        if (password.equals("")) {
            ToastUtil.showToast(getString(R.string.update_newpwd));

        } else if ("".equals(confirmPassword)) {
            ToastUtil.showToast(getString(R.string.update_surepwd));

        } else if (!password.equals(confirmPassword)) {
            ToastUtil.showToast(getString(R.string.warn_password_unlike));

        } else {
            view.showLoading();
            // Only the new password is submitted, through fetchBadge.
            model.fetchBadge(password, new PasswordModel.BadgeCallback() {
                @Override
                public void onSuccess() {
                    view.hideLoading();
                    ToastUtil.showToast("修改成功");
                    if (view instanceof Activity) {
                        ((Activity) view).setResult(Activity.RESULT_OK);
                    }
                    view.finish();
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        }
    }

    private String getString(int stringId) {
        return HaitaoApplication.getContext().getResources().getString(stringId);
    }
}
