/*
 * Serializable payload describing a plugin's extra page links together with the plugin's name,
 * download URL, MD5 and attached patch lists. Its toString prints the links, plugin name, URL and
 * PatchInfo, but not the MD5 or the Tinker patch list.
 */
package com.seldalor.browser.webcore.plugin;

import com.seldalor.tinker.hotfix.TinkerPatchEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class ExtraPageLinksData implements Serializable {
    public ArrayList<ExtraPageLinkData> ExtraPageLinks;
    public String PluginName;
    public String PluginUrl;
    public String PluginMd5;
    public ArrayList<Object> PatchInfo;
    public ArrayList<TinkerPatchEntity> TinkerPathInfo;//插件链接附带的patch信息

    @Override
    public String toString() {
        return "ExtraPageLinksData{" +
                "ExtraPageLinks=" + ExtraPageLinks +
                ", PluginName='" + PluginName + '\'' +
                ", PluginUrl='" + PluginUrl + '\'' +
                ", PatchInfo=" + PatchInfo +
                '}';
    }
}
