/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. Hands out one Platform per name.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {

    private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

    static {
        for (Platform platform : new Platform[]{new SinaWeibo(), new ShortMessage(), new QQ(), new QZone(),
                new Wechat(), new WechatMoments()}) {
            PLATFORMS.put(platform.getName(), platform);
        }
    }

    /** Sets the SDK up; the platforms need nothing from the context here. */
    public static void initSDK(Context context) {
    }

    /** The platform of this name, or null for a name it does not know. */
    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform getPlatform(Context context, String name) {
        return getPlatform(name);
    }
}
