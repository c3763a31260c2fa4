/*
 * Base activity for screens that sit inside a shared frame. onCreate inflates the base layout with
 * no window title, shows the CenterTopbarView bar and hides top_title. It keeps the ll_content
 * container, which subclasses fill through AddContentView. The back icon and the left title area
 * both lead to onClick, which returns result 10088, empties the container and finishes.
 */
package com.lanvarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.R;

import com.lanvarex.component.CenterTopbarView;

public class BaseContentActivity extends Activity implements View.OnClickListener {
	public View mView;
	public View rlRoot;
	public LinearLayout view_topbar_l_title;
	public CenterTopbarView top_view;
	public ImageView view_topbar_left_icon;

	private LinearLayout ll_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = getLayoutInflater().inflate(R.layout.base, null);
		rlRoot = mView.findViewById(R.id.rlRoot);
		setContentView(mView);
		initTitle();
		// Until this line runs ll_content is null, so the container methods throw
		// NullPointerException if a subclass calls them before super.onCreate.
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
	}

	private void initTitle() {
		top_view = (CenterTopbarView) findViewById(R.id.top_view);
		// The shared base layout also holds the newer title bar; this screen shows its own.
		top_view.setVisibility(View.VISIBLE);
		findViewById(R.id.top_title).setVisibility(View.GONE);
		view_topbar_left_icon = (ImageView) findViewById(R.id.view_topbar_left_icon);
		view_topbar_l_title = (LinearLayout) findViewById(R.id.view_topbar_l_title);

		view_topbar_left_icon.setOnClickListener(this);
		view_topbar_l_title.setOnClickListener(this);
	}
	
	/**
	 * The value reaches setBackgroundColor, so it must be a packed ARGB color, not a resource id.
	 */
	public void setTopViewBackColor(int colorId) {
		top_view.setTopViewBackColor(colorId);
	} 
	
	public void AddContentView(View contentView) {
		ll_content.addView(contentView);
	}

	public void AddContentView(View contentView, LinearLayout.LayoutParams lp) {
		ll_content.addView(contentView, lp);
	}
	
	public void RemoveContentView() {
		ll_content.removeAllViews();
	}
 
	public void SetContentViewBgColor(int color) {
		ll_content.setBackgroundColor(color);
	} 
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onClick(View v) {
		if (v.getId() == R.id.view_topbar_left_icon
				|| v.getId() == R.id.view_topbar_l_title) {
			// The caller gets 10088 as the result code in onActivityResult, with no data intent.
			this.setResult(10088);
			this.RemoveContentView();
			finish();
		} 
	}
}
