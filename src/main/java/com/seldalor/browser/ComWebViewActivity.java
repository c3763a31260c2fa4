/*
 * Opens a web page in a browser activity and shows a back-arrow title bar whose arrow closes the
 * screen. The URL travels in the "WAP" intent extra, and the title is filled in from the loaded
 * page.
 */
package com.seldalor.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.seldalor.base.view.BaseCommonTitle;
import com.seldalor.browser.webcore.BaseBrowserActivity;

public class ComWebViewActivity extends BaseBrowserActivity {

	private static final String TAG = ComWebViewActivity.class.getSimpleName();

	/**
	 * Starts this activity with the URL under the "WAP" extra. setFlags replaces any earlier
	 * flags, so only FLAG_ACTIVITY_CLEAR_TOP is set, which reuses an instance already on the back
	 * stack.
	 */
	public static void launch(Context context, String url) {
		Intent intent = new Intent(context, ComWebViewActivity.class);
		intent.putExtra("WAP", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Does the same as launch, but for any target class, so a subclass reading "WAP" can be
	 * started.
	 */
	public static void launchWithClass(Context context, String url, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("WAP", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// The page title is only shown when no title was preset
	@Override
	public void updateTitle(String title) {
		// this.title is the inherited preset title, while the parameter is the page title.
		if (topView != null && TextUtils.isEmpty(this.title)) {
			topView.setTitle(title);
		}
	}

	@Override
	public String getPageName() {
		return null;
	}

	@Override
	public void initTopView() {
		topView.showLeftIcon();
		topView.setVisibility(View.VISIBLE);
		topView.setOnTitleIconClickListener(new BaseCommonTitle.OnTitleIconClickListener() {
			@Override
			public void onRightIconClick(View view) {

			}

			@Override
			public void onLeftIconClick(View view) {
				// The left icon only finishes the activity. The right and message icons do
				// nothing.
				finish();
			}

			@Override
			public void onMessageIconClick(View view) {

			}
		});
	}

}
