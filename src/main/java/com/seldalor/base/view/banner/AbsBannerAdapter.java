/*
 * Page adapter that turns a list of items into one prebuilt view per item for a ViewPager.
 * Whenever the data list is replaced, the view list is rebuilt from scratch. getItemPosition then
 * makes the pager drop its current pages, so the new views are picked up.
 */
package com.seldalor.base.view.banner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.seltanor.common.log.DebugLog;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBannerAdapter<T> extends PagerAdapter {
    public Context            context;
    public List<View>         viewList;
    public List<T>            dataList;

    public AbsBannerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        this.viewList = new ArrayList<View>();
        // Runs during construction, so a subclass's createItemView is called before that
        // subclass's own field initializers and constructor body have run.
        rebuildViews();
    }

    public void rebuildViews() {
        // Old views are cleared first, so a null data list leaves the view list empty and the
        // count at zero.
        viewList.clear();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); ++i) {
                viewList.add(createItemView(i));
            }
        }
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
        rebuildViews();
    }

    public T getItem(int index) {
        if (dataList != null && index < dataList.size()) {
            return dataList.get(index);
        }
        return null;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
        DebugLog.d("AdBnnerAdapter", "destroyItem");
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as stale, so notifyDataSetChanged makes the pager
        // recreate all pages rather than reuse old ones.
        return PagerAdapter.POSITION_NONE;
    }

    public abstract View createItemView(int position);

    public boolean isSameDataList(List<T> newDatas) {
        if (newDatas == null || dataList == null) {
            // Two nulls count as the same list; exactly one null does not.
            return dataList == newDatas;
        }
        if (dataList.size() == newDatas.size()) {
            for (int i = 0; i < newDatas.size(); ++i) {
                // Compares element by element, in order, with equals, so [a, b] against [b, a]
                // returns false.
                if (!newDatas.get(i).equals(dataList.get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
}
