/*
 * Stand-in for the QQ connect SDK, which no registry serves: the error codes that the app's
 * QQ sign-in callbacks pass on when the SDK's answer can't be used.
 */
package com.tencent.connect.common;

public class Constants {
    public static final int ERROR_UNKNOWN = -1;
    public static final int ERROR_JSON = -2;
}
