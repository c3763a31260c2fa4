/*
 * Shows one info row made of a left icon and right-hand text. Both constructors inflate the
 * layout, and setInfo fills the icon and text.
 */
package com.seldalor.product.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldalor.activity.R;

public class ProductCommonInfoView extends LinearLayout {
    private final String TAG = getClass().getSimpleName();
    private ImageView leftIcon;
    private TextView rightText;

    public ProductCommonInfoView(Context context) {
        super(context);
        initViews();
    }

    public ProductCommonInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        View view = inflate(getContext(), R.layout.product_common_info_layout, this);
        leftIcon = (ImageView) view.findViewById(R.id.leftIcon);
        rightText = (TextView) view.findViewById(R.id.rightText);
    }

    public void setInfo(int iconId, String rightTxt) {
        leftIcon.setImageResource(iconId);
        // A null or empty string keeps the current text, so passing "" does not clear the row.
        if (!TextUtils.isEmpty(rightTxt)) {
            rightText.setText(rightTxt);
        }
    }

}
