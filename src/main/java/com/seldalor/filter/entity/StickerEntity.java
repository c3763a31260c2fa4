/*
 * Holds one sticker's server fields plus a local file path that is set from outside through
 * setCacheLocalPath. getBitmap decodes that file again on every call, so a bitmap comes back only
 * once the path points at an existing file. setThumbToImageView loads the remote Picture address
 * straight into a view instead. Equality and hashing rest on StickerID alone, so two entities for
 * the same sticker count as one in sets and maps.
 */
package com.seldalor.filter.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;

import java.io.File;

/**
 * One sticker, named as the server's JSON names it. Once its picture has been downloaded, the
 * local copy gives the bitmap that is stuck on a photo.
 */
public class StickerEntity {

    private String StickerID;
    private String Name;
    private String Picture;
    private String LevelID;
    private String CornerMark;
    /**
     * transient keeps the local path out of Java serialization and out of any serializer that
     * honours the modifier.
     */
    private transient String cacheLocalPath;

    public String getStickerID() {
        return StickerID;
    }

    public String getName() {
        return Name;
    }

    public String getPicture() {
        return Picture;
    }

    public String getLevelID() {
        return LevelID;
    }

    public String getCornerMark() {
        return CornerMark;
    }

    public void setCacheLocalPath(String cacheLocalPath) {
        this.cacheLocalPath = cacheLocalPath;
    }

    /**
     * The downloaded picture, or null while it has not been downloaded.
     */
    public Bitmap getBitmap(Context context) {
        // An empty path and a file that no longer exists both give null, so a deleted cache file
        // reads as not yet downloaded; decodeFile can also give null for a file it cannot decode.
        if (TextUtils.isEmpty(cacheLocalPath) || !new File(cacheLocalPath).exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(cacheLocalPath);
    }

    public void setThumbToImageView(ImageView imageView) {
        Context context = imageView.getContext();
        RequestManager.getImageRequest(context).startImageRequest(Picture, imageView, ImageOptions.getDefaultOption(context));
    }

    @Override
    public boolean equals(Object object) {
        // Equal only when this StickerID is non-null and matches the other's; hashCode uses the
        // same id, so equal stickers hash alike.
        return object instanceof StickerEntity && StickerID != null
                && StickerID.equals(((StickerEntity) object).StickerID);
    }

    @Override
    public int hashCode() {
        return StickerID != null ? StickerID.hashCode() : 0;
    }
}
