/*
 * Holds one mutable static test message string.
 */
package com.seldalor.tinker.app;

public class BaseBuildInfo {
    public static String TEST_MESSAGE = "I won't change with tinker patch!";
}
