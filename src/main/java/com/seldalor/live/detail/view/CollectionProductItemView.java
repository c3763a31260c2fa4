/*
 * List row view for a collected product, built from the item_collection_product layout. initView
 * inflates the layout into this view and looks up most child views by id. ViewUtils.inject then
 * fills the two annotated fields, the markdown price text and the choice checkbox. The view holds
 * no product data; callers push text, images, visibility and colours through the setters.
 * setShowOutTime switches the title, price and markdown price between a gray "expired" colour
 * scheme and the normal one.
 */
package com.seldalor.live.detail.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.base.view.TagImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CollectionProductItemView extends LinearLayout {
    private ImageView shareView;
    private TagImageView picView;
    private TextView outTimeView;
    private TextView titleView;
    private TextView priceView;
    private TextView countryView;
    private TextView timeView;
    private TextView guojiaView;
    @ViewInject(R.id.downPriceTv)
    private TextView markDownPriceView;
    @ViewInject(R.id.choiceCb)
    private CheckBox choiceCheckBox;
    /**
     * Parsed once when the class loads and shared by every instance.
     */
    private static final int textColorNormal = Color.parseColor("#242424");
    private static final int textColorGray = Color.parseColor("#999999");

    public CollectionProductItemView(Context context) {
        super(context);
        // Must be assigned before initView, because inflate reads this field, which is declared
        // further down.
        this.context = context;
        initView();
    }

    private void initView() {
        inflate(context, R.layout.item_collection_product, this);
        picView = (TagImageView) findViewById(R.id.picTiv);
        outTimeView = (TextView) findViewById(R.id.tvDisenable);
        titleView = (TextView) findViewById(R.id.title_tv);
        priceView = (TextView) findViewById(R.id.price_tv);
        countryView = (TextView) findViewById(R.id.tvCounty);
        timeView = (TextView) findViewById(R.id.tvTime);
        shareView = (ImageView) findViewById(R.id.share);
        guojiaView = (TextView) findViewById(R.id.goods_guojianame);
        // Runs after inflate so the annotated ids exist; until then markDownPriceView and
        // choiceCheckBox are null.
        ViewUtils.inject(this);
    }

    /**
     * 是否显示选择框
     * 
     * @param show 是否显示
     */
    public void setShowChoiceCB(boolean show) {
        // GONE rather than INVISIBLE, so a hidden checkbox takes no space in the row.
        choiceCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setChoicedChecked(boolean isChecked) {
        choiceCheckBox.setChecked(isChecked);
    }

    private Context context;

    public void setImage(String contentImg, String tagImg) {
        picView.setImageUrl(contentImg, tagImg);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setPrice(String price) {
        priceView.setText(price);
    }

    public void setShowOutTime(boolean showOutTime) {
        outTimeView.setVisibility(showOutTime ? View.VISIBLE : View.GONE);
        // An expired item greys all three texts. Otherwise the markdown price gets its own colour,
        // parsed anew on each call rather than cached like the other two.
        if (showOutTime) {
            titleView.setTextColor(textColorGray);
            priceView.setTextColor(textColorGray);
            markDownPriceView.setTextColor(textColorGray);
        } else {
            titleView.setTextColor(textColorNormal);
            priceView.setTextColor(textColorNormal);
            markDownPriceView.setTextColor(Color.parseColor("#991f33"));
        }
    }

    /**
     * 是否显示降价提示
     * 
     * @param showMarkDown
     */
    public void setShowMarkDown(boolean showMarkDown) {
        // Controls visibility only; the text comes separately from setMarkDownPrice.
        markDownPriceView.setVisibility(showMarkDown ? View.VISIBLE : View.GONE);
    }

    public void setMarkDownPrice(String markDownPrice) {
        markDownPriceView.setText(markDownPrice);
    }

    public void setTime(String time) {
        timeView.setText(time);
    }

    public void setCountry(String country) {
        countryView.setText(country);
    }

    public void setGuojia(String guojiaName) {
        guojiaView.setText(guojiaName);
    }

    public void setShareIvVisibility(int visibility) {
        // The null check skips the call when no share view was found in the inflated layout.
        if (shareView != null) {
            shareView.setVisibility(visibility);
        }
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

}
