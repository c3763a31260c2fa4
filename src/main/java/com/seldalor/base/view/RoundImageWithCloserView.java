/*
 * Shows one center-cropped image, loaded from a network URL or a local file path, with a delete
 * button whose clicks go to a listener. The layout is inflated and its views injected during
 * construction, before any setter can be used.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 图片显示及图片删除按钮
 * 
 */
public class RoundImageWithCloserView extends RelativeLayout {
    @ViewInject(R.id.pic_iv)
    private ImageView imageView;
    @ViewInject(R.id.delete_pic_iv)
    private ImageView closer;
    private CloseButtonClickListener closeListener;
    /**
     * Kept for the image loader calls in the setters.
     */
    private Context context;

    public interface CloseButtonClickListener {
        public void onCloseButtonClick(View v);
    }

    public RoundImageWithCloserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public RoundImageWithCloserView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = inflate(context, R.layout.product_item_image_with_close_layout, this);
        ViewUtils.inject(this, view);
        setImageScaleType();
    }

    public void setImageUrl(String url) {
        // An empty or null URL leaves the image unchanged. Anything starting with http, https
        // included, loads over the network, and any other value is treated as a local file path.
        if (TextUtils.isEmpty(url)) {
        } else if (url.startsWith("http")) {
            setHttpImageUrl(url);
        } else {
            setLocalImageUrl(url);
        }
    }

    public void setHttpImageUrl(String url) {
        RequestManager.getImageRequest(context).startImageRequest(url, imageView, ImageOptions.getDefaultOption(context));
    }

    public void setLocalImageUrl(String url) {
        RequestManager.getImageRequest(context).startImageRequest("file://" + url, imageView, ImageOptions.getDefaultOption(context));
    }

    private void setImageScaleType() {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * Bound to the delete button by ViewUtils.inject in initView; with no listener set, clicks do
     * nothing.
     */
    @OnClick(R.id.delete_pic_iv)
    public void onCloseButtonClick(View v) {
        if (closeListener != null) {
            closeListener.onCloseButtonClick(v);
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void hideCloser() {
        closer.setVisibility(View.GONE);
    }

    public ImageView getCloser() {
        return closer;
    }

    public void setOnCloseButtonClickListener(CloseButtonClickListener listener) {
        // Setting a listener also makes the delete button visible, undoing an earlier hideCloser.
        closer.setVisibility(View.VISIBLE);
        closeListener = listener;
    }
}
