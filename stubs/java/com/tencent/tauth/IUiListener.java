/*
 * Stand-in for the QQ connect SDK (com.tencent.tauth, com.tencent.connect), which no registry
 * serves; QQ sign-in can't be had here. Told how a QQ call ended.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
