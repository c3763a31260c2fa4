/*
 * Holds a fixed lookup table from page and share-channel key strings to dotted three-part version
 * strings, built once when the class is initialised and read through a single static getter. The
 * field is private and no method writes it, so the table stays as built. Lookups are exact,
 * case-sensitive string matches, so near-identical keys such as SHOPING_CAR and SHOPPING_CART are
 * separate entries with different values.
 */
package com.seldalor.activity;

import java.util.HashMap;
import java.util.Map;

public class PageVersionMap {
    /**
     * Values are kept as strings, and getVersion returns them as they are, with no parsing or
     * check of the dotted form.
     */
    private static Map<String, String> versions;

    static {
        // A plain HashMap is enough for concurrent readers because static initialisation finishes
        // before any other thread can use the class, and nothing writes to the map afterwards.
        versions = new HashMap<>();
        //商品详情页
        versions.put("PRODUCT_DETAIL", "9.11.0");
        //精选话题
        versions.put("BBS_CHOICENESS", "9.10.0");
        //关注
        versions.put("BBS_ATTENTIONS", "9.40.0");
        //话题
        versions.put("BBS_TOPICS", "9.43.0");
        //详情
        versions.put("BBS_DETAIL", "9.41.0");
        //他人主页
        versions.put("BBS_USER_HOME_PAGE", "9.42.0");
        //好物精选详情
        versions.put("TOPIC_CHOICENESS", "9.26.32");
        //好物精选全部
        versions.put("TOPIC_ALL", "9.26.33");
        //购买后拼团
        versions.put("GROUPUN_AFTER_BUY", "9.26.95");
        //晒单
        versions.put("SHOW_ORDER_AFTER_BUY", "9.26.94");
        //代购首页
        versions.put("PURCHASE_HOME_PAGE", "1.2.0");
        //代购大家都在买
        versions.put("PURCHASE_OTHERS_BUY", "1.2.16");
        //代购分类
        versions.put("PURCHASE_CATEGORY", "1.13.0");
        //代购品牌
        versions.put("PURCHASE_BRAND", "1.14.0");
        //限时购
        versions.put("FLASH_PURCHASE_AD", "1.2.30");
        //直播中
        versions.put("TAO_LIVE_LIST_PAGE", "1.6.0");
        //直播间详情
        versions.put("LIVE_DETAIL", "1.52.0");
        //店铺首页
        versions.put("SHOP_HOME_PAGE", "38.44.0");
        // 店铺 所有商品
        versions.put("SHOP_ALL_PRODUCTS", "38.45.0");
        // 店铺 动态
        versions.put("SHOP_DYNAMIC", "38.46.0");
        // 店铺 直播
        versions.put("SHOP_LIVE", "38.54.0");
        //所有活动
        versions.put("SHOP_ALL_ACTIVITY_PAGE", "38.143.0");
        //单个活动
        versions.put("SHOP_SINGLE_ACTIVITY_PAGE", "38.144.0");
        //商品分类
        versions.put("SHOP_PRODUCT_CATEGORY_PAGE", "38.146.0");
        //卖家记录
        versions.put("SHOP_SELLER_RECORDS", "38.142.0");
        //店铺搜索页
        versions.put("SHOP_SEARCH_PAGE", "38.141.0");
        //搜索结果页
        versions.put("SEARCH_PRODUCT", "4.5.0");
        //tag搜索结果
        versions.put("TAG_SEARCH_PRODUCT", "7.0.0");
        // 已收藏的店铺
        versions.put("COLLECTED_SHOPS", "21.23.0");
        // 聊天记录
        versions.put("CHAT_PAGE", "47.48.0");
        // 商家介绍
        versions.put("SHOP_INTRODUCTION", "38.158.0");
        // 购物车
        versions.put("SHOPING_CAR", "21.96.0");
        // 微信好友分享
        versions.put("SHARE_PLATFORM_WEICHAT", "135.136.0");
        // 微信朋友圈分享
        versions.put("SHARE_PLATFORM_WECHAT_MOMENTS", "135.137.0");
        // 微博分享
        versions.put("SHARE_PLATFORM_WEIBO", "135.138.0");
        // qq分享
        versions.put("SHARE_PLATFORM_QQ", "135.139.0");
        //qq空间分享
        versions.put("SHARE_PLATFORM_QZONE", "135.140.0");
        //视频直播
        versions.put("VIDEO_LIVE_PAGE", "1.162.0");
        //视频直播弹框
        versions.put("VIDEO_LIVE_DIALOG", "1.163.0");
        //场景主页
        versions.put("YX_HOME", "189.0.0");
        // The YX_HOME_n keys run from 0 through 11, each with its own value; a key built from an
        // index outside that range, such as YX_HOME_12, finds nothing and gets null.
        versions.put("YX_HOME_0", "189.190.0");
        versions.put("YX_HOME_1", "189.191.0");
        versions.put("YX_HOME_2", "189.192.0");
        versions.put("YX_HOME_3", "189.193.0");
        versions.put("YX_HOME_4", "189.194.0");
        versions.put("YX_HOME_5", "189.195.0");
        versions.put("YX_HOME_6", "189.196.0");
        versions.put("YX_HOME_7", "189.197.0");
        versions.put("YX_HOME_8", "189.254.0");
        versions.put("YX_HOME_9", "189.255.0");
        versions.put("YX_HOME_10", "189.256.0");
        versions.put("YX_HOME_11", "189.257.0");
        //场景发现
        versions.put("YX_DISCOVER", "199.0.0");
        //场景分类
        versions.put("YX_CATEGORY", "200.0.0");
        //场景品牌
        versions.put("YX_BRAND", "201.0.0");
        //品牌自营
        versions.put("BRAND_SELF_SUPPORT", "4.5.202");
        //支付成功页
        versions.put("PAY_COMPLETE", "260.0.0");
        //确认收货弹框
        versions.put("CONFIRM_RECIEVE", "261.0.0");
        //购物车
        versions.put("SHOPPING_CART", "259.0.0");
        //详情页品牌页
        versions.put("PRODUCT_DETAIL_BRAND_PRODUCT", "272.0.0");
    }

    /**
     * @param key key.
     * @return version.
     */
    public static String getVersion(String key) {
        // A null key returns null here without reaching the map; no null entry is stored, so the
        // result would be null either way.
        if (key == null) {
            return key;
        }
        // Any key not listed above gives null; for example getVersion("YX_HOME_3") yields
        // "189.193.0", while getVersion("yx_home_3") yields null.
        return versions.get(key);
    }
}
