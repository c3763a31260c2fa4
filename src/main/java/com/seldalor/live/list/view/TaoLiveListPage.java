/*
 * Shows a swipeable set of live-list tabs, one pull-to-refresh list per tab, and routes data
 * manager results into them. The constructor builds the views, loads cached data, then refreshes
 * the current tab. TaoLiveDataManager reports back through the handler field: msg.what names the
 * result type and msg.arg1 the page index. The handler updates that page's pull mode and adapter
 * items. currentPage is shared by the pager callbacks, the pull callbacks and the handler, and its
 * ordinal doubles as the index into pageViews.
 */
package com.seldalor.live.list.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.TaoLiveListAdapter;
import com.seldalor.activity.R;
import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.base.view.pulltorefresh.PullToRefreshListView;
import com.seldalor.live.list.TaoLiveDataManager;
import com.seldalor.live.list.adapter.TaolivePageAdapter;
import com.seldalor.live.list.entity.LiveListItem;
import com.seldalor.live.list.entity.RequestResultType;
import com.seldalor.live.list.entity.TaoLiveCountryType;
import com.seldalor.live.list.entity.TaoLivePage;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 包含ViewPager的复合view
 */
public class TaoLiveListPage extends LinearLayout implements
        ViewPager.OnPageChangeListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private static final String TAG = TaoLiveListPage.class.getSimpleName();
    /**
     * Static, so it is shared by every instance; addVariablePage stores the variable page's name
     * here, and selectPage compares it with the current page's name to skip reselecting that page.
     */
    private static String variablePageName = null;
    @ViewInject(R.id.taolive_viewpager)
    public ViewPager viewPager;
    TaolivePageAdapter pageAdapter;
    private PageScrollChangeListener pageScrollChangeListener;
    /**
     * Starts with five fixed pages; addVariablePage appends VARIABLE_OPTION only while the size is
     * exactly 5, so that path grows the list to at most six.
     */
    private List<TaoLivePage> pages = new ArrayList<>(Arrays.asList(
            TaoLivePage.ALL,
            TaoLivePage.AMERICA,
            TaoLivePage.EUROPE,
            TaoLivePage.JAPAN_SOUTHKOREA,
            TaoLivePage.AUSTRALIAN_NewZealand));
    /**
     * Its ordinal is used as the pageViews index in showRefreshing, the handler and showEmptyView,
     * so enum order must match view positions.
     */
    private TaoLivePage currentPage = TaoLivePage.ALL;
    /**
     * One view per tab in pager order, filled by initViewPage and extended at index 5 by
     * addVariablePage.
     */
    private ArrayList<PullToRefreshWithNoDataView> pageViews = new ArrayList<>();

    public TaoLiveListPage(Context context) {
        this(context, null);
    }

    public TaoLiveListPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        // The handler field initializer has already run before the constructor body, so the data
        // manager receives a live handler.
        dataManager = new TaoLiveDataManager(context, handler);
        init();
    }

    public void init() {
        initViewPage();
        // Views are built first so that when the cached-data messages are handled, pageViews
        // already has an entry for each index.
        dataManager.loadLocalData();
        // The spinner and network refresh for the current page are deferred by 50 ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showRefreshing(currentPage.ordinal());
                dataManager.refresh(currentPage, false);
            }
        }, 50);
    }

    public void initViewPage() {
        DebugLog.d(TAG, "initViewPage");
        View view = LayoutInflater.from(getContext()).inflate(R.layout.taolive_list_page, this);
        ViewUtils.inject(this, view);
        // The tab count follows the length of this title array, not the pages list; addPage(i)
        // tags each view with its index.
        String[] titleTab = TaoLiveCountryType.getTaoLiveCountryType();
        for (int i = 0; i < titleTab.length; i++) {
            addPage(i);
        }
        pageAdapter = new TaolivePageAdapter(pageViews);
        viewPager.setAdapter(pageAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    public void selectPage(int position) {
        // Positions 5 and up all mean the variable page. It is opened unless its name already
        // matches the current page's name. For example, selectPage(2) while on ALL sets
        // currentPage to valueOf(2) and moves the pager; selectPage(0) while already on ALL does
        // nothing.
        if (position >= 5) {
            if (variablePageName == null || !variablePageName.equals(currentPage.getName())) {
                addVariablePage();
            }
        } else {
            if (currentPage.ordinal() != position) {
                currentPage = TaoLivePage.valueOf(position);
                viewPager.setCurrentItem(position);
            }
        }
    }

    /**
     * Puts the page's view into the refreshing state. An index past the end
     * of pageViews throws. The null check only covers a null entry.
     */
    public void showRefreshing(int index) {
        PullToRefreshWithNoDataView pullToRefreshWithNoDataView = pageViews.get(index);
        if (pullToRefreshWithNoDataView != null) {
            pullToRefreshWithNoDataView.getPullRefreshView().setRefreshing();
        }
    }

    /**
     * The first call appends the page and its view at index 5 and tells the adapter. Every call
     * with more than five pages then switches the pager to 5, clears the page info and starts a
     * fresh refresh.
     */
    public void addVariablePage() {
        TaoLivePage variableLivePage = TaoLivePage.VARIABLE_OPTION;
        if (pages.size() == 5) {
            pages.add(variableLivePage);
            addPage(5);
            pageAdapter.notifyDataSetChanged();
        }
        if (pages.size() > 5) {
            viewPager.setCurrentItem(5);
            this.currentPage = variableLivePage;
            variablePageName = currentPage.getName();
            // Page info is cleared before refresh, so the request starts without the earlier page
            // state.
            currentPage.setPageInfo(null);
            dataManager.refresh(currentPage, false);
            showRefreshing(currentPage.ordinal());
        }
    }

    private void addPage(int tag) {
        PullToRefreshWithNoDataView pullToRefreshListView = new PullToRefreshWithNoDataView(getContext());
        pullToRefreshListView.setPopWindowAndNumVisible(true, false);
        TaoLiveListAdapter orderListAdapter = new TaoLiveListAdapter(getContext());
        pullToRefreshListView.setAdapter(orderListAdapter);
        pullToRefreshListView.setOnRefreshListener(this);
        pageViews.add(pullToRefreshListView);
        pullToRefreshListView.setTag(tag);
    }

    /**
     * Out-of-range indexes are ignored. Finishing the current refresh before changing the mode
     * stops the spinner whatever mode follows.
     */
    private void setPageMode(int index, PullToRefreshBase.Mode mode) {
        if (index < pageViews.size()) {
            PullToRefreshListView listView = pageViews.get(index).getPullRefreshView();
            listView.onRefreshComplete();
            listView.setMode(mode);
        }
    }

    private void setPageExtra(int index, BaseExtra baseExtra) {
        if (index < pageViews.size()) {
            PullToRefreshWithNoDataView pullToRefreshWithNoDataView = pageViews.get(index);
            pullToRefreshWithNoDataView.setBaseExtra(baseExtra, 0);
        }
    }

    /**
     * Assumes the list's adapter is a HeaderViewListAdapter wrapping a TaoLiveListAdapter. Any other
     * adapter makes the casts throw.
     */
    private TaoLiveListAdapter getPageAdapter(int index) {
        // Returns null past the end, and the handler checks for null before using the adapter.
        if (index >= pageViews.size()) {
            return null;
        }
        ListView listView = pageViews.get(index).getListView();
        HeaderViewListAdapter listAdapter = (HeaderViewListAdapter) listView.getAdapter();
        TaoLiveListAdapter taoListAdapter = (TaoLiveListAdapter) listAdapter.getWrappedAdapter();
        return taoListAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int index) {
        // Updates currentPage before notifying the listener and before starting any refresh, so
        // the refresh and the later handler messages use the newly shown page.
        currentPage = TaoLivePage.getPage(index);
        if (pageScrollChangeListener != null) {
            pageScrollChangeListener.onPageIndexChanged(index);
        }
        final PullToRefreshWithNoDataView pullToRefreshWithNoDataView = pageViews.get(index);
        final ListAdapter listAdapter = pullToRefreshWithNoDataView.getListView().getAdapter();
        // Only an empty tab is loaded on selection; a tab that already has items keeps them until
        // the user pulls.
        if (listAdapter.isEmpty()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pullToRefreshWithNoDataView.getPullRefreshView().setRefreshing();
                }
            }, 50);
            dataManager.refresh(currentPage, false);
        }
    }

    public void setPageScrollChangeListener(PageScrollChangeListener pageScrollChangeListener) {
        this.pageScrollChangeListener = pageScrollChangeListener;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataManager.refresh(currentPage, false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        dataManager.loadMore(currentPage);
    }

    private TaoLiveDataManager dataManager;
    /**
     * Ignores a message unless both msg.what and msg.arg1 map to known values.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            int arg1 = msg.arg1;
            ArrayList<LiveListItem> data = null;
            TaoLivePage taoLivePage = TaoLivePage.valueOf(arg1);
            RequestResultType requestResultType = RequestResultType.valueOf(what);
            if (requestResultType != null && taoLivePage != null) {
                TaoLiveListAdapter taoLiveListAdapter;
                switch (requestResultType) {
                    case MSG_REFRESH_REQUEST_SUCCESS:
                        // A payload that is not an ArrayList leaves data null, so the mode still
                        // resets but the items are untouched.
                        if (msg.obj != null && (msg.obj instanceof ArrayList)) {
                            data = (ArrayList<LiveListItem>) msg.obj;
                        }
                        setPageMode(arg1, PullToRefreshBase.Mode.BOTH);
                        taoLiveListAdapter = getPageAdapter(arg1);
                        if (taoLiveListAdapter != null && data != null) {
                            // Refresh replaces the items; load-more at the
                            // MSG_PULL_LOAD_MORE_REQUEST_SUCCESS case only appends.
                            taoLiveListAdapter.clearItems();
                            taoLiveListAdapter.addItems(data);
                        }
                        break;
                    case MSG_REFRESH_REQUEST_FAIL:
                        setPageMode(arg1, PullToRefreshBase.Mode.BOTH);
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_SUCCESS:
                        if (msg.obj != null && (msg.obj instanceof ArrayList)) {
                            data = (ArrayList<LiveListItem>) msg.obj;
                        }
                        setPageMode(arg1, PullToRefreshBase.Mode.BOTH);
                        taoLiveListAdapter = getPageAdapter(arg1);
                        if (taoLiveListAdapter != null && data != null) {
                            taoLiveListAdapter.addItems(data);
                        }
                        break;
                    case MSG_PULL_LOAD_MORE_REQUEST_FAIL:
                        setPageMode(arg1, PullToRefreshBase.Mode.BOTH);
                        break;
                    case MSG_BEGIN_REFRESH:
                        // While a request runs, DISABLED blocks further pulls. Both success and
                        // failure cases restore BOTH.
                        setPageMode(arg1, PullToRefreshBase.Mode.DISABLED);
                        break;
                    case MSG_BEGIN_LOADMORE:
                        setPageMode(arg1, PullToRefreshBase.Mode.DISABLED);
                        break;
                    case MSG_SET_MODE:
                        if (msg.obj != null && (msg.obj instanceof TaoLivePage)) {
                            // Targets the page carried in msg.obj rather than arg1.
                            // PULL_FROM_START allows only pull-down, so load-more is turned off
                            // for that page.
                            setPageMode(((TaoLivePage) msg.obj).ordinal(), PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        break;
                    case MSG_SET_EXTRA:
                        if (msg.obj != null && (msg.obj instanceof BaseExtra)) {
                            setPageExtra(arg1, (BaseExtra) msg.obj);
                        }
                        break;
                    // There is no break, so control falls into MSG_DATA_CHANGED and the cached
                    // items are followed by notifyDataSetChanged.
                    case MSG_LOAD_LOCAL_DATA_SUCCESS:
                        if (msg.obj != null && (msg.obj instanceof ArrayList)) {
                            data = (ArrayList<LiveListItem>) msg.obj;
                        }
                        taoLiveListAdapter = getPageAdapter(arg1);
                        if (taoLiveListAdapter != null && data != null) {
                            taoLiveListAdapter.clearItems();
                            taoLiveListAdapter.addItems(data);
                        }
                    case MSG_DATA_CHANGED:
                        taoLiveListAdapter = getPageAdapter(arg1);
                        if (taoLiveListAdapter != null && data != null) {
                            taoLiveListAdapter.notifyDataSetChanged();
                        }
                        break;
                }

                // Runs after every handled message, but only for the visible page, so the empty
                // view is installed as soon as that page's adapter has no items.
                if (taoLivePage == currentPage) {
                    PullToRefreshWithNoDataView pullToRefreshWithNoDataView = pageViews.get(taoLivePage.ordinal());
                    ListAdapter listAdapter = pullToRefreshWithNoDataView.getListView().getAdapter();
                    if (listAdapter != null && listAdapter.isEmpty()) {
                        showEmptyView();
                    }
                }
            }
        }
    };

    public interface PageScrollChangeListener {
        void onPageIndexChanged(int index);
    }

    /**
     * The empty view is inflated once per list; later calls find it already set and skip
     * inflation.
     */
    private void showEmptyView() {
        PullToRefreshWithNoDataView pullToRefreshWithNoDataView = pageViews.get(currentPage.ordinal());
        if (pullToRefreshWithNoDataView.getListView().getEmptyView() == null) {
            View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.home_live_empty_view, null);
            pullToRefreshWithNoDataView.getListView().setEmptyView(emptyView);
        }
    }

    public void refreshFirstPage() {
        // selectPage(0) sets currentPage to ALL if it was another page, so the refresh and the
        // spinner both target index 0.
        selectPage(0);
        if (dataManager != null) {
            dataManager.refresh(currentPage, false);
        }
        showRefreshing(0);
    }
}
