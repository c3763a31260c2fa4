/*
 * Empty marker class with no fields, only a no-argument constructor.
 */
package com.seldalor.personalcenter.personal.entity;

public class DynamicEmptyData {
    public DynamicEmptyData() {

    }
}
