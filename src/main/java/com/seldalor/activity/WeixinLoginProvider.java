/*
 * Login type 2 provider. It sends a WeChat login request and reports the outcome when a
 * WXLoginEvent arrives on the event bus it registers with in the constructor.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;

import de.greenrobot.event.EventBus;

public class WeixinLoginProvider extends BaseLoginProvider{


    public WeixinLoginProvider(){
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLoginType() {
        return 2;
    }

    @Override
    public void login(Context context) {
        boolean rst = WeChatManager.getInstance().sendLoginRequest();
        // If the request cannot be sent, an error is reported at once instead of waiting for an
        // event.
        if(!rst){
            notifyLoginResult((LoginBean)null);
        }
    }

    public void onEventMainThread(WXLoginEvent event){
        DebugLog.i("HmWxLogin", "onMainEvent: " + event);
        // A token with non-empty openid and token counts as success whatever the state. Otherwise
        // state 2 is a cancel and state 1 is an error, and any other state reports nothing.
        if(event.getToken()!=null&&!TextUtils.isEmpty(event.getToken().getOpenid())&&!TextUtils.isEmpty(event.getToken().getToken())){
            notifyLoginResult(new LoginBean(2,event.getToken().getToken(),event.getToken().getOpenid()));
        }else if(event.getState()==2){
            notifyLoginCancel();
        }
        else if(event.getState()==1){
            notifyLoginResult((LoginBean)null);
        }
    }
}
