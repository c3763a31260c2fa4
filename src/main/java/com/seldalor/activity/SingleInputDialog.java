/*
 * Confirm dialog with a single input field. The constructor sets the content layout, looks up the
 * edit and hint views, turns off auto close and sets dividers of size 0.5 in light grey.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 单行输入对话框
 */

public class SingleInputDialog extends CommonDialog {

    private EditText inputText;
    private TextView hintText;

    public SingleInputDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentLayoutRes(R.layout.v_input_single_dialog_content);
        inputText = (EditText)findViewById(R.id.editText);
        hintText = (TextView)findViewById(R.id.hintText);

        setAutoClose(false);
        setDividerSize(0.5, Color.parseColor("#EEEEEE"));
    }

}
