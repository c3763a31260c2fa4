/*
 * Wraps a BannerT carousel of NewBannerData slides in a LinearLayout. The carousel fills the width
 * and takes a height derived from the screen width. An AdBnnerAdapter with no data list is
 * attached and rotation starts at construction. Callers fill the slides through getAdapter and
 * halt rotation with stopAutoScroll.
 */
package com.seldalor.home.adbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seldalor.base.view.banner.BannerT;
import com.seldalor.home.entity.NewBannerData;

public class AdBanner extends LinearLayout{
	private static final String TAG=AdBanner.class.getSimpleName();
	private AdBnnerAdapter adapter;
	private BannerT<NewBannerData> bannerView;
	public AdBanner(Context context) {
		this(context,null);
	}
	public AdBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
		int screen_width = Environment.getInstance(context).getScreenWidth(context);
		// banner height is 3/8 of the screen width
		int screen_hight = screen_width *3/8;
		bannerView = new BannerT<NewBannerData>(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,screen_hight);
		addView(bannerView,lp);
		adapter = new AdBnnerAdapter(getContext(), null);
		bannerView.setBannerAdapter(adapter);
		bannerView.startCarousel(5000);
	}
	
	public AdBnnerAdapter getAdapter(){
		return adapter;
	}
	
	public void stopAutoScroll(){
		bannerView.stopCarousel();
	}

}
