/*
 * Shows a pull-to-refresh list of ads for the buy-goods ad slot, under the same search and
 * category top bar as the product list, with a floating ad attached to the root view. A pull-down
 * calls requestAd. requestAd first fills the adapter from a JSON cache in SettingsStore if that
 * cache is recent enough, then asks the ad-module endpoint. The raw response refreshes the cache,
 * and a parsed AdEntity goes to showAdData. showAdData asks DynamicAdLoader for personalised ads
 * for the same slot and merges them on top of the server ads once they load, or shows only the
 * server ads if the load fails.
 */
package com.seldalor.search;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DynamicAdLoader;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.PurchaseProductAdapter;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.SettingsStore;
import com.seldalor.activity.StartUpManager;
import com.seldalor.activity.UserManager;
import com.seldalor.ad.MainPageFloatAdManager;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.base.entity.BasePageInfo;
import com.seldalor.base.fragment.ScrollableListViewFragment;
import com.seldalor.base.view.pulltorefresh.PullToRefreshBase;
import com.seldalor.config.entity.SearchPlaceholderItem;
import com.seldalor.config.entity.SystemGetConfigData;
import com.seldalor.entry.MainEntryActivity;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class PurchaseFragment extends ScrollableListViewFragment {
    private final String pageName = getClass().getSimpleName();
    private PurchaseProductAdapter adapter;
    private TextView searchHintView;
    private BasePageInfo pageInfo;

    private SystemGetConfigData systemConfig;
    private SearchPlaceholderItem placeholderItem;

    /**
     * SettingsStore keys holding the last ad response as JSON and the time, in milliseconds, when
     * it was last received.
     */
    private final String adCacheJsonKey = "purchase_ad_cache_json";
    private final String adCacheTimeKey = "purchase_ad_cache_time";
    /**
     * 72 hours: 72 × 60 × 60 × 1000 = 259,200,000 ms. This fits in an int, so the int product is
     * exact before it widens to long.
     */
    private final long cacheExpiryMillis = 72 * 60 * 60 * 1000;

    private DynamicAdLoader adLoader;

    private MainPageFloatAdManager floatAdManager;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adLoader = new DynamicAdLoader();
        // Must be obtained here, because createContentView attaches it to the root view.
        floatAdManager = MainPageFloatAdManager.getInstance(getActivity());
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View convertView = super.createContentView(inflater, container);
        // Relies on the base class's content view being a ViewGroup; the floating ad is added over
        // the whole page.
        floatAdManager.attachTo((ViewGroup) convertView);
        systemConfig = StartUpManager.getCachedStartUpData().getSystem_get_config();
        initTopBar(inflater);
        adapter = new PurchaseProductAdapter(getActivity());
        refreshView.setAdapter(adapter);
        noDataRefreshView.setPopWindowFlags(true, false);
        refreshView.setRefreshing(true);
        return convertView;
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(MainEntryActivity.TAG, "PurchaseFragment on resume");
        configureRefresh();
        recordReferer(PageVersionMap.getVersion("PURCHASE_OTHERS_BUY"));
    }

    /**
     * 记录商品列表的来源
     */
    private void recordReferer(String code) {
        RefererHelper.setPageRefererCode(getActivity(), code);
    }

    private void initTopBar(LayoutInflater inflater) {
        View topbar = inflater.inflate(R.layout.layout_purchase_topbar, topContainer);
        searchHintView = (TextView) topbar.findViewById(R.id.goToSearchBtn);
        topbar.findViewById(R.id.hintLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordReferer(PageVersionMap.getVersion("PURCHASE_HOME_PAGE"));
                AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping_search");
                if (placeholderItem != null) {
                    SearchFragmentActivity.launchWithPlaceholder(getActivity(), placeholderItem);
                } else {
                    SearchFragmentActivity.launch(getActivity(), null, SearchType.Product);
                }
            }
        });
        Button category = (Button) topbar.findViewById(R.id.btnCategory);
        category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordReferer(PageVersionMap.getVersion("PURCHASE_HOME_PAGE"));
                getActivity().startActivity(new Intent(getActivity(), CategoryBrandActivity.class));
            }
        });
    }

    private void configureRefresh() {
        if (systemConfig != null) {
            placeholderItem = systemConfig.getRandomPlaceHolder();
            if (placeholderItem != null) {
                searchHintView.setText(placeholderItem.getPlaceholder());
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageInfo = null;
        // A pull-down reloads the ad list, showing the cache first and then the network result.
        requestAd();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    }

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void setParams(Map<?, ?> map) {
    }

    /**
     * The cache is used only if a timestamp exists and is at most 72 hours old. For example, data
     * cached 71 hours ago is shown, while data cached 73 hours ago is skipped, and the list keeps
     * its contents until the network answers. Any exception, such as bad JSON, is logged and
     * swallowed, so requestAd still goes on to the network call.
     */
    private void loadCachedAd() {
        try {
            long cacheTime = SettingsStore.getInstance().getLong(adCacheTimeKey);
            if (cacheTime > 0
                    && (System.currentTimeMillis() - cacheTime) <= cacheExpiryMillis) {
                String adEntityJson = SettingsStore.getInstance().getString(adCacheJsonKey);
                AdEntity adEntity = new Gson().fromJson(adEntityJson, AdEntity.class);
                if (adEntity != null && adEntity.getData() != null && !adEntity.getData().isEmpty()) {
                    adapter.setAdData(adEntity.getData());
                    // Cached personalised ads are merged only when the cached server ads were
                    // non-empty and have already been set, in the same set-then-update order that
                    // showAdData uses.
                    List<AdDataItem> dynamicAdData = adLoader.loadCachedAds();
                    if (dynamicAdData != null && !dynamicAdData.isEmpty()) {
                        adapter.updateAdData(dynamicAdData);
                    }
                }
            }
        } catch (Exception e) {
            DebugLog.e(pageName, e.getMessage(), e);
        }
    }

    private void requestAd() {
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping");
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping_shouye");
        //先加载缓存
        loadCachedAd();

        Map<String, String> params = new HashMap<String, String>();
        params.put("Alias", "buy-goods");
        // Scene starts as Newcomer and is overwritten with an empty string for users who are not
        // newcomers, so the key is always sent.
        params.put("Scene", "Newcomer");
        params.put("currentVersion", Environment.getInstance(getActivity()).getMyVersionName());
        if (!UserManager.getInstance().isNewcomer()) {
            params.put("Scene", "");
        }
        RequestManager.getRequest(getActivity()).startRequest(ApiEndpoints.getAdModuleUrl(), params, new EntityRequestCallback(getActivity(), AdEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {

                if (requestResult != null && requestResult instanceof AdEntity) {
                    AdEntity adEntity = (AdEntity) requestResult;
                    showAdData(adEntity.getData());
                }
                // Stops the indicator after any success, even when the result is not an AdEntity
                // and the list is left unchanged.
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                return false;
            }

            @Override
            public void onError(int requestCode, String errorCode) {
                super.onError(requestCode, errorCode);
                if (refreshView != null) {
                    refreshView.onRefreshComplete();
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }

            // Sees the raw JSON body. The timestamp is written for every non-null body before the
            // comparison, so an unchanged body restarts the 72-hour window without rewriting the
            // stored JSON, and a changed body replaces it. Both paths still hand the result to
            // super.onResult.
            @Override
            public void onResult(JSONObject result) {
                if (result != null) {
                    SettingsStore.getInstance().setSetting(adCacheTimeKey, System.currentTimeMillis());
                    String newAdJson = result.toString();
                    String cacheAdJson = SettingsStore.getInstance().getString(adCacheJsonKey);
                    if (!TextUtils.isEmpty(cacheAdJson) && cacheAdJson.equals(newAdJson)) {
                        //返回的数据与本地缓存一致时只更新时间，不更新本地缓存
                        super.onResult(result);
                        return;
                    }
                    SettingsStore.getInstance().setSetting(adCacheJsonKey, newAdJson);
                }
                super.onResult(result);
            }
        });
    }

    /**
     * The server ads are captured and applied only when DynamicAdLoader calls back, so the adapter
     * is not updated until the personalised load either succeeds or fails.
     */
    private void showAdData(final List<AdDataItem> adData) {
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping");
        AnalyticsHelper.onEventWithLog(getActivity(), "spree_shopping_shouye");
        adLoader.requestAds("buy-goods", new DynamicAdLoader.AdLoadCallback() {
            @Override
            public void onLoadSucceeded(List<AdDataItem> data) {
                AnalyticsHelper.onEvent(getActivity(), "Personalized_ad");
                // The server ads are set first and the personalised ads are merged onto them. On
                // failure, only the server ads are shown.
                adapter.setAdData(adData);
                adapter.updateAdData(data);
            }

            @Override
            public void onLoadFailed() {
                adapter.setAdData(adData);
            }
        });
    }
}
