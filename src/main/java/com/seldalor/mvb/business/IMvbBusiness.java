/*
 * Contract for business objects that receive a model and a view, follow activity lifecycle
 * callbacks, save instance state, set up their view, model and stubs, and handle new intents and
 * activity results.
 */
package com.seldalor.mvb.business;

import android.content.Intent;
import android.os.Bundle;

import com.seldalor.mvb.model.IMvbModel;
import com.seldalor.mvb.view.IMvbView;

public interface IMvbBusiness {
    void setMvbModel(IMvbModel model);

    void setMvbView(IMvbView view);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onSaveInstanceState(Bundle outState);

    void onNewIntent(Intent intent);

    void initMvbViewAndModel();

    void initStub();

    void onActivityResult(int requestCode, int resultCode, Intent data);

}
