/*
 * Stand-in for the Geetest OneLogin SDK (com.geetest.onelogin), which no registry serves; no
 * one-tap sign-in can be had here, so no sign-in screen is ever shown.
 */
package com.geetest.onelogin;

public class OneLoginHelper {

    private static final OneLoginHelper INSTANCE = new OneLoginHelper();

    public static OneLoginHelper with() {
        return INSTANCE;
    }

    /** Closes the sign-in screen; none is shown here. */
    public void dismissAuthActivity() {
    }
}
