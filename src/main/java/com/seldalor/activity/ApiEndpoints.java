/*
 * Builds the server and web-page URLs the app requests, most getters appending a fixed relative
 * path to a base chosen anew on every call. getBuildUrl picks that base: a release URL cached in
 * SettingsStore wins; otherwise ONLINE and INNERTEST builds use baseUrl and every other build type
 * uses testBaseUrl from the app's metadata. useSecureServer, useInsecureServer and
 * setCacheReleaseServerUrl change the choice at run time, so later calls see the new base while
 * strings returned earlier keep the old one. A few page links sit on the fixed www host returned
 * by getSiteUrl and ignore all of these switches.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.constant.AppBuilder;
import com.seldalor.userinfo.multiserver.ChoiceServerActivity;

/**
 * Holds only static members; its mutable state is baseUrl and mCacheRealseUrl, both read afresh by
 * getBuildUrl on each call.
 */
public class ApiEndpoints {

    /**
     * Base for ONLINE and INNERTEST builds. It ends in a slash, so relative paths such as
     * "api/member/login" are written without a leading one. The two switch methods below rewrite
     * it.
     */
    public static String baseUrl = "https://api.shop.example/";

    /**
     * Restores the https base. It only matters when getBuildUrl reaches baseUrl, that is, with no
     * cached release URL and an ONLINE or INNERTEST build.
     */
    public static void useSecureServer() {
        baseUrl = "https://api.shop.example/";
    }

    /**
     * Switches baseUrl to plain http on the same host; like useSecureServer, it has no visible
     * effect while a cached release URL is set or in a test build type.
     */
    public static void useInsecureServer() {
        baseUrl = "http://api.shop.example/";
    }

    public static String getHttpUrl() {
        return getBuildUrl().replace("https", "http");
    }

    /**
     * Read once from the app's metadata when the class loads and fixed from then on; getBuildUrl
     * falls back to it for every build type other than ONLINE and INNERTEST.
     */
    public static final String testBaseUrl = JsonUtil.getMetaDataString("REQUEST_TEST_URL");

    /**
     * Loaded from SettingsStore once at class load, so an override saved in an earlier run is
     * active from the very first request. setCacheReleaseServerUrl keeps this field and the stored
     * value in step.
     */
    public static String mCacheRealseUrl = SettingsStore.getInstance().getString("com.seldalor.activity.cache_release_url");

    // A cached release server URL overrides the server chosen by the build type.
    public static String getBuildUrl() {
        // TextUtils.isEmpty treats null and "" alike, so either means no override. With an
        // override set, even an ONLINE build gets it; with none, an INNERTEST build gets baseUrl,
        // and any other build type gets testBaseUrl.
        String url;
        if (!TextUtils.isEmpty(mCacheRealseUrl)) {
            url = mCacheRealseUrl;
            // This log line fires on every call while an override is active, and nearly every
            // getter in the class goes through here.
            DebugLog.i(ChoiceServerActivity.TAG, "getBuildUrl, mCacheRealseUrl is not empty: " + mCacheRealseUrl);
        } else {
            // Only these two build types use the switchable baseUrl, so useSecureServer and
            // useInsecureServer do nothing visible in other builds.
            if (AppBuilder.versionType == AppBuilder.VersionType.ONLINE || AppBuilder.versionType == AppBuilder.VersionType.INNERTEST) {
                url = baseUrl;
            } else {
                url = testBaseUrl;
            }
        }
        // The returned base is whatever was current at this moment; callers holding the string do
        // not see later switches.
        return url;
    }

    /**
     * The download, website and site URLs are fixed http addresses on the www host; the override,
     * the build type and the secure switch leave them unchanged.
     */
    public static String getDownloadUrl() {
        return "http://www.shop.example/down/new";
    }

    public static String getWebsiteUrl() {
        return "http://www.shop.example";
    }

    public static String getSiteUrl() {
        return "http://www.shop.example/";
    }

    public static String getEscrowCustomInfoUrl() {
        return getBuildUrl() + "api/escrow/custom-info";
    }

    public static String getLoginUrl() {
        return getBuildUrl() + "api/member/login";
    }

    public static String getQqLoginUrl() {
        return getBuildUrl() + "api/open-login/oauth-login-qq";
    }

    public static String getWeixinLoginUrl() {
        return getBuildUrl() + "api/open-login/oauth-login-weixin";
    }

    public static String getWeiboLoginUrl() {
        return getBuildUrl() + "api/open-login/oauth-login-weibo";
    }

    public static String getAppUpdateUrl() {
        return getBuildUrl() + "api/system/app-update-cdn";
    }

    public static String getResetPasswordUrl() {
        return getBuildUrl() + "api/member/reset-password";
    }

    public static String getEscrowBuyerListUrl() {
        return getBuildUrl() + "api/escrow/buyer-list";
    }

    public static String getFollowCastsUrl() {
        return getBuildUrl() + "api/me/follow-casts";
    }

    public static String getFollowsUrl() {
        return getBuildUrl() + "api/me/follows";
    }

    public static String getUserProfileUrl() {
        return getBuildUrl() + "api/member/user-profile";
    }

    public static String getProfileUrl() {
        return getBuildUrl() + "api/me/profile";
    }

    public static String getRefundIntroUrl() {
        // A page link rather than an API call: everything after "#" is a URL fragment, which a
        // browser keeps on the client and does not send to the server.
        return getBuildUrl() + "/mobile/#/refund-intro";
    }

    public static String getFavoritesUrl() {
        return getBuildUrl() + "api/me/favorites";
    }

    public static String getProductListUrl() {
        return getBuildUrl() + "api/product/list";
    }

    public static String getShareCreditUrl() {
        return getBuildUrl() + "api/me/share-credit";
    }

    public static String getTagByCateUrl() {
        return getBuildUrl() + "api/system/get-Tag-By-Cate";
    }

    public static String getCastDetailUrl() {
        return getBuildUrl() + "api/cast/detail-cdn";
    }

    public static String getOwnInfoUrl() {
        return getBuildUrl() + "api/me/own-info";
    }

    public static String getProductDetailUrl() {
        return getBuildUrl() + "api/product/detail-cdn";
    }

    public static String getAddressListUrl() {
        // The five address getters (list, set-default, delete, add, edit) each repeat the
        // "api/address/" prefix, so a change to that prefix has to be made in all of them.
        return getBuildUrl() + "api/address/list";
    }

    public static String getSetDefaultAddressUrl() {
        return getBuildUrl() + "api/address/set-default";
    }

    public static String getDeleteAddressUrl() {
        return getBuildUrl() + "api/address/delete";
    }

    public static String getAddAddressUrl() {
        return getBuildUrl() + "api/address/add";
    }

    public static String getEditAddressUrl() {
        return getBuildUrl() + "api/address/edit";
    }

    public static String getProductCommentUrl() {
        return getBuildUrl() + "api/consult/product-comment";
    }

    public static String getRegisterMobileCodeUrl() {
        return getBuildUrl() + "api/member/send-register-mobile-code";
    }

    public static String getRegisterByMobileCodeUrl() {
        return getBuildUrl() + "api/member/register-by-mobile-code";
    }

    public static String getSendResetPasswordMobileUrl() {
        return getBuildUrl() + "api/member/send-reset-password-mobile";
    }

    public static String getSetNewPasswordUrl() {
        return getBuildUrl() + "api/member/set-new-password";
    }

    public static String getSlidesUrl() {
        return getBuildUrl() + "api/system/get-slides";
    }

    public static String getBuyerStatusUrl() {
        return getBuildUrl() + "api/me/buyer-status";
    }

    public static String getSetSellerProfileUrl() {
        return getBuildUrl() + "api/member/set-seller-profile";
    }

    public static String getSellerProfileCdnUrl() {
        return getBuildUrl() + "api/member/seller-profile-cdn";
    }

    public static String getActivitiesUrl() {
        return getBuildUrl() + "api/shop-activity/activities";
    }

    public static String getArgueDetailUrl() {
        return getBuildUrl() + "api/escrow/argue-detail";
    }

    public static String getCancelArgueUrl() {
        return getBuildUrl() + "api/escrow/cancel-argue";
    }

    public static String getCreateEscrowUrl() {
        // Escrow endpoints are spread through the class under "api/escrow/"; each getter spells
        // the prefix out in full rather than sharing a constant.
        return getBuildUrl() + "api/escrow/create";
    }

    public static String getEscrowDetailUrl() {
        return getBuildUrl() + "api/escrow/detail";
    }

    public static String getBatchEscrowDetailsUrl() {
        return getBuildUrl() + "api/escrow/batch-details";
    }

    public static String getApplyArgueUrl() {
        return getBuildUrl() + "api/escrow/apply-argue";
    }

    public static String getPayAllMergeUrl() {
        return getBuildUrl() + "api/escrow/pay-all-merge";
    }

    public static String getFollowMemberUrl() {
        return getBuildUrl() + "api/follow/member";
    }

    public static String getCancelFollowMemberUrl() {
        return getBuildUrl() + "api/follow/member-cancel";
    }

    public static String getCastBuyerListUrl() {
        return getBuildUrl() + "api/cast/buyer-list-cdn";
    }

    public static String getCategoryUrl() {
        return getBuildUrl() + "api/system/getcategory";
    }

    public static String getMallProductsUrl() {
        return getBuildUrl() + "api/mall/mall-products";
    }

    public static String getSearchUserUrl() {
        return getBuildUrl() + "api/search/user";
    }

    public static String getSearchFeedUrl() {
        return getBuildUrl() + "api/search/feed";
    }

    public static String getCancelFavoriteProductUrl() {
        return getBuildUrl() + "api/favorite/product-cancel";
    }

    /**
     * Returns the same URL as getCancelFollowMemberUrl; editing the path in one of the two leaves
     * the other as it was.
     */
    public static String getUnfollowMemberUrl() {
        return getBuildUrl() + "api/follow/member-cancel";
    }

    /**
     * Returns the same URL as getFollowMemberUrl, built independently.
     */
    public static String getFollowMemberLinkUrl() {
        return getBuildUrl() + "api/follow/member";
    }

    public static String getFavoriteProductUrl() {
        return getBuildUrl() + "api/favorite/product";
    }

    public static String getRemindShipUrl() {
        return getBuildUrl() + "api/escrow/remind-ship";
    }

    public static String getDeleteEscrowUrl() {
        return getBuildUrl() + "api/escrow/delete";
    }

    public static String getDelayTakeoverUrl() {
        return getBuildUrl() + "api/escrow/delay-takeover";
    }

    public static String getTakeoverUrl() {
        return getBuildUrl() + "api/escrow/takeover";
    }

    public static String getBonusListUrl() {
        return getBuildUrl() + "api/bonus/list";
    }

    public static String getConsultProductUrl() {
        return getBuildUrl() + "api/consult/product";
    }

    public static String getConsultUrl() {
        return getBuildUrl() + "api/consult/consult";
    }

    public static String getLogoutUrl() {
        return getBuildUrl() + "api/member/logout";
    }

    public static String getFaqUrl() {
        return getBuildUrl() + "wap/common/faq/c/18";
    }


    public static String getBounsReadUrl() {
        return getBuildUrl() + "wap/native/bouns-read";
    }

    public static String getPinmeRuleUrl() {
        return getBuildUrl() + "wap/group/pinme-rule";
    }

    public static String getSetRefundPasswordUrl() {
        return getBuildUrl() + "api/member/set-refund-password";
    }

    public static String getResetRefundPasswordUrl() {
        return getBuildUrl() + "api/member/reset-refund-password";
    }

    public static String getSendResetTradeMobileUrl() {
        return getBuildUrl() + "api/member/send-reset-trade-mobile";
    }

    public static String getSetNewTradeUrl() {
        return getBuildUrl() + "api/member/set-new-trade";
    }

    public static String getContactUsUrl() {
        return getBuildUrl() + "wap/contactus";
    }

    public static String getFeedbackPostUrl() {
        return getBuildUrl() + "api/feedback/post";
    }

    public static String getBindMobileUrl() {
        return getBuildUrl() + "api/member/bind-mobile";
    }

    public static String getViewLogUrl() {
        return getBuildUrl() + "api/me/view-log";
    }

    public static String getProductListPageUrl() {
        // Yields exactly the URL of getProductListUrl.
        return getBuildUrl() + "api/product/list";
    }

    public static String getMallCategoryListUrl() {
        return getBuildUrl() + "api/mall/category-list";
    }

    public static String getBrandsUrl() {
        return getBuildUrl() + "api/system/get-brands";
    }

    public static String getCustomCertificateListUrl() {
        return getBuildUrl() + "api/member/custom-certificate-list";
    }

    public static String getAddCustomCertificateUrl() {
        return getBuildUrl() + "api/member/add-custom-certificate";
    }

    public static String getEditCustomCertificateUrl() {
        return getBuildUrl() + "api/member/edit-custom-certificate";
    }

    public static String getCancelEscrowUrl() {
        return getBuildUrl() + "api/escrow/cancel";
    }

    public static String getUnreadConsultCountUrl() {
        return getBuildUrl() + "api/consult/unread-count";
    }

    public static String getPersonPromocodeUrl() {
        return getBuildUrl() + "wap/person/promocode";
    }

    public static String getCommonPromocodeUrl() {
        return getBuildUrl() + "wap/common/promocode";
    }

    public static String getRouteBonusUrl() {
        return getBuildUrl() + "wap/route/bonus";
    }

    public static String getActivityBonusUrl() {
        return getBuildUrl() + "api/bonus/activity-bonus";
    }

    public static String getCartAddUrl() {
        // Cart endpoints (add, promotion-info, info, delete, checkout, checkout-single, order,
        // count, batch, clear-invalid-products) all sit under "api/cart/" on the build base.
        return getBuildUrl() + "api/cart/add";
    }

    public static String getCartPromotionInfoUrl() {
        return getBuildUrl() + "api/cart/promotion-info";
    }

    public static String getCartInfoUrl() {
        return getBuildUrl() + "api/cart/info";
    }

    public static String getCartDeleteUrl() {
        return getBuildUrl() + "api/cart/delete";
    }

    public static String getCartCheckoutUrl() {
        return getBuildUrl() + "api/cart/checkout";
    }

    public static String getCartCheckoutSingleUrl() {
        return getBuildUrl() + "api/cart/checkout-single";
    }

    public static String getLogisticsUrl() {
        // Ends in a slash, leaving a final segment to be appended; getStoreUrl, getReportFeedUrl,
        // getReportCommentUrl, getMemberNoticeUrl and getMemberCastUrl are built the same
        // open-ended way.
        return getBuildUrl() + "wap/order/logistics/o/";
    }

    public static String getRefundReasonUrl() {
        return getBuildUrl() + "api/system/get-refund-reason";
    }

    public static String getCartOrderUrl() {
        return getBuildUrl() + "api/cart/order";
    }

    public static String getCartCountUrl() {
        return getBuildUrl() + "api/cart/count";
    }

    public static String getStoreUrl() {
        return getBuildUrl() + "wap/member/store/m/";
    }

    public static String getHotwordUrl() {
        return getBuildUrl() + "api/search/hotword";
    }

    public static String getCountryTagsUrl() {
        return getBuildUrl() + "api/system/get-country-tags";
    }

    public static String getTariffUrl() {
        // Also ends open, with a trailing "p/", so the value for that segment is appended after
        // this string.
        return getBuildUrl() + "/wap/order/tariff/p/";
    }

    public static String getSetGtPushClientUrl() {
        return getBuildUrl() + "api/system/set-gt-push-client";
    }

    public static String getTopicHostUrl() {
        return getBuildUrl() + "api/feed/topic-host";
    }

    public static String getEasemobPasswordUrl() {
        return getBuildUrl() + "api/member/get-easemob-password";
    }

    public static String getStatIndexUrl() {
        return getBuildUrl() + "api/stat/index";
    }

    public static String getReceiveMsgUrl() {
        return getBuildUrl() + "api/stat/receive-msg";
    }

    public static String getInterestFeedListUrl() {
        // Feed endpoints live under "api/feed/", while comments on feeds are under "api/sns/", so
        // the two groups do not share a prefix.
        return getBuildUrl() + "api/feed/interest-list";
    }

    public static String getSquareFeedListUrl() {
        return getBuildUrl() + "api/feed/square-list";
    }

    public static String getNotificationListUrl() {
        return getBuildUrl() + "api/notification/list";
    }

    public static String getClearNotificationUrl() {
        return getBuildUrl() + "api/notification/clear";
    }

    public static String getDeleteNotificationUrl() {
        return getBuildUrl() + "api/notification/delete";
    }

    public static String getSellerFeedListUrl() {
        return getBuildUrl() + "api/feed/seller-feed-list";
    }

    public static String getFeedLikeUrl() {
        return getBuildUrl() + "api/feed/like";
    }

    public static String getSnsCommentUrl() {
        return getBuildUrl() + "api/sns/comment";
    }

    public static String getFeedDetailCdnUrl() {
        return getBuildUrl() + "api/feed/detail-cdn";
    }

    public static String getFeedDetailPersonalUrl() {
        return getBuildUrl() + "api/feed/detail-personal";
    }

    public static String getFeedCommentsUrl() {
        return getBuildUrl() + "api/sns/feed-comments";
    }

    public static String getTopicFeedListCdnUrl() {
        return getBuildUrl() + "api/feed/topic-feed-list-cdn";
    }

    public static String getMallDetailUrl() {
        return getBuildUrl() + "api/mall/detail";
    }

    public static String getNewsFeedUrl() {
        return getBuildUrl() + "api/feed/news";
    }

    public static String getHostSetTopUrl() {
        return getBuildUrl() + "api/feed/host-set-top";
    }

    public static String getHostClearTopUrl() {
        return getBuildUrl() + "api/feed/host-clear-top";
    }

    public static String getExitTopicHostUrl() {
        return getBuildUrl() + "api/feed/exit-topic-host";
    }

    public static String getCancelMallFavoriteUrl() {
        return getBuildUrl() + "api/favorite/mall-cancel";
    }

    public static String getAddReviewUrl() {
        return getBuildUrl() + "api/review-product/add";
    }

    public static String getReviewListUrl() {
        return getBuildUrl() + "api/review-product/list";
    }

    public static String getScoresUrl() {
        return getBuildUrl() + "api/member/get-scores";
    }

    public static String getRemindMessageUrl() {
        return getBuildUrl() + "api/easemob/remind-message";
    }

    public static String getRemoveViewUrl() {
        return getBuildUrl() + "api/me/remove-view";
    }

    public static String getCdnStatUrl() {
        return getBuildUrl() + "api/stat/cdn-api-stat";
    }

    /**
     * The final modifier here and on a few other getters only stops a subclass from hiding this
     * static method; the URL is built like every other endpoint.
     */
    public static final String getFirstReviewByEscrowUrl() {
        return getBuildUrl() + "api/review-product/get-first-review-by-escrow";
    }

    public static String getSnsTopicListUrl() {
        return getBuildUrl() + "api/sns/topic-list";
    }

    public static String getAddFeedUrl() {
        return getBuildUrl() + "api/feed/add";
    }

    public static String getProductCanShareUrl() {
        return getBuildUrl() + "api/escrow/get-product-can-share";
    }

    public static String getDeleteFeedUrl() {
        return getBuildUrl() + "api/feed/delete";
    }

    public static String getReportFeedUrl() {
        return getBuildUrl() + "wap/feed/report/f/";
    }

    public static String getReportCommentUrl() {
        return getBuildUrl() + "wap/feed/report/c/";
    }

    public static String getFansUrl() {
        return getBuildUrl() + "api/follow/fans";
    }

    public static String getFollowsListUrl() {
        return getBuildUrl() + "api/follow/follows";
    }

    public static String getQiniuTokenUrl() {
        return getBuildUrl() + "api/system/get-qiniu-token";
    }

    public static String getSearchProductUrl() {
        return getBuildUrl() + "api/search/product";
    }

    public static String getApplyArbitrationUrl() {
        return getBuildUrl() + "api/escrow/apply-arbitration";
    }

    public static String getAddArbitrationProofUrl() {
        return getBuildUrl() + "api/escrow/add-arbitration-proof";
    }

    public static String getDeleteSnsCommentUrl() {
        return getBuildUrl() + "api/sns/delete-comment";
    }

    public static String getStickerListUrl() {
        return getBuildUrl() + "api/sticker/list";
    }

    public static String getCheckPasswordUrl() {
        return getBuildUrl() + "api/member/check-password";
    }

    public static String getSendNewMobileCodeUrl() {
        return getBuildUrl() + "api/member/send-new-mobile-code";
    }

    public static String getCheckNewMobileCodeUrl() {
        return getBuildUrl() + "api/member/check-new-mobile-code";
    }

    public static String getSetPasswordUrl() {
        return getBuildUrl() + "api/member/set-password";
    }

    public static String getTopicsUrl() {
        return getBuildUrl() + "api/feed/topics";
    }

    public static String getIgnoreRecommendUrl() {
        return getBuildUrl() + "api/feed/ignore-recommend";
    }

    public static String getAutoReplyUrl() {
        return getBuildUrl() + "api/easemob/auto-reply";
    }

    public static String getAdModuleUrl() {
        return getBuildUrl() + "api/ad-module/get";
    }

    public static String getDynamicAdModuleUrl() {
        return getBuildUrl() + "api/ad-module/dynamic";
    }

    public static String getEveryoneBuyUrl() {
        return getBuildUrl() + "api/system/everyone-buy";
    }

    public static String getDarenUrl() {
        return getBuildUrl() + "/mobile#/daren";
    }

    public static String getBalanceUrl() {
        return getBuildUrl() + "mobile#/balance";
    }

    public static String getCartCouponUrl(String id) {
        // The id becomes the raw value of query parameter s: id "9" gives base +
        // "/mobile/#/cart-coupon?s=9". Java string concatenation turns a null id into the text
        // "null".
        return getBuildUrl() + "/mobile/#/cart-coupon?s=" + id;
    }

    public static String getProductDetailPageUrl(String id) {
        // Appends the id as the last path segment exactly as given, with no encoding.
        return getBuildUrl() + "/wap/product/detail/p/" + id;
    }


    public static String getNoticeLayerUrl() {
        return getBuildUrl() + "api/notice/layer-and-dialog-cdn";
    }

    public static String getSignDisplayUrl() {
        return getBuildUrl() + "api/notice/sign-display";
    }

    public static String getTopicGroupListUrl() {
        return getBuildUrl() + "api/feed/topic-group-list";
    }

    public static String getTopicGroupFeedListUrl() {
        return getBuildUrl() + "api/feed/topic-group-feed-list";
    }

    public static final String getApplyTopicHostUrl() {
        return getBuildUrl() + "api/feed/apply-topic-host";
    }

    public static String getMyLikesUrl() {
        return getBuildUrl() + "api/feed/my-likes";
    }

    public static String getSessionListUrl() {
        return getBuildUrl() + "api/easemob/get-session-list";
    }

    public static String getChatHistoryUrl() {
        return getBuildUrl() + "api/easemob/get-history";
    }

    public static final String getApiPortsUrl() {
        return getBuildUrl() + "api/system/api-ports";
    }

    /**
     * Sets the field first, so the very next getBuildUrl call uses it, then saves it under the key
     * the field is loaded from at class load, so it also holds after a restart. Passing null or ""
     * makes getBuildUrl fall back to the build-type choice for the rest of this run.
     */
    public static void setCacheReleaseServerUrl(String cacheRealseUrl) {
        DebugLog.i(ChoiceServerActivity.TAG, "setCacheReleaseServerUrl: " + cacheRealseUrl);
        mCacheRealseUrl = cacheRealseUrl;
        SettingsStore.getInstance().setSetting("com.seldalor.activity.cache_release_url", cacheRealseUrl);
    }

    public static String getSaveLoginTimeUrl() {
        return getBuildUrl() + "api/system/save-login-time";
    }

    public static String getSquareFeedListPersonalUrl() {
        return getBuildUrl() + "api/feed/square-list-personal";
    }

    public static String getExtraAppInfoUrl() {
        return getBuildUrl() + "api/system/get-extra-app-info";
    }

    public static String getMedalListUrl() {
        return getBuildUrl() + "api/medal/list";
    }

    public static String getInvitePresentUrl() {
        return getBuildUrl() + "wap/native/invite-present";
    }

    public static String getProductViewUrl() {
        return getBuildUrl() + "api/product/product-view";
    }

    public static String getMergeAccountCodeUrl() {
        return getBuildUrl() + "api/member/send-merge-account-code";
    }

    public static String getRegAgreementUrl() {
        return getBuildUrl() + "wap/native/reg-agreement";
    }

    public static String getPromoListUrl() {
        return getBuildUrl() + "api/shop-activity/promolist";
    }

    public static String getPromoUrl() {
        return getBuildUrl() + "api/shop-activity/getpromo";
    }

    public static String getProductDataUrl() {
        // Ends with "?p=", so the value of query parameter p has to be appended by the caller,
        // encoded if it can hold reserved characters.
        return getBuildUrl() + "wap/native/product-data?p=";
    }

    public static String getCreditUrl() {
        return getBuildUrl() + "mobile/#/credit-new";
    }

    public static String getSellerStatUpdateUrl() {
        return getBuildUrl() + "api/member/seller-stat-update";
    }

    public static String getStaticStartupUrl() {
        return getBuildUrl() + "api/startup/static";
    }

    public static String getPersonStartupUrl() {
        return getBuildUrl() + "api/startup/person";
    }

    public static String getLogAppErrorUrl() {
        return getBuildUrl() + "api/system/log-app-error";
    }

    public static final String getMemberNoticeUrl() {
        return getBuildUrl() + "/mobile/#/member-notice/";
    }

    public static final String getCategoryProductsUrl() {
        return getBuildUrl() + "api/mall/category-products";
    }

    public static final String getShopActivityListUrl() {
        // Returns the same URL as getActivitiesUrl.
        return getBuildUrl() + "api/shop-activity/activities";
    }

    public static final String getMemberCastUrl() {
        return getBuildUrl() + "mobile#/member-cast/";
    }

    public static String getSearchSuggestUrl() {
        return getBuildUrl() + "api/search/suggest";
    }

    public static String getMarkReadUrl() {
        return getBuildUrl() + "api/notification/mark-as-read";
    }

    public static String getCastSellerListUrl() {
        return getBuildUrl() + "api/cast/seller-list";
    }

    public static String getFixUserUrl() {
        return getBuildUrl() + "api/easemob/fix-user";
    }

    public static String getArgueAmountDetailUrl() {
        return getBuildUrl() + "api/escrow/get-argue-amount-detail";
    }

    public static String getClearInvalidProductsUrl() {
        return getBuildUrl() + "api/cart/clear-invalid-products";
    }

    public static String getQuickLoginCodeUrl() {
        return getBuildUrl() + "api/member/send-quick-login-code";
    }

    public static String getCartBatchUrl() {
        return getBuildUrl() + "api/cart/batch";
    }

    public static String getQuickLoginUrl() {
        return getBuildUrl() + "api/member/quick-login";
    }

    public static String getNoAnswerChatUrl() {
        return getBuildUrl() + "api/system/no-answer-chat";
    }

    /**
     * 转到文章详情
     */
    public static String getWebappDetailsUrl(String aId) {
        return getSiteUrl() + "webapp/details/" + aId;
    }

    /**
     * 转到活动专场
     *
     * @param activityId 活动ID
     */
    public static String getCastDetailPageUrl(String activityId) {
        return getSiteUrl() + "/wap/cast/detail/a/" + activityId;
    }

    /**
     * 第三方店铺
     */
    public static String getEshopUrl(String shopNameKey) {
        // shopNameKey becomes the id query value as given; an unencoded "&" or space in it would
        // change how the query is read.
        return getSiteUrl() + "eshop/?id=" + shopNameKey;
    }

    public static String getFeedDetailPageUrl(String feedId) {
        return getSiteUrl() + "mobile/#/feed/detail/" + feedId;
    }

    public static String getMemberProfilePageUrl(String memberId) {
        return getSiteUrl() + "mobile/#/member-profile/" + memberId;
    }

    public static String getTopicFeedListUrl(String topicId, String topicTitle) {
        return getSiteUrl() + "mobile/#/feed/list/t/topic/" + topicId + "/" + topicTitle;
    }

    public static String getFeedRecommendUrl() {
        return getBuildUrl() + "api/search/feed-recommend";
    }

    public static String getVirtualBonusMessageUrl() {
        return getBuildUrl() + "api/easemob/get-virtual-bonus-message";
    }

    public static String getLiveListUrl() {
        // Live endpoints (list, products, info, chat, broadcast server) share the "api/live/"
        // prefix.
        return getBuildUrl() + "api/live/list";
    }

    public static String getLiveProductsUrl() {
        return getBuildUrl() + "api/live/products";
    }

    public static String getLiveInfoUrl() {
        return getBuildUrl() + "api/live/info";
    }

    public static String getLiveChatUrl() {
        return getBuildUrl() + "api/live/chat";
    }

    public static String getBroadcastServerUrl() {
        return getBuildUrl() + "api/live/get-broadcast-server";
    }

    public static String getMyOwnInfoUrl() {
        // Returns the same URL as getOwnInfoUrl.
        return getBuildUrl() + "api/me/own-info";
    }

    public static String getEscrowStatusUrl() {
        return getBuildUrl() + "api/escrow/get-status";
    }

    public static String getAppCrashLogUrl() {
        // CrashLogUploader posts an uploaded crash file's URL here.
        return getBuildUrl() + "api/system/app-crash-log";
    }

    public static String getCrashLogUploadFlagUrl() {
        // CrashLogUploader.checkCrashLog queries this URL to learn whether crash logging should be
        // switched on.
        return getBuildUrl() + "api/system/is-upload-crash-log";
    }

    public static String getAnalystUploadUrl() {
        return getBuildUrl() + "api/analyst/upload";
    }

    public static String getAdvertTeamProductsUrl() {
        return getBuildUrl() + "api/nav/advert-team-products";
    }


    public static String getNavListUrl() {
        return getBuildUrl() + "api/nav/list";
    }


    public static String getArgueShipUrl() {
        return getBuildUrl() + "api/escrow/argue-ship";
    }

    public static String getUserSupportUrl() {
        return getBuildUrl() + "api/mall/get-user-support";
    }

    public static String getExchangeCodeUrl() {
        return getBuildUrl() + "api/bonus/exchange-code";
    }

    public static String getSuggestProductsUrl() {
        return getBuildUrl() + "api/escrow/suggest-products";
    }

    public static String getSignPageUrl() {
        // Like the other "mobile/#" links, this is a page route held in the fragment, not an API
        // endpoint.
        return getBuildUrl() + "mobile/#/sign";
    }
}
