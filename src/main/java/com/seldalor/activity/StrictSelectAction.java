/*
 * Concrete Action that createAction builds empty and then fills with setTypeAndParams.
 */
package com.seldalor.activity;

import android.util.ArrayMap;

public class StrictSelectAction extends Action {

    protected StrictSelectAction(String type, ArrayMap<String, Object> data) {
        super(type, data);
    }
}
