/*
 * A single sticker cell in a list. It inflates its own layout and binds the child views by
 * annotation, then shows a sticker's thumbnail, name and optional corner mark through setSticker.
 * setState switches the overlay: the loading overlay shows before and during download, a spinning
 * image only while downloading, and the four border lines only while the sticker is in use.
 * setSticker and setState are independent of each other once the constructor has injected the
 * views.
 */
package com.seldalor.filter.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.seldalor.filter.entity.StickerEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class StickLabelView extends LinearLayout {

    /**
     * 贴图Tag的状态
     */
    public static enum StickLabelState {
        /**
         * 未下载
         */
        NOT_DOWNLOADED,
        /**
         * 正在下载
         */
        DOWNLOADING,
        /**
         * 已经下载
         */
        DOWNLOADED,
        /**
         * 正在使用
         */
        USING
    }

    @ViewInject(R.id.givFitler)
    private ImageView filterImage;
    @ViewInject(R.id.vLineTop)
    private View lineTop;
    @ViewInject(R.id.vLineBottom)
    private View lineBottom;
    @ViewInject(R.id.vLineLeft)
    private View lineLeft;
    @ViewInject(R.id.vLineRight)
    private View lineRight;
    @ViewInject(R.id.tvFitler)
    private TextView nameText;
    @ViewInject(R.id.loading_state_container)
    private RelativeLayout loadingContainer;
    @ViewInject(R.id.for_use_btn)
    private TextView useButton;
    @ViewInject(R.id.loading_img)
    private ImageView loadingImage;
    @ViewInject(R.id.cornIv)
    private ImageView cornerImage;

    Context context;

    /**
     * Created on first use in setLoading and reused on later calls.
     */
    Animation loadingAnimation;

    public StickLabelView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * 设置按钮状态
     *
     * @param stickLabelState 贴图状态
     */
    public void setState(StickLabelState stickLabelState) {
        // A null state is ignored, and the views keep whatever they showed before.
        if (stickLabelState != null) {
            switch (stickLabelState) {
                case NOT_DOWNLOADED:  // 未下载
                    loadingContainer.setVisibility(VISIBLE);
                    loadingImage.setVisibility(GONE);
                    setLinesVisible(false);
                    break;
                case DOWNLOADING:  // 正在下载
                    loadingContainer.setVisibility(VISIBLE);
                    useButton.setVisibility(GONE);
                    loadingImage.setVisibility(VISIBLE); // 显示下载动画
                    setLinesVisible(false);
                    // Starts the rotation once loadingImage has been made visible on the line
                    // above.
                    setLoading(true);
                    break;
                case DOWNLOADED:  // 下载完成
                    loadingContainer.setVisibility(GONE);
                    useButton.setVisibility(GONE);
                    loadingImage.setVisibility(GONE);
                    setLinesVisible(false);
                    break;
                case USING:  // 正在使用
                    loadingContainer.setVisibility(GONE);
                    useButton.setVisibility(GONE);
                    loadingImage.setVisibility(GONE);
                    // Only the in-use state draws the frame around the cell, marking it as the
                    // selected sticker.
                    setLinesVisible(true);
                    break;
            }
        }
    }

    /**
     * 设置贴图loading动画
     *
     * @param isLoading 是否播放动画
     */
    private void setLoading(boolean isLoading) {
        // The animation resource is loaded lazily, and the linear interpolator keeps the rotation
        // at a constant speed instead of easing in and out.
        if (loadingAnimation == null) {
            loadingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.stick_roate);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }

        if (isLoading) {
            loadingImage.startAnimation(loadingAnimation);
        } else {
            loadingImage.clearAnimation();
        }
    }

    private void initView() {
        // The layout is inflated with this view as root, so its children are attached directly to
        // this LinearLayout.
        View view = inflate(context, R.layout.item_filter_stick_view, this);
        ViewUtils.inject(this, view);
    }

    /**
     * 设置贴图
     *
     * @param stickerEntity 贴图数据
     */
    public void setSticker(StickerEntity stickerEntity) {
        // A null entity leaves the cell unchanged.
        if (stickerEntity != null) {
            ImageRequestOption imageRequestOption = ImageOptions.getDefaultOption(getContext());
            // This option is used only for the corner mark request below; the thumbnail is loaded
            // into filterImage by the entity itself.
            imageRequestOption.setNeedToAssembleUrl(false);
            stickerEntity.setThumbToImageView(filterImage);
            // 设置贴图的角标
            if (TextUtils.isEmpty(stickerEntity.getCornerMark())) {
                // Reached for both a null and an empty corner mark, since TextUtils.isEmpty checks
                // both, so no image request is made then.
                cornerImage.setVisibility(GONE);
            } else {
                cornerImage.setVisibility(VISIBLE);
                // The corner mark string is passed unchanged to the image request, using the
                // option set up above.
                RequestManager.getImageRequest(getContext()).startImageRequest(stickerEntity.getCornerMark(), cornerImage, imageRequestOption);
            }
            nameText.setText(stickerEntity.getName());
        }
    }

    /**
     * 设置贴图边框是否可见
     *
     * @param isSelect 是否选中
     */
    private void setLinesVisible(boolean isSelect) {
        // true shows all four edge views as a frame around the cell; false removes them from
        // layout with GONE.
        if (isSelect) {
            lineTop.setVisibility(View.VISIBLE);
            lineBottom.setVisibility(View.VISIBLE);
            lineLeft.setVisibility(View.VISIBLE);
            lineRight.setVisibility(View.VISIBLE);
        } else {
            lineTop.setVisibility(View.GONE);
            lineBottom.setVisibility(View.GONE);
            lineLeft.setVisibility(View.GONE);
            lineRight.setVisibility(View.GONE);
        }
    }
}
