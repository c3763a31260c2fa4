/*
 * Shows a hot-word grid and a category entry from one inflated layout. Tapping the category row
 * opens the category page. Tapping a grid cell logs an analytics event and, when the cell's tag is
 * a String, starts a product search for that text. xUtils injects the grid and wires up the click
 * method from annotations.
 */
package com.seldalor.search.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.R;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CategoryItemView extends LinearLayout implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.gvHotword)
    private GridView hotwordGrid;

    public CategoryItemView(Context context) {
        this(context, null);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_purchase_category, this);
        ViewUtils.inject(this, view);

        // A transparent selector removes the grid's default pressed highlight.
        hotwordGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        hotwordGrid.setOnItemClickListener(this);
    }

    /**
     * xUtils binds this to the view with this id during inject, so nothing calls it directly.
     */
    @OnClick(R.id.ll_category)
    public void goToCategoryPage(View view) {
        CategoryBrandActivity.start(getContext(), CategoryBrandActivity.PageType.CATEGORY);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        AnalyticsHelper.onEventWithLog(getContext(), "spree_shopping_hot");
        // The search term comes from the cell view's tag, not the position. A cell without a
        // String tag still logs the event but launches nothing.
        Object tagObject = view.getTag();
        if (null != tagObject && tagObject instanceof String) {
            SearchFragmentActivity.launch(getContext(), (String) tagObject, SearchType.Product);
        }
    }
}
