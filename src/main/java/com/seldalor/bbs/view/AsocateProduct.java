/*
 * Row for linking one purchased product, filled from a request for shareable products and hidden
 * until that request returns a non-empty list. The success callback reorders the list, shows up to
 * four product tiles in a horizontal row, and adds a "more" tile that opens
 * AssociateProductActivity when there are more than four. Tiles report their toggles to
 * onSelectStateChanged, which keeps selectedProductData and unchecks every other tile.
 * selectProduct, given a product from elsewhere, reorders the list so that product is shown and
 * checked.
 */
package com.seldalor.bbs.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.seltanor.common.http.RequestManager;
import com.seltanor.common.http.request.IRequestResult;
import com.seltanor.common.tools.UIUtil;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.activity.EntityRequestCallback;
import com.seldalor.activity.R;
import com.seldalor.bbs.AssociateProductActivity;
import com.seldalor.bbs.entity.OrderProductData;
import com.seldalor.bbs.entity.OrderProductEntity;

import java.util.ArrayList;
import java.util.Iterator;

public class AsocateProduct extends AbstractAsocateView implements AssocateProductItemView.OnSelectStateChangeListener {

    private OrderProductEntity  orderProductEntity;
    private OrderProductData    selectedProductData;
    /**
     * Holds the tiles in display order; selectProduct rebinds them by position.
     */
    private ArrayList<AssocateProductItemView> productItemViews = new ArrayList<AssocateProductItemView>();

    public AsocateProduct(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AsocateProduct(Context context) {
        super(context);
        initView();
    }

    /**
     * Runs after the base constructor has already built the header.
     */
    private void initView() {
        setHasSubItem(true);
        setVisibility(View.GONE);
        loadProducts();
        // addSubItems is empty here, so this only creates and attaches the empty container that
        // the request callback fills.
        ensureSubContainer();
    }

    @Override
    public void addSubItems() {

    }

    @Override
    public void setLeftLabel() {
        popListView.setLeftText(R.string.dynamic_asocate);
    }

    private void loadProducts() {
        RequestManager.getRequest(getContext()).startRequest(ApiEndpoints.getProductCanShareUrl(),
                new EntityRequestCallback(getContext(), OrderProductEntity.class) {
                    @Override
                    public boolean onRequestSuccess(IRequestResult requestResult) {
                        // A null or wrongly typed result hides the whole row.
                        if (requestResult == null || !(requestResult instanceof OrderProductEntity)) {
                            AsocateProduct.this.setVisibility(View.GONE);
                            return false;
                        }

                        orderProductEntity = (OrderProductEntity) requestResult;
                        if (orderProductEntity.getData() == null || orderProductEntity.getData().isEmpty()) {
                            AsocateProduct.this.setVisibility(View.GONE);
                            return false;
                        }

                        // 根据产品id过滤
                        LinearLayout layout = new LinearLayout(AsocateProduct.this.getContext());
                        layout.setPadding(UIUtil.dip2px(AsocateProduct.this.getContext(), 6), 0,
                                UIUtil.dip2px(AsocateProduct.this.getContext(), 6), 0);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        Iterator<OrderProductData> iterator = orderProductEntity.getData().iterator();
                        ArrayList<OrderProductData> temp = new ArrayList<OrderProductData>();
                        ArrayList<String> productIds = new ArrayList<String>();
                        // Moves any item whose product id was already seen to the end, and stops
                        // after four items have been visited, duplicates included. Example: ids A,
                        // A, B, C, D become A, B, C, D, A, so the first four tiles show distinct
                        // ids.
                        while (iterator.hasNext()) {
                            OrderProductData data = iterator.next();
                            // Null product ids are never treated as duplicates but still count
                            // toward the four.
                            if (data.getProductID() != null && productIds.contains(data.getProductID())) {
                                temp.add(data);
                                iterator.remove();
                            }
                            productIds.add(data.getProductID());
                            if (productIds.size() >= 4) {
                                break;
                            }
                        }

                        // The moved duplicates go after everything left in the list.
                        orderProductEntity.getData().addAll(temp);
                        // At most four product tiles; the list itself keeps all items.
                        for (int i = 0; i < orderProductEntity.getData().size() && i < 4; i++) {
                            AssocateProductItemView itemView = new AssocateProductItemView(AsocateProduct.this.getContext());
                            itemView.bindData(orderProductEntity.getData().get(i));
                            itemView.setOnSelectStateChageListener(AsocateProduct.this);
                            itemView.setPadding(UIUtil.dip2px(AsocateProduct.this.getContext(), 6),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 12),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 6),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 12));
                            layout.addView(itemView);
                            productItemViews.add(itemView);
                        }
                        // The list size is unchanged by the reordering, so this counts every
                        // returned product.
                        if (orderProductEntity.getData().size() > 4) {
                            AssocateMoreProductItemView moreView = new AssocateMoreProductItemView(AsocateProduct.this.getContext());
                            moreView.setPadding(UIUtil.dip2px(AsocateProduct.this.getContext(), 6),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 12),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 6),
                                    UIUtil.dip2px(AsocateProduct.this.getContext(), 12));
                            layout.addView(moreView);
                            moreView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(AsocateProduct.this.getContext(), AssociateProductActivity.class);
                                    // The current selection, possibly null, goes to the picker;
                                    // the context must be an Activity for this cast, and the
                                    // result comes back to that Activity under request code 1000.
                                    intent.putExtra("associate_order_product", selectedProductData);
                                    ((Activity) AsocateProduct.this.getContext()).startActivityForResult(intent, 1000);
                                }
                            });
                        }
                        // The tile row and a one-pixel divider with 12dp side margins are appended
                        // to the container created in initView.
                        subContainer.addView(layout);
                        View divider = new View(AsocateProduct.this.getContext());
                        divider.setBackgroundColor(AsocateProduct.this.getResources().getColor(R.color.color_e5e5e5));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                        params.setMargins(UIUtil.dip2px(AsocateProduct.this.getContext(), 12),
                                0,
                                UIUtil.dip2px(AsocateProduct.this.getContext(), 12),
                                0);
                        subContainer.addView(divider, params);
                        AsocateProduct.this.setVisibility(View.VISIBLE);
                        // Clicking the header runs onClick, which also notifies any
                        // OnViewClickListener and opens the container, so the row appears expanded
                        // once loaded.
                        popListView.performClick();
                        return false;
                    }

                    @Override
                    public void onError(int errorCode, String des) {
                        // Hides the row before the default error handling runs.
                        AsocateProduct.this.setVisibility(View.GONE);
                        super.onError(errorCode, des);
                    }
                });
    }

    public OrderProductEntity getOrderProductEntity() {
        return orderProductEntity;
    }

    /**
     * A null product is ignored; otherwise the selection is stored even when no list has loaded
     * yet, and only the reordering is skipped.
     */
    public void selectProduct(OrderProductData productData) {
        if (productData != null) {
            selectedProductData = productData;
            if (orderProductEntity == null || orderProductEntity.getData() == null) {
                return;
            }

            // 根据selectProduct中的商品Id进行重新排列
            if(orderProductEntity.getData().contains(selectedProductData)){
                // A product already among the first four (index 0 to 3) keeps its place; a later
                // one is moved to the front, and one not in the list is inserted at the front.
                // Example: selecting the sixth of six items gives the order sixth, first, second,
                // third, fourth, fifth.
                int index = orderProductEntity.getData().indexOf(selectedProductData);
                if(index > 3){
                    orderProductEntity.getData().remove(selectedProductData);
                    orderProductEntity.getData().add(0, selectedProductData);
                }
            }else{
                // selectedProductData不存在
                orderProductEntity.getData().add(0,selectedProductData);
            }
            // Other items sharing the selected product's id, but not equal to it, are moved to the
            // end so they do not fill visible tiles.
            Iterator<OrderProductData> iterator = orderProductEntity.getData().iterator();
            ArrayList<OrderProductData> temp = new ArrayList<OrderProductData>();
            while (iterator.hasNext()) {
                OrderProductData data = iterator.next();
                if(data.equals(selectedProductData)){
                    continue;
                }
                if (data.getProductID() != null && data.getProductID().equals(selectedProductData.getProductID())) {
                    temp.add(data);
                    iterator.remove();
                }
            }
            orderProductEntity.getData().addAll(temp);
            int i = 0;
            // Rebinds tiles by position and checks only the tile whose data equals the selection;
            // the index advances only inside the bounds check.
            for (AssocateProductItemView itemView : productItemViews) {
                if (i < orderProductEntity.getData().size()) {
                    itemView.bindData(orderProductEntity.getData().get(i));
                    if (selectedProductData.equals(orderProductEntity.getData().get(i++))) {
                        itemView.setChecked(true);
                    } else {
                        itemView.setChecked(false);
                    }
                } else {
                    break;
                }
            }

        }
    }

    public OrderProductData getAssocateProductData() {
        return selectedProductData;
    }

    @Override
    public void onSelectStateChanged(boolean checked, OrderProductData orderProductData) {
        // setChecked on the other tiles does not call back here, so unchecking them cannot
        // recurse.
        if (checked) {
            this.selectedProductData = orderProductData;
            for (AssocateProductItemView itemView : productItemViews) {
                if (orderProductData == null) {
                    continue;
                }
                // A null product is skipped, so no tile is unchecked in that case.
                if (!orderProductData.equals(itemView.getOrderProductData())) {
                    itemView.setChecked(false);
                }
            }
            popListView.setRightText("一件商品");
        } else {
            // Unchecking the selected tile clears both the selection and the header text.
            selectedProductData = null;
            popListView.setRightText("");
        }
    }
}
