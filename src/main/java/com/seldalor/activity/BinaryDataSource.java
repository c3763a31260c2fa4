/*
 * Single-method source that supplies its data as a byte array.
 */
package com.seldalor.activity;

public interface BinaryDataSource {
    byte[] getBytes();
}
