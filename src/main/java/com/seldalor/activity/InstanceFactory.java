/*
 * Creates objects of type T and passes reflection errors up to the caller.
 */
package com.seldalor.activity;

public interface InstanceFactory<T> {
    T create() throws IllegalAccessException, InstantiationException;
}
