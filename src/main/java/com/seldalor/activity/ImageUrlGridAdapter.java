/*
 * Shows image URLs in a grid, each with a close button, plus an add-picture tile. That tile is
 * marked by the string add_pictrue_flag, kept as the last entry while the list is below
 * maxImageCount. The adapter edits the list it was given, so additions and removals reach the
 * caller's list too.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.base.view.RoundImageWithCloserView;

import java.util.ArrayList;
import java.util.List;

public class ImageUrlGridAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();

	private Context context;
	private AbsListView.LayoutParams itemLayoutParams;
	private List<String> imageUrls;
	private int maxImageCount = 9;

	public ImageUrlGridAdapter(Context context, List<String> imageUrls) {
		this.context = context;
		this.imageUrls = imageUrls;
	}

	public boolean addImageUrl(String url) {
		boolean rt = false;
		if (TextUtils.isEmpty(url)) {
			DebugLog.w(TAG, "addNewImageUrl url is null");
		} else if (!imageUrls.contains(url) && !"add_pictrue_flag".equals(url)) {
			int size = imageUrls.size();
			// New URLs go in at size - 1, just before the marker at the end. When the list is
			// full, an add works only if the marker is present, and the entry at the last index is
			// replaced by the URL.
			int location = size - 1;
			if (size >= maxImageCount) {
				if (imageUrls.contains("add_pictrue_flag")) {
					imageUrls.remove(location);
					imageUrls.add(url);
					rt = true;
				}
			} else {
				imageUrls.add(location, url);
				rt = true;
			}
		}
		return rt;
	}

	public boolean addImageUrls(List<String> urls) {
		boolean isAdded = false;
		if (urls == null || urls.isEmpty()) {
			DebugLog.w(TAG, "addNewImageUrl url is null");
		} else {
			boolean addFlag;
			for (String url : urls) {
				addFlag = addImageUrl(url);
				// Returns true if at least one URL was added; once true, it stays true for the
				// rest of the loop.
				if (!isAdded) {
					isAdded = addFlag;
				}
			}
		}
		return isAdded;
	}

	public void setImageUrls(List<String> imageUrls) {
		if (this.imageUrls == null) {
			this.imageUrls = new ArrayList<String>();
		}
		this.imageUrls.clear();
		this.imageUrls.addAll(imageUrls);
		// The marker is added only when the URLs leave room. For example, 9 URLs at the default
		// cap of 9 give no add tile.
		if (this.imageUrls.size() < maxImageCount) {
			this.imageUrls.add("add_pictrue_flag");
		}
		this.notifyDataSetChanged();
	}

	public void setMaxImageCount(int maxImageCount) {
		this.maxImageCount = maxImageCount;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (imageUrls != null) {
			if (imageUrls.size() > maxImageCount) {
				// A list longer than the cap is cut to its first maxImageCount - 1 entries. For
				// example, 10 entries with a cap of 9 keep 8.
				imageUrls = imageUrls.subList(0, maxImageCount - 1);
			}
			count = imageUrls.size();
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return (imageUrls == null || position >= imageUrls.size()) ? null
				: imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// A new view is built on every call and convertView is ignored.
		View mView = new RoundImageWithCloserView(context);
		final RoundImageWithCloserView viewHolder = (RoundImageWithCloserView) mView;
		
		viewHolder.setLayoutParams(getItemLayoutParams());
		final String url = imageUrls.get(position);
		mView.setTag(url);
		if ("add_pictrue_flag".equals(url)) {
			// Content is filled in only when the parent's child count equals the position;
			// otherwise the tile is returned empty.
			if (parent.getChildCount() == position) {
				viewHolder.hideCloser();
				viewHolder.getImageView().setImageResource(
						R.drawable.add_pictures_lightgrey_normal);
			}
		} else {
			 if (parent.getChildCount() == position) {
				viewHolder.setImageUrl(url);
				viewHolder.setOnCloseButtonClickListener(new RoundImageWithCloserView.CloseButtonClickListener() {
					@Override
					public void onCloseButtonClick(View view) {
						if (imageUrls.contains(url)) {
							imageUrls.remove(url);
							if (imageUrls.size() < maxImageCount
									&& !imageUrls.contains("add_pictrue_flag")) {
								imageUrls.add("add_pictrue_flag");
							}
							ImageUrlGridAdapter.this.notifyDataSetChanged();
						}
					}
				});
			}
		}

		return mView;
	}

	private AbsListView.LayoutParams getItemLayoutParams() {
		if (itemLayoutParams == null) {
			int pictureWidth = UIUtil.dip2px(context, 70.0);
			itemLayoutParams = new AbsListView.LayoutParams(pictureWidth,
					pictureWidth);
		}
		return itemLayoutParams;
	}
}
