/*
 * View contract that lets the login business clear the form's fields.
 */
package com.seldalor.mvbFragementLogin.view;

import com.seldalor.mvb.view.IMvbView;

public interface IFragmentLoginView extends IMvbView {
    public void clearText();
}
