/*
 * A RelativeLayout that inflates item_bbs_button_layout into itself and binds two
 * HighLightImageView children by xUtils injection. setButtonIcon changes the first image. The
 * normal and highlight drawables required by StickerIconView go to the second, pressed-state
 * image. setHighlighted has an empty body here, so it changes nothing.
 */
package com.seldalor.entry.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.seldalor.activity.R;
import com.seldalor.activity.StickerIconView;
import com.seldalor.base.view.HighLightImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class BbsButtonView extends RelativeLayout implements StickerIconView {
    @ViewInject(R.id.buttonIcon)
    private HighLightImageView iconView;
    @ViewInject(R.id.buttonIconPress)
    private HighLightImageView pressIconView;

    public BbsButtonView(Context context) {
        // Passes null attributes so that both constructors end up running initView.
        this(context, null);
    }

    public BbsButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflating with this view as the root attaches the layout as its children. Injection must
        // come after the inflate, otherwise the annotated fields stay null.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_bbs_button_layout, this);
        ViewUtils.inject(this, rootView);
    }

    public void setButtonIcon(int resId) {
        // Resource ids of zero or less are ignored, so the current image stays.
        if (resId > 0) {
            iconView.setImageResource(resId);
        }
    }

    @Override
    public void setNormalIcon(Drawable drawable) {
        // A null drawable is ignored and the previous normal drawable stays; setHighlightIcon
        // below follows the same rule.
        if (drawable != null) {
            pressIconView.setNormalDrawable(drawable);
        }
    }

    @Override
    public void setHighlightIcon(Drawable drawable) {
        if (drawable != null) {
            pressIconView.setHighlightDrawable(drawable);
        }
    }

    @Override
    public void setHighlighted(boolean highlighted) {
    }
}
