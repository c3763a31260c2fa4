/*
 * Fragment-capable twin of the plain base activity. onCreate inflates the same base layout with no
 * window title, shows the CenterTopbarView bar, hides top_title and keeps the ll_content
 * container. A click on the back icon or the left title area returns result 10088, clears that
 * container and finishes. Unlike the plain version, it offers only removeContentView for the
 * container.
 */
package com.lanvarex.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.R;

import com.lanvarex.component.CenterTopbarView;

public class BaseContentFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	public View mView;
	public View rlRoot;
	public LinearLayout viewTopbarLTitle;
	public CenterTopbarView topView;
	public ImageView viewTopbarLeftIcon;

	private LinearLayout llContent;
	

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mView = getLayoutInflater().inflate(R.layout.base, null);
		rlRoot = mView.findViewById(R.id.rlRoot);
		setContentView(mView);
		initTitle();
		// llContent stays null until here, so removeContentView throws NullPointerException if it
		// is called earlier.
		llContent = (LinearLayout) findViewById(R.id.ll_content);		
    } 
	
	private void initTitle() {
		topView = (CenterTopbarView) findViewById(R.id.top_view);
		// The shared base layout also holds the newer title bar; this screen shows its own.
		topView.setVisibility(View.VISIBLE);
		findViewById(R.id.top_title).setVisibility(View.GONE);
		viewTopbarLeftIcon = (ImageView) findViewById(R.id.view_topbar_left_icon);
		viewTopbarLTitle = (LinearLayout) findViewById(R.id.view_topbar_l_title);

		viewTopbarLeftIcon.setOnClickListener(this);
		viewTopbarLTitle.setOnClickListener(this);
	}
	
	public void removeContentView() {
		llContent.removeAllViews();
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
			// The calling activity receives 10088 as the result code, with no data intent
			// attached.
			this.setResult(10088);
			this.removeContentView();
			finish();
		}
	}
}
