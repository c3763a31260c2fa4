/*
 * Groups the two interfaces of the cart screen. CartPresenter takes lifecycle and user actions,
 * and CartView holds what the presenter can ask the screen to show or open.
 */
package com.seldalor.activity;

import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.PromotionsData;

import java.util.List;

/**
 * Holds the presenter and view interfaces of the shopping cart screen.
 */
public class ShoppingCartContract {

    /**
     * Also a Startable, so implementations carry that interface's contract besides the calls here.
     */
    public interface CartPresenter extends Startable {
        void onResume();

        void onPause();

        void loadCart();

        /**
         * Pull to refresh; during global edit it only stops the refresh.
         */
        void onRetry();

        void clearInvalidProducts();

        void toggleEditMode();

        /**
         * Moves the selected products to the favorites.
         */
        void onFavorite();

        void onDeleteSelected();

        /**
         * Products are addressed by the seller's position and then the product's position within
         * that seller.
         */
        void onProductSelectClick(int sellerPosition, int productPosition);

        void onShopSelectClick(int sellerPosition);

        void onShopEditClick(int shopPos);

        void onSelectAllClick();

        /**
         * Adds one product to the favorites, then removes it from the cart.
         */
        void checkProductStock(int sellerPosition, int productPosition);

        void removeProductAt(int sellerPosition, int productPosition);

        /**
         * Receives the product list whose promotions are wanted; the view side shows
         * PromotionsData through showPromotions.
         */
        void fetchPromotions(List<CartProductData> data);

        void onCheckout();

        void onProductClick(int sellerPosition, int position);

        void onShopClick(int position);
    }

    public interface CartView {
        /**
         * The screen was left; any open keyboard goes away.
         */
        void onPaused();

        void refreshList();

        void showLoading();

        void hideLoading();

        /**
         * Lets callers check that the screen is still there before calling it back.
         */
        boolean isActive();

        void stopRefresh();

        void showCart(CartListEntity cart);

        void showEditMode();

        void hideEditMode();

        /**
         * Hands the screen a LoginCommand to run under its login handling.
         */
        void runWithLogin(LoginCommand command);

        void showPromotions(PromotionsData data);

        void startCheckout(CartListEntity cartListEntity);

        /**
         * The session ran out during checkout, so the buyer logs in again.
         */
        void showCheckoutError();

        void showGlobalEditingTip();

        void showShopEditingTip();

        void openProduct(CartProductData product);

        void openShop(CartSellerData seller);

        /**
         * Carries both the all-selected flag and the sellers list, so the screen can redraw every
         * check mark in one call.
         */
        void updateSelectState(boolean isAllSelected, List<CartSellerData> sellers);

        /**
         * Some products were left unselected because of their tax zone.
         */
        void showPartialSelectTip();
    }
}
