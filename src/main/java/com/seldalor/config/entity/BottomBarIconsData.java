/*
 * Holds a time-limited bottom-bar icon set: start and end times as strings of epoch seconds, plus
 * comma-separated lists of normal and selected icon addresses. validate checks that all four
 * fields are non-empty, validateTime checks that the current second lies inside the window, and
 * getNormalImages and getSelectedImages split the lists into entries. equals compares all four
 * strings, so two sets parsed from the same data count as equal.
 */
package com.seldalor.config.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.IImageRequest;
import com.seltanor.common.http.image.OnImageLoadListener;
import com.seltanor.common.log.DebugLog;
import com.lanvarex.entity.BaseEntity;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.TabIconPoster;

import java.io.Serializable;

public class BottomBarIconsData extends BaseEntity implements Serializable {

    public interface OnFinishListener {
        void onFinish(StateListDrawable result);
    }

    /**
     * With these defaults a freshly built instance fails both checks: validate fails on the empty
     * icon lists, and validateTime fails on the zero-length window from 0 to 0.
     */
    private String StartTime = "0";
    private String EndTime = "0";
    private String Icons = "";
    private String SelectedIcons = "";

    public BottomBarIconsData() {

    }

    public BottomBarIconsData(String startTime, String endTime, String icons, String selectedIcons) {
        this.StartTime = startTime;
        this.EndTime = endTime;
        this.Icons = icons;
        this.SelectedIcons = selectedIcons;
    }

    public boolean validate() {
        return !TextUtils.isEmpty(StartTime) && !TextUtils.isEmpty(EndTime)
                && !TextUtils.isEmpty(Icons) && !TextUtils.isEmpty(SelectedIcons);
    }

    /**
     * Any parse failure leaves end at 0, whichever field failed, so the window check below is
     * false.
     */
    public boolean validateTime() {
        long start = 0;
        long end = 0;
        try {
            start = Long.parseLong(StartTime);
            end = Long.parseLong(EndTime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        long timeNow = System.currentTimeMillis() / 1000;
        // Both bounds are exclusive: with start 100 and end 200, the check passes only for now
        // from 101 through 199 seconds.
        boolean rst = (timeNow > start && timeNow < end);
        DebugLog.i(TabIconPoster.TAG, "BottomBarIconsData validateTime() rst: " + rst);
        if (!rst) {
            DebugLog.i(TabIconPoster.TAG, "\tdata: " + this);
        }
        return rst;
    }

    /**
     * Splitting keeps one entry per comma-separated position, so "a,b" yields two entries and an
     * empty string yields a single empty entry.
     */
    public String[] getNormalImages() {
        return Icons.split(",");
    }

    public String[] getSelectedImages() {
        return SelectedIcons.split(",");
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public void setIcons(String icons) {
        Icons = icons;
    }

    public void setSelectedIcons(String selectedIcons) {
        SelectedIcons = selectedIcons;
    }

    public void reqeustBitmap(final Context context, final OnFinishListener listener) {
        RequestManager.getImageRequest(context).startImageRequest(Icons,
                ImageOptions.getDefaultOption(context),
                new OnImageLoadListener() {

                    @Override
                    public void onPreHandle(IImageRequest imageRequest) {
                    }

                    @Override
                    public void onLoadFinish(Bitmap bitmap) {
                    }

                    @Override
                    public void onloadFail() {
                    }
                });
        RequestManager.getImageRequest(context).startImageRequest(SelectedIcons,
                ImageOptions.getDefaultOption(context),
                new OnImageLoadListener() {

                    @Override
                    public void onPreHandle(IImageRequest imageRequest) {
                    }

                    @Override
                    public void onLoadFinish(Bitmap bitmap) {
                    }

                    @Override
                    public void onloadFail() {
                    }
                });
    }

    public boolean notEmpty() {
        return !TextUtils.isEmpty(Icons) && !TextUtils.isEmpty(SelectedIcons);
    }

    public String getIcons() {
        return Icons;
    }

    public String getSelectedIcons() {
        return SelectedIcons;
    }

    public String getEndTime() {
        return EndTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    /**
     * Matches only another BottomBarIconsData whose four strings are all equal, with null matching
     * only null.
     */
    @Override
    public boolean equals(Object o) {
        boolean rst = false;
        if (o instanceof BottomBarIconsData) {
            BottomBarIconsData tmp = (BottomBarIconsData) o;
            rst = equalString(getIcons(), tmp.getIcons())
                    && equalString(getSelectedIcons(), tmp.getSelectedIcons())
                    && equalString(getStartTime(), tmp.getStartTime())
                    && equalString(getEndTime(), tmp.getEndTime());
        }
        return rst;
    }

    private boolean equalString(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }
}
