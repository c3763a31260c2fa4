/*
 * Holds what one feed list needs to request its data: the context, the pull-to-refresh list, the
 * feed URL and the parameters, set through the constructor and setParams.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.base.view.PullToRefreshWithNoDataView;

import java.util.Map;

/**
 * The request of one feed list: the list it fills, the feed list URL and the request parameters.
 * Loading itself is done by BbsListStoreController.
 */
public class BbsListController {
    private Context context;
    private PullToRefreshWithNoDataView listContainer;
    private String url;
    /**
     * Null until setParams is called; the constructor does not set it.
     */
    private Map<String, String> params;

    public BbsListController(Context context, PullToRefreshWithNoDataView listContainer, String url) {
        this.context = context;
        this.listContainer = listContainer;
        this.url = url;
    }

    /**
     * The caller's map is stored by reference, so later changes the caller makes to it show
     * through.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
