package com.seldalor.activity;

import android.graphics.drawable.Drawable;

import java.util.HashSet;

/**
 * Groups several LoadingLayout instances and fans every label and drawable setter out to each
 * member. The state changes, sizing methods and hide have empty bodies here and getContentSize
 * returns 0, so the group passes on text and images only.
 */
public class LoadingLayoutGroup implements LoadingLayout {

	/**
	 * A HashSet keeps each layout once even if it is added twice, but members receive updates in
	 * no fixed order.
	 */
	private final HashSet<LoadingLayout> layouts = new HashSet<LoadingLayout>();

	public LoadingLayoutGroup() {

	}

	public void addLayout(LoadingLayout layout) {
		// Null is dropped here, so the broadcast loops never call through a null member.
		if (layout != null)
			layouts.add(layout);
	}

	@Override
	public int getContentSize() {
		return 0;
	}

	@Override
	public void reset() {

	}

	@Override
	public void pullToRefresh() {

	}

	@Override
	public void releaseToRefresh() {

	}

	@Override
	public void onPull(float percentage) {

	}

	@Override
	public void refreshing() {

	}

	@Override
	public void complete() {

	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		for (LoadingLayout layout : layouts) {
			layout.setLastUpdatedLabel(label);
		}
	}

	@Override
	public void setLoadingDrawable(Drawable drawable) {
		for (LoadingLayout layout : layouts) {
			layout.setLoadingDrawable(drawable);
		}
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		for (LoadingLayout layout : layouts) {
			layout.setPullLabel(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		for (LoadingLayout layout : layouts) {
			layout.setRefreshingLabel(refreshingLabel);
		}
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		for (LoadingLayout layout : layouts) {
			layout.setReleaseLabel(releaseLabel);
		}
	}

	@Override
	public void hide() {

	}

	@Override
	public void setWidth(int with) {

	}

	@Override
	public void setHeight(int height) {

	}

}
