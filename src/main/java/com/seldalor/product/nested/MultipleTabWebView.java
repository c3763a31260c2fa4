/*
 * Combines a top area, a horizontal tab bar and a ViewPager of web views into one layout, keeping
 * the selected tab and the pager page in step in both directions. When a page is selected, it
 * pauses the web view it is leaving, hands the shared gesture handler to the new page's web view
 * and resumes that view. Setting the gesture handler also attaches it at once to page 0's web view
 * when holders exist.
 */
package com.seldalor.product.nested;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seldalor.activity.CropGestureHandler;
import com.seldalor.activity.R;
import com.seldalor.activity.WebViewLoader;
import com.seldalor.base.view.HScrollActionBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class MultipleTabWebView extends LinearLayout implements ViewPager.OnPageChangeListener, HScrollActionBar.OnItemClickListener {
    @ViewInject(R.id.webviewTopContainer)
    private LinearLayout topContainer;
    @ViewInject(R.id.webviewPager)
    private ViewPager pager;
    @ViewInject(R.id.tabScrollBar)
    private HScrollActionBar tabBar;
    /**
     * Page holders indexed like the pager positions. getCurrentWebView and onPageSelected read
     * from them with no null check.
     */
    private List<WebViewLoader> holders;
    /**
     * Index of the page whose web view is paused and resumed as the current one. It starts at 0.
     */
    private int currentPosition = 0;
    private CropGestureHandler medicator;

    public MultipleTabWebView(Context context) {
        super(context);
        init();
    }

    public MultipleTabWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this view as the root puts the layout inside it, so injection can find
        // the annotated views before the listeners are wired.
        View view = inflate(getContext(), R.layout.view_multiple_tab_webview, this);
        ViewUtils.inject(this, view);
        pager.addOnPageChangeListener(this);
        tabBar.setItemClickListener(this);
    }

    public void addTopSubView(View subView) {
        this.topContainer.addView(subView);
    }

    public void setNestedEventMedicator(CropGestureHandler medicator) {
        this.medicator = medicator;
        attachFirstHolder();
    }

    private void attachFirstHolder() {
        if (holders != null && !holders.isEmpty()) {
            WebViewLoader holder = holders.get(0);
            if (medicator != null) {
                holder.getWebView().setNestedEventMedicator(medicator);
                medicator.setCurrentWebView(holder.getWebView());
            }
        }
    }

    @Override
    public void onItemClick(int selectedPosition, ViewGroup parentLayout, View item) {
        // Selects the tab and moves the pager. When the page actually changes, the pager's
        // callback runs onPageSelected, which sets the same tab index again.
        this.tabBar.setSelectedIndex(selectedPosition);
        this.pager.setCurrentItem(selectedPosition);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The pause runs before currentPosition moves, so it hits the page being left. Reselecting
        // the same page skips the pause.
        if (currentPosition != position) {
            pauseCurrentWebView();
        }
        currentPosition = position;
        tabBar.setSelectedIndex(position);
        WebViewLoader holder = holders.get(position);
        if (holder == null || holder.getWebView() == null) {
            throw new RuntimeException("the given position NestedWebViewHolder is null or it's NestedWebView is null..");
        }
        if (medicator != null) {
            NestedWebView nwv = holder.getWebView();
            // While the handler is intercepting, the newly shown page is asked to scroll to its
            // top. This only takes effect once its script has been injected.
            if (medicator.isIntercepting()) {
                nwv.scrollToTop2();
            }
            nwv.setNestedEventMedicator(medicator);
            medicator.setCurrentWebView(nwv);
        }
        // Resumes the newly selected page, since currentPosition now points at it.
        resumeCurrentWebView();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private NestedWebView getCurrentWebView() {
        // Requires currentPosition to be a valid index into holders.
        return holders.get(currentPosition).getWebView();
    }

    public void pauseCurrentWebView() {
        NestedWebView nwv = getCurrentWebView();
        if (nwv != null) {
            nwv.onPause();
        }
    }

    public void resumeCurrentWebView() {
        NestedWebView nwv = getCurrentWebView();
        if (nwv != null) {
            nwv.onResume();
        }
    }
}
