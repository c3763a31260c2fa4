/*
 * Feeds a list or grid with one square image cell per IconsData entry, loading each entry's logo
 * through the shared image request manager. setData replaces the whole list, and a null list
 * counts as empty for getCount and getItem. Cells are recycled through a ViewHolder kept as the
 * view tag, so inflation and sizing happen only once for each new row view.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.seltanor.common.enviroment.Environment;
import com.seltanor.common.http.RequestManager;
import com.seldalor.entity.IconsData;

import java.util.ArrayList;

public class CategoryAdapter extends BaseAdapter {
    private static final String TAG = CategoryAdapter.class.getSimpleName();
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<IconsData> data;

    public void setData(ArrayList<IconsData> datas) {
        data = datas;
    }

    public ArrayList<IconsData> getData() {
        return data;
    }

    public CategoryAdapter(Context mContext) {
        this.context = mContext;
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        inflater = ((Activity) mContext).getLayoutInflater();

    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data != null ? data.get(position) : null;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_category, null);
            viewHolder = new ViewHolder();
            viewHolder.icon = ((ImageView) convertView.findViewById(R.id.ivCategoryImg));
            // Each icon side is a quarter of the screen width; for example, 1080 px wide gives 270
            // x 270, and integer division drops any remainder.
            int w = Environment.getInstance(context).getScreenWidth(context);
            ViewGroup.LayoutParams params = viewHolder.icon.getLayoutParams();
            params.width = w / 4;
            params.height = w / 4;
            viewHolder.icon.setLayoutParams(params);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, recycled or new, so a reused cell is pointed at the current entry's
        // logo; unlike getCount, this line expects data to be non-null.
        loadImage(viewHolder.icon, data.get(position).getLogo());
        return convertView;
    }

    private void loadImage(ImageView imgView, String url) {
        RequestManager.getImageRequest(context).startImageRequest(url, imgView, ImageOptions.getDefaultOption(context));
    }

    class ViewHolder {
        ImageView icon;

        private ViewHolder() {
        }
    }
}
