/*
 * Shows the logistics page for one order in a WebView. onCreate reads the order id from the "id"
 * intent extra, swaps the base content area for the activity_logistics layout with a titled top
 * bar, and then loads a remote page. The page URL is the ApiEndpoints base URL followed by
 * "wap/order/logistics/o/" and the order id.
 */
package com.seldalor.order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.seldalor.activity.R;
import com.seldalor.activity.ApiEndpoints;
import com.seldalor.base.activity.BaseActivity;

/**
 * 物流信息
 *
 */
public class DeliveryActivity extends BaseActivity {
    private WebView webView;
    private View logisticsView;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, orderId is null, and string concatenation then puts the text
        // "null" at the end of the URL.
        orderId = getIntent().getStringExtra("id");
        // Must run before loadLogisticsPage, because wbLogistic is only found by findViewById once
        // logisticsView has been added as content.
        initLogisticsView();
        loadLogisticsPage();
    }

    private void initLogisticsView() {
        // Inflated with no parent, then added through addContentView after removeContentView has
        // cleared what the base activity put there.
        logisticsView = getLayoutInflater().inflate(R.layout.activity_logistics, null);
        topView.setVisibility(View.VISIBLE);
        topView.setTitle(getResources().getString(R.string.logistic));
        topView.showLeftIcon();
        removeContentView();
        addContentView(logisticsView);
        setContentViewBgColor(getResources().getColor(R.color.activity_bg));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadLogisticsPage() {
        webView = (WebView) findViewById(R.id.wbLogistic);
        // For example, with order id 123 the path ends in "wap/order/logistics/o/123".
        webView.loadUrl(ApiEndpoints.getBuildUrl() + "wap/order/logistics/o/" + orderId);
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public String getPageName() {
        return "logistics_tracking";
    }

    /**
     * Left empty. The top bar is set up in initLogisticsView instead.
     */
    @Override
    public void initTopView() {

    }

}
