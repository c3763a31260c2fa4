/*
 * Request callback bound to a BusinessAction. When a request finishes it clears that action's
 * running flag so the action can start again. On success it returns true without calling the
 * parent; on error it clears the flag first and then hands the error to the parent's handling.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.request.IRequestResult;

public class ActionResultListener extends EntityRequestCallback {
    /**
     * Set by BusinessAction.setListener. It stays null when the listener is used on its own, and
     * then resetRunning does nothing.
     */
    private BusinessAction action;

    public void setAction(BusinessAction action) {
        this.action = action;
    }

    public ActionResultListener(Context context, Class<?> clazz, boolean needShowProgressBar) {
        this(context, clazz, needShowProgressBar, true);
    }

    public ActionResultListener(Context context, Class<?> clazz, boolean needShowProgressBar, boolean needShowToast) {
        super(context, clazz, needShowProgressBar, needShowToast);
    }

    @Override
    public boolean onRequestSuccess(IRequestResult result) {
        resetRunning();
        return true;
    }

    @Override
    public boolean onRequestError(int errno, String errmsg) {
        resetRunning();
        return super.onRequestError(errno, errmsg);
    }

    private void resetRunning() {
        if (action != null) {
            action.setRunning(false);
        }
    }
}
