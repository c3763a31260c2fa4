/*
 * Shared mutable strings: a null default and an empty string.
 */
package com.seldalor.activity;

public class StringDefaults {
    public static String defaultValue = null;
    public static String emptyValue = "";
}
