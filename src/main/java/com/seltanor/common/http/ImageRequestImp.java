/*
 * Loads images into ImageViews through the shared Volley ImageLoader from HttpGlobleFactory.
 * Overloads that take an ImageRequestOption unpack it into default and error resources and size
 * limits, then delegate to the int-based overloads. With an empty URL, overloads with a listener
 * call onloadFail, and the others do nothing. mImageContainer holds the latest load, so
 * cancelRequest stops only that one.
 */
package com.seltanor.common.http;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.seltanor.common.http.image.SeltanorImageLoader;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.http.image.OnImageLoadListener;

public class ImageRequestImp implements IImageRequest{
	
	private static final String TAG = ImageRequestImp.class.getSimpleName();
	/**
	 * Replaced by each started load; null until the first non-empty URL is requested.
	 */
	private ImageLoader.ImageContainer mImageContainer;
	private Context mContext;

	public ImageRequestImp(Context context) {
		
		mContext = context;
	}


	/** 
	 *取消加载
	 */
	@Override
	public void cancelRequest() {
		
		// Any exception from cancelling is logged and swallowed, so the caller never sees it.
		try {
			
			if (mImageContainer != null) {
				
				mImageContainer.cancelRequest();
			}
		} catch (Exception e) {
			
			Log.d(TAG, "", e);
		}
	}


	@Override
	public void startImageRequest(String imageUrl,
			ImageView imageView, ImageRequestOption option) {

		// Only null is rejected here; an empty URL is passed on, and the delegate then ignores it.
		if (imageUrl != null) {

			if (option == null) {

				// A null option means resource 0 for both the default and the error image, and no
				// size limit.
				this.startImageRequest(imageUrl, imageView, 0, 0);
			} else {

				this.startImageRequest(imageUrl, 
						imageView,
						option.getDefaultImage(),
						option.getErrorImage(),
						option.getMaxWidth(),
						option.getMaxHeight());
			}
		}
		
	}


	/**
	 * 请求图片
	 */
	@Override
	public void startImageRequest(String imageUrl, ImageView imageView,
			ImageRequestOption option, final OnImageLoadListener listener) {
		
		// Unlike the overload without a listener, this one rejects empty strings as well and
		// reports them as a failure.
		if (TextUtils.isEmpty(imageUrl)) {
			
			if (listener != null) {
				
				listener.onloadFail();
			}
		} else {
			
			if (option == null) {

				this.startImageRequest(imageUrl, imageView, 0, 0, listener);
			} else {

				this.startImageRequest(imageUrl, 
						imageView,
						option.getDefaultImage(),
						option.getErrorImage(),
						option.getMaxWidth(),
						option.getMaxHeight(),listener);
			}
		}
	}


	@Override
	public void startImageRequest(String imageUrl, ImageView imageView,
			int defaultImageRes, int errorImageRes, OnImageLoadListener listener) {
		
		if (TextUtils.isEmpty(imageUrl)) {
			
			if (listener != null) {
				
				listener.onloadFail();
			}
		} else {
			
			// Passing the listener lets the loader helper report results to the caller besides
			// setting the view.
			ImageLoader.ImageListener imageListener = SeltanorImageLoader.getImageListener(imageView, defaultImageRes, errorImageRes, listener);
					
			// get returns a container right away; it replaces the previous one, so the older load
			// can no longer be cancelled here.
			mImageContainer = HttpGlobleFactory.getImageLoader(mContext).get(imageUrl, imageListener);
		
		}
		
	}


	/**
	 * 外部调用的图片请求
	 */
	@Override
	public void startImageRequest(String imageUrl, ImageView imageView,
			int defaultImageRes, int errorImageRes) {

		if (!TextUtils.isEmpty(imageUrl)) {
			ImageLoader.ImageListener imageListener = SeltanorImageLoader
					.getImageListener(imageView, defaultImageRes,
							errorImageRes);

			mImageContainer = HttpGlobleFactory.getImageLoader(mContext).get(
					imageUrl, imageListener);
		}
	}


	@Override
	public void startImageRequest(String imageUrl, ImageView imageView,
			int defaultImageRes, int errorImageRes, int maxWidth, int maxHeight) {

		if (!TextUtils.isEmpty(imageUrl)) {

			ImageLoader.ImageListener imageListener = SeltanorImageLoader.getImageListener(imageView, defaultImageRes, errorImageRes);

			// maxWidth and maxHeight go to Volley's ImageLoader, where 0 means no limit on that
			// side.
			mImageContainer = HttpGlobleFactory.getImageLoader(mContext).get(imageUrl, imageListener, maxWidth, maxHeight);
		}

	}


	@Override
	public void startImageRequest(String imageUrl, ImageView imageView,
			int defaultImageRes, int errorImageRes, int maxWidth,
			int maxHeight, OnImageLoadListener listener) {

		if (TextUtils.isEmpty(imageUrl)) {

			if (listener != null) {

				listener.onloadFail();
			}
		} else {
			ImageLoader.ImageListener imageListener = SeltanorImageLoader
					.getImageListener(imageView, defaultImageRes,
							errorImageRes, listener);

			// Same as above but with the size limits; the container again replaces the previous
			// one.
			mImageContainer = HttpGlobleFactory.getImageLoader(mContext).get(
					imageUrl, imageListener, maxWidth, maxHeight);

		}
	}
}
