/*
 * A title bar that inflates its own layout, which holds a main title, an optional second title,
 * and left and right icon images. initView looks up the child views and makes this class the click
 * listener for both icons. onClick routes each icon click by view id to onLeftIconClick or
 * onRightIconClick, and those forward it to the OnTitleIconClickListener when one is set. The
 * setters change text, visibility and drawables on the same child views that the getters hand out.
 */
package com.seldalor.base.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.R;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * app内部公用的标题栏
 */
public class CommonTitle extends RelativeLayout implements View.OnClickListener {
    @ViewInject(R.id.titleBarText)
    private TextView title;

    @ViewInject(R.id.secondTitleText)
    private TextView secondTitle;

    @ViewInject(R.id.titleBarLeftIcon)
    private ImageView leftImg;

    @ViewInject(R.id.titleBarRightIcon)
    private ImageView rightImg;

    /**
     * Optional receiver of icon clicks; clicks are dropped while this is null.
     */
    private OnTitleIconClickListener titleIconListener;

    public CommonTitle(Context context) {
        this(context, null);
    }

    public CommonTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Because the layout is attached to this view, the returned view is this bar itself. The
        // 43dp minimum height is converted to pixels for the device's density.
        View view = inflate(context, R.layout.top_title_bar_layout, this);
        view.setMinimumHeight(UIUtil.dip2px(context, 43));
        // These direct lookups fill the fields and wire the icon click listeners.
        title = (TextView) view.findViewById(R.id.titleBarText);
        secondTitle = (TextView) view.findViewById(R.id.secondTitleText);
        leftImg = (ImageView) view.findViewById(R.id.titleBarLeftIcon);
        leftImg.setOnClickListener(this);
        rightImg = (ImageView) view.findViewById(R.id.titleBarRightIcon);
        rightImg.setOnClickListener(this);
        setBackgroundColor(getResources().getColor(R.color.title_bg));
    }

    public void setTitle(String title) {
        // Null or empty text is ignored, so the previous title stays in place.
        if (!TextUtils.isEmpty(title)) {
            this.title.setText(title);
        }
    }

    public void setTitle(int titleRes) {
        // A resource id is set without any empty check.
        title.setText(titleRes);
    }

    public void setSecondTitle(String title) {
        // Setting a second title also makes it visible.
        secondTitle.setText(title);
        secondTitle.setVisibility(VISIBLE);
    }

    public void setSecondTitle(int titleRes) {
        secondTitle.setText(titleRes);
        secondTitle.setVisibility(VISIBLE);
    }

    public TextView getSecondTitle() {
        return secondTitle;
    }

    public ImageView getLeftImg() {
        return leftImg;
    }

    public ImageView getRightImg() {
        return rightImg;
    }

    public void showLeftIcon() {
        leftImg.setVisibility(VISIBLE);
    }

    public void showRightIcon() {
        rightImg.setVisibility(VISIBLE);
    }

    public void setLeftIconBgDrawable(Drawable bgDrawable) {
        // The left drawable is applied as the view's background, while setRightIconBgDrawable sets
        // the right icon's image content. Both methods make their icon visible first.
        showLeftIcon();
        leftImg.setBackgroundDrawable(bgDrawable);
    }

    public void setRightIconBgDrawable(Drawable bgDrawable) {
        showRightIcon();
        rightImg.setImageDrawable(bgDrawable);
    }

    @OnClick(R.id.titleBarLeftIcon)
    public void onLeftIconClick(View view) {
        if (null != titleIconListener) {
            titleIconListener.onLeftIconClick(view);
        }
    }

    @OnClick(R.id.titleBarRightIcon)
    public void onRightIconClick(View view) {
        if (null != titleIconListener) {
            titleIconListener.onRightIconClick(view);
        }
    }

    public void setOnTitleIconClickListener(OnTitleIconClickListener listener) {
        this.titleIconListener = listener;
    }

    public TextView getTitle() {
        return title;
    }

    @Override
    public void onClick(View v) {
        // The click is dispatched by the clicked view's id; any other id is ignored.
        switch (v.getId()) {
        case R.id.titleBarLeftIcon:
            onLeftIconClick(v);
            break;
        case R.id.titleBarRightIcon:
            onRightIconClick(v);
            break;
        }
    }

    @Override
    public RelativeLayout getRootView() {
        // Returns this bar instead of the window's top view, so callers of getRootView receive the
        // title bar.
        return this;
    }

    /**
     * Callback that receives the clicked icon view.
     */
    public interface OnTitleIconClickListener {
        void onLeftIconClick(View view);

        void onRightIconClick(View view);

        void onMessageIconClick(View view);
    }
}
