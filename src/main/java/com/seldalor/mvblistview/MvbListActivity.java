/*
 * Activity hosting the list demo: it supplies MvbListBusiness as its business, MvbListView as its
 * root view and an EmptyModel, since this screen loads no data of its own. onCreate only defers to
 * the base class, and the top view needs no setup.
 */
package com.seldalor.mvblistview;

import android.os.Bundle;

import com.seldalor.activity.EmptyModel;
import com.seldalor.mvb.business.IMvbBusiness;
import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.view.BaseMvbActivity;
import com.seldalor.mvb.view.IMvbView;
import com.seldalor.mvblistview.business.MvbListBusiness;
import com.seldalor.mvblistview.view.MvbListView;

public class MvbListActivity extends BaseMvbActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTopView() {

    }

    @Override
    public IMvbBusiness createBusiness() {
        return new MvbListBusiness(this);
    }

    @Override
    public IMvbView createRootView() {
        return new MvbListView(this);
    }

    @Override
    public IMvbModel createModel() {
        return new EmptyModel(this);
    }

    @Override
    public String getPageName() {
        return MvbListActivity.class.getSimpleName();
    }
}
