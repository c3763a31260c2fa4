/*
 * Builds, in code, a vertical centred column holding a grey message and a hidden button. The
 * button's label falls back to R.string.confirm when the layout gives no text. The setText
 * overloads replace the message only, never the label.
 */
package com.seldalor.bbs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

/**
 * Empty-state panel: a message and, once a listener is set, a button. The message defaults to "no
 * data"; android:text on the element in a layout labels the button.
 */
public class NoDataView extends LinearLayout {
    private TextView textView;
    private Button button;

    public NoDataView(Context context) {
        this(context, null);
    }

    public NoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        textView = new TextView(context);
        textView.setText(R.string.info_no_data);
        textView.setTextColor(0xFF999999);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        button = new Button(context);
        // Reads android:text from the element's attributes; with no attributes, or none of that
        // name, getText gives null.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence label = a.getText(0);
        a.recycle();
        button.setText(label != null ? label : context.getText(R.string.confirm));
        button.setVisibility(GONE);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setButtonOnClickListener(OnClickListener listener) {
        button.setOnClickListener(listener);
        // Passing null hides the button again.
        button.setVisibility(listener != null ? VISIBLE : GONE);
    }
}
