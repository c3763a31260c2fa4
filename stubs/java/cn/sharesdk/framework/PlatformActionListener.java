/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. Told how a share or sign-in on a platform ended.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> result);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
