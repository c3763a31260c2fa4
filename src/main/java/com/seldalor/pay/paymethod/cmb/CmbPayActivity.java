/*
 * Shows a bank payment page in a WebView for the CmbPayData passed in the "pay_data" extra, and
 * leaves the page when it navigates to the payment-result scheme. Callers open it through start,
 * which launches it for a result. onCreate reads the data, loads its URL and then installs the
 * WebViewClient. Every other link is first offered to CMBKeyboardFunc, which may take over
 * keyboard-related calls, until onDestroy sets the destroyed flag.
 */
package com.seldalor.pay.paymethod.cmb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cmb.pb.util.CMBKeyboardFunc;

import com.seldalor.activity.R;
import com.seldalor.base.activity.BaseActivity;
import com.seldalor.pay.entity.CmbPayData;

public class CmbPayActivity extends BaseActivity {
    private WebView webView;
    private CMBKeyboardFunc keyboardFunc;
    private CmbPayData payData;
    /**
     * Set in onDestroy so that late navigation callbacks stop reaching keyboardFunc once the
     * activity is gone.
     */
    private boolean destroyed=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must be present, because payData is dereferenced below without a null check.
        payData = (CmbPayData) getIntent().getSerializableExtra("pay_data");
        // Created before the WebView is set up because the URL handler in initWebView delegates to
        // it.
        keyboardFunc = new CMBKeyboardFunc(this);
        setContentViewById(R.layout.activity_cmb_pay);
        webView = (WebView) findViewById(R.id.webView);
        webView.loadUrl(payData.getUrl());
        initWebView();
    }

    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void initTopView() {
        topView.setTitle("招商银行一网通支付");
        topView.getRightImg().setVisibility(View.GONE);
        topView.showLeftIcon();
    }

    private void initWebView() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // true tells the WebView that the URL was handled here and must not be loaded.
                boolean result=true;
                // the payment page reports the end of payment through this scheme
                if (!TextUtils.isEmpty(url) && url.startsWith("objc://payResult")) {
                    onBackPressed();
                }else if(destroyed || !keyboardFunc.HandleUrlCall(view, url)){
                    result = super.shouldOverrideUrlLoading(view, url);
                }
                return result;
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
    }

    /**
     * requestCode comes back to the calling activity's onActivityResult when this page finishes.
     */
    public static void start(Activity activity, int requestCode, CmbPayData payData) {
        Intent intent = new Intent(activity, CmbPayActivity.class);
        intent.putExtra("pay_data", payData);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onDestroy() {
        destroyed=true;
        super.onDestroy();
    }
}
