/*
 * Shows the home category icons in a grid and routes taps to their targets. initView inflates the
 * layout, injects the grid, creates an adapter and removes the selector highlight.
 * updateCategoryView binds and refreshes that adapter, then copies its data into a local list.
 * Taps read that copy, so they reflect the data as of the last update.
 */
package com.seldalor.home.category;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.seldalor.activity.CategoryAdapter;
import com.seldalor.activity.PageHelper;
import com.seldalor.activity.R;
import com.seldalor.base.pagelink.PageLinkManager;
import com.seldalor.base.view.CustomGridView;
import com.seldalor.entity.IconsData;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class CategoryView extends LinearLayout implements
		AdapterView.OnItemClickListener {
	private static final String TAG = CategoryView.class.getSimpleName();
	@ViewInject(R.id.gvCategory)
	private CustomGridView categoryGridView;
	private CategoryAdapter categoryAdapter;
	private Context context;
	/**
	 * Snapshot of the adapter data taken in updateCategoryView. It is empty until the first update
	 * and is indexed by grid position on click.
	 */
	private ArrayList<IconsData> icons = new ArrayList<IconsData>();

	public CategoryView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CategoryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public CategoryAdapter getCategoryAdapter() {
		return categoryAdapter;
	}

	/**
	 * 初始化view
	 *
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_category, this);
		ViewUtils.inject(this, view);
		categoryAdapter = new CategoryAdapter(context);
		categoryGridView.setOnItemClickListener(this);
		// A color of 0 is fully transparent, so pressed cells show no selector.
		categoryGridView.setSelector(new ColorDrawable(0));
	}

	public void updateCategoryView() {
		Log.d(TAG, "CategoryView updateCategoryView");
		categoryGridView.setAdapter(categoryAdapter);
		categoryAdapter.notifyDataSetChanged();
		icons.clear();
		icons.addAll(categoryAdapter.getData());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String link = icons.get(position).getHaimiScheme();
		// A scheme link takes priority; otherwise navigation uses the icon's type, ID and title.
		if (!TextUtils.isEmpty(link)) {
			PageLinkManager.getInstance().openPageLink(context, link);
		} else {
			PageHelper.navigateByType(context, icons.get(position).getType(), icons
					.get(position).getID(), icons.get(position).getTitle());
		}
	}
}
