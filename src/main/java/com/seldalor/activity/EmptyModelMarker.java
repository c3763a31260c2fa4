/*
 * A marker interface with no methods, implemented by EmptyModel.
 */
package com.seldalor.activity;

public interface EmptyModelMarker{
}
