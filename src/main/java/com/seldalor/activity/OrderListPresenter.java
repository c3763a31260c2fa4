/*
 * Drives a five-tab order list screen, keeping each tab's page counter, loaded flag and
 * accumulated orders in an OrderTab, with currentTab choosing which tab each call acts on. A tab's
 * index maps to a status filter for the data source, and query results either replace or extend
 * that tab's list before the whole list is pushed to the view. It also tracks checked orders to
 * show their combined amount and to build a comma-joined escrow id string for paying several at
 * once. That combined payment is refused when more than one order is checked and any of them has a
 * TAX_PROTECTED product.
 */
package com.seldalor.activity;

import android.content.Intent;

import com.seltanor.common.log.DebugLog;
import com.seldalor.entity.MsgProductData;
import com.seldalor.entity.OrderData;
import com.seldalor.entity.OrderEntity;

import java.util.ArrayList;
import java.util.List;

public class OrderListPresenter implements OrderContract.OrderPresenter {
    private List<OrderTab> tabs;
    private OrderRequestHelper dataSource;
    private OrderContract.OrderListView view;
    private OrderTab currentTab;

    public OrderListPresenter(OrderRequestHelper dataSource, OrderContract.OrderListView view) {
        this.tabs = new ArrayList<>();
        this.dataSource = dataSource;
        this.view = view;
        // Creates five tabs, indices 0 to 4, which match the statuses in getStatusByTab.
        for (int i = 0; i < 5; ++i) {
            OrderTab tab = new OrderTab();
            tab.index = i;
            tabs.add(tab);
        }
        currentTab = tabs.get(0);
    }

    @Override
    public void start() {
        // Only tab 0 starts a query on start.
        view.onPageLoaded(currentTab.index);
        if (currentTab.index == 0) {
            refresh();
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        if (intent != null) {
            int index = intent.getIntExtra("index", 0);
            // A missing extra defaults to 0, and an index with no matching tab keeps the current
            // tab.
            currentTab = OrderTab.OrderTabHelper.findTab(currentTab, tabs, index);
        }
    }

    @Override
    public void loadPage(int index) {
        // Switching to a different tab hides the combined-amount result, because check state
        // belongs to the previous tab's orders.
        if (currentTab.index != index) {
            view.showResult(false, "");
        }
        currentTab = OrderTab.OrderTabHelper.findTab(currentTab, tabs, index);
        view.onPageLoaded(index);
    }

    @Override
    public void refresh() {
        // loaded starts true and every finished query sets it to false, so only refreshes made
        // before a tab's first query completes show the indicator.
        if (currentTab.loaded) {
            view.setLoading(true);
        }
        loadOrders(false);

    }

    private void loadOrders(final boolean isLoadingMore) {
        // Captures the tab so that a response arriving after a tab switch still updates the tab
        // that asked for it.
        final OrderTab tab = currentTab;
        // Example: with page 2, loading more requests page 3, while a refresh always requests page
        // 1.
        int page = isLoadingMore ? currentTab.page + 1 : 1;
        dataSource.queryOrders(getStatusByTab(currentTab.index), page, new OrderRequestHelper.OrderQueryCallback() {
            @Override
            public void onQuerySuccess(OrderEntity orderEntity) {
                finishLoading();
                if (isLoadingMore) {
                    // The counter advances only on success, so a failed load-more asks for the
                    // same page again next time.
                    OrderTab.OrderTabHelper.incrementPage(tab);
                } else {
                    OrderTab.OrderTabHelper.resetPage(tab);
                    OrderTab.OrderTabHelper.clearOrders(tab);
                }
                OrderTab.OrderTabHelper.addOrders(tab, orderEntity.getData());
                // The view receives the entity carrying the tab's full accumulated list, not only
                // the page just fetched.
                orderEntity.setData(OrderTab.OrderTabHelper.getOrders(tab));
                view.showOrderDetail(tab.index, orderEntity);
            }

            @Override
            public void onQueryFailed() {
                finishLoading();
            }

            private void finishLoading() {
                view.setLoading(false);
                // Runs on both success and failure, before any result is shown.
                view.removeOrder(tab.index);
                tab.loaded = false;
            }
        });
    }

    @Override
    public int getCurrentPage() {
        return currentTab.index;
    }


    @Override
    public void release() {
        // Does nothing when the current tab has no orders.
        if (getTabOrders() != null && getTabOrders().size() > 0) {
            ArrayList<OrderData> toPayOrders = new ArrayList<>();
            String escrowID = "";
            for (OrderData order : getTabOrders()) {
                if (order.isChecked()) {
                    toPayOrders.add(order);
                }
            }
            for (OrderData orderData : toPayOrders) {
                ArrayList<MsgProductData> msgProductDatas = orderData.getProducts();
                if (msgProductDatas != null && msgProductDatas.size() > 0) {
                    for (MsgProductData msgProductData : msgProductDatas) {
                        // With two or more checked orders, a single TAX_PROTECTED product calls
                        // view.showLoading and returns without building the escrow string.
                        if ("TAX_PROTECTED".equals(msgProductData.getTradeType()) && toPayOrders.size() > 1) {
                            view.showLoading();
                            return;
                        }
                    }
                }
            }
            if (toPayOrders.size() > 0) {
                for (int i = 0; i < toPayOrders.size(); i++) {
                    // Example: checked escrow ids A, B and C give "A,B,C", and with none checked
                    // the view receives an empty string.
                    if (i == (toPayOrders.size() - 1))
                        escrowID = escrowID + toPayOrders.get(i).getEscrowID();
                    else
                        escrowID = escrowID + toPayOrders.get(i).getEscrowID() + ",";
                }
            }
            view.showPayAll(escrowID);
        }
    }

    @Override
    public void cancelOrder(int pos) {
        // Removes the order locally without any request, so pos must be within the current tab's
        // list.
        getTabOrders().remove(pos);
        view.showOrderList(currentTab.index, getTabOrders());
    }

    @Override
    public void search(int pos, String reason) {
        // When the callback's onShow runs, the presenter switches to tab 0 and reloads it from
        // page 1.
        dataSource.requestRefund(getTabOrders().get(pos).getEscrowID(), reason, new LoadingCallback() {
            @Override
            public void onShow() {
                loadPage(0);
                refresh();
            }

            @Override
            public void onHide() {

            }
        });
    }

    @Override
    public void setSelected(int pos, boolean isSelect) {
        // Sets the check state, then recomputes the sum of final amount plus tax over every
        // checked order in the tab.
        getTabOrders().get(pos).setChecked(isSelect);
        int selectCount = 0;
        double finalAmount;
        double taxAmount;
        double amount;
        double allAmount = 0.0;
        for (OrderData order : getTabOrders()) {
            if (order.isChecked()) {
                ++selectCount;
                // An order whose amounts fail to parse is still counted in selectCount but adds
                // nothing to the total.
                try {
                    finalAmount = Double.valueOf(order.getFinalAmount());
                    taxAmount = Double.valueOf(order.getTaxAmount());
                    amount = finalAmount + taxAmount;
                    allAmount += amount;
                } catch (Exception e) {
                    DebugLog.d("OrderListPresenter", "", e);
                }
            }
        }
        // Example: checked orders of 10.00 plus 1.00 tax and 20.00 plus 0 tax give 31.0, passed to
        // CommonUtil.formatMoney; a single checked order hides the total.
        if (selectCount > 1) {
            view.showResult(true, CommonUtil.formatMoney(allAmount));
        } else {
            view.showResult(false, "");
        }
    }

    @Override
    public void clearSearch() {
        // Appends the next page of the current tab.
        loadOrders(true);
    }

    private List<OrderData> getTabOrders() {
        return OrderTab.OrderTabHelper.getOrders(currentTab);
    }

    /**
     * Tab 0 maps to an empty status, and indices outside 0 to 4 give null.
     */
    private String getStatusByTab(int index) {
        if (index == 0) {
            return "";
        }
        if (index == 1) {
            return "WAIT_PAY";
        }
        if (index == 2) {
            return "WAIT_SELLER_SHIP";
        }
        if (index == 3) {
            return "WAIT_BUYER_TAKEOVER";
        }
        if (index == 4) {
            return "TAKEOVER_ARGUE";
        }
        return null;
    }

    /**
     * Per-tab state: page starts at 1 and loaded starts true, and the tab owns one orders list
     * that is reused across loads.
     */
    static class OrderTab {
        int index;
        private int page = 1;
        boolean loaded = true;

        private List<OrderData> orders;

        private OrderTab() {
            orders = new ArrayList<>();
        }

        public static final class OrderTabHelper {
            /**
             * Searches linearly by index, returning defaultTab for a null or empty list or when no
             * tab matches.
             */
            public static OrderTab findTab(OrderTab defaultTab, List<OrderTab> tabs, int index) {
                if (tabs == null || tabs.size() == 0) {
                    return defaultTab;
                }

                for (OrderTab tab : tabs) {
                    if (tab.index == index) {
                        return tab;
                    }
                }

                return defaultTab;
            }

            public static void resetPage(OrderTab tab) {
                tab.page = 1;
            }

            public static void incrementPage(OrderTab tab) {
                tab.page += 1;
            }

            public static void clearOrders(OrderTab tab) {
                tab.orders.clear();
            }

            public static void addOrders(OrderTab tab, List<OrderData> data) {
                tab.orders.addAll(data);
            }

            public static List<OrderData> getOrders(OrderTab tab) {
                // Returns the live list, so cancelOrder's remove changes the tab's stored orders
                // directly.
                return tab.orders;
            }
        }
    }
}
