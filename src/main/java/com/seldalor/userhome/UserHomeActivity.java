/*
 * Hosts a user's home page: a pull-to-refresh feed under a transparent title bar, built either as
 * the signed-in user's own page or as someone else's. The page type and member id come from Intent
 * extras. They choose the title text, the page code sent to UserProfileOpener, whether local data
 * is loaded, and the analytics events. All loading goes through a BbsListStoreController built
 * once in initView: the first refresh, pull gestures, login events and the share button. Scroll
 * callbacks switch the title between a transparent light style and a white dark style, and the
 * activity is registered with EventBus from onCreate to onDestroy.
 */
package com.seldalor.userhome;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.BbsListStoreController;
import com.seldalor.activity.BbsPraiseHandler;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.analysis.SellerFeedTag;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.userhome.entity.UserHomeInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class UserHomeActivity extends BaseActivity implements
        BaseCommonTitle.OnTitleIconClickListener,
        PullToRefreshWithPopWindowListView.ListScrollListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final static String TAG = UserHomeActivity.class.getSimpleName();
    /**
     * Shared by all instances and passed to the controller builder. It starts at -1 and is
     * incremented only after initView, so the first page builds its controller with -1 and the
     * second with 0.
     */
    private static int createCount = -1;
    public PullToRefreshListView refreshListView;
    @ViewInject(R.id.sellerHomePullListView)
    public PullToRefreshWithNoDataView noDataRefreshView;
    private BbsListStoreController listController;
    private UserHomeInfo userHomeInfo;
    private String userId;
    @ViewInject(R.id.userHomeTitle)
    private BaseCommonTitle commonTitle;

    /**
     * Page type. It stays at the own-page value unless the user_home_charactor extra is non-empty.
     */
    private String charactor = "type_user_self";

    /**
     * True while the white background and dark icons are applied. It lets onScroll skip restyling
     * on each scroll event past the top rows.
     */
    private boolean isTitleLight = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.initView();
        createCount++;
        // Paired with the unregister in onDestroy; onEventMainThread only receives login events
        // while this registration is in place.
        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Inflated without a parent, then injected by xUtils to fill the annotated fields, then
        // passed to the base activity's addContentView. Every later step here uses those injected
        // fields.
        View view=getLayoutInflater().inflate(R.layout.activity_user_home,null);
        ViewUtils.inject(this,view);
        addContentView(view);
        userId = getIntent().getStringExtra("user_id");
        String charactorExtra = getIntent().getStringExtra("user_home_charactor");
        if (!TextUtils.isEmpty(charactorExtra)) {
            this.charactor = charactorExtra;
        }
        // The own page and another user's page differ in title text and in the page code passed to
        // openMiquanPage (2 versus 3).
        if ("type_user_self".equals(charactor)) {
            topView.setTitle("我的主页");
            UserProfileOpener.openMiquanPage(UserHomeActivity.this, 2);
        } else {
            topView.setTitle("ta的主页");
            UserProfileOpener.openMiquanPage(UserHomeActivity.this, 3);
        }
        refreshListView = noDataRefreshView.getPullRefreshView();
        refreshListView.setOnRefreshListener(this);
        AnalyticsHelper.onEventWithLog(this, "up_buyer_home");

        // BOTH enables pull-down and pull-up, so both refresh callbacks below can fire.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        // A fully transparent selector, so tapped rows show no highlight.
        refreshListView.getRefreshableView().setSelector(new ColorDrawable(Color
                .parseColor("#00000000")));

        noDataRefreshView.setPopWindowAndNumVisible(true, false);
        // The base activity's top bar is hidden after its title was set. The injected commonTitle
        // is the visible bar, and it starts transparent.
        topView.setVisibility(View.GONE);
        commonTitle.setBackgroundColor(Color.TRANSPARENT);
        commonTitle.setBottomSpliteLineVisiable(false);
        initTitle();
        // Only the own page asks the controller to load local data.
        boolean isNeedRequestLocalData = false;
        if ("type_user_self".equals(charactor)) {
            isNeedRequestLocalData = true;
        }
        // The member id goes to the controller as the MemberID parameter; a null userId is put in
        // unchanged.
        Map<String, String> params = new HashMap<>();
        params.put("MemberID", userId);
        listController = new BbsListStoreController.Builder(this, noDataRefreshView,
                ApiEndpoints.getSellerFeedListUrl(), "BBS_USER_HOME", createCount).setTopicList(false).setAdditionalParams(params, false).setLoadLocalData(isNeedRequestLocalData).setAttention(false).setPullFromStart(true).setSquare(false).build();
        // The first load starts the feed and the header info together, right after the controller
        // is built.
        refreshData(true);
    }

    private void initTitle() {
        commonTitle.setOnTitleIconClickListener(this);
        commonTitle.showLeftIcon();
        commonTitle.showRightIconContainer();
        commonTitle.setRightIconBgDrawable(getResources().getDrawable(R.drawable.userhome_share_icon));
        noDataRefreshView.setOnscrollListener(this);
        // Starts in the light style to match the transparent background set in initView.
        applyLightTitle();
    }

    private void applyLightTitle() {
        commonTitle.getLeftImg().setImageResource(R.drawable.title_back_white);
        commonTitle.setRightIconBgDrawable(getResources().getDrawable(R.drawable.userhome_share_icon));
        commonTitle.getMessageRightIcon().setImageResource(R.drawable.title_msg_white);
    }

    private void applyDarkTitle() {
        commonTitle.getLeftImg().setImageResource(R.drawable.title_back_black);
        commonTitle.setRightIconBgDrawable(getResources().getDrawable(R.drawable.title_share_black));
        commonTitle.getMessageRightIcon().setImageResource(R.drawable.common_messagelist_normal);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume and cleared on pause, so the tag follows whether this page is in
        // front.
        UserProfileOpener.setSellerFeedTag("type_user_self".equals(charactor) ?
                SellerFeedTag.SELFHOME : SellerFeedTag.USERHOME);
        setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_USER_HOME_PAGE"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserProfileOpener.setSellerFeedTag(null);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before the controller is destroyed stops login events from reaching a
        // destroyed controller.
        EventBus.getDefault().unregister(this);
        if (listController != null) {
            listController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        return UserHomeActivity.TAG;
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    @Override
    public void initTopView() {

    }

    @Override
    public void onMessageIconClick(View v) {

    }

    /**
     * Reads the latest header info from the controller's loader on each tap. Nothing happens until
     * that info exists with a member id. The analytics event differs by page type.
     */
    @Override
    public void onRightIconClick(View v) {
        if (listController != null) {
            userHomeInfo = listController.getLoader().getUserHomeInfo();
            if (userHomeInfo != null && userHomeInfo.getMemberID() != null) {
                if ("type_user_self".equals(charactor)) {
                    AnalyticsHelper.onEventWithLog(this, "seller_feed_owner_share");
                } else {
                    AnalyticsHelper.onEventWithLog(this, "seller_feed_user_share");
                }
                String linkUrl = ApiEndpoints.getMemberProfilePageUrl(userHomeInfo.getMemberID());
                ShareHelper.shareUser(this, userHomeInfo.getSignature(), userHomeInfo.getNickName(), linkUrl, userHomeInfo.getAvatar());
            }
        }
    }

    /**
     * Restarts the feed and reloads the header info for the same user and page type.
     */
    private void refreshData(boolean needShowCircle) {
        listController.refresh();
        listController.loadUserHomeInfo(userId, charactor);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshData(false);
        AnalyticsHelper.onEventWithLog(this, "up_buyer_home");

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up calls the controller's cleanup and logs the same event as pull-down.
        listController.cleanup();
        AnalyticsHelper.onEventWithLog(this, "up_buyer_home");

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Rows 0 and 1 count as the top: there the bar is transparent with light icons and is
        // restyled on every event. From row 2 on it turns white with dark icons once. Scrolling
        // from row 1 to row 2 switches it, and rows 3, 4 and beyond leave it alone.
        if (firstVisibleItem < 2) {
            commonTitle.setBackgroundColor(Color.TRANSPARENT);
            applyLightTitle();
            isTitleLight = false;
        } else {
            if (!isTitleLight) {
                commonTitle.setBackgroundColor(Color.WHITE);
                applyDarkTitle();
                isTitleLight = true;
            }
        }
    }

    @Override
    public void onScrollToTop(AbsListView view) {
        UserProfileOpener.setBackToTop(true);
    }
    /**
     * EventBus calls this on the main thread because of its method name. After a login it updates
     * praise state in the feed adapter for this event and reloads the header info.
     */
    public void onEventMainThread(LoginSuccessEvent event) {
        DebugLog.d(UserHomeActivity.TAG,"onEventMainThread | event = "+event.getEntryLoginType());
        if(listController!=null){
            BbsPraiseHandler.handlePraiseEvent(this,listController.getAdapter(),event);
            listController.loadUserHomeInfo(userId, charactor);
        }
    }
}
