/*
 * Backs a five-page view pager of full-size images built once in the constructor, and only the
 * last page carries the caller's close listener. The pager adds and removes the same prebuilt
 * ImageViews. The identity comparison in isViewFromObject works because instantiateItem returns
 * the view itself.
 */
package com.seldalor.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.R;

import java.util.ArrayList;

public class FirstOpenViewPagerAdapter extends PagerAdapter {
	ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	private Context context;

	public FirstOpenViewPagerAdapter(Context context,
			View.OnClickListener closeListener) {
		this.context = context;
		for (int i = 0; i < 5; i++) {
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			imageView.setLayoutParams(layoutParams);
			imageView.setBackgroundDrawable(getPageDrawable(i));
			// Only the fifth page (index 4) gets closeListener, so taps on the earlier pages do
			// nothing.
			if (i == 4) {
				imageView.setOnClickListener(closeListener);
			}
			imageViews.add(imageView);
		}
	}

	private Drawable getPageDrawable(int i) {
		Drawable drawable = null;
		switch (i) {
		case 0:
			drawable = context.getResources().getDrawable(
					R.drawable.come_yindaoye01);
			break;
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.come_yindaoye02);
			break;
		case 2:
			drawable = context.getResources().getDrawable(
					R.drawable.come_yindaoye03);
			break;
		case 3:
			drawable = context.getResources().getDrawable(
					R.drawable.come_yindaoye04);
			break;
		case 4:
			drawable = context.getResources().getDrawable(
					R.drawable.come_yindaoye05);
			break;
		// Any index outside 0 to 4 leaves drawable null, which clears the background, but the
		// constructor never passes one.
		default:
			break;
		}
		return drawable;

	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Because of the bounds check, a position past the list end removes nothing.
		if (imageViews != null && position < imageViews.size()) {
			container.removeView(imageViews.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (imageViews != null && position < imageViews.size()) {
			container.addView(imageViews.get(position), 0);
			return imageViews.get(position);
		} else {
			return imageViews.get(0);
		}
	}

	@Override
	public int getCount() {
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
}
