/*
 * A placeholder panel with three states (loading, needs refresh and no data), each shown by
 * toggling the progress bar, the no-data text and the refresh panel. When the refresh panel is
 * shown, the prompt and the settings link depend on whether the device is connected, and OnResume
 * repeats that check so the prompt follows a change made in system settings. Taps on the refresh
 * image go to a RefreshListener, and taps on the settings link open the system settings screen.
 */
package com.lanvarex.component;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.R;

import unnamed.PreferenceUtils;

/**
 * 设置网络的空白页面
 * 
 */
public class NetUtilView extends LinearLayout implements View.OnClickListener {
	private Context mContext;

	public NetUtilView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;

		// Inflated without a parent, so the layout's root params are replaced by the MATCH_PARENT
		// params passed to addView below.
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_notify_new, null);
		wifi_view = (LinearLayout) view.findViewById(R.id.refresh_view);
		iv_wifi = (ImageView) view.findViewById(R.id.iv_wifi);
		iv_wifi.setOnClickListener(this);
		no_data = (TextView) view.findViewById(R.id.no_data);
		tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
		set_net = (TextView) view.findViewById(R.id.set_net);
		mProgressbar = (ProgressBar) view.findViewById(R.id.loading_progress);
		set_net.setOnClickListener(this);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(view, p);
	}

	private LinearLayout wifi_view;
	private ImageView iv_wifi;
	private TextView no_data;
	private TextView tv_prompt;
	private TextView set_net;
	private ProgressBar mProgressbar;

	/**
	 * 进度条
	 */
	public void setLoading() {
		mProgressbar.setVisibility(View.VISIBLE);
		no_data.setVisibility(View.GONE);
		wifi_view.setVisibility(View.GONE);
	}

	public void setNeedRefresh() {
		mProgressbar.setVisibility(View.GONE);
		no_data.setVisibility(View.GONE);
		wifi_view.setVisibility(View.VISIBLE);
		setNeedNetButton();

	}

	public void setNoData() {
		mProgressbar.setVisibility(View.GONE);
		no_data.setVisibility(View.VISIBLE);
		wifi_view.setVisibility(View.GONE);
	}

	/**
	 * Connected shows a retry prompt and hides the settings link; not connected shows the
	 * no-network prompt and the link.
	 */
	private void setNeedNetButton() {
		boolean conencting = PreferenceUtils.isNetworkConnected(mContext);
		if (conencting) {
			tv_prompt.setText(R.string.info_reflesh);
			set_net.setVisibility(View.GONE);
		} else {
			tv_prompt.setText(R.string.net_error_nonet);
			set_net.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Re-checks only while the refresh panel is showing, leaving the loading and no-data states
	 * untouched.
	 */
	public void OnResume() {
		if (wifi_view.getVisibility() == View.VISIBLE) {
			setNeedNetButton();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_wifi) {
			if (listenner != null)
				listenner.onRefresh();
		} else if (v.getId() == R.id.set_net) {
			// Any exception from starting the settings screen is caught and ignored, so the tap
			// then does nothing.
			try {
				mContext.startActivity(new Intent(
						android.provider.Settings.ACTION_SETTINGS));
			} catch (Exception e) {

			}
		}

	}

	/**
	 * Optional; while it is null, a tap on the refresh image does nothing.
	 */
	private NetUtilView.RefreshListener listenner;

	public void setReflushListenner(NetUtilView.RefreshListener listenner) {
		this.listenner = listenner;
	}

	public interface RefreshListener {

		void onRefresh();

	}
}
