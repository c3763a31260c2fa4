/*
 * Serves a fixed list of pre-built pull-to-refresh views as ViewPager pages, using each view
 * itself as the page key.
 */
package com.seldalor.live.list.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.base.view.PullToRefreshWithNoDataView;

import java.util.ArrayList;

public class TaolivePageAdapter extends PagerAdapter {

    ArrayList<PullToRefreshWithNoDataView> pageViews;

    public TaolivePageAdapter(ArrayList<PullToRefreshWithNoDataView> lists) {
        pageViews = lists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (pageViews != null && position < pageViews.size()) {
            container.removeView(pageViews.get(position));
        }
    }

    /**
     * An out-of-range position falls back to the first view without adding it to the container; an
     * in-range view is inserted at child index 0.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (pageViews != null) {
            view = pageViews.get(0);
        }

        if (pageViews != null && position < pageViews.size()) {
            view = pageViews.get(position);
            container.addView(view, 0);
        }
        return view;
    }

    /**
     * Requires a non-null list, unlike the other methods.
     */
    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
