/*
 * Pages through a list of live detail views supplied by the caller. The view for a position is
 * added to the container when the pager asks for it and removed when the page is destroyed. Each
 * page's key object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import com.seldalor.live.detail.view.TaoLiveDetailView;

import java.util.ArrayList;
import java.util.List;

public class LiveDetailPagerAdapter extends ViewPagerAdapter {
    private List<TaoLiveDetailView> views = new ArrayList<TaoLiveDetailView>();

    public LiveDetailPagerAdapter() {
        super();
    }

    public void setViews(List<TaoLiveDetailView> mViews) {
        // The list is held as given; passing null makes getCount return 0.
        views = mViews;
    }

    @Override
    public int getCount() {
        return views != null ? views.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItemAt(ViewGroup container, int position) {
        TaoLiveDetailView v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItemAt(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
