/*
 * Feeds the province, city and area lists, showing each AreaEntity's name in a single text row and
 * reusing rows through a ViewHolder stored as the row's tag. The flag chosen at construction
 * strips the row's compound drawables, which the area list asks for. upDate swaps in a new list
 * and refreshes the ListView.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AreaEntity;

public class ShowProvinceListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<AreaEntity> areaEntities;
	private boolean flag;

	public ShowProvinceListAdapter(Context context,
			ArrayList<AreaEntity> areaEntities, boolean flag) {
		super();
		this.context = context;
		this.areaEntities = areaEntities;
		this.flag = flag;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
		return areaEntities == null ? 0 : areaEntities.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the entity; the activities read the entity from their own
		// list.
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
			convertView = LayoutInflater.from(context).inflate(
					R.layout.activity_help_list_textview, null);
			holder.title = (TextView) convertView.findViewById(R.id.textview);
			// Applied only when a row is first inflated; recycled rows already carry the setting.
			if(flag){
				holder.title.setCompoundDrawables(null, null, null, null);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String title = areaEntities.get(position).getName();
		holder.title.setText(title);
		return convertView;

	}

	public void upDate(ArrayList<AreaEntity> areaEntities) {
		this.areaEntities = areaEntities;
		notifyDataSetChanged();
	}

	class ViewHolder {
		TextView title;
	}
}
