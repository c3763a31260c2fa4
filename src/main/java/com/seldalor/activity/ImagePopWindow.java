/*
 * Shows a list of image URLs full screen in a PopupWindow that the user pages through. initPopup
 * stores the URLs and start position, then creates one ImageView per URL. It inflates the popup
 * layout and wires the ViewPager, page label, indicator and back button before showing the popup
 * over the parent view. MyPagerAdapter hands out those same ImageViews by position and loads each
 * URL into its view with ImageLoader and HaitaoApplication.options. Tapping an image or releasing
 * the back button dismisses the popup.
 */
package com.seldalor.activity;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seldalor.common.viewpagerindicator.CirclePageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import unnamed.AppContext;

public class ImagePopWindow {

    PopupWindow popWindow;
    Context context;
    View parent;

    public ImagePopWindow(Context c, View v) {
        context = c;
        parent = v;
    }

    /**
     * Image URLs in page order; their count sets the page count.
     */
    ArrayList<String> bitmaps;

    /**
     * p is the 0-based page to open on. getBigBitmap must run before initPopView, and pop must
     * exist first as well, because the pager adapter and page label read bigImageView and the
     * dismiss handlers use pop.
     */
    public PopupWindow initPopup(ArrayList<String> bmp, int p) {
        index = p;
        bitmaps = bmp;
        getBigBitmap();
        pop = new PopupWindow(context);
        View view = LayoutInflater.from(context).inflate(
                R.layout.goods_detail_bigimage, null);
        mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        initPopView(view);
        pop.setContentView(view);
        // Sized to the screen dimensions stored in AppContext and placed at the top-left corner of
        // parent's window.
        pop.setWidth(AppContext.screenWidth);
        pop.setHeight(AppContext.screenHeight);
        // Being focusable lets the popup take key input while it is shown.
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setBackgroundDrawable(context.getResources().getDrawable(
                R.drawable.back_normal));
        pop.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
        return pop;
    }

    ViewPager goodBigGallery;
    PopupWindow pop;
    ImageButton popBackButton;
    TextView pageIndex;
    int index = 0;
    private CirclePageIndicator mIndicator;

    public void initPopView(View view) {
        goodBigGallery = (ViewPager) view.findViewById(R.id.bigImage);
        popBackButton = (ImageButton) view.findViewById(R.id.backButton);
        pageIndex = (TextView) view.findViewById(R.id.pageIndex);
        popBackButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent arg1) {
                // Pressing changes the button image and releasing closes the popup. Returning
                // false leaves the event to the button's own handling.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    popBackButton.setImageResource(R.drawable.bt_bg_selector);
                }
                if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    if (pop != null) {
                        pop.dismiss();
                    }
                }
                return false;
            }

        });

        // The label starts at "1/n" however many pages there are.
        pageIndex.setText("1/" + bitmaps.size());
        goodBigGallery.setAdapter(new MyPagerAdapter());
        goodBigGallery.setOnPageChangeListener(onPage);
        goodBigGallery.setCurrentItem(index);
        mIndicator.setViewPager(goodBigGallery);
        mIndicator.setCurrentItem(index);
    }

    private ViewPager.OnPageChangeListener onPage = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {
            goodBigGallery.setCurrentItem(arg0);
            // Shows a 1-based label: page index 2 of 5 images reads "3/5".
            pageIndex.setText((arg0 + 1) + "/" + bigImageView.size());
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    private ArrayList<ImageView> bigImageView;

    /**
     * Creates one reusable ImageView per URL; a null URL list yields no views. Each view closes
     * the popup when tapped.
     */
    public void getBigBitmap() {
        bigImageView = new ArrayList<ImageView>();
        if (bitmaps != null) {
            for (int i = 0; i < bitmaps.size(); i++) {
                ImageView image = new ImageView(context);
                image.setLayoutParams(new Gallery.LayoutParams(
                        ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                image.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        pop.dismiss();
                    }
                });
                bigImageView.add(image);
            }
        }
    }

    /**
     * Pages are the cached ImageViews, so the adapter never creates views. Positions map
     * one-to-one onto bitmaps and bigImageView, which have the same size.
     */
    public class MyPagerAdapter extends PagerAdapter {
        ArrayList<PullToRefreshListView> lists;

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the cached view without discarding it, so the same view can be added again
            // when its page comes back.
            container.removeView(bigImageView.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            String s = bitmaps.get(position);
            // The image is requested on every instantiation; repeats are served from the memory
            // and disc caches that HaitaoApplication.options enables.
            ImageLoader.getInstance().displayImage(bitmaps.get(position),
                    bigImageView.get(position), HaitaoApplication.options);
            container.addView(bigImageView.get(position));
            return bigImageView.get(position);
        }

        @Override
        public int getCount() {
            return bitmaps.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // This works because instantiateItem returns the page view itself as the key.
            return arg0 == arg1;
        }
    }
}
