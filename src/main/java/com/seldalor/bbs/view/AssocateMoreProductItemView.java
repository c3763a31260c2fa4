/*
 * Square "more products" tile that uses the same size formula as the product tiles, so it lines up
 * with them in one row.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

public class AssocateMoreProductItemView extends RelativeLayout {

    private ImageView imageView;

    public AssocateMoreProductItemView(Context context) {
        this(context, null);
    }

    public AssocateMoreProductItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        imageView = new ImageView(getContext());
        imageView.setImageResource(R.drawable.gengduoshangpin);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Screen width minus six 12dp gaps, split five ways. Example: at 1080px wide and 36px per
        // 12dp, (1080 - 216) / 5 = 172 by integer division.
        int dimen = (Environment.getInstance(getContext()).getScreenWidth(getContext())-UIUtil.dip2px(getContext(), 12)*6)/5;
        params.height=dimen;
        params.width=dimen;
        addView(imageView,params);
    }
}
