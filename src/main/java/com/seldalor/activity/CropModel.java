/*
 * Empty interface that serves only as the bound for the gesture interfaces' model type.
 */
package com.seldalor.activity;

public interface CropModel {
}
