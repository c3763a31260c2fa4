/*
 * Inflates the item_filter layout into this LinearLayout itself and runs ViewUtils injection on
 * it, so the layout's views become this view's children at construction.
 */
package com.seldalor.filter.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.seldalor.activity.R;
import com.lidroid.xutils.ViewUtils;

public class FilterView extends LinearLayout{
	Context context;
	
	public  FilterView(Context context) {
		super(context); 
		this.context=context;
		initView();
	}

	private void initView() {
		View view=inflate(context, R.layout.item_filter, this);
		ViewUtils.inject(this, view);
	} 
}
