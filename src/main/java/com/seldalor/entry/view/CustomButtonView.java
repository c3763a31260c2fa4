/*
 * A bottom-bar button that inflates item_button_layout into this RelativeLayout. It binds an icon,
 * a title, a badge container and a red-point image through xUtils injection. Unlike BbsButtonView,
 * the normal and highlight drawables go to the main icon. setHighlighted does not change the icon:
 * it shows or hides the red-point image.
 */
package com.seldalor.entry.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.StickerIconView;
import com.seldalor.base.view.HighLightImageView;
import com.seldalor.base.view.badge.BadgeContainer;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class CustomButtonView extends RelativeLayout implements StickerIconView {

    @ViewInject(R.id.buttonIcon)
    private HighLightImageView iconView;
    @ViewInject(R.id.buttonTitle)
    private TextView titleView;

    @ViewInject(R.id.containerBadge)
    private BadgeContainer badgeContainer;
    @ViewInject(R.id.bottom_red_icon)
    private ImageView redPointView;

    /**
     * The field is filled during construction, so callers can use it once the view exists.
     */
    public BadgeContainer getBadgeView() {
        return badgeContainer;
    }

    public CustomButtonView(Context context) {
        super(context);
        initView(context);
    }

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The layout is inflated into this view first, and only then injected; the other order would
     * leave every annotated field null.
     */
    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.item_button_layout, this);
        ViewUtils.inject(this, rootView);
    }

    public void setButtonIcon(int resId) {
        // Ids of zero or less are skipped, so the image already on the icon stays.
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
    }

    public void setButtonTitle(int resId) {
        // Same rule as the icon: an id of zero or less leaves the current title text.
        if (resId > 0) {
            titleView.setText(resId);
        }
    }

    @Override
    public void setNormalIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setNormalDrawable(drawable);
        }
    }

    @Override
    public void setHighlightIcon(Drawable drawable) {
        if (drawable != null) {
            iconView.setHighlightDrawable(drawable);
        }
    }

    @Override
    public void setHighlighted(boolean show) {
        // GONE takes the red point out of layout entirely, rather than leaving an empty space as
        // INVISIBLE would.
        if (show) {
            redPointView.setVisibility(VISIBLE);
        } else {
            redPointView.setVisibility(GONE);
        }
    }
}
