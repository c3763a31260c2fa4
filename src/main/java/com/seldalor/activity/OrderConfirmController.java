/*
 * Presents the order-confirmation screen for a cart that was checked out elsewhere. It loads the
 * default address, shows the cart and its totals, and creates and pays the order when the user
 * confirms. Pricing is delegated to an anonymous CartCalculator: its first calculation step sums
 * the cart and sets the remaining amount and the points limit, and its request parameters are
 * built from the cart. onAddressResult must run before start, because it fills cartList from the
 * intent and start and the coupon methods dereference cartList. applyCoupon first creates the
 * order and loads its pay detail, then sets paid so that later clicks go straight to
 * calculator.pay.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.AddressListEntity;
import com.seldalor.entity.AddressListItem;
import com.seldalor.entity.CartListEntity;
import com.seldalor.entity.CartProductData;
import com.seldalor.entity.CartSellerData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.pay.entity.CreditDeductData;
import com.seldalor.pay.orderconfirm.OrderConfirmActivity;
import com.seldalor.userinfo.address.datasource.AddressDataSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderConfirmController implements CartContract.OrderConfirmPresenter {
    private CartContract.OrderConfirmView view;
    private PaymentContract.PaymentView commonView;
    private PayDataSource payDataSource;
    private AddressDataSource addressDataSource;

    /**
     * Becomes true only after both createOrder and getOrderPayDetail succeed. Once it is set,
     * applyCoupon skips order creation and only retries payment.
     */
    private boolean paid = false;
    /**
     * Stays empty until an address is loaded or chosen. This is the address id that createOrder
     * sends.
     */
    private String addressId = "";

    private CartCalculator calculator;

    private String activityId;
    private String sourceCode;
    private CartListEntity cartList;

    private OrderPayDetailEntity orderPayDetail;
    private AddressListItem selectedAddress;
    /**
     * Recomputed by updateIdCodeRequirement each time an address is set. While it is true,
     * applyCoupon refuses an empty ID number.
     */
    private boolean needIdCode = false;

    public OrderConfirmController(CartContract.OrderConfirmView view,
                                  PaymentContract.PaymentView commonView,
                                  PayDataSource payDataSource,
                                  PasswordModel userDataSource,
                                  AddressDataSource addressDataSource) {
        this.view = view;
        this.commonView = commonView;
        this.payDataSource = payDataSource;
        this.addressDataSource = addressDataSource;
        // These overrides read cartList and orderPayDetail through the enclosing controller, so
        // the calculator always sees the current field values, not the values at construction
        // time.
        calculator = new CartCalculator(commonView, payDataSource, userDataSource) {
            @Override
            public void refreshView() {
                // Shows the calculator's current remaining amount as the balance.
                OrderConfirmController.this.view.showBalance(calculator.getStillNeedPay());
            }

            @Override
            public OrderPayDetailEntity getOrderPayDetail() {
                return orderPayDetail;
            }

            // Builds three parallel comma-joined lists, one entry per product, across all sellers
            // in cart order. For example, product A (quantity 2, sku s1) followed by product B
            // (quantity 1, sku s2) gives ProductIDs "A,B", Nums "2,1" and SkuIDs "s1,s2".
            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> boundParams = new HashMap<>();
                String productIds = "";
                String quantities = "";
                String skuIds = "";
                for (CartSellerData sellerData : cartList.getData()) {
                    for (CartProductData product : sellerData.getProducts()) {
                        if (TextUtils.isEmpty(productIds)) {
                            productIds = product.getProductID();
                        } else {
                            productIds = productIds + "," + product.getProductID();
                        }
                        if (TextUtils.isEmpty(quantities)) {
                            quantities = product.getQuantity();
                        } else {
                            quantities = quantities + "," + product.getQuantity();
                        }
                        if (TextUtils.isEmpty(skuIds)) {
                            skuIds = product.getSkuID();
                        } else {
                            skuIds = skuIds + "," + product.getSkuID();
                        }
                    }
                }
                boundParams.put("ProductIDs", productIds);
                boundParams.put("Nums", quantities);
                boundParams.put("SkuIDs", skuIds);
                return boundParams;
            }

            // Inserts the cart-summing step at index 0, ahead of any steps already in the
            // calculator's list.
            @Override
            public void setProducts(List<CalculationStep> calculateHandlers) {
                CalculationStep shopPromotionHandler = new CalculationStep() {
                    @Override
                    public void calculate() {
                        double totalPriceAfterCoupon = CartSellerData.Op.getTotalPrice(cartList.getData());
                        int maxCanUsePoints = CartSellerData.Op.getMaxCanUsePoints(cartList.getData());
                        calculator.setStillNeedPay(totalPriceAfterCoupon);
                        // This replaces the CreditDeductData that start passed in, which was built
                        // from the cart extra's max deduct credit, with one whose limit comes from
                        // getMaxCanUsePoints over the cart data.
                        calculator.setCreditDeductData(new CreditDeductData(String.valueOf(maxCanUsePoints), cartList.getExtra().getMemberCredit()));
                        DebugLog.i("Pay", "after sum cart data, stillNeedPay: " + totalPriceAfterCoupon);
                    }
                };
                calculateHandlers.add(0, shopPromotionHandler);
            }
        };
        // Actions from the payment view go to the calculator, not to this controller.
        commonView.setPresenter(calculator);
    }

    @Override
    public void start() {
        // The default address arrives asynchronously, so the cart and totals below are shown
        // without waiting for it.
        addressDataSource.loadAddressList(1, new AddressDataSource.AddressListCallback() {
            @Override
            public void onAddressListLoaded(AddressListEntity data) {
                AddressListItem d = data.getDefault();
                if (d != null) {
                    addressId = d.getAddressID();
                    selectedAddress = d;
                    view.showAddress(d);
                    // Whether an ID number is needed depends on both the cart and the chosen
                    // address, so it is rechecked wherever selectedAddress is set.
                    updateIdCodeRequirement();
                } else {
                    // Without a default address, addressId keeps its previous value and needIdCode
                    // is not recomputed.
                    view.showAddress(null);
                }
            }
        });
        cartList.initChoseCopon();
        view.showCart(cartList);
        // showPayAmount is called after each seller with the running total, so the last call shows
        // the pre-coupon sum. For example, sellers at 30 and 20 show 30 and then 50.
        double payAmount = 0;
        for (CartSellerData sellerData : cartList.getData()) {
            payAmount += sellerData.getTotalPriceWithoutUsedCoupon();
            view.showPayAmount(payAmount);
        }
        // Seeds the calculator's credit limits from the cart extra, then loads the pay data.
        calculator.onCreditDataLoaded(new CreditDeductData(cartList.getExtra().getMaxDeductCredit(), cartList.getExtra().getMemberCredit()));
        calculator.loadPayData();
    }

    @Override
    public void onAddressResult(Intent data) {
        // Reads the launching intent. The activity id and source code are kept for createOrder,
        // and checkOutList becomes the cart that the other methods use.
        activityId = data.getStringExtra("extra_activity_id");
        sourceCode = data.getStringExtra("Hm_Source");
        calculator.readIntentExtras(data);
        cartList = (CartListEntity) data.getSerializableExtra("checkOutList");

        // Tax protection is on when every product comes from the free trade zone, and also when
        // the cart or its data is null.
        calculator.setTaxProtected(allFromFreeTradeZone());

        // Coupons are hidden only when this setting, read with true as the default argument, is
        // set and the whole cart is from the free trade zone.
        boolean isNeedShowFreeTaxChoiceDialog = SettingsStore.getInstance().getBoolean("is_free_tax_choice_selected", true);
        if (isNeedShowFreeTaxChoiceDialog && allFromFreeTradeZone()) {
            view.hideCoupons();
        }
    }

    /**
     * Returns false at the first product that is not from the free trade zone. Null sellers and
     * null product lists are skipped, so a cart with no products counts as true.
     */
    private boolean allFromFreeTradeZone() {
        if (cartList != null && cartList.getData() != null) {
            for (CartSellerData sellerData : cartList.getData()) {
                if (sellerData != null) {
                    List<CartProductData> products = sellerData.getProducts();
                    if (products != null) {
                        for (CartProductData product : products) {
                            if (!product.isFromFreeTradeZone()) {
                                return false;
                            }
                        }
                    }
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void loadCart() {
        // With at least one address it shows showAddressChooser with the current address id, otherwise
        // the empty cart view.
        addressDataSource.loadAddressList(3, new AddressDataSource.AddressListCallback() {
            @Override
            public void onAddressListLoaded(AddressListEntity data) {
                // A null or empty address list counts as having no address.
                if (data.getData() != null && !data.getData().isEmpty()) {
                    view.showAddressChooser(addressId);
                } else {
                    view.showEmptyCart();
                }
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The calculator sees every result first, whatever the request or result code, before the
        // address handling below.
        calculator.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if ((requestCode == OrderConfirmActivity.ADDRESS_REQUEST_CODE || requestCode == OrderConfirmActivity.NEW_ADDRESS_REQUEST_CODE)) {
                // A null address still clears selectedAddress and is passed to the view, but
                // addressId keeps its previous value.
                AddressListItem address = (AddressListItem) data.getSerializableExtra("extra_address");
                if (address != null) {
                    addressId = address.getAddressID();
                }
                selectedAddress = address;
                view.showAddress(address);
                updateIdCodeRequirement();
            }
        }
    }

    @Override
    public void selectAddress(int shopPosition) {
        // Shows the coupon chooser for the shop at shopPosition, with that shop's available
        // coupons and its current choice.
        view.showCoupons(shopPosition, cartList.getData().get(shopPosition).getAvailableCoupons(), cartList.getData().get(shopPosition).getChosenShopCoupon());
    }

    @Override
    public void setCouponIndex(int shopPosition, int couponPosition) {
        // -1 means no coupon. Any other value indexes that shop's available coupons and must be in
        // range.
        if (couponPosition == -1) {
            cartList.getData().get(shopPosition).setChosenShopCoupon(null);
        } else {
            cartList.getData().get(shopPosition).setChosenShopCoupon(cartList.getData().get(shopPosition).getAvailableCoupons().get(couponPosition));
        }
        //显示信息
        view.showCart(cartList);
        // The cart is redrawn before recalculating, and recalculate then shows the new balance.
        recalculate();
    }

    public void recalculate() {
        //计算金额
        DebugLog.i("Pay", "----- begin calculate -------");
        // Runs the calculator's steps, with the cart sum from setProducts first, then shows the
        // balance directly rather than through refreshView.
        calculator.runCalculationSteps();
        view.showBalance(calculator.getStillNeedPay());
        DebugLog.i("Pay", "----- end calculate -------");
    }

    @Override
    public void setSellerNote(int shopPos, String msg) {
        // The note is stored on the seller entry in cartList, which is later passed to
        // createOrder.
        cartList.getData().get(shopPos).setMsg(msg);
    }

    @Override
    public void setCouponChecked(int shopPos, boolean isFollow) {
    }

    @Override
    public void applyCoupon(String idCode) {
        // Without the calculator's loaded data, a click only shows a message.
        if (!calculator.isDataLoaded()) {
            //参数还没获取来，不处理点击事件
            view.showMessage("获取数据失败，请退出重试");
            return;
        }
        // A failure in either request leaves paid false, so the next click creates the order
        // again.
        if (!paid) {
            //收钱，调用先收银台
            if (needIdCode && CommonUtil.isNullOrEmpty(idCode)) {
                view.showMessage("请输入身份证号");
                return;
            }
            // Pay is set to enabled before the request and back to disabled on each completion
            // path below.
            commonView.setPayEnabled(true);
            payDataSource.createOrder(idCode, sourceCode, activityId, addressId, cartList, new PayDataSource.CreateOrderCallback() {
                @Override
                public void onSuccess(String escrowIds) {
                    // The escrow ids from the new order go to the calculator before the pay detail
                    // is fetched with them.
                    calculator.setEscrowIds(escrowIds);
                    payDataSource.getOrderPayDetail(escrowIds, new PayDataSource.OrderPayDetailCallback() {
                        @Override
                        public void onSuccess(OrderPayDetailEntity data) {
                            commonView.setPayEnabled(false);
                            // orderPayDetail must be set before calculator.pay, since the
                            // calculator reads it through getOrderPayDetail.
                            orderPayDetail = data;
                            paid = true;
                            calculator.pay();
                        }

                        @Override
                        public void onFailure() {
                            commonView.setPayEnabled(false);
                        }
                    });
                }

                @Override
                public void onFailure() {
                    commonView.setPayEnabled(false);
                }
            });
        } else {
            //调用支付接口
            calculator.pay();
        }
    }

    /**
     * 检查是否是需要填写身份证
     */
    private void updateIdCodeRequirement() {
        // An ID number is needed only when the cart requires one and the selected address lacks
        // one. showResult receives true with the address name, or false with an empty string.
        if (CartListEntity.Op.isNeedCode(cartList.getData()) && selectedAddress != null && !selectedAddress.hasIdCode()) {
            view.showResult(true, selectedAddress.getName());
            needIdCode = true;
        } else {
            view.showResult(false, "");
            needIdCode = false;
        }
    }
}
