package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.filter.view.customview.MyHighlightView;
import com.seldalor.filter.view.customview.MyImageViewDrawableOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the sticker editor: the photo, the overlay that holds its stickers and the file
 * they are saved to.
 */
public class StickerEditHolder {

    /**
     * Photos are decoded no larger than this on their longer side.
     */
    private static final int MAX_SIDE = 1280;

    private String picUrl;
    private String processedPath;
    private ViewGroup rootView;
    private ImageView imageView;
    private MyImageViewDrawableOverlay overlay;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getProcessedPath() {
        return processedPath;
    }

    public void setProcessedPath(String processedPath) {
        this.processedPath = processedPath;
    }

    public ViewGroup getRootView() {
        return rootView;
    }

    public void setRootView(ViewGroup rootView) {
        this.rootView = rootView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public MyImageViewDrawableOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(MyImageViewDrawableOverlay overlay) {
        this.overlay = overlay;
    }

    public List<MyHighlightView> getStickers() {
        return overlay != null ? overlay.getHighlightViews() : new ArrayList<MyHighlightView>();
    }

    /**
     * Shows the photo: a local file is decoded here, a web address goes through the image request.
     */
    public void loadImage(Context context) {
        if (picUrl == null || imageView == null) {
            return;
        }
        if (picUrl.startsWith("http")) {
            RequestManager.getImageRequest(context).startImageRequest(picUrl, imageView, ImageOptions.getDefaultOption(context));
            return;
        }
        String path = picUrl.startsWith("file://") ? picUrl.substring("file://".length()) : picUrl;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Draws the stickers onto the photo and saves the result. Returns its path, or null when the
     * page has no sticker or the photo is not shown yet.
     */
    public String save() {
        List<MyHighlightView> stickers = getStickers();
        if (stickers.isEmpty() || imageView == null) {
            return null;
        }
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return null;
        }
        Bitmap photo = ((BitmapDrawable) drawable).getBitmap();
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The stickers were placed in the view's coordinates; the padding is taken off in view
        // pixels, then the inverted image matrix takes them to the photo's own pixels.
        Matrix toPhoto = new Matrix();
        new Matrix(imageView.getImageMatrix()).invert(toPhoto);
        canvas.concat(toPhoto);
        canvas.translate(-imageView.getPaddingLeft(), -imageView.getPaddingTop());
        for (MyHighlightView sticker : stickers) {
            sticker.draw(canvas);
        }
        return BitmapDecoder.saveBitmap(result, System.currentTimeMillis() + ".jpg");
    }
}
