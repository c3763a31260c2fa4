/*
 * Shows the header row for one seller's group in the shopping cart. It inflates the seller layout
 * and injects its views and click handlers through ViewUtils, then shows the seller name next to a
 * select toggle. bindSeller must run before any click, because every handler reads the seller it
 * stores. The selection flag is read from CartManager at bind time and sent back to it, with the
 * seller's whole product list, when the toggle is tapped. Both the shop area and the name open the
 * seller's shop page in SellerShopWebViewActivity.
 */
package com.seldalor.shopcart.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.CartManager;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.seller.SellerShopWebViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class CartItemView extends LinearLayout {
    private Context context;
    /**
     * Local copy of the selection state: bindSeller seeds it from CartManager and each toggle tap
     * flips it.
     */
    private boolean selected;
    private CartSellerData seller;

    @ViewInject(R.id.selectImgBt)
    public ImageView selectImg;

    @ViewInject(R.id.tvSellerName)
    public TextView sellerNameText;

    public CartItemView(Context context) {
        this(context, null);
    }

    public CartItemView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context);
    }

    public CartItemView(Context context, AttributeSet attributeSet, int paramInt) {
        super(context, attributeSet, paramInt);
        init(context);
    }

    private void init(Context paramContext) {
        // A null context skips inflation and injection, so the injected view fields stay unset.
        if (paramContext != null) {
            this.context = paramContext;
            View localView = LayoutInflater.from(this.context).inflate(R.layout.item_shopping_cart_seller, this);
            // Injection fills the @ViewInject fields and wires the @OnClick methods, so it must
            // come after inflation for the ids to be found.
            ViewUtils.inject(this, localView);
            setOrientation(LinearLayout.VERTICAL);
        }
    }

    public void bindSeller(CartSellerData sellerData) {
        this.seller = sellerData;
        selected = CartManager.getInstance().isSellerSelected(seller);
        sellerNameText.setText(sellerData.getSellerName());
        // Passing true recomputes whether the toggle is enabled from the products' validity before
        // the icon is drawn.
        updateSelectState(true);
    }

    @OnClick({R.id.rl_to_seller})
    public void onToSellerHomeClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("WAP", ApiEndpoints.SELLER_SHOP_URL + seller.getSellerID());
        intent.putExtra("MemberID", seller.getSellerID());
        intent.setClass(this.context, SellerShopWebViewActivity.class);
        this.context.startActivity(intent);
    }

    @OnClick({R.id.tvSellerName})
    public void onSellerNameClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("WAP", ApiEndpoints.SELLER_SHOP_URL + seller.getSellerID());
        intent.putExtra("MemberID", seller.getSellerID());
        intent.setClass(this.context, SellerShopWebViewActivity.class);
        // This is the only shop-opening path that sets FLAG_ACTIVITY_CLEAR_TOP; the shop-area
        // click starts the same activity without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.context.startActivity(intent);
    }

    @OnClick({R.id.selectImgBt})
    public void onSelectImgClick(View v) {
        selected = !selected;
        // Hands the new state to CartManager together with the seller's whole product list, so one
        // tap selects or clears the group.
        CartManager.getInstance().setProductsSelected(selected, seller.getProducts());
        // false keeps the enabled flag from the last bind and only redraws the icon.
        updateSelectState(false);
    }

    private void updateSelectState(boolean first) {
        if (first) {
            // selectable only when at least one product is still valid
            boolean result = false;
            for (CartProductData product : seller.getProducts()) {
                // Only the exact string "N" counts as valid; null or any other value does not.
                // Example: flags "Y","N" enable the toggle at the second product, while all "Y" or
                // an empty list leave it disabled.
                if ("N".equals(product.getIsInvalid())) {
                    result = true;
                    break;
                }
            }
            selectImg.setEnabled(result);
        }
        int i = selected ? R.drawable.shopping_xuanzhe_highlighted : R.drawable.shopping_xuanzhe_default;
        // A disabled toggle shows the disabled icon whatever the selection flag says.
        int j = selectImg.isEnabled() ? i : R.drawable.shopping_xuanzhe_disabled;
        selectImg.setImageResource(j);
    }

}
