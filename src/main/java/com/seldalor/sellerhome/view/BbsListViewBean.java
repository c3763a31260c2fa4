/*
 * Shows a member's feed as a pull-to-refresh list inside a FrameLayout, with a
 * BbsListStoreController doing the loading. The constructor inflates the layout and looks up the
 * views before init wires the listeners and builds the controller, so listHelper exists once
 * construction ends. Setting a member refreshes the controller; attach and detach register and
 * unregister its event bus, and release destroys it. Each pull also logs an analytics event.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.analytics.constant.ContentType;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.BbsListStoreController;
import com.seldalor.activity.MemberTracker;
import com.seldalor.activity.R;
import com.seldalor.activity.UserProfileOpener;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.PullToRefreshWithPopWindowListView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.stickhead.base.PlaceHoderHeaderLayout;
import com.seldalor.bbs.entity.TopicGroupItem;

import java.util.HashMap;

public class BbsListViewBean extends FrameLayout implements PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Shared by all instances; each construction takes the current value and increments it, so
     * each list gets a different number.
     */
    private static int instanceCount = 0;
    public PullToRefreshWithNoDataView pullListContainer;
    private String queryParam = "";
    private BbsListStoreController.Builder listBuilder;
    private BbsListStoreController listHelper;
    private String memberId;
    private PlaceHoderHeaderLayout placeHoderHeader;

    public BbsListViewBean(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.page_listview, this);
        placeHoderHeader = (PlaceHoderHeaderLayout)view.findViewById(R.id.v_placehoder);
        pullListContainer = (PullToRefreshWithNoDataView)view.findViewById(R.id.pullListContainer);
        // init dereferences pullListContainer, so both lookups must come first.
        init(view);
    }

    /**
     * Only stores the id and refreshes; unlike setMemberId it passes no MemberID parameter to the
     * list builder.
     */
    public void setMemberID(String memberID) {
        this.memberId = memberID;
        refreshList();
    }

    public PlaceHoderHeaderLayout getPlaceHoderHeaderLayout() {
        return this.placeHoderHeader;
    }

    public void init(View viewById) {
        pullListContainer.setOnRefreshListener(this);
        pullListContainer.setPopWindowAndNumVisible(true, false);
        pullListContainer.setOnscrollListener(new PullToRefreshWithPopWindowListView.ListScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScrollToTop(AbsListView view) {
                // Only reaching the top has an effect; the other two callbacks are empty.
                UserProfileOpener.setBackToTop(true);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        pullListContainer.setOverScrollMode(View.OVER_SCROLL_NEVER);
        pullListContainer.getPullRefreshView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Restricts pulling to the end of the list, so onPullUpToRefresh is the pull callback
        // users reach.
        pullListContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        // The controller fetches from the seller feed URL under the "BBS_MALL_HOME" key and this
        // instance's number.
        listBuilder = new BbsListStoreController.Builder(getContext(), pullListContainer, ApiEndpoints.getSellerFeedListUrl(), "BBS_MALL_HOME", instanceCount++);
        listHelper = listBuilder.setTopicList(false).setPullFromStart(false).setAttention(false).setHeadClickable(false).setSquare(false).build();
    }

    /**
     * Adds MemberID as an extra request parameter, then asks the controller to load more with
     * queryParam and to refresh, in that order.
     */
    public void setMemberId(String memberId) {
        this.memberId = memberId;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("MemberID", this.memberId);
        listBuilder.setAdditionalParams(map, false);
        listHelper.loadMore(this.queryParam);
        listHelper.refresh();
    }

    public void refreshList() {
        listHelper.refresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows window attachment, so the controller receives bus events only while
        // this view is attached.
        if (listHelper != null) {
            listHelper.registerEventBus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listHelper != null) {
            listHelper.unregisterEventBus();
        }
    }

    /**
     * Owners must call this when done; detaching only unregisters the event bus and does not
     * destroy the controller.
     */
    public void release() {
        if (listHelper != null) {
            listHelper.destroy();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        listHelper.refresh();
        openTopicGroup();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        listHelper.cleanup();
        openTopicGroup();
    }

    /**
     * Runs after either pull: logs the "up_topic" event, then tracks the controller's topic group
     * only when it has one.
     */
    private void openTopicGroup() {
        AnalyticsHelper.onEventWithLog(getContext(), "up_topic");
        TopicGroupItem topicGroup = listHelper.getTopicGroup();
        if (topicGroup != null) {
            MemberTracker.trackContent(ContentType.TopicGroup, topicGroup.TopicGroupID);
        }
    }
}
