/*
 * Builds a horizontal row of two RecommendViewSingleItem children and sets the row background from
 * a color resource. The margins passed to UIUtil.dip2px are 4 on the outer edges and 2 on each
 * inner edge, so the gap between the items also totals 4. This matches the three gutters of 4 that
 * RecommendViewSingleItem subtracts when it sizes its image.
 */
package com.seldalor.home.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;

public class HomeRecommendView extends LinearLayout{
    private RecommendViewSingleItem leftItem;
    private RecommendViewSingleItem rightItem;

    public HomeRecommendView(Context context) {
        this(context, null);
    }

    public HomeRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        // Both children get weight 1, so the row is split evenly between them.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        layoutParams.rightMargin = UIUtil.dip2px(getContext(), 2);
        layoutParams.leftMargin = UIUtil.dip2px(getContext(), 4);
        layoutParams.bottomMargin = UIUtil.dip2px(getContext(), 4);
        leftItem = new RecommendViewSingleItem(getContext());
        addView(leftItem, layoutParams);

        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        layoutParams.rightMargin = UIUtil.dip2px(getContext(), 4);
        layoutParams.leftMargin = UIUtil.dip2px(getContext(), 2);
        layoutParams.bottomMargin = UIUtil.dip2px(getContext(), 4);
        rightItem = new RecommendViewSingleItem(getContext());
        addView(rightItem, layoutParams);

        setBackgroundColor(getResources().getColor(R.color.activity_bg));
    }
}
