/*
 * Loads advertisement items, either from a JSON copy kept in settings or from a network request
 * that refreshes that copy. requestAds marks every received item as dynamic and passes the list to
 * the callback, while loadCachedAds reads back whatever the last successful request saved.
 */
package com.seldalor.activity;

import android.text.TextUtils;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.seldalor.HaitaoApplication;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.ad.entity.AdEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DynamicAdLoader {
    public interface AdLoadCallback {
        public void onLoadSucceeded(List<AdDataItem> advertisements);

        public void onLoadFailed();
    }

    /**
     * Never returns null: the result is an empty list when nothing is cached, when the JSON parses
     * to null, or when parsing throws.
     */
    public List<AdDataItem> loadCachedAds() {
        List<AdDataItem> rst = new ArrayList<AdDataItem>();
        String cache = SettingsStore.getInstance().getString("cache_bbs_dyamic_ad");
        if (!TextUtils.isEmpty(cache)) {
            try {
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // AdDataItem objects rather than maps.
                rst = new Gson().fromJson(cache, new TypeToken<ArrayList<AdDataItem>>() {}.getType());
                if (rst == null) {
                    rst = new ArrayList<AdDataItem>();
                }
            } catch (Exception e) {
                e.printStackTrace();
                rst = new ArrayList<AdDataItem>();
            }
        }
        return rst;
    }

    public void requestAds(String alias, AdLoadCallback callback) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("Alias", alias);
        param.put("currentVersion",
                Environment.getInstance(HaitaoApplication.getContext()).getMyVersionName());
        // Scene defaults to Newcomer and is overwritten with an empty string for users who are not
        // newcomers.
        param.put("Scene", "Newcomer");
        if (!UserManager.getInstance().isNewcomer()) {
            param.put("Scene", "");
        }
        RequestManager.getRequest(HaitaoApplication.getContext()).startRequest(
                ApiEndpoints.getDynamicAdModuleUrl(), param,
                new BaseRequestCallback(AdEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        ArrayList<AdDataItem> data = ((AdEntity) requestResult)
                                .getData();
                        // The cache is written before the null check, so a response without data
                        // stores the JSON null, and a later loadCachedAds then returns an empty
                        // list.
                        SettingsStore.getInstance().setSetting("cache_bbs_dyamic_ad",
                                new Gson().toJson(data));
                        if (data != null) {
                            for (AdDataItem item : data) {
                                item.setDynamic(true);
                            }
                            if (callback != null) {
                                callback.onLoadSucceeded(data);
                            }
                        }
                        return false;
                    }

                    @Override
                    public boolean onRequestError(int errorCode, String des) {
                        // The callback may be null; the error then only reaches the base handler.
                        if (callback != null) {
                            callback.onLoadFailed();
                        }
                        return super.onRequestError(errorCode, des);
                    }
                });
    }
}
