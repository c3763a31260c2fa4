/*
 * Compound list row that shows an album's cover thumbnail, name and picture count. It inflates
 * album_list_item into itself and injects the annotated child views; bindAlbum then fills them
 * from an AlbumInfo, loading the cover image from local storage.
 */
package com.seldalor.album.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AlbumInfo;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PictureItem;
import com.seldalor.activity.R;
import com.seldalor.album.helper.ImageItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AlbumView extends LinearLayout {
    @ViewInject(R.id.album_cover)
    private ImageView albumCover;
    @ViewInject(R.id.album_name)
    private TextView albumName;
    @ViewInject(R.id.album_num)
    private TextView albumNum;
    private Context context;

    public AlbumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public AlbumView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        // Passing this as root attaches the layout to the row, and injection must come after it
        // because the annotated fields stay null until the views exist.
        View v = inflate(this.context, R.layout.album_list_item, this);
        ViewUtils.inject(this, v);

    }

    public void bindAlbum(AlbumInfo album) {
        // An album with no pictures leaves name, count and cover exactly as they were.
        if (!album.pictures.isEmpty()) {
            albumName.setText(album.name);
            albumNum.setText(album.count + "张");
            ImageItem imageItem = findFirstImage(album);
            if (imageItem != null) {
                String url = "file://";
                if (!TextUtils.isEmpty(imageItem.thumbnailPath)) {
                    url = url + imageItem.thumbnailPath;
                } else {
                    url = url + imageItem.imagePath;
                }
                RequestManager.getImageRequest(context).startImageRequest(url, albumCover,
                        ImageOptions.getDefaultOption(getContext()));
            }
        }
    }

    /**
     *
     * @Title: findFirstImage
     * @Description: 返回相册的第一张图片
     */
    private ImageItem findFirstImage(AlbumInfo album) {
        if (album == null || album.pictures == null) {
            return null;
        }

        // Items that are not ImageItem are skipped; the first ImageItem wins, and null means no
        // cover request is made.
        for (PictureItem pictureItem : album.pictures) {
            if (pictureItem instanceof ImageItem) {
                return (ImageItem) pictureItem;
            }
        }
        return null;
    }
}
