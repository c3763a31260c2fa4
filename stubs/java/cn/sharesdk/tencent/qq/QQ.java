/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. The QQ platform.
 */
package cn.sharesdk.tencent.qq;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public static final String NAME = "QQ";

    @Override
    public String getName() {
        return NAME;
    }
}
