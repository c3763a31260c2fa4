/*
 * Shows at most one SkuBuyDialog at a time, anchored to the bottom of the given root view, and
 * passes its selections to the listener supplied at construction. A fresh dialog is built on each
 * show call made while none is visible.
 */
package com.seldalor.activity;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.seldalor.live.detail.entity.GoodsListItem;

public class GoodsPopWindowController {

    private SkuBuyDialog popWindow;
    private SkuBuyDialog.SelectionListener listener;
    /**
     * Starts at 0, and each new dialog sets it to -1; nothing here sets any other value.
     */
    private int position;

    public GoodsPopWindowController(SkuBuyDialog.SelectionListener popWindowListener) {
        this.listener = popWindowListener;
    }

    public int getPosition() {
        return position;
    }

    public void resetPosition() {
        position = -1;
    }

    /**
     * Does nothing while a dialog is visible, so a repeated call never stacks a second dialog.
     */
    public void showPopWindow(Context context, GoodsListItem detail, View rootView) {
        boolean isShow = isPopWindowShowing();
        if (!isShow) {
            resetPosition();
            popWindow = new SkuBuyDialog(context, detail, 3);
            popWindow.setFocusable(true);
            popWindow.setSource("");
            popWindow.setListener(listener);
            popWindow.setAnimationStyle(R.style.myDialogStyle);
            popWindow.update();
            popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isPopWindowShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    /**
     * Returns the state from before dismissing, so true means a dialog was just closed.
     */
    public boolean dismissPopWindow() {
        boolean result = isPopWindowShowing();
        if (isPopWindowShowing()) {
            popWindow.dismiss();
        }
        return result;
    }
}
