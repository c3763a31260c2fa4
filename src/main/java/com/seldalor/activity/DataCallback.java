/*
 * Receives a list of LitePal DataSupport records of type T.
 */
package com.seldalor.activity;

import java.util.List;

import org.litepal.crud.DataSupport;

public interface DataCallback<T extends DataSupport> {

    void onDataLoaded(List<T> data);
}
