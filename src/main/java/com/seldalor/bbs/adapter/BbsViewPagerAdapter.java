/*
 * Supplies a ViewPager with pages taken from a list of pull-to-refresh views, one page per list
 * entry. A page object is the view itself, so the identity check in isViewFromObject matches them.
 * Pages are added to and removed from the container as the pager requests them.
 */
package com.seldalor.bbs.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.base.view.PullToRefreshWithNoDataView;

import java.util.ArrayList;

public class BbsViewPagerAdapter extends PagerAdapter {
    ArrayList<PullToRefreshWithNoDataView> views;

    public BbsViewPagerAdapter(ArrayList<PullToRefreshWithNoDataView> lists) {
        views = lists;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removal is skipped when the position is past the end of the list.
        if (views != null && position < views.size()) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = null;
        if (views != null) {
            // When the position is past the list end, the first view is returned but not added to
            // the container.
            view = views.get(0);
        }
        if (views != null && position < views.size()) {
            view = views.get(position);
            // Index 0 places each newly added page before the container's existing children.
            container.addView(view, 0);
        }
        return view;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
