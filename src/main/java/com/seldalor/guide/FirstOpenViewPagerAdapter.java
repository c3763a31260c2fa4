/*
 * Builds four full-size guide pages up front, each an ImageView with its own background drawable,
 * and serves them to a ViewPager. Only the fourth page gets the click listener passed in by the
 * caller, so tapping the last page is what leaves the guide. The pages are created once in the
 * constructor and reused, and instantiateItem and destroyItem only attach and detach them.
 */
package com.seldalor.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldalor.activity.R;

import java.util.ArrayList;

public class FirstOpenViewPagerAdapter extends PagerAdapter {
	ArrayList<ImageView> pages = new ArrayList<ImageView>();
	private Context context;
	
	public FirstOpenViewPagerAdapter(Context context, View.OnClickListener enterListener) {
		this.context = context;
		for (int i = 0; i < 4; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundDrawable(loadGuideDrawable(i));
			if (i == 3) {
				imageView.setOnClickListener(enterListener);
			}
			pages.add(imageView);
		}
		
	}
	/**
	 * Maps page index 0 to 3 onto the four guide drawables; any other index returns null.
	 */
	private Drawable loadGuideDrawable(int i) {
		Drawable drawable = null;
		switch (i) {
		case 0:
			drawable = context.getResources().getDrawable(R.drawable.come_yindaoye01);
			break;
		case 1:
			drawable = context.getResources().getDrawable(R.drawable.come_yindaoye02);
			break;
		case 2:
			drawable = context.getResources().getDrawable(R.drawable.come_yindaoye03);
			break;
		case 3:
			drawable = context.getResources().getDrawable(R.drawable.come_yindaoye04);
			break;
		default:
			break;
		}
		return drawable;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (pages != null && position < pages.size())
			container.removeView(pages.get(position));
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Object object = null;
		// Starting from page 0 means a position past the end still returns a view, though nothing
		// is added to the container in that case.
		if (pages != null) {
			object = pages.get(0);
		}
		if (pages != null && position < pages.size()) {
			object = pages.get(position);
			container.addView(pages.get(position), 0);
		}
		return object;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Identity comparison works because instantiateItem returns the page view itself.
		return arg0 == arg1;
	}
}
