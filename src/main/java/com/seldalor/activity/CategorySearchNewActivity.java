/*
 * Shows a tabbed screen with one pull-to-refresh page per product category, each holding a
 * rotating banner header, a grid of tags and a paged goods list. After the category list loads,
 * setData builds every page up front and appends its views and adapters to parallel lists, so
 * selectIndex picks the same tab's entry from each of them. Each load is a chain: loadData fetches
 * the tags, SearchTagListCallBack then fetches a page of goods, getCategoryGoodsHandle then
 * fetches the banners by tab name, and searchTagHandler starts a five-second timer that rotates
 * the banner. Swiping or tapping a tab changes selectIndex and restarts the chain at page one.
 */
package com.seldalor.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.seldalor.adapter.MainTopPicAdapter;
import com.seldalor.common.CustomPullToRefreshScrollView;
import com.seldalor.common.MyGridView;
import com.seldalor.common.NoScrollListView;
import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.entity.CategoryData;
import com.seldalor.entity.CategoryListEntity;
import com.seldalor.entity.FavoritesData;
import com.seldalor.entity.FavoritesEntity;
import com.seldalor.entity.NewBinnerData;
import com.seldalor.entity.SearchTagData;
import com.seldalor.entity.SearchTagEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lanvarex.activity.BaseContentActivity;
import com.lanvarex.component.HScrollActionBar;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.JsonResponseHandler;
import unnamed.GoodsModel;
import unnamed.CommonUtils;
import unnamed.ToastUtil;
import unnamed.DateUtil;
import unnamed.DensityUtil;
import unnamed.JsonUtil;
import unnamed.GoodsListAdapter;
import unnamed.TagGridAdapter;

/**
 * 功能 : 分类搜索
 */
public class CategorySearchNewActivity extends BaseContentActivity implements
        View.OnClickListener, PlatformActionListener {

    private int i = 0;
    private HScrollActionBar hscrollbar;
    private ViewPager viewpager;
    private CategoryListEntity categoryListEntity;
    /**
     * Goods shown in the current tab's list. Every GoodsListAdapter starts with this list object,
     * and item clicks read from it by position, so it must track what the selected tab displays.
     */
    private ArrayList<FavoritesData> datas = new ArrayList<FavoritesData>();
    /**
     * Position of the current tab, used to pick from every per-tab list below. It comes from the
     * "index" extra, from a matching category ID, or from the pager.
     */
    private int selectIndex = 0;
    private ArrayList<String> tabs = null;
    /**
     * 无数据时的提示
     */
    private TextView noDataTv;
    private GoodsModel goodsModel;
    /**
     * These per-tab lists are filled in step by setData, one entry per category in category order,
     * so the same index addresses one tab's pull view, adapters, banner pager, indicator, tag grid
     * row and header.
     */
    private ArrayList<CustomPullToRefreshScrollView> arrayLists = new ArrayList<CustomPullToRefreshScrollView>();
    private ArrayList<NewBinnerData> binnerList = new ArrayList<NewBinnerData>();
    private ArrayList<SearchTagData> dataLists = new ArrayList<SearchTagData>();
    private ArrayList<GoodsListAdapter> adapters = new ArrayList<GoodsListAdapter>();
    private ArrayList<MainTopPicAdapter> topviewAdapters = new ArrayList<MainTopPicAdapter>();
    private ArrayList<ViewPager> viewPagers = new ArrayList<ViewPager>();
    private ArrayList<TagGridAdapter> gridViewAdapters = new ArrayList<TagGridAdapter>();
    private ArrayList<LinearLayout> linearGridViewList = new ArrayList<LinearLayout>();
    private ArrayList<CirclePageIndicator> circlePageIndicators = new ArrayList<CirclePageIndicator>();
    private ArrayList<RelativeLayout> rlmaintops = new ArrayList<RelativeLayout>();
    /**
     * 1-based page of goods being shown; reset to 1 for a fresh load and raised by pull-up.
     */
    private int pageIndex = 1;
    private Context context;
    /**
     * True when the next goods response should be appended to datas (pull-up), false when it
     * should replace it.
     */
    private boolean isPullToRefresh = false;
    private int pageSize = 20;
    /**
     * Total item count and page count from the last goods response; pageNum bounds pull-up paging.
     */
    private int totalNum;
    private int pageNum = 1;
    /**
     * Shown in the pull header; set at creation and again after each goods page arrives.
     */
    private long lastRefreshTime;
    /**
     * Created once by the first banner response and cancelled in onDestroy.
     */
    Timer binnerTimer = null;
    private Handler handlerTopBinner;
    /**
     * Index of the banner currently shown in the selected tab's header, advanced by the timer and
     * set by swipes.
     */
    private int binnerIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastRefreshTime = System.currentTimeMillis();
        context = CategorySearchNewActivity.this;
        // Default tab from the launching intent; replaced later if the category ID matches a
        // loaded category.
        selectIndex = getIntent().getIntExtra("index", 0);
        Uri uri=getIntent().getData();
       // initTitle must run before initView, because the views initView looks up live in the
       // layout that initTitle adds as content.
       initTitle();
        initView();
        // A deep link carries the category ID as a URI query parameter; otherwise it comes as an
        // extra under the same key.
        if(uri!=null){
            categortID=uri.getQueryParameter("cagetoryID");
        }else {
            categortID = getIntent().getStringExtra("cagetoryID");
        }
        goodsModel = new GoodsModel(this);
        // Everything else waits for this response: getCategoryHandle builds the pages and starts
        // the first load.
        goodsModel.loadCategories(new getCategoryHandle());
    }
    /**
     * Inflates the category layout, swaps it in as the base activity's content and styles the
     * title bar with the hot-category title and a back icon.
     */
    private void initTitle() {
        View view=getLayoutInflater().inflate(R.layout.activity_category,null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.hotCate));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));
        SetContentViewBgColor(getResources().getColor(R.color.login_bg));
        RemoveContentView();
        AddContentView(view);
		top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
		top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
        top_view.setBackIconEnable(true);
    }

    @SuppressLint("HandlerLeak")
    private void initView() {
        noDataTv=(TextView)findViewById(R.id.noDataTv);
        hscrollbar = (HScrollActionBar) findViewById(R.id.hscrollbar);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Runs on the main thread for each timer tick and advances the selected tab's banner,
        // wrapping to the first; with three banners the index goes 0, 1, 2, 0. With no banners the
        // index stays 0.
        handlerTopBinner = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                binnerIndex++;
                if (binnerIndex >= binnerList.size()) {
                    binnerIndex = 0;
                }
                viewPagers.get(selectIndex).setCurrentItem(binnerIndex);
            }
        };
    }

    /**
     * Builds one scroll page per category entry, each wiring its own banner pager, indicator, tag
     * grid and goods list to fresh adapters, then hands the collected tab names to the tab bar.
     * Adapters start with the datas, binnerList and dataLists objects; later responses push new
     * data through setData and setBinnerList on the selected tab's adapter.
     */
    private void setData() {
        tabs = new ArrayList<String>();
        for (CategoryData cd : categoryListEntity.getData()) {
            if (cd != null) {
                tabs.add(cd.getName());
            }
            final CustomPullToRefreshScrollView listView = (CustomPullToRefreshScrollView) getLayoutInflater().inflate(
                    R.layout.view_search_detail, null);
            LinearLayout llgvclass = (LinearLayout) listView.findViewById(R.id.llgvclass);
            RelativeLayout rl_main_top = (RelativeLayout) listView.findViewById(R.id.rl_main_top);
            ChildViewPager sd_Top = (ChildViewPager) listView.findViewById(R.id.vpTop);
            CirclePageIndicator cpi = (CirclePageIndicator) listView.findViewById(R.id.search_topindicator);
            MyGridView gvclass = (MyGridView) listView.findViewById(R.id.gvclass);
            NoScrollListView pull_listview = (NoScrollListView) listView.findViewById(R.id.pull_listview);
            MainTopPicAdapter topviewAdapter = new MainTopPicAdapter(context, binnerList, getLayoutInflater());
            sd_Top.setAdapter(topviewAdapter);
            sd_Top.setClickable(true);
            TagGridAdapter gridAdapter = new TagGridAdapter(context, dataLists);
            gvclass.setAdapter(gridAdapter);
            final GoodsListAdapter myGoodsNewAdapter = new GoodsListAdapter(context, datas);
            sd_Top.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
                @Override
                public void onSingleTouch() {
                    String type = binnerList.get(binnerIndex).getType().toUpperCase();
                    CommonUtils.openBinnerLink(context, type, binnerList.get(binnerIndex).getCastID(), binnerList.get(binnerIndex).getRedirect());

                }
            });
            pull_listview.setAdapter(myGoodsNewAdapter);
            rlmaintops.add(rl_main_top);
            adapters.add(myGoodsNewAdapter);
            topviewAdapters.add(topviewAdapter);
            gridViewAdapters.add(gridAdapter);
            linearGridViewList.add(llgvclass);
            circlePageIndicators.add(cpi);
            if (binnerList != null) {
                cpi.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    // Keeps binnerIndex in step with a manual swipe, so the next timer tick
                    // continues from the banner the user chose.
                    @Override
                    public void onPageSelected(int arg0) {
                        binnerIndex = arg0;
                        viewPagers.get(selectIndex).setCurrentItem(binnerIndex);
                        circlePageIndicators.get(selectIndex).setCurrentItem(binnerIndex);
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }
                });
            }

            viewPagers.add(sd_Top);
            cpi.setViewPager(sd_Top);

            // Every page shares the same pull and refresh listeners, which act on selectIndex
            // rather than on the page that fired.
            listView.setOnPullEventListener(onPullEventListener);
            listView.setOnRefreshListener(onRefreshListener);
            sd_Top.setClickable(true);
            arrayLists.add(listView);
            pull_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // The position indexes datas, which holds the selected tab's goods, so the click
                // opens that product's detail screen.
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intent = new Intent(CategorySearchNewActivity.this, GoodsDetialActivity.class);
                    intent.putExtra("ProductID", datas.get(arg2).getProductID());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            gvclass.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Opens the seller goods list filtered by the tapped tag, passing its ID and name.
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    Intent intentGoods = new Intent();
                    intentGoods.setClass(CategorySearchNewActivity.this, SellerAllGoodsActivity.class);
                    intentGoods.putExtra("tag", dataLists.get(arg2).getTagID());
                    intentGoods.putExtra("title", dataLists.get(arg2).getTagName());
                    intentGoods.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentGoods);
                }
            });
        }
        // Tab bar styling: normal and selected text colors, text size 12, 10 dp padding converted
        // to pixels, and an underline under the selected tab in the selected color.
        hscrollbar.setMaginTopAndBottom(8, 12);
        hscrollbar.setColorSizeAndPadding(0xFF60646F,
                0xFFFF5657, 12.0F, DensityUtil.dpToPx(CategorySearchNewActivity.this, 10.0F));
        hscrollbar.setBottomLine(true, 90, 4, 0xFFFF5657);
        hscrollbar.setDatas(tabs);
    }

    private PullToRefreshBase.OnPullEventListener onPullEventListener = new PullToRefreshBase.OnPullEventListener() {

        // When the user starts pulling, the header label shows the last refresh time formatted by
        // DateUtil; a value of -1 clears the label instead.
        public void onPullEvent(PullToRefreshBase refreshView, PullToRefreshBase.State state,
                                PullToRefreshBase.Mode direction) {
            String label = "";
            if (state == PullToRefreshBase.State.PULL_TO_REFRESH) {
                if (lastRefreshTime != -1) {
                    label = getString(R.string.last_refresh_time) + DateUtil.formatTime(lastRefreshTime, CategorySearchNewActivity.this);
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }else{
                    refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("");
                }
            }
        }

    };
    private PullToRefreshBase.OnRefreshListener2 onRefreshListener = new PullToRefreshBase.OnRefreshListener2() {
        // Pull-down restarts the full chain at page 1 in replace mode, so tags, goods and banners
        // are all reloaded.
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            pageIndex = 1;
            isPullToRefresh = false;
            loadData();
        }

        // Pull-up fetches only the next goods page in append mode and skips the tag request; the
        // banner request still follows in the goods callback. With pageIndex 3 and pageNum 3 no
        // request is made: a no-more-data toast shows and the spinner is stopped here.
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            isPullToRefresh = true;
            if (pageIndex < pageNum) {
                pageIndex++;
                i = 2;
                goodsModel.loadCategoryGoods(categoryListEntity.getData().get(selectIndex).getCategoryID(), pageIndex,
                        CommonUtils.PAGE_SIZE, new getCategoryGoodsHandle());
            } else {
                ToastUtil.show(context, context.getString(R.string.no_more_data));
                arrayLists.get(selectIndex).onRefreshComplete();
            }
        }
    };

    /**
     * Called after setData so the pager has a page for every tab. A tap on a tab moves the pager,
     * and the page change flows back through MyOnPageChangeListener.
     */
    private void setAdapter() {
        hscrollbar.setItemClickListener(new HScrollActionBar.ItemClickListener() {

            @Override
            public void onItemClick(int position, ViewGroup groupView, View view) {
                viewpager.setCurrentItem(position);
            }
        });
        viewpager.setAdapter(new MyViewPagerAdapter(arrayLists));
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The jump to selectIndex is queued on the main looper rather than done now, so it runs
        // after the adapter is in place.
        handler.sendMessage(new Message());
    }

    /**
     * Analytics page tracking for this screen, paired with onPause and done only when enabled in
     * AppConfig.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageStart("category");
            MobclickAgent.onResume(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.analyticsEnabled) {
            MobclickAgent.onPageEnd("category");
            MobclickAgent.onPause(this);
        }
    }

    /**
     * Stops the banner timer so its task no longer sends messages to the handler once the activity
     * is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (binnerTimer != null) {
            binnerTimer.cancel();
            binnerTimer = null;
        }
    }

    /**
     * Serves the prebuilt per-category pages; views are created once in setData and only attached
     * and detached here, never rebuilt.
     */
    public static class MyViewPagerAdapter extends PagerAdapter {

        ArrayList<CustomPullToRefreshScrollView> lists;

        public MyViewPagerAdapter(ArrayList<CustomPullToRefreshScrollView> lists) {
            this.lists = lists;
        }

        /**
         * Removes the page from the container but keeps it in the list for reuse.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (lists != null && position < lists.size()) {
                container.removeView(lists.get(position));
            }
        }

        /**
         * Attaches the page view and returns it as its key. An out-of-range position returns the
         * first page without attaching it, and a null list returns the Integer 0.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (lists != null && position < lists.size()) {
                container.addView(lists.get(position), 0);
                return lists.get(position);
            } else if (null == lists) {
                return 0;
            } else if (lists.get(0) != null) {
                return lists.get(0);
            } else
                return 0;
        }

        @Override
        public int getCount() {
            return lists.size();
        }

        /**
         * Identity works because instantiateItem returns the view itself as the key.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

    }

    /**
     * Main-thread handler: any message moves the pager to selectIndex, and the share callbacks
     * post their toasts through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            viewpager.setCurrentItem(selectIndex);
        }
    };

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        private MyOnPageChangeListener() {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        /**
         * Switching category syncs the tab bar, makes the new tab current and reloads it from page
         * 1 in replace mode.
         */
        @Override
        public void onPageSelected(int arg0) {
            hscrollbar.setSelectedIndex(arg0);
            selectIndex = arg0;
            pageIndex = 1;
            isPullToRefresh = false;
            loadData();
        }
    }

    /**
     * Handles the banner response that ends each load chain; every failure path still stops the
     * selected page's refresh spinner.
     */
    class searchTagHandler extends JsonResponseHandler {
        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            BinnerEntity binnerliveListEntity = (BinnerEntity) JsonUtil.fromJson(result.toString(), BinnerEntity.class);
            // A null banner list becomes empty so later size checks and the rotate handler can use
            // it.
            binnerList = binnerliveListEntity.getData();
            if (binnerList == null) {
                binnerList = new ArrayList<NewBinnerData>();
            }
            if (binnerList != null && binnerList.size() > 0) {
                setTopBinnerData();
            }
            // The timer is made only once in the activity's life; later loads reuse it, and its
            // ticks rotate whichever tab is selected. The TimerTask runs off the main thread, so
            // it only sends a message and handlerTopBinner touches the views.
            if (binnerTimer == null) {
                binnerTimer = new Timer();
                binnerTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handlerTopBinner.sendMessage(new android.os.Message());
                    }

                }, 5000, 5000);
            }

            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
            super.onFailure(statusCode, headers, responseString, arg3);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            arrayLists.get(selectIndex).onRefreshComplete();
        }
    }


    /**
     * Handles the category list: it picks the starting tab and then builds the UI.
     */
    public class getCategoryHandle extends JsonResponseHandler {
        protected getCategoryHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            categoryListEntity = (CategoryListEntity) JsonUtil.fromJson(result.toString(), CategoryListEntity.class);
            // An incoming category ID overrides the "index" extra when a category with that ID is
            // found; otherwise the extra's index is kept.
            if (categortID != null && !"".equals(categortID)) {
                for (int i = 0; i < categoryListEntity.getData().size(); i++) {
                    if (categortID.equals(categoryListEntity.getData().get(i).getCategoryID())) {
                        selectIndex = i;
                        break;
                    }
                }
            }
            // Order matters: loadData and every callback index the per-tab lists that setData
            // fills, and setAdapter needs those pages.
            setData();
            setAdapter();
            loadData();
        }
    }

    /**
     * Category to open, from the deep link or intent; empty means the "index" extra decides.
     */
    private String categortID = "";

    /**
     * Handles one page of goods for the selected category and then asks for its banners.
     */
    public class getCategoryGoodsHandle extends JsonResponseHandler {
        protected getCategoryGoodsHandle() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            FavoritesEntity goodsListEntity = (FavoritesEntity) JsonUtil.fromJson(result.toString(),
                    FavoritesEntity.class);
            // Total and page size arrive as strings and are parsed with Integer.parseInt, which
            // throws on non-numeric text.
            totalNum = Integer.parseInt(goodsListEntity.getExtra().getTotal());
            pageSize = Integer.parseInt(goodsListEntity.getExtra().getPageSize());
            // Append for pull-up. Otherwise empty the previous list object and take the response
            // list, using an empty list if none came back.
            if (isPullToRefresh) {
                if (goodsListEntity.getData() != null) {
                    datas.addAll(goodsListEntity.getData());
                }
            } else {
                if (datas != null) {
                    datas.clear();
                }
                datas = goodsListEntity.getData();
                if(datas==null){
                    datas=new ArrayList<FavoritesData>();
                }
            }
            // The empty hint reflects this response alone, so an empty page appended on pull-up
            // also shows it.
            if(goodsListEntity==null||goodsListEntity.getData()==null||goodsListEntity.getData().size()==0){
                noDataTv.setVisibility(View.VISIBLE);
            }else{
                noDataTv.setVisibility(View.GONE);
            }
            // Ceiling division: 45 items at 20 per page gives 45 % 20 = 5, so pageNum = 2 + 1 = 3;
            // 40 items gives exactly 2. A pageSize of 0 would throw ArithmeticException here.
            if (totalNum % pageSize != 0) {
                pageNum = totalNum / pageSize + 1;
            } else {
                pageNum = totalNum / pageSize;
            }
            adapters.get(selectIndex).setData(datas);
            lastRefreshTime = System.currentTimeMillis();
            // The banner request uses the tab's display name, not the category ID.
            goodsModel.loadSearchTagsByName(tabs.get(selectIndex).toString(), new searchTagHandler());

            CommonUtils.isLoading = true;
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable arg3) {
            super.onFailure(statusCode, headers, responseString, arg3);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            super.onFailure(statusCode, headers, throwable, errorResponse);
            arrayLists.get(selectIndex).onRefreshComplete();
        }

        @Override
        public void onSessionExpired(JSONObject result) {
            super.onSessionExpired(result);
            arrayLists.get(selectIndex).onRefreshComplete();
        }
    }

    /**
     * Starts a full load for the selected tab with its tag request. The caller must set pageIndex
     * and isPullToRefresh first, since later steps in the chain read them.
     */
    private void loadData() {
        CommonUtils.isLoading = true;
        goodsModel.loadSearchTags(categoryListEntity.getData().get(selectIndex).getCategoryID(),
                new SearchTagListCallBack());

    }

    /**
     * Handles the tag response: shows the tag grid row only when tags exist, then requests the
     * goods page at pageIndex.
     */
    public class SearchTagListCallBack extends JsonResponseHandler {
        protected SearchTagListCallBack() {
        }

        @Override
        public void onLoadFail(JSONObject result) {
            super.onLoadFail(result);
        }

        @Override
        public void onLoadSuccess(JSONObject result) {
            SearchTagEntity ste = (SearchTagEntity) JsonUtil.fromJson(result.toString(), SearchTagEntity.class);
            dataLists = ste.getData();
            if (dataLists != null && dataLists.size() > 0) {
                gridViewAdapters.get(selectIndex).setData(dataLists);
                linearGridViewList.get(selectIndex).setVisibility(View.VISIBLE);
            } else {
                linearGridViewList.get(selectIndex).setVisibility(View.GONE);
            }
            goodsModel.loadCategoryGoods(categoryListEntity.getData().get(selectIndex).getCategoryID(), pageIndex,
                    CommonUtils.PAGE_SIZE, new getCategoryGoodsHandle());
        }
    }

    /**
     * The toasts are posted through the main-thread handler rather than shown directly, so they
     * run on its looper whatever thread calls these.
     */
    @Override
    public void onCancel(Platform arg0, int arg1) {
        handler.post(new Runnable() {

            @Override
            public void run() {
                ToastUtil.show(CategorySearchNewActivity.this, getResources().getString(R.string.cancleShare));
            }
        });

    }

    @Override
    public void onComplete(Platform platform, int arg1, HashMap<String, Object> arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(CategorySearchNewActivity.this, getResources().getString(R.string.share_success));
            }
        });
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable arg2) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(CategorySearchNewActivity.this, getResources().getString(R.string.sharefalied));
            }
        });
    }

    /**
     * Shows the selected tab's header with the first banner selected and gives its adapter the new
     * list; with no banners the header is hidden.
     */
    private void setTopBinnerData() {
        if (binnerList != null && binnerList.size() > 0) {
            binnerIndex = 0;
            viewPagers.get(selectIndex).setCurrentItem(binnerIndex);
            circlePageIndicators.get(selectIndex).setCurrentItem(binnerIndex);
            rlmaintops.get(selectIndex).setVisibility(View.VISIBLE);
            topviewAdapters.get(selectIndex).setBinnerList(binnerList);
            topviewAdapters.get(selectIndex).notifyDataSetChanged();
        } else {
            rlmaintops.get(selectIndex).setVisibility(View.GONE);
        }
    }
}
