/*
 * A process-wide singleton that, once init has given it a ContentResolver, queries the media
 * store's external images newest first and groups them into albums by bucket name. The grouped
 * result is cached and reused until a refresh is requested. Each call returns a new list, but the
 * album objects inside it are shared.
 */
package com.seldalor.activity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.seldalor.album.helper.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store and groups them into albums by folder.
 */
public class AlbumManager {
    private static AlbumManager instance;
    private ContentResolver contentResolver;
    private List<AlbumInfo> albums;

    public static synchronized AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    public void init(Context context) {
        // Must run before the first getAlbums call, which queries through this resolver.
        contentResolver = context.getContentResolver();
    }

    /**
     * With refresh set the media store is read again; otherwise the albums of the last read are
     * returned. The list is a fresh copy that the caller may change.
     */
    public List<AlbumInfo> getAlbums(boolean refresh) {
        if (refresh || albums == null) {
            albums = readAlbums();
        }
        return new ArrayList<AlbumInfo>(albums);
    }

    private List<AlbumInfo> readAlbums() {
        // Keeps insertion order, so albums appear in the order of their newest picture, because
        // rows arrive newest first.
        Map<String, AlbumInfo> byBucket = new LinkedHashMap<String, AlbumInfo>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED};
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields an empty album list.
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    ImageItem item = new ImageItem();
                    // Column indices follow the order of the columns array: id, path, bucket name,
                    // modified date.
                    item.imageId = cursor.getString(0);
                    item.imagePath = cursor.getString(1);
                    item.modifiedDate = cursor.getString(3);
                    String bucket = cursor.getString(2);
                    // Pictures with a null bucket name are grouped together under the null key.
                    AlbumInfo album = byBucket.get(bucket);
                    if (album == null) {
                        album = new AlbumInfo();
                        album.name = bucket;
                        album.pictures = new ArrayList<PictureItem>();
                        byBucket.put(bucket, album);
                    }
                    album.pictures.add(item);
                    album.count = album.pictures.size();
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<AlbumInfo>(byBucket.values());
    }
}
