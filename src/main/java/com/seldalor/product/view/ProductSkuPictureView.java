/*
 * Shows one SKU picture page: it inflates sku_imgs_pop into itself, injects the annotated fields
 * and makes the picture area a square as wide as the screen. setData then starts loading the
 * picture, writes a "current / total" page label and sets the info text.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ImageOptions;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 货物SKU图片
 */
public class ProductSkuPictureView extends LinearLayout {
    private final String tag = getClass().getSimpleName();

    public ProductSkuPictureView(Context context) {
        super(context);
        initView();
    }

    public ProductSkuPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * The four public fields are filled by ViewUtils.inject in initView from ids in the inflated
     * layout, so they can be used once the constructor has returned.
     */
    @ViewInject(R.id.pageIndexTv)
    public TextView pageIndexView;
    @ViewInject(R.id.bigImageImg)
    public ImageView bigImageView;
    @ViewInject(R.id.infoTv)
    public TextView infoView;
    @ViewInject(R.id.bigImageLine)
    public View bigImageLine;

    private void initView() {
        View view = inflate(getContext(), R.layout.sku_imgs_pop, this);
        // Injection has to come after inflation, because the ids are looked up inside the inflated
        // view.
        ViewUtils.inject(this, view);
        // Width and height are both the screen width, so a 1080 px wide screen gives a 1080 x 1080
        // picture area.
        LayoutParams lp = new LayoutParams(UIUtil.getScreenWidth(getContext()), UIUtil.getScreenWidth(getContext()));
        bigImageLine.setLayoutParams(lp);
    }

    /**
     * currentImageIndex is zero-based, and imageSize is the total count shown after the slash.
     */
    public void setData(String skuPic, String skuInfo, int currentImageIndex, int imageSize) {
        RequestManager.getImageRequest(getContext()).startImageRequest(skuPic, bigImageView, ImageOptions.getDefaultOption(getContext()));
        updatePageIndex(currentImageIndex, imageSize);
        infoView.setText(skuInfo);
    }


    private void updatePageIndex(int currentIndex, int dataSize) {
        // Example: currentIndex 0 and dataSize 5 give the text "1 / 5". The span covers characters
        // 0 to 1, so only the "1" turns white.
        String currentPage = (currentIndex + 1) + "";
        Spannable span = new SpannableString(currentPage + " / " + dataSize);
        span.setSpan(new ForegroundColorSpan(Color.WHITE), 0, currentPage.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        pageIndexView.setText(span);
    }
}
