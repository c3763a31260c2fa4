/*
 * Holds a boxed placeholder height for subclasses. updatePlaceholderHeight replaces it and
 * refreshes, but only when a height is already set and the new value differs.
 */
package com.seldalor.activity;

import android.support.v7.widget.RecyclerView;

public abstract class PlaceholderRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * placeholder height
	 */
	protected Integer placeholderHeight;

	public void updatePlaceholderHeight(int holderHeight) {
		if (placeholderHeight != null && placeholderHeight.intValue() != holderHeight) {
			placeholderHeight = holderHeight;
			
			notifyDataSetChanged();
		}
	}

}
