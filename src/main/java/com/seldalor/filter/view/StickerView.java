/*
 * An editable overlay that draws one bitmap through a transformation matrix. The user drags the
 * bitmap by its body, rotates and scales it with the bottom-right handle, and removes it with the
 * top-left handle. setWaterMark builds the source corner and centre points and places the bitmap
 * at half size in the middle of the measured view. onDraw maps those points into dstPoints, which
 * the touch code then uses for hit tests and as the pivot. Each touch change is applied to
 * markMatrix for display and to realMatrix with pivots and offsets multiplied by originImgScale,
 * so a caller can repeat the placement on a differently sized image.
 */
package com.seldalor.filter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

/**
 * 贴图界面
 */
public class StickerView extends View {

    // 图片及图片边缘的坐标
    private RectF srcRect;
    /**
     * Ten floats: the four corners clockwise from top-left, then the centre, in bitmap
     * coordinates.
     */
    private float[] srcPoints;
    // 实时的图片及图片边缘的坐标
    private RectF dstRect;
    /**
     * Filled by onDraw from srcPoints, so touch handling reads the positions from the last draw
     * rather than from the current matrix.
     */
    private float[] dstPoints;

    // 贴图的位置和缩放状态
    private Matrix markMatrix;
    // 真实大小的位置
    private Matrix realMatrix;

    /**
     * Created on the first touch from the measured size and kept afterwards; a drag is refused if
     * it would move the centre outside it.
     */
    private RectF viewBounds;

    private Bitmap waterMark;
    private Paint bitmapPaint;
    private Paint borderPaint;

    /**
     * Cumulative scale relative to the initial placement; setWaterMark resets it to 1.0 and
     * ACTION_MOVE keeps it within 0.1 to 6.4.
     */
    private float scale = 0.5f;
    /**
     * Touch position of the previous handled event, the base for translation deltas and rotation
     * angles.
     */
    private float lastX;
    private float lastY;
    /**
     * Gesture mode chosen on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL.
     */
    private boolean scaling;
    private boolean translating;
    private boolean showController = true;
    private boolean enabled = true;
    /**
     * Set when a press begins on the close handle, because deletion needs the release to land on
     * the handle as well.
     */
    private boolean closePressed = false;

    /**
     * Factor between view coordinates and the coordinates realMatrix works in; set it before
     * setWaterMark, which uses it for the initial offset.
     */
    private float originImgScale = 0.5f;

    // 缩放旋转图标
    private Bitmap scaleIcon;
    // 缩放旋转图标大小
    private float scaleIconWidth;
    private float scaleIconHeight;

    // 关闭（删除）图标
    private Bitmap closeIcon;
    // 关闭图标边长
    private float closeIconWidth;
    private float closeIconHeight;

    // 贴图删除回调接口
    public interface OnStickerDeleteListener {
        public void onDelete();
    }

    private OnStickerDeleteListener deleteListener;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    public void setOriginImgScale(float originImgScale) {
        this.originImgScale = originImgScale;
    }

    private void initPaints() {
        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // borderPaint copies this paint below, so this stroke style and 4 px width become the
        // frame's.
        bitmapPaint.setStyle(Paint.Style.STROKE);
        bitmapPaint.setStrokeWidth(4);
        bitmapPaint.setColor(Color.WHITE);

        borderPaint = new Paint(bitmapPaint);
        borderPaint.setColor(Color.parseColor("#B2ffffff"));
        // The shadow radius is converted from 2 dip so it looks the same across screen densities.
        borderPaint.setShadowLayer(UIUtil.dip2px(getContext(), 2.0), 0, 0, Color.parseColor("#33000000"));

        scaleIcon = BitmapFactory.decodeResource(getResources(), R.drawable.feed_icon_size_defaul);
        // Icon sizes in pixels are cached to centre the handles on the corners and to size their
        // hit rectangles.
        scaleIconWidth = scaleIcon.getWidth();
        scaleIconHeight = scaleIcon.getHeight();

        closeIcon = BitmapFactory.decodeResource(getResources(), R.drawable.feed_icon_close_defaul);
        closeIconWidth = closeIcon.getWidth();
        closeIconHeight = closeIcon.getHeight();
    }

    /**
     * 获取贴图位图
     */
    public Bitmap getStickBitmap() {
        return waterMark;
    }

    /**
     * 设置贴图
     *
     * @param bitmap 贴图位图
     */
    public void setWaterMark(Bitmap bitmap) {
        // Passing null clears the sticker, after which onDraw draws nothing and touches go to the
        // default dispatch.
        waterMark = bitmap;
        scale = 1.0f;
        setFocusable(true);

        try {
            float px = waterMark.getWidth();
            float py = waterMark.getHeight();
            srcPoints = new float[]{
                    0, 0,  // 左上
                    px, 0, // 右上
                    px, py,// 右下
                    0, py, // 左下
                    px / 2, py / 2 //中心
            };

            srcRect = new RectF(0, 0, px, py);
            dstPoints = new float[10];
            dstRect = new RectF();

            markMatrix = new Matrix();
            // Needs the measured size, so it has to run after layout. Example: a 1080 px wide view
            // and a 400 px wide bitmap give (1080 - 200) / 2 = 440, so the half-size bitmap spans
            // 440 to 640, centred at 540.
            float transtLeft = ((float) getMeasuredWidth() - waterMark.getWidth() / 2) / 2.0f;
            float transtTop = ((float) getMeasuredHeight() - waterMark.getHeight() / 2) / 2.0f;

            // 缩小一半并居中
            markMatrix.postScale(0.5f, 0.5f);
            // Post-concatenation applies the scale first and the translation after it, so the
            // offset is in view pixels and is not halved.
            markMatrix.postTranslate(transtLeft, transtTop);

            realMatrix = new Matrix();
            // realMatrix gets the same offset in its own scale; for example, 440 becomes 880 with
            // originImgScale 2.
            realMatrix.postTranslate(originImgScale * transtLeft, originImgScale * transtTop);

        } catch (Exception e) {
            e.printStackTrace();
        }

        postInvalidate();
    }

    /**
     * 获取贴图矩阵
     */
    public Matrix getMarkMatrix() {
        return markMatrix;
    }

    @Override
    public void setFocusable(boolean focusable) {
        super.setFocusable(focusable);
        // Repaints because focusability decides whether onDraw shows the frame and the handles.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 当贴图不为空，并且矩阵不为空时才绘画
        if (waterMark != null && markMatrix != null) {

            // Refreshing dstPoints and dstRect on every draw keeps the handle hit tests and the
            // rotation pivot in step with the matrix.
            markMatrix.mapPoints(dstPoints, srcPoints);
            // dstRect is the axis-aligned bounds of the transformed bitmap, so after a rotation a
            // press in its corners, outside the image itself, still starts a drag.
            markMatrix.mapRect(dstRect, srcRect);

            canvas.drawBitmap(waterMark, markMatrix, bitmapPaint);

            if (showController && isFocusable()) {
                // 边框、右下角缩放旋转图标、左上角关闭图标
                Path path = new Path();
                // The corners are joined in the order top-left, top-right, bottom-right,
                // bottom-left to outline the transformed quad.
                path.moveTo(dstPoints[0], dstPoints[1]);
                path.lineTo(dstPoints[2], dstPoints[3]);
                path.lineTo(dstPoints[4], dstPoints[5]);
                path.lineTo(dstPoints[6], dstPoints[7]);
                path.lineTo(dstPoints[0], dstPoints[1]);
                path.close();

                canvas.drawPath(path, borderPaint);
                // The scale handle is centred on the bottom-right corner, the same square that
                // hitScaleIcon tests.
                canvas.drawBitmap(scaleIcon,
                        dstPoints[4] - scaleIconWidth / 2,
                        dstPoints[5] - scaleIconHeight / 2,
                        borderPaint);
                canvas.drawBitmap(closeIcon,
                        dstPoints[0] - closeIconWidth / 2,
                        dstPoints[1] - closeIconHeight / 2,
                        borderPaint);
            }
        }
    }

    public Matrix getRealMatrix() {
        return realMatrix;
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The controller is hidden during this draw, so the returned view-sized bitmap holds only
        // the sticker at its current placement.
        showController = false;
        draw(canvas);
        showController = true;
        canvas.save();
        return bitmap;
    }

    /**
     * 设置贴图控制器是否出现
     *
     * @param showController 是否显示
     */
    public void setShowDrawController(boolean showController) {
        this.showController = showController;
    }

    /**
     * 判断点击是否击中缩放图标
     */
    private boolean hitScaleIcon(float x, float y) {
        // The hit area is the icon-sized square centred on the bottom-right corner from the last
        // draw.
        RectF rectF = new RectF(dstPoints[4] - scaleIconWidth / 2,
                dstPoints[5] - scaleIconHeight / 2,
                dstPoints[4] + scaleIconWidth / 2,
                dstPoints[5] + scaleIconHeight / 2);
        return rectF.contains(x, y);
    }

    /**
     * 判断点击是否击中关闭图标
     */
    private boolean hitCloseIcon(float x, float y) {
        RectF rectF = new RectF(dstPoints[0] - closeIconWidth / 2,
                dstPoints[1] - closeIconHeight / 2,
                dstPoints[0] + closeIconWidth / 2,
                dstPoints[1] + closeIconHeight / 2);
        return rectF.contains(x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;

        // While the view is focusable and holds a bitmap, every event is consumed because result
        // stays true; otherwise the normal dispatch runs.
        if (isFocusable() && waterMark != null) {

            if (viewBounds == null) {
                viewBounds = new RectF(0, 0, getMeasuredWidth(), getMeasuredHeight());
            }

            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // Handles are checked before the body, so a press where a handle overlaps the
                    // image picks the handle, and the scale handle wins over the close handle.
                    if (hitScaleIcon(x, y)) {
                        scaling = true;
                        lastX = x;
                        lastY = y;
                    } else if (hitCloseIcon(x, y)) {
                        closePressed = true;
                    } else if (dstRect.contains(x, y)) {
                        lastX = x;
                        lastY = y;
                        translating = true;
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    // Deletion needs both the press and the release on the close handle; the case
                    // then falls through to reset the gesture state.
                    if (hitCloseIcon(x, y) && closePressed) {
                        deleteSticker();
                    }

                case MotionEvent.ACTION_CANCEL:
                    lastX = 0;
                    lastY = 0;
                    scaling = false;
                    translating = false;
                    closePressed = false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (scaling) {
                        // The angle is the change in the touch's direction around the centre since
                        // lastX, lastY; both matrices turn by it around the centre, with
                        // realMatrix using the centre in its own coordinates.
                        markMatrix.postRotate(calculateRotation(event), dstPoints[8], dstPoints[9]);
                        realMatrix.postRotate(calculateRotation(event), dstPoints[8] * originImgScale, dstPoints[9] * originImgScale);

                        // All four corners of the rectangle lie at the same distance from the
                        // centre, so the top-left corner stands in for the dragged handle.
                        // Example: a corner 100 px from the centre and a touch 150 px away give sc
                        // 1.5; with scale 1 the new 1.5 lies inside 0.1 to 6.4 and is applied,
                        // while a result above 6.4 is dropped.
                        float nowLenght = distanceToCenter(dstPoints[0], dstPoints[1]);
                        float touchLenght = distanceToCenter(event.getX(), event.getY());

                        // The square root of a square is the absolute difference, so the step is
                        // skipped only when the two lengths are equal.
                        if (Math.sqrt((nowLenght - touchLenght) * (nowLenght - touchLenght)) > 0) {
                            float sc = touchLenght / nowLenght;
                            float nowsc = scale * sc;
                            if (nowsc >= 0.1f && nowsc <= 6.4f) {
                                markMatrix.postScale(sc, sc, dstPoints[8], dstPoints[9]);
                                realMatrix.postScale(sc, sc, dstPoints[8] * originImgScale, dstPoints[9] * originImgScale);
                                scale = nowsc;
                            }
                        }
                        invalidate();
                        // Updating lastX, lastY makes the next rotation relative to this event, so
                        // the turns add up event by event.
                        lastX = x;
                        lastY = y;
                    } else if (translating) {

                        float cX = x - lastX;
                        float cY = y - lastY;

                        scaling = false;

                        // 若移动距离比较小，则不响应事件
                        double distance = Math.sqrt(cX * cX + cY * cY);
                        // Small moves are ignored without updating lastX, lastY, so they add up
                        // until the total exceeds 2 px; a move that would push the centre out of
                        // viewBounds is held back the same way.
                        if (distance > 2 && isCenterInBounds(cX, cY)) {
                            markMatrix.postTranslate(cX, cY);
                            // The offsets are multiplied by originImgScale so that realMatrix
                            // keeps the same relative placement on the target image.
                            realMatrix.postTranslate(originImgScale * cX, originImgScale * cY);
                            postInvalidate();
                            lastX = x;
                            lastY = y;
                        }
                    } else {
                        result = true;
                    }
                    break;
            }
        } else {
            result = super.dispatchTouchEvent(event);
        }

        return result;
    }

    /**
     * 设置边框是否可见
     *
     * @param borderVisible 是否可见
     */
    public void setBorderVisible(boolean borderVisible) {
        // Border visibility is tied to focusability, so hiding the border also stops this view
        // from handling touches itself.
        setFocusable(borderVisible);
        postInvalidate();
    }

    /**
     * 删除贴图
     */
    private void deleteSticker() {
        // The bitmap is cleared before the listener runs, so onDelete already sees
        // getStickBitmap() return null.
        setWaterMark(null);
        if (deleteListener != null) {
            deleteListener.onDelete();
        }
    }

    /**
     * 判断移动后的中心点是否在窗口内
     */
    private boolean isCenterInBounds(float ex, float ey) {
        float x = ex + dstPoints[8];
        float y = ey + dstPoints[9];
        // viewBounds has to exist here, and dispatchTouchEvent creates it before any move reaches
        // this check.
        return viewBounds.contains(x, y);
    }

    /**
     * 计算坐标到中心点的距离
     */
    private float distanceToCenter(float ex, float ey) {
        float x = ex - dstPoints[8];
        float y = ey - dstPoints[9];
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 计算旋转角度
     */
    private float calculateRotation(MotionEvent event) {
        // Each angle lies between -180 and 180 degrees around the centre. Example: moving from 0
        // to 90 degrees gives a 90 degree turn. Crossing the 180 degree line gives a value near
        // 360, which as a rotation is the same small turn.
        float originDegree = angleOf(lastX, lastY);
        float nowDegree = angleOf(event.getX(), event.getY());
        return nowDegree - originDegree;
    }

    /**
     * 计算坐标相对中心点的角度
     */
    private float angleOf(float ex, float ey) {
        double delta_x = ex - dstPoints[8];
        double delta_y = ey - dstPoints[9];
        // atan2 takes y first and returns the direction of the vector from the centre; because
        // screen y points down, positive degrees are clockwise, the same sense Matrix.postRotate
        // uses.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 添加删除回调监听
     *
     * @param deleteListener 删除监听
     */
    public void setOnStickerDeleteListener(OnStickerDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

}
