/*
 * Static helpers that build the app's dialogs and divider views. The choice dialogs are
 * constructed, filled and then sized through computeDialogParams. That method sets the window
 * height to wrap its content and the width to either a fixed dimension resource or the screen
 * width minus side margins. The split-line helpers return full-width views of a given pixel
 * height, coloured from a colour resource.
 */
package com.seldalor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.seltanor.common.tools.UIUtil;

/**
 * to create some dialog
 */
public class DialogFactory {
    /**
     * 创建标准对话框
     */
    public static CommonDialog createSingleButtonDialog(Context context, boolean isSingleBt) {
        // isSingleBt is passed unchanged to the CommonDialog constructor along with the shared
        // dialog style.
        CommonDialog dialog = new CommonDialog(context, R.style.MyDialogStyle, isSingleBt);
        return dialog;

    }

    public static WaitingDialog createSheetDialog(Context context) {
        WaitingDialog dialog = new WaitingDialog(context);
        return dialog;
    }

    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog dialog = new LoadingDialog(context);
        return dialog;
    }

    /**
     * 单选对话框
     */
    public static SingleChoiceDialog createSingleChoiceDialog(
            Activity activity, String[] items, int items_checked, DialogInterface.OnClickListener listener) {
        // setItems only stores the items and starting index. They reach the list when the dialog's
        // show runs. An extra width of 0 selects the fixed dialog_w width.
        SingleChoiceDialog dialog = new SingleChoiceDialog(activity);
        dialog.setItems(items, items_checked);
        dialog.setConfirmButton(R.string.confirm, listener);
        computeDialogParams(dialog, 0);
        return dialog;
    }

    public static IosChoiceDialog createBottomDialog(Context context, boolean full) {
        // full is passed to IosChoiceDialog unchanged. The width again comes from the fixed
        // dimension because the extra width is 0.
        IosChoiceDialog dialog = new IosChoiceDialog(context, full);
        computeDialogParams(dialog, 0);
        return dialog;
    }

    /**
     * 分割线
     * 
     * @param context
     * @param heightPix 分割线的高度-像素
     * @return
     */
    protected static View createSplitLine(Context context, int heightPix) {
        View view = new View(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPix);
        view.setBackgroundColor(context.getResources().getColor(R.color.split_line));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 分割线
     * 
     * @param context
     * @param heightPix
     * @param bgColor
     * @return
     */
    protected static View createColoredSplitLine(Context context, int heightPix, int bgColor) {
        View view = new View(context);
        ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightPix);
        // bgColor is a colour resource id, not a colour value; it is resolved through the
        // resources before it is applied.
        view.setBackgroundColor(context.getResources().getColor(bgColor));
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * Returns the window's own attributes object after changing its height and width, or null when
     * the dialog is null. extraWidthDp acts only as a switch. Any positive value gives the screen
     * width minus twice the pixel size of 20 dp; for example, a 1080 px screen where 20 dp
     * converts to 60 px gives 960 px. Zero or a negative value uses R.dimen.dialog_w.
     */
    protected static WindowManager.LayoutParams computeDialogParams(Dialog dialog, int extraWidthDp) {
        WindowManager.LayoutParams ret = null;
        if (dialog != null) {
            ret = dialog.getWindow().getAttributes();
            ret.height = WindowManager.LayoutParams.WRAP_CONTENT;
            Context context = dialog.getContext();
            if (extraWidthDp > 0) {
                ret.width = UIUtil.getScreenWidth(context) - 2 * UIUtil.dip2px(context, 20.0);
            } else {
                ret.width = context.getResources().getDimensionPixelSize(R.dimen.dialog_w);
            }
        }
        return ret;
    }

}
