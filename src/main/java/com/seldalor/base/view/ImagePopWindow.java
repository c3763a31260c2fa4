/*
 * Builds a new full-screen popup on each call: a black frame holding a ViewPager of pictures and a
 * page counter. The pager's adapter makes one ImageView per page, loads its URL through
 * RequestManager and closes the popup on a tap. A page-change listener keeps the counter in step.
 * The popup is anchored on the parent view, or on the activity's decor view when there is no
 * parent.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PayNotifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows pictures full screen, one page each, starting at the one tapped; the page number shows at
 * the bottom and a tap on a picture closes the window.
 */
public class ImagePopWindow {

    private final Context context;
    private final View parent;
    private PayNotifier showWebViewListener;

    public ImagePopWindow(Context context, View parent) {
        this.context = context;
        this.parent = parent;
    }

    public void setShowWebViewListener(PayNotifier showWebViewListener) {
        this.showWebViewListener = showWebViewListener;
    }

    /**
     * @param productId the product whose pictures these are
     */
    public void show(List<String> imageUrls, int index, boolean hasDescription, String productId) {
        // Copies the list into a new ArrayList, so a null list throws here instead of returning
        // quietly.
        showPictures(new ArrayList<String>(imageUrls), index, hasDescription, null);
    }

    /**
     * @param detailUrl the product's detail page
     */
    public void showPictures(final ArrayList<String> imageUrls, int index, boolean hasDescription, String detailUrl) {
        if (imageUrls == null || imageUrls.isEmpty()) {
            return;
        }
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        final TextView pageIndex = new TextView(context);
        pageIndex.setTextColor(Color.WHITE);
        pageIndex.setTextSize(16);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // 24dp converted with the screen density, for example 72px at density 3.
        indexParams.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        root.addView(pageIndex, indexParams);

        // The last argument makes the popup focusable, so the back key reaches it and closes it.
        final PopupWindow popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.BLACK));
        popupWindow.setOutsideTouchable(true);

        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A fresh view is made each time a page is created; destroyItem removes it when
                // the pager drops the page.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                    }
                });
                RequestManager.getImageRequest(context).startImageRequest(imageUrls.get(position), imageView,
                        ImageOptions.getDefaultOption(context));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are 0-based, so page 0 of 5 reads 1/5.
                pageIndex.setText((position + 1) + "/" + imageUrls.size());
            }
        });
        // Clamps the start page: with 3 pictures, 7 becomes 2 and the counter reads 3/3, while -1
        // becomes 0.
        int current = Math.max(0, Math.min(index, imageUrls.size() - 1));
        pager.setCurrentItem(current);
        // Set by hand because onPageSelected does not fire for the first page shown, for example
        // index 0.
        pageIndex.setText((current + 1) + "/" + imageUrls.size());
        View anchor = parent;
        if (anchor == null && context instanceof android.app.Activity) {
            anchor = ((android.app.Activity) context).getWindow().getDecorView();
        }
        // With no anchor at all, the popup is built but never shown.
        if (anchor != null) {
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }
}
