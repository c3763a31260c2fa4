/*
 * Builds the share sheets for articles, users, seller pages, shops, posts, topics, live shows,
 * goods, favourites, the app, links and videos. Most public methods fill a new SocialShare.Builder
 * with default title, text, link and copy text, register per-platform overrides for Weibo, WeChat,
 * Moments or SMS through a NoOpBuilderCallback, attach an image, and then call show.
 * fillShareContent is the shared base for the article, user, seller and shop shares. Images go
 * through ImageHelper.loadImageInto, which records the URL and then looks for a bitmap or cached
 * file in three places, one after another.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.SocialShare.Builder;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.share.custom.Platform;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;

public class ShareHelper {
    public static final String TAG = ShareHelper.class.getSimpleName();
    private static boolean isInitialized = false;

    /**
     * 分享文章
     * 
     * @param context
     * @param articleDesc
     * @param articleUrl
     * @param articleImgUrl
     * @param snapshotPath
     */
    public static void shareArticle(Context context, String articleDesc, String articleUrl,
            String articleImgUrl, String snapshotPath) {
        Builder builder = new Builder();
        String articleTitle = "在云栈发现一篇好文，怒转！";
        // fillShareContent sets the fixed headline as title, the description as processed text,
        // and the article URL as both link and copy text. It also attaches the article image and
        // adds the Weibo, Moments and SMS overrides.
        fillShareContent(builder, articleTitle, articleDesc, articleImgUrl, articleUrl);
        // Adds the in-app chat channel, as most share methods here do.
        builder.platform(Platform.CHAT);
        
        // 有快照时增加朋友圈快照和微信快照两个分享渠道
        if (!TextUtils.isEmpty(snapshotPath)) {
            SharePlatformItem circleItem = new SharePlatformItem(
                    R.drawable.ic_share_wechat_moments_snapshot,
                    R.drawable.ic_share_wechat_moments_snapshot_disabled,
                    "朋友圈快照",
                    Platform.WECHAT_MOMENTS);
            circleItem.setSnapshot(true);
            builder.item(circleItem);
            SharePlatformItem wechatItem = new SharePlatformItem(R.drawable.ic_share_wechat_snapshot,
                    R.drawable.ic_share_wechat_snapshot_disabled,
                    "微信快照",
                    Platform.WECHAT);
            wechatItem.setSnapshot(true);
            builder.item(wechatItem);
            // The snapshot path is given after fillShareContent has already run the image lookup
            // for the article image. This makes the snapshot the latest image path handed to the
            // builder.
            builder.imagePath(snapshotPath);
        }

        builder.show(context);
    }

    /**
     * 分享用户
     * 
     * @param context
     * @param qianming
     * @param username
     * @param url
     * @param avatarUrl
     */
    public static void shareUser(Context context, String qianming, String username,
            String url, String avatarUrl) {
        // A blank signature falls back to a fixed slogan, so the parenthesised part of the content
        // is never empty.
        if (TextUtils.isEmpty(qianming)) {
            qianming = "云栈全球购，海外闺蜜帮你淘。";
        }
        // Declared final because the anonymous callback below reads it.
        final String title = "海淘达人<" + username + ">，快来粉Ta";
        String content = "最喜欢在云栈中遨游了(" + qianming + ")。";

        Builder builder = new Builder();
        builder.platform(Platform.CHAT);
        // 加载头像图片
        ImageHelper.loadImageInto(avatarUrl, builder);
        // The avatar also serves as the share image, and the profile URL is both link and copy
        // text.
        fillShareContent(builder, title, content, avatarUrl, url);
        // Moments shows the title instead of the content. The Weibo text is the title, the profile
        // URL and the fixed mention, separated by spaces.
        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWechatMoments(Builder builder) {
                super.customizeWechatMoments(builder);
                builder.title(title);
            }

            @Override
            public void customizeWeibo(Builder builder) {
                super.customizeWeibo(builder);
                builder.text(title + " " + url + "。 @云栈优选");
            }
        });

        builder.show(context);
    }

    /**
     * 分享卖家主页
     * 
     * @param context
     * @param qianming
     * @param nickname
     * @param url
     * @param avatarUrl
     */
    public static void shareSellerHome(Context context, String qianming, String nickname,
            String url,
            String avatarUrl) {
        if (TextUtils.isEmpty(qianming)) {
            qianming = "云栈全球购，海外闺蜜帮你淘。";
        }

        DebugLog.i(SocialShare.TAG, "Share seller home: ，" + " url: " + url + " avatarUrl: "
                + avatarUrl);
        // WeChat and Moments both show this title. Every other platform keeps wechatContent, the
        // nickname plus a suffix, as the title.
        final String weixinTitle = "你的海外闺蜜<" + nickname + ">，快来粉Ta";
        final String wechatContent = nickname + "的分享";

        Builder builder = new Builder();
        // Argument order matters here: wechatContent becomes the base title and the signature
        // becomes the text.
        fillShareContent(builder, wechatContent, qianming, avatarUrl, url);
        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWechatMoments(Builder builder) {
                super.customizeWechatMoments(builder);
                builder.title(weixinTitle);
            }

            @Override
            public void customizeWechat(Builder builder) {
                super.customizeWechat(builder);
                builder.title(weixinTitle);
            }

            @Override
            public void customizeWeibo(Builder builder) {
                super.customizeWeibo(builder);
                builder.text(weixinTitle + url + " @云栈优选");
            }

            @Override
            public void customizeSms(Builder builder) {
                super.customizeSms(builder);
                // After setting the SMS text, clearImage removes the image so the SMS share
                // carries only text.
                builder.text("来自云栈<" + nickname + ">的分享。" + url);
                ShareHelper.clearImage(builder);
            }
        });
        builder.platform(Platform.CHAT);
        builder.show(context);
    }

    /**
     * 分享店铺
     * 
     * @param context
     * @param title
     * @param url
     * @param logo
     */
    public static void shareShop(final Context context, final String title, final String url,
            String logo) {
        DebugLog.i(SocialShare.TAG, "Share shop: ，" + " url: " + url + "， logo: "
                + logo);
        // Final so the Moments override can read it.
        final String chattitle = "围观" + title + "的严选店铺";
        Builder builder = new Builder();
        // 店铺LOGO加载失败时使用APP图标
        if (!TextUtils.isEmpty(logo)) {
            // The listener is asynchronous. If the logo fails to load, it sets the launcher icon's
            // bitmap on the builder from inside onLoadingFailed.
            ImageLoader.getInstance().loadImage(logo, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    builder.bitmap(((BitmapDrawable) context.getResources().getDrawable(
                            R.drawable.ic_launcher))
                            .getBitmap());
                }
            });

        }
        // The body text is fixed, and the logo URL goes through the cache lookup inside
        // fillShareContent.
        fillShareContent(builder, chattitle, "分享给你一个好的店铺，快来看看。", logo, url);
        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWechatMoments(Builder builder) {
                super.customizeWechatMoments(builder);
                builder.title(chattitle);
            }

            @Override
            public void customizeWeibo(Builder builder) {
                super.customizeWeibo(builder);
                builder.text("正在@云栈优选 上围观<" + title + ">的店铺，快来看看吧~" + url);
            }

            @Override
            public void customizeSms(Builder builder) {
                super.customizeSms(builder);
                builder.text("分享给你一个好的店铺，快来看看。 " + url);
            }
        });
        // 如果店铺有LOGO，否则加载APP图标
        if (TextUtils.isEmpty(logo)) {
            // With no logo, the launcher icon becomes the image. Otherwise the logo lookup runs
            // again after fillShareContent.
            builder.imageResource(context, R.drawable.ic_launcher);
        } else {
            ImageHelper.loadImageInto(logo, builder);
        }
        builder.show(context);
    }

    /**
     * 分享社区帖子
     * 
     * @param context
     * @param item
     * @param imgUrl
     */
    public static void sharePost(final Context context, BbsItem item, String imgUrl) {
        // item.getProduct() must return non-null, because price, subject and share URL are read
        // from it directly.
        String sprice = item.getProduct().getOriginFinalPrice();
        String subject = item.getProduct().getSubject();
        String shareWapUrl = item.getProduct().getShareWapUrl();

        final String content = "天了噜，竟然只要￥" + sprice + "元！"
                + "云栈优选团购" + subject + "快要结束了，快快来参团！" + shareWapUrl;
        Builder builder = new Builder();
        // No title is set. The copy text is the whole content, which already ends with the share
        // URL, and the message flag comes from the post item.
        builder.text(content)
                .url(shareWapUrl)
                .copyText(content)
                .messageFlag(item.toIDefineMessageFlag())
                .customShare(new NoOpBuilderCallback() {
                    /** {@inheritDoc} */
                    @Override
                    public void customizeWeibo(Builder builder) {
                        builder.text(content + " @云栈优选");
                    }
                });
        ShareHelper.ImageHelper.loadImageInto(imgUrl, builder);
        builder.show(context);
    }

    /**
     * 分享带Tag的晒单话题
     * 
     * @param context
     * @param topic
     * @param url
     */
    public static void shareTopic(final Context context, String topic, String url) {
        final String content = "我正在参加小栈的#" + topic + "#晒单分享，太多诱惑太多好货，忍不住又要买买买啦，快来阻止我剁手～" + url;
        Builder builder = new Builder();
        // Here the copy text is only the URL, and the launcher icon is always the image.
        builder.text(content)
                .copyText(url)
                .url(url)
                .platform(Platform.CHAT)
                .imageResource(context, R.drawable.ic_launcher)
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(Builder builder) {
                        builder.text(content + " @云栈优选");
                    }
                });
        builder.show(context);
    }

    /**
     * 分享直播
     * 
     * @param context
     * @param cname
     * @param url
     * @param img
     */
    public static void shareLive(final Context context, String cname, String url, String img) {
        DebugLog.i(SocialShare.TAG, "shareLive live' first product's img: " + img);
        // The channel name gets a fixed prefix. The Weibo override appends the mention to the same
        // content.
        String name = "云栈" + cname;
        final String content = name + "的买手正在为我扫货，小伙伴们快来帮我选下～" + url;
        Builder builder = new Builder();
        builder.text(content)
                .url(url)
                .platform(Platform.CHAT);
        ImageHelper.loadImageInto(img, builder);

        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWeibo(Builder builder) {
                builder.text(content + " @云栈优选");
            }
        });

        builder.show(context);
    }

    /**
     * 分享宝贝
     * 
     * @param context
     * @param item
     */
    public static void shareGoods(final Context context, final GoodsListItem item) {
        final String title = item.getSubject();
        final String linkUrl = item.getShareWapUrl();
        String imgUrl = "";
        // Uses the first comma-separated picture, for example "a.jpg,b.jpg" gives "a.jpg". A value
        // of "," splits to an empty array, so imgUrl stays empty.
        if (item.getPictures().split(",").length > 0) {
            imgUrl = item.getPictures().split(",")[0];
        }
        
        String txt = "我在云栈优选发现了一个不错的宝贝，快来看看吧。";
        // A second subject, when present, replaces the default line as the body text.
        if (item.hasSecondSubject()) {
            txt = item.getSecondSubject();
        }        
        final String content = txt;

        Builder builder = new Builder();
        builder.title(title)
                .text(content)
                .url(linkUrl)
                .copyText(content + ", " + linkUrl)
                .messageFlag(ChatMessageUtils.productMessageFromListItem(item));

        ImageHelper.loadImageInto(imgUrl, builder);

        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWeibo(Builder builder) {
                // Weibo gets a formatted text with the title, item link and app download URL. SMS
                // gets just the title and link.
                builder.text(String.format("我在云栈优选发现了一个不错的宝贝：%s"
                        + " 点击查看：%s  下载云栈优选查看更多的好宝贝：%s @云栈优选", title, linkUrl,
                        ApiEndpoints.getDownloadUrl()));
            }

            @Override
            public void customizeSms(Builder builder) {
                builder.text(String.format("%s 链接：%s", title, linkUrl));
            }
        });
        
        builder.show(context);
    }

    /**
     * 分享私藏宝贝
     * 
     * @param context
     * @param title
     * @param linkUrl
     * @param imgUrl
     */
    public static void shareFavoriteGoods(final Context context, final String title, final String linkUrl, String imgUrl) {
        final String content = "我的私藏分享给你。";
        Builder builder = new Builder();
        // The body text is fixed and the item title is the share title. Weibo, Moments and SMS
        // each format the title differently.
        builder.text(content).title(title).url(linkUrl).platform(Platform.CHAT)
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(Builder builder) {
                        builder.text(String.format(
                                "我的私藏宝贝“%s”。点击查看：%s  下载云栈优选查看更多的好宝贝：%s @云栈优选",
                                title,
                                linkUrl,
                                ApiEndpoints.getDownloadUrl()));
                    }

                    @Override
                    public void customizeWechatMoments(Builder builder) {
                        builder.title(String.format("我的私藏宝贝“%s”", title));
                    }

                    @Override
                    public void customizeSms(Builder builder) {
                        builder.text(String.format("%s 链接：%s", title,
                                linkUrl));
                    }
                });
        ShareHelper.ImageHelper.loadImageInto(imgUrl, builder);
        builder.show(context);
    }

    /**
     * 推荐分享
     * 
     * @param context
     * @param callback
     */
    public static void shareApp(Context context, ShareResultListener callback) {
        Builder builder = new Builder();
        // The full text ends with the download URL. The shared link itself is a separate site page
        // carrying a channel parameter.
        final String fullUrlText = "严选全球好物，享受品质生活，下载APP，立即拥有。下载地址：" + ApiEndpoints.getDownloadUrl();
        // The callback is attached before Builder.show, so this share's results are reported to it.
        builder.text(fullUrlText)
                .url(ApiEndpoints.getSiteUrl() + "wap/generalize/indexe?channel=bonusshare")
                .title("云栈优选，严选全球好物")
                .imageResource(context, R.drawable.ic_launcher)
                .callback(callback)
                .show(context);
    }

    /**
     * 分享APP
     * 
     * @param context
     */
    public static void shareAppDefault(Context context) {
        final String textStr = "云栈优选，严选全球好物，享受品质生活。";
        // The base text leaves out the URL because the link already carries it. The copy text and
        // SMS text use fullUrlText, which includes the download URL.
        final String fullUrlText = textStr + ApiEndpoints.getDownloadUrl();
        Builder builder = new Builder();
        builder.text(textStr)
                .imageResource(context, R.drawable.ic_launcher)
                .title("推荐你使用云栈优选").url(ApiEndpoints.getDownloadUrl())
                .copyText(fullUrlText)
                .platform(Platform.CHAT)
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWechatMoments(Builder builder) {
                        builder.title(textStr);
                    }

                    @Override
                    public void customizeWeibo(Builder builder) {
                        builder.text("云栈优选，严选全球好物，享受品质生活，APP新用户新用户注册就送100元优惠券，@云栈优选 "
                                + ApiEndpoints.getDownloadUrl());
                    }

                    @Override
                    public void customizeSms(Builder builder) {
                        builder.text(fullUrlText);
                    }
                })
                .show(context);
    }

    /**
     * 分享连接（一般是H5）
     * 
     * @param context
     * @param strlink
     * @param imageUrl
     * @param wbContent
     * @param wxSTitle
     * @param wxSContent
     * @param wxTContent
     * @param callback
     */
    public static void shareLink(Context context, final String strlink,
            String imageUrl, final String wbContent,
            final String wxSTitle, final String wxSContent,
            final String wxTContent, ShareResultListener callback) {
        // Logs every argument, and prints "null" when no callback is given.
        DebugLog.i(ShareHelper.TAG, "shareLink, link: " + strlink + ", imageUrl: " + imageUrl
                + ", wbContent: " + wbContent + ", wxSTitle: " + wxSTitle
                + ", wxSContent: " + wxSContent + ", wxTContent: " + wxTContent
                + ", callback: " + (callback == null ? "null" : callback));
        final String strwbContent = wbContent;
        final String strwxSTitle = wxSTitle;
        final String strwxSContent = wxSContent;
        final String strwxTContent = wxTContent;
        Builder builder = new Builder();
        // Parameter mapping: the WeChat title and text are the defaults, Moments uses wxTContent
        // as its title, and Weibo uses wbContent unchanged. SMS joins the WeChat title directly to
        // the link with no separator.
        builder.callback(callback)
                .text(wxSContent)
                .copyText(wxSContent + " " + strlink)
                .title(wxSTitle)
                .url(strlink)
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(Builder builder) {
                        builder.text(strwbContent);
                    }

                    @Override
                    public void customizeWechat(Builder builder) {
                        builder.title(strwxSTitle);
                        builder.text(strwxSContent);
                    }

                    @Override
                    public void customizeSms(Builder builder) {
                        builder.text(strwxSTitle + strlink);
                    }

                    @Override
                    public void customizeWechatMoments(Builder builder) {
                        builder.title(strwxTContent);
                    }
                });
        ImageHelper.loadImageInto(imageUrl, builder);
        builder.show(context);
    }

    /**
     * Fill share data
     * 
     * @param builder share builder
     * @param title share title
     * @param content share content
     * @param imageUrl share image url
     * @param linkUrl link url
     */
    private static void fillShareContent(final Builder builder, final String title, final String content,
            String imageUrl, final String linkUrl) {
        // The content is converted to display text once, and every override reuses that result, so
        // Weibo, Moments and the default text all match.
        final String finalContent = TextLinkHandlerChain.create().toDisplayText(content);
        // The image lookup comes before the text fields, so the builder already holds an image
        // URL, and possibly a bitmap or path, when the overrides are registered.
        ShareHelper.ImageHelper.loadImageInto(imageUrl, builder);
        builder.url(linkUrl)
                .title(title)
                .text(finalContent)
                .copyText(linkUrl)
                .customShare(new NoOpBuilderCallback() {
                    @Override
                    public void customizeWeibo(Builder builder) {
                        super.customizeWeibo(builder);
                        // 内容超过100个字符时截断
                        if (finalContent.length() > 100) {
                            builder.text(finalContent.substring(0, 100)
                                    + " "
                                    + linkUrl
                                    + " @云栈优选");
                        } else {
                            builder.text(finalContent + " " + linkUrl + " @云栈优选");
                        }
                    }

                    @Override
                    public void customizeWechatMoments(Builder builder) {
                        super.customizeWechatMoments(builder);
                        // Moments shows the processed content as its title instead of the base
                        // title.
                        builder.title(finalContent);
                    }

                    @Override
                    public void customizeSms(Builder builder) {
                        // SMS text is the title joined directly to the link. The image is then
                        // cleared so the message goes out as text only.
                        builder.text(title + linkUrl);
                        ShareHelper.clearImage(builder);
                    }
                });
    }

    /**
     * Clears both image sources the loader may have set: the file path becomes empty and the
     * bitmap becomes null.
     */
    private static void clearImage(Builder builder) {
        builder.imagePath("");
        builder.bitmap((Bitmap) null);
    }

    /**
     * 分享视频
     * 
     * @param context
     * @param title
     * @param imgUrl
     * @param videoLinkUrl 视频链接
     */
    public static void shareVideo(final Context context, final String title, String imgUrl, String videoLinkUrl) {
        // 视频的链接需要专门拼接
        final String linkUrl = ApiEndpoints.getWebsiteUrl() + videoLinkUrl;
        Builder builder = new Builder();
        // The video link is the website URL concatenated with the given relative link, so
        // videoLinkUrl supplies any separator itself.
        ImageHelper.loadImageInto(imgUrl, builder);
        builder.text(title)
                .url(linkUrl)
                .copyText(linkUrl)
                .show(context);
        builder.customShare(new NoOpBuilderCallback() {
            @Override
            public void customizeWeibo(Builder builder) {
                super.customizeWeibo(builder);
                builder.text(title + " " + linkUrl);
            }

            @Override
            public void customizeSms(Builder builder) {
                super.customizeSms(builder);
                builder.text(title + " " + linkUrl);
            }
        });
    }

    /**
     * Static helpers that turn an image URL into a bitmap or cached file for the builder. They use
     * RequestManager's cache and the ImageLoader memory and disk caches.
     */
    public static class ImageHelper {

        /**
         * 规范化一个Image地址
         * 
         * @param imgUrl
         * @return
         */
        static String normalizeImageUrl(String imgUrl) {
            // A null or empty URL becomes "", so callers never get null back.
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = "";
            } else {
                // 删除图片地址中？以及后面所有的内容
                if ((imgUrl.startsWith("http://img.yunzhan.example") || imgUrl.startsWith("https://img.yunzhan.example"))
                        && imgUrl.contains("?")) {
                    // Only the two image hosts checked above lose their query string, for example
                    // ".../a.jpg?w=200" becomes ".../a.jpg". URLs on other hosts keep it.
                    imgUrl = imgUrl.substring(0, imgUrl
                            .indexOf("?"));
                }
            }

            return imgUrl;
        }

        /**
         * 遍历内存缓存中的图片，找到匹配当前图片地址Url的缓存bitmap图片
         * 
         * @return
         */
        static Bitmap findMemoryCacheBitmap(String imgUrl) {
            // Returns null for an empty URL or when no memory-cache key matches.
            Bitmap bitmap = null;
            if (!TextUtils.isEmpty(imgUrl)) {
                // Checking memory cache
                for (Iterator<String> iterator = ImageLoader.getInstance().getMemoryCache().keys()
                        .iterator(); iterator.hasNext();) {
                    String key = iterator.next();
                    // Uses a substring match, so a key that adds a size suffix to the URL still
                    // matches. The first matching key in iteration order wins.
                    if (key.contains(imgUrl)) {
                        bitmap = ImageLoader.getInstance().getMemoryCache().get(key);
                        break;
                    }
                }
            }
            return bitmap;
        }

        /**
         * 通过图片路径从内存缓存中找到硬盘缓存中的文件路径
         * 
         * @param imgUrl
         * @return 缓存文件的绝对路径
         */
        static String findDiskCachePath(String imgUrl) {
            // Returns "" unless a disk-cache file whose name contains the URL's hash code is
            // found.
            String filePath = "";
            if (TextUtils.isEmpty(imgUrl)) {
                filePath = "";
            } else {
                // 遍历内存缓存key，找到实际的Url地址
                Collection<String> cacheTexts = ImageLoader.getInstance().getMemoryCache().keys();
                // With no memory-cache keys available, the disk lookup is skipped and "" is
                // returned.
                if (cacheTexts != null) {
                    // 去掉尺寸字段
                    for (String string : cacheTexts) {
                        if (string.contains(imgUrl)) {
                            // A matching key has its size suffix removed and replaces imgUrl. When
                            // no key matches, the normalized URL passed in is hashed as is.
                            string = stripSizeSuffix(string);
                            imgUrl = string;
                            break;
                        }
                    }

                    // The hash code is rendered in decimal and may carry a minus sign. A file
                    // matches when its name contains this text.
                    String cacheKey = String.valueOf(imgUrl.hashCode());
                    File cache = ImageLoader.getInstance().getDiskCache().getDirectory();

                    try {
                        // If the directory cannot be listed, listFiles returns null and the loop
                        // throws. The catch then leaves filePath empty.
                        File[] files = cache.listFiles();
                        for (File file : files) {
                            if (file.getName().contains(cacheKey)) {
                                filePath = file.getAbsolutePath();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            return filePath;
        }

        /**
         * 去除某个字符串的尾部尺寸字段
         * 
         * @param string
         * @return
         */
        static String stripSizeSuffix(String string) {
            // Null or empty input returns "".
            if (CommonUtil.isNullOrEmpty(string)) {
                string = "";
            } else {
                // Cuts everything from the last underscore onward, for example "a_b_100x100"
                // becomes "a_b". Because index must be positive, "_100" and strings without an
                // underscore come back unchanged.
                int index = string.lastIndexOf("_");
                if (index > 0) {
                    string = string.substring(0, index);
                }
            }

            return string;
        }

        /**
         * 查找缓存图片，首先从内存缓存查找，如果不存在，再从硬盘缓存查找
         * 
         * @param imgUrl
         * @param builder
         */
        public static void loadImageInto(String imgUrl, Builder builder) {
            DebugLog.i(ShareHelper.TAG, "Util handlePutImageUrl begin find bitmap for url: " + imgUrl);
            // The raw URL is always recorded on the builder, even when no bitmap or file is found.
            builder.imageUrl(imgUrl);

            // First lookup: RequestManager's bitmap cache, keyed by the unmodified URL. A recycled
            // bitmap counts as a miss.
            Bitmap bitmap = RequestManager.getCacheBitmap(imgUrl);

            // 如果根据原始Url找到的图片为空，则根据调整过的Url来查找图片信息
            if (null != bitmap && !bitmap.isRecycled()) {
                DebugLog.i(ShareHelper.TAG,
                        "Util handlePutImageUrl find bitmap without change url, bitmap: " + bitmap);
                builder.bitmap(RequestManager.getCacheBitmap(imgUrl));
            } else if (!TextUtils.isEmpty(imgUrl)) {
                // Second lookup: strip the query on the listed hosts, then search the ImageLoader
                // memory cache.
                String finalImageUrl = ImageHelper.normalizeImageUrl(imgUrl);
                DebugLog.i(ShareHelper.TAG, "Util handlePutImageUrl change Url to: " + finalImageUrl);

                Bitmap cachedBitmap = ImageHelper.findMemoryCacheBitmap(finalImageUrl);
                // 图片在内存缓存中
                if (null != cachedBitmap && !cachedBitmap.isRecycled()) {
                    builder.bitmap(cachedBitmap);
                    DebugLog.i(ShareHelper.TAG,
                            "Util handlePutImageUrl, find bitmap after chang url, bitmap: " + cachedBitmap);
                } else {
                    // 图片不存在内存缓存中，则查找其所在硬盘缓存文件地址
                    String filePath = ImageHelper.findDiskCachePath(finalImageUrl);
                    // Third lookup: a disk-cache file path. If that also fails, only the URL set
                    // above stays on the builder.
                    if (!TextUtils.isEmpty(filePath)) {
                        DebugLog.i(ShareHelper.TAG, "Util handlePutImageUrl find filePath: " + filePath);
                        builder.imagePath(filePath);
                    } else {
                        DebugLog.i(ShareHelper.TAG,
                                "Util handlePutImageUrl after all, we can't find cache for url: " + finalImageUrl);
                    }
                }
            }
        }
    }
}
