/*
 * Shows a WebView in a Dialog without a title and records whether the dialog is showing. The inner
 * GtWebview is created in onCreate only if none exists yet, then sized to the width field with
 * wrap-content height. show and dismiss update the shown flag before delegating to Dialog.
 */
package com.seldalor.userinfo.robotgt.sdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;

/**
 * 用于展示验证码的Dialog
 */
public class GtDialog extends Dialog {

    /** 当前Dialog的显示状态: shown = true, dismiss = false */
    public Boolean shown;
    /**
     * Created lazily in onCreate; the null check keeps an existing instance instead of building a
     * new one.
     */
    private GtWebview webView;
    private int width;

    protected GtDialog(Context context) {
        super(context);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * 调整验证码的默认宽度
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (webView == null) {
            webView = new GtWebview();
        }
        setContentView(webView);
        // setContentView has already attached the view to the window, so its layout params exist
        // and are edited in place, then set back.
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        params.width = width;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        webView.setLayoutParams(params);
    }

    /**
     * 展示认证对话框
     */
    @Override
    public void show() {
        // Set before super.show so the flag is already true when the dialog appears; before the
        // first show or dismiss it is null.
        shown = true;
        super.show();
    }

    /**
     * 取消展示认证对话框
     */
    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }

    class GtWebview extends WebView {
        protected GtWebview() {
            super(GtDialog.this.getContext());
        }
    }
}
