/*
 * One row of the title popup: an icon, a name and a red dot, found by id after the item layout is
 * inflated in the constructor. Names are set from string resources and read back as plain text,
 * which is how SellerHomeTitle tells the message row from the share row.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

public class SellerShopPopwindowItem extends LinearLayout {

    private Context context;
    private ImageView iconView;
    private TextView nameText;
    private ImageView redIcon;


    public SellerShopPopwindowItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SellerShopPopwindowItem(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        inflate(context, R.layout.item_seller_shop_popwindow, this);
        iconView = (ImageView) findViewById(R.id.categoryIcon);
        nameText = (TextView) findViewById(R.id.categoryName);
        redIcon = (ImageView) findViewById(R.id.redIcon);
    }


    /**
     * The resource is applied as the background rather than the image source, so it is drawn
     * across the view's bounds.
     */
    public void setIcon(int backgroundId) {
        iconView.setBackgroundResource(backgroundId);
    }

    public void setName(int  nameId) {
        nameText.setText(nameId);
    }

    /**
     * Returns the displayed text, so it equals getString of the resource id that was passed to
     * setName.
     */
    public String getName() {
        return nameText.getText().toString();
    }

    /**
     * INVISIBLE keeps the dot's space in the row layout whether or not it is shown.
     */
    public void setRedIconVisible(boolean isShow){
        if(isShow){
            redIcon.setVisibility(VISIBLE);
        }else{
            redIcon.setVisibility(INVISIBLE);
        }
    }
}
