/*
 * A list row for one address. It inflates item_address into itself, and ViewUtils fills the
 * annotated fields from that layout. bind copies the name, phone and address text, sets the
 * default-address marks, and uses AddressActivity's static mode to show either the edit controls
 * or the select checkbox. The getters expose the edit, delete and default controls so click
 * listeners can be attached from outside.
 */
package com.seldalor.userinfo.address.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.entity.AddressListItem;
import com.seldalor.userinfo.address.AddressActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 地址列表项
 */
public class AddressItemView extends FrameLayout {
    /**
     * 名字
     */
    @ViewInject(R.id.nameTv)
    private TextView nameText;
    /**
     * 电话
     */
    @ViewInject(R.id.phoneTv)
    private TextView phoneText;
    /**
     * 地址
     */
    @ViewInject(R.id.addressTv)
    private TextView addressText;

    /**
     * 编辑
     */
    @ViewInject(R.id.editTv)
    private View editView;
    /**
     * Delete control, exposed through getDeleteTv.
     */
    @ViewInject(R.id.deleteTv)
    private View deleteView;
    /**
     * Selection checkbox, shown only outside manager mode.
     */
    @ViewInject(R.id.selectCb)
    private CheckBox selectCheckBox;
    /**
     * Default-address checkbox, exposed through getDefaultCb.
     */
    @ViewInject(R.id.defaultCb)
    private CheckBox defaultCheckBox;

    /**
     * Marker shown only on the default address.
     */
    @ViewInject(R.id.default_flag)
    private View defaultFlagView;
    /**
     * Holds the edit controls, shown only in manager mode.
     */
    @ViewInject(R.id.containerEdit)
    private View editContainer;
    @ViewInject(R.id.defaultHintTv)
    private TextView defaultHintText;

    public AddressItemView(Context context) {
        this(context, null);
    }

    public AddressItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.item_address, this);
        ViewUtils.inject(this);
    }

    /**
     * Example: for a default address the flag is visible, the checkbox is checked and the hint
     * reads "默认地址"; otherwise the flag is gone and the hint reads "设为默认". The mode is read at bind
     * time, so a mode change shows only after the rows bind again.
     */
    public void bind(AddressListItem data) {
        nameText.setText(data.getName());
        phoneText.setText(data.getPhone());
        addressText.setText(data.getShowAddress());
        defaultFlagView.setVisibility(data.isDefault() ? View.VISIBLE : View.GONE);
        defaultCheckBox.setChecked(data.isDefault());
        defaultHintText.setText(data.isDefault() ? "默认地址" : "设为默认");
        // The edit container and the select checkbox are mutually exclusive. The mode comes from
        // the address screen.
        editContainer.setVisibility(AddressActivity.isManagerMode() ? VISIBLE : GONE);
        selectCheckBox.setVisibility(!AddressActivity.isManagerMode() ? VISIBLE : GONE);
        // The checked state is set even in manager mode, where the checkbox is hidden.
        selectCheckBox.setChecked(data.isSelected());
    }

    /**
     * Returns the control itself so a listener can be attached to it.
     */
    public View getEditTv() {
        return editView;
    }

    public View getDeleteTv() {
        return deleteView;
    }

    public CheckBox getDefaultCb() {
        return defaultCheckBox;
    }

}
