/*
 * Empty marker interface; PersonalTopData is its implementer here.
 */
package com.seldalor.personalcenter.personal.entity;

public interface IDynamicTopData {

}
