/*
 * Builds a popup as wide as its parent and as tall as its content, showing a FilterContainer
 * created together with the window. Callers get that container through getFilterContainer to fill
 * it and to react to it.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.seldalor.search.filterbar.FilterContainer;

public class FilterPopupWindow extends PopupWindow {
	private FilterContainer filterContainer;

	public FilterPopupWindow(Context context) {
		super(context);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		initWindow(context);
	}

	private void initWindow(final Context context) {
		this.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 隐藏软键盘并调整窗口大小
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		this.setOutsideTouchable(false);
		// Focusable, so the popup takes key input from the window beneath it; outside touches are
		// not reported to it as outside events.
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		filterContainer = new FilterContainer(context);
		this.setContentView(filterContainer);

	}

	public FilterContainer getFilterContainer() {
		return filterContainer;
	}
	
}
