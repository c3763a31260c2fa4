/*
 * Shows the import tax line. A positive tax appears in red with a leading plus and an arrow, while
 * zero or less shows the amount struck through in grey with the free-tax flag visible.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.CommonUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TariffView extends LinearLayout {
    @ViewInject(R.id.tvTaxValue)
    private TextView taxValueView;

    @ViewInject(R.id.free_tariff_flag)
    private View freeTariffFlag;
    /**
     * Paint flags from inflation, restored at the start of each setTariff call so that a
     * strike-through from an earlier zero amount does not carry over.
     */
    private int defaultPaintFlags;

    public TariffView(Context context) {
        this(context,null);
    }

    public TariffView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TariffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View.inflate(context, R.layout.v_tariff, this);
        ViewUtils.inject(this);
        defaultPaintFlags=taxValueView.getPaintFlags();
    }

    public void setTariff(double value){
        String tariff= CommonUtil.formatMoney(value);
        // Reset first so that a positive amount set after a zero one is drawn without the
        // strike-through.
        taxValueView.getPaint().setFlags(defaultPaintFlags);
        if(value>0){
            freeTariffFlag.setVisibility(GONE);
            taxValueView.setTextColor(Color.parseColor("#ff5657"));
            taxValueView.setText("+¥" + tariff);
            taxValueView.setCompoundDrawablesWithIntrinsicBounds(0,0, R.drawable.com_product_jiantou_default,0);
        }else{
            freeTariffFlag.setVisibility(VISIBLE);
            // The strike-through is set both on the paint and through the <s> tag in the HTML
            // text.
            taxValueView.getPaint().setFlags(defaultPaintFlags| Paint.STRIKE_THRU_TEXT_FLAG);
            taxValueView.setTextColor(Color.parseColor("#666666"));
            taxValueView.setText(Html.fromHtml("<s>+¥" + tariff + "</s>"));
            // Clears the arrow drawable that the positive branch sets.
            taxValueView.setCompoundDrawables(null,null,null,null);
        }
    }
}
