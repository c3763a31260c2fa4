/*
 * Shows one forum topic's feed as two swipeable tabs, "Greatest" and "All", each a pull-to-refresh
 * list driven by its own BbsListStoreController. onCreate reads the Topic from the "data" extra,
 * and loadTopic builds the tab bar, inflates one list per tab type and selects the first tab.
 * selectTab keeps the pager, the current controller and the page referer code in step. EventBus
 * events reload the current list or, through the TopicDetail they carry, rewrite the referer codes
 * and enable publishing. The publish button checks login and member role before opening a publish
 * screen, or, for the "Tuan" alias, first checks for a shareable ordered product.
 */
package com.seldalor.bbs;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.MemberTracker;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsUpdateEvent;
import com.seldalor.activity.LoginSuccessEvent;
import com.seldalor.activity.RefreshTopicListEvent;
import com.seldalor.activity.TopicDetailEvent;
import com.seldalor.activity.ShowAllTopicsEvent;
import com.seldalor.activity.ToastUtils;
import com.seldalor.activity.BbsListController;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.activity.BbsListStoreController;
import com.seldalor.activity.HomeConfig;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.ShareHelper;
import com.seldalor.activity.UserManager;
import com.seldalor.activity.PageHelper;
import com.seldalor.analysis.SellerFeedTag;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.entity.OrderProductEntity;
import com.seldalor.bbs.entity.Topic;
import com.seldalor.bbs.entity.TopicDetail;
import com.seldalor.user.login.view.LoginDialogActivity;
import com.seldalor.userhome.entity.UserHomeInfoEntity;
import com.seldalor.userhome.entity.UserHomeInfoFilter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.bbs_topiclist_layout)
public class TopicListActivity extends BaseActivity implements BaseCommonTitle.OnTitleIconClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set only by loadTopic; if the "data" extra is not a Topic the activity finishes without ever
     * setting it.
     */
    private Topic topic;
    @ViewInject(R.id.title)
    public BaseCommonTitle titleBar;
    @ViewInject(R.id.hscrollbar)
    public HScrollActionBar tabBar;
    /**
     * One controller per tab, in the same order as the tab labels and pager pages, so a tab
     * position indexes this list directly; filled in loadTopic.
     */
    private List<BbsListStoreController> fluxContainers;
    /**
     * Controller of the selected tab; null until the first selectTab call, and used directly by
     * the event handlers and pull callbacks.
     */
    private BbsListStoreController currentFlux;
    @ViewInject(R.id.viewpager)
    private ViewPager viewPager = null;
    /**
     * Arrives only through a matching TopicDetailEvent; until then the publish button does
     * nothing.
     */
    private TopicDetail topicDetail;
    private boolean initialized = true;
    /**
     * Referer codes applied by selectTab: this one for tab 0, allTabReferer for every other tab;
     * refreshTabReferers may prefix both.
     */
    private String firstTabReferer = PageVersionMap.getVersion("TOPIC_CHOICENESS");
    private String allTabReferer = PageVersionMap.getVersion("TOPIC_ALL");
    /**
     * Remembered so refreshTabReferers can re-apply the referer of whichever tab is showing.
     */
    private int selectedPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.d("TopicListActivity", "onCreate");
        // Paired with the unregister in onDestroy; from here on the onEventMainThread handlers
        // receive events.
        EventBus.getDefault().register(this);
        // Binds the @ViewInject fields; titleBar, tabBar and viewPager stay null until this runs,
        // so it must precede loadTopic.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        initTopView();
        Serializable temp = intent.getSerializableExtra("data");
        // instanceof is also false for a missing extra, so a null extra finishes the activity.
        if (temp instanceof Topic) {
            loadTopic((Topic) temp);
        } else {
            finish();
        }
        UserProfileOpener.openMiquanPage(this, 8);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tag is set only while the activity is in the foreground and cleared again in
        // onPause.
        UserProfileOpener.setSellerFeedTag(SellerFeedTag.TIPICLIST);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserProfileOpener.setSellerFeedTag(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The list is never built when the activity was started without a topic
        if (fluxContainers != null) {
            for (BbsListStoreController hold : fluxContainers) {
                hold.destroy();
            }
        }
    }

    public void onEventMainThread(BbsUpdateEvent event) {
        // Only a successful deletion triggers a reload: a new key is generated and passed to
        // loadMore before refresh.
        if (event.isDeleteSuccess()) {
            updateRefreshKey();
            currentFlux.loadMore(refreshKey);
            currentFlux.refresh();
        }
    }

    public void onEventMainThread(TopicDetailEvent topicDetailEvent) {
        TopicDetail topicDetail = topicDetailEvent.getTopicDetail();
        // Details for other topics are ignored by comparing topic IDs.
        if (topicDetail != null && topic != null && topicDetail.getTopicID().equals(topic.getTopicID())) {
            this.topicDetail = topicDetail;
            refreshTabReferers();
        }
    }

    /**
     * Starts empty and becomes the current time in milliseconds, as a decimal string, on each
     * reload event; pull gestures reuse the last key instead of making a new one.
     */
    private String refreshKey = "";

    public void onEventMainThread(LoginSuccessEvent loginSuccessEvent) {
        updateRefreshKey();
        currentFlux.loadMore(refreshKey);
        currentFlux.refresh();
    }

    public void onEventMainThread(ShowAllTopicsEvent event) {
        // Index 1 is the "All" tab, per the order set in setupTabBar.
        selectTab(1);
    }

    public void onEventMainThread(RefreshTopicListEvent refreshTopicListEvent) {
        updateRefreshKey();
        currentFlux.loadMore(refreshKey);
        currentFlux.refresh();
    }

    private void updateRefreshKey() {
        refreshKey = String.valueOf(System.currentTimeMillis());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    /**
     * Title and share icon appear only once a topic is set; the back icon and click listener are
     * set in every case.
     */
    private void updateTitle(String title) {
        if (topic != null) {
            titleBar.setTitle(title);
            titleBar.showRightIconContainer();
            titleBar.getRightImg().setImageResource(R.drawable.com_icon_share_default_title);
        }
        titleBar.showLeftIcon();
        titleBar.setOnTitleIconClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down calls refresh after loadMore, whereas pull-up calls cleanup; both log the same
        // "up_topic" event and track the topic.
        currentFlux.loadMore(refreshKey);
        currentFlux.refresh();
        AnalyticsHelper.onEventWithLog(this, "up_topic");
        MemberTracker.trackContent(ContentType.Topic, topic.getTopicID());
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        currentFlux.loadMore(refreshKey);
        currentFlux.cleanup();
        AnalyticsHelper.onEventWithLog(this, "up_topic");
        MemberTracker.trackContent(ContentType.Topic, topic.getTopicID());
    }

    @Override
    public String getPageName() {
        return "miquan_topics";
    }

    @Override
    public void onMessageIconClick(View v) {

    }

    @Override
    public void onRightIconClick(View v) {
        // Shares the topic's original name with its share URL.
        ShareHelper.shareTopic(this, topic.getOrignalTopicName(), topic.getShareWapUrl());
    }

    @Override
    public void onLeftIconClick(View v) {
        finish();
    }

    public Topic getTopic() {
        return topic;
    }

    @Override
    public void initTopView() {
    }

    @OnClick(R.id.tv_publish)
    public void onPublishClick(View view) {
        // Flow: without topicDetail nothing happens; logged-out users get the login dialog;
        // without a cached profile the member's profile is fetched and cached first; otherwise
        // sellers get a toast and everyone else goes to startPublish.
        if (topicDetail != null) {
            // The alias is copied onto the topic so it travels with the Topic later put into the
            // group purchase intent.
            topic.setTopicAlias(topicDetail.getAlias());
            if (!PageHelper.isLogin()) {
                startActivity(new Intent(this, LoginDialogActivity.class));
            } else {
                if (HomeConfig.userHomeInfo == null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("MemberIDs", UserManager.getInstance().getMemberId());
                    RequestManager.getRequest(this).startRequest(ApiEndpoints.getUserProfileUrl(), params,
                            new EntityRequestCallback(this, BaseHaitaoEntity.class, true) {
                                @Override
                                public boolean onRequestSuccess(IRequestResult requestResult) {
                                    // This overload reports no handling; the JSONObject overload
                                    // below does the work.
                                    return false;
                                }

                                @Override
                                public boolean onRequestSuccess(JSONObject result) {
                                    UserHomeInfoEntity entity = UserHomeInfoFilter.filt(result);
                                    // An unparsable or empty profile list leaves the cache unset
                                    // and shows nothing, so the next tap requests again.
                                    if (entity != null && !entity.getHomeUserInfos().isEmpty()) {
                                        // Caches the first profile globally so later taps skip the
                                        // request and go straight to the role check.
                                        HomeConfig.userHomeInfo = entity.getHomeUserInfos().get(0);
                                        if ("Seller".equals(HomeConfig.userHomeInfo.getMemberRole())) {
                                            ToastUtils.showToast(TopicListActivity.this.getString(R.string.seller_can_not_publish_dynamic));
                                        } else {
                                            startPublish();
                                        }
                                    }
                                    return true;
                                }
                            });

                } else {
                    if ("Seller".equals(HomeConfig.userHomeInfo.getMemberRole())) {
                        ToastUtils.showToast(getString(R.string.seller_can_not_publish_dynamic));
                    } else {
                        startPublish();
                    }
                }
            }
        }
    }

    private void startPublish() {
        AnalyticsHelper.onEventCount(this, "miquan_topic_Dynamic_send");
        // Any alias other than exactly "Tuan", including an empty one, opens the plain publish
        // screen with this topic preselected; "Tuan" goes through the ordered-product check.
        if (TextUtils.isEmpty(topicDetail.getAlias()) || !topicDetail.getAlias().equals("Tuan")) {
            Intent intent = new Intent(this, PublishDynamicActivity.class);
            intent.putExtra("extra_default_associate_topic_id", topic.getTopicID());
            startActivity(intent);
        } else {
            checkGroupPurchase();
        }
    }

    private void loadTopic(Topic temp) {
        topic = temp;
        updateTitle(topic.getTopicName());
        String[] tabsType = setupTabBar();
        int size = tabsType.length;
        List<View> viewList = new ArrayList<>(size);
        // Reuses the list if loadTopic runs again, so controllers from an earlier load are dropped
        // rather than appended to.
        if (fluxContainers == null) {
            fluxContainers = new ArrayList<>(size);
        } else {
            fluxContainers.clear();
        }
        LayoutInflater inflater = getLayoutInflater();
        View listView;
        for (int i = 0; i < size; i++) {
            // Inflated without a parent; the pager adapter attaches it when the page is
            // instantiated.
            listView = inflater.inflate(R.layout.layout_push_listview_withnodata, null);
            ((PullToRefreshWithNoDataView) listView).setOnRefreshListener(this);
            ((PullToRefreshWithNoDataView) listView).setPopWindowAndNumVisible(true, false);
            BbsListController hodler = new BbsListController(this, ((PullToRefreshWithNoDataView) listView),
                    ApiEndpoints.getTopicFeedListCdnUrl());
            // Each tab differs only by its Type value, "Greatest" or "All", which the store
            // controller sends along with the TopicID.
            Map<String, String> params = new HashMap<>();
            params.put("TopicID", topic.getTopicID());
            params.put("Type", tabsType[i]);
            hodler.setParams(params);
            // The tab index i is handed to the builder alongside the shared list key, tying each
            // controller to its tab.
            BbsListStoreController bbsListFluxContainer = new BbsListStoreController.Builder(this, ((PullToRefreshWithNoDataView) listView),
                    ApiEndpoints.getTopicFeedListCdnUrl(), "BBS_TOPIC_LIST", i).setTopicList(true).setAttention(false).setSquare(false).setTopic(topic.getTopicID(), topic.getTopicName()).setAdditionalParams(params, false).build();
            fluxContainers.add(bbsListFluxContainer);
            viewList.add(listView);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener());
        viewPager.setAdapter(new TopicPagerAdapter(viewList));
        // currentFlux is still null here, so selecting tab 0 always sets it and starts a refresh
        // if its list is empty.
        selectTab(0);
    }

    /**
     * Serves the prebuilt list views by position with no recycling; page count equals the number
     * of tabs.
     */
    class TopicPagerAdapter extends PagerAdapter {
        List<View> views;

        public TopicPagerAdapter(List<View> lists) {
            views = lists;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (views != null && position < views.size()) {
                View view = views.get(position);
                container.removeView(view);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (views != null) {
                view = views.get(0);
            }
            if (views != null && position < views.size()) {
                view = views.get(position);
                // Adds the view itself, which is also the object returned, so isViewFromObject can
                // compare by identity.
                container.addView(view, 0);
            }
            return view;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            tabBar.setSelectedIndex(arg0);
            selectTab(arg0);
        }
    }

    private void refreshTabReferers() {
        // For "Tuan" and "ShowAfterBuy" both codes become a comma-joined pair, an after-buy code
        // followed by the usual tab code; any other alias restores the plain codes.
        if ("Tuan".equals(topicDetail.getAlias())) {
            firstTabReferer = PageVersionMap.getVersion("GROUPUN_AFTER_BUY") + "," + PageVersionMap.getVersion("TOPIC_CHOICENESS");
            allTabReferer = PageVersionMap.getVersion("GROUPUN_AFTER_BUY") + "," + PageVersionMap.getVersion("TOPIC_ALL");
        } else if ("ShowAfterBuy".equals(topicDetail.getAlias())) {
            firstTabReferer = PageVersionMap.getVersion("SHOW_ORDER_AFTER_BUY") + "," + PageVersionMap.getVersion("TOPIC_CHOICENESS");
            allTabReferer = PageVersionMap.getVersion("SHOW_ORDER_AFTER_BUY") + "," + PageVersionMap.getVersion("TOPIC_ALL");
        } else {
            firstTabReferer = PageVersionMap.getVersion("TOPIC_CHOICENESS");
            allTabReferer = PageVersionMap.getVersion("TOPIC_ALL");
        }
        // Re-applies the referer of the tab now showing; the controller is unchanged, so no reload
        // happens.
        selectTab(selectedPosition);
    }

    private String[] setupTabBar() {
        ArrayList<String> tabs = new ArrayList<>();
        tabs.add(getResources().getString(R.string.greatest));
        tabs.add(getResources().getString(R.string.all));

        // Same order as the labels above: position 0 is "Greatest", position 1 is "All".
        final String[] types = {"Greatest", "All"};
        // Styles
        tabBar.setTabStyle(0xff666666, 0xffff4d6a, 15.0f, UIUtil.dip2px(this, 12));
        tabBar.setTabVerticalPadding(UIUtil.dip2px(this, 7), UIUtil.dip2px(this, 6));
        tabBar.setBottomLine(true, UIUtil.dip2px(this, 40), UIUtil.dip2px(this, 2), 0xffff5657);
        tabBar.setSelectTextSize(15);
        tabBar.setGravity(Gravity.BOTTOM);
        tabBar.setDatas(tabs);
        // A tap calls selectTab, which moves the pager; onPageSelected then calls selectTab again
        // with the same position, and that second call only resets the referer because currentFlux
        // already matches.
        tabBar.setItemClickListener(new HScrollActionBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                selectTab(position);
            }
        });


        return types;
    }

    /**
     * Needs loadTopic to have filled fluxContainers; position must be 0 or 1.
     */
    private void selectTab(int position) {
        selectedPosition = position;
        if (position == 0) {
            setCurrentPageRefererCode(firstTabReferer);
        } else {
            setCurrentPageRefererCode(allTabReferer);
        }
        BbsListStoreController temp = fluxContainers.get(position);
        // Switching only when the controller changes keeps repeated calls for the same tab from
        // reloading it.
        if (temp != currentFlux) {
            currentFlux = temp;
            viewPager.setCurrentItem(position);
            // Auto-refresh fires only for an empty list, so returning to a tab that already has
            // content keeps it as is.
            if (currentFlux.isListEmpty()) {
                currentFlux.getListContainer().getPullRefreshView().setRefreshing();
            }
        }
    }

    private void checkGroupPurchase() {
        Map<String, String> params = new HashMap<>();
        // One item on page one is enough to tell whether any shareable ordered product exists.
        params.put("page", "1");
        params.put("pageSize", "1");
        RequestManager.getRequest(this, "TopicListActivity").startRequest(ApiEndpoints.getProductCanShareUrl(), params, new EntityRequestCallback(this, OrderProductEntity.class, true) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                // A result of the wrong type and an empty product list both end in the same
                // dialog; every branch returns false.
                if (requestResult == null || !(requestResult instanceof OrderProductEntity)) {
                    NoOrderedProductDialog dialog = new NoOrderedProductDialog();
                    dialog.show(TopicListActivity.this.getFragmentManager(), "failed");
                    return false;
                }
                OrderProductEntity entity = (OrderProductEntity) requestResult;
                List<OrderProductData> productDatas = entity.getData();
                if (productDatas == null || productDatas.isEmpty()) {
                    NoOrderedProductDialog dialog = new NoOrderedProductDialog();
                    dialog.show(TopicListActivity.this.getFragmentManager(), "failed");
                    return false;
                }
                Intent intent = new Intent(TopicListActivity.this, PublishGroupPurchaseActivity.class);
                // The topic, with the alias set in onPublishClick, is passed to the group purchase
                // screen.
                intent.putExtra("extra_topic_group_purchase", topic);
                startActivity(intent);
                return false;
            }
        });
    }

    /**
     * Public static with the default constructor so the framework can recreate the dialog after a
     * configuration change.
     */
    public static class NoOrderedProductDialog extends DialogFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Must run before content is inflated, since a window feature cannot be requested
            // after content is added.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent_35_black);
            View view = inflater.inflate(R.layout.dialog_publish_group_purchase_failed, container);
            // Binds the OK button's @OnClick handler on this fragment to the inflated view.
            ViewUtils.inject(this, view);
            return view;
        }

        @OnClick(R.id.tv_ok)
        public void onOkClick(View view) {
            // Allowing state loss keeps the dismiss from throwing if the activity state was
            // already saved.
            dismissAllowingStateLoss();
        }
    }
}
