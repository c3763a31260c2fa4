/*
 * Shows the community page's ad banners as a vertical stack of views. requestAds first shows
 * cached ads that are still fresh, then fetches from the server. A new response is saved with a
 * timestamp in SettingsStore. If the response matches a fresh cache, it is not parsed again. Both
 * success paths then notify the load-finish listener and ask DynamicAdLoader for personalized ads,
 * which are inserted into the adapter of the last rendered set. Banner views are kept in a list so
 * scrolling and lifecycle calls can start or stop their auto-play.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.google.gson.Gson;
import com.seldalor.activity.AdListAdapter;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.DynamicAdLoader;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.activity.SettingsStore;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.ad.view.AdCommonBanner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 海淘社区的广告头部View
 */
public class BbsHeadView extends LinearLayout {
    private static final String TAG = BbsHeadView.class.getSimpleName();
    /**
     * Holds the raw JSON of the last ad response; cacheTimeKey holds when it was stored.
     */
    private final String cacheJsonKey = "bbs_ad_cache_json";
    private final String cacheTimeKey = "bbs_ad_cache_time";
    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms. The trailing l makes the product a long.
     */
    private final long cacheExpiryMillis = 3 * 24 * 60 * 60 * 1000l;

    /**
     * Replaced on every non-empty showAds. Personalized items are inserted into whichever adapter
     * is current.
     */
    private AdListAdapter adBannerAdapter;
    private DynamicAdLoader adManager;
    private BbsHeadView.LoadFinishListener loadFinishListener;
    /**
     * Only the item views that are AdCommonBanner instances, in the order they were added.
     */
    private ArrayList<AdCommonBanner> bannerViews;

    public BbsHeadView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        adManager = new DynamicAdLoader();
    }

    /**
     * Renders from cache only when a timestamp exists and is at most three days old. Any parse or
     * read error is logged and nothing is shown. An empty cached list leaves the current views
     * untouched.
     */
    private void loadCachedAds() {
        try {
            final long cacheTime = SettingsStore.getInstance().getLong(cacheTimeKey);
            if (cacheTime > 0 && System.currentTimeMillis() - cacheTime <= cacheExpiryMillis) {
                Gson gson = new Gson();
                AdEntity adEntity = gson.fromJson(SettingsStore.getInstance().getString(cacheJsonKey), AdEntity.class);
                if (adEntity != null && adEntity.getData() != null && !adEntity.getData().isEmpty()) {
                    showAds(adEntity.getData());
                }
            }
        } catch (Exception e) {
            DebugLog.e(TAG, e.getMessage(), e);
        }
    }

    public void requestAds() {
        // The cached ads appear at once, before the network reply arrives.
        loadCachedAds();

        Map<String, String> adParam = new HashMap<String, String>();
        adParam.put("Alias", "index");
        adParam.put("currentVersion", Environment.getInstance(getContext()).getMyVersionName());
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getAdModuleUrl(), adParam,
                new EntityRequestCallback(getContext(), AdEntity.class, false, false) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        if (requestResult != null && requestResult instanceof AdEntity) {
                            AdEntity adEntity = (AdEntity) requestResult;
                            showAds(adEntity.getData());
                        }
                        if (loadFinishListener != null) {
                            loadFinishListener.onLoadFinished();
                        }

                        // Personalized ads are requested here and on the unchanged-cache path below.
                        requestPersonalizedAds();

                        return false;
                    }

                    @Override
                    public void onResult(JSONObject result) {
                        if (result != null) {
                            // The old timestamp is read before the new one is written, so the
                            // freshness check below judges the previous cache.
                            final long cacheTime = SettingsStore.getInstance().getLong(cacheTimeKey);
                            SettingsStore.getInstance().setSetting(cacheTimeKey, System.currentTimeMillis());

                            final String newAdJson = result.toString();
                            final String cacheAdJson = SettingsStore.getInstance().getString(cacheJsonKey);
                            // Same JSON with a fresh cache (strictly under 3 days here, at most 3
                            // days in loadCachedAds) returns without super.onResult, so the
                            // response is not parsed again. The listener is fired and personalized
                            // ads are requested here instead.
                            if (!TextUtils.isEmpty(cacheAdJson) && cacheAdJson.equals(newAdJson) &&
                                    cacheTime > 0 && System.currentTimeMillis() - cacheTime < cacheExpiryMillis) {
                                if (loadFinishListener != null) {
                                    loadFinishListener.onLoadFinished();
                                }
                                requestPersonalizedAds();
                                return;
                            }
                            // A changed or stale response replaces the cached JSON before
                            // super.onResult parses it. A later loadCachedAds therefore shows this
                            // newest data.
                            SettingsStore.getInstance().setSetting(cacheJsonKey, newAdJson);
                        }
                        super.onResult(result);
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // Also fires on failure, so a listener waiting for the load is released.
                        if (loadFinishListener != null) {
                            loadFinishListener.onLoadFinished();
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }

    private void requestPersonalizedAds() {
        // Re-renders from the cache first. On both calling paths the cache already holds the
        // latest response, and this builds a new adBannerAdapter for the personalized items to
        // join.
        loadCachedAds();

        adManager.requestAds("index", new DynamicAdLoader.AdLoadCallback() {

            @Override
            public void onLoadSucceeded(List<AdDataItem> data) {
                AnalyticsHelper.onEvent(getContext(), "Personalized_ad");
                // If nothing has been rendered yet, the adapter is null and the personalized items
                // are dropped.
                if (adBannerAdapter != null) {
                    adBannerAdapter.insertItems(data);
                    adBannerAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLoadFailed() {
            }
        });
    }

    public void setOnLoadFinishListener(BbsHeadView.LoadFinishListener onLoadFinishListener){
        loadFinishListener = onLoadFinishListener;
    }

    /**
     * Null or empty data clears every view and the banner list. Otherwise the whole stack is
     * rebuilt from a new adapter: one view per item with no reused view, then a 12dp spacer in
     * activity_bg.
     */
    private void showAds(ArrayList<AdDataItem> adDataItems) {
        if (adDataItems == null || adDataItems.isEmpty()) {
            removeAllViews();
            if (bannerViews != null) {
                bannerViews.clear();
            }
            return;
        } else {
            removeAllViews();
            if (bannerViews == null) {
                bannerViews = new ArrayList<AdCommonBanner>();
            } else {
                bannerViews.clear();
            }
            adBannerAdapter = new AdListAdapter(getContext());
            adBannerAdapter.replaceItems(adDataItems);
            final int adNum = adBannerAdapter.getCount();
            // Views come from the adapter but are added directly to this layout; only banner views
            // are kept for auto-play control.
            for (int i = 0; i < adNum; ++i) {
                View itemView = adBannerAdapter.getView(i, null, this);
                addView(itemView);
                if (itemView instanceof AdCommonBanner) {
                    bannerViews.add((AdCommonBanner) itemView);
                }
            }
            View view = new View(getContext());
            view.setBackgroundColor(getContext().getResources().getColor(R.color.activity_bg));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UIUtil.dip2px(getContext(), 12));
            addView(view, layoutParams);
        }
    }

    public void clearAds() {
        // Removes only the child views; bannerViews and the adapter keep their last contents.
        removeAllViews();
    }

    /**
     * 根据滚动位置，播放可见广告，暂停不可见广告
     */
    public void updateBannerVisibility(final int x, final int y, final int oldx, final int oldy) {
        // Only y is read. A banner plays while y is in (top − this view's height, top + banner
        // height). For example, top 200, banner height 300 and header height 800 give −600 < y <
        // 500.
        if (bannerViews != null && !bannerViews.isEmpty()) {
            for (AdCommonBanner adCommonBanner : bannerViews) {
                if (y < (adCommonBanner.getTop() + adCommonBanner.getMeasuredHeight()) &&
                        y > adCommonBanner.getTop() - getMeasuredHeight()) {
                    adCommonBanner.setAutoPlay(true);
                } else {
                    adCommonBanner.setAutoPlay(false);
                }
            }
        }
    }

    public void resumeBanners() {
        // Starts auto-play on every tracked banner, whatever its scroll position.
        if (bannerViews != null && !bannerViews.isEmpty()) {
            for (AdCommonBanner banner : bannerViews) {
                banner.setAutoPlay(true);
            }
        }
    }

    public void pauseBanners() {
        // Stops auto-play on every tracked banner.
        if (bannerViews != null && !bannerViews.isEmpty()) {
            for (AdCommonBanner banner : bannerViews) {
                banner.setAutoPlay(false);
            }
        }
    }

    /**
     * Called once per requestAds result: success, unchanged fresh cache, or error.
     */
    public interface LoadFinishListener {
        void onLoadFinished();
    }

}
