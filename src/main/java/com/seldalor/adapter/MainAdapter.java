/*
 * Shows a caller-supplied list of views as view pager pages, adding and removing each view
 * directly on the pager. Returning POSITION_NONE makes every notifyDataSetChanged tear down and
 * re-add all pages.
 */
package com.seldalor.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

public class MainAdapter extends PagerAdapter {

    private Context context;

    private ArrayList<View> views;

    public MainAdapter(Context context, ArrayList<View> views) {
        this.context = context;
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position));
        // Tags each page with its index so code holding the view can recover its position, and the
        // tag is rewritten each time the page is re-added.
        views.get(position).setTag(position);
        return views.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;// 数据改变后让所有页面重新创建
    }

}
