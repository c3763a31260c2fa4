package com.seldalor.base.pagelink;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.ClipboardManager;
import android.text.TextUtils;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.easemob.chatui.activity.ChatActivity;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsUtil;
import com.seldalor.activity.RefreshUserEvent;
import com.seldalor.activity.SwitchTabEvent;
import com.seldalor.activity.UserPageNavigator;
import com.seldalor.activity.RefreshBbsEvent;
import com.seldalor.activity.BonusShareCallback;
import com.seldalor.activity.UserRoleManager;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.ShareCallback;
import com.seldalor.activity.JsShareCallback;
import com.seldalor.activity.ListViewUtil;
import com.seldalor.activity.NetworkTypeUtil;
import com.seldalor.activity.VideoLauncher;
import com.seldalor.assessment.activity.SellerCommentDetailActivity;
import com.seldalor.bbs.BbsFragment;
import com.seldalor.bbs.CommentsActivity;
import com.seldalor.bbs.FansAttentionsActivity;
import com.seldalor.bbs.TopicListActivity;
import com.seldalor.bbs.detail.BbsDetailActivity;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.topic.BbsAllTopicActivity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.customclear.AddCustomClearingActivity;
import com.seldalor.customclear.ClearanceActivity;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.live.TaoLiveActivity;
import com.seldalor.live.detail.LiveDetailActivity;
import com.seldalor.order.OrderDetailActivity;
import com.seldalor.order.OrderListActivity;
import com.seldalor.order.address.AddressListActivity;
import com.seldalor.pay.payall.PayAllActivity;
import com.seldalor.product.ProductDetailActivity;
import com.seldalor.query.AskActivity;
import com.seldalor.register.RegPwdByPhoneActivity;
import com.seldalor.search.activity.CategoryActivity;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.activity.TagSearchActivity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.seller.SellerAllGoodsActivity;
import com.seldalor.seller.SellerShopSearchActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userinfo.SettingActivity;
import com.tencent.smtt.sdk.WebView;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Holds no per-instance state: all routing data lives in the static host table, so any instance
 * behaves the same as the one returned by getInstance.
 */
public class QQPageLinkManager {

    public static boolean enabled = true;
    // Maps the host of a haimi:// link to the page it opens
    private static Map<String, HaimiSchemeLinkType> schemeTypes = new HashMap<String, HaimiSchemeLinkType>();
    static {
        schemeTypes.put("category", HaimiSchemeLinkType.CATEGORY);
        schemeTypes.put("liveDetail", HaimiSchemeLinkType.LIVE_DETAIL);
        schemeTypes.put("productDetail", HaimiSchemeLinkType.PRODUCT_DETAIL);
        schemeTypes.put("buyHome", HaimiSchemeLinkType.BUYER_HOME);
        schemeTypes.put("login", HaimiSchemeLinkType.LOGIN);
        schemeTypes.put("register", HaimiSchemeLinkType.REGISTER);
        schemeTypes.put("productTag", HaimiSchemeLinkType.PRODUCT_TAG);
        schemeTypes.put("taoLiving", HaimiSchemeLinkType.TAO_LIVE);
        schemeTypes.put("pop", HaimiSchemeLinkType.POP);
        schemeTypes.put("dismiss", HaimiSchemeLinkType.DISMISS);
        schemeTypes.put("share", HaimiSchemeLinkType.SHARE);
        schemeTypes.put("activatebouns", HaimiSchemeLinkType.ACTIVATE_BOUNS);
        schemeTypes.put("paste", HaimiSchemeLinkType.PASTE);
        schemeTypes.put("address", HaimiSchemeLinkType.ADDRESS);
        schemeTypes.put("markList", HaimiSchemeLinkType.MARK_LIST);
        schemeTypes.put("showMallGoods", HaimiSchemeLinkType.SHOW_MALL_GOODS);
        schemeTypes.put("jumpHome", HaimiSchemeLinkType.JUMP_HOME);
        schemeTypes.put("jumpSellerHome", HaimiSchemeLinkType.JUMP_SELLER_HOME);
        schemeTypes.put("contactSeller", HaimiSchemeLinkType.CONTACT_SELLER);
        // "markList", and later "liveDetail", are put a second time with the same constant;
        // HashMap.put just replaces the value with an equal one, so the table is unchanged.
        schemeTypes.put("markList", HaimiSchemeLinkType.MARK_LIST);
        schemeTypes.put("bbsDetail", HaimiSchemeLinkType.BBS_DETAIL);
        schemeTypes.put("liveDetail", HaimiSchemeLinkType.LIVE_DETAIL);
        schemeTypes.put("bbs", HaimiSchemeLinkType.BBS);
        schemeTypes.put("webview", HaimiSchemeLinkType.WEBVIEW);
        schemeTypes.put("productsBySeller", HaimiSchemeLinkType.PRODCUT_BY_SELLER);
        schemeTypes.put("commentdetial", HaimiSchemeLinkType.COMMENT_DETAIL);
        schemeTypes.put("jumpUserHome", HaimiSchemeLinkType.JUMP_USER_HOME);
        schemeTypes.put("jumpFansList", HaimiSchemeLinkType.JUMP_FANS_LIST);
        schemeTypes.put("jumpAttentionList", HaimiSchemeLinkType.JUMP_ATTENTAION_LIST);
        schemeTypes.put("jumpAllTopic", HaimiSchemeLinkType.ALL_TOPIC);
        schemeTypes.put("publishDynamic", HaimiSchemeLinkType.PUBLISH_DYNAMIC);
        schemeTypes.put("search", HaimiSchemeLinkType.SEARCH);
        schemeTypes.put("jumpBuyGoods", HaimiSchemeLinkType.BUY_GOODS);
        schemeTypes.put("jumpUserCenter", HaimiSchemeLinkType.USER_CENTER);
        schemeTypes.put("signInSuccess", HaimiSchemeLinkType.SIGN_IN_SUCCESS);
        schemeTypes.put("addCert", HaimiSchemeLinkType.ADD_CERT);
        schemeTypes.put("orderDetail", HaimiSchemeLinkType.ORDER_DETAIL);
        schemeTypes.put("orderTotal", HaimiSchemeLinkType.ORDER_TOTAL);
        schemeTypes.put("activityList", HaimiSchemeLinkType.ACTIVITY_LIST);
        schemeTypes.put("analysis", HaimiSchemeLinkType.ANALYSIS);
        schemeTypes.put("getUserAgent", HaimiSchemeLinkType.GET_USER_AGENT);
        schemeTypes.put("cateAndBrand", HaimiSchemeLinkType.CATEANDBRAND);
        schemeTypes.put("video", HaimiSchemeLinkType.VIDEO);
        schemeTypes.put("payAll", HaimiSchemeLinkType.PAY_ALl);
        schemeTypes.put("setting", HaimiSchemeLinkType.SETTING);
        schemeTypes.put("commentList", HaimiSchemeLinkType.COMMENT_LIST);
    }
    /**
     * Private, so the only instance is the one created in SingletonHolder.
     */
    private QQPageLinkManager() {

    }

    /**
     * The first call initializes SingletonHolder, which creates the instance once; every later
     * call returns that same object.
     */
    public static QQPageLinkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returns false only when context is null or the link is not a haimi link with a registered
     * host. Once a type is recognized it returns true, even when a required parameter was missing
     * and nothing opened. The optional WebView is the page that produced the link: GET_USER_AGENT
     * and POP/DISMISS need it, and it changes how ACTIVATE_BOUNS and webview links report back.
     * Called with no WebView argument, view is an empty array rather than null.
     */
    public boolean handlePageLink(Context context, String strUrl, WebView... view) {
        DebugLog.i("PageLinkManager", "handleHaimiPageLink: " + strUrl);
        if (context == null) {
            return false;
        }
        // Type detection runs before Uri.parse below, so a foreign or unregistered link never
        // reaches the switch.
        HaimiSchemeLinkType linkType = HaimiSchemeLinkType.parseUrlType(strUrl);
        if (linkType == null) {
            return false;
        }

        Uri uri = Uri.parse(strUrl);
        // Cases that only build an intent assign it here and break, and the common block after the
        // switch starts it. Cases that start their own activity, or that need no screen, return
        // directly and skip that block.
        Intent i = null;
        switch (linkType) {
            case CATEGORY:
                // getQueryParameter yields the decoded value, or null when the parameter is
                // absent; a null is passed on as the extra unchanged.
                String cagetoryID = uri.getQueryParameter("cagetoryID");
                i = new Intent(context, CategoryActivity.class);
                i.putExtra("cagetoryID", cagetoryID);
                break;
            case LIVE_DETAIL:
                String castID = uri.getQueryParameter("castID");
                i = new Intent(context, LiveDetailActivity.class);
                i.putExtra("CastID", castID);
                break;
            case PRODUCT_DETAIL:
                String productID = uri.getQueryParameter("productID");
                Intent productDetailIntent = new Intent(context, ProductDetailActivity.class);
                productDetailIntent.putExtra("ProductID", productID);
                // Started here rather than through i, so it carries only NEW_TASK and not the
                // CLEAR_TOP that the common block would add. NEW_TASK lets a non-activity context
                // launch it.
                productDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(productDetailIntent);
                return true;
            case BUYER_HOME:
                // The analytics event is logged first; the mall home then opens for buyID under
                // the buyer_id extra, the same screen and extra that JUMP_SELLER_HOME uses.
                AnalyticsUtil.trackEvent(context, "IM_seller_store");
                String buyID = uri.getQueryParameter("buyID");
                DebugLog.d("PageLinkManager", "buyId = " + buyID);
                i = new Intent();
                i.putExtra("buyer_id", buyID);
                i.setClass(context, MallHomeActivity.class);
                break;
            case LOGIN:
                // A user who is already logged in gets a tab-switch event and the main entry on
                // the user tab, instead of the login screen.
                if (ListViewUtil.isLoggedIn()) {
                    EventBus.getDefault().post(new SwitchTabEvent(4, true));
                    i = new Intent(context, MainEntryActivity.class);
                    i.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                } else {
                    i = new Intent(context, LoginDialogActivity.class);
                }
                break;
            case REGISTER:
                // Same shape as LOGIN, but a logged-in user gets a user refresh event rather than
                // a tab switch.
                if (ListViewUtil.isLoggedIn()) {
                    EventBus.getDefault().post(new RefreshUserEvent());
                    i = new Intent(context, MainEntryActivity.class);
                    i.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                } else {
                    i = new Intent(context, RegPwdByPhoneActivity.class);
                }
                break;
            case PRODUCT_TAG:
                String tagName = uri.getQueryParameter("tagName");
                Intent tagSearchIntent = new Intent(context, TagSearchActivity.class);
                tagSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                tagSearchIntent.putExtra("tag", tagName);
                context.startActivity(tagSearchIntent);
                return true;
            case TAO_LIVE:
                i = new Intent(context, TaoLiveActivity.class);
                break;
            case GET_USER_AGENT:
                // Calls the page's JavaScript function getUserAgent with the JSON from
                // buildUserAgent as a single-quoted string argument, e.g.
                // javascript:getUserAgent('{"platform":"Android",...}'). Without a WebView nothing
                // is sent, yet the link still counts as handled.
                if (view != null && view.length > 0 && view[0] != null) {
                    view[0].loadUrl("javascript:getUserAgent('" + buildUserAgent(view[0].getContext()) + "')");
                }
                return true;
            case POP:
            case DISMISS:
                // Finishes the activity that hosts the WebView, which may differ from context.
                // With no WebView, or a host that is not an activity, nothing happens, but true is
                // still returned.
                if (view != null && view.length > 0 && view[0] != null) {
                    Context context2 = view[0].getContext();
                    if (context2 != null && context2 instanceof Activity) {
                        ((Activity) context2).finish();
                    }
                }
                return true;
            case ACTIVATE_BOUNS:
                String bounsId = uri.getQueryParameter("bounsId");
                // With a WebView, the share result goes back to that page through
                // BonusShareCallback, which carries bounsId. With no WebView, the plain
                // ShareCallback is used and an analytics event is logged. A WebView array whose
                // first slot is null takes neither path.
                if (view != null && view.length > 0) {
                    if (view[0] != null) {
                        ShareHelper.shareBonus(context, new BonusShareCallback(view[0], bounsId));
                    }
                } else {
                    ShareHelper.shareBonus(context, new ShareCallback(context));
                    AnalyticsUtil.reportEvent(context, "my_bonuses_share");
                }
                return true;
            case SHARE:
                // Any missing parameter arrives as null and the share goes ahead anyway. i stays
                // null, so the common block starts nothing.
                String link = uri.getQueryParameter("link");
                String imageUrl = uri.getQueryParameter("imageUrl");
                String wbContent = uri.getQueryParameter("wbContent");
                String wxSTitle = uri.getQueryParameter("wxSTitle");
                String wxSContent = uri.getQueryParameter("wxSContent");
                String wxTContent = uri.getQueryParameter("wxTContent");
                AnalyticsUtil.reportEvent(context, "webview_share");
                ShareHelper.share(context, link, imageUrl, wbContent, wxSTitle, wxSContent, wxTContent, new ShareCallback(context));
                break;
            case PASTE:
                String content = uri.getQueryParameter("content");
                // Copies content (null when absent) to the clipboard, then confirms with a dialog
                // built on context, so context has to be able to show a dialog.
                ClipboardManager c = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                c.setText(content);
                new AlertDialog.Builder(context).setTitle(context.getResources().getString(R.string.info_sys_tip)).setMessage(context.getResources().getString(R.string.copySuccess)).setPositiveButton(
                        context.getResources().getString(R.string.iKnow), null).show();
                return true;
            case ADDRESS:
                // Guests are sent to login instead of the address list.
                if (ListViewUtil.isLoggedIn()) {
                    i = new Intent(context, AddressListActivity.class);
                    i.putExtra("from", "center");
                } else {
                    i = new Intent(context, LoginDialogActivity.class);
                }
                break;
            case MARK_LIST:
                i = new Intent(context, TopicListActivity.class);
                // TopicListActivity receives one Topic built from topicID and topicName rather
                // than two separate extras, so Topic has to stay passable as an intent extra.
                Topic topic = new Topic();
                topic.setTopicID(uri.getQueryParameter("topicID"));
                topic.setTopicName(uri.getQueryParameter("topicName"));
                i.putExtra("data", topic);
                break;
            case SHOW_MALL_GOODS:
                String memberID = uri.getQueryParameter("memberID");
                String categoryID = uri.getQueryParameter("categoryID");
                String categoryName = uri.getQueryParameter("categoryName");
                i = new Intent(context, SellerShopSearchActivity.class);
                // The common block later sets this identical pair of flags again, so this line has
                // no separate effect.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("FROM_PAGE_OF_SERCHRESULT", "main_seller_shop_web");
                i.putExtra("MemberId", memberID);
                i.putExtra("CategoryID", categoryID);
                i.putExtra("CategoryName", categoryName);
                break;
            case JUMP_HOME:
                String indexTab = uri.getQueryParameter("index");
                // Falls back to tab 0 when index is missing or not a number. For example,
                // "index=abc" makes parseInt throw, the stack trace is printed, and the main entry
                // opens on tab 0.
                int index = 0;
                try {
                    index = Integer.parseInt(indexTab);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                i = new Intent(context, MainEntryActivity.class);
                i.putExtra("NEED_TO_SWITCH_INDEX", index);
                break;
            case JUMP_SELLER_HOME:
                String sellerMemberID = uri.getQueryParameter("memberID");
                String isAdmin = uri.getQueryParameter("isAdmin");
                i = new Intent();
                i.setClass(context, MallHomeActivity.class);
                // Passes default_index 3 and the seller from memberID to MallHomeActivity. Only
                // isAdmin equal to "Y" adds the home_charactor extra; any other value, or none,
                // leaves it out.
                i.putExtra("default_index", 3);
                i.putExtra("buyer_id", sellerMemberID);
                if ("Y".equals(isAdmin)) {
                    i.putExtra("home_charactor", "type_haimi_assistant");
                }
                break;
            case CONTACT_SELLER:
                String sellerID = uri.getQueryParameter("memberID");
                String nickName = uri.getQueryParameter("nickName");
                String avatar = uri.getQueryParameter("avatar");
                // Users with the seller role get AskActivity and others get ChatActivity; the two
                // screens take different extra names for the same memberID and nickname. The
                // CLEAR_TOP set below is overwritten by the common block, which also adds
                // NEW_TASK.
                if (UserRoleManager.getInstance().isSeller()) {
                    i = new Intent();
                    i.setClass(context, AskActivity.class);
                    i.putExtra("ReceiveUID", sellerID);
                    i.putExtra("nickName", nickName);
                    i.putExtra("lianxi", 2);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else {
                    i = new Intent(context, ChatActivity.class);
                    i.putExtra("userId", sellerID);
                    i.putExtra("NickName", nickName);
                    i.putExtra("Avatar", avatar);
                }
                break;
            case BBS_DETAIL:
                // Opens the feed detail with isForSeeComment false and starts it directly with
                // NEW_TASK, bypassing the common block.
                Intent bbsDetailIntent = new Intent(context, BbsDetailActivity.class);
                String feedID = uri.getQueryParameter("feedId");
                DebugLog.d("PageLinkManager", "feedId = " + feedID);
                bbsDetailIntent.putExtra("FEED_ID", feedID);
                bbsDetailIntent.putExtra("isForSeeComment", false);
                bbsDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(bbsDetailIntent);
                return true;
            case BBS:
                // The main entry starts first and the tab-switch event is posted after it, so an
                // entry activity already on the stack is brought forward and then told which forum
                // tab to show. When categoryName is present, it travels in the event data under
                // bbs_tab_key. A failure to post is only logged, and the link still counts as
                // handled.
                Intent bbsintent = new Intent(context, MainEntryActivity.class);
                bbsintent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                bbsintent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_BBS.ordinal());
                context.startActivity(bbsintent);
                Map<String, Object> assistantData = new HashMap<String, Object>();
                String categoryNameTab = uri.getQueryParameter("categoryName");
                if (!TextUtils.isEmpty(categoryNameTab)) {
                    assistantData.put("bbs_tab_key", categoryNameTab);
                }
                try {
                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_BBS.ordinal(), false, assistantData));
                } catch (Exception e) {
                    DebugLog.d("jump", "", e);
                }
                return true;
            case WEBVIEW:
                // i stays null here; callNative does all the work, including any navigation.
                callNative(strUrl, context, view);
                break;
            case PRODCUT_BY_SELLER:
                String sellerIDGoods = uri.getQueryParameter("sellerID");
                // An empty or missing sellerID opens nothing. This intent bypasses the common
                // block, so it carries CLEAR_TOP only, without NEW_TASK.
                if (sellerIDGoods != null && !sellerIDGoods.equals("")) {
                    Intent intentGoods = new Intent();
                    intentGoods.setClass(context, SellerAllGoodsActivity.class);
                    intentGoods.putExtra("MemberID", sellerIDGoods);
                    intentGoods.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intentGoods);
                }
                break;
            case COMMENT_DETAIL:
                String sellerIDComment = uri.getQueryParameter("sellerID");
                String picUrl = uri.getQueryParameter("picurl");
                String name = uri.getQueryParameter("name");
                Intent intentComment = new Intent();
                intentComment.setClass(context, SellerCommentDetailActivity.class);
                intentComment.putExtra("picurl", picUrl);
                intentComment.putExtra("sellerID", sellerIDComment);
                intentComment.putExtra("name", name);
                intentComment.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The analytics event is sent before the start, so it is recorded whether or not
                // the screen opens. Because this start bypasses the common block, an exception
                // from it propagates to the caller.
                AnalyticsUtil.trackEvent(context, "seller_store_evaluation");
                context.startActivity(intentComment);
                break;
            case JUMP_USER_HOME:
                String userMemberId = uri.getQueryParameter("memberID");
                // Opens the member's home through UserPageNavigator with the role string "Buyer";
                // i stays null, so nothing else starts.
                UserPageNavigator.openUserHome(context, userMemberId, "Buyer", false);
                break;
            case JUMP_FANS_LIST:
                String fansMemberId = uri.getQueryParameter("memberID");
                // DATA_TYPE FANS_TYPE here and ATTENTIONS_TYPE in the next case choose which list
                // the shared FansAttentionsActivity shows for user_id.
                i = new Intent(context, FansAttentionsActivity.class);
                i.putExtra("DATA_TYPE", "FANS_TYPE");
                i.putExtra("user_id", fansMemberId);
                break;
            case JUMP_ATTENTAION_LIST:
                String attentionMemberId = uri.getQueryParameter("memberID");
                i = new Intent(context, FansAttentionsActivity.class);
                i.putExtra("DATA_TYPE", "ATTENTIONS_TYPE");
                i.putExtra("user_id", attentionMemberId);
                break;
            case ALL_TOPIC:
                i = new Intent(context, BbsAllTopicActivity.class);
                break;
            case PUBLISH_DYNAMIC:
                UserPageNavigator.openPublishDynamic(context);
                return true;
            case SEARCH:
                String search_key = uri.getQueryParameter("search_key");
                String search_type = uri.getQueryParameter("search_type");
                // TAG opens a tag search of type "Single" and TAGGROUP one of type "Group". Any
                // other search_type, null included, goes to the general search, with the type
                // looked up by its name.
                if ("TAG".equals(search_type) || "TAGGROUP".equals(search_type)) {
                    Intent tagIntent = new Intent(context, TagSearchActivity.class);
                    tagIntent.putExtra("tag", search_key);
                    tagIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    tagIntent.putExtra("type", "TAG".equals(search_type) ? "Single" : "Group");
                    context.startActivity(tagIntent);
                } else {
                    SearchFragmentActivity.start(context, search_key, SearchType.getTypeByTypeName(context, search_type));
                }
                return true;
            case BUY_GOODS:
                i = new Intent(context, MainEntryActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_SHOP_CENTER.ordinal());
                break;
            case USER_CENTER:
                // The flags are set twice with the same value, so the second call only repeats the
                // first. As with BBS, the activity starts before the tab-switch event, and an
                // optional type parameter travels in the event data.
                Intent intent = new Intent(context, MainEntryActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                Map<String, Object> data = new HashMap<String, Object>();
                String type = uri.getQueryParameter("type");
                if (!TextUtils.isEmpty(type)) {
                    data.put("type", type);
                }
                try {
                    EventBus.getDefault().post(new SwitchTabEvent(EntryBasicInfo.TitleEnum.TO_USER.ordinal(), false, data));
                } catch (Exception e) {
                    DebugLog.d("jump", "", e);
                }
                return true;
            case SIGN_IN_SUCCESS:
                // Shows the sign-in message from msg, then posts RefreshBbsEvent so that forum
                // screens reload.
                String content_ = uri.getQueryParameter("msg");
                BbsFragment.showSignInResult(context, content_);
                EventBus.getDefault().post(new RefreshBbsEvent());
                return true;
            case ADD_CERT:
                String typetemp = uri.getQueryParameter("type");
                // Only "add" or "show" open a screen; any other type, or none, is reported as
                // handled without doing anything.
                boolean add = "add".equals(typetemp);
                boolean show = "show".equals(typetemp);
                if (add) {
                    Intent addadress = new Intent(context, AddCustomClearingActivity.class);
                    addadress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(addadress);
                } else if (show) {
                    Intent addadress = new Intent(context, ClearanceActivity.class);
                    addadress.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(addadress);
                }
                return true;
            case ORDER_DETAIL:
                String EscrowID = uri.getQueryParameter("escrowID");
                // An empty escrowID leaves i null, so no screen opens but true is still returned.
                // PAY_ALl below follows the same rule.
                if (!TextUtils.isEmpty(EscrowID)) {
                    Intent intentD = new Intent(context, OrderDetailActivity.class);
                    intentD.putExtra("EscrowID", EscrowID);
                    i = intentD;
                }
                break;
            case ORDER_TOTAL:
                String select = uri.getQueryParameter("select");
                // -1 marks a missing or unparsable select, such as "select=x" or no select at all;
                // it falls outside 0..4 and opens nothing.
                int selectInt = -1;
                try {
                    selectInt = Integer.parseInt(select);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (selectInt >= 0 && selectInt <= 4) {
                    Intent intentT = new Intent(context, OrderListActivity.class);
                    // Reuses index, which was declared in JUMP_HOME and shares the switch's scope.
                    // The chain of ifs leaves index equal to selectInt, so select=3 gives index 3
                    // for the order list.
                    index = 0;
                    if (selectInt == 0) {
                        index = 0;
                    }
                    if (selectInt == 1) {
                        index = 1;
                    }
                    if (selectInt == 2) {
                        index = 2;
                    }
                    if (selectInt == 3) {
                        index = 3;
                    }
                    if (selectInt == 4) {
                        index = 4;
                    }
                    intentT.putExtra("index", index);
                    i = intentT;
                }
                break;
            case ACTIVITY_LIST:
                String activityID = uri.getQueryParameter("activityID");
                String bonusID = uri.getQueryParameter("bonusID");
                // activityID wins when both are present; bonusID is used only when activityID is
                // empty.
                if (!TextUtils.isEmpty(activityID)) {
                    SearchFragmentActivity.startActivityList(context, activityID, "");
                } else if (!TextUtils.isEmpty(bonusID)) {
                    SearchFragmentActivity.startBonusList(context, bonusID, "");
                }
                break;
            case ANALYSIS:
                String analysis_value = uri.getQueryParameter("analysis_value");
                // Records analysis_value as an analytics event name; no screen opens.
                if (!TextUtils.isEmpty(analysis_value)) {
                    AnalyticsUtil.trackEvent(context, analysis_value);
                }
                return true;
            case CATEANDBRAND:
                String typeInfo = uri.getQueryParameter("type");
                // type "category" or "brand" chooses the page; anything else does nothing.
                if ("category".equals(typeInfo)) {
                    CategoryBrandActivity.start(context, CategoryBrandActivity.PageType.CATEGORY);
                } else if ("brand".equals(typeInfo)) {
                    CategoryBrandActivity.start(context, CategoryBrandActivity.PageType.BRAND);
                }
                return true;
            case VIDEO:
                // Query keys are case-sensitive, so the link has to spell this one exactly as
                // LiveID.
                String liveID = uri.getQueryParameter("LiveID");
                if (!TextUtils.isEmpty(liveID)) {
                    VideoLauncher.launch(context, liveID);
                }
                return true;
            case PAY_ALl:
                String payAllID = uri.getQueryParameter("escrowID");
                if (!TextUtils.isEmpty(payAllID)) {
                    Intent intentPayAll = new Intent(context, PayAllActivity.class);
                    intentPayAll.putExtra("EscrowID", payAllID);
                    i = intentPayAll;
                }
                break;
            case SETTING:
                i = new Intent(context, SettingActivity.class);
                break;
            case COMMENT_LIST:
                // This case has no break of its own: it falls into default and breaks there, so
                // the intent reaches the common block like the others.
                Intent intentComments = new Intent(context, CommentsActivity.class);
                intentComments.putExtra("Type", "Comment");
                i = intentComments;
            default:
                break;
        }
        // Every intent that arrives here has its flags replaced by CLEAR_TOP plus NEW_TASK,
        // discarding any flags set in the cases above. A failed start is logged and the method
        // still returns true.
        if (i != null) {
            try {
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            } catch (Exception e) {
                DebugLog.d("PageLinkManager", "Activity not found exception");
            }
        }
        return true;
    }

    // Handles haimi://webview links whose action and JSON arguments come from a web page
    private void callNative(String pageLink, Context context, WebView... view) {
        DebugLog.i("PageLinkManager", "callNative url = " + pageLink);
        String dataString = null;
        String jsonArgs = null;
        try {
            // The whole link is decoded first, so the JSON after jsonArgs= is read in decoded
            // form; URLDecoder also turns '+' into a space.
            dataString = URLDecoder.decode(pageLink, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            // An encoding failure only logs and leaves dataString null, which the empty check
            // below turns into an early return. Any other exception returns at once.
            DebugLog.e("PageLinkManager", e1.getMessage());
        } catch (Exception e) {
            return;
        }
        if (TextUtils.isEmpty(dataString)) {
            DebugLog.w("PageLinkManager", "invokeComponentByUrl dataString is empty");
            return;
        }
        int indexp = dataString.indexOf("jsonArgs=");
        if (indexp >= 0) {
            jsonArgs = dataString.substring(indexp + ("jsonArgs=").length(), dataString.length());
            dataString = pageLink.substring(0, indexp - 1);
        }
        try {
            URI uriParam = URI.create(dataString);
            if (uriParam == null) {
                DebugLog.w("PageLinkManager", "invokeComponentByUrl dataString is empty");
                return;
            }
            // The host is the service name, and the path with every slash removed is the action,
            // so "/share" becomes "share".
            String serviceName = uriParam.getHost();
            String action = uriParam.getPath();
            if (!TextUtils.isEmpty(action)) {
                action = action.replace("/", "");
            }

            DebugLog.w("PageLinkManager", "serviceName ：" + serviceName);
            DebugLog.w("PageLinkManager", "action ：" + action);
            DebugLog.w("PageLinkManager", "jsonArgs ：" + jsonArgs);

            JSONObject jsonObject = new JSONObject(jsonArgs);

            String isCallBack = null;
            String callBackName = null;
            // The callback fields are read only when a WebView array is non-empty. They tell
            // JsShareCallback whether to call a page function with the share result, and which
            // one.
            if (view != null && view.length > 0) {
                if (jsonObject.has("isCallBack")) {
                    isCallBack = jsonObject.getString("isCallBack");
                }
                if (jsonObject.has("callBackName")) {
                    callBackName = jsonObject.getString("callBackName");
                }
            }
            // Unlike the SHARE link, all six parameters are required here: getString throws when a
            // key is missing, which jumps to the catch before any sharing happens.
            if ("share".equals(action)) {
                JSONObject parametersObj = jsonObject.getJSONObject("parameters");
                String link = parametersObj.getString("link");
                String imageUrl = parametersObj.getString("imageUrl");
                String wbContent = parametersObj.getString("wbContent");
                String wxSTitle = parametersObj.getString("wxSTitle");
                String wxSContent = parametersObj.getString("wxSContent");
                String wxTContent = parametersObj.getString("wxTContent");
                WebView browserCore = null;
                if (view != null && view.length > 0) {
                    browserCore = view[0];
                }
                ShareHelper.share(context, link, imageUrl, wbContent, wxSTitle, wxSContent, wxTContent, new JsShareCallback(context, browserCore, isCallBack,
                        callBackName));
            } else if ("openUrl".equals(action)) {
                // Both url and title have to be present, for the same reason. The page opens in
                // ComWebViewActivity, with url passed as the WAP extra, and no NEW_TASK flag is
                // set.
                JSONObject parametersObj = jsonObject.getJSONObject("parameters");
                String openUrl = parametersObj.getString("url");
                parametersObj.getString("title");
                Intent intent_ = new Intent(context, ComWebViewActivity.class);
                intent_.putExtra("WAP", openUrl);
                context.startActivity(intent_);
            } else if ("login".equals(action)) {
                // The same login branching as the LOGIN link, but started without the flags that
                // the common block in handlePageLink adds.
                Intent intent_;
                if (ListViewUtil.isLoggedIn()) {
                    EventBus.getDefault().post(new SwitchTabEvent(4, true));
                    intent_ = new Intent(context, MainEntryActivity.class);
                    intent_.putExtra("NEED_TO_SWITCH_INDEX", EntryBasicInfo.TitleEnum.TO_USER.ordinal());
                } else {
                    intent_ = new Intent(context, LoginDialogActivity.class);
                }
                context.startActivity(intent_);
            }
        } catch (Exception e) {
            // Unknown actions do nothing; any parse or start failure ends here and is only logged.
            DebugLog.e("PageLinkManager", e.getMessage());
        }
    }

    // Device and app info handed to the page's getUserAgent callback as JSON
    private String buildUserAgent(Context context) {
        // Fields are put in order. If one throws, the fields already put are kept and the rest are
        // skipped, so the result may be partial but is still a JSON object string. pushID is the
        // device ID with "User" in front.
        JSONObject jo = new JSONObject();
        try {
            jo.put("platform", "Android");
            jo.put("currentVersion", Environment.getInstance(context).getMyVersionName());
            jo.put("deviceName", Environment.getPhoneModel());
            jo.put("deviceId", Environment.getInstance(context).getDeviceId());
            jo.put("channel", Environment.getInstance(context.getApplicationContext()).getChannelId());
            jo.put("appName", "haimi");
            jo.put("osVersion", Build.VERSION.RELEASE);
            jo.put("language", Environment.getInstance(context.getApplicationContext()).getLanguage(context.getApplicationContext()));
            jo.put("pushID", "User" + Environment.getInstance(context).getDeviceId());
            jo.put("net", NetworkTypeUtil.getNetworkType(context.getApplicationContext()));
        } catch (Exception e) {
            DebugLog.e("PageLinkManager", "getUserAgent出错");
        }
        return jo.toString();
    }

    public enum HaimiSchemeLinkType {

        /**
         * In this class, constants are reached only through the schemeTypes table, so a constant
         * with no table entry cannot be produced from a link.
         */
        CATEGORY, LIVE_DETAIL, PRODUCT_DETAIL, BUYER_HOME, LOGIN, REGISTER, PRODUCT_TAG, TAO_LIVE, POP, ACTIVATE_BOUNS, DISMISS, SHARE, PASTE, ADDRESS, MARK_LIST,
        SHOW_MALL_GOODS, JUMP_HOME, JUMP_SELLER_HOME, CONTACT_SELLER, BBS_DETAIL, WEBVIEW, PRODCUT_BY_SELLER, COMMENT_DETAIL, JUMP_USER_HOME, JUMP_FANS_LIST,
        JUMP_ATTENTAION_LIST, ALL_TOPIC, PUBLISH_DYNAMIC, SEARCH, BUY_GOODS, USER_CENTER, BBS, SIGN_IN_SUCCESS, ADD_CERT, ORDER_DETAIL, ORDER_TOTAL, ANALYSIS,
        ACTIVITY_LIST, GET_USER_AGENT, CATEANDBRAND, PAY_ALl, SETTING, COMMENT_LIST, VIDEO,;

        public static HaimiSchemeLinkType parseUrlType(String strUrl) {
            try {
                Uri uri = Uri.parse(strUrl);

                String scheme = uri.getScheme();
                if (!"haimi".equals(scheme)) return null;
                String host = uri.getHost();
                return schemeTypes.get(host);
            } catch (Exception exp) {
                DebugLog.d("PageLinkManager", "URL parse exception");
            }
            return null;
        }
    }

    /**
     * The holder's static field is created when this class is first initialized, which happens on
     * the first getInstance call. The JVM runs that initialization once.
     */
    static class SingletonHolder {

        private static QQPageLinkManager instance = new QQPageLinkManager();
    }
}
