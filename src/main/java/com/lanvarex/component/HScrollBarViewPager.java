/*
 * Stacks an HScrollActionBar above a ViewPager in a vertical layout and keeps the two in step:
 * tapping a tab selects and scrolls that tab and turns the pager to the same page, while a page
 * change reported by the pager selects the matching tab. Tab positions and page positions are
 * matched one to one, so the titles passed to setDatas and the views in the adapter should be in
 * the same order. setDatas fills the bar and setViewPagerAdapter fills the pager.
 */
package com.lanvarex.component;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

import com.seltanor.common.tools.UIUtil;

public class HScrollBarViewPager extends LinearLayout {
	private HScrollActionBar hScrollActionBar = null;
	private ViewPager viewPager = null;
	private MyViewPagerAdapter adapter = null;
	private Context context = null;

	/**
	 * Creates the bar and the pager through the AttributeSet constructor, so the other methods
	 * can dereference them.
	 */
	public HScrollBarViewPager(Context context) {
		this(context, null);
	}

	public HScrollBarViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(LinearLayout.VERTICAL);
		hScrollActionBar = new HScrollActionBar(context);
		LinearLayout.LayoutParams actionBarParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		hScrollActionBar.setLayoutParams(actionBarParams);
		hScrollActionBar.setBackgroundColor(Color.BLACK);
		addView(hScrollActionBar);

		// The pager fills the height left under the bar.
		viewPager = new ViewPager(context);
		LinearLayout.LayoutParams viewPagerParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(viewPagerParams);
		addView(viewPager);

	}

	public void setDatas(ArrayList<String> datas) {

		// Each call resets the bar's colors, text size and padding to these fixed values before
		// building the tabs, because HScrollActionBar reads them while it creates buttons.
		hScrollActionBar.setColorSizeAndPadding(0xff666666, 0xfffe730d, 14,
				UIUtil.dip2px(context, 14));
		hScrollActionBar.setDatas(datas);
		// The listener is installed after the tabs exist; it scrolls the tapped tab into place and
		// turns the pager to the same position.
		setItemClickListener();
	}

	public void setItemClickListener() {
		hScrollActionBar
				.setItemClickListener(new HScrollActionBar.ItemClickListener() {
					@Override
					public void onItemClick(int positon, ViewGroup groupView,
							View view) {
						hScrollActionBar.setSelectedIndex(positon);
						viewPager.setCurrentItem(positon);
					}
				});
	}

	public void setSelectedIndex(int selectIndex) {
		hScrollActionBar.setSelectedIndex(selectIndex);
	}

	public void setViewPagerAdapter(MyViewPagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		// The page listener is registered here, so swipes move the tab highlight only after an
		// adapter has been set.
		viewPager.setOnPageChangeListener(new PageChangeListener());

	}

	/**
	 * Serves pages straight from the views list, which is package-visible and must be filled
	 * before the adapter is attached, because getCount reads its size.
	 */
	public static class MyViewPagerAdapter extends PagerAdapter {
		ArrayList<View> views;

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the page view itself, so an identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			if (views != null && position < views.size())
				container.removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Object result = null;
			if (views != null && position < views.size()) {
				// The page view is added at child index 0 of the container and returned as its own
				// key; a position past the end of the list returns the first view without adding
				// it.
				container.addView(views.get(position), 0);
				result = views.get(position);
			} else {
				result = views.get(0);
			}
			return result;
		}
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		private PageChangeListener() {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			hScrollActionBar.setSelectedIndex(arg0);
		}

	}
}
