/*
 * Declares the presenter and view interfaces for an order-confirmation screen. The presenter loads
 * the cart and handles coupon, address and seller-note input, and the view renders the cart, the
 * address, per-seller coupons and the amount to pay.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartSellerData;

import java.util.List;

public class CartContract {

    public interface OrderConfirmPresenter extends Startable {
        void loadCart();

        void onAddressResult(Intent data);

        void applyCoupon(String chooseCoupon);

        void selectAddress(int positionShowAddress);

        void setSellerNote(int pos, String note);

        void setCouponChecked(int position, boolean isChecked);

        /**
         * couponIndex is a position within the coupons of the seller group at groupPosition.
         */
        void setCouponIndex(int couponIndex, int groupPosition);

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    public interface OrderConfirmView extends ValueView {
        void showCart(CartListEntity cart);

        void showAddress(AddressListItem addressListItem);

        void showPayAmount(double total);

        void showAddressChooser(String curAddressId);

        /**
         * groupPosition names the seller group, and chosenShopCoupon is the coupon currently
         * picked for it, shown alongside that group's available coupons.
         */
        void showCoupons(int groupPosition, List<CartSellerData.AvailableCoupon> cartSellerCoupons, CartSellerData.AvailableCoupon chosenShopCoupon);

        void showEmptyCart();

        void hideCoupons();

        void showBalance(double stillNeedPay);

        void showResult(boolean isCheckFirst, String couponNetLess);
    }
}
