/*
 * Empty marker class with no declared members or state.
 */
package com.seldalor.personalcenter.personal.entity;

public class UserCenterEmptyData  {

}
