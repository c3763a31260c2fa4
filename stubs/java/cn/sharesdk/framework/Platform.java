/*
 * Stand-in for ShareSDK (cn.sharesdk), which no registry serves; no share or sign-in service can be
 * had here. A platform to share to or sign in with. No platform's client app is here: isClientValid
 * is false, a share answers onError and a sign-in (authorize) answers onCancel.
 */
package cn.sharesdk.framework;

public abstract class Platform {

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_IMAGE = 2;

    public static class ShareParams {
        private String imagePath;
        private int shareType;
        private java.util.HashMap<String, Object> params;

        public ShareParams() {
        }

        public ShareParams(java.util.HashMap<String, Object> params) {
            this.params = params;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }

    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    public abstract String getName();

    /**
     * Fixed false here; ShareSDK checks whether the platform's app is installed.
     */
    public boolean isClientValid() {
        return false;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Whether to sign in through the client app; there is none here either way. */
    public void SSOSetting(boolean disabled) {
    }

    public void authorize() {
        if (listener != null) {
            listener.onCancel(this, ACTION_AUTHORIZING);
        }
    }

    /**
     * Reports onError before returning, or nothing without a listener; ShareSDK's own share posts
     * the params and reports when done.
     */
    public void share(ShareParams params) {
        if (listener != null) {
            listener.onError(this, ACTION_SHARE, new IllegalStateException(getName() + " client is not available"));
        }
    }

    public PlatformDb getDb() {
        return db;
    }
}
