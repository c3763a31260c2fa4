/*
 * A single order-entry cell: the personal_order_item layout, centred and filling the cell, with a
 * 1-pixel divider on its right edge. setItem sets the icon, label and height in pixels, and
 * changes the existing layout params, so it needs the cell to be attached or given params first.
 * setNum shows the count badge only when the count is neither empty nor "0".
 */
package com.seldalor.personal.order;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class OrderItem extends RelativeLayout {
    @ViewInject(R.id.ivPersonalOrderItemDes)
    private TextView desView;
    @ViewInject(R.id.tvPersonalNum)
    private TextView numView;
    @ViewInject(R.id.ivPersonalOrderItemIcon)
    private ImageView iconView;
    private ImageView divider;

    public OrderItem(Context context) {
        this(context, null);
    }

    public OrderItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The layout is inflated without a root, so its own root params are ignored and replaced
        // by the MATCH_PARENT params below.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.personal_order_item, null);
        ViewUtils.inject(this, view);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        view.setLayoutParams(lp);
        addView(view, lp);

        // The divider has default size until setItem gives it real dimensions.
        divider = new ImageView(getContext());
        divider.setBackgroundColor(Color.parseColor("#e0e0e0"));
        addView(divider);
        setGravity(Gravity.CENTER);
    }

    public void setItem(int icon, String des, int height) {
        iconView.setImageResource(icon);
        desView.setText(des);
        ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
        layoutParams.height = height;
        this.setLayoutParams(layoutParams);
        // setItem(icon, "x", 120) makes the cell 120 px tall and the divider 1 px wide by 120 px,
        // aligned to the right edge.
        LayoutParams lineParams = new LayoutParams(1, height);
        lineParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        divider.setLayoutParams(lineParams);
    }

    public void setNum(String num) {
        // null, "" and "0" hide the badge, "3" shows it; only the exact string "0" counts as zero,
        // so "00" is displayed.
        if (TextUtils.isEmpty(num) || "0".equals(num)) {
            numView.setVisibility(View.GONE);
        } else {
            numView.setVisibility(View.VISIBLE);
            numView.setText(num);
        }
    }

}
