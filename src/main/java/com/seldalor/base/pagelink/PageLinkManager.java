/*
 * Turns app links into screen navigation and in-app actions. openPageLink opens http(s) addresses
 * in an in-app browser and passes every other link to handleHaimiPageLink. That method first
 * offers the link to a configured router and a plugin before-hook, then maps the haimi host
 * through linkTypeByHost to a HaimiSchemeLinkType and runs the matching switch case. Most cases
 * build an Intent that one shared tail launches with CLEAR_TOP and NEW_TASK; others start an
 * activity themselves, post EventBus events, or act on a web view passed in the varargs, such as
 * injecting user-agent JSON or closing the hosting Activity. webview links go on to callNative,
 * which splits off a jsonArgs JSON payload and runs a share, openUrl or login action. The only
 * shared state is the static host table and the useX5Browser switch.
 */
package com.seldalor.base.pagelink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.TypeEvent;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.SignHideEvent;
import com.seldalor.activity.BounceShareCallback;
import com.seldalor.activity.TencentBounceShareCallback;
import com.seldalor.activity.PageLinkRouter;
import com.seldalor.activity.PageLinkPluginManager;
import com.seldalor.activity.ConfigManager;
import com.seldalor.activity.LoginDialogLauncher;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ShareResultHandler;
import com.seldalor.activity.JsShareCallback;
import com.seldalor.activity.WebViewShareCallback;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.BroadcastMessages;
import com.seldalor.assessment.activity.ProductDetailAssessmentActivity;
import com.seldalor.assessment.activity.SellerCommentDetailActivity;
import com.seldalor.bbs.BbsActivity;
import com.seldalor.bbs.CommentsActivity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.topic.BbsAllTopicActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.browser.qqwebcore.X5BrowserActivity;
import com.seldalor.browser.qqwebcore.X5WebView;
import com.seldalor.browser.webcore.BrowserCore;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.customclear.ClearanceActivity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.live.TaoLiveActivity;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.message.ChatAllHistoryFragmentActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.pay.payall.PayAllActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.query.AskActivity;
import com.seldalor.search.activity.BrandProductActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.activity.TagSearchActivity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.seller.SellerAllGoodsActivity;
import com.seldalor.seller.SellerShopSearchActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeInfoActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.FeedbackActivity;
import com.seldalor.userinfo.SettingActivity;
import com.seldalor.userinfo.address.AddressActivity;
import com.seldalor.userinfo.collection.CollectionProductActivity;
import com.seldalor.userinfo.collection.CollectionShopActivity;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stateless dispatcher reached through getInstance; the static host table and useX5Browser are
 * shared by every caller in the process.
 */
public class PageLinkManager {
    private static Map<String, HaimiSchemeLinkType> linkTypeByHost = new HashMap<String, HaimiSchemeLinkType>();
    static {
        linkTypeByHost.put("category", HaimiSchemeLinkType.CATEGORY);
        linkTypeByHost.put("liveDetail", HaimiSchemeLinkType.LIVE_DETAIL);
        linkTypeByHost.put("productDetail", HaimiSchemeLinkType.PRODUCT_DETAIL);
        linkTypeByHost.put("buyHome", HaimiSchemeLinkType.BUYER_HOME);
        linkTypeByHost.put("login", HaimiSchemeLinkType.LOGIN);
        linkTypeByHost.put("register", HaimiSchemeLinkType.REGISTER);
        linkTypeByHost.put("productTag", HaimiSchemeLinkType.PRODUCT_TAG);
        linkTypeByHost.put("taoLiving", HaimiSchemeLinkType.TAO_LIVE);
        linkTypeByHost.put("pop", HaimiSchemeLinkType.POP);
        linkTypeByHost.put("dismiss", HaimiSchemeLinkType.DISMISS);
        linkTypeByHost.put("share", HaimiSchemeLinkType.SHARE);
        linkTypeByHost.put("activatebouns", HaimiSchemeLinkType.ACTIVATE_BOUNS);
        linkTypeByHost.put("paste", HaimiSchemeLinkType.PASTE);
        linkTypeByHost.put("address", HaimiSchemeLinkType.ADDRESS);
        linkTypeByHost.put("markList", HaimiSchemeLinkType.MARK_LIST);
        linkTypeByHost.put("showMallGoods", HaimiSchemeLinkType.SHOW_MALL_GOODS);
        linkTypeByHost.put("jumpHome", HaimiSchemeLinkType.JUMP_HOME);
        linkTypeByHost.put("jumpSellerHome", HaimiSchemeLinkType.JUMP_SELLER_HOME);
        linkTypeByHost.put("contactSeller", HaimiSchemeLinkType.CONTACT_SELLER);
        linkTypeByHost.put("markList", HaimiSchemeLinkType.MARK_LIST);
        linkTypeByHost.put("bbsDetail", HaimiSchemeLinkType.BBS_DETAIL);
        linkTypeByHost.put("liveDetail", HaimiSchemeLinkType.LIVE_DETAIL);
        linkTypeByHost.put("bbs", HaimiSchemeLinkType.BBS);
        linkTypeByHost.put("brandProducts", HaimiSchemeLinkType.BRAND_PRODUCTS);
        linkTypeByHost.put("webview", HaimiSchemeLinkType.WEBVIEW);
        linkTypeByHost.put("productsBySeller", HaimiSchemeLinkType.PRODCUT_BY_SELLER);
        linkTypeByHost.put("commentdetial", HaimiSchemeLinkType.COMMENT_DETAIL);
        linkTypeByHost.put("jumpUserHome", HaimiSchemeLinkType.JUMP_USER_HOME);
        linkTypeByHost.put("jumpFansList", HaimiSchemeLinkType.JUMP_FANS_LIST);
        linkTypeByHost.put("jumpAttentionList", HaimiSchemeLinkType.JUMP_ATTENTAION_LIST);
        linkTypeByHost.put("jumpAllTopic", HaimiSchemeLinkType.ALL_TOPIC);
        linkTypeByHost.put("publishDynamic", HaimiSchemeLinkType.PUBLISH_DYNAMIC);
        linkTypeByHost.put("search", HaimiSchemeLinkType.SEARCH);
        linkTypeByHost.put("jumpBuyGoods", HaimiSchemeLinkType.BUY_GOODS);
        linkTypeByHost.put("jumpUserCenter", HaimiSchemeLinkType.USER_CENTER);
        linkTypeByHost.put("signInSuccess", HaimiSchemeLinkType.SIGN_IN_SUCCESS);
        linkTypeByHost.put("addCert", HaimiSchemeLinkType.ADD_CERT);
        linkTypeByHost.put("orderDetail", HaimiSchemeLinkType.ORDER_DETAIL);
        linkTypeByHost.put("orderTotal", HaimiSchemeLinkType.ORDER_TOTAL);
        linkTypeByHost.put("activityList", HaimiSchemeLinkType.ACTIVITY_LIST);
        linkTypeByHost.put("analysis", HaimiSchemeLinkType.ANALYSIS);
        linkTypeByHost.put("getUserAgent", HaimiSchemeLinkType.GET_USER_AGENT);
        linkTypeByHost.put("cateAndBrand", HaimiSchemeLinkType.CATEANDBRAND);
        linkTypeByHost.put("payAll", HaimiSchemeLinkType.PAY_ALl);
        linkTypeByHost.put("video", HaimiSchemeLinkType.VIDEO);
        linkTypeByHost.put("setting", HaimiSchemeLinkType.SETTING);
        linkTypeByHost.put("commentList", HaimiSchemeLinkType.COMMENT_LIST);
        linkTypeByHost.put("mallInfo", HaimiSchemeLinkType.MALL_INFO);
        linkTypeByHost.put("collectionProduct", HaimiSchemeLinkType.COLLECTION_PRODUCT);
        linkTypeByHost.put("collectionMall", HaimiSchemeLinkType.COLLECTION_MALL);
        linkTypeByHost.put("clearance", HaimiSchemeLinkType.CLEARANCE);
        linkTypeByHost.put("jumpStrictSelectHome", HaimiSchemeLinkType.STRICT_SELECT_HOME);
        linkTypeByHost.put("jumpDiscovery", HaimiSchemeLinkType.DISCOVERY);
        linkTypeByHost.put("jumpMessageList", HaimiSchemeLinkType.MESSAGE_LIST);
        linkTypeByHost.put("feedBack", HaimiSchemeLinkType.FEEDBACK);
        linkTypeByHost.put("jumpAssessmentDetail",HaimiSchemeLinkType.ASSESSMENT_DETAIL);
    }
    /**
     * Read on every openPageLink call for http links: true selects X5BrowserActivity and false
     * selects ComWebViewActivity. It is a public mutable static, so a change affects every later
     * call in the process.
     */
    public static boolean useX5Browser = true;// 从APP启动网页的使用启用X5碰见

    /**
     * Page link types
     */
    public enum HaimiSchemeLinkType {
        /**
         * The constants carry no data of their own. A link is resolved to one by the host lookup
         * in parseUrlType, and the switch in handleHaimiPageLink decides what each one does.
         */
        CATEGORY(),
        LIVE_DETAIL(),
        PRODUCT_DETAIL(),
        BUYER_HOME(),
        LOGIN(),
        REGISTER(),
        PRODUCT_TAG(),
        TAO_LIVE(),
        POP(),
        ACTIVATE_BOUNS(),
        DISMISS(),
        SHARE(),
        PASTE(),
        ADDRESS(),
        MARK_LIST(),
        SHOW_MALL_GOODS(),
        JUMP_HOME(),
        JUMP_SELLER_HOME(),
        CONTACT_SELLER(),
        BBS_DETAIL(),
        WEBVIEW(),
        PRODCUT_BY_SELLER(),
        COMMENT_DETAIL(),
        JUMP_USER_HOME(),
        JUMP_FANS_LIST(),
        JUMP_ATTENTAION_LIST(),
        ALL_TOPIC(),
        PUBLISH_DYNAMIC(),
        SEARCH(),
        BUY_GOODS(),
        USER_CENTER(),
        BBS(),
        BRAND_PRODUCTS(),
        SIGN_IN_SUCCESS(),
        ADD_CERT(),
        ORDER_DETAIL(),
        ORDER_TOTAL(),
        ANALYSIS(),
        ACTIVITY_LIST(),
        GET_USER_AGENT(),
        CATEANDBRAND(),
        PAY_ALl(),
        VIDEO(),
        COMMENT_LIST(),
        SETTING(),
        MALL_INFO(),
        COLLECTION_PRODUCT(),
        COLLECTION_MALL(),
        STRICT_SELECT_HOME(),
        DISCOVERY(),
        MESSAGE_LIST(),
        CLEARANCE(),
        ASSESSMENT_DETAIL(),
        FEEDBACK();


        /**
         * Get page type from page url.
         */
        public static HaimiSchemeLinkType parseUrlType(String url) {
            // Returns a type only when the scheme equals haimi and the host is a key of
            // linkTypeByHost. Any other scheme such as http, an unknown host, or a parse exception
            // (logged here) gives null, which handleHaimiPageLink treats as an unknown link.
            try {
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                if ("haimi".equals(scheme)) {
                    String host = uri.getHost();
                    return linkTypeByHost.get(host);
                }
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "URL parse exception");
            }
            return null;
        }
    }

    /**
     * Private so that the single instance comes from InstanceHolder.
     */
    private PageLinkManager() {

    }

    /**
     * Lazily created: InstanceHolder's static field is initialised the first time this method
     * touches that class, and JVM class initialisation runs only once, even under concurrent first
     * calls.
     */
    public static PageLinkManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 1.配置中心的url做统一处理
     */
    private boolean handleConfiguredUrl(Context context, String url,
                                        Object... objects) {
        // First step of handleHaimiPageLink. Returns true when the link was consumed, either by
        // PageLinkRouter for hosts it reports it can open, or by the plugin's before-hook. False
        // sends the link on to the built-in switch. A null context or url gives false without
        // calling either.
        boolean ret = false;
        if (context != null && url != null) {
            try {
                Uri uri = Uri.parse(url);
                String host = uri.getHost();
                // The router decides on the host alone, and on success the plugin hook is skipped.
                // Router exceptions are logged and fall through to the plugin hook instead of
                // failing the call.
                if (PageLinkRouter.canOpenHost(context, host)) {
                    PageLinkRouter.openUrl(context, url);
                    return ret = true;
                }
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "协议配置的跳转协议处理出错");
            }
            // The plugin is loaded on demand the first time a link arrives while a plugin file
            // exists. Exceptions from loading or from the hook are not caught here; they reach the
            // try block in handleHaimiPageLink.
            PageLinkPluginManager prMgr = PageLinkPluginManager.getInstance();
            if (prMgr.hasPluginFile()) {
                if (!prMgr.isPluginLoaded()) {
                    prMgr.loadExistingPlugin();
                }
                // The hook's result becomes this method's result, so a plugin can claim any link,
                // including hosts the switch below knows.
                ret = prMgr.runBeforeHandle(context, url, objects);
            }
        }
        return ret;
    }

    /**
     * 2.交由插件处理的url
     */
    private boolean handlePluginLink(Context context, String url,
                                     Object... objects) {
        // Used for links the switch does not recognise. Loads the plugin on demand in the same way
        // as handleConfiguredUrl and runs its after-hook. The caller ignores the returned flag and
        // reports false anyway.
        boolean ret = false;
        if (context != null && url != null) {
            PageLinkPluginManager prMgr = PageLinkPluginManager.getInstance();
            if (prMgr.hasPluginFile()) {
                if (!prMgr.isPluginLoaded()) {
                    prMgr.loadExistingPlugin();
                }
                ret = prMgr.runAfterHandle(context, url, objects);
            }
        }
        return ret;
    }

    /**
     * Handles a haimi:// page link; returns false when there is no context or the link is unknown.
     */
    public boolean handleHaimiPageLink(Context context, String url, Object... objects) {
        // Steps run in this order: configured router and plugin before-hook, context check, type
        // lookup, then the switch. Returns true when a hook consumed the link or the type is
        // recognised, even if a case starts nothing, as with orderDetail without escrowID. Returns
        // false for a null context or an unrecognised link. objects may carry the calling view in
        // objects[0], a BrowserCore or a Tencent WebView; GET_USER_AGENT, POP, DISMISS,
        // ACTIVATE_BOUNS and WEBVIEW use it.
        DebugLog.i("PageLinkManager", "handleHaimiPageLink: " + url);
        try {
            // Hook failures are logged and treated as not handled, so the built-in switch still
            // runs.
            if (handleConfiguredUrl(context, url, objects)) {
                return true;
            }
        } catch (Exception e) {
            DebugLog.d("PageLinkManager", "动态配置协议处理出错");
        }
        // The check comes after the hooks because handleConfiguredUrl already returns false for a
        // null context. Everything below needs a context to build intents.
        if (context == null) {
            return false;
        }
        HaimiSchemeLinkType linkType = HaimiSchemeLinkType.parseUrlType(url);
        // Unknown or non-haimi link. The plugin's after-hook may still act on it, but the caller
        // is told false whatever the hook did, and hook exceptions are only logged.
        if (linkType == null) {
            try {
                handlePluginLink(context, url, objects);
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "动态配置协议处理出错");
            }
            return false;
        }
        // Cases that only build an Intent leave it here for the shared launch after the switch.
        // Cases that start something themselves or open no screen return true directly.
        Intent intent = null;
        Uri uri = Uri.parse(url);
        switch (linkType) {
            //H5列表图页面
            case CATEGORY:
                // A missing query parameter gives null, and that null is put into the extra
                // unchanged; the same holds for every parameter read below.
                String cagetoryID = uri.getQueryParameter("cagetoryID");
                intent = new Intent(context, CategoryActivity.class);
                intent.putExtra("cagetoryID", cagetoryID);
                break;
            //直播详情
            case LIVE_DETAIL:
                String castID = uri.getQueryParameter("castID");
                intent = new Intent(context, LiveDetailActivity.class);
                // The extra key is CastID with a capital C, unlike the query key castID.
                intent.putExtra("CastID", castID);
                break;
            //商品详情
            case PRODUCT_DETAIL:
                String productId = uri.getQueryParameter("productID");
                // Started here with NEW_TASK only and returned, so the shared tail and its
                // CLEAR_TOP are not applied to product detail.
                Intent intentProduct = new Intent(context, ProductDetailActivity.class);
                intentProduct.putExtra("ProductID", productId);
                intentProduct.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentProduct);
                return true;
                //买家主页
            case BUYER_HOME:
                // The analytics event is logged before the intent is built, so it is recorded even
                // if the later launch fails.
                AnalyticsHelper
                        .onEventWithLog(context, "IM_seller_store");
                String buyId = uri.getQueryParameter("buyID");
                DebugLog.d("PageLinkManager", "buyId = " + buyId);
                intent = new Intent();
                intent.putExtra("buyer_id", buyId);
                intent.setClass(context, MallHomeActivity.class);
                break;
            //登录
            case LOGIN:
                // Logged-out users get the login dialog. Logged-in users get the main entry screen
                // on the TO_USER tab.
                if (!PageHelper.isLogin()) {
                    intent = new Intent(context, LoginDialogActivity.class);
                } else {
                    // The tab switch is signalled two ways: this SwitchTabEvent on the default
                    // EventBus, and the NEED_TO_SWITCH_INDEX extra on the intent.
                    EventBus.getDefault().post(
                            new SwitchTabEvent(4, true));
                    intent = new Intent(context,
                            MainEntryActivity.class);
                    intent.putExtra("NEED_TO_SWITCH_INDEX",
                            EntryBasicInfo.TitleEnum.TO_USER
                                    .ordinal());
                }
                break;
            //注册
            case REGISTER:
                // Same two targets as LOGIN with the test inverted; the logged-in branch posts a
                // TypeEvent instead of a SwitchTabEvent.
                if (PageHelper.isLogin()) {
                    EventBus.getDefault().post(
                            new TypeEvent());
                    intent = new Intent(context,
                            MainEntryActivity.class);
                    intent.putExtra("NEED_TO_SWITCH_INDEX",
                            EntryBasicInfo.TitleEnum.TO_USER
                                    .ordinal());
                } else {
                    intent = new Intent(context,
                            LoginDialogActivity.class);
                }
                break;
            //产品标签下产品分页搜索页
            case PRODUCT_TAG:
                String tagName = uri.getQueryParameter("tagName");
                // Started here with NEW_TASK and returned, so the shared tail's CLEAR_TOP does not
                // apply.
                Intent intentTag = new Intent(context, TagSearchActivity.class);
                intentTag.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentTag.putExtra("tag", tagName);
                context.startActivity(intentTag);
                return true;
            //淘抢购
            case TAO_LIVE:
                intent = new Intent(context, TaoLiveActivity.class);
                break;
            case GET_USER_AGENT:
                // Needs the calling view in objects[0]; without one nothing is injected, yet true
                // is still returned. The JSON from buildUserAgentJson goes inside single quotes in
                // a javascript: URL that calls the page's getUserAgent function.
                if (objects != null && objects.length > 0
                        && objects[0] != null) {
                    if (objects[0] instanceof BrowserCore) {
                        ((BrowserCore) objects[0]).loadUrl("javascript:getUserAgent('"
                                + buildUserAgentJson(((BrowserCore) objects[0])
                                .getContext()) + "')");
                    } else if (objects[0] instanceof WebView) {
                        ((WebView) objects[0]).loadUrl("javascript:getUserAgent('"
                                + buildUserAgentJson(((WebView) objects[0])
                                .getContext()) + "')");
                    }
                }
                return true;
                //关闭窗口
            case POP:
            // Both hosts close the screen that hosts the web view. Its context is taken from
            // objects[0] and finished only when it is an Activity. With no view or a non-Activity
            // context nothing happens, and true is returned.
            case DISMISS:
                if (objects != null && objects.length > 0
                        && objects[0] != null) {
                    Context objContext = null;
                    if (objects[0] instanceof BrowserCore) {
                        objContext = ((BrowserCore) objects[0]).getContext();
                    } else if (objects[0] instanceof WebView) {
                        objContext = ((WebView) objects[0]).getContext();
                    }
                    if (objContext != null && objContext instanceof Activity) {
                        ((Activity) objContext).finish();
                    }
                }
                return true;
                //分享活动
            case ACTIVATE_BOUNS:
                String bounsId = uri.getQueryParameter("bounsId");
                // With a view, the share result goes to a callback bound to that view and bounsId:
                // BounceShareCallback for BrowserCore, TencentBounceShareCallback for WebView. A
                // view of neither type shares nothing. With no extra objects at all, a generic
                // ShareResultHandler is used and the my_bonuses_share count is recorded.
                if (objects != null && objects.length > 0) {
                    if (objects[0] instanceof BrowserCore) {
                        ShareHelper.shareApp(context, new BounceShareCallback(
                                (BrowserCore) objects[0], bounsId));
                    } else if (objects[0] instanceof WebView) {
                        WebView mWebView = (WebView) objects[0];
                        if (mWebView != null) {
                            ShareHelper.shareApp(context,
                                    new TencentBounceShareCallback(mWebView,
                                            bounsId));
                        }
                    }
                } else {
                    ShareHelper.shareApp(context, new ShareResultHandler(
                            context));
                    AnalyticsHelper.onEventCount(context,
                            "my_bonuses_share");
                }
                return true;
                //分享网站集
            case SHARE:
                // The six query parameters go straight to ShareHelper.shareLink, and missing ones
                // arrive as null. The case breaks with intent still null, so the shared tail
                // starts nothing.
                String link = uri.getQueryParameter("link");
                String imageUrl = uri.getQueryParameter("imageUrl");
                String wbContent = uri.getQueryParameter("wbContent");
                String wxSTitle = uri.getQueryParameter("wxSTitle");
                String wxSContent = uri.getQueryParameter("wxSContent");
                String wxTContent = uri.getQueryParameter("wxTContent");
                AnalyticsHelper
                        .onEventCount(context, "webview_share");
                ShareHelper.shareLink(context, link, imageUrl, wbContent,
                        wxSTitle, wxSContent, wxTContent,
                        new ShareResultHandler(context));
                break;
                //ClipboardManager
            case PASTE:
                String content = uri.getQueryParameter("content");
                // Writes content to the system clipboard through the android.text ClipboardManager
                // API and confirms with a short toast. A missing content parameter passes null to
                // setText.
                ClipboardManager clipboard = (ClipboardManager) context
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(content);
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                return true;
                //地址
            case ADDRESS:
                // Address management requires login; when logged out, the login dialog opens
                // instead.
                if (!PageHelper.isLogin()) {
                    intent = new Intent(context, LoginDialogActivity.class);
                } else {
                    intent = new Intent(context,
                            AddressActivity.class);
                    // Opened with source center and the manager-only mode flag set to true.
                    intent.putExtra("from", "center");
                    intent.putExtra("extra_is_only_manager_mode", true);
                }
                break;
            //话题页
            case MARK_LIST:
                intent = new Intent(context, TopicListActivity.class);
                // The topic id and name are wrapped in a Topic object and passed under the data
                // extra.
                Topic topicinfo_mark = new Topic();
                topicinfo_mark.setTopicID(uri.getQueryParameter("topicID"));
                topicinfo_mark.setTopicName(uri.getQueryParameter("topicName"));
                intent.putExtra("data", topicinfo_mark);
                break;
            //显示店铺商品页
            case SHOW_MALL_GOODS:
                // "memberID", "categoryID", "categoryName";
                String memberID = uri
                        .getQueryParameter("memberID");
                String mallCategoryID = uri
                        .getQueryParameter("categoryID");
                String categoryName = uri
                        .getQueryParameter("categoryName");
                intent = new Intent(context,
                        SellerShopSearchActivity.class);
                // These are the same flags the shared tail sets, so its setFlags leaves them as
                // they are.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("FROM_PAGE_OF_SERCHRESULT",
                        "main_seller_shop_web");
                intent.putExtra("MemberId", memberID);
                intent.putExtra("CategoryID", mallCategoryID);
                intent.putExtra("CategoryName", categoryName);
                break;
                //入口首页
            case JUMP_HOME:
                // index defaults to 0. Integer.parseInt throws NumberFormatException on a missing
                // or non-numeric value, and that is caught. Example: index=2 gives 2; index=abc or
                // no index gives 0.
                int index = 0;
                String indexStr = uri.getQueryParameter("index");
                try {
                    index = Integer.parseInt(indexStr);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                intent = new Intent(context, MainEntryActivity.class);
                intent.putExtra("NEED_TO_SWITCH_INDEX", index);
                break;
            //卖家主页
            case JUMP_SELLER_HOME:
                String sellerMemberID = uri.getQueryParameter("memberID");
                String isAdmin = uri.getQueryParameter("isAdmin");
                String indexType = uri.getQueryParameter("indexType");
                intent = new Intent();
                intent.setClass(context, MallHomeActivity.class);
                // Tab index from indexType, compared ignoring case: Index gives 0, AllProduct 1,
                // Live 2 and Bbs 3. A missing or other value keeps the default 3, so
                // indexType=live gives 2 and indexType=foo gives 3.
                int defaultIndex = 3;
                if ("AllProduct".equalsIgnoreCase(indexType)) {
                    defaultIndex = 1;
                } else if ("Live".equalsIgnoreCase(indexType)) {
                    defaultIndex = 2;
                } else if ("Bbs".equalsIgnoreCase(indexType)) {
                    defaultIndex = 3;
                } else if ("Index".equalsIgnoreCase(indexType)) {
                    defaultIndex = 0;
                }
                intent.putExtra("default_index", defaultIndex);
                intent.putExtra("buyer_id", sellerMemberID);
                // Only the exact string Y adds the type_haimi_assistant character extra.
                if ("Y".equals(isAdmin)) {
                    intent.putExtra("home_charactor",
                            "type_haimi_assistant");
                }
                break;
                //com.easemob.chatui.activity.ChatActivity
            case CONTACT_SELLER:
                String memberIds = uri.getQueryParameter("memberID");
                String nickNameB = uri.getQueryParameter("nickName");
                String avatarB = uri.getQueryParameter("avatar");
                // ConfigManager's enabled flag picks the target. Enabled opens AskActivity with
                // the member id as ReceiveUID and lianxi set to 2. Otherwise ChatActivity opens
                // with user id, nickname and avatar. The avatar parameter is used only by the
                // ChatActivity branch.
                if (ConfigManager.getInstance().isEnabled()) {
                    intent = new Intent();
                    intent.setClass(context, AskActivity.class);
                    intent.putExtra("ReceiveUID", memberIds);
                    intent.putExtra("nickName", nickNameB);
                    intent.putExtra("lianxi", 2);
                    // This CLEAR_TOP-only setting is replaced by the shared tail's setFlags, which
                    // also adds NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    intent = new Intent(context, ChatActivity.class);
                    intent.putExtra("userId", memberIds);
                    intent.putExtra("NickName", nickNameB);
                    intent.putExtra("Avatar", avatarB);
                }
                break;
            //BBS详情
            case BBS_DETAIL:
                // Always opened with isForSeeComment false and started here with NEW_TASK,
                // skipping the shared tail.
                Intent intentB = new Intent(context, BbsDetailActivity.class);
                String feedId = uri.getQueryParameter("feedId");
                DebugLog.d("PageLinkManager", "feedId = " + feedId);
                intentB.putExtra("FEED_ID", feedId);
                intentB.putExtra("isForSeeComment", false);
                intentB.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentB);
                return true;
            //BBS搜索页
            case BBS:
                String categoryNameB = uri
                        .getQueryParameter("categoryName");
                // BbsActivity's own starter does the launch, and the case returns true.
                BbsActivity.startWithIndex(context, categoryNameB);
                return true;
            //品牌产品页
            case BRAND_PRODUCTS:
                AnalyticsHelper.onEventWithLog(context,
                        "product_detail_morebrand");
                String BrandID = uri.getQueryParameter("BrandID");
                String BrandName = uri.getQueryParameter("BrandName");
                // The brand page is always opened with the fixed source YANXUANZIYING.
                BrandProductActivity.start(context, BrandID, BrandName,
                        "YANXUANZIYING");
                return true;

            case WEBVIEW:
                // Web page callback links are parsed and run by callNative. intent stays null, so
                // the tail launches nothing and true is returned.
                callNative(url, context, objects);
                break;
            case PRODCUT_BY_SELLER:
                String sellerID = uri.getQueryParameter("sellerID");
                // An absent or empty sellerID starts nothing; the link still counts as handled.
                if (sellerID != null && !sellerID.equals("")) {
                    Intent intentc = new Intent();
                    intentc.setClass(context, SellerAllGoodsActivity.class);
                    intentc.putExtra("MemberID", sellerID);
                    intentc.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentc);
                }
                break;
            case COMMENT_DETAIL:
                String sellerIdC = uri.getQueryParameter("sellerID");
                String picurlC = uri.getQueryParameter("picurl");
                String nameC = uri.getQueryParameter("name");
                // Started here with NEW_TASK after the analytics event is logged. intent stays
                // null, so the tail does not launch a second time.
                Intent intentc = new Intent();
                intentc.setClass(context, SellerCommentDetailActivity.class);
                intentc.putExtra("picurl", picurlC);
                intentc.putExtra("sellerID", sellerIdC);
                intentc.putExtra("name", nameC);
                intentc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AnalyticsHelper.onEventWithLog(context, "seller_store_evaluation");
                context.startActivity(intentc);
                break;
            //用户主页
            case JUMP_USER_HOME:
                String memberId = uri.getQueryParameter("memberID");
                // Opens the member's home with role Buyer; no intent is left for the tail.
                UserProfileOpener.openMemberHome(context, memberId, "Buyer",
                        false);
                break;
            //某个用户的粉丝列表
            case JUMP_FANS_LIST:
                String fanMemberID = uri.getQueryParameter("memberID");
                // Fans and attention lists use the same activity; the DATA_TYPE extra selects
                // FANS_TYPE or ATTENTIONS_TYPE.
                intent = new Intent(context, FansAttentionsActivity.class);
                intent.putExtra("DATA_TYPE", "FANS_TYPE");
                intent.putExtra("user_id", fanMemberID);
                break;
            //某个用户的关注列表
            case JUMP_ATTENTAION_LIST:
                String attentionMemberID = uri.getQueryParameter("memberID");
                intent = new Intent(context, FansAttentionsActivity.class);
                intent.putExtra("DATA_TYPE", "ATTENTIONS_TYPE");
                intent.putExtra("user_id", attentionMemberID);
                break;
            //所有话题列表
            case ALL_TOPIC:
                intent = new Intent(context, BbsAllTopicActivity.class);
                break;
            //发布动态
            case PUBLISH_DYNAMIC:
                // Publishing is handed to UserProfileOpener, and the case returns at once.
                UserProfileOpener.openPublishDynamic(context);
                return true;
            //搜索
            case SEARCH:
                String key = uri.getQueryParameter("search_key");
                String type = uri.getQueryParameter("search_type");
                // search_type TAG maps to a Single tag search and TAGGROUP to a Group search. Any
                // other value, including null, is resolved through SearchType.getTypeByTypeName
                // and opens the general search screen.
                if ("TAG".equals(type) || "TAGGROUP".equals(type)) {
                    Intent intentS = new Intent(context, TagSearchActivity.class);
                    intentS.putExtra("tag", key);
                    intentS.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentS.putExtra("type", "TAG".equals(type) ? "Single" : "Group");
                    context.startActivity(intentS);
                } else {
                    SearchType st = SearchType.getTypeByTypeName(context, type);
                    SearchFragmentActivity.launch(context, key, st);
                }
                return true;
            //分类
            case BUY_GOODS:
                intent = new Intent(context,
                        MainEntryActivity.class);
                // Main entry cleared to top and opened on the TO_DISCOVER tab.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_DISCOVER.ordinal());
                break;
            //个人中心
            case USER_CENTER:
                // Started here rather than by the tail, and followed by a SwitchTabEvent for the
                // TO_USER tab. The event's map holds the type parameter only when it is non-empty;
                // otherwise the map is empty.
                Intent intentUserCenter = new Intent(context,
                        MainEntryActivity.class);
                intentUserCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intentUserCenter.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                intentUserCenter.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentUserCenter);
                Map<String, Object> map = new HashMap<String, Object>();
                String type1 = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type1)) {
                    map.put("type", type1);
                }
                // An exception from posting is logged and does not change the result.
                try {
                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_USER.ordinal(), false, map));
                } catch (Exception e) {
                    DebugLog.d("jump", "", e);
                }
                return true;
            //签到成功
            case SIGN_IN_SUCCESS:
                uri.getQueryParameter("msg");
                // Posts a SignHideEvent on the default EventBus; no screen is opened.
                EventBus.getDefault().post(
                        new SignHideEvent());
                return true;
            case ADD_CERT:
                // type=add opens the add form and type=show opens ClearanceActivity. Any other
                // value, or none, does nothing, and true is still returned.
                boolean isAddCert = "add".equals(uri.getQueryParameter("type"));
                boolean isShowCert = "show".equals(uri.getQueryParameter("type"));
                if (isAddCert) {
                    Intent intent1 = new Intent(
                            context, AddCustomClearingActivity.class);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                } else if (isShowCert) {
                    Intent intent2 = new Intent(
                            context, ClearanceActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent2);
                }
                return true;
            case ORDER_DETAIL:
                String escrowID = uri.getQueryParameter("escrowID");
                // Without escrowID intent stays null, so nothing opens, but the result is still
                // true.
                if (!TextUtils.isEmpty(escrowID)) {
                    intent = new Intent(context,
                            OrderDetailActivity.class);
                    intent.putExtra("EscrowID", escrowID);
                }
                break;
            case ORDER_TOTAL:
                // selectIndex starts at -1, so a missing or non-numeric select fails the range
                // check and nothing opens. For select values 0 to 4, orderType ends equal to
                // selectIndex. Example: select=3 puts index 3; select=7 opens nothing.
                int selectIndex = -1;
                String select = uri.getQueryParameter("select");
                try {
                    selectIndex = Integer.parseInt(select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectIndex >= 0 && selectIndex <= 4) {
                    intent = new Intent(context, OrderListActivity.class);
                    int orderType = 0;
                    if (selectIndex == 0) {
                        orderType = 0;
                    }
                    if (selectIndex == 1) {
                        orderType = 1;
                    }
                    if (selectIndex == 2) {
                        orderType = 2;
                    }
                    if (selectIndex == 3) {
                        orderType = 3;
                    }
                    if (selectIndex == 4) {
                        orderType = 4;
                    }
                    intent.putExtra("index", orderType);
                }
                break;
            // 优惠券可用新页面
            case ACTIVITY_LIST:
                String activityID = uri.getQueryParameter("activityID");
                String bonusID = uri.getQueryParameter("bonusID");
                // activityID takes precedence. bonusID is used only when activityID is empty, and
                // with neither nothing opens.
                if (!TextUtils.isEmpty(activityID)) {
                    SearchFragmentActivity.launchWithActivityId(context, activityID, "");
                } else if (!TextUtils.isEmpty(bonusID)) {
                    SearchFragmentActivity.launchWithBonusId(context, bonusID, "");
                }
                break;
            case ANALYSIS:
                String analysis_value = uri.getQueryParameter("analysis_value");
                // Records an analytics event named by analysis_value; an empty or missing value is
                // ignored.
                if (!TextUtils.isEmpty(analysis_value)) {
                    AnalyticsHelper.onEventWithLog(context, analysis_value);
                }
                return true;
            //分类页，品牌页
            case CATEANDBRAND:
                intent = new Intent(context, MainEntryActivity.class);
                // Unlike USER_CENTER, this event is posted before the intent is launched, because
                // the launch happens in the shared tail after the switch.
                intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_CATEGORY.ordinal());
                Map<String, Object> map2 = new HashMap<String, Object>();
                String type2 = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type2)) {
                    map2.put("type", type2);
                }
                try {
                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_CATEGORY.ordinal(), false, map2));
                } catch (Exception e) {
                    DebugLog.d("jump", "", e);
                }
                break;
            //订单结款页面
            case PAY_ALl:
                String escrowIDPay = uri.getQueryParameter("escrowID");
                // The payment screen opens only for a non-empty escrowID; otherwise nothing opens
                // and true is returned.
                if (!TextUtils.isEmpty(escrowIDPay)) {
                    intent = new Intent(context, PayAllActivity.class);
                    intent.putExtra("EscrowID", escrowIDPay);
                }
                break;
            //去直播
            case VIDEO:
                String liveID = uri.getQueryParameter("LiveID");
                if (!TextUtils.isEmpty(liveID)) {
                    // For a non-empty LiveID the live stream starts through BroadcastMessages; no
                    // intent is built.
                    BroadcastMessages.startLive(context, liveID);
                }
                return true;
            //全部评论页
            case COMMENT_LIST:
                // The comments screen is opened with Type set to Comment.
                intent = new Intent(context, CommentsActivity.class);
                intent.putExtra("Type", "Comment");
                break;
            case SETTING:
                intent = new Intent(context, SettingActivity.class);
                break;
            case COLLECTION_MALL:
                // The collection and clearance screens require login. When logged out, the login
                // dialog launcher is called instead, and these cases return true either way.
                if (PageHelper.isLogin()) {
                    Intent intentlive = new Intent(context, CollectionShopActivity.class);
                    context.startActivity(intentlive);
                } else {
                    LoginDialogLauncher.launchLoginDialog();
                }
                return true;
            case COLLECTION_PRODUCT:
                if (PageHelper.isLogin()) {
                    Intent intentlive = new Intent(context, CollectionProductActivity.class);
                    context.startActivity(intentlive);
                } else {
                    LoginDialogLauncher.launchLoginDialog();
                }
                return true;
            case CLEARANCE:
                if (PageHelper.isLogin()) {
                    Intent intentClearance = new Intent(context, ClearanceActivity.class);
                    // Started with CLEAR_TOP only, since this case returns before the tail that
                    // would add NEW_TASK.
                    intentClearance.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentClearance);
                } else {
                    LoginDialogLauncher.launchLoginDialog();
                }
                return true;
            case MALL_INFO:
                String id = uri.getQueryParameter("memberID");
                // The memberID query parameter is passed on as the sellerId extra.
                intent = new Intent(context, SellerHomeInfoActivity.class);
                intent.putExtra("sellerId", id);
                break;

            case STRICT_SELECT_HOME:
                // The main entry is started here on the TO_STRICT_SELECT tab before the event is
                // posted. A non-empty NavId is passed in the event map.
                String navId = uri.getQueryParameter("NavId");
                Intent intentstrict = new Intent(context, MainEntryActivity.class);
                intentstrict.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_STRICT_SELECT.getIndex());
                intentstrict.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentstrict);
                Map<String, Object> map1 = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(navId)) {
                    map1.put("NavId", navId);
                }
                try {
                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_STRICT_SELECT.ordinal(), false, map1));
                } catch (Exception e) {
                    DebugLog.d("jump", "", e);
                }
                return true;
            case DISCOVERY:
                intent = new Intent(context,
                        MainEntryActivity.class);
                // Opens the main entry on the discovery tab through the shared tail; no event is
                // posted.
                intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_DISCOVER.getIndex());
                break;

            case MESSAGE_LIST:
                intent = new Intent(context, ChatAllHistoryFragmentActivity.class);
                break;

            case FEEDBACK:
                intent = new Intent(context, FeedbackActivity.class);
                break;
            case ASSESSMENT_DETAIL:
                intent = new Intent(context, ProductDetailAssessmentActivity.class);
                // The query key ProductId is passed on as the ProductID extra.
                String assessmentProductId = uri.getQueryParameter("ProductId");
                intent.putExtra("ProductID", assessmentProductId);
                break;
            default:
                break;
        }
        // Shared launch for cases that left an intent. setFlags replaces any flags a case set
        // earlier with CLEAR_TOP and NEW_TASK, and NEW_TASK lets a non-Activity context start the
        // activity. A launch failure, such as an activity not found, is logged and swallowed, and
        // true is still returned.
        if (intent != null) {
            try {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "Activity not found exception");
            }
        }
        return true;
    }

    /**
     * Holder for the lazily created singleton; see getInstance.
     */
    static class InstanceHolder {
        private static PageLinkManager instance = new PageLinkManager();
    }

    /**
     * Entry point for any link. A null url does nothing. A url starting with http, which also
     * covers https, opens the in-app browser. Anything else goes to handleHaimiPageLink with no
     * view arguments, so hosts that need a view, such as getUserAgent or pop, have no effect from
     * here. The boolean result is dropped.
     */
    public void openPageLink(Context context, String url) {
        DebugLog.d("PageLinkManager", "" + url);
        if (url != null) {
            if (url.startsWith("http")) {
                Intent intent;
                if (useX5Browser) {
                    intent = new Intent(context, X5BrowserActivity.class);
                } else {
                    intent = new Intent(context, ComWebViewActivity.class);
                }
                // The browser activities receive the address under the WAP extra. NEW_TASK allows
                // starting from a non-Activity context.
                intent.putExtra("WAP", url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                handleHaimiPageLink(context, url);
            }
        }
    }

    /**
     * H5界面回调用的处理
     *
     * @param url
     * @param browserCores
     */
    private void callNative(String url, Context context, Object... browserCores) {
        DebugLog.i("PageLinkManager", "callNative url = " + url);
        String dataString = null;
        String jsonArgs = null;
        // UnsupportedEncodingException is only logged, leaving dataString null, so the empty check
        // below returns. Any other decoding failure, such as a malformed percent escape, returns
        // at once.
        try {
            dataString = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.e("PageLinkManager", e.getMessage());
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(dataString)) {
            DebugLog.w("PageLinkManager", "invokeComponentByUrl dataString is empty");
            return;
        } else {
            // Everything after the first jsonArgs= is taken as the payload, so it has to be the
            // last query parameter; anything after it would become part of the JSON text.
            int flag = dataString.indexOf("jsonArgs=");
            if (flag >= 0) {
                jsonArgs = dataString.substring(flag + "jsonArgs=".length(),
                        dataString.length());
                dataString = url.substring(0, flag - 1);
            }
        }

        try {
            // URI.create throws IllegalArgumentException on invalid syntax. That and every JSON
            // error below end in the outer catch, which only logs.
            URI uri = URI.create(dataString);
            if (uri == null) {
                DebugLog.w("PageLinkManager", "invokeComponentByUrl dataString is empty");
                return;
            }
            String serviceName = uri.getHost();
            String action = uri.getPath();
            if (!TextUtils.isEmpty(action)) {
                // Removes every slash, so /share becomes share and /a/b becomes ab.
                action = action.replace("/", "");
            }

            DebugLog.w("PageLinkManager", "serviceName ：" + serviceName);
            DebugLog.w("PageLinkManager", "action ：" + action);
            DebugLog.w("PageLinkManager", "jsonArgs ：" + jsonArgs);
            // The payload is required. A link without jsonArgs= leaves jsonArgs null, the
            // JSONObject constructor then throws, and the outer catch ends the call.
            JSONObject jsonArgsObj = new JSONObject(jsonArgs);
            String isCallback = null;
            String callBackName = null;

            // Callback wiring needs a view in browserCores[0]. When isCallBack is the string 1,
            // callBackName, possibly null, is set on a BrowserCore or an X5WebView.
            if (browserCores != null && browserCores.length > 0) {

                if (jsonArgsObj.has("isCallBack")) {
                    isCallback = jsonArgsObj.getString("isCallBack");
                }
                if (jsonArgsObj.has("callBackName")) {
                    callBackName = jsonArgsObj.getString("callBackName");
                }
                if ("1".equals(isCallback)
                        && browserCores[0] != null) {
                    if (browserCores[0] instanceof BrowserCore) {
                        ((BrowserCore) browserCores[0]).setCallBackName(callBackName);
                    } else if (browserCores[0] instanceof X5WebView) {
                        if ("1".equals(isCallback)
                                && browserCores[0] != null
                                && browserCores[0] instanceof X5WebView) {
                            ((X5WebView) browserCores[0])
                                    .setCallBackName(callBackName);
                        }
                    }
                }

            }

            // share reads six required strings from parameters; a missing key makes getString
            // throw, so nothing is shared. The result callback depends on the view type:
            // JsShareCallback for BrowserCore, WebViewShareCallback for a Tencent WebView. Without
            // a view, no share starts.
            if ("share".equals(action)) {
                JSONObject parametersObj = jsonArgsObj
                        .getJSONObject("parameters");
                String link = parametersObj.getString("link");
                String imageUrl = parametersObj.getString("imageUrl");
                String wbContent = parametersObj.getString("wbContent");
                String wxSTitle = parametersObj.getString("wxSTitle");
                String wxSContent = parametersObj.getString("wxSContent");
                String wxTContent = parametersObj.getString("wxTContent");
                if (browserCores != null && browserCores.length > 0) {
                    if (browserCores[0] instanceof BrowserCore) {
                        ShareHelper.shareLink(
                                context,
                                link,
                                imageUrl,
                                wbContent,
                                wxSTitle,
                                wxSContent,
                                wxTContent,
                                new JsShareCallback(context,
                                        ((BrowserCore) browserCores[0]),
                                        isCallback, callBackName));
                    } else if (browserCores[0] instanceof WebView) {
                        ShareHelper.shareLink(
                                context,
                                link,
                                imageUrl,
                                wbContent,
                                wxSTitle,
                                wxSContent,
                                wxTContent,
                                new WebViewShareCallback(context,
                                        ((WebView) browserCores[0]),
                                        isCallback, callBackName));
                    }
                }
            } else if ("openUrl".equals(action)) {
                // openUrl always uses ComWebViewActivity, whatever useX5Browser holds, and adds no
                // intent flags. Both url and title are required, since getString throws on a
                // missing key before the activity starts.
                JSONObject parametersObj = jsonArgsObj
                        .getJSONObject("parameters");
                String openUrl = parametersObj.getString("url");
                parametersObj.getString("title");
                Intent intent = new Intent(context, ComWebViewActivity.class);
                intent.putExtra("WAP", openUrl);
                context.startActivity(intent);
            } else if ("login".equals(action)) {
                // Same targets and event as the LOGIN host case in handleHaimiPageLink, but
                // started directly, without the tail's flags.
                Intent intent;
                if (!PageHelper.isLogin()) {
                    intent = new Intent(context, LoginDialogActivity.class);
                } else {
                    EventBus.getDefault().post(
                            new SwitchTabEvent(4, true));
                    intent = new Intent(context, MainEntryActivity.class);
                    intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                }
                context.startActivity(intent);
            }
        } catch (Exception e) {
            DebugLog.e("PageLinkManager", e.getMessage());
        }
    }

    /**
     * Collects device and app facts into a JSON string for the page's getUserAgent call: platform,
     * app version, phone model, device id, channel, the fixed appName haimi, OS release, language,
     * pushID and network type. An exception stops further keys from being added, and the keys
     * added so far are still returned, so a failure part-way gives a partial object.
     */
    private String buildUserAgentJson(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("platform", "Android");
            // Values come from the app's Environment helper; channel, language and network type
            // are read with the application context.
            jsonObject.put("currentVersion", Environment
                    .getInstance(context).getMyVersionName());
            jsonObject.put("deviceName", Environment.getPhoneModel());
            jsonObject.put("deviceId", Environment
                    .getInstance(context).getDeviceId());
            jsonObject.put("channel", Environment.getInstance(
                    context.getApplicationContext()).getChannelId());
            jsonObject
                    .put("appName", "haimi");
            jsonObject.put("osVersion", Build.VERSION.RELEASE);
            jsonObject.put("language", Environment.getInstance(
                    context.getApplicationContext()).getLanguage(
                    context.getApplicationContext()));
            // pushID is User followed by the device id; for example, device id abc123 gives
            // Userabc123.
            jsonObject.put("pushID", "User"
                    + Environment.getInstance(context)
                    .getDeviceId());
            jsonObject.put("net", Environment
                    .getNetWorkType(context.getApplicationContext()));
        } catch (Exception e) {
            DebugLog.e("PageLinkManager", "getUserAgent出错");
        }
        // The result is placed unescaped inside single quotes by the GET_USER_AGENT case.
        return jsonObject.toString();
    }
}
