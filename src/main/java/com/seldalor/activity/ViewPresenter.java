/*
 * Presenter that keeps the given listener as its view and creates its own GuideMessageLoader as
 * its model.
 */
package com.seldalor.activity;

public class ViewPresenter implements ListenerContracts.BaseListener {

    private ListenerContracts.ExtendedListener view;
    private GuideMessageLoader model;

    public ViewPresenter(ListenerContracts.ExtendedListener listener) {
        view = listener;
        model = new GuideMessageLoader();
    }

    @Override
    public void start() {

    }

}
