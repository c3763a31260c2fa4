/*
 * One selectable row in the payment method list, with a check box, title, description, icon and an
 * optional flag image. It can be built from layout XML, where styled attributes give its initial
 * state. It can also be built in code from a PayMode, a description and PayMethodData, where
 * setPayMode picks the title and icon. The check box changes only through setChecked and
 * setEnabled, and the parent list decides which row is checked.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.R;
import com.seldalor.config.entity.PayMethodData;
import com.seldalor.pay.PayMode;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class ChoicePayModeItemView extends LinearLayout {
    @ViewInject(R.id.choicePayModeItemCb)
    private CheckBox checkBox;
    @ViewInject(R.id.choicePayModeItemTitle)
    private TextView titleView;
    @ViewInject(R.id.choicePayModeItemDesc)
    private TextView descView;
    @ViewInject(R.id.choicePayModeItemIv)
    private ImageView iconView;
    @ViewInject(R.id.choicePayModeDivider)
    private View dividerView;
    @ViewInject(R.id.choicePayModeItemFlagIv)
    private ImageView flagView;

    /**
     * Chooses the title and icon, and must be non-null because the icon lookup switches on it.
     */
    private PayMode payMode;
    /**
     * The payment method entry this row was built from, kept so that callers can read it back
     * through getData.
     */
    private PayMethodData data;

    public ChoicePayModeItemView(Context context) {
        this(context,null);
    }

    public ChoicePayModeItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChoicePayModeItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.v_choice_pay_mode_item, this);
        ViewUtils.inject(this);
        // With a null attrs, as from the code constructors, every read below falls back to its
        // default: unchecked, null texts and no icon.
        TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ChoicePayModeItemView, 0, 0);
        try {
            // Attributes are read by their position in the ChoicePayModeItemView styleable array:
            // 0 is the icon, 1 the title, 2 the description and 3 the checked state.
            checkBox.setChecked(ta.getBoolean(3, false));
            titleView.setText(ta.getString(1));
            descView.setText(ta.getString(2));
            Drawable icon = ta.getDrawable(0);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
        } finally {
            // Recycled in finally so that the TypedArray is returned even when a read throws.
            ta.recycle();
        }
    }

    /**
     * Runs the single-argument constructor first so that the views are inflated and injected
     * before setPayMode and setDesc use them.
     */
    public ChoicePayModeItemView(Context context, PayMode payMode, String desc,PayMethodData data) {
        this(context);
        setPayMode(payMode);
        setDesc(desc);
        this.data=data;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public void setDesc(String desc) {
        // The description is parsed as HTML, so it may carry markup.
        descView.setText(Html.fromHtml(desc));
    }

    private void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setEnabled(boolean enableState) {
        // Keeps the check box's enabled state in step with the row, so a disabled row also shows a
        // disabled check box.
        checkBox.setEnabled(enableState);
        super.setEnabled(enableState);
    }

    public void setPayMode(PayMode payMode) {
        this.payMode = payMode;
        setTitle(payMode.getTitle());
        iconView.setImageResource(getPayModeIconResource());
    }

    public PayMode getPayMode() {
        return payMode;
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFlagImageUrl(String url) {
        // A null or empty URL hides the flag; otherwise the flag is shown and the image request is
        // started into flagView with the options from ImageOptions.getNoDrawableOption.
        if (TextUtils.isEmpty(url))
            flagView.setVisibility(View.GONE);
        else {
            flagView.setVisibility(View.VISIBLE);
            RequestManager.getImageRequest(getContext()).startImageRequest(url, flagView, ImageOptions.getNoDrawableOption(getContext()));
        }
    }

    private int getPayModeIconResource() {
        // Any mode not listed below, such as WechatPay or None, keeps the WeChat icon set here.
        int iconResId = R.drawable.icon_wx_pay;
        switch (payMode) {
            case AliPay:
                iconResId = R.drawable.shopping_pic_zhifubao_default;
                break;
            case UniionPay:
                iconResId = R.drawable.shopping_pic_yinlian_default;
                break;
            case CMB:
                iconResId = R.drawable.pay_zhaohang;
                break;
        }
        return iconResId;
    }

    public PayMethodData getData() {
        return data;
    }
}
