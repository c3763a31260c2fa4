/*
 * Renders the header row of one seller's group in the cart. bind shows the mall name and the
 * selection icon, switches the edit button label according to the seller's shop edit state, and
 * hides the whole edit and coupon strip while the cart is in global edit mode. Tapping the coupon
 * entry logs an event and opens the seller's coupon page through PageLinkManager. bind must
 * precede that click because the click reads sellerData.
 */
package com.seldalor.shopcart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.entity.CartSellerData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ShoppingCartShopItemView extends LinearLayout {
    @ViewInject(R.id.selectImgBt)
    public ImageView selectImage;
    @ViewInject(R.id.tvSellerName)
    public TextView sellerName;
    @ViewInject(R.id.containerCoupon)
    public View couponContainer;
    @ViewInject(R.id.drawLine)
    public View dividerLine;
    @ViewInject(R.id.btEdit)
    private TextView editButton;
    @ViewInject(R.id.ivGotoHome)
    private View gotoHomeIcon;
    @ViewInject(R.id.containerEditAndCoupon)
    private View editAndCouponContainer;
    private Context context;
    private CartSellerData sellerData;
    private boolean selected;

    public ShoppingCartShopItemView(Context context) {
        this(context, null);
    }

    public ShoppingCartShopItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ShoppingCartShopItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * A null context skips inflation and injection, leaving every view field null.
     */
    private void init(Context con) {
        if (null != con) {
            context = con;
            View view = LayoutInflater.from(context).inflate(R.layout.item_shopping_cart_seller, this);
            ViewUtils.inject(this, view);
            setOrientation(VERTICAL);
        }
    }

    /**
     * The first group hides its top divider line.
     */
    public void bind(CartSellerData data, int groupPosition) {
        if (groupPosition == 0) {
            dividerLine.setVisibility(GONE);
        } else {
            dividerLine.setVisibility(VISIBLE);
        }
        this.sellerData = data;
        this.selected = this.sellerData.isSelected();
        sellerName.setText(data.getMallName());
        updateSelectImage();
        // The coupon entry is hidden first and shown again only outside shop edit mode, when the
        // seller has a bonus, so a reused row does not keep it.
        couponContainer.setVisibility(View.GONE);
        if (this.sellerData.isShopEditMode()) {
            editButton.setText("完成");
        } else {
            editButton.setText("编辑");
            if (data.hasBonuse()) {
                couponContainer.setVisibility(VISIBLE);
            }
        }
        // The link to the seller's home is hidden for self-employed sellers.
        gotoHomeIcon.setVisibility((this.sellerData.isSelfEmployed()) ? View.GONE : View.VISIBLE);
        editAndCouponContainer.setVisibility(this.sellerData.isGlobalEditMode() ? View.GONE : View.VISIBLE);
    }

    @OnClick(R.id.containerCoupon)
    public void onBtnCouponClick(View view) {
        AnalyticsHelper.onEvent(getContext(), "cart_Coupons");
        PageLinkManager.getInstance().openPageLink(context, ApiEndpoints.getCartCouponUrl(sellerData.getSellerID()));
    }

    /**
     * A disabled selector always shows the unselected icon, whatever the value of selected.
     */
    private void updateSelectImage() {
        int stateIcon = selected ? R.drawable.common_selected : R.drawable.common_unselected;
        int icon = !selectImage.isEnabled() ? R.drawable.common_unselected : stateIcon;
        selectImage.setImageResource(icon);
    }
}
