/*
 * Supplies the banner pages. createItemView inflates an image page for a position and wires its
 * click. instantiateItem attaches the prepared page to the ViewPager, reports an ad impression if
 * the page is visible, and loads its image. A click reports an ad click and records the slide's
 * referer code. It then opens the slide's scheme link or falls back to type-based navigation.
 */
package com.seldalor.home.adbanner;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.analytics.constant.ContentType;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.AdStatistics;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.ad.entity.AdDataItem;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.banner.AbsBannerAdapter;
import com.seldalor.home.entity.NewBannerData;

import java.util.List;

public class AdBnnerAdapter extends AbsBannerAdapter<NewBannerData> {
	private static final String TAG = AdBnnerAdapter.class.getSimpleName();
	private AdDataItem adData;

	public AdBnnerAdapter(Context context, List<NewBannerData> dataList) {
		super(context, dataList);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		View view = viewList.get(position);
		ImageView iv = (ImageView) view.findViewById(R.id.ivAdBanner);
		((ViewPager) container).addView(view);
		// The statistics type label stays "home_banner" unless adData is set, in which case
		// adData's type replaces it.
		String type = "home_banner";
		if (null == adData) {
		} else {
			type = adData.getType();
		}
		// An impression is counted only if the page is visible at the moment it is instantiated.
		if (view.getVisibility() == View.VISIBLE) {
			AdStatistics.onAdShow(ContentType.Advertisement, dataList.get(position)
					.getSlideID(), type);
		}
		// Loads the first WebP picture of the slide at the same position into the page's image
		// view, using the cached default options.
		RequestManager
				.getImageRequest(context)
				.startImageRequest(
						dataList.get(position).getPictureWebpFirst(), iv,
						ImageOptions.getCachedDefaultOption(context));
		DebugLog.d(TAG, "instantiateItem");
		return view;
	}

	@Override
	public View createItemView(final int position) {
		DebugLog.d(TAG, "setupView");
		View view = LayoutInflater.from(context).inflate(
				R.layout.adbanner_item, null);
		ImageView iv = (ImageView) view.findViewById(R.id.ivAdBanner);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AnalyticsHelper.onEventWithLog(context, "home_banner");
				// The slide is looked up when the click happens, so the captured position reads
				// whatever list the adapter holds at that time.
				NewBannerData listItem = dataList.get(position);
				if (null != listItem) {
					String type = "home_banner";
					if (null == adData) {
					} else {
						type = adData.getType();
					}
					AdStatistics.onAdClick(ContentType.Advertisement,
							listItem.getSlideID(), type);
					RefererHelper.setPageRefererCode(context,
							listItem.getRefererCode());
					String link = listItem.getHaimiScheme();
					if (!TextUtils.isEmpty(link)) {
						PageLinkManager.getInstance().openPageLink(context,
								link);
					} else {
						// Without a scheme link, the slide type is upper-cased before PageHelper
						// picks a target from it, the cast ID and the redirect value.
						String pageType = listItem.getType().toUpperCase();
						PageHelper.navigateByType(context, pageType,
								listItem.getCastID(), listItem.getRedirect());
					}
				}
			}
		});
		return view;
	}

}
