/*
 * Login type 3 provider. It opens the QQ login screen and waits for a LoginEvent on the event bus,
 * registered in its constructor, then translates the event's state into a success, error or cancel
 * report.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.login.QQLoginActivity;

import de.greenrobot.event.EventBus;

public class EventLoginProvider extends BaseLoginProvider{
    public EventLoginProvider(){
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLoginType() {
        return 3;
    }

    @Override
    public void login(Context context) {
        QQLoginActivity.start(context);
    }

    public void onEventMainThread(LoginEvent event){
        // State 0 carries the access token and openid. State 1 means error and state 2 means
        // cancel; any other state is ignored.
        if(event.getState()==0){
            notifyLoginResult(new LoginBean(3,event.accessToken,event.openid));
        }
        else if(event.getState()==1){
            notifyLoginResult((LoginBean)null);
        }else if(event.getState()==2){
            notifyLoginCancel();
        }
    }
}
