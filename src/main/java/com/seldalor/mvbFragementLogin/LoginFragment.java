/*
 * Wires the login screen into the fragment form of the MVB framework: each factory method builds
 * one part (business, view or model) from the host activity, and the page name is the class's
 * simple name. Parameters and recycling need no work here, so both hooks are left empty.
 */
package com.seldalor.mvbFragementLogin;

import com.seldalor.activity.LoginModelImpl;
import com.seldalor.mvb.business.IMvbFragmentBusiness;
import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.view.BaseMvbFragment;
import com.seldalor.mvb.view.IMvbView;
import com.seldalor.mvbFragementLogin.business.FragmentLoginBusiness;
import com.seldalor.mvbFragementLogin.view.FragmentLoginView;

import java.util.Map;

public class LoginFragment extends BaseMvbFragment{

    @Override
    public IMvbFragmentBusiness createMvbFragmentBusiness() {
        return new FragmentLoginBusiness(getActivity());
    }

    @Override
    public IMvbView createMvbView() {
        return new FragmentLoginView(getActivity());
    }

    @Override
    public IMvbModel createMvbModel() {
        return new LoginModelImpl(getActivity());
    }

    @Override
    public String getPageName() {
        return LoginFragment.class.getSimpleName();
    }

    @Override
    public void setParams(Map<?, ?> params) {

    }

    @Override
    public void recycle() {

    }
}
