/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. What a sign-in left: the token and user id, none as no sign-in succeeds here.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    /**
     * Fixed null; ShareSDK's own returns the stored token.
     */
    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
