/*
 * Hosts a ViewPager of feed lists under a tab indicator. Two fixed pages are built at
 * construction: an interest feed at index 0 and a square feed at index 1. Each topic group gets
 * one more page, appended once the topic-group request succeeds. Page i takes its view from
 * pullRefreshViews.get(i) and its data from listContainers.get(i), so the two lists must grow
 * together. Swipes, indicator taps and setSelectIndex all end by setting currentContainer, which
 * then receives every pull gesture and refresh. needRefreshMap holds a stale flag per page;
 * setIsNeedRefresh sets it and a swipe-selection reads it.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.BbsItemChangedEvent;
import com.seldalor.activity.BbsListStoreController;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.GestureUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseFragmentActivity;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.bbs.adapter.BbsViewPagerAdapter;
import com.seldalor.bbs.entity.TopicGroupItem;
import com.seldalor.bbs.entity.TopicGroupListEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BbsViewPagerWithIndicate extends LinearLayout implements ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private final static String TAG = BbsViewPagerWithIndicate.class.getSimpleName();
    @ViewInject(R.id.bbsHomeVp)
    private ViewPager viewPager;
    @ViewInject(R.id.bbsViewPagerIndicate)
    private BbsViewPagerIndicate indicator;
    private ArrayList<TopicGroupItem> topicGroupItems;
    /**
     * One view per page, in page order; the adapter is built over this list, and setTopicList
     * appends to it.
     */
    private ArrayList<PullToRefreshWithNoDataView> pullRefreshViews = new ArrayList<>();
    private BbsViewPagerAdapter pagerAdapter;
    /**
     * The container of the page last selected; pull-to-refresh callbacks from any page act on this
     * one, not on the view that was pulled.
     */
    private BbsListStoreController currentContainer;
    /**
     * Set when the topic-group request reports an error and cleared on success, so
     * reloadCurrentList knows to ask again.
     */
    private boolean loadFailed = false;
    /**
     * Parallel to pullRefreshViews: index i here is the data container for page i.
     */
    private ArrayList<BbsListStoreController> listContainers = new ArrayList<>();
    /**
     * Per-container "refresh on next swipe" flag; containers never flagged are absent, so lookups
     * can return null.
     */
    private Map<BbsListStoreController, Boolean> needRefreshMap = new HashMap<>();
    /**
     * Last position passed to scrollListToTop; -1 means no page has gone through it yet, which
     * refreshRefererCode treats as nothing to report.
     */
    private int selectedIndex = -1;

    public BbsViewPagerWithIndicate(Context context) {
        super(context);
        initViews();
    }

    public BbsViewPagerWithIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registration is tied to window attachment so the bus never holds this view after it
        // leaves the screen.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * The MainThread suffix makes EventBus deliver this on the UI thread; the handler only logs
     * the event.
     */
    public void onEventMainThread(BbsItemChangedEvent event) {
        DebugLog.i(TAG, "EventBbsItemChanged: " + event);
    }

    private void initViews() {
        // Views must be injected before setupPages, which uses viewPager and indicator. The
        // default page is chosen only after the two fixed containers exist. Topic pages are
        // requested last because they are appended after index 1.
        View view = inflate(getContext(), R.layout.view_bbs_home_viewpager_with_indicate, this);
        ViewUtils.inject(this, view);
        setupPages();
        selectDefaultPage();
        requestTopicGroups();
    }

    /**
     * Retries the topic-group request if the last one failed, then reloads the current page and
     * clears its stale flag.
     */
    public void reloadCurrentList() {
        if (loadFailed) {
            requestTopicGroups();
        }
        if (currentContainer != null) {
            currentContainer.refresh();
        }
        needRefreshMap.put(currentContainer, false);
    }

    /**
     * Flags every container present now, topic pages included. The argument is not read, so a call
     * always marks all pages stale.
     */
    public void setIsNeedRefresh(boolean isNeedRefresh) {
        if (listContainers != null) {
            for (BbsListStoreController holder : listContainers) {
                needRefreshMap.put(holder, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Runs on swipe selection: update the referer code, reset scroll, sync the tab, then
        // switch currentContainer. The page reloads if it has no items or was flagged by
        // setIsNeedRefresh.
        setCurrentRefererCode(position);
        scrollListToTop(position);
        indicator.selectTab(position);
        currentContainer = listContainers.get(position);
        GestureUtil.setCurrentRefreshView(currentContainer.getListContainer().getPullRefreshView());
        if (currentContainer.isListEmpty()) {
            currentContainer.refresh();
        } else {
            // The null check covers containers never flagged; unboxing a missing entry would
            // throw.
            if (needRefreshMap.get(currentContainer) != null && true == needRefreshMap.get(currentContainer)){
                currentContainer.refresh();
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void setupPages() {
        // Builds the two fixed pages. Index 0 is the interest feed with attention on and square
        // off; index 1 is the square feed with attention off and square on.
        for (int i = 0; i < 2; i++) {
            PullToRefreshWithNoDataView pullToRefreshListView = createPullRefreshView();
            pullRefreshViews.add(pullToRefreshListView);
            String requestUrl;
            if (i == 0) {
                requestUrl = ApiEndpoints.getInterestFeedListUrl();
            } else {
                requestUrl = ApiEndpoints.getSquareFeedListUrl();
            }
            // The final builder argument is the page index, matching the container's position in
            // listContainers.
            BbsListStoreController bbsListFluxContainer = new BbsListStoreController.Builder(getContext(), pullToRefreshListView, requestUrl, "BBS_MAIN_PAGE", i).setTopicList(false).setAttention(((i == 1) ? false : true)).setPullFromStart(true).setAttention(((i == 1) ? false : true)).setSquare((i == 1) ? true : false).build();
            bbsListFluxContainer.setPullFromStart(true);
            listContainers.add(bbsListFluxContainer);
        }
        // The change listener is attached here, before selectDefaultPage moves the pager.
        pagerAdapter = new BbsViewPagerAdapter(pullRefreshViews);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // Tap path. Unlike onPageSelected, this does not itself set the referer code or consult
        // needRefreshMap; it refreshes only when the list is empty.
        indicator.setOnTapSelectedListener(new BbsViewPagerIndicate.TapSelectedListener() {
            @Override
            public void onGroupSelected(int position, String groupId, String groupName) {
                scrollListToTop(position);
                viewPager.setCurrentItem(position);
                currentContainer = listContainers.get(position);
                GestureUtil.setCurrentRefreshView(currentContainer.getListContainer().getPullRefreshView());
                if (currentContainer.isListEmpty()) {
                    currentContainer.refresh();
                }
            }
        });
    }

    private void scrollListToTop(int position) {
        // Jumps the list to row 0 only when moving to a different page and the gesture setting
        // allows it. The position is recorded either way. For example, with selectedIndex 1, a
        // call with 1 leaves the list where it is.
        if (selectedIndex != position && GestureUtil.isScrollToTopEnabled()) {
            listContainers.get(position).getListContainer().getPullRefreshView().getRefreshableView().setSelection(0);
        }
        selectedIndex = position;
    }

    private void selectDefaultPage() {
        if (listContainers != null) {
            // A stored value of "Interest" opens page 0. Any other value, including an absent one,
            // opens page 1.
            String feedIndexStr = SettingsStore.getInstance().getString("DEFAULT_BBS_INDEX");
            if ("Interest".equals(feedIndexStr)) {
                currentContainer = listContainers.get(0);
                viewPager.setCurrentItem(0);
                indicator.selectTab(0, false);
            } else {
                currentContainer = listContainers.get(1);
                viewPager.setCurrentItem(1);
                indicator.selectTab(1, false);
            }
            // GestureUtil is pointed at the visible list's pull view; every selection path repeats
            // this.
            GestureUtil.setCurrentRefreshView(currentContainer.getListContainer().getPullRefreshView());
        }
    }

    private PullToRefreshWithNoDataView createPullRefreshView() {
        PullToRefreshWithNoDataView pullToRefreshListView = new PullToRefreshWithNoDataView(getContext());
        // Every page shares this class as its refresh listener, and Mode.BOTH enables pulls from
        // both the start and the end of the list.
        pullToRefreshListView.setPopWindowAndNumVisible(true, false);
        pullToRefreshListView.setOnRefreshListener(this);
        pullToRefreshListView.setMarginBottom(UIUtil.dip2px(getContext(), 20));
        pullToRefreshListView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        return pullToRefreshListView;
    }

    /**
     * A null list leaves the pages unchanged. Otherwise each group becomes a page after the two
     * fixed ones.
     */
    private void setTopicList(ArrayList<TopicGroupItem> topicGroupItems) {
        this.topicGroupItems = topicGroupItems;
        if (this.topicGroupItems != null) {
            indicator.setGroups(topicGroupItems);
            int i = 0;
            for (TopicGroupItem topicGroupItem : topicGroupItems) {
                PullToRefreshWithNoDataView pullToRefreshListView = createPullRefreshView();
                pullRefreshViews.add(pullToRefreshListView);
                // The index is i + 2, so the first group gets 2, matching its slot in
                // listContainers after the fixed pages.
                BbsListStoreController bbsListFluxContainer = new BbsListStoreController.Builder(getContext(), pullToRefreshListView, ApiEndpoints.getTopicGroupFeedListUrl(), "BBS_MAIN_PAGE", i + 2).setTopicList(false).setAttention(false).setPullFromStart(true).setSquare(false).setTopicGroup(topicGroupItem).build();
                listContainers.add(bbsListFluxContainer);
                i++;
            }
            // The new views were appended to pullRefreshViews, which the adapter was built over,
            // so this lets the pager pick up the added pages.
            pagerAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Asks for the topic groups. On success the groups are passed to setTopicList to add pages; on
     * error loadFailed is set, and reloadCurrentList retries.
     */
    public void requestTopicGroups() {
        RequestManager.getRequest(getContext()).startRequest(0, ApiEndpoints.getTopicGroupListUrl(), ImageOptions.getBasicParams(HaitaoApplication.getContext()), new EntityRequestCallback(getContext(), TopicGroupListEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                loadFailed = false;
                TopicGroupListEntity topicGroupListEntity = (TopicGroupListEntity) requestResult;
                if (topicGroupListEntity != null) {
                    ArrayList<TopicGroupItem> topicGroupItems = topicGroupListEntity.getData();
                    setTopicList(topicGroupItems);
                }
                return true;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // The flag is set before delegating, so the base class's error handling still
                // runs.
                loadFailed = true;
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onError(int errorCode, String des) {
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                super.onSessionExpired(result);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling from the start reloads the current page's container.
        currentContainer.refresh();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling from the end calls the current container's cleanup.
        currentContainer.cleanup();
    }

    public void refreshIfNeeded() {
        if (currentContainer.isListEmpty()) {
            currentContainer.refresh();
        }
    }

    public void setSelectIndex(int position) {
        // An out-of-range position is ignored, so callers may pass an index for a topic page that
        // has not loaded yet.
        if (position < 0 || position >= listContainers.size()) {
            return;
        }
        scrollListToTop(position);
        viewPager.setCurrentItem(position);
        indicator.selectTab(position);
        currentContainer = listContainers.get(position);
        GestureUtil.setCurrentRefreshView(currentContainer.getListContainer().getPullRefreshView());
        if (currentContainer.isListEmpty()) {
            currentContainer.refresh();
        }
    }

    private void setCurrentRefererCode(int position) {
        Context context = getContext();
        if (context instanceof BaseFragmentActivity) {
            BaseFragmentActivity bfActivity = (BaseFragmentActivity) context;
            // Page 0 maps to the attentions code, page 1 to the choiceness code, and every topic
            // page to a shared topics code. Nothing is set when the context is not a
            // BaseFragmentActivity.
            switch (position) {
                case 0:
                    bfActivity.setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_ATTENTIONS"));
                    break;
                case 1:
                    bfActivity.setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_CHOICENESS"));
                    break;
                default:
                    bfActivity.setCurrentPageRefererCode(PageVersionMap.getVersion("BBS_TOPICS"));
            }
        }
    }

    public void refreshRefererCode() {
        // Nothing happens until some page has gone through scrollListToTop.
        if (-1 != this.selectedIndex) {
            setCurrentRefererCode(this.selectedIndex);
        }
    }

    /**
     * Calls destroy on the container at index 0; an empty list is skipped.
     */
    public void refreshFirstList() {
        if (this.listContainers != null && this.listContainers.size() > 0) {
            BbsListStoreController firstListContainer = this.listContainers.get(0);
            firstListContainer.destroy();
        }
    }
}
