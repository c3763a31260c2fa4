/*
 * Hosts the whole search screen: a collapsible header with the search bar and type tabs, a
 * suggestion list, the hot-word and history panel, and the result list with its filter bar. The
 * current SearchType is the shared state. updateSearchTypeViews pushes it into the panel, bar and
 * result view, and each path that changes it (tab click, searchWithType, restoreLastSearch, the
 * promotion entry points) calls that method before searching. Typed text flows from SearchBar
 * callbacks into searchKeyword or requestAutoMatch, and picked suggestions and panel keywords also
 * go to searchKeyword. The result view reports when its request finishes, and that switches
 * showPage to the result page, which also brackets the result page's time for analytics.
 */
package com.seldalor.search.view;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.analytics.AnalytisManager;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.AnalyticsHelper;
import com.seltanor.common.enviroment.Environment;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.SuggestWordAdapter;
import com.seldalor.activity.ToastUtils;
import com.seldalor.base.view.HScrollActionBar;
import com.seldalor.search.entity.SuggestWordsEntity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.search.filterbar.SearchResultFilterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索view
 *
 */
public class SearchLayoutNew extends LinearLayout implements HScrollActionBar.OnItemClickListener {
    /**
     * The state that showPage last set; SEARCH_MODE only focuses the input and leaves the panel
     * and result visibilities as they were.
     */
    public enum PageName {
        SEARCH_PANNEL, // 搜索面板
        SEARCH_RESULT_VIEW, // 搜索列表
        SEARCH_MODE; // 搜索模式
    }

    /**
     * Tag shared by requestAutoMatch and updateSearchTypeViews, so a new keystroke or a type
     * change cancels the suggestion request still in flight.
     */
    private final String autoMatchRequestTag = "AUTO_MATCH_REQUEST_TAG";
    private ListView autoMatchListView;// 自动补全词列表
    private RelativeLayout topContainer;// 头部ViewGroup
    private SearchBar searchBar;// 头部搜索输入栏
    private HScrollActionBar categoryScrollBar;// 顶部的搜索类目滑动栏
    private SearchPannel searchPannel;// 搜索缺省页
    private SearchResultView searchResultView;// 搜索结果页
    private SearchResultFilterView searchFilterView;// 搜索结果筛选栏
    private TextView promotionTipView;
    /**
     * Null until the first showPage call in init; showPage uses the null case to decide whether to
     * start the result-page timer.
     */
    private PageName currentPage;// 当前的页面名称
    private SearchType searchType = SearchType.Product;// 当前的搜索类型
    private Context context;
    private boolean isTopBarShown = true;// 头部搜索栏是否在顶部显示的标识位
    /**
     * Sum of dy in the direction that would toggle the header (down while shown, up while hidden);
     * reset to 0 each time the header toggles.
     */
    private int scrollOffset = 0;
    /**
     * Tab labels in display order; a tab position indexes this list to get back its SearchType by
     * name, so it must match the order given to categoryScrollBar.
     */
    private ArrayList<String> categoryTabs = new ArrayList<String>();

    public SearchLayoutNew(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * 对控件进行初始化操作
     */
    private void init() {
        // Order matters: views must be inflated before updateSearchTypeViews pushes the default
        // Product type into them, and listeners are attached before the first showPage.
        initViews();
        updateSearchTypeViews();
        initListeners();
        showPage(PageName.SEARCH_PANNEL); // 初始化状态设置为默认缺省页面
    }

    /**
     * 初始化页面控件
     */
    private void initViews() {
        inflate(context, R.layout.layout_search, this);
        topContainer = (RelativeLayout) this.findViewById(R.id.topViewContainer);
        searchBar = (SearchBar) this.findViewById(R.id.searchBar);
        categoryScrollBar = (HScrollActionBar) findViewById(R.id.categoryScrollBar);
        searchPannel = (SearchPannel) findViewById(R.id.searchPannel);
        searchResultView = (SearchResultView) findViewById(R.id.searchResultView);
        autoMatchListView = (ListView) findViewById(R.id.autoMatchListView);
        categoryScrollBar.setTabVerticalPadding(UIUtil.dip2px(getContext(), 10d), UIUtil.dip2px(getContext(), 11d));
        categoryScrollBar.setTabStyle(0xFF666666, 0xFF991F33, 12f, UIUtil.dip2px(getContext(), 13d));
        categoryScrollBar.setSelectTextSize(12);
        categoryScrollBar.setBottomLine(true, UIUtil.dip2px(getContext(), 46d),
                UIUtil.dip2px(getContext(), 2d), 0xFF991F33);
        // Tab positions follow the order in getCategoryTabs. onItemClick maps a position back to
        // a type through categoryTabs.
        categoryScrollBar.setDatas(getCategoryTabs());
        categoryScrollBar.setItemClickListener(this);

        // 搜索结果筛选条件初始化
        searchFilterView = (SearchResultFilterView) findViewById(R.id.search_filter_view);
        searchFilterView.setIsRecordFilterClick(true);
        promotionTipView = (TextView) findViewById(R.id.promotionTipTv);
        // The result view receives the filter bar and promotion tip to drive their visibility;
        // showPage itself only hides the filter bar for the panel page.
        searchResultView.setFilterView(searchFilterView, promotionTipView);

        // 搜索结果列表滚动时显示或隐藏头部栏
        searchResultView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Promotion and Brand results keep the header fixed, so scrolling never hides it.
                if (SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType)) {
                    return;// 品牌自营和促销活动页面，不需要隐藏顶部栏
                }

                // Assumes the result list uses a LinearLayoutManager; the cast fails otherwise.
                int firstVisiableItem = ((LinearLayoutManager) recyclerView.getLayoutManager())
                        .findFirstVisibleItemPosition();
                // At the top of the list the header is always brought back, whatever the
                // accumulated offset.
                if (firstVisiableItem == 0) {
                    if (!isTopBarShown) {
                        showTopBar();
                    }
                } else {
                    // The threshold is checked before this callback's dy is added. Example: header
                    // shown, three scrolls of dy 10 bring the offset to 30; on the fourth callback
                    // 30 > 25 hides the header and resets the offset, and that dy is then not
                    // added because the header is now hidden.
                    if (scrollOffset > 25 && isTopBarShown) {
                        hideTopBar();
                        scrollOffset = 0;
                    }
                    if (scrollOffset < -25 && !isTopBarShown) {
                        showTopBar();
                        scrollOffset = 0;
                    }
                    // Only movement toward a toggle is counted; scrolling the other way leaves the
                    // offset unchanged rather than reducing it.
                    if ((isTopBarShown && dy > 0) || (!isTopBarShown && dy < 0)) {
                        // 滑动了
                        scrollOffset += dy;
                    }
                }
            }

        });
    }

    /**
     * 显示整个头部栏
     *
     */
    private void showTopBar() {
        // Made visible before animating so the slide-in is drawn; the header starts one measured
        // height above its place and ends at 0, and fillAfter keeps the final position.
        topContainer.setVisibility(View.VISIBLE);
        isTopBarShown = true;
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, -topContainer.getMeasuredHeight(), Animation.ABSOLUTE, 0);
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillAfter(true);
        topContainer.startAnimation(mHiddenAction);
    }

    /**
     * 隐藏整个头部栏
     */
    private void hideTopBar() {
        // The flag flips at once, before the 500 ms slide, so the scroll listener stops counting
        // downward movement immediately.
        isTopBarShown = false;
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -topContainer.getMeasuredHeight());
        mHiddenAction.setDuration(500);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill-after transform is cleared before GONE so the header is not left offset
                // when showTopBar makes it visible again.
                topContainer.clearAnimation();
                topContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        topContainer.startAnimation(mHiddenAction);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Passes the header height to the result view on every measure pass; the same measured
        // height is the slide distance in showTopBar and hideTopBar.
        searchResultView.setTopViewHeight(topContainer.getMeasuredHeight());
    }

    /**
     * Appends the four tab labels to categoryTabs and returns that same list, so the order
     * Product, Dynamic, User, Shop defines the tab positions.
     */
    private ArrayList<String> getCategoryTabs() {
        // 商品、动态、用户、店铺
        categoryTabs.add(SearchType.Product.getTypeName(getContext()));
        categoryTabs.add(SearchType.Dynamic.getTypeName(getContext()));
        categoryTabs.add(SearchType.User.getTypeName(getContext()));
        categoryTabs.add(SearchType.Shop.getTypeName(getContext()));
        return categoryTabs;
    }

    /**
     * 初始化各控件事件监听
     */
    private void initListeners() {
        initSearchBarListener();
        initSearchPannelListener();
        initResultViewListener();
        initAutoMatchItemListener();
    }

    /**
     * 获取当前页面对象
     *
     * @return 当前页面对象名称
     */
    public PageName getCurrentPageName() {
        // Null before init has called showPage.
        return currentPage;
    }

    /**
     * 搜索操作类型栏的事件回调接口
     */
    private void initSearchBarListener() {
        searchBar.setOnSearchCallback(new SearchBar.SearchCallback() {

            @Override
            public void onBackClick() {
                // Back first tries to return to the last result; only when restoreLastSearch
                // returns false does it finish the host, which requires the context to be an
                // Activity.
                if (!restoreLastSearch()) {// 尝试恢复搜索结果
                    Activity activity = (Activity) context;
                    activity.finish();//未能恢复
                }
            }

            @Override
            public void onClear() {
                // For Promotion and Brand an empty keyword is a valid search, so clearing reruns
                // the search with no keyword instead of showing the panel.
                if (SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType)) {
                    searchKeyword("");// 促销、品牌自营，点击清除按钮后，默认搜索
                } else {
                    showPage(PageName.SEARCH_PANNEL);//统一显示为搜索面板
                }

            }

            @Override
            public void onSearch(String words) {
                searchKeyword(words);
            }

            @Override
            public void onTextChanged(String text) {
                // Emptying the box returns to the panel for ordinary types; Promotion and Brand
                // stay on their results.
                if (TextUtils.isEmpty(text) && !SearchType.Promotion.equals(searchType)
                        && !SearchType.Brand.equals(searchType)) {
                    showPage(PageName.SEARCH_PANNEL);
                }
            }

            @Override
            public void onKeywordsChanged(final String word) {
                // Suggestions exist only for product search; every other type hides and clears the
                // list.
                if (SearchType.Product.equals(searchType)) {// 商品搜索
                    clearAutoMatchList();
                    // The list is cleared and shown first, then hidden again if the word is empty;
                    // setAutoMatchListVisibility(GONE) also empties it.
                    setAutoMatchListVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(word)) {
                        setAutoMatchListVisibility(View.GONE);
                    } else {
                        String networkType = Environment.getNetWorkType(context);
                        // WiFi或4G才请求接口
                        if ("4G".equals(networkType) || "wifi".equals(networkType)) {
                            // Switching to the panel here ends the result-page timer in showPage
                            // if results were showing.
                            showPage(PageName.SEARCH_PANNEL);// 设置搜索面板，表示在搜索单词形式下的界面
                            requestAutoMatch(word);
                        }
                    }
                } else {
                    setAutoMatchListVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 恢复上一次搜索结果
     *
     * @return true 成功恢复上次搜索结果
     */
    public boolean restoreLastSearch() {
        boolean result = false;

        final String keywords = searchResultView.getSearchKeyWords();
        final SearchType lastSearchType = searchResultView.getLastSearchType();
        // Restores only when a previous search with a type and non-empty keywords exists, and
        // either results are not on screen or the suggestion list is covering them; with results
        // showing and no suggestions it returns false, so back finishes the screen.
        final boolean isSearchReultShow = PageName.SEARCH_RESULT_VIEW.equals(currentPage);

        //1、未显示搜索结果，则直接返回上一次结果
        //2、显示下拉联想词，则切换到上一次结果
        if (lastSearchType != null && !TextUtils.isEmpty(keywords)
                && (!isSearchReultShow || (isSearchReultShow && autoMatchListView.getVisibility() == View.VISIBLE))) {
            setAutoMatchListVisibility(View.GONE);// 下拉联想词，则隐藏该列表

            // The last type is restored and pushed to all child views before the keywords are put
            // back, so the bar shows them under the right type.
            searchType = lastSearchType;
            updateSearchTypeViews();

            searchBar.setSearchKeyWords(keywords);
            searchBar.clearFocusAndHideKeyboard();
            // Re-selects the tab explicitly, which updateSearchTypeViews skips for Promotion and
            // Brand.
            categoryScrollBar.setSelectedIndex(searchType.getPosition());
            searchPannel.setVisibility(View.VISIBLE);

            // Showing the result page hides the panel again, then the filter bar visibility is
            // recomputed for the restored results.
            showPage(PageName.SEARCH_RESULT_VIEW);
            searchResultView.updateFilterVisibility();

            result = true;
        }

        return result;
    }

    /**
     * 请求自动补全词
     */
    public void requestAutoMatch(final String word) {
        // Cancels any suggestion request still pending, so at most one is in flight for this tag.
        RequestManager.cancelRequestByTag(autoMatchRequestTag);
        Map<String, String> params = new HashMap<>();
        params.put("Key", word);
        // The type sent is always product, matching the Product-only checks in onKeywordsChanged
        // and isAutoMatchValid.
        params.put("Type", "product");
        RequestManager.getRequest(getContext(), autoMatchRequestTag).startRequest(0,
                ApiEndpoints.getSearchSuggestUrl(), params,
                new EntityRequestCallback(getContext(), SuggestWordsEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // A reply is applied only if the box still holds the word it was requested
                        // for and the type is still Product, so slow replies for earlier
                        // keystrokes are dropped.
                        if (isAutoMatchValid(word)) {
                            SuggestWordsEntity entity = (SuggestWordsEntity) requestResult;
                            if (entity != null) {
                                ArrayList<String> suggestWords = entity.getData();
                                // A missing or empty list becomes an empty one, which still goes
                                // through the adapter so old suggestions disappear.
                                if (null == suggestWords || suggestWords.isEmpty()) {
                                    suggestWords = new ArrayList<>();
                                }
                                SuggestWordAdapter adapter = (SuggestWordAdapter) autoMatchListView.getAdapter();
                                // The adapter is created on the first reply and reused afterwards.
                                if (null == adapter) {
                                    adapter = new SuggestWordAdapter(context);
                                }
                                adapter.setData(word, suggestWords);
                                autoMatchListView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                            } else {
                                clearAutoMatchList();
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        clearAutoMatchList();
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    /**
     * 查询结果能够显示到自动补全列表的条件
     */
    private boolean isAutoMatchValid(String word) {
        // Example: a request sent for "sho" while the user has since typed "shoe"; the texts
        // differ, so the "sho" reply is ignored.
        return SearchType.Product.equals(searchType) && !TextUtils.isEmpty(word)
                && word.equals(searchBar.getCurrentEditText());// 搜索输入框中的关键字和联想词匹配
    }

    /**
     * 动态添加热词、搜索历史被点击的事件的处理响应回调（重新发起搜索查询，跳转到搜索结果页面）
     */
    private void initSearchPannelListener() {
        SearchPannel.OnKeyWordSelectListener listener = new SearchPannel.OnKeyWordSelectListener() {
            @Override
            public void onKeyWordSelected(String keyWord) {
                if (!TextUtils.isEmpty(keyWord)) {
                    searchKeyword(keyWord);
                }
            }
        };
        // The same listener serves the panel's hot and history words and keyword picks inside the
        // result view, so all of them go through searchKeyword.
        searchPannel.setOnKeyWordSelectListener(listener);
        searchResultView.setOnKeyWordSelectListener(listener);
    }

    /**
     * 设置自动联想词列表可见性
     */
    private void setAutoMatchListVisibility(int visibility) {
        autoMatchListView.setVisibility(visibility);
        // Any non-visible state also empties the adapter, so reopening the list never shows stale
        // words.
        if (visibility != View.VISIBLE) {
            clearAutoMatchList();
        }
    }

    /**
     * 清空自动联想词List
     */
    private void clearAutoMatchList() {
        // Does nothing before the first suggestion reply, since no adapter is set until then.
        SuggestWordAdapter adapter = (SuggestWordAdapter) autoMatchListView.getAdapter();
        if (adapter != null) {
            adapter.setData("", new ArrayList<String>());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 加载搜索结果请求数据完毕后的回调
     */
    private void initResultViewListener() {
        searchResultView.setOnResultListener(new SearchResultView.OnResultListener() {
            @Override
            public void onRequestFinished() {
                // The result page appears when the result view reports its request finished, not
                // when searchKeyword starts it.
                showPage(PageName.SEARCH_RESULT_VIEW);
            }
        });
    }

    /**
     * 自动查询结果条目被点击的监听函数
     */
    private void initAutoMatchItemListener() {
        autoMatchListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The picked suggestion is read from the tag of the clicked row view rather than
                // from the adapter's data.
                searchKeyword((String) view.getTag());
            }
        });
    }

    /**
     * 显示某个页面
     *
     * @param p 页面名称
     */
    public void showPage(PageName p) {
        // Result-page timing: the first call into results starts the timer, leaving results ends
        // it, entering results from another page starts it, and staying on the same page does
        // nothing. Example: PANNEL to RESULT starts, RESULT to RESULT does nothing, RESULT to MODE
        // ends.
        if (currentPage == null) {
            if (PageName.SEARCH_RESULT_VIEW == p) {
                AnalytisManager.getInstance().analysePageStart("search_result");// 统计：统计搜索结果页面访问时长
            }
        } else if (currentPage != p) {
            if (PageName.SEARCH_RESULT_VIEW == currentPage) {
                AnalytisManager.getInstance().analysePageEnd("search_result");
            } else if (PageName.SEARCH_RESULT_VIEW == p){
                AnalytisManager.getInstance().analysePageStart("search_result");// 统计：统计搜索结果页面访问时长
            }
        }

        currentPage = p;
        // The search bar is made visible for every page.
        searchBar.setVisibility(VISIBLE);
        switch (p) {
            case SEARCH_PANNEL:
                searchFilterView.setVisibility(GONE);
                searchPannel.show();// 内部调用setVisibility(View.VISIBLE)
                searchResultView.setVisibility(GONE);
                break;
            case SEARCH_RESULT_VIEW:
                searchPannel.hide();
                searchResultView.setVisibility(VISIBLE);
                break;
            // Only focuses the input; panel and result visibility stay as they were.
            case SEARCH_MODE:
                searchBar.requestInputFocus();
                break;
        }
    }

    @Override
    public void onItemClick(int position, ViewGroup groupView, View view) {
        // The tab is highlighted even when the type does not change.
        categoryScrollBar.setSelectedIndex(position);
        // The local searchType shadows the field; the label at this position is turned back into a
        // type by name.
        SearchType searchType = SearchType.getTypeByName(getContext(), categoryTabs.get(position));
        // Only a real type change reports the tab, updates the child views and reruns a search
        // with the current text, and only if that text is not blank.
        if (this.searchType == null || !this.searchType.equals(searchType)) {
            this.searchType = searchType;
            reportTabEvent();
            updateSearchTypeViews();
            String keyword = searchBar.getCurrentEditText();
            if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
                searchKeyword(keyword);
            }
        }
    }

    // 上报搜索结果页tab点击事件
    private void reportTabEvent() {
        String eventValue = "";
        // Product, Brand and Promotion share one event; a type not listed leaves the value empty
        // and nothing is reported.
        switch (searchType) {
            case Product:
            case Brand:
            case Promotion:
                eventValue = "search_result_product_button";
                break;
            case Dynamic:
                eventValue = "search_result_miquan_button";
                break;
            case Shop:
                eventValue = "search_result_shop_button";
                break;
            case User:
                eventValue = "search_result_user_button";
                break;
            default:
                break;
        }
        if (!TextUtils.isEmpty(eventValue)) {
            AnalyticsHelper.onEventWithLog(getContext(), eventValue);
        }

    }

    /**
     * 更新SearchType相关的内容
     */
    private void updateSearchTypeViews() {
        // Cancelling here keeps a suggestion reply for the old type from arriving after the
        // switch.
        RequestManager.cancelRequestByTag(autoMatchRequestTag);
        // 按搜索类型设置页面referer code(区分不同tab的版本号)
        String refererCode = "";
        // Only Product, Promotion and Brand have a version code; every other type sets an empty
        // referer code.
        if (SearchType.Product.equals(searchType)) {
            refererCode = PageVersionMap.getVersion("SEARCH_PRODUCT");
        } else if (SearchType.Promotion.equals(searchType)) {
            refererCode = PageVersionMap.getVersion("SHOP_SINGLE_ACTIVITY_PAGE");
        } else if (SearchType.Brand.equals(searchType)) {
            refererCode = PageVersionMap.getVersion("BRAND_SELF_SUPPORT");
        }
        RefererHelper.setPageRefererCode(getContext(), refererCode);
        // Promotion and Brand hide the panel and leave the tab selection alone; other types select
        // their tab and show the panel.
        if (SearchType.Promotion.equals(searchType) || SearchType.Brand.equals(searchType)) {
            searchPannel.setVisibility(View.GONE);// 分类活动、品牌自营，隐藏搜索缺省页
        } else {
            categoryScrollBar.setSelectedIndex(searchType.getPosition());
            searchPannel.setVisibility(View.VISIBLE);
        }
        // The panel reloads its title, hot words and history for the type, so this must run before
        // the panel is first shown.
        searchPannel.setCurrentSearchType(searchType);
        searchBar.setSearchType(searchType);
        searchResultView.setSearchType(searchType);
    }

    /**
     * 根据搜索类型开启搜索结果界面
     */
    public void searchWithType(SearchType type, String keyword) {
        // Acts only when a type is given and the current type, not the new one, is neither
        // Promotion nor Brand; otherwise the call does nothing.
        if (type != null && !SearchType.Promotion.equals(searchType)
                && !SearchType.Brand.equals(searchType)) {
            searchType = type;
            updateSearchTypeViews();
            if (!TextUtils.isEmpty(keyword)) {
                searchKeyword(keyword);
                // For product search with a keyword the tab bar is hidden.
                if (SearchType.Product.equals(searchType)) {//商品搜索隐藏TabBar
                    categoryScrollBar.setVisibility(View.GONE);
                }
                // The result page is shown at once here instead of waiting for onRequestFinished;
                // without a keyword the screen only focuses the input.
                showPage(PageName.SEARCH_RESULT_VIEW);
            } else {
                showPage(PageName.SEARCH_MODE);
            }
        }
    }

    /**
     * 设置搜索占位提示语
     */
    public void setPlaceHolder(String placeHolder, final String guideWord) {
        searchBar.setSearchHints(placeHolder, guideWord);
        // Resets the type to Product along with the hints.
        searchType = SearchType.Product;
        updateSearchTypeViews();
    }

    /**
     * 搜索零元购等特殊促销活动
     *
     * @param activityId 活动ID
     * @param keyword    关键词
     */
    public void searchPromotionActivity(String activityId, String keyword) {
        // The type is set before updateSearchTypeViews so the panel is hidden for the promotion
        // search.
        searchType = SearchType.Promotion;// 零元购、分类活动
        searchResultView.setmPromotionActivityId(activityId);
        updateSearchTypeViews();
        categoryScrollBar.setVisibility(View.GONE);
        // A null or empty keyword becomes an empty search, which searchKeyword accepts for
        // Promotion.
        searchKeyword(TextUtils.isEmpty(keyword) ? "" : keyword);
    }

    /**
     * 按bonusId搜索促销活动
     *
     * @param bonusId   bonusId
     * @param keyword   关键词
     */
    public void searchPromotionBonus(String bonusId, String keyword) {
        searchType = SearchType.Promotion;// 零元购、分类活动
        // Same flow as searchPromotionActivity, but the result view gets a bonus id instead of an
        // activity id.
        searchResultView.setmBonusId(bonusId);
        updateSearchTypeViews();
        categoryScrollBar.setVisibility(View.GONE);
        searchKeyword(TextUtils.isEmpty(keyword) ? "" : keyword);
    }

    /**
     * 根据搜索单词发起请求
     *
     * @param keyword 搜索单词
     */
    private void searchKeyword(String keyword) {
        // Hidden first, which also empties the suggestions.
        setAutoMatchListVisibility(View.GONE);
        // Blank input, including only spaces, is rejected with a toast for ordinary types, while
        // Promotion and Brand may search with nothing; keyword must not be null, since trim() is
        // called on it.
        if (!SearchType.Promotion.equals(searchType) && !SearchType.Brand.equals(searchType)
                && TextUtils.isEmpty(keyword.trim())) {
            ToastUtils.showToast(R.string.tipInputSearchKeyWords);
            return;
        }
        // The bar text is set, the filter reset, then the search started; the result page appears
        // later through onRequestFinished.
        searchBar.setSearchKeyWords(keyword);
        searchResultView.resetFilter();
        searchResultView.search(keyword);
        UIUtil.hideSoftInput(context, searchBar.getSearchEditText());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch in this layout is passed to the search bar before normal dispatch; the
        // dispatch result is returned unchanged.
        searchBar.handleOutsideTouch(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 输入法已显示时将其关闭
     *
     * @return true表示输入法已显示并已关闭
     */
    public boolean closeInputMethod() {
        boolean result = false;
        // Returns true only when the input method check passes and the keyboard was asked to
        // close, so the caller can treat the event as handled.
        if (UIUtil.isInputMethodEnabled(getContext(), getContext().getPackageName())) {// 输入法已显示
            searchBar.clearFocusAndHideKeyboard();// 先关闭输入法
            result = true;
        }
        return result;
    }
}
