package com.seldalor.activity;

import android.graphics.drawable.Drawable;

/**
 * Covers the pull, release, refreshing and complete states plus label and drawable setters.
 * LoadingLayoutGroup forwards only the setters.
 */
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

    public abstract void setLastUpdatedLabel(CharSequence paramCharSequence);

    public abstract void setLoadingDrawable(Drawable paramDrawable);

    public abstract void setPullLabel(CharSequence paramCharSequence);

    public abstract void setRefreshingLabel(CharSequence paramCharSequence);

    public abstract void setReleaseLabel(CharSequence paramCharSequence);
}
