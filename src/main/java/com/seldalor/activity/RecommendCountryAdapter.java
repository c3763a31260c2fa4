/*
 * Shows recommended countries as single text rows, one per entry, each displaying the entry's tag
 * name. The list passed at construction is kept by reference and read directly, so changes made to
 * it appear once the view is refreshed.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldalor.live.list.entity.RecommendCountryData;

import java.util.ArrayList;

/**
 * 推荐国家数据适配器
 */
public class RecommendCountryAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RecommendCountryData> countries;
    private String tabText;
    public RecommendCountryAdapter(Context context, ArrayList<RecommendCountryData> countrys) {
        this.context = context;
        countries = countrys;
    }

    public void setTabText(String txt) {
        this.tabText = txt;
    }

    @Override
    public int getCount() {
        return countries != null ? countries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when there is no data or the position is out of range.
        return countries != null && position >= 0 && position < countries.size() ? countries.get(position) : null;
    }

    @Override
    public long getItemId(int index) {
        return index;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup objectGroup) {
        if (convertView == null) {
            // The title TextView is stored as the row's tag so recycled rows can reach it without
            // calling findViewById again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recommend_country, null);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.tvCountry);
            convertView.setTag(tvTitle);
        }

        TextView tvCountry = (TextView) convertView.getTag();
        String cname = countries.get(index).getTagName();
        tvCountry.setText(cname);
        return convertView;
    }
}
