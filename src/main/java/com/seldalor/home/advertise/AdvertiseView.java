/*
 * Fills a home-page advertising block from MainData in two parts: a row of three square images
 * taken from the tag list, and a column of up to 19 full-width images built from the cate list.
 * setAdvPlaceData does all the work and can be called again; it hides each part when its list is
 * too short and rebuilds the column on every call. Each clickable image logs an analytics event
 * with a position number, then opens the item's scheme link or, if that is empty, navigates by
 * recommendation type, relation ID and extra.
 */
package com.seldalor.home.advertise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.MainAdvertData;
import com.seldalor.entity.MainData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.List;

public class AdvertiseView extends LinearLayout {
	private static final String TAG = AdvertiseView.class.getSimpleName();
	@ViewInject(R.id.adPic1)
	private ImageView adPic1;
	@ViewInject(R.id.adPic2)
	private ImageView adPic2;
	@ViewInject(R.id.adPic3)
	private ImageView adPic3;
	@ViewInject(R.id.otherAdvPics)
	private LinearLayout otherAdvPics;
	@ViewInject(R.id.advPicsContainer)
	private LinearLayout advPicsContainer;
	/**
	 * Shared placeholder layout for the column images, built lazily once by getOhterImageParams
	 * and reused by every placeholder.
	 */
	private LayoutParams otherImageParams;
	private Context context;

	public AdvertiseView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public AdvertiseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	/**
	 * Last analytics index handed to a column image; it is only read inside the column loop.
	 */
	private int otherAdIndex;

	/**
	 * 初始化view
	 *
	 */
	private void initView() {
		View view = inflate(context, R.layout.home_ad_layout, this);
		ViewUtils.inject(this, view);
	}

	public void setAdvPlaceData(MainData mainData) {
		if (mainData == null) {
			DebugLog.w(TAG,
					"setAdvPlaceData, but mainData is null, please check the data...");
			return;
		}
		final List<MainAdvertData> tags = mainData.getTag();
		// 隐藏方图
		if (tags == null || tags.size() <= 2) {
			advPicsContainer.setVisibility(GONE);
		} else {
			advPicsContainer.setVisibility(VISIBLE);
			for (int i = 0; i < 3; i++) {
				final int j = i;
				final MainAdvertData mainAdvertData = tags.get(i);
				String imageUrl = mainAdvertData.getPic();
				// A tag with no picture URL gets neither an image request nor a click handler from
				// this call.
				if (imageUrl == null || getAdImageView(i) == null) {
					continue;
				}
				RequestManager
						.getImageRequest(context)
						.startImageRequest(imageUrl, getAdImageView(i),
								ImageOptions.getWhiteOption(context));
				getAdImageView(j).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Maps the clicked view to 1, 2 or 3 for the analytics event; any other
						// view ID would log 0.
						int index = 0;
						switch (v.getId()) {
						case R.id.adPic1:
							index = 1;
							break;
						case R.id.adPic2:
							index = 2;
							break;
						case R.id.adPic3:
							index = 3;
							break;
						default:
							break;
						}
						trackAdClick(index);
						String link = mainAdvertData.getHaimiScheme();
						if (!TextUtils.isEmpty(link)) {
							PageLinkManager.getInstance().openPageLink(context,
									link);
						} else {
							PageHelper.navigateByType(AdvertiseView.this
									.getContext(), mainAdvertData.getRecType(),
									mainAdvertData.getRelationID(),
									mainAdvertData.getExtra());
						}
					}
				});
			}
		}
		// 竖图
		final List<MainAdvertData> cates = mainData.getCate();
		DebugLog.i(TAG, "cates = " + cates);
		if (cates != null && cates.size() > 0) {
			// Clearing first keeps repeated calls from stacking duplicate images.
			otherAdvPics.removeAllViews();
			otherAdvPics.setVisibility(VISIBLE);
			Drawable defaultDrawable = getContext().getResources().getDrawable(
					R.drawable.com_product_default);
			// At most 19 items are shown. List position i logs as ad index i + 4, so the column is
			// numbered 4 to 22 after the three squares. Items skipped for a null URL still use up
			// their number.
			for (int i = 0; i < mainData.getCate().size() && i < 19; i++) {
				otherAdIndex = i + 4;
				final int adIndex = otherAdIndex;
				String imageUrl = cates.get(i).getPic();
				if (imageUrl != null) {
					final ImageView advPic1 = new ImageView(context);
					// Until the bitmap arrives, the placeholder is screen-width wide and half as
					// tall, and it shows the default product drawable.
					advPic1.setLayoutParams(getOhterImageParams());
					advPic1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					advPic1.setImageDrawable(defaultDrawable);
					RequestManager
							.getImageRequest(context)
							.startImageRequest(
									imageUrl,
									ImageOptions
											.getDefaultOption(context),
									new OnImageLoadListener() {
										@Override
										public void onPreHandle(IImageRequest request) {

										}

										@Override
										public void onloadFail() {

										}

										@Override
										public void onLoadFinish(Bitmap bitmap) {
											if (bitmap != null) {
												// scale to screen width, keeping the image's aspect ratio
												int screenWidth = UIUtil
														.getScreenWidth(context);
												// Example: on a 1080 px screen, a 750 x 500 bitmap
												// gives a ratio of 500/750 ≈ 0.667 and a height of
												// round(720.0) = 720 px.
												float whetherHeight = (float) bitmap
														.getHeight()
														/ bitmap.getWidth();
												int imageHeight = Math
														.round(screenWidth
																* whetherHeight);
												// Fresh parameters replace the shared placeholder
												// ones, so resizing one image leaves the others
												// unchanged.
												LayoutParams mOtherImageParams = new LayoutParams(
														screenWidth,
														imageHeight);
												mOtherImageParams.bottomMargin = UIUtil
														.dip2px(context, 3);
												advPic1.setLayoutParams(mOtherImageParams);
												advPic1.setImageBitmap(bitmap);
											}
										}
									});
					otherAdvPics.addView(advPic1);
					final MainAdvertData mainAdvertData = cates.get(i);
					advPic1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							trackAdClick(adIndex);
							String link = mainAdvertData.getHaimiScheme();
							if (!TextUtils.isEmpty(link)) {
								PageLinkManager.getInstance().openPageLink(
										context, link);
							} else {
								PageHelper.navigateByType(AdvertiseView.this
										.getContext(), mainAdvertData
										.getRecType(), mainAdvertData
										.getRelationID(),
										mainAdvertData.getExtra());
							}
						}
					});
				}
			}
		} else {
			otherAdvPics.removeAllViews();
			otherAdvPics.setVisibility(GONE);
		}
	}

	/**
	 * Maps a row index from 0 to 2 onto the three square views; any other index gives null, which
	 * the tag loop treats as nothing to fill.
	 */
	private ImageView getAdImageView(int i) {
		ImageView imageView;
		switch (i) {
		case 0:
			imageView = adPic1;
			break;
		case 1:
			imageView = adPic2;
			break;
		case 2:
			imageView = adPic3;
			break;
		default:
			imageView = null;
			break;
		}
		return imageView;
	}

	private LayoutParams getOhterImageParams() {
		if (otherImageParams == null) {
			int screenWidth = UIUtil.getScreenWidth(context);
			// The height is half the screen width, e.g. 1080 px gives 540 px, with a 3 dp bottom
			// gap between images.
			int imageheight = screenWidth / 2;
			otherImageParams = new LayoutParams(screenWidth, imageheight);
			otherImageParams.bottomMargin = UIUtil.dip2px(context, 3);
		}
		return otherImageParams;
	}

	@SuppressLint("UseSparseArrays")
	private void trackAdClick(int id) {
		HashMap<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("ad_id", "" + id);
		AnalyticsHelper.onEventWithMap(getContext(), "home_ad2", paraMap);
	}
}
