/*
 * Renders a settings row with a title, a description and a switch icon with two states. The layout
 * is inflated into this LinearLayout, and xUtils injection wires up its views and the switchLayout
 * click handler. A click flips checked, swaps the icon through setChecked, marks the item as
 * touched and then notifies the SwitchListener. setChecked on its own changes the state and the
 * icon without setting touched or calling the listener, so isTouched tells a user toggle apart
 * from a toggle made in code.
 */
package com.seldalor.userinfo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置界面的切换开关
 */
public class SettingSwitchItem extends LinearLayout {

    /**
     * 标题
     */
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    @ViewInject(R.id.tv_desc)
    private TextView descView;
    @ViewInject(R.id.iv)
    private ImageView switchIcon;
    /**
     * 是否选中
     */
    private boolean checked;
    /**
     * 监听器
     */
    private SwitchListener switchListener;

    /** 是否被触发 */
    private boolean touched;

    public SettingSwitchItem(Context context) {
        this(context, null);
    }

    public SettingSwitchItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    /**
     * 初始化设置
     *
     * @param attrs 属性
     */
    private void initView(AttributeSet attrs) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_setting_switch, this);
        // Injecting against the inflated view binds both the annotated fields and the @OnClick
        // handler. attrs is null when the one-argument constructor is used, and then the texts
        // stay as the layout defines them.
        ViewUtils.inject(this, view);
        if (attrs != null) {
            TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.SettingItem);
            String titleText = arr.getString(R.styleable.SettingItem_settingTitle);
            String desText = arr.getString(R.styleable.SettingItem_settingDesc);
            titleView.setText(titleText);
            descView.setText(desText);
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题
     * @param des   描述
     */
    public void setTitleAndDesc(String title, String des) {
        // Empty or null arguments are skipped, so this method cannot clear a text already shown.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (!TextUtils.isEmpty(des)) {
            descView.setText(des);
        }
    }

    /**
     * 设置一个Switch的图标状态
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            switchIcon.setImageResource(R.drawable.com_icon_switch_selected);
        } else {
            switchIcon.setImageResource(R.drawable.com_icon_switch_default);
        }
    }

    /**
     * 获得切换的状态
     *
     * @return boolean类型，是否为选中状态
     */
    public boolean getCheckedFlag() {
        return checked;
    }

    /**
     * 是否被触摸
     *
     * @return 是否被触摸
     */
    public boolean isTouched() {
        return touched;
    }

    /**
     * 点击切换开关状态
     *
     * @param view 没啥用
     */
    @OnClick(R.id.switchLayout)
    private void onCheckClick(View view) {
        // The state flips before setChecked so the field and the icon agree, and the listener
        // receives the new value; for example, off becomes on and onToggled(true) is called.
        checked = !checked;
        setChecked(checked);
        touched = true;
        // The listener is optional; with none set, the click still changes the icon and sets
        // touched.
        if (switchListener != null) {
            switchListener.onToggled(checked);
        }
    }

    /**
     * 设置Switch监听器
     *
     * @param listener 监听器
     */
    public void setSwichListener(SwitchListener listener) {
        switchListener = listener;
    }

    public interface SwitchListener {
        void onToggled(boolean checked);
    }

}
