/*
 * Hosts the three MVB parts in an activity. Subclasses supply a view, a model and a business
 * through the abstract factories, and onCreate wires them together and adds the view as content.
 * Each overridden lifecycle callback is then forwarded to the business after the superclass has
 * run. Only the business receives lifecycle calls, and the view and model reach it through the
 * references set in initMvb.
 */
package com.seldalor.mvb.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.seldalor.base.activity.BaseActivity;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.model.IMvbModel;

public abstract class BaseMvbActivity extends BaseActivity {
    protected IMvbView mMvbView;
    protected IMvbModel mMvbModel;
    protected IMvbBusiness mMvbBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMvb();
        // The root view is cast to View, so createRootView must return an object that is both an
        // IMvbView and a View, such as one of the Mvb layouts. The business's onCreate runs only
        // after this call.
        addContentView((View) mMvbView);
        if (mMvbBusiness != null) {
            mMvbBusiness.onCreate(savedInstanceState);
        }
    }

    /**
     * The factories run in the order view, model, business, and all wiring finishes before
     * initMvbViewAndModel and initStub, so the business already holds both its view and its model
     * when those run. createBusiness must not return null, since its result is used directly here.
     */
    private void initMvb() {
        mMvbView = createRootView();
        mMvbModel = createModel();
        mMvbBusiness = createBusiness();
        mMvbView.setBusiness(mMvbBusiness);
        mMvbModel.setBusiness(mMvbBusiness);
        mMvbBusiness.setMvbModel(mMvbModel);
        mMvbBusiness.setMvbView(mMvbView);
        mMvbBusiness.initMvbViewAndModel();
        mMvbBusiness.initStub();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (mMvbBusiness != null) {
            mMvbBusiness.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMvbBusiness != null) {
            mMvbBusiness.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMvbBusiness != null) {
            mMvbBusiness.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mMvbBusiness != null) {
            mMvbBusiness.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMvbBusiness != null) {
            mMvbBusiness.onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mMvbBusiness != null) {
            mMvbBusiness.onNewIntent(intent);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The business writes its state into the same outState after the superclass has written
        // its own.
        super.onSaveInstanceState(outState);
        if (mMvbBusiness != null) {
            mMvbBusiness.onSaveInstanceState(outState);
        }
    }

    /**
     * Each factory is called once per onCreate, from initMvb.
     */
    public abstract IMvbView createRootView();

    public abstract IMvbModel createModel();

    public abstract IMvbBusiness createBusiness();

}
