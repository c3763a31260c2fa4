/*
 * Shows one item as an icon and a text label inflated into this frame, with the icon chosen by
 * type and enabled state. The constructor inflates and binds the views and then picks the icon,
 * and setEnabled picks it again so a disabled view shows a separate image.
 */
package com.seldalor.userinfo.collection.view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CollectProductBoundsView extends FrameLayout {
    @ViewInject(R.id.collectionProductBoundIv)
    ImageView icon;

    @ViewInject(R.id.collectionProductBoundTv)
    TextView text;

    private int type;

    public CollectProductBoundsView(Context context, int type, String content) {
        super(context);
        View layout = View.inflate(context, R.layout.v_collect_product_bounds, this);
        // Binding must run after inflation and before updateIcon, because icon and text stay null
        // until the annotated fields are bound.
        ViewUtils.inject(this, layout);
        this.type = type;
        updateIcon();
        text.setText(content);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        icon.setEnabled(enabled);
        text.setEnabled(enabled);
        updateIcon();
    }

    private void updateIcon() {
        if (isEnabled()) {
            // Type 1 gets one default drawable, and any other type value gets the other.
            icon.setImageResource(type == 1 ? R.drawable.collect_icon_hongbao_default : R.drawable.collect_icon_coupon_default);
        } else {
            icon.setImageResource(R.drawable.yilingqu_icon);
        }
    }
}
