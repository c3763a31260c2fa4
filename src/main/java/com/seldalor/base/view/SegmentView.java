/*
 * A two-tab header kept in step with a two-page ViewPager. Checking a radio button moves the pager
 * to page 0 or 1. Once a pager with exactly two pages is attached through setViewPager, page
 * selections check the matching button, and the tabs take their labels from the adapter's page
 * titles.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SegmentView extends FrameLayout implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.rb1)
    RadioButton      tabOne;
    @ViewInject(R.id.rb2)
    RadioButton      tabTwo;
    @ViewInject(R.id.rg)
    RadioGroup       tabGroup;

    private ViewPager viewPager;

    /**
     * A button's index in this list equals the page it stands for; onPageSelected depends on this
     * order.
     */
    private List<RadioButton> tabButtons = new ArrayList<RadioButton>();

    public SegmentView(Context context) {
        this(context, null);
    }

    public SegmentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.v_segment, this);
        ViewUtils.inject(this, view);
        tabButtons.add(tabOne);
        tabButtons.add(tabTwo);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Does nothing until a pager is set. setViewPager stores the pager before its
                // checks, so the tabs still move a pager that never got the page listener or
                // titles.
                if (checkedId == tabOne.getId()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                } else if (checkedId == tabTwo.getId()) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(1);
                    }
                }
            }
        });
    }

    public void setViewPager(ViewPager vp) {
        viewPager = vp;
        if (vp == null || vp.getAdapter() == null) {
            DebugLog.e("SegmentView", "viewPager is null or viewpager's adapter is null");
            return;
        }

        // Only exactly two pages get the page listener and the titles. This keeps the position
        // passed to onPageSelected within the two-entry tabButtons list.
        if (vp.getAdapter().getCount() != 2) {
            DebugLog.i("SegmentView", "we can only support 2 in this time");
            return;
        }
        vp.addOnPageChangeListener(this);
        tabOne.setText(vp.getAdapter().getPageTitle(0));
        tabTwo.setText(vp.getAdapter().getPageTitle(1));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Checking the button fires the group listener, which calls setCurrentItem with the page
        // that is already selected.
        tabButtons.get(position).setChecked(true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
