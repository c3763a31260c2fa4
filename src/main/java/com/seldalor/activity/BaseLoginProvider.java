/*
 * Lets each login provider report its outcome on the main thread. Subclasses call
 * notifyLoginResult or notifyLoginCancel from any thread, and a handler bound to the main looper
 * turns the message codes into calls on the registered callback, tagged with the subclass's login
 * type. The callback is attached later through setLoginCallBack, and a message handled while no
 * callback is set is dropped.
 */
package com.seldalor.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.greenrobot.event.EventBus;

public abstract class BaseLoginProvider implements LoginProvider{

    /**
     * getLoginType is called here during field initialization, before the subclass constructor
     * body runs, so subclasses must return a constant that does not depend on their own fields.
     */
    private LoginHandler handler=new LoginHandler(null, getLoginType());


    protected abstract int getLoginType();
    /**
     * A non-null bean is posted as code 0x01 with the bean attached, while null is posted as 0x02,
     * which the handler reports as a login error without details.
     */
    protected void notifyLoginResult(LoginBean loginBean) {
        if (loginBean != null) {
            Message msg = handler.obtainMessage(0x01);
            msg.obj = loginBean;
            handler.sendMessage(msg);
        }else{
            Message msg = handler.obtainMessage(0x02);
            handler.sendMessage(msg);
        }
    }

    protected void notifyLoginCancel(){
        handler.sendMessage(handler.obtainMessage(0x03));
    }


    @Override
    public LoginProvider setLoginCallBack(LoginCallBack loginCallBack) {
        // Replacing the callback also affects messages already queued but not yet handled, because
        // the handler reads the field only when each message runs.
        handler.setCallback(loginCallBack);
        return this;
    }
    public void unregisterEventBus(){
        EventBus.getDefault().unregister(this);
    }
    static class LoginHandler extends Handler {

        private LoginCallBack callback;
        private int loginType;

        public LoginHandler(LoginCallBack loginCallback, int loginType) {
            super(Looper.getMainLooper());
            this.callback = loginCallback;
            this.loginType = loginType;
        }

        public void setCallback(LoginCallBack callback) {
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x01) {
                LoginBean loginBean = (LoginBean) msg.obj;
                if (callback != null) {
                    callback.onLoginSuccess(loginType, loginBean);
                }
            } else if (msg.what == 0x02) {
                if (callback != null) {
                    callback.onLoginError(loginType);
                }
            }else if (msg.what == 0x03) {
                if (callback != null) {
                    callback.onLoginCancel(loginType);
                }
            }
        }
    }
}
