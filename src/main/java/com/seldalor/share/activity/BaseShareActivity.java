/*
 * A base activity for share screens. During onCreate it builds the subclass's share content, then
 * a fixed list of share platforms, and passes both, together with the subclass's share text, to a
 * ShareLoggingClickListener kept in sharePanel. Subclasses supply the content and text through the
 * two abstract methods, which are called from onCreate after super.onCreate.
 */
package com.seldalor.share.activity;

import android.os.Bundle;

import com.seldalor.activity.PlatformDataSource;
import com.seldalor.activity.R;
import com.seldalor.activity.SocialShare;
import com.seldalor.activity.SharePlatformItem;
import com.seldalor.activity.ShareLoggingClickListener;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.share.custom.Platform;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseShareActivity extends BaseActivity {
    protected ShareLoggingClickListener sharePanel;
    protected SocialShare shareContent;
    private PlatformDataSource platformAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content is created first because the listener's constructor takes it. Subclass
        // overrides run inside this onCreate, so they cannot depend on fields the subclass sets
        // later in its own onCreate.
        shareContent = createShareContent();
        platformAdapter = new SharePlatformList();
        sharePanel = new ShareLoggingClickListener(this, shareContent, platformAdapter, getShareText());
    }

    protected abstract String getShareText();

    protected abstract SocialShare createShareContent();

    /**
     * Replaces the inherited platformItems with a fixed list of seven entries, kept in the order
     * buildPlatforms adds them.
     */
    class SharePlatformList extends PlatformDataSource {
        public SharePlatformList() {
            platformItems.clear();
            platformItems.addAll(buildPlatforms());
        }

        private List<SharePlatformItem> buildPlatforms() {
            List<SharePlatformItem> rst = new ArrayList<SharePlatformItem>();
            // The first three entries take two drawable ids each; the later four take a single
            // drawable id.
            rst.add(new SharePlatformItem(R.drawable.ic_share_wechat_press, R.drawable.ic_share_wechat_normal, "微信", Platform.WECHAT));//微信好友
            rst.add(new SharePlatformItem(R.drawable.ic_share_wechat_moments_reward, R.drawable.ic_share_wechat_moments_normal, "朋友圈", Platform.WECHAT_MOMENTS));//朋友圈
            rst.add(new SharePlatformItem(R.drawable.ic_share_weibo_reward, R.drawable.ic_share_weibo_normal, "微博", Platform.WEIBO));//微博
            rst.add(new SharePlatformItem(R.drawable.ic_share_qq_press, "QQ好友", Platform.QQ));//QQ
            rst.add(new SharePlatformItem(R.drawable.ic_share_qzone_reward, "QQ空间", Platform.QZONE));//QQ空间

            rst.add(new SharePlatformItem(R.drawable.ic_share_msg_press, "短信息", Platform.MESSAGE));//短信息
            rst.add(new SharePlatformItem(R.drawable.ic_share_copy_press, "复制", Platform.COPY));//复制链接
            return rst;
        }
    }
}
