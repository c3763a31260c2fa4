/*
 * Confirm/cancel dialog built on the d_ios_dialog layout, with an optional title, subtitle and
 * custom content area. The constructor wires both buttons to handleCancel and handleConfirm. These
 * dismiss the dialog when autoClose is set and then call the stored listener with which 0 or 1.
 * Text and listeners can be set in any order after construction; in single-button mode every
 * confirm setter is routed to the cancel view. setContentView(View) places the view in the inner
 * content layout rather than replacing the whole dialog.
 */
package com.seldalor.activity;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltanor.common.tools.UIUtil;

public class CommonDialog extends Dialog {
    private OnClickListener confirmListener;
    private OnClickListener cancelListener;
    private TextView titleView;
    private TextView subTitleView;
    private TextView confirmView;
    private TextView cancelView;
    private LinearLayout contentLayout;
    private View contentView;
    private View dividerRow;
    private View dividerCol;
    /**
     * Read on each click: when true the dialog dismisses itself before calling the listener; when
     * false the listener or caller has to dismiss it.
     */
    private boolean autoClose = true;
    /**
     * Fixed at construction; when true, setConfirmButton forwards to setCancelButton, so the
     * confirm text and listener land on the cancel view.
     */
    private boolean singleButton;

    public CommonDialog(Context context, int theme) {
        this(context, theme, false);
    }

    public CommonDialog(Context context, int theme, boolean isSingleBt) {
        super(context, theme);
        // This is Dialog's setContentView(int), not the View override below, so it installs the
        // full layout; it must run before the findViewById calls, which would otherwise return
        // null.
        setContentView(R.layout.d_ios_dialog);
        singleButton = isSingleBt;
        titleView = (TextView) findViewById(R.id.tv_title);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        confirmView = (TextView) findViewById(R.id.confirm);
        cancelView = (TextView) findViewById(R.id.cancel);
        contentLayout = (LinearLayout) findViewById(R.id.contentLinear);
        dividerRow = findViewById(R.id.dividerRow);
        dividerCol = findViewById(R.id.dividerCol);
        View confirmLine = findViewById(R.id.confirmLine);
        // Hides the confirm line in single-button mode; the cancel view stays and takes over the
        // confirm role through setConfirmButton.
        if (isSingleBt) {
            confirmLine.setVisibility(View.GONE);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleCancel();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm button reports which = 1 and the cancel path reports 0, so one
                // shared listener can tell them apart.
                handleConfirm(1);
            }
        });
    }

    /**
     * 设置在点击按钮时是否自动关闭Dialog
     * 
     * @param autoClose
     */
    public void setAutoClose(boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * 处理取消
     */
    protected void handleCancel() {
        // Dismisses before notifying, so the listener runs with the dialog already closing; with a
        // null listener the click only closes it.
        if (autoClose) {
            dismiss();
        }
        if (cancelListener != null) {
            cancelListener.onClick(this, 0);
        }
    }

    /**
     * 处理确定
     */
    protected void handleConfirm(int which) {
        if (autoClose) {
            dismiss();
        }
        if (confirmListener != null) {
            confirmListener.onClick(this, which);
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTitle(@StringRes int title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置提示信息
     * 
     * @param message
     */
    public void setSubTitle(CharSequence message) {
        subTitleView.setText(message);
        subTitleView.setVisibility(View.VISIBLE);
    }

    public void setSubTitle(@StringRes int message) {
        subTitleView.setText(message);
        subTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setContentView(View contentView) {
        // Null is ignored and the current content is kept; otherwise earlier content is removed,
        // so repeated calls replace views rather than stack them.
        if (contentView != null) {
            contentLayout.removeAllViews();
            // Puts a DialogFactory divider of size 2 in color e0e0e0 above the custom view;
            // setContentViewWithoutDevide leaves it out.
            contentLayout.addView(DialogFactory.createColoredSplitLine(getContext(), 2, R.color.color_e0e0e0));
            this.contentView = contentView;
            // Stretches the view horizontally and wraps it vertically; the content layout is made
            // visible only once something is added.
            contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContentViewWithoutDevide(View contentView) {
        if (contentView != null) {
            contentLayout.removeAllViews();
            this.contentView = contentView;
            contentLayout.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            contentLayout.setVisibility(View.VISIBLE);
        }
    }

    public void setContentLayoutRes(int resId) {
        // contentLayout is passed as parent only so the inflated root gets LinearLayout params;
        // attachToRoot is false because setContentViewWithoutDevide adds the view itself.
        View contentView = LayoutInflater.from(getContext()).inflate(resId, contentLayout, false);
        setContentViewWithoutDevide(contentView);
    }

    /**
     * 设置确定按钮
     * 
     * @param text 按钮上显示的文字
     * @param onClickListener OnClickLisener
     */
    public void setConfirmButton(CharSequence text, OnClickListener onClickListener) {
        if (singleButton) {
            setCancelButton(text, onClickListener);
        } else {
            // Null or empty text keeps the current label, but the listener is replaced in every
            // case, null included.
            if (!TextUtils.isEmpty(text)) {
                confirmView.setText(text);
            }
            confirmListener = onClickListener;
        }
    }

    /**
     * The resource variant always sets the text; single-button mode again forwards to the cancel
     * view.
     */
    public void setConfirmButton(@StringRes int text, OnClickListener onClickListener) {
        if (singleButton) {
            setCancelButton(text, onClickListener);
        } else {
            confirmView.setText(text);
            confirmListener = onClickListener;
        }
    }

    /**
     * 设置取消按钮
     * 
     * @param text 按钮上显示的文字
     * @param onClickListener OnClickListener
     */
    public void setCancelButton(CharSequence text, OnClickListener onClickListener) {
        if (!TextUtils.isEmpty(text)) {
            cancelView.setText(text);
        }
        cancelListener = onClickListener;
    }

    public void setCancelButton(@StringRes int text, OnClickListener onClickListener) {
        cancelView.setText(text);
        cancelListener = onClickListener;
    }

    public void setDividerSize(double dividerSize, int colorResId) {
        // Converts dividerSize from dp to pixels with UIUtil.dip2px and uses the result as the
        // width of dividerCol and the height of dividerRow.
        int sDividerSize = UIUtil.dip2px(getContext(), dividerSize);
        dividerCol.getLayoutParams().width = sDividerSize;
        dividerRow.getLayoutParams().height = sDividerSize;
        dividerCol.setBackgroundColor(colorResId);
        dividerRow.setBackgroundColor(colorResId);
    }
}
