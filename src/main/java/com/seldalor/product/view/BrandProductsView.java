/*
 * Shows a horizontally scrolling strip of brand products, where each item shows a thumbnail,
 * subject and final price and opens the product detail screen when tapped. The constructor
 * inflates the layout into this view and gives its RecyclerView a horizontal LinearLayoutManager
 * and an adapter over the given list. The adapter's framework callbacks forward to its own typed
 * create and bind methods, which work with the nested view holder.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.activity.AnalyticsHelper;
import com.seldalor.activity.ImageOptions;
import com.seldalor.activity.PageVersionMap;
import com.seldalor.activity.R;
import com.seldalor.activity.RefererHelper;
import com.seldalor.live.detail.entity.ProductBrandProduct;
import com.seldalor.product.ProductDetailActivity;

import java.util.List;

public class BrandProductsView extends LinearLayout {
    private RecyclerView productsRecyclerView;

    /**
     * The list goes straight to the adapter; a null list shows no items because getItemCount
     * treats null as zero.
     */
    public BrandProductsView(Context context, List<ProductBrandProduct> products) {
        super(context);
        setupRecyclerView(products);
    }

    private void setupRecyclerView(List<ProductBrandProduct> products) {
        // Passing this as the root attaches the inflated layout as a child of this LinearLayout,
        // so the returned view is this view and findViewById searches the inflated children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_brand_products, this);
        productsRecyclerView = (RecyclerView) view.findViewById(R.id.brandProductsListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        productsRecyclerView.setLayoutManager(linearLayoutManager);
        productsRecyclerView.setAdapter(new BrandProductsAdapter(getContext(), products));

    }

    /**
     * Uses the raw RecyclerView.Adapter type, so onBindViewHolder casts to BrandProductViewHolder;
     * every holder it binds therefore has to come from createItemViewHolder.
     */
    public class BrandProductsAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<ProductBrandProduct> products;

        public BrandProductsAdapter(Context context, List<ProductBrandProduct> products) {
            this.context = context;
            this.products = products;
        }

        public BrandProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_product_brand_item, null);
            BrandProductViewHolder viewHolder = new BrandProductViewHolder(view);
            return viewHolder;
        }

        public void bindViewHolder(BrandProductViewHolder holder, int position) {
            // Declared final so the click listener below can refer to this item; when a recycled
            // holder is bound again, its listener is replaced with one for the new item.
            final ProductBrandProduct product = products.get(position);
            RequestManager.getImageRequest(context).startImageRequest(product.getPicturesThumbWebp(), holder.itemImage, ImageOptions.getDefaultOption(context));
            holder.titleView.setText(product.getSubject());
            holder.priceView.setText(product.getFinalPrice());
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On tap, logs the analytics event and sets the page referer code from the
                    // version map, then starts ProductDetailActivity with the product id under
                    // "ProductID".
                    AnalyticsHelper.onEventWithLog(getContext(), "product_detail_brandproducts");
                    RefererHelper.setPageRefererCode(context, PageVersionMap.getVersion("PRODUCT_DETAIL_BRAND_PRODUCT"));
                    Intent intent = new Intent(context, ProductDetailActivity.class);
                    intent.putExtra("ProductID", product.getProductID());
                    getContext().startActivity(intent);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolder((BrandProductViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero items, so binding never runs on it.
            return products == null ? 0 : products.size();
        }

        class BrandProductViewHolder extends RecyclerView.ViewHolder {
            /**
             * This field hides the base class itemView but is given the same root view in the
             * constructor.
             */
            View itemView;
            ImageView itemImage;
            TextView titleView, priceView;

            public BrandProductViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                itemImage = (ImageView) itemView.findViewById(R.id.brandItemImage);
                titleView = (TextView) itemView.findViewById(R.id.brandItemTitle);
                priceView = (TextView) itemView.findViewById(R.id.brandItemPrice);
            }
        }
    }
}
