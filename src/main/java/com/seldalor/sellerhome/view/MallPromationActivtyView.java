/*
 * Shows a seller's promotion activities as an image grid under a title row, and tapping the title
 * opens SellerHomeActivitiesActivity for the seller id given at construction. setData hides this
 * view and all three inner sections when the entity's list is null or empty. Otherwise it makes
 * them all visible and hands the list to PromotionImgsGridView with index 0.
 */
package com.seldalor.sellerhome.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.seldalor.sellerhome.SellerHomeActivitiesActivity;
import com.seldalor.sellerhome.entity.MallActivityListEntity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class MallPromationActivtyView extends LinearLayout {
    @ViewInject(R.id.promotionImgsView)
    private PromotionImgsGridView promotionImgsGridView;
    @ViewInject(R.id.promotion_activity_title_layout)
    private LinearLayout titleLayout;
    @ViewInject(R.id.mall_promotion_layout)
    private LinearLayout promotionLayout;
    private Context context;
    private String memberId;

    /**
     * Only a (Context, String) constructor exists, so this view is built in code and cannot be
     * created from XML by the layout inflater.
     */
    public MallPromationActivtyView(Context context, String memberId) {
        super(context);
        this.context = context;
        this.memberId = memberId;
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_mall_promation_activity_view, this);
        ViewUtils.inject(this);
        titleLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SellerHomeActivitiesActivity.class);
                // memberId is the value fixed in the constructor; no setter changes it later.
                intent.putExtra("sellerId", memberId);
                context.startActivity(intent);
            }
        });
    }

    public void setData(MallActivityListEntity mallActivityListEntity) {
        // A null entity is ignored, so the view keeps whatever visibility it had before.
        if (mallActivityListEntity != null) {
            if (mallActivityListEntity.data == null || mallActivityListEntity.data.isEmpty()) {
                setVisibility(GONE);
                titleLayout.setVisibility(GONE);
                promotionImgsGridView.setVisibility(GONE);
                promotionLayout.setVisibility(GONE);
                return;
            } else {
                promotionImgsGridView.setVisibility(VISIBLE);
                promotionLayout.setVisibility(VISIBLE);
                setVisibility(VISIBLE);
                titleLayout.setVisibility(VISIBLE);
                // The grid stores the second argument, 0, as its parentIndex.
                promotionImgsGridView.setDatas(mallActivityListEntity.data, 0);
            }
        }
    }
}
