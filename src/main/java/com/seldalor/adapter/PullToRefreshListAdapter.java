/*
 * Pages through a fixed list of views supplied by the caller, adding each one at the front of the
 * container when shown and removing it when it leaves.
 */
package com.seldalor.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PullToRefreshListAdapter extends PagerAdapter {

	ArrayList<View> views;
	public PullToRefreshListAdapter(ArrayList<View> lists) {
		views = lists;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		if(views != null && position<views.size()){
			container.removeView(views.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		if(views != null && position<views.size()){
			container.addView(views.get(position),0);
			return views.get(position);
		}else{
			// An out-of-range position returns the first view without adding it, and an empty list
			// makes get(0) throw IndexOutOfBoundsException.
			return views.get(0);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

}
