/*
 * Inflates a product item layout into itself and binds its annotated image field through xUtils
 * injection. It then makes that image a square sized from the screen width minus the gutters.
 */
package com.seldalor.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class RecommendViewSingleItem extends LinearLayout{
    private static final String TAG=RecommendViewSingleItem.class.getSimpleName();
    @ViewInject(com.seldalor.activity.R.id.ivProduct)
    private ImageView productImage;

    public RecommendViewSingleItem(Context context) {
        this(context, null);
    }

    public RecommendViewSingleItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(com.seldalor.activity.R.layout.item_main_product_list, this);
        // Injection must run before adjustImageSize, which dereferences productImage.
        ViewUtils.inject(this, view);

        adjustImageSize();
    }

    private void adjustImageSize() {
        int width = UIUtil.getScreenWidth(getContext());
        // Three gutters of 4 (two outer, one between) are removed and the rest is halved. If
        // dip2px returns 12 on a 1080-px-wide screen, width is (1080 - 36) / 2 = 522, and height
        // is the same.
        width = (width - UIUtil.dip2px(getContext(), 4) * 3) / 2;
        int height = width;

        productImage.setLayoutParams(new LayoutParams(width, height));
    }
}
