/*
 * Shows one of three paged lists chosen by the currentIndex intent extra (default 0): 0 live
 * items, 1 followed sellers, 2 favorited goods, all through one LiveAdapter. Pull-down resets to
 * page 1 and replaces the active list; pull-up advances pageIndex and appends, and isPullToRefresh
 * tells the reply handlers which to do. Each handler derives pageNum from the reply's total and
 * page size, enables pull-up only while pages remain, and shows either the list or a placeholder.
 * The first load in setData and the toMyCollectLive broadcast request only modes 1 and 2; mode 0
 * is fetched through sendAction.
 */
package com.seldalor.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FavoritesEntity;
import com.seldalor.entity.FollowsData;
import com.seldalor.entity.FollowsListEntity;
import com.seldalor.entity.LiveListEntity;
import com.seldalor.entity.LiveListItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.State;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvarex.activity.BaseContentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.CommonUtils;
import unnamed.DateUtil;
import unnamed.JsonResponseHandler;
import unnamed.JsonUtil;
import unnamed.LiveAdapter;
import unnamed.LiveModel;
import unnamed.ToastUtil;

public class LiveActivity extends BaseContentActivity implements View.OnClickListener {

    private LiveAdapter adapter;
    private PullToRefreshListView listview = null;
    private View view;
    /**
     * Backing lists for each mode; the reply handlers replace these references on page 1 and
     * append to them on later pages.
     */
    private ArrayList<LiveListItem> liveData = new ArrayList<LiveListItem>();
    private ArrayList<FollowsData> sellerData = new ArrayList<FollowsData>();
    private ArrayList<FavoritesData> goodsData = new ArrayList<FavoritesData>();
    /**
     * Next page to request, 1-based; pull-down and the broadcast reset it to 1.
     */
    private int pageIndex = 1;
    /**
     * List mode from the intent: 0 live, 1 sellers, 2 favorites; -1 only until onCreate reads the
     * extra.
     */
    private int currentIndex = -1;
    private LiveModel liveModel = null;
    private ImageView ivNoData = null;
    private int totalNum;// 总数
    /**
     * Set by getPageNum on each successful reply; 0 until the first reply arrives.
     */
    private int pageNum = 0;// 总页数
    /**
     * When true, a reply is appended to the current list; when false it replaces it.
     */
    private boolean isPullToRefresh = false;// true 加载更多

    private Handler handler = new Handler();
    /**
     * -1 means no refresh time is recorded, and the pull label is then cleared.
     */
    private long lastRefreshTime = -1;// 最后更新时间

    /**
     * 下拉刷新,上拉加载
     */
    private PullToRefreshBase.OnPullEventListener<ListView> onPullEventListener = new PullToRefreshBase.OnPullEventListener<ListView>() {

        // While the header is in the pull-to-refresh state, shows the last refresh time if one is
        // recorded, otherwise an empty label.
        @Override
        public void onPullEvent(PullToRefreshBase<ListView> refreshView, State state, Mode direction) {
            if (state == State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
                            getString(R.string.last_refresh_time) + DateUtil.format(lastRefreshTime, LiveActivity.this)
                    );
                } else {
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }
    };

    /**
     * Pull-down restarts from page 1; pull-up appends the next page until pageNum is reached.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        // 下拉刷新
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pageIndex = 1;// 将页码置为1
            isPullToRefresh = false;// false 重新请求数据
            sendAction();
        }

        // 上拉获取更多数据
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            isPullToRefresh = true;
            // Example with pageNum 3: from page 2 the index becomes 3, pull-up is switched off and
            // the last page is fetched; from page 3 only the no-more-data toast shows.
            if (pageIndex < pageNum) {
                pageIndex++;
                if (pageIndex == pageNum) {
                    listview.setMode(Mode.PULL_FROM_START);
                }
                sendAction();
            } else {
                ToastUtil.show(LiveActivity.this, getString(R.string.no_more_data));
            }
        }
    };

    /**
     * currentIndex must be read first, since the title, adapter and requests all branch on it; the
     * receiver is registered before the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentIndex = getIntent().getIntExtra("currentIndex", 0);
        initTitle();
        initView();
        setListener();
        registerBoradcastReceiver();
        setData();
    }

    /**
     * Swaps the inflated layout_mylive into the base activity's content area and titles it by
     * mode: 1 shows my_buyer, every other value my_goods.
     */
    private void initTitle() {

        view = getLayoutInflater().inflate(R.layout.layout_mylive, null);
        top_view.setVisibility(View.VISIBLE);
        String title;
        if (currentIndex == 1) {
            title = getString(R.string.my_buyer);
        } else {
            title = getString(R.string.my_goods);
        }

        top_view.setTitleTextview(title);
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        RemoveContentView();
        AddContentView(view);

        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    /**
     * 初始化控件
     */
    private void initView() {
        ivNoData = (ImageView) findViewById(R.id.ivNoData);
        listview = (PullToRefreshListView) findViewById(R.id.pull_listview);
    }

    private void setListener() {
        // 下拉上拉刷新
        listview.setOnPullEventListener(onPullEventListener);
        listview.setOnRefreshListener(onRefreshListener);

    }

    /**
     * 请求网络数据
     */
    private void sendAction() {
        // Builds a fresh LiveModel for each request and routes the reply to the handler of the
        // current mode; any other value sends nothing.
        switch (currentIndex) {
            case 0:// 获取直播列表
                liveModel = new LiveModel(this);
                liveModel.getLiveList(pageIndex, CommonUtils.pageSize, new getLiveListHandle());
                break;
            case 1:// 获取卖家关注列表
                liveModel = new LiveModel(this);
                liveModel.getSellerList(pageIndex, CommonUtils.pageSize, new getSellerListHandle());
                break;
            case 2:// 获取收藏的商品列表
                liveModel = new LiveModel(this);
                liveModel.getFavoritesList(pageIndex, CommonUtils.pageSize, new getFavoritesListHandle());
                break;

            default:
                break;
        }
    }

    /**
     * 赋值
     */
    private void setData() {
        // The adapter is created once and holds references to the three lists; the handlers pass
        // replaced lists back through its setters.
        if (adapter == null) {
            adapter = new LiveAdapter(this, liveData, sellerData, goodsData, getLayoutInflater(), currentIndex, handler);
            listview.setAdapter(adapter);
        }
        liveModel = new LiveModel(this);
        // Only modes 1 and 2 load here; mode 0 has no case and is requested only from the pull
        // callbacks.
        switch (currentIndex) {
            case 1:// 获取卖家关注列表
                liveModel.getSellerList(pageIndex, CommonUtils.pageSize, new getSellerListHandle());
                break;
            case 2:// 获取收藏的商品列表
                liveModel.getFavoritesList(pageIndex, CommonUtils.pageSize, new getFavoritesListHandle());

                break;
            default:
                break;
        }
    }

    /**
     * 获取已点赞种草列表
     */
    public class getFavoritesListHandle extends JsonResponseHandler {

        protected getFavoritesListHandle() {
            super();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            FavoritesEntity favoritesEntity = JsonUtil.fromJson(result.toString(), FavoritesEntity.class);
            // Page 1 replaces the list reference, so the adapter must be given the new list below;
            // a later page is appended to the existing one.
            if (!isPullToRefresh) {
                goodsData = favoritesEntity.getData();
            } else {
                goodsData.addAll(favoritesEntity.getData());
            }
            // Page count comes from the reply; pull-up stays enabled only while pageIndex is below
            // it.
            getPageNum(favoritesEntity.getExtra().getTotal(), favoritesEntity.getExtra().getPageSize());
            if (pageIndex >= pageNum) {
                listview.setMode(Mode.PULL_FROM_START);
            } else {
                listview.setMode(Mode.BOTH);
            }
            // A null or empty result hides the list and shows the mode's placeholder instead.
            if (goodsData != null && goodsData.size() != 0) {
                hasData();
                listview.onRefreshComplete();
                adapter.setGoodsData(goodsData);
                adapter.setCurrentIndex(currentIndex);
                adapter.notifyDataSetChanged();
            } else {
                noData();
            }
        }

        /**
         * Each failure and session-expiry override calls the superclass, then ends the refresh
         * animation so the header does not stay loading.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            listview.onRefreshComplete();
        }

    }

    /**
     * 获取卖家关注列表
     */
    public class getSellerListHandle extends JsonResponseHandler {

        protected getSellerListHandle() {
            super();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            FollowsListEntity followsListEntity = JsonUtil.fromJson(result.toString(), FollowsListEntity.class);
            // Same replace-or-append rule as the favorites handler, applied to sellerData.
            if (!isPullToRefresh) {
                sellerData = followsListEntity.getData();
            } else {
                sellerData.addAll(followsListEntity.getData());
            }
            getPageNum(followsListEntity.getExtra().getTotal(), followsListEntity.getExtra().getPageSize());
            if (pageIndex >= pageNum) {
                listview.setMode(Mode.PULL_FROM_START);
            } else {
                listview.setMode(Mode.BOTH);
            }
            if (sellerData != null && sellerData.size() != 0) {

                hasData();
                listview.onRefreshComplete();
                adapter.setSellerData(sellerData);
                adapter.setCurrentIndex(currentIndex);
                adapter.notifyDataSetChanged();
            } else {
                noData();
            }
        }

        /**
         * As in the favorites handler, failure paths only end the refresh animation after the
         * superclass runs.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            listview.onRefreshComplete();
        }

    }

    /**
     * 获取直播列表数据
     */
    public class getLiveListHandle extends JsonResponseHandler {
        protected getLiveListHandle() {
            super();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            LiveListEntity liveListEntity = JsonUtil.fromJson(result.toString(), LiveListEntity.class);

            // Unlike the other two handlers, the refresh animation ends here before checking
            // whether any items came back.
            getPageNum(liveListEntity.getExtra().getTotal(), liveListEntity.getExtra().getPageSize());
            if (pageIndex >= pageNum) {
                listview.setMode(Mode.PULL_FROM_START);
            } else {
                listview.setMode(Mode.BOTH);
            }
            listview.onRefreshComplete();
            if (!isPullToRefresh) {
                liveData = liveListEntity.getData();
            } else {
                liveData.addAll(liveListEntity.getData());
            }
            if (liveData != null && liveData.size() != 0) {
                hasData();
                adapter.setLiveData(liveData);
                adapter.setCurrentIndex(currentIndex);
                adapter.notifyDataSetChanged();
            } else {
                noData();
            }
        }

        /**
         * Failure, load-fail and session-expiry paths end the refresh animation and also clear the
         * shared CommonUtils.isLoading flag.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            super.onFailure(statusCode, headers, responseString, throwable);
            listview.onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            listview.onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            listview.onRefreshComplete();
            CommonUtils.isLoading = false;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            listview.onRefreshComplete();
            CommonUtils.isLoading = false;
        }

    }

    /**
     * 获取总页数
     * 
     * @param total
     * @param size
     */
    private void getPageNum(String total, String size) {
        // Ceiling division: total 25 with size 10 gives 25 % 10 = 5, so 2 + 1 = 3 pages; total 20
        // gives exactly 2; total 0 gives 0. Non-numeric strings throw NumberFormatException and a
        // size of 0 throws ArithmeticException.
        totalNum = Integer.parseInt(total);
        int pageSize = Integer.parseInt(size);
        if (totalNum % pageSize != 0) {
            pageNum = (totalNum / pageSize) + 1;
        } else {
            pageNum = totalNum / pageSize;
        }
    }

    /**
     * Listens for the toMyCollectLive action; registered in onCreate and unregistered in
     * onDestroy.
     */
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("toMyCollectLive");
        // 注册广播
        registerReceiver(livewChangeReceiver, myIntentFilter);
    }

    private BroadcastReceiver livewChangeReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Reloads from page 1 in replace mode through setData, so this broadcast does not
            // reload mode 0.
            if (action.equals("toMyCollectLive")) {
                pageIndex = 1;
                isPullToRefresh = false;
                setData();
            }
        }
    };

    /**
     * 没有数据时的页面处理
     */
    private void noData() {
        // Modes 1 and 2 get their own placeholder image; mode 0 keeps whatever background the
        // layout gives.
        ivNoData.setVisibility(View.VISIBLE);
        listview.setVisibility(View.GONE);
        switch (currentIndex) {
            case 0:

                break;
            case 1:
                ivNoData.setBackgroundResource(R.drawable.pic_guanzhu_default);
                break;
            case 2:
                ivNoData.setBackgroundResource(R.drawable.pic_shouchang_default);
                break;

            default:
                break;
        }
    }

    /**
     * 有数据时的页面处理
     */
    private void hasData() {
        ivNoData.setVisibility(View.GONE);
        listview.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back icon: removes the injected content view, then closes the screen.
            case R.id.view_topbar_left_icon:
                RemoveContentView();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is always initialised, so the one registered in onCreate is
        // unregistered here.
        if (livewChangeReceiver != null) {
            unregisterReceiver(livewChangeReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Mode 2 is tracked as my_favourite and every other mode as my_follow; onPause ends the
        // same page name.
        if (AppConfig.umengEnabled) {
            if (currentIndex == 2) {
                MobclickAgent.onPageStart("my_favourite");
            } else {
                MobclickAgent.onPageStart("my_follow");
            }
            MobclickAgent.onResume(LiveActivity.this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.umengEnabled) {
            if (currentIndex == 2) {
                MobclickAgent.onPageEnd("my_favourite");
            } else {
                MobclickAgent.onPageEnd("my_follow");
            }
            MobclickAgent.onPause(LiveActivity.this);
        }
    }
}
