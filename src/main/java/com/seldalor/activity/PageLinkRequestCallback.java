/*
 * Handles a fresh response with the extra page-link config. It registers the links with
 * PageLinkRouter and starts a plugin download with autoload when the plugin URL is non-empty and
 * differs from the stored one. The constructor doesn't set context, so the creator must assign it
 * before a response arrives.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;

import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksData;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksEntity;

class PageLinkRequestCallback extends EntityRequestCallback {

    Context context;

    protected PageLinkRequestCallback() {
        super(null);
    }

    @Override
    public boolean onRequestSuccess(IRequestResult result) {
        // Precondition: the response must have been parsed as ExtraPageLinksEntity, or this cast
        // throws.
        ExtraPageLinksEntity extraPageLinksEntity = (ExtraPageLinksEntity) result;
        DebugLog.d(PageLinkLoader.TAG, "extraPageLinksEntity = " + extraPageLinksEntity);
        ExtraPageLinksData data = extraPageLinksEntity.getExtraPageLinksData();
        if (data != null) {
            //注册页面协议
            PageLinkRouter.registerPageLinks(context, data.ExtraPageLinks);

            // 加载扩展的插件逻辑
            String pluginName = data.PluginName;
            String pluginUrl = data.PluginUrl;
            PageLinkPluginManager pluginManager = PageLinkPluginManager.getInstance();
            // An empty plugin URL skips the download, but the links registered above stay
            // registered.
            if (!TextUtils.isEmpty(pluginUrl)) {
                if (pluginManager.isPluginUpdateNeeded(pluginUrl)) {
                    // 下载插件
                    pluginManager.downloadPlugin(pluginName, pluginUrl, data.PluginMd5, true);
                }
            }
        }

        return false;
    }
}
