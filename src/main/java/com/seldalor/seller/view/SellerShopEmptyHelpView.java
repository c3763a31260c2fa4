/*
 * An empty-state panel with an image, two optional help lines and a suggestion button whose taps
 * go to one listener. The setters set visibility from their input. An empty or null help text
 * hides its line, while setting the button text shows the button and makes it clickable. The
 * constructor injects the views from the inflated layout, so the setters work right after
 * construction.
 */
package com.seldalor.seller.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class SellerShopEmptyHelpView extends LinearLayout {
    @ViewInject(R.id.ivNoData)
    public ImageView noDataImg;
    @ViewInject(R.id.tvHelp1)
    public TextView firstHelpText;
    @ViewInject(R.id.tvHelp2)
    public TextView secondHelpText;
    @ViewInject(R.id.btSuggest)
    public TextView suggestBtn;
    @ViewInject(R.id.empty_bottom)
    private TextView emptyBottomText;

    private SellerShopEmptyHelpListener listener;
    public SellerShopEmptyHelpView(Context context) {
        this(context, null);
    }

    public SellerShopEmptyHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * For example, null or "" sets the line to GONE, and any non-empty text makes it visible and
     * shows that text.
     */
    public void setFirstHelpTxt(String txt) {
        if (TextUtils.isEmpty(txt)) {
            firstHelpText.setVisibility(GONE);
        } else {
            firstHelpText.setVisibility(VISIBLE);
            firstHelpText.setText(txt);
        }
    }

    public void setSecondHelpTxt(String txt) {
        if (TextUtils.isEmpty(txt)) {
            secondHelpText.setVisibility(GONE);
        } else {
            secondHelpText.setVisibility(VISIBLE);
            secondHelpText.setText(txt);
        }
    }

    @OnClick(R.id.btSuggest)
    public void handleSuggestBtnClick(View view) {
        if (listener != null) {
            listener.onSuggestBtnClick();
        }
    }
    /**
     * Shows the button and makes it clickable whatever the text, even an empty one. No method here
     * hides it again.
     */
    public void setSuggestBtnTxt(String btnTxt) {
        suggestBtn.setVisibility(VISIBLE);
        suggestBtn.setClickable(true);
        suggestBtn.setText(btnTxt);
    }


    public void setNoDataResource(int resourceId) {
        noDataImg.setImageResource(resourceId);
    }


    /**
     * Orientation is set after inflation and controls how the inflated content is stacked inside
     * this layout.
     */
    private void init() {
        View view = inflate(getContext(), R.layout.layout_seller_home_empty_view, this);
        ViewUtils.inject(view);
        this.setOrientation(VERTICAL);
    }


    public void setOnSuggestBtnClick(SellerShopEmptyHelpListener onSuggestBtnClick) {
        listener = onSuggestBtnClick;
    }

    /**
     * Exposes the bottom text view so callers can fill or style it. No method in this class sets
     * it.
     */
    public TextView getEmptyView() {
        return emptyBottomText;
    }
    public interface SellerShopEmptyHelpListener {
        void onSuggestBtnClick();
    }

}
