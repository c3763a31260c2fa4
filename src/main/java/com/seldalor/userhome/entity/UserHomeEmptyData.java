/*
 * Empty type with no fields or behaviour of its own.
 */
package com.seldalor.userhome.entity;

public class UserHomeEmptyData {
}
