/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. The Wechat platform.
 */
package cn.sharesdk.wechat.friends;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public static final String NAME = "Wechat";

    @Override
    public String getName() {
        return NAME;
    }
}
