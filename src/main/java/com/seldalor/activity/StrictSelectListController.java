/*
 * Connects one pull-to-refresh list to the strict-select data flow. The constructor registers a
 * new DiscoverSelectListStore with a new dispatcher, builds a loader on that dispatcher, attaches
 * an adapter and subscribes this controller to EventBus. refresh and loadMore only forward to the
 * loader. Results return as store events on the main thread and are filtered by index, then drive
 * the adapter contents and the pull modes. destroy unsubscribes from EventBus.
 */
package com.seldalor.activity;

import android.content.Context;
import android.util.Log;

import com.seldalor.base.entity.BaseExtra;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.strictselect.tabbar.NavCategoryItem;

import de.greenrobot.event.EventBus;

public class StrictSelectListController {

    private static final String TAG = StrictSelectListController.class.getSimpleName();

    private PullToRefreshWithNoDataView listContainer;
    private StrickSelectAdapter adapter;
    private String requestAction;
    private int index;
    /**
     * Registered with the dispatcher, so every action the loader dispatches reaches this store.
     */
    private DiscoverSelectListStore listener;
    private StrictSelectDataLoader loader;
    private StrictSelectDataLoader.Builder loaderBuilder;
    private StrictSelectActionDispatcher dispatcher;


    public StrictSelectListController(Context context, PullToRefreshWithNoDataView lvContainer, String requestAction, int index, NavCategoryItem navCategoryItem, boolean isHome) {
        listContainer = lvContainer;
        this.requestAction = requestAction;
        this.index = index;
        listener = new DiscoverSelectListStore(index, isHome);
        dispatcher = new StrictSelectActionDispatcher();
        dispatcher.register(listener);
        loaderBuilder = new StrictSelectDataLoader.Builder();
        loader = loaderBuilder.setDispatcher(dispatcher).setNavCategory(navCategoryItem).setHome(isHome).setUrl(this.requestAction).build();
        adapter = new StrickSelectAdapter(context);
        listContainer.getPullRefreshView().setAdapter(adapter);
        registerBus();
    }

    public PullToRefreshWithNoDataView getContainer()
    {
        return listContainer;
    }

    public boolean isListEmpty()
    {
        // With no adapter the list counts as empty.
        return adapter != null ? adapter.isEmpty() : true;
    }

    public void registerBus() {
        // The isRegistered guard makes repeated calls harmless; EventBus rejects registering the
        // same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregisterBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(DiscoverSelectListStore.ChangeEvent storeEvent) {
        // Events for other indexes are ignored, because every registered controller receives every
        // store event.
        if (index == storeEvent.getIndex()) {
            listContainer.hideDefineView();
            listContainer.getPullRefreshView().onRefreshComplete();
            // When isChanged is true only the ads are replaced and paging is left alone. Otherwise
            // the items are replaced and paging is set from the extra, or left fully open when
            // there is no extra.
            if (storeEvent.isChanged()) {
                adapter.setAdData(storeEvent.getAds());
            } else {
                adapter.setItems(storeEvent.getItems(), true);
                if (storeEvent.getExtra() != null) {
                    updateLoadState(storeEvent.getExtra());
                } else {
                    listContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

        }
    }

    public void onEventMainThread(DiscoverSelectListStore.RequestFailEvent failEvent) {
        if (index == failEvent.getIndex()) {
            listContainer.hideDefineView();
            listContainer.getPullRefreshView().onRefreshComplete();
            // Without paging info both pull directions stay enabled and the no-more footer is
            // hidden.
            if (failEvent.getExtra() != null) {
                updateLoadState(failEvent.getExtra());
            } else {
                listContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
                listContainer.getPullRefreshView().setNoMoreDataVisible(false);
            }
        }
    }

    private void updateLoadState(BaseExtra baseExtraInfo) {
        // On the last page only pull-from-start remains and the no-more footer shows; otherwise
        // loading more is allowed.
        if (isLastPage(baseExtraInfo)) {
            listContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            listContainer.getPullRefreshView().setNoMoreDataVisible(true);
        } else {
            listContainer.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
            listContainer.getPullRefreshView().setNoMoreDataVisible(false);
        }
    }

    private boolean isLastPage(BaseExtra baseExtra) {
        boolean isLastPage = false;
        if (baseExtra != null) {
            Log.e(TAG, "onDataRes ...baseExtra : " + baseExtra.toString());
            try {
                String totalNumStr = baseExtra.getTotal();
                String curPageIndexStr = baseExtra.getPage();
                String sizeOfEachPageStr = baseExtra.getPageSize();
                // The current page is compared with the page count from
                // PageHelper.calculatePageNum; if that count is 3, page "3" or higher is the last
                // page. Any parsing or calculation failure counts as not last.
                int pageNum = PageHelper.calculatePageNum(totalNumStr, sizeOfEachPageStr);
                int pageIndex = Integer.parseInt(curPageIndexStr);
                if (pageIndex >= pageNum) {
                    isLastPage = true;
                }
            } catch (Exception e1) {
                Log.e(TAG, "onDataRes isLastPage 解析页面信息出错");
            }
        }
        return isLastPage;
    }


    public void refresh() {
        loader.refresh();
    }


    /**
     * Needed when the list goes away; until then EventBus keeps this controller registered and
     * keeps delivering events to it.
     */
    public void destroy() {
        unregisterBus();
    }

    public void loadMore() {
        loader.loadMore();
    }

}
