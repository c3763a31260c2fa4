/*
 * Backs a pager with views appended one at a time. Each page's view is added to the container on
 * demand and removed when the page is destroyed, and the view itself serves as the page key.
 * addView does not notify the pager, so callers call refresh afterwards.
 */
package com.seldalor.activity;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapterImpl extends ViewPagerAdapter {
    private List<View> views = new ArrayList<View>();

    public void addView(View v) {
        views.add(v);
    }

    public void refresh() {
        notifyDataSetChanged();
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
        View v = views.get(position);
        container.addView(v);
        return v;
    }

    @Override
    public void destroyItemAt(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
