/*
 * Builds the discover tab, which has a search bar that opens the search screen and a
 * pull-to-refresh product list whose loading is handed to a StrictSelectListController. Pull-down
 * and pull-up events from the list go to the controller's refresh and loadMore, and each one also
 * logs a yxfind_page analytics event. A refresh starts on its own shortly after the view is
 * created. Each resume picks a new random search placeholder from the cached start-up config and
 * shows the floating ads for the discover tab.
 */
package com.seldalor.discover;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.log.DebugLog;
import com.seldalor.HaitaoApplication;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.HostHolder;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.StartUpManager;
import com.seldalor.activity.StrictSelectListController;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.base.view.PullToRefreshWithNoDataView;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.config.entity.SearchPlaceholderItem;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.entry.EntryBasicInfo;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.seldalor.strictselect.StrickSelectSearchTitle;
import com.seldalor.strictselect.tabbar.NavCategoryItem;

import java.util.Map;

public class DiscoverFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {
    public StrickSelectSearchTitle searchTitle;
    public View rootView;
    private PullToRefreshWithNoDataView pullRefreshView;
    StrictSelectListController discoverPresenter;
    private SystemGetConfigData systemConfig;
    private SearchPlaceholderItem placeholderItem;
    private Map<String, String> params;
    private TextView searchTitleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {

        View view = inflater.inflate(R.layout.fragment_discover_layout, container, false);
        // The config is captured once per view creation; updateSearchPlaceholder treats a null
        // value as having no placeholders.
        systemConfig = StartUpManager.getCachedStartUpData().getSystem_get_config();

        rootView = view;
        pullRefreshView = (PullToRefreshWithNoDataView) view.findViewById(R.id.pullToRefreshWithNoDataView);
        pullRefreshView.setPopWindowVisible(false);
        // BOTH enables pull-down and pull-up, and both reach this fragment once the refresh
        // listener below is set.
        pullRefreshView.getPullRefreshView().setMode(PullToRefreshBase.Mode.BOTH);
        searchTitle = (StrickSelectSearchTitle) view.findViewById(R.id.topViewContainer);
        searchTitleView = (TextView) view.findViewById(R.id.tvTitleSearch);
        view.findViewById(R.id.llSearchContainer).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                RefererHelper.setPageRefererCode(getActivity(), PageVersionMap.getVersion("YX_DISCOVER"));
                // Uses the placeholder chosen by the last updateSearchPlaceholder call, so the
                // search screen opens with the hint currently shown; without one, it opens a plain
                // product search.
                if (placeholderItem != null) {
                    SearchFragmentActivity.launchWithPlaceholder(getActivity(), placeholderItem);
                } else {
                    SearchFragmentActivity.launch(getActivity(), null, SearchType.Product);
                }
            }
        });

        // The controller receives a NavCategoryItem whose NavID is the fixed string Discover,
        // together with the product list URL.
        NavCategoryItem fakeNavId = new NavCategoryItem();
        fakeNavId.NavID = "Discover";

        discoverPresenter = new StrictSelectListController(getContext(), pullRefreshView, ApiEndpoints.getAdvertTeamProductsUrl(), -100, fakeNavId, false);
        pullRefreshView.setOnRefreshListener(this);
        // The first load starts by putting the list into its refreshing state 50 ms after
        // creation, posted to a Handler on the thread that creates the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                pullRefreshView.getPullRefreshView().setRefreshing();
            }
        }, 50);
        return view;
    }

    /**
     * Picks a new random placeholder on each call; if getRandomPlaceHolder returns null,
     * placeholderItem is cleared and the title text is left unchanged, and a null config changes
     * nothing.
     */
    private void updateSearchPlaceholder() {
        if (systemConfig != null) {
            placeholderItem = systemConfig.getRandomPlaceHolder();
            if (placeholderItem != null) {
                searchTitleView.setText(placeholderItem.getPlaceholder());
            }
        }
    }

    @Override
    public void recycle() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(MainEntryActivity.TAG, "BbsFragment on resume");
        updateSearchPlaceholder();
        // Reports this fragment's tag to the host on every resume.
        HostHolder.getHost().onMessage(getTag());
        // Shows the floating ads registered for the discover tab index.
        MainPageFloatAdManager.getInstance(getActivity()).showFloatAds(EntryBasicInfo.TitleEnum.TO_DISCOVER.getIndex());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down and pull-up are only forwarded; paging state lives in the controller.
        discoverPresenter.refresh();
        AnalyticsHelper.onEventWithLog(HaitaoApplication.getContext(), "yxfind_page");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        discoverPresenter.loadMore();
        AnalyticsHelper.onEventWithLog(HaitaoApplication.getContext(), "yxfind_page");
    }

    @Override
    public String getPageName() {
        return "DiscoverFragment";
    }


    @Override
    public void setParams(Map<?, ?> params) {
        // The cast is unchecked, so a map with non-String entries only fails later, when an entry
        // is read as a String.
        this.params = (Map<String, String>) params;
    }
}
