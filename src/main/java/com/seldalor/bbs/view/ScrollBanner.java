/*
 * Builds a horizontal strip of banner images, either as smaller rounded carousel tiles or as
 * taller magazine tiles that fit three across the screen. bindBanners rebuilds every child from a
 * BinnerEntity. It sizes each image through setItemLayout and starts one image load per tile. It
 * keeps the bound entity in banner so that an equal entity is not rendered again. A tile click
 * first notifies the optional listener with a 1-based position, then opens either the item's
 * scheme link or a type-based page. isSameBanner compares a candidate entity with the stored one,
 * by equality or by slide IDs in order.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.image.ImageRequestOption;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageHelper;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.BinnerEntity;
import com.seldalor.home.entity.NewBannerData;

import java.util.List;

/**
 * banner ，包含样式 图片轮播和杂志样式banner
 */
public class ScrollBanner extends LinearLayout {
    /**
     * Child row holding the tiles; bindBanners casts its layout params to
     * FrameLayout.LayoutParams, so the inflated layout must place it directly inside a
     * FrameLayout.
     */
    private LinearLayout bannerContainer;
    /**
     * Entity from the last successful bind, null before one; it lets bindBanners skip equal data
     * and is the reference for isSameBanner.
     */
    private BinnerEntity banner;
    /**
     * Optional; when null, clicks still navigate but report nothing.
     */
    OnBannerItemClickListener onItemClickListener;

    public ScrollBanner(Context context) {
        super(context);
        initView();
    }

    public ScrollBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // inflate attaches the layout to this view, so rootView is this ScrollBanner and the
        // lookup searches the newly inflated children.
        View rootView = inflate(getContext(), R.layout.layout_scroll_banner, this);
        bannerContainer = (LinearLayout) rootView.findViewById(R.id.bannerContainer);
    }

    /**
     * @param data
     * @deprecated use {@link #bindBanners(com.seldalor.entity.BinnerEntity, boolean)} instead
     */
    @Deprecated
    public void setBannerData(BinnerEntity data) {
        // Always binds in carousel style.
        bindBanners(data, false);
    }

    /**
     * 绑定数据
     *
     * @param data             - banner 数据
     * @param isMagazineStyle  - 是否为杂志样式 : true 杂志样式
     *                         :false 轮播图样式
     */
    public void bindBanners(BinnerEntity data, boolean isMagazineStyle) {
        // Null data, a null list or an entity equal to the one already shown leaves the current
        // tiles and image loads untouched.
        if (data != null && data.getData() != null && !data.equals(banner)) {
            banner = data;
            final List<NewBannerData> bannerDatas = data.getData();
            //如果数量不超过3那么居中，否则不指定对齐方式（-1）
            FrameLayout.LayoutParams bannerContainerParams = (FrameLayout.LayoutParams) bannerContainer.getLayoutParams();
            // Example: with 1 to 3 entries the row is centred; with 4 or more no gravity is set,
            // so the row starts from the parent's default edge.
            bannerContainerParams.gravity = bannerDatas.size() <= 3 ? Gravity.CENTER : FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY;
            bannerContainer.setLayoutParams(bannerContainerParams);
            // Old tiles are cleared first, otherwise the new ones would be appended after them.
            bannerContainer.removeAllViews();
            for (int i = 0; i < bannerDatas.size(); i++) {
                final NewBannerData bannerData = bannerDatas.get(i);
                // Entries without a picture URL produce no tile, but i still advances, so click
                // positions and isLast keep referring to indexes in the full list.
                if (bannerData == null || bannerData.getPictureWebpFirst() == null) {
                    continue;
                }

                String url = bannerData.getPictureWebpFirst();
                View item = null;
                ImageView imgV_item = new ImageView(getContext());
                imgV_item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // 1-based copy of the index, captured for the listener; the first entry reports 1.
                final int bannerAnalysisIndex = i + 1;
                imgV_item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(bannerData, bannerAnalysisIndex);
                        }
                        // A non-empty scheme wins: the referer code is stored before the link
                        // opens, so it is in place when the page starts. Otherwise navigation uses
                        // the upper-cased type with the cast ID and redirect, which needs a
                        // non-null type.
                        String scheme = bannerData.getHaimiScheme();
                        if (!TextUtils.isEmpty(scheme)) {
                            RefererHelper.setPageRefererCode(getContext(), bannerData.getRefererCode());
                            PageLinkManager.getInstance().openPageLink(getContext(), scheme);
                        } else {
                            String pageClass = bannerData.getType().toUpperCase();
                            PageHelper.navigateByType(getContext(), pageClass, bannerData.getCastID(), bannerData.getRedirect());
                        }
                    }
                });
                item = imgV_item;

                //Image Init
                boolean isLast = (i == bannerDatas.size() - 1);
                setItemLayout(imgV_item, isMagazineStyle, isLast);

                // Magazine tiles use the default image option; carousel tiles use the round one.
                ImageRequestOption option = isMagazineStyle ? ImageOptions.getDefaultOption(getContext()) : ImageOptions.getRoundOption(getContext());

                RequestManager.getImageRequest(getContext()).startImageRequest(url, imgV_item, option);
                bannerContainer.addView(item);
            }
            // postInvalidate queues a redraw of the rebuilt row.
            bannerContainer.postInvalidate();
        }
    }

    /**
     * 判断 传过来的 bannner数据是否相同
     *
     * @param datas - banner 数据
     * @return true : 相同
     * false : 不相同。
     */
    public boolean isSameBanner(BinnerEntity datas) {
        // Only the final return is reached when either side is null, so that case yields true.
        // When both are present, an equal entity matches at once. Otherwise the lists must be the
        // same size, and each stored entry must have a non-empty slide ID equal to the new entry's
        // at the same index. One stored entry without an ID makes the result false.
        if (banner != null && datas != null) {
            if (banner.equals(datas)) {
                return true;
            }
            List<NewBannerData> oldBanners = banner.getData();
            List<NewBannerData> newBanners = datas.getData();
            if (oldBanners.size() != newBanners.size()) {
                return false;
            } else {
                for (int i = 0; i < oldBanners.size(); i++) {
                    String itemSlideId = oldBanners.get(i).getSlideID();
                    if (!TextUtils.isEmpty(itemSlideId)) {
                        if (itemSlideId.equals(newBanners.get(i).getSlideID())) {
                            continue;
                        } else {
                            return false;
                        }
                    } else {//数据出现异常
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 设置 banner 布局宽高 ： 根据 杂志样式布局 那个 高度要大一些
     */
    private void setItemLayout(ImageView bannerView, boolean isMagazineStyle, boolean isLast) {
        // Four 12dp gaps are subtracted from the screen width. Example with 1080px and 12dp =
        // 36px: 1080 - 144 = 936. In magazine style the width is 936 / 3 = 312 and the height is
        // 312 * 308 / 218 = 440. In carousel style the width is 936 / 7 * 2 = 133 * 2 = 266,
        // because integer division runs first, and the height is 266 * 128 / 180 = 189.
        int screenWidth = Environment.getInstance(getContext()).getScreenWidth(getContext());
        int width = isMagazineStyle ? (screenWidth - UIUtil.dip2px(getContext(), 12) * 4) / 3 : (screenWidth - UIUtil.dip2px(getContext(), 12) * 4) / 7 * 2; //如果是杂志风格，那么就是3个Item为一屏
        int height = isMagazineStyle ? width * 308 / 218 : width * 128 / 180; //如果是杂志风格，高度要大一些。

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int margin = UIUtil.dip2px(getContext(), 12);
        // Every tile gets 12dp left, top and bottom margins; only the last also gets a right
        // margin, so neighbours are one 12dp apart and the row ends with 12dp.
        if (isLast) {
            params.setMargins(margin, margin, margin, margin);
        } else {
            params.setMargins(margin, margin, 0, margin);
        }
        bannerView.setLayoutParams(params);
    }

    /**
     * The listener runs before the built-in navigation and does not replace it.
     */
    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * 广告点击事件
     */
    public interface OnBannerItemClickListener {
        /**
         * @param data                 被点击的广告数据实体
         * @param bannerAnalysisIndex  被点击的广告位（从1开始）
         */
        void onItemClick(NewBannerData data, int bannerAnalysisIndex);
    }
}
