/*
 * Compound row view that shows a tariff amount. It inflates its own layout, injects two child
 * views and records the text's starting paint flags. setTariff then switches between a charged
 * state (a +¥ amount with a trailing arrow icon) and a waived state (struck-through amount, no
 * icon, free-tariff flag shown).
 */
package com.seldalor.orderconfirm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AmountUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TariffView extends LinearLayout {
    @ViewInject(R.id.tvTaxValue)
    private TextView taxValueView;
    @ViewInject(R.id.free_tariff_flag)
    private View freeTariffFlag;

    /**
     * Paint flags read right after injection, before any strike-through is added; setTariff
     * restores them so each call starts from the same base.
     */
    private int originalPaintFlags;

    public TariffView(Context context) {
        this(context, null);
    }

    public TariffView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TariffView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Order matters: the layout must be inflated before injection, and taxValueView stays null
        // until inject runs, so the paint flags can only be read after both.
        inflate(context, R.layout.v_tariff, this);
        ViewUtils.inject(this);
        originalPaintFlags = taxValueView.getPaintFlags();
    }

    public void setTariff(double tariff) {
        String tariffString = AmountUtil.formatAmount(tariff);

        // Reset first so a strike-through left by an earlier waived tariff does not persist when a
        // positive tariff is set later.
        taxValueView.getPaint().setFlags(originalPaintFlags);

        // Zero and negative values both take the waived branch. For example 12.5 shows the
        // formatted amount after +¥ with the arrow, while 0 hides the arrow and shows the amount
        // struck through.
        if (tariff > 0) {
            freeTariffFlag.setVisibility(GONE);
            taxValueView.setTextColor(Color.parseColor("#ff5657"));
            taxValueView.setText("+\u00a5" + tariffString);
            taxValueView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_product_jiantou_default, 0);
        } else {//免除了关税
            freeTariffFlag.setVisibility(VISIBLE);
            // The strike-through is applied twice: once through the paint flag here and once
            // through the <s> markup set as the text below.
            taxValueView.getPaint().setFlags(originalPaintFlags | Paint.STRIKE_THRU_TEXT_FLAG);//删除线
            taxValueView.setTextColor(Color.parseColor("#666666"));
            taxValueView.setText(Html.fromHtml("<s>" + "+\u00a5" + tariffString + "</s>"));
            taxValueView.setCompoundDrawables(null, null, null, null);
        }
    }
}
