/*
 * Fetches paged product lists and ad modules for one strict-select list and turns each outcome
 * into an Action sent through the inherited dispatcher. Instances are configured through Builder
 * with a dispatcher, request URL, nav category and home flag before refresh or loadMore is called.
 * refresh loads page 1 and also requests ads. Cached ads under three days old are dispatched
 * first, then the network reply, which is cached per NavID. For the first home tab the reply is
 * also merged with personalized inserted ads. currentPage links the two list calls: refresh sets
 * it to 1 and loadMore advances it, each only on success.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.log.DebugLog;
import com.google.gson.Gson;
import com.seldalor.HaitaoApplication;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;
import com.seldalor.strictselect.list.model.StrickSelectProductTeamEntity;
import com.seldalor.strictselect.tabbar.NavCategoryItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class StrictSelectDataLoader extends ActionCreator {
    private static final String TAG = StrictSelectDataLoader.class.getSimpleName();

    /**
     * Last page loaded successfully. It stays 0 until a refresh succeeds, is then set to 1, and
     * rises with each successful loadMore.
     */
    private int currentPage = 0;
    /**
     * Selects home mode (NavID parameter and an index_ ad alias) or discover mode (fixed Discover
     * and discover names).
     */
    private boolean isHome = true;
    private String requestUrl;
    private NavCategoryItem navCategory;

    private final String adCacheJsonKey = "stick_select_ad_cache_json";
    private final String adCacheTimeKey = "stick_select_ad_cache_time";
    /**
     * 3 * 24 * 3600 * 1000 = 259,200,000 ms; the product is computed in int arithmetic and fits,
     * being below 2^31.
     */
    private final long adCacheMaxAge = 3 * 24 * 3600 * 1000; //缓存保存3天


    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }

    public void setHome(boolean isHome) {
        this.isHome = isHome;
    }

    public void setNavCategory(NavCategoryItem navCategoryItem) {
        this.navCategory = navCategoryItem;
    }

    private void requestAds() {
        // Without a category or NavID no ads are loaded, cached or remote, in either mode, because
        // the cache keys are built from NavID.
        if (navCategory == null || navCategory.NavID == null) {
            return;
        }

        // Cached ads are dispatched before the network request is started.
        loadCachedAds();

        Map<String, String> adParam = new HashMap<>();

        if (isHome) {
            if (navCategory != null)
                adParam.put("Alias", "index_" + navCategory.NavID);
        } else {
            adParam.put("Alias", "discover");
        }

        // Scene starts as Newcomer and is overwritten with an empty string for users who are not
        // newcomers.
        adParam.put("Scene", "Newcomer");
        adParam.put("currentVersion", Environment.getInstance(HaitaoApplication.getContext()).getMyVersionName());

        if (!UserManager.getInstance().isNewcomer()) {
            adParam.put("Scene", "");
        }

        adParam.put("currentVersion", Environment.getInstance(HaitaoApplication.getContext()).getMyVersionName());

        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(ApiEndpoints.getAdModuleUrl(), adParam, new EntityRequestCallback(HaitaoApplication.getContext(), AdEntity.class, false, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                if (requestResult != null && requestResult instanceof AdEntity) {
                    final AdEntity adEntity = (AdEntity) requestResult;
                    // Inserted ads are merged only for the first home category. The plain entity
                    // is dispatched right away regardless, and loadInsertAds dispatches the merged
                    // one again later.
                    if (isHome && navCategory != null && navCategory.isFirst) {
                        loadInsertAds(adEntity);
                    }
                    dispatcher.dispatch(createAction("TODO_REFRESH_ADS_SUCCESS", "KEY_STRICK_SELECT_ADS", adEntity));

                }
                return false;
            }

            @Override
            public void onError(int errorCode, String des) {
                super.onError(errorCode, des);
            }

            @Override
            public void onResult(JSONObject result) {
                if (result != null) {
                    // Every non-null reply refreshes the cache timestamp, but the JSON is
                    // rewritten only when it differs from what is stored. Both keys carry the
                    // NavID suffix, so each category has its own cache.
                    SettingsStore.getInstance().setSetting(adCacheTimeKey + navCategory.NavID, System.currentTimeMillis());
                    String newAdJson = result.toString();
                    String cacheAdJson = (String) SettingsStore.getInstance().readObject(adCacheJsonKey + navCategory.NavID);
                    if (!TextUtils.isEmpty(cacheAdJson) && cacheAdJson.equals(newAdJson)) {
                        super.onResult(result);
                        return;
                    }
                    SettingsStore.getInstance().saveObject(adCacheJsonKey + navCategory.NavID, newAdJson);
                }
                super.onResult(result);
            }
        });
    }

    private void loadInsertAds(final AdEntity adEntity) {

        // Requests the dynamic ads for the same index_ alias and splices them into adEntity's data
        // list in place.
        new DynamicAdLoader().requestAds("index_" + navCategory.NavID, new DynamicAdLoader.AdLoadCallback() {
            @Override
            public void onLoadSucceeded(List<AdDataItem> data) {
                if (adEntity == null || adEntity.getData() == null) {
                    return;
                }
                AnalyticsHelper.onEvent2(HaitaoApplication.getContext(), "Personalized_ad");
                if (data != null && !data.isEmpty()) {
                    // count is how many items have been inserted so far. Each insertion shifts
                    // later positions by one, so the target is insertIndex + count. With four base
                    // ads, items with insertIndex 1 and 2 land at 1 and 3, and an index equal to
                    // the current size appends at the end.
                    int count = 0;
                    for (int i = 0; i < data.size(); i++) {
                        AdDataItem item = data.get(i);
                        if (item.isValidate() && item.getChannel().getInsertIndex() >= 0 && item.getChannel().getInsertIndex() + count <= adEntity.getData().size()) {
                            adEntity.getData().add(data.get(i).getChannel().getInsertIndex() + count, item);
                            count++;
                        }
                        // The dispatch is inside the loop, so the entity is dispatched once per
                        // returned item, valid or not, each time with the insertions made so far.
                        dispatcher.dispatch(createAction("TODO_REFRESH_ADS_SUCCESS", "KEY_STRICK_SELECT_ADS", adEntity));
                    }
                }
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    private void loadCachedAds() {
        try {

            long cacheTime = SettingsStore.getInstance().getLong(adCacheTimeKey + navCategory.NavID);
            // The cache is used only when a timestamp exists and is at most adCacheMaxAge old; a
            // cached list that is empty or parses to nothing dispatches nothing.
            if (cacheTime > 0 && System.currentTimeMillis() - cacheTime <= adCacheMaxAge) {
                AdEntity adEntity = new Gson().fromJson((String) SettingsStore.getInstance().readObject(adCacheJsonKey + navCategory.NavID), AdEntity.class);
                if (adEntity != null && adEntity.getData() != null && !adEntity.getData().isEmpty()) {
                    dispatcher.dispatch(createAction("TODO_REFRESH_ADS_SUCCESS", "KEY_STRICK_SELECT_ADS", adEntity));
                }
            }
        } catch (Exception e) {
            // Any exception while reading or parsing the cache is logged and ignored, so ads come
            // only from the network reply.
            DebugLog.e(TAG, e.getMessage(), e);
        }
    }

    public void refresh() {
        // Ads are requested with every refresh; loadMore requests no ads.
        requestAds();
        Map<String, String> params = buildParams(1);
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(), StrickSelectProductTeamEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                StrickSelectProductTeamEntity listEntity = (StrickSelectProductTeamEntity) requestResult;
                // currentPage resets to 1 only on success, so a failed refresh keeps the previous
                // position.
                currentPage = 1;
                dispatcher.dispatch(createAction("TODO_REFRESH_SUCCESS", "KEY_STRICK_SELECT_ITEM_LIST", listEntity));
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                // All three failure paths report a refresh error; an expired session sends a null
                // description.
                dispatchError(true, des);
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onError(int errorCode, String des) {
                dispatchError(true, des);
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                dispatchError(true, null);
                super.onSessionExpired(result);
            }
        };
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(0, requestUrl, params, listener);
    }

    public void loadMore() {
        // Asks for the page after the last successful one. currentPage rises only on success, so a
        // failed load asks for the same page next time.
        Map<String, String> params = buildParams(currentPage + 1);
        ActionResultListener listener = new ActionResultListener(HaitaoApplication.getContext(), StrickSelectProductTeamEntity.class, false) {
            @Override
            public boolean onRequestSuccess(IRequestResult requestResult) {
                StrickSelectProductTeamEntity listEntity = (StrickSelectProductTeamEntity) requestResult;
                currentPage++;
                dispatcher.dispatch(createAction("TODO_LOAD_MORE_SUCCESS", "KEY_STRICK_SELECT_ITEM_LIST", listEntity));
                return super.onRequestSuccess(requestResult);
            }

            @Override
            public boolean onRequestError(int errorCode, String des) {
                dispatchError(false, des);
                return super.onRequestError(errorCode, des);
            }

            @Override
            public void onError(int errorCode, String des) {
                dispatchError(false, des);
                super.onError(errorCode, des);
            }

            @Override
            protected void onSessionExpired(JSONObject result) {
                dispatchError(false, null);
                super.onSessionExpired(result);
            }
        };
        RequestManager.getRequest(HaitaoApplication.getContext(), TAG).startRequest(0, requestUrl, params, listener);
    }

    private Map<String, String> buildParams(int page) {
        Map<String, String> params = new HashMap<>();
        // For page 2 in home mode with NavID 7 this gives page=2,
        // pageSize=PageHelper.defaultPageSize and NavID=7. Discover mode sends NavAlias=Discover
        // instead, and home mode without a category sends no category key.
        params.put("page", "" + page);
        params.put("pageSize", "" + PageHelper.defaultPageSize);

        if (isHome) {
            if (navCategory != null)
                params.put("NavID", navCategory.NavID);
        } else {
            params.put("NavAlias", "Discover");
        }
        return params;
    }

    private void dispatchError(boolean isRefresh, String errorDesc) {
        String key;
        // Refresh and load-more failures use different action types, and the description travels
        // under KEY_REQUEST_ERROR_DESC.
        if (isRefresh) {
            key = "TODO_REFRESH_ERROR";
        } else {
            key = "TODO_LOAD_MORE_ERROR";
        }
        dispatcher.dispatch(createAction(key, "KEY_REQUEST_ERROR_DESC", errorDesc));
    }

    public Action createAction(String type, Object... params) {
        // The action starts with null type and data, and setTypeAndParams then fills both; the
        // callers here pass the type followed by one key and its value.
        Action action = new StrictSelectAction(null, null);
        action.setTypeAndParams(type, params);
        return action;
    }

    /**
     * Every setter writes straight into the single loader created in the constructor, and build
     * returns that same instance, so calling build twice yields the same object.
     */
    public static class Builder {
        private StrictSelectDataLoader target;

        public Builder() {
            target = new StrictSelectDataLoader();
        }

        public Builder setDispatcher(ActionDispatcherBase dispatcher) {
            target.setDispatcher(dispatcher);
            return this;
        }

        public Builder setUrl(String url) {
            target.setRequestUrl(url);
            return this;
        }

        public Builder setNavCategory(NavCategoryItem navCategoryItem) {
            target.setNavCategory(navCategoryItem);
            return this;
        }

        public Builder setHome(boolean isHome) {
            target.setHome(isHome);
            return this;
        }

        public StrictSelectDataLoader build() {
            return target;
        }

    }
}
