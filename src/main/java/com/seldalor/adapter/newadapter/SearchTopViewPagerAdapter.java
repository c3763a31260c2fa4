/*
 * Pages a list of ImageViews in a ViewPager: instantiateItem adds the image at a position to the
 * container and returns it as the page key, destroyItem removes it, and isViewFromObject compares
 * keys by identity.
 */
package com.seldalor.adapter.newadapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

public class SearchTopViewPagerAdapter extends PagerAdapter {

    /**
     * Source of both the pages and the page count, in list order.
     */
    private ArrayList<ImageView> images;

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (images != null && position < images.size()) {
            container.removeView(images.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (images != null && position < images.size()) {
            container.addView(images.get(position), 0);
            return images.get(position);
        } else {
            // Positions past the list return the first image without adding it to the container.
            return images.get(0);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
