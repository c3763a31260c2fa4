/*
 * Global mutable holder for the current user-home info and the square tag.
 */
package com.seldalor.activity;

import com.seldalor.userhome.entity.UserHomeInfo;

public class HomeConfig {

    public static UserHomeInfo userHomeInfo;

    public static String squareTag = "Square";
}
