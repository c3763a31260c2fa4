/*
 * A reply wrapper. isEmpty treats a null list like an empty one, and Extra decides from the paging
 * numbers whether more pages remain.
 */
package com.seldalor.entity;

import com.seldalor.base.entity.BaseHaitaoEntity;

import java.util.List;

/**
 * One page of the buyer's orders: the orders in data, the paging in extra.
 */
public class OrderEntity extends BaseHaitaoEntity {

    private List<OrderData> data;
    private Extra extra;

    public List<OrderData> getData() {
        return data;
    }

    public void setData(List<OrderData> data) {
        this.data = data;
    }

    public Extra getExtra() {
        return extra;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public static class Extra extends BaseExtra {

        /**
         * True once this page reaches the total: page × pageSize >= total. Missing paging counts
         * as all loaded.
         */
        public boolean alreadyLoadAll() {
            try {
                // For example, page 3 of size 10 with a total of 25 gives 30 >= 25, so all are
                // loaded; page 2 gives 20, so more remain.
                return Integer.parseInt(getPage()) * Integer.parseInt(getPageSize()) >= getTotalInt();
            } catch (NumberFormatException e) {
                // A missing or non-numeric page or size ends paging rather than asking for more.
                return true;
            }
        }
    }
}
