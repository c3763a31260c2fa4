/*
 * Draws a Movie frame by frame in software, stretched to the view's size. setMovie resets the
 * start time and requests a new layout and a redraw. onMeasure asks for the movie's own size, and
 * each onDraw picks the frame from the time since the first draw. onDraw then invalidates the
 * view, so drawing repeats for as long as the view is shown.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays an animated GIF, given as a decoded Movie or as a raw resource, in a loop.
 */
public class GifView extends View {

    private Movie movie;
    /**
     * Uptime in ms of the first draw after setMovie; 0 means playback has not started.
     */
    private long movieStart;

    public GifView(Context context) {
        super(context);
        init();
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Movie does not draw on a hardware canvas.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        // Resetting the start time makes a new movie begin from its first frame.
        movieStart = 0;
        requestLayout();
        invalidate();
    }

    public void setMovieResource(int resId) {
        // A null result from decoding leaves the view measured like a plain View and drawing
        // nothing.
        setMovie(Movie.decodeStream(getResources().openRawResource(resId)));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        // Example: 2500ms after the start of a 1000ms movie, the elapsed time wraps to 500. A
        // duration of 0 always shows the first frame.
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);
        // Stretches each axis on its own, so a 200px-wide movie in a 400px view is drawn at 2x;
        // the aspect ratio is not kept.
        float scaleX = movie.width() > 0 ? (float) getWidth() / movie.width() : 1f;
        float scaleY = movie.height() > 0 ? (float) getHeight() / movie.height() : 1f;
        canvas.save();
        canvas.scale(scaleX, scaleY);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        invalidate();
    }
}
