/*
 * Dialog that inflates its progress-and-text layout in the constructor. Both setTitle overloads
 * write to the message text view rather than to the window title.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {
    private ProgressBar progressBar;
    private TextView messageView;

    public LoadingDialog(Context context) {
        this(context, R.style.MyDialogStyle);
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        // The views are looked up right after inflation, so setTitle already works before the
        // dialog is shown.
        setContentView(R.layout.d_ios_loading);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        messageView = (TextView)findViewById(R.id.tv);
    }

    @Override
    public void setTitle(CharSequence title) {
        messageView.setText(title);
    }

    @Override
    public void setTitle(@StringRes int textResId) {
        messageView.setText(textResId);
    }
}
