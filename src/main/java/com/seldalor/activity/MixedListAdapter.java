/*
 * Backs a list mixing a sub-category banner pack with product rows, choosing the row view by each
 * item's runtime type. A single banner view is created with the adapter and handed out for every
 * banner position, while product rows reuse a recycled ProductItemView when one is passed.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seltanor.common.log.DebugLog;
import com.seldalor.live.detail.entity.GoodsListItem;
import com.seldalor.search.entity.SubCategoryBannerPackEntity;
import com.seldalor.search.view.ProductItemView;
import com.seldalor.search.view.SubCategoryBannerPackView;

import java.io.Serializable;
import java.util.List;

public class MixedListAdapter extends BaseAdapter {
    private static final String TAG = MixedListAdapter.class.getSimpleName();
    private List<Serializable> dataList;
    private Context context;
    /**
     * Created once in the constructor; all banner positions show this same instance with its most
     * recently bound data.
     */
    private SubCategoryBannerPackView bannerView;

    public MixedListAdapter(Context context, List<Serializable> dataList) {
        this.context = context;
        this.dataList = dataList;
        bannerView = new SubCategoryBannerPackView(this.context);
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList != null ? dataList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Serializable data = dataList.get(position);
        if (data != null) {
            if (data instanceof SubCategoryBannerPackEntity) {
                DebugLog.i(TAG, "SubCategoryBannerPackEntity position = " + position + ", convertView = " + convertView);
                // Any recycled view that is not a banner view is replaced by the shared one, which
                // setData then rebinds.
                if (convertView == null || !(convertView instanceof SubCategoryBannerPackView)) {
                    convertView = bannerView;
                }
                bannerView.setData((SubCategoryBannerPackEntity) data);
            } else if (data instanceof GoodsListItem) {
                DebugLog.i(TAG, "GoodsListItem position = " + position + ", convertView = " + convertView);
                ProductItemView productItemView;
                // A recycled view of another type cannot be bound as a product, so a new
                // ProductItemView is made.
                if (convertView == null || !(convertView instanceof ProductItemView)) {
                    productItemView = new ProductItemView(context);
                } else {
                    productItemView = (ProductItemView) convertView;
                }
                GoodsListItem productItem = (GoodsListItem) data;
                productItemView.bindData(productItem);
                // The item rides on the view's tag so code holding only the view can reach it.
                productItemView.setTag(productItem);
                convertView = productItemView;
            }
        }
        // For a null item or an unknown type, convertView is returned exactly as passed.
        return convertView;
    }
}
