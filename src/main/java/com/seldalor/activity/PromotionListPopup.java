/*
 * Shows a full-screen popup listing promotion items, one row view per item, over a translucent
 * dark background, and closes when the content is tapped.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.seldalor.product.entity.PromotionItem;
import com.seldalor.product.view.PromotionListItemView;

import java.util.ArrayList;
import java.util.Iterator;

public class PromotionListPopup extends PopupWindow {
    private Context context;
    private ArrayList<PromotionItem> promotionItems;

    public PromotionListPopup(Context context, ArrayList<PromotionItem> promotionItemList) {
        super(context);
        this.context = context;
        // Both dimensions fill the parent, so the popup covers the whole window it is shown over.
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        promotionItems = promotionItemList;
        initView();
    }

    private void initView() {
        // The colour is ARGB: alpha 0x40 out of 0xFF with zero RGB, so a mostly transparent black.
        ColorDrawable dw = new ColorDrawable(0x40000000);
        this.setBackgroundDrawable(dw);
        View view = LayoutInflater.from(context).inflate(R.layout.product_promotion_list_dialog_layout, null);
        LinearLayout pack = (LinearLayout) view.findViewById(R.id.promotionPack);
        pack.setOrientation(LinearLayout.VERTICAL);
        // A null or empty list leaves the container empty; otherwise rows are added in list order,
        // each filled with one item by setData.
        if (promotionItems != null && !promotionItems.isEmpty()) {
            Iterator<PromotionItem> itemIterator = promotionItems.iterator();
            while (itemIterator.hasNext()) {
                PromotionItem item = itemIterator.next();
                PromotionListItemView itemView = new PromotionListItemView(context);
                itemView.setData(item);
                pack.addView(itemView);
            }
        }
        setContentView(view);
        // The listener sits on the inflated root, so a tap on any part of the popup that does not
        // handle clicks itself dismisses it.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
