/*
 * Pages a fixed list of views in a ViewPager. Each view is added to the container when its page is
 * instantiated and removed when the pager destroys that position. Views that are ImageViews get
 * their image from the URL stored in their tag, through the shared image request service. Page 0
 * is special: when a thumbnail URL was given, it loads with thumbnail options and then switches to
 * a cropped, fading display once loading finishes. Every other page, and page 0 without a
 * thumbnail, uses the default options.
 */
package com.seldalor.product.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GalleryAdapter extends PagerAdapter {
    private static final String TAG = GalleryAdapter.class.getSimpleName();

    private Context context;
    /**
     * The pages, indexed by pager position. This is the caller's list object itself, so later
     * changes to it show up through getCount.
     */
    private List<View> views;
    /**
     * Thumbnail URL used only for page 0. An empty or null value makes page 0 load like the other
     * pages.
     */
    private String thumbUrl = "";

    public GalleryAdapter(Context context, List<View> list, String thumbImgUrl) {
        this.context = context;
        this.views = list;
        this.thumbUrl = thumbImgUrl;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The bounds check lets a destroy call for a position past the end of a shrunken list do
        // nothing instead of throwing.
        if (this.views != null && position < this.views.size()) {
            container.removeView(this.views.get(position));
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View item = this.views.get(position);
        // A view that already has a parent is not added again, because adding a view that already
        // has a parent throws.
        if (null == item.getParent()) {
            container.addView(item, 0);
        }
        if (item instanceof ImageView) {
            final ImageView iv = (ImageView) item;
            // The image URL is read from the view's tag, so any tag that is not a String fails
            // this cast.
            String url = (String) iv.getTag();
            if (position == 0) {
                if (!TextUtils.isEmpty(this.thumbUrl)) {
                    // Show the thumbnail centered until the full image is loaded
                    iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    RequestManager.getImageRequest(this.context).startImageRequest(url, iv, ImageOptions.getThumbOption(this.context, this.thumbUrl), new OnImageLoadListener() {
                        @Override
                        public void onPreHandle(IImageRequest iRequest) {
                        }

                        @Override
                        public void onLoadFinish(Bitmap bitmap) {
                            // When loading finishes, the image moves from the centered thumbnail
                            // layout to fill-and-crop and fades in over 2000 ms.
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            FadeInBitmapDisplayer.animate(iv, 2000);
                        }

                        @Override
                        public void onloadFail() {
                        }
                    });
                } else {
                    RequestManager.getImageRequest(this.context).startImageRequest(url, iv, ImageOptions.getDefaultOption(this.context));
                }
            } else {
                RequestManager.getImageRequest(this.context).startImageRequest(url, iv, ImageOptions.getDefaultOption(this.context));
            }
            // Logs the page URL and the thumbnail URL for each ImageView page.
            DebugLog.d(TAG, "\u8be6\u60c5\u56feurl=" + url + "\u7f29\u7565\u56feurl=" + this.thumbUrl);
        }
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return item;
    }

    @Override
    public int getCount() {
        return this.views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
