/*
 * Pager adapter that shows a fixed list of prepared views and loads an image into each one from
 * the URL at the same index in imageUrls. instantiateItem adds the view to the container and
 * returns the view itself, so isViewFromObject can match by identity and destroyItem removes the
 * same view by position. With lazyLoading set, the last page gets no image request.
 */
package com.seldalor.goodsdetail;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;

import java.util.ArrayList;

public class GoodsViewPagerAdapter extends PagerAdapter {
    ArrayList<View> views;
    private Context context;
    String[] imageUrls;
    private boolean lazyLoading;

    public GoodsViewPagerAdapter(Context context, ArrayList<View> views, String[] imageUrls, boolean lazyLoading) {
        this.context = context;
        this.views = views;
        this.imageUrls = imageUrls;
        this.lazyLoading = lazyLoading;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (views!=null&&position < views.size()) {
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object object = null;
        if (views!=null&&position < views.size()) {
            container.addView(views.get(position), 0);
            if (lazyLoading) {
                // Lazy mode skips the last index: with three views, positions 0 and 1 load images
                // and position 2 does not.
                if (position < views.size() - 1) {
                    // Each loading position casts its view to ImageView, and imageUrls must have
                    // an entry at that index.
                    RequestManager.getImageRequest(context).startImageRequest(imageUrls[position],
                            (ImageView) views.get(position), ImageOptions.getDefaultOption(context));
                }
            } else {
                RequestManager.getImageRequest(context).startImageRequest(imageUrls[position],
                        (ImageView) views.get(position), ImageOptions.getDefaultOption(context));
            }
            object = views.get(position);
        } else {
            // An out-of-range position adds nothing to the container and returns the first view
            // instead.
            if(views!=null&&views.get(0)!=null){
                object = views.get(0);
            }
        }
        return object;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

}
