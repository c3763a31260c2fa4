/*
 * Hands out one cached provider per login type (1 Weibo, 2 WeChat, 3 event-based QQ), creating
 * each on first request and reusing it after that. releaseAll unregisters each created provider
 * from the event bus and drops it, so the next request builds a fresh one.
 */
package com.seldalor.activity;

public class LoginProviderFactory {
    public static LoginProvider getLoginProvider(int loginType) {
        // Any type other than 1, 2 or 3 returns null.
        LoginProvider loginProvider = null;
        if (loginType == 1) {
            if (weiboLoginProvider == null) {
                weiboLoginProvider = new WeiboLoginProvider();
            }
            loginProvider = weiboLoginProvider;
        } else if (loginType == 2) {
            if (wxLoginProvider == null) {
                wxLoginProvider = new WeixinLoginProvider();
            }
            loginProvider = wxLoginProvider;
        } else if (loginType == 3) {
            if (eventLoginProvider == null) {
                eventLoginProvider = new EventLoginProvider();
            }
            loginProvider = eventLoginProvider;
        }
        return loginProvider;
    }

    private static WeiboLoginProvider weiboLoginProvider;
    private static WeixinLoginProvider wxLoginProvider;
    private static EventLoginProvider eventLoginProvider;

    /**
     * The WeChat and event providers register with the event bus in their constructors and stay
     * registered until this runs.
     */
    public static void releaseAll(){
        if(wxLoginProvider!=null){
            wxLoginProvider.unregisterEventBus();
            wxLoginProvider=null;
        }
        if(weiboLoginProvider!=null){
            weiboLoginProvider.unregisterEventBus();
            weiboLoginProvider=null;
        }
        if(eventLoginProvider!=null){
            eventLoginProvider.unregisterEventBus();
            eventLoginProvider=null;
        }
    }
}
