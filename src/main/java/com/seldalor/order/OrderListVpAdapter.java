/*
 * The ViewPager adapter for the order tabs. It does not create views. It adds and removes the
 * already inflated contentView of each TabViewHolder in the shared list built by
 * OrderListActivity. The page count follows the list size, and a page's key object is its view.
 */
package com.seldalor.order;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OrderListVpAdapter  extends PagerAdapter{

    List<OrderListActivity.TabViewHolder> tabs ;

    public OrderListVpAdapter(List<OrderListActivity.TabViewHolder> mdatas) {
	this.tabs=mdatas;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
	// Positions past the list end are ignored, so nothing is removed for them.
	if(tabs != null && position < tabs.size()) {
	    container.removeView(tabs.get(position).contentView);
	}
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

	View view = null;
	if(tabs != null) {
	    // Defaults to the first tab's view. For a position past the end, that view is returned
	    // without being added to the container.
	    view = tabs.get(0).contentView;
	}

	if(tabs != null && position < tabs.size()) {
	    view = tabs.get(position).contentView;
	    // Inserted at child index 0. The pager places pages by key, not by child order.
	    container.addView(view, 0);
	}

	return view;
    }

    public int getCount() {
	return tabs.size();
    }
    
    public boolean isViewFromObject(View arg0, Object arg1) {
	// instantiateItem returns the view itself as the key, so a page matches only its own view.
	return arg0 == arg1;
    }
}
