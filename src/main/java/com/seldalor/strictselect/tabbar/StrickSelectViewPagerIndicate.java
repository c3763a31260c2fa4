/*
 * Horizontal tab strip that wraps an injected HScrollActionBarWithAnimation and maps its positions
 * back to NavCategoryItem objects. Construction inflates the layout, injects scrollBar, styles it
 * and shows an empty list. setNavItems later replaces the items and their titles together, so
 * position i of the bar matches index i of navItems. Taps are forwarded to the
 * OnTapSelectedListener with the matching item, and selectItem moves the selection from code.
 */
package com.seldalor.strictselect.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.base.view.HScrollActionBarWithAnimation;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class StrickSelectViewPagerIndicate extends LinearLayout {
    @ViewInject(R.id.strick_viewpager_indicate)
    private HScrollActionBarWithAnimation scrollBar;
    /**
     * Kept alongside the titles so a tapped position can be resolved to its item; may be null.
     */
    private ArrayList<NavCategoryItem> navItems;
    private ArrayList<String> titles;

    public StrickSelectViewPagerIndicate(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StrickSelectViewPagerIndicate(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        View view = inflate(getContext(), R.layout.view_strickselect_viewpager_indicate, this);

        // Must run before initScrollBar, which dereferences scrollBar.
        ViewUtils.inject(this, view);
        initScrollBar();
    }

    private void initScrollBar() {
        setScrollViewStyle(scrollBar);
        scrollBar.setTextStyle(-10066330, -14408668, 14.0F, UIUtil.dip2px(getContext(), 14));
        scrollBar.setIconPadding(UIUtil.dip2px(getContext(), 14));
        scrollBar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Starts the bar with an empty title list before the first selection is made.
        setNavItems(null);
        scrollBar.selectItem(0, false);
        scrollBar.setItemClickListener(new HScrollActionBarWithAnimation.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ViewGroup groupView, View itemView) {
                // Taps are dropped while no listener is set; a position past the end of navItems,
                // or having no items at all, passes a null item.
                if (tapListener != null) {
                    NavCategoryItem item = null;
                    if (navItems != null && position < navItems.size()) {
                        item = navItems.get(position);
                    }
                    tapListener.onTap(position, item);
                }
            }
        });
    }

    private void setScrollViewStyle(HScrollActionBarWithAnimation scrollBar) {
        scrollBar.setItemPadding(UIUtil.dip2px(getContext(), 7), UIUtil.dip2px(getContext(), 6));
        scrollBar.setIndicator(true, UIUtil.dip2px(getContext(), 38), UIUtil.dip2px(getContext(), 2), -14408668);
        scrollBar.setSelectTextSize(14);
        scrollBar.setGravity(Gravity.BOTTOM);
    }

    /**
     * The varargs flag defaults to animated: selectItem(2) animates, selectItem(2, false) does
     * not, and any values after the first are ignored.
     */
    public void selectItem(int pos, boolean... isAnim) {
        boolean isanim = true;
        if (isAnim != null && isAnim.length > 0) {
            isanim = isAnim[0];
        }
        scrollBar.selectItem(pos, isanim);
    }

    public void setNavItems(ArrayList<NavCategoryItem> items) {
        this.navItems = items;
        ArrayList<String> titles = new ArrayList<>();
        if (items != null) {
            // A null Title is added as is, keeping titles in step with items.
            for (NavCategoryItem item : items) {
                titles.add(item.Title);
            }
        }
        this.titles = titles;
        scrollBar.setDatas(titles);
        scrollBar.postInvalidate();
    }

    public interface OnTapSelectedListener {
        void onTap(int pos, NavCategoryItem item);
    }

    private OnTapSelectedListener tapListener;

    public void setOnTapSelectedListener(OnTapSelectedListener l) {
        tapListener = l;
    }

}
