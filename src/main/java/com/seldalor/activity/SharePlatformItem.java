/*
 * Describes one share target: its label, its platform, icons for the available and unavailable
 * states, and a snapshot flag. For WeChat, WeChat moments and Weibo, availability depends on
 * whether the ShareSDK platform reports a valid client. That check runs once and its result is
 * cached in the item. getDefaultItems builds the standard seven-entry list used by
 * PlatformDataSource.
 */
package com.seldalor.activity;

import com.seldalor.share.custom.Platform;

import java.util.ArrayList;
import java.util.List;

public class SharePlatformItem {

    private int iconRes;

    private int disabledIconRes;

    private String label;

    private boolean enabled = true;

    private Platform platform;

    /**
     * ShareSDK counterpart of platform, resolved lazily by isAvailable the first time a check is
     * needed.
     */
    private cn.sharesdk.framework.Platform onekeyPlatform;

    private boolean snapshot = false;

    /**
     * Once set by saveValidation, isAvailable returns validResult and never rechecks the client,
     * so a client installed later is not noticed by this item.
     */
    private boolean validated = false;

    private boolean validResult = false;

    /**
     * @param iconRes          图标
     * @param disabledIconRes 禁用时的图标
     * @param label            名字
     * @param platform         平台名字
     */
    public SharePlatformItem(int iconRes, int disabledIconRes, String label, Platform platform) {
        this.disabledIconRes = disabledIconRes;
        this.iconRes = iconRes;
        this.label = label;
        this.platform = platform;
        onekeyPlatform = null;
    }

    /**
     * @param iconRes          图标
     * @param label            名字
     * @param platform         平台名字
     */
    public SharePlatformItem(int iconRes, String label, Platform platform) {
        // Uses the same icon for the available and unavailable states.
        this(iconRes, iconRes, label, platform);
    }

    public boolean isSnapshot() {
        return snapshot;
    }

    public void setSnapshot(boolean snapshot) {
        this.snapshot = snapshot;
    }

    public int getDisabledIconRes() {
        return disabledIconRes;
    }

    public Platform getPlatform() {
        return platform;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAvailable() {
        if (platform == Platform.WECHAT ||
                platform == Platform.WECHAT_MOMENTS ||
                platform == Platform.WEIBO) {

            // If no ShareSDK platform can be resolved, the item counts as available; only a
            // resolved platform with an invalid client makes it unavailable.
            if (!isValidated()) {
                boolean available = true;
                if (onekeyPlatform == null) {
                    onekeyPlatform = platform.getOneKeySharePlatForm();
                }
                if (onekeyPlatform != null && !onekeyPlatform.isClientValid()) {
                    available = false;
                }
                saveValidation(available);
            }
            return isValidResult();
        } else {
            // All other platforms, including QQ and QQ zone, count as available without any check.
            return true;
        }
    }

    /**
     * Builds a new list on each call, in the order WeChat, moments, Weibo, QQ, QQ zone, message,
     * copy; the last four use one icon for both states.
     */
    public static List<SharePlatformItem> getDefaultItems() {
        List<SharePlatformItem> items = new ArrayList<SharePlatformItem>();
        items.add(new SharePlatformItem(R.drawable.ic_share_wechat_press, R.drawable.ic_share_wechat_normal, "微信", Platform.WECHAT));
        items.add(new SharePlatformItem(R.drawable.ic_share_wechat_moments_press, R.drawable.ic_share_wechat_moments_normal, "朋友圈", Platform.WECHAT_MOMENTS));
        items.add(new SharePlatformItem(R.drawable.ic_share_weibo_press, R.drawable.ic_share_weibo_normal, "微博", Platform.WEIBO));
        items.add(new SharePlatformItem(R.drawable.ic_share_qq_press, "QQ好友", Platform.QQ));
        items.add(new SharePlatformItem(R.drawable.ic_share_qzone_press, "QQ空间", Platform.QZONE));
        items.add(new SharePlatformItem(R.drawable.ic_share_msg_press, "短信息", Platform.MESSAGE));
        items.add(new SharePlatformItem(R.drawable.ic_share_copy_press, "复制", Platform.COPY));
        return items;
    }

    private boolean isValidated() {
        return validated;
    }

    private boolean isValidResult() {
        return validResult;
    }

    private void saveValidation(boolean validResult) {
        this.validated = true;
        this.validResult = validResult;
    }
}
