/*
 * Collects static helpers for the feed screens: it opens member home pages, report pages and the
 * publish screen, formats counts, records show and hide events, and caps a list of open screens.
 * State lives in static fields shared across calls, among them the latest news entity and its
 * callbacks, the seller feed tag, the back-to-top flag, and the publish task with the context and
 * flag it reads. Publishing runs through openPublishWithLoginCheck, whose task either uses the
 * cached HomeConfig.userHomeInfo or calls checkAndOpenPublish to fetch and cache it first. In both
 * paths a member whose role is "Seller" gets a toast instead of the publish screen.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seldalor.analysis.SellerFeedTag;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.bbs.PublishDynamicActivity;
import com.seldalor.bbs.entity.BbsItem;
import com.seldalor.bbs.entity.BbsNewsEntity;
import com.seldalor.browser.ComWebViewActivity;
import com.seldalor.sellerhome.MallHomeActivity;
import com.seldalor.sellerhome.SellerHomeActivity;
import com.seldalor.userhome.UserHomeActivity;
import com.seldalor.userhome.entity.UserHomeInfo;
import com.seldalor.userhome.entity.UserHomeInfoEntity;
import com.seldalor.userhome.entity.UserHomeInfoFilter;

import java.lang.ref.WeakReference;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class UserProfileOpener {
    private static String TAG = "BbsUtils";

    /**
     * Each time starts at -1; the refresh interval below is 3 * 60 = 180.
     */
    private static long lastShowTime = -1;
    private static long lastPublishTime = -1;
    private static long lastRefreshTime = -1;
    private static long refreshIntervalSeconds = 3 * 60L;

    /**
     * While true, recordShowEvent records nothing.
     */
    private static boolean isBackToTop = false;
    private static Stack<NewsCallback> listeners = new Stack<NewsCallback>();
    /**
     * Replaced on every notifyNewsChanged call and read back through getLatestNews.
     */
    private static BbsNewsEntity latestNews;

    public static void notifyNewsChanged(BbsNewsEntity newsEntity) {
        latestNews = newsEntity;
        // Iterating a Stack runs from the first pushed callback to the last, not in pop order.
        for (NewsCallback listener : listeners) {
            listener.onNews(newsEntity);
        }
    }

    /**
     * Weak references let closed screens be collected while still listed; a cleared entry still
     * counts toward maxCount until it is removed.
     */
    private static LinkedList<WeakReference<Activity>> activityStack = new LinkedList<WeakReference<Activity>>();

    /**
     * Keeps the newest maxCount screens added here open and finishes the older ones.
     */
    public static void addToActivityStack(Activity activity, int maxCount) {
        activityStack.add(new WeakReference<Activity>(activity));
        // Removes from the oldest end until at most maxCount entries remain; with maxCount 2,
        // adding a third screen finishes the first. A maxCount of 0 or less also removes and
        // finishes the screen just added.
        while (activityStack.size() > maxCount) {
            Activity oldest = activityStack.removeFirst().get();
            // Cleared or already finishing screens are dropped without another finish call.
            if (oldest != null && !oldest.isFinishing()) {
                oldest.finish();
            }
        }
    }

    public static long getLastShowTime() {
        return lastShowTime;
    }

    public static long getLastPublishTime() {
        return lastPublishTime;
    }

    public static long getLastRefreshTime() {
        return lastRefreshTime;
    }

    private static SellerFeedTag sellerFeedTag;

    public static String getSellerFeedTagValue() {
        // No tag gives an empty string rather than null.
        if (sellerFeedTag == null) {
            return "";
        } else {
            return sellerFeedTag.value();
        }
    }

    public static SellerFeedTag getSellerFeedTag() {
        return sellerFeedTag;
    }

    public static void setSellerFeedTag(SellerFeedTag tag) {
        sellerFeedTag = tag;
    }

    /**
     * 判断一个用户是不是自己
     */
    public static boolean isMemberPermitted(String authorMemberID) {
        // Login is required as well as an ID match, so a logged-out user never passes.
        return PageHelper.isLogin() && UserManager.getInstance().isMyself(authorMemberID);
    }

    public static BbsNewsEntity getLatestNews() {
        return latestNews;
    }

    /**
     * 执行发布之前检测用户是否有发布消息的权限
     */
    public static void checkAndOpenPublish(Context activity, boolean isNeedOpenPublic, boolean isFromBbsFragment) {
        String memberID = UserManager.getInstance().getMemberId();
        // With no member ID nothing is requested and nothing opens.
        if (!TextUtils.isEmpty(memberID)) {
            Map<String, String> parameters = new HashMap<>();
            parameters.put("MemberIDs", memberID);
            RequestManager.getRequest(activity).startRequest(ApiEndpoints.getUserProfileUrl(), parameters, new EntityRequestCallback(activity, BaseHaitaoEntity.class, true) {

                @Override
                public boolean onRequestSuccess(JSONObject jsonObject) {
                    // The first profile is cached in HomeConfig.userHomeInfo even when
                    // isNeedOpenPublic is false, and once it is cached the publish task decides by
                    // role without this request.
                    UserHomeInfoEntity entity = UserHomeInfoFilter.filt(jsonObject);
                    DebugLog.d(TAG, "entity = " + entity);
                    // A null entity or an empty profile list leaves the cache and the screen
                    // unchanged.
                    if (entity != null && !entity.getHomeUserInfos().isEmpty()) {
                        HomeConfig.userHomeInfo = (UserHomeInfo) entity.getHomeUserInfos().get(0);
                        if (isNeedOpenPublic) {
                            if ("Seller".equals(HomeConfig.userHomeInfo.getMemberRole())) {
                                ToastUtils.showToast(activity.getResources().getString(R.string.seller_can_not_publish_dynamic));
                            } else {
                                AnalyticsHelper.onEventWithLog(activity, "seller_feed_topbar_camera");
                                Intent pIntent = new Intent(activity, PublishDynamicActivity.class);
                                pIntent.putExtra("is_from_bbs_fragment", isFromBbsFragment);
                                activity.startActivity(pIntent);
                            }
                        }
                    }
                    return true;
                }

                @Override
                public boolean onRequestSuccess(IRequestResult iRequestResult) {
                    return false;
                }

                @Override
                public void onError(int errorCode, String msg) {
                    super.onError(errorCode, msg);
                }
            });
        }
    }

    public static void openPublishDynamic(Context context) {
        openPublishWithLoginCheck(context, false);
    }

    private static IntervalAction publishTask;
    private static Context publishContext;
    private static boolean publishFromBbsFragment;

    /**
     * Wraps the publish flow in a LoginCommand committed to LoginCommandManager; the flow itself
     * lives in that command's execute.
     */
    public static void openPublishWithLoginCheck(final Context context, final boolean isFromBbsFragment) {
        LoginCommandManager.getInstance().commitCommand(context, new LoginCommand() {
            @Override
            public void execute() {
                // One task is created on first use and then reused; it reads publishContext and
                // publishFromBbsFragment when it runs, so both are set on every call before the
                // task goes to ActionRunner.
                if (publishTask == null) {
                    publishTask = new IntervalAction() {
                        @Override
                        protected void run() {
                            // Without a cached profile, checkAndOpenPublish fetches one and opens
                            // the screen itself; with one, the role decides here with no request.
                            if (HomeConfig.userHomeInfo == null) {
                                checkAndOpenPublish(publishContext, true, publishFromBbsFragment);
                            } else {
                                if ("Seller".equals(HomeConfig.userHomeInfo.getMemberRole())) {
                                    ToastUtils.showToast(publishContext.getResources().getString(R.string.seller_can_not_publish_dynamic));
                                } else {
                                    AnalyticsHelper.onEventWithLog(publishContext, "seller_feed_topbar_camera");
                                    Intent pIntent = new Intent(publishContext, PublishDynamicActivity.class);
                                    // This path adds FLAG_ACTIVITY_NEW_TASK, which lets a context
                                    // that is not an activity start the screen; the path through
                                    // checkAndOpenPublish does not add it.
                                    pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    pIntent.putExtra("is_from_bbs_fragment", publishFromBbsFragment);
                                    publishContext.startActivity(pIntent);
                                }
                            }
                        }
                    };
                }
                publishContext = context;
                publishFromBbsFragment = isFromBbsFragment;
                // The task goes to ActionRunner.runIfDue with 2 * 60 = 120.
                ActionRunner.runIfDue(publishTask, 2 * 60L);
            }


        });
    }

    public static void openMemberHome(Context context, String memberId, String memberRole, boolean isHaimiAssistant) {

        // A null context or member ID logs a warning and opens nothing.
        if (context == null || memberId == null) {
            DebugLog.w("SpanClickEvent", "onClick memberId or context is null");
            return;
        }


        Intent intent = new Intent();
        String currentMemberId = UserManager.getInstance().getMemberId();
        // Only the role "Buyer" opens the user home; any other role, null included, opens a seller
        // page chosen by isHaimiAssistant.
        if ("Buyer".equals(memberRole)) {
            intent.setClass(context, UserHomeActivity.class);
            // The user home learns whether it shows the viewer's own page by comparing the ID with
            // the logged-in member ID.
            if (memberId.equals(currentMemberId)) {
                intent.putExtra("user_home_charactor", "type_user_self");
            } else {
                intent.putExtra("user_home_charactor", "type_user_other");
            }
            intent.putExtra("user_id", memberId);
        } else {
            if (isHaimiAssistant) {
                intent.setClass(context, SellerHomeActivity.class);
                intent.putExtra("buyer_id", memberId);
                intent.putExtra("home_charactor", "type_haimi_assistant");
            } else {
                intent.setClass(context, MallHomeActivity.class);
                intent.putExtra("buyer_id", memberId);
                intent.putExtra("home_charactor", "type_haimi_seller");
                intent.putExtra("default_index", 3);
            }
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    /**
     * 转换为通用数字显示格式
     */
    public static String formatCount(long num) {
        String s = num + "";
        // Values from 10000 up are shown in units of ten thousand with one decimal, rounded toward
        // zero: 12345 becomes "1.2万" and 10000 becomes "1.0万", while 9999 and negative numbers
        // stay plain.
        if (num >= 10000) {
            double dd = num / 10000.00;
            DecimalFormat fnum = new DecimalFormat("##0.0");
            fnum.setRoundingMode(RoundingMode.DOWN);
            s = fnum.format(dd) + "万";
        }
        return s;
    }

    public static String formatCountText(String num) {
        try {
            // Text that is not an int, such as "abc", null or a value past the int range, is
            // logged and returned unchanged; "25000" becomes "2.5万".
            int base = Integer.valueOf(num);
            num = formatCount(base);
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
        return num;
    }

    public static void openMiquanPage(Context context, int page) {
        // Only reports a "miquan" analytics event with the page number; no screen is opened.
        HashMap<String, String> paraMap = new HashMap<>();
        paraMap.put("page", page + "");
        DebugLog.d(TAG, page + "");
        AnalyticsHelper.onEventWithMap(context, "miquan", paraMap);

    }

    public static void openFeedWebPage(Context context, String feedId)
    {
        if (feedId != null) {
            Intent intent = new Intent(context, ComWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The feed ID is appended to the report-feed URL and passed as the "WAP" extra; a null
            // ID opens nothing.
            intent.putExtra("WAP", ApiEndpoints.getReportFeedUrl() + feedId);
            context.startActivity(intent);
        }
    }

    public static void openCommentWebPage(Context context, String commentId) {
        if (commentId != null) {
            Intent intent = new Intent(context, ComWebViewActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Works like openFeedWebPage, but uses the report-comment URL.
            intent.putExtra("WAP", ApiEndpoints.getReportCommentUrl() + commentId);
            context.startActivity(intent);
        }
    }

    public static void recordShowEvent(BbsItem bbsItem) {
        DebugLog.d(TAG, "writeShowEvent : " + isBackToTop);
        // Skipped while the back-to-top flag is set or the item is null; recordHideEvent has no
        // such flag check.
        if (!isBackToTop && bbsItem != null) {
            MemberTracker.recordShow(ContentType.Bbs, bbsItem.getFeedID());
        }
    }

    public static void recordHideEvent(BbsItem bbsItem) {
        if (bbsItem != null) {
            MemberTracker.recordHide(ContentType.Bbs, bbsItem.getFeedID());
        }
    }

    public static void setBackToTop(boolean backToTop) {
        isBackToTop = backToTop;
    }
}
