/*
 * Embeds the MVB parts in a fragment. onCreate builds and wires the view, the model and a fragment
 * business, and the content-view hook lets the business prepare content before the root view is
 * returned. Lifecycle callbacks, including onActivityResult and onDestroyView, are forwarded to
 * the business after the superclass has run. No callback checks mMvbBusiness for null, so
 * createMvbFragmentBusiness must return an object.
 */
package com.seldalor.mvb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.seldalor.base.fragment.BaseFragment;
import com.seldalor.mvb.business.IMvbFragmentBusiness;
import com.seldalor.mvb.model.IMvbModel;

public abstract class BaseMvbFragment extends BaseFragment {
    protected IMvbView mMvbView;
    protected IMvbModel mMvbModel;
    protected IMvbFragmentBusiness mMvbBusiness;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMvb();
        // The business's onCreate follows initMvb, so its view and model are already set.
        mMvbBusiness.onCreate(savedInstanceState);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        // The business receives the inflater and container, but the value returned is always
        // mMvbView cast to View, so createMvbView must produce a View.
        mMvbBusiness.createContentView(inflater, container);
        return (View) mMvbView;
    }

    /**
     * The wiring order matches the activity: all three parts are created, cross references are
     * set, and only then do initMvbViewAndModel and initStub run on the business.
     */
    private void initMvb() {
        mMvbView = createMvbView();
        mMvbModel = createMvbModel();
        mMvbBusiness = createMvbFragmentBusiness();
        mMvbView.setBusiness(mMvbBusiness);
        mMvbModel.setBusiness(mMvbBusiness);
        mMvbBusiness.setMvbModel(mMvbModel);
        mMvbBusiness.setMvbView(mMvbView);
        mMvbBusiness.initMvbViewAndModel();
        mMvbBusiness.initStub();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMvbBusiness.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMvbBusiness.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        mMvbBusiness.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMvbBusiness.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mMvbBusiness.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMvbBusiness.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMvbBusiness.onDestroyView();
    }

    public abstract IMvbFragmentBusiness createMvbFragmentBusiness();

    public abstract IMvbView createMvbView();

    public abstract IMvbModel createMvbModel();
}
