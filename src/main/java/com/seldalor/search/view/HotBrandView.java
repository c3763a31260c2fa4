/*
 * Shows a grid of hot brands and a button leading to the full brand page. Tapping a grid cell
 * reads that cell's tag, and if it is a HotBrandData, a product search is launched with the brand
 * name as the query. Cells without such a tag do nothing. The button opens CategoryBrandActivity
 * in brand mode.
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

import com.seldalor.activity.R;
import com.seldalor.entity.HotBrandData;
import com.seldalor.search.activity.CategoryBrandActivity;
import com.seldalor.search.activity.SearchFragmentActivity;
import com.seldalor.search.enums.SearchType;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class HotBrandView extends LinearLayout implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.gvHotbrand)
    private GridView brandGrid;

    public HotBrandView(Context context) {
        this(context, null);
    }

    public HotBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        View view = inflate(getContext(), R.layout.item_purchase_hot_brand, this);
        ViewUtils.inject(this, view);
        // A transparent selector hides the grid's default highlight on the pressed cell.
        brandGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        brandGrid.setOnItemClickListener(this);
    }

    @OnClick({R.id.btngotoBrand})
    public void goToCBrandPage(View view) {
        CategoryBrandActivity.start(getContext(), CategoryBrandActivity.PageType.BRAND);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter is expected to tag each cell with its HotBrandData; the position and id
        // arguments are not used.
        Object object = view.getTag();
        if (object != null && object instanceof HotBrandData) {
            HotBrandData data = (HotBrandData) object;
            SearchFragmentActivity.launch(getContext(), data.getName(), SearchType.Product);
        }
    }
}
