/*
 * Holds a photo URL and a creation time, carries both across Android Parcels, and orders photos by
 * creation time with the newest first. The Parcel constructor reads the fields in the same order
 * that writeToParcel writes them, string first and then long. CREATOR rebuilds instances through
 * that constructor.
 */
package com.seldalor.filter.view.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable, Comparable {
    private String photoUrl;
    private long   createTime;

    public PhotoItem(Parcel in) {
        photoUrl = in.readString();
        createTime = in.readLong();
    }

    @Override
    public int compareTo(Object another) {
        PhotoItem other = (PhotoItem) another;
        // A null argument goes to secondsUntil(null), which returns 1.
        if (other == null) {
            return secondsUntil(other);
        }
        long otherTime = other.getCreateTime();
        // This gives descending order: with createTime 1000 and the other at 2000 the result is 1,
        // so this item sorts after the newer one.
        return otherTime > createTime ? 1 : (otherTime < createTime ? -1 : 0);
    }

    public long getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoUrl);
        dest.writeLong(createTime);
    }

    public static final Parcelable.Creator<PhotoItem> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return createPhoto(source);
        }

        public PhotoItem createPhoto(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public Object[] newArray(int size) {
            return newPhotoArray(size);
        }

        public PhotoItem[] newPhotoArray(int size) {
            return new PhotoItem[size];
        }
    };

    public int secondsUntil(PhotoItem another) {
        int res;
        if (another == null) {
            res = 1;
        } else {
            // The difference is divided by 1000 and truncated toward zero: other 5000 and this
            // 2000 gives 3, while other 500 and this 2000 gives -1.
            res = (int) ((another.getCreateTime() - createTime) / 1000);
        }
        return res;
    }

}
