/*
 * Shows the first image of a post as a full-width square, with a marker when there are more
 * images. A tap anywhere on the container is passed to a single ClickListener.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.bbs.entity.BbsImg;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 海淘社区对应贴子的图片容器视图
 */
public class BbsImgsContainerView extends RelativeLayout {
    private static final String TAG = BbsImgsContainerView.class.getSimpleName();
    /**
     * Filled by ViewUtils.inject in initView, which runs after the layout is inflated.
     */
    @ViewInject(R.id.pageImg)
    private ImageView pageImage;
    @ViewInject(R.id.moreIcon)
    private ImageView moreIcon;

    private BbsImgsContainerView.ClickListener clickListener;

    public BbsImgsContainerView(Context context) {
        this(context, null);
    }

    public BbsImgsContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_bbs_imgs_container, this);
        ViewUtils.inject(this);
        // The listener is set on the whole container, so a tap anywhere counts as an image click.
        // It has no effect until setOnBbsImgClickListener is called.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onImgClick();
                }
            }
        });
    }

    /**
     * Null or empty data hides the container. Otherwise the image is sized square to the screen
     * width, for example 1080 × 1080 on a 1080 px wide screen, and only datas.get(0) is loaded.
     * moreIcon shows when there are two or more images.
     */
    public void setViewDatas(ArrayList<BbsImg> datas) {
        if (datas == null || datas.isEmpty()) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = pageImage.getLayoutParams();
            int screenWidth = UIUtil.getScreenWidth(getContext());
            // Without layout params, new RelativeLayout params are created with the same square
            // size.
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
            } else {
                layoutParams.width = screenWidth;
                layoutParams.height = screenWidth;
            }
            pageImage.setLayoutParams(layoutParams);
            RequestManager.getImageRequest(getContext()).startImageRequest(datas.get(0).getImgUrl(), pageImage, ImageOptions.getDefaultOption(getContext()));
            if (datas.size() > 1) {
                moreIcon.setVisibility(View.VISIBLE);
            } else {
                moreIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Keeps one listener; a later call replaces it.
     */
    public void setOnBbsImgClickListener(ClickListener onBbsImgClickListener){
        clickListener = onBbsImgClickListener;
    }

    public interface ClickListener {
        void onImgClick();
    }

}
