/*
 * Shows the hot searches and search history for the current SearchType and reports picked keywords
 * through OnKeyWordSelectListener. setCurrentSearchType is the entry point: it refreshes the
 * title, renders hot data from entityCache or requests it on a miss, and rebuilds the history
 * chips. Hot data arrives as one of three entity classes chosen by type and is drawn as word chips
 * or as a grid. currentSearchType must be set before show() or the clear-history button is used,
 * since both read it.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IBusinessRequest;
import com.seltanor.common.http.request.IRequestResult;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.HotSearchGridAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.SearchHistoryHelper;
import com.seldalor.base.entity.BaseHaitaoEntity;
import com.seldalor.base.view.CustomGridView;
import com.seldalor.common.FlowLayout;
import com.seldalor.entity.HotWordsEntity;
import com.seldalor.entity.HotWordsExtra;
import com.seldalor.entity.HotWordsNew;
import com.seldalor.search.entity.HotSearchFlag;
import com.seldalor.search.entity.HotSearchMallEntity;
import com.seldalor.search.entity.HotSearchUserEntity;
import com.seldalor.search.enums.SearchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索缺省页（历史和热门搜索）
 */
public class SearchPannel extends FrameLayout {
    public interface OnKeyWordSelectListener {
        void onKeyWordSelected(String keyWord);
    }

    /**
     * Hot data per type, filled by requestHotWords and never removed here, so a type fetched once
     * is reused when the user switches back to it.
     */
    private Map<SearchType, Object> entityCache = new HashMap<>();
    private TextView searchIcon;// 页面头部标题，即热搜内容
    private FlowLayout hotSearchWords;// 热搜内容展示
    private CustomGridView hotSearchGrid;// 显示热搜达人、热搜商家 数据
    private FlowLayout searchHistoryView;// 历史搜索
    private RelativeLayout hotContainer;
    private LinearLayout recentContainer;
    private ScrollView scrollContainer;// 搜索缺省页面，滚动层
    /**
     * The last hot-word request, kept so a new one can cancel it.
     */
    private IBusinessRequest hotWordsRequest;
    private Context context;
    private OnKeyWordSelectListener keyWordListener;
    private SearchType currentSearchType;

    public SearchPannel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public SearchPannel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.layout_search_pannel, this);
        scrollContainer = (ScrollView) findViewById(R.id.sv_container);
        hotContainer = (RelativeLayout) findViewById(R.id.llHotContainer);
        searchIcon = (TextView) findViewById(R.id.tv_search_icon);
        hotSearchWords = (FlowLayout) findViewById(R.id.flHotSearchWords);
        hotSearchGrid = (CustomGridView) findViewById(R.id.gvhotSearchWords);
        recentContainer = (LinearLayout) findViewById(R.id.llRecentContainer);
        searchHistoryView = (FlowLayout) findViewById(R.id.flSearchHistory);
        View clearHistory = findViewById(R.id.clearSearchHistory);
        clearHistory.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the current type's history, keyed by the type's display name, then
                // hides the section without rebuilding it.
                SearchHistoryHelper.clearSearchHistory(context, currentSearchType.getTypeName(getContext()));
                recentContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 更新类型状态值，并刷新标题、热搜和搜索历史
     *
     * @param type 当前搜索类型
     */
    public void setCurrentSearchType(SearchType type) {
        // The type is stored first because all three refresh methods read it.
        this.currentSearchType = type;
        updateTitle();
        showHotWords();
        showSearchHistory();
    }

    public void show() {
        this.setVisibility(View.VISIBLE);
        // History is rebuilt each time the panel is shown, so searches made since the last show
        // appear.
        showSearchHistory();
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }

    /**
     * 更新页面头部的搜索标题
     */
    private void updateTitle() {
        searchIcon.setText("热搜" + currentSearchType.getTypeName(getContext()));
    }

    /**
     * 请求热词
     */
    private void requestHotWords() {
        // Only one hot-word request is kept alive; switching types quickly cancels the earlier
        // one.
        if (hotWordsRequest != null) {
            hotWordsRequest.cancelRequest();
        }
        // The type is captured at request time so a reply is cached under the type it was for,
        // even if the user has switched since.
        final SearchType requestType = currentSearchType;
        Map<String, String> params = new HashMap<>();
        params.put("type", currentSearchType.getRequestType());

        Class<?> clasz = getClassBySearchType();

        hotWordsRequest = RequestManager.getRequest(context);

        hotWordsRequest.startRequest(ApiEndpoints.getHotwordUrl(), params, new EntityRequestCallback(context, clasz) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (null != requestResult) {
                    // Only BaseHaitaoEntity results are cached; a reply for a type no longer
                    // current is stored without rendering.
                    if (requestResult instanceof BaseHaitaoEntity) {
                        entityCache.put(requestType, requestResult);
                        if (requestType == currentSearchType) {
                            showHotWords();
                        }
                    }
                }
                return false;
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // Nothing is cached on error, so the next showHotWords for this type requests
                // again.
                hotContainer.setVisibility(View.GONE);
                return super.onRequestError(errorCode, des);
            }
        });
    }

    /**
     * 根据不同的搜索类型，获取响应搜索类型的 热搜或热词实体类
     *
     * @return Class<?>
     */
    private Class<?> getClassBySearchType() {
        // 搜索热词
        return SearchType.Shop.equals(currentSearchType) ? HotSearchMallEntity.class :
                (SearchType.User.equals(currentSearchType) ? HotSearchUserEntity.class : HotWordsEntity.class);
    }

    /**
     * Renders from cache only; on a miss it hides the hot section and requests, and the success
     * callback calls back in. Words become a flow of chips, user and shop data a grid. Example:
     * Shop maps to HotSearchMallEntity in getClassBySearchType, so a cached Shop reply takes the
     * grid branch; a cached object of any other class changes nothing.
     */
    @SuppressWarnings("unchecked")
    private void showHotWords() {
        Object entity = entityCache.get(currentSearchType);
        if (entity != null) {
            if (entity instanceof HotWordsEntity) {// 热搜词
                HotWordsExtra wordsExtra = ((HotWordsEntity) entity).getExtra();
                // A word entity with no words hides the section; it stays cached, so no new
                // request is made.
                if (wordsExtra != null && wordsExtra.getHotwords() != null && !wordsExtra.getHotwords().isEmpty()) {
                    hotContainer.setVisibility(View.VISIBLE);
                    hotSearchWords.setVisibility(View.VISIBLE);
                    hotSearchGrid.setVisibility(View.GONE);
                    // Old chips are removed before rebuilding so repeated calls do not duplicate
                    // them.
                    hotSearchWords.removeAllViews();
                    List<HotWordsNew> hotWords = wordsExtra.getHotwords();
                    for (int i = 0; i < hotWords.size(); i++) {
                        HotWordsNew hotWordsNew = hotWords.get(i);
                        // Entries with empty keywords are skipped, so the chip count can be lower
                        // than the list size.
                        if (TextUtils.isEmpty(hotWordsNew.getKeyword())) {
                            continue;
                        }
                        OvalTextView wordView = new OvalTextView(context);
                        wordView.setHotWords(hotWordsNew);
                        wordView.setTag(hotWordsNew.getKeyword());
                        hotSearchWords.addView(wordView, hotSearchWords.getChildCount());
                        wordView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clicks are logged and forwarded only when a listener is set.
                                if (keyWordListener != null) {
                                    AnalyticsHelper.onEventWithLog(context, "search_hot");
                                    keyWordListener.onKeyWordSelected((String) v.getTag());
                                }
                            }
                        });
                    }
                } else {
                    hotContainer.setVisibility(View.GONE);
                }
            } else if (entity instanceof HotSearchUserEntity || entity instanceof HotSearchMallEntity) {// 热搜达人和热搜商家
                hotContainer.setVisibility(View.VISIBLE);
                hotSearchWords.setVisibility(View.GONE);
                hotSearchGrid.setVisibility(View.VISIBLE);
                // Both entity kinds expose their data as lists of HotSearchFlag through a raw List
                // cast, which the suppressed warning covers.
                List<HotSearchFlag> hotSearchs = entity instanceof HotSearchUserEntity ? (List<HotSearchFlag>) (List) ((HotSearchUserEntity) entity).getData() : (List<HotSearchFlag>) (List) ((HotSearchMallEntity) entity).getData();
                // The section was shown just above and is hidden again for an empty list; a new
                // adapter is made each time data is shown.
                if (hotSearchs == null || hotSearchs.isEmpty()) {
                    hotContainer.setVisibility(View.GONE);
                } else {
                    HotSearchGridAdapter hotSearchGridAdapter = new HotSearchGridAdapter(getContext(), hotSearchs);
                    hotSearchGrid.setAdapter(hotSearchGridAdapter);
                }
            }
        } else {
            hotContainer.setVisibility(View.GONE);
            requestHotWords();
        }
    }

    /**
     * 显示搜索历史
     */
    private void showSearchHistory() {
        // History is stored per type display name, the same key the clear button uses.
        List<String> historyList = SearchHistoryHelper.getSearchHistoryList(context, this.currentSearchType.getTypeName(getContext()));
        if (historyList == null || historyList.isEmpty()) {
            recentContainer.setVisibility(View.GONE);
        } else {
            recentContainer.setVisibility(View.VISIBLE);
            searchHistoryView.removeAllViews();
            for (int i = 0; i < historyList.size(); i++) {
                OvalTextView wordView = new OvalTextView(context);
                wordView.setHotWords(historyList.get(i));
                wordView.setTag(historyList.get(i));
                // Chips are added at index i, keeping the stored list order.
                searchHistoryView.addView(wordView, i);
                wordView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (keyWordListener != null) {
                            keyWordListener.onKeyWordSelected((String) view.getTag());
                            AnalyticsHelper.onEventWithLog(context, "search_history");
                        }

                    }
                });
            }
        }
    }

    /**
     * One listener serves both hot and history chips; until it is set, chip clicks do nothing.
     */
    public void setOnKeyWordSelectListener(OnKeyWordSelectListener listener) {
        keyWordListener = listener;
    }

}
