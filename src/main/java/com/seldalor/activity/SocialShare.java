/*
 * Collects share content into a ShareData through setters or the nested Builder, then drives the
 * share flow. show opens a ShareDialog on the main thread, allowing one dialog at a time across
 * all instances. When a platform is picked, the caller sets snapshot and platform and then calls
 * share. share runs the custom per-platform hook, adds referer codes, fills in default image,
 * callback, title and platform fields, and tags URLs with a source parameter. It then hands off to
 * the one-key share SDK, the clipboard, or the in-app chat screen.
 */
package com.seldalor.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.seltanor.common.log.DebugLog;
import com.seldalor.message.entity.IDefineMessageFlag;
import com.seldalor.share.activity.ShareToFriendActivity;
import com.seldalor.share.custom.Platform;
import com.seldalor.user.login.view.LoginDialogActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SocialShare {
    /**
     * Fallback address used for QQ and QZone titleUrl and for the QZone siteUrl when no URL has
     * been set.
     */
    public static final String defaultUrl = ApiEndpoints.baseUrl;
    public static final String defaultImageUrl = ApiEndpoints.getBuildUrl() + "static/images/logo.png";
    /**
     * Static, so it is shared by every SocialShare. It is set when a dialog is shown and cleared
     * only when that dialog is dismissed.
     */
    private static AtomicBoolean sharing = new AtomicBoolean(false);
    /**
     * Installed by show when no custom share was set, so share always has an object to call the
     * per-platform hooks on.
     */
    private BuilderCallback defaultCustomShare = new NoOpBuilderCallback();
    /**
     * A set, so adding the same platform twice lists it once.
     */
    private Set<Platform> platforms = new HashSet<Platform>();
    private List<SharePlatformItem> items = new ArrayList<SharePlatformItem>();
    private BuilderCallback customShare;
    private ShareResultListener callback;
    private Builder builder;
    private ShareData shareData;
    private boolean snapshot = false;
    private Platform platform;
    public final static String TAG = SocialShare.class.getSimpleName();
    private IDefineMessageFlag messageFlag;

    /**
     * Starts with fresh share data and snapshot mode off.
     */
    public SocialShare() {
        shareData = new ShareData();
        shareData.reset();
        shareData.setSnapshotFlag(false);
    }

    public void setText(String text) {
        shareData.setText(text);
    }

    public void setImagePath(String imagePath) {
        shareData.setImagePath(imagePath);
    }

    public void setMessageFlag(IDefineMessageFlag flag) {
        this.messageFlag = flag;
    }

    public IDefineMessageFlag getMessageFlag() {
        return messageFlag;
    }
    public void setBitmap(Bitmap bitmap) {
        shareData.setBitmap(bitmap);
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    /**
     * Set bitmap resource to be shared
     * 
     * @param context context
     * @param resourceId drawable res id
     */
    public void setImageResource(Context context, int resourceId) {
        shareData.setImageResource(context, resourceId);
    }

    /**
     * Package-private; set by the item click listener together with setPlatform just before share
     * runs.
     */
    void setSnapshot(boolean fullscreenShot) {
        this.snapshot = fullscreenShot;
    }

    public void setTitle(String title) {
        shareData.setTitle(title);
    }

    /**
     * Set image url
     * 
     * @param imageUrl image url
     */
    public void setImageUrl(String imageUrl) {
        shareData.setImageUrl(imageUrl);
    }

    /**
     * Set web view url
     * 
     * @param url web view url
     */
    public void setUrl(String url) {
        shareData.setUrl(url);
    }

    /**
     * Set text to be copied
     * 
     * @param copyText text to be copied
     */
    public void setCopyText(String copyText) {
        shareData.setCopyText(copyText);
    }

    /**
     * Set callback of the share result
     * 
     * @param callback share result callback
     */
    public void setCallback(ShareResultListener callback) {
        this.callback = callback;
    }

    public void setCustomShare(BuilderCallback customShare) {
        this.customShare = customShare;
    }

    /**
     * Add one share platform
     * 
     * @param platform share platform
     */
    public void addPlatform(Platform platform) {
        platforms.add(platform);
    }

    /**
     * Use self define share platform item
     * 
     * @param item SharePlatfromItem item
     */
    public void addItem(SharePlatformItem item) {
        items.add(item);
    }

    public BuilderCallback getCustomShare() {
        return customShare;
    }

    public Builder getBuilder() {
        return builder;
    }

    public void setBuilder(Builder builder) {
        this.builder = builder;
    }

    public Set<Platform> getPlatforms() {
        return platforms;
    }

    public List<SharePlatformItem> getItems() {
        return items;
    }

    /**
     * Show share dialog
     * 
     */
    public void show(final Context context) {
        // While any dialog from any instance is open, further calls return without doing anything.
        if (sharing.get()) {
            return;
        }
        sharing.set(true);
        // The platform list is adjusted before the dialog is built, so the dialog sees the final
        // set.
        ensureDefaultPlatform();
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Falls back to a no-op callback, so SocialShare.share has an object to call for the
                // platforms it lists.
                if (customShare == null) {
                    customShare = defaultCustomShare;
                }
                final ShareDialog dialog = new ShareDialog(context,
                        SocialShare.this);
                dialog.show();
                // Dismissal is the only place the flag is cleared, so it must be registered for
                // every dialog shown.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        sharing.set(false);
                    }
                });
            }
        };
        // Dialogs must be created on the main thread. The runnable runs directly there and is
        // otherwise posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }

    /**
     * Adds CHAT to the listed platforms only when no message flag has been set.
     */
    private void ensureDefaultPlatform() {
        if (getMessageFlag() == null)
            addPlatform(Platform.CHAT);
    }

    /**
     * Share
     * 
     * @param context The Context we are running in
     */
    public void share(Context context) {
        // share needs a chosen platform; without one it logs and does nothing else.
        if (this.platform == null) {
            DebugLog.e(TAG, "Platform can't be null");
            return;
        }
        // In snapshot mode the URL and bitmap are cleared before any later step reads them. WeChat
        // and Moments shares are also counted as analytics events.
        if (snapshot) {
            this.shareData.setUrl("");
            this.shareData.setBitmap((Bitmap) null);
            if (this.platform == Platform.WECHAT) {
                AnalyticsHelper.onEventCount(context, "miquan_details_share_weixin");
            } else if (this.platform == Platform.WECHAT_MOMENTS) {
                AnalyticsHelper.onEventCount(context, "miquan_details_share_friends");
            }
        }
        // Per-platform hooks get the builder that created this share, or null if the object was
        // built directly. getCustomShare must be non-null for these five platforms, which show
        // guarantees.
        if (this.platform == Platform.WECHAT) {
            getCustomShare().customizeWechat(getBuilder());
        } else if (this.platform == Platform.WECHAT_MOMENTS) {
            getCustomShare().customizeWechatMoments(getBuilder());
        } else if (this.platform == Platform.WEIBO) {
            getCustomShare().customizeWeibo(getBuilder());
        } else if (this.platform == Platform.MESSAGE) {
            getCustomShare().customizeSms(getBuilder());
        } else if (this.platform == Platform.QQ) {
            getCustomShare().customizeQq(getBuilder());
        }
        // Add referer code
        String text = this.shareData.getText();
        // The referer code is added to the text before prepareShareData, so the Moments title
        // fallback in ensureTitle sees the modified text.
        if (!TextUtils.isEmpty(text)) {
            this.shareData.setText(RefererHelper.addRefererCodeToText(this.platform, text));
        }
        // prepare share data
        prepareShareData(context);
        // add source and referer to url
        if (this.shareData.getParams().get("url") != null) {
            String url = String.valueOf(this.shareData.getParams().get("url"));
            if (!TextUtils.isEmpty(url)) {
                String versionName = "";
                // If the package lookup fails, the version name stays empty and the parameter
                // still gets built, with an empty middle part.
                try {
                    versionName = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String param = "source=" + context.getString(R.string.request_appname) + "_" +
                        versionName + "_" + this.platform.getOneKeySharePlatformName();
                url += (url.contains("?") ? "&" : "?") + param;
                url = RefererHelper.addRefererCode(this.platform, url);
                this.shareData.setUrl(url);
            }
        }
        // titleUrl gets the same source and referer treatment. The QQ and QZone defaults have
        // already filled it from url or defaultUrl by this point, so it is tagged too.
        if (this.shareData.getParams().get("titleUrl") != null) {
            String titleUrl = String.valueOf(this.shareData.getParams().get("titleUrl"));
            if (!TextUtils.isEmpty(titleUrl)) {
                String versionName = "";
                try {
                    versionName = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                String param = "source=" + context.getString(R.string.request_appname) + "_" +
                        versionName + "_" + this.platform.getOneKeySharePlatformName();
                titleUrl += (titleUrl.contains("?") ? "&" : "?") + param;
                titleUrl = RefererHelper.addRefererCode(this.platform, titleUrl);
                this.shareData.setTitleUrl(titleUrl);
            }
        }
        // ensureCallback has already guaranteed a listener, and here it is wrapped in an adapter
        // for the SDK callback. The platform's one-key name selects the target inside the SDK.
        if (this.platform.isOneKeyShare()) {
            this.shareData.setCallback(new ShareResultListenerAdapter(callback));
            this.shareData.setOneKeyPlatformName(this.platform.getOneKeySharePlatformName());
            this.shareData.share(context);
        } else if (this.platform == Platform.COPY) {
            // Copy text
            DebugLog.i(TAG, "SeltanorShare share(), shareText: "
                    + this.shareData.getParams().get("copyText"));
            // COPY puts the copyText parameter on the system clipboard as plain text and confirms
            // with a short toast; the result callback is not called.
            ClipboardManager myClipboard = (ClipboardManager) context
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData myClip = ClipData.newPlainText("to share",
                    String.valueOf(this.shareData.getParams().get("copyText")));
            myClipboard.setPrimaryClip(myClip);
            Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
        } else if (this.platform == Platform.CHAT) {
            // CHAT sends a logged-out user to the login dialog with a toast. A logged-in user
            // opens the friend-share screen with the message flag as an extra, but only when a
            // flag is set; otherwise nothing happens.
            if (!PageHelper.isLogin()) {
                Intent intent = new Intent(context, LoginDialogActivity.class);
                context.startActivity(intent);
                ToastUtils.showToast("需要登录才能继续操作");
            } else {
                if (getMessageFlag() != null) {
                    Intent intent = new Intent(context, ShareToFriendActivity.class);
                    intent.putExtra("IDefineMessageFlag", getMessageFlag());
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * Order matters. The MESSAGE defaults run last so they override the image ensureImage may have
     * just applied. The QQ and QZone titleUrl defaults run before share tags the URLs.
     */
    private void prepareShareData(Context context) {
        ensureImage(context);
        ensureCallback(context);
        ensureTitle();
        applyPlatformDefaults();
    }

    /**
     * If there is no image in share data, apply default image
     * 
     * @param context context
     */
    private void ensureImage(Context context) {
        // Any bitmap, path, view or image URL already present counts as an image. Only when all
        // are absent is the launcher icon used, and never for MESSAGE.
        if (shareData.getParams().get("imageBitmap") != null
                || shareData.getParams().get("imagePath") != null
                || shareData.getParams().get("viewToShare") != null) {
            return;
        }
        if (shareData.getParams().get("imageUrl") != null) {
            return;
        }
        if (this.platform != Platform.MESSAGE)
            setImageResource(context, R.drawable.ic_launcher);
    }

    /**
     * If there is no callback in share data, apply default callback
     * 
     * @param context context
     */
    private void ensureCallback(Context context) {
        // Keeps a caller's listener; otherwise installs a ShareResultHandler so the SDK callback
        // always has a target.
        if (callback != null) {
            return;
        }
        setCallback(new ShareResultHandler(context));
    }

    /**
     * An empty title is filled differently by platform. For non-Moments platforms a logged-out
     * user gets a fixed phrase and a logged-in user gets one built from the nickname, for example
     * "来自<Ann>的推荐". For Moments the title copies the text, and the text itself defaults first when
     * empty.
     */
    private void ensureTitle() {
        String title = getTitle();
        if (TextUtils.isEmpty(title)) {
            if (platform != Platform.WECHAT_MOMENTS) {
                if (!PageHelper.isLogin()) {
                    shareData.setTitle("分享给你的秘密");
                } else {
                    String user = UserManager.getInstance().getNickName();
                    shareData.setTitle("来自<" + user + ">的推荐");
                }
            } else {
                String shareText = (String) shareData.getParams().get("text");
                if (TextUtils.isEmpty(shareText)) {
                    shareText = "好物商城";
                    shareData.setText(shareText);
                }
                shareData.setTitle(shareText);
            }
        }
    }

    /**
     * For MESSAGE the image fields are set to empty strings instead of being removed, so the
     * parameter map still holds those keys afterwards.
     */
    private void applyPlatformDefaults() {
        if (platform == Platform.QZONE) {
            applyQZoneDefaults();
        } else if (platform == Platform.QQ) {
            applyQQDefaults();
        } else if (platform == Platform.MESSAGE) {
            shareData.getParams().put("imageUrl", "");
            shareData.getParams().put("imagePath", "");
        }
    }

    /**
     * The cast assumes the title parameter, when present, is a String.
     */
    private String getTitle() {
        return (String) shareData.getParams().get("title");
    }

    /**
     * Fills every empty QZone field. titleUrl falls back from titleUrl to url to defaultUrl, and
     * site and siteUrl get the mall name and defaultUrl.
     */
    private void applyQZoneDefaults() {
        String title = (String) shareData.getParams().get("title");
        if (TextUtils.isEmpty(title)) {
            shareData.setTitle("好物商城");
        }
        String titleUrl = (String) shareData.getParams().get("titleUrl");
        if (TextUtils.isEmpty(titleUrl)) {
            titleUrl = (String) shareData.getParams().get("url");
            if (TextUtils.isEmpty(titleUrl)) {
                titleUrl = defaultUrl;
            }
            shareData.setTitleUrl(titleUrl);
        }
        String site = (String) shareData.getParams().get("site");
        if (TextUtils.isEmpty(site)) {
            shareData.setSite("好物商城");
        }
        String siteUrl = (String) shareData.getParams().get("siteUrl");
        if (TextUtils.isEmpty(siteUrl)) {
            shareData.setSiteUrl(defaultUrl);
        }
    }

    /**
     * QQ only needs titleUrl, filled through the same fallback chain: titleUrl, then url, then
     * defaultUrl.
     */
    private void applyQQDefaults() {
        String titleUrl = (String) shareData.getParams().get("titleUrl");
        if (TextUtils.isEmpty(titleUrl)) {
            titleUrl = (String) shareData.getParams().get("url");
            if (TextUtils.isEmpty(titleUrl)) {
                titleUrl = defaultUrl;
            }
            shareData.setTitleUrl(titleUrl);
        }
    }

    /**
     * Share builder
     */
    public static class Builder {
        /**
         * Builder and share refer to each other. The constructor links this builder back so that
         * share can pass it to the per-platform customize hooks.
         */
        private SocialShare share;

        public Builder() {
            share = new SocialShare();
            share.setBuilder(this);
        }

        /**
         * Set text to be shared
         * 
         * @param text text to be shared
         * @return Builder chain
         */
        public Builder text(String text) {
            share.setText(text);
            return this;
        }

        /**
         * Set image path
         * 
         * @param imagePath image path
         * @return Builder chain
         */
        public Builder imagePath(String imagePath) {
            share.setImagePath(imagePath);
            return this;
        }

        /**
         * Set bitmap to be shared
         * 
         * @param bitmap bitmap to be shared
         * @return Builder chain
         */
        public Builder bitmap(Bitmap bitmap) {
            share.setBitmap(bitmap);
            return this;
        }

        /**
         * Set bitmap resource to be shared
         * 
         * @param context context
         * @param resourceId drawable res id
         * @return Builder chain
         */
        public Builder imageResource(Context context, int resourceId) {
            share.setImageResource(context, resourceId);
            return this;
        }

        /**
         * Set share title
         * 
         * @param title share title
         * @return Builder chain
         */
        public Builder title(String title) {
            share.setTitle(title);
            return this;
        }

        /**
         * Set image url
         * 
         * @param imageUrl image url
         * @return Builder chain
         */
        public Builder imageUrl(String imageUrl) {
            share.setImageUrl(imageUrl);
            return this;
        }

        /**
         * Set web view url
         * 
         * @param url web view url
         * @return Builder chain
         */
        public Builder url(String url) {
            share.setUrl(url);
            return this;
        }

        /**
         * Set text to be copied
         * 
         * @param copyText text to be copied
         * @return Builder chain
         */
        public Builder copyText(String copyText) {
            share.setCopyText(copyText);
            return this;
        }

        /**
         * Set callback of the share result
         * 
         * @param callback share result callback
         * @return Builder chain
         */
        public Builder callback(ShareResultListener callback) {
            share.setCallback(callback);
            return this;
        }

        public Builder customShare(BuilderCallback callback) {
            share.setCustomShare(callback);
            return this;
        }

        /**
         * Add one share platform
         * 
         * @param platform share platform
         * @return Builder chain
         */
        public Builder platform(Platform platform) {
            share.addPlatform(platform);
            return this;
        }

        /**
         * Use self define share platform item
         * 
         * @param item SharePlatfromItem item
         * @return Builder chain
         */
        public Builder item(SharePlatformItem item) {
            share.addItem(item);
            return this;
        }


        public Builder messageFlag(IDefineMessageFlag flag) {
            share.setMessageFlag(flag);
            return this;
        }


        /**
         * Build share object
         * 
         * @return share object
         */
        public SocialShare build() {
            // Returns the same instance the builder has been filling, so builder calls made after
            // build still change it.
            return share;
        }

        /**
         * Asks for storage permissions before SocialShare.show. If they are denied, nothing is shown.
         */
        public void show(final Context context) {
            // Storage permissions are requested first. Only a grant reaches SocialShare.show, and
            // a denial leaves the listener empty, so no dialog appears.
            new PermissionRequest(context)
                    .setPermissionListener(new PermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                            share.show(context);
                        }

                        @Override
                        public void onPermissionDenied(
                                ArrayList<String> permissions) {
                        }

                    }).setRationaleMessage("需要存储空间权限")
                    .setDenyMessage("拒绝权限将无法使用此功能\n\n请在设置-权限中开启存储空间权限")
                    .setRationaleConfirmText("设置")
                    .setPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                    .request();
        }
    }

}
