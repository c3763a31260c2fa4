/*
 * Draws a horizontal progress bar from three bitmaps: a background stretched over the whole view,
 * a body stretched from the left to just before the progress edge, and a head drawn at its natural
 * width at that edge. setDrawables must be called first; until the bitmaps and a non-zero size
 * exist, onDraw draws nothing.
 */
package com.seldalor.browser.webcore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class DefineProgressView extends View {
	/**
	 * 进度条背景对应的bitmap
	 */
	private Bitmap backgroundBitmap;
	/**
	 * 填充部分对应的bitmap
	 */
	private Bitmap bodyBitmap;
	/**
	 * 进度条头部对应的bitmap
	 */
	private Bitmap headBitmap;
	/**
	 * 
	 * -----------------------------------------------
	 * 
	 * |head| |body| |background | -----------------------------------------------
	 */
	private Rect backgroundSrcRect;
	/**
	 * The six rects are allocated once in loadBitmaps and reset on every draw, so onDraw creates
	 * no objects.
	 */
	private Rect bodySrcRect;
	private Rect headSrcRect;

	private Rect backgroundDstRect;
	private Rect bodyDstRect;
	private Rect headDstRect;

	private int backgroundResId;
	private int bodyResId;
	private int headResId;

	private int maxProgress = 100;
	private int progress;

	public DefineProgressView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DefineProgressView(Context context) {
		this(context, null);
	}

	public void setDrawables(int backgroundResId, int headResId, int bodyResId) {
		this.backgroundResId = backgroundResId;
		this.headResId = headResId;
		this.bodyResId = bodyResId;
		loadBitmaps();
	}

	private void loadBitmaps() {
		headBitmap = BitmapFactory.decodeResource(getResources(), headResId);
		bodyBitmap = BitmapFactory.decodeResource(getResources(), bodyResId);
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				backgroundResId);

		backgroundSrcRect = new Rect();
		backgroundDstRect = new Rect();
		bodySrcRect = new Rect();
		bodyDstRect = new Rect();
		headSrcRect = new Rect();
		headDstRect = new Rect();
	}

	public void setMaxProgress(int mMaxProgress) {
		this.maxProgress = mMaxProgress;
	}

	/**
	 * postInvalidate lets this be called from any thread.
	 */
	public void setProgress(int mProgress) {
		this.progress = mProgress;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		if (width > 0 && height > 0 && headBitmap != null && bodyBitmap != null
				&& backgroundBitmap != null) {
			backgroundSrcRect.set(0, 0, backgroundBitmap.getWidth(),
					backgroundBitmap.getHeight());
			backgroundDstRect.set(0, 0, width, height);
			canvas.drawBitmap(backgroundBitmap, backgroundSrcRect,
					backgroundDstRect, null);

			int headBitmapWidth = headBitmap.getWidth();
			// The filled width is progress/maxProgress of the view width: progress 50 of 100 on a
			// 400px view gives 200px.
			int scaleWidth = (int) ((((float) progress / maxProgress) * width));
			Log.i("Rect", "scaleWidth = " + scaleWidth);

			// When the fill is no wider than the head, only the head is drawn from x=0, so even
			// zero progress shows the head.
			if (scaleWidth <= headBitmapWidth) {
				headSrcRect.set(0, 0, headBitmapWidth, headBitmap.getHeight());
				headDstRect.set(0, 0, headBitmapWidth, height);
				canvas.drawBitmap(headBitmap, headSrcRect, headDstRect, null);
			} else {
				// With a 200px fill and a 20px head, the body spans 0–180px and the head
				// 180–200px, so the head always ends at the fill edge.
				int bodyEndX = scaleWidth - headBitmapWidth;
				bodySrcRect.set(0, 0, bodyBitmap.getWidth(),
						bodyBitmap.getHeight());
				bodyDstRect.set(0, 0, bodyEndX, height);
				canvas.drawBitmap(bodyBitmap, bodySrcRect, bodyDstRect, null);

				headSrcRect.set(0, 0, headBitmap.getWidth(),
						headBitmap.getHeight());
				headDstRect.set(bodyEndX, 0,
						headBitmap.getWidth() + bodyEndX, height);
				canvas.drawBitmap(headBitmap, headSrcRect, headDstRect, null);
			}
		}
	}

}
