/*
 * Decodes local image files into bitmaps fitted to a bounding box and memoizes them in the shared
 * BitmapCacheManager under keys built from the path and a size. getLocalBitmap and the
 * asynchronous loadlocalImage first read only the image bounds, pick an integer sample size from
 * the ratio of real to target size, decode in RGB_565, then rescale to the exact fitted size while
 * keeping the aspect ratio. loadlocalImage works on the ThreadPoolManager executor and posts
 * drawables back to the ImageView's UI thread. The thumbnail and Drawable helpers reuse the same
 * cache and decoding steps.
 */
package com.seltanor.common.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.log.DebugLog;
import com.seltanor.common.threadpool.ThreadPoolManager;

import java.io.File;

public class BitmapUtils {
	private static final String TAG = BitmapUtils.class.getSimpleName();

	/**
	 * The box is first clamped to the screen size, and the clamped box forms the cache key; a
	 * missing file or any exception returns null.
	 */
	public static Bitmap getLocalBitmap(Context context, String path, int maxWidth, int maxHeight) {
		Bitmap bmp = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				bmp = null;
			} else {
				if (maxWidth > Environment.getInstance(context).getScreenWidth(context)) {
					maxWidth = Environment.getInstance(context).getScreenWidth(context);
				}

				if (maxHeight > Environment.getInstance(context).getScreenHeight(context)) {
					maxHeight = Environment.getInstance(context).getScreenHeight(context);
				}

				BitmapFactory.Options options = new BitmapFactory.Options();

				// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, options);
				int realwidth = options.outWidth;
				int realheight = options.outHeight;
				int finalwidth = maxWidth;
				int finalheight = maxHeight;
				int scal = 0;

				// Fits by the side that overflows the box most; 4000x3000 into 1000x1000 gives
				// ratios 4.0 and 3.0, so width wins, sample size 4, final size 1000x750.
				if (realwidth * 1.0 / maxWidth >= realheight * 1.0 / maxHeight) {
					scal = realwidth / finalwidth;
					finalwidth = maxWidth;
					finalheight = (int) (realheight * finalwidth * 1.0 / realwidth);
				} else {
					scal = realheight / finalheight;
					finalheight = maxHeight;
					finalwidth = realwidth * finalheight / realheight;
				}
				// A source smaller than the box gives a quotient of 0, so 1 decodes at full size
				// and the bitmap is later scaled up to fill the box.
				if (scal <= 0) {
					scal = 1;
				}

				// A cache hit returns before any pixel decoding.
				bmp = BitmapCacheManager.getInstance().getBitmap(getCacheKey(path, maxHeight, maxWidth));
				if (bmp != null) {
					return bmp;
				}

				options.inSampleSize = scal;
				// RGB_565 uses two bytes per pixel and drops alpha.
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;

				bmp = BitmapFactory.decodeFile(path, options);

				// Scale to the target size
				if (bmp != null && finalwidth != bmp.getWidth()) {
					// Only the width is compared; the sampled bitmap is replaced by an exact-size
					// copy and then recycled.
					Bitmap scaledImage = Bitmap.createScaledBitmap(bmp, finalwidth, finalheight, true);
					bmp.recycle();
					bmp = scaledImage;
				}
				// cache
				BitmapCacheManager.getInstance().addBitmap(getCacheKey(path, maxHeight, maxWidth), bmp);
			}
		} catch (Exception e) {
			DebugLog.w(TAG, "", e);
			bmp = null;
		}

		return bmp;
	}

	public static void loadlocalImage(String path, ImageView imageView) {
		loadlocalImage(path, imageView, null);
	}

	public static void loadlocalImage(final String path, final ImageView imageView, final Drawable drawable) {
		loadlocalImage(path, imageView, drawable, null);
	}

	/**
	 * Returns at once; the placeholder, if given, is posted first so it shows while decoding runs.
	 */
	public static void loadlocalImage(final String path, final ImageView imageView, final Drawable drawable,
			final OnLoacalImageLoadListener listener) {

		ThreadPoolManager.EXECUTOR.execute(new Runnable() {

			@Override
			public void run() {
				// The class lock makes loads from different executor threads decode one at a time.
				synchronized (BitmapUtils.class) {

					imageView.post(new Runnable() {
						@Override
						public void run() {
							if (drawable != null) {
								imageView.setImageDrawable(drawable);
							}
						}
					});

					Context context = imageView.getContext().getApplicationContext();
					try {
						File file = new File(path);
						// A missing file ends the load with no listener callback.
						if (file.exists()) {
							int maxHeight;
							int maxWidth;
							BitmapFactory.Options options = new BitmapFactory.Options();

							options.inJustDecodeBounds = true;
							BitmapFactory.decodeFile(path, options);
							int realwidth = options.outWidth;
							int realheight = options.outHeight;
							int finalwidth;
							int finalheight;
							int scal = 0;

							// A result of 0 means the view size is unknown, as with wrap_content
							// or no layout params.
							maxHeight = getHeight(imageView);
							maxWidth = getWidth(imageView);
							// Unknown height falls back to the image's own height, capped at 60%
							// of the screen; a 2500 px image on a 1920 px screen gets 1152.
							if (maxHeight == 0) {
								if (realheight < Environment.getInstance(context).getScreenHeight(context) * 0.6) {
									maxHeight = realheight;
								} else {
									maxHeight = (int) (Environment.getInstance(context).getScreenHeight(context) * 0.6);
								}
							}

							if (maxWidth == 0) {
								if (realwidth < Environment.getInstance(context).getScreenWidth(context) * 0.6) {
									maxWidth = realwidth;
								} else {
									maxWidth = (int) (Environment.getInstance(context).getScreenWidth(context) * 0.6);
								}
							}
							finalwidth = maxWidth;
							finalheight = maxHeight;
							if (realwidth * 1.0 / maxWidth >= realheight * 1.0 / maxHeight) {
								scal = realwidth / finalwidth;
								finalwidth = maxWidth;
								finalheight = (int) (realheight * finalwidth * 1.0 / realwidth);
							} else {
								scal = realheight / finalheight;
								finalheight = maxHeight;
								finalwidth = realwidth * finalheight / realheight;
							}
							if (scal <= 0) {
								scal = 1;
							}

							// This key uses the fitted final size rather than the box, so it does
							// not match keys that getLocalBitmap builds for the same path.
							Bitmap imageBitmap = BitmapCacheManager.getInstance().getBitmap(
									getCacheKey(path, finalheight, finalwidth));

							if (imageBitmap == null) {
								DebugLog.w(TAG, "dont getcachehit = " + getCacheKey(path, maxHeight, maxWidth));
								options.inSampleSize = scal;
								options.inPreferredConfig = Bitmap.Config.RGB_565;
								options.inJustDecodeBounds = false;

								imageBitmap = BitmapFactory.decodeFile(path, options);
								// Scale to the target size
								if (imageBitmap != null && finalwidth != imageBitmap.getWidth()) {
									Bitmap scaledImage = Bitmap.createScaledBitmap(imageBitmap, finalwidth, finalheight,
											true);
									imageBitmap.recycle();
									imageBitmap = scaledImage;
								}
								// cache
								BitmapCacheManager.getInstance().addBitmap(getCacheKey(path, finalheight, finalwidth),
										imageBitmap);
							}

							final Bitmap imageBitmap2 = imageBitmap;
							imageView.post(new Runnable() {
								@Override
								public void run() {

									// Runs on the UI thread; with a listener, a null bitmap
									// reports onloadError and restores the placeholder, and
									// without one the placeholder stays.
									if (imageBitmap2 != null) {
										BitmapDrawable bitmapDrawable = new BitmapDrawable(imageView.getContext()
												.getResources(), imageBitmap2);
										imageView.setImageDrawable(bitmapDrawable);
									}
									if (listener != null) {
										if (imageBitmap2 != null) {
											listener.onloadFinish(imageBitmap2);
										} else {
											listener.onloadError();
											// 出错，使用默认
											if (drawable != null) {
												imageView.setImageDrawable(drawable);
											}
										}
									}
								}
							});

						}
					} catch (Exception e) {
						DebugLog.w(TAG, "", e);
						// Exceptions report onloadError from the worker thread, not through post.
						if (listener != null) {
							listener.onloadError();
						}
					}
				}
			}
		});

	}

	public static Drawable getLocalBitmapDrawable(Context context, String path, int maxWidth, int maxHeight) {
		Drawable drawable = null;
		Bitmap bitmap = getLocalBitmap(context, path, maxWidth, maxHeight);
		if (bitmap != null) {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}

	/**
	 * 本地图片缩率图
	 */
	public static Bitmap getLocalBitmapThumbNail(Context context, String path, int scal) {
		Bitmap bmp = null;
		try {
			File file = new File(path);
			if (!file.exists()) {
				bmp = null;
			} else {

				// The sample size fills the height slot and width is 0, so scal 4 gives a key
				// ending in maxHeight=4&maxWidth=0.
				bmp = BitmapCacheManager.getInstance().getBitmap(getCacheKey(path, scal, 0));
				if (bmp != null) {
					return bmp;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				// No bounds pass or rescaling: each side is divided by the sample size, which
				// BitmapFactory rounds down to a power of two.
				options.inSampleSize = scal;
				options.inPreferredConfig = Bitmap.Config.RGB_565;
				options.inJustDecodeBounds = false;

				bmp = BitmapFactory.decodeFile(path, options);
				// cache
				BitmapCacheManager.getInstance().addBitmap(getCacheKey(path, scal, 0), bmp);
			}
		} catch (Exception e) {
			DebugLog.w(TAG, "", e);
			bmp = null;
		}

		return bmp;
	}

	/**
	 * 获取本地图片缩率图
	 */
	public static Drawable getLocalDrawableThumbNail(Context context, String path, int scal) {
		Drawable drawable = null;
		Bitmap bitmap = getLocalBitmapThumbNail(context, path, scal);
		if (bitmap != null) {
			drawable = new BitmapDrawable(context.getResources(), bitmap);
		}
		return drawable;
	}

	/* Get actual image width of ImageView */
	private static int getWidth(ImageView iv) {
		int width = 0;
		if (iv != null) {
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			if (lp == null || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
				width = 0;
			} else {
				width = iv.getWidth();
			}
			// When the view isn't measured, a fixed layout width is used; MATCH_PARENT and
			// WRAP_CONTENT are negative and end up as 0.
			if (width <= 0 && lp != null) {
				width = lp.width;
			}
			if (width < 0) {
				width = 0;
			}
		}
		return width;
	}

	/* Get actual image height of ImageView */
	private static int getHeight(ImageView iv) {
		int height = 0;
		if (iv != null) {
			ViewGroup.LayoutParams lp = iv.getLayoutParams();
			if (lp == null || lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
				height = 0;
			} else {
				height = iv.getHeight();
			}
			// Same rules as getWidth, applied to height.
			if (height <= 0 && lp != null) {
				height = lp.height;
			}
			if (height < 0) {
				height = 0;
			}
		}
		return height;
	}

	private static String getCacheKey(String path, int maxHeight, int maxWidth) {
		// Example: "/a.jpg", 750, 1000 gives "/a.jpgmaxHeight=750&maxWidth=1000".
		return path + "maxHeight=" + maxHeight + "&maxWidth=" + maxWidth;
	}

	/**
	 * Bitmap转换成Drawable
	 */
	public static Drawable bitmap2Drawable(Context context, Bitmap bitmap) {
		BitmapDrawable bd = new BitmapDrawable(context.getResources(), bitmap);
		return bd;
	}

	/**
	 * Drawable转换成Bitmap
	 */
	public static Bitmap drawable2Bitmap(Drawable drawable) {
		// Any Drawable that is not a BitmapDrawable makes this cast throw ClassCastException.
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		return bm;
	}
}
