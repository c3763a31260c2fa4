/*
 * Contract for a pull-to-refresh indicator: size setters and content size, state changes for
 * reset, pulling, release, refreshing, complete and hide, pull progress through onPull, and
 * setters for labels and the loading drawable.
 */
package com.seldalor.activity;

import android.graphics.drawable.Drawable;

public interface LoadingLayout {

    public abstract void setWidth(int with);

    public abstract void setHeight(int height);

    public abstract int getContentSize();

    public abstract void reset();

    public abstract void pullToRefresh();

    public abstract void releaseToRefresh();

    public abstract void onPull(float percentage);

    public abstract void refreshing();

    public abstract void complete();

    public abstract void hide();

    public abstract void setLastUpdatedLabel(CharSequence label);

    public abstract void setLoadingDrawable(Drawable drawable);

    public abstract void setPullLabel(CharSequence label);

    public abstract void setRefreshingLabel(CharSequence label);

    public abstract void setReleaseLabel(CharSequence label);
}
