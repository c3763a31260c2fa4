/*
 * Web view screen that hides the inherited top bar, leaves with a slide-out animation, and warns
 * by toast when the network is down. Each time the window gains focus, the check runs 500 ms later
 * through handler.
 */
package com.seldalor.home;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.seldalor.activity.JsonUtil;
import com.seldalor.activity.R;
import com.seldalor.activity.ToastUtil;
import com.seldalor.browser.ComWebViewActivity;

public class DarenListActivity extends ComWebViewActivity {
	private Handler	handler	= new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		topView.setVisibility(View.GONE);
	}

	@Override
	public void finish() {
		super.finish();
		// This runs after super.finish, so the exit uses no enter animation and slides this screen
		// out to the left.
		overridePendingTransition(0, R.anim.slide_out_to_left);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showNetworkUnavailable(DarenListActivity.this);
				}
			}, 500);
		}
	}

	/**
	 * 网络不可用时提示用户
	 */
	private void showNetworkUnavailable(Context context) {
		// A toast appears only when there is no connection; a connected network gives no feedback.
		if (!JsonUtil.isNetworkConnected(context)) {
			ToastUtil.showToast(R.string.network_unavailable);
		}
	}
}
