/*
 * Empty class with no fields or methods.
 */
package com.seldalor.activity;

public class BbsStoreHolder {
}
