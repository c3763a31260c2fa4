/*
 * Login type 1 provider. It authorizes with Sina Weibo through ShareSDK and turns the platform's
 * listener callbacks into the base class's main-thread reports. login keeps the platform object in
 * a field, and onComplete reads it again to get the token and user id.
 */
package com.seldalor.activity;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.seltanor.common.log.DebugLog;

import java.util.HashMap;

public class WeiboLoginProvider extends BaseLoginProvider implements PlatformActionListener{
    public static final String TAG = WeiboLoginProvider.class.getSimpleName();

    Platform platform;

    @Override
    protected int getLoginType() {
        return 1;
    }

    @Override
    public void login(Context context) {
        DebugLog.i(TAG, "login from thread: " + Thread.currentThread().getName());
        platform = ShareSDK.getPlatform(context,SinaWeibo.NAME);
        platform.SSOSetting(false);
        platform.setPlatformActionListener(this);
        platform.authorize();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> date) {
        DebugLog.i(TAG, "onComplete, date: " + date + ", thread: " + Thread.currentThread().getName());
        // Success is reported only when the completing platform is Weibo, using the token and user
        // id from the stored platform's database rather than from the parameter. Any other
        // platform is reported as an error.
        if(platform!=null&&platform.getName().equals(SinaWeibo.NAME)){
            notifyLoginResult(new LoginBean(1,this.platform.getDb().getToken(), this.platform.getDb().getUserId()));
        }else{
            notifyLoginResult((LoginBean)null);
        }
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        DebugLog.i(TAG, "onError, date: " + throwable);
        // Errors are logged and reported as a null bean, which the base class delivers as a login
        // error without details.
        notifyLoginResult((LoginBean)null);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        DebugLog.i(TAG, "onCancel");
        notifyLoginCancel();
    }

}
