/*
 * A small empty-state view whose image and text can be hidden and whose one clickable view reports
 * taps to a registered listener. The constructor inflates the layout and injects both views and
 * the click handler, so hideContent and the listener work right after construction.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SellerShopEmptyView extends LinearLayout {
    @ViewInject(R.id.goToShopImg)
    private ImageView goToShopImg;
    @ViewInject(R.id.gotoShopTv)
    private TextView gotoShopText;
    private SellerShopEmptyListener listener;



    public SellerShopEmptyView(Context context) {
        this(context, null);
    }

    public SellerShopEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * GONE makes both views give up their space. No method here makes them visible again.
     */
    public void hideContent() {
        goToShopImg.setVisibility(GONE);
        gotoShopText.setVisibility(GONE);
    }

    /**
     * The injection in init binds this method to the view with the given id. Without a listener
     * the tap does nothing.
     */
    @OnClick(2131690854)
    public void handleSuggestBtnClick(View view) {
        if (listener != null) {
            listener.onSuggestBtnClick();
        }
    }

    private void init() {
        View view = inflate(getContext(), R.layout.layout_seller_home_empty_view_new, this);
        ViewUtils.inject(view);

    }


    public void setOnSuggestBtnClick(SellerShopEmptyListener onSuggestBtnClick) {
        listener = onSuggestBtnClick;
    }


    public interface SellerShopEmptyListener {
        void onSuggestBtnClick();
    }

}
