/*
 * List adapter that shows the name of each AreaEntity in a single TextView row, reusing row views
 * through a ViewHolder kept as the view's tag.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class AreaAdapter extends BaseAdapter {

    private ArrayList<AreaEntity> areaEntities;
    /**
     * Fixed for the adapter's life; when true, each row's compound drawables are removed.
     */
    private boolean hideIcons;
    private Context context;

    public AreaAdapter(Context context, ArrayList<AreaEntity> areaEntities, boolean hideIcons) {
        this.context = context;
        this.areaEntities = areaEntities;
        this.hideIcons = hideIcons;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list instead of failing.
        return areaEntities == null ? 0 : areaEntities.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_help_list_textview, null);
            holder.textView = (TextView) convertView.findViewById(R.id.textview);

            // Done only at inflation: hideIcons never changes, so a recycled row already has the
            // right drawable state.
            if (hideIcons) {
                holder.textView.setCompoundDrawables(null, null, null, null);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String title = areaEntities.get(position).getName();
        holder.textView.setText(title);

        return convertView;
    }

    public void setAreaEntities(ArrayList<AreaEntity> areaEntities) {
        // Keeps the caller's list reference rather than a copy and asks the attached view to
        // redraw.
        this.areaEntities = areaEntities;
        notifyDataSetChanged();
    }

    class ViewHolder {
        TextView textView;
    }

}
