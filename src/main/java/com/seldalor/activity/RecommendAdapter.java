/*
 * Feeds a list of RecommendData into rows inflated from layout_product_brand_item. getCount
 * tolerates a null list, but getItem and getView index the list directly and rely on a row never
 * being requested when it is null.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.RecommendData;

import java.util.ArrayList;

/**
 * The goods recommended beside a product: each shows its first picture, its subject and its price.
 */
public class RecommendAdapter extends BaseAdapter {

    private final Activity activity;
    private ArrayList<RecommendData> data;

    public RecommendAdapter(Activity activity, ArrayList<RecommendData> data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * Only swaps the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setData(ArrayList<RecommendData> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused as is; a layout is inflated only when none is supplied.
            convertView = activity.getLayoutInflater().inflate(R.layout.layout_product_brand_item, parent, false);
        }
        RecommendData item = data.get(position);
        String pictures = item.getPictures();
        // Pictures is a comma-separated list and only its first entry loads: "a.jpg,b.jpg" loads
        // a.jpg. When it is empty, no request is made, so a recycled row keeps the image it showed
        // before.
        if (!TextUtils.isEmpty(pictures)) {
            RequestManager.getImageRequest(activity).startImageRequest(pictures.split(",")[0],
                    (ImageView) convertView.findViewById(R.id.brandItemImage), ImageOptions.getDefaultOption(activity));
        }
        ((TextView) convertView.findViewById(R.id.brandItemTitle)).setText(item.getSubject());
        ((TextView) convertView.findViewById(R.id.brandItemPrice)).setText(
                activity.getString(R.string.rmb_mark) + item.getFinalPrice());
        return convertView;
    }
}
