/*
 * The view contract that LoginBusiness uses for the login screen.
 */
package com.seldalor.mvblogin.view;

import com.seldalor.mvb.view.IMvbView;

public interface ILoginView extends IMvbView{
    /**
     * LoginBusiness calls this after a ConfigEntity result to empty the input fields.
     */
    void clearText();
}
