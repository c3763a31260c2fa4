/*
 * A documented marker annotation with no members, marked with TargetApi for API 17 and also
 * applied to itself.
 */
package com.seldalor.test;

import android.annotation.TargetApi;
import android.os.Build;

import java.lang.annotation.Documented;

@Documented
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
@JavaScriptInterface
public @interface JavaScriptInterface {
}
