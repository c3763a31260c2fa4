/*
 * Shows an order's logistics page in a WebView. The URL is built from HostConfig.BASE_URL and the
 * "id" extra of the starting intent.
 */
package com.seldalor.activity.newactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.activity.R;
import com.lanvarex.activity.BaseContentActivity;

import unnamed.HostConfig;

public class LogisticActivity extends BaseContentActivity {

    private WebView wbLogistic;
    private View view;
    private String EscrowID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the "id" extra is absent, this is null, and string concatenation then puts the text
        // "null" at the end of the URL.
        EscrowID = getIntent().getStringExtra("id");
        initTitle();
        initView();
    }

    private void initTitle() {
        view = getLayoutInflater().inflate(R.layout.activity_logistics, null);
        top_view.setVisibility(View.VISIBLE);
        top_view.setTitleTextview(getResources().getString(R.string.logistic));
        top_view.setBackIconEnable(true);
        top_view.setTitleTextviewEnable(true);
        top_view.setTopViewBackColor(getResources().getColor(R.color.haitao_red));

        // The base content is removed before the logistics layout is added, so only that layout
        // shows under the top bar.
        RemoveContentView();
        AddContentView(view);
        SetContentViewBgColor(getResources().getColor(R.color.activity_bg));
        top_view.rl_topview.setBackgroundColor(getResources().getColor(R.color.title_bg));
        top_view.view_topbar_center_title.setTextColor(getResources().getColor(R.color.text_title));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {
        wbLogistic = (WebView) findViewById(R.id.wbLogistic);
        // The page path ends with the escrow id taken from the intent.
        wbLogistic.loadUrl(HostConfig.BASE_URL + "wap/order/logistics/o/" + EscrowID);
        wbLogistic.getSettings().setJavaScriptEnabled(true);
    }
}
