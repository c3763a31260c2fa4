/*
 * Singleton that restores extra page-link routes from a cached response without a network call. It
 * registers the cached links with PageLinkRouter. When the cached plugin URL matches the one
 * already downloaded, it loads the stored plugin class.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksData;
import com.seldalor.browser.webcore.plugin.ExtraPageLinksEntity;

public class PageLinkLoader {

    static final String TAG = PageLinkLoader.class.getSimpleName();

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that lazy creation thread-safe.
     */
    private static class InstanceHolder {
        static PageLinkLoader INSTANCE = new PageLinkLoader();
    }

    private PageLinkLoader() {

    }

    public static PageLinkLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // 从缓存读取扩展协议信息
    public void loadPageLinks(final Context context) {
        // Reads the cache only; if nothing is cached or the cached object is another type, the
        // method does nothing.
        IRequestResult result = RequestManager.getCacheEntity(ApiEndpoints.getExtraAppInfoUrl(), null, ExtraPageLinksEntity.class);
        if (result != null && result instanceof ExtraPageLinksEntity) {
            ExtraPageLinksEntity extraPageLinksEntity = (ExtraPageLinksEntity) result;

            ExtraPageLinksData data = extraPageLinksEntity.getExtraPageLinksData();
            if (data != null) {
                //注册页面协议
                PageLinkRouter.registerPageLinks(context, data.ExtraPageLinks);

                //加载扩展的插件逻辑
                String pluginName = data.PluginName;
                String pluginUrl = data.PluginUrl;
                PageLinkPluginManager pluginManager = PageLinkPluginManager.getInstance();
                // Loading happens here only for an unchanged URL with a stored file; downloading a
                // changed plugin is done by PageLinkRequestCallback.
                if (!pluginManager.isPluginUpdateNeeded(pluginUrl)) {
                    pluginManager.loadExistingPlugin();
                }
            }
        }
    }
}
