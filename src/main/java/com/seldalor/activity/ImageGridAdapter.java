/*
 * Shows a grid of pictures to choose from. Image items load their thumbnail or full image from
 * file URLs and carry a selection tag, while any other PictureItem shows a take-picture tile.
 * setPictures copies and sorts the list, and ImageSelectController decides whether each image
 * looks selected. Clicks go to an OnImageActionListener, which must be set before any tile is
 * clicked.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.album.helper.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {

	private String TAG = this.getClass().getSimpleName();

	/**
	 * Built on first use and shared by every tile.
	 */
	private AbsListView.LayoutParams itemLayoutParams;
	private List<PictureItem> pictures = new ArrayList<PictureItem>();
	private Context context;
	private LayoutInflater inflater;
	private OnImageActionListener itemActionListener;
	private ImageSelectController selectController;

	public ImageGridAdapter(Context context,
			ImageSelectController selectControler) {
		this.context = context;
		this.selectController = selectControler;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the items into the adapter's own list before sorting, so the caller's list keeps its
	 * order.
	 */
	public void setPictures(List<PictureItem> pictures) {
		this.pictures.clear();
		this.pictures.addAll(pictures);
		sortByModifiedDate();
		this.notifyDataSetChanged();
	}

	public List<PictureItem> getPictures() {
		return this.pictures;
	}

	/**
	 * Any exception thrown while sorting, such as a modifiedDate that is not a number, is logged
	 * and the method returns.
	 */
	private void sortByModifiedDate() {
		try {
			Collections.sort(this.pictures, new Comparator() {
				@Override
				public int compare(Object object, Object object1) {
					return compareItems((PictureItem) object,
							(PictureItem) object1);
				}

				public int compareItems(PictureItem pictureItem,
						PictureItem pictureItem1) {
					// Non-image items come first, then dated images, then images without a date.
					// Equal dates compare as 0.
					int temp = 0;
					boolean isImage = pictureItem instanceof ImageItem;
					boolean isImage1 = pictureItem1 instanceof ImageItem;
					if (isImage != isImage1) {
						return isImage ? 1 : -1;
					}
					if (isImage && isImage1) {
						ImageItem imageItem = (ImageItem) pictureItem;
						ImageItem imageItem1 = (ImageItem) pictureItem1;
						boolean hasDate = !TextUtils.isEmpty(imageItem.modifiedDate);
						boolean hasDate1 = !TextUtils.isEmpty(imageItem1.modifiedDate);
						if (hasDate != hasDate1) {
							return hasDate ? -1 : 1;
						}
						if (hasDate && hasDate1) {
							// Dates are read as epoch milliseconds and the second item is compared
							// against the first, so newer images come first. For example, dates
							// 2000 and 1000 compare 1000 to 2000, which is negative, so the 2000
							// item sorts first.
							Date currentDate = new Date(Long.valueOf(
									imageItem1.modifiedDate).longValue());
							Date thatDate = new Date(Long.valueOf(
									imageItem.modifiedDate).longValue());
							temp = currentDate.compareTo(thatDate);
						}
					}
					return temp;
				}
			});
		} catch (Exception e) {
			DebugLog.d(this.TAG, "", e);
		}
	}

	@Override
	public int getCount() {
		int num = 0;
		if (this.pictures != null) {
			num = this.pictures.size();
		}
		return num;
	}

	@Override
	public Object getItem(int position) {
		Object obj = null;
		if (this.pictures != null) {
			obj = this.pictures.get(position);
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class ViewHolder {
		public ImageView imageView;
		public ImageView selectTagImage;
		public View selectTag;
		public View coverBoard;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		View rt = convertView;
		DebugLog.i(TAG, "position = " + position);
		// A new tile is inflated only when no recycled view is offered. Its child views are cached
		// in a ViewHolder tag, so recycled tiles skip the lookups.
		if (convertView == null) {
			rt = inflater
					.inflate(R.layout.select_picture, parent, false);
			rt.setLayoutParams(getItemLayoutParams());
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) rt.findViewById(R.id.image_view);
			viewHolder.selectTagImage = (ImageView) rt
					.findViewById(R.id.selectTagImg);
			viewHolder.selectTag = rt.findViewById(R.id.selectTag);
			viewHolder.coverBoard = rt.findViewById(R.id.select_cover_board);
			rt.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rt.getTag();
		}

		final PictureItem picture = this.pictures.get(position);
		// Every tile, including the take-picture tile, forwards plain clicks with its position and
		// item.
		rt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemActionListener.onItemClick(v, position, picture);
			}
		});

		if (picture instanceof ImageItem) {
			viewHolder.selectTag.setVisibility(View.VISIBLE);
			final ImageItem imageItem = (ImageItem) picture;
			String imagePath = imageItem.imagePath;
			// The thumbnail is used only when its path is set and the file exists; otherwise the
			// full image is loaded.
			if(imageItem.thumbnailPath != null){
				File target = new File(imageItem.thumbnailPath);
				if(target != null && target.exists()){
					imagePath = imageItem.thumbnailPath;
				}
			}
			imagePath = selectController.toFileUrl(imagePath);
			RequestManager.getImageRequest(context).startImageRequest(imagePath,
					viewHolder.imageView, ImageOptions.getDefaultOption(context));

			// The click handler reads this position back and checks that it is still inside the
			// list before calling the listener.
			viewHolder.selectTag.setTag(Integer.valueOf(position));

			final ImageView img = viewHolder.selectTagImage;

			final View coverView = viewHolder.coverBoard;
			viewHolder.selectTag.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = ((Integer) v.getTag()).intValue();
					if (pictures != null) {
						if (itemActionListener != null) {
							if (position < pictures.size()) {
								itemActionListener.onSelectTagClick(img,
										imageItem, coverView);
								// Redrawing the grid makes every tile read its selected look from
								// the controller again.
								notifyDataSetChanged();
							}
						}
					}
				}
			});

			// This runs on every bind, including recycled views, so a reused tile does not keep
			// the previous item's selected look.
			updateSelectState(imageItem, viewHolder.selectTagImage,
					viewHolder.coverBoard);
		} else {
			viewHolder.imageView.setImageResource(R.drawable.take_picture);
			viewHolder.selectTag.setVisibility(View.GONE);
		}
		return rt;
	}

	/**
	 * The controller matches items by imagePath, so two items with the same path always show the
	 * same state.
	 */
	public void updateSelectState(ImageItem item, View v, View coverView) {
		if (selectController.containsItem(item)) {
			v.setBackgroundResource(R.drawable.xuanceyixuanze);
			coverView.setVisibility(View.VISIBLE);
		} else {
			v.setBackgroundResource(R.drawable.guanlianshangpinxuanze);
			coverView.setVisibility(View.GONE);
		}
	}

	public void setOnImageActionListener(OnImageActionListener listener) {
		this.itemActionListener = listener;
	}

	/**
	 * Receives plain tile clicks and select-tag clicks; the grid redraws itself after
	 * onSelectTagClick returns.
	 */
	public static abstract interface OnImageActionListener {
		public abstract void onItemClick(View view, int position,
				PictureItem picture);

		public abstract void onSelectTagClick(View view, ImageItem imageItem,
				View coverView);
	}

	/**
	 * Fits four square columns with three 4dp gaps across the screen width. For example, if 4dp
	 * converts to 12px, a 1080px screen gives (1080 - 36) / 4 = 261px per side, and integer
	 * division drops any remainder.
	 */
	private ViewGroup.LayoutParams getItemLayoutParams() {
		if (itemLayoutParams == null) {
			int screenWidth = Environment.getInstance(context).getScreenWidth(
					context);
			int pictureWidth = (screenWidth - UIUtil.dip2px(context, 4.0) * 3) / 4;
			itemLayoutParams = new AbsListView.LayoutParams(pictureWidth,
					pictureWidth);
		}
		return itemLayoutParams;
	}
}
