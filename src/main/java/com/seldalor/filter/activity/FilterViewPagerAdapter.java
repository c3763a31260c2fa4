/*
 * Pager adapter over prebuilt FrameLayout pages. itemViews, picUrls and selectedFilters are read
 * at the same index. instantiateItem attaches the page and returns it at once, then decodes that
 * index's picture on the shared thread pool. It then posts back to the container's thread to fit
 * the ImageView and StickerView to the bitmap's aspect ratio inside the page's measured size.
 * Extending FilterBaseAdapter means notifyDataSetChanged forces every page to be instantiated
 * again.
 */
package com.seldalor.filter.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.seltanor.common.threadpool.ThreadPoolManager;
import com.seldalor.activity.BitmapDecoder;
import com.seldalor.activity.R;
import com.seldalor.filter.view.StickerView;

import java.util.ArrayList;

/**
 * 贴纸viewPager 适配器
 */
public class FilterViewPagerAdapter extends FilterBaseAdapter {

    /**
     * Page views in page order; getCount returns their number, so a null list must not reach
     * getCount.
     */
    private ArrayList<FrameLayout> itemViews;
    private ArrayList<String> picUrls;
    private int filterDrawableIds[] = {
            R.drawable.xinxilan,
            R.drawable.helan,
            R.drawable.riben,
            R.drawable.taiwan,
            R.drawable.taiguo,
            R.drawable.xianggang,
            R.drawable.faguo,
            R.drawable.yidali,
            R.drawable.meiguo,
            R.drawable.heibai,
            R.drawable.normal
    };
    /**
     * Filter chosen per page; a value of 10 skips enabling the page's drawing cache.
     */
    private ArrayList<Integer> selectedFilters;
    private Context context;

    public FilterViewPagerAdapter(Context context, ArrayList<FrameLayout> lists, ArrayList<String> picsUrl, ArrayList<Integer> selectFilter) {
        this.context = context;
        this.itemViews = lists;
        picUrls = picsUrl;
        selectedFilters = selectFilter;
    }

    @Override
    public void destroyItem(ViewGroup container, final int position, Object object) {
        // Positions past the end of the list are ignored instead of throwing.
        if (itemViews != null && position < itemViews.size()) {
            container.removeView(itemViews.get(position));
        }
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int index) {
        Object result;
        if (null != itemViews && index < itemViews.size()) {
            container.addView(itemViews.get(index));
            // Decoding runs off the UI thread, so the page appears first and its image arrives
            // later.
            ThreadPoolManager.EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {

                    // Decoded from the picture at the same index, with a requested size of 250 by
                    // 250.
                    final Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(picUrls.get(index), 250, 250);
                    //找到view 至正确比例大小
                    if (null != bitmap) {
                        // View changes must happen on the UI thread, so the sizing work is posted
                        // to the container.
                        container.post(new Runnable() {
                            @Override
                            public void run() {
                                if (selectedFilters.get(index) != 10) { //原图不用setDrawingCacheEnabled
                                    itemViews.get(index).setDrawingCacheEnabled(true);
                                }
                                ImageView imgView = (ImageView) itemViews.get(index).findViewById(R.id.gpuView);
                                StickerView stickview = (StickerView) itemViews.get(index).findViewById(R.id.sticker_view);
                                int bmpWidth = bitmap.getWidth();
                                int bmpHeight = bitmap.getHeight();
                                int measuredWidth = itemViews.get(index).getMeasuredWidth();
                                int measuredHeight = itemViews.get(index).getMeasuredHeight();
                                DisplayMetrics metric = new DisplayMetrics();
                                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
                                int width = metric.widthPixels;     // 屏幕宽度（像素）
                                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
                                FrameLayout.LayoutParams stickViewLayoutParams = (FrameLayout.LayoutParams) imgView.getLayoutParams();
                                // The measured size is zero before the page has been laid out; in
                                // that case only the bitmap is set and the layout params are left
                                // as they are.
                                if (measuredHeight > 0 && measuredWidth > 0) {
                                    float filterHeightRatio = (float) measuredHeight / (float) measuredWidth;
                                    float bitMaPHeightRatio = (float) bmpHeight / (float) bmpWidth;
                                    // Page 1000x1000 (ratio 1.0) and bitmap 250x125 (ratio 0.5):
                                    // the page is relatively taller, so height becomes 0.5*1000 =
                                    // 500 with the width full and the sticker scale set to
                                    // 125/1000 = 0.125. A 125x250 bitmap (ratio 2.0) takes the
                                    // else branch instead, giving width 125/250*1000 = 500.
                                    if (filterHeightRatio > bitMaPHeightRatio) { //图片的宽高比例小于view的比例，设置宽度画布的宽等于图片的宽
                                        int viewHeight = new Float((float) bmpHeight / (float) bmpWidth * measuredWidth).intValue();
                                        layoutParams.height = viewHeight;
                                        stickViewLayoutParams.height = viewHeight;
                                        stickview.setOriginImgScale((float) bmpHeight / (float) measuredHeight);
                                    } else {
                                        int viewWidth = new Float((float) bmpWidth / (float) bmpHeight * measuredHeight).intValue();
                                        layoutParams.width = viewWidth;
                                        stickViewLayoutParams.width = viewWidth;
                                    }
                                    imgView.setLayoutParams(layoutParams);
                                    stickview.setLayoutParams(stickViewLayoutParams);
                                }
                                imgView.setImageBitmap(bitmap);
                            }
                        });
                    }
                }
            });
            result = itemViews.get(index);
        } else {
            // An out-of-range index falls back to the first page view.
            result = itemViews == null || itemViews.get(0) == null ? null : itemViews.get(0);
        }
        return result;
    }

    @Override
    public int getCount() {
        return itemViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned by instantiateItem.
        return view == object;
    }

}
