/*
 * Feeds a list of order products into reused OrderProductView rows and tracks at most one selected
 * product, matched by escrow product ID rather than by object identity. A host sets or toggles the
 * selection through setSelectedProduct, and getView checks each row against it, so rows show a
 * change only once the list is redrawn.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.view.OrderProductView;

import java.util.List;

public class OrderProductAdapter extends BaseAdapter {
    private Context context;
    private List<OrderProductData> products;
    private OrderProductData selectedProduct;

    public OrderProductAdapter(Context context, List<OrderProductData> liveProductList) {
        this.context = context;
        this.products = liveProductList;
    }

    /**
     * Choosing the product that is already selected (same escrow product ID) clears the selection,
     * and any other product or null replaces it; for example selecting A, then A again, leaves
     * nothing selected.
     */
    public void setSelectedProduct(OrderProductData selectedItem) {
        if (this.selectedProduct != null && selectedItem != null && this.selectedProduct.getEscrowProductID().equals(selectedItem.getEscrowProductID())){
            this.selectedProduct = null;
        } else {
            this.selectedProduct = selectedItem;
        }
    }

    public OrderProductData getSelectedProduct() {
        return selectedProduct;
    }

    @Override
    public int getCount() {
        return this.products != null ? this.products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        Object obj = null;
        // Out-of-range positions give null instead of throwing.
        if (position >= 0 && position < this.products.size()) {
            obj = this.products.get(position);
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new OrderProductView(this.context);
        }
        OrderProductView holder = (OrderProductView) convertView;
        holder.bindProduct(this.products.get(position));
        // The row's tag is set to its product, so it can be read back from the view with getTag.
        holder.setTag(getItem(position));
        OrderProductData item = this.products.get(position);
        if (this.selectedProduct != null && this.selectedProduct.getEscrowProductID().equals(item.getEscrowProductID())){
            holder.setChecked(true);
        } else {
            holder.setChecked(false);
        }
        return convertView;
    }
}
