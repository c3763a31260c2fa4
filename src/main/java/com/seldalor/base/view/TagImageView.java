/*
 * Shows a content image and a tag image from a shared layout. Styled attributes, read once in the
 * constructor, can size both images, set the content drawable and scale type, and give the tag a
 * right margin. setImageUrl later loads both images by URL through RequestManager's image request
 * and hides the tag when no tag URL is given.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.log.DebugLog;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TagImageView extends RelativeLayout {
    public static final String TAG = TagImageView.class.getSimpleName();

    /**
     * Same order as the ImageView.ScaleType enum and the android:scaleType values, so the integer
     * attribute indexes it directly: 6 selects CENTER_CROP.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {ImageView.ScaleType.MATRIX, ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START, ImageView.ScaleType.FIT_CENTER, ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER, ImageView.ScaleType.CENTER_CROP, ImageView.ScaleType.CENTER_INSIDE};

    @ViewInject(R.id.contentIv)
    private ImageView    contentImage;
    @ViewInject(R.id.tagIv)
    private ImageView    tagImage;

    public TagImageView(Context context) {
        this(context, null);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.v_tag_image_view, this);
        ViewUtils.inject(this);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TagImageView, 0, 0);
        // Read by styleable index: 0 and 1 are the content size, 4 and 5 the tag size, 3 the
        // drawable, 2 the scale type and 7 the tag's right margin. A size pair is applied only
        // when both values are above 0.
        int contentWidth = ta.getDimensionPixelSize(0, 0);
        int contentHeight = ta.getDimensionPixelSize(1, 0);
        int tagWidth = ta.getDimensionPixelSize(4, 0);
        int tagHeight = ta.getDimensionPixelSize(5, 0);
        if (contentWidth > 0 && contentHeight > 0) {
            // Params are changed in place here, before the view's first layout pass.
            ViewGroup.LayoutParams lp = contentImage.getLayoutParams();
            lp.width = contentWidth;
            lp.height = contentHeight;
        }
        if (tagWidth > 0 && tagHeight > 0) {
            ViewGroup.LayoutParams lp = tagImage.getLayoutParams();
            lp.width = tagWidth;
            lp.height = tagHeight;
        }

        // ... src
        Drawable src = ta.getDrawable(3);
        if (src != null) {
            contentImage.setImageDrawable(src);
        }

        // ... scaleType
        int scaleType = ta.getInt(2, -1);
        // -1 means not given and keeps the layout's scale type.
        if (scaleType >= 0) {
            contentImage.setScaleType(SCALE_TYPES[scaleType]);
        }

        // ... tag margin right
        int tagMarginRight = ta.getDimensionPixelSize(7, 0);
        if (tagMarginRight > 0) {
            // Only the right margin changes; the other three margins keep their layout values.
            MarginLayoutParams lp = (MarginLayoutParams) tagImage.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, tagMarginRight, lp.bottomMargin);
        }

        ta.recycle();

        // In the layout editor a placeholder drawable fills the content image so there is
        // something to render.
        if (this.isInEditMode()) {
            contentImage.setImageResource(R.drawable.ic_launcher);
        }
    }

    public void setImageUrl(String contentUrl, String tagUrl) {
        DebugLog.i(TAG, "setImageUrl() contentImageUrl: " + contentUrl + ", tatImageUrl: " + tagUrl);
        RequestManager.getImageRequest(getContext()).startImageRequest(contentUrl, contentImage,
                ImageOptions.getDefaultOption(getContext()));
        RequestManager.getImageRequest(getContext()).startImageRequest(tagUrl, tagImage,
                ImageOptions.getNoDrawableOption(getContext()));
        // INVISIBLE rather than GONE, so the tag keeps its space when tagUrl is null or empty.
        tagImage.setVisibility(TextUtils.isEmpty(tagUrl) ? View.INVISIBLE : View.VISIBLE);
    }
}
