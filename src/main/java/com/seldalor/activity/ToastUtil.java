/*
 * Maps every overload, given text or a string resource id, with or without a context, onto
 * ToastUtils.showToast with the same message. The forms differ only in signature, so any change to
 * how toasts behave belongs in ToastUtils.
 */
package com.seldalor.activity;

import android.content.Context;

/**
 * Toast shortcuts in the forms the screens call; each shows through ToastUtils, one toast at a
 * time. The context argument is accepted for those callers and not needed.
 */
public class ToastUtil {

    public static void show(String msg) {
        ToastUtils.showToast(msg);
    }

    /**
     * The int forms pass the resource id on as it is, without reading the string here.
     */
    public static void show(int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void show(Context context, String msg) {
        ToastUtils.showToast(msg);
    }

    public static void show(Context context, int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showToast(int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showToast(Context context, int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void showText(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showTextRes(int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void showMessage(String msg) {
        ToastUtils.showToast(msg);
    }

    public static void showMessageRes(int msgId) {
        ToastUtils.showToast(msgId);
    }

    public static void showRes(int msgId) {
        ToastUtils.showToast(msgId);
    }
}
