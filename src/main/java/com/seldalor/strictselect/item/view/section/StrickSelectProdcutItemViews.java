/*
 * Shows one row of two product cells side by side. initView inflates the row layout and finds the
 * left and right cells, and setData hands each cell its item from the ProductRow. Only the right
 * cell gets the row's show-more flag, link and picture. A null row is ignored, so whatever the row
 * showed before stays on screen.
 */
package com.seldalor.strictselect.item.view.section;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.ProductRow;

public class StrickSelectProdcutItemViews extends LinearLayout {
    private StrickSelectProductItemView leftView;
    private StrickSelectProductItemView rightView;
    private ProductRow sectionEntity;

    public StrickSelectProdcutItemViews(Context context) {
        this(context, null);
    }

    public StrickSelectProdcutItemViews(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    private void initView() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.item_strick_select_product_views, this);
        leftView = (StrickSelectProductItemView) findViewById(R.id.leftView);
        rightView = (StrickSelectProductItemView) findViewById(R.id.rightView);
    }

    public void setData(ProductRow entity) {
        if (entity != null) {
            setVisibility(View.VISIBLE);
            sectionEntity = entity;
            // && binds tighter than ||, so the row shows when both items are present or when
            // showMore is set, whatever the items are. For example, left present, right null and
            // showMore false hides the whole row.
            if (sectionEntity.right != null && sectionEntity.left != null || entity.showMore) {
                leftView.setVisibility(View.VISIBLE);
                rightView.setVisibility(View.VISIBLE);
                leftView.bindItem(sectionEntity.left);
                rightView.bindItem(sectionEntity.right);
                // Called even when showMore is false, so a recycled right cell that showed "more"
                // before gets its product layout back.
                rightView.setMoreView(sectionEntity.showMore, entity.moreLink, entity.morePicture);
            } else {
                setVisibility(View.GONE);
                leftView.setVisibility(View.GONE);
                rightView.setVisibility(View.GONE);
            }
        }
    }

}
