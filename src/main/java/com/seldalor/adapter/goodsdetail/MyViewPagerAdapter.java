/*
 * Supplies a ViewPager with pages taken from a caller-supplied list of views, starting an image
 * request for the URL at the same index into each view when its page is created. instantiateItem
 * adds the view to the container and returns that view as the page key, isViewFromObject matches
 * keys by identity, and destroyItem removes the same view, so views and picUrls must stay
 * index-aligned.
 */
package com.seldalor.adapter.goodsdetail;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seldalor.activity.ImageOptions;
import com.seltanor.common.http.RequestManager;

import java.util.ArrayList;

/**
 * 商品详情界面的viewpager数据适配器
 *
 */
public class MyViewPagerAdapter extends PagerAdapter {
    ArrayList<View> views;
    String[] picUrls;

    public MyViewPagerAdapter(ArrayList<View> lists, String[] picsUrl) {
        views = lists;
        this.picUrls = picsUrl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views != null && position < views.size()) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (views != null && position < views.size()) {
            // picUrls needs at least views.size() entries, and a new request is started each time
            // a page is re-created.
            RequestManager.getImageRequest(container.getContext()).startImageRequest(picUrls[position],
                    (ImageView) views.get(position), ImageOptions.getDefaultOption(container.getContext()));
            container.addView(views.get(position), 0);
            return views.get(position);
        } else {
            // For a position past the list, the first view is returned without being added to the
            // container.
            if (views != null && views.get(0) != null) {
                return views.get(0);
            } else {
                return null;
            }
        }
    }

    @Override
    public int getCount() {
        // The page count comes only from views, so the length of picUrls does not limit it.
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
