/*
 * Builds shared request-parameter maps and preset ImageRequestOption objects for image loading.
 * Every preset turns on URL assembly, and most put one drawable in both the placeholder and the
 * error slot, changing only where that drawable comes from, the corner radius or the bitmap
 * config. Resource drawables are cached in the process-wide BitmapCacheManager under
 * "HaimiDefaultImg" plus the resource id, or under "default_image" for the two cached-default
 * presets. A repeat call then wraps the cached Bitmap in a new BitmapDrawable instead of loading
 * the resource again. Thumbnail presets reuse a bitmap already held by RequestManager for the URL
 * and fall back to the default background.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.seltanor.common.cache.BitmapCacheManager;
import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class ImageOptions {
    private static final String TAG = ImageOptions.class.getSimpleName();

    /**
     * Returns a new map on every call; deviceID and pushID come from the same DeviceUuid id, with
     * pushID prefixed by "User", and language is the locale's language code.
     */
    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> comParams = new HashMap<String, String>();
        comParams.put("platform", "ANDROID");
        comParams.put("osVersion", Build.VERSION.RELEASE);
        comParams.put("deviceName", Build.MODEL);
        comParams.put("deviceID", DeviceUuid.getInstance().getInstanceId(context));
        comParams.put("pushID", "User" + DeviceUuid.getInstance().getInstanceId(context));
        comParams.put("appName", context.getString(R.string.request_appname));
        comParams.put("currentVersion", Environment.getInstance(context).getMyVersionName());
        comParams.put("channel", Environment.getInstance(context).getChannelId());
        comParams.put("language", context.getResources().getConfiguration().locale.getLanguage());
        comParams.put("net", Environment.getNetWorkType(context));
        return comParams;
    }

    /**
     * A two-key subset of getCommonParams for calls that need only platform and app version.
     */
    public static Map<String, String> getBasicParams(Context context) {
        Map<String, String> comParams = new HashMap<String, String>();
        comParams.put("platform", "ANDROID");
        comParams.put("currentVersion", Environment.getInstance(context).getMyVersionName());
        return comParams;
    }

    /**
     * Builds the same configuration as getPlaceholderOption: the default background as placeholder
     * and error image.
     */
    public static ImageRequestOption getDefaultOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable defaultDrawable = getDefaultBgDrawable(context);
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * The thumbnail, if already cached, stands in while the full image at the real URL loads.
     */
    public static ImageRequestOption getThumbOption(Context context,
                                                    String thumbUrl) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable thumbDrawable = getThumbDrawable(context, thumbUrl);
        option.setDefaultImageDrawable(thumbDrawable);
        option.setErrorImageDrawable(thumbDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    public static ImageRequestOption getPlaceholderOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable defaultDrawable = getDefaultBgDrawable(context);
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * ARGB_8888 keeps full alpha and colour at four bytes per pixel; otherwise identical to the
     * default option.
     */
    public static ImageRequestOption getArgbOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable defaultDrawable = getDefaultBgDrawable(context);
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        option.setBitMapConfig(Bitmap.Config.ARGB_8888);
        return option;
    }

    /**
     * Starts from the placeholder preset and only adds the given corner radius.
     */
    public static ImageRequestOption getRadiusOption(Context context,
                                                     int radius) {
        ImageRequestOption option = getPlaceholderOption(context);
        option.setRadius(radius);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * The resource drawable replaces the placeholder's background; a radius of 0 or less is not
     * set, so the option keeps whatever radius ImageRequestOption starts with.
     */
    public static ImageRequestOption getResourceRadiusOption(Context context,
                                                             int defaultImageReousceId, int radius) {
        ImageRequestOption option = getPlaceholderOption(context);
        // Null when the resource is not a bitmap, which leaves both image slots empty.
        BitmapDrawable imgDrawableByResId = getResourceDrawable(context, defaultImageReousceId);
        option.setDefaultImageDrawable(imgDrawableByResId);
        option.setErrorImageDrawable(imgDrawableByResId);
        if (radius > 0) {
            option.setRadius(radius);
            option.setNeedToAssembleUrl(true);
        }
        return option;
    }

    public static ImageRequestOption getResourceOption(Context context, int resource) {
        ImageRequestOption option = new ImageRequestOption();
        BitmapDrawable drawable = getResourceDrawable(context, resource);
        option.setDefaultImageDrawable(drawable);
        option.setErrorImageDrawable(drawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Sets default and error images through the id setters with -1 and gives no drawables.
     */
    public static ImageRequestOption getNoDrawableOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        option.setDefaultImage(-1);
        option.setErrorImage(-1);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    public static ImageRequestOption getWhiteOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        // Loaded directly from resources without the bitmap cache, so a non-bitmap drawable works
        // here too.
        Drawable drawable = context.getResources().getDrawable(R.drawable.white);
        option.setDefaultImageDrawable(drawable);
        option.setErrorImageDrawable(drawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    public static BitmapDrawable getDefaultBgDrawable(Context context) {
        return getResourceDrawable(context, R.drawable.seltanor_default_bg);
    }

    /**
     * Looks up the bitmap RequestManager has cached for this URL; on a miss it uses the default
     * background instead.
     */
    public static BitmapDrawable getThumbDrawable(Context context, String thumbUrl) {
        Bitmap bitmap = RequestManager.getCacheBitmap(thumbUrl);
        BitmapDrawable drawable;
        if (bitmap != null) {
            // Passed through BitmapDecoder.scaleBitmap with 640 by 640, and the drawable is built
            // without a Resources object, unlike getResourceDrawable.
            bitmap = BitmapDecoder.scaleBitmap(bitmap, 640, 640);
            drawable = new BitmapDrawable(bitmap);
        } else {
            drawable = getResourceDrawable(context, R.drawable.seltanor_default_bg);
        }
        return drawable;
    }

    /**
     * Cache key is the prefix plus the id, so resource 42 is stored as "HaimiDefaultImg42"; the
     * first call returns the resource's own drawable and later calls a new wrapper around the
     * cached bitmap.
     */
    public static BitmapDrawable getResourceDrawable(Context context, int id) {
        Bitmap defaultBitmap = BitmapCacheManager.getInstance().getBitmap("HaimiDefaultImg" + id);
        BitmapDrawable defaultDrawable;
        if (defaultBitmap == null) {
            Drawable resDrawable = context.getResources().getDrawable(id);
            defaultDrawable = null;
            // Shapes, vectors and other non-bitmap drawables give null and are never cached, so
            // each call loads them again.
            if (resDrawable instanceof BitmapDrawable) {
                defaultDrawable = (BitmapDrawable) resDrawable;
                BitmapCacheManager.getInstance().addBitmap("HaimiDefaultImg" + id, defaultDrawable.getBitmap());
            }
        } else {
            defaultDrawable = new BitmapDrawable(context.getResources(),
                    defaultBitmap);
        }
        return defaultDrawable;
    }

    /**
     * The default option with radius 100; getRoundOption below differs only in using 10.
     */
    public static ImageRequestOption getCircleOption(Context context) {
        ImageRequestOption option = getDefaultOption(context);
        option.setRadius(100);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    public static ImageRequestOption getRoundOption(Context context) {
        ImageRequestOption option = getDefaultOption(context);
        option.setRadius(10);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Same as getRadiusOption except it starts from getDefaultOption, which holds the same
     * drawable.
     */
    public static ImageRequestOption getRadiusOptionFromDefault(Context context, int radius) {
        ImageRequestOption option = getDefaultOption(context);
        option.setRadius(radius);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    public static BitmapDrawable getAvatarDrawable(Context context) {
        return getResourceDrawable(context, R.drawable.com_morentx_default);
    }

    public static ImageRequestOption getAvatarOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable defaultDrawable = getAvatarDrawable(context);
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Avatar placeholder with radius 100, the value getCircleOption also uses.
     */
    public static ImageRequestOption getAvatarCircleOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Drawable defaultDrawable = getAvatarDrawable(context);
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setRadius(100);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Same settings as getAvatarOption; only the order of the calls differs.
     */
    public static ImageRequestOption getAvatarOptionNoRadius(
            Context context) {
        Drawable defaultDrawable = getAvatarDrawable(context);
        ImageRequestOption option = new ImageRequestOption();
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Uses the key "default_image", separate from the "HaimiDefaultImg" key for the same resource,
     * so one bitmap may be cached under both keys.
     */
    public static ImageRequestOption getCachedDefaultOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Bitmap defaultBitmap = BitmapCacheManager.getInstance().getBitmap("default_image");
        Drawable defaultDrawable = null;
        if (defaultBitmap == null) {
            try {
                defaultDrawable = context.getResources().getDrawable(R.drawable.seltanor_default_bg);
                if (defaultDrawable instanceof BitmapDrawable) {
                    BitmapCacheManager.getInstance().addBitmap("default_image", ((BitmapDrawable) defaultDrawable).getBitmap());
                }
            } catch (OutOfMemoryError e) {
                DebugLog.d(TAG, "", e);
            }
        } else {
            defaultDrawable = new BitmapDrawable(context.getResources(), defaultBitmap);
        }
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setNeedToAssembleUrl(true);
        return option;
    }

    /**
     * Same cache logic as getCachedDefaultOption without the OutOfMemoryError catch, plus radius
     * 1.
     */
    public static ImageRequestOption getCachedDefaultRoundOption(Context context) {
        ImageRequestOption option = new ImageRequestOption();
        Bitmap defaultBitmap = BitmapCacheManager.getInstance().getBitmap("default_image");
        Drawable defaultDrawable;
        if (defaultBitmap == null) {
            defaultDrawable = context.getResources().getDrawable(R.drawable.seltanor_default_bg);
            if (defaultDrawable instanceof BitmapDrawable) {
                BitmapCacheManager.getInstance().addBitmap("default_image", ((BitmapDrawable) defaultDrawable).getBitmap());
            }
        } else {
            defaultDrawable = new BitmapDrawable(context.getResources(), defaultBitmap);
        }
        option.setDefaultImageDrawable(defaultDrawable);
        option.setErrorImageDrawable(defaultDrawable);
        option.setRadius(1);
        option.setNeedToAssembleUrl(true);
        return option;
    }
}
