/*
 * Shows a five-tab live-stream list screen: a horizontal tab bar sits above a ViewPager, and each
 * page of the pager is a pull-to-refresh list. Selecting a tab (by tapping the bar or swiping the
 * pager) or pulling a list down resets to page 1 and asks LiveListModel for that tab's list;
 * pulling up requests the next page. The fields currentIndex, pageIndex, pageNum and
 * isPullToRefresh carry the request state into getLiveHandler, which either appends results or
 * replaces the tab's adapter, then sets the list's pull mode by whether pages remain. A
 * "toRefreshLive" broadcast jumps back to the first tab and reloads it.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.seldalor.adapter.PullToRefreshListAdapter;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.LiveListEntity;
import com.seldalor.entity.LiveListItem;
import com.seldalor.entity.NewBinnerData;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.component.HScrollActionBar;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONObject;

import unnamed.JsonResponseHandler;
import unnamed.LiveListModel;
import unnamed.CommonUtils;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.JsonUtil;
import unnamed.LiveListAdapter;
import unnamed.BinnerListAdapter;

/**
 * 海淘直播页面
 */
public class TaoLiveLayout extends LinearLayout {
    /**
     * Set by casting the constructor's context, so constructing this view with a non-Activity
     * context throws ClassCastException.
     */
    private Activity mainActivity = null;
    private LayoutInflater inflater = null;
    private HScrollActionBar hscrollbar = null;
    private ViewPager vpLive = null;
    /**
     * One list per tab, so the list at position i belongs to tab and pager page i; every handler
     * indexes this with currentIndex.
     */
    private ArrayList<PullToRefreshListView> arrayLists = new ArrayList<>();
    private ArrayList<View> viewLists = new ArrayList<>();
    /**
     * Handler callbacks read this when the response arrives, so results go to whichever tab is
     * current at that moment.
     */
    private int currentIndex = 0;
    ImageView ivNoData;
    private ArrayList<String> tabs = null;
    /**
     * Kept parallel to arrayLists; getLiveHandler replaces entries here when a fresh first page
     * arrives.
     */
    ArrayList<LiveListAdapter> adapters = new ArrayList<>();
    /**
     * Total page count from the last successful response; it stays 0 until then, so a pull-up
     * before any load finds pageIndex 1 not below 0 and only shows the no-more toast.
     */
    private int pageNum = 0;
    private int pageIndex = 1;
    /**
     * True marks the pending request as a next-page load whose items are appended; false means the
     * response replaces the list.
     */
    private boolean isPullToRefresh = false;
    /**
     * -1 means no successful load yet, which makes the pull label blank.
     */
    private long lastRefreshTime = -1;
    private ArrayList<LiveListItem> liveData = null;
    LiveListModel homeModel;
    private int totalNum;

    /**
     * Order matters: views must be found before listeners and data setup use them, and the
     * receiver is registered last.
     */
    public TaoLiveLayout(Context context) {
        super(context);
        mainActivity = (Activity) context;
        findByView();
        setLisinter();
        setData();
        registerBoradcastReceiver();
    }

    PullToRefreshListAdapter pageAdapter;

    private void findByView() {
        inflater = mainActivity.getLayoutInflater();
        // Inflates the layout with this LinearLayout as the root, so the findViewById calls below
        // search it.
        inflater.inflate(R.layout.activity_home_livelist, this);
        hscrollbar = (HScrollActionBar) findViewById(R.id.hscrollbar);
        vpLive = (ViewPager) findViewById(R.id.viewpager);
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
    }

    private void setData() {
        {
            tabs = new ArrayList<>();
            tabs.add("全部");
            tabs.add("美国");
            tabs.add("欧洲");
            tabs.add("日韩");
            tabs.add("澳新");
            hscrollbar.setMaginTopAndBottom(8, 12);
            hscrollbar.setColorSizeAndPadding(mainActivity.getResources().getColor(R.color.text_title)
                    , mainActivity.getResources().getColor(R.color.btcolor_press), 14.0F, DensityUtil.dip2px(mainActivity, 14.0F));
            hscrollbar.setBottomLine(true, 60, 4, mainActivity.getResources().getColor(R.color.btcolor_press));
            hscrollbar.setDatas(tabs);
        }
        // Builds one list per tab; the count must stay equal to tabs.size() or tab clicks and page
        // indexes will not line up.
        for (int i = 0; i < 5; i++) {
            PullToRefreshListView listView = (PullToRefreshListView) inflater.inflate(R.layout.layout_push_listview, null);
            View view = listView;
            listView.setClickable(true);
            listView.setTag(i);
            // liveData is still null here, so each adapter starts without items until a load
            // succeeds.
            LiveListAdapter adapter = new LiveListAdapter(mainActivity, liveData, mainActivity.getLayoutInflater(), handler);
            listView.setAdapter(adapter, i);
            listView.setOnPullEventListener(onPullEventListener);
            listView.setOnRefreshListener(onRefreshListener);
            adapters.add(adapter);
            arrayLists.add(listView);
            viewLists.add(view);
            // Rebuilt on every pass over the growing viewLists; only the last instance, holding
            // all five views, reaches the pager.
            pageAdapter = new PullToRefreshListAdapter(viewLists);
        }
        vpLive.setAdapter(pageAdapter);
    }

    Handler handler = new Handler();

    private void setLisinter() {
        {
            // Moving the pager here lets onPageSelected do the loading when the position changes,
            // so a tap and a swipe share one load path.
            hscrollbar.setItemClickListener(new HScrollActionBar.ItemClickListener() {
                @Override
                public void onItemClick(int position, ViewGroup groupView, View view) {
                    vpLive.setCurrentItem(position);
                }
            });
            vpLive.setOnPageChangeListener(new MyOnPageChangeListener());
        }

    }

    /**
     * Shows either the empty-state image or the current tab's list, never both.
     */
    private void isNoData(boolean flag) {
        if (flag) {
            ivNoData.setVisibility(VISIBLE);
            arrayLists.get(currentIndex).setVisibility(GONE);
        } else {
            ivNoData.setVisibility(GONE);
            arrayLists.get(currentIndex).setVisibility(VISIBLE);
        }
    }

    /**
     * Receives list responses; every failure path stops the current list's refresh indicator and
     * clears the shared CommonUtils.isLoading flag.
     */
    public class getLiveHandler extends JsonResponseHandler {
        protected getLiveHandler() {
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            arrayLists.get(currentIndex).onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            arrayLists.get(currentIndex).onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            arrayLists.get(currentIndex).onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(currentIndex).onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            LiveListEntity liveListEntity = JsonUtil.parse(result.toString(), LiveListEntity.class);
            int lastPageSize = 0;
            if (liveListEntity.getData() != null && liveListEntity.getData().size() > 0) {
                // Stored for the pull-up check; for example, with pageNum 3, once page 3 arrives
                // pageIndex >= pageNum and only pull-down stays enabled.
                pageNum = CommonUtils.getPageCount(liveListEntity.getExtra().getTotal(), liveListEntity.getExtra().getPageSize());
                if (isPullToRefresh) {
                    liveData.addAll(liveListEntity.getData());
                    lastPageSize = liveListEntity.getData().size();
                    adapters.get(currentIndex).setData(liveData);
                    adapters.get(currentIndex).notifyDataSetChanged();
                } else {
                    // The empty list made here is replaced at once by the parsed list, which
                    // becomes the tab's data under a fresh adapter.
                    liveData = new ArrayList<>();
                    liveData = liveListEntity.getData();
                    LiveListAdapter adapter = new LiveListAdapter(mainActivity, liveData, mainActivity.getLayoutInflater(), handler);
                    adapters.set(currentIndex, adapter);
                    arrayLists.get(currentIndex).setAdapter(adapter);
                }
                arrayLists.get(currentIndex).onRefreshComplete();
                lastRefreshTime = System.currentTimeMillis();
                if (pageIndex >= pageNum) {
                    arrayLists.get(currentIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    if (isPullToRefresh) {
                        // Keeps the reader near the old end of the list: with 20 items and 5
                        // appended, size is 25, lastPageSize 5, so row 19, the last old item, is
                        // selected.
                        arrayLists.get(currentIndex).getRefreshableView().setSelection(liveData.size() - lastPageSize - 1);
                    }
                } else {
                    arrayLists.get(currentIndex).setMode(PullToRefreshBase.Mode.BOTH);
                }
            }
            // An empty response stops the refresh and swaps the current list for the empty-state
            // image.
            if (liveListEntity.getData() == null || liveListEntity.getData().size() == 0) {
                arrayLists.get(currentIndex).onRefreshComplete();
                isNoData(true);
            } else {
                isNoData(false);
            }
        }

    }

    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    // Label is the localized prefix followed by the last successful load time
                    // formatted by DateUtil.
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(mainActivity.getString(R.string.last_refresh_time) + DateUtil.format(lastRefreshTime, mainActivity));
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Pull-down always restarts from page 1 and replaces the list instead of appending.
            pageIndex = 1;
            isPullToRefresh = false;
            // The model is created lazily here, in onPullUpToRefresh and in onPageSelected, so
            // whichever runs first builds it.
            if (homeModel == null) {
                homeModel = new LiveListModel(mainActivity);
            }
            homeModel.loadLiveList(currentIndex, pageIndex, CommonUtils.pageSize, new getLiveHandler());
        }

        // 上拉加载
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // Example: pageNum 3 and pageIndex 2 move to 3, which equals pageNum, so pull-up is
            // switched off before the last page is even requested.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    arrayLists.get(currentIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (homeModel == null) {
                    homeModel = new LiveListModel(mainActivity);
                }
                homeModel.loadLiveList(currentIndex, pageIndex, CommonUtils.pageSize, new getLiveHandler());
            } else {
                ToastUtil.show(mainActivity, mainActivity.getString(R.string.nomorelive));
            }
        }
    };

    /**
     * Pager callbacks; only page selection does any work.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            // Keeps the tab bar's highlight in step when the user swipes instead of tapping.
            if (hscrollbar != null) {
                hscrollbar.setSelectedIndex(arg0);
            }
            // Each tab switch resets paging, so the new tab loads its first page as a replacement.
            currentIndex = arg0;
            pageIndex = 1;
            isPullToRefresh = false;
            if (homeModel == null) {
                homeModel = new LiveListModel(mainActivity);
            }
            homeModel.loadLiveList(currentIndex, pageIndex, CommonUtils.pageSize, new getLiveHandler());
        }
    }

    /**
     * Handles banner responses: a non-empty result replaces the current list's adapter with a
     * BinnerListAdapter and applies the same pull-mode rule as getLiveHandler.
     */
    class binnerHandler extends JsonResponseHandler {

        @Override
        public void onLoadSuccess(JSONObject result) {
            BinnerEntity binnerliveListEntity = JsonUtil.parse(result.toString(), BinnerEntity.class);
            final ArrayList<NewBinnerData> binnerList = binnerliveListEntity.getData();
            if (binnerList != null && binnerList.size() > 0) {
                arrayLists.get(currentIndex).onRefreshComplete();
                BinnerListAdapter adapter = new BinnerListAdapter(mainActivity, binnerList, mainActivity.getLayoutInflater());
                adapter.setData(binnerList);
                arrayLists.get(currentIndex).setAdapter(adapter);
                lastRefreshTime = System.currentTimeMillis();
                if (pageIndex >= pageNum) {
                    arrayLists.get(currentIndex).setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    arrayLists.get(currentIndex).setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

        }
    }


    /******
     * 注册广播接收者
     ******/
    private void registerBoradcastReceiver() {
        // The action string must match what senders broadcast; the receiver is registered on the
        // hosting Activity.
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toRefreshLive");
        mainActivity.registerReceiver(mBroadcastReceiver, myIntentFilter);
    }

    // 定义BroadcastReceiver
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The filter admits only this action, so the branch runs for every delivered intent.
            if (action.equals("toRefreshLive")) {
                currentIndex = 0;
                // If the pager was on another tab, this also fires onPageSelected, which issues
                // its own first-page request for tab 0.
                vpLive.setCurrentItem(currentIndex);
                pageIndex = 1;
                isPullToRefresh = false;
                // Unlike the other load paths, this always creates a fresh model rather than
                // reusing an existing one.
                homeModel = new LiveListModel(mainActivity);
                homeModel.loadLiveList(currentIndex, pageIndex, CommonUtils.pageSize, new getLiveHandler());
            }
        }
    };
}
