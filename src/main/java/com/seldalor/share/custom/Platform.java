/*
 * Lists the app's share targets and maps them to and from ShareSDK platforms. Six targets have a
 * ShareSDK counterpart. CHAT and COPY do not, so they get an empty name and a null platform, and
 * no ShareSDK platform maps back to them.
 */
package com.seldalor.share.custom;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public enum Platform {
    WEIBO, WECHAT_MOMENTS, QZONE, MESSAGE, QQ, WECHAT, CHAT, COPY;

    public boolean isOneKeyShare() {
        // Returns false only for CHAT and COPY, matching the cases that have no ShareSDK name
        // below.
        return (this == WEIBO) || (this == WECHAT_MOMENTS) || (this == QZONE) || (this == MESSAGE) || (this == QQ) || (this == WECHAT);
    }

    public String getOneKeySharePlatformName() {
        switch (this) {
            case WEIBO:
                return SinaWeibo.NAME;
            case WECHAT_MOMENTS:
                return WechatMoments.NAME;
            case QZONE:
                return QZone.NAME;
            case MESSAGE:
                return ShortMessage.NAME;
            case QQ:
                // Fully qualified because the enum's own QQ constant shadows the ShareSDK class
                // name.
                return cn.sharesdk.tencent.qq.QQ.NAME;
            case WECHAT:
                return Wechat.NAME;
        }

        return "";
    }

    public cn.sharesdk.framework.Platform getOneKeySharePlatForm() {
        // An empty name marks CHAT or COPY; ShareSDK is asked only for the other six.
        if("".equals(this.getOneKeySharePlatformName())) {
            return null;
        }
        return ShareSDK.getPlatform(this.getOneKeySharePlatformName());
    }

    /**
     * Matches by the platform's name, and any name outside the six returns null; the argument must
     * not be null because getName is called on it.
     */
    public static Platform getPlatFormByOneKeySharePlatform(cn.sharesdk.framework.Platform platform) {
        String name = platform.getName();

        if(SinaWeibo.NAME.equals(name)) return WEIBO;
        if(WechatMoments.NAME.equals(name)) return WECHAT_MOMENTS;
        if(QZone.NAME.equals(name)) return QZONE;
        if(ShortMessage.NAME.equals(name)) return MESSAGE;
        if(cn.sharesdk.tencent.qq.QQ.NAME.equals(name)) return QQ;
        if(Wechat.NAME.equals(name)) return WECHAT;

        return null;
    }
}
