/*
 * Makes a ViewPager rebuild its pages after a data change. notifyDataSetChanged records getCount()
 * as a number of pending rebuilds. Each later getItemPosition call uses up one of them by
 * answering POSITION_NONE, so subclasses supply the real count.
 */
package com.seldalor.filter.activity;

import android.support.v4.view.PagerAdapter;
import android.view.View;

//通知Viewpager数据结构已经改变了，再通知FragmentPagerAdapter
@SuppressWarnings("ALL")
public class FilterBaseAdapter extends PagerAdapter {
    private int pendingInvalidations;

    public FilterBaseAdapter() {
        pendingInvalidations = 0;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return false;
    }

    @Override
    public void notifyDataSetChanged() {
        // The count must be set before super runs, because super makes the ViewPager call
        // getItemPosition straight away.
        pendingInvalidations = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        int position;
        if (pendingInvalidations > 0) {
            pendingInvalidations--;
            position = POSITION_NONE;
        } else {
            position = super.getItemPosition(object);
        }
        return position;
    }
}
