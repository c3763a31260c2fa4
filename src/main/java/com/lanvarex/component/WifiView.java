/*
 * A placeholder panel that shows either a no-data message or a prompt panel asking the user to
 * retry, to fix the network, or to respond to an expired session. A flag set by the last
 * showReflushView or showSessionExpire call decides which WifiListener method a tap on the prompt
 * image calls. A settings link, shown only when the device is offline, opens the system settings
 * screen.
 */
package com.lanvarex.component;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.R;

import unnamed.NetworkUtils;

public class WifiView extends LinearLayout implements View.OnClickListener {
    private Context mContext;

    public WifiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_notify,
                null);
        wifi_view = (LinearLayout) view.findViewById(R.id.wifi_view);
        iv_wifi = (ImageView) view.findViewById(R.id.wifi_set);
        iv_wifi.setOnClickListener(this);
        no_data = (TextView) view.findViewById(R.id.no_data);
        tv_prompt = (TextView) view.findViewById(R.id.tv_prompt);
        set_net = (TextView) view.findViewById(R.id.net_set);
        set_net.setOnClickListener(this);
        addView(view);
    }

    private LinearLayout wifi_view;
    private ImageView iv_wifi;
    private TextView no_data;
    private TextView tv_prompt;
    private TextView set_net;
    /**
     * Starts false, so a tap before any show call reports onSessionExpired.
     */
    private boolean isRefresh = false;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.wifi_set) {
            if (listenner != null) {
                // True after showReflushView and false after showSessionExpire; showNoDataView
                // leaves it as it was.
                if (isRefresh)
                    listenner.onRefresh();
                else listenner.onSessionExpired();
            }
        } else if (id == R.id.net_set) {
            // Any exception from launching the settings screen is caught and ignored.
            try {
                mContext.startActivity(new Intent(Settings.ACTION_SETTINGS));
            } catch (Exception e) {

            }
        }

    }

    private WifiView.WifiListener listenner;

    public void setReflushListenner(WifiView.WifiListener listenner) {
        this.listenner = listenner;
    }

    public interface WifiListener {

        void onRefresh();

        void onSessionExpired();
    }

    public void showNoDataView() {
        no_data.setVisibility(View.VISIBLE);
        wifi_view.setVisibility(View.GONE);
        set_net.setVisibility(View.GONE);
    }

    public void showReflushView() {
        isRefresh = true;
        no_data.setVisibility(View.GONE);
        wifi_view.setVisibility(View.VISIBLE);
        // Connectivity picks the prompt: connected shows the retry text and hides the settings
        // link, offline shows the no-network text and the link.
        boolean conencting = NetworkUtils.isNetworkConnected(mContext);
        if (conencting) {
            tv_prompt.setText(R.string.info_reflesh);
            set_net.setVisibility(View.GONE);
        } else {
            tv_prompt.setText(R.string.net_error_nonet);
            set_net.setVisibility(View.VISIBLE);
        }
    }

    public void showSessionExpire() {
        isRefresh = false;
        no_data.setVisibility(View.GONE);
        wifi_view.setVisibility(View.VISIBLE);
        // An expired session hides the settings link whatever the network state.
        tv_prompt.setText(R.string.info_session_expire);
        set_net.setVisibility(View.GONE);
    }
}
