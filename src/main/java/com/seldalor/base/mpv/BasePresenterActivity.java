/*
 * Lets a screen satisfy its presenter's view contract by inheriting: messages become toasts, and
 * loading switches the shared loading dialog.
 */
package com.seldalor.base.mpv;

import com.seldalor.activity.PageHelper;
import com.seldalor.activity.ToastUtil;
import com.seldalor.base.activity.BaseActivity;

/**
 * Base of the screens driven by a presenter: gives their view contracts the shared message,
 * loading and presenter methods.
 */
public abstract class BasePresenterActivity extends BaseActivity {

    /**
     * The presenters keep the reference to their view, so the screen has nothing to store.
     */
    public void setPresenter(Object presenter) {
    }

    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    public void setLoading(boolean isLoading) {
        // true shows the loading dialog for this screen, false hides it.
        PageHelper.toggleLoadingDialog(this, isLoading);
    }
}
