/*
 * A model contract that adds a single login action to IMvbModel; LoginTestModel implements it.
 */
package com.seldalor.activity;

import com.seldalor.mvb.model.IMvbModel;

public interface LoginActionModel extends IMvbModel {
    public void login();
}
