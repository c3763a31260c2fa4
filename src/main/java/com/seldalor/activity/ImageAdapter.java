/*
 * Shows BbsImg entries as image cells, copying them into its own list and giving each cell the
 * same layout params. Paths that are not http URLs are turned into file URLs before loading, so
 * one adapter shows both remote and on-device pictures. setImages replaces the list and the params
 * together.
 */
package com.seldalor.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.bbs.entity.BbsImg;

import java.util.ArrayList;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned by this adapter and never null; it is cleared before refilling, so null input leaves
     * it empty.
     */
    private List<BbsImg> imageList = new ArrayList<BbsImg>();
    private ViewGroup.LayoutParams layoutParams;

    public ImageAdapter(Context context, List<BbsImg> imgs, ViewGroup.LayoutParams para) {
        this.context = context;
        setImages(imgs, para);
    }

    /**
     * Does not call notifyDataSetChanged, so callers must refresh the view themselves.
     */
    public void setImages(List<BbsImg> bbsImgs, ViewGroup.LayoutParams para) {
        layoutParams = para;
        setImageList(bbsImgs);
    }

    private void setImageList(List<BbsImg> bbsImgs) {
        imageList.clear();
        if (bbsImgs != null) {
            imageList.addAll(bbsImgs);
        }
    }

    @Override
    public int getCount() {
        return imageList != null ? imageList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return imageList == null ? null : (i >= 0 && i < imageList.size() ? imageList.get(i) : null);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if (convertView == null) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            convertView = imageView;
        }
        if (convertView instanceof ImageView) {
            ImageView iv = (ImageView) convertView;
            // Params are applied only when they differ by identity, so rebinding a cell with the
            // same object skips a new layout request.
            if(iv.getLayoutParams()!=layoutParams && layoutParams!=null){
                iv.setLayoutParams(layoutParams);
            }
            final BbsImg item = imageList.get(i);
            String imgUrl = item.getImgUrl();
            if (!TextUtils.isEmpty(imgUrl)) {
                if (!imgUrl.startsWith("http")) {
                    imgUrl = "file://" + imgUrl;
                }
                RequestManager.getImageRequest(context).startImageRequest(imgUrl, iv,
                        ImageOptions.getResourceOption(context, R.drawable.img_bg_default));

            }
        }
        return convertView;
    }
}
