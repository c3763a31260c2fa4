/*
 * Draws falling white dots. Forty particles are created at construction, each with position,
 * speed, alpha and radius. While running, a Handler invalidates the view every 100 ms, and each
 * onDraw moves every particle down, wraps it to the top when it leaves the canvas, and stores the
 * moved copy. startSnow and stopSnow control the redraw loop, and window attach/detach pause and
 * resume it.
 */
package com.seldalor.base.view.pulltorefresh.internal2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.Particle;

import java.util.ArrayList;

public class SnowView extends View {
    /**
     * Static, so all instances share one list, and each newly built view replaces it with fresh
     * particles.
     */
    private static ArrayList<Particle> snowPoints;
    Paint paint;
    /**
     * onDraw reads exactly this many entries, so this count must match the size of the list built
     * in initSnowPoints.
     */
    private int pointCount = 40;
    private boolean running = false;
    private Handler frameHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();//每隔一段时间重绘一次
            if (running)
                frameHandler.sendEmptyMessageDelayed(1, 100);
        }
    };

    public SnowView(Context context) {
        this(context, null);
    }

    public SnowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();//初始化Paint
    }

    /**
     * 初始化雪花点
     */
    private void initSnowPoints() {
        snowPoints = new ArrayList<Particle>();
        DisplayMetrics dm = new DisplayMetrics();
        dm = getResources().getDisplayMetrics();
        for (int i = 0; i < pointCount; i++) {
            // One random value de in [0, 1) sets x, speed and alpha together, so dots further
            // right are faster and more opaque. For example, de 0.5 gives speed 4 and alpha 127 +
            // 100 = 227.
            double de = Math.random();
            // Starting x spans the screen width, not the view width.
            float x = (float) Math.floor(dm.widthPixels * de);//Math.floor向下取整
            float y = (float) Math.floor(Math.random() * UIUtil.dip2px(getContext(), 200));//y点向下200dp
            float speed = (float) (de * 4 + 2);//速度
            int alpha = (int) (Math.floor(de * 255));//透明度
            // Raises faint values so every dot ends with alpha between 100 and 254.
            if (alpha < 150) {
                alpha += 100;
            }
            float radius = 0;
            // Every tenth particle (indices 0, 10, 20 and 30) gets a 2–5 dp radius; the rest get
            // 1–3 dp.
            if (i % 10 == 0) {
                radius = (float) UIUtil.dip2px(getContext(), (Math.random() * 3 + 2));
            } else {
                radius = (float) UIUtil.dip2px(getContext(), (Math.random() * 2 + 1));
            }
            Particle snowPoint = new Particle(x, y, speed, alpha, 0, radius, true);
            snowPoints.add(snowPoint);
        }
    }

    /**
     * 初始化Paint
     */
    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);//画笔抗锯齿
        // This second Paint, built with the anti-alias flag, is the one that is kept.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        initSnowPoints();//初始化雪花点
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Particle currentPoint;
        float x, y;
        for (int i = 0; i < pointCount; i++) {
            currentPoint = snowPoints.get(i);
            float speed = currentPoint.getSpeed();
            float radius = currentPoint.getRadius();
            int alpha = currentPoint.getAlpha();
            x = currentPoint.getX() + currentPoint.randomOffset();
            // Each frame moves a dot down by twice its speed, which is 4 to 12 px.
            y = currentPoint.getY() + speed * 2;//根据移动速度改变y点
            // A dot that reaches the bottom or right edge restarts at the top at a random x within
            // the canvas.
            if (y >= canvas.getHeight() || x >= canvas.getWidth()) {//如果移动到了屏幕边沿,就又变回顶部了
                y = 0;
                x = (float) Math.floor(Math.random() * canvas.getWidth());
            }
            paint.setAlpha(alpha);
            //画点
            canvas.drawCircle(x, y, radius, paint);
            // Stores a new Particle at the drawn position, so the next frame moves on from there.
            snowPoints.set(i, new Particle(x, y, speed, alpha, 0, radius, false));//更新点数据（新的点数据）
        }
    }

    public void startSnow() {
        running = true;
        // The guard keeps repeated starts from running parallel redraw chains.
        if (!frameHandler.hasMessages(1))
            frameHandler.sendEmptyMessage(1);
    }

    public void stopSnow() {
        running = false;
        frameHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes redrawing after reattachment if snow was running when the view was detached.
        if (running && !frameHandler.hasMessages(1))
            frameHandler.sendEmptyMessage(1);
    }

    @Override
    protected void onDetachedFromWindow() {
        frameHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
