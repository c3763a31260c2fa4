/*
 * Square picture gallery at the top of a product page, made of a ChildViewPager of ImageViews with
 * a rectangular page indicator and a share button. setData stores the item and builds one page for
 * each comma-separated URL in its pictures string. Tapping a page opens an ImagePopWindow over the
 * whole URL list at the current page. The share button counts an analytics event and shares the
 * stored item.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.PayNotifier;
import com.seldalor.activity.ShareHelper;
import com.seldalor.base.view.ChildViewPager;
import com.seldalor.base.view.ImagePopWindow;
import com.seldalor.common.viewpagerindicator.RectPageIndicator;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.product.adapter.GalleryAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页顶部图片浏览器
 */
public class SubViewGallery extends RelativeLayout implements View.OnClickListener {
    private final String tag = getClass().getSimpleName();
    private ChildViewPager viewPager;
    private RectPageIndicator indicator;
    private RelativeLayout galleryContainer;
    private ImageView shareView;
    /**
     * Null until setData gets a non-null item, which is why the share handler checks it.
     */
    private GoodsListItem goodsItem;
    private String refererCodes;
    /**
     * The page click handlers read this field when tapped, not when the pages are built, so a
     * later setter call still reaches future taps.
     */
    private PayNotifier showWebViewListener;

    public SubViewGallery(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public SubViewGallery(Context context) {
        this(context, null);
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.product_image_gallery_layout, this);
        galleryContainer = (RelativeLayout) view.findViewById(R.id.galleryContainer);
        // The container is made square at screen width, the same as each page.
        setGalleryLayoutParams(galleryContainer);
        viewPager = (ChildViewPager) view.findViewById(R.id.galleryViewPager);
        indicator = (RectPageIndicator) view.findViewById(R.id.pageIndicator);
        indicator.setNormalColor(getResources().getColor(R.color.color_dddddd));
        indicator.setSelectColor(getResources().getColor(R.color.color_b0b0b0));
        shareView = (ImageView) view.findViewById(R.id.shareIv);
        // Share clicks are handled in this class's onClick.
        shareView.setOnClickListener(this);
    }

    public void setData(GoodsListItem productData) {
        if (productData != null) {
            goodsItem = productData;
            loadPictures();
        }
    }

    public void setRefererCodes(String refererCodes) {
        this.refererCodes = refererCodes;
    }

    public void setShowWebViewListener(PayNotifier showWebViewListener) {
        this.showWebViewListener = showWebViewListener;
    }

    /**
     * A null or empty pictures string leaves the pager and indicator untouched.
     */
    private void loadPictures() {
        String pictures = goodsItem.getPictures();
        if (!TextUtils.isEmpty(pictures)) {
            java.util.List<View> views = new ArrayList<View>();
            // String.split drops trailing empty strings. So "a.jpg,b.jpg," gives two pages, while
            // "a.jpg,,b.jpg" gives three, with an empty URL in the middle.
            final List<String> imageUrls = toUrlList(pictures.split(","));
            for (String imgUrl : imageUrls) {
                ImageView imageView = new ImageView(getContext());
                setGalleryLayoutParams(imageView);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setTag(imgUrl);
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A new popup is made on each tap and opened at the pager's current index.
                        // For example, a tap while the third page is showing opens at index 2.
                        ImagePopWindow ipw = new ImagePopWindow(getContext(), null);
                        ipw.setShowWebViewListener(showWebViewListener);
                        ipw.show(imageUrls, viewPager.getCurrentItem(), false, goodsItem.getProductID());
                    }
                });
                views.add(imageView);
            }
            // The adapter receives the built pages together with the product's first thumbnail
            // URL.
            GalleryAdapter adapter = new GalleryAdapter(getContext(), views, goodsItem.getProductFirstThumbUrl());
            viewPager.setAdapter(adapter);
            // The indicator is attached only after the adapter is set, so it is bound to the pager
            // that now holds the new pages.
            indicator.setViewPager(viewPager);
            refreshGallery();
        }
    }

    private List<String> toUrlList(String[] array) {
        List<String> stringList = new ArrayList<String>();
        for (String string : array) {
            stringList.add(string);
        }
        return stringList;
    }

    /**
     * Reuses the view's existing params when it has some, and those must be RelativeLayout params
     * for the cast to work. New ImageViews have none, so fresh params are created. Width and
     * height are both set to the screen width.
     */
    private void setGalleryLayoutParams(View view) {
        int screenWidth = UIUtil.getScreenWidth(getContext());
        int height = screenWidth;
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(screenWidth, height);
        } else {
            params.width = screenWidth;
            params.height = height;
        }
        view.setLayoutParams(params);
    }

    /**
     * The adapter and the indicator are both notified, so the page count and the indicator marks
     * stay in step.
     */
    private void refreshGallery() {
        viewPager.getAdapter().notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Only the share button's id is handled; clicks from any other view fall through.
        switch (v.getId()) {
            case R.id.shareIv:
                AnalyticsHelper.onEventCount(getContext(), "product_detail_share");
                if (goodsItem != null) {
                    ShareHelper.shareGoods(getContext(), goodsItem);
                }
                break;
        }
    }
}
