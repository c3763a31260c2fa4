package com.seldalor.pay.paymethod.cmb;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cmb.pb.util.CMBKeyboardFunc;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.pay.entity.CmbPayData;

public class CmbPayActivity2 extends BaseActivity {

    private WebView webView;
    private CmbPayData payData;
    private CMBKeyboardFunc keyboardFunc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must supply the "pay_data" extra, because getUrl is read from it below
        // without a null check.
        payData = (CmbPayData) getIntent().getSerializableExtra("pay_data");
        keyboardFunc = new CMBKeyboardFunc(this);

        View view = View.inflate(this, R.layout.activity_cmb_pay2, null);
        addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(payData.getUrl());
        setupWebView();
    }

    @Override
    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("招商银行一网通支付");
        topView.c();
        topView.getmMessageRightIcon().setVisibility(View.GONE);
    }

    private void setupWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the result URL, and the screen
                // then leaves through the same path as the back key.
                if(!TextUtils.isEmpty(url) && url.startsWith("objc://payResult")) {
                    onBackPressed();
                    return true;
                }
                // The keyboard helper gets the first chance at every other URL. When it returns
                // false, the default override decides whether the WebView loads the URL itself.
                return keyboardFunc.HandleUrlCall(view, url) || super.shouldOverrideUrlLoading(view, url);

            }

        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

}
