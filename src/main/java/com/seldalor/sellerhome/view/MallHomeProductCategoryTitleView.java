/*
 * Title row for one shop category in the mall home list. Once setCategoryData has supplied
 * non-null data, a tap opens SellerShopSearchActivity for that category and for the seller whose
 * memberId was passed to the constructor.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.seller.SellerShopSearchActivity;
import com.seldalor.seller.entity.SellerShopCategoryData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 商城分类商品标题
 */
public class MallHomeProductCategoryTitleView extends RelativeLayout {
    @ViewInject(R.id.category_name_tv)
    private TextView categoryNameView;
    private SellerShopCategoryData categoryData;

    public MallHomeProductCategoryTitleView(Context context, final String memberId) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_mall_home_category_title, this);
        // Fills the @ViewInject field, so categoryNameView can be used only after this line.
        ViewUtils.inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (categoryData != null) {
                    Intent intent = new Intent(getContext(), SellerShopSearchActivity.class);
                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("FROM_PAGE_OF_SERCHRESULT", "category");
                    intent.putExtra("Category", categoryData);
                    intent.putExtra("MemberId", memberId);
                    getContext().startActivity(intent);
                }
            }
        });
    }

    public void setCategoryData(SellerShopCategoryData categoryData) {
        if (categoryData != null) {
            categoryNameView.setText(categoryData.getName());
        }
        // Stored even when null. Later taps then do nothing, while the old name text stays on
        // screen.
        this.categoryData = categoryData;
    }
}
