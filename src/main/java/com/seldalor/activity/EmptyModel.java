/*
 * A model with no behaviour of its own beyond AbsMvbModel, tagged with the EmptyModelMarker type.
 */
package com.seldalor.activity;

import android.content.Context;

import com.seldalor.mvb.model.AbsMvbModel;

public class EmptyModel extends AbsMvbModel implements EmptyModelMarker{
    public EmptyModel(Context context) {
        super(context);
    }
}
