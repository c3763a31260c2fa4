/*
 * Holds the shopping cart state behind the cart screen and turns user actions into
 * CartRequestHelper requests and CartView refresh calls. A load replaces the seller list, puts
 * every product into selectedProducts, moves invalid products into one pseudo-seller appended
 * last, and drops sellers left empty. Selection is kept in per-product flags, and changes made
 * through setProductsSelected and clearSelections end in refreshSelectionState, so sellers and the
 * view's select-all state follow. Edit mode is either global, through a static flag, or per shop;
 * leaving it submits quantities when any product was touched and otherwise just clears the flags.
 * Most successful writes reload the whole cart, but a single removal is applied locally instead.
 */
package com.seldalor.activity;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.PromotionsData;
import com.seldalor.shopcart.CartProductList;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ShopCartPresenter implements ShoppingCartContract.CartPresenter {
    private ShoppingCartContract.CartView view;
    private CartRequestHelper dataSource;
    private CartListEntity cartData;

    /**
     * Set when a cart-changed event arrives while the screen is hidden, and checked by onResume.
     */
    private boolean shopNeedRefresh = false;
    private boolean isShown = false;
    private boolean firstLoad = true;
    /**
     * Static, so it is shared by every presenter instance and read through the static
     * isGlobalEditMode().
     */
    private static boolean isGlobalEditMode = false;
    /**
     * Replaced by the loaded list itself on each load and then edited in place; the positions
     * passed to click handlers index into it.
     */
    private List<CartSellerData> sellers = new ArrayList<CartSellerData>();
    /**
     * Holds every product of the last load, invalid ones included, not only the selected ones;
     * selection is each product's own flag.
     */
    private CartProductList selectedProducts = new CartProductList();
    /**
     * Reused across loads: it is flagged invalid once here, and its products are cleared and
     * refilled by each setSellers.
     */
    private CartSellerData invalidShop = new CartSellerData();
    /**
     * Stamp of the newest promotions request, used to drop older responses.
     */
    private long lastRequestTime = 0;

    public ShopCartPresenter(ShoppingCartContract.CartView view, CartRequestHelper dataSource) {
        this.view = view;
        this.dataSource = dataSource;
        this.invalidShop.setInvalidateShop(true);
    }

    public void onEventMainThread(CartChangedEvent event) {
        DebugLog.i("ShopCartPresenter", "ShopCartPresenter onEventMainThread, isShow: " + isShown);
        // While visible the event is ignored; while hidden it only marks the cart for reload on
        // the next onResume.
        if (!this.isShown) {
            this.shopNeedRefresh = true;
        }
    }

    @Override
    public void start() {
    }

    @Override
    public void onResume() {
        DebugLog.i("ShopCartPresenter", "ShopCartPresenter onResume, mShopDataNeedRefresh: " + this.shopNeedRefresh);
        this.isShown = true;
        if (this.shopNeedRefresh) {
            loadCart();
        }
    }

    @Override
    public void onPause() {
        view.onPaused();
        this.isShown = false;
        // Pausing ends any edit state or clears the selection, so the screen comes back in normal
        // mode.
        onBackPressed();
    }

    private void onBackPressed() {
        // Priority order: global edit mode first, then a per-shop edit, and only outside both is
        // the selection cleared.
        if (this.isGlobalEditMode) {
            toggleEditMode();
        } else if (CartSellerData.Op.anyShopInEditMode(this.sellers)) {
            if (!hasNumChanged()) {
                exitEditMode();
                view.refreshList();
            } else {
                // Sends quantities of all products, including other shops', and the cart reloads
                // on success.
                submitProductNumbers(collectAllProducts());
            }
        } else {
            clearSelections();
        }
    }

    @Override
    public void loadCart() {

        // The spinner shows only before the first successful load; later reloads rely on the
        // view's refresh indicator.
        if (this.firstLoad) {
            this.view.showLoading();
        }

        this.dataSource.loadCart(new CartRequestHelper.LoadCartCallback() {
            @Override
            public void onLoaded(CartListEntity data) {
                // A result that arrives after the view is gone is dropped without touching state.
                if (ShopCartPresenter.this.view.isActive()) {
                    ShopCartPresenter.this.view.hideLoading();
                    ShopCartPresenter.this.view.stopRefresh();
                    ShopCartPresenter.this.firstLoad = false;
                    ShopCartPresenter.this.cartData = data;
                    ShopCartPresenter.this.setSellers(data.getData());
                    ShopCartPresenter.this.view.showCart(data);
                }
            }

            @Override
            public void onEmpty() {
                // The current cart data is kept as it is; only the indicators are stopped.
                ShopCartPresenter.this.view.hideLoading();
                ShopCartPresenter.this.view.stopRefresh();
            }
        });
    }

    @Override
    public void onRetry() {
        // A retry during global edit mode is cancelled, since a reload would replace the products
        // being edited.
        if (this.isGlobalEditMode) {
            view.stopRefresh();
            view.hideLoading();
        } else {
            loadCart();
        }
    }

    private void setSellers(List<CartSellerData> sellers) {
        this.sellers = sellers;
        // Selections and invalid products from the previous load are discarded before the new list
        // is scanned.
        this.selectedProducts.clear();
        this.invalidShop.getProducts().clear();
        for (CartSellerData sellerData : this.sellers) {
            if (sellerData.getProducts() == null) {
                // Null product lists are replaced with empty ones, so later loops can iterate
                // without checks.
                sellerData.setProducts(new ArrayList<CartProductData>());
            }
            // Invalid products are added too, before moveInvalidProducts runs; selectAll filters
            // candidates through validate().
            this.selectedProducts.addAll(sellerData.getProducts());
        }

        if ((sellers != null) && (!sellers.isEmpty())) {
            moveInvalidProducts();
        }
    }

    /**
     * For example, sellers A(a1, a2 invalid) and B(b1 invalid) become [A(a1), invalidShop(a2,
     * b1)]: B is dropped as empty and the pseudo-seller is appended last.
     */
    private void moveInvalidProducts() {
        for (CartSellerData cartSellerData : this.sellers) {
            for (CartProductData productData : cartSellerData.getProducts()) {
                if (productData.isInvalid()) {
                    this.invalidShop.getProducts().add(productData);
                }
            }
        }

        for (CartSellerData cartSellerData : this.sellers) {
            // removeAll matches by CartProductData.equals.
            cartSellerData.getProducts().removeAll(this.invalidShop.getProducts());
        }

        removeEmptySellers();
        if (!this.invalidShop.getProducts().isEmpty()) {
            // Appended as the last seller, which is where the adapter's getGroupType expects the
            // invalid shop.
            this.sellers.add(this.sellers.size(), this.invalidShop);
        }
    }

    private void removeEmptySellers() {
        // Empty sellers are collected first and removed afterwards, because removing inside a
        // for-each would throw ConcurrentModificationException.
        List<CartSellerData> toRomove = new ArrayList<>();
        for (CartSellerData cartSellerData : this.sellers) {
            if (cartSellerData.getProducts().isEmpty()) {
                toRomove.add(cartSellerData);
            }
        }

        this.sellers.removeAll(toRomove);
    }

    /**
     * 清除失效的商品.
     */
    @Override
    public void clearInvalidProducts() {
        this.view.showLoading();
        // On success loadCart replaces the list, and the loading indicator stays up until that
        // load ends.
        this.dataSource.clearCart(new CartRequestHelper.ClearCartCallback() {
            @Override
            public void onSuccess() {
                ShopCartPresenter.this.loadCart();

            }

            @Override
            public void onError() {
                ShopCartPresenter.this.view.hideLoading();
            }
        });
    }

    /**
     * 全局批量编辑.
     */
    @Override
    public void toggleEditMode() {
        // Entering global edit mode only flips the flag; leaving either just clears flags or
        // submits quantities when any product was touched.
        if (!this.isGlobalEditMode) {
            this.view.showEditMode();
            this.isGlobalEditMode = true;
        } else {
            if (!hasNumChanged()) {
                exitEditMode();
                view.refreshList();
            } else {
                submitProductNumbers(collectAllProducts());
            }
        }
    }

    /**
     * 提交商品数量.
     */
    private void submitProductNumbers(List<CartProductData> allProducts) {
        // The loading indicator shows only while the screen is visible, because onPause can also
        // trigger this submission.
        if (this.isShown) {
            this.view.showLoading();
        }
        boolean hasNotify = false;
        for (CartProductData allProduct : allProducts) {
            // Only products touched during editing are clamped; for example, an edit count of 12
            // with a maximum of 10 becomes "10", and the toast shows at most once per call.
            if (allProduct.hasNumChangedInGlobalMode() && allProduct.getEditModeNumInt() > allProduct.getMaxBuyNum()) {
                if (!hasNotify) {
                    ToastUtils.showToast("有商品超过最大购买数量了, 已自动修改为最大购买数量");
                    hasNotify = true;
                }
                allProduct.setEditModeNum(allProduct.getMaxBuyNum() + "");
            }
        }

        this.dataSource.updateItems(allProducts, new CartRequestHelper.BatchEditCallback() {
            @Override
            public void onSuccess() {
                // Edit mode is left only after the server accepts the counts, and a failure keeps
                // the user in edit mode.
                if (view.isActive()) {
                    exitEditMode();
                    loadCart();
                }
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

    /**
     * 退出编辑模式.
     */
    private void exitEditMode() {
        // The flag is cleared before clearSelections, so refreshSelectionState computes the
        // select-all state with edit mode already off.
        this.isGlobalEditMode = false;
        clearEditFlags();
        clearSelections();
        this.view.hideEditMode();
    }

    /**
     * 清除编辑标记.
     */
    private void clearEditFlags() {
        if (this.sellers != null) {
            for (CartSellerData cartSellerData : this.sellers) {
                cartSellerData.setShopEditMode(false);
                if (cartSellerData.getProducts() != null) {
                    for (CartProductData cartProductData : cartSellerData.getProducts()) {
                        cartProductData.setInEditMode(false);
                    }
                }
            }
        }
    }

    /**
     * 收集全部商品
     */
    private List<CartProductData> collectAllProducts() {
        // Includes the invalid pseudo-seller's products, since it sits in the seller list.
        List<CartProductData> products = new ArrayList();
        if ((this.sellers != null) && (this.sellers.size() > 0)) {
            for (CartSellerData sellerData : this.sellers) {
                if ((sellerData.getProducts() != null) && (sellerData.getProducts().size() > 0)) {
                    for (CartProductData productData : sellerData.getProducts()) {
                        products.add(productData);
                    }
                }
            }
        }
        return products;
    }

    /**
     * 当前编辑模式中是否有选择数量修改
     */
    private boolean hasNumChanged() {
        // Scans every seller, and the second break leaves the outer loop once a touched product is
        // found.
        boolean rst = false;
        if ((this.sellers != null) && (this.sellers.size() != 0)) {
            for (CartSellerData sellerData : this.sellers) {
                if ((sellerData.getProducts() != null) && (sellerData.getProducts().size() > 0)) {
                    for (CartProductData productData : sellerData.getProducts()) {
                        if (productData.hasNumChangedInGlobalMode()) {
                            rst = true;
                            break;
                        }
                    }
                    if (rst) {
                        break;
                    }
                }
            }
        }
        return rst;
    }

    /**
     * 收藏选中的商品
     */
    @Override
    public void onFavorite() {
        // Nothing is sent while no product is selected; the login wrapper runs the request only
        // through execute().
        if (!CartProductData.Op.hasSelectAny(this.selectedProducts)) {
            ToastUtils.showToast("请选择商品");
        } else {
            this.view.showLoading();
            this.view.runWithLogin(new LoginCommand() {
                @Override
                public void execute() {
                    ShopCartPresenter.this.dataSource.favoriteItems(ShopCartPresenter.this.selectedProducts.getSelectedProduct(), new CartRequestHelper.BatchEditCallback() {
                        @Override
                        public void onSuccess() {
                            ToastUtils.showToast("加入收藏成功");
                            ShopCartPresenter.this.loadCart();
                        }

                        @Override
                        public void onError() {
                            ShopCartPresenter.this.view.hideLoading();
                        }
                    });
                }
            });
        }
    }

    /**
     * 删除选中的商品
     */
    @Override
    public void onDeleteSelected() {
        if (!CartProductData.Op.hasSelectAny(this.selectedProducts)) {
            ToastUtils.showToast("请选择商品");
        } else {
            this.view.showLoading();
            this.dataSource.deleteItems(this.selectedProducts.getSelectedProduct(), new CartRequestHelper.BatchEditCallback() {
                @Override
                public void onSuccess() {
                    ToastUtils.showToast("删除购物车成功");
                    ShopCartPresenter.this.loadCart();
                }

                @Override
                public void onError() {
                    ShopCartPresenter.this.view.hideLoading();
                }
            });
        }
    }

    @Override
    public void onProductSelectClick(int sellerPosition, int productPosition) {
        // Toggles one product through setProductSelected, so the free-trade-zone filter also
        // applies to single picks.
        CartProductData productData = this.sellers.get(sellerPosition).getProducts().get(productPosition);

        DebugLog.i("ShopCartPresenter", "ShopCartPresenter handleProductSelectClick, pre is selected: " + productData.isSelected());
        setProductSelected(!productData.isSelected(), productData);
    }

    @Override
    public void onShopSelectClick(int sellerPosition) {
        this.sellers.get(sellerPosition).getProducts();
        // Toggles the whole shop from the seller's own aggregate flag, which updateSelect
        // refreshes.
        setProductsSelected(!this.sellers.get(sellerPosition).isSelected(), this.sellers.get(sellerPosition).getProducts());
    }

    @Override
    public void onShopEditClick(int shopPos) {
        boolean shopEditMode = this.sellers.get(shopPos).isShopEditMode();
        // hasNumChanged looks at the whole cart, but only this shop's products are submitted.
        if ((shopEditMode) && (hasNumChanged())) {
            List<CartProductData> products = this.sellers.get(shopPos).getProducts();
            submitProductNumbers(products);
        } else {
            // Toggling sets the shop flag and every product flag of this shop to the same value.
            shopEditMode = (!shopEditMode) ? true : false;
            this.sellers.get(shopPos).setShopEditMode(shopEditMode);
            for (CartProductData productData : this.sellers.get(shopPos).getProducts()) {
                productData.setInEditMode(shopEditMode);
            }
            view.refreshList();
        }
    }

    @Override
    public void onSelectAllClick() {
        // Selects everything unless all are already selected by the Op rule for the current edit
        // mode, in which case it clears the selection.
        selectAll(!CartProductData.Op.isAllSelectedOrAllNormalSelected(this.isGlobalEditMode, this.selectedProducts));
    }

    @Override
    public void checkProductStock(final int sellerPosition, final int productPosition) {
        this.view.showLoading();
        // Sends the product to favorites, and when the onShow callback fires with the view active,
        // removes it from the cart via removeProductAt.
        this.dataSource.addFavorite(this.sellers.get(sellerPosition).getProducts().get(productPosition).getProductID(), new LoadingCallback() {
            @Override
            public void onShow() {
                if (view.isActive()) {
                    removeProductAt(sellerPosition, productPosition);
                }
            }

            @Override
            public void onHide() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void removeProductAt(final int sellerPosition, final int productPosition) {
        view.showLoading();
        // Removes by cart id on the server, then drops the row locally instead of reloading.
        dataSource.removeFromCart(this.sellers.get(sellerPosition).getProducts().get(productPosition).getCartID(), new LoadingCallback() {
            @Override
            public void onShow() {
                if (view.isActive()) {
                    view.hideLoading();
                    removeProductLocally(sellerPosition, productPosition);
                }
            }

            @Override
            public void onHide() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void fetchPromotions(List<CartProductData> data) {
        if ((data == null) || (data.isEmpty())) {
            return;
        }

        // For example, requests stamped t1 then t2: a response carrying t1 that arrives later no
        // longer matches lastRequestTime and is ignored.
        this.lastRequestTime = System.currentTimeMillis();
        this.dataSource.loadPromotions(data, new CartRequestHelper.PromotionsCallback() {
            @Override
            public void onLoaded(PromotionsData data, long updateTime) {
                if ((view.isActive()) && (updateTime == ShopCartPresenter.this.lastRequestTime)) {
                    view.showPromotions(data);
                }
            }
        }, this.lastRequestTime);
    }

    @Override
    public void onCheckout() {
        if (!CartProductData.Op.hasSelectAny(this.selectedProducts)) {
            ToastUtils.showToast("请选择商品");
        } else {
            // Captured before login, so checkout uses the selection at the moment of the click.
            final List<CartProductData> selectedProduct = this.selectedProducts.getSelectedProduct();
            this.view.runWithLogin(new LoginCommand() {
                @Override
                public void execute() {
                    ShopCartPresenter.this.dataSource.checkout(selectedProduct, new CartRequestHelper.CheckoutCallback() {
                        @Override
                        public void onSuccess(CartListEntity cartListEntity) {
                            view.startCheckout(cartListEntity);

                        }

                        @Override
                        public void onError() {

                        }

                        @Override
                        public void onSessionExpired(JSONObject result) {
                            // A session-expired response is shown as a checkout error rather than
                            // as a login prompt.
                            view.showCheckoutError();
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onProductClick(int sellerPosition, int position) {
        // While the shop itself is in edit mode, a tap on a product does nothing.
        if (this.isGlobalEditMode) {
            this.view.showGlobalEditingTip();
        } else if (!sellers.get(sellerPosition).isShopEditMode()) {
            this.view.openProduct(this.sellers.get(sellerPosition).getProducts().get(position));
        }
    }

    @Override
    public void onShopClick(int position) {
        if (this.isGlobalEditMode) {
            this.view.showGlobalEditingTip();
        } else if (this.sellers.get(position).isShopEditMode()) {
            this.view.showShopEditingTip();
        } else {
            this.view.openShop(this.sellers.get(position));
        }
    }

    /**
     * 清空商品,卖家的选择状态.
     */
    private void clearSelections() {
        this.selectedProducts.clearAllSelect();
        refreshSelectionState();
    }

    /**
     * 全选: 滤去无法购买的商品.
     */
    public synchronized void selectAll(boolean isSelected) {
        // Only products that pass validate() and are not yet selected go on to
        // setProductsSelected, where the zone filter still applies.
        if (isSelected && this.selectedProducts != null) {
            ArrayList<CartProductData> tmp = new ArrayList<>();
            for (CartProductData cpd : this.selectedProducts) {
                if (cpd.validate() && !cpd.isSelected()) {
                    tmp.add(cpd);
                }
            }
            setProductsSelected(true, tmp);
        } else {
            clearSelections();
        }

    }

    private void refreshSelectionState() {
        // Each seller recomputes its own selected state from its products before the view gets the
        // overall flag.
        for (CartSellerData cartSellerData : this.sellers) {
            cartSellerData.updateSelect();
        }

        this.view.updateSelectState(CartProductData.Op.isAllSelectedOrAllNormalSelected(this.isGlobalEditMode, this.selectedProducts), this.sellers);
    }

    public void setProductsSelected(boolean isSelected, List<CartProductData> cartProductData) {
        if (cartProductData != null) {

            if (isSelected) {
                List<CartProductData> toOperator = new ArrayList<>();
                // Outside global edit mode a selection must stay inside one zone: either
                // free-trade-zone products or other products.
                if (!isGlobalEditMode()) {

                    //标识之前在免税区还是在非免税区.
                    boolean choseNotFreeTax;
                    // With nothing selected yet, the zone comes from the incoming list. For
                    // example, a shop with X (free-trade zone) and Y (not) selects only Y and
                    // shows the tip.
                    if (!CartProductData.Op.hasSelectAny(this.selectedProducts)) {
                        choseNotFreeTax = CartProductData.Op.containerNotFreeTax(cartProductData);
                    } else {
                        choseNotFreeTax = CartProductData.Op.hasAnyNotFreeTaxSelect(this.selectedProducts);
                    }
                    for (CartProductData productData : cartProductData) {
                        if (choseNotFreeTax) {
                            if (!productData.isFromFreeTradeZone()) {
                                toOperator.add(productData);
                            }
                        } else {
                            if (productData.isFromFreeTradeZone()) {
                                toOperator.add(productData);
                            }
                        }
                    }
                } else {
                    // In global edit mode everything passed in is selected, with no zone filter.
                    toOperator = cartProductData;
                }
                for (CartProductData data : toOperator) {
                    data.setSelected(true);
                }

                // The tip shows whenever at least one requested product was filtered out.
                if (!toOperator.containsAll(cartProductData)) {
                    this.view.showPartialSelectTip();
                }

            } else {
                // Deselecting has no zone rule and clears every passed product.
                CartProductData.Op.clearSelect(cartProductData);
            }
            refreshSelectionState();
        }
    }

    /**
     * Wraps the single product in a list so it goes through the same zone filter and refresh.
     */
    public synchronized void setProductSelected(boolean isSelected, CartProductData cartProductData) {
        ArrayList<CartProductData> tmp = new ArrayList<>();
        tmp.add(cartProductData);
        setProductsSelected(isSelected, tmp);
    }

    public static boolean isGlobalEditMode() {
        return isGlobalEditMode;
    }

    private void removeProductLocally(int shopPos, int proPos) {
        // The removed object is also dropped from selectedProducts so it no longer counts in
        // selection checks.
        CartProductData removed = this.sellers.get(shopPos).getProducts().remove(proPos);
        this.selectedProducts.remove(removed);
        // When no products remain, the cart is reloaded from the server; otherwise the emptied
        // seller is dropped and the selection state is refreshed.
        if (CartSellerData.Op.isEmpty(this.sellers)) {
            loadCart();
        } else {
            removeEmptySellers();
            refreshSelectionState();
        }
    }
}
