/*
 * An empty stub that LoginBusiness creates for its model-stub slot.
 */
package com.seldalor.mvblogin.business;

import com.seldalor.mvb.business.IMvbStub;

public class LoginModelStub implements IMvbStub {

    public LoginModelStub() {
    }

}
