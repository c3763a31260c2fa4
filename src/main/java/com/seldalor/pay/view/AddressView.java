/*
 * Compound view for the delivery address row, which inflates v_address into itself and binds its
 * child views through xUtils annotation injection. setAddress either fills name, phone and address
 * from an AddressListItem or, for null, switches to a prompt state with the name line in the error
 * color.
 */
package com.seldalor.pay.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.entity.AddressListItem;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AddressView extends FrameLayout {
    @ViewInject(R.id.tvShoujianName)
    private TextView nameView;
    @ViewInject(R.id.tvShoujianPhone)
    private TextView phoneView;
    @ViewInject(R.id.tvAddress)
    private TextView addressView;
    @ViewInject(R.id.ivLeft)
    private ImageView leftIcon;
    @ViewInject(R.id.toastNoAddressIv)
    private ImageView noAddressIcon;

    /**
     * Parsed once when the class loads; the name text switches between these two colors.
     */
    private static final int errorColor = Color.parseColor("#991F33");
    private static final int normalColor = Color.parseColor("#242424");

    public AddressView(Context context) {
        this(context, null);
    }

    public AddressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressView(Context context, AttributeSet attrs, int defStyle)  {
        super(context, attrs, defStyle);
        View.inflate(getContext(), R.layout.v_address, this);
        ViewUtils.inject(this);
    }

    /**
     * Placeholder state that hides the address line and the left icon and shows the no-address
     * icon. The name color is not changed here, so a direct call keeps whatever color was set
     * last.
     */
    public void showNoAddress() {
        nameView.setText("请输入收货地址");
        phoneView.setText("");
        addressView.setVisibility(GONE);
        noAddressIcon.setVisibility(VISIBLE);
        leftIcon.setVisibility(GONE);
    }

    public void setAddress(AddressListItem address) {
        // Made visible up front so that a view left in the placeholder state shows the address
        // line again; in the null branch showNoAddress hides it once more.
        addressView.setVisibility(VISIBLE);
        if (address == null) {
            showNoAddress();
            // A missing address is flagged by painting the prompt text in errorColor.
            updateNameColor(true);
        } else {
            updateNameColor(false);
            noAddressIcon.setVisibility(GONE);
            leftIcon.setVisibility(VISIBLE);
            addressView.setText(address.getShowAddress());
            nameView.setText(address.getName());
            phoneView.setText(address.getPhone());
        }
    }

    private void updateNameColor(boolean isToastNoAddress) {
        if (isToastNoAddress) {
            nameView.setTextColor(errorColor);
        } else {
            nameView.setTextColor(normalColor);
        }
    }
}
