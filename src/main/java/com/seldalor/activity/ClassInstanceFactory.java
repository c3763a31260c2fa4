/*
 * InstanceFactory that builds a new object from the stored class on each create call, using
 * reflection and the no-argument constructor.
 */
package com.seldalor.activity;

import android.support.annotation.NonNull;

public class ClassInstanceFactory<T> implements InstanceFactory<T> {
    private Class<? extends T> clazz;

    public ClassInstanceFactory(@NonNull Class<? extends T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T create() throws IllegalAccessException, InstantiationException {
        return clazz.newInstance();
    }
}
