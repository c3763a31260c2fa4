/*
 * Pager adapter whose pages are the root views of the shared StickerEditHolder list, and each root
 * view is also the page's key. instantiateItem attaches the root when it has no parent, asks the
 * holder to load its image on every call, and returns the root. getItemPosition always answers
 * POSITION_NONE, so each notifyDataSetChanged makes the ViewPager instantiate every page again.
 */
package com.seldalor.filter.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.activity.StickerEditHolder;

import java.util.List;

/**
 * 美图viewPager 适配器
 */
public class NewFilterViewPagerAdapter extends PagerAdapter {

    private List<StickerEditHolder> subViewHolders;
    private Context context;

    public NewFilterViewPagerAdapter(Context context, List<StickerEditHolder> subViewHolderList) {
        this.context = context;
        this.subViewHolders = subViewHolderList;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int index) {
        StickerEditHolder subViewHolder = subViewHolders.get(index);
        ViewGroup subRootView = subViewHolder.getRootView();
        // Adding a view that already has a parent would throw, so a root still attached is reused
        // as it is.
        if (subRootView.getParent() == null) {
            container.addView(subRootView, 0);
        }
        subViewHolder.loadImage(this.context);
        return subRootView;
    }

    @Override
    public int getCount() {
        return subViewHolders == null ? 0 : subViewHolders.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
