/*
 * Keeps a sticker's bitmap, its centre point and one uniform scale, and derives everything else
 * from those three: getMatrix for drawing, and getBounds for hit tests and the selection frame.
 * The overlay view changes a sticker only through moveBy and scaleBy, and asks contains and
 * isOnDeleteMark where a touch landed, so drawing and hit testing always agree. The delete mark is
 * a circle centred on the top right corner of the bounds.
 */
package com.seldalor.filter.view.customview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

import com.seldalor.filter.entity.StickerEntity;

/**
 * One sticker placed on a photo: its bitmap, where its centre is and how large it is drawn. A
 * selected sticker shows a frame with a delete mark at its top right corner.
 */
public class MyHighlightView {

    /**
     * Floor for scaleBy, so repeated pinching cannot shrink a sticker below a tenth of its bitmap
     * size.
     */
    private static final float MIN_SCALE = 0.1f;

    private final StickerEntity stickerEntity;
    private final Bitmap bitmap;
    private float centerX;
    private float centerY;
    private float scale;
    /**
     * Radius of the delete circle in view pixels; it does not follow scale, so the mark stays the
     * same size on any sticker.
     */
    private final float deleteRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * bitmapPaint filters the bitmap so scaled stickers are smoothed; framePaint is shared by the
     * frame and the cross of the delete mark.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public MyHighlightView(StickerEntity stickerEntity, Bitmap bitmap, float centerX, float centerY,
                           float scale, float deleteRadius) {
        this.stickerEntity = stickerEntity;
        this.bitmap = bitmap;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scale = scale;
        this.deleteRadius = deleteRadius;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2);
        framePaint.setColor(Color.WHITE);
        deletePaint.setColor(Color.parseColor("#FF5657"));
        deletePaint.setStrokeWidth(3);
    }

    public StickerEntity getStickerEntity() {
        return stickerEntity;
    }

    /**
     * Maps bitmap pixels to view coordinates in three steps: centre the bitmap on the origin,
     * scale about the origin, then move it to the centre point. For a 100x60 bitmap at scale 2 and
     * centre (300, 200), the top left corner goes to (-50, -30), then (-100, -60), and finally
     * (200, 140), the same corner getBounds reports.
     */
    public Matrix getMatrix() {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
        matrix.postScale(scale, scale);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /**
     * Computes the same rectangle as getMatrix directly: with a 100x60 bitmap, scale 2 and centre
     * (300, 200) it is (200, 140, 400, 260).
     */
    public RectF getBounds() {
        float halfWidth = bitmap.getWidth() * scale / 2f;
        float halfHeight = bitmap.getHeight() * scale / 2f;
        return new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    /**
     * The hit area is a circle about the top right corner whose radius is deleteRadius times the
     * square root of two, a little larger than the drawn mark: with deleteRadius 20, a touch
     * within about 28.3 px counts.
     */
    public boolean isOnDeleteMark(float x, float y) {
        RectF bounds = getBounds();
        float dx = x - bounds.right;
        float dy = y - bounds.top;
        return dx * dx + dy * dy <= deleteRadius * deleteRadius * 2;
    }

    public void moveBy(float dx, float dy) {
        centerX += dx;
        centerY += dy;
    }

    /**
     * Multiplies the current scale, so pinch ratios compound. The result is held at MIN_SCALE:
     * scale 0.2 times 0.25 gives 0.1 rather than 0.05.
     */
    public void scaleBy(float factor) {
        scale = Math.max(MIN_SCALE, scale * factor);
    }

    /**
     * Draws the sticker on a canvas in the coordinates it was placed in.
     */
    public void draw(Canvas canvas) {
        canvas.drawBitmap(bitmap, getMatrix(), bitmapPaint);
    }

    /**
     * Draws the frame, then a filled circle on its top right corner, then a white cross over the
     * circle. The stroke width is raised for the cross and put back to 2 because the same
     * framePaint draws the next frame.
     */
    public void drawSelection(Canvas canvas) {
        RectF bounds = getBounds();
        canvas.drawRect(bounds, framePaint);
        canvas.drawCircle(bounds.right, bounds.top, deleteRadius, deletePaint);
        float arm = deleteRadius / 2f;
        framePaint.setStrokeWidth(3);
        canvas.drawLine(bounds.right - arm, bounds.top - arm, bounds.right + arm, bounds.top + arm, framePaint);
        canvas.drawLine(bounds.right - arm, bounds.top + arm, bounds.right + arm, bounds.top - arm, framePaint);
        framePaint.setStrokeWidth(2);
    }
}
