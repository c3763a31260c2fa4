/*
 * Drives payment for an existing order identified by an escrow id. readIntentExtras stores the id,
 * start fetches the order's pay detail, and onPayClick pays once the calculator's data is loaded.
 * An anonymous CartCalculator does the pricing: its first step sums the sellers' totals from
 * orderPayDetail, and its request parameters come from the same detail. readIntentExtras must run
 * before start, or the fetch is made with a null escrow id.
 */
package com.seldalor.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.seldalor.entity.OrderDetailData;
import com.seldalor.entity.OrderPayDetailEntity;
import com.seldalor.entity.OrderProductsInfo;
import com.seldalor.pay.entity.CreditDeductData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {
    private OrderDetailContract.View2 view;
    private PasswordModel userDataSource;
    private PaymentContract.PaymentView commonView;
    private PayDataSource payDataSource;
    /**
     * Recomputed from zero on each calculation run.
     */
    private double totalPrice = 0;
    private String escrowId;
    /**
     * Null until start's fetch succeeds. The calculator reads it through getOrderPayDetail, and
     * the summing step dereferences it.
     */
    private OrderPayDetailEntity orderPayDetail;
    private CartCalculator calculator;

    public OrderDetailPresenter(OrderDetailContract.View2 view,
                                PaymentContract.PaymentView commonView) {
        this.view = view;
        this.userDataSource = new UserAccountApi();
        this.payDataSource = new PayDataSourceImpl();
        this.commonView = commonView;

        calculator = new CartCalculator(commonView, payDataSource, userDataSource) {
            @Override
            public void refreshView() {
                OrderDetailPresenter.this.view.showTotalPrice(calculator.getStillNeedPay());
            }

            @Override
            public OrderPayDetailEntity getOrderPayDetail() {
                return orderPayDetail;
            }

            // Produces the same comma-joined ProductIDs, Nums and SkuIDs as for a cart, but from
            // the order's products. Before the detail loads, all three are empty strings.
            @Override
            public Map<String, String> getRequestParams() {
                Map<String, String> boundParams = new HashMap<>();
                String productIds = "";
                String quantities = "";
                String skuIds = "";
                if (orderPayDetail != null) {
                    for (OrderDetailData sellerData : orderPayDetail.getData()) {
                        for (OrderProductsInfo product : sellerData.getProducts()) {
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
                }
                boundParams.put("ProductIDs", productIds);
                boundParams.put("Nums", quantities);
                boundParams.put("SkuIDs", skuIds);
                return boundParams;
            }

            @Override
            public void setProducts(List<CalculationStep> calculateHandlers) {
                CalculationStep calculateHandler = new CalculationStep() {
                    @Override
                    public void calculate() {
                        // Resetting first stops repeated runs from adding onto the previous total.
                        // For example, sellers at 12.5 and 7.5 give 20 on every run.
                        totalPrice = 0;
                        for (OrderDetailData sellerData : orderPayDetail.getData()) {
                            totalPrice += sellerData.getTotalPrice();
                        }
                        calculator.setStillNeedPay(totalPrice);
                    }
                };
                // Inserted at index 0, ahead of any steps already in the list.
                calculateHandlers.add(0, calculateHandler);
            }
        };
        commonView.setPresenter(calculator);
    }


    private boolean allFromFreeTradeZone() {
        if (orderPayDetail != null && orderPayDetail.getData() != null) {
            for (OrderDetailData sellerData : orderPayDetail.getData()) {
                if (sellerData != null) {
                    List<OrderProductsInfo> products = sellerData.getProducts();
                    if (products != null) {
                        for (OrderProductsInfo product : products) {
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
    public void start() {
        // Pay is enabled before the fetch, and only the failure path sets it back to disabled
        // here.
        commonView.setPayEnabled(true);
        payDataSource.getOrderPayDetail(escrowId, new PayDataSource.OrderPayDetailCallback() {
            @Override
            public void onSuccess(OrderPayDetailEntity data) {
                // Stored before the calculator calls below, so getOrderPayDetail, getRequestParams
                // and the summing step can see it.
                orderPayDetail = data;
                view.showOrderDetails(data.getData());
                calculator.onCreditDataLoaded(new CreditDeductData(data.getExtra().getMaxDeductCredit(), data.getExtra().getMemberCredit()));
                calculator.loadPayData();
                // Set after loadPayData. It is true when every product is from the free trade zone
                // or the detail has no data.
                calculator.setTaxProtected(allFromFreeTradeZone());
            }

            @Override
            public void onFailure() {
                commonView.setPayEnabled(false);
            }
        });
    }

    public void onPayClick() {
        // A click before the calculator's data is loaded only shows a message.
        if (!calculator.isDataLoaded()) {
            //参数还没获取来，不处理点击事件
            view.showMessage("获取数据失败，请退出重试");
            return;
        }
        calculator.pay();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed to the calculator without filtering.
        calculator.onActivityResult(requestCode, resultCode, data);
    }

    public void readIntentExtras(Intent intent) {
        calculator.readIntentExtras(intent);
        // The calculator reads its extras first, and the escrow id is kept for start.
        escrowId = intent.getStringExtra("EscrowID");
    }
}
